/*
 * Registers a receiver for the system's close-system-dialogs broadcast and reads its reason extra.
 * A home-key reason stamps the current time under home_time in the app preferences and tells the
 * listener; a recent-apps reason only tells the listener. startWatch must come before stopWatch,
 * and stopWatch before the context goes away.
 */
package cn.ixtatia.hx.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.ixtatia.hx.AppPrefs;

/**
 * Watches the home key while a screen is shown. A press stamps "home_time", so the screen can tell
 * on its next resume how long the app was left.
 */
public class ActivityTimer {
    private final Context context;
    private HomeKeyListener listener;
    private BroadcastReceiver receiver;

    public interface HomeKeyListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public ActivityTimer(Context context) {
        this.context = context;
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    // The stamp is saved whether or not a listener is set.
                    AppPrefs.getPrefs().edit().putLong("home_time", System.currentTimeMillis()).apply();
                    if (listener != null)
                        listener.onHomePressed();
                } else if ("recentapps".equals(reason) && listener != null) {
                    listener.onHomeLongPressed();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        // The null check and reset make a second stopWatch call, or one without startWatch, do
        // nothing instead of unregistering again.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
