package cn.ixtatia.hx.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Offers a picture file to the other apps (the system share sheet), from the screen set by init. */
public class FileShareHelper {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static void shareFile(File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}

	public static void share(File file) {
		shareFile(file);
	}
}
