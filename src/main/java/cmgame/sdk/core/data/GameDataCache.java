package cmgame.sdk.core.data;

import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;
import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game data the SDK last fetched, kept in memory: the game info, the category tabs, the ad
 * config and the related games per game id or scene.
 */
public class GameDataCache {
    private static volatile CmGameSdkInfo sdkInfo;
    private static volatile CmGameClassifyTabsInfo classifyInfo;
    private static volatile CmGameAdConfig adConfig;
    private static final ConcurrentHashMap<String, List<CmRelatedGameBean>> relatedGames = new ConcurrentHashMap<>();

    public static CmGameSdkInfo getSdkInfoCache() {
        return sdkInfo;
    }

    public static void saveSdkInfo(CmGameSdkInfo info) {
        sdkInfo = info;
    }

    public static CmGameClassifyTabsInfo getClassifyCache() {
        return classifyInfo;
    }

    public static void saveClassifyInfo(CmGameClassifyTabsInfo info) {
        classifyInfo = info;
    }

    public static CmGameAdConfig getAdConfig() {
        return adConfig;
    }

    public static void saveAdConfig(CmGameAdConfig config) {
        adConfig = config;
    }

    public static List<CmRelatedGameBean> getRelatedGamesCache(String key) {
        return key == null ? null : relatedGames.get(key);
    }

    public static void saveRelatedGames(String key, List<CmRelatedGameBean> list) {
        if (key != null && list != null) {
            relatedGames.put(key, list);
        }
    }
}
