package cn.ixtatia.hx.util;

import android.content.Context;
import android.util.Log;

/** Debug log of the V1 code: writes only in debuggable builds. */
public class AppLogger {
	private static boolean enabled;

	public static void init(Context context) {
		enabled = AppInfo.isDebug(context);
	}

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
}
