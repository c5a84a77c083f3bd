/*
 * Static helpers that read, extract and build zip archives on disk, and list extracted image files
 * by category and quality under directories named in StorageUtil. State is shared through static
 * fields: unzip and unzipStream report their outcome once to callback if it is set before the
 * call, hasError records that an extraction failed, and listCache keeps filtered listings between
 * getCachedFiles calls. Extraction walks entries in order, checks each target path with
 * resolveEntryFile and copies bytes with writeEntry. zipFolder drives the recursive zipFiles to
 * build an archive.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A manager to unzip files while calling registered listener.
 */
public class ZipUtils {

    /**
     * Becomes true when unzip or unzipStream fails and is never reset in this class, so it tells
     * whether any extraction so far has failed.
     */
    public static boolean hasError;
    /**
     * Shared by every extraction, so concurrent unzips report to whichever callback is set when
     * each one finishes.
     */
    public static ZipCallback callback;
    /**
     * Keyed by category name plus type suffix and image quality; see getCachedFiles.
     */
    public static HashMap listCache = new HashMap();
    /**
     * Name of the archive both inside the zenmenia asset folder and as the copy written under
     * StorageUtil.pinDir.
     */
    public static String archiveName = "sucaiyl.zip";

    /**
     * Entry names become File objects without being resolved against any directory, so results are
     * relative paths such as "pics/a.png". showDirectory and showFile choose which kinds are kept.
     */
    public static List<File> listZipEntries(String inZipFile, boolean showDirectory, boolean showFile) throws Exception {
        Log.v("XZip", "GetFileList(String)");
        List<File> files = new ArrayList<>();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(inZipFile));
        try {
        ZipEntry zipEntry;
        String szName = "";

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {
                // Directory entry names end in "/", which is cut off: "pics/" becomes "pics".
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(szName);
                if (!showDirectory) {
                } else {
                    files.add(folder);
                }
            } else {
                File file = new File(szName);
                if (!showFile) {
                } else {
                    files.add(file);
                }
            }
        }
        } finally {
            inZip.close();
        }
        return files;
    }

    /**
     * Reads one byte at a time until end of stream and decodes with the platform default charset.
     * The caller keeps ownership of inputStream and must close it.
     */
    public static String readToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int read;
        while ((read = inputStream.read()) != -1) {
            baos.write(read);
        }
        byte[] in2b = baos.toByteArray();
        baos.close();
        return new String(in2b);
    }

    /**
     * 解压文件到指定的文件夹
     *
     * @param zipFileString  --压缩文件路径
     * @param outPathString- 指定要解压到的文件夹
     */
    public static void unzip(Context context, final String zipFileString, final String outPathString) {

        File dest;
        // The 1080 and 150 subfolders are created before any entry is read, so they exist even if
        // the archive is empty or extraction fails. resolveImagePath maps paths between them.
        dest = new File(outPathString + File.separator + "1080");
        if (!dest.exists()) {
            dest.mkdirs();
        }
        dest = new File(outPathString + File.separator + "150");
        if (!dest.exists()) {
            dest.mkdirs();
        }

        ZipInputStream inZip = null;
        boolean failed = false;
        try {
            inZip = new ZipInputStream(new FileInputStream(zipFileString));
            ZipEntry zipEntry;
            String szName = "";

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                long length = zipEntry.getCompressedSize();

                if (zipEntry.isDirectory()) {
                    szName = szName.substring(0, szName.length() - 1);
                    // An entry whose path leaves outPathString makes resolveEntryFile throw, which
                    // ends the loop. Files extracted before that entry stay on disk, and the
                    // callback gets onFailure.
                    File folder = resolveEntryFile(outPathString, szName);
                    folder.mkdirs();
                } else {
                    File file = resolveEntryFile(outPathString, szName);
                    // Missing parent folders are created, so a file entry may come before its
                    // directory entry or have none.
                    file.getParentFile().mkdirs();
                    // createNewFile leaves an existing file alone; writeEntry then truncates and
                    // overwrites it, so re-extracting replaces earlier contents.
                    file.createNewFile();
                    writeEntry(inZip, file);
                }
            }
        } catch (Exception e) {
            hasError = true;
            failed = true;
            e.printStackTrace();
        } finally {
            try {
                if (inZip != null) {
                    inZip.close();
                }
                // onFailure runs from finally after a failure, onSuccess otherwise.
                if (callback != null) {
                    if (failed) {
                        callback.onFailure();
                    } else {
                        callback.onSuccess();
                    }
                }
            } catch (IOException ex) {
                // If closing the stream throws, the callback has not run yet, so it is called here
                // with the same outcome; a close failure alone still reports success.
                if (callback != null) {
                    if (failed) {
                        callback.onFailure();
                    } else {
                        callback.onSuccess();
                    }
                }
                ex.printStackTrace();
            }
        }
    }

    /**
     * Works like unzip on an already open stream but does not create the 1080 and 150 folders.
     * Closing inZip in finally also closes inputStream.
     */
    public static void unzipStream(InputStream inputStream, final String outPathString) {

        ZipInputStream inZip = null;
        boolean failed = false;
        try {
            inZip = new ZipInputStream(inputStream);
            ZipEntry zipEntry;
            String szName = "";

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = resolveEntryFile(outPathString, szName);
                    folder.mkdirs();
                } else {
                    File file = resolveEntryFile(outPathString, szName);
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    writeEntry(inZip, file);
                }
            }
        } catch (Exception e) {
            hasError = true;
            failed = true;
            e.printStackTrace();
        } finally {
            try {
                inZip.close();
                if (callback != null) {
                    if (failed) {
                        callback.onFailure();
                    } else {
                        callback.onSuccess();
                    }
                }
            } catch (IOException ex) {
                if (callback != null) {
                    if (failed) {
                        callback.onFailure();
                    } else {
                        callback.onSuccess();
                    }
                }
                ex.printStackTrace();
            }
        }
    }

    /** Copies the current entry of inZip into file; the file is closed even when a read or write fails. */
    private static void writeEntry(ZipInputStream inZip, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] bb = new byte[1024];
            int length1;
            // inZip.read returns -1 at the end of the current entry, not of the archive. The loop
            // therefore copies exactly one entry, and the caller's getNextEntry moves on to the
            // next.
            while ((length1 = inZip.read(bb)) != -1) {
                out.write(bb, 0, length1);
                out.flush();
            }
        } finally {
            out.close();
        }
    }

    public static File resolveEntryFile(String outPathString, String entryName) throws IOException {
        // Canonical paths resolve ".." and symbolic links before comparing. E.g. with
        // outPathString "/data/out", entry "../x" resolves to "/data/x", which does not start with
        // "/data/out/", so an IOException is thrown.
        String basePath = new File(outPathString + File.separator).getCanonicalPath();
        File target = new File(outPathString + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/outside" from passing as a child
        // of "/data/out". The equals test admits an entry that resolves to the base itself.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    /**
     * 获取压缩文件中的指定文件的数据流
     *
     * @param strZipPath  --压缩文件路径
     * @param strZipEntry-文件夹zip包中的实体名称
     * @throws Exception
     */
    public static InputStream openZipEntry(String strZipPath, String strZipEntry) throws Exception {
        Log.v("XZip", "UpZip(String, String)");
        final ZipFile zipfile = new ZipFile(strZipPath);
        try {
            // The returned stream owns the ZipFile: closing it closes the archive too, so callers
            // must close it. If opening the entry fails, the archive is closed below before the
            // exception is rethrown.
            return new FilterInputStream(zipfile.getInputStream(zipfile.getEntry(strZipEntry))) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        zipfile.close();
                    }
                }
            };
        } catch (Exception e) {
            zipfile.close();
            throw e;
        }
    }

    /**
     * 压缩文件
     *
     * @param strPath  --文件路径
     * @param strEntry--相对路径
     * @param zipout-zip输出流
     * @throws Exception
     */
    public static void zipFiles(String strPath, String strEntry, ZipOutputStream zipout) throws Exception {
        Log.v("XZip", "ZipFiles(String, String, ZipOutputStream)");
        if (zipout == null) {
            return;
        }
        // strPath is a fixed prefix and strEntry the relative name that becomes the entry name, so
        // entries are named relative to strPath.
        File f = new File(strPath + strEntry);
        if (f.isFile()) {
            ZipEntry entry = new ZipEntry(strEntry);
            FileInputStream fInput = new FileInputStream(f);
            try {
            zipout.putNextEntry(entry);

            int numRead;
            byte[] data = new byte[4096];
            while ((numRead = fInput.read(data)) != -1) {
                zipout.write(data, 0, numRead);
            }
            zipout.closeEntry();
            } finally {
                fInput.close();
            }
        } else {
            String[] strList = f.list();
            // An empty directory still gets an entry, named with a trailing separator, so it
            // reappears on extraction. Non-empty directories appear only through their children.
            if (strList.length <= 0) {
                ZipEntry entry = new ZipEntry(strEntry + File.separator);
                zipout.putNextEntry(entry);
                zipout.closeEntry();
            }
            for (int i = 0; i < strList.length; i++) {
                // Each child is zipped recursively with its name appended, so nesting in the
                // archive follows the folder tree.
                zipFiles(strPath, strEntry + File.separator + strList[i], zipout);
            }
        }
    }

    /**
     * 压缩文件夹
     *
     * @param strZipSrc-文件夹路径
     * @param strZipPath-压缩包路径
     * @throws Exception
     */
    public static void zipFolder(String strZipSrc, String strZipPath) throws Exception {
        Log.v("XZip", "ZipFolder(String, String)");
        ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(strZipPath));
        try {
        File dirfile = new File(strZipSrc);
        // Splitting the source into parent and name makes every entry start with the folder name.
        // "/sdcard/a/pics" gives prefix "/sdcard/a/" and entry "pics", so a file inside is stored
        // as "pics/x.png".
        zipFiles(dirfile.getParent() + File.separator, dirfile.getName(), zout);
        zout.finish();
        } finally {
            zout.close();
        }
    }

    /**
     * 将Asset中的压缩文件拷贝到SD卡上，然后再解压道外部存储空间中
     *
     * @param context
     */
    public static void copyAssetToStorage(Context context) {
        // Copies the bundled archive out of the app's assets into StorageUtil.pinDir; it does not
        // extract it.
        String filename = StorageUtil.pinDir + "/" + archiveName;
        InputStream is = null;
        OutputStream os = null;
        try {
            File dir = new File(StorageUtil.pinDir);
            if (!dir.exists()) dir.mkdirs();
            File file = new File(filename);
            if (!file.exists()) file.createNewFile();
            is = context.getAssets().open("zenmenia/" + archiveName);
            os = new FileOutputStream(filename);
            byte[] buffer = new byte[1024];
            int count = -1;
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            os.flush();
            os.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy deletes the partial file, so no truncated archive is left under
            // pinDir.
            new File(filename).delete();
        } finally {
            try {
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将150目录下的路径转换为1080目录下的路径，文件不存在时切换png/jpg后缀
     */
    public static String resolveImagePath(String source) {
        // source must have at least four characters, and its last four decide the fallback. E.g.
        // ".../cat/150/a_js.png" becomes ".../cat/1080/a_js.png"; if that file is missing, the
        // path ends in ".jpg" instead. The switched path is returned without checking that it
        // exists.
        String suffix = source.substring(source.length() - 4, source.length());
        String path = source.replaceFirst("150/", "1080/");
        if (suffix.equals(".png")) {
            File file = new File(path);
            if (!file.exists()) {
                // replace swaps every ".png" in the path, not only the suffix.
                path = path.replace(".png", ".jpg");
            }
        } else if (suffix.equals(".jpg")) {
            File file = new File(path);
            if (!file.exists()) {
                path = path.replace(".jpg", ".png");
            }
        }
        return path;
    }

    /**
     * 查看clone文件夹下的所有文件
     */
    public static List<File> listDirectoryFiles() {
        // A missing or empty clone folder yields an empty list; the result is sorted in File's
        // path order.
        List<File> folders = new ArrayList();
        String dir = StorageUtil.cloneDir;
        File file = new File(dir);
        File[] subFile = file.listFiles();
        if (null != subFile && subFile.length > 0) {
            for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
                folders.add(subFile[iFileLength]);
            }
        }
        Collections.sort(folders);
        return folders;
    }

    /**
     * 查看mydownload下的所有文件
     */
    public static List<File> listSecondaryFiles() {
        // Unlike listDirectoryFiles, the result is not sorted, so it keeps whatever order
        // listFiles returns.
        List<File> folders = new ArrayList();
        String dir = StorageUtil.myDownloadDir;
        File file = new File(dir);
        File[] subFile = file.listFiles();
        if (subFile != null && subFile.length > 0) {
            for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
                folders.add(subFile[iFileLength]);
            }
        }
        return folders;
    }


    /**
     * 查看列出某个类别下所的指定质量的文件
     *
     * @param category
     * @param imageQuality 1为150，2为480，3为1080
     */
    public static List<File> listImagesByQuality(String category, int imageQuality) {
        List<File> folders = new ArrayList();
        String dir = "";
        // Quality values other than 1, 2 or 3 leave dir empty, which lists nothing and returns an
        // empty list.
        switch (imageQuality) {
            case 1:
                dir = StorageUtil.pinDir + "/" + category + "/150";
                break;
            case 2:
                dir = StorageUtil.pinDir + "/" + category + "/480";
                break;
            case 3:
                dir = StorageUtil.pinDir + "/" + category + "/1080";
                break;
        }
        File file = new File(dir);
        File[] subFile = file.listFiles();
        if (null != subFile && subFile.length > 0) {
            for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
                folders.add(subFile[iFileLength]);
            }
        }
        return folders;
    }

    /**
     * 根据给定的类别，查询clone文件夹下的文件，比如查询简笔画或者彩绘等这些类别的图片
     *
     * @param category
     * @param files
     */
    public static List<File> filterFilesByType(int category, List<File> files) {
        List<File> fileStore = new ArrayList<>();
        // Returns null rather than an empty list when StorageUtil.isListEmpty reports no input. A
        // non-empty input with no match gives an empty list.
        if (StorageUtil.isListEmpty(files)) return null;
        for (File file : files) {
            // Codes 1, 2 and 4 pick "_js_", "_dj_" and "_cj_"; every other code, 3 included, picks
            // "_db_". The marker may appear anywhere in the full path, directory names included.
            switch (category) {
                case 1:
                    if (file.getPath().contains("_js_"))
                        fileStore.add(file);
                    break;
                case 2:
                    if (file.getPath().contains("_dj_"))
                        fileStore.add(file);
                    break;
                case 4:
                    if (file.getPath().contains("_cj_"))
                        fileStore.add(file);
                    break;
                default:
                    if (file.getPath().contains("_db_"))
                        fileStore.add(file);
                    break;
            }
        }
        Collections.sort(fileStore);
        return fileStore;
    }

    /**
     * 获取拼搭下的所有文件
     */
    public static List<File> getCachedFiles(int category, String zenmenia, int imageQuality) {
        List<File> fileStore = new ArrayList<>();
        String cacheKey = "";
        switch (category) {
            case 1:
                cacheKey = zenmenia + "_js";
                break;
            case 2:
                cacheKey = zenmenia + "_dj";
                break;
            case 4:
                cacheKey = zenmenia + "_cj";
                break;
            default:
                cacheKey = zenmenia + "_db";
                break;
        }
        // E.g. category 2, zenmenia "animal" and quality 3 give the key "animal_dj_3".
        cacheKey = cacheKey + "_" + imageQuality;
        // A hit returns the same list instance every time. imageQuality is part of the key, so
        // each quality is listed and cached on its own.
        if (listCache.get(cacheKey) != null)
            return (List<File>) listCache.get(cacheKey);
        List<File> files = ZipUtils.listImagesByQuality(zenmenia, imageQuality);
        // An empty listing returns null and is not cached, so it is scanned again on the next
        // call. This class never removes cache entries, so files added after the first listing are
        // not seen.
        if (StorageUtil.isListEmpty(files)) return null;
        for (File file : files) {
            switch (category) {
                case 1:
                    // These markers have no trailing underscore, unlike those in
                    // filterFilesByType, so "_js" also matches names such as "x_jsa.png".
                    if (file.getPath().contains("_js"))
                        fileStore.add(file);
                    break;
                case 2:
                    if (file.getPath().contains("_dj"))
                        fileStore.add(file);
                    break;
                case 4:
                    if (file.getPath().contains("_cj"))
                        fileStore.add(file);
                    break;
                default:
                    if (file.getPath().contains("_db"))
                        fileStore.add(file);
                    break;
            }
        }
        Collections.sort(fileStore);
        // The cached list is the one returned, so a caller that changes it also changes what later
        // calls get.
        listCache.put(cacheKey, fileStore);
        return fileStore;
    }

    /**
     * 监听解压动作
     */
    public interface ZipCallback {
        /**
         * Called once by unzip or unzipStream when every entry was written and no exception
         * reached the catch.
         */
        void onSuccess();

        /**
         * Called once when extraction threw; files written before the failure are not removed.
         */
        void onFailure();
    }

    public interface DismissListener {
        void dismiss();
    }

    @Override
    public void finalize() throws Throwable {
    }
}
