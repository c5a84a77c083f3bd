/*
 * Turns push broadcasts into notifications and sends taps on them to a matching screen. A payload
 * broadcast (action 10001) is parsed from JSON into a PushMessage and posted as a notification.
 * The notification's tap intent is aimed back at this same receiver with action -1 and the message
 * attached, and that second broadcast opens a screen chosen by the message's flag. Each step
 * reports a feedback code to the push SDK: 90001 after posting, 90003 for a missing or unparsable
 * payload and 90002 after a tap.
 */
package cn.ixtatia.hx;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.util.Log;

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
import com.igexin.sdk.PushManager;

public class GeTuiPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		// A missing action extra reads as 0 and, like any value other than 10001 and -1, is
		// ignored.
		switch(bundle.getInt("action")){
		case 10001:
			showPushNotification(context, bundle);
			break;
		case -1:
			// notification was tapped: open the target page
			if (bundle.containsKey("message")) {
				// showPushNotification copied these ids into the tap intent, so the tap feedback
				// names the same push that was shown.
				String taskId = bundle.getString("taskid");
				String messageId = bundle.getString("messageid");
				PushMessage message = (PushMessage) bundle.getSerializable("message");
				openTargetActivity(context, message);
				PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90002);
				Log.d("GetuiSdkDemo", "message:" + new Gson().toJson(message));
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void openTargetActivity(Context context, PushMessage message) {
		int pushFlag = 0;
		try {
			pushFlag = Integer.parseInt(message.getPushFlag());
		} catch (Exception e) {
			Debug.Log("pushFlag error");
		}
		int pushID = 0;
		try {
			pushID = Integer.parseInt(message.getPushID());
		} catch (Exception e) {
			Debug.Log("pushID error");
		}
		
		Intent intent = null;
		// Flags 21, 22 and 23 all open PackageDetailActivity and differ only in the isOnline
		// string ("0", "1", "2"); flags 41 to 44 open the same activity as the default branch.
		switch(pushFlag) {
		case 1:
			intent = new Intent(context, PasterActivity.class);
			break;
		case 3:
			intent = new Intent(context, HuatiNewActivity.class);
			intent.putExtra("essence_id", "" + pushID);
			break;
		case 5:
			intent = new Intent(context, SubjectDetailActivity.class);
			intent.putExtra("subject_id", "" + pushID);
			break;
		case 6:
			intent = new Intent(context, TopicDetailActivity.class);
			intent.putExtra("topic_id", "" + pushID);
			break;
		case 7:
			intent = new Intent(context, EssenceDetailActivity.class);
			intent.putExtra("essence_id", "" + pushID);
			intent.putExtra("showHeader", false);
			break;
		case 21:
			intent = new Intent(context, PackageDetailActivity.class);
			intent.putExtra("packageId", "" + pushID);
			intent.putExtra("isOnline", "0");
			intent.putExtra("fromZenmenia", false);
			break;
		case 22:
			intent = new Intent(context, PackageDetailActivity.class);
			intent.putExtra("packageId", "" + pushID);
			intent.putExtra("isOnline", "1");
			intent.putExtra("fromZenmenia", false);
			break;
		case 23:
			intent = new Intent(context, PackageDetailActivity.class);
			intent.putExtra("packageId", "" + pushID);
			intent.putExtra("isOnline", "2");
			intent.putExtra("fromZenmenia", false);
			break;
		case 41:
			intent = new Intent(context, ShouYeActivity.class);
			break;
		case 42:
			intent = new Intent(context, ShouYeActivity.class);
			break;
		case 43:
			intent = new Intent(context, ShouYeActivity.class);
			break;
		case 44:
			intent = new Intent(context, ShouYeActivity.class);
			break;
		default:
			intent = new Intent(context, ShouYeActivity.class);
			break;
		}
		
		// A receiver's context is not an Activity, so the started activity needs a new task;
		// Android rejects the start without this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Parses the SDK payload and posts one notification; each of the four outcomes sends exactly
	 * one feedback code, and every failure returns before a notification is built.
	 */
	private void showPushNotification(Context context, Bundle bundle) {
		String taskId = bundle.getString("taskid");
		String messageId = bundle.getString("messageid");
		byte[] payload = bundle.getByteArray("payload");
		
		if (payload != null) {
			String data = new String(payload);
			Log.d("GetuiSdkDemo", "Got Payload:" + data);
			PushMessage message = null;
			
			try {
				message = new Gson().fromJson(data, PushMessage.class);
			} catch (Exception e) {
				// 反馈
				PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90003);
				return;
			}
			
			// Gson returns null rather than throwing for an empty payload, so that case is
			// reported like a parse error.
			if (message == null) {
				PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90003);
				return;
			}
			
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Channels exist from Android 8.0 (API 26); creating the "push" channel again on each
			// push does not add a second one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel(
						"push", "\u82b1\u718a\u6d88\u606f", NotificationManager.IMPORTANCE_HIGH));
			}
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push");
			long now = System.currentTimeMillis();
			// Whole seconds since the epoch are both the request code and the notification id. Two
			// pushes in the same second share both, so the later one replaces the earlier
			// notification and, through FLAG_UPDATE_CURRENT, its tap extras.
			int requestCode = (int) (now / 1000);
			// The tap comes back to this receiver rather than going straight to an activity, so
			// onReceive's -1 branch can open the screen and report the click.
			Intent intent = new Intent(context, GeTuiPushReceiver.class);
			Bundle b = new Bundle();
			b.putSerializable("message", message);
			b.putString("taskid", taskId);
			b.putString("messageid", messageId);
			b.putInt("action", -1);
			intent.putExtras(b);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			// An empty or missing title or content falls back to the same fixed text.
			builder
				.setContentTitle(message.getPushTitle() != null && !message.getPushTitle().isEmpty() ? 
								message.getPushTitle() : 
								"\u82b1\u718a\u6d88\u606f")
				.setContentText(message.getPushContent() != null && !message.getPushContent().isEmpty() ? 
								message.getPushContent() : 
								"\u82b1\u718a\u6d88\u606f")
				.setWhen(now)
				.setOngoing(false)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentIntent(pendingIntent);
			
			Notification notification = builder.build();
			// Auto-cancel dismisses the notification once it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			manager.notify(requestCode, notification);
			
			// 反馈
			PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
		} else {
			// 反馈
			PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90003);
		}
	}
	
}
