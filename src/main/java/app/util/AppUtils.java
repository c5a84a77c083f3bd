/*
 * Static helpers with no shared state: soft-keyboard control through InputMethodManager, the angle
 * between two points seen from a center, opening a store listing by intent, and string checks and
 * transforms. The methods do not depend on each other. The touch-outside and market helpers catch
 * every exception and only print its stack trace.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * 点击空白处隐藏Keypad
     */
    public static void hideKeyboardIfTouchedOutside(MotionEvent ev, View view, Activity activity) {
        try {
            if (view == null) return;
            if (view instanceof EditText) {
                int[] l = {0, 0};
                view.getLocationInWindow(l);
                // The field's box is its top-left position in the window plus its current width
                // and height. A touch on the edge counts as inside, and only touches beyond the
                // box hide the keyboard.
                int left = l[0],
                        top = l[1],
                        right = left + view.getWidth(),
                        bottom = top + view.getHeight();
                if (ev.getRawX() < left || ev.getRawX() > right
                        || ev.getRawY() < top || ev.getRawY() > bottom) {
                    // 点击编辑框外的其他地方时，隐藏键盘
                    IBinder token = view.getWindowToken();
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取控件与给定两点形成的夹角
     *
     * @return double
     */
    public static double angleBetween(Point center, Point current, Point previous) {

        // Both points become vectors from center; e.g. center (0,0), current (1,0), previous (0,1)
        // give cosValue 0 and a result of 90 degrees.
        double a1 = current.x - center.x;
        double a2 = current.y - center.y;

        double b1 = previous.x - center.x;
        double b2 = previous.y - center.y;

        // 由向量数量积和夹角关系，有
        // （a1*b1 + a2*b2） = |r1| * |r2| * cos(angle)，r1、r2为两个向量的长度
        double cosValue = (a1 * b1 + a2 * b2) / Math.sqrt(((a1 * a1) + (a2 * a2)) * ((b1 * b1) + (b2 * b2)));

        // Rounding can push cosValue just past ±1, where Math.acos would give NaN, so the two ends
        // are clamped. If either point equals center, the division is 0/0 and NaN is returned.
        // Otherwise acos keeps the result between 0 and 180 degrees.
        if (cosValue >= 1.0) { // --夹角为0度
            return 0;
        } else if (cosValue <= -1.0) { // ---180度

            return 180.0;
        } else { // 否则其他角度
            double dRet = Math.acos(cosValue);
            double dAngle = dRet * 180 / Math.PI;
            if (dAngle < 180)
                return dAngle; // 小于180度
            else return 360 - dAngle; // 小于360度，从另外的角度比较
        }

    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context mContext, View v) {

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 显示点键盘
     */
    public static void showKeyboard(Context mContext, View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.showSoftInput(v, 0);
        }
    }


    /**
     * 打开应用市场，跳转到对应的APP下面
     *
     * @param packageName 应用包名
     */
    public static void openMarket(Context mContext, String packageName, String marketMame) {
        try {
            if (TextUtils.isEmpty(packageName)) return;
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            if (!TextUtils.isEmpty(marketMame)) {
                // Setting the package limits the intent to that one store app; without it Android
                // offers any app that handles market links.
                intent.setPackage(marketMame);
            }
            // NEW_TASK lets a non-Activity context start the activity; if no app handles the
            // intent, the exception is only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 验证是否是手机号码
     */
    public static boolean isMobileNumber(String number) {
        // matches needs the whole string to fit: a 1 then exactly ten digits, 11 characters in
        // all. number must not be null.
        return number.matches("1\\d{10}");
    }

    /**
     * 对字符串进行md5加密
     *
     * @param message --关键信息
     */
    @NonNull
    public static String md5(String message) {
        if (TextUtils.isEmpty(message)) return "";
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bytes = digester.digest(message.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xFF turns the signed byte into 0..255, and one-digit values get a leading
                // zero, e.g. 0x0A gives "0a". The 16-byte digest therefore becomes 32 lowercase
                // hex characters. getBytes uses the platform default charset.
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                sb.append(str);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 清空所有的空格空行换行符
     */
    public static String removeWhitespace(String str) {
        if (str != null) {
            // \s* also matches empty runs, which are replaced with nothing, so every whitespace
            // character is removed; null becomes the empty string.
            Matcher m = Pattern.compile("\\s*|\t|\r|\n").matcher(str);
            return m.replaceAll("");
        } else {
            return "";
        }
    }
}
