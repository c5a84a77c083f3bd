package cn.ixtatia.hx.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import cn.ixtatia.hx.AppPaths;

/** Folders of the V1 screens (under the app's folder) and the picture crop they start. */
public class AppConfig {
	public static final String rootDir = AppPaths.rootDir;
	public static final String rootPath = rootDir;
	/** Pictures made on the fly (cartoons, GIF frames). */
	public static final String cacheDir = rootDir + "v1cache/";
	public static final String cachePath = cacheDir;
	/** Head pictures taken or cropped. */
	public static final String imageDir = rootDir + "v1image/";
	/** Topic pictures kept for sharing. */
	public static final String topicCacheDir = rootDir + "v1topic/";
	public static final String imagePath = topicCacheDir;
	/** Layer files of topics being cloned. */
	public static final String cloneDir = rootDir + "v1clone/";
	public static final String xmlDir = cloneDir;
	public static final String xmlPath = cloneDir;

	static {
		for (String dir : new String[]{cacheDir, imageDir, topicCacheDir, cloneDir}) {
			new File(dir).mkdirs();
		}
	}

	/** Opens the system crop for the picture, width x height, into imageDir/crop_pic.jpg; the answer is request 37. */
	public static void cropImage(Uri uri, Context context, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageDir, "crop_pic.jpg")));
		((Activity) context).startActivityForResult(intent, 37);
	}

	/** Deletes the file with that path if it is there. */
	public static void deleteFile(String path) {
		new File(path).delete();
	}
}
