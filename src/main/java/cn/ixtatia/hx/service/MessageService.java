/*
 * A started service that, on each start command, schedules one run of a MessagePollTask built
 * around this service, POLL_INTERVAL ms (30 s) later. onDestroy cancels that run, and onBind
 * returns null, so the service cannot be bound.
 */
package cn.ixtatia.hx.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class MessageService extends Service {
    public static int POLL_INTERVAL = 30000;
    public static String TAG = MessageService.class.getSimpleName();

    static Handler handler = new Handler();

    String pendingMessage;
    boolean running;
    Runnable pollTask;
    long lastPollTime;

    public MessageService() {
        pollTask = new MessagePollTask(this);
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancelling first keeps at most one run queued, however many times the service is
        // started.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, POLL_INTERVAL);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pollTask);
        super.onDestroy();
    }
}
