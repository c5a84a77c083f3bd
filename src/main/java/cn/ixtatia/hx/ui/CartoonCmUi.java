/*
 * Turns a photo passed in the file_name extra into a filtered preview and returns a saved copy to
 * the caller. Both render methods decode a down-sampled bitmap into OpenCV matrices, undo the EXIF
 * rotation, write crop_pic.jpg and show it. saveAndFinish then re-saves either the original or
 * that crop and ends the activity with its path. Background textures are loaded once in onCreate
 * and released in onDestroy, so rendering needs onCreate to have run.
 */
package cn.ixtatia.hx.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.model.FilterEffect;
import cn.ixtatia.hx.util.AppPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class CartoonCmUi extends BaseUi implements AdapterView.OnItemClickListener {

	public CartoonCmUi()
	{
	    Log.i("OCVSample::Activity", "Instantiated new " + this.getClass());
	}

	/**
	 * Returns 90, 180 or 270 for the matching EXIF rotate values; normal, flipped or unknown
	 * orientations and any read error give 0.
	 */
	static int getImageRotation(String imagePath){
	    int rotation = 0;
	    ExifInterface exif;
	    try {
	        exif = new ExifInterface(imagePath);
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        switch (orientation) {
		        case ExifInterface.ORIENTATION_ROTATE_90:rotation=90;break;
		        case ExifInterface.ORIENTATION_ROTATE_180:rotation=180;break;
		        case ExifInterface.ORIENTATION_ROTATE_270:rotation=270;break;
	        }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return rotation;
	}

	// 卡通效果：边缘与两张背景纹理合成后写入 crop_pic.jpg 并显示
	static void renderCartoonFilter(CartoonCmUi ui) {
		File file = new File(ui.imagePath);
		if (file.exists()) {
			int rotation = getImageRotation(ui.imagePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Files over 3 MB (3145728 bytes) decode at a quarter of each side and files over 1 MB
			// at half; for example, a 2 MB file uses inSampleSize 2.
			if (file.length() > 3145728L) {
				options.inSampleSize = 4;
			} else if (file.length() > 1048576L) {
				options.inSampleSize = 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(ui.imagePath, options);
			Mat mat = new Mat();
			// bitmapToMat fills sourceMat, and the bitmap is recycled straight after because only
			// the matrix is used from here.
			Utils.bitmapToMat(bitmap, ui.sourceMat);
			bitmap.recycle();
			Imgproc.cvtColor(ui.sourceMat, ui.sourceMat, 11, 1);
			// edgeMat keeps a copy of the grey image, because sourceMat is overwritten by the
			// later thresholds.
			ui.edgeMat = ui.sourceMat.clone();
			// First layer: thresholds of the grey image at 70 and 110 build maskMat, and bgMatB is
			// copied into scratchMat wherever that mask is non-zero.
			Imgproc.threshold(ui.sourceMat, ui.scratchMat, 70.0, 100.0, 0);
			ui.maskMat = ui.scratchMat.clone();
			Imgproc.threshold(ui.sourceMat, ui.sourceMat, 110.0, 255.0, 0);
			Imgproc.threshold(ui.sourceMat, mat, 128.0, 255.0, 1);
			ui.sourceMat.copyTo(ui.scratchMat, ui.sourceMat);
			mat.copyTo(ui.maskMat, ui.sourceMat);
			// The texture is resized in place to the photo's size, so a later photo of the same
			// size skips the resize.
			if (ui.bgMatB.rows() != ui.maskMat.rows() || ui.bgMatB.cols() != ui.maskMat.cols()) {
				Imgproc.resize(ui.bgMatB, ui.bgMatB, ui.maskMat.size());
			}
			ui.bgMatB.copyTo(ui.scratchMat, ui.maskMat);
			// Second layer: the same pattern with thresholds at 92 and 110 on the saved grey copy,
			// painting bgMatA through the new mask.
			Imgproc.threshold(ui.edgeMat, ui.sourceMat, 92.0, 100.0, 0);
			ui.maskMat = ui.sourceMat.clone();
			Imgproc.threshold(ui.edgeMat, ui.sourceMat, 110.0, 255.0, 0);
			Imgproc.threshold(ui.sourceMat, mat, 128.0, 255.0, 1);
			mat.copyTo(ui.maskMat, ui.sourceMat);
			if (ui.bgMatA.rows() != ui.maskMat.rows() || ui.bgMatA.cols() != ui.maskMat.cols()) {
				Imgproc.resize(ui.bgMatA, ui.bgMatA, ui.maskMat.size());
			}
			ui.bgMatA.copyTo(ui.scratchMat, ui.maskMat);
			// Final layer: the histogram-equalised image is thresholded, eroded with a 2x2
			// rectangle and copied into scratchMat through the inverted mask.
			Imgproc.equalizeHist(ui.edgeMat, ui.sourceMat);
			Imgproc.threshold(ui.sourceMat, mat, 128.0, 255.0, 1);
			Imgproc.erode(mat, mat, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new org.opencv.core.Size(2.0, 2.0)));
			Imgproc.threshold(mat, ui.sourceMat, 128.0, 255.0, 1);
			mat.copyTo(ui.scratchMat, ui.sourceMat);
			File dir = new File(AppPath.IMAGE_DIR);
			// The same crop_pic.jpg is overwritten on every render, decoded back into the preview,
			// and read again by saveAndFinish for non-original results.
			File outFile = new File(dir, "crop_pic.jpg");
			String outPath = outFile.toString();
			// Transpose then horizontal flip turns the image 90 degrees clockwise, flipping both
			// axes turns it 180, and both combined give 270.
			if (rotation == 90) {
				Core.transpose(ui.scratchMat, ui.scratchMat);
				Core.flip(ui.scratchMat, ui.scratchMat, 1);
			} else if (rotation == 180) {
				Core.flip(ui.scratchMat, ui.scratchMat, -1);
			} else if (rotation == 270) {
				Core.flip(ui.scratchMat, ui.scratchMat, -1);
				Core.transpose(ui.scratchMat, ui.scratchMat);
				Core.flip(ui.scratchMat, ui.scratchMat, 1);
			}
			MatOfInt params = new MatOfInt(1, 90);
			Highgui.imwrite(outPath, ui.scratchMat, params);
			// Releases every working matrix once the JPEG is on disk.
			mat.release();
			if (ui.scratchMat != null) {
				ui.scratchMat.release();
			}
			if (ui.sourceMat != null) {
				ui.sourceMat.release();
			}
			if (ui.maskMat != null) {
				ui.maskMat.release();
			}
			if (ui.edgeMat != null) {
				ui.edgeMat.release();
			}
			Bitmap result = BitmapFactory.decodeFile(outFile.getPath());
			ui.filteredImageView.setImageBitmap(result);
		}
	}

	/**
	 * Shows the original file at full decode size, with no sampling, rotation or writing.
	 */
	static void showOriginalImage(CartoonCmUi ui) {
		File file = new File(ui.imagePath);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			ui.filteredImageView.setImageBitmap(bitmap);
		}
	}

	// 仅做颜色转换后写入 crop_pic.jpg 并显示
	static void renderPlainFilter(CartoonCmUi ui) {
		File file = new File(ui.imagePath);
		if (file.exists()) {
			// This uses the same size rules, rotation handling and output file as the cartoon
			// filter, with only one Imgproc.cvtColor step before writing.
			int rotation = getImageRotation(ui.imagePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (file.length() > 3145728L) {
				options.inSampleSize = 4;
			} else if (file.length() > 1048576L) {
				options.inSampleSize = 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(ui.imagePath, options);
			Mat mat = new Mat();
			Utils.bitmapToMat(bitmap, ui.sourceMat);
			bitmap.recycle();
			Imgproc.cvtColor(ui.sourceMat, ui.sourceMat, 11, 1);
			File dir = new File(AppPath.IMAGE_DIR);
			File outFile = new File(dir, "crop_pic.jpg");
			String outPath = outFile.toString();
			if (rotation == 90) {
				Core.transpose(ui.sourceMat, ui.sourceMat);
				Core.flip(ui.sourceMat, ui.sourceMat, 1);
			} else if (rotation == 180) {
				Core.flip(ui.sourceMat, ui.sourceMat, -1);
			} else if (rotation == 270) {
				Core.flip(ui.sourceMat, ui.sourceMat, -1);
				Core.transpose(ui.sourceMat, ui.sourceMat);
				Core.flip(ui.sourceMat, ui.sourceMat, 1);
			}
			MatOfInt params = new MatOfInt(1, 90);
			Highgui.imwrite(outPath, ui.sourceMat, params);
			mat.release();
			if (ui.sourceMat != null) {
				ui.sourceMat.release();
			}
			Bitmap result = BitmapFactory.decodeFile(outFile.getPath());
			ui.filteredImageView.setImageBitmap(result);
		}
	}

	// 保存结果图片并把路径返回给调用方
	static void saveAndFinish(CartoonCmUi ui) {
		String path;
		Bitmap bitmap;
		// For the original source, the picture at imagePath is re-encoded and written back over
		// that same file. Otherwise crop_pic.jpg is re-encoded into crop_pic_new.jpg.
		if (ui.sourceType == SourceType.ORIGINAL) {
			path = ui.imagePath;
			bitmap = BitmapFactory.decodeFile(path);
		} else {
			bitmap = BitmapFactory.decodeFile(new File(AppPath.IMAGE_DIR, "crop_pic.jpg").toString());
			path = new File(AppPath.IMAGE_DIR, "crop_pic_new.jpg").toString();
		}
		try {
			FileOutputStream stream = new FileOutputStream(path);
			try {
				// If decoding or compressing fails, nothing is written and the caller gets RESULT_CANCELED.
				if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream)) {
					stream.flush();
					bitmap.recycle();
				} else {
					throw new IOException("not written");
				}
			} finally {
				// The stream is closed in every case, and a failure while closing also leads to
				// RESULT_CANCELED.
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ui.setResult(Activity.RESULT_CANCELED);
			ui.finish();
			return;
		}
		Intent intent = new Intent();
		// The caller reads the saved path from the file_name extra.
		intent.putExtra("file_name", path);
		ui.setResult(Activity.RESULT_OK, intent);
		ui.finish();
	}

	/* Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    Log.i("OCVSample::Activity", "called onCreate");
	    super.onCreate(savedInstanceState);
	    // Loads the OpenCV native library before the first Mat is constructed below.
	    org.opencv.android.OpenCVLoader.initDebug();
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    int width = ApplicationContext.getInstance().mScreenWidth;
	    // Both dimensions take the screen width, so the scratch and source matrices are square,
	    // like the preview set at the end.
	    int height = ApplicationContext.getInstance().mScreenWidth;
	
	    // Both background textures are decoded once and converted with colour code 11;
	    // renderCartoonFilter resizes them to each photo.
	    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.cartoonbghdpi);
	    bgMatA = new Mat();
	    Utils.bitmapToMat(b, bgMatA);
	    Imgproc.cvtColor(bgMatA, bgMatA, 11, 4);
	    
	    b = BitmapFactory.decodeResource(getResources(), R.drawable.cartoonbghdpi2);
	    bgMatB = new Mat();
	    Utils.bitmapToMat(b, bgMatB);
	    Imgproc.cvtColor(bgMatB, bgMatB, 11, 4);
	
	     // 构造默认图片数据
	    scratchMat = new Mat(height, width, CvType.CV_8UC4);
	    sourceMat = new Mat(height, width, CvType.CV_8UC1);
	    // The caller must supply the photo path in the file_name extra.
	    imagePath = (String) getIntent().getSerializableExtra("file_name");
	    
	    setContentView(R.layout.activity_filter);
	    filteredImageView = (ImageView)findViewById(R.id.fifterImg);
	    
	    filter1View = (ImageView)findViewById(R.id.fifter1);
	    filter1View = (ImageView)findViewById(R.id.fifter1);
	    filter1View.setOnClickListener(new FilterOneClickListener(this));
	    filter2View = (ImageView)findViewById(R.id.fifter2);
	    filter2View.setOnClickListener(new FilterTwoClickListener(this));
	    filter3View = (ImageView)findViewById(R.id.fifter3);
	    filter3View.setOnClickListener(new FilterThreeClickListener(this));
	    
	    findViewById(R.id.sureBtn).setOnClickListener(new SureClickListener(this));

	    ViewGroup.LayoutParams ly = filteredImageView.getLayoutParams();
	    ly.width = ApplicationContext.getInstance().mScreenWidth;
	    ly.height = ly.width;
	    filteredImageView.setLayoutParams(ly);
    }

    
    public Mat bgMatA;
    public Mat bgMatB;

    /**
     * Set by onItemClick: effect type 1 maps to 2, 2 to 0 and 3 to 1, and the default 2 matches
     * type 1.
     */
    public int filterType = 2;
    
    /**
     * Working matrices shared by the render methods; maskMat and edgeMat are assigned only by a
     * cartoon render.
     */
    Mat scratchMat;
    Mat sourceMat;
    Mat maskMat;
    Mat edgeMat;

	//封面处理图片
	ImageView filteredImageView;
	ImageView filter1View,filter2View,filter3View;
	//原图路径
	String imagePath;
	/**
	 * Decides in saveAndFinish whether the original file or the filtered crop is saved.
	 */
	int sourceType = SourceType.ORIGINAL;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bgMatB is released under bgMatA's check because onCreate creates both together;
		// renderCartoonFilter likewise assigns maskMat and edgeMat together.
		if (bgMatA != null){
			bgMatA.release();
			bgMatB.release();
		}
		if (maskMat != null){
			maskMat.release();
			edgeMat.release();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FilterEffect effect = (FilterEffect) ((Adapter)parent.getAdapter()).getItem(position);  
		switch (effect.getType()) {
		case 1:
			filterType = 2;
			break;
		case 2:
			filterType = 0;
			break;
		case 3:
			filterType = 1;
			break;
		default: break;
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	    int orientation = newConfig.orientation;
	}

	@Override
	public void onResume()
	{
	    super.onResume();
	    org.opencv.android.OpenCVLoader.initDebug();
	    // onResume already runs on the UI thread, so runOnUiThread runs the runnable at once
	    // instead of posting it.
	    runOnUiThread(new FilterResumeRunnable(this));
	}
}
