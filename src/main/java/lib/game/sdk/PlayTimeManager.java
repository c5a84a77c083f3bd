package lib.game.sdk;

import android.os.SystemClock;

/**
 * Counts the seconds played since the counter was last reset (0 before the first reset).
 */
public class PlayTimeManager {
    private static final PlayTimeManager INSTANCE = new PlayTimeManager();
    private long startMillis;

    public static PlayTimeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        startMillis = SystemClock.uptimeMillis();
    }

    public synchronized int getPlayTimeSeconds() {
        return startMillis == 0 ? 0 : (int) ((SystemClock.uptimeMillis() - startMillis) / 1000);
    }
}
