package cn.ixtatia.hx.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.util.ZipUtils;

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
				File file = ZipUtils.resolveEntryFile(outPathString, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					int n;
					while ((n = zip.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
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

	/** The images of "我的下载", the folder the text editor downloads elements into. */
	public static List<File> getImages() {
		return listFiles(FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD + ".我的下载");
	}

	/** type 1..4: the files whose name holds _js_, _dj_, _db_ (3 and others), _cj_. */
	public static List<File> getMyDownImgs(int type, List<File> files) {
		return ZipUtils.filterFilesByType(type, files);
	}

	/** Pictures of an unpacked package (quality 1/2/3 = its 150/480/1080 folder) of type 1 _js, 2 _dj, 4 _cj, else _db; null when none. */
	public static List<File> getSelImg(int type, String folderName, int quality) {
		String mark = type == 1 ? "_js" : type == 2 ? "_dj" : type == 4 ? "_cj" : "_db";
		List<File> files = new ArrayList<File>();
		for (File file : listFiles(FileUtil.DEFAULT_DATE_ZENMENIA + "/" + folderName + "/" + (quality == 1 ? "150" : quality == 2 ? "480" : "1080"))) {
			if (file.getPath().contains(mark)) {
				files.add(file);
			}
		}
		return files.isEmpty() ? null : files;
	}

	public static List<File> getCloneImages() {
		return ZipUtils.listDirectoryFiles();
	}

	/** The 1080 picture of a 150 one (png / jpg, whichever exists). */
	public static String get1080PathByName(String path) {
		return ZipUtils.resolveImagePath(path);
	}

	private static List<File> listFiles(String dir) {
		File[] files = new File(dir).listFiles();
		List<File> list = files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
		Collections.sort(list);
		return list;
	}
}
