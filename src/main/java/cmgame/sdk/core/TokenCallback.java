package cmgame.sdk.core;

/**
 * Gets the game token, or null with the reason.
 */
public interface TokenCallback {
    void onResult(String gameToken, String message);
}
