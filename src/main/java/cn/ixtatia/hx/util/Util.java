package cn.ixtatia.hx.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.AppState;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.dialog.ColorPickerWidget;

/**
 * Helpers of the older screens: screen size, units, the app version, tips and the progress dialog.
 */
public class Util {

    public static DisplayMetrics getDisplayMetrics() {
        return GlobalApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    /** The installed versionCode, as sent in the "version" parameter; "0" when it cannot be read. */
    public static String getVersionCode() {
        try {
            Context context = GlobalApplication.getInstance();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * The webp copy of a .jpg or .png image on the image server ("a/b.jpg" gives "a/b.webp"), when
     * the platform decodes webp (AppPrefs legacy mode); any other URL is returned unchanged.
     */
    public static String getWebpUrl(String url) {
        if (TextUtils.isEmpty(url) || !AppPrefs.isLegacyMode())
            return url;
        if (url.endsWith(".jpg") || url.endsWith(".png"))
            return url.substring(0, url.length() - 4) + ".webp";
        return url;
    }

    /** Shows a toast from any thread; isLong picks the long duration. */
    public static void showTip(final String message, final boolean isLong) {
        if (TextUtils.isEmpty(message))
            return;
        AppState.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalApplication.getInstance(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showTip(int messageRes, boolean isLong) {
        showTip(GlobalApplication.getInstance().getString(messageRes), isLong);
    }

    /** A progress dialog with the default text; the caller shows it. */
    public static ColorPickerWidget showProgressDialog(Context context) {
        return showProgressDialog(context, context.getString(R.string.progress_loading));
    }

    public static ColorPickerWidget showProgressDialog(Context context, int titleRes) {
        return showProgressDialog(context, context.getString(titleRes));
    }

    public static ColorPickerWidget showProgressDialog(Context context, String title) {
        return new ColorPickerWidget(context, title);
    }

    /** A string of the app's resources. */
    public static String getString(int resId) {
        return GlobalApplication.getInstance().getString(resId);
    }

    /** Small screens (480 px wide or less) get the compact layouts. */
    public static boolean displayIs480() {
        return getDisplayMetrics().widthPixels <= 480;
    }

    /** The screen height the activity can use: the display height less the status bar. */
    public static int getScreentHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return getDisplayMetrics().heightPixels - frame.top;
    }

    /** The angle at o, in degrees, between the lines from o to a and from o to b. */
    public static double Angle1(Point o, Point a, Point b) {
        double ax = a.x - o.x, ay = a.y - o.y, bx = b.x - o.x, by = b.y - o.y;
        double cos = (ax * bx + ay * by) / (Math.sqrt(ax * ax + ay * ay) * Math.sqrt(bx * bx + by * by));
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
    }

    /** True when the older server's answer carries its success code "100000" (HttpSender's check). */
    public static boolean codeIsSucc(cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo info) {
        return info != null && "100000".equals(info.getCode());
    }

    /** True when the answer says the login key has expired (code "100031", as HttpSender reads it). */
    public static boolean KeyIsError(cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo info) {
        return info != null && "100031".equals(info.getCode());
    }

    public static int maxValue(int a, int b, int c, int d) {
        return Math.max(Math.max(a, b), Math.max(c, d));
    }

    public static int minValue(int a, int b, int c, int d) {
        return Math.min(Math.min(a, b), Math.min(c, d));
    }

    public static String encodeBase64(String text) {
        return android.util.Base64.encodeToString(text.getBytes(java.nio.charset.Charset.forName("UTF-8")), android.util.Base64.NO_WRAP);
    }

    public static int px2dp(float px) {
        return (int) (px / getDisplayMetrics().density + 0.5f);
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Lines of horizontal text turned into the lines of the same text set vertically: line i holds
     * the i-th character of every line, the first line rightmost; short lines leave a full-width space.
     */
    public static java.util.ArrayList<String> StrsIsShup(java.util.ArrayList<String> lines) {
        int max = 0;
        for (String line : lines) {
            max = Math.max(max, line.length());
        }
        java.util.ArrayList<String> result = new java.util.ArrayList<String>();
        for (int i = 0; i < max; i++) {
            StringBuilder sb = new StringBuilder();
            for (int j = lines.size() - 1; j >= 0; j--) {
                String line = lines.get(j);
                sb.append(i < line.length() ? line.charAt(i) : '\u3000');
            }
            result.add(sb.toString());
        }
        return result;
    }

    public static void setEtCussorPosition(android.widget.EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static void hideSoftInput(Context context, android.view.View view) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, android.widget.EditText editText) {
        editText.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }

    /** A size in bytes as "x.xKB", or "x.xMB" from 1 MB on. */
    public static String bytes2kb(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1fMB", bytes / 1024f / 1024f);
        }
        return String.format(java.util.Locale.US, "%.1fKB", bytes / 1024f);
    }

    public static boolean isEmptyString(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** Whether WeChat is installed. */
    public static boolean isInstallWx() {
        try {
            GlobalApplication.getInstance().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether a network is connected. */
    public static boolean hasIntent() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) GlobalApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether a service of this class name is running in this app. */
    public static boolean isServiceWork(Context context, String serviceName) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return false;
        for (android.app.ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) {
            if (info.service.getClassName().equals(serviceName))
                return true;
        }
        return false;
    }

    /** How many screens of each group are open now: entering adds one, leaving takes one off. */
    public static final java.util.Map<Long, Integer> enteredGroups = new java.util.HashMap<Long, Integer>();

    public static synchronized void groupEnterCount(Context context, long groupId, boolean enter) {
        Integer n = enteredGroups.get(groupId);
        int count = (n == null ? 0 : n) + (enter ? 1 : -1);
        if (count > 0)
            enteredGroups.put(groupId, count);
        else
            enteredGroups.remove(groupId);
    }

    /** Puts the text on the clipboard. */
    public static void copy(String text, Context context) {
        android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null)
            cm.setPrimaryClip(android.content.ClipData.newPlainText(null, text));
    }

    /** The width in pixels of the text drawn at this text size (pixels). */
    public static int getTextLength(String text, int textSize) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(textSize);
        return (int) paint.measureText(text == null ? "" : text);
    }

    /** Tells the user the score they just gave. */
    public static void showScoreHint(int score) {
        showTip("评分成功：" + score + "分", false);
    }

    /** Starts the push SDK (it reports the client id to the app's push service). */
    public static void initGeTuiSdk(Context context) {
        com.igexin.sdk.PushManager.getInstance().initialize(context);
    }
}
