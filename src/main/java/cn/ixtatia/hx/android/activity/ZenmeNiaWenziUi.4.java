package cn.ixtatia.hx.android.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixtatia.hx.AppPaths;
import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.MiniElementAdapter;
import cn.ixtatia.hx.android.fragment.TabFragment;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.astuetz.PagerSlidingTabStrip;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.PopupWindowBuilder;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontPicBean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUser;
import cn.ixtatia.hx.util.image.FileCache;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.c.a.b.d_2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZenmeNiaWenziUi extends BaseUi
		implements
		ViewPager.e,
		View.OnClickListener,
		android.view.ViewTreeObserver.OnPreDrawListener,
		android.widget.AdapterView.OnItemClickListener,
		CustomScrollView.BottomReachedListener,
		CustomScrollView.ScrollSnapListener,
		cn.ixtatia.hx.android.widget.HSuperImageView.TextChangeListener,
		cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout.OutInClickListener,
		cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout.SelClickListener,
		HttpCallback.HttpCallbackReturnString
{

	public static UiHandler uiHandler;
	ProgressBar progressBar;
	public static ZenmeNiaWenziUi instance;
	private d_2 imageCache;
	private com.c.a.b.c_2 displayOptions;
	private static int defaultSize = 280;// 默认字号
	private ImageLoader imageLoader;
	private ImageView loadingImage;
	private TabPagerAdapter matterAdapter;
	public static int mode = 1;// 8为动图模式
	public static int layoutType = 1;
	public ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private MiniElementAdapter elementAdapter;
	private ImageView phoneBgImage;
	public ImageView contentImage;
	public LinearLayout tabContainer;
	private FrameLayout overlayContainer;
	private EditText textInput;
	private FrameLayout bigLayout;
	private ImageView packageIcon;
	private ImageView leftIcon;
	private ImageView rightIcon;
	public static int nextViewId=1000;
	int pageIndex = 0;
	public TextView subtitleText;
	public TextView countText;
	HSuperImageView previewImage2;
	PopupWindowBuilder popupBuilder;
	int dialogState = 0;
	int fileCount = 0;
	/**
	 * 隐藏dialog
	 */
	Runnable dismissDialogRunnable = new Runnable()
	{
		// The dialog may be absent or already closed when this runs, so both cases are checked.
		@Override
		public void run()
		{
			if (loadingDialog != null)
			{
				if (loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
			}
		}
	};

	Runnable showSaveSuccessRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			Util.showTip("保存成功", false);
			if (loadingDialog != null)
			{
				if (loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
			}

		}
	};
	EditText inputEdit;

	private RequestUser user;
	public int selectedIndex = 0;
	private String backGroundName = "";
	
	public int currentStep = 0;
	private int currentPage = 0;
	DismissCallback callback;
	private List<String> fragmentTags;
	private PackageInfoBean packageInfo = new PackageInfoBean();
	public  List<PackageInfoBean.tablist> tabList = new ArrayList<PackageInfoBean.tablist>(); // 标签
	private boolean checkPackage;
	private LoadingDialog loadingDialog;
	private String actId;
	private boolean canSend = true;
	/**
	 * This is written on the UI thread before the worker starts and read by the worker. It stays
	 * null unless the text was re-rendered.
	 */
	Bitmap bitmap;
	boolean actionBarShown = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 启动计时器
		AppPrefs.getPrefs().edit().putBoolean("stopWatch", false).apply();
		super.onCreate(savedInstanceState);
		// layoutType is static, so it is reset here and then replaced by the saved value when one
		// exists.
		layoutType = 1;
		currentPage = 0;

		if (savedInstanceState != null
				&& savedInstanceState.containsKey("showActionBar"))
			actionBarShown = savedInstanceState.getBoolean("showActionBar");

		if (savedInstanceState != null
				&& savedInstanceState.containsKey("layoutType"))
			layoutType = savedInstanceState.getInt("layoutType");
		fragmentTags = new ArrayList<String>();

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		ZenmeNiaWenziUi.instance = ZenmeNiaWenziUi.this;
		initHandler();
		setContentView(R.layout.activity_pindawenzi);
		inputEdit = new EditText(this);
		// The text size is one eighth of 90% of the screen width, converted to dp. For example, a
		// 1080 px screen gives 972 px / 8 = 121.5 px before conversion.
		float textSize = Util.px2dp((float) (GlobalApplication.getInstance().screenWidth * 0.9)) / 8;
		inputEdit.setTextSize(textSize);
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.width = GlobalApplication.getInstance().screenWidth;
		getWindow().setAttributes(attrs);
		
		// 得到屏幕的宽度，根据不同的分辨率定制默认的文字大小
		if (GlobalApplication.getInstance().screenWidth > 1080) {
			defaultSize = 380;
		}
		// The extra must be a Boolean; any other Serializable makes this cast throw.
		if (getIntent().getSerializableExtra("is_check_pkg") != null) {
			checkPackage =(Boolean) getIntent().getSerializableExtra("is_check_pkg");
		}
		if (getIntent().getSerializableExtra("zenmenia_type") != null) {
			// The extra must be an Integer; any other type makes this cast throw.
			currentStep = (Integer) getIntent().getSerializableExtra("zenmenia_type");
		}

		// Only type 19 is checked. Without act_id, finish() is called but the rest of onCreate
		// still runs.
		switch (currentStep) {


			case 19:
				// 检查是否带参数
				if (getIntent().hasExtra("act_id")) {

					//特殊情况处理
					if(getIntent().hasExtra("isOnline") && "2".equals(getIntent().getStringExtra("isOnline"))){
						// mode is static and onCreate never sets it back to 1, so 8 carries over
						// into later launches of this activity.
						ZenmeNiaWenziUi.mode = 8;
						
						if(ZenmeNiaWenziUi.mode == 8){
							((ImageView)ZenmeNiaWenziUi.this.findViewById(R.id.ok1)).setImageResource(R.drawable.bt_yulan);
							((ImageView)ZenmeNiaWenziUi.this.findViewById(R.id.ok)).setImageResource(R.drawable.bt_yulan);
						}
					}
					
					actId = getIntent().getStringExtra("act_id");
	
				} else {
					finish();
				}
				break;
	
	
			default:
				break;
			}
		// Without a stored user, id 2 is used. trackEnterType reports user id "2" as userType "0".
		user = AppPrefs.getUser();
		if (user == null) {
			user = new RequestUser();
			user.setUserid(2L);
		}

		// This must stay after the zenmenia_type switch because the event name depends on mode, which
		// that switch may set to 8.
		trackEnterType();

		initServices();// 初始化图片加载相关对象
		adjustLayoutMargins();
		registerHomeKeyListener();
		initHook();

		initByStep();
		// This empty listener makes scale_layout consume taps so they do not reach the views
		// beneath it.
		findViewById(R.id.scale_layout).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		findViewById(R.id.finish).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ZenmeNiaWenziUi.this.finish();
					}
				});
		findViewById(R.id.cancel).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ZenmeNiaWenziUi.this.finish();
					}
				});


		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ZenmeNiaWenziUi.this.canSend) {
					handleShareClick(R.id.send);
					return;
				}

				if (!"".equals(textInput.getText())
						&& textInput.getVisibility() == 0) {// 输入文字的框
					ZenmeNiaWenziUi.this.showText(v);

					// Sharing waits until the dialog opened by showText is dismissed. onDismiss2
					// clears the callback first so it runs only once.
					callback = new DismissCallback() {

						@Override
						public void onDismiss2() {

							callback = null;

							loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到泡泡…");
							loadingDialog.show();

							bitmap = null;
							// Text wider than 500 px is re-rendered with its text size scaled by
							// 500/width so the shared image ends up about 500 px wide. For
							// example, width 1000 and textSize 280 re-render at 140. Online fonts
							// are handled in the worker instead.
							if (previewImage2.textBitmap.getWidth() > 500) {
								// 缩放原图裁剪
								if (!previewImage2.onlineMode) {
									bitmap = previewImage2.renderBitmap((int)(previewImage2.textSize * ((500f / previewImage2.textBitmap.getWidth()))));
								}
							}

							// This runs on a worker thread because it may call the server and
							// always writes a file. setResult and finish are called from here, and
							// the dialog dismissal is posted back through uiHandler.
							new Thread(new Runnable() {

								@Override
								public void run() {
									Bitmap tmpBM = null;

									if (bitmap != null) {
										tmpBM = bitmap;
									} else {
										tmpBM = previewImage2.textBitmap;
									}

									if(previewImage2.textBitmap.getWidth() > 500 ){
										if(previewImage2.onlineMode){
											// Online text is requested again from the server at a
											// reduced size. For example, font size 100 on a 1000
											// px bitmap requests 50.
											int fontSize = (int)(previewImage2.font.getFont_size() * ((500f / previewImage2.textBitmap.getWidth())));
										
											int charSpace = previewImage2.charSpacing;
											// Spacing is scaled by fontSize/50 in integer math, so
											// a small nonzero spacing can round to 0; it is then
											// forced to 1 so it never disappears. For example,
											// charSpacing 3 at fontSize 10 gives 30/50 = 0, which
											// becomes 1. A spacing of 0 stays 0.
											charSpace = charSpace*fontSize/50;
											if (previewImage2.charSpacing==0) {
												charSpace = 0;
											}else if (charSpace<1) {
												charSpace = 1;
											}
											
											RequestOnlineFontPicBean bean = HttpServer.getOnlineTextPic(previewImage2.content, 
													previewImage2.font,
													previewImage2.fillColor, 
													previewImage2.strokeColor,
													previewImage2.strokeWidth, 
													fontSize, 
													charSpace);
											tmpBM = imageCache.a(bean.getId());
										}
									}

									Bitmap out = Bitmap.createBitmap(tmpBM.getWidth(),
											tmpBM.getHeight(), Bitmap.Config.ARGB_8888);
									Canvas canvas = new Canvas(out);
									PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
												Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//无锯齿
										canvas.setDrawFilter(pfd);

										// A new ARGB_8888 bitmap starts transparent, so the text
										// is drawn onto white and transparent areas come out white
										// in the saved file.
										canvas.drawARGB(255, 255, 255, 255);// 白色底

										canvas.drawBitmap(tmpBM, 0, 0, new Paint());
										// The current time in the name keeps each share file
										// separate from earlier ones.
										String tmpPath = new FileCache(ZenmeNiaWenziUi.this).getWenziSharePPFile("paopao" + System.currentTimeMillis()).getPath();
									FileUtil.writeImage(out, tmpPath, 100);

									int h = out.getHeight();
									int w = out.getWidth();

									Intent intent = new Intent(context,
											SharePaoPaoActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("path", tmpPath);
									bundle.putInt("w", w);
									bundle.putInt("h", h);
									intent.putExtras(bundle);
									// The result must be set before finish() so the caller
									// receives the path and size.
									setResult(Activity.RESULT_OK, intent);

									finish();
									uiHandler.post(dismissDialogRunnable);
								}

							}).start();

						}

					};
				} else {
					// 是图片
					if (previewImage2 != null) {

						loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到泡泡…");
						loadingDialog.show();

						bitmap = null;
						if (previewImage2.textBitmap.getWidth() > 500) {
							// 缩放原图裁剪
							if (!previewImage2.onlineMode) {
								bitmap = previewImage2.renderBitmap((int)(previewImage2.textSize * ((500f / previewImage2.textBitmap.getWidth()))));
							}
						}

						new Thread(new Runnable() {

							@Override
							public void run() {
								Bitmap tmpBM = null;

								if (bitmap != null) {
									tmpBM = bitmap;
								} else {
									tmpBM = previewImage2.textBitmap;
								}

								if(previewImage2.textBitmap.getWidth() > 500 ){
									if(previewImage2.onlineMode){
										int fontSize = (int)(previewImage2.font.getFont_size() * ((500f / previewImage2.textBitmap.getWidth())));
									
										int charSpace = previewImage2.charSpacing;
										charSpace = charSpace*fontSize/50;
										if (previewImage2.charSpacing==0) {
											charSpace = 0;
										}else if (charSpace<1) {
											charSpace = 1;
										}
										
										RequestOnlineFontPicBean bean = HttpServer.getOnlineTextPic(previewImage2.content, 
												previewImage2.font,
												previewImage2.fillColor, 
												previewImage2.strokeColor,
												previewImage2.strokeWidth, 
												fontSize, 
												charSpace);
										tmpBM = imageCache.a(bean.getId());
									}
								}

								Bitmap out = Bitmap.createBitmap(tmpBM.getWidth(),
										tmpBM.getHeight(), Bitmap.Config.ARGB_8888);
								Canvas canvas = new Canvas(out);
								PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
											Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//无锯齿
									canvas.setDrawFilter(pfd);

									canvas.drawARGB(255, 255, 255, 255);// 白色底

									canvas.drawBitmap(tmpBM, 0, 0, new Paint());
									String tmpPath = new FileCache(ZenmeNiaWenziUi.this).getWenziSharePPFile("paopao" + System.currentTimeMillis()).getPath();
								FileUtil.writeImage(out, tmpPath, 100);

								int h = out.getHeight();
								int w = out.getWidth();

								Intent intent = new Intent(context,
										SharePaoPaoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("path", tmpPath);
								bundle.putInt("w", w);
								bundle.putInt("h", h);
								intent.putExtras(bundle);
								setResult(Activity.RESULT_OK, intent);

								finish();
								uiHandler.post(dismissDialogRunnable);
							}

						}).start();
					}

				}
			}
		});
		// Both branches switch to wenzi_gif; a caller that wants a result also has its temp folder
		// emptied first.
		if (getIntent().getBooleanExtra("needResult", false)) {
			findViewById(R.id.divider_text).setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);

			FileUtil.delAllFileInFolder(new File(AppPaths.tempDir));
			int id = R.id.wenzi_gif;
			switchWenziMode(id);
		} else {

			int id = R.id.wenzi_gif;
			switchWenziMode(id);
		}
		if (mode == 8) {
			findViewById(R.id.changeFullandSmall).setVisibility(View.GONE);
			initDialog();
		}
			//字体主题
			String pkeg = "";
			String themeFlag = "0";
			// The current package is stored as "name&flag". Without "&", the flag is "0". The flag
			// picks one of three tab colour sets.
			if(AppPrefs.getCurrentPackage().contains("&")){
				pkeg = AppPrefs.getCurrentPackage().split("&")[0];
				themeFlag = AppPrefs.getCurrentPackage().split("&")[1];
			}else{
				pkeg = AppPrefs.getCurrentPackage();
				themeFlag = "0";
			}
			if("2".equals(themeFlag)){
				tabStrip.setSelectedTextColor(0xFF99CC00);
				tabStrip.setUnderlineColor(0xFF99CC00);
				tabStrip.setDividerColor(0xFF99CC00);
				tabStrip.setIndicatorColor(0xFF99CC00);
				tabStrip.setTextColor(0xFF999999);
				findViewById(R.id.tabs_line).setBackgroundColor(0xFF99CC00);
			}else if("1".equals(themeFlag)){
				tabStrip.setSelectedTextColor(0xFF66CCFF);
				tabStrip.setUnderlineColor(0xFF66CCFF);
				tabStrip.setDividerColor(0xFF66CCFF);
				tabStrip.setIndicatorColor(0xFF66CCFF);
				tabStrip.setTextColor(0xFF999999);
				findViewById(R.id.tabs_line).setBackgroundColor(0xFF66CCFF);
			}else{
				tabStrip.setSelectedTextColor(0xFFFFCC00);
				tabStrip.setUnderlineColor(0xFFFFCC00);
				tabStrip.setDividerColor(0xFFFFCC00);
				tabStrip.setIndicatorColor(0xFFFFCC00);
				tabStrip.setTextColor(0xFF999999);
				findViewById(R.id.tabs_line).setBackgroundColor(0xFFFFCC00);
			}
			
			 // Cached package JSON is keyed by name plus flag, for example "mydiy" + "0" gives
			 // "mydiy0". Gson returns null when nothing is stored.
			 packageInfo = new Gson().fromJson(
					AppPrefs.getPackageJson(pkeg + themeFlag),
					new TypeToken<PackageInfoBean>() {
					}.getType());
			 // The tab list is cleared and refilled in place because the pager adapter reads this
			 // same list.
			 this.tabList.clear();
			 if (packageInfo != null) {
				this.tabList.addAll(packageInfo.getTablist());
				matterAdapter.notifyDataSetChanged();
				tabStrip.a();
				tabStrip.setSelected(0);
				AppPrefs.setTabIndex(mode, 0);
				viewPager.setCurrentItem(0);
				buildElementsForTab(0);
				elementAdapter.notifyDataSetChanged();
				
				// Locally built packages use fixed titles and covers instead of the ones in the
				// package data.
				if(pkeg.equals("useredPkg")){
					setPackageTitle(getResources().getString(R.string.used_paster));
					setCoverResource(R.drawable.butt_history);
					
				}else if(pkeg.equals("mydiy")){
					setCoverResource(R.drawable.butt_my);
					setPackageTitle(getResources().getString(R.string.sf_paster));
				}else{
					setPackageTitle(packageInfo.getPkgtitle());
					loadCover(packageInfo.getPkgico());
				}
				
			}else{
				 // With no cached package, a spinner is shown while loadPackage fetches it.
				 Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
					LinearInterpolator lin = new LinearInterpolator();
					operatingAnim.setInterpolator(lin); 
					loadingImage.setAnimation(operatingAnim);
					loadingImage.setVisibility(View.VISIBLE);
			 }
			// The package is reloaded when it is stale or missing.
			if (AppPrefs.needsRefresh("matter") || packageInfo == null) {
				loadPackage(selectedIndex);

			}
		resetTextPanel();
		// 动图模式替换按钮图片
		if(mode == 8){
			((ImageView)this.findViewById(R.id.ok1)).setImageResource(R.drawable.button_preview);
			((ImageView)this.findViewById(R.id.ok)).setImageResource(R.drawable.button_preview);
		}
		Debug.Log("PINDATYPE:" + mode);

	}
	
	

	private void trackEnterType() {
		Map<String, String> args = new HashMap<String, String>();
		args.put("userType", GlobalApplication.getUserId().equals("2") ? "0" : "1");

		int enterType = 0;
		if (getIntent() != null) {
			enterType = getIntent().getIntExtra("enterType", 0);
		}
		
		// Unknown or absent enterType values are reported as "normal".
		switch (enterType) {
		case 1:
			args.put("enterType", "tiezhibao");
			break;
		case 2:
			args.put("enterType", "dongtuguan");
			break;
		case 3:
			args.put("enterType", "biaoqingka");
			break;
		case 4:
			args.put("enterType", "zhaopiandang");
			break;
		case 5:
			args.put("enterType", "manjukong");
			break;
		case 6:
			args.put("enterType", "kelong");
			break;
			
		case 7:
			args.put("enterType", "tougao");
			break;
		case 8:
			args.put("enterType", "huitie");
			
			break;
		default:
			args.put("enterType", "normal");
			break;
		}
		
		
		if (ZenmeNiaWenziUi.mode == 8) {
			MobclickAgent.onEvent(this, "start_zenmenia_dongtu_jd", args);//动图
		}else {
			MobclickAgent.onEvent(this, "start_zenmenia_jingtu", args);//静图
		}
	}



	/**
	 * The element is added once and its entry removed, so running this again only clears the
	 * dialog and overlay.
	 */
	public class DownloadDoneRunnable implements Runnable{
		String key;
		public DownloadDoneRunnable(String key){
			this.key = key;
		
		}
		@Override
		public void run() {
			if(elementMap.containsKey(key)){
				addOnlineElement(elementMap.get(key));
				elementMap.remove(key);
			}
				if(waitDialog != null){
					waitDialog.dismiss();
				}
				if(overlayViews.containsKey(key)){
					overlayContainer.removeView(overlayViews.get(key));
					overlayViews.remove(key);
				}
			
			
		}
		
	}

	/**
	 * On failure the overlay is removed, but any pending entry in elementMap is kept.
	 */
	public class NetworkErrorRunnable implements Runnable{
		String key;
		public NetworkErrorRunnable(String key){
			this.key = key;
			
		}
		
		@Override
		public void run() {
			if(waitDialog != null){
				waitDialog.dismiss();
			}
			if(overlayViews.containsKey(key)){
				overlayContainer.removeView(overlayViews.get(key));
				overlayViews.remove(key);
			}
			Util.showTip("网络不给力T_T，呆会试试", false);
		}

	}

	public class LoadSuccessRunnable implements Runnable{

		public LoadSuccessRunnable(String key){
			this.key = key;
		
		}
		String key;
		@Override
		public void run() {
			if(elementsByUrl.containsKey(key)){
				addElelist(elementsByUrl.get(key));
				elementsByUrl.remove(key);
			}
				if(waitDialog != null){
					waitDialog.dismiss();
				}
				if(overlayViews.containsKey(key)){
					overlayContainer.removeView(overlayViews.get(key));
					overlayViews.remove(key);
				}
			
			
		}
		
	}

	public interface ReadyCallback {
		void onReady();
	}

	public interface DismissCallback {
		void onDismiss2();
	}

	private void initServices() {
		imageCache = GlobalApplication.getInstance().getImageLoader();
		displayOptions = GlobalApplication.getInstance().coverNoRoundOptions;
		imageLoader = new ImageLoader(this);
	}

	/**
	 * Titles and page count come from tabList, so notifyDataSetChanged must follow any change to
	 * it. getItem does not pass the position to the new TabFragment.
	 */
	public class TabPagerAdapter extends o
	{
		private final String[] tabTitles = { "角色", "道具", "对白", "背景" };

		public TabPagerAdapter(android.support.v4.app.l fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return tabList.get(position).getTabname();
		}

		@Override
		public int getCount()
		{
			return tabList.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			return new TabFragment();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
	}

}
