package app.util;

import android.util.Log;

/**
 * Error output of the app under one tag.
 */
public class AppLog {
    public static final String TAG = "huaxiong";

    public static void logError(String msg) {
        Log.e(TAG, msg == null ? "" : msg);
    }
}
