package cn.ixtatia.hx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Bitmaps of the V1 screens: a file read or written, a view drawn, a round head. */
public class BitmapUtil {
	/** The picture in the file, or null. */
	public static Bitmap loadBitmap(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/** Writes the bitmap as JPEG to the path (folders made) and returns the file, or null if it could not be written. */
	public static File saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			if (!ok) {
				file.delete();
				return null;
			}
		} catch (Exception e) {
			AppLogger.log("BitmapUtil", "save failed: " + e);
			file.delete();
			return null;
		}
		return file;
	}

	/** The view as it is drawn, at its laid-out size. */
	public static Bitmap getViewBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static Bitmap fromView(View view) {
		return getViewBitmap(view);
	}

	public static Bitmap viewToBitmap(View view) {
		return getViewBitmap(view);
	}

	/** A head picture: the bitmap cut to a circle (null stays null). */
	public static Bitmap toHeadBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return out;
	}
}
