package gamesdk.core.base.utils;

import android.content.Context;

public class DeviceInfo {

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /** The app's version code, 0 when it can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
