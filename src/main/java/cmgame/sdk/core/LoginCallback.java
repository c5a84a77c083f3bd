package cmgame.sdk.core;

/**
 * The result of a game-account login: success, or false with the reason.
 */
public interface LoginCallback {
    void onResult(Boolean success, String message);
}
