/*
 * Loads bitmaps off the calling thread and caches them in memory by file path. displayBmp uses the
 * thumbnail path when one is given and otherwise the source path. On a cache hit it hands the
 * bitmap straight to the callback. On a miss it submits a decode task to a pool of five threads;
 * the task stores the result through put and then posts the callback through handler.
 * revitionImageSize decodes in two passes, bounds first and then pixels, shrinking large images so
 * that their longer side comes out near 100 pixels.
 */
package cn.ixtatia.hx.util.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCache extends Activity {
	public Handler handler = new Handler();
	public final String TAG = getClass().getSimpleName();

	/**
	 * Every read and write locks on this map itself. Soft references let the garbage collector
	 * reclaim bitmaps under memory pressure, so even a key that is present can yield null.
	 */
	public HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * At most five decodes run at once; any further tasks wait in the pool's queue.
	 */
	ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * An empty path or a null bitmap is ignored, so a failed decode is never cached and is tried
	 * again on the next request.
	 */
	public void put(String path, Bitmap bmp) {
		if (!TextUtils.isEmpty(path) && bmp != null) {
			synchronized (imageCache) {
				imageCache.put(path, new SoftReference<Bitmap>(bmp));
			}
		}
	}

	public void displayBmp(final ImageView iv, final String thumbPath,
			final String sourcePath, final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			Log.e(TAG, "no paths pass in");
			return;
		}
		boolean isThumbPath = false;// false 源图 true 缩略图
		final String path;
		// The thumbnail wins when both paths are given; the chosen path becomes the cache key,
		// while the callback always receives sourcePath.
		if (!TextUtils.isEmpty(thumbPath)) {
			isThumbPath = true;
			path = thumbPath;
		} else if (!TextUtils.isEmpty(sourcePath)) {
			path = sourcePath;
		} else {
			return;
		}
		SoftReference<Bitmap> reference;
		synchronized (imageCache) {
			reference = imageCache.get(path);
		}
		// A reference whose bitmap has been reclaimed falls through to a fresh decode, just like a
		// missing key.
		if (reference != null) {
			Bitmap bmp = reference.get();
			if (bmp != null) {
				// On a hit the callback runs at once on the calling thread. On a miss it is posted
				// through handler, to the thread that created this object.
				if (callback != null) {
					callback.imageLoad(iv, bmp, sourcePath);
				}
				return;
			}
		}
		final boolean isThumb = isThumbPath;
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap thumb = null;
				try {
					if (isThumb) {
						if (thumb == null) 
							thumb = revitionImageSize(thumbPath);
					} else {
						thumb = revitionImageSize(sourcePath);
					}

				} catch (Exception e) {
					e.printStackTrace();
					thumb = null;
				}

				Log.e(TAG, "-------thumb------" + thumb + "--------path-------"
						+ sourcePath);
				put(path, thumb);
				if (callback != null) {
					handler.post(new BitmapDisplayer(thumb, iv, sourcePath, callback));
				}
			}

		});
	}

	/**
	 * First reads only the image bounds, then sets inSampleSize to ceil(longer side / 100); for
	 * example, a 1000x600 image gets a sample size of 10, while images of 100 pixels or less keep
	 * a size of 1.
	 */
	public Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();

		Bitmap bitmap = null;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		// The break makes this body run exactly once.
		while (true) {
			int bound = options.outWidth > options.outHeight ? options.outWidth
					: options.outHeight;
			if (bound > 100) {
				options.inSampleSize = (int) Math
						.ceil((options.outWidth > options.outHeight ? options.outWidth
								: options.outHeight) / 100f);
			} else {
				options.inSampleSize = 1;
			}
			options.inJustDecodeBounds = false;
			// Returns null if the stream cannot be decoded as an image.
			bitmap = BitmapFactory.decodeStream(in, null, options);

			break;
		}
		in.close();

		return bitmap;
	}

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params);
	}

	/**
	 * Runs on the handler's thread and passes the decode result, possibly null, to the callback.
	 */
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		String sourcePath;
		ImageView iv;
		ImageCallback callback;

		public BitmapDisplayer(Bitmap bitmap, ImageView iv, String sourcePath,
				ImageCallback callback) {
			this.iv = iv;
			this.sourcePath = sourcePath;
			this.callback = callback;
			this.bitmap = bitmap;
		}

		public void run() {
			callback.imageLoad(iv, bitmap, sourcePath);
		}
	}
}
