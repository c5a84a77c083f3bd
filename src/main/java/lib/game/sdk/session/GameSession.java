package lib.game.sdk.session;

import cmgame.sdk.core.util.PrefsUtil;

/**
 * The player's game session: a game left is marked as played, so the quit list offers unplayed
 * games first.
 */
public class GameSession {
    private static final GameSession INSTANCE = new GameSession();

    public static GameSession getInstance() {
        return INSTANCE;
    }

    public void onGameExit(String gameId) {
        if (gameId == null) {
            return;
        }
        PrefsUtil.putBoolean("game_played_flag_" + gameId, true);
    }
}
