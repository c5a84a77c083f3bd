package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.MiniElementAdapter;
import cn.ixtatia.hx.android.fragment.GroupFragment;
import cn.ixtatia.hx.android.fragment.TabFragment;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.HorizontalListView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.ScrollLinearLayout;
import cn.ixtatia.hx.android.widget.astuetz.PagerSlidingTabStrip;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.ToolsPkgBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.GIF.GifMaker;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;

import com.c.a.b.d_2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.e, View.OnClickListener, ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener, CustomScrollView.BottomReachedListener, CustomScrollView.ScrollSnapListener, HSuperImageView.TextChangeListener, ZenmeNiaFrameLayout.OutInClickListener, ZenmeNiaFrameLayout.SelClickListener, HttpCallback.HttpCallbackReturnString {

	/**
	 * Shared by all instances. Mode 8 switches the requests to the GIF action names and the search
	 * to the second bean.
	 */
	public static int mode = 1;

	private PagerSlidingTabStrip tabStrip;
	private ViewPager bottomPager;
	private FragmentFactory groupPagerAdapter;
	private List<String> fragmentTags;
	public ViewPager viewPager;
	private d_2 imageCache;
	private TabPagerAdapter matterAdapter;
	private RelativeLayout matterLayout;
	private FrameLayout overlayContainer;
	private LinearLayout bottomActionLayout;
	private MiniElementAdapter searchAdapter;

	private ImageView hintImage;
	private ImageView loadingImage;

	private HorizontalListView horizontalList;
	private HorizontalListView searchList;
	private MiniElementAdapter elementAdapter;
	private RoundProgressBar progressBar;
	private View loadingPart;
	public ImageView contentImage;
	public String currentPath = "";
	int selectedIndex = 0;
	String inputText = "";

	private List<PackageInfoBean.elelist> currentElements = new ArrayList<PackageInfoBean.elelist>();
	private List<RequestOnLineElement> searchResults = new ArrayList<RequestOnLineElement>();
	private int currentPage = 0;
	private PackageInfoBean packageInfo = new PackageInfoBean();
	public List<PackageInfoBean.tablist> tabList = new ArrayList<PackageInfoBean.tablist>();

	int fileCount = 0;

	/** UI Update Tasks */
	Runnable saveSuccessTask = new Runnable() {
		@Override
		public void run() {
			Util.showTip("保存成功", false);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	};

	String pendingText = "";

	GifMaker gifMaker;

	/**
	 * Runs on the UI thread after an element finishes loading. The same key indexes elementsByUrl
	 * and overlayViews. Removing the pending entry keeps a second run from adding the element
	 * twice.
	 */
	public class LoadSuccessRunnable implements Runnable {
		String key;

		public LoadSuccessRunnable(String key) {
			this.key = key;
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

	/**
	 * Does the same dialog and overlay cleanup as a success, but adds nothing and leaves any
	 * elementsByUrl entry in place.
	 */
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
			if (overlayViews.containsKey(key)) {
				overlayContainer.removeView(overlayViews.get(key));
				overlayViews.remove(key);
			}
			Util.showTip("网络不给力T_T，呆会试试", false);
		}
	}

	/**
	 * Holds the activity only through a weak reference, so queued messages do not keep a finished
	 * screen alive; once it is collected, every message is dropped. Code 1 reads an Intent stored
	 * as "txt_intent" and is ignored without one; code 52 expects msg.obj to be the String path to
	 * show.
	 */
	public static class UiHandler extends Handler {
		private final WeakReference<ZenmeNiaWenziUi> uiRef;

		public UiHandler(ZenmeNiaWenziUi ui) {
			this.uiRef = new WeakReference<ZenmeNiaWenziUi>(ui);
		}

		@Override
		public void handleMessage(Message msg) {
			final ZenmeNiaWenziUi ui = this.uiRef.get();
			if (ui == null)
				return;
			switch (msg.what) {
			case 1:
				Intent intent = msg.getData().getParcelable("txt_intent");
				if (intent != null) {
					ui.addTextFromIntent(intent);
				}
				break;

			case 50:
				ui.showFailDialog();
				break;
			case 51:
				ui.makeGifAsync();
				break;
			case 52:
				ui.showGif((String) msg.obj);
				break;

			}
		}
	}

	/**
	 * 更新搜索视图
	 */
	public void updateGroupView() {
		fontLoaded = false;

		int mGroupPosition = 0;
		mGroupPosition = currentPage;
		Debug.Log("mGroupPosition:" + mGroupPosition + "+" + GlobalApplication.getInstance().searchBeanFirst);

		// Mode 8 reads the second search bean and every other mode reads the first. The search
		// list replaces the tab list only on page 3 when results exist.
		if(mode != 8){
			if (mGroupPosition == 3 && GlobalApplication.getInstance().searchBeanFirst != null && GlobalApplication.getInstance().searchBeanFirst.getElements().size() > 0) {
				searchResults.clear();
				searchResults.addAll(GlobalApplication.getInstance().searchBeanFirst.getElements());
				searchAdapter.notifyDataSetChanged();
				findViewById(R.id.tabslayout1).setVisibility(View.GONE);
				findViewById(R.id.searchTxt1).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.searchTxt1)).setText("搜索“" + currentPath + "”");
				((TextView) findViewById(R.id.title_name1)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.title_name)).setVisibility(View.GONE);
				searchList.setVisibility(View.VISIBLE);
				horizontalList.setVisibility(View.GONE);


			} else {
				((TextView) findViewById(R.id.title_name1)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.title_name)).setVisibility(View.VISIBLE);
				findViewById(R.id.tabslayout1).setVisibility(View.VISIBLE);
				findViewById(R.id.searchTxt1).setVisibility(View.GONE);
				searchList.setVisibility(View.GONE);
				horizontalList.setVisibility(View.VISIBLE);
			}
		}else{

			if (mGroupPosition == 3 && GlobalApplication.getInstance().searchBeanSecond != null && GlobalApplication.getInstance().searchBeanSecond.getElements().size() > 0) {
				searchResults.clear();
				searchResults.addAll(GlobalApplication.getInstance().searchBeanSecond.getElements());
				searchAdapter.notifyDataSetChanged();
				findViewById(R.id.tabslayout1).setVisibility(View.GONE);
				findViewById(R.id.searchTxt1).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.searchTxt1)).setText("搜索“" + currentPath + "”");
				((TextView) findViewById(R.id.title_name1)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.title_name)).setVisibility(View.GONE);
				searchList.setVisibility(View.VISIBLE);
				horizontalList.setVisibility(View.GONE);


			} else {
				((TextView) findViewById(R.id.title_name1)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.title_name)).setVisibility(View.VISIBLE);
				findViewById(R.id.tabslayout1).setVisibility(View.VISIBLE);
				findViewById(R.id.searchTxt1).setVisibility(View.GONE);
				searchList.setVisibility(View.GONE);
				horizontalList.setVisibility(View.VISIBLE);
			}
		}

		// Hides the matter panel with its exit animations, but only when it is currently shown.
		if (matterLayout.findViewById(R.id.matter).getVisibility() == View.VISIBLE) {

			matterLayout.findViewById(R.id.matter).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slide_down_out));
			matterLayout.findViewById(R.id.matter).setVisibility(View.GONE);
			matterLayout.findViewById(R.id.matter_bg).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_alpha_exit2));
			matterLayout.findViewById(R.id.matter_bg).setVisibility(View.GONE);
		}
		
		 // Applies only from API 15 on. From API 19 the sticky immersive flag is written as its
		 // literal value, and older levels use low profile instead. Exceptions are only printed.
		 try {
	            if (Build.VERSION.SDK_INT > 14) {
	            	int uiOptions = 5894;
	                if(Build.VERSION.SDK_INT >= 19){
	                	uiOptions = 0x00001000 /* SYSTEM_UI_FLAG_IMMERSIVE_STICKY, not defined below API level 19 */
		                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		                        | View.SYSTEM_UI_FLAG_FULLSCREEN
		                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	                }else{
	                	uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
	                }
	                ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
	                        uiOptions);
	            }
	        } catch(Exception e) {
	        	e.printStackTrace();
	        }
	}

	/**
	 * 加载素材包
	 * @param tabIndex
	 */
	public void loadPackage(final int tabIndex) {

		String IsOnLine = "0";
		String mPackageid = "";
		// The selected package is stored as "id&flag" or as a bare id, and a bare id keeps flag
		// "0". For example "12&2" gives id "12" and flag "2", and its cached info is read under
		// the key "122".
		if (AppPrefs.getSelectedPackage().contains("&")) {
			mPackageid = AppPrefs.getSelectedPackage().split("&")[0];
			IsOnLine = AppPrefs.getSelectedPackage().split("&")[1];
		} else {
			mPackageid = AppPrefs.getSelectedPackage();
		}
		Debug.Log("zhaopian" + mPackageid);
		if ("2".equals(IsOnLine)) {
			tabStrip.setSelectedTextColor(0xff99cc00);
			tabStrip.setUnderlineColor(0xff99cc00);
			tabStrip.setDividerColor(0xff99cc00);
			tabStrip.setIndicatorColor(0xff99cc00);
			tabStrip.setTextColor(0xff999999);
			findViewById(R.id.tabs_line).setBackgroundColor(0xff99cc00);

		} else if ("1".equals(IsOnLine)) {
			tabStrip.setSelectedTextColor(0xff66ccff);
			tabStrip.setUnderlineColor(0xff66ccff);
			tabStrip.setDividerColor(0xff66ccff);
			tabStrip.setIndicatorColor(0xff66ccff);
			tabStrip.setTextColor(0xff999999);
			findViewById(R.id.tabs_line).setBackgroundColor(0xff66ccff);

		} else {
			tabStrip.setSelectedTextColor(0xffffcc00);
			tabStrip.setUnderlineColor(0xffffcc00);
			tabStrip.setDividerColor(0xffffcc00);
			tabStrip.setIndicatorColor(0xffffcc00);
			tabStrip.setTextColor(0xff999999);
			findViewById(R.id.tabs_line).setBackgroundColor(0xffffcc00);
		}
		packageInfo = new Gson().fromJson(AppPrefs.getPackageInfo(mPackageid+IsOnLine), new TypeToken<PackageInfoBean>() {
		}.getType());

		// Cached package info is used only when it parsed and the "matter" flag is unset. A set
		// flag forces the network path, and the flag is cleared only when the detail request
		// succeeds.
		if (!(packageInfo == null || packageInfo.getElelist().size() < 0) && !AppPrefs.getFlag("matter")) {

			tabList.clear();
			tabList.addAll(packageInfo.getTablist());
			matterAdapter.notifyDataSetChanged();
			tabStrip.notifyDataSetChanged();
			tabStrip.setSelected(tabIndex);

			AppPrefs.saveSelectedTab(mode, tabIndex);

			viewPager.setCurrentItem(tabIndex);
			buildElementsForTab(tabIndex);
			elementAdapter.notifyDataSetChanged();
			Debug.Log("1:" + packageInfo.getPkgtitle());
			setTitle(packageInfo.getPkgtitle());
			// The two built-in package titles keep the current cover, and every other package
			// loads its icon as the cover.
			if(!getResources().getString(R.string.used_paster).equals(packageInfo.getPkgtitle())&&!getResources().getString(R.string.sf_paster).equals(packageInfo.getPkgtitle())){
				loadCover(packageInfo.getPkgico());
			}

			loadingImage.clearAnimation();
			loadingImage.setVisibility(View.GONE);
		} else {
			// Tools packages are cached under mode - 100, so mode 1 uses "-99" and mode 8 uses
			// "-92". The network path runs when that cache is empty or the "matter" flag is set.
			if ("".equals(AppPrefs.getToolsPackages(mode - 100 + "")) || AppPrefs.getFlag("matter")) {
				List nameList = new ArrayList();
				// In mode 8 the GIF variant of this action name is requested.
				nameList.add(new b.a.a.j.l("acname", mode==8?"yxs2_toolsgifpkg":"yxs2_toolspkg"));
				nameList.add(new b.a.a.j.l("type", mode + ""));
				HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameList, null, false, false, new HttpCallback.HttpCallbackReturnString() {

					@Override
					public void onReceive(String response, String... args) {
						// The follow-up list and detail requests start only after this first list
						// arrives, and they then run independently. The detail can therefore
						// update the screen before the merged list is saved.
						final ToolsPkgBean toolPkgBeans = new Gson().fromJson(response, new TypeToken<ToolsPkgBean>() {
						}.getType());


						List nameList = new ArrayList();
						nameList.add(new b.a.a.j.l("acname", "yxs3_toolspkg"));
						nameList.add(new b.a.a.j.l("type", mode + ""));
						HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameList, null, false, false, new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String response, String... arg1) {
								ToolsPkgBean toolPkgBeans2 = new Gson().fromJson(response, new TypeToken<ToolsPkgBean>() {
								}.getType());
								// Entries from the second list response are appended after the
								// first one's. The merge is saved only when it holds at least one
								// package, so an empty result never replaces an earlier cache.
								toolPkgBeans.getList().addAll(toolPkgBeans2.getList());
								toolPkgBeans.getList2().addAll(toolPkgBeans2.getList2());

								if(toolPkgBeans.getList().size() > 0){
									AppPrefs.saveToolsPackages(new Gson().toJson(null == toolPkgBeans ? toolPkgBeans2 : toolPkgBeans), mode -100+"");
								}



							}

							@Override
							public void onFail(String response, String... arg1) {

							}
						}, ZenmeNiaWenziUi.this, new String[]{"yxs2_toolspkg"});

						HttpFactory.getInstance().execRequest(httpSender);

						List nameList2 = new ArrayList();
						nameList2.add(new b.a.a.j.l("acname", mode==8?"yxs2_tooldefgifpkg_detail":"yxs4_tooldefpkg_detail"));
						nameList2.add(new b.a.a.j.l("type", mode + ""));
						HttpSender httpSender2 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameList2, null, false, false, new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String response, String... args) {

								// The detail response becomes the current package, is cached under
								// pkgid + isonline and is made the selected package. The next call
								// can then take the cached branch, unless the "matter" flag is set
								// again.
								packageInfo = new Gson().fromJson(response, new TypeToken<PackageInfoBean>() {
								}.getType());
								AppPrefs.savePackageInfo(response, packageInfo.getPkgid() + packageInfo.getIsonline());

								AppPrefs.setSelectedPackage(packageInfo.getPkgid(),  packageInfo.getIsonline() + "");
								tabList.clear();
								tabList.addAll(packageInfo.getTablist());
								matterAdapter.notifyDataSetChanged();
								tabStrip.notifyDataSetChanged();
								tabStrip.setSelected(tabIndex);

								AppPrefs.saveSelectedTab(mode, tabIndex);

								viewPager.setCurrentItem(tabIndex);
								buildElementsForTab(tabIndex);
								elementAdapter.notifyDataSetChanged();

								setTitle(packageInfo.getPkgtitle());

								if(!getResources().getString(R.string.used_paster).equals(packageInfo.getPkgtitle())&&!getResources().getString(R.string.sf_paster).equals(packageInfo.getPkgtitle())){
									loadCover(packageInfo.getPkgico());
								}

								loadingImage.clearAnimation();
								loadingImage.setVisibility(View.GONE);
								AppPrefs.setFlag("matter", false);
							}

							@Override
							public void onFail(String response, String... arg1) {

							}
						}, ZenmeNiaWenziUi.this, new String[]{"yxs2_packageinfo_detail"});
						HttpFactory.getInstance().execRequest(httpSender2);



					}

					@Override
					public void onFail(String response, String... arg1) {

					}
				}, this, new String[]{"yxs2_toolspkg"});
				HttpFactory.getInstance().execRequest(httpSender);
			} else {

				// Builds the screen from cached data only, using the first package of the cached
				// list. Any failure, such as an empty list or missing info, is swallowed, and the
				// loading image then stays visible.
				try {
					String respon = AppPrefs.getToolsPackages(mode - 100 + "");
					ToolsPkgBean toolPkgBeans = new Gson().fromJson(respon, new TypeToken<ToolsPkgBean>() {
					}.getType());
					String respon2 = AppPrefs.getPackageInfo(toolPkgBeans.getList().get(0).getPackageId()+ toolPkgBeans.getList().get(0).getIsonline());
					packageInfo = new Gson().fromJson(respon2, new TypeToken<PackageInfoBean>() {
					}.getType());
					tabList.clear();
					tabList.addAll(packageInfo.getTablist());
					matterAdapter.notifyDataSetChanged();
					tabStrip.notifyDataSetChanged();
					tabStrip.setSelected(tabIndex);

					AppPrefs.saveSelectedTab(mode, tabIndex);

					viewPager.setCurrentItem(tabIndex);
					buildElementsForTab(tabIndex);
					elementAdapter.notifyDataSetChanged();

					setTitle(packageInfo.getPkgtitle());

					if(!getResources().getString(R.string.used_paster).equals(packageInfo.getPkgtitle())&&!getResources().getString(R.string.sf_paster).equals(packageInfo.getPkgtitle())){
						loadCover(packageInfo.getPkgico());
					}

					loadingImage.clearAnimation();
					loadingImage.setVisibility(View.GONE);

				} catch (Exception e) {
				}

			}
		}

	}

	private void buildElementsForTab(int tabIndex) {
		currentElements.clear();
		for (final PackageInfoBean.elelist elelist : packageInfo.getElelist()) {
			// Keeps only the elements whose tab id matches the tab at tabIndex. An out-of-range
			// index yields an empty list, and a non-numeric tab id throws NumberFormatException.
			if (packageInfo.getTablist().size() > tabIndex && Integer.valueOf(elelist.getTabid() + "").intValue() == packageInfo.getTablist().get(tabIndex).getTabid()) {
				currentElements.add(elelist);
			}
		}
	}

	public void loadCover(String imgUrl) {
		Debug.Log("ürl:"+imgUrl);
		// Only an exact empty string selects the bundled cover, and any other value, null
		// included, goes to the image loader.
		if ("".equals(imgUrl)) {
			contentImage.setImageResource(R.drawable.cover);
		} else {

			imageCache.a(imgUrl, contentImage, GlobalApplication.getInstance().plainOptionsAlt);
		}

	}

	public void setCoverResource(int res) {

		contentImage.setImageResource(res);
	}

	public void setTitle(String title) {
		Debug.Log(title);
		((TextView) findViewById(R.id.title_name)).setText(title);
	}

	/**
	 * Only GroupFragment pages are touched. Each one is moved to its first page before it receives
	 * the new group data, and the bottom pager then returns to page 0.
	 */
	public void dispatchToFragments(int position, String words, String style, String length, String id2) {
		for (int i = 0; i < fragmentTags.size(); i++) {
			if (groupPagerAdapter.findFragment(i) instanceof GroupFragment) {
				((GroupFragment) groupPagerAdapter.findFragment(i)).viewPager.setCurrentItem(0);
				((GroupFragment) groupPagerAdapter.findFragment(i)).updateGroup(position, words, style, length, id2);
			}
		}

		bottomPager.setCurrentItem(0);

	}

	/**
	 * Keyed by the same string key that LoadSuccessRunnable and NetworkErrorRunnable use to remove
	 * an overlay.
	 */
	HashMap<String, RelativeLayout> overlayViews = new HashMap<String, RelativeLayout>();

	private boolean hasOverlays() {
		return !overlayViews.isEmpty();
	}

	private void removeOverlays() {
		for (Map.Entry<String, RelativeLayout> view : overlayViews.entrySet()) {
			final String url = view.getKey();
			overlayContainer.removeView(overlayViews.get(url));
		}
	}

	boolean hasPendingSave = false;
	private boolean canOperate = true;

	/**
	 * A pending save turns the next call into a one-time no-op and clears the flag.
	 */
	private void updateToolbarVisibility(boolean edition) {
		if (hasPendingSave) {
			hasPendingSave = false;
			return;
		}
		if (edition) {
			bottomActionLayout.setVisibility(View.VISIBLE);

			scrollLayout.setVisibility(View.GONE);
		} else {
			bottomActionLayout.setVisibility(View.GONE);
			hintImage.setVisibility(View.GONE);
			bottomActionLayout.setVisibility(View.VISIBLE);

			scrollLayout.setVisibility(View.GONE);
			Debug.Log("s33");
		}

	}

	private ScrollLinearLayout scrollLayout;
	boolean fontLoaded = false;
	public int fontStatus = 0;

	public void updateText(View view) {
	}

	private void resetState() {
	}

	/**
	 * The bitmap is recycled on the calling thread and the files are deleted on a background
	 * thread. A font file equal to currentGifPath is kept when the caller asked for a result, and
	 * failures are ignored file by file.
	 */
	private void deleteTempFiles() {
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 删除无用文件

				for (String key : fontNameMap.keySet()) {
					try {
						String name = fontNameMap.get(key);
						if (!StringUtils.isEmpty(currentGifPath) && currentGifPath.equals(name) && getIntent().getBooleanExtra("needResult", false)) {
							continue;
						}
						File file1 = new File(name);
						if (file1 != null && file1.exists()) {
							file1.delete();
						}
					} catch (Exception e) {

					}
				}

				for (String key : colorNameMap.keySet()) {
					try {
						String name = colorNameMap.get(key);
						File file1 = new File(name);
						if (file1 != null && file1.exists()) {
							file1.delete();
						}
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	private String currentGifPath = "";

	/**
	 * Does nothing until a GIF maker exists. The progress bar is filled to its maximum before the
	 * loading part is hidden.
	 */
	private void stopGifRecording() {
		if (gifMaker != null) {
			gifMaker.stop();
			gifMaker.removeFile();
			canOperate = true;
			if (loadingPart != null) {
				progressBar.setProgress(progressBar.getMax());
				loadingPart.setVisibility(View.GONE);
			}
		}

	}


	private Bitmap cachedBitmap = null;



	
	private Map<String, String> fontNameMap = new HashMap<String, String>();
	private Map<String, String> colorNameMap = new HashMap<String, String>();
	

	public interface ActionCallback {
		public void onAction();
	}


	DismissCallback callback;

	public interface DismissCallback {
		void onDismiss2();
	}

	/**
	 * Titles and page count come from tabList, so the strip and adapter must be notified after
	 * tabList changes. Every page is a new TabFragment.
	 */
	public class TabPagerAdapter extends o {
		private final String[] tabTitles = { "角色", "道具", "对白", "背景" };
		public TabPagerAdapter(android.support.v4.app.l fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabList.get(position).getTabname();
		}

		@Override
		public int getCount() {
			return tabList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return new TabFragment();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

	}
}
