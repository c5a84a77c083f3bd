// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which no registry serves. It initialises and
// registers without a network: the client id is made once per install and kept in SharedPreferences, and is
// handed to the app's GTIntentService subclass declared in its manifest. No push message ever arrives.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_push";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final PushManager INSTANCE = new PushManager();

    private boolean pushOn = true;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Makes (first time) or reads the client id and reports it to the app's GTIntentService. */
    public void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = prefs.getString(KEY_CLIENT_ID, null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, cid).apply();
        }
        Class<?> service = findIntentService(app);
        if (service != null) {
            Intent intent = new Intent(app, service)
                    .putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_CLIENT_ID)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, cid);
            try {
                app.startService(intent);
            } catch (RuntimeException ignored) {
                // background start not allowed: the id stays readable through getClientid
            }
        }
    }

    /** The kept client id, or null before initialize ran on this install. */
    public String getClientid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
    }

    /** Feedback goes nowhere without the push server; accepted when it names a task and a message. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return taskId != null && messageId != null;
    }

    private static Class<?> findIntentService(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo s : info.services) {
                try {
                    Class<?> c = Class.forName(s.name, false, context.getClassLoader());
                    if (GTIntentService.class.isAssignableFrom(c)) {
                        return c;
                    }
                } catch (ClassNotFoundException ignored) {
                    // a service of another part not on the class path
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // no package info: nothing to report to
        }
        return null;
    }
}
