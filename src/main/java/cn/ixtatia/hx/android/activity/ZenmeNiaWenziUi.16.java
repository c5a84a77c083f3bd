package cn.ixtatia.hx.android.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.GifWenziTempAdapter;
import cn.ixtatia.hx.android.adapter.TypefaceAdapter;
import cn.ixtatia.hx.android.adapter.TypefaceColorAdapter1;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.HorizontalListView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaLayoutFragmentLayout;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.bean.WenZiTemp;
import cn.ixtatia.hx.validation.ResponseValidator;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.PopupWindowBuilder;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontBean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼大字
 */
public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.OnPageChangeListener,
		View.OnClickListener, ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener,
		CustomScrollView.BottomReachedListener, CustomScrollView.ScrollSnapListener, HSuperImageView.TextChangeListener,
		ZenmeNiaFrameLayout.OutInClickListener, ZenmeNiaFrameLayout.SelClickListener, HttpCallback.HttpCallbackReturnString {

	RelativeLayout rootLayout;
	HSuperImageView superImageView;
	public LinearLayout tabContainer;
	private HorizontalListView firstListView;
	private HorizontalListView colorListView;
	private HorizontalListView filterList;
	private HorizontalListView colorListView2;

	private TextView emptyTip;

	private LinearLayout bottomOptions;

	private TypefaceAdapter fontAdapter;
	private TypefaceAdapter fontAdapterAlt;
	private TypefaceColorAdapter1 colorAdapter;

	private TextView confirmButton;

	private ZenmeNiaLayoutFragmentLayout layoutFragment;
	private LinearLayout bottomPanel;

	String text = "";

	public boolean gifHeader = false;
	int counter = 0;

	private ImageView blackTextButton;
	private ImageView strokeWhiteIcon;
	private ImageView blackPenButton;

	private ImageView blackTextIndicator;
	private ImageView strokeWhiteIconB;
	private ImageView blackPenIndicator;
	private ImageView transparentIcon1, transparentIcon2;
	private GifWenziTempAdapter tempAdapter;
	private List<WenZiTemp> templates = new ArrayList<WenZiTemp>();
	PopupWindowBuilder popupBuilder;

	public static int layoutType = 1;
	private TextView loadingText;

	public static UiHandler uiHandler;

	/**
	 * This dismisses the dialog, so it has to be posted to the main thread.
	 */
	Runnable wechatMissingTask = new Runnable() {
		@Override
		public void run() {
			Util.showTip("未安装微信", false);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	};

	Runnable saveSuccessTask = new Runnable() {
		@Override
		public void run() {
			Util.showTip("保存成功", false);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	};

	/**
	 * Dismisses the progress dialog, removes the overlay stored under the key
	 * and tells the user the network failed.
	 */
	public class NetworkFailTask implements Runnable {
		String key;

		public NetworkFailTask(String key) {
			this.key = key;
		}

		@Override
		public void run() {
			// Removing the view touches the UI, so this must run on the main thread. If the key is
			// not in overlayViews, only the dialog and the tip are handled.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (overlayViews.containsKey(key)) {
				overlayContainer.removeView(overlayViews.get(key));
				overlayViews.remove(key);
			}
			Util.showTip("网络不给力T_T，呆会试试", false);
		}
	}

	public interface ActionListener {
		void onAction();
	}

	public interface FinishListener {
		void onFinish();
	}

	public static class UiHandler extends Handler {
		// using weakreference, in case of memory leak
		private final WeakReference<ZenmeNiaWenziUi> ref;

		public UiHandler(ZenmeNiaWenziUi classObject) {
			ref = new WeakReference<ZenmeNiaWenziUi>(classObject);
		}

		@Override
		public void handleMessage(Message msg) {
			ZenmeNiaWenziUi zenmeNiaUi = ref.get();
			if (zenmeNiaUi != null) {
				switch (msg.what) {
				// What 1 carries is an Intent stored under "txt_intent" in the data bundle, and a
				// null Intent is ignored.
				case 1:
					Intent intent = msg.getData().getParcelable("txt_intent");
					if (intent != null) {
						zenmeNiaUi.addTextFromIntent(intent);
					}
					break;
				case 50:
					zenmeNiaUi.makeGifAsync();
					break;
				case 51:
					zenmeNiaUi.showFailDialog();
					break;
				case 52:
					// What 52 carries is a String path in obj, and any other type throws
					// ClassCastException.
					String basePath = (String) msg.obj;
					zenmeNiaUi.showGif(basePath);
					break;
				default:
					break;
				}
			}
		}
	}

	private RequestUser user;

	/**
	 * Not-logged-in users are sent with the user id "2". If parsing throws, the exception is
	 * swallowed before templates is cleared, and onFail does nothing, so a failed request leaves
	 * the template list as it was.
	 */
	private void loadBulletScreenTemplates() {
		final List<b.a.a.j.l> params = new ArrayList<b.a.a.j.l>();
		params.add(new b.a.a.j.l("acname", "yxs6_bullet_screen"));
		params.add(new b.a.a.j.l("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
		final HttpCallback.HttpCallbackReturnString callbackReturnString = new HttpCallback.HttpCallbackReturnString() {
			
			@Override
			public void onReceive(String json, String... arg1) {
				try {
				HttpResultListBean<WenZiTemp> result = new Gson().fromJson(json,new TypeToken<HttpResultListBean<WenZiTemp>>(){}.getType());
				templates.clear();
				templates.addAll(result.getList());
				tempAdapter.notifyDataSetChanged();
				}catch (Exception e) {
				}
			}
			
			@Override
			public void onFail(String arg0, String... arg1) {

			}
		};

		HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params,
				null, false, true, callbackReturnString, this, "");
		HttpFactory.getInstance().execRequest(httpSender);
	
	}
	
	private String backPhonePath = "";
	private String bgPath43 = ""; // 4:3背景
private void refreshFontList(){
	loadFonts(true);
}

	private void loadFonts(boolean isCache) {
		if(Util.hasIntent()){
			new AsyncTask<Void, Void, RequestOnlineFontBean>() {

				@Override
				protected RequestOnlineFontBean doInBackground(Void[] params) {
					// This runs off the UI thread, and user must already be set because
					// getUserid() is called on it without a null check.
					RequestOnlineFontBean result = HttpServer.getOnlineWenZiText(user.getUserid());

					
					return result;
				}

				@Override
				protected void onPostExecute(RequestOnlineFontBean result) {
					refreshFont(result);
				}

				protected void refreshFont(RequestOnlineFontBean result) {
					// An invalid result ends the flow here, so the font list, the lock and the
					// loading text are all left untouched.
					if (ResponseValidator.isValid(result)) {
						final List<b.a.a.j.l> params = new ArrayList<b.a.a.j.l>();
						params.add(new b.a.a.j.l("acname", "yxs6_textonline_flag"));
						params.add(new b.a.a.j.l("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
						final HttpCallback.HttpCallbackReturnString callbackReturnString = new HttpCallback.HttpCallbackReturnString() {
							
							@Override
							public void onReceive(String arg0, String... arg1) {
								// The raw response is cached before parsing, so onFail can fall
								// back to it later even if it turns out not to be valid JSON.
								AppPrefs.getPreferences().edit().putString("wenzi_style", arg0).apply();
								try {
									JSONObject json = new JSONObject(arg0);
										// If the body has no integer "status", fontStatus keeps
										// its previous value.
										fontStatus = json.getInt("status");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// A status of 0 shows the lock overlay and narrows firstListView
								// to 65dp.
								if(fontStatus == 0){
									findViewById(R.id.texttype_lock).setVisibility(View.VISIBLE);
									firstListView.getLayoutParams().width = Util.dip2px(65);
								}
								// This modifies the list held by result in place.
								List<RequestOnlineFont> list = result.getList();
								// empty entry at the head of the list
								list.add(0, new RequestOnlineFont());
								fontAdapter = new TypefaceAdapter(
										context, list);
								firstListView.setAdapter(fontAdapter);
								firstListView
										.setOnItemClickListener(fontItemClickListener);
								filterList.setAdapter(fontAdapter);
								filterList
										.setOnItemClickListener(fontItemClickListener);
								

								if (loadingText.getVisibility() != View.GONE) {
									loadingText.setVisibility(View.GONE);
								}
								if (emptyTip.getVisibility() != View.GONE) {
									emptyTip.setVisibility(View.GONE);
								}
								
							}
							
							@Override
							public void onFail(String arg0, String... arg1) {
								// Any cached value that parses as JSON unlocks the fonts by
								// setting fontStatus to 1. The cached "status" itself is not read.
								// An unparseable cache leaves fontStatus unchanged.
								String wenzi_Style = AppPrefs.getPreferences().getString("wenzi_style", "");
								if (!"".equals(wenzi_Style)) {
									try {
										new JSONObject(wenzi_Style);
										fontStatus = 1;
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if(fontStatus == 0){
										findViewById(R.id.texttype_lock).setVisibility(View.VISIBLE);
										firstListView.getLayoutParams().width = Util.dip2px(65);
									}
									List<RequestOnlineFont> list = result.getList();
									list.add(0, new RequestOnlineFont());
									fontAdapter = new TypefaceAdapter(
											context, list);
									firstListView.setAdapter(fontAdapter);
									firstListView
											.setOnItemClickListener(fontItemClickListener);
									filterList.setAdapter(fontAdapter);
									filterList
											.setOnItemClickListener(fontItemClickListener);
									

									if (loadingText.getVisibility() != View.GONE) {
										loadingText.setVisibility(View.GONE);
									}
									if (emptyTip.getVisibility() != View.GONE) {
										emptyTip.setVisibility(View.GONE);
									}
								}else{
									// With no cache, the lock text is replaced by a network
									// message, but only while the fonts are still locked.
									if(fontStatus == 0){
										findViewById(R.id.texttype_lock).setVisibility(View.VISIBLE);
										firstListView.getLayoutParams().width = Util.dip2px(65);
										((TextView)findViewById(R.id.texttype_lock)).setText("网络不好，在线字体未加载。");
									}
									List<RequestOnlineFont> list = result.getList();
									list.add(0, new RequestOnlineFont());
									fontAdapter = new TypefaceAdapter(
											context, list);
									firstListView.setAdapter(fontAdapter);
									firstListView
											.setOnItemClickListener(fontItemClickListener);
									filterList.setAdapter(fontAdapter);
									filterList
											.setOnItemClickListener(fontItemClickListener);
									

									if (loadingText.getVisibility() != View.GONE) {
										loadingText.setVisibility(View.GONE);
									}
									if (emptyTip.getVisibility() != View.GONE) {
										emptyTip.setVisibility(View.GONE);
									}
								}
							}
						};
						
						HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, callbackReturnString, ZenmeNiaWenziUi.this,"");
						HttpFactory.getInstance().execRequest(httpSender);
					}
				}

			}.execute();
		

		}else{
			((TextView)findViewById(R.id.texttype_lock)).setText("手机没网了，在线字体不能使用。");
			if(fontStatus == 0){
				findViewById(R.id.texttype_lock).setVisibility(View.VISIBLE);
				firstListView.getLayoutParams().width = Util.dip2px(65);
			}
			List<RequestOnlineFont> list = new ArrayList<RequestOnlineFont>();
			list.add(0, new RequestOnlineFont());
			fontAdapter = new TypefaceAdapter(
					context, list);
			firstListView.setAdapter(fontAdapter);
			firstListView.setOnItemClickListener(fontItemClickListener);
			

			if (loadingText.getVisibility() != View.GONE) {
				loadingText.setVisibility(View.GONE);
			}
			if (emptyTip.getVisibility() != View.GONE) {
				emptyTip.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 0 means the online fonts are locked, and that is the state until a response sets the field.
	 */
	public int fontStatus = 0;

	private FrameLayout overlayContainer;

	/**
	 * Does nothing while fontAdapter is null. An empty list triggers a reload instead of a rebind.
	 */
	private void refreshFontAdapter() {
		if (fontAdapter != null) {
			if (FileUtil.isEmpty(fontAdapter.getList())) {
				loadingText.setText("在加载在线样式...");
				emptyTip.setText("在加载在线样式...");
				emptyTip.setVisibility(View.VISIBLE);
				loadOnlineFonts(true);
			} else {

				firstListView.setAdapter(fontAdapter);

				firstListView
						.setOnItemClickListener(fontItemClickListener);

				filterList.setAdapter(fontAdapter);
				filterList
						.setOnItemClickListener(fontItemClickListener);

				if (loadingText.getVisibility() != View.GONE) {
					loadingText.setVisibility(View.GONE);
				}
				if (emptyTip.getVisibility() != View.GONE) {
					emptyTip.setVisibility(View.GONE);
				}
				if (getCurrentImage() != null)
					fontAdapter.changeSelect(getCurrentImage().onlineFont, false, getCurrentImage().isOnlineText);
				fontAdapter.notifyDataSetChanged();
			}
		}
	}

	private void refreshColorAdapter() {
		// Without a current image, neither colour list is rebound. Both lists share one adapter,
		// so one changeSelect updates both.
		if (getCurrentImage() != null) {
			colorAdapter.changeSelect(getCurrentImage().textColor);
			colorListView.setAdapter(colorAdapter);
			colorListView
					.setOnItemClickListener(colorItemClickListener);
			colorListView2.setAdapter(colorAdapter);
			colorListView2
					.setOnItemClickListener(colorItemClickListener);
		}
	}

	private void refreshOnlineFontAdapter() {
		if (fontAdapterAlt != null) {
			if (FileUtil.isEmpty(fontAdapterAlt.getList())) {
				loadingText.setText("在加载在线字体...");
				emptyTip.setText("在加载在线字体...");
				emptyTip.setVisibility(View.VISIBLE);
				loadOnlineFonts(true);
			} else {
				firstListView.setAdapter(fontAdapterAlt);
				firstListView
						.setOnItemClickListener(styleItemClickListener);

				filterList.setAdapter(fontAdapterAlt);
				filterList
						.setOnItemClickListener(styleItemClickListener);

				if (loadingText.getVisibility() != View.GONE) {
					loadingText.setVisibility(View.GONE);
				}
				if (emptyTip.getVisibility() != View.GONE) {
					emptyTip.setVisibility(View.GONE);
				}
				if (getCurrentImage() != null)
					fontAdapterAlt.changeSelect(getCurrentImage().onlineFont,
							true, getCurrentImage().isOnlineText);
				fontAdapterAlt.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The template and font requests are asynchronous, so their lists fill in after this method
	 * returns, while the colour list is bound at once.
	 */
	private void resetTextPanel() {
		 loadBulletScreenTemplates();
		 initColorAdapter();
		refreshFontList();
		resetTabStyle(confirmButton, 0);
		firstListView.setVisibility(View.VISIBLE);
		filterList.setVisibility(View.VISIBLE);

		bottomOptions.setVisibility(View.GONE);
		bottomPanel.setVisibility(View.GONE);
		if (getCurrentImage() != null) {
			colorAdapter.changeSelect(getCurrentImage().textColor);
		}

		colorListView.setAdapter(colorAdapter);
		colorListView
				.setOnItemClickListener(colorItemClickListener);

	}

	/**
	 * check attributes of current image and update stroke-shadow for toggle
	 * buttons.
	 */
	private void updateStrokeShadowIcons() {
		// Every indicator is hidden first and then only the ones matching the image are shown, so
		// no indicator from the previous image stays visible. Each effect drives a button and its
		// indicator as a pair.
		if (getCurrentImage() != null) {
			strokeWhiteIcon.setVisibility(View.GONE);
			blackTextButton.setVisibility(View.GONE);
			blackPenButton.setVisibility(View.GONE);

			strokeWhiteIconB.setVisibility(View.GONE);
			blackTextIndicator.setVisibility(View.GONE);
			blackPenIndicator.setVisibility(View.GONE);
			transparentIcon1.setVisibility(View.GONE);
			transparentIcon2.setVisibility(View.GONE);
			if (getCurrentImage() != null) {
				if (!getCurrentImage().isOnlineText) {
					// For local text, mbIndex 2 means a white stroke and 1 a black stroke. A
					// yyFlag of 1 shows the shadow pen.
					if (getCurrentImage().mbIndex == 2) {
						strokeWhiteIcon.setVisibility(View.VISIBLE);
						strokeWhiteIconB.setVisibility(View.VISIBLE);
					} else if (getCurrentImage().mbIndex == 1) {
						blackTextButton.setVisibility(View.VISIBLE);
						blackTextIndicator.setVisibility(View.VISIBLE);
					}
					if (getCurrentImage().yyFlag == 1) {
						blackPenButton.setVisibility(View.VISIBLE);
						blackPenIndicator.setVisibility(View.VISIBLE);
					}
					if (getCurrentImage().transparent !=0) {
						transparentIcon1.setVisibility(View.VISIBLE);
						transparentIcon2.setVisibility(View.VISIBLE);
					}
				} else {
					// For online text, the stroke colour is compared as an exact, case-sensitive
					// string, so any other spelling of white or black shows neither icon.
					if (getCurrentImage().onlineFont.getFont_stroke_color()
							.equals("#FFFFFF")) {
						strokeWhiteIcon.setVisibility(View.VISIBLE);
						strokeWhiteIconB.setVisibility(View.VISIBLE);
					} else
						if (getCurrentImage().onlineFont.getFont_stroke_color()
								.equals("#000000")) {
							blackTextButton.setVisibility(View.VISIBLE);
							blackTextIndicator.setVisibility(View.VISIBLE);
						}
					if (!TextUtils.isEmpty(getCurrentImage().onlineFont
							.getFont_shadow_color())) {
						blackPenButton.setVisibility(View.VISIBLE);
						blackPenIndicator.setVisibility(View.VISIBLE);
					}
					if (getCurrentImage().onlineFont.getFontTransparent() !=0) {
						transparentIcon1.setVisibility(View.VISIBLE);
						transparentIcon2.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Switches the canvas to the next aspect ratio and resizes it.
	 */
	public void changeScale(View view) {
		layoutFragment.setGravity(Gravity.CENTER);
		layoutFragment.setBackgroundResource(R.drawable.zenmenia_canvas_bg);
		Debug.Log("layoutType" + layoutType);
		int canvasWidth;
		int canvasHeight;
		int frameHeight;
		int frameWidth;
		// layoutType is static, so the current ratio is shared by every instance in the process.
		// The cycle is 0→2, 1→2, 2→3 and 3→1. Any other value leaves every size at 0.
		switch (layoutType) {
		case 0:
			frameWidth = Util.getDisplayMetrics().widthPixels;
			frameHeight = Util.getScreentHeight(this);
			canvasHeight = Util.getDisplayMetrics().widthPixels * 3 / 4;
			canvasWidth = Util.getDisplayMetrics().widthPixels;
			((ImageView) view).setImageResource(R.drawable.canvas_43);
			layoutType = 2;
			break;
		case 1:
			Debug.Log("mBgPath43" + bgPath43);
			// Screens up to 540px wide lose 50dp from the base width. The ×3/4 is applied before
			// dividing, so the result truncates: a 1081px base gives 3243/4 = 810.
			if (Util.getDisplayMetrics().widthPixels <= 540) {
				frameWidth = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
				frameHeight = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
				canvasHeight = (Util.getDisplayMetrics().widthPixels - Util.dip2px(50)) * 3 / 4;
				canvasWidth = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
			} else {
				// With a 1080px width, this gives a 1080×1080 frame and a 1080×810 canvas.
				frameWidth = Util.getDisplayMetrics().widthPixels;
				frameHeight = Util.getDisplayMetrics().widthPixels;
				canvasHeight = Util.getDisplayMetrics().widthPixels * 3 / 4;
				canvasWidth = Util.getDisplayMetrics().widthPixels;
			}
			((ImageView) view).setImageResource(R.drawable.canvas_34);
			layoutType = 2;
			Debug.Log("s332");
			break;
		case 2:
			if (Util.getDisplayMetrics().widthPixels <= 540) {
				frameWidth = (Util.getDisplayMetrics().widthPixels - Util.dip2px(50)) * 3 / 4;
				frameHeight = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
				canvasHeight = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
				canvasWidth = (Util.getDisplayMetrics().widthPixels - Util.dip2px(50)) * 3 / 4;
			} else {
				// With a 1080px width, this gives an 810×1080 frame and an 810×1080 canvas.
				frameWidth = Util.getDisplayMetrics().widthPixels * 3 / 4;
				frameHeight = Util.getDisplayMetrics().widthPixels;
				canvasWidth = Util.getDisplayMetrics().widthPixels * 3 / 4;
				canvasHeight = Util.getDisplayMetrics().widthPixels;
			}
			((ImageView) view).setImageResource(R.drawable.canvas_111);
			layoutType = 3;
			Debug.Log("s222");
			break;
		case 3:
			if (Util.getDisplayMetrics().widthPixels <= 540) {
				frameWidth = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
				frameHeight = (Util.getDisplayMetrics().widthPixels - Util.dip2px(50)) * 3 / 4;
				canvasHeight = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
				canvasWidth = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
			} else {
				// With a 1080px width, this gives a 1080×810 frame and a 1080×1080 canvas.
				frameWidth = Util.getDisplayMetrics().widthPixels;
				frameHeight = Util.getDisplayMetrics().widthPixels * 3 / 4;
				canvasHeight = Util.getDisplayMetrics().widthPixels;
				canvasWidth = Util.getDisplayMetrics().widthPixels;
			}
			((ImageView) view).setImageResource(R.drawable.canvas_43);
			layoutType = 1;
			Debug.Log("s21");
			Debug.Log("mBgPath1" + backPhonePath);
			break;
		default:
			canvasWidth = 0;
			canvasHeight = 0;
			frameHeight = 0;
			frameWidth = 0;
			break;
		}
		// The arguments are passed in the order frame height, canvas width, frame width, canvas
		// height. Posting defers the resize until the container has processed its current work.
		ResizeCanvasTask resizeTask = new ResizeCanvasTask(frameHeight, canvasWidth, frameWidth, canvasHeight, false);
		overlayContainer.post(resizeTask);
	}

}
