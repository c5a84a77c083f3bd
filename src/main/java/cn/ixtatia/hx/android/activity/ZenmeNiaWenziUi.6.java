package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.AppState;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ScrollLinearLayout;
import cn.ixtatia.hx.bean.GifInfoBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.ZipFileUtil;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.util.image.FileCache;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.c.a.b.d_2;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Canvas screen that places stickers and text items. Worker threads do network and cache work, and
 * every view change is posted back to a handler so it runs on the UI thread.
 */
public class ZenmeNiaWenziUi extends BaseUi implements CustomScrollView.OnScrollChangeListener,
		CustomScrollView.OnScrollSnapListener, HSuperImageView.OnTextChangeListener, ZenmeNiaFrameLayout.OutInClickListener,
		ZenmeNiaFrameLayout.SelClickListener, HttpCallback.HttpCallbackReturnString, View.OnClickListener,
		ViewPager.OnPageChangeListener, ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener {
	private static final int ON_TEXT_CHANGE = 1;
	private static final int SHOW_FAIL = 0x32;
	private static final int MAKE_GIF = 0x33;
	private static final int SHOW_GIF = 0x34;
	public static UiHandler uiHandler;
	public static int mode = 1;
	public static int layoutType = 1;
	public LinearLayout tabContainer;
	private d_2 imageCache;
	private ImageLoader imageLoader;
	private FrameLayout bigLayout;
	private LinearLayout toolbar;
	private ScrollLinearLayout scrollLayout;
	private ImageView mirrorButton;
	private ImageView copyButton;
	private ImageView deleteButton;
	private ImageView toolsUpView;
	private ImageView downButton;
	private ImageView mirrorButton2;
	private ImageView copyButton2;
	private ImageView deleteButton2;
	private ImageView toolsUpView2;
	private ImageView downButton2;
	private RelativeLayout matterLayout;
	private ImageView iconView;
	private LinearLayout bottomActionLayout;
	private ImageView hintImage;
	String currentText = "";

	/**
	 * Posted with the same key as the progress overlay, so the overlay for that download is
	 * removed on failure.
	 */
	public class NetworkErrorRunnable implements Runnable {
		String key;

		public NetworkErrorRunnable(String url) {
			this.key = url;
		}

		@Override
		public void run() {
			if (loadingDialog3 != null) {
				loadingDialog3.dismiss();
			}
			if (overlayViews.containsKey(key)) {
				overlayContainer.removeView(overlayViews.get(key));
				overlayViews.remove(key);
			}
			Util.showTip("网络不给力T_T，呆会试试", false);
		}
	}

	/**
	 * Posted when a sticker's image or frames are ready. The key must equal the one used for
	 * elementMap and overlayViews (the zip name for animated stickers, the unsuffixed url_720 for
	 * plain ones). The element is removed after it is added, so a second post for the same key
	 * only dismisses the dialog.
	 */
	public class DownloadDoneRunnable implements Runnable {
		String key;

		public DownloadDoneRunnable(String url) {
			this.key = url;
		}

		@Override
		public void run() {
			if (elementMap.containsKey(key)) {
				addOnlineElement(elementMap.get(key));
				elementMap.remove(key);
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

	public class LoadSuccessRunnable implements Runnable {
		String key;

		public LoadSuccessRunnable(String url) {
			this.key = url;
		}

		@Override
		public void run() {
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

	public interface DismissCallback {
		void onDismiss2();
	}

	public interface ActionCallback {
		void onAction();
	}

	/**
	 * Holds the activity only weakly so queued messages don't keep a finished screen in memory.
	 * Messages that arrive after it is collected are dropped.
	 */
	public static class UiHandler extends Handler {
		private final WeakReference<ZenmeNiaWenziUi> uiRef;

		public UiHandler(ZenmeNiaWenziUi ui) {
			this.uiRef = new WeakReference<ZenmeNiaWenziUi>(ui);
		}

		@Override
		public void handleMessage(Message msg) {
			ZenmeNiaWenziUi ui = uiRef.get();
			if (ui == null) {
				return;
			}

			switch (msg.what) {
			case ON_TEXT_CHANGE:

				// ON_TEXT_CHANGE expects an Intent stored under "txt_intent" in the message data.
				// Without it, nothing happens.
				Intent intent = msg.getData().getParcelable("txt_intent");
				if (intent != null) {
					ui.addTextFromIntent(intent);
				}
				break;
			case SHOW_FAIL:
				ui.showFailDialog();
				break;
			case MAKE_GIF:
				ui.makeGifAsync();
				break;
			case SHOW_GIF:
				// SHOW_GIF expects msg.obj to be a String.
				String mcorele = (String) msg.obj;
				ui.showGif(mcorele);
				break;
			default:
				break;
			}
		}
	}

	Runnable saveSuccessRunnable = new Runnable() {
		@Override
		public void run() {
			Util.showTip("保存成功", false);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	};
	public boolean saving = false;
	private boolean animPending = false;
	/**
	 * 170dp converted to pixels once, when the field is initialized.
	 */
	private int panelHeight = Util.dip2px(170.0F);

	/**
	 * Appends the current millis with no separator. A null path yields the millis alone.
	 */
	private String timestampSuffix(String path) {
		long now = System.currentTimeMillis();
		if (path == null) {
			return now + "";
		} else {
			return path + now;
		}
	}

	/**
	 * Sizes the buffer from available(). Returns null if the file can't be opened.
	 */
	private byte[] readFileBytes(String path) {
		byte[] data = null;

		try {
			FileInputStream fis = new FileInputStream(new File(path));
			data = new byte[fis.available()];
			fis.read(data);
			fis.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return data;
	}

	String key100 = "";
	HashMap<String, RequestOnLineElement> elementMap = new HashMap<>();

	/**
	 * All loading runs on a new thread. Results reach the UI only through runnables posted to
	 * AppState.handler.
	 */
	public void showPasterZenmeNia(final RequestOnLineElement element) {

		Debug.Log("showPasterPinDa2" + new Gson().toJson(element));
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 动图贴纸
				if (element.getMcorele() == 0) {
					List<b.a.a.j.l> parameters = new ArrayList<b.a.a.j.l>();
					parameters.add(new b.a.a.j.l("acname",
							"yxs2_gifmc_detail"));
					parameters.add(new b.a.a.j.l("v1", element.getMcid()));
					HttpSender httpSender = new HttpSender(HttpFactory
							.getInstance().getHttpClient(),
							0, parameters, null, false, false,
							new HttpCallback.HttpCallbackReturnString() {
								@Override
								public void onReceive(String resultString,
										String... params) {
									GifInfoBean bean = new Gson().fromJson(
											resultString, GifInfoBean.class);
									updateFpngNum(bean.getFpngnum());
									element.setFpngnum(bean.getFpngnum());
									element.setZipname(bean.getZipname());
									element.setPngfilenames(bean.getPngfilenames());
									element.setFrametimes(bean.getFrametimes());
									// The element must be stored before any DownloadDoneRunnable
									// is posted, because the runnable looks it up by this key.
									elementMap.put(element.getZipname(), element);

									// Only the first frame file is checked. If it exists, the
									// whole archive is treated as already extracted.
									File pngF = new File(FileUtil.DEFAULT_DATE_GIF_PNG
											+ bean.getPngfilenameList()[0]);
									boolean exists = pngF.exists();

									// 第一帧已解压到本地时直接添加
									if (exists) {
										DownloadDoneRunnable dd = new DownloadDoneRunnable(
												element.getZipname());
										AppState.handler.post(dd);
									} else {
										// The loop keeps going after a match, so key100 ends up
										// holding the last matching cache key.
										for (String key2 : imageCache.b().a()) {
											if (key2
													.contains(element.getUrl_720() != null ? element.getUrl_720()
															: element.getImgurl())) {
												key100 = key2;
											}
										}

										// The overlay is posted before the download starts.
										// DownloadDoneRunnable or NetworkErrorRunnable removes it
										// using the same zip-name key.
										ProgressViewRunnable progressRunnable = new ProgressViewRunnable(
												element.getZipname());
										AppState.handler.post(progressRunnable);
										HttpSender httpSender = new HttpSender(
												HttpFactory.getInstance()
														.getHttpClient(),
												element.getZipname(), null,
												null, false, false,
												new HttpCallback.HttpCallbackReturnByte() {
													@Override
													public void onReceive(
															byte[] data,
															String... params) {
														// The target folder is created first so extraction
														// has a destination.
														new File(
																FileUtil.DEFAULT_DATE_GIF_PNG)
																.mkdirs();
														ZipFileUtil
																.UnZipFolder(
																		ZenmeNiaWenziUi.this,
																		new ByteArrayInputStream(
																				data),
																		FileUtil.DEFAULT_DATE_GIF_PNG);

														// Posted only after unzipping returns, so the frames
														// are on disk when the element is added.
														DownloadDoneRunnable dd = new DownloadDoneRunnable(
																element.getZipname());
														AppState.handler
																.post(dd);

													}

													@Override
													public void onFail(
															byte[] errorString,
															String... params) {
														NetworkErrorRunnable ner = new NetworkErrorRunnable(
																element.getZipname());
														AppState.handler
																.post(ner);

													}
												}, ZenmeNiaWenziUi.this, element.getMcid());

										httpSender.setShowException(false);
										HttpFactory.getInstance().execRequest(
												httpSender);
									}

								}

								// Nothing needs cleanup here because the progress overlay is
								// posted only after this request succeeds.
								@Override
								public void onFail(String errorString,
										String... params) {

								}
							}, ZenmeNiaWenziUi.this,
							new String[] { "1" });
					httpSender.setShowException(false);
					HttpFactory.getInstance().execRequest(httpSender);
				} else {

					// 普通贴纸
					updateFpngNum(0);
					// Keyed by the raw url_720. The suffixed url720 below is used only for cache
					// lookups.
					elementMap.put(element.getUrl_720(), element);
					String url720 = element.getUrl_720(); // 原始的

					if (element.getEletype() == 1) {

						// Suffix by layout: 0 gives "_b", 2 gives "_m", 3 gives "_s". Layout 1 and
						// any other value add nothing. For example, "p/720/a.png" with layoutType
						// 2 becomes "p/720/a.png_m".
						switch (ZenmeNiaWenziUi.layoutType) // 各种视图模式用到的图片资源不一样，固命名时加后缀以区分keys
						{
						case 0:
							url720 += "_b";
							break;
						case 1:
							break;
						case 2:
							url720 += "_m";
							break;
						case 3:
							url720 += "_s";
							break;
						}
					}

					// 内存缓存里已有的图片先写入本地文件缓存
					for (String key2 : imageCache.b().a()) {
						if (key2.contains(url720)) {
							Bitmap bb = imageCache.b().a(key2);
							if (bb != null) {
								try {
									FileOutputStream fOut = new FileOutputStream(
											new FileCache(ZenmeNiaWenziUi.this)
													.getFile(url720)
													.getPath());

									bb.compress(Bitmap.CompressFormat.PNG,
											100, fOut);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}

					// When a local file exists, the element is added with no progress overlay.
					if (imageLoader.getLocalBitamp(url720) != null) {// 手机本地缓存有以后 直接添加图片。
						DownloadDoneRunnable dd = new DownloadDoneRunnable(
								element.getUrl_720());
						AppState.handler.post(dd);

					} else {

						for (String key2 : imageCache.b().a()) {
							if (key2.contains(element.getUrl_150())) {
								key100 = key2;
							}
						}

						ProgressViewRunnable progressRunnable = new ProgressViewRunnable(
								element.getUrl_720());
						AppState.handler.post(progressRunnable);
						Bitmap img = null;
						// Swapping "/150" for "/720" turns a thumbnail path into the full-size
						// path. For example, "p/150/a.png" becomes "p/720/a.png", and
						// String.replace swaps every occurrence.
						if (element.getIsonline() == 1) {
							img = imageLoader.getBitmapWritePng(url720.replace(
									"/150", "/720"));

						} else {
							img = imageLoader.getBitmap(url720.replace("/150",
									"/720"));
						}

						if (img != null) {
							DownloadDoneRunnable dd = new DownloadDoneRunnable(
									element.getUrl_720());
							AppState.handler.post(dd);
						} else {
							// 在线图片加载失败时上报
							if (element.getIsonline() == 1) {
								// A failed online image is reported with the user id, the URL and
								// HttpFactory.ErrorCode. The reply is ignored.
								List<b.a.a.j.l> parameters = new ArrayList<b.a.a.j.l>();
								parameters.add(new b.a.a.j.l("acname",
										"yxs3_img_err"));
								parameters.add(new b.a.a.j.l("userid",
										GlobalApplication.getUserId()));
								parameters.add(new b.a.a.j.l("v1", element
										.getUrl_720()));
								parameters.add(new b.a.a.j.l("v2",
										HttpFactory.ErrorCode));
								HttpSender httpSender = new HttpSender(
										HttpFactory.getInstance()
												.getHttpClient(),
										0, parameters, null,
										false, true,
										new HttpCallback.HttpCallbackReturnString() {
											@Override
											public void onReceive(
													String resultString,
													String... params) {
											}

											@Override
											public void onFail(
													String errorString,
													String... params) {
											}
										}, ZenmeNiaWenziUi.this,
										new String[] { "1" });
								httpSender.setShowException(false);
								HttpFactory.getInstance()
										.execRequest(httpSender);
							}

							// Removes the overlay posted above and shows the network tip.
							NetworkErrorRunnable ner = new NetworkErrorRunnable(
									element.getUrl_720());
							AppState.handler.post(ner);
						}
					}

				}

			}
		}).start();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	/**
	 * First-run hints, skipped when disabled or when layoutType is 0. Any exception is swallowed,
	 * so a failure just shows no hint.
	 */
	public void showPopupWindows() {
		try{
		if (!AppPrefs.isPopupEnabled() || layoutType == 0) {
			return;
		}

		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(ll);
		final PopupWindow popupWindow = new PopupWindow(this);
		setupPopupWindow(popupWindow);
		popupWindow.setContentView(iv);

		ImageView iv2 = new ImageView(this);
		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv2.setLayoutParams(ll2);
		final PopupWindow popupWindow2 = new PopupWindow(this);
		setupPopupWindow(popupWindow2);
		iv2.setImageResource(R.drawable.set_3);
		popupWindow2.setContentView(iv2);

		ImageView iv3 = new ImageView(this);
		LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv3.setLayoutParams(ll3);
		final PopupWindow popupWindow3 = new PopupWindow(this);
		setupPopupWindow(popupWindow3);
		iv3.setImageResource(R.drawable.set_4);
		popupWindow3.setContentView(iv3);

		iv.setImageResource(R.drawable.set_2);
		// Centers a 336dp-wide hint and lifts it 156dp plus half the toolbar height. For example,
		// at density 3 on a 1080px screen, 336dp is 1008px, giving an x offset of (1080-1008)/2 =
		// 36. Narrower screens use 0.
		popupWindow.showAsDropDown(toolbar,
				Util.getDisplayMetrics().widthPixels > Util.dip2px(336.0f)
						? (Util.getDisplayMetrics().widthPixels - Util.dip2px(336.0f)) / 2 : 0,
				-(Util.dip2px(156.0f) + toolbar.getHeight() / 2));

		// 第一个提示关闭后再依次显示另外两个
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The pref is cleared only once the first hint is dismissed, so the hints come
				// back if the screen closes before that.
				AppPrefs.setPopupEnabled(false);

				// The other two hints open together, centered as 273dp-wide images.
				popupWindow2.showAsDropDown(findViewById(R.id.actionbar),
						(Util.getDisplayMetrics().widthPixels - Util.dip2px(273.0f))
								/ 2, -(findViewById(R.id.actionbar).getHeight() / 3));

				popupWindow3.showAsDropDown(toolbar, (Util.getDisplayMetrics().widthPixels - Util.dip2px(273.0f)) / 2, -Util.dip2px(125.0f));
			}
		});
		}catch(Exception e)
		{

		}
	}

	/**
	 * Outside taps dismiss a PopupWindow only when a background drawable is set, at least on older
	 * Android versions.
	 */
	private void setupPopupWindow(final PopupWindow popupWindow) {

		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * Page analytics start only while matterLayout is gone. Modes other than 1 to 5 log no page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resetState();
		if (matterLayout != null && matterLayout.getVisibility() == View.GONE) {
			switch (ZenmeNiaWenziUi.mode) {
			case 1:
				MobclickAgent.onPageStart("撸表情画布");
				break;
			case 2:
				MobclickAgent.onPageStart("贴照片画布");
				break;
			case 3:
				MobclickAgent.onPageStart("做漫举画布");
				break;
			case 4:
				MobclickAgent.onPageStart("瞎拼画布");
				break;
			case 5:
				MobclickAgent.onPageStart("抠图");
				break;
			}

		}
	}

	/**
	 * Sets the tool icons for the selected item. A text item gets the vertical or horizontal text
	 * icon. Any other item gets the mirror icon and the bottom action bar, and may play the panel
	 * slide.
	 */
	public void refreshToolIcons() {

		if (getCurrentImage() != null && getCurrentImage() != null) {
			HSuperImageView currentImage = getCurrentImage();

			if (currentImage.isTextView) {

				if (currentImage.isVertical()) {
					mirrorButton.setImageResource(R.drawable.tools_tv2);
					((ImageView)findViewById(R.id.toolsJxClick1)).setImageResource(R.drawable.tools_tv2);
				} else {
					mirrorButton.setImageResource(R.drawable.tools_tv);
					((ImageView)findViewById(R.id.toolsJxClick1)).setImageResource(R.drawable.tools_tv);
				}
			} else {
				mirrorButton.setImageResource(R.drawable.tools_mirro);
				mirrorButton2.setImageResource(R.drawable.tools_mirro);
				((ImageView)findViewById(R.id.toolsJxClick1)).setImageResource(R.drawable.tools_mirro);
				hintImage.setVisibility(View.GONE);
				bottomActionLayout.setVisibility(View.VISIBLE);

				scrollLayout.setVisibility(View.GONE);
				// The slide runs once per request. The flag is cleared before posting so later
				// refreshes don't replay it.
				if (animPending) {
					animPending = false;

					FrameScrollAnimator z = new FrameScrollAnimator(
							panelHeight, 0, 0, 0);
					ZenmeNiaWenziUi.uiHandler.post(z);
				}

			}
			// A text item becomes selectable when the scroll panel is hidden or the second
			// typeface panel is showing.
			if (currentImage.isTextView) {
				if (scrollLayout.getVisibility() != View.VISIBLE
						|| findViewById(R.id.typeface_layout1)
								.getVisibility() == View.VISIBLE) {
					currentImage.isSelectable = true;
					currentImage.postInvalidate();
					Debug.Log("ss1");
				}
				Debug.Log(findViewById(R.id.typeface_layout).getVisibility());
				Debug.Log(findViewById(R.id.typeface_layout1).getVisibility());
			}

			copyButton.setImageResource(R.drawable.tools_copy);
			deleteButton.setImageResource(R.drawable.tools_del);
			toolsUpView.setImageResource(R.drawable.tools_up);
			downButton.setImageResource(R.drawable.tools_down);

			copyButton2.setImageResource(R.drawable.tools_copy);
			deleteButton2.setImageResource(R.drawable.tools_del);
			toolsUpView2.setImageResource(R.drawable.tools_up);
			downButton2.setImageResource(R.drawable.tools_down);

			// In layout 0, the first selection swaps the top and bottom bars for bottomActionbar2
			// with slide animations.
			if(ZenmeNiaWenziUi.layoutType == 0&&findViewById(R.id.actionbar1).getVisibility()==View.VISIBLE){
				findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slide_up_out));
				findViewById(R.id.actionbar1).setVisibility(View.GONE);
				findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slide_down_out));
				findViewById(R.id.bottomActionbar).setVisibility(View.GONE);
				findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slide_up_in));
				findViewById(R.id.bottomActionbar2).setVisibility(View.VISIBLE);
				findViewById(R.id.bottomActionbar2).bringToFront();
			}else{
				if(ZenmeNiaWenziUi.layoutType == 0
						&&!currentImage.isSelectable){
					findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slide_up_in));
					findViewById(R.id.bottomActionbar2).setVisibility(View.VISIBLE);
					findViewById(R.id.bottomActionbar2).bringToFront();
					}
			}

		}
	}

	/**
	 * Both button rows switch to their disabled icons.
	 */
	public void setToolIconsDisabled() {
		mirrorButton.setImageResource(R.drawable.tools_mirro_d);
		copyButton.setImageResource(R.drawable.tools_copy_d);
		deleteButton.setImageResource(R.drawable.tools_del_d);
		toolsUpView.setImageResource(R.drawable.tools_up_d);
		downButton.setImageResource(R.drawable.tools_down_d);

		mirrorButton2.setImageResource(R.drawable.tools_mirro_d);
		copyButton2.setImageResource(R.drawable.tools_copy_d);
		deleteButton2.setImageResource(R.drawable.tools_del_d);
		toolsUpView2.setImageResource(R.drawable.tools_up_d);
		downButton2.setImageResource(R.drawable.tools_down_d);

		if (bigLayout.getVisibility() == View.VISIBLE) {
			bottomActionLayout.setVisibility(View.GONE);
			hintImage.setVisibility(View.GONE);
			bottomActionLayout.setVisibility(View.VISIBLE);
			scrollLayout.setVisibility(View.GONE);
			Debug.Log("s1");
		} else {
			tabContainer.setVisibility(View.GONE);
			hintImage.setVisibility(View.GONE);

		}
	}

	@Override
	public void onSelChanged(boolean sel) {
		if (sel) {
			refreshToolIcons();
			// View.setAlpha exists only from API 11, so versions 10 and below take the com.b.a.a_2
			// path.
			if(Util.getSdkVersion()>10){
				toolbar.setAlpha(1f);
			}else{
					com.b.a.a_2.a(toolbar, 1f);
			}
		} else {
			setToolIconsDisabled();
		}
	}
}
