/*
 * Reports connectivity through a single enum instance, whose isNetworkAvailable just defers to
 * isConnected.
 */
package cn.ixtatia.hx.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device has a network connection. */
public enum NetworkChecker {
	INSTANCE;

	public boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both leave info null, which reads
		// as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isNetworkAvailable(Context context) {
		return isConnected(context);
	}
}
