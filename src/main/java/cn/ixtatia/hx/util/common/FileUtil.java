/*
 * Manages an on-disk image cache folder and provides a few static file helpers. A single lazily
 * built instance owns the cache folder, which is created on first construction. getFile maps a URL
 * to a file inside that folder named by the URL's hash code plus ".jpg", and saveImage uses the
 * same hash-plus-".jpg" naming to find a cached image and copy it to the save folder.
 * getCacheFileSizes adds up the sizes of three folders on a background thread and hands a
 * formatted total to the listener passed in. The static helpers create, delete and write single
 * files.
 */
package cn.ixtatia.hx.util.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.AppPaths;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.MyMediaConnectorClient;
import cn.ixtatia.hx.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * Shared instance, created on the first getInstance call and returned unchanged afterwards, so
     * the context passed on later calls has no effect.
     */
    private static FileUtil fileCache;
    private File cacheDir;
    public static FileUtil getInstance(Context context){
        if (null == fileCache){
            fileCache = new FileUtil(context);
        }
        return fileCache;
    }
    private FileUtil(){}

    /**
     * The cache location comes from AppPaths.imageCachePath, and mkdirs also creates any missing
     * parent folders.
     */
    private FileUtil(Context context) {
        // Find the dir to save cached images
        cacheDir = new File(AppPaths.imageCachePath);
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * Uses String.hashCode, which can be negative (for example "-12345.jpg"), and two URLs with
     * the same hash map to one file. Only the path is built; nothing is created on disk.
     */
    public File getFile(String url) {
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir,filename+".jpg");
        return f;
    }

    /**
     * Removes only the direct entries of the cache folder. listFiles returns null when the folder
     * is missing or unreadable, and that case does nothing. A non-empty subfolder survives,
     * because File.delete fails on it.
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null)
            return;
        for (File f : files)
            f.delete();
    }

    /**
     * Set by setCacheListener; getCacheFileSizes reports to its own argument instead of this
     * field.
     */
    public CacheListener mCacheListener;
    /**
     * 获取缓存大小
     */
    public void getCacheFileSizes(CacheListener cacheListener) {
        // The folders are walked on a new thread so the caller is not blocked, which means the
        // listener is called on that worker thread, not on the caller's thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                long imageCache = 0;
                long sbdCache = 0;
                long imageLoadCache = 0;
                //获取imageCache中的缓存大小
                if (cacheDir.exists() && cacheDir.isDirectory()) {
                    File[] files = cacheDir.listFiles();
                    for (int i = 0; files != null && i < files.length; i++) {
                        try {
                            imageCache += files[i].length();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                //获取sbd中的图片缓存
                File sbdCacheDir = new File("/storage/sdcard0/Android/data/cn.ixtatia.sbd/image");
                // A fixed absolute path to another package's image folder; it is skipped when it
                // does not exist.
                if (sbdCacheDir!=null &&sbdCacheDir.exists() && sbdCacheDir.isDirectory()) {
                    File[] files = sbdCacheDir.listFiles();

                    for (int i = 0; files != null && i < files.length; i++) {
                        try {
                            sbdCache += files[i].length();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                //获取imageload中的图片缓存
                File imageloadCacheDir = GlobalApplication.getInstance().getImageLoader().getDiskCache().getDirectory();
                Debug.Log(imageloadCacheDir.getPath());
                // Third source is the image loader's disk cache folder fetched just above.
                if (imageloadCacheDir!=null &&imageloadCacheDir.exists() && imageloadCacheDir.isDirectory()) {
                    File[] files = imageloadCacheDir.listFiles();

                    for (int i = 0; i < files.length; i++) {
                        try {
                            imageLoadCache += files[i].length();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reports the sum of all three folders as one formatted string; no callback is
                // made when the listener is null.
                if(cacheListener != null){
                    cacheListener.getCacheSize(FormetFileSize(imageCache+sbdCache+imageLoadCache));
                }
            }
        }.start();

    }

    /**
     * 格式化文件大小
     */
    public String FormetFileSize(long fileS) {
        // "#.00" always prints two decimals and drops a zero integer part: 1536 bytes falls below
        // 1048576, giving 1536/1024 = 1.5, which prints as "1.50K", and 0 prints as ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Thresholds are 1024, 1024² (1048576) and 1024³ (1073741824); each branch divides by the
        // unit just below its upper bound.
        if (fileS<1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS<1048576) {
            fileSizeString = df.format((double) fileS/1024) + "K";
        } else if (fileS<1073741824) {
            fileSizeString = df.format((double) fileS/1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS/1073741824) + "G";
        }
        return fileSizeString;
    }

    public interface CacheListener{
        public void getCacheSize(String cacheSize);
    }

    public void setCacheListener(CacheListener mCacheListener) {
        this.mCacheListener = mCacheListener;
    }

    //删除文件夹下面的所有文件
    public static void delAllFileInFolder(File path){

        // 如果下面还有文件
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            for (File f : files) {
                delAllFileInFolder(f);
                f.delete();
            }
        } else {
            path.deleteOnExit();
        }
    }
    /**
     * 根据文件的路径名创建文件*
     */
    public static boolean createFile(String path){
        try{
            File file = new File(path);
            if(!file.exists()){
                // createNewFile throws an IOException when the parent folder is missing, so the
                // folders are made first.
                if(!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }
                return file.createNewFile();
            }
        }catch(IOException ex){
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * True only when the file existed and was removed; a missing file gives false.
     */
    public static boolean deleteFile(String path){
        try{
            File file = new File(path);
            if(file.exists()){
                return file.delete();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Any old file is removed before a fresh empty one is created, so the output never holds stale
     * bytes. The bitmap is always written as PNG whatever the path's extension, and Android
     * ignores quality for PNG.
     */
    public static void writeImage(Bitmap bmp, String path, int quality) {
        try {
            deleteFile(path);
            //如果创建文件失败，返回
            if(!createFile(path)){
                return;
            }
            FileOutputStream out = new FileOutputStream(path);
            try {
                // flush runs only when compress succeeds; the finally block closes the stream
                // either way.
                if (bmp.compress(Bitmap.CompressFormat.PNG, quality, out)) {
                    out.flush();
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the cached image for imageurl into AppPaths.savePath under a millisecond-timestamp
     * name, re-encoding it as JPEG at quality 100. On success it shows a tip and starts a media
     * scan of the new file. A missing cache file shows the failure tip. Exceptions are printed and
     * show no tip.
     */
    public static void saveImage(String imageurl, Context mContext){
        String filepath = AppPaths.imageCachePath+String.valueOf(imageurl.hashCode())+".jpg";
        Debug.Log("oldPath-------------" + filepath);
        String newpath = AppPaths.savePath+System.currentTimeMillis()+".jpg";
        try {
            if(new File(filepath).exists()){
                FileUtil.createFile(newpath);
                Bitmap bit = BitmapFactory.decodeFile(filepath);
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(newpath));
                try {
                    bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                Util.showTip(R.string.image_save_succ,false);

                // The scanner is handed to the client before connect(), so the client already
                // holds it once the connection is made.
                MyMediaConnectorClient client = new MyMediaConnectorClient(newpath);
                MediaScannerConnection scanner = new MediaScannerConnection(mContext, client);
                client.setScanner(scanner);
                scanner.connect();
            } else {
                Util.showTip(R.string.image_save_fail,false);
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }
}
