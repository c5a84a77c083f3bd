package cn.ixtatia.hx.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The older screens' picture loader: pictures by URL, kept in memory and in FileCache (a plain copy
 * named by the URL's hash, and a PNG copy for stickers that need their transparency). The
 * displayImage(...) calls hand on to Universal-Image-Loader, set up by GlobalApplication.
 */
public class ImageLoader {

	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	private final FileCache fileCache;
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	/** Shows the picture at url in imageView, from memory at once or else loaded in the background. */
	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (url == null)
			return;
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// the view may have been reused for another url meanwhile
						if (bmp != null && url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageAware, options);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options, listener,
				progressListener);
	}

	public DiskCache getDiskCache() {
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache();
	}

	/** The picture at url: from memory, from the file cache, else downloaded into it. Blocks; null on failure. */
	public Bitmap getBitmap(String url) {
		return getBitmap(url, (BitmapFactory.Options) null);
	}

	public Bitmap getBitmap(String url, BitmapFactory.Options options) {
		if (url == null)
			return null;
		Bitmap bitmap = options == null ? memoryCache.get(url) : null;
		if (bitmap != null)
			return bitmap;
		File file = fileCache.getFile(url);
		if (!file.exists() && !download(url, file))
			return null;
		bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap != null && options == null)
			memoryCache.put(url, bitmap);
		return bitmap;
	}

	/** Like getBitmap, and also writes the picture as a PNG copy that getLocalPngBitmap reads. */
	public Bitmap getBitmapWritePng(String url) {
		Bitmap bitmap = getBitmap(url);
		if (bitmap != null) {
			try {
				// written under a name of its own, then renamed: a second tap's copy never shows half-written to the first's reader
				File tmp = File.createTempFile("png", ".tmp", getPngFile(url).getParentFile());
				OutputStream out = new FileOutputStream(tmp);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				tmp.renameTo(getPngFile(url));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/** The cached copy of url, or a local file when url is a path; null when there is none (nothing is downloaded). */
	public Bitmap getLocalBitamp(String url) {
		if (url == null)
			return null;
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null)
			return bitmap;
		File file = new File(url).exists() ? new File(url) : fileCache.getFile(url);
		return decodeFile(file);
	}

	public Bitmap getLocalBitmap(String url) {
		return getLocalBitamp(url);
	}

	/** The PNG copy written by getBitmapWritePng, or null. */
	public Bitmap getLocalPngBitmap(String url) {
		return url == null ? null : decodeFile(getPngFile(url));
	}

	/** Decodes file, or null when it is missing or no picture. */
	public Bitmap decodeFile(File file) {
		if (file == null || !file.exists())
			return null;
		return BitmapFactory.decodeFile(file.getPath());
	}

	/** bitmap scaled to newWidth pixels wide, its height in proportion; null stays null. */
	public static Bitmap transImage(Bitmap bitmap, int newWidth) {
		if (bitmap == null)
			return null;
		int newHeight = Math.max(1, Math.round(bitmap.getHeight() * (float) newWidth / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	private File getPngFile(String url) {
		File file = fileCache.getFile(url);
		return new File(file.getParent(), file.getName() + ".png");
	}

	private static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File tmp = null;
		boolean done = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			in = conn.getInputStream();
			tmp = File.createTempFile("img", ".tmp", file.getParentFile());
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8 * 1024];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			done = tmp.renameTo(file);
			return done;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (!done && tmp != null)
				tmp.delete();
			if (conn != null)
				conn.disconnect();
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			// nothing more to do
		}
	}

	/** getBitmap(url) off the main thread; the picture (or null) goes to callback on the main thread with params. */
	public void getBitmap(final String url, final BitmapCache.ImageCallback callback, final Object... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(null, bitmap, params);
					}
				});
			}
		}).start();
	}
}
