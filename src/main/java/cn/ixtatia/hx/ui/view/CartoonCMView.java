/*
 * Turns a still camera shot into a square image file in the app cache directory and hands its path
 * back to the shared CartoonCmUi activity, which then finishes. The static cartoonCmUi must be set
 * before a picture arrives. Its filterType picks one of three branches: colour, single-channel
 * grey, or a textured cartoon effect that uses its bgMatA and bgMatB. Every branch ends the same
 * way: crop to a centred square, scale to 720×720, transpose and flip, write the file, broadcast a
 * media scan, set the result and finish.
 */
package cn.ixtatia.hx.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import cn.ixtatia.hx.util.AppConfig;
import cn.ixtatia.hx.ui.CartoonCmUi;

import java.io.File;

import org.opencv.android.JavaCameraView;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * 专用于漫画风格拍摄的View
 */
public class CartoonCMView extends JavaCameraView implements Camera.PictureCallback {

	/**
	 * Shared by all instances. onPictureTaken reads filterType, bgMatA and bgMatB from it and
	 * delivers the result and the finish call to it.
	 */
	public static CartoonCmUi cartoonCmUi = null;
	/**
	 * Name of the output file inside AppConfig.cacheDir; set it before the picture is taken.
	 */
	public String fileName = "";
	private int mode = 1;

	public CartoonCMView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Restarts the preview first, because taking a picture stops it. It then decodes the picture
	 * bytes and runs the branch chosen by filterType.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// The camera preview was automatically stopped. Start it again.
		Mat gray = new Mat();
		Mat dst = new Mat();
		Mat mask = new Mat();
		Mat tempMask = new Mat();
		Mat edge = new Mat();
		mCamera.startPreview();
		mCamera.setPreviewCallback(this);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;

			// Large captures are decoded smaller: 3,200,000 bytes or more asks for sample size 3,
			// and 1,500,000 or more asks for 2. A 2,000,000-byte capture takes the second case;
			// below 1,500,000 the picture decodes at full size.
			if (data.length >= 3200 * 1000) {
				options.inSampleSize = 3;
			} else if (data.length >= 1500 * 1000) {
				options.inSampleSize = 2;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);
			System.out.println("pic size:" + data.length + "" + "pic:"
					+ bitmap.getHeight() + "|" + bitmap.getWidth());

