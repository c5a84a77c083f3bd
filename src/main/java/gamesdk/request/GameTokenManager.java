/*
 * Hands out the cmcp game token to callers that queue a TokenCallback. addTokenCallback queues a
 * callback and calls getGameToken, which logs in through AccountManager when needed. getGameToken
 * then checks the saved token against its expiry and a one-hour in-process window. From that it
 * decides whether to fetch a new token and whether to deliver the saved one at once.
 * requestGameToken fetches on a TaskScheduler task, stores the result in prefs and routes failures
 * through retryTokenRequest. Results reach the queued callbacks through dispatchTokenResult, which
 * empties the queue each time.
 */
package gamesdk.request;

import android.text.TextUtils;

import com.cmcm.cmgame.bean.GameTokenBean;
import com.cmcm.cmgame.bean.ResponseBean;
import com.cmcm.cmgame.bean.TokenGetBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cmgame.sdk.core.GameSdk;
import cmgame.sdk.core.LoginCallback;
import cmgame.sdk.core.TokenCallback;
import cmgame.sdk.core.report.ErrorReporter;
import cmgame.sdk.core.log.Logger2;
import cmgame.sdk.core.util.HttpUtils;
import cmgame.sdk.core.util.JsonUtils;
import cmgame.sdk.core.util.PrefsUtil;
import cmgame.sdk.core.util.TaskScheduler;
import cmgame.sdk.core.util.TokenUtils;

/**
 * Caches the game token in prefs ("cmcp", expiry in seconds) and passes each result to queued
 * TokenCallbacks. All state is static; only pendingCallbacks is accessed under its own lock.
 */
public class GameTokenManager {
    /**
     * Callbacks waiting for the next token result. dispatchTokenResult takes and clears all of
     * them at once.
     */
    public static ArrayList<TokenCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Retries made since the last success or give-up. retryTokenRequest allows 3 before reporting
     * failure.
     */
    public static int tokenRetryCount = 0;
    /**
     * Wall-clock millis of the last successful fetch in this process. It stays 0 until then, which
     * isTokenExpired treats as expired.
     */
    public static long tokenSaveTime = 0;

