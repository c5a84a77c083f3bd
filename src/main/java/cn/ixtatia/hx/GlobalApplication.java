/*
 * Application-wide setup and shared state. On start-up it initialises the AdHub, statistics, push
 * and WeChat SDKs, loads preferences and builds the image loader with its display option sets.
 * Some of this runs on the main thread before onCreate returns. A background thread fills in
 * screen size, the WeChat API, the image options and statistics, so those fields stay null until
 * it finishes. Static members hold the logged-in user, loaded lazily from AppPrefs, gate actions
 * on login, and splice a VIP entry and ad entries, both read from stored JSON, into feed lists.
 * The class also acts as an uncaught-exception handler that writes the stack trace to a file and
 * uploads it.
 */
package cn.ixtatia.hx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.android.activity.LoginActivity;
import cn.ixtatia.hx.bean.ADBean;
import cn.ixtatia.hx.bean.FirTopicBean;
import cn.ixtatia.hx.bean.FloorBean;
import cn.ixtatia.hx.bean.LoginBean;
import cn.ixtatia.hx.bean.VIPUserBean;
import cn.ixtatia.hx.sdk.GetuiSdkManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.DeviceUuidFactory;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestElementSearchBean;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class GlobalApplication extends Application implements
		Thread.UncaughtExceptionHandler {
	/**
	 * Off by default; only the static setter below changes it.
	 */
	private static boolean featureEnabled = false;
	
	/**
	 * Assigned in onCreate; getInstance returns null before that runs.
	 */
	private static GlobalApplication instance = null;
	/**
	 * Cache of the logged-in user: null means not yet loaded or cleared, and getLoginBean refills
	 * it from AppPrefs on demand.
	 */
	private static LoginBean loginBean;
	private boolean readyFlag;
	private int pendingCode;
	public static String sessionToken = "";
	public static String deviceId = "";
	public static String cachePath = "";
	public static int currentTab = 0;

	public static RequestElementSearchBean searchBeanFirst = null;
	public static RequestElementSearchBean searchBeanSecond = null;
	public static RequestElementSearchBean searchBeanThird = null;
	/** The sticker package being downloaded (one at a time), its progress in percent. */
	public static boolean isDownloading = false;
	public static cn.ixtatia.hx.util.http.fromHx.bean.db.RequestPandaPackage downloadingPackage = null;
	public static int downloadProgress = 0;
	public static GlobalApplication getInstance() {
		return instance;
	}

	private IWXAPI wxApi;

	/**
	 * Display size in pixels, set by the background thread in onCreate and null until then.
	 */
	public Integer screenWidth;
	public Integer screenHeight;
	/************* Image display options *************/
	public ImageLoader imageLoader;
	public ImageLoaderConfiguration imageLoaderConfig;
	public DisplayImageOptions logoOptions;
	public DisplayImageOptions coverOptions;
	public DisplayImageOptions defaultLogoOptions;
	public DisplayImageOptions plainRgbOptions;
	public DisplayImageOptions whiteOptions;
	public DisplayImageOptions bannerOptions;
	public DisplayImageOptions bannerRoundOptions;
	public DisplayImageOptions plainOptions;				// 'plain' applies Bitmap.Config.RGB_565
	public DisplayImageOptions whiteRoundOptions;
	public DisplayImageOptions exactlyOptions;
	public DisplayImageOptions whiteNoRoundOptions;
	public DisplayImageOptions coverNoRoundOptions;
	public DisplayImageOptions argbOptions;
	public DisplayImageOptions argbPlainOptions;
	public DisplayImageOptions cameraOptions;
	public DisplayImageOptions plainOptionsAlt;
	public DisplayImageOptions cover1Options;
	public DisplayImageOptions coverAltOptions;
	public DisplayImageOptions pasterOptions;
	public DisplayImageOptions plainOptionsSecond;
	public DisplayImageOptions loadingOptions;
	public DisplayImageOptions loadingNoRoundOptions;
	/** Plain cached options in full colour (stickers and GIF frames keep their transparency). */
	public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	/**
	 * Must stay below displayOptions because field initializers run top to bottom; this field and
	 * gifDisplayOptions share that one instance rather than copies.
	 */
	public DisplayImageOptions imageOptions = displayOptions;
	/** GIFs are read back from the disk cache, which these options fill. */
	public DisplayImageOptions gifDisplayOptions = displayOptions;
	/** Round user pictures of the older screens: the logo options. */
	public DisplayImageOptions avatarOptions;
	/**
	 * Assigned the same object as logoOptions in initImageOptions.
	 */
	public DisplayImageOptions headImageOptions;
	public DisplayImageOptions topicOptions;		// a work's picture in the older chat: same as whiteOptions
	/************************************************/

	public NoRepetitionList<FloorBean> floorList = new NoRepetitionList<>();
	public int pageIndex = 0;
	
	/**
	 * Feed items for ads, cleared and rebuilt by loadAdList on each call, so it holds only what
	 * the stored JSON currently contains.
	 */
	private static List<FirTopicBean.item> adList = new ArrayList<FirTopicBean.item>();
	/**
	 * Built by loadVipEntry; null when the stored VIP data is missing or its list does not have
	 * exactly six entries.
	 */
	private static FirTopicBean.item vipEntry = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is discarded; only what its constructor does with this context matters.
		new DeviceUuidFactory(this);
		com.hubcloud.adhubsdk.AdHub.initialize(this, "YOUR_ADHUB_APP_ID");
		MobclickAgent.openActivityDurationTrack(false);
		
		// Application.onCreate runs on the main thread, so this Handler posts to the main looper.
		AppState.handler = new Handler();
		// instance is set before the background thread and the push SDK start, so code they reach
		// through getInstance sees this object.
		instance = this;
		// The current version's settings and ad SDK are read from the first screen on, so they are set up here.
		cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.buildPreferenceHelper(this);
		app.ads.AdSdkHelper.initAds(this);
		// This thread can finish after the first screens are already running, so code that reads
		// screenWidth, wxApi or imageLoader early must allow for null.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppPrefs.init();
				
				DisplayMetrics dm = Util.getDisplayMetrics();
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;

				wxApi = WXAPIFactory.createWXAPI(GlobalApplication.this, "YOUR_WECHAT_APP_ID", true);
				wxApi.registerApp("YOUR_WECHAT_APP_ID");
				
				new FileUtil("cn.ixtatia.hx").create();
				initImageOptions(getApplicationContext());
				initStatistics();
				MobclickAgent.openActivityDurationTrack(false);
				
				configureSdkCompat();
			}
		}).start();
		
		// Push SDK start-up runs on the main thread, after instance is set.
		GetuiSdkManager.getInstance().doOnCreate(this, null);
	}
	
	/**
	 * Starts the statistics service with debug output off and reports sent at app launch; an
	 * MtaSDkException is only printed, so the app keeps running without statistics.
	 */
	private void initStatistics() {
		try {
			System.out.println("mta \u542f\u52a8\u4e86--------------------\u300b");
            // debug只是为了开发阶段调试使用
            StatConfig.setDebugEnable(false);

            StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);

            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "2.0.2");

        } catch (MtaSDkException e) {
            // MTA初始化失败
            e.printStackTrace();
        }
	}

	public IWXAPI getWxApi() {
		return wxApi;
	}

	public static boolean isFeatureEnabled() {
		return featureEnabled;
	}

	public static void setFeatureEnabled(boolean featureEnabled) {
		GlobalApplication.featureEnabled = featureEnabled;
	}
	
	/**
	 * Ends the process at once through System.exit, without finishing activities.
	 */
	public void exitApp(Context context) {
		System.exit(0);
		return;
	}
	
	/**
	 * The first call after start-up or clearLoginBean reads the saved login from AppPrefs, and
	 * later calls return the cached object. The result stays null when nothing is saved, which
	 * callers take as logged out.
	 */
	public static LoginBean getLoginBean() {
		if (loginBean == null) {
			loginBean = AppPrefs.loadLoginBean();
		}
		return loginBean;
	}
	

	/**
	 * Changes only the in-memory copy; nothing here writes it to AppPrefs.
	 */
	public static void setLoginBean(LoginBean loginBean) {
		GlobalApplication.loginBean = loginBean;
	}
	
	/**
	 * Falls back to "2" when no login is cached or saved; the static field is read directly
	 * because getLoginBean has just filled it.
	 */
	public static String getLoginUserId() {
		String userId = "2";
		if (getLoginBean() != null) {
			userId = loginBean.getUser_id();
		}
		
		return userId;
	}
	
	/** True (and the login screen opened) when nobody is logged in, so the action must not go on. */
	public boolean isActionBlocked(Context context) {
		return !requireLogin(context);
	}

	/**
	 * The next getLoginBean call reloads from AppPrefs, so a login still saved there comes back.
	 */
	public static void clearLoginBean() {
		GlobalApplication.loginBean = null;
	}
	
	/**
	 * 检查当前用户是否登录
	 * 
	 * @param context	context
	 * @return 返回true表示已登录，false代表未登录
	 */
	public static boolean requireLogin(Context context) {
		// With nobody logged in, opens the login screen with state 1 and needClear set, and
		// returns false at once without waiting for the result.
		if (getLoginBean() == null) {
			ImSession.getInstance().setLoginState(true, null);
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("login_page_state", 1);
			intent.putExtra("needClear", true);
			context.startActivity(intent);
			// Passing 0 and 0 turns off the transition animation, which only an Activity can do.
			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(0, 0);
			}
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Rebuilds vipEntry from the stored VIP JSON on each call. It is reset to null first, so an
	 * old entry does not survive once the stored list no longer has six entries. A built entry has
	 * id "tjUser" and flag 15.
	 */
	public static void loadVipEntry() {
		vipEntry = null;
		
		String vipPrefs = AppPrefs.loadVipJson();
		Gson g = new Gson();
		VIPUserBean usb = g.fromJson(vipPrefs, new TypeToken<VIPUserBean>(){}.getType());
		if ((usb != null) && (usb.getList().size() == 6)) {
			FirTopicBean fBean = new FirTopicBean();
			FirTopicBean.item fItem = fBean.new item();
			vipEntry = fItem;
			vipEntry.setCenter_id("tjUser");
			vipEntry.setFlag(15);
			vipEntry.setTjUser(usb);
		}
	}
	
	/**
	 * Turns each stored ad into a feed item with flag 14 and id "gz" plus its index, so the third
	 * ad becomes "gz2". Missing JSON parses to null and leaves the list empty after the clear.
	 */
	public static void loadAdList() {
		Gson g = new Gson();
		String adPrefs = AppPrefs.loadAdJson();
		ADBean adBean = g.fromJson(adPrefs, new TypeToken<ADBean>(){}.getType());
		adList.clear();
		
		if (adBean != null && adBean.getList() != null) {
			List<ADBean.item> curAdList = adBean.getList();
			FirTopicBean fbean = new FirTopicBean();
			int size = curAdList.size();
			for (int i = 0; i < size; i++) {
				FirTopicBean.item fItem = fbean.new item();
				fItem.setCenter_id("gz" + i);
				fItem.setFlag(14);
				fItem.setAd(curAdList.get(i));
				adList.add(fItem);
			}
		}
	}
	
	/**
	 * 插入VIP入口
	 */
	public static NoRepetitionList<FirTopicBean.item> insertVipEntry(NoRepetitionList<FirTopicBean.item> targetList) {
		// Reloads the VIP entry on every call and inserts it at its topic_after index only when
		// that index is below the list size. With 10 items, topic_after 10 is skipped, while 9
		// puts the entry before the last item.
		loadVipEntry();
		
		if ((vipEntry != null) && (vipEntry.getTjUser().getList().size() == 6)) {
			int entryPosition = vipEntry.getTjUser().getTopic_after();
			if ((entryPosition < targetList.size()) && (!targetList.contains(vipEntry))) {
				targetList.add(entryPosition, vipEntry);
			}
		}
		return targetList;
	}
	
	/**
	 * 插入广告列表
	 */
	public static NoRepetitionList<FirTopicBean.item> insertAdEntries(NoRepetitionList<FirTopicBean.item> targetList) {
		// Ads are inserted in stored order, each at its sort index if that index is below the
		// current size and picortext is 1. Each insertion shifts later items: in a 5-item list,
		// ads sorted 1 and 3 land at index 1 and then at index 3 of the now 6-item list.
		loadAdList();
		
		if ((adList != null) && (adList.size() > 0)) {
			int listSize = adList.size();
			
			for (int i = 0; i < listSize; i++) {
				FirTopicBean.item adEntry = adList.get(i);
				int position = adEntry.getAd().getSort();
				if ((position < targetList.size()) && (adEntry.getAd().getPicortext() == 1)) {
					targetList.add(position, adEntry);
				}
			}
		}
		
		return targetList;
	}

	/**
	 * Null until the background thread in onCreate has run initImageOptions.
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/****** method to initialize DisplayImageOptions ******/
	public void initImageOptions(Context context) {
		imageLoader = ImageLoader.getInstance();
		// Corner radius for the rounded sets: 6 dp converted to pixels.
		int radius = Util.dip2px(6.0f);
		
		// A 360-pixel corner radius gives these images fully rounded corners.
		logoOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.morenlogo)
		.showImageForEmptyUri(R.drawable.morenlogo)
		.showImageOnFail(R.drawable.morenlogo)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(360))
		.build();
		// Avatar and head options are the same object as logoOptions, so changing one set means
		// reassigning all three.
		avatarOptions = headImageOptions = logoOptions;
		
		coverOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cover)
				.showImageForEmptyUri(R.drawable.cover)
				.showImageOnFail(R.drawable.cover)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(radius))
				.build();
		
		defaultLogoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morenlogo)
				.showImageForEmptyUri(R.drawable.morenlogo)
				.showImageOnFail(R.drawable.morenlogo)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		loadingOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_loading)
				.showImageForEmptyUri(R.drawable.bg_loading)
				.showImageOnFail(R.drawable.bg_loading)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(radius))
				.build();

		// No rounding displayer is set here, unlike bannerRoundOptions.
		whiteRoundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.white)
				.showImageForEmptyUri(R.drawable.white)
				.showImageOnFail(R.drawable.white)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
		
		whiteOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.white)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
		// topicOptions shares the whiteOptions instance.
		topicOptions = whiteOptions;
		
		bannerOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_banner)
				.showImageForEmptyUri(R.drawable.loading_banner)
				.showImageOnFail(R.drawable.loading_banner)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
		
		bannerRoundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_banner)
				.showImageForEmptyUri(R.drawable.loading_banner)
				.showImageOnFail(R.drawable.loading_banner)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.displayer(new RoundedBitmapDisplayer(radius))
				.build();
		
		whiteNoRoundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.white)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		loadingNoRoundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_loading)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		coverNoRoundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cover)
				.showImageForEmptyUri(R.drawable.cover)
				.showImageOnFail(R.drawable.cover)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
		
		pasterOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pkg_paster_load)
				.showImageForEmptyUri(R.drawable.pkg_paster_load)
				.showImageOnFail(R.drawable.pkg_paster_load)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
		
		// EXACTLY scales the decoded image down to the target view's size.
		exactlyOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cover)
				.showImageForEmptyUri(R.drawable.cover)
				.showImageOnFail(R.drawable.cover)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
		
		coverAltOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cover)
				.showImageForEmptyUri(R.drawable.cover)
				.showImageOnFail(R.drawable.cover)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
		
		cover1Options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cover1)
				.showImageForEmptyUri(R.drawable.cover1)
				.showImageOnFail(R.drawable.cover1)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
		
		// The only set in this method kept out of the memory cache; ARGB_8888 keeps transparency
		// at twice the memory per pixel of RGB_565.
		argbOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cover)
				.showImageForEmptyUri(R.drawable.cover)
				.showImageOnFail(R.drawable.cover)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		
		argbPlainOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		
		plainOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		plainRgbOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
		
		cameraOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.camera_default)
				.showImageForEmptyUri(R.drawable.camera_default)
				.showImageOnFail(R.drawable.camera_default)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();
		
		plainOptionsAlt = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		plainOptionsSecond = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Newest requests are handled first (LIFO), and each URI is kept in memory at one size
		// only. Disk files are named by an MD5 hash, and the memory cache is an LRU of 2 * 1024 *
		// 1024 = 2,097,152 bytes.
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024) // 2 mb cache size
				.build();
		
		imageLoader.init(imageLoaderConfig);
	}

	public boolean isReady() {
		return readyFlag;
	}

	public void setReady(boolean readyFlag) {
		this.readyFlag = readyFlag;
	}

	public void setPendingCode(int pendingCode) {
		this.pendingCode = pendingCode;
	}

	/**
	 * Records the crash through saveCrashLog; the returned text is not used.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashLog(ex);
	}

	/**
	 * Writes the trace to aaa.log under AppPaths.rootDir, replacing any earlier log because the
	 * stream does not append, then uploads that file. printStackTrace already lists the causes,
	 * and the loop appends each cause's own trace after it. File errors are only printed, and the
	 * upload is still attempted.
	 */
	private String saveCrashLog(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		Debug.Log("!!!!!!!!!"+result+"@@@@@@@@@@@@@@");
		try {
			new File(AppPaths.rootDir).mkdirs();
			File f = new File(AppPaths.rootDir + "aaa.log");
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			try {
				// getBytes uses the platform default charset.
				byte[] bjsonArray = result.getBytes();
				fos.write(bjsonArray);
			} finally {
				fos.close();
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "yxs2_upload_gifplan"));
		params.add(new BasicNameValuePair("imgid", "0"));
		ArrayList<BasicNameValuePair> fileParams = new ArrayList<BasicNameValuePair>();
		fileParams.add(new BasicNameValuePair("file",
				AppPaths.rootDir + "aaa.log"));

		// Both callbacks are empty, so the upload's outcome is ignored.
		HttpCallback.HttpCallbackReturnString callback = new HttpCallback.HttpCallbackReturnString() {

			@Override
			public void onReceive(String result, String... param) {
			}

			@Override
			public void onFail(String errorMsg, String... customParam) {
			}
		};

		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 2, params,
				fileParams, false, true, callback, this, new String[] { "1" });
		
		HttpFactory.getInstance().execRequest(sender);
		
		return result;
	}
	
	/**
	 * Sets legacy mode from the API level: off below 14, on from 14 up.
	 */
	private void configureSdkCompat() {
		if (Build.VERSION.SDK_INT < 14) {		// below Android 4.0
			AppPrefs.setLegacyMode(false);
		} else {
			AppPrefs.setLegacyMode(true);
		}
	}
}
