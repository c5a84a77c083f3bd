package app.core.base.util;

import android.provider.Settings;
import android.text.TextUtils;

import cn.ixtatia.hx.GlobalApplication;

import java.util.UUID;

/**
 * Device facts the server is told about.
 */
public class DeviceUtils {

    /**
     * The device's ANDROID_ID, or a random UUID where the system has none.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(GlobalApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }
}
