package cn.ixtatia.hx.helper;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Counts a user action (event id and its label) with the analytics, unless they are off (debug builds). */
public class StatsHelper {
	public static void onEvent(Context context, String eventId, String label) {
		if (!cn.ixtatia.hx.util.AppInfo.isStatDisabled(context)) {
			MobclickAgent.onEvent(context, eventId, label);
		}
	}
}
