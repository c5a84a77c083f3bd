package sdk.game.core.data;

import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The game catalogue by game id, as the SDK loaded it. Unknown ids give null.
 */
public class GameInfoStore {
    private static final Map<String, GameInfo> games = new LinkedHashMap<>();

    public static synchronized GameInfo getGameInfo(String gameId) {
        return gameId == null ? null : games.get(gameId);
    }

    public static synchronized void setGameInfos(List<GameInfo> list) {
        games.clear();
        if (list != null) {
            for (GameInfo info : list) {
                games.put(info.getGameId(), info);
            }
        }
    }
}
