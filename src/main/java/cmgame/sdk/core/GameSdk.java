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

    private static final GameSdk INSTANCE = new GameSdk();

    public static GameSdk getInstance() {
        return INSTANCE;
    }

    /** The host's id with the game servers: its package name. */
    public String getAppId() {
        return "cn.ixtatia.hx";
    }

    public static String getSdkVersion() {
        return CmGameSdk.getVersion();
    }
}
