// Stand-in for Tencent MTA analytics (com.tencent.stat.StatService), which no registry serves: it starts and
// records page visits without sending anything anywhere.
package com.tencent.stat;

import android.content.Context;

public final class StatService {
    private static String appKey;

    private StatService() {
    }

    public static boolean startStatService(Context context, String key, String sdkVersion) throws MtaSDkException {
        if (key == null || key.isEmpty()) {
            throw new MtaSDkException("app key is empty");
        }
        appKey = key;
        return true;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
