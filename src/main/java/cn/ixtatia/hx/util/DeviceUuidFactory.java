package cn.ixtatia.hx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.ixtatia.hx.GlobalApplication;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Makes the device id once per install and keeps it: from ANDROID_ID when the device has a usable
 * one, otherwise random. The result is published in GlobalApplication.deviceId.
 */
public class DeviceUuidFactory {
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    protected static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // 9774d56d682e549c is the id many emulators and some phones share.
                        if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
                        } else {
                            uuid = UUID.randomUUID();
                        }
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                    }
                }
            }
        }
        GlobalApplication.deviceId = uuid.toString();
    }
}