			if (cartoonCmUi.filterType == 0) {
				Utils.bitmapToMat(bitmap, dst);
				bitmap.recycle();
				/* 等比裁剪获得正方形 */
				int cols = dst.cols();
				int rows = dst.rows();
				// Takes the largest centred square. A 1280×960 frame gives son_size 960, start_x
				// 160 and start_y 0.
				int son_size = Math.min(cols, rows);
				int start_x = (cols - son_size) / 2;
				int start_y = (rows - son_size) / 2;
				org.opencv.core.Rect rect = new org.opencv.core.Rect(start_x, start_y,
						son_size, son_size);
				Mat src = dst.submat(rect);
				org.opencv.core.Size dsize_min = new org.opencv.core.Size(720, 720);
				Imgproc.resize(src, src, dsize_min);
				Mat rgb = src.clone();
				String imgName = new File(new File(AppConfig.cacheDir), fileName)
						.toString();
				// Transpose followed by flip code 1 turns the square a quarter turn clockwise. The
				// -1 code flips both axes instead and is used only when mCameraIndex is 98 and
				// Build.MODEL contains HTC or starts with one of the other listed prefixes.
				Core.transpose(rgb, rgb);
				new Build();
				// 按前置摄像头和机型调整图像方向
				if (mCameraIndex == 98
						&& (Build.MODEL.indexOf("HTC") != -1
								|| Build.MODEL.indexOf("SM") == 0
								|| Build.MODEL.indexOf("SCH") == 0
								|| Build.MODEL.indexOf("HUAWEI") == 0
								|| Build.MODEL.indexOf("Lenovo") == 0 || Build.MODEL
								.indexOf("MI") == 0)) {
					Core.flip(rgb, rgb, -1);
				} else {
					Core.flip(rgb, rgb, 1);
				}
				Imgproc.cvtColor(rgb, rgb, 3, 3);
				Highgui.imwrite(imgName, rgb);

				// Native Mat memory is freed by hand. The Mats this branch never filled are
				// released as well, so each Mat allocated at the top is freed.
				if (rgb != null) {
					rgb.release();
				}
				if (gray != null) {
					gray.release();
				}
				if (dst != null) {
					dst.release();
				}
				if (edge != null) {
					edge.release();
				}
				if (tempMask != null) {
					tempMask.release();
				}
				if (src != null) {
					src.release();
				}
				// The file path goes back under the extra key file_name. The media scan is
				// broadcast before the activity finishes.
				Intent intent = new Intent();
				intent.putExtra("file_name", imgName);
				cartoonCmUi.setResult(Activity.RESULT_OK, intent);
				Intent scanner = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				scanner.setData(Uri.fromFile(new File(imgName)));
				cartoonCmUi.sendBroadcast(scanner);

				cartoonCmUi.finish();
			} else if (cartoonCmUi.filterType == 1) {
				// Single-channel branch: the colour conversion asks for one output channel before
				// the crop.
				Utils.bitmapToMat(bitmap, gray);
				bitmap.recycle();
				Imgproc.cvtColor(gray, gray, 11, 1);
				/* 等比裁剪获得正方形 */
				int cols = gray.cols();
				int rows = gray.rows();
				int son_size = Math.min(cols, rows);
				int start_x = (cols - son_size) / 2;
				int start_y = (rows - son_size) / 2;
				org.opencv.core.Rect rect = new org.opencv.core.Rect(start_x, start_y,
						son_size, son_size);
				Mat src = gray.submat(rect);
				org.opencv.core.Size dsize_min = new org.opencv.core.Size(720, 720);
				Imgproc.resize(src, src, dsize_min);
				Mat rgb = src.clone();
				String imgName = new File(new File(AppConfig.cacheDir), fileName)
						.toString();
				Core.transpose(rgb, rgb);
				new Build();
				// 按前置摄像头和机型调整图像方向
				if (mCameraIndex == 98
						&& (Build.MODEL.indexOf("HTC") != -1
								|| Build.MODEL.indexOf("SM") == 0
								|| Build.MODEL.indexOf("SCH") == 0
								|| Build.MODEL.indexOf("HUAWEI") == 0
								|| Build.MODEL.indexOf("Lenovo") == 0 || Build.MODEL
								.indexOf("MI") == 0)) {
					Core.flip(rgb, rgb, -1);
				} else {
					Core.flip(rgb, rgb, 1);
				}
				Highgui.imwrite(imgName, rgb, new org.opencv.core.MatOfInt(1, 100));
				if (rgb != null) {
					rgb.release();
				}
				if (gray != null) {
					gray.release();
				}
				if (dst != null) {
					dst.release();
				}
				if (edge != null) {
					edge.release();
				}
				if (tempMask != null) {
					tempMask.release();
				}
				if (src != null) {
					src.release();
				}
				Intent intent = new Intent();
				intent.putExtra("file_name", imgName);
				cartoonCmUi.setResult(Activity.RESULT_OK, intent);
				Intent scanner = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				scanner.setData(Uri.fromFile(new File(imgName)));
				cartoonCmUi.sendBroadcast(scanner);

				cartoonCmUi.finish();
			} else {
				// Cartoon branch: the effect is built on the full grey frame and cropped only
				// afterwards, so the textures are laid over the whole picture.
				Utils.bitmapToMat(bitmap, gray);
				bitmap.recycle();
				Imgproc.cvtColor(gray, gray, 11, 1);
				Mat grayClone = gray.clone();

				// dst first holds 100 wherever grey is above 70. Pixels above 110 are then set to
				// 255 in dst and cleared in edge1. That leaves edge1 non-zero only for grey 71 to
				// 110, where bgMatB is copied in. So a pixel of 90 gets bgMatB and a pixel of 120
				// stays 255.
				Imgproc.threshold(gray, dst, 70.0, 100.0, 0);
				Mat edge1 = dst.clone();

				Imgproc.threshold(gray, gray, 110.0, 255.0, 0);
				Imgproc.threshold(gray, mask, 128.0, 255.0, 1);

				gray.copyTo(dst, gray);
				mask.copyTo(edge1, gray);
				// 背景矩阵尺寸不一致时先调整为相同尺寸
				if (cartoonCmUi.bgMatB.rows() != edge1.rows()
						|| cartoonCmUi.bgMatB.cols() != edge1.cols()) {
					Imgproc.resize(cartoonCmUi.bgMatB, cartoonCmUi.bgMatB, edge1.size());
				}
				cartoonCmUi.bgMatB.copyTo(dst, edge1);
				// The same scheme marks grey 93 to 110 in edge2 and copies bgMatA there, over the
				// bgMatB texture already in that band.
				Imgproc.threshold(grayClone, gray, 92.0, 100.0, 0);
				Mat edge2 = gray.clone();

				Imgproc.threshold(grayClone, gray, 110.0, 255.0, 0);
				Imgproc.threshold(gray, mask, 128.0, 255.0, 1);
				mask.copyTo(edge2, gray);
				if (cartoonCmUi.bgMatA.rows() != edge2.rows()
						|| cartoonCmUi.bgMatA.cols() != edge2.cols()) {
					Imgproc.resize(cartoonCmUi.bgMatA, cartoonCmUi.bgMatA, edge2.size());
				}
				cartoonCmUi.bgMatA.copyTo(dst, edge2);

				// Outline pass: the histogram-equalised grey gives a mask of 255 at values up to
				// 128, and a 2×2 erosion shrinks it. Wherever the eroded mask is 0, the inverse
				// threshold marks the pixel and dst is set to 0.
				Imgproc.equalizeHist(grayClone, gray);
				Imgproc.threshold(gray, mask, 128.0, 255.0, 1);
				Imgproc.erode(mask, mask, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new org.opencv.core.Size(2.0, 2.0)));
				Imgproc.threshold(mask, gray, 128.0, 255.0, 1);
				mask.copyTo(dst, gray);

