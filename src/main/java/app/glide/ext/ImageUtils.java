/*
 * Static bitmap helpers for Android: reading EXIF rotation, decoding files, byte arrays or bitmaps
 * at a reduced sample size, writing JPEG/PNG files and thumbnails, reshaping pixels (alpha,
 * rounded corners, circles, scaling), and composing lists of stickers or elements onto a white
 * canvas as wide as the screen. Most decode paths run in two passes on one Options object:
 * decodeBounds (or an inline bounds pass) fills outWidth/outHeight, a sample size is computed from
 * them, then inJustDecodeBounds is set false and the same source is decoded again. rotateBitmap is
 * shared by the loading and thumbnail paths and recycles its input whenever it returns a new
 * bitmap. The class keeps no mutable state; only the constants NO_VALUE and MAX_FILE_SIZE are
 * shared. Most failures are printed and swallowed, so callers see 0, false, null or a file that
 * was never written rather than an exception.
 */
package app.glide.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.zenmenia.render.ZenmeniaRenderUtils;
import app.zenmenia.render.StickerView;
import app.util.Base64Util;
import app.util.ScreenUtils;
import app.util.StorageUtil;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * 圖像工具類
 */
public class ImageUtils {

    // 此为无效值
    public static final int NO_VALUE = -1;
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes, the size compressUnderLimit compares each JPEG attempt
     * against.
     */
    public static final long MAX_FILE_SIZE = 3 * 1024 * 1024;
    /**
     * 获取相片旋转角度
     *
     * @param filePath 图片路径
     * @return 旋转角度值
     */
    public static int getExifRotation(String filePath) {
        int rotation = 0;//旋转角度
        try {
            // 生成ExifInterface
            ExifInterface exifInterface = new ExifInterface(filePath);
            // A missing orientation tag falls back to ORIENTATION_NORMAL, which no case matches,
            // so it yields 0; mirrored or transposed orientations also yield 0.
            int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (tag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException ex) {
            // An unreadable or missing file leaves rotation at 0, so callers treat it as an
            // unrotated image.
            ex.printStackTrace();
        }
        return rotation;
    }


    /**
     * 用options原数据进行inJustDecodeBounds 解析获取宽高
     * 从路径上
     * 字节数组中
     * Bitmap也可以
     */
    public static BitmapFactory.Options decodeBounds(Object object){
        // Only the size fields are filled; with inJustDecodeBounds set no pixels are allocated. An
        // argument of any other type decodes nothing, leaving the size fields unset.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (object instanceof String) {
            BitmapFactory.decodeFile((String) object, options);
        }
        if (object instanceof byte[]) {
            byte[] data = (byte[]) object;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        if (object instanceof Bitmap) {
            // A Bitmap has no encoded form, so it is fully PNG-encoded here just so its size can
            // be read back, which costs a whole compression pass.
            byte[] data = bitmapToBytes((Bitmap) object, Bitmap.CompressFormat.PNG, 100);
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return options;
    }



    public static Rect createRect(int xSize,int ySize)
    {
        // Rect right and bottom are exclusive, so this spans exactly xSize by ySize pixels from
        // the origin.
        return new Rect(0,0,xSize,ySize);
    }


    /**
     * 设置图片透明度
     *
     * @param bitmap 原始图片Bitmap
     * @param alpha  透明度（0-100）
     * @return 设置透明度后的ARGB_8888图片
     */
    public static Bitmap setBitmapAlpha(Bitmap bitmap, int alpha) {
        // The whole image is copied into an int array, e.g. 1000x1000 needs one million ints
        // (about 4 MB) on top of the result bitmap.
        int count = bitmap.getWidth() * bitmap.getHeight();
        int[] pixels = new int[count];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Maps 0-100 to 0-255 with integer math, e.g. alpha 50 gives 50 * 255 / 100 = 127.
        int alphaValue = alpha * 255 / 100;
        for (int i = 0; i < count; i++) {
            // Shift binds tighter than & and | here, so the low 24 RGB bits are kept and the alpha
            // byte is replaced outright; pixels that were transparent become uniformly as opaque
            // as the rest.
            pixels[i] = alphaValue << 24 | pixels[i] & 0xffffff;
        }
        return Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }


    /**
     * 压缩Bitmap并保存至指定文件
     *
     * @param src     原始图片Bitmap
     * @param dest    指定保存文件
     * @param quality 压缩质量（0-100）
     * @return 压缩后并保存着的文件大小（byte），压缩失败或报错则返回0
     */
    public static long compressToFile(Bitmap src, File dest, int quality) {
        long result = 0;
        FileOutputStream fp = null;
        try {
            fp = new FileOutputStream(dest);
            // Always JPEG whatever the extension of dest; the returned size is what this call
            // wrote, because opening the stream truncated the file first.
            src.compress(Bitmap.CompressFormat.JPEG, quality, fp);
            FileChannel channel = fp.getChannel();
            // Read before close; FileOutputStream writes straight to the file, so the channel size
            // already counts every compressed byte.
            result = channel.size();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closed in finally so the handle is released on both the success and the
                // exception paths; on an exception result stays 0.
                if (fp != null) fp.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 循环压缩并保存至指定文件
     *
     * @param src 原始Bitmap
     * @param dst 保存文件
     * @return 压缩成功（true）或压缩失败或出错（false）
     */
    public static boolean compressUnderLimit(Bitmap src, File dst) {
        boolean result;
        long size;
        int quality = 90;
        // Each pass rewrites dst from scratch at quality 90, 80, 70 and so on, e.g. 4 MB at 90
        // then 2.9 MB at 80 stops with the file written at 80.
        while ((size = compressToFile(src, dst, quality)) > MAX_FILE_SIZE) {
            quality -= 10;
        }
        // A size of 0 is what compressToFile reports after an exception, so false here means the
        // last write failed.
        result = size != 0;
        return result;
    }


    /**
     * 获取Bitmap对象 最小负载值（SampleSize）
     *
     * @param opts     解析出的原始图片参数
     * @param minSideLength 第一限制参数，最小边长
     * @param maxNumOfPixels 第二限制参数，图片总像素
     * @return 最小负载值
     */
    public static int computeSampleSize(BitmapFactory.Options opts,
                                        int minSideLength, int maxNumOfPixels) {
        double w = opts.outWidth;
        double h = opts.outHeight;
        // The pixel cap gives the smallest factor that keeps w*h/factor^2 under it, e.g. 4000x3000
        // with 1,000,000 pixels gives ceil(sqrt(12)) = ceil(3.46) = 4; NO_VALUE (-1) turns the cap
        // off and uses 1.
        int lowerBound = (maxNumOfPixels == NO_VALUE) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // The side limit gives the largest factor that keeps both sides at least minSideLength,
        // e.g. 4000x3000 with 500 gives min(8, 6) = 6; NO_VALUE uses 128.
        int upperBound = (minSideLength == NO_VALUE) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the two limits conflict, the pixel cap wins, so the result may shrink a side below
        // minSideLength.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        // Tracing 4000x3000: no limits gives 1, only the 1,000,000 pixel cap gives 4, and both
        // limits (4 and 6) give the side bound 6.
        if ((maxNumOfPixels == NO_VALUE) && (minSideLength == NO_VALUE)) {
            return 1;
        } else if (minSideLength == NO_VALUE) {
            return lowerBound;
        } else {
            return upperBound;
        }

    }

    /**
     *  获取Bitmap对象 最小负载值（SampleSize），不大于8时取2的幂，否则取8的倍数
     */
    public static int computePowerOfTwoSampleSize(BitmapFactory.Options opts,
                                                  int ratio, int maxNumOfPixels) {

        // The ratio argument is passed on as minSideLength, so NO_VALUE still disables the side
        // bound.
        int initialSize = computeSampleSize(opts, ratio, maxNumOfPixels);

        int roundedSize;
        // Values up to 8 round up to a power of two (3 to 4, 5 to 8, 8 stays 8); larger ones round
        // up to a multiple of 8, e.g. 9 to 16 and 17 to 24.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    public static void createJpgThumb(String correctedImagePath, int width, int height)
    {


        // The caller passes a path without extension: the source is path + ".jpg" and the output
        // is path + "_thumb.jpg".
        BitmapFactory.Options option =  decodeBounds(correctedImagePath + ".jpg");
        int realWidth = option.outWidth;  //实际图片宽度
        int realHeight = option.outHeight;//实际图片高度
        int inSampleSize;
        // Landscape images are limited by their width; square and portrait ones by their height.
        if (realWidth > realHeight) {

            // 横图
            if (realWidth / 2 >= width) {
                // 限制宽度小于实际宽度的一半
                float scale = realWidth / (width / 10.0F);
                // This is ten times the size ratio, truncated, e.g. width 4000 for a 300 target
                // gives 4000 / 30 = 133.3, so 133.
                inSampleSize = (int) scale;
                // 向上取10的整数倍
                if (inSampleSize % 10 != 0) {
                    inSampleSize += 10;
                }
                // Adding 10 before dividing rounds up unless already a multiple of 10: 133 becomes
                // 143 then 14 (ceil of 13.33), while 4000 against 400 gives 100 then exactly 10. A
                // ratio like 13.01 gives 130, so 13, since only the first decimal is seen.
                inSampleSize /= 10;
                if (inSampleSize <= 0) {
                    // This branch runs only when the image is at least twice the target, so for a
                    // positive target the factor is already at least 2, e.g. 601 against 300 gives
                    // 20 then 2.
                    inSampleSize = 1;
                }
            } else {
                // 限制宽度大于实际宽度的一半
                inSampleSize = 1;
            }
        } else {
            // 竖图
            if (realHeight / 2 >= height) {
                // 限制高度小于实际高度的一半
                float scale = realHeight / (height / 10.0F);
                inSampleSize = (int) scale;
                // 向上取10的整数倍
                if (inSampleSize % 10 != 0) {
                    inSampleSize += 10;
                }
                inSampleSize /= 10;
                if (inSampleSize <= 0) {
                    inSampleSize = 1;
                }
            } else {
                // 限制高度大于实际高度的一半
                inSampleSize = 1;
            }
        }

        // Both fields must change on the reused Options; with inJustDecodeBounds still true the
        // second decode would again return no bitmap.
        option.inSampleSize = inSampleSize;
        option.inJustDecodeBounds = false;


        try {

            Bitmap bitmap = BitmapFactory.decodeFile(correctedImagePath + ".jpg", option);
            // A missing or undecodable source returns quietly and writes no thumbnail file.
            if (bitmap == null) return;
            FileOutputStream fout = new FileOutputStream(correctedImagePath + "_thumb.jpg");

            // Encoded as PNG, for which the quality argument has no effect, even though the output
            // name ends in .jpg.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);

            fout.close();

        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {

            e.printStackTrace();
        }


    }



    /**
     * 等比缩放图片并旋转，覆盖原文件
     * @param correctedImagePath
     * @param width
     * @param height
     * @param rotation
     */

    public static void compressFileWithRotation(String correctedImagePath, int width, int height,int rotation)
    {

        // The path is used as given and the result is written back over the same file.
        BitmapFactory.Options option = decodeBounds(correctedImagePath);
        int realWidth = option.outWidth;  //实际图片宽度
        int realHeight = option.outHeight;//实际图片高度
        int inSampleSize;
        if (realWidth > realHeight) {

            // 横图
            if (realWidth / 2 >= width) {
                // 限制宽度小于实际宽度的一半
                float scale = realWidth / (width / 10.0F);
                inSampleSize = (int) scale;
                // 向上取10的整数倍
                if (inSampleSize % 10 != 0) {
                    inSampleSize += 10;
                }
                inSampleSize /= 10;
                if (inSampleSize <= 0) {
                    inSampleSize = 1;
                }
            } else {
                // 限制宽度大于实际宽度的一半
                inSampleSize = 1;
            }
        } else {
            // 竖图
            if (realHeight / 2 >= height) {
                // 限制高度小于实际高度的一半
                float scale = realHeight / (height / 10.0F);
                inSampleSize = (int) scale;
                // 向上取10的整数倍
                if (inSampleSize % 10 != 0) {
                    inSampleSize += 10;
                }
                inSampleSize /= 10;
                if (inSampleSize <= 0) {
                    inSampleSize = 1;
                }
            } else {
                // 限制高度大于实际高度的一半
                inSampleSize = 1;
            }
        }

        option.inSampleSize = inSampleSize;
        option.inJustDecodeBounds = false;


        try {


            Bitmap bitmap = BitmapFactory.decodeFile(correctedImagePath, option);
            if (bitmap == null) return;

            // rotateBitmap recycles the decoded bitmap if it made a rotated copy, so only the
            // returned reference is used afterwards.
            bitmap= rotateBitmap(bitmap,rotation);

            // Opening the stream truncates the source file; the decode above has already finished,
            // so the pixels are in memory by now.
            FileOutputStream fout = new FileOutputStream(correctedImagePath);

            // The file now holds PNG data at whatever scale the sample factor gave; PNG ignores
            // the quality 75.
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, fout);

            fout.close();

        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {

            e.printStackTrace();
        }


    }



    public static void createPngThumb(String correctedImagePath,int inSampleSize)
    {

        // Only the Options object is reused here; the sample size comes from the caller, not from
        // the bounds just read.
        BitmapFactory.Options option =  decodeBounds(correctedImagePath+".png");
        option.inSampleSize = inSampleSize;
        option.inJustDecodeBounds = false;

        try {

             Bitmap bitmap = BitmapFactory.decodeFile(correctedImagePath+".png", option);
             if (bitmap == null) return;
             // Reads path + ".png" and writes path + "_thumb.png"; any other exception is also
             // caught and printed below.
             FileOutputStream fout = new FileOutputStream(correctedImagePath + "_thumb.png");

             bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);

             fout.close();

        }
        catch(FileNotFoundException e)
        {

            e.printStackTrace();
        }
        catch(Exception e)
        {

            e.printStackTrace();
        }

    }


    public static void createThumbFrom(String correctedImagePath,int inSampleSize,String renderFilePath)
    {

        // The image comes from renderFilePath but the thumbnail is named after correctedImagePath,
        // so a rendered file can serve as another image's thumbnail.
        BitmapFactory.Options option =  decodeBounds(renderFilePath);
        option.inSampleSize = inSampleSize;
        option.inJustDecodeBounds = false;

        try {

            Bitmap bitmap = BitmapFactory.decodeFile(renderFilePath, option);
            if (bitmap == null) return;
            FileOutputStream fout = new FileOutputStream(correctedImagePath + "_thumb.png");

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);

            fout.close();

        }
        catch(FileNotFoundException e)
        {

            e.printStackTrace();
        }
        catch(Exception e)
        {

            e.printStackTrace();
        }

    }


    public static void rewriteThumb(String correctedImagePath,int inSampleSize)
    {

        // Reads and overwrites the same "_thumb.png"; the file is decoded fully before the output
        // stream truncates it, so this order must be kept.
        BitmapFactory.Options option =  decodeBounds(correctedImagePath+"_thumb.png");
        option.inSampleSize = inSampleSize;
        // The reduction compounds across calls, e.g. calling twice with 2 leaves the thumbnail a
        // quarter of its width and height.
        option.inJustDecodeBounds = false;

        try {

            Bitmap bitmap = BitmapFactory.decodeFile(correctedImagePath+"_thumb.png", option);
            if (bitmap == null) return;
            FileOutputStream fout = new FileOutputStream(correctedImagePath + "_thumb.png");

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);

            fout.close();

        }
        catch(FileNotFoundException e)
        {

            e.printStackTrace();
        }
        catch(IOException e)
        {

            e.printStackTrace();
        }

    }


    public static Bitmap loadScaledBitmap(String path, int width, int height,int rotation){

        // Uses the same landscape/portrait ceiling-of-ratio rule as createJpgThumb, e.g. a
        // 3000x4000 portrait for a 400 height gives 100 then 10.
        BitmapFactory.Options options = decodeBounds(path);

        int realWidth = options.outWidth;  //实际图片宽度
        int realHeight = options.outHeight;//实际图片高度
        int inSampleSize;
        if (realWidth > realHeight) {

            // 横图
            if (realWidth / 2 >= width) {
                // 限制宽度小于实际宽度的一半
                float scale = realWidth / (width / 10.0F);
                inSampleSize = (int) scale;
                // 向上取10的整数倍
                if (inSampleSize % 10 != 0) {
                    inSampleSize += 10;
                }
                inSampleSize /= 10;
                if (inSampleSize <= 0) {
                    inSampleSize = 1;
                }
            } else {
                // 限制宽度大于实际宽度的一半
                inSampleSize = 1;
            }
        } else {
            // 竖图
            if (realHeight / 2 >= height) {
                // 限制高度小于实际高度的一半
                float scale = realHeight / (height / 10.0F);
                inSampleSize = (int) scale;
                // 向上取10的整数倍
                if (inSampleSize % 10 != 0) {
                    inSampleSize += 10;
                }
                inSampleSize /= 10;
                if (inSampleSize <= 0) {
                    inSampleSize = 1;
                }
            } else {
                // 限制高度大于实际高度的一半
                inSampleSize = 1;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;


        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // A missing or undecodable file returns null before any rotation is tried.
        if(bitmap==null) return null;


        // The decoded bitmap is handed to rotateBitmap, which may recycle it; only the returned
        // bitmap may be used.
        bitmap= rotateBitmap(bitmap,rotation);


        return bitmap;

    }



    public static void createJpgThumbRotated(String correctedImagePath, int width, int height,int rotation)
    {

        BitmapFactory.Options option =  decodeBounds(correctedImagePath + ".jpg");
        int realWidth = option.outWidth;  //实际图片宽度
        int realHeight = option.outHeight;//实际图片高度
        int inSampleSize;
        if (realWidth > realHeight) {

            // 横图
            if (realWidth / 2 >= width) {
                // 限制宽度小于实际宽度的一半
                float scale = realWidth / (width / 10.0F);
                inSampleSize = (int) scale;
                // 向上取10的整数倍
                if (inSampleSize % 10 != 0) {
                    inSampleSize += 10;
                }
                inSampleSize /= 10;
                if (inSampleSize <= 0) {
                    inSampleSize = 1;
                }
            } else {
                // 限制宽度大于实际宽度的一半
                inSampleSize = 1;
            }
        } else {
            // 竖图
            if (realHeight / 2 >= height) {
                // 限制高度小于实际高度的一半
                float scale = realHeight / (height / 10.0F);
                inSampleSize = (int) scale;
                // 向上取10的整数倍
                if (inSampleSize % 10 != 0) {
                    inSampleSize += 10;
                }
                inSampleSize /= 10;
                if (inSampleSize <= 0) {
                    inSampleSize = 1;
                }
            } else {
                // 限制高度大于实际高度的一半
                inSampleSize = 1;
            }
        }

        option.inSampleSize = inSampleSize;
        option.inJustDecodeBounds = false;


        try {

            Bitmap bitmap = BitmapFactory.decodeFile(correctedImagePath + ".jpg", option);
            if (bitmap == null) return;
            // The sample size was computed on the unrotated shape, so a 4000x3000 image turned 90
            // degrees is still limited by the width target although it ends up portrait.
            bitmap = rotateBitmap(bitmap, rotation);
            FileOutputStream fout = new FileOutputStream(correctedImagePath + "_thumb.jpg");

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);

            fout.close();

        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {

            e.printStackTrace();
        }


    }


    /**
     * 根据路径获取缩略图（以长边除以100为缩放比例）
     *
     * @param path      图片路径
     * @return 将产生的bitmap
     */
    //分辨率调整
    public static Bitmap decodeSampledFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        if (bitmap == null) {
            System.out.println("bitmap为空");
        }



        float realWidth = options.outWidth;
        float realHeight = options.outHeight;
        // The longer side divided by 100 and truncated sets the factor, e.g. 4000x3000 gives 40
        // and a result about 100x75; sides under 200 give at most 1, which decodes at full size.
        int size = (int)(realHeight > realWidth ? realHeight : realWidth);
        int be = (int) (size / 100F);
        // A factor of 0 (long side under 100, or a failed bounds read) is raised to 1.
        if (be <= 0) be = 1;
        options.inSampleSize = be;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


    /**
     * 保存bitmap至指定文件
     */
    public static File saveJpeg(Bitmap bitmap,String path) {
        // A mutable ARGB copy is needed as the canvas target because the source may be immutable.
        Bitmap newBM = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBM);
        // The copy is filled white and the original drawn back over it, so transparent pixels come
        // out white instead of dark, as JPEG stores no alpha.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        File f = null;
        StorageUtil.ensureFileExists(path);
        try {
            f = new File(path);
            // Delete then create makes the file start empty before writing.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            newBM.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Only the white-backed copy is recycled; the caller's bitmap stays usable. The File
            // is returned whether or not the write succeeded.
            newBM.recycle();
        }
        return f;
    }


    public static File savePng(Bitmap bitmap,String path ) {
        File f = null;
StorageUtil.ensureFileExists(path);

        try {
            f = new File(path);
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            // Unlike saveJpeg there is no white fill, so transparency is kept; the quality 100 has
            // no effect on PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return f;

    }


    /**
     * 字节数组转换为Bitmap，空数组返回null
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        // An empty array returns null without decoding; bytes that do not decode also yield null
        // from decodeByteArray.
        if (bytes.length != 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }


    /**
     * 把图片变成圆角
     *
     * @param bitmap 需要修改的图片
     * @param pixels 圆角的弧度
     * @return 圆角图片
     */
    public static Bitmap getRoundCornerBitmap(Bitmap bitmap, float pixels) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // The drawable only serves to draw the source scaled to the full output bounds inside the
        // layer.
        Drawable drawable = new BitmapDrawable(bitmap);
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final RectF rectF = new RectF(0, 0, w, h);
        final float roundPx = pixels;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The red colour only shapes the mask; SRC_IN keeps the source pixels, so it never shows
        // in the result.
        paint.setColor(0xffff0000);
		/*
		 * 先画一个带圆角的矩形，然后把PorterDuff的模式设置成SRC_IN
		 * 那么后面只显示和前面重叠的部分，其余部分透明。
		 */
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawable.setBounds(0, 0, w, h);
        // The layer is later composited with this SRC_IN paint onto the rounded rectangle, so only
        // source pixels inside the rectangle survive; pixels is used as both the x and y corner
        // radius.
        canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
        drawable.draw(canvas);
        // The compositing happens at restore, so the drawable must be drawn between saveLayer and
        // this call.
        canvas.restore();

        return output;
    }


    /**
     * 加载资源Bitmap对象
     *
     * @param resources  Context对象
     * @param drawableId Bitmap资源ID
     * @return 加载的Bitmap对象
     */
    public static Bitmap loadResourceBitmap(Context resources, int drawableId) {
        return BitmapFactory.decodeResource(resources.getResources(), drawableId);
    }


    /**
     * 获取imageView中显示的Bitmap对象
     *
     * @param imageView ImageView图片视图
     * @return
     */
    public static Bitmap getViewBitmap(ImageView imageView){

        // Works only when the view shows a BitmapDrawable; any other drawable type throws
        // ClassCastException and an empty view throws NullPointerException.
        return ((BitmapDrawable)imageView.getDrawable()).getBitmap();
    }


    public static Bitmap rotateBitmap(Bitmap bitmap,int rotation){

        Bitmap rotatedBitmap = null;

        Matrix matrix = new Matrix();


        // Rotates about the origin; createBitmap then fits the rotated bounds, so 90 degrees turns
        // 400x300 into 300x400 and 45 degrees gives a larger box with transparent corners.
        matrix.postRotate(rotation);


        try{

            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);


        }
        catch(OutOfMemoryError err)
        {
            // Running out of memory leaves rotatedBitmap null, so the unrotated input is returned.
            err.printStackTrace();
        }


        if(rotatedBitmap == null ) rotatedBitmap = bitmap;

        // Ownership rule: the input is recycled whenever a different bitmap is returned, so
        // callers must keep only the returned reference.
        if (bitmap != rotatedBitmap) {
            bitmap.recycle();
        }

        return rotatedBitmap;
    }


    /**
     * 按比例获取圆角矩形图片
     *
     * @param bitmap 原始图片Bitmap对象
     */
    public static Bitmap toRoundedSquare(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float left=0;
        float top=0;
        float roundPx;
        float right;
        float bottom;
        float dst_left;
        float dst_top;
        float dst_right;
        float dst_bottom;



        // Tall or square images keep the top square (rows 0 to width), not a centred one, e.g.
        // 300x500 keeps rows 0-300 as a 300x300 output.
        if (width <= height) {
            // Half the side as the corner radius turns the rounded rectangle into a circle; the
            // halving is integer division, e.g. 301 gives 150.
            roundPx = width / 2;

            top = 0;
            bottom = width;
            left = 0;
            right = width;

            height = width;

            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;

        } else {
            roundPx = height / 2;
            // Wide images crop the centre, e.g. 500x300 gives clip 100 and keeps columns 100-400.
            float clip=(width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;

        }

        Bitmap output = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();


        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right,
                (int) dst_bottom);
        final RectF rectF = new RectF(dst);


        paint.setAntiAlias(true);
        // Starts from fully transparent pixels so everything outside the circle stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the drawn bitmap only where the circle above was painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * 按比例获取圆形图片
     *
     * @param bitmap 原始图片Bitmap对象
     */
    public static Bitmap toCircle(Bitmap bitmap){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Holds the shorter side length, which becomes both sides of the output and the oval's
        // diameter.
        int radius = width<=height?width:height;

        // Centred square crop, e.g. 400x600 gives radius 400 and source rows 100-500 across the
        // full width.
        Rect src = new Rect((width-radius)/2,(height-radius)/2,radius+(width-radius)/2,radius+(height-radius)/2);
        Rect dst = new Rect(0,0,radius,radius);
        Bitmap output = Bitmap.createBitmap(radius,radius,Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        final RectF rectF = new RectF(0,0,radius,radius);
        // The oval is drawn with the default opaque paint purely as a mask for the SRC_IN draw
        // below.
        canvas.drawOval(rectF,paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src,dst, paint);

        return output;
    }


    /**
     * 获取指缩放比例Bitmap
     *
     * @param src   原始图片Bitmap
     * @param scale 缩放比例大小（相对原图）
     * @return 缩放后图片Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap src, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // One factor for both axes with filtering, e.g. 0.5 turns 800x600 into 400x300.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * 获取指定大小Bitmap（横向比例额外加0.3）
     *
     * @param src 原始Bitmap
     * @param w   目标宽度
     * @param h   目标高度
     * @return 缩放后Bitmap
     */
    public static Bitmap scaleByRatio(Bitmap src, int w, int h) {
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w) / width;
        float scaleHeight = ((float) h) / height;

        Log.d("縮放比例：", "長："+scaleWidth+"寬："+scaleHeight);

        // 0.3 is added to the x factor after it is computed, so the width overshoots w, e.g. a 100
        // px source with w 200 becomes 2.3 times wide, 230 px.
        matrix.postScale((float) (scaleWidth+0.3),scaleHeight);
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }



    public static Bitmap compressToSampled(Bitmap image, int maxX, int maxY) {

        //先,做个质量压缩

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The JPEG round trip at quality 90 drops alpha and adds compression loss before the size
        // is reduced.
        image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] bytes = baos.toByteArray();
        //再次,解析选项

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//不获取像素
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        //最后,按照刚刚的标准,反解,得分辨率
        opts.inSampleSize = calculateInSampleSize(opts, maxX, maxY);

        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);

    }



    /**
     * 适应尺寸图像
     * @param src  待处理图像
     * @param maxX 横向极值
     * @param maxY 纵向极值
     * @return
     */
    public static Bitmap scaleToFit(Bitmap src, int maxX, int maxY) {
        int width = src.getWidth();
        int height = src.getHeight();
        float mWidth,mHeight;

        Matrix matrix = new Matrix();



            // The x factor is always maxX / width, so the output width always becomes maxX; only
            // the y factor depends on the case below.
            mWidth = maxX / (float)width;
            mHeight = maxY / (float)height;

                  if(width < maxX ){


                               // Both sides small: the height follows the width factor, e.g.
                               // 200x100 into 400x400 scales by 2 to 400x200.
                               if(height < maxY){
                                   mHeight = mWidth;
                               }


                               else   mHeight=1.0f;



                 }

                 else if(width>maxX){

                       if(height < maxY){

                               // Wide but short: the height is stretched to maxY on its own, e.g.
                               // 800x100 into 400x400 becomes 400x400, distorting the aspect.
                               mHeight = maxY / (float)height;

                       }



                       else  mHeight=1.0f;
                }

                else if(width==maxX)
                {
                    // In every branch where height is at least maxY the y factor is 1, so a tall
                    // image keeps its height, e.g. 200x800 into 400x400 becomes 400x800.
                    if(height < maxY){
                        mHeight = maxY / (float)height;
                    }
                    else   mHeight=1.0f;


                }




        matrix.postScale(mWidth, mHeight);
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }



    public static byte[] toPngBytes(Bitmap bitmap){


        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Lossless and keeps alpha; the quality value has no effect on PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] fin = baos.toByteArray();

        return fin;

    }




    /**
     * 获取最小负载值（SampleSize）
     *
     * @param options 图片的解析参数
     * @param reqWidth 调整至宽度px
     * @param reqHeight 调整至高度px
     * @return 最小负载值
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Returns 1 when both sides already fit inside the request.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height /(float) reqHeight);
            // Each ratio is rounded to the nearest integer, e.g. 4000x3000 against 1000x1000 gives
            // width 4 and height 3, so 3 and a result about 1333x1000; 1500 against 1000 rounds
            // 1.5 up to 2, giving about 750.
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }




    /**
     * 将Bitmap对象转换为字节数组
     * @param image 数据源
     * @param format 压缩格式
     * @param quality 压缩质量0~100
     * @return
     */


    public static byte[] bitmapToBytes(Bitmap image, Bitmap.CompressFormat format, int quality) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole encoded image is held in memory; decodeBounds and loadBitmap depend on this to
        // read back a bitmap's size.
        image.compress(format, quality, baos);
           return baos.toByteArray();
    }




