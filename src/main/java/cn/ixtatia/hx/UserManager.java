package cn.ixtatia.hx;

/**
 * The GIF editor's stored package lists, in AppPrefs' settings file.
 */
public class UserManager {

	/** The packages kept as "mine" (the same list AppPrefs.getMyPkgJson holds). */
	public static String getMyPkgJson() {
		return AppPrefs.getMyPkgJson();
	}

	public static void saveMyPkgJson(String json) {
		AppPrefs.setMyPkgJson(json);
	}

	/** The GIF editor's own "mine" list (MyPkgBean as JSON); "" until first saved. */
	public static String getMyPkgCache() {
		return AppPrefs.getPrefs().getString("gif_my_pkg_cache", "");
	}

	public static void setMyPkgCache(String json) {
		AppPrefs.getPrefs().edit().putString("gif_my_pkg_cache", json).apply();
	}

	/** The package list of one type (ToolsPkgBean as JSON), as last fetched; "" when there is none. */
	public static String getPkgCache(String type) {
		return AppPrefs.getPrefs().getString("gif_pkg_cache_" + type, "");
	}

	public static void setPkgCache(String json, String type) {
		AppPrefs.getPrefs().edit().putString("gif_pkg_cache_" + type, json).apply();
	}

	/** The logged-in user as the older requests take it; null for a guest. */
	public static cn.ixtatia.hx.util.http.fromHx.bean.RequestUser getUser() {
		return AppPrefs.getUser();
	}
}
