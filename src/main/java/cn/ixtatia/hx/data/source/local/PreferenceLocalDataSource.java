/*
 * Keeps the app's small persisted settings and caches in the context's default SharedPreferences,
 * behind the INSTANCE enum singleton. buildPreferenceHelper must be called first; until then
 * mSharedPreferences is null and every getter and setter throws a NullPointerException. Each
 * getter reads one key with a fixed default, and each setter writes it with apply(), which updates
 * the in-memory values at once and saves to disk in the background. The package and zenmenia
 * caches append an int type to a base key, so each type gets its own entry.
 */
package cn.ixtatia.hx.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public enum PreferenceLocalDataSource {

    INSTANCE;
    /**
     * These strings are the stored preference keys, so renaming any of them leaves values already
     * saved on existing installs unread.
     */
    public final static String keyRootUrl = "root_url";
    public final static String keyImageUrl = "image_url";
    /**
     * Used only as a prefix: getPkgCache and setPkgCache append "_" and the type, so the bare
     * "pkg_normal" key is never read or written; keyZenmeniaCache is used the same way.
     */
    public final static String keyPkgNormal = "pkg_normal";
    public final static String keyZenmeniaCache = "zenmenia_cache";
    public final static String keyUserInfo = "user_info";
    public final static String keyUserToken = "user_token";
    public final static String keyDeviceId = "device_id";

    public final static String keySearchWords = "search_words";
    public final static String keyHomeNewMessage = "home_new_message";
    public final static String keyNewMessage = "new_message";
    public final static String keyFollowRefreshTime = "follow_refresh_time";
    public final static String keyRecommendRefreshTime = "recommend_refresh_time";
    public final static String keyMessageTime = "message_time";
    public final static String keyUserStar = "user_star";
    public final static String keyShowAgree = "show_agree";
    public final static String keySplashAdType = "splash_ad_type";
    public final static String keyFirstZenmenia = "first_zenmenia";
    /**
     * The mixed-case value "first_zenmenia_ANIM" is the stored key; changing its spelling or case
     * makes existing installs fall back to the default of true.
     */
    public final static String keyFirstZenmeniaAnim = "first_zenmenia_ANIM";
    public final static String keyDrawInfo = "draw_info";

    /**
     * Every method reads or writes through this one field; calling buildPreferenceHelper again
     * just reassigns it.
     */
    public SharedPreferences mSharedPreferences;

    /**
     * The default preferences file belongs to the app's package, so which Context is passed does
     * not change what is read.
     */
    public void buildPreferenceHelper(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getMessageLoadTime() {
        // Falls back to 60 when no value has been stored.
        return mSharedPreferences.getInt(keyMessageTime, 60);
    }

    public void setMessageLoadTime(int time) {
        mSharedPreferences.edit().putInt(keyMessageTime, time).apply();
    }

    public boolean getKeyNewMessage() {
        return mSharedPreferences.getBoolean(keyNewMessage, false);
    }

    public void setKeyNewMessage(boolean newMessage) {
        mSharedPreferences.edit().putBoolean(keyNewMessage, newMessage).apply();
    }

    /**
     * Reads true until setKeyFirstZenmenia(false) has been stored.
     */
    public boolean getKeyFirstZenmenia() {
        return mSharedPreferences.getBoolean(keyFirstZenmenia, true);
    }

    public void setKeyFirstZenmenia(boolean firstZenmenia) {
        mSharedPreferences.edit().putBoolean(keyFirstZenmenia, firstZenmenia).apply();
    }
    public boolean getKeyFirstZenmeniaAnim() {
        return mSharedPreferences.getBoolean(keyFirstZenmeniaAnim, true);
    }

    public void setKeyFirstZenmeniaAnim(boolean firstZenmenia) {
        mSharedPreferences.edit().putBoolean(keyFirstZenmeniaAnim, firstZenmenia).apply();
    }

    public boolean getKeyHomeNewMessage() {
        return mSharedPreferences.getBoolean(keyHomeNewMessage, false);
    }

    public void setKeyHomeNewMessage(boolean newMessage) {
        mSharedPreferences.edit().putBoolean(keyHomeNewMessage, newMessage).apply();
    }

    /**
     * Returns an empty string, not null, before the first save.
     */
    public String getKeySearchWords() {
        return mSharedPreferences.getString(keySearchWords, "");
    }

    public void setKeySearchWords(String keywords) {
        mSharedPreferences.edit().putString(keySearchWords, keywords).apply();
    }

    /**
     * Returns null until setDeviceId has stored a value; passing null to a String setter such as
     * setDeviceId removes the key, so the getter returns its default again.
     */
    public String getDeviceId() {
        return mSharedPreferences.getString(keyDeviceId, null);
    }

    public void setDeviceId(String device) {
        mSharedPreferences.edit().putString(keyDeviceId, device).apply();
    }

    public String getKeyUserStar() {
        return mSharedPreferences.getString(keyUserStar, "");
    }

    public void setKeyUserStar(String star) {
        mSharedPreferences.edit().putString(keyUserStar, star).apply();
    }


    /**
     * Reads true until setKeyShowAgree(false) has been stored.
     */
    public boolean getKeyShowAgree() {
        return mSharedPreferences.getBoolean(keyShowAgree, true);
    }

    public void setKeyShowAgree(boolean showAgree) {
        mSharedPreferences.edit().putBoolean(keyShowAgree, showAgree).apply();
    }


    public int getKeyLastSplashAdType() {
        // Falls back to 3 when nothing has been stored; what the number means is decided by the
        // callers.
        return mSharedPreferences.getInt(keySplashAdType, 3);
    }

    public void setKeyLastSplashAdType(int type) {
        mSharedPreferences.edit().putInt(keySplashAdType, type).apply();
    }


    /**
     * Both base URLs default to null, so callers must handle the unset case before either setter
     * has run.
     */
    public String getRootUrl() {
        return mSharedPreferences.getString(keyRootUrl, null);
    }

    public void setRootUrl(String url) {
        mSharedPreferences.edit().putString(keyRootUrl, url).apply();
    }

    public String getRootImageUrl() {
        return mSharedPreferences.getString(keyImageUrl, null);
    }

    public void setRootImageUrl(String url) {
        mSharedPreferences.edit().putString(keyImageUrl, url).apply();
    }


    /**
     * Null until setUserInfo runs; getUserToken behaves the same way.
     */
    public String getUserInfo() {
        return mSharedPreferences.getString(keyUserInfo, null);
    }

    public String getDivineDrawInfo() {
        return mSharedPreferences.getString(keyDrawInfo, "");
    }

    public void setDivineDrawInfo(String info) {
        mSharedPreferences.edit().putString(keyDrawInfo, info).apply();
    }


    public void setUserInfo(String user) {
        mSharedPreferences.edit().putString(keyUserInfo, user).apply();
    }

    public void setUserToken( String token) {
        mSharedPreferences.edit().putString(keyUserToken, token).apply();
    }

    public String getUserToken() {
        return mSharedPreferences.getString(keyUserToken, null);
    }

    /**
     * Returns 0L if no time has been stored; the recommend refresh time behaves the same way.
     */
    public long getHomeFollowRefreshTime() {
        return mSharedPreferences.getLong(keyFollowRefreshTime, 0L);
    }

    public void setHomeFollowRefreshTime(long time) {
        mSharedPreferences.edit().putLong(keyFollowRefreshTime, time).apply();
    }

    public long getHomeRecommendRefreshTime() {
        return mSharedPreferences.getLong(keyRecommendRefreshTime, 0L);
    }

    public void setHomeRecommendRefreshTime(long time) {
        mSharedPreferences.edit().putLong(keyRecommendRefreshTime, time).apply();
    }

    /**
     * For example, type 2 reads the key "pkg_normal_2"; a type that was never set returns "".
     */
    public String getPkgCache(int type) {
        return mSharedPreferences.getString(keyPkgNormal + "_" + type, "");
    }

    /**
     * Overwrites only the entry for this type; caches stored for other types keep their values.
     */
    public void setPkgCache(int type, String cache) {
        mSharedPreferences.edit().putString(keyPkgNormal + "_" + type, cache).apply();
    }

    public String getZenmeniaCache(int type) {
        // Keyed the same way as the package cache; for example, type 5 reads "zenmenia_cache_5", and
        // an unset type returns "".
        return mSharedPreferences.getString(keyZenmeniaCache + "_" + type, "");
    }

    public void setZenmeniaCache(int type, String cache) {
        mSharedPreferences.edit().putString(keyZenmeniaCache + "_" + type, cache).apply();
    }

}
