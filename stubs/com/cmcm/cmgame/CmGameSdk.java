// Stand-in for the Cheetah mini-game SDK's entry class com.cmcm.cmgame.CmGameSdk (obfuscated in the
// tree as k.g.a.a). No game engine ships with the app: the game list is empty, so no game is known
// and starting one opens nothing. Only the members the app calls.
package com.cmcm.cmgame;

import android.view.View;

public final class CmGameSdk {

    private CmGameSdk() {
    }

    /** The game list is empty, so no id names a game. */
    public static boolean hasGame(String gameId) {
        return false;
    }

    /** Opens nothing: there is no game to open. */
    public static void startH5Game(String gameId) {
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
