package cn.ixtatia.hx.util;

import android.content.Context;
import android.os.Environment;

import cn.ixtatia.hx.AppPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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

    /** Whether the file at path (under the SD card root, e.g. "/.ZENMENIA/x") exists. */
    public static boolean fileIsExist(String path) {
        return new File(Environment.getExternalStorageDirectory() + path).exists();
    }

    /** Writes input to path + fileName under the SD card root; the file written, or null when writing failed. */
    public static File writeToSDCard(String path, String fileName, InputStream input) {
        File dir = new File(Environment.getExternalStorageDirectory() + path);
        dir.mkdirs();
        File file = new File(dir, fileName);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            output.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Deletes the file at path when it exists. */
    public static void fileIsExistActionDel(String path) {
        File file = new File(path);
        if (file.exists())
            file.delete();
    }

    /** The lines of the asset "emoji" ("file.png,[text]" each); null when it can't be read. */
    public static List<String> getEmojiFile(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
            List<String> list = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
            reader.close();
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
