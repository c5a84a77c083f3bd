/*
 * Lets the user frame a photo inside a crop rectangle and then passes the result on. onCreate
 * picks the image path from the intent extra, then saved state, then a temp file, and decodes it
 * through BitmapUtil with 720, 720 and the image's rotation degree. initViews sizes the
 * CropImageView from a canvas ratio kept in static fields of ZenmeNiaUi, or of ZenmeNiaGifUi in
 * mode 7, and the ratio buttons rewrite that shared ratio. The OK and situ buttons do their bitmap
 * work on a worker thread, then post back through handler to open a cartoon editor with the saved
 * crop, or to return result 222 after writing two masked slices.
 */
package cn.ixtatia.hx.android.widget.cropImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.BaseUi;
import cn.ixtatia.hx.android.activity.CartoonAvatarUi;
import cn.ixtatia.hx.android.activity.CartoonCmUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaGifUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.image.BitmapUtil;
import cn.ixtatia.hx.util.image.FileCache;

import java.io.File;
import java.io.IOException;

public class CropImageUi extends BaseUi implements View.OnClickListener{
	private LoadingDialog loadingDialog;
	/**
	 * Created on the UI thread in initViews, so runnables posted from the worker threads run on
	 * the main thread, where dialogs can be dismissed and activities started.
	 */
	private Handler handler;
	private String imagePath = "";
	/**
	 * Wraps cropBitmap; finish clears its callback before the bitmap is recycled.
	 */
	private Drawable cropDrawable;
	Bitmap cropBitmap;
	private CropImageView cropImageView;
	private ImageView ratioOneView;
	private ImageView ratioThreeFourView;
	private ImageView ratioFourThreeView;
	private ImageView fullView;
	private RelativeLayout actionLayout;


	private static class CropMode {
		public static int FULL = 0;
		public static int SQUARE = 1;
		public static int RATIO_4_3 = 2;
	}

	private int defaultMode = CropMode.SQUARE;

