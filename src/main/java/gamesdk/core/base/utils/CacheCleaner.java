package gamesdk.core.base.utils;

import cmgame.sdk.core.util.PrefsUtil;

/**
 * Drops what the SDK kept for the previous account: its game token.
 */
public class CacheCleaner {

    public static void clear() {
        PrefsUtil.putString("cmcp", "");
        PrefsUtil.putLong("cmcp-expire-time", -1L);
    }
}
