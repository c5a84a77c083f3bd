/*
 * Fetches SDK configuration over HTTP on TaskScheduler tasks: game info, classify tabs, the h5pay
 * URL, ad config and related games. Results go into GameDataCache and, for some requests, JSON
 * files in the SDK directory. It also posts play-time and game-data reports. requestGameList
 * coordinates the game-info and tab fetches through the shared countDownLatch field, which holds a
 * count of 2. Each fetch reads the latch when it is called, sets its updated flag only if the
 * network data differs from the cache, and counts down in finally. The parent then reads and
 * resets both flags and may broadcast action_refresh_game_list.
 */
package gamesdk.request;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import cmgame.sdk.core.data.GameDataCache;
import cmgame.sdk.core.log.Logger2;
import net.sydalor.ClassifyTabsResponse;
import net.sydalor.H5PayResponse;
import net.sydalor.RelatedGamesResponse;
import net.sydalor.SdkInfoResponse;
import cmgame.sdk.core.util.AppInfo;
import gamesdk.core.base.utils.DeviceUtils;
import cmgame.sdk.core.util.FileUtils;
import cmgame.sdk.core.util.HttpUtils;
import cmgame.sdk.core.util.PathUtils;
import cmgame.sdk.core.util.PrefsUtil;
import cmgame.sdk.core.util.TaskScheduler;

import org.json.JSONObject;

import okhttp3.RequestBody;

public class GameDataRequest {
    /**
     * Fixed when the class is initialised, from whatever AppInfo.getBaseUrl() returns at that
     * moment.
     */
    public static final String gameInfoUrl = AppInfo.getBaseUrl() + "/xyx_sdk/config/get_game_info";
    public static final String style3TabsUrl = AppInfo.getBaseUrl() + "/xyx_sdk/config/get_style3_tabs";
    /**
     * Latch that the two fetch tasks count down. requestGameInfo and requestClassifyTabs read this
     * field at call time, so it must already hold a latch with a free count. requestGameList
     * installs a new one on each call.
     */
    public static CountDownLatch countDownLatch;
    /**
     * Set true by requestGameInfo only when the fetched info differed from the cache, and cleared
     * by requestGameList after both fetches finish.
     */
    public static boolean gameInfoUpdated = false;
    /**
     * Same role as gameInfoUpdated, for the classify-tab fetch.
     */
    public static boolean classifyUpdated = false;
    public static final String supportUrl = AppInfo.getBaseUrl() + "/xyx_sdk/config/support";

    public static String getGameInfoUrl() {
        return gameInfoUrl;
    }

    public static String getStyle3TabsUrl() {
        return style3TabsUrl;
    }

    public static String getSupportUrl() {
        return supportUrl;
    }

