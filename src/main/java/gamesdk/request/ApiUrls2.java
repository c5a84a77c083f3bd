/*
 * Holds endpoint URLs as interface constants, each built from AppInfo's base URL or, for the stats
 * and challenge-config URLs, chosen by AppInfo.isTestEnv(). Interface fields are static final, so
 * every string is fixed when the interface is first loaded, and later changes to the base URL or
 * test flag are not seen. The second group of user URLs repeats the same paths as the first.
 */
package gamesdk.request;

import cmgame.sdk.core.util.AppInfo;

public interface ApiUrls2 {
    String sendVerifyCodeUrl = AppInfo.getBaseUrl() + "/xyx_sdk/user/send_verify_code";
    String checkMobileUrl = AppInfo.getBaseUrl() + "/xyx_sdk/user/check_mobile";
    String loginUrl = AppInfo.getBaseUrl() + "/xyx_sdk/user/login";
    String bindUrl = AppInfo.getBaseUrl() + "/xyx_sdk/user/bind";
    String touristLoginUrl = AppInfo.getBaseUrl() +  "/xyx_sdk/user/tourist_login";
    String refreshTokenUrl = AppInfo.getBaseUrl() +  "/xyx_sdk/user/refresh_token";
    String authLoginUrl = AppInfo.getBaseUrl() + "/xyx_sdk/user/auth_login";

    String checkMobileUrl2 = AppInfo.getBaseUrl() + "/xyx_sdk/user/check_mobile";
    String sendVerifyCodeUrl2 = AppInfo.getBaseUrl() + "/xyx_sdk/user/send_verify_code";
    String bindUrl2 = AppInfo.getBaseUrl() + "/xyx_sdk/user/bind";
    String loginUrl2 = AppInfo.getBaseUrl() + "/xyx_sdk/user/login";

    String getStatsUrl = ((AppInfo.isTestEnv()) ? "http://task-test.example" : "https://task.example") + "/aixtask/get_stats";

    String gameChallengeConfigUrl = (AppInfo.isTestEnv()) ? "https://config.example/testconfig/challenge_config/game_challenge.json" : "https://config.example/h5config/challenge_config/game_challenge.json";
}
