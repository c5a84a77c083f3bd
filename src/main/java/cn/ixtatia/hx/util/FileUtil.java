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
    /** Where sticker packages are unpacked, one folder each (the SD card's "/.ZENMENIA"). */
    /** Where pictures saved for the user go (the album folder). */
    public static final String DEFAULT_DATE_SAVE = AppPaths.SAVE_DIR;

    public static final String DEFAULT_DATE_ZENMENIA = Environment.getExternalStorageDirectory() + "/.ZENMENIA";
    /** Photos taken or cropped for the editor. */
    public static final String DEFAULT_DATE_IMAGE_TAKEPHOTO = AppPaths.rootDir + "takephoto";
    /** Pictures shrunk for sending with a post. */
    public static final String DEFAULT_DATE_IMAGE_TAKEPHOTO_POST = AppPaths.rootDir + "takephotopost";

    /** Frame pictures of GIF stickers, by file name; ends with a separator. */
    public static final String DEFAULT_DATE_GIF_PNG = AppPaths.rootDir + "gifpng/";
    /** Online elements downloaded for the editor, by file name; ends with a separator. */
    public static final String DEFAULT_DATA_BASEPATH_DOWNLOAD_ELEMENT = AppPaths.rootDir + "element/";
    /** Pictures the editor saves. */
    public static final String DEFAULT_DATE_IMAGE = AppPaths.rootDir + "image";
    /** Pictures the canvases render on their way out. */
    public static final String DEFAULT_DATA_CACHEPATH = AppPaths.rootDir + ".cache";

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

    /** How many files the folder at path (under the SD card root) holds; 0 when it is missing. */
    public static int getFileNum(String path) {
        File[] files = new File(Environment.getExternalStorageDirectory() + path).listFiles();
        return files == null ? 0 : files.length;
    }

    /** The avatar editor's temp picture tagged tag (its folder is made when missing). */
    public static File getAvatarTempFile(String tag) {
        File dir = new File(DEFAULT_DATE_IMAGE_TAKEPHOTO);
        dir.mkdirs();
        return new File(dir, "avatar_" + tag + ".png");
    }

    /** Writes bitmap to path as PNG (JPEG when path ends with .jpg) at quality; false when it failed. */
    public static boolean writeImage(android.graphics.Bitmap bitmap, String path, int quality) {
        if (bitmap == null)
            return false;
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(file);
            written = bitmap.compress(path.toLowerCase().endsWith(".jpg") ? android.graphics.Bitmap.CompressFormat.JPEG
                    : android.graphics.Bitmap.CompressFormat.PNG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                written = false;
            }
        }
        return written;
    }

    /** The picture a crop works on. */
    public static File getTempFile() {
        new File(DEFAULT_DATE_IMAGE_TAKEPHOTO).mkdirs();
        return new File(DEFAULT_DATE_IMAGE_TAKEPHOTO, "temp.png");
    }

    /** The index-th piece of a picture cut into pieces. */
    public static File getSituTempFile(int index) {
        new File(DEFAULT_DATE_IMAGE_TAKEPHOTO).mkdirs();
        return new File(DEFAULT_DATE_IMAGE_TAKEPHOTO, "situ_temp" + index + ".png");
    }

    public static boolean copyFile(Context context, String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (java.io.FileInputStream in = new java.io.FileInputStream(from); FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Saves the picture at this address (from the image cache, or loaded now) into the album folder,
     * tells the media scanner and the user. Runs on the caller's thread.
     */
    public static void copyBitmapToAlbum(Context context, String url) {
        if (url == null) {
            return;
        }
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.indexOf('.') < 0) {
            name = System.currentTimeMillis() + ".png";
        }
        String to = DEFAULT_DATE_SAVE + name;
        File cached = loader.isInited() && loader.getDiskCache() != null ? loader.getDiskCache().get(url) : null;
        boolean ok;
        if (cached != null && cached.exists()) {
            ok = copyFile(context, cached.getPath(), to);
        } else {
            android.graphics.Bitmap bitmap = loader.isInited() ? loader.loadImageSync(url) : null;
            new File(DEFAULT_DATE_SAVE).mkdirs();
            ok = bitmap != null && writeImage(bitmap, to, 100);
        }
        if (ok) {
            android.media.MediaScannerConnection.scanFile(context, new String[]{to}, null, null);
        }
        Util.showTip(ok ? "已保存到相册" : "保存失败", false);
    }

    /** Writes a copy of the picture at from, at most 1024 pixels on its longer side, as a JPEG to to. */
    public static boolean bigImageToSmallImage(String from, String to) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(from, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(from, options);
        if (bitmap == null) {
            return false;
        }
        new File(to).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(to)) {
            return bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies a picture file into the album folder, tells the media scanner and the user. */
    public static void copyBitmapToAlbum(Context context, File file) {
        new File(DEFAULT_DATE_SAVE).mkdirs();
        String to = DEFAULT_DATE_SAVE + file.getName();
        boolean ok = file.exists() && copyFile(context, file.getPath(), to);
        if (ok) {
            android.media.MediaScannerConnection.scanFile(context, new String[]{to}, null, null);
        }
        Util.showTip(ok ? "已保存到相册" : "保存失败", false);
    }

    public static void copyGifToAlbum(Context context, File file) {
        copyBitmapToAlbum(context, file);
    }

    /** Saves the animated picture at this address into the album (the cached file is copied as it is). */
    public static void copyGifBitmapToAlbum(Context context, String url) {
        copyBitmapToAlbum(context, url);
    }

    /** Deletes the files directly inside a folder. */
    public static void delAllFileInFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Opens the editor's crop screen on a picture (its result comes back as request 37, the crop
     * saved as "crop_pic" + canvas ratio + ".png" in the photo folder). width and height are the
     * crop size the caller asks for (720 x 720); type is the cartoon kind the crop is for.
     */
    public static void picCrop(android.net.Uri uri, Context context, int width, int height, int type) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(context, "cn.ixtatia.hx.android.widget.cropImage.CropImageUi");
        intent.putExtra("path", uri.getPath());
        intent.putExtra("cropType", type);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).startActivityForResult(intent, 37);
        }
    }

    /** Deletes the file at path when there is one. */
    public static void deleteFile(String path) {
        if (path != null)
            fileIsExistActionDel(path);
    }

    /** Local path of a downloaded element picture by its name: the 720 copy when big, else the 150 one. */
    public static String getLocalPathByPicName(String name, boolean big) {
        return DEFAULT_DATA_BASEPATH_DOWNLOAD_ELEMENT + (big ? "720/" : "150/") + name;
    }
}