    /**
     * 将Bitmap对象以JPEG格式保存为文件
     * @param image 数据源
     * @param outFilePath   待保存文件的全路径
     * @param quality       质量
     * @return true if successfully, false otherwise.
     */



    public static boolean saveToFile(Bitmap image, String outFilePath, int quality) {

        FileOutputStream foutput = null;

        try {
            foutput = new FileOutputStream(new File(outFilePath));
            // The compress result is not checked, so true means only that the file could be
            // opened.
            image.compress(Bitmap.CompressFormat.JPEG, quality, foutput);

        }
        catch (final FileNotFoundException ex) {
            ex.printStackTrace();
            // False is returned only when the file cannot be opened for writing; close still runs
            // in finally.
            return false;

        }
        finally {

            try {
                if (foutput != null) foutput.close();
            }
            catch (IOException exio) {

                exio.printStackTrace();
            }

        }

        return true;


    }




    public static String encodeBase64Thumb(String sourceAbsPath){

        // decodeSampledFile gives a thumbnail whose long side is about 100 px; null is returned if
        // the file cannot be decoded.
        Bitmap thumb  = decodeSampledFile(sourceAbsPath);
        if (thumb == null) return null;


        ByteArrayOutputStream fout =  new ByteArrayOutputStream();

        thumb.compress(Bitmap.CompressFormat.JPEG,40,fout);

        byte[] imgBytes = fout.toByteArray();

        // The same low-quality JPEG bytes (quality 40) are passed to StorageUtil.saveSmallJpg
        // before being Base64 encoded.
        StorageUtil.saveSmallJpg(imgBytes);

        //图片转换成Base64码
        String srcImgCode = Base64Util.encodeToString(imgBytes, 0);

        return  srcImgCode;

    }



