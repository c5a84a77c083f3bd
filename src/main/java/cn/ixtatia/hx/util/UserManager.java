package cn.ixtatia.hx.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;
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

	/**
	 * A V1 sign-in (phonelogin, autologin; off the main thread): the user is saved, and its key, a token of the server,
	 * signs the current version (and so the older one, AppPrefs.saveLogin) in as that user, as LoginActivity's sign-in does.
	 */
	public static void signIn(Context context, RequestUser user) {
		PreferenceRepository.INSTANCE.setUserToken(user.getUserKey());
		UserInfoBean info = UserRepository.INSTANCE.myInfo(user.getUserid()).blockingFirst().getData();
		PreferenceRepository.INSTANCE.setUserInfo(info);
		cn.ixtatia.hx.AppPrefs.saveLogin(info, user.getUserKey());
		saveUser(context, user);
	}

	/** With no saved user, opens the login screen. */
	public static void checkLogin(Context context) {
		if (getUser(context).getUserid() == 0) {
			context.startActivity(new Intent().setClassName(context, "cn.ixtatia.hx.ui.LoginTypeUi"));
		}
	}

	// The older version's (V2) package caches and user, in AppPrefs' settings file.


	/** The packages kept as "mine" (the same list cn.ixtatia.hx.AppPrefs.getMyPkgJson holds). */
	public static String getMyPkgJson() {
		return cn.ixtatia.hx.AppPrefs.getMyPkgJson();
	}

	public static void saveMyPkgJson(String json) {
		cn.ixtatia.hx.AppPrefs.setMyPkgJson(json);
	}

	/** The GIF editor's own "mine" list (MyPkgBean as JSON); "" until first saved. */
	public static String getMyPkgCache() {
		return cn.ixtatia.hx.AppPrefs.getPrefs().getString("gif_my_pkg_cache", "");
	}

	public static void setMyPkgCache(String json) {
		cn.ixtatia.hx.AppPrefs.getPrefs().edit().putString("gif_my_pkg_cache", json).apply();
	}

	/** The package list of one type (ToolsPkgBean as JSON), as last fetched; "" when there is none. */
	public static String getPkgCache(String type) {
		return cn.ixtatia.hx.AppPrefs.getToolsPackages(type);
	}

	public static void setPkgCache(String json, String type) {
		cn.ixtatia.hx.AppPrefs.saveToolsPackages(json, type);
	}

	public static String loadToolsPkgJson(String type) {
		return getPkgCache(type);
	}

	/** A package's detail answer (JSON) under its id + online flag; "" when none is kept. */
	public static String loadPackageJson(String key) {
		return cn.ixtatia.hx.AppPrefs.getPackageInfo(key);
	}

	/** The package the editor opens with, as "id&isonline". */
	public static String getPackageKey() {
		return cn.ixtatia.hx.AppPrefs.getSelectedPackage();
	}

	/** A reload flag (e.g. "matter"), see cn.ixtatia.hx.AppPrefs.getFlag. */
	public static boolean isFlagSet(String key) {
		return cn.ixtatia.hx.AppPrefs.getFlag(key);
	}

	/** The material tab the editor mode (template type) shows. */
	public static void savePackageState(int templateType, int position) {
		cn.ixtatia.hx.AppPrefs.saveSelectedTab(templateType, position);
	}

	/** The logged-in user's id, "2" for a guest. */
	public static String getUserId() {
		return cn.ixtatia.hx.GlobalApplication.getLoginUserId();
	}

	/** The user the older requests are sent for: the logged-in one, else the guest (id 2). */
	public static cn.ixtatia.hx.util.http.fromHx.bean.RequestUser getCurrentUser() {
		cn.ixtatia.hx.util.http.fromHx.bean.RequestUser user = getUser();
		return user != null ? user : new cn.ixtatia.hx.util.http.fromHx.bean.RequestUser();
	}

	/** The logged-in user as the older requests take it; null for a guest. */
	public static cn.ixtatia.hx.util.http.fromHx.bean.RequestUser getUser() {
		return cn.ixtatia.hx.AppPrefs.getUser();
	}
}
