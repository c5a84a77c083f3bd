package cn.ixtatia.hx.util;

import android.content.Context;
import android.widget.Toast;

/** One toast for the V1 screens: init with a context, then show text or a string resource. */
public class ToastUtil {
	private static Context context;
	private static Toast toast;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void show(String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/** Takes back the toast on screen, if any; the next show uses ctx. */
	public static void cancel(Context ctx) {
		init(ctx);
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	public static void show(int resId) {
		show(context.getString(resId));
	}
}
