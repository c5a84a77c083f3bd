package cn.ixtatia.hx;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ixtatia.hx.bean.LoginBean;

import com.google.gson.Gson;

/**
 * The older screens' settings, in one SharedPreferences file. init() is called from
 * GlobalApplication's start-up thread; every reader also opens the file itself if it comes first.
 */
public class AppPrefs {
    public static final String PREFS_NAME = "hx_prefs";
    private static final String KEY_LOGIN_BEAN = "login_bean";
    private static final String KEY_VIP_JSON = "vip_json";
    private static final String KEY_AD_JSON = "ad_json";
    private static final String KEY_LEGACY_MODE = "legacy_mode";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_GROUPS_JSON = "groups_json";
    private static final String KEY_OLD_GROUPS_JSON = "old_groups_json";
    private static final String KEY_YANWENZI_JSON = "yanwenzi_json";

    private static SharedPreferences prefs;

    public static void init() {
        getPreferences();
    }

    public static synchronized SharedPreferences getPreferences() {
        if (prefs == null)
            prefs = GlobalApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs;
    }

    /** The logged-in user, or null when nobody is logged in. */
    public static LoginBean loadLoginBean() {
        String json = getPreferences().getString(KEY_LOGIN_BEAN, null);
        if (TextUtils.isEmpty(json))
            return null;
        try {
            return new Gson().fromJson(json, LoginBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Forgets the logged-in user, both here and in GlobalApplication's cached copy. */
    public static void clearLoginState() {
        getPreferences().edit().remove(KEY_LOGIN_BEAN).apply();
        GlobalApplication.clearLoginBean();
    }

    public static String loadVipJson() {
        return getPreferences().getString(KEY_VIP_JSON, null);
    }

    public static String loadAdJson() {
        return getPreferences().getString(KEY_AD_JSON, null);
    }

    /** On when the platform decodes webp (API 14 and up); Util.getWebpUrl asks for webp only then. */
    public static void setLegacyMode(boolean legacyMode) {
        getPreferences().edit().putBoolean(KEY_LEGACY_MODE, legacyMode).apply();
    }

    public static boolean isLegacyMode() {
        return getPreferences().getBoolean(KEY_LEGACY_MODE, false);
    }

    /** The push client id, sent with requests as "cid"; empty before push has one. */
    public static String getCid() {
        return getPreferences().getString(KEY_CLIENT_ID, "");
    }

    public static void setClientId(String clientId) {
        getPreferences().edit().putString(KEY_CLIENT_ID, clientId).apply();
    }

    /** The logged-in user's key, or null when nobody is logged in (requests then send the default key). */
    public static String getKey() {
        LoginBean bean = GlobalApplication.getLoginBean();
        return bean == null ? null : bean.getUserKey();
    }

    /** The user's groups as last fetched (JSON); PollingService compares it with the previous copy. */
    public static String getGroupsJson() {
        return getPreferences().getString(KEY_GROUPS_JSON, "");
    }

    public static void setGroupsJson(String json) {
        getPreferences().edit().putString(KEY_GROUPS_JSON, json).apply();
    }

    public static String getOldGroupsJson() {
        return getPreferences().getString(KEY_OLD_GROUPS_JSON, "");
    }

    public static void setOldGroupsJson(String json) {
        getPreferences().edit().putString(KEY_OLD_GROUPS_JSON, json).apply();
    }

    /** The text expressions (颜文字) as a JSON string array; empty until first saved. */
    public static String getYanWenZiJson() {
        return getPreferences().getString(KEY_YANWENZI_JSON, "");
    }

    public static void saveYanWenZiJson(String json) {
        getPreferences().edit().putString(KEY_YANWENZI_JSON, json).apply();
    }
}
