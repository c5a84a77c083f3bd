/*
 * Reads and writes typed settings in one private SharedPreferences file. Each call opens the file
 * through prefs(context), and each getter returns its default when the key is absent. Setters use
 * apply(), so the value is visible to later gets at once while the disk write happens in the
 * background.
 */
package cn.ixtatia.hx.util.http.fromHx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings file behind SettingUtil: one SharedPreferences file, typed getters with defaults.
 */
public class PreferenceUtil {
    /**
     * Renaming this points every getter at a different file, so all stored settings fall back to
     * their defaults.
     */
    public static final String SETTING_FILE = "panda_setting";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The getters throw ClassCastException when a key was stored under another type, for example a
     * long read with getSettingInt.
     */
    public static String getSettingStr(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setSettingStr(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getSettingBool(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setSettingBool(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getSettingInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setSettingInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getSettingLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void setSettingLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
