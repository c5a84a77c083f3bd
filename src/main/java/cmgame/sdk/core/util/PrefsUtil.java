/*
 * Reads and writes strings, longs and booleans in the SDK's private preferences file, which is
 * looked up afresh through AppInfo's context on every call.
 */
package cmgame.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game SDK's own preferences file.
 */
public class PrefsUtil {

    private static SharedPreferences prefs() {
        // Every accessor goes through here, so AppInfo must already hold a context.
        return AppInfo.getContext().getSharedPreferences("cmgamesdk", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background, but the new value is readable at once in this
        // process.
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /** The SDK's debug switch, off unless set in its preferences. */
    public static boolean isDebug() {
        return getBoolean("debug", false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
