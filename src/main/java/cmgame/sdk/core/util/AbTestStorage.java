package cmgame.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The A/B buckets drawn for this user, kept so each key keeps its bucket.
 */
public class AbTestStorage {
    private static final AbTestStorage INSTANCE = new AbTestStorage();

    public static AbTestStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppInfo.getContext().getSharedPreferences("cmgamesdk_abtest", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
