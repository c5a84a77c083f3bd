package cn.ixtatia.hx;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.ixtatia.hx.util.Util;

/**
 * Process-wide state of the older screens: the handlers that results are posted to and the flags
 * that keep the login page and the re-login notice from opening twice.
 */
public class AppState {
    /** Set by GlobalApplication.onCreate, so it belongs to the main thread. */
    public static Handler handler;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean loginDialogShown = false;
    public static boolean loginShowing = false;
    public static boolean loginPageShowing = false;
    /** True while the network is known to be down; requests then report error_check_intent. */
    public static boolean offline = false;

    public static String getUserAgent() {
        return "HuaXiong/" + Util.getVersionCode() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
