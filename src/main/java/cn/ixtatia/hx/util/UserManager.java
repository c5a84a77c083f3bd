package cn.ixtatia.hx.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import cn.ixtatia.hx.http.bean.RequestUser;

/** The signed-in V1 user, kept as JSON in the app's preferences. */
public class UserManager {
	private static final String PREFS = "user";
	private static final String KEY = "request_user";

	public static RequestUser getUser(Context context) {
		String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
		// No saved user reads as an empty one (user id 0), as the screens expect.
		return json == null ? new RequestUser() : new Gson().fromJson(json, RequestUser.class);
	}

	public static void saveUser(Context context, RequestUser user) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, user == null ? null : new Gson().toJson(user)).apply();
	}

	/** With no saved user, opens the login screen. */
	public static void checkLogin(Context context) {
		if (getUser(context).getUserid() == 0) {
			context.startActivity(new Intent().setClassName(context, "cn.ixtatia.hx.ui.LoginTypeUi"));
		}
	}
}
