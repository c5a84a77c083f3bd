/*
 * Writes info and error lines to logcat under one tag; exception uses the throwable's string as
 * the message.
 */
package sdk.game.core.tools;

import android.util.Log;

/**
 * The cloud config's log, on android.util.Log.
 */
public class Logger {
    private static final String TAG = "gamesdk_cfg";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void exception(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
