package cmgame.sdk.core.util;

import cmgame.sdk.core.report.GameReport;
import lib.game.sdk.util.ConfigUtil;

/**
 * The SDK's switches from its cloud config, and its ad statistics (game, ad kind, action).
 */
public class StatUtil {

    @SuppressWarnings("unchecked")
    public static Object getConfig(String section, String key, Object def, Class<?> cls) {
        return ConfigUtil.get(section, key, def, (Class<Object>) cls);
    }

    public static void reportStat(String gameId, int adType, int action) {
        GameReport.send("ad_stat", "game_id", gameId, "ad_type", adType, "action", action);
    }
}
