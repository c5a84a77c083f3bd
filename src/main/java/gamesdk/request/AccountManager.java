/*
 * Keeps the SDK's signed-in account in one shared instance: an in-memory UserInfoBean guarded by
 * lock, mirrored into preference keys so the uid, token and restore payload can still be read when
 * no bean is held. ensureLoggedIn reports success at once when the cached uid and token are both
 * present. Otherwise it posts a guest login when no restore payload can be resolved, or an auth
 * login when one can. Successful logins go through updateLoginInfo, which writes memory and
 * preferences together. refreshToken renews the token unless a successful refresh is already
 * recorded for today, and setRestorePayload switches accounts by wiping caches before storing the
 * new payload.
 */
package gamesdk.request;

import android.text.TextUtils;

import com.cmcm.cmgame.bean.CommonRes;
import com.cmcm.cmgame.bean.LoginInfoBean;
import com.cmcm.cmgame.bean.RefreshTokenBean;
import com.cmcm.cmgame.bean.UserInfoBean;

import cmgame.sdk.core.LoginCallback;
import gamesdk.core.base.RestorePayloadListener;
import cmgame.sdk.core.log.Logger2;
import gamesdk.core.base.login.LoginEvents;
import gamesdk.core.base.login.LoginHandler;
import gamesdk.core.base.login.LoginNotifier;
import gamesdk.core.base.stats.LoginErrorReport;
import cmgame.sdk.core.util.AppInfo;
import gamesdk.core.base.utils.CacheCleaner;
import gamesdk.core.base.utils.HttpUtil;
import cmgame.sdk.core.util.PrefsUtil;
import gamesdk.core.base.utils.TimeUtil;

public class AccountManager {

    /**
     * Guards every read and write of userInfo made through getCachedUserInfo and setUserInfo.
     * updateLoginInfo holds it for its whole update and then calls setUserInfo, which takes it
     * again; Java monitors allow this re-entry.
     */
    public final Object lock = new Object();
    /**
     * Payload handed in before SDK initialisation. resolveRestorePayload persists it and uses it
     * only when no stored payload exists.
     */
    public String pendingRestorePayload;
    /**
     * Null until a login succeeds, and null again after clearLoginCache. While it is null, the
     * getters read the preference keys instead.
     */
    public UserInfoBean userInfo;

    public AccountManager() {
        // Loads the native library when an instance is built. InstanceHolder builds the shared one
        // the first time getInstance is called.
        System.loadLibrary("native-gamesdk");
    }

    /**
     * Reads the reference under lock, so a bean set from another thread is seen here. The bean's
     * own fields are read afterwards, outside the lock.
     */
    private UserInfoBean getCachedUserInfo() {
        UserInfoBean userInfoBean;
        synchronized (this.lock) {
            userInfoBean = this.userInfo;
        }
        return userInfoBean;
    }


    /**
     * Returns the single instance held by InstanceHolder.
     */
    public static AccountManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private void setUserInfo(UserInfoBean userInfoBean) {
        synchronized (this.lock) {
            this.userInfo = userInfoBean;
        }
    }

    /**
     * Puts the new token into the cached bean if there is one, and always into the preference key,
     * so getToken2 returns it whichever source it reads.
     */
    private void persistToken(String str) {
        UserInfoBean cachedUserInfo = getCachedUserInfo();
        if (cachedUserInfo != null) {
            cachedUserInfo.setToken(str);
        }
        PrefsUtil.putString("key_biz_token_cache", str);
    }

    /**
     * Prefers the payload already known, from memory and then from preferences. If that is empty
     * it falls back to pendingRestorePayload, storing it first so later lookups find it. With
     * neither available it returns "". Example: nothing stored and "p1" pending stores "p1" and
     * returns "p1".
     */
    private String resolveRestorePayload() {
        String trulyRestorePayload = getRestorePayLoad2();
        Logger2.debug("gamesdk_Request", "getTrulyRestorePayload restorePayLoad: " + trulyRestorePayload + " tmpRestorePayLoad: " + this.pendingRestorePayload);
        if (!TextUtils.isEmpty(trulyRestorePayload)) {
            return trulyRestorePayload;
        }
        if (TextUtils.isEmpty(this.pendingRestorePayload)) {
            return "";
        }
        storeRestorePayload(this.pendingRestorePayload);
        return this.pendingRestorePayload;
    }

