/*
 * Resolves an item's A/B type from its key_ratio string under config type 3. An empty id or ratio
 * gives TYPE_NORMAL; otherwise forUser chooses the per-key stored draw over a fresh random one.
 */
package cmgame.sdk.core;

import android.text.TextUtils;

import com.cmcm.cmgame.cloud.abtest.AbTestType;

/**
 * Resolver for AB test
 */

public class AbTestResolver {
    public static AbTestType getAbTestType(String itemId, boolean forUser) {
        if (TextUtils.isEmpty(itemId)) {
            return AbTestType.TYPE_NORMAL;
        }

        String ratiosStr = AbTestHelper.getAbTestString(3, itemId, "key_ratio", "");
        if (TextUtils.isEmpty(ratiosStr)) {
            return AbTestType.TYPE_NORMAL;
        }

        if (forUser) {
            return WeightedRandom.parseTypeForUser(itemId, ratiosStr);
        } else {
            return WeightedRandom.parseTypeFromRatio(ratiosStr);
        }
    }
}
