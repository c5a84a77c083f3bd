/*
 * Maps each topic to one file, topic_<id>.jpg in the app's save folder. It either writes a bitmap
 * there or copies an existing file there and toasts the path, or it writes the bitmap and hands
 * the result to FileShareHelper for the system share sheet.
 */
package cn.ixtatia.hx.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.io.File;

import cn.ixtatia.hx.AppPaths;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.util.BitmapUtil;
import cn.ixtatia.hx.util.FileUtil;

/** A topic's picture saved to the app's save folder, or saved and offered to the other apps. */
public class ImageShareHelper {
	private static File target(RequestTopic topic) {
		// For topic id 42 this is topic_42.jpg under the save path; the same topic always maps to
		// the same file.
		return new File(AppPaths.savePath, "topic_" + topic.getTopic_id() + ".jpg");
	}

	public static void saveBitmap(Context context, Drawable drawable, Bitmap bitmap, RequestTopic topic) {
		File file = BitmapUtil.saveBitmap(bitmap, target(topic).getPath());
		Toast.makeText(context, "已保存到" + file.getPath(), Toast.LENGTH_SHORT).show();
	}

	public static void saveFile(Context context, RequestTopic topic, File image) {
		File file = target(topic);
		FileUtil.copyFile(context, image.getPath(), file.getPath());
		Toast.makeText(context, "已保存到" + file.getPath(), Toast.LENGTH_SHORT).show();
	}

	public static void shareImage(Context context, Drawable drawable, Bitmap bitmap, RequestTopic topic) {
		// FileShareHelper keeps its context in a static field, so that field is set to this
		// context right before sharing.
		FileShareHelper.init(context);
		FileShareHelper.shareFile(BitmapUtil.saveBitmap(bitmap, target(topic).getPath()));
	}

	public static void shareBitmap(Context context, Drawable drawable, Bitmap bitmap, RequestTopic topic) {
		shareImage(context, drawable, bitmap, topic);
	}

	public static void shareFile(Context context, RequestTopic topic, File file) {
		FileShareHelper.init(context);
		FileShareHelper.shareFile(file);
	}
}
