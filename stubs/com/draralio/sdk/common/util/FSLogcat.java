// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.common.util.FSLogcat).
package com.draralio.sdk.common.util;

import android.util.Log;

public final class FSLogcat {
    private FSLogcat() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
