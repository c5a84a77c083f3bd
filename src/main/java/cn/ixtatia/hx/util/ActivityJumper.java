/*
 * The single enum constant serves as a shared instance. Every method ends in either
 * Context.startActivity or Activity.startActivityForResult, and the static and instance aliases
 * all forward to those two.
 */
package cn.ixtatia.hx.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Opens screens for the V1 code; a request code needs an Activity to come back to. */
public enum ActivityJumper {
	INSCANCE;

	public void startActivity(Context context, Intent intent) {
		context.startActivity(intent);
	}

	public void startActivityForResult(Context context, Intent intent, int requestCode) {
		// Only an Activity can receive a result. Any other context opens the screen and drops the
		// request code.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

	public static void start(Context context, Intent intent) {
		context.startActivity(intent);
	}

	public static void start(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void start(Context context, Intent intent, int requestCode) {
		INSCANCE.startActivityForResult(context, intent, requestCode);
	}

	public void startForResult(Context context, Intent intent, int requestCode) {
		startActivityForResult(context, intent, requestCode);
	}

	public void jump(Context context, Intent intent) {
		startActivity(context, intent);
	}

	public void jump(Context context, Intent intent, int requestCode) {
		startActivityForResult(context, intent, requestCode);
	}

	public void jumpForResult(Context context, Intent intent, int requestCode) {
		startActivityForResult(context, intent, requestCode);
	}
}
