package app.track.core.log;

import android.util.Log;

/**
 * Log output of the tracking code.
 */
public class TrackLogger {

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message == null ? "" : message, e);
    }
}
