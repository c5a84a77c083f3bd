package cn.ixtatia.hx.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.TypefaceAdapter;
import cn.ixtatia.hx.android.adapter.TypefaceColorAdapter1;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaLayoutFragmentLayout;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.bean.ZenmeNiaParcelable;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.GIF.GifMaker;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUser;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ZenmeNiaWenziUi extends BaseUi implements
		ViewPager.OnPageChangeListener, View.OnClickListener, ViewTreeObserver.OnPreDrawListener,
		AdapterView.OnItemClickListener, CustomScrollView.BottomReachedListener, CustomScrollView.ScrollSnapListener,
		HSuperImageView.TextChangeListener, ZenmeNiaFrameLayout.OutInClickListener , ZenmeNiaFrameLayout.SelClickListener , HttpCallback.HttpCallbackReturnString {

	private ZenmeNiaFrameLayout canvasLayout;

	public static UiHandler uiHandler ;
	private FrameLayout overlayContainer;
	private ZenmeNiaLayoutFragmentLayout layoutFragment;
	private FrameLayout canvasContainer;

	RelativeLayout rootLayout;
	public LinearLayout tabContainer;
	public static int mode = 1;
	// 排列方式，0 为满铺
	public static int layoutType = 1;
	private ImageView addPhotoButton;
	// 颜色适配器
	private TypefaceColorAdapter1 colorAdapter;
	private TypefaceAdapter fontAdapter;
	private TypefaceAdapter fontAdapterAlt;
	private Integer[] colorValues;

	private ZenmeNiaParcelable parcelable;

	// 视图id生成器
	public static int nextViewId = 1000;

	ProgressBar progressBar2;

	public static boolean cropInProgress = false;

	Bitmap bitmap;
	private RequestUser user;
	private EditText textInput;

	/**
	 * Holds the screen only weakly, so a pending message does not keep it alive; messages arriving
	 * after it is collected are dropped. Codes: 1 adds text from "txt_intent", 50 shows the
	 * failure dialog, 51 starts GIF making, 52 shows the GIF whose path is in obj.
	 */
	public static class UiHandler extends Handler {
		private final WeakReference<ZenmeNiaWenziUi> uiRef;

		public UiHandler(ZenmeNiaWenziUi ui) {
			uiRef = new WeakReference<ZenmeNiaWenziUi>(ui);
		}

		@Override
		public void handleMessage(Message msg) {
			final ZenmeNiaWenziUi ui = uiRef.get();
			if (ui == null)
				return;
			switch (msg.what) {
			case 1:
				Intent txt_it = msg.getData().getParcelable("txt_intent");
				if (txt_it != null) {

					ui.addTextFromIntent(txt_it);

				}
				break;
			case 50:
				ui.showFailDialog();
				break;
			case 51:
				ui.makeGifAsync();
				break;
			case 52:
				ui.showGif((String)msg.obj);
				break;
			}
		}
	}


	private void addTextFromIntent(Intent txt_it) {
		if (txt_it == null)
			return;
		if (txt_it.getSerializableExtra("add_text") != null) {
			ArrayList<String> txtList = (ArrayList<String>) txt_it
					.getSerializableExtra("add_text");
			// cx and cy are read as ints. Both being 0 means no position was given, and the text
			// is then centred and fitted.
			float px = txt_it
					.getIntExtra("cx", 0);
			float py = txt_it
			.getIntExtra("cy", 0);
			txt_it.getIntExtra("fontsize", 0);
			String colorv = txt_it.getStringExtra("colorv");
			float sfx = txt_it.getFloatExtra("fontsfxs", 1);
			float jd = txt_it.getFloatExtra("fontjd", 0);
			String texttttt = txt_it.getStringExtra("realtext");
			txt_it.getBooleanExtra("isOnlineTextView",false);
			Debug.Log("textt:" + texttttt);
			int textsizezmmm = 50;
			try {
				// The font size is the smaller of 90% of the canvas height and 90% of the screen
				// width divided by the first line's character count. For example, with a 1080 px
				// screen, a 6-character line and a 525 px canvas, the width limit is 162 and the
				// height limit 472, so the size is 162. If the list is empty, get(0) throws and
				// the size stays at 50.
				int zgg = (int) (Util.dip2px(canvasHeightDp) * 0.9);
				int xgg = (int) (GlobalApplication
						.getInstance().screenWidth * 0.9 / txtList.get(0)
						.length());
				Debug.Log("textsizezmmm111:" + xgg + "+++++" + zgg);
				// On screens wider than 1080 px, the height limit is capped at 50 before the
				// comparison.
				if (Util.getDisplayMetrics().widthPixels > 1080) {
					if (zgg > 50) {
						zgg = 50;
					}
				}
				if (zgg < xgg) {
					textsizezmmm = zgg;
				} else {
					textsizezmmm = xgg;
				}
			} catch (Exception e) {
				// 计算失败时沿用默认字号
			}
			// An existing selected text view is edited in place; otherwise a new view is created
			// below.
			if (getCurrentImage() != null&&getCurrentImage().isTextView) {
				getCurrentImage().textSize = textsizezmmm;
				if(getCurrentImage().isVertical()){
				getCurrentImage().setTextlistBef(txtList);
                getCurrentImage().setTextContent(
						texttttt,
                        Util.StrsIsShup(txtList),
						txtList,user.getUserid());
				int ww = getCurrentImage().bitmap
						.getWidth();
				float rate = (float) (GlobalApplication
						.getInstance().screenWidth * 0.9 / (float) (ww));
				float rate2 = (float) (Util.dip2px(canvasHeightDp)
						* 0.9 / (float) (getCurrentImage().bitmap
						.getHeight()));
				// This branch keeps the larger of the two ratios; the other branches keep the
				// smaller one.
				if (!(rate > rate2)) {
					rate = rate2;
				}
				baseScale = rate;
				getCurrentImage().updateTransform(
						new PointF(
								GlobalApplication
										.getInstance().screenWidth / 2, Util
										.dip2px(canvasHeightDp) / 2), 0,
						rate);
				// colorValues holds the quarter points of the bitmap width. For example, a width
				// of 500 gives 100, 200, 300, 400.
				colorValues = new Integer[] { ww / 5, 2 * ww / 5,
						3 * ww / 5, 4 * ww / 5 };
				scaleLevel = 6;
				}else{
				getCurrentImage().setTextContent(
						texttttt,
						txtList,
						txtList,user.getUserid());
					if(!getCurrentImage().isOnlineText){

						// Fit inside 90% of both axes, keeping the smaller ratio. For example, 972
						// / 800 = 1.215 beats 472 / 200 = 2.36, so the scale is 1.215.
						float rate = (float) (GlobalApplication
								.getInstance().screenWidth * 0.9 / (float) (getCurrentImage().bitmap
								.getWidth()));
						float rate2 = (float) (Util.dip2px(canvasHeightDp)
								* 0.9 / (float) (getCurrentImage().bitmap
								.getHeight()));
						if (rate > rate2) {
							rate = rate2;
						}
						getCurrentImage().updateTransform(
								new PointF(
										GlobalApplication
												.getInstance().screenWidth / 2, Util
										.dip2px(canvasHeightDp) / 2), 0,
								rate);
						// baseScale is the displayed width. Each scaleLevel below 6 takes off 10%,
						// so the value passed is scaleRatio * (1 - (6 - scaleLevel) / 10). For
						// example, level 4 gives 0.8 * scaleRatio, and level 6 leaves it
						// unchanged.
						baseScale = getCurrentImage().bitmap.getWidth() * getCurrentImage().scaleRatio;
						float scale22 = baseScale - (baseScale / 10 * (6-scaleLevel));
						float siz = getCurrentImage().scaleRatio*getCurrentImage().bitmap.getWidth();
						getCurrentImage().setSFXF(
							scale22*getCurrentImage().scaleRatio	/siz);
					}
					// Online text arrives asynchronously, so fitting is repeated when it ends. If
					// the result still exceeds 90% of the screen width or canvas height, it is
					// fitted again. The listener is cleared only in that case; otherwise it stays
					// attached and runs on the next online text too.
					getCurrentImage().setGetOnlineTextEndListener(new HSuperImageView.OnlineTextEndListener() {
                         @Override
                         public void onTextEnd() {
							 float rate = (float) (GlobalApplication
									 .getInstance().screenWidth * 0.9 / (float) (getCurrentImage().bitmap
									 .getWidth()));
							 float rate2 = (float) (Util.dip2px(canvasHeightDp)
									 * 0.9 / (float) (getCurrentImage().bitmap
									 .getHeight()));
							 if (rate > rate2) {
								 rate = rate2;
							 }
							 getCurrentImage().updateTransform(
									 new PointF(
											 GlobalApplication
													 .getInstance().screenWidth / 2, Util
											 .dip2px(canvasHeightDp) / 2), 0,
									 rate);
							 baseScale = getCurrentImage().bitmap.getWidth() * getCurrentImage().scaleRatio;
							 float scale22 = baseScale - (baseScale / 10 * (6-scaleLevel));
							 float siz = getCurrentImage().scaleRatio*getCurrentImage().bitmap.getWidth();
							 getCurrentImage().setSFXF(
									 scale22*getCurrentImage().scaleRatio	/siz);

							 // 文字超出画布可见范围时重新缩放
							 if ((getCurrentImage().bitmap.getWidth()*getCurrentImage().scaleRatio>GlobalApplication.getInstance().screenWidth * 0.9)||(getCurrentImage().bitmap.getHeight()*getCurrentImage().scaleRatio>Util
									 .dip2px(canvasHeightDp)* 0.9)) {
								 int ww = getCurrentImage().bitmap
										 .getWidth();
								 float rate20000 = (float) (GlobalApplication
										 .getInstance().screenWidth * 0.9 / (float) (ww));
								 float rate22000 = (float) (Util.dip2px(canvasHeightDp)
										 * 0.9 / (float) (getCurrentImage().bitmap
										 .getHeight()));
								 Debug.Log(rate20000+"kkkk"+rate22000+"+"+Util
										 .dip2px(canvasHeightDp)* 0.9);
								 Debug.Log(getCurrentImage().bitmap
										 .getWidth()+"kkkk1"+getCurrentImage().bitmap
										 .getHeight());
								 if (rate20000 > rate22000) {
									 rate20000 = rate22000;
								 }

								 getCurrentImage().updateTransform(
										 new PointF(
												 GlobalApplication
														 .getInstance().screenWidth / 2, Util
												 .dip2px(canvasHeightDp) / 2), 0,
										 rate20000);
								 getCurrentImage().setGetOnlineTextEndListener(null);
								 baseScale = getCurrentImage().bitmap.getWidth() * getCurrentImage().scaleRatio;
								 scaleLevel = 6;

							 }
							 if (callback != null) {
								 callback.onDismiss2();
							 }
                         }
                     });
					// Local text has its final bitmap already, so the overflow check runs
					// immediately instead of waiting for onTextEnd.
					if(!getCurrentImage().isOnlineText){
						if ((getCurrentImage().bitmap.getWidth()*getCurrentImage().scaleRatio>GlobalApplication.getInstance().screenWidth * 0.9)||(getCurrentImage().bitmap.getHeight()*getCurrentImage().scaleRatio>Util
								.dip2px(canvasHeightDp)* 0.9)) {
							int ww = getCurrentImage().bitmap
									.getWidth();
							float rate20000 = (float) (GlobalApplication
									.getInstance().screenWidth * 0.9 / (float) (ww));
							float rate22000 = (float) (Util.dip2px(canvasHeightDp)
									* 0.9 / (float) (getCurrentImage().bitmap
									.getHeight()));
							if (rate20000 > rate22000) {
								rate20000 = rate22000;
							}

							getCurrentImage().updateTransform(
									new PointF(
											GlobalApplication
													.getInstance().screenWidth / 2, Util
											.dip2px(canvasHeightDp) / 2), 0,
									rate20000);
							colorValues = new Integer[] { ww / 5, 2 * ww / 5,
									3 * ww / 5, 4 * ww / 5 };
							baseScale = getCurrentImage().bitmap.getWidth() * getCurrentImage().scaleRatio;
							scaleLevel = 6;

						}
					}
				}
				canvasLayout.setVisibility(View.VISIBLE);
				if (previewImage2 != null) {
					rootLayout.setVisibility(View.VISIBLE);
					textInput.setVisibility(View.GONE);
					
					
					findViewById(R.id.wenziclear).setVisibility(
							View.GONE);
					// For online text, onDismiss2 is deferred to onTextEnd.
					if(!previewImage2.isOnlineText){
						if (callback != null) {
							callback.onDismiss2();
						}
					}
				}
			} else {
				final HSuperImageView textView = new HSuperImageView(this,
						txtList, textsizezmmm, colorv, texttttt);
				textView.setOnActionBarClickListener(this);
				textView.setName("");
				textView.setHiddenIco(true);
				// nextViewId is static, so ids keep increasing from 1000 across every instance of
				// this screen.
				textView.setId(nextViewId);
				nextViewId++;
				Debug.Log("new Text111:");
				int ww = textView.bitmap.getWidth();
				Debug.Log("new Text:" + ww + "++"
						+ textView.bitmap.getHeight());


				// Without a position, center and fit the view. Otherwise restore the given point,
				// angle (default 0) and scale (default 1).
				if (px==0&&py==0) {
					float rate = (float) (GlobalApplication
							.getInstance().screenWidth * 0.9 / (float) (ww));
					float rate2 = (float) (Util.dip2px(canvasHeightDp)
							* 0.9 / (float) (textView.bitmap
							.getHeight()));
					if (rate > rate2) {
						rate = rate2;
					}
					textView.updateTransform(
							new PointF(
									GlobalApplication
											.getInstance().screenWidth / 2, Util
									.dip2px(canvasHeightDp) / 2), 0,
							rate);
					baseScale = textView.bitmap.getWidth() * textView.scaleRatio;
					scaleLevel = 6;
					Debug.Log("maxWH"+rate);
				}else{
					textView.updateTransform(
							new PointF(px,py),
							jd, sfx);
				}
				colorValues = new Integer[] { ww / 5, 2 * ww / 5,
						3 * ww / 5, 4 * ww / 5 };
				scaleLevel = 6;
				canvasLayout.setViewSelected(textView, true);
				canvasLayout.addView(textView);
				layoutFragment.setTouchView(textView);
				textView.setHiddenIco(false);

				textView.setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener() {
				});
				textView.setTouchListener(new HSuperImageView.TouchListener() {
					@Override
					public void onTouch(HSuperImageView imgview) {
						canvasLayout.setViewSelected(textView, true);
						canvasLayout.selectView(textView);
						layoutFragment.markSelection(textView, true);
						layoutFragment.selectView(textView);
						textView.setOnActionBarClickListener(ZenmeNiaWenziUi.this);
					}
				});
				setTextMode(true);
				onTouchUp(0L);
				if (getCurrentImage() != null) {
					// Any adapter failure is swallowed, and confirmButton.performClick is then
					// skipped as well.
					try {
						fontAdapter.changeSelect(getCurrentImage()
								.onlineFont, true, getCurrentImage().isOnlineText);
						colorAdapter.changeSelect(getCurrentImage()
                            .textColor);
						fontAdapterAlt.changeSelect(getCurrentImage()
								.onlineFont, true, getCurrentImage().isOnlineText);
						fontAdapter.notifyDataSetChanged();
						colorAdapter.notifyDataSetChanged();
						fontAdapterAlt.notifyDataSetChanged();
						confirmButton.performClick();
					} catch (Exception e) {
					}
				}
				((ImageView) findViewById(R.id.toolsJxClick1)).setImageResource(
						R.drawable.tools_tv);

				textView.setGetOnlineTextListener(new HSuperImageView.OnlineTextListener() {
					@Override
					public void onTextStart() {
						progressBar2.setVisibility(View.VISIBLE);
					}

					@Override
					public void onTextFailed() {
                          progressBar2.setVisibility(View.GONE);
					}
				});
				previewImage2 = textView;
				if (previewImage2 != null) {
					rootLayout.setVisibility(View.VISIBLE);
					textInput.setVisibility(View.INVISIBLE);
					
					findViewById(R.id.wenziclear).setVisibility(
							View.GONE);
					if (callback != null) {
						callback.onDismiss2();
					}
				}
			}

		}
	}

	public void txtClick(View view) {

		synchronized (view) {
			return;
		}

	}

	/**
	 * Returns null after showing a dialog when the layout is empty, so callers must check for
	 * null. Otherwise it fills and returns the same parcelable instance each time.
	 */
	private ZenmeNiaParcelable buildParcelable() {
		ZenmeNiaParcelable result;
		if (isLayoutEmpty()) {
			cn.ixtatia.hx.android.widget.dialog.ConfirmDialog dialog = new cn.ixtatia.hx.android.widget.dialog.ConfirmDialog(
					context, R.style.dialog, 4);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					// Resets the selected state of the ok button when the dialog closes.
					findViewById(R.id.ok).setSelected(false);
				}
			});
			dialog.show();
			result = null;
		} else {
			if (parcelable == null) {
				parcelable = new ZenmeNiaParcelable();
			}
			int width = overlayContainer.getWidth();
			int height = overlayContainer.getHeight();
			int paddingLeft = canvasLayout.getPaddingLeft();
			parcelable.setCanvas_width(width);
			parcelable.setCanvas_height(height);
			parcelable.setPading(paddingLeft);
			parcelable.setImage_style(1080);
			// is_full is 1 only for layoutType 0, the full layout.
			parcelable.setIs_full(layoutType == 0 ? 1 : 0);
			parcelable.setViews(canvasLayout.getXmlViews());
			// Selection is cleared only after the views have been captured.
			canvasLayout.selectView((View) null);
			layoutFragment.selectView((View) null);
			result = parcelable;
		}
		return result;
	}

	HSuperImageView previewImage2;

	private TextView actionButton;

	private ImageView closeButton;

	private TextView confirmButton;

	private TextView doneTextView;

	/**
	 * Canvas height in dp; every fit converts it with dip2px and uses 90% of it.
	 */
	private int canvasHeightDp = 175;
	private float baseScale = 0f;
	/**
	 * Level 6 means no reduction; each level below it removes 10% of baseScale.
	 */
	private int scaleLevel = 6;

	public interface ActionCallback {
		void onAction();
	}

	public interface DismissCallback {
		void onDismiss2();
	}

	DismissCallback callback;

	public String currentPath = "";
	boolean enabled = true;

	int pageIndex = 0;

	String pendingText = "";
	private String backGroundName = "";

	public int initialIndex = 0;

	String lastText = "";
	boolean processing = false;
	boolean refreshPending = false;
	cn.ixtatia.hx.core.Module module = null;

	Runnable saveSuccessRunnable = new Runnable() {
		@Override
		public void run() {
			Util.showTip("保存成功",false);
			if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
			}
		}
	};

	private cn.ixtatia.hx.android.widget.dialog.ColorPickerWidget progressDialog;
	private RoundProgressBar progressBar;
	private View loadingPart;
	private GifImageView gifImageView;
	private ZenmeNiaParcelable gifParcelable;

	private int gifProgress = 1;

	private boolean gifStarted = true;

	public class NetworkErrorRunnable implements Runnable {
		String key;
		public NetworkErrorRunnable(String key) {
			this.key = key;
		}
		@Override
		public void run() {
			if (loadingDialog3 != null) {
				loadingDialog3.dismiss();
			}
			// The overlay for this key is removed and forgotten, so a later run with the same key
			// does nothing.
			if (overlayViews.containsKey(key)) {
                                       overlayContainer.removeView(overlayViews.get(key));
                                       overlayViews.remove(key);
                                   }
			Util.showTip("网络不给力T_T，呆会试试", false);
		}
	}
	public class LoadSuccessRunnable implements Runnable {
		String key;

		public LoadSuccessRunnable(String key) {
			this.key = key;
		}

		@Override
		public void run() {
			// Each key's elements are added once and then removed from the map.
			if (elementsByUrl.containsKey(key)) {
				addElelist(elementsByUrl.get(key));
				elementsByUrl.remove(key);
			}
			if (loadingDialog3 != null) {
				loadingDialog3.dismiss();
			}
			if (overlayViews.containsKey(key)) {
				overlayContainer.removeView(overlayViews.get(key));
				overlayViews.remove(key);
			}
		}

	}

	GifMaker gifMaker;

	/**
	 * An empty path is ignored. If decoding fails, the error is only printed, and the buttons are
	 * still tagged with the path.
	 */
	public void showGif(String path) {
		if (StringUtils.isEmpty(path)) {
			return;
		}

		if (gifParcelable != null) {
			gifParcelable.setGifPath(path);
		}

		try {
			GifDrawable gifFromFile = new GifDrawable(new File(path));
			gifImageView.setImageDrawable(gifFromFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		loadingPart.setVisibility(View.GONE);
		progressDialog.setCancelable(false);

		actionButton.setTag(path);
		closeButton.setTag(path);
		doneTextView.setVisibility(View.VISIBLE);
		doneTextView.setTag(path);
	}

	/**
	 * 生成view缓存，供制作GIF使用
	 */
	public void prepareViewCache() {
		gifMaker.getViewCache();
	}



	private int maxFpngNum = 0;

	private boolean fpngLimitReached = false;

	/**
	 * Keeps the largest frame count seen. In mode 8 it warns once when children × that count
	 * reaches 200, for example 5 × 40. The flag is never reset here, so the warning appears at
	 * most once per instance.
	 */
	private void updateFpngNum(int fpng_num) {
		Debug.Log("new_fpngnum : " + fpng_num);
		if (fpng_num > maxFpngNum) {
			maxFpngNum = fpng_num;
		}

		if (fpngLimitReached) {
			return;
		}

		if (mode == 8) {
			int image_num = canvasLayout.getChildCount();
			Debug.Log("total maxFpngnum : " + maxFpngNum * image_num);
			if (image_num * maxFpngNum >= 200) {
				fpngLimitReached = true;
				Util.showTip("放多了，小心卡翔（=_=）" ,false);
			}
		}
	}

	/**
	 * make runs on a worker thread. Its result is sent back as message 52 through the static
	 * uiHandler, so showGif runs on the handler's thread.
	 */
	public void makeGifAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				prepareViewCache();
				Message message = Message.obtain();
				message.what = 52;
				message.obj = gifMaker.make();
				uiHandler.sendMessage(message);
			}
		}).start();
	}

	public void showFailDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		final cn.ixtatia.hx.android.widget.dialog.ConfirmDialog dialog = new cn.ixtatia.hx.android.widget.dialog.ConfirmDialog(
				context, R.style.dialog, 24);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				findViewById(R.id.ok).setSelected(false);
			}
		});
		dialog.show();
	}

	/**
	 * A null parcelable means the layout was empty, and nothing more happens.
	 */
	public void startGifMake() {
		gifStarted = true;

		gifParcelable = buildParcelable();

		if (gifParcelable != null) {
			if (hasOverlays()) {
				removeOverlays();
			}
			showProgressDialog();
            HSuperImageView currSelView = canvasLayout.getCurrSelView();
         	// The selected view's icons are hidden and redrawn before GifMaker is created.
         	if(currSelView!=null){
				currSelView.setHiddenIco(true);
				currSelView.invalidate();
			}
			setToolIconsDisabled();
			gifMaker = new GifMaker(overlayContainer, canvasLayout, layoutType);
			gifMaker.setOnGifProgressListener(new GifMaker.OnGifProgressListener() {
				@Override
				public void OnGifProgress(int progress, int max) {
					progressBar.setMax(max);
					gifProgress = progress;
					// Progress is applied through a posted runnable, whereas failure calls
					// showFailDialog directly from the callback.
					uiHandler.post(progressRunnable);
				}
				@Override
				public void makeFial() {
					showFailDialog();
				}

				@Override
				public void complete() {}
			});
		}
	}

	

	/**
	 * The first frame is shown only while the progress dialog is visible.
	 */
	public void refreshFirstFrame() {
		if (gifMaker != null && gifMaker.getFirstFrame() != null && progressDialog != null && progressDialog.isShowing()) {
			gifImageView.setImageBitmap(gifMaker.getFirstFrame());
		}

	}

}
