/*
 * Posts one notification per call. An intent to the target screen carries the polled
 * RequestPandaCenter and the user key, and is wrapped in a PendingIntent whose request code is the
 * notification id. The "push" channel is created on Android 8 and later, and the notification is
 * posted under that same id. The singleton keeps only the application context, so holding it does
 * not pin an Activity.
 */
package cn.ixtatia.hx.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaCenter;

/**
 * Posts the new-message notification of the older version's message polling: a tap opens the
 * given screen with the polled counts and the user key.
 */
public class MessageNotifier {
	/**
	 * Created lazily under the class lock; only the first caller's context is used.
	 */
	private static MessageNotifier instance;
	private final Context context;

	private MessageNotifier(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized MessageNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new MessageNotifier(context);
		}
		return instance;
	}

	/** sound: ring and vibrate as the system does; id: the notification id (a newer one replaces it). */
	public void notifyMessage(Boolean sound, Class<?> target, RequestPandaCenter pandaCenter, String userKey, String text, int id) {
		Intent intent = new Intent(context, target);
		// NEW_TASK lets the screen start from outside any task; CLEAR_TOP drops screens above an
		// existing copy of the target.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Compiles only because RequestPandaCenter is Serializable or Parcelable.
		intent.putExtra("request_panda_center", pandaCenter);
		intent.putExtra("user_key", userKey);
		// Using id as the request code keeps PendingIntents of different ids apart; with the same
		// id, FLAG_UPDATE_CURRENT swaps in these extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Recreating an existing channel is harmless; below Android 8 the channel id is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(
					"push", "花熊消息", NotificationManager.IMPORTANCE_HIGH));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push")
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setTicker(text)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.mipmap.ic_launcher)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		// A null sound counts as silent, and this check avoids unboxing null.
		if (sound != null && sound) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		// Posting under an id already shown replaces that notification.
		manager.notify(id, builder.build());
	}
}