    public static String getGameToken() {
        // Both outcomes go to dispatchTokenResult via notifyTokenResult. A failure carries the
        // exception message and no token.
        HttpUtils.HttpCallback callback = new HttpUtils.HttpCallback() {
            @Override
            public void onFailure(Throwable ex) {
                notifyTokenResult(null, ex.getMessage());
            }

            @Override
            public void onSuccess(String str) {
                notifyTokenResult(str, null);
            }
        };
        // When not logged in, login is requested first, and the token fetch runs only if login
        // succeeds. A failed login is delivered to the queued callbacks with the login message.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().ensureLoggedIn(new LoginCallback() {
                @Override
                public void onResult(Boolean success, String message) {
                    if (success) {
                        requestGameToken(callback);
                    } else {
                        notifyTokenResult(null, message);
                    }
                }
            });
            // Returns null here. A token, if any, reaches callers only through their queued
            // callbacks.
            return null;
        }

        String gameToken = PrefsUtil.getString("cmcp", null);
        long expireTime = PrefsUtil.getLong("cmcp-expire-time", 0L);
        // Measured in seconds to match the saved expiry. Example: with expiry 1000 and now 999,
        // the saved token is still usable; at 1000 it is fetched again.
        long currentTime = System.currentTimeMillis() / 1000L;
        Logger2.info("gamesdk_token", "getGameToken isLogin: " + AccountManager.getInstance().isLoggedIn() + " hasGameToken: " + !TextUtils.isEmpty(gameToken) + " expireTime: " + expireTime  + " curTimeSecs: " + currentTime);

        boolean validToken = TokenUtils.isValid(gameToken);
        // Refetches when the saved token is invalid, its own expiry has passed, or it was not
        // fetched within the last hour in this process, even if its own expiry has not passed.
        if (!validToken || isTokenExpired() || currentTime >= expireTime) {
            requestGameToken(callback);
        }
        // A saved token can be valid and unexpired while isTokenExpired still asks for a refetch.
        // In that case the saved token is dispatched now and the fetched one later. This first
        // dispatch empties the queue, so the later result reaches only callbacks added afterwards.
        if (validToken && currentTime < expireTime) {
            dispatchTokenResult(gameToken, null);
        }
        // Returns the saved token as is, even when it is invalid or expired and a refetch is
        // underway.
        return gameToken;
    }

    // 用于游戏token的获取
    public static void addTokenCallback(TokenCallback tokenCallback) {
        // Queued before getGameToken, so a synchronous dispatch of a still-valid token already
        // includes this callback.
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(tokenCallback);
        }
        getGameToken();
    }

    public static void saveGameToken(GameTokenBean bean){
        GameTokenManager.storeGameToken(bean);
    }

    public static void requestGameToken(HttpUtils.HttpCallback callback) {
        String savedToken = PrefsUtil.getString("cmcp", "");
        long expTime = PrefsUtil.getLong("cmcp-expire-time", -1L);
        long curTime = System.currentTimeMillis() / 1000L;
        String token = AccountManager.getInstance().getToken2();
        // True when the expiry lies more than 2592000 s (30 days) past now. It is used only in log
        // lines.
        boolean isTempGameToken = expTime - 2592000L > curTime;
        // With no account token, nothing is scheduled and no callback runs, so queued callbacks
        // keep waiting.
        if (TextUtils.isEmpty(token)) {
            Logger2.info("gamesdk_token", "requestH5GameToken token is null and isTempGameToken: " + isTempGameToken + " hasSavedGameToken: " + !TextUtils.isEmpty(savedToken));
            return;
        }

        TaskScheduler.execute(new TaskScheduler.TaskRunnable() {
            @Override
            public void run() {
                TokenGetBean params = new TokenGetBean();
                params.setApp_id(GameSdk.getInstance().getAppId());
                params.setToken(token);
                List<String> list = new ArrayList<>();
                // Only the cmcp channel is requested, and the same key is read back from the data
                // map.
                list.add("cmcp");
                params.setChannel_id(list);
                String bodyData = JsonUtils.toJson(params);

                String url = ApiUrls.getTokenUrl();
                try {
                    Logger2.info("gamesdk_token", "getTokenUrl: " + url);
                    String response = HttpUtils.getString(url, null, bodyData);
                    ResponseBean json = (ResponseBean) JsonUtils.fromJson(new TypeToken<ResponseBean>() {}, response);
                    if (json != null && json.isSuccess()) {
                        Map<String, GameTokenBean> data = json.getData();
                        GameTokenBean bean = null;
                        if (data != null) {
                            bean = data.get("cmcp");
                        }
                        if (bean != null) {
                            String gameToken = bean.getGame_token();
                            long expTime = bean.getExpire_time();
                            Logger2.info("gamesdk_token", "saveGameTokenToLocal isTempGameToken: " + isTempGameToken + " expire_time: " + expTime);
                            // Order: store the token and expiry, restart the one-hour window,
                            // reset the retry count, then report success. Reporting success
                            // dispatches to the queued callbacks.
                            saveGameToken(bean);
                            setTokenSaveTime(System.currentTimeMillis());
                            setTokenRetryCount(0);
                            if (callback != null) {
                                callback.onSuccess(gameToken);
                            }
                        } else {
                            Logger2.info("gamesdk_token", "initGameAccountInfo fail response: " + response);
                            new ErrorReporter().report(3, 2, "请求到的数据为空", bodyData, response);
                            // A missing cmcp entry is reported to ErrorReporter, then takes the
                            // same retry path as a failed call.
                            failTokenRequest(callback, "GetToken: Missing data");
                        }
                    } else {
                        Logger2.info("gamesdk_token", "initGameAccountInfo fail2 response: " + response);
                        // The message uses the server's code and msg, or "Network error" when the
                        // response did not parse.
                        String msg = (json != null)?json.getCode() + " " +json.getMsg() : "Network error";
                        failTokenRequest(callback, "GetToken: " + msg);
                        new ErrorReporter().report(3, 1, "请求失败", bodyData, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.info("gamesdk_token", "initGameAccountInfo fail3 e: " + e.getMessage());
                    // Exceptions, parse errors included, also go through the retry path.
                    failTokenRequest(callback,"Exception: " + e.getMessage());
                    new ErrorReporter().report(3, 3, "请求异常", bodyData, "requestH5GameToken error" + e.getMessage());
                }
            }
            @Override
            public String getTaskName() {
                return "initGameAccountInfo";
            }
        });
    }

    public static void failTokenRequest(HttpUtils.HttpCallback callback, String message) {
        retryTokenRequest(callback, message);
    }

    public static void notifyTokenResult(String gameToken, String message) {
        dispatchTokenResult(gameToken, message);
    }

    public static void storeGameToken(GameTokenBean bean) {
        if (bean != null) {
            PrefsUtil.putString("cmcp", bean.getGame_token());
            PrefsUtil.putLong("cmcp-expire-time",  bean.getExpire_time());
        }
    }

    public static void retryTokenRequest(HttpUtils.HttpCallback callback, String message) {
        // Allows up to 3 retries. Failures seen with counts 0, 1 and 2 each bump the count and
        // schedule a new request. The fourth straight failure resets the count to 0 and hands the
        // message to the callback as a RuntimeException.
        int retryCount = tokenRetryCount;
        if (retryCount < 3) {
            retryCount += 1;
            setTokenRetryCount(retryCount);
            requestGameToken(callback);
        } else {
            setTokenRetryCount(0);
            storeGameToken(null);
            if (callback != null) {
                callback.onFailure(new RuntimeException(message));
            }
        }

    }

    /**
     * 获取游戏 token 后的分发
     */
    public static void dispatchTokenResult(String gameToken, String message) {
        // Normalises the pair: a valid token clears the message. An invalid token becomes null,
        // with "Invalid GameToken" used when no message was given, so an invalid token with a null
        // message reaches callbacks as (null, "Invalid GameToken").
        boolean isValidToken = TokenUtils.isValid(gameToken);
        if (!isValidToken) {
            if (TextUtils.isEmpty(message)) {
                message = "Invalid GameToken";
            }
            gameToken = null;
        } else {
            message = null;
        }
        List<TokenCallback> callbacks;
        synchronized (pendingCallbacks) {
            // Callbacks run on a copy outside the lock, so any callback queued while they run
            // waits for the next dispatch.
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        int N = callbacks.size();
        if (N > 0) {
            Logger2.info("gamesdk_token", "onGameTokenResult => valid [" + isValidToken + "]");
            for (int i = 0; i < N; i++) {
                TokenCallback tokenCallback = callbacks.get(i);
                if (tokenCallback != null) {
                    tokenCallback.onResult(gameToken, message);
                }
            }
            // The list is cleared when the snapshot is taken, so each callback hears at most one
            // result.
        }
    }

    /**
     * token 是否过期
     */
    public static boolean isTokenExpired() {
        // Expired when nothing was saved in this process or the last save is over 3,600,000 ms
        // old. For example, saved at t, it is expired at t+3,600,001.
        long ts = System.currentTimeMillis();
        long gap = ts - tokenSaveTime;
        if (tokenSaveTime == 0 || gap > TimeUnit.HOURS.toMillis(1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the value it set.
     */
    public static int setTokenRetryCount(int tokenRetryCount) {
        GameTokenManager.tokenRetryCount = tokenRetryCount;
        return tokenRetryCount;
    }

    /**
     * Returns the value it set.
     */
    public static long setTokenSaveTime(long tokenSaveTime) {
        GameTokenManager.tokenSaveTime = tokenSaveTime;
        return tokenSaveTime;
    }
}
