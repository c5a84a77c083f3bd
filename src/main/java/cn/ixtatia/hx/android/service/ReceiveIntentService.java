package cn.ixtatia.hx.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.EssenceDetailActivity;
import cn.ixtatia.hx.android.activity.HuatiNewActivity;
import cn.ixtatia.hx.android.activity.PackageDetailActivity;
import cn.ixtatia.hx.android.activity.PasterActivity;
import cn.ixtatia.hx.android.activity.ShouYeActivity;
import cn.ixtatia.hx.android.activity.SubjectDetailActivity;
import cn.ixtatia.hx.android.activity.TopicDetailActivity;
import cn.ixtatia.hx.bean.PushMessage;
import cn.ixtatia.hx.util.Debug;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Receives push SDK callbacks. Transmitted payloads become notifications that open a screen chosen
 * by pushFlag.
 */
public class ReceiveIntentService extends GTIntentService {
	@Override
	public void onReceiveServicePid(Context paramContext, int paramInt) {
	}

	@Override
	public void onReceiveMessageData(Context paramContext,
                                     GTTransmitMessage paramGTTransmitMessage) {
		handleTransmitMessage(paramContext, paramGTTransmitMessage);
	}

	@Override
	public void onReceiveClientId(Context paramContext, String paramString) {
		// The client id is kept in AppPrefs.
		AppPrefs.setClientId(paramString);
		System.out.print("onReceiveClientId -> clientid = " + paramString);
	}

	@Override
	public void onReceiveOnlineState(Context paramContext, boolean paramBoolean) {
	}

	@Override
	public void onReceiveCommandResult(Context paramContext,
                                       GTCmdMessage paramGTCmdMessage) {
	}

	private Intent buildPushIntent(Context paramContext,
			PushMessage paramPushMessage) {
		// An unparsable pushFlag stays 0 and falls to the default home screen. An unparsable
		// pushID is sent as "0".
		int pushFlag = 0;
		try {
			pushFlag = Integer.parseInt(paramPushMessage.getPushFlag());
		} catch (Exception localException1) {
			Debug.Log("pushFlag error");
		}
		int pushId = 0;
		try {
			pushId = Integer.parseInt(paramPushMessage.getPushID());
		} catch (Exception localException2) {
			Debug.Log("pushID error");
		}
		Intent localIntent;
		switch (pushFlag) {
		// Flags 41–44 open the home screen, the same as unknown flags.
		case 41: // ')'
		case 42: // '*'
		case 43: // '+'
		case 44: // ','
		default:
			localIntent = new Intent(paramContext, ShouYeActivity.class);
			break;
		case 7: // '\007'
			localIntent = new Intent(paramContext, EssenceDetailActivity.class);
			localIntent.putExtra("essence_id", pushId + "");
			localIntent.putExtra("showHeader", false);
			break;
		case 5: // '\005'
			localIntent = new Intent(paramContext,
					SubjectDetailActivity.class);
			localIntent.putExtra("subject_id", pushId + "");
			break;
		case 21: // '\025'
			localIntent = new Intent(paramContext,
					PackageDetailActivity.class);
			localIntent.putExtra("packageId", pushId + "");
			// Cases 21, 22 and 23 differ only in isOnline: "0", "1" and "2".
			localIntent.putExtra("isOnline", "0");
			localIntent.putExtra("fromZenmenia", false);
			break;
		case 22: // '\026'
			localIntent = new Intent(paramContext,
					PackageDetailActivity.class);
			localIntent.putExtra("packageId", pushId + "");
			localIntent.putExtra("isOnline", "1");
			localIntent.putExtra("fromZenmenia", false);
			break;
		case 23: // '\027'
			localIntent = new Intent(paramContext,
					PackageDetailActivity.class);
			localIntent.putExtra("packageId", pushId + "");
			localIntent.putExtra("isOnline", "2");
			localIntent.putExtra("fromZenmenia", false);
			break;
		case 3: // '\003'
			localIntent = new Intent(paramContext, HuatiNewActivity.class);
			// HuatiNewActivity gets its id under the "essence_id" key, like case 7.
			localIntent.putExtra("essence_id", pushId + "");
			break;
		case 6: // '\006'
			localIntent = new Intent(paramContext, TopicDetailActivity.class);
			localIntent.putExtra("topic_id", pushId + "");
			break;
		case 1: // '\001'
			localIntent = new Intent(paramContext, PasterActivity.class);
			break;
		}
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return localIntent;
	}

	private void handleTransmitMessage(Context paramContext,
			GTTransmitMessage paramGTTransmitMessage) {
		String taskId = paramGTTransmitMessage.getTaskId();
		String messageId = paramGTTransmitMessage.getMessageId();
		byte[] payload = paramGTTransmitMessage.getPayload();
		// A push with no payload is answered with feedback 90003 and shows nothing.
		if (payload != null) {
			// Bytes are decoded with the platform default charset.
			String payloadText = new String(payload);
			Log.d("GetuiSdkDemo", "Got Payload:" + payloadText);
			PushMessage localPushMessage;
			try {
				localPushMessage = new Gson().fromJson(payloadText,
						PushMessage.class);
			} catch (Exception localException1) {
				// Payloads that fail JSON parsing get 90003 and no notification.
				PushManager.getInstance().sendFeedbackMessage(paramContext,
						taskId, messageId, 90003);
				return;
			}
			NotificationManager localNotificationManager = (NotificationManager) paramContext
					.getSystemService("notification");
			
			String channelId = "push";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				localNotificationManager.createNotificationChannel(new NotificationChannel(
						channelId, "花熊消息", NotificationManager.IMPORTANCE_HIGH));
			}
			NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext, channelId);
			long now = System.currentTimeMillis();
			// The id is whole seconds since the epoch, e.g. 12,345,678 ms gives 12345. Two pushes
			// within the same second share an id, so the later one replaces the earlier.
			int notificationId = (int) (now / 1000L);
			// the notification id doubles as request code so each notification keeps its own extras
			PendingIntent localPendingIntent = PendingIntent
					.getActivity(this, notificationId, buildPushIntent(paramContext,
							localPushMessage), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
									? PendingIntent.FLAG_IMMUTABLE : 0);
			// An empty title or content is replaced by the default text.
			localBuilder.setContentTitle(
					localPushMessage.getPushTitle().isEmpty() ? "花熊消息"
							: localPushMessage.getPushTitle())
					.setContentText(localPushMessage.getPushContent().isEmpty() ? "花熊消息"
							: localPushMessage.getPushContent()).setWhen(now)
					.setOngoing(false).setPriority(NotificationCompat.PRIORITY_MAX).setSmallIcon(R.mipmap.ic_launcher)
					.setContentIntent(localPendingIntent);
			Notification localNotification = localBuilder.build();
			localNotification.flags = Notification.FLAG_AUTO_CANCEL;
			localNotificationManager.notify(notificationId, localNotification);
			// 90001 is sent only after notify() has been called.
			PushManager.getInstance().sendFeedbackMessage(paramContext, taskId,
					messageId, 90001);
		} else {
			PushManager.getInstance().sendFeedbackMessage(paramContext, taskId,
					messageId, 90003);
		}
	}
}
