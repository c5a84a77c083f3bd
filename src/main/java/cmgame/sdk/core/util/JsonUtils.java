/*
 * Converts objects to and from JSON through one shared Gson instance.
 */
package cmgame.sdk.core.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    /** Null for an unreadable text. */
    public static Object fromJson(TypeToken<?> type, String json) {
        try {
            return gson.fromJson(json, type.getType());
        } catch (Exception e) {
            // Any parse or type failure, not only malformed text, ends here as null.
            return null;
        }
    }
}
