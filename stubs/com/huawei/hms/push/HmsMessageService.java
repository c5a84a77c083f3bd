// Stand-in for Huawei HMS Push (com.huawei.hms.push.HmsMessageService), which no registry serves. It registers
// without a network: when started, the push token is made once per install, kept in SharedPreferences and
// handed to onNewToken the first time. No message ever arrives.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class HmsMessageService extends Service {
    private static final String PREFS = "hms_push";
    private static final String KEY_TOKEN = "token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        if (prefs.getString(KEY_TOKEN, null) == null) {
            String token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
            onNewToken(token);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
