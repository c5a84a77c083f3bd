package cn.ixtatia.hx.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks sticker package zips into a folder.
 */
public class ZipFileUtil {

	/** Set when the last UnZipFolder failed; callers reset it before unpacking. */
	public static boolean isUnZipError = false;

	public static void UnZipFolder(Context context, String zipFileString, String outPathString) {
		try {
			UnZipFolder(context, new FileInputStream(zipFileString), outPathString);
		} catch (IOException e) {
			e.printStackTrace();
			isUnZipError = true;
		}
	}

	/** Writes every entry of in under outPathString (folders included) and closes in. */
	public static void UnZipFolder(Context context, InputStream in, String outPathString) {
		ZipInputStream zip = new ZipInputStream(in);
		try {
			File outDir = new File(outPathString);
			outDir.mkdirs();
			byte[] buffer = new byte[8 * 1024];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				int n;
				while ((n = zip.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			isUnZipError = true;
		} finally {
			try {
				zip.close();
			} catch (IOException ignored) {
			}
		}
	}
}
