package cn.ixtatia.hx.util;

import android.content.Context;

/** Settings of the V1 screens (switches, first run, push id) in the app's preferences. */
public class PrefUtil {
	private static final String PREFS = "v1_prefs";

	public static boolean getBoolean(Context context, String key, boolean def) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