    /**
     * Posts to the auth login URL. The string from buildRequestBody is passed to buildHeaders,
     * sent as the body, and reused as the request id in every error report. The callback gets
     * false plus a reason for a bad URL, a transport failure, a missing respCommon, a non-zero ret
     * or an empty token. It gets true only after updateLoginInfo has stored the account.
     */
    private void performAuthLogin(final LoginCallback callback) {
        Logger2.debug("gamesdk_Request", "开始AuthLogin");
        String str = AccountUrls.authLoginUrl;
        // A null, empty or non-http(s) URL is rejected before any network call, and the callback
        // is answered synchronously.
        if (TextUtils.isEmpty(str) || !(str.startsWith("http:") || str.startsWith("https:"))) {
            Logger2.debug("gamesdk_Request", "performAuthLogin error and url: " + str);
            callback.onResult(false, "AuthLogin: Invalid URL");
            return;
        }
        final String generateRequestId = HttpUtil.buildRequestBody();
        HttpUtil.post(str, HttpUtil.buildHeaders(generateRequestId), okhttp3.RequestBody.create(HttpUtil.mediaType, generateRequestId), new HttpUtil.Callback() {
            @Override
            public void onFailure(Throwable throwable) {
                Logger2.error("gamesdk_Request", "请求AuthLogin接口异常了：", throwable);
                callback.onResult(false, "AuthLogin: Post Failed " + throwable.getMessage());
                new LoginErrorReport().report(4, 3, "请求异常", generateRequestId, "error: " + throwable.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                LoginInfoBean loginInfoBean = new com.google.gson.Gson().fromJson(response, LoginInfoBean.class);
                CommonRes respCommon = loginInfoBean.getRespCommon();
                if (respCommon == null) {
                    Logger2.warn("gamesdk_Request", "AuthLogin数据异常");
                    callback.onResult(false, "AuthLogin: Invalid RespCommon");
                    new LoginErrorReport().report(4, 3, "请求异常", generateRequestId, response);
                    return;
                }
                int ret = respCommon.getRet();
                if (ret != 0) {
                    Logger2.warn("gamesdk_Request", "AuthLogin失败，ret：" + ret);
                    callback.onResult(false, "AuthLogin: " + ret + " " + respCommon.getMsg());
                    new LoginErrorReport().report(4, 1, "请求失败", generateRequestId, response);
                    return;
                }
                Logger2.debug("gamesdk_Request", "AuthLogin成功");
                // This check runs before updateLoginInfo, so an empty token never replaces the
                // current account and updateLoginInfo files no second report.
                if (loginInfoBean.getUserInfo() == null || TextUtils.isEmpty(loginInfoBean.getUserInfo().getToken())) {
                    callback.onResult(false, "AuthLogin: Empty Token");
                    Logger2.debug("gamesdk_Request", "performAuthLogin，token为空");
                    new LoginErrorReport().report(4, 2, "请求到的数据为空", generateRequestId, response);
                    return;
                }
                AccountManager.this.updateLoginInfo(loginInfoBean);
                callback.onResult(true, (String) null);
            }
        });
    }

    /**
     * Uses the same request shape as performAuthLogin, but against the guest URL and with its own
     * error labels. ensureLoggedIn takes this path when no restore payload resolves.
     */
    private void performGuestLogin(final LoginCallback callback) {
        Logger2.info("gamesdk_Request", "get tourist account");
        String str = AccountUrls.guestLoginUrl;
        if (TextUtils.isEmpty(str) || !(str.startsWith("http:") || str.startsWith("https:"))) {
            Logger2.debug("gamesdk_Request", "guestLogin error and url: " + str);
            callback.onResult(false, "GuestLogin: Invalid URL");
            return;
        }
        final String generateRequestId = HttpUtil.buildRequestBody();
        HttpUtil.post(str, HttpUtil.buildHeaders(generateRequestId), okhttp3.RequestBody.create(HttpUtil.mediaType, generateRequestId), new HttpUtil.Callback() {
            @Override
            public void onFailure(Throwable throwable) {
                Logger2.error("gamesdk_Request", "游客登录失败", throwable);
                callback.onResult(false, "GuestLogin: Post Failed " + throwable.getMessage());
                new LoginErrorReport().report(1, 3, "请求异常", generateRequestId, "error: " + throwable.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                LoginInfoBean loginInfoBean = new com.google.gson.Gson().fromJson(response, LoginInfoBean.class);
                CommonRes respCommon = loginInfoBean.getRespCommon();
                if (respCommon == null) {
                    Logger2.warn("gamesdk_Request", "游客登录数据异常");
                    callback.onResult(false, "GuestLogin: Invalid RespCommon");
                    new LoginErrorReport().report(1, 3, "请求异常", generateRequestId, response);
                    return;
                }
                int ret = respCommon.getRet();
                if (ret != 0) {
                    Logger2.warn("gamesdk_Request", "游客登录失败，ret：" + ret + " === " + response);
                    callback.onResult(false, "GuestLogin: " + ret + " " + respCommon.getMsg());
                    new LoginErrorReport().report(1, 1, "请求失败", generateRequestId, response);
                    return;
                }
                Logger2.debug("gamesdk_Request", "游客登录成功");
                // The token is checked after updateLoginInfo, which skips storing an empty token
                // and files its own report.
                AccountManager.this.updateLoginInfo(loginInfoBean);
                if (loginInfoBean.getUserInfo() == null || TextUtils.isEmpty(loginInfoBean.getUserInfo().getToken())) {
                    callback.onResult(false, "GuestLogin: Empty Token");
                    return;
                }
                callback.onResult(true, (String) null);
            }
        });
    }

    /**
     * Writes the payload into the cached bean when there is one, and always into preferences,
     * keeping getRestorePayLoad2 consistent whichever source it reads.
     */
    private void storeRestorePayload(String str) {
        UserInfoBean cachedUserInfo = getCachedUserInfo();
        if (cachedUserInfo != null) {
            cachedUserInfo.setRestorePayLoad(str);
        }
        PrefsUtil.putString("key_restore_payload_cache", str);
    }

    /**
     * Does nothing when logged out, when today's refresh already succeeded, or when the URL is
     * invalid. Otherwise it posts, and on ret 0 with a non-empty token it stores the token and the
     * refresh time. The time is written only on success, so a failed attempt lets a later call on
     * the same day try again.
     */
    public void refreshToken() {
        if (!isLoggedIn()) {
            Logger2.debug("gamesdk_Request", "未登录，不需要刷新token");
            return;
        }
        long lastRefreshTime = PrefsUtil.getLong("key_last_refresh_token", 0L);
        // A stored time of 0 means no refresh has ever succeeded. TimeUtil.isToday decides whether
        // a stored time falls on the current day.
        if (lastRefreshTime > 0 && TimeUtil.isToday(lastRefreshTime)) {
            Logger2.debug("gamesdk_Request", "今天刷新token已完成");
            return;
        }
        Logger2.debug("gamesdk_Request", "开始刷新token");
        String str = AccountUrls.refreshTokenUrl;
        if (TextUtils.isEmpty(str) || !(str.startsWith("http:") || str.startsWith("https:"))) {
            Logger2.debug("gamesdk_Request", "performRefreshToken error and url: " + str);
            return;
        }
        final String generateRequestId = HttpUtil.buildRequestBody();
        HttpUtil.post(str, HttpUtil.buildHeaders(generateRequestId), okhttp3.RequestBody.create(HttpUtil.mediaType, generateRequestId), new HttpUtil.Callback() {
            @Override
            public void onFailure(Throwable throwable) {
                Logger2.error("gamesdk_Request", "请求刷新token接口异常了：", throwable);
                new LoginErrorReport().report(2, 3, "请求异常", generateRequestId, "error: " + throwable.getMessage());
            }

            @Override
            public void onSuccess(String str) {
                RefreshTokenBean refreshTokenBean = new com.google.gson.Gson().fromJson(str, RefreshTokenBean.class);
                if (refreshTokenBean.getRespCommon() == null) {
                    Logger2.warn("gamesdk_Request", "刷新token数据异常");
                    new LoginErrorReport().report(2, 1, "请求失败", generateRequestId, str);
                    return;
                }
                int ret = refreshTokenBean.getRespCommon().getRet();
                if (ret != 0) {
                    Logger2.warn("gamesdk_Request", "刷新token失败，ret：" + ret);
                    new LoginErrorReport().report(2, 3, "请求异常", generateRequestId, str);
                } else if (TextUtils.isEmpty(refreshTokenBean.getRefreshToken())) {
                    new LoginErrorReport().report(2, 2, "请求到的数据为空", generateRequestId, str);
                } else {
                    Logger2.debug("gamesdk_Request", "刷新token成功");
                    AccountManager.updateToken(AccountManager.this, refreshTokenBean.getRefreshToken());
                    PrefsUtil.putLong("key_last_refresh_token", System.currentTimeMillis());
                    // A refresh may also return a new restore payload, which is stored and passed
                    // to the host's listener. An empty one leaves the old payload in place.
                    if (!TextUtils.isEmpty(refreshTokenBean.getRestorePayload())) {
                        AccountManager.applyRestorePayload(AccountManager.this, refreshTokenBean.getRestorePayload());
                        RestorePayloadListener listener = AppInfo.getRestorePayloadListener();
                        if (listener != null) {
                            listener.onRestorePayloadChanged(refreshTokenBean.getRestorePayload());
                        }
                    }
                }
            }
        });
    }

    /**
     * Drops the in-memory bean and blanks every account preference, including cmcp with its expiry
     * set to -1. The uid then reads as 0, so isLoggedIn becomes false and the next ensureLoggedIn
     * logs in again. key_last_refresh_token is not reset.
     */
    public void clearLoginCache() {
        this.userInfo = null;
        PrefsUtil.putString("key_biz_token_cache", "");
        PrefsUtil.putLong("key_user_id_cache", 0L);
        PrefsUtil.putString("key_restore_payload_cache", "");
        PrefsUtil.putBoolean("key_account_is_login", false);
        PrefsUtil.putString("cmcp", "");
        PrefsUtil.putLong("cmcp-expire-time", -1L);
    }

    /**
     * When already logged in, it fires the entered-game notice and answers true synchronously.
     * Otherwise the answer comes later from the chosen login's HTTP callback, and enterGame is not
     * called on that path.
     */
    public void ensureLoggedIn(LoginCallback callback) {
        if (!isLoggedIn()) {
            // resolveRestorePayload may persist pendingRestorePayload as a side effect, so later
            // reads of getRestorePayLoad2 see it.
            if (TextUtils.isEmpty(resolveRestorePayload())) {
                // 游客登录
                performGuestLogin(callback);
                return;
            } else {
                // 验证登录 restorePayLoad
                performAuthLogin(callback);
                return;
            }
        }
        enterGame();
        callback.onResult(true, null);
    }

    /**
     * Tells the host's LoginHandler when one is registered, after installing an empty LoginEvents
     * callback. When no handler is registered it falls back to LoginNotifier.
     */
    private void enterGame() {
        LoginHandler handler = AppInfo.getLoginHandler();
        if (handler != null) {
            LoginEvents.setCallback(new LoginEvents.Callback() {
            });
            handler.onLoggedIn();
        } else {
            LoginNotifier.notifyLoggedIn();
        }
    }

    /**
     * When a bean is cached, its value is returned even if it is 0 or empty; preferences are read
     * only when no bean exists. A uid of 0 means no account.
     */
    public long getUid2() {
        if (getCachedUserInfo() != null) {
            return getCachedUserInfo().getUid();
        }
        return PrefsUtil.getLong("key_user_id_cache", 0L);
    }

    /**
     * Uses the same memory-then-preferences fallback for the token, returning "" when nothing is
     * stored.
     */
    public String getToken2() {
        if (getCachedUserInfo() != null) {
            return getCachedUserInfo().getToken();
        }
        return PrefsUtil.getString("key_biz_token_cache", "");
    }

    /**
     * Uses the same fallback for the restore payload, which resolveRestorePayload and the request
     * builders read.
     */
    public String getRestorePayLoad2() {
        if (getCachedUserInfo() != null) {
            return getCachedUserInfo().getRestorePayLoad();
        }
        return PrefsUtil.getString("key_restore_payload_cache", "");
    }

    /**
     * Needs both a non-zero uid and a non-empty token, so a token without a uid counts as logged
     * out.
     */
    public boolean isLoggedIn() {
        return getUid2() != 0 && !TextUtils.isEmpty(getToken2());
    }

    /**
     * Only delegates to GameTokenManager.getGameToken; no state in this class changes.
     */
    public void resetSdk() {
        GameTokenManager.getGameToken();
    }

    /**
     * An empty payload is ignored. Before SDK init, it wipes the caches and parks the payload in
     * pendingRestorePayload for ensureLoggedIn to pick up. After init, it acts only when the
     * payload differs from the stored one: it wipes, stores the payload, runs an auth login, and
     * then runs refreshToken if the login succeeds.
     */
    public void setRestorePayload(Boolean bool, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        Logger2.debug("gamesdk_Request", "setRestorePayload initedSDk: " + bool + " restorePayload: " + str);
        if (!bool) {
            // SDK 未初始化
            CacheCleaner.clear();
            clearLoginCache();
            this.pendingRestorePayload = str;
        } else {
            // SDK 已初始化
            String savedRestorePayload = PrefsUtil.getString("key_restore_payload_cache", "");
            Logger2.debug("gamesdk_Request", "setRestorePayload initedSDk: true savedRestorePayLoad: " + savedRestorePayload);
            // An unchanged payload leaves the caches and the current login untouched.
            if (!str.equals(savedRestorePayload)) {
                CacheCleaner.clear();
                clearLoginCache();
                storeRestorePayload(str);
                performAuthLogin(new LoginCallback() {
                    @Override
                    public void onResult(Boolean bool, String str) {
                        if (bool) {
                            // clearLoginCache keeps key_last_refresh_token, so this refresh is
                            // skipped when a refresh already succeeded today.
                            AccountManager.this.refreshToken();
                        }
                    }
                });
            }
        }
    }

    /**
     * Installs an externally supplied uid and token in the cached bean, when one exists, and in
     * preferences. It blanks the restore payload in both places and does not touch
     * key_account_is_login.
     */
    public void setUidAndToken(long uid, String token) {
        if (getCachedUserInfo() != null) {
            getCachedUserInfo().setUid(uid);
            getCachedUserInfo().setToken(token);
            getCachedUserInfo().setRestorePayLoad("");
        }
        PrefsUtil.putLong("key_user_id_cache", uid);
        PrefsUtil.putString("key_biz_token_cache", token);
        PrefsUtil.putString("key_restore_payload_cache", "");
    }

    /**
     * Under lock, replaces the bean and writes the token, uid, payload, login flag and masked
     * mobile to preferences. It then passes a non-empty payload to the host listener, still inside
     * the lock. A null user or an empty token changes nothing and files an error report instead.
     */
    public void updateLoginInfo(LoginInfoBean loginInfoBean) {
        synchronized (this.lock) {
            UserInfoBean userInfo2 = loginInfoBean.getUserInfo();
            if (userInfo2 != null) {
                if (!TextUtils.isEmpty(userInfo2.getToken())) {
                    Logger2.debug("gamesdk_Request", "updateLoginInfo loginInfo: " + userInfo2.getRestorePayLoad());
                    setUserInfo(userInfo2);
                    PrefsUtil.putString("key_biz_token_cache", userInfo2.getToken());
                    PrefsUtil.putLong("key_user_id_cache", userInfo2.getUid());
                    PrefsUtil.putString("key_restore_payload_cache", userInfo2.getRestorePayLoad());
                    PrefsUtil.putBoolean("key_account_is_login", true);
                    UserInfoBean.Mobile mobile = userInfo2.getMobile();
                    // A missing mobile block stores "" rather than leaving an earlier number in
                    // place.
                    PrefsUtil.putString("key_masked_mobile", mobile != null ? mobile.getMaskedMobile() : "");
                    RestorePayloadListener listener = AppInfo.getRestorePayloadListener();
                    String restorePayLoad = userInfo2.getRestorePayLoad();
                    if (!TextUtils.isEmpty(restorePayLoad) && listener != null) {
                        listener.onRestorePayloadChanged(restorePayLoad);
                    }
                    return;
                }
            }
            Logger2.warn("gamesdk_Request", "更新用户数据，token为空");
            new LoginErrorReport().report(1, 2, "请求到的数据为空", "", "");
        }
    }

    /**
     * Static route to the private storeRestorePayload, which the refresh callback goes through.
     */
    public static void applyRestorePayload(AccountManager accountManager, String str) {
        accountManager.storeRestorePayload(str);
    }

    /**
     * Static route to the private persistToken, which the refresh callback uses for the new token.
     */
    public static void updateToken(AccountManager accountManager, String str) {
        accountManager.persistToken(str);
    }

    /**
     * Holder idiom: the JVM creates instance when this class is first initialised, which the first
     * getInstance call triggers, so creation is lazy and needs no explicit locking.
     */
    public static final class InstanceHolder {
        public static final AccountManager instance = new AccountManager();

        public static AccountManager getInstance() {
            return instance;
        }
    }

}
