/*
 * Schedules and cancels a repeating AlarmManager trigger that starts a service with a given
 * action. stopPollingService cancels what startPollingService set up only when it is given the
 * same class and action, since both build matching PendingIntents.
 */
package cn.ixtatia.hx.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PollingUtils {

	/**
	 * 开启轮询服务
	 * 
	 * @param context
	 * @param seconds
	 *            轮询间隔时间
	 * @param cls
	 *            service.class
	 * @param action
	 *            轮询要执行的方法
	 */
	public static void startPollingService(Context context, int seconds,
			Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pendingintent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first trigger fires at once, then repeats every seconds × 1000 ms of elapsed time
		// without waking the device; for example 60 gives 60000 ms. The product is an int, so
		// values above 2147483 seconds overflow.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(), seconds * 1000, pendingintent);
	}

	/**
	 * 停止轮询服务
	 * 
	 * @param context
	 * @param cls
	 * @param action
	 */
	public static void stopPollingService(Context context, Class<?> cls,
			String action) {
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pendingintent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.cancel(pendingintent);
	}
}
