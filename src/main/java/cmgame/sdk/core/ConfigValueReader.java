/*
 * Parses a section's configuration value as a JSON object and memoizes it under a
 * "function,section" key, so getInt and getString can read single attributes with a fallback
 * default. getJsonObject asks ConfigCache only on a miss or while reloading. ConfigCache calls
 * refreshAll after installing new data; it re-reads every memoized key and then drops the keys
 * whose value is gone.
 */
package cmgame.sdk.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.game.core.tools.Logger;

public class ConfigValueReader {

    // 每次获取到了参数之后变存到这里，做为缓存; key为function,section
    public static volatile HashMap<String, JSONObject> cache = new HashMap<>();

    public static boolean reloading = false;
    public static List<String> removedKeys = new ArrayList<>();

    /**
     * 快速获取参数的方法
     */
    public static int getInt(Integer function, String section,
                             String attributeName, int def) {
        JSONObject jsonObject = getJsonObject(function, section);
        if (jsonObject != null) {
            try {
                return jsonObject.optInt(attributeName, def);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
        return def;
    }

    public static String getString(Integer function, String section,
                                   String attributeName, String def) {
        JSONObject jsonObject = getJsonObject(function, section);
        if (jsonObject != null) {
            try {
                return jsonObject.optString(attributeName, def);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
        return def;
    }

    public static synchronized JSONObject getJsonObject(Integer function,
                                                        String section) {
        // Example: function 3 with section "a" gives the key "3,a".
        String key = function + "," + section;
        JSONObject target = cache.get(key);

        if (target == null || reloading) {
            String rawValue = ConfigCache.getInstance().getValue(function,
                    section);
            if (TextUtils.isEmpty(rawValue)) {
                // This branch runs only during refreshAll, while it iterates the key set. The key
                // is therefore recorded here and removed only after the loop ends. The stale
                // object is not returned.
                if (target != null) {
                    removedKeys.add(key);
                }
                return null;
            }
            try {
                // Text that is not a valid JSON object returns null and leaves any earlier cached
                // object in place.
                target = new JSONObject(rawValue);
                cache.put(key, target);
            } catch (JSONException e1) {
                Logger.exception(e1);
                return null;
            }
        }
        return target;
    }

    public static synchronized void refreshAll() {
        removedKeys.clear();
        if (cache.size() > 0) {
            Set<String> keys = cache.keySet();
            if (keys.size() > 0) {
                Iterator<String> iterator = keys.iterator();
                reloading = true;
                while (iterator.hasNext()) {
                    try {
                        String key = iterator.next();
                        // A key built with an empty section, such as "3,", splits into one part
                        // because split drops trailing empty strings, hence the one-part branch. A
                        // non-numeric function part throws, and that key is skipped.
                        String[] spks = key.split(",");
                        if (spks.length == 2) {
                            getJsonObject(Integer.parseInt(spks[0]), spks[1]);
                        } else if (spks.length == 1) {
                            getJsonObject(Integer.parseInt(spks[0]), "");
                        }
                    } catch (Exception exx) {
                        continue;
                    }
                }
            }
        }
        reloading = false;
        if (removedKeys.size() > 0) {
            for (String key : removedKeys) {
                try {
                    cache.remove(key);
                } catch (Exception exx) {
                }
            }
        }
    }
}
