package cn.ixtatia.hx;

import android.os.Environment;

/**
 * Folders of the older screens, all under the app's folder on external storage (the same folder app.util.StorageUtil uses). Each ends with a
 * separator, so a file name can be appended directly.
 */
public class AppPaths {
    public static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cn.ixtatia.hx/";
    public static String CACHE_PATH = rootDir + ".cache/";
    public static String IMAGE_CACHE_DIR = rootDir + ".imagecache/";
    public static String imageCachePath = IMAGE_CACHE_DIR;
    public static String tempDir = rootDir + ".temp/";
    public static String SAVE_DIR = rootDir + "save/";
    public static String savePath = SAVE_DIR;
}
