// Stand-in for the Cheetah mini-game SDK's entry class com.cmcm.cmgame.CmGameSdk.
// No game engine ships with the app: a game is known once the game list (GameView)
// has loaded the catalogue from the SDK server, and starting one opens its page in the game screen
// (H5GameActivity). Only the members the app calls.
package com.cmcm.cmgame;

import android.view.View;

public final class CmGameSdk {

    private CmGameSdk() {
    }

    /** Whether the loaded catalogue has this game. */
    public static boolean hasGame(String gameId) {
        return sdk.game.core.data.GameInfoStore.getGameInfo(gameId) != null;
    }

    /** Opens the game's page in the game screen; an unknown game opens nothing. */
    public static void startH5Game(String gameId) {
        com.cmcm.cmgame.gamedata.bean.GameInfo info = sdk.game.core.data.GameInfoStore.getGameInfo(gameId);
        if (info != null) {
            com.cmcm.cmgame.activity.H5GameActivity.show(cmgame.sdk.core.util.AppInfo.getContext(), info);
        }
    }

    /** The SDK version the stand-in answers for. */
    public static String getVersion() {
        return "1.0.0";
    }

    public static void setMoveView(View view) {
    }

    public static void removeGameAccountCallback() {
    }

    public static void removeGameAdCallback() {
    }

    public static void removeGameClickCallback() {
    }

    public static void removeGameExitInfoCallback() {
    }

    public static void removeGameLoadingCallback() {
    }

    public static void removeGamePlayTimeCallback() {
    }

    public static void removeGameStateCallback() {
    }
}