				/* 等比裁剪获得正方形 */
				int cols = dst.cols();
				int rows = dst.rows();
				int son_size = Math.min(cols, rows);
				int start_x = (cols - son_size) / 2;
				int start_y = (rows - son_size) / 2;
				org.opencv.core.Rect rect = new org.opencv.core.Rect(start_x, start_y,
						son_size, son_size);
				Mat src = dst.submat(rect);
				org.opencv.core.Size dsize_min = new org.opencv.core.Size(720, 720);
				Imgproc.resize(src, src, dsize_min);
				Mat rgb = src.clone();
				String imgName = new File(new File(AppConfig.cacheDir), fileName)
						.toString();
				Core.transpose(rgb, rgb);
				new Build();
				// 按前置摄像头和机型调整图像方向
				if (mCameraIndex == 98
						&& (Build.MODEL.indexOf("HTC") != -1
								|| Build.MODEL.indexOf("SM") == 0
								|| Build.MODEL.indexOf("SCH") == 0
								|| Build.MODEL.indexOf("HUAWEI") == 0
								|| Build.MODEL.indexOf("Lenovo") == 0 || Build.MODEL
								.indexOf("MI") == 0)) {
					Core.flip(rgb, rgb, -1);
				} else {
					Core.flip(rgb, rgb, 1);
				}
				Highgui.imwrite(imgName, rgb, new org.opencv.core.MatOfInt(1, 90));

				if (rgb != null) {
					rgb.release();
				}
				if (dst != null) {
					dst.release();
				}
				if (gray != null) {
					gray.release();
				}
				if (edge2 != null) {
					edge2.release();
				}
				if (grayClone != null) {
					grayClone.release();
				}
				edge1.release();
				mask.release();
				tempMask.release();
				edge.release();
				if (src != null) {
					src.release();
				}
				Intent intent = new Intent();
				intent.putExtra("file_name", imgName);
				cartoonCmUi.setResult(Activity.RESULT_OK, intent);
				Intent scanner = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				scanner.setData(Uri.fromFile(new File(imgName)));
				cartoonCmUi.sendBroadcast(scanner);

				cartoonCmUi.finish();
			}
		} catch (Exception e) {
			// Any failure lands here and is only logged, including a null cartoonCmUi or a decode
			// that returns null. No result is set and the activity stays open.
			Log.e("PictureDemo", "Exception in photoCallback", e);
		}
	}
}
