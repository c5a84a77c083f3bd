/*
 * Receives pass-through push messages from the push SDK and turns each one into a system
 * notification. onReceiveMessageData acknowledges the message, parses its payload as JSON with
 * "msg" and "jump" fields, and calls handleMessage. handleMessage fills the shared fields that
 * postNotification and createMessageChannel read. When the SDK reports a client id, it is stored
 * as the device id in PreferenceRepository. Every notification uses one fixed id, so a new message
 * replaces the one already shown.
 */
package cn.ixtatia.hx.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import app.util.LinkRouter;

import org.json.JSONException;
import org.json.JSONObject;

public class HxIntentService extends GTIntentService {
    /**
     * Passed to every notify call, so only one notification from this service is visible at a
     * time.
     */
    public final int notificationId = 0x123;
    public Intent jumpIntent;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public Notification notification;
    /**
     * Zero means this instance has not posted yet; it is set on the first post and then reused as
     * the "when" time for every later notification.
     */
    public long firstShownTime = 0;

    public HxIntentService() {
    }

    /**
     * The order matters: createMessageChannel reads notificationManager and postNotification reads
     * jumpIntent, so both are assigned before postNotification runs.
     */
    private void handleMessage(String pushMsg, String jumpUrl) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        jumpIntent = LinkRouter.buildIntentForUrl(jumpUrl);
        postNotification(pushMsg);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkgName + "\ncid = " + cid);

        // A message without a payload is only logged, and no notification is posted.
        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // Decodes the bytes with the platform default charset.
            String data = new String(payload);
            Log.d("GTIntentService", "receiver payload = " + data);
            // getString throws JSONException if "msg" or "jump" is missing, so a payload like
            // {"msg":"hi"} only prints a stack trace and shows nothing.
            try {
                JSONObject jsonObject = new JSONObject(data);
                String pushMsg = jsonObject.getString("msg");
                String jumpUrl = jsonObject.getString("jump");
                handleMessage(pushMsg, jumpUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Each callback overwrites the stored device id with the latest client id.
        PreferenceRepository.INSTANCE.setDeviceId(clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    //弹出通知消息
    private void postNotification(String msg) {
        // Request code 0 with FLAG_UPDATE_CURRENT puts the newest jumpIntent's extras into the
        // matching pending intent, so tapping the notification opens the latest target.
        PendingIntent pi = PendingIntent.getActivity(this, 0, jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (firstShownTime == 0) {
            firstShownTime = System.currentTimeMillis();
        }
        // createMessageChannel runs as an argument here, before the builder exists, so on API 26
        // and above the channel is registered before the notification is built.
        notificationBuilder = new NotificationCompat.Builder(this, createMessageChannel())
                .setSmallIcon(R.drawable.push_small)
                .setContentIntent(pi)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(msg)
                .setTicker("熊花花提醒你")
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                //通知默认初次弹出行为的设置,DEFAULT_ALL、DEFAULT_LIGHTS、DEFAULT_SOUND、DEFAULT_VIBRATE为系统所有，指定light、sound、vibrate
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(firstShownTime)
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));
        // On API 17 and above the timestamp from setWhen is hidden, though it still affects
        // sorting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            notificationBuilder.setShowWhen(false);
        }
        notification = notificationBuilder.build();
        // The fixed notificationId replaces any notification that is already shown.
        notificationManager.notify(notificationId, notification);
    }

    //消息通道
    private String createMessageChannel() {
        // createNotificationChannel with an existing id does not recreate the channel or reset the
        // user's settings, so calling this for every message keeps a single channel.
        String channelId = "hx_message";
        String channelName = getResources().getString(R.string.app_name);
        // Channels exist only from API 26; on older versions the id is still returned for the
        // builder, which ignores it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new
                    NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("花熊消息");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return channelId;
    }

}
