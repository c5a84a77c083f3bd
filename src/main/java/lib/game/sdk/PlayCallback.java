package lib.game.sdk;

/**
 * Told how long a game was played, in seconds, when the player leaves it.
 */
public interface PlayCallback {
    void onPlayed(String gameId, int playTimeSeconds);
}
