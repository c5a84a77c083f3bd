/*
 * Reads the device id through the SDK's DeviceUtils and sets window flags that hide the navigation
 * bar and the status bar.
 */
package lib.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import gamesdk.core.base.utils.DeviceUtils;

/**
 * The device's id for the feedback page, and hiding the system bars over a game.
 */
public class DeviceUtil {

    public static String getXaid(Context context) {
        // A null context gives an empty string instead of a call with null.
        return context == null ? "" : DeviceUtils.getDeviceId(context);
    }

    public static void hideNavigation(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The new flags are ORed into the current ones, so flags already set stay on.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
