// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves (com.bytedance.sdk.openadsdk.TTAdSdk):
// init keeps the config; every ad load answers through the caller's own callback that no ad is available.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
