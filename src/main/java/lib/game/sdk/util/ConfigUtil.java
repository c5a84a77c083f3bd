package lib.game.sdk.util;

import org.json.JSONObject;

import cmgame.sdk.core.ConfigValueReader;

/**
 * A switch or value of the SDK's cloud config (function 1, the given section); its default when the
 * config doesn't set it.
 */
public class ConfigUtil {

    @SuppressWarnings("unchecked")
    public static <T> T get(String section, String key, T def, Class<T> cls) {
        JSONObject json = ConfigValueReader.getJsonObject(1, section);
        if (json == null || !json.has(key)) {
            return def;
        }
        Object value = json.opt(key);
        if ((cls == boolean.class || cls == Boolean.class) && value instanceof Boolean) {
            return (T) value;
        }
        if ((cls == int.class || cls == Integer.class) && value instanceof Number) {
            return (T) Integer.valueOf(((Number) value).intValue());
        }
        if (cls == String.class) {
            return (T) String.valueOf(value);
        }
        return def;
    }
}
