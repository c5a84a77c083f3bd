/*
 * Starts the home screen through an intent, and reads ActivityManager's low-RAM flag using the
 * SDK's application context.
 */
package lib.game.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import cmgame.sdk.core.util.AppInfo;

/**
 * Going to the home screen, and whether the device counts as low on memory.
 */
public class SystemUtil {

    public static void moveToHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets a non-activity context, such as the application context, start the home
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isLowMemoryDevice() {
        Context context = AppInfo.getContext();
        // With no application context yet, the device counts as not low on memory.
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }
}
