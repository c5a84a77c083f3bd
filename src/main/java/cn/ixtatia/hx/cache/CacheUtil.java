/*
 * Remembers the cache folder at init and later deletes everything inside it. clear does nothing
 * until init has run.
 */
package cn.ixtatia.hx.cache;

import android.content.Context;

import java.io.File;

/** The app's cache folder: emptied when the message screen opens. */
public class CacheUtil {
	private static File cacheDir;

	public static void init(Context context) {
		cacheDir = context.getCacheDir();
	}

	public static void clear() {
		if (cacheDir != null) {
			delete(cacheDir, false);
		}
	}

	/**
	 * Deletes children before the folder, since File.delete fails on a non-empty directory.
	 * listFiles gives null for a plain file, which ends the recursion.
	 */
	private static void delete(File dir, boolean self) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f, true);
			}
		}
		if (self) {
			dir.delete();
		}
	}
}
