/*
 * Receives the name of a game the user picked to start.
 */
package cmgame.sdk.core;

public interface GameStartListener {
    void onGameStart(String gameName);
}
