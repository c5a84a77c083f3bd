package lib.game.sdk.data;

import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.List;

import cmgame.sdk.core.data.GameDataCache;
import sdk.game.core.data.GameInfoStore;

/**
 * The games the recommend server related to a game (as last fetched), and the catalogue entry of a
 * game id (null when the catalogue doesn't have it).
 */
public class RelatedGames {

    public static List<CmRelatedGameBean> getRelatedGames(String gameId) {
        return GameDataCache.getRelatedGamesCache(gameId);
    }

    public static GameInfo getGameInfo(String gameId) {
        return GameInfoStore.getGameInfo(gameId);
    }
}
