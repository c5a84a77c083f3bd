package cmgame.sdk.core.config;

import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;

import cmgame.sdk.core.data.GameDataCache;

/**
 * The ad units and sizes of the ad config the SDK last fetched; empty ids (no ad) while none is
 * known.
 */
public class AdConfig {

    private static CmGameAdConfig config() {
        CmGameAdConfig c = GameDataCache.getAdConfig();
        return c != null ? c : new CmGameAdConfig();
    }

    public static String getFeedId() {
        return config().getFeedId();
    }

    public static String getExpressFeedId() {
        return config().getExpressFeedId();
    }

    public static String getExitFeedId() {
        return config().getExitFeedId();
    }

    public static String getExitExpressId() {
        return config().getExitExpressId();
    }

    public static CmGameAdConfig.AdSize getListExpressSize() {
        return config().getListExpressSize();
    }

    public static CmGameAdConfig.AdSize getExitExpressSize() {
        return config().getExitExpressSize();
    }
}
