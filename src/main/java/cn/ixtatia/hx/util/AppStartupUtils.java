package cn.ixtatia.hx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The third-party tokens the user bound: type 1 QQ, type 2 Weibo. load reads one type from the
 * preferences; the has/clear calls work on what was loaded last.
 */
public class AppStartupUtils {
	private static final String PREFS = "v1_tokens";
	private static SharedPreferences prefs;
	private static String qqToken;
	private static String weiboToken;

	public static void load(Context context, int type) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (type == 1) {
			qqToken = valid(prefs.getString("qq_token", null), prefs.getLong("qq_expires", 0));
		} else if (type == 2) {
			weiboToken = valid(prefs.getString("weibo_token", null), prefs.getLong("weibo_expires", 0));
		}
	}

	private static String valid(String token, long expires) {
		return TextUtils.isEmpty(token) || expires < System.currentTimeMillis() ? null : token;
	}

	/** Reads the token of that type (record is load under the name the subject screen uses). */
	public static void record(Context context, int type) {
		load(context, type);
	}

	public static void init(Context context, int type) {
		load(context, type);
	}

	public static boolean isRestricted() {
		return isWeiboDisabled();
	}

	public static boolean isDisabled() {
		return isWeiboDisabled();
	}

	/** Weibo sharing is off while no Weibo account is bound. */
	public static boolean isWeiboDisabled() {
		return weiboToken == null;
	}

	public static boolean hasQqToken() {
		return qqToken != null;
	}

	public static boolean hasWeiboToken() {
		return weiboToken != null;
	}

	public static void clearQqToken() {
		qqToken = null;
		if (prefs != null) {
			prefs.edit().remove("qq_token").remove("qq_expires").apply();
		}
	}

	/** Keeps a token of type 1 or 2, valid for expiresIn seconds. */
	public static void saveToken(Context context, int type, String token, long expiresIn) {
		String key = type == 1 ? "qq" : "weibo";
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key + "_token", token)
				.putLong(key + "_expires", System.currentTimeMillis() + expiresIn * 1000).apply();
		load(context, type);
	}
}
