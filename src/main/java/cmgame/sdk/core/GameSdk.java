package cmgame.sdk.core;

import com.cmcm.cmgame.CmGameSdk;

/**
 * Entry to the mini-game SDK for the app's links: whether a game id is known, and starting it.
 */
public class GameSdk {

    public static boolean isGameAvailable(String gameId) {
        return CmGameSdk.hasGame(gameId);
    }

    public static void startGame(String gameId) {
        CmGameSdk.startH5Game(gameId);
    }
}