    public static Bitmap getEmptyBitmap(String imgAbsPath,int x,int y){

        Bitmap emptyBitmap = null;

        return  emptyBitmap;

    }



    public static  Bitmap drawableToBitmap( Drawable drawable){


        int width = drawable.getIntrinsicWidth();
        int height =  drawable.getIntrinsicHeight();

        // RGB_565 stores no alpha and a new bitmap starts black, so transparent parts of the
        // drawable come out black; drawables with no intrinsic size report -1, which createBitmap
        // rejects.
        Bitmap outPutBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(outPutBitmap);
        drawable.setBounds(0,0,width,height);
        drawable.draw(canvas);
        return outPutBitmap;

    }




    public static BitmapDrawable toDrawable(Context context,Bitmap bitmap){


        return  new BitmapDrawable(context.getResources(),bitmap);

    }


    /**
     * 从路径、字节数组或Bitmap加载图片
     * @param source 图片来源，为null时返回应用图标
     * @param width  目标宽度
     * @param height 目标高度
     * @param enlarge 原图小于目标尺寸时是否放大
     * @return 加载的Bitmap对象
     */
    public static Bitmap loadBitmap(Object source, int width, int height, boolean enlarge) {
        if (source == null) {
            // A null source yields the launcher icon, not null.
            return BitmapFactory.decodeResource(GlobalApplication.getInstance().getResources(), R.mipmap.ic_launcher);
        }
        // Bounds are read for every source type before any stream is opened; a String source is
        // decoded twice, once here and once from fin.
        BitmapFactory.Options options = decodeBounds(source);
        Bitmap bitmap = null;
        FileInputStream fin;
        if (source instanceof String) {
            String path = (String) source;
            StorageUtil.ensureFileExists(path);
            File file = new File(path);
            try {
                // Only a String source gets a stream; if the file cannot be opened fin stays null
                // and nothing is decoded from it.
                fin = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fin = null;
            }
        } else {
            fin = null;
        }
        // Enlarging runs only when both target sides exceed the source; the image is decoded at
        // full size and stretched per axis, e.g. 100x50 to 300x300 scales x by 3 and y by 6.
        if (enlarge && width > options.outWidth && height > options.outHeight) {
            options.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            matrix.postScale((float) width / options.outWidth, (float) height / options.outHeight);
            if (fin != null) {
                try {
                    bitmap = BitmapFactory.decodeStream(fin, null, options);
                } catch (Exception e) {
                    return null;
                }
            }
            if (source instanceof byte[]) {
                byte[] data = (byte[]) source;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
            if (source instanceof Bitmap) {
                byte[] data = bitmapToBytes((Bitmap) source, Bitmap.CompressFormat.PNG, 100);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap == null) {
                // In this branch a failed decode falls back to the launcher icon, while the
                // sampling branch below returns null instead.
                return BitmapFactory.decodeResource(GlobalApplication.getInstance().getResources(), R.mipmap.ic_launcher);
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int realWidth = options.outWidth;
        int inSampleSize = 1;
        // Only the width is checked here, with the same ceiling-of-ratio rule, e.g. 1000 against
        // 300 gives 1000 / 30 = 33, then 43 / 10 = 4.
        if (realWidth / 2 >= width) {
            // 向上取10的整数倍
            int scale = (int) (realWidth / (width / 10.0F));
            int rounded = (scale % 10 != 0 ? scale + 10 : scale) / 10;
            if (rounded > 0) {
                inSampleSize = rounded;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        if (fin != null) {
            try {
                bitmap = BitmapFactory.decodeStream(fin, null, options);
            } catch (Exception e) {
                return null;
            }
        }
        if (source instanceof byte[]) {
            byte[] data = (byte[]) source;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        if (source instanceof Bitmap) {
            // A Bitmap source is re-encoded to PNG, so the 75 has no effect and the sample factor
            // applies to its original size.
            byte[] data = bitmapToBytes((Bitmap) source, Bitmap.CompressFormat.PNG, 75);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        if (fin != null) {
            try {
                fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when nothing decoded, e.g. an unreadable file or a source that is not a String,
        // byte array or Bitmap.
        return bitmap;
    }


    /**
     * 合成元素
     * @param sklBean 元素相关属性
     * 用于非文本元素（照片或彩色色块）
     * @return
     */

    public static Bitmap composeElements(int templateType, List<StickerView.StickerBuilder> sklBean){

        // The canvas is sized from the screen width; for width 1080 type 1 (and any unlisted type)
        // gives 1080x1080, type 2 gives 810x1080 and type 3 gives 1080x810.
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics2(GlobalApplication.getInstance());

        float initWidth = (float)dm.widthPixels;
        float finWidth = 0.0f;
        float finHeight = 0.0f;



        switch (templateType){

            case 1:
            default:
                finWidth = initWidth;
                finHeight = initWidth;
                break;

            case 2:
                finHeight = initWidth;
                finWidth = 3*initWidth/4;
                break;

            case 3:
                finWidth = initWidth;
                finHeight = 3*initWidth/4;
                break;


        }

        Bitmap result = Bitmap.createBitmap((int)finWidth, (int) finHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);


        // 背景使用白色
        int color = ContextCompat.getColor(GlobalApplication.getInstance(), android.R.color.white);


        // A white base so areas no element covers come out white rather than transparent.
        canvas.drawColor(color);



        try{
            for(StickerView.StickerBuilder pSklBean:sklBean){


                EleAttributeBean bean = pSklBean.getAttribute();

                // An element of type -1 is drawn as a full-canvas photo from its image path
                // instead of from its bitmap.
                if(pSklBean.getType() == -1) {

                    Bitmap userPhoto = BitmapFactory.decodeFile(bean.getImgPath());
                    // If the photo cannot be decoded userPhoto is null and this throws inside the
                    // try, so the whole composition returns null.
                    float proportion = (float) userPhoto.getWidth()/(float) userPhoto.getHeight();
                    RectF dstOfImgRect = new RectF();


                    //按等比缩放
                    if(finWidth/finHeight >= proportion) {
                        dstOfImgRect.top = 0;
                        dstOfImgRect.bottom = finHeight;
                        dstOfImgRect.left = (float) ((finWidth - finHeight * proportion) / 2.0);
                        dstOfImgRect.right = (float) ((finWidth + finHeight * proportion) / 2.0);
                    }
                    else {
                        dstOfImgRect.top = (float) ((finHeight - finWidth / proportion) / 2.0);
                        dstOfImgRect.bottom = (float) ((finHeight + finWidth / proportion) / 2.0);
                        dstOfImgRect.left = 0;
                        dstOfImgRect.right = finWidth;
                    }


                    canvas.drawBitmap(userPhoto, null, dstOfImgRect, paint);
                    // The decoded photo is recycled as soon as it is drawn, so large photos are
                    // not kept in memory.
                    userPhoto.recycle();
                    userPhoto = null;

                }
                else {
                    // Elements are drawn in list order, so later ones cover earlier ones.
                    Bitmap bitmap = pSklBean.getBitmap();

                    // A missing bitmap skips only this sticker; the others are still drawn.
                    if(bitmap == null) continue;

                    float scaling = bean.getScaling();
                    Matrix matrix = new Matrix();


                    if (bean.isImgFlip()) {

                        // A negative x scale mirrors the bitmap into negative x; the translate
                        // moves it back by its scaled width.
                        matrix.setScale(-scaling, scaling);
                        matrix.postTranslate(bitmap.getWidth() * scaling, 0);
                    }
                    else {
                        matrix.setScale(scaling, scaling);
                    }

                    // The remainder keeps the sign, e.g. -450 becomes -90; createBitmap refits the
                    // bounds after rotation.
                    matrix.postRotate(bean.getJd() % 360);
                    Bitmap adjustedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The transformed bitmap is centred on (cx, cy); rotation enlarges its box,
                    // e.g. 100x100 at 45 degrees becomes about 141 px, so the top-left sits about
                    // 70.7 px from the centre.
                    canvas.drawBitmap(adjustedBitmap, bean.getCx() - (adjustedBitmap.getWidth()/2f ), bean.getCy() - (adjustedBitmap.getHeight()/2f ), paint);
                }
            }

            //完成Bitmap合成返回或失败返回null
            canvas.save();

            canvas.restore();

            return result;

        } catch (Exception e) {

            return null;
        }
    }


    /**
     * 合成元素
     * @param sklBeans
     * 用于背景照片、文本元素与图片元素
     * @return
     */
    public static Bitmap composeElementsWithText(int type,List<EleAttributeBean> sklBeans){

        DisplayMetrics dm = ScreenUtils.getDisplayMetrics2(GlobalApplication.getInstance());

        float initWidth = (float)dm.widthPixels;
        float finWidth = 0.0f;
        float finHeight = 0.0f;



        switch (type){

            case 1:
            default:
                finWidth = initWidth;
                finHeight = initWidth;
                break;

            case 2:
                finHeight = initWidth;
                finWidth = 3*initWidth/4;
                break;

            case 3:
                finWidth = initWidth;
                finHeight = 3*initWidth/4;
                break;


        }

        Bitmap result = Bitmap.createBitmap((int)finWidth, (int) finHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // 背景使用白色
        int color = ContextCompat.getColor(GlobalApplication.getInstance(), android.R.color.white);
        canvas.drawColor(color);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);

        try {
            // A null or empty list returns just the white canvas; in composeElements a null list
            // throws and yields null.
            if(sklBeans!=null && sklBeans.size()>0 ){


                EleAttributeBean targetFootPrint = new EleAttributeBean();

                targetFootPrint.setEleId(-2);

                // Finds the first element equal to a probe bean carrying eleId -2, which is drawn
                // first as the letterboxed background photo.
                int indexofFootprint = sklBeans.indexOf(targetFootPrint);
                        if(indexofFootprint>=0){


                            Bitmap userPhoto = BitmapFactory.decodeFile(sklBeans.get(indexofFootprint).getImgPath());
                            float proportion = (float) userPhoto.getWidth()/(float) userPhoto.getHeight();

                            RectF dstOfImgRect = new RectF();

                                    if(finWidth/finHeight >= proportion) {
                                        dstOfImgRect.top = 0;
                                        dstOfImgRect.bottom = finHeight;
                                        dstOfImgRect.left = (float) ((finWidth - finHeight * proportion) / 2.0);
                                        dstOfImgRect.right = (float) ((finWidth + finHeight * proportion) / 2.0);
                                    }
                                    else {
                                        dstOfImgRect.top = (float) ((finHeight - finWidth / proportion) / 2.0);
                                        dstOfImgRect.bottom = (float) ((finHeight + finWidth / proportion) / 2.0);
                                        dstOfImgRect.left = 0;
                                        dstOfImgRect.right = finWidth;
                                    }



                            canvas.drawBitmap(userPhoto, null, dstOfImgRect, paint);


                            userPhoto.recycle();
                            userPhoto = null;
                        }


                for (EleAttributeBean pSklBean : sklBeans) {

                    // The background element is skipped here so it is not drawn a second time on
                    // top of the others.
                    if(pSklBean.getEleId() == -2) continue;

                    // Text elements get a bitmap from createTextBitmap; others come from
                    // getBitmapSync with the element's image path.
                    Bitmap bitmap = pSklBean.isTextView() ? ZenmeniaRenderUtils.createTextBitmap(pSklBean) : GlideUtils.getBitmapSync(pSklBean.getImgPath());

                    // As in composeElements, a missing bitmap here skips only this element.
                    if (bitmap == null) {
                        continue;
                    }

                    float scaling = pSklBean.getScaling();

                    Matrix matrix = new Matrix();

                    if (pSklBean.isImgFlip()) {

                        matrix.setScale(-scaling, scaling);
                        matrix.postTranslate(bitmap.getWidth() * scaling, 0);
                    } else {
                        matrix.setScale(scaling, scaling);
                    }

                    // Same flip, scale, rotate and centre steps as composeElements, with the same
                    // sign rule for negative angles.
                    matrix.postRotate(pSklBean.getJd() % 360);

                    Bitmap adjustedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    canvas.drawBitmap(adjustedBitmap, pSklBean.getCx() - (adjustedBitmap.getWidth() / 2f), pSklBean.getCy() - (adjustedBitmap.getHeight() / 2f), paint);
                }

            }

            //完成Bitmap合成返回或失败返回null
            canvas.save();
            canvas.restore();
            return result;

        } catch (Exception e) {

            return null;
        }
    }

}
