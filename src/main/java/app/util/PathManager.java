/*
 * Holds storage directory paths in a lazily created shared instance, filled by initPaths depending
 * on whether external storage is mounted. When it is, only the static externalDirPath is set and
 * filesPath and cachePath keep their empty-string defaults; otherwise only those two internal
 * paths are set and externalDirPath stays null.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

public class PathManager {

    public static PathManager instance = null;
    public String cachePath; //内置存储，存放缓存文件 /data/data/[包名]/cache/
    public String filesPath; //内置存储，存放文件 /data/data/[包名]/files/

    public static String dataDirPath;
    public static String exportDirPath;
    public static String configDirPath;
    public static String imageDirPath;
    public static String videoDirPath;
    public static String tempDirPath;
    public static String logDirPath;
    public static String gifDirPath;
    public static String cacheDirPath;

    public static String filesDirPath;
    public static String externalDirPath;
    public static String downloadDirPath;
    public static String picturesDirPath;

    public static PathManager getInstance() {
        // Created on the first call and reused afterwards; the constructor is public, so further
        // instances can still be made directly.
        if (instance == null) {
            instance = new PathManager();
        }
        return instance;
    }

    public PathManager() {
        // Empty strings rather than null until initInternalPaths runs.
        filesPath = "";
        cachePath = "";
    }


    /**
     * 内置存储（应用本身提供的存储空间） /data/data/[包名]/cache/和/data/data/[包名]/files/
     */
    private void initInternalPaths(Context context) {
        filesPath = context.getFilesDir().getAbsolutePath();
        cachePath = context.getCacheDir().getAbsolutePath();
    }

    /**
     * 外置存储
     */
    private void initExternalPaths(Context context) {
        externalDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 存储是否可用
     *
     * @return 是否可用
     */
    public boolean isExternalMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }


    /**
     * Must be called with a Context before any path is read; a later call after a storage state
     * change fills the other set of paths but leaves the earlier ones as they were.
     */
    public void initPaths(Context context) {
        // 存储是否可用
        if (isExternalMounted()) {
            initExternalPaths(context);
        } else {
            initInternalPaths(context);
        }
        afterInit();
    }

    private void afterInit() {

    }

}
