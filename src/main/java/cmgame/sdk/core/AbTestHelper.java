/*
 * Static pass-through for A/B test lookups: int and string values are fetched from
 * ConfigValueReader by type, item id and key, with a caller-supplied default.
 */
package cmgame.sdk.core;

import java.util.Random;

/**
 * Helper class for ab test.
 */

public class AbTestHelper {
    public static final Random random = new Random();

    // 获取Int 数据
    public static int getAbTestInt(int type, String forId, String key, int defaultValue) {
        return ConfigValueReader.getInt(type, forId, key, defaultValue);
    }

    // 获取String类型数据
    public static String getAbTestString(int type, String forId, String key, String defaultValue) {
        return ConfigValueReader.getString(type, forId, key, defaultValue);
    }
}
