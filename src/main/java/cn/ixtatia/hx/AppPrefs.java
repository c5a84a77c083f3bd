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

    /** Whether the topic screen still shows its multi-select ("多个") tip. */
    public static void setShowDuogeTip(boolean show) {
        getPreferences().edit().putBoolean("show_duoge_tip", show).apply();
    }

    /** The distribution channel named in the manifest's UMENG_CHANNEL meta-data; "" when none. */
    public static String getChannel() {
        try {
            android.content.Context context = GlobalApplication.getInstance();
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            return meta != null && meta.get("UMENG_CHANNEL") != null ? String.valueOf(meta.get("UMENG_CHANNEL")) : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** When a group's subject list was last fetched, and that answer (a group page shows it first). */
    public static void setGroupRefreshTime(long time, long groupId) {
        getPreferences().edit().putLong("group_refresh_time_" + groupId, time).apply();
    }

    public static void setGroupSubjectCache(String json, long groupId) {
        getPreferences().edit().putString("group_subject_cache_" + groupId, json).apply();
    }

    /** The topics the user picked as common (JSON list). */
    public static String getCommonTopicsJson() {
        return getPreferences().getString("common_topics", "");
    }

    public static void saveCommonTopicsJson(String json) {
        getPreferences().edit().putString("common_topics", json).apply();
    }

    /** The tool package list last fetched for a package type (JSON). */
    public static String getPkgCache(String type) {
        return getPreferences().getString("pkg_cache_" + type, "");
    }

    public static void savePkgCache(String json, String type) {
        getPreferences().edit().putString("pkg_cache_" + type, json).apply();
    }

    /** True while a logged-in user is stored. */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getPreferences().getString(KEY_LOGIN_BEAN, null));
    }

    /** Forgets the logged-in user, both here and in GlobalApplication's cached copy, and the oldest version's saved user. */
    public static void clearLoginState() {
        getPreferences().edit().remove(KEY_LOGIN_BEAN).apply();
        GlobalApplication.clearLoginBean();
        cn.ixtatia.hx.util.UserManager.saveUser(GlobalApplication.getInstance(), null);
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

    /** The settings file itself, for screens that read or write their own keys. */
    public static SharedPreferences getPrefs() {
        return getPreferences();
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    /** The logged-in user's id, "2" for a guest. */
    public static String getUserId() {
        return GlobalApplication.getLoginUserId();
    }

    public static LoginBean getUserInfo() {
        return GlobalApplication.getLoginBean();
    }

    public static void saveLoginBean(LoginBean bean) {
        getPreferences().edit().putString(KEY_LOGIN_BEAN, new Gson().toJson(bean)).apply();
    }

    /**
     * After a sign-in through the current login screen (which the older 登录 hands on to): the older
     * screens' user is the same account, and the token the server issued is the key their requests send.
     * The oldest version's saved user (UserManager) is that account too.
     */
    public static void saveLogin(cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean user, String token) {
        LoginBean bean = new LoginBean();
        bean.setUser_id(String.valueOf(user.getUserId()));
        bean.setUsername(user.getNickname());
        bean.setUserImageUrl(app.util.LinkRouter.toImageUrl(user.getAvatar()));
        bean.setUserSex(user.getSex());
        bean.setUserKey(token);
        bean.setUserSecuritys(new java.util.ArrayList<cn.ixtatia.hx.bean.SecurityBean>());
        saveLoginBean(bean);
        GlobalApplication.setLoginBean(bean);
        cn.ixtatia.hx.http.bean.RequestUser requestUser = new cn.ixtatia.hx.http.bean.RequestUser();
        requestUser.setUserid(user.getUserId());
        requestUser.setUsername(user.getNickname());
        requestUser.setUserImageUrl(bean.getUserImageUrl());
        requestUser.setUserSex(user.getSex());
        requestUser.setUserKey(token);
        cn.ixtatia.hx.util.UserManager.saveUser(GlobalApplication.getInstance(), requestUser);
    }

    public static void saveVipUser(String json) {
        getPreferences().edit().putString(KEY_VIP_JSON, json).apply();
    }

    /** The id this install keeps (DeviceUuidFactory). */
    public static String getDeviceId() {
        new cn.ixtatia.hx.util.DeviceUuidFactory(GlobalApplication.getInstance());
        return GlobalApplication.deviceId;
    }

    /** A guest (user id "2") is told apart by the install's id. */
    public static String getGuestId() {
        return getDeviceId();
    }

    public static String getGuestTag() {
        return getGuestId();
    }

    public static String getAppVersion() {
        try {
            Context c = GlobalApplication.getInstance();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 1: the GIF editor opens, 0: the plain one. */
    public static void setEditorType(int type) {
        getPreferences().edit().putInt("editor_type", type).apply();
    }

    public static int getZenmeNiaMode() {
        return getPreferences().getInt("editor_type", 0);
    }

    /** The package the editor opens with: its id and its online flag. */
    public static void savePackage(String pkgid, String isonline) {
        getPreferences().edit().putString("package_id", pkgid).putString("package_isonline", isonline).apply();
    }

    public static void setClickedPosition(int position) {
        getPreferences().edit().putInt("clicked_position", position).apply();
    }

    /** The packages kept as "mine" (MyPkgBean as JSON); empty until first saved. */
    public static String getMyPkgJson() {
        return getPreferences().getString("my_pkg_json", "");
    }

    public static void setMyPkgJson(String json) {
        getPreferences().edit().putString("my_pkg_json", json).apply();
    }

    public static String loadMyPkgJson() {
        return getMyPkgJson();
    }

    public static String getMyPkgs() {
        return getMyPkgJson();
    }

    public static void saveMyPkgs(String json) {
        setMyPkgJson(json);
    }

    /** The package the editor opens with, chosen on a package screen. */
    public static void setCurrentPackage(String pkgid, String isonline) {
        savePackage(pkgid, isonline);
    }

    /** The tool shop's last answer (JSON), shown before a new one arrives. */
    public static String getGongjuShop() {
        return getPreferences().getString("gongju_shop", "");
    }

    public static void saveGongjuShop(String json) {
        getPreferences().edit().putString("gongju_shop", json).apply();
    }

    public static int getZenmeniaMode() {
        return getZenmeNiaMode();
    }

    /** A package's detail answer, kept under its id + online flag. */
    public static void saveCache(String json, String key) {
        getPreferences().edit().putString("pkg_cache_" + key, json).apply();
    }

    /** The answer saved by saveCache under key; "" when there is none. */
    public static String getCache(String key) {
        return getPreferences().getString("pkg_cache_" + key, "");
    }

    public static void savePackageCache(String json, String key) {
        saveCache(json, key);
    }

    /** The user's own emoji list (JSON). */
    public static String getEmojiJson() {
        return getPreferences().getString("emoji_json", "");
    }

    public static void setEmojiJson(String json) {
        getPreferences().edit().putString("emoji_json", json).apply();
    }

    /** The user's DIY package list as last fetched. */
    public static void saveDiyList(String json) {
        getPreferences().edit().putString("diy_list", json).apply();
    }

    /** Set while the cartoon screen is open from a caller that offers the A/B choice. */
    public static void setCartoonActive(boolean active) {
        putBoolean("cartoon_active", active);
    }

    public static boolean shouldShowSelectLayout() {
        return getPreferences().getBoolean("cartoon_active", false);
    }

    /** The logged-in user as the older requests take it; null for a guest. */
    public static cn.ixtatia.hx.util.http.fromHx.bean.RequestUser getUser() {
        if (GlobalApplication.getLoginBean() == null)
            return null;
        cn.ixtatia.hx.util.http.fromHx.bean.RequestUser user = new cn.ixtatia.hx.util.http.fromHx.bean.RequestUser();
        user.setUserid(Long.parseLong(GlobalApplication.getLoginUserId()));
        return user;
    }

    public static String getAppKey() {
        return getKey();
    }

    public static String getClientId() {
        return getCid();
    }

    /** The editor's unsaved draft (ObjectSaveUtil); "" when there is none. */
    public static void setDraftInfo(String info) {
        getPreferences().edit().putString("draft_info", info).apply();
    }

    /** The package the V2 editor opens with, as "id&isonline"; "" while none was chosen. */
    public static String getSelectedPackage() {
        String id = getPreferences().getString("package_id", "");
        return id.length() == 0 ? "" : id + "&" + getPreferences().getString("package_isonline", "0");
    }

    public static String getCurrentPackage() {
        return getSelectedPackage();
    }

    public static String getLastPackageId() {
        return getSelectedPackage();
    }

    public static void setSelectedPackage(String pkgid, String isonline) {
        savePackage(pkgid, isonline);
    }

    public static void saveLastPackage(String pkgid, String isonline) {
        savePackage(pkgid, isonline);
    }

    /** The package an element was last used from becomes the one the editor opens with. */
    public static void recordPackage(String pkgid, String isonline) {
        savePackage(pkgid, isonline);
    }

    /** A package's detail answer (JSON), kept under its id + online flag; "" when none is kept. */
    public static String getPackageInfo(String key) {
        return getPreferences().getString("pkg_cache_" + key, "");
    }

    public static String getPackageJson(String key) {
        return getPackageInfo(key);
    }

    public static void savePackageInfo(String json, String key) {
        saveCache(json, key);
    }

    /** The tool-package list (JSON) of one package type. */
    public static String getToolsPackages(String type) {
        return getPreferences().getString("tools_pkgs_" + type, "");
    }

    public static void saveToolsPackages(String json, String type) {
        getPreferences().edit().putString("tools_pkgs_" + type, json).apply();
    }

    /** The material tab last shown in an editor mode. */
    public static void saveSelectedTab(int mode, int tab) {
        getPreferences().edit().putInt("tab_index_" + mode, tab).apply();
    }

    public static void setTabIndex(int mode, int tab) {
        saveSelectedTab(mode, tab);
    }

    /** A "reload" flag, e.g. "matter": set when the material list changed. */
    public static boolean getFlag(String key) {
        return getPreferences().getBoolean("flag_" + key, false);
    }

    public static boolean needsRefresh(String key) {
        return getFlag(key);
    }

    public static void setFlag(String key, boolean value) {
        putBoolean("flag_" + key, value);
    }

    /** Whether the editor's material panel still pops up by itself (until first closed). */
    public static boolean isPopupEnabled() {
        return getPreferences().getBoolean("popup_enabled", true);
    }

    public static void setPopupEnabled(boolean enabled) {
        putBoolean("popup_enabled", enabled);
    }

    public static void setEditFlag(boolean flag) {
        putBoolean("edit_flag", flag);
    }

    public static void setPinMode(int mode) {
        getPreferences().edit().putInt("pin_mode", mode).apply();
    }

    /** The online font list (JSON) as last fetched. */
    public static String getOnlineFontJson() {
        return getPreferences().getString("online_font_json", "");
    }

    public static void setOnlineFontJson(String json) {
        getPreferences().edit().putString("online_font_json", json).apply();
    }

    /** The packages used lately in the template editor (JSON). */
    public static String getRecentPkgsJson() {
        return getPreferences().getString("recent_pkgs_json", "");
    }

    public static void setRecentPkgsJson(String json) {
        getPreferences().edit().putString("recent_pkgs_json", json).apply();
    }
}
