/*
 * Every value sits in the one private preferences file. Setters use apply, so getters see the new
 * value at once while the write to disk finishes later. Unset strings read as "". The QQ token
 * time can be written but not read here.
 */
package cn.ixtatia.hx.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Values the V1 screens keep between runs: server address, last package, QQ token time, pending data. */
public class AppPrefs {
	private static final String PREFS = "v1_app";

	/**
	 * Every call looks the file up by name. No instance is kept in a field.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setServerUrl(Context context, String url) {
		prefs(context).edit().putString("server_url", url).apply();
	}

	public static String getServerUrl(Context context) {
		return prefs(context).getString("server_url", "");
	}

	public static void setQqTokenTime(Context context, long time) {
		prefs(context).edit().putLong("qq_token_time", time).apply();
	}

	public static String getPendingData(Context context) {
		return prefs(context).getString("pending_data", "");
	}

	public static void setPendingData(Context context, String data) {
		prefs(context).edit().putString("pending_data", data).apply();
	}

	public static String getLastPackage(Context context) {
		return prefs(context).getString("last_package", "");
	}

	public static void saveLastPackage(Context context, String packageId) {
		prefs(context).edit().putString("last_package", packageId).apply();
	}
}
