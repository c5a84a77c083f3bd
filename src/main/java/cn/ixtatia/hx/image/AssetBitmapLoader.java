package cn.ixtatia.hx.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the editor's built-in pictures (e.g. "backgrond_none.png") from the app's assets.
 */
public class AssetBitmapLoader {

	/** The bitmap at assets/name, or null when it can't be read. */
	public static Bitmap loadFromAssets(Context context, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public static Bitmap loadBitmap(Context context, String name) {
		return loadFromAssets(context, name);
	}
}
