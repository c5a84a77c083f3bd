// Stand-in for the AdHub ad SDK's entry (com.hubcloud.adhubsdk.AdHub), which no registry serves:
// initialize(context, appId). It only records the app id; no ad ever loads.
package com.hubcloud.adhubsdk;

import android.content.Context;

public final class AdHub {
    private static String appId;

    private AdHub() {
    }

    public static void initialize(Context context, String id) {
        appId = id;
    }
}
