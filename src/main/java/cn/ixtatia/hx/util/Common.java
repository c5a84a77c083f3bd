/*
 * Stateless static helpers for an Android app. They cover display access, showing or hiding the
 * soft keyboard, cursor placement, partial text colouring, date strings and numbers, phone-number
 * cleanup, validation and carrier lookup, token filtering and random numbers. The date helpers
 * read the current Calendar on each call. checkUseAppIsPassDay builds on getDateWithYMDToNum, and
 * isMobile runs its input through fifterMobile before matching.
 */
package cn.ixtatia.hx.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum Common {

    /**
     * INSTANCE is the only constant; every method is static, so callers need not go through it.
     */
    INSTANCE();

    /**
     * The context argument is not used; the result comes from Util.getDisplayMetrics().
     */
    public static DisplayMetrics getMetrics(Context context) {
        return Util.getDisplayMetrics();
    }

    /**
     * ctx must be an Activity; any other Context type throws ClassCastException at the cast.
     */
    public static Display getScreenDisplay(Context ctx) {
        return ((Activity) ctx).getWindowManager().getDefaultDisplay();
    }

    public static boolean isSoftInputActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method manager reports itself active;
        // otherwise the call does nothing.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.showSoftInput(view, 0);
        }
    }


    public static void setEtCussorPosition(EditText editText) {
        // Focus is requested first so the cursor appears in this field. The selection is then
        // collapsed at text.length(), so a 5-character text puts the cursor after the fifth
        // character.
        editText.requestFocus();
        CharSequence text = editText.getText();
        //保证光标在文本的最后
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * state and end are the start and end character indices, with end exclusive; setSpan throws if
     * they fall outside str. view must be a TextView.
     */
    public static void setTextViewPartBackgroundColor(View view, String str, int state, int end) {

        SpannableStringBuilder style = new SpannableStringBuilder(str);
        //设置文字背景颜色
        style.setSpan(new BackgroundColorSpan(Color.RED), state, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) view).setText(style);
    }

    public static void setTextViewPartWordColor(View view, String str, int state, int end) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // Same as the overload below, but with a fixed colour string.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#F55d25")), state, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) view).setText(style);
    }

    /**
     * color must be in a form Color.parseColor accepts, such as "#RRGGBB", or it throws
     * IllegalArgumentException.
     */
    public static void setTextViewPartWordColor(View view, String str, String color, int state, int end) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), state, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) view).setText(style);
    }


    public static boolean isSDCARDMounted() {
        // Only the fully mounted state counts; a read-only mount reports a different state and
        // gives false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }



    /**
     * 返回年月日拼接成的数字，月和日补零
     *
     * @return
     */
    public static Long getDateWithYMDToNum() {

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added to get the calendar month.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        String nums = cal.get(Calendar.YEAR) + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
        // Same text as getDateWithYMDRe(false), e.g. month 3 day 7 gives the year
        // followed by "0307".
        nums = nums.replaceAll("-", "");

        // The result is an eight-digit yyyyMMdd number, so a later day always compares greater
        // than an earlier one.
        return Long.valueOf(nums);
    }

    /**
     * 返回yyyy-M-d的格式
     *
     * @return
     */
    public static String getDateWithYMD() {

        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Nothing is padded: month 3 day 7 gives the year followed by "-3-7", so these strings do
        // not sort by date.
        String dateNowStr = cal.get(Calendar.YEAR) + "-" + month + "-" + day;
        return dateNowStr;
    }

    /**
     * 返回yyyy-MM-dd或yyyyMMdd的格式
     *
     * @param formatMark 是否需要带符号分隔
     * @return
     */
    public static String getDateWithYMDRe(boolean formatMark) {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);

        String monthStr = String.valueOf(month);
        // A single-digit value gets a leading zero, so 9 becomes "09" and 12 is left as it is.
        if (monthStr.length() == 1) {
            monthStr = "0" + month;
        }

        String dayStr = String.valueOf(day);
        if (dayStr.length() == 1) {
            dayStr = "0" + day;
        }

        String dateTarget = year + monthStr + dayStr;

        // When marks are wanted, the compact string built above is replaced.
        if (formatMark) {
            dateTarget = year + "-" + monthStr + "-" + dayStr;
        }

        return dateTarget;


    }

    public static String getNow(Timestamp timestamp) {

        Date date = new Date(timestamp.getTime());

        // Formats in the device's default time zone and locale, with a new formatter built on each
        // call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static boolean checkUseAppIsPassDay(Context context, Long appCreateDate) {

        Long nowDateNum = getDateWithYMDToNum();

        // appCreateDate must be in the same yyyyMMdd form; the result is true only when it is
        // strictly before today, so the same day gives false. A null argument throws
        // NullPointerException on unboxing.
        return appCreateDate < nowDateNum;

    }

    public static String fifterMobile(String mobile) {
        //去掉手机号码前面的+86 或86
        if (mobile.startsWith("+860")) {
            // In "+860..." the first '0' sits at index 3, so the first four characters are
            // dropped.
            mobile = mobile.substring(mobile.indexOf("0") + 1, mobile.length());
        }
        //过滤86
        if (mobile.startsWith("86")) {
            // Checks run in order on the already-shortened string, so after a "+860" prefix is
            // removed, a remaining leading "86" is removed too. A null mobile throws
            // NullPointerException.
            mobile = mobile.substring(2, mobile.length());
        }
        //过滤+86
        if (mobile.startsWith("+86")) {
            mobile = mobile.substring(3, mobile.length());
        }

        return mobile;
    }

    /**
     * 判断手机号是否合法，包括手机和固话
     *
     * @param phone
     * @return 返回true则为合法，否则false
     */
    public static boolean isMobile(String phone) {
        // 去掉手机号码前面的+86 或86
        phone = fifterMobile(phone);

        Matcher mMatch = null; // 正则匹配

        Pattern mPattern = null;
        // 手机
        String regex1 = "^[1][0-9]{10}$";

        // 固话
        String regex2 = "^[0][0-9]{2,3}[0-9]{7,8}$";

        // 无区号也符合
        String regex3 = "^[0-9]{7,8}$";
        //匹配手机号
        mPattern = Pattern.compile(regex1);
        mMatch = mPattern.matcher(phone);
        // Each pattern is anchored with ^ and $, so find() succeeds only when the whole string
        // matches. All three patterns are tried, and any single match is enough.
        Boolean flag1 = mMatch.find();
        // flag1为true就表示为手机号
        // 匹配固话
        mPattern = Pattern.compile(regex2);
        // The landline form is a leading 0 plus 2 or 3 area digits plus 7 or 8 digits, which is 10
        // to 12 digits in all.
        mMatch = mPattern.matcher(phone);
        Boolean flag2 = mMatch.find();
        // flag2为true就为固话
        //匹配无区号座机号
        mPattern = Pattern.compile(regex3);
        mMatch = mPattern.matcher(phone);
        Boolean flag3 = mMatch.find();

        return (flag1 || flag2 || flag3);

    }

    // 去掉字符串中filter所含的字符，再去掉首尾空白
    public static String removeWordFromStr(String strWithWord, String filter) {
        String subStr = "";
        // The tokenizer starts with whitespace delimiters. From the first nextToken(filter) on,
        // only the filter characters delimit, so inner spaces survive: "a,b, c" with filter ","
        // gives "ab c". An all-whitespace input returns "" because the first hasMoreTokens still
        // uses whitespace.
        StringTokenizer st = new StringTokenizer(strWithWord);
        while (st.hasMoreTokens()) {
            String stWord = st.nextToken(filter);
            subStr += stWord;
        }

        return subStr.trim();
    }

    public static int randomNum(int n) {
        double num = Math.random();
        // Math.random() is in [0,1), so for n 6 the value lies in [1,7) and truncation gives 1 to
        // 6.
        double result = num * n + 1;
        return (int) result;
    }

    public static Long randomLong(int n) {
        double num = Math.random();
        double result = num * n + 1;
        // Rounding instead of truncating makes the range 1 to n+1: for n 6, 0.95*6+1 = 6.7 rounds
        // to 7.
        return Math.round(result);
    }

    /**
     * 根据手机的号码的前3位判断是哪个运营商，移动 电信 联通有细分号段暂不考虑
     *
     * @return
     * @param phone
     */
    public static String T_MobileByPhone(String phone) {
        String str = "未知号码";
        // Only the first three characters are compared, and no prefix is removed, so "+86..." or
        // any input shorter than three characters returns the default. A null phone throws
        // NullPointerException.
        if (phone.length() >= 3) {
            String phone_num = phone.substring(0, 3);
            if ("133".equals(phone_num) || "153".equals(phone_num) || "180".equals(phone_num) || "189".equals(phone_num)) {
                str = "中国电信";
            } else if ("130".equals(phone_num) || "131".equals(phone_num) || "132".equals(phone_num) || "155".equals(phone_num) || "156".equals(phone_num) || "186".equals(phone_num) || "145".equals(phone_num)) {
                str = "中国联通";
            } else if ("134".equals(phone_num) || "135".equals(phone_num) || "136".equals(phone_num) || "137".equals(phone_num) || "138".equals(phone_num) || "139".equals(phone_num) || "150".equals(phone_num)
                    || "151".equals(phone_num) || "152".equals(phone_num) || "157".equals(phone_num) || "158".equals(phone_num) || "159".equals(phone_num) || "182".equals(phone_num) || "187".equals(phone_num)
                    || "188".equals(phone_num) || "147".equals(phone_num)) {
                str = "中国移动";
            }
        }
        return str;
    }

}
