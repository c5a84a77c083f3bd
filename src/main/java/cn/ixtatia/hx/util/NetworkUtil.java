package cn.ixtatia.hx.util;

import android.content.Context;

/** Whether the device has a network connection. */
public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		return NetworkChecker.INSTANCE.isNetworkAvailable(context);
	}
}