    public static void fetchSupportConfig() {

        // Does nothing unless the URL is non-empty and starts with http: or https:. The check runs
        // on the caller's thread before any task is queued.
        if (TextUtils.isEmpty(supportUrl) || (!supportUrl.startsWith("http:") && !supportUrl.startsWith("https:"))) {
            Logger2.debug("gamesdk_GameDataRequest", "getConfigSupport error and url: " + supportUrl);
            return;
        }
        TaskScheduler.execute(new TaskScheduler.TaskRunnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>(3);
                    params.put("app_id", AppInfo.getAppId());
                    // Unlike the game-info and tab requests, ver is sent here as the number 101
                    // rather than a string.
                    params.put("ver", 101);
                    params.put("uid", Long.toString(AppInfo.getUid()));
                    // A null response stands for a failed request. Only a successful one may
                    // update the stored h5pay URL.
                    H5PayResponse h5PayResponse = HttpUtils.getJson(getSupportUrl(), params,  H5PayResponse.class);
                    if (h5PayResponse != null) {
                        if (h5PayResponse.isSuccessful()) {
                            String url = h5PayResponse.getH5PayUrl();
                            Logger2.debug("gamesdk_GameDataRequest", "getConfigSupport h5PayUrl: " + url);
                            // An empty URL leaves any previously stored h5pay_url in place rather
                            // than clearing it.
                            if (!TextUtils.isEmpty(url)) PrefsUtil.putString("h5pay_url", url);
                        } else {
                            Logger2.warn("gamesdk_GameDataRequest", "getConfigSupport Request " + getSupportUrl() + " error and ret:" + h5PayResponse.getRespCommon().getRet());
                        }
                    } else {
                        Logger2.warn("gamesdk_GameDataRequest", "getConfigSupport Request " + getSupportUrl() + " error");
                    }
                } catch (Exception e) {
                    // Any exception ends here and is only logged. The stored value is left as it
                    // was, and nothing retries.
                    Logger2.error("gamesdk_GameDataRequest", "getConfigSupport error", e);
                }
            }
            @Override
            public String getTaskName() {
                return "getConfigSupport";
            }
        });
    }

    /**
     * 上报游戏总时长
     */
    public static void reportPlayTime(final String gameId, final int gameTime) {
        // The posted body is a JSON object with a common block (account token, uid, device id, app
        // id) plus gameid and gametime.
        TaskScheduler.execute(new TaskScheduler.TaskRunnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonParams = new JSONObject();
                    JSONObject commonObject = new JSONObject();
                    commonObject.put("token", AccountManager.getInstance().getToken2());
                    commonObject.put("uid", String.valueOf(AppInfo.getUid()));
                    commonObject.put("device_id", DeviceUtils.getDeviceId(AppInfo.getContext()));
                    commonObject.put("app_id", AppInfo.getAppId());
                    jsonParams.put("common", commonObject);

                    jsonParams.put("gameid", gameId);
                    jsonParams.put("gametime", gameTime);
                    // Both callbacks only log, so a failed report is neither retried nor queued.
                    HttpUtils.postAsync("https://report.example/xyxjili/gametime_report",
                            RequestBody.create(HttpUtils.JSON_MEDIA_TYPE,  jsonParams.toString()),
                            new HttpUtils.HttpCallback() {
                        @Override
                        public void onFailure(Throwable ex) {
                            Logger2.error("gamesdk_GameData", "reportTotalPlayTime onFailure: ", ex);
                        }

                        @Override
                        public void onSuccess(String respBodyText) {
                            Logger2.info("gamesdk_GameData", "reportTotalPlayTime onSuccess: " + respBodyText);
                        }
                    });
                } catch (Exception e) {
                    Logger2.error("gamesdk_GameData", "reportTotalPlayTime error", e);
                }
            }
            @Override
            public String getTaskName() {
                return "reportTotalPlayTime";
            }
        });
    }

    /**
     * 请求关联游戏
     * @param scene 场景
     * @param gameId 游戏id
     */
    public static void requestRelatedGames(final String scene, final String gameId) {
        // The cache key is gameId when it is non-empty, else scene. The save below uses the same
        // rule, so game-specific and scene lists are kept apart. For example, scene "home" with an
        // empty gameId is looked up and later saved under "home".
        List<CmRelatedGameBean> relatedGameBeans;
        if (!TextUtils.isEmpty(gameId)) {
            relatedGameBeans = GameDataCache.getRelatedGamesCache(gameId);
        } else {
            relatedGameBeans = GameDataCache.getRelatedGamesCache(scene);
        }
        // A non-empty cached list ends the call with no request, so a key that is already cached
        // is not refreshed here.
        if (relatedGameBeans != null && relatedGameBeans.size() > 0) {
            if (PrefsUtil.isDebug()) {
                Logger2.info("gamesdk_GameDataRequest", "getGameRecommendRelatedData scene: " + scene + " gameId: " + gameId);
            }
            return;
        }

        TaskScheduler.execute(new TaskScheduler.TaskRunnable() {
            @Override
            public void run() {
                try {
                    // The sign headers are built from the same body string that is posted.
                    String body = buildRelatedGamesRequest(scene, gameId);
                    RelatedGamesResponse response = HttpUtils.postJson("https://recommend.example/xyx-personalize/recommend/related_games",
                                    HttpUtils.buildSignHeaders(body), null, body, RelatedGamesResponse.class);
                    if (response != null && response.isSuccessful()) {
                        List<CmRelatedGameBean> list = response.getRelatedGames();
                        // A null or empty list is not cached, so the next call for this key sends
                        // the request again.
                        if (list != null && list.size() > 0) {
                            Logger2.debug("gamesdk_GameDataRequest", "getGameRecommendRelatedData success and scene: " + scene);

                            if (!TextUtils.isEmpty(gameId)) {
                                GameDataCache.saveRelatedGames(gameId, list);
                            } else {
                                GameDataCache.saveRelatedGames(scene, list);
                            }
                        }
                    } else {
                        Logger2.warn("gamesdk_GameDataRequest", "getGameRecommendRelatedData error and scene: " + scene);
                    }
                } catch (Exception e) {
                    Logger2.error("gamesdk_GameDataRequest", "getGameRecommendRelatedData error", e);
                }
            }
            @Override
            public String getTaskName() {
                return "getGameRecommendRelatedData";
            }
        });
    }

    public static void requestAdConfig(final String gameDir, boolean isDefault) {
        // isDefault picks the shared default file; otherwise gameDir becomes a path segment. For
        // example, gameDir "abc" gives .../gamesdk/abc/cmgamesdk_ad_config.json.
        final String adUrl = isDefault?"https://config.example/gamesdk/default/cmgamesdk_ad_config.json"
                :"https://config.example/gamesdk/" + gameDir + "/cmgamesdk_ad_config.json";
        TaskScheduler.execute(new TaskScheduler.TaskRunnable() {
            @Override
            public void run() {
                try {
                    String result = HttpUtils.getString(adUrl, null, null);
                    Logger2.debug("gamesdk_GameData", "getGameAdConfigData got response:" + result.length());
                    // Empty text skips both the cache update and the file write, keeping any
                    // earlier config.
                    if (!TextUtils.isEmpty(result)) {
                        CmGameAdConfig info = new Gson().fromJson(result, CmGameAdConfig.class);
                        // The parsed config is marked as remote before it replaces the in-memory
                        // copy.
                        info.setFromRemote(true);
                        GameDataCache.saveAdConfig(info);
                        // save to local cache
                        File dir = FileUtils.getDir(AppInfo.getContext());
                        if (dir != null) {
                            // The raw response text, not a re-serialised object, is written as
                            // cmgamenet_ad_config.json. When there is no directory, only the
                            // memory cache is updated.
                            String localCachePath = PathUtils.join(dir.getPath()) + "cmgamenet_ad_config.json";
                            FileUtils.write(localCachePath, result);
                        }
                    }
                } catch (Exception e) {
                    Logger2.error("gamesdk_GameData", "GetGameAdConfigData error", e);
                }
            }
            @Override
            public String getTaskName() {
                return "getGameAdConfigData";
            }
        });
    }

    public static void requestGameList(final boolean force) {
        // A count of 2 matches the two fetches started below, each of which counts down once.
        final CountDownLatch latch = new CountDownLatch(2);
        // Published before scheduling, so getCountDownLatch returns this latch right away.
        countDownLatch = latch;

        TaskScheduler.execute(new TaskScheduler.TaskRunnable() {
            @Override
            public void run() {
                try {
                    // Inside the class lock, the field is set again to this call's latch and both
                    // fetches read it immediately. If another requestGameList replaced the field
                    // in the meantime, these fetches still count down the latch this task awaits.
                    // Two parent tasks cannot interleave their set-and-read.
                    synchronized (GameDataRequest.class) {
                        countDownLatch = latch;
                        fetchGameInfo();
                        fetchClassifyTabs();
                    }
                    // Blocks this task until both fetches reach their finally blocks, which
                    // happens on success, failure or exception alike.
                    latch.await();

                    // The flags are read once and then cleared, so a given change triggers one
                    // refresh.
                    boolean updated = GameDataRequest.isGameInfoUpdated() || GameDataRequest.isClassifyUpdated();
                    setGameInfoUpdated(false);
                    setClassifyUpdated(false);
                    // force sends the broadcast even when neither fetch changed anything.
                    if (force || updated) {
                        Logger2.debug("gamesdk_GameData", "requestGameListConfig");
                        Intent intent = new Intent("action_refresh_game_list");
                        LocalBroadcastManager.getInstance(AppInfo.getContext()).sendBroadcast(intent);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public String getTaskName() {
                return "GetNetworkData";
            }
        });
    }

    public static CountDownLatch getCountDownLatch() {
        return countDownLatch;
    }

    public static boolean isGameInfoUpdated() {
        return gameInfoUpdated;
    }

    public static boolean isClassifyUpdated() {
        return classifyUpdated;
    }

    public static void requestGameInfo() {
        // Read on the caller's thread when this method is called. Through requestGameList, this is
        // that round's latch.
        final CountDownLatch latch = getCountDownLatch();
        TaskScheduler.execute(new TaskScheduler.TaskRunnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>(3);
                    params.put("app_id", AppInfo.getAppId());
                    // Sent as a fixed string. x carries the device id, and support=iap is added
                    // only when AppInfo reports IAP support.
                    params.put("ver", "1.2.2_20200601193154");
                    params.put("uid", Long.toString(AppInfo.getUid()));
                    params.put("platform", "android");
                    params.put("x", DeviceUtils.getDeviceId(AppInfo.getContext()));
                    if (AppInfo.isIapSupported()) {
                        params.put("support", "iap");
                    }
                    SdkInfoResponse sdkInfoResponse = HttpUtils.getJson(getGameInfoUrl(), params,  SdkInfoResponse.class);
                    if (sdkInfoResponse != null) {
                        if (sdkInfoResponse.isSuccessful()) {
                            CmGameSdkInfo cacheInfo = GameDataCache.getSdkInfoCache();
                            CmGameSdkInfo netInfo = sdkInfoResponse.getSdkInfo();
                            // Detects a change by comparing the Gson JSON of the cached and
                            // fetched objects. With no cache, Gson writes "null", so any fetched
                            // info counts as changed and is saved. Identical JSON leaves the
                            // cache, file and flag alone.
                            if(!TextUtils.equals(new Gson().toJson(cacheInfo),new Gson().toJson(netInfo))){
                                Logger2.debug("gamesdk_GameData", "getGameData success and net data is not equal to local data");
                                netInfo.setFromRemote(true);
                                GameDataCache.saveSdkInfo(netInfo);
                                // The file holds Gson's JSON of netInfo as it stands after
                                // setFromRemote. It is written only when a directory is available.
                                File dir = FileUtils.getDir(AppInfo.getContext());
                                if (dir != null) {
                                    String localCachePath = PathUtils.join(dir.getPath()) + "cmgamenetinfo.json";
                                    FileUtils.write(localCachePath, new Gson().toJson(netInfo));
                                }
                                //更新了游戏列表数据,需要通知分类页刷新游戏数据
                                setGameInfoUpdated(true);
                            } else {
                                Logger2.debug("gamesdk_GameData", "getGameData success and net data is equal to local data");
                            }
                        } else {
                            Logger2.warn("gamesdk_GameData", "Request " + getGameInfoUrl() + " error and ret:" + sdkInfoResponse.getRespCommon().getRet());
                        }
                    } else {
                        Logger2.warn("gamesdk_GameData", "Request " + getGameInfoUrl() + " error");
                    }
                } catch (Exception e) {
                    Logger2.error("gamesdk_GameData", "GetGameData error", e);
                } finally {
                    // Counted down in finally so requestGameList's await ends even when the
                    // request fails or throws.
                    latch.countDown();
                }
            }
            @Override
            public String getTaskName() {
                return "getGameData";
            }
        });
    }

    /**
     * Thin alias of buildRelatedGamesBody.
     */
    public static String buildRelatedGamesRequest(String scene, String lastPlayGame) {
        return buildRelatedGamesBody(scene, lastPlayGame);
    }

    /**
     * 构建请求数据
     */
    public static String buildRelatedGamesBody(String scene, String lastPlayGame) {
        // Builds the JSON by hand. Example with scene "home" and lastPlayGame "g1":
        // {"common":<AuthRequestParams
        // JSON>,"scene":"home","scene_params":{"last_played_game":"g1"},"count":8,"x":"<device
        // id>"}.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{\"common\":" + new AuthRequestParams().build() + ",");
        stringBuilder.append("\"scene\":\"" + scene + "\",");
        // scene_params is added only for a non-empty last game. Each part may end in a comma
        // because count and x always follow.
        if (!TextUtils.isEmpty(lastPlayGame)) {
            //上次玩的游戏
            JsonObject jSONObject = new JsonObject();
            jSONObject.addProperty("last_played_game", lastPlayGame);
            stringBuilder.append("\"scene_params\":" + jSONObject.toString() + ",");
        }
        // Asks for 8 related games.
        stringBuilder.append("\"count\":8,");
        stringBuilder.append("\"x\":\"" + DeviceUtils.getDeviceId(AppInfo.getContext()) + "\"}");
        return stringBuilder.toString();
    }

    /**
     * Wrapper used by requestGameList. Like requestClassifyTabs, it needs countDownLatch set
     * first.
     */
    public static void fetchClassifyTabs() {
        requestClassifyTabs();
    }
    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setClassifyUpdated(boolean classifyUpdated) {
        GameDataRequest.classifyUpdated = classifyUpdated;
        return classifyUpdated;
    }

    public static void requestClassifyTabs() {
        // Same latch capture as requestGameInfo; this task supplies the second count.
        final CountDownLatch latch = getCountDownLatch();
        TaskScheduler.execute(new TaskScheduler.TaskRunnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>(3);
                    params.put("app_id", AppInfo.getAppId());
                    params.put("ver", "1.2.2_20200601193154");
                    params.put("uid", Long.toString(AppInfo.getUid()));
                    params.put("platform", "android");
                    params.put("x", DeviceUtils.getDeviceId(AppInfo.getContext()));
                    if (AppInfo.isIapSupported()) {
                        params.put("support", "iap");
                    }
                    ClassifyTabsResponse response = HttpUtils.getJson(getStyle3TabsUrl(), params,  ClassifyTabsResponse.class);
                    if (response != null) {
                        if (response.isSuccessful()) {
                            CmGameClassifyTabsInfo cacheInfo = GameDataCache.getClassifyCache();
                            CmGameClassifyTabsInfo netGameInfo = response.getData();
                            // Same JSON-string comparison as for game info. An unchanged tab set
                            // is neither saved nor flagged.
                            if(!TextUtils.equals(new Gson().toJson(cacheInfo),new Gson().toJson(netGameInfo))){
                                Logger2.debug("gamesdk_GameData", "getGameClassifyData success and net data is not equal to local data");
                                netGameInfo.setFromRemote(true);
                                GameDataCache.saveClassifyInfo(netGameInfo);
                                // save to local cache
                                File dir = FileUtils.getDir(AppInfo.getContext());
                                if (dir != null) {
                                    // Saved as cmgamenet_classify_info_1.json, holding the Gson
                                    // JSON of the fetched tabs.
                                    String localCachePath = PathUtils.join(dir.getPath()) + "cmgamenet_classify_info_1.json";
                                    FileUtils.write(localCachePath, new Gson().toJson(netGameInfo));
                                }
                                //更新了分类列表数据，需要通知分类页刷新游戏列表数据
                                setClassifyUpdated(true);
                            } else {
                                Logger2.debug("gamesdk_GameData", "getGameClassifyData success and net data is equal to local data");
                            }
                        } else {
                            Logger2.warn("gamesdk_GameData", "Request " + getStyle3TabsUrl() + " error and ret:" + response.getRespCommon().getRet());
                        }
                    } else {
                        Logger2.warn("gamesdk_GameData", "Request " + getStyle3TabsUrl() + " error");
                    }
                } catch (Exception e) {
                    Logger2.error("gamesdk_GameData", "GetGameClassifyData error", e);
                } finally {
                    // Released in finally for the same reason as in the game-info fetch.
                    latch.countDown();
                }
            }
            @Override
            public String getTaskName() {
                return "getGameClassifyData";
            }
        });
    }

    public static void fetchGameInfo() {
        requestGameInfo();
    }

    public static void reportGameData(final String gameId, final String gameData) {
        // Reports are dropped up front when AppInfo disables reporting. The log text reuses the
        // play-time wording.
        if (!AppInfo.isReportEnabled()) {
            Logger2.verbose("gamesdk_GameData", "reportTotalPlayTime => Ignore for setting");
            return;
        }
        TaskScheduler.execute(new TaskScheduler.TaskRunnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonParams = new JSONObject();
                    JSONObject commonObject = new JSONObject();
                    commonObject.put("token", AccountManager.getInstance().getToken2());
                    commonObject.put("uid", String.valueOf(AppInfo.getUid()));
                    commonObject.put("device_id", DeviceUtils.getDeviceId(AppInfo.getContext()));
                    commonObject.put("app_id", AppInfo.getAppId());
                    jsonParams.put("common", commonObject);

                    jsonParams.put("game_id", gameId);
                    // gameData must be a JSON object string. Anything else makes the JSONObject
                    // constructor throw, which is caught below, and nothing is posted.
                    jsonParams.put("game_data", new JSONObject(gameData));
                    // Uses a different path from the play-time report but the same common block.
                    // Results are only logged.
                    HttpUtils.postAsync("https://report.example/xyxjili/gamedata/report",
                            RequestBody.create(HttpUtils.JSON_MEDIA_TYPE,  jsonParams.toString()),
                            new HttpUtils.HttpCallback() {
                                @Override
                                public void onFailure(Throwable ex) {
                                    Logger2.error("gamesdk_GameData", "reportTotalPlayTime onFailure: ", ex);
                                }
                                @Override
                                public void onSuccess(String respBodyText) {
                                    Logger2.info("gamesdk_GameData", "reportTotalPlayTime onSuccess: " + respBodyText);
                                }
                            });
                } catch (Exception e) {
                    Logger2.error("gamesdk_GameData", "reportTotalPlayTime error", e);
                }
            }

            @Override
            public String getTaskName() {
                return "reportTotalPlayTime";
            }
        });
    }

    /**
     * Returns its argument.
     */
    public static boolean setGameInfoUpdated(boolean gameInfoUpdated) {
        GameDataRequest.gameInfoUpdated = gameInfoUpdated;
        return gameInfoUpdated;
    }
}
