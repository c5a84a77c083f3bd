/*
 * Maps URLs or ids to files in three app directories by naming each file after the string's
 * hashCode. The constructor creates those directories, so later writes can assume they exist. Most
 * getters build a path in imageDir with a .jpg, .json or .png suffix, while getPngFileFromPngDir
 * builds one in pngDir. The getters only build paths and do not touch the disk.
 */
package app.util;

import cn.ixtatia.hx.Constants;

import java.io.File;




public class FileCache {

    public File imageDir;
    public File cacheDir;


    public File pngDir;

    public FileCache() {
        this.imageDir = new File(Constants.IMAGE_DIR);
        this.cacheDir = new File(Constants.JSON_DIR);
        this.pngDir = new File(Constants.WENZI_DIR);

        // mkdirs also creates any missing parent directories.
        if (!imageDir.exists())
            imageDir.mkdirs();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        if (!pngDir.exists())
            pngDir.mkdirs();

    }

    public void clearImageDir() {
        File files[] = imageDir.listFiles();

        // listFiles returns null when imageDir is not a directory or cannot be read, and then
        // nothing is cleared.
        if (files == null)
            return;

        // Only direct entries are removed, because File.delete fails on a non-empty subdirectory.
        for (File f : files)
            f.delete();
    }

    public File getJpgFile(String url) {
        // 文件以 hashCode 命名
        if (url == null) {
            return null;
        } else {
            // hashCode can be negative, giving a name such as "-123.jpg", and two strings with an
            // equal hash share one file.
            String filename = String.valueOf(url.hashCode());
            File f = new File(imageDir, filename + ".jpg");
            return f;
        }
    }

    public File getJsonFile(String url) {
        String filename = String.valueOf(url.hashCode());
        File f = new File(imageDir, filename + ".json");
        return f;

    }

    public File getFileFromPath(String path) {
        return new File(path);
    }

    public File getHashedJpgFile(String id) {

        String filename = String.valueOf(id.hashCode());
        File f = new File(imageDir, filename + ".jpg");
        return f;

    }


    public File getPngFile(String url) {
        if (url == null) {
            return null;
        } else {
            String filename = String.valueOf(url.hashCode());
            File f = new File(imageDir, filename + ".png");
            return f;
        }
    }

    public File getPngFileFromPngDir(String url) {
        if (url == null) {
            return null;
        } else {
            String filename = String.valueOf(url.hashCode());
            File f = new File(pngDir, filename + ".png");
            return f;
        }
    }
}
