package cn.ixtatia.hx.util;

import android.os.Environment;

import cn.ixtatia.hx.AppPaths;

import java.io.File;

/**
 * The older screens' folders under external storage. create() makes the ones that are missing.
 */
public class FileUtil {
    /** Where downloads (an update apk, ...) are written; ends with a separator. */
    public static final String DEFAULT_DATA_BASEPATH_DOWNLOAD = AppPaths.rootDir + "download/";

    private final String appFolder;

    /**
     * @param appFolder the app's folder name (its package name), which AppPaths.rootDir ends with
     */
    public FileUtil(String appFolder) {
        this.appFolder = appFolder;
    }

    public void create() {
        new File(Environment.getExternalStorageDirectory(), appFolder).mkdirs();
        String[] dirs = {DEFAULT_DATA_BASEPATH_DOWNLOAD, AppPaths.CACHE_PATH, AppPaths.IMAGE_CACHE_DIR, AppPaths.tempDir, AppPaths.SAVE_DIR};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists())
                file.mkdirs();
        }
    }
}
