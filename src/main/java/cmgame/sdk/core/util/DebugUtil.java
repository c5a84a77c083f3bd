package cmgame.sdk.core.util;

/**
 * Whether the SDK logs its debug details (its debug switch).
 */
public class DebugUtil {

    public static boolean isDebug() {
        return PrefsUtil.isDebug();
    }
}