	/**
	 * Size of the crop frame passed to cropImageView, in pixels derived from the display metrics;
	 * it stays 0 if the canvas ratio is not 0 to 3.
	 */
	private int viewWidth;
	private int viewHeight;
	private int cropType=-1;// 1 opens the avatar editor, anything else the cartoon editor

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read only when present, so cropType stays -1 and later selects the cartoon
		// editor rather than the avatar one.
		if(getIntent()!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("cropType")){
			cropType=getIntent().getIntExtra("cropType", -1);
		}
		Window window = getWindow();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
			window.setAttributes(params);
		}
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_crop_image_ui);

		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("path")) {
			imagePath = getIntent().getStringExtra("path");
		} else if (savedInstanceState != null && savedInstanceState.containsKey("path")) {
			imagePath = savedInstanceState.getString("path");
		} else
			imagePath = FileUtil.getTempFile().getPath();
		// A null result closes the screen at once, before initViews runs, which leaves
		// cropImageView null.
		cropBitmap = BitmapUtil.cropBitmapAndReturnBitmap(imagePath, 720, 720, BitmapUtil.getBitmapDegree(imagePath));
		if (cropBitmap == null) {
			finish();
			return;
		}
		cropDrawable = new BitmapDrawable(cropBitmap);

		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		System.gc();
	}

	private void initViews() {
		// Listeners are attached before the ratio is applied, and all of them route to onClick
		// below.
		handler = new Handler();
		View.OnClickListener onClickListener = this;
			findViewById(R.id.crop_ok).setOnClickListener(onClickListener);
			findViewById(R.id.situ).setOnClickListener(onClickListener);
			findViewById(R.id.crop_cancel).setOnClickListener(onClickListener);
			cropImageView = (CropImageView) findViewById(R.id.crop_image);
			// The ratio button bar is only shown when ZenmeNiaUi.mode is 2.
			if(ZenmeNiaUi.mode==2)findViewById(R.id.bili).setVisibility(View.VISIBLE);
			ratioOneView = (ImageView) findViewById(R.id.one);
			ratioThreeFourView = (ImageView) findViewById(R.id.three);
			ratioFourThreeView = (ImageView) findViewById(R.id.four);
			fullView = (ImageView) findViewById(R.id.full);
			ratioOneView.setOnClickListener(onClickListener);
			ratioThreeFourView.setOnClickListener(onClickListener);
			ratioFourThreeView.setOnClickListener(onClickListener);
			fullView.setOnClickListener(onClickListener);

			// Mode 7 reads the ratio from ZenmeNiaGifUi instead of ZenmeNiaUi; the size rules are the
			// same in both branches.
			if (ZenmeNiaUi.mode!= 7) {
				// Ratio 0 fills the whole display and gives the action bar a background colour;
				// ratio 1 is a square of screen width.
				if (ZenmeNiaUi.canvasRatio == 0) {
					viewWidth = Util.getDisplayMetrics(). widthPixels;
					viewHeight = Util.getDisplayMetrics(). heightPixels;
					actionLayout = (RelativeLayout) findViewById(R.id.action_layout);
					actionLayout.setBackgroundResource(R.color.crop_actionbar_bg_color);
					fullView.setImageResource(R.drawable.canvas_full2_on);
				} else if (ZenmeNiaUi.canvasRatio == 1) {
					viewWidth = Util.getDisplayMetrics(). widthPixels;
					viewHeight = Util.getDisplayMetrics(). widthPixels;
					ratioOneView.setImageResource(R.drawable.canvas_11_on);
				} else if (ZenmeNiaUi.canvasRatio == 2) {
					ratioFourThreeView.setImageResource(R.drawable.canvas_43_on);
					// Ratio 2 is portrait: on a 1080 px wide screen this gives 810 wide by 1080
					// high.
					viewWidth = Util.getDisplayMetrics(). widthPixels * 3 / 4;
					viewHeight = Util.getDisplayMetrics(). widthPixels;
				} else if (ZenmeNiaUi.canvasRatio == 3) {
					ratioThreeFourView.setImageResource(R.drawable.canvas_34_on);
					viewWidth = Util.getDisplayMetrics(). widthPixels;
					// Ratio 3 is landscape: on a 1080 px wide screen this gives 1080 wide by 810
					// high.
					viewHeight = Util.getDisplayMetrics(). widthPixels * 3 / 4;
				}
			}else if (ZenmeNiaUi.mode== 7){
				if (ZenmeNiaGifUi.canvasRatio== 0) {
					viewWidth = Util.getDisplayMetrics(). widthPixels;
					viewHeight = Util.getDisplayMetrics(). heightPixels;
					actionLayout = (RelativeLayout) findViewById(R.id.action_layout);
					actionLayout.setBackgroundResource(R.color.crop_actionbar_bg_color);
					fullView.setImageResource(R.drawable.canvas_full2_on);
				} else if (ZenmeNiaGifUi.canvasRatio == 1) {
					viewWidth = Util.getDisplayMetrics(). widthPixels;
					viewHeight = Util.getDisplayMetrics(). widthPixels;
					ratioOneView.setImageResource(R.drawable.canvas_11_on);
				} else if (ZenmeNiaGifUi.canvasRatio== 2) {
					ratioFourThreeView.setImageResource(R.drawable.canvas_43_on);
					viewWidth = Util.getDisplayMetrics(). widthPixels * 3 / 4;
					viewHeight = Util.getDisplayMetrics(). widthPixels;
				} else if (ZenmeNiaGifUi.canvasRatio== 3) {
					ratioThreeFourView.setImageResource(R.drawable.canvas_34_on);
					viewWidth = Util.getDisplayMetrics(). widthPixels;
					viewHeight = Util.getDisplayMetrics(). widthPixels * 3 / 4;
				}
			}

			// Hands the decoded drawable and the chosen frame size to the view; the ratio buttons
			// later change only the size through setImageSize.
			cropImageView.setImage(cropDrawable, viewWidth, viewHeight);
			cropImageView.invalidate();
			cropImageView.requestLayout();
			findViewById(R.id.crop_iamge_layout).invalidate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A -111 result from the opened editor is forwarded with its data and this screen closes,
		// so the whole chain unwinds together.
		if (resultCode == -111) {
			setResult(-111, data);
			finish();
		}
	}

	@Override
	public void finish() {
		// The null checks below matter when onCreate finished early on a failed decode, since the
		// drawable and view were never set up then.
		super.finish();
		if (cropDrawable != null)
			cropDrawable.setCallback(null);
		if (cropBitmap != null)
			cropBitmap.recycle();
		if(cropImageView!=null)cropImageView.release();
		System.gc();
	}

	/**
	 * Runs on the main thread after the crop is written; it rebuilds the same file name as the
	 * writer and opens CartoonAvatarUi with request 50 when cropType is 1, otherwise CartoonCmUi
	 * with request 41.
	 */
	Runnable navigateRunnable = new Runnable() {
		public void run() {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			String fileName =new File(FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO,"crop_pic" + ZenmeNiaUi.canvasRatio + ".png").toString();
			Intent intent = new Intent(context, cropType!=1?CartoonCmUi.class:CartoonAvatarUi.class);
			intent.putExtra("file_name", fileName);
			startActivityForResult(intent,cropType!=1? 41:50);
			System.gc();
		}
	};
	/**
	 * Ends the situ flow with result 222 and an empty intent; the two slices are found through
	 * their temp files, not through the intent.
	 */
	Runnable finishRunnable = new Runnable() {
		public void run() {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Intent intent = new Intent();
			setResult(222, intent);
			finish();
			System.gc();
		}
	};

	/**
	 * DST_OUT keeps the destination only where the drawn source is transparent; shared by every
	 * situ run.
	 */
	private PorterDuffXfermode eraseXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_OUT);
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.crop_cancel:
			finish();
			break;
		case R.id.crop_ok:
			// An empty path means there is nothing to crop, so the screen just closes.
			if ("".equals(imagePath)) {
				finish();
			} else {
				// show loading dialog
				loadingDialog = new LoadingDialog(context,
						R.style.dialog, "请稍等...");
				loadingDialog.show();

				// Cropping and file writing run off the UI thread while the dialog shows;
				// handler.post returns to the main thread.
				new Thread(new Runnable() {
					public void run() {
						Bitmap croppedImage = cropImageView.getCropImage();
						// the cartoon screen reads the crop from the name navigateRunnable gives it
						String path = new File(FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO, "crop_pic" + ZenmeNiaUi.canvasRatio + ".png").getPath();
						FileUtil.writeImage(croppedImage, path,100);
						handler.post(navigateRunnable);
					}
				}).start();
			}
			break;
		case R.id.situ:
			if ("".equals(imagePath))
				finish();
			else {
				// show loading dialog
				loadingDialog = new LoadingDialog(context,
						R.style.dialog, "请稍等...");
				loadingDialog.show();

				new Thread(new Runnable() {
					public void run() {

						Bitmap croppedImage = cropImageView.getCropImage();

						// The situ flow splits the crop into two pieces using the alpha of the
						// asset mask sisisis.png, written to situ temp files 1 and 2.
						final String path = FileUtil.getSituTempFile(1).getPath();
						Paint p = new Paint();
						p.setAntiAlias(true);
						Path polygon=new Path();  

						Point a=new Point(0,0); 
						Point b=new Point(720,720); 
						Point c=new Point(720,0); 
						Point p1=new Point(720/2,0);
						Point p2=new Point(720-720/4,720/2);
						Point p3=new Point(720/2,720);
						Point p4=new Point(0,720);
						polygon.moveTo(p1.x,p1.y);// 此点为多边形的起点  
						polygon.lineTo(p2.x, p2.y);  
						polygon.lineTo(p3.x, p3.y);  
						polygon.lineTo(p4.x, p4.y);  
						polygon.lineTo(a.x,a.y);   
						polygon.lineTo(p1.x,p1.y);  
						polygon.close(); // 使这些点构成封闭的多边形  
						Rect rect = new Rect(0,0,720,720);
						Bitmap _sisisis=null;
						// If the asset cannot be opened, the exception is only printed and
						// _sisisis stays null.
						try (java.io.InputStream in = getResources()
								.getAssets().open("sisisis.png")) {
							_sisisis = BitmapFactory.decodeStream(in);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						// A 720 by 720 canvas, so any part of the crop beyond that size is
						// dropped.
						Bitmap sink = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
				    // 产生一个同样大小的画布  
				   	Canvas sinkcanvas = new Canvas(sink);
				   	sinkcanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));  
				   
					// Fills with alpha 0 so pixels the mask removes end up transparent rather than
					// white.
					sinkcanvas.drawARGB (0,255,255,255);    
					sinkcanvas.drawBitmap(croppedImage, 0, 0, p);
					
					// Porter-Duff模式  
			   		p.setXfermode(eraseXfermode);
					// keep the crop only where the mask is transparent
	   				sinkcanvas.drawBitmap(_sisisis, 0,0, p); 

					p.setXfermode(null);  
					// Keeps columns 290 to 609 of the masked image at full height.
					FileUtil.writeImage(Bitmap.createBitmap(sink, 290, 0, 320, 720,new Matrix(), true), path,100);
					// Also copies the slice to the FileCache location keyed by its path.
					FileUtil.copyFile(CropImageUi.this, path,
							new FileCache(CropImageUi.this).getFile(path).getPath());
					
					final String path2 = FileUtil.getSituTempFile(2).getPath();
					// Second pass on a fresh canvas, using the inverse mode so it keeps the part
					// of the crop the first pass removed.
					Bitmap sink2 = Bitmap.createBitmap(720, 720,Bitmap.Config.ARGB_8888);
					Canvas sinkcanvas2 = new Canvas(sink2);
					sinkcanvas2.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));  
					sinkcanvas2.drawARGB (0,255,255,255);
					sinkcanvas2.drawBitmap(croppedImage, 0, 0, p);
				    // Porter-Duff模式  
					p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); 
				   
				    // keep the crop only where the mask is opaque
					sinkcanvas2.drawBitmap(_sisisis, 0,0, p); 

					p.setXfermode(null);
					// Keeps columns 0 to 399, so the two slices share columns 290 to 399.
					FileUtil.writeImage(Bitmap.createBitmap(sink2, 0, 0,400, 720,new Matrix(), true), path2,100);
					FileUtil.copyFile(CropImageUi.this, path2,
							new FileCache(CropImageUi.this).getFile(path2).getPath());
					
					// Posted only after both slices are written and copied.
					handler.post(finishRunnable);
				}
			}).start();
		}
		break;
	case R.id.full:
		// Each ratio button sets the shared static ratio and canvasChanged, which ZenmeNiaUi
		// reads, and swaps the four icons so that only the chosen one shows its on state.
		ZenmeNiaUi.canvasChanged= true;
		ZenmeNiaUi.canvasRatio = 0;
		// update UI
		ratioOneView.setImageResource(R.drawable.canvas_111);
		ratioThreeFourView.setImageResource(R.drawable.canvas_34);
		ratioFourThreeView.setImageResource(R.drawable.canvas_43);
		fullView.setImageResource(R.drawable.canvas_full2_on);
		viewWidth = Util.getDisplayMetrics(). widthPixels;
		viewHeight = Util.getDisplayMetrics(). heightPixels;
		// Looked up again here because actionLayout is only assigned in initViews when the
		// starting ratio was 0.
		actionLayout = (RelativeLayout) findViewById(R.id.action_layout);
		actionLayout.setBackgroundResource(R.color.crop_actionbar_bg_color);
		cropImageView.setImageSize(viewWidth, viewHeight);

		break;
	case R.id.one:
		ZenmeNiaUi.canvasChanged= true;
		ZenmeNiaUi.canvasRatio = 1;

		// update UI
		ratioOneView.setImageResource(R.drawable.canvas_11_on);
		ratioThreeFourView.setImageResource(R.drawable.canvas_34);
		ratioFourThreeView.setImageResource(R.drawable.canvas_43);
		fullView.setImageResource(R.drawable.canvas_full2);

		viewWidth = Util.getDisplayMetrics(). widthPixels;
		viewHeight = Util.getDisplayMetrics(). widthPixels;
		// Resizes the existing frame without reloading the image.
		cropImageView.setImageSize(viewWidth, viewHeight);

		break;
	case R.id.three:
		ZenmeNiaUi.canvasChanged= true;
		// The three button stores ratio 3, the landscape frame of width by three quarters width.
		ZenmeNiaUi.canvasRatio = 3;

		// update UI
		ratioOneView.setImageResource(R.drawable.canvas_111);
		ratioThreeFourView.setImageResource(R.drawable.canvas_34_on);
		ratioFourThreeView.setImageResource(R.drawable.canvas_43);
		fullView.setImageResource(R.drawable.canvas_full2);

		viewWidth = Util.getDisplayMetrics(). widthPixels;
		viewHeight = Util.getDisplayMetrics(). widthPixels * 3 / 4;
		cropImageView.setImageSize(viewWidth, viewHeight);

		break;
	case R.id.four:
		ZenmeNiaUi.canvasChanged= true;
		// The four button stores ratio 2, the portrait frame of three quarters width by width.
		ZenmeNiaUi.canvasRatio = 2;

		// update UI
		ratioOneView.setImageResource(R.drawable.canvas_111);
		ratioThreeFourView.setImageResource(R.drawable.canvas_34);
		ratioFourThreeView.setImageResource(R.drawable.canvas_43_on);
		fullView.setImageResource(R.drawable.canvas_full2);

		viewWidth = Util.getDisplayMetrics(). widthPixels * 3 / 4;
		viewHeight = Util.getDisplayMetrics(). widthPixels;
		cropImageView.setImageSize(viewWidth, viewHeight);

		break;
	default:
		break;
	}

		
	}
}
