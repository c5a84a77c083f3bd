package gamesdk.core.base.data;

import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.List;

import cmgame.sdk.core.data.GameDataCache;
import sdk.game.core.data.GameInfoStore;

/**
 * The SDK's game data: the games related to a game (as last fetched) and a game's catalogue entry.
 */
public class GameDataManager {

    public static List<CmRelatedGameBean> getRelatedGames(String gameId) {
        return GameDataCache.getRelatedGamesCache(gameId);
    }

    public static GameInfo getGameInfo(String gameId) {
        return GameInfoStore.getGameInfo(gameId);
    }
}
