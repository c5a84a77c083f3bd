package cn.ixtatia.hx.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.broadcast.MsgBroadCast;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.bean.LoginBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaCenter;

/**
 * Polls messages for the logged-in user every pollIntervalMs (30000 ms). Each poll reports its
 * outcome to MsgBroadCast through the request_statue extra.
 */
public class MessageService extends Service {
    static Handler handler = new Handler();
    public static String TAG = "MessageService";
    public static int pollIntervalMs = 30000;

    private long userId;

    private String userKey;

    private boolean keyErrorShown;

    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            LoginBean login = GlobalApplication.getLoginBean();
            // Returning here posts nothing further, so polling ends until onStartCommand posts the
            // task again.
            if ((login == null) || (!MessageService.this.running)) {
                return;
            }

            MessageService.this.userId = Long.valueOf(login.getUser_id());
            MessageService.this.userKey = login.getUserKey();
            // A user id of 0 or an empty key also ends the polling chain.
            if ((MessageService.this.userId == 0L) || (TextUtils.isEmpty(MessageService.this.userKey))) {
                return;
            }

            new AsyncTask<Void, Object, RequestPandaCenter>() {
                @Override
                protected RequestPandaCenter doInBackground(Void... params) {
                    return fetchMessage(params);
                }

                protected RequestPandaCenter fetchMessage(Void[] params) {
                    return HttpServer.message(MessageService.this.userId);
                }

                @Override
                protected void onPostExecute(RequestPandaCenter result) {
                    broadcastResult(result);
                }

                protected void broadcastResult(RequestPandaCenter requestPandaCenter) {
                    // A null result skips the broadcast but still schedules the next poll.
                    if (requestPandaCenter == null) {
                        if (MessageService.this.running)
                            MessageService.handler.postDelayed(MessageService.this.pollTask, MessageService.pollIntervalMs);
                        return;
                    }
                    Intent intent = new Intent(MessageService.this.getApplicationContext(), MsgBroadCast.class);

                    if (Util.codeIsSucc(requestPandaCenter)) {
                        intent.putExtra("request_statue", 1);
                        intent.putExtra("user_key", MessageService.this.userKey);
                        intent.putExtra("request_panda_center", requestPandaCenter);
                    } else if (Util.KeyIsError(requestPandaCenter)) {
                        intent.putExtra("request_statue", 2);
                        MessageService.this.sendBroadcast(intent);

                        // The expired-login tip and dialog appear once per service instance.
                        // Removing the callbacks and returning without a repost stops polling.
                        if (!MessageService.this.keyErrorShown) {
                            MessageService.this.keyErrorShown = true;
                            MessageService.handler.removeCallbacks(MessageService.this.pollTask);

                            Util.showTip("该帐号登录已过期，请重新登录", false);

                            ConfirmDialog confirmDialog = new ConfirmDialog(MessageService.this.getApplicationContext(), R.style.dialog, 11);
                            confirmDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : 2003);
                            try {
                                confirmDialog.show();
                            } catch (WindowManager.BadTokenException e) {
                                // Without the overlay permission no system window can be added;
                                // the tip above is then the only prompt.
                            }

                            ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                                @Override
                                public void onExit() {
                                    // The app exit runs first; the process is killed only after it
                                    // returns.
                                    GlobalApplication.getInstance().exitApp(MessageService.this.getApplicationContext());
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });
                            return;
                        }
                        intent.putExtra("request_statue", 0);
                        return;
                    } else {
                        intent.putExtra("request_statue", 0);
                    }

                    MessageService.this.sendBroadcast(intent);

                    // The next poll is posted only after this one finishes, so polls never overlap
                    // within one chain. Clearing running through CommandReceiver ends the chain
                    // here.
                    if (MessageService.this.running)
                        MessageService.handler.postDelayed(MessageService.this.pollTask, MessageService.pollIntervalMs);
                }
            }
                    .execute(new Void[0]);
        }
    };

    CommandReceiver commandReceiver;

    boolean running;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.running = true;
        if (this.commandReceiver == null) {
            this.commandReceiver = new CommandReceiver();
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("AAAAA");
            androidx.core.content.ContextCompat.registerReceiver(this, this.commandReceiver, localIntentFilter, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // The first poll runs one interval after start, not immediately.
        handler.removeCallbacks(this.pollTask);
        handler.postDelayed(this.pollTask, pollIntervalMs);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        this.running = false;
        handler.removeCallbacks(this.pollTask);
        unregisterReceiver(this.commandReceiver);
        super.onDestroy();
    }

    private class CommandReceiver extends BroadcastReceiver {
        private CommandReceiver() {
        }

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            // Only cmd 0 stops the service. A missing cmd reads as -1 and is only logged.
            int cmd = paramIntent.getIntExtra("cmd", -1);
            Debug.Log("cmd" + cmd);
            if (cmd == 0) {
                MessageService.this.running = false;
                MessageService.this.stopSelf();
            }
        }
    }
}
