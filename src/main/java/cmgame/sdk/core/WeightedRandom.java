/*
 * Maps a colon-separated weight string such as 20:30:50 to an AbTestType. A bucket is drawn in the
 * range from 0 to the sum of the weights, then matched by walking cumulative sums.
 * parseTypeFromRatio draws fresh on each call. parseTypeForUser goes through pickVariant, which
 * reuses a bucket already put in AbTestStorage under the key. The first weight maps to index 1.
 */
package cmgame.sdk.core;

import android.util.Log;

import com.cmcm.cmgame.cloud.abtest.AbTestType;

import java.util.Random;

import cmgame.sdk.core.util.AbTestStorage;

public class WeightedRandom {
    private static final String TAG = "AbTestCloudManager";

    /**
     * 根据权重比获取当前随机结果 主要针对最终随机结果
     */
    public static int randomBucket(int[] array) {
        // Null weights give a range of 100; otherwise the range is the sum. A sum of 0 or less
        // makes nextInt throw IllegalArgumentException, which the parse methods catch.
        int total = 100;
        if (array != null) {
            total = 0;
            for (int i : array) {
                total += i;
            }
        }
        return new Random().nextInt(total);
    }

    /**
     * 根据权重比获取当前用户随机结果 方便对用户维护一致性的请况，而不是对一个业务只维护一次
     */
    public static int pickVariant(String key, int[] percentages) {
        // -1 means no stored bucket. A stored bucket is returned as is, even if the weights for
        // the key have since changed.
        int rand = AbTestStorage.getInstance().getInt(key, -1);
        if (rand != -1) {
            return rand;
        }
        rand = randomBucket(percentages);
        AbTestStorage.getInstance().putInt(key, rand);
        return rand;
    }

    public static AbTestType typeFromOrdinal(int ordinal) {
        // Compares against enum ordinals, so the result depends on AbTestType's declaration order;
        // any unmatched ordinal gives TYPE_NORMAL.
        if (AbTestType.TYPE_A.ordinal() == ordinal) {
            return AbTestType.TYPE_A;
        } else if (AbTestType.TYPE_B.ordinal() == ordinal) {
            return AbTestType.TYPE_B;
        } else if (AbTestType.TYPE_C.ordinal() == ordinal) {
            return AbTestType.TYPE_C;
        } else if (AbTestType.TYPE_D.ordinal() == ordinal) {
            return AbTestType.TYPE_D;
        }
        return AbTestType.TYPE_NORMAL;
    }

    // 获取百分比整数数组
    public static int[] parseIntArray(String[] strings) {
        if (strings == null) {
            return null;
        }

        int[] intArray = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            // A non-numeric part throws NumberFormatException; the parse methods catch it and fall
            // back to typeFromOrdinal(0).
            intArray[i] = Integer.parseInt(strings[i]);
        }

        return intArray;
    }

    /**
     * 根据权重比随机获取类型
     */
    public static AbTestType parseTypeFromRatio(String weights) {
        try {
            int[] ratios = parseIntArray(weights.split(":"));
            int num = WeightedRandom.randomBucket(ratios);
            int index = 0;
            int start = 0;
            if (ratios != null) {
                for (int value : ratios) {
                    // For example, weights 20:30:50 with draw 35 give sums of 20 (not above 35),
                    // then 50 (35 < 50), so index 2 is passed on.
                    index++;
                    start += value;
                    if (num < start) {
                        return typeFromOrdinal(index);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parser error");
        }
        // Reached on a parse failure, or when no cumulative sum exceeds the draw.
        return typeFromOrdinal(0);
    }

    /**
     * parser with the random value stored for the key
     *
     * @return AbTestType by ratio
     */
    public static AbTestType parseTypeForUser(String key,String weights) {
        try {
            int[] ratios = parseIntArray(weights.split(":"));
            // Unlike parseTypeFromRatio, the draw comes from pickVariant, so the same key yields
            // the same bucket across calls.
            int num = WeightedRandom.pickVariant(key, ratios);
            int index = 0;
            int start = 0;
            if (ratios != null) {
                for (int value : ratios) {
                    index++;
                    start += value;
                    if (num < start) {
                        return typeFromOrdinal(index);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parser error");
        }
        return typeFromOrdinal(0);
    }
}
