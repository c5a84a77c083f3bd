/*
 * Builds a fixed tree of app folders under external storage and offers static helpers that create,
 * copy, delete, count and size files there, save bitmaps as PNG or JPEG, and launch camera or
 * gallery activities. The path fields are joined once at class load from externalRoot, and most
 * helpers take paths relative to appRoot or to one of these folders. Those folders must exist
 * before files are written into them, and createAppDirs makes them. Camera launches share
 * getFileUri to hand the camera app a content or file Uri. Gallery saves copy a file into
 * huaxiongDir and then broadcast a media scan so the system gallery lists it.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.glide.ext.GlideUtils;
import app.glide.ext.ImageUtils;

import cn.ixtatia.hx.GlobalApplication;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StorageUtil {
	/**
	 * Every later path field is built from this value when the class loads, so changing it at run
	 * time leaves the other fields as they were.
	 */
	public static String appName = "cn.ixtatia.hx";
	public static String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String appRoot = externalRoot + "/" + appName;
	public static String cacheDir = appRoot + "/.CACHE";
	public static String imageDir = appRoot + "/.IMAGE";
	public static String pinDir = appRoot + "/.ZENMENIA";
	/**
	 * Ends with a slash, so photoDir gets a doubled separator; java.io.File collapses it, but
	 * paths built by plain string joins here keep it.
	 */
	public static String huaxiongDir = appRoot + "/huaxiong/";
	public static String photoDir = huaxiongDir + "/photo/";
	public static String takePhotoDir = imageDir + "/.TAKEPHOTO";  //拍照目录
	public static String downloadDir = appRoot + "/DOWNLOAD/";
	public static String myDownloadDir = downloadDir + ".我的下载/";
	public static String cloneDir = downloadDir + "/.克隆/";
	public static String postDir = takePhotoDir + "/POST";  //发帖目录
	public static String gifDir = appRoot + "/.GIF/";
	public static String pngDir = gifDir + ".PNG/";
	public static String thumbnailDir = gifDir + ".THUMBNAIL/";


	/**
	 * File.createTempFile puts random digits between prefix and suffix, giving names like
	 * JPEG_<yyyyMMdd_HHmmss>_<digits>.jpg, so two calls in the same second still get distinct
	 * files; a null dir falls back to the system temp folder.
	 */
	@SuppressLint("SimpleDateFormat")
	public static File createTempJpegFile(File dir) throws IOException {

		// Create an image file name
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = format.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File imageFile = File.createTempFile(imageFileName, ".jpg", dir);
		

		return imageFile;
	}

	/** Create an image file for snapshot. */
	public static File createSituPicFile(int size, int i) {
		// 判断SD是否存在
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		// size and i are joined with no separator, so size 1 with i 12 and size 11 with i 2 both
		// give situ_pic112.png; createNewFile keeps an existing file, and on IOException the File
		// is still returned though nothing was created.
		File pic = new File(takePhotoDir, "situ_pic" + size + i + ".png");
		try {
			pic.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pic;
	}

	public static File createCropPicFile(int i) {
		// 判断SD是否存在
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File pic = new File(takePhotoDir, "crop_pic" + i + ".png");
		try {
			pic.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pic;
	}

	public static File createCropJpgFile() {
		// 判断SD是否存在
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		// Every call returns the same fixed name, crop_pic.jpg1, so a later crop replaces the
		// earlier one once written.
		File pic = new File(takePhotoDir, "crop_pic" + ".jpg" + "1" );
		try {
			pic.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pic;
	}

	public static Uri getFileUri(Context context, File file) {
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, "cn.ixtatia.hx.provider", file);
		}else {
			uri = Uri.fromFile(file);
		}
		return uri;
	}

	public static boolean isListEmpty(List<?> refs) {
		return refs == null || refs.size() == 0;
	}

	/**
	 * The camera app writes to takePhotoDir/camera.jpg, replacing the last shot, and the result
	 * reaches the activity's onActivityResult with request code 36; context must be an Activity or
	 * the cast throws ClassCastException.
	 */
	public static void startCamera(Context context) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		String cameraPath = takePhotoDir + "/camera.jpg";
		Uri uri = getFileUri(context, new File(cameraPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		((Activity)context).startActivityForResult(intent, 36);
	}



	public static void startCameraWithMode(Context context, int cameraMode) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		String cameraPath = takePhotoDir + "/camera.jpg";
		Uri uri = getFileUri(context, new File(cameraPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Only the front-facing mode adds these extras; any other mode sends the same intent as
		// startCamera.
		if (cameraMode == Camera.CameraInfo.CAMERA_FACING_FRONT) {  //前置摄像头
			intent.putExtra("camerasensortype", 2); // 调用前置摄像头
			intent.putExtra("autofocus", true); // 自动对焦
			intent.putExtra("fullScreen", false); // 非全屏
		}
		((Activity)context).startActivityForResult(intent, 36);
	}



	/**
	 * copy 图片文件 到 目录 /huaxiong/
	 */
	public static boolean saveToHuaxiongDir(File file, Context context, String fileName) throws IOException {
		// A file of the same name is overwritten. The result is false when the copy fails, and
		// then no scan is broadcast.
		File dest = new File(huaxiongDir, fileName);

		// createNewFile throws IOException when huaxiongDir is missing, and that reaches the
		// caller, while copy errors return false instead.
		if (!dest.exists()) {
			dest.createNewFile();
		}

		if (!copyFileToFile(file, dest)) {
			return false;
		}

		Uri uri = Uri.fromFile(dest);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(uri);
		context.sendBroadcast(intent);
		return true;
	}

	public static boolean saveImageToGallery(String imageUrl) throws IOException {
		// The download uses the routed URL, but the name hashes the raw imageUrl, so the same URL
		// on the same day always maps to the same file name.
		File file = GlideUtils.getFileSync(LinkRouter.toImageUrl(imageUrl));

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String datePrefix = format.format(new Date());
		String fileName = datePrefix + "_" + AppUtils.md5(imageUrl);

		// The extension is chosen by substring with .gif tested first, so a URL holding both .gif
		// and .png is saved as .gif, and any other URL gets .jpg.
		if (imageUrl.contains(".gif")) {
			fileName = fileName + ".gif";
		} else if (imageUrl.contains(".png")) {
			fileName = fileName + ".png";
		} else {
			fileName = fileName + ".jpg";
		}

		File dest = new File(huaxiongDir, fileName);

		if (!dest.exists()) {
			dest.createNewFile();
		}

		// A failed download (null file) or copy gives false, with no scan broadcast.
		if (!copyFileToFile(file, dest)) {
			return false;
		}

		// PNG copies are re-encoded as JPEG on a white background and the PNG is removed, so
		// <yyyyMMdd>_<hash>.png ends up as <yyyyMMdd>_<hash>.jpg; GIF and JPEG copies are kept as
		// they are.
		if (fileName.contains(".png")) {
			String previous = dest.getAbsolutePath();
			String newPath = previous.replace(".png", ".jpg");
			Bitmap bmp = BitmapFactory.decodeFile(previous);
			saveBitmapAsJpeg(bmp, newPath);
			dest.delete();
			dest = new File(newPath);
		}

		//保存图片后发送广播通知更新数据库
		Uri uri = Uri.fromFile(dest);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(uri);
		// Uses the application instance to broadcast, which is why this method takes no Context.
		GlobalApplication.getInstance().sendBroadcast(intent);


		return true;
	}


	public static void scanMediaFile(String path, Context cxt) {  //扫描指定路径的媒体文件
		File file = new File(path);  //被扫描的文件
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(uri);
		cxt.sendBroadcast(intent);
	}

	//递归查看文件夹内文件的个数
	public static int countFiles(File f){
		// A plain file counts as 1, an empty or unreadable folder as 0, and subfolders add their
		// own counts: a folder with two files and a subfolder holding three gives 5.
		int count=0;
		if(f.isDirectory()){
			File file[]=f.listFiles();
			for(int i=0;file != null && i< file.length;i++){
				if(file[i].isDirectory()){
					count += countFiles(file[i]);
				}else{
					count++;
				}
			}

		}else{
			count=1;
		}
		return count;
	}

	/**
	 * Sorts in place by natural order; null and empty lists are left alone.
	 */
	public static void sortList(List<Comparable<? super Object>> e) {
		if (!isListEmpty(e)) {
			Collections.sort(e);
		}
	}

	public static void writeTextFile(StringBuffer sb, String filePath, String fileName) {
		// filePath and fileName are joined with no separator, so filePath must end with one; the
		// file is overwritten, the text is encoded with the platform default charset, and errors
		// are only printed.
		File file = new File(filePath + fileName);
		try {
			if(!file.exists()){
				file.createNewFile();
			}

			FileOutputStream stream = new FileOutputStream(file);
			try {
				stream.write(sb.toString().getBytes());
			} finally {
				stream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void startCameraForFile(Context context, File file) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri uri = getFileUri(context, file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		((Activity)context).startActivityForResult(intent, 36);
	}

	/**
	 * Any old file at path is deleted first, and ensureFileExists makes missing parent folders;
	 * bmp is recycled in the finally block even when saving fails, so callers must not use it
	 * afterwards. PNG is lossless, so quality does not change the output.
	 */
	public static void saveBitmapAsPng(Bitmap bmp, String path, int quality) {
		FileOutputStream out;
		try {
			deleteFileAt(path);
			if (ensureFileExists(path)) {
				if (!bmp.isRecycled()) {
					out = new FileOutputStream(path);
					try {
						if (bmp.compress(Bitmap.CompressFormat.PNG, quality, out)) {
							out.flush();
						}
					} finally {
						out.close();
					}
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (!bmp.isRecycled()) {
				bmp.recycle();
			}
		}

	}

	/**
	 * dir and fileName are relative to appRoot, so dir "/x/" with "a.bin" gives appRoot/x/a.bin,
	 * and makeAppDir makes only the last folder level. The stream is copied in 4096-byte chunks
	 * but not closed here, and the File is returned even when the copy stopped partway.
	 */
	public static File saveStreamToFile(String dir, String fileName, InputStream stream) {
		OutputStream os = null;
		File file = null;
		try {
			makeAppDir(dir);
			file = getAppFile(dir + fileName);
			os = new FileOutputStream(file);
			byte[] b = new byte[4096];
			int k = -1;
			while ((k = stream.read(b)) != -1) {
				os.write(b, 0, k);
			}
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return file;
	}

	public static void startGalleryPicker(Context context) {
		Intent actionIntent = new Intent(
				Intent.ACTION_GET_CONTENT, null);
		actionIntent.setType("image/*");
		Intent chooserIntent = Intent.createChooser(actionIntent, null);
		((Activity)context).startActivityForResult(chooserIntent,
				35);
	}


	/**
	 * Thresholds are powers of 1024 (1048576 = 1024², 1073741824 = 1024³), and the pattern #.00
	 * always shows two decimals but no leading zero: 1536 gives 1.50K, 512 gives 512.00B and 0
	 * gives .00B.
	 */
	public static String formatFileSize(long L)  // 格式化文件大小
	{
		String size = "";
		DecimalFormat df = new DecimalFormat("#.00");
		if (L < 1024)
			size = df.format((double) L) + "B";
		else if (L < 1048576)
			size = df.format((double) L / 1024) + "K";
		else if (L < 1073741824)
			size = df.format((double) L / 1048576) + "M";
		else
			size = df.format((double) L / 1073741824) + "G";
		return size;
	}

	/**
	 * Decodes in two passes: the first pass reads only the width into outWidth, and the second
	 * decodes with inSampleSize = round(width / 600), so 1800 px gives 3, 900 px gives 2 and
	 * widths up to 600 give 1. The result is rotated by its EXIF tag and written as PNG to
	 * imagePath.
	 */
	public static void compressImage(String pathName, String imagePath) {
        final int DESIREDWIDTH = 600;
        Bitmap bmp = null;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        bmp = BitmapFactory.decodeFile(pathName, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        float desiredWidth = DESIREDWIDTH;
        float scale = 1.0f;
        // A failed first decode sets outWidth to -1, so scale stays 1.
        if (w > desiredWidth) {
            scale = w / desiredWidth;
        }
        if (scale <= 0.0f) {
            scale = 1.0f;
        }

        newOpts.inSampleSize = Math.round(scale);
        bmp = BitmapFactory.decodeFile(pathName, newOpts);
        
        // rotate image
        bmp = ImageUtils.rotateBitmap(bmp, ImageUtils.getExifRotation(pathName));
        
        try {
            FileOutputStream fos = new FileOutputStream(imagePath);
            try {
                if (bmp != null
                        && bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    fos.flush();
                    // The bitmap is recycled only after a successful write.
                    bmp.recycle();
                }
            } finally {
                fos.close();
            }

        } catch (Exception e) {
        	e.printStackTrace();
        }

    }
	
	public static void clearList(List<?> list) {
		if (!isListEmpty(list)) {
			list.clear();
		}
	}

	/*
    将Bitmap保存为sd卡中JPEG格式的图片
  */
	public static void saveBitmapAsJpeg(Bitmap bmp, String path) {

		// 在白色背景上绘制原图
		Bitmap copy = bmp.copy(Bitmap.Config.ARGB_8888, true);
		// bmp.copy gives a mutable ARGB_8888 bitmap; filling it white and drawing the original on
		// top turns transparent pixels white, since JPEG stores no alpha. Only the copy is
		// recycled, so bmp stays with the caller.
		Canvas canvas = new Canvas(copy);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bmp, 0, 0, null);

		File file = new File(path);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				//将Bitmap保存为JPEG格式的图片，压缩比率为100%，同时将生成的图片保存至上面指定好的IO流中
				if (copy.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
					fileOutputStream.flush();
				}
			} finally {
				fileOutputStream.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			copy.recycle();
		}
	}

	//copy 文件
	public static void copyFileByPath(Context context, String oldPath, String newPath) {
		// The boolean from copyFileToFile is dropped, so the caller never learns of a failed copy.
		copyFileToFile(new File(oldPath), new File(newPath));
	}

	//拷贝文件
	public static boolean copyFileToFile(File srcFile, File destFile) {
		try {
			// destFile is truncated. Errors are printed and give false.
			int byteRead = 0;

			// The source is opened before the destination, so a missing source returns false
			// without truncating destFile.
			InputStream inStream = new FileInputStream(srcFile);
			try {
				OutputStream fuputStream = new BufferedOutputStream(new FileOutputStream(destFile));
				try {
					//存放由读取SD卡的数据
					byte[] buffer = new byte[1024];
					while ((byteRead = inStream.read(buffer)) != -1) {
						fuputStream.write(buffer, 0, byteRead);
					}
				} finally {
					fuputStream.close();
				}
			} finally {
				inStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * A plain string join onto appRoot with no separator added, so filePath should start with '/';
	 * nothing is created on disk.
	 */
	public static File getAppFile(String filePath) {
		File file = new File(appRoot + filePath);
		return file;
	}
	
	/**
	 * Returns true if the file already exists, and otherwise the result of createNewFile after
	 * making any missing parents; an IOException is printed and the method still returns true.
	 */
	public static boolean ensureFileExists(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				if(file.getParentFile() != null && !file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				return file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
    /**
     * 将图片输出流保存到SD卡
     */
	public static void saveSmallJpg(byte[] bs) {
        FileOutputStream outputStream = null;
        //获得Sdcard根目录下指定的文件名字
        try {
            // A fixed name at the storage root, overwritten by every call.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/small.jpg");
            outputStream = new FileOutputStream(file);

            outputStream.write(bs);    // 写入sd卡中
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();    //关闭输出流
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * mkdir makes only the last level, so the parent under appRoot must already exist; its result
     * is ignored.
     */
    public static void makeAppDir(String path) {
		new File(appRoot + path).mkdir();
	}
    
    /**
     * A folder's children are deleted at once, deepest first, but a plain file passed in directly
     * is only marked with deleteOnExit, and the top folder itself is kept.
     */
    public static void deleteFilesRecursively(File file) {    // 递归删除文件
    	if (file.isDirectory()) {
    		for (File f: file.listFiles()) {
    			deleteFilesRecursively(f);
    			f.delete();
    		}
    	} else {
    		file.deleteOnExit();
    	}
    }
    
    public static void deleteAppPath(String path) {
		deleteFile(new File(appRoot + path));
	}

	//个人发帖目录-清理
	public static boolean clearPostDir(){
		// Only direct children are deleted, and a non-empty subfolder stays because File.delete
		// fails on it. If postDir is missing, list() returns null, the exception is swallowed and
		// the result is false; true means the loop finished, not that every delete worked.
		boolean result=false;
		try {
			File f=new File(postDir);
			String[] subFiles=f.list();
			for (int i=0;i<subFiles.length;i++){
				File del=new File(postDir+"/"+subFiles[i]);
				del.delete();
			}
			result=true;
		}catch(Exception e){}
		return  result;
	}

    /**
     * Works depth-first, children before their folder, because File.delete cannot remove a
     * non-empty folder; a path that does not exist is neither file nor folder and is left alone.
     */
    public static void deleteFile(File file) {
        if(file.isFile()) {
            file.delete();
            return;
        }

        if(file.isDirectory()){
            File[] childFiles = file.listFiles();
            if(childFiles == null || childFiles.length == 0){
            	file.delete();
                return;
            }

            for(int i = 0; i < childFiles.length; i++){
            	deleteFile(childFiles[i]);
            }
            file.delete();
        }
    }
    
    /**
     * Gives false when nothing exists at filePath or when the delete fails.
     */
    public static boolean deleteFileAt(String filePath) {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				return file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
    
    public static boolean existsInApp(String filePath) {
		return new File(appRoot + filePath).exists();
	}

	// 删除文件
	public static void deleteIfExists(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
    }

	/**
	 * i and name are joined directly, so i 3 with name "big" gives avatar_crop_pic3big.png; the
	 * result is null only when storage is not mounted.
	 */
	public static File createAvatarCropFile(int i, String name) {
		// 判断SD是否存在
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		// 头像设置为固定的png格式
		File pic = new File(takePhotoDir, "avatar_crop_pic" + i + name + ".png");
		try {
			pic.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pic;
	}


	/*
* 获取ASSET目录中的Emoji
* */
	public static List<String> readEmojiList(Context context){
		// Each line of the asset named emoji becomes one entry, decoded as UTF-8; on IOException
		// the result is null rather than an empty list, and the finally block closes reader and
		// stream even after the early return.
		InputStream is = null;
		BufferedReader br = null;

		List<String> emojiList = new ArrayList<>();

		try {
			is = context.getResources().getAssets().open("emoji");
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String str;
			while ((str = br.readLine()) != null) {
				emojiList.add(str);
			}
			return emojiList;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return null;

	}


	/**
	 * The path is relative to appRoot; a path that does not exist is not a folder, so countFiles
	 * reports 1 for it.
	 */
	public static int countFilesIn(String path) {
		File dir = new File(appRoot + path);
		return countFiles(dir);
	}

	// 取得文件夹大小
	public static long getFolderSize(File file) throws Exception {
		// Sums file lengths below file, recursing into folders; when file is not a folder,
		// listFiles returns null and the NullPointerException is caught, giving 0, so errors are
		// printed rather than thrown.
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				// 如果下面还有文件
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Divides by 1024 until the value drops below one of the next unit: 512 bytes give 0.5KB
	 * unrounded, 1536 give 1.50KB and 5242880 give 5.00MB; only the below-1KB case skips rounding
	 * to two places.
	 */
	public static String formatSizeKb(double sizeByte) {
        String spaceSize = "";
        double size = sizeByte / 1024;
        if (size < 1) {
            spaceSize = size + "KB";
        } else {
            size = size / 1024;
            if (size < 1) {
                BigDecimal bd = new BigDecimal(Double.toString(sizeByte
                        / 1024));
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                spaceSize = bd.toPlainString() + "KB";
            } else {
                size = size / 1024;
                if (size < 1) {
                    BigDecimal bd = new BigDecimal(Double.toString(sizeByte
                            / (1024 * 1024)));
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    spaceSize = bd.toPlainString() + "MB";
                } else {
                    size = size / 1024;
                    if (size < 1) {
                        BigDecimal bd = new BigDecimal(Double.toString(sizeByte
                                / (1024 * 1024 * 1024)));
                        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                        spaceSize = bd.toPlainString() + "GB";
                    } else {
                        BigDecimal bd = new BigDecimal(size);
                        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                        spaceSize = bd.toPlainString() + "TB";

                    }

                }
            }
        }

        return spaceSize;
    }

	/**
	 * The text before the first underscore names the subfolder and small picks 150 or 1080, so
	 * "ab_cd" with small true gives pinDir/ab/150/ab_cd; a name without an underscore, or a null
	 * name, yields the empty string.
	 */
	public static String getPinPath(String pinName, boolean small) {
		String path = "";
		try {

			if(pinName.contains("_")) {
				if(small) {
					path = pinDir + "/" + pinName.substring(0, pinName.indexOf("_")) + "/150/" + pinName;
				} else {
					path = pinDir + "/" + pinName.substring(0, pinName.indexOf("_")) + "/1080/" + pinName;
				}
			}
		}catch(Exception e){

		}
		return path;
	}


	/**
	 * An instance method, so it needs a StorageUtil object; it returns quietly when storage is not
	 * mounted, and each mkdirs call also creates any missing parent folders.
	 */
	public void createAppDirs(Context context) {
		// 判断SD是否存在
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}

		File path = new File(appRoot);

		if (!path.exists()) {
			path.mkdirs();
		}

		path = new File(cacheDir);
		if (!path.exists()) {
			path.mkdirs();
		}

		path = new File(imageDir);
		if (!path.exists()) {
			path.mkdirs();
		}



		path = new File(huaxiongDir);
		if (!path.exists()) {
			path.mkdirs();
		}

		path = new File(takePhotoDir);
		if (!path.exists()) {
			path.mkdirs();
		}

		path = new File(downloadDir);
		if (!path.exists()) {
			path.mkdirs();
		}

		path = new File(myDownloadDir);
		if (!path.exists()) {
			path.mkdirs();
		}

		path = new File(cloneDir);
		if (!path.exists()) {
			path.mkdirs();
		}

		path = new File(pinDir);
		if (!path.exists()) {
			path.mkdirs();
		}

		path = new File(postDir);
		if (!path.exists()) {
			path.mkdirs();
		}

		path = new File(gifDir);
		if (!path.exists()) {
			path.mkdirs();
		}

		path = new File(pngDir);
		if (!path.exists()) {
			path.mkdirs();
		}

		path = new File(thumbnailDir);
		if (!path.exists()) {
			path.mkdirs();
		}

		path = new File(photoDir);
		if (!path.exists()) {
			path.mkdirs();
		}

	}

}
