// Stand-in for the AdHub ad SDK's entry (com.hubcloud.adhubsdk.a_2 = AdHub, obfuscated name kept since the file
// calls it), which no registry serves: a(context, appId) = init. It only records the app id; no ad ever loads.
package com.hubcloud.adhubsdk;

import android.content.Context;

public final class a_2 {
    private static String appId;

    private a_2() {
    }

    public static void a(Context context, String id) {
        appId = id;
    }
}
