/*
 * Lets the user pick one of three cartoon styles for a cropped avatar, tune each style's strength
 * with a seek bar, and save the masked result as a PNG whose path goes back to the caller.
 * onCreate decodes the crop bitmaps and a mask scaled to 200 px wide. Each seek-bar change starts
 * a PreviewTask that renders the chosen style off the UI thread, cuts it with the mask and hands
 * the pixels to showResult through the shared resultPixels field. The confirm button runs a
 * separate thread that renders from the full-size crop files with the mask at resource size,
 * writes the file and finishes. selectedStyle, isQuite, previewValid and isChangeEffect are shared
 * between the UI thread and these workers, and stale work is dropped by comparing its style
 * against selectedStyle.
 */
package cn.ixtatia.hx.android.ui.zenmenia;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.ui.dialog.LoadingDialog;
import app.util.StorageUtil;

import render.filter.cartoon.CartoonRenderer;

public class CartoonAvatarActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Gates showResult: cleared when a style tile is tapped, and set again by a seek-bar change
	 * only once isChangeEffect has been cleared.
	 */
	public boolean previewValid = true;
	public int imageWidth;
	public int imageHeight;

	public long startTime = 0;
	public long lostTime = 0;
	public long forTime = 0;
	/**
	 * Set by a style tap; the next preview that finishes while previewValid is false clears it
	 * without displaying anything.
	 */
	public boolean isChangeEffect = false;

	/**
	 * Source pixels read by PreviewTask at imageWidth x imageHeight, released once rendering is
	 * done.
	 */
	public int[] sourcePixels;
	/**
	 * Latest masked preview, written by PreviewTask and read on the UI thread by showResult.
	 */
	public int[] resultPixels;
	/**
	 * Preview mask, scaled in onCreate to 200 px wide with its aspect ratio kept; PreviewTask
	 * reads it at the photo's size.
	 */
	public Bitmap maskBitmap;

	/**
	 * photoBitmap and the three tile bitmaps are decoded in onCreate; realFalseBitmap and
	 * realTrueBitmap are full-size sources that the save thread decodes on demand and recycles
	 * before finishing.
	 */
	public Bitmap photoBitmap;
	public Bitmap realFalseBitmap;
	public Bitmap realTrueBitmap;

	public Bitmap negativeBitmap;
	public Bitmap overlayBitmap;
	public Bitmap previewBitmap;

	/**
	 * Style index 0, 1 or 2, one per tile; the save thread sets it to -1 so running previews drop
	 * their work, and lastStyle holds the value to restore.
	 */
	public int selectedStyle = 1;
	public int selectedMask = 0;
	public int lastStyle = 0;

	/**
	 * True once the loading dialog is dismissed; the save thread reads it after writing the file
	 * to decide whether to return a result.
	 */
	public boolean isQuite = false;
	public LoadingDialog progressDialog;

	/**
	 * Styles 0 and 2 render with defaultScale, style 1 with scaleValue1; each style keeps its own
	 * strength.
	 */
	public double defaultScale = 3;
	public double scaleValue1 = 1;
	public int strength0 = 0;
	public int strength1 = 0;
	public int strength2 = 0;

	/**
	 * Rebuilds a bitmap at the photo size from resultPixels and shows it only in the tile of the
	 * current style, and only while previewValid holds.
	 */
	private void showResult() {
		final Bitmap item = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
		item.setPixels(resultPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
		if (previewValid) {
			switch (selectedStyle) {
				case 0:
					imageView1.setImageBitmap(item);
					break;
				case 1:
					imageView2.setImageBitmap(item);
					break;
				case 2:
					imageView3.setImageBitmap(item);
					break;
			}
		}

		if (!previewValid && this.isChangeEffect) {
			this.isChangeEffect = false;
		}
	}

	/**
	 * Ends a failed save on the UI thread: closes the progress dialog, marking the save abandoned,
	 * and shows the failure toast.
	 */
	private void showSaveFailure() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					isQuite = true;
				}
				showToastRes(R.string.zenmenia_cartoon_avatar_fail);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.crop_cancel:
				finish();
				break;
			case R.id.crop_ok:
				// lastStyle is saved before the dialog opens so the dismiss listener can restore
				// selectedStyle after the save thread sets it to -1.
				lastStyle = selectedStyle;
				progressDialog = new LoadingDialog(this, R.style.dialog, "图片生成中...");
				// Dismissal, whether by the user or by showSaveFailure, marks the save as
				// abandoned.
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						selectedStyle = lastStyle;
						isQuite = true;
					}
				});
				progressDialog.show();
				// Reset after show() so each new save starts as not abandoned.
				isQuite = false;
				new Thread(new Runnable() {
					@Override
					public void run() {
						int w;
						int h;
						// Style 1 renders from realFalse and styles 0 and 2 from realTrue; each is
						// decoded from its crop file only when not already held, and a failed
						// decode ends as a failed save.
						if (selectedStyle == 1 && (realFalseBitmap == null || realFalseBitmap.isRecycled())) {
							realFalseBitmap = BitmapFactory.decodeFile(StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "realFalse").getPath());
							if (realFalseBitmap == null || realFalseBitmap.isRecycled()) {
								showSaveFailure();
								return;
							}

							w = realFalseBitmap.getWidth();
							h = realFalseBitmap.getHeight();
						} else if (selectedStyle != 1 && (realTrueBitmap == null || realTrueBitmap.isRecycled())) {
							realTrueBitmap = BitmapFactory.decodeFile(StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "realTrue").getPath());
							if (realTrueBitmap == null || realTrueBitmap.isRecycled()) {
								showSaveFailure();
								return;
							}

							w = realTrueBitmap.getWidth();
							h = realTrueBitmap.getHeight();
						} else {
							// Both sources are already loaded, so the size comes from the one this
							// style uses.
							w = selectedStyle == 1 ? realFalseBitmap.getWidth() : realTrueBitmap.getWidth();
							h = selectedStyle == 1 ? realFalseBitmap.getHeight() : realTrueBitmap.getHeight();
						}
						// One int per source pixel: a 600 x 800 source needs 480000 entries, and
						// the mask is read into an array of the same size.
						int[] pixs = new int[w * h];
						switch (selectedStyle) {
							case 0:
								realTrueBitmap.getPixels(pixs, 0, w, 0, 0, w, h);
								break;
							case 1:
								realFalseBitmap.getPixels(pixs, 0, w, 0, 0, w, h);
								break;
							case 2:
								realTrueBitmap.getPixels(pixs, 0, w, 0, 0, w, h);
								break;
						}
						Bitmap maskBitmap;
						// Mask index from the caller picks the drawable with the same mapping
						// onCreate uses; any index outside 0 to 3 falls to mask_35.
						switch (selectedMask) {
							case 0:
								maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3);
								break;
							case 1:
								maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_32);
								break;
							case 2:
								maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_33);
								break;
							case 3:
								maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_34);
								break;
							default:
								maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_35);
								break;

						}

						int[] maskPixels = new int[w * h];
						try {
							// The mask here is decoded at resource size and read at the source
							// bitmap's size. If the mask is smaller, getPixels throws and the
							// save ends as a failed one, without writing a file.
							maskBitmap.getPixels(maskPixels, 0, w, 0, 0, w, h);
						} catch (Exception e) {
							e.printStackTrace();
							showSaveFailure();
							return;
						}
						// Style 1 renders with scaleValue1, the others with defaultScale, each
						// with its own strength; if no result comes back, the loop below ends the
						// thread at its first pixel and no file is written.
						CartoonRenderer imageHandler = new CartoonRenderer();
						int[] resPixels = null;
						switch (selectedStyle) {
							case 0:
								resPixels = imageHandler.process(pixs, w, h, defaultScale, strength0);
								break;
							case 1:
								resPixels = imageHandler.process(pixs, w, h, scaleValue1, strength1);
								break;
							case 2:
								resPixels = imageHandler.process(pixs, w, h, defaultScale, strength2);
								break;
						}

						if (selectedStyle == 2) {
							// Line style: darker pixels become more opaque black, limited by the mask alpha
							for (int y = 0; y < h; y++) {
								for (int x = 0; x < w; x++) {
									int p = y * w + x;
									if (resPixels == null) {
										return;
									}
									try {
										if (Color.alpha(maskPixels[p]) != 0) {
											if (Color.alpha(maskPixels[p]) != 0) {
												int gray = Color.red(resPixels[p]);
												// Gray is taken from the red channel: with mask
												// alpha 255 and red 51 the alpha is 255 x (1 - 0.2)
												// = 204, while pure white 255 becomes fully
												// transparent.
												resPixels[p] = Color.argb(gray == 255 ? 0 : (int) (Color.alpha(maskPixels[p]) * (1.0f - gray / 255.0f)), 0, 0, 0);
											} else {
												resPixels[p] = 0;
											}
										} else {
											resPixels[p] = 0;
										}
									} catch (Exception e) {
										e.printStackTrace();
										return;
									}
								}
							}
						} else {
							// Other styles keep the rendered colour and take their alpha from the
							// mask; pixels outside the mask become fully transparent.
							for (int y = 0; y < h; y++) {
								for (int x = 0; x < w; x++) {
									int p = y * w + x;
									if (resPixels == null) {
										return;
									}
									try {
										if (Color.alpha(maskPixels[p]) != 0) {
											resPixels[p] = Color.argb(Color.alpha(maskPixels[p]), Color.red(resPixels[p]), Color.green(resPixels[p]), Color.blue(resPixels[p]));
										} else {
											resPixels[p] = 0;
										}
									} catch (Exception e) {
										e.printStackTrace();
										return;
									}
								}
							}
						}
						// The rendered ARGB bitmap is written to postDir under a name holding the
						// style and the current time in milliseconds.
						maskBitmap.recycle();
						Bitmap item = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						item.setPixels(resPixels, 0, w, 0, 0, w, h);
						final String string = StorageUtil.postDir + "/avatar_crop_" + selectedStyle + "_" + System.currentTimeMillis() + ".png";
						lastStyle = selectedStyle;
						StorageUtil.saveBitmapAsPng(item, string, 100);
						// Setting -1 makes any PreviewTask still running fail its style check, so
						// no preview lands after the save.
						selectedStyle = -1;
						// The PNG has already been written at this point; if the dialog was
						// dismissed meanwhile, the style is restored and no result is set.
						if (isQuite) {
							selectedStyle = lastStyle;
							return;
						}
						// The caller receives the saved path under url and an empty id.
						Intent data = new Intent();
						data.putExtra("url", string);
						data.putExtra("id", "");
						setResult(RESULT_OK, data);
						if (realFalseBitmap != null) {
							realFalseBitmap.recycle();
						}
						if (realTrueBitmap != null) {
							realTrueBitmap.recycle();
						}
						finish();
					}
				}).start();
				break;
			// A tile tap highlights that tile, holds back previews until isChangeEffect is
			// consumed, and moves the seek bar to the style's stored strength plus 200, which
			// fires onProgressChanged when the value changes.
			case R.id.image1_layout:
				selectedStyle = 0;
				previewValid = false;
				isChangeEffect = true;
				layout1.setBackgroundResource(R.drawable.koulian_bg_selected);
				layout2.setBackgroundResource(R.drawable.koulian_bg);
				layout3.setBackgroundResource(R.drawable.koulian_bg);
				adjustSeekBar.setProgress(strength0 + 200);
				break;
			case R.id.image2_layout:
				selectedStyle = 1;
				previewValid = false;
				isChangeEffect = true;
				layout1.setBackgroundResource(R.drawable.koulian_bg);
				layout2.setBackgroundResource(R.drawable.koulian_bg_selected);
				layout3.setBackgroundResource(R.drawable.koulian_bg);
				adjustSeekBar.setProgress(strength1 + 200);
				break;
			case R.id.image3_layout:
				selectedStyle = 2;
				previewValid = false;
				isChangeEffect = true;
				layout1.setBackgroundResource(R.drawable.koulian_bg);
				layout2.setBackgroundResource(R.drawable.koulian_bg);
				layout3.setBackgroundResource(R.drawable.koulian_bg_selected);
				adjustSeekBar.setProgress(strength2 + 200);
				break;
		}
	}


	public LinearLayout layout1;
	public LinearLayout layout2;
	public LinearLayout layout3;

	public ImageView imageView1;
	public ImageView imageView2;
	public ImageView imageView3;
	public SeekBar adjustSeekBar;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTransparentStatusBar();
		setContentView(R.layout.activity_cartoon_avatart_image);

		findViewById(R.id.crop_ok).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
		this.layout1 = findViewById(R.id.image1_layout);
		this.layout2 = findViewById(R.id.image2_layout);
		this.layout3 = findViewById(R.id.image3_layout);
		this.imageView1 = findViewById(R.id.image1);
		this.imageView2 = findViewById(R.id.image2);
		this.imageView3 = findViewById(R.id.image3);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		this.adjustSeekBar = findViewById(R.id.seekBar);
		this.adjustSeekBar.setOnSeekBarChangeListener(this);

		// The four crop variants share the layout type from PreferenceRepository and differ only
		// by suffix; only photoBitmap is checked, and its size becomes the preview size.
		this.photoBitmap = BitmapFactory.decodeFile(StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "true").getPath());
		this.negativeBitmap = BitmapFactory.decodeFile(StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "false").getPath());
		this.overlayBitmap = BitmapFactory.decodeFile(StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "true1").getPath());
		this.previewBitmap = BitmapFactory.decodeFile(StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "true2").getPath());

		if (photoBitmap == null || photoBitmap.isRecycled()) {
			showToast("图片不存在！");
			finish();
			return;
		}
		imageWidth = photoBitmap.getWidth();
		imageHeight = photoBitmap.getHeight();


		// The intent extra is read after the saved state, so it wins when both are present.
		if (savedInstanceState != null && savedInstanceState.containsKey("selectedPosition")) {
			selectedMask = savedInstanceState.getInt("selectedPosition", 0);
		}
		if (getIntent().hasExtra("selectedPosition")) {
			selectedMask = getIntent().getIntExtra("selectedPosition", 0);
		}
		// Each case scales the drawable by 200 divided by its width on both axes, so a 400 x 500
		// mask becomes 200 x 250; the unscaled decode is recycled once copied.
		Matrix matrix = new Matrix();
		switch (selectedMask) {
			case 1: {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_32);
				matrix.setScale(200f / bitmap.getWidth(), 200f / bitmap.getWidth());
				maskBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap.recycle();
				break;
			}
			case 2: {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_33);
				matrix.setScale(200f / bitmap.getWidth(), 200f / bitmap.getWidth());
				maskBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap.recycle();
				break;
			}
			case 3: {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_34);
				matrix.setScale(200f / bitmap.getWidth(), 200f / bitmap.getWidth());
				maskBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap.recycle();
				break;
			}
			case 0: {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3);
				matrix.setScale(200f / bitmap.getWidth(), 200f / bitmap.getWidth());
				maskBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap.recycle();
				break;
			}
			default: {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_35);
				matrix.setScale(200f / bitmap.getWidth(), 200f / bitmap.getWidth());
				maskBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap.recycle();
				break;
			}
		}

		// Tiles show the pre-made crop variants until a preview replaces them.
		imageView1.setImageBitmap((this.previewBitmap));
		imageView2.setImageBitmap((this.negativeBitmap));
		imageView3.setImageBitmap((this.overlayBitmap));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog also runs its listener; the bitmaps decoded in onCreate are then
		// recycled and nulled, which makes PreviewTask's checks return false.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
			this.maskBitmap.recycle();
		}
		if (this.photoBitmap != null && !this.photoBitmap.isRecycled()) {
			this.photoBitmap.recycle();
		}
		if (this.negativeBitmap != null && !this.negativeBitmap.isRecycled()) {
			this.negativeBitmap.recycle();
		}
		if (this.overlayBitmap != null && !this.overlayBitmap.isRecycled()) {
			this.overlayBitmap.recycle();
		}
		if (this.previewBitmap != null && !this.previewBitmap.isRecycled()) {
			this.previewBitmap.recycle();
		}
		this.resultPixels = null;
		this.sourcePixels = null;
		this.photoBitmap = null;
		this.negativeBitmap = null;
		this.overlayBitmap = null;
		this.previewBitmap = null;
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The seek bar is centred at 200, so the stored strength ranges around zero
		switch (selectedStyle) {
			case 0:
				strength0 = progress - 200;
				break;
			case 1:
				strength1 = progress - 200;
				break;
			case 2:
				strength2 = progress - 200;
				break;
		}

		// Previews become visible again only after a style switch has been consumed by showResult.
		if (!isChangeEffect) {
			previewValid = true;
		}
		// execute() queues tasks on AsyncTask's serial executor, so a drag queues one render per
		// progress step, and tasks tagged with an older style discard their work.
		new PreviewTask(selectedStyle).execute();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		// Stored under the key onCreate reads back for the mask index.
		outState.putInt("selectedPosition", selectedMask);
	}

	/**
	 * Renders one preview for the style captured at construction; between costly steps it rechecks
	 * that the bitmaps are still live and the style is unchanged, returning false otherwise.
	 */
	public class PreviewTask extends AsyncTask<Void, Void, Boolean> {
		public int style = 0;

		public PreviewTask(int selectedStyle) {
			style = selectedStyle;
		}

		@Override
		public Boolean doInBackground(Void... params) {
			if (photoBitmap == null || negativeBitmap == null || negativeBitmap.isRecycled() || photoBitmap.isRecycled() || maskBitmap.isRecycled()) {
				return false;
			}
			if (style != selectedStyle) {
				return false;
			}
			// Falls back to the photo's size when the fields were never set.
			if (imageWidth == 0 || imageHeight == 0) {
				imageWidth = photoBitmap.getWidth();
				imageHeight = photoBitmap.getHeight();
			}
			sourcePixels = new int[imageWidth * imageHeight];
			if (photoBitmap == null || negativeBitmap == null || negativeBitmap.isRecycled() || photoBitmap.isRecycled() || maskBitmap.isRecycled()) {
				return false;
			}
			if (style != selectedStyle) {
				return false;
			}
			switch (selectedStyle) {
				case 0:
					photoBitmap.getPixels(sourcePixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
					break;
				case 1:
					negativeBitmap.getPixels(sourcePixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
					break;
				case 2:
					photoBitmap.getPixels(sourcePixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
					break;
			}

			// The mask is 200 px wide, so when the photo is wider than that or taller than the
			// scaled mask, getPixels throws and no preview is produced.
			int[] maskPixels2 = new int[imageWidth * imageHeight];
			try {
				maskBitmap.getPixels(maskPixels2, 0, imageWidth, 0, 0, imageWidth, imageHeight);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			CartoonRenderer imageHandler = new CartoonRenderer();
			// The result is built in a local array and published only once it is complete.
			int[] resultPixels = null;
			if (photoBitmap == null || negativeBitmap == null || negativeBitmap.isRecycled() || photoBitmap.isRecycled() || maskBitmap.isRecycled()) {
				return false;
			}
			if (style != selectedStyle) {
				return false;
			}
			switch (selectedStyle) {
				case 0:
					resultPixels = imageHandler.process(sourcePixels, imageWidth, imageHeight, defaultScale, strength0);
					break;
				case 1:
					resultPixels = imageHandler.process(sourcePixels, imageWidth, imageHeight, scaleValue1, strength1);
					break;
				case 2:
					resultPixels = imageHandler.process(sourcePixels, imageWidth, imageHeight, defaultScale, strength2);
					break;
			}

			if (photoBitmap == null || negativeBitmap == null || negativeBitmap.isRecycled() || photoBitmap.isRecycled() || maskBitmap.isRecycled()) {
				return false;
			}
			if (style != selectedStyle) {
				return false;
			}
			// The source buffer is released before the masking pass, which follows the same rules
			// as the save thread.
			sourcePixels = null;
			if (selectedStyle == 2) {
				for (int y = 0; y < imageHeight; y++) {
					for (int x = 0; x < imageWidth; x++) {
						int p = y * imageWidth + x;
						if (resultPixels == null) {
							return false;
						}
						try {
							if (Color.alpha(maskPixels2[p]) != 0) {
								if (Color.alpha(maskPixels2[p]) != 0) {
									int gray = Color.red(resultPixels[p]);
									resultPixels[p] = Color.argb(gray == 255 ? 0 : (int) (Color.alpha(maskPixels2[p]) * (1.0f - gray / 255.0f)), 0, 0, 0);
								} else {
									resultPixels[p] = 0;
								}
							} else {
								resultPixels[p] = 0;
							}
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
					}
				}
			} else {
				for (int y = 0; y < imageHeight; y++) {
					for (int x = 0; x < imageWidth; x++) {
						int p = y * imageWidth + x;
						if (resultPixels == null) {
							return false;
						}
						try {
							if (Color.alpha(maskPixels2[p]) != 0) {
								resultPixels[p] = Color.argb(Color.alpha(maskPixels2[p]), Color.red(resultPixels[p]), Color.green(resultPixels[p]), Color.blue(resultPixels[p]));
							} else {
								resultPixels[p] = 0;
							}
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
					}
				}
			}
			CartoonAvatarActivity.this.resultPixels = resultPixels;
			return true;
		}

		@Override
		public void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			// The style is checked again on the UI thread because a tile tap or a save may have
			// changed it while the task ran.
			if (success && resultPixels != null && style == selectedStyle) {
				showResult();
			}
		}
	}
}
