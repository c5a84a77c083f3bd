package cn.ixtatia.hx.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers of the older editor: drawables, PNG files, share thumbnails and pictures read at
 * a bounded size with their EXIF rotation.
 */
public class BitmapUtil {

	public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/** Writes the bitmap as a PNG to path; the file, or null when it cannot be written. */
	public static File bmpToPngFile(Bitmap bitmap, String path) {
		File file = new File(path);
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Writes the picture at srcPath, shrunk by scale, as the thumbnail basePath + "_thumb.png". */
	public static void cropBitmap1(String basePath, int scale, String srcPath) {
		scaleToThumb(BitmapFactory.decodeFile(srcPath), basePath, scale);
	}

	/** Shrinks the thumbnail basePath + "_thumb.png" by scale once more. */
	public static void cropBitmap2(String basePath, int scale) {
		scaleToThumb(BitmapFactory.decodeFile(basePath + "_thumb.png"), basePath, scale);
	}

	private static void scaleToThumb(Bitmap source, String basePath, int scale) {
		if (source == null) {
			return;
		}
		Bitmap thumb = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / scale),
				Math.max(1, source.getHeight() / scale), true);
		bmpToPngFile(thumb, basePath + "_thumb.png");
	}

	/**
	 * The picture at path read at no more than maxWidth by maxHeight (sampled down by powers of
	 * two, then scaled to fit) and turned by degree; null when it cannot be read.
	 */
	public static Bitmap cropBitmapAndReturnBitmap(String path, int maxWidth, int maxHeight, int degree) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		float fit = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		matrix.postScale(fit, fit);
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The rotation the camera wrote into the picture's EXIF data: 0, 90, 180 or 270. */
	public static int getBitmapDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The picture at path read at no more than maxWidth by maxHeight; turned upright by its EXIF
	 * rotation when rotate is set. Null when it cannot be read.
	 */
	public static Bitmap getBitmapByPath(String path, int maxWidth, int maxHeight, boolean rotate) {
		return cropBitmapAndReturnBitmap(path, maxWidth, maxHeight, rotate ? getBitmapDegree(path) : 0);
	}
}
