package cn.ixtatia.hx.android.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.ZenmeniaAdapter;
import cn.ixtatia.hx.android.adapter.ZenmeniaOnlineAdapter;
import cn.ixtatia.hx.android.fragment.DownloadTabFragment;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.HorizontalListView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaLayoutFragmentLayout;
import cn.ixtatia.hx.android.widget.astuetz.PagerSlidingTabStrip;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.ZipFileUtil;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.fromHx.SettingUtil;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.c.a.b.d_2;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.e, View.OnClickListener,
ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener,
CustomScrollView.BottomReachedListener, CustomScrollView.ScrollSnapListener, HSuperImageView.TextChangeListener, ZenmeNiaFrameLayout.OutInClickListener, ZenmeNiaFrameLayout.SelClickListener, HttpCallback.HttpCallbackReturnString {
	/**
	 * Mode 8 makes search results come from searchBeanSecond instead of searchBeanFirst.
	 */
	public static int  mode = 1;

	/**
	 * 下一个view的id
	 */
	public static int nextViewId = 1000;
	public TextView hintText;
	public TextView subtitleText;
	public TextView hintText2;
	public  TextView countText;

	public ViewPager viewPager;
	public LinearLayout tabContainer;

	private d_2 imageCache;

	/**
	 * 自定义画布
	 */
	private ZenmeNiaFrameLayout canvasLayout;
	
	private List<XmlView> xmlViews;
	/**
	 * 画布下方的编辑模块
	 */
	private ZenmeNiaLayoutFragmentLayout layoutFragment;

    private PagerSlidingTabStrip tabStrip;  
    
    private TextView searchHint;

	private HorizontalListView horizontalList;

	private ZenmeniaAdapter zenmeniaAdapter;
	private ZenmeniaOnlineAdapter onlineAdapter;
	private int colorIndex;
	private String folderName;
	String pendingText = "";
	public boolean hasChanged=false;
	public int currentStep=0;
	private int selectedType=0;

	/**
	 * Dismisses the loading dialog only when it exists and is still showing.
	 */
	Runnable saveSuccessRunnable = new Runnable(){

		@Override
		public void run() {
			Util.showTip("保存成功", false);
			if (loadingDialog != null)
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
		}

	};

	// when set, the element tabs follow the added items and the current folder setting
	public boolean folderWatch = false;

	/**
	 * Adds the Zenmenia carried in "zenmenia_object" to the canvas, then, if folderWatch is set, syncs
	 * the element tabs. Without that extra only the tabs are synced.
	 */
	public void loadFromIntent(Intent intent ){
		if (intent!=null&&null!=intent.getSerializableExtra("zenmenia_object") ) {
			Zenmenia zenmenia = (Zenmenia)intent.getSerializableExtra("zenmenia_object");
			if (zenmenia!=null) {
				Debug.Log(zenmenia.getType()+"leix");
				switch (zenmenia.getType()) {
				case 4:

					break;
				default:


					Bitmap b1 = BitmapFactory.decodeFile(ZipFileUtil.get1080PathByName(zenmenia.getPath()));

					final HSuperImageView hView = new HSuperImageView(this, b1);
					// Types 2 and 3 are text pictures. Type 4 adds nothing to the canvas but still
					// drives the tab sync below.
					if(zenmenia.getType()==3|| Integer.valueOf(zenmenia.getType())==2){
						hView.isTextPic=true;
					}
					hView.setName(zenmenia.getPath());
					hView.setZenmenia(zenmenia);
					hView.setId(nextViewId);
					hView.setOnActionBarClickListener(this);
					// Placement below the canvas top-left corner: x and y each fall in [10, 160]
					// plus a third of the screen width. The scale shrinks the longest side to a
					// third of the screen width, e.g. a 1080 screen and a 360 px side give scale
					// 1.0.
					int max = Math.max(hView.bitmap.getWidth(), hView.bitmap.getHeight());
					int x = (int)Math.round(10 + Math.random() * 150);
					int y =  (int)Math.round(10 + Math.random() * 150);
					Log.d("zenmenia-ZenmeNiaWenziUi", "X轴随机数："+x+"Y轴随机数："+y);
					PointF point = new PointF(x+GlobalApplication.getInstance().screenWidth/3 ,y+GlobalApplication.getInstance().screenWidth/3);
					hView.updateTransform(point, 0,(float)GlobalApplication.getInstance().screenWidth/(float)(max*3));
					// Advanced only after setId, so each added element takes the current value and
					// the next one differs.
					nextViewId++;
					// The new element becomes the selected view on the canvas and the touch target
					// of the edit module below it.
					canvasLayout.setViewSelected(hView, true);
					
					canvasLayout.indexOfView(hView);
					layoutFragment.setTouchView(hView);

					hView.setHiddenIco(false);
					hView.setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener() {
					});
					hView.setTouchListener(new HSuperImageView.TouchListener() {

						// Touching an element reselects it on both the canvas and the edit module
						// and reattaches this activity as its action bar listener.
						@Override
						public void onTouch(HSuperImageView hSuperImageView) {

							canvasLayout.setViewSelected(hView, true);
							canvasLayout.selectView(hView);
							layoutFragment.markSelection(hView, true);
							layoutFragment.selectView(hView);
							hView.setOnActionBarClickListener(ZenmeNiaWenziUi.this);

						}
					});

					onViewAdded(true);
					onTouchUp(0L);
					break;
				}

				if (folderWatch) {

					// Reload only when a folder is already known and the stored setting names a
					// different one. The color tab then resets to 0. While folderName is null this
					// check is skipped.
					if (this.folderName!=null) {
						String curFolderName = SettingUtil.getSetting_folderName(context);
						if(!curFolderName.equals(this.folderName)){
							colorIndex=0;
							this.folderName=curFolderName;
							new LoadImagesTask(folderName).execute();
						}
					}
					if (GlobalApplication.getInstance().currentTab==1) {
						// Zenmenia type 1–4 maps to tab 0–3; any other type keeps the current tab.
						// The image list is reloaded only when the tab actually changes.
						int old = colorIndex;
						if(zenmenia.getType()==1){
							colorIndex = 0;
						}else if(zenmenia.getType()==2){
							colorIndex = 1;
						}else if(zenmenia.getType()==3){
							colorIndex = 2;
						}else if(zenmenia.getType()==4){
							colorIndex = 3;
						}
						tabStrip.setSelected(colorIndex);
						viewPager.setCurrentItem(colorIndex);
						if(old!=colorIndex){

							new LoadImagesTask(folderName,DownloadTabFragment.currentIndex).execute();
						}

						searchHint.setVisibility(View.GONE);
						horizontalList.setVisibility(View.VISIBLE);
						// selectedType 1 means the local element list is shown, 2 means online
						// search results.
						selectedType=1;
						horizontalList.setSelection(DownloadTabFragment.currentIndex);
					}
				}
			}
		}else{
			if (folderWatch) {

				if (this.folderName!=null) {
					String curFolderName = SettingUtil.getSetting_folderName(context);
					if(!curFolderName.equals(this.folderName)){
						colorIndex=0;
						this.folderName=curFolderName;
						new LoadImagesTask(folderName).execute();
					}
				}
				if (GlobalApplication.getInstance().currentTab==2){
					// Mode 8 shows the second search result set and its hint, every other mode the
					// first. Nothing changes when the matching set is null.
					if (mode!=8) {

						if (GlobalApplication.getInstance().searchBeanFirst!=null){

							searchHint.setVisibility(View.VISIBLE);
							searchHint.setText("搜索："+GlobalApplication.getInstance().sessionToken);
							onlineAdapter = new ZenmeniaOnlineAdapter(context,GlobalApplication.getInstance().searchBeanFirst);
							horizontalList.setVisibility(View.GONE);
							selectedType = 2;

						}
					}else{
						if (GlobalApplication.getInstance().searchBeanSecond!=null) {
							searchHint.setVisibility(View.VISIBLE);
							searchHint.setText("搜索："+GlobalApplication.getInstance().deviceId);
							onlineAdapter = new ZenmeniaOnlineAdapter(context,GlobalApplication.getInstance().searchBeanSecond);
							horizontalList.setVisibility(View.GONE);
							selectedType = 2;
						}
					}
				}else if (GlobalApplication.getInstance().currentTab == 1){
					tabStrip.setSelected(GlobalApplication.getInstance().pageIndex);
					colorIndex = GlobalApplication.getInstance().pageIndex;
					viewPager.setCurrentItem(colorIndex);
					new LoadImagesTask(folderName,DownloadTabFragment.currentIndex).execute();
					// Coming back from search results, the local adapter is put back on the list
					// before it is shown again.
					if(selectedType==2){
						searchHint.setVisibility(View.GONE);
						horizontalList.setAdapter(zenmeniaAdapter);
						horizontalList.setVisibility(View.VISIBLE);
						selectedType = 1;
					}


				}

			}
		}
	}
	/**
	 * Eletype 1 adds nothing to the canvas. For mcorele 0 the first png frame is decoded from the
	 * local gif/png folder; otherwise the 720 image is loaded.
	 */
	public void addOnlineElement(RequestOnLineElement requestOnLineElement) {
		if(requestOnLineElement!=null){
			switch (Integer.valueOf(requestOnLineElement.getEletype())) {
			case 1:
				break;
				default:		
					HSuperImageView hSuperImageView=null;
					if (requestOnLineElement.getMcorele()==0) {

						// Only the first png file name is used, so the list must hold at least one
						// entry.
						hSuperImageView = new HSuperImageView(this, new ImageLoader(this).decodeFile(new File(FileUtil.DEFAULT_DATE_GIF_PNG+requestOnLineElement.getPngfilenameList()[0])));
					}else{
						// load the 720 image instead of the 150 thumbnail
						hSuperImageView = new HSuperImageView(this, new ImageLoader(this).getLocalBitamp(requestOnLineElement.getUrl_720().contains("/150")?requestOnLineElement.getUrl_720().replace("/150", "/720"):requestOnLineElement.getUrl_720()));
						// When the 720 image is not on local storage, the image cache keys are
						// scanned for the first one containing the 720 url, and that cached bitmap
						// is used.
						if (new ImageLoader(this).getLocalBitamp(requestOnLineElement.getUrl_720().contains("/150")?requestOnLineElement.getUrl_720().replace("/150", "/720"):requestOnLineElement.getUrl_720())==null) {
							for (String s : imageCache.b().a()) {
								if (s.contains(requestOnLineElement.getUrl_720().contains("/150")?requestOnLineElement.getUrl_720().replace("/150", "/720"):requestOnLineElement.getUrl_720())) {
									hSuperImageView = new HSuperImageView(this, imageCache.b().a(s));
									break;
								}
							}
						}else{
							hSuperImageView = new HSuperImageView(this, new ImageLoader(this).getLocalBitamp(requestOnLineElement.getUrl_720().contains("/150")?requestOnLineElement.getUrl_720().replace("/150", "/720"):requestOnLineElement.getUrl_720()));
						}
					}
					if(Integer.valueOf(requestOnLineElement.getEletype())==2){
						hSuperImageView.isTextPic=true;
					}
					hSuperImageView.setName(requestOnLineElement.getUrl_720());
					Debug.Log("111"+requestOnLineElement.getIsonline());
					Debug.Log("111"+requestOnLineElement.getPkgid());
					hSuperImageView.setIsonline(requestOnLineElement.getIsonline());
					hSuperImageView.setMcorele(requestOnLineElement.getMcorele());
					hSuperImageView.setZenmenia3(requestOnLineElement);
					hSuperImageView.setFrametimes(requestOnLineElement.getFrametimes());
					hSuperImageView.setFpngnum(requestOnLineElement.getFpngnum());
					hSuperImageView.setZipname(requestOnLineElement.getZipname());
					hSuperImageView.setPngfilenames(requestOnLineElement.getPngfilenames());
					// An empty or null mcid becomes 0. Any other value must be a decimal integer,
					// or Integer.valueOf throws NumberFormatException.
					hSuperImageView.setMcid("".equals(requestOnLineElement.getMcid())||requestOnLineElement.getMcid()==null?0:Integer.valueOf(requestOnLineElement.getMcid()));
					hSuperImageView.setEletype(requestOnLineElement.getEletype());
					hSuperImageView.setTabid(requestOnLineElement.getEletype());
					hSuperImageView.setGifname(requestOnLineElement.getGifname());
					hSuperImageView.setId(nextViewId);
					hSuperImageView.setPkgId(requestOnLineElement.getPkgid());
					hSuperImageView.setOnActionBarClickListener(this);

					int max = Math.max(hSuperImageView.bitmap.getWidth(), hSuperImageView.bitmap.getHeight());
					int x = (int)Math.round(10 + Math.random() * 150);
					int y =  (int)Math.round(10 + Math.random() * 150);
					Log.d("zenmenia-ZenmeNiaWenziUi", "X轴随机数："+x+"Y轴随机数："+y);
					PointF point = new PointF(x+GlobalApplication.getInstance().screenWidth/3 ,y+GlobalApplication.getInstance().screenWidth/3);
					hSuperImageView.updateTransform(point, 0,(float)GlobalApplication.getInstance().screenWidth/(float)(max*3));
					nextViewId++;
					canvasLayout.setViewSelected(hSuperImageView, true);
					if(currentStep!=18)canvasLayout.indexOfView(hSuperImageView);
					else{
						canvasLayout.indexOfView(hSuperImageView);
					}
					layoutFragment.setTouchView(hSuperImageView);

					hSuperImageView.setHiddenIco(false);
					hSuperImageView.setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener() {
					});
					hSuperImageView.setTouchListener(new HSuperImageView.TouchListener() {

						@Override
						public void onTouch(HSuperImageView hSuperImageView) {
							
							canvasLayout.setViewSelected(hSuperImageView, true);
							canvasLayout.selectView(hSuperImageView);
							layoutFragment.markSelection(hSuperImageView, true);
							layoutFragment.selectView(hSuperImageView);
							
							hSuperImageView.setOnActionBarClickListener(ZenmeNiaWenziUi.this);
						}
					});
					((ImageView) findViewById(R.id.toolsJxClick1)).setImageResource(R.drawable.tools_mirro);
					onViewAdded(true);
					onTouchUp(0L);
					break;
			}
			if (folderWatch) {

				if (this.folderName!=null) {
					String curFolderName = SettingUtil.getSetting_folderName(context);
					if(!curFolderName.equals(this.folderName)){
						colorIndex=0;
						this.folderName=curFolderName;
						new LoadImagesTask(folderName).execute();
					}
				}
				if (GlobalApplication.getInstance().currentTab==1) {
					int old = colorIndex;
					if(requestOnLineElement.getEletype()==3){
						colorIndex = 0;
					}else if(requestOnLineElement.getEletype()==1){
						colorIndex = 1;
					}else if(requestOnLineElement.getEletype()==1){
						colorIndex = 2;
					}else if(requestOnLineElement.getEletype()==1){
						colorIndex = 3;
					}
					tabStrip.setSelected(colorIndex);
					viewPager.setCurrentItem(colorIndex);
					if(old!=colorIndex){

						new LoadImagesTask(folderName,DownloadTabFragment.currentIndex).execute();
					}
					searchHint.setVisibility(View.GONE);
					horizontalList.setVisibility(View.VISIBLE);
					selectedType=1;
					horizontalList.setSelection(DownloadTabFragment.currentIndex);
				}
			}
		}
	}
	/**
	 * Same flow as addOnlineElement, but for a package element list entry; the bitmap loader
	 * depends on isonline.
	 */
	public void addElelist(PackageInfoBean.elelist elelist) {
		if(elelist!=null){
			switch (Integer.valueOf(elelist.getEletype())) {
			case 1:
				break;
				default:		
					HSuperImageView hSuperImageView=null;
					if (elelist.getMcorele()==0) {

						hSuperImageView = new HSuperImageView(this, new ImageLoader(this).decodeFile(new File(FileUtil.DEFAULT_DATE_GIF_PNG+elelist.getPngfilenameList()[0])));
					}else{
						// load the 720 image instead of the 150 thumbnail
						hSuperImageView = new HSuperImageView(this, elelist.getIsonline()==1?(new ImageLoader(this).getLocalPngBitmap(elelist.getImgurl().contains("/150")?elelist.getImgurl().replace("/150", "/720"):elelist.getImgurl())):(new ImageLoader(this).getLocalBitamp(elelist.getImgurl().contains("/150")?elelist.getImgurl().replace("/150", "/720"):elelist.getImgurl())));
						// Fallback to the image cache, matched by a key containing the 720 url;
						// the first match wins.
						if (new ImageLoader(this).getLocalBitamp(elelist.getImgurl().contains("/150")?elelist.getImgurl().replace("/150", "/720"):elelist.getImgurl())==null) {
							for (String s : imageCache.b().a()) {
								Debug.Log("s:"+s);
								if (s.contains(elelist.getImgurl().contains("/150")?elelist.getImgurl().replace("/150", "/720"):elelist.getImgurl())) {
									hSuperImageView = new HSuperImageView(this, imageCache.b().a(s));
									break;
								}
							}
						}else{
							hSuperImageView = new HSuperImageView(this, elelist.getIsonline()==1?(new ImageLoader(this).getLocalPngBitmap(elelist.getImgurl().contains("/150")?elelist.getImgurl().replace("/150", "/720"):elelist.getImgurl())):(new ImageLoader(this).getLocalBitamp(elelist.getImgurl().contains("/150")?elelist.getImgurl().replace("/150", "/720"):elelist.getImgurl())));
						}
					}
					if(Integer.valueOf(elelist.getEletype())==2){
						hSuperImageView.isTextPic=true;
					}
					// Slashes in the xml id are replaced so the name holds no path separators,
					// e.g. "a/b" becomes "a-b". Without an xml id the image url is the name.
					hSuperImageView.setName(!"".equals(elelist.getXmlId())&&elelist.getXmlId()!=null?elelist.getXmlId().replace("/","-"):elelist.getImgurl());
					Debug.Log("1112"+elelist.getIsonline());
					hSuperImageView.setIsonline(elelist.getIsonline());
					hSuperImageView.setMcorele(elelist.getMcorele());
					hSuperImageView.setZenmenia2(elelist);
					hSuperImageView.setFrametimes(elelist.getFrametimes());
					hSuperImageView.setFpngnum(elelist.getFpngnum());
					hSuperImageView.setZipname(elelist.getZipname());
					hSuperImageView.setPngfilenames(elelist.getPngfilenames());
					// Empty, null and the literal text "null" all map to 0. Any other value must
					// parse as an integer.
					hSuperImageView.setMcid(!"".equals(elelist.getMcid())&&elelist.getMcid()!=null&&!"null".equals(elelist.getMcid())?Integer.valueOf(elelist.getMcid()):0);
					hSuperImageView.setEletype(elelist.getEletype());
					hSuperImageView.setTabid(elelist.getEletype());
					hSuperImageView.setGifname(elelist.getGifname());
					hSuperImageView.setId(nextViewId);
					hSuperImageView.setPkgId(elelist.getPkgid());
					Debug.Log("ele:"+elelist.getPkgid());
					hSuperImageView.setOnActionBarClickListener(this);

					int max = Math.max(hSuperImageView.bitmap.getWidth(), hSuperImageView.bitmap.getHeight());
					int x = (int)Math.round(10 + Math.random() * 150);
					int y =  (int)Math.round(10 + Math.random() * 150);
					Log.d("zenmenia-ZenmeNiaWenziUi", "X轴随机数："+x+"Y轴随机数："+y);
					PointF point = new PointF(x+GlobalApplication.getInstance().screenWidth/3 ,y+GlobalApplication.getInstance().screenWidth/3);
					hSuperImageView.updateTransform(point, 0,(float)GlobalApplication.getInstance().screenWidth/(float)(max*3));
					nextViewId++;
					canvasLayout.setViewSelected(hSuperImageView, true);
					if(currentStep!=18)canvasLayout.indexOfView(hSuperImageView);
					else{
						canvasLayout.indexOfView(hSuperImageView);
					}
					layoutFragment.setTouchView(hSuperImageView);

					hSuperImageView.setHiddenIco(false);
					hSuperImageView.setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener() {
					});
					hSuperImageView.setTouchListener(new HSuperImageView.TouchListener() {

						@Override
						public void onTouch(HSuperImageView hSuperImageView) {
							
							canvasLayout.setViewSelected(hSuperImageView, true);
							canvasLayout.selectView(hSuperImageView);
							layoutFragment.markSelection(hSuperImageView, true);
							layoutFragment.selectView(hSuperImageView);
							
							hSuperImageView.setOnActionBarClickListener(ZenmeNiaWenziUi.this);
						}
					});
					((ImageView) findViewById(R.id.toolsJxClick1)).setImageResource(R.drawable.tools_mirro);
					onViewAdded(true);
					onTouchUp(0L);
					break;
			}
			if (folderWatch) {

				if (this.folderName!=null) {
					String curFolderName = SettingUtil.getSetting_folderName(context);
					if(!curFolderName.equals(this.folderName)){
						colorIndex=0;
						this.folderName=curFolderName;
						new LoadImagesTask(folderName).execute();
					}
				}
				if (GlobalApplication.getInstance().currentTab==1) {
					int old = colorIndex;
					if(elelist.getEletype()==3){
						colorIndex = 0;
					}else if(elelist.getEletype()==1){
						colorIndex = 1;
					}else if(elelist.getEletype()==1){
						colorIndex = 2;
					}else if(elelist.getEletype()==1){
						colorIndex = 3;
					}
					tabStrip.setSelected(colorIndex);
					viewPager.setCurrentItem(colorIndex);
					if(old!=colorIndex){

						new LoadImagesTask(folderName,DownloadTabFragment.currentIndex).execute();
					}
					searchHint.setVisibility(View.GONE);
					horizontalList.setVisibility(View.VISIBLE);
					selectedType=1;
					horizontalList.setSelection(DownloadTabFragment.currentIndex);
				}
			}
		}
	}

	/**
	 * Holds the activity only weakly, so queued messages don't keep a finished activity alive;
	 * once it is collected, messages are dropped.
	 */
	public static class UiHandler extends Handler {
		private final WeakReference<ZenmeNiaWenziUi> uiRef;

		public UiHandler(ZenmeNiaWenziUi ui) {
			uiRef = new WeakReference<ZenmeNiaWenziUi>(ui);
		}

		@Override
		public void handleMessage(Message msg) {
			final ZenmeNiaWenziUi ui = uiRef.get();

			if (ui != null) {
				switch (msg.what) {
				// what 1 carries a text intent under "txt_intent"; a missing intent is ignored.
				case 1:
					Intent zenmenia = msg.getData().getParcelable("txt_intent");
					if (null!=zenmenia) {

						ui.addTextFromIntent(zenmenia);
					}
					break;
				case 50:
					ui.showFailDialog();
					break;
				case 51:
					ui.makeGifAsync();
					break;
				// what 52 expects the gif path as a String in msg.obj.
				case 52:
					String path = (String)msg.obj;
					ui.showGif(path);
					break;
				default:
				}
			}
		}
	}



	/**
	 * Shown when a request fails. It closes the loading dialog and removes the overlay view stored
	 * under key, if one exists.
	 */
	public class NetworkErrorRunnable implements Runnable{
		String key;
		public NetworkErrorRunnable(String key){
			this.key = key;
		}
		@Override
		public void run() {
	    	if(loadingDialog3!=null){loadingDialog3.dismiss();}
	    	if(overlayViews.containsKey(key)) {
	    		overlayContainer.removeView(overlayViews.get(key));
		    	overlayViews.remove(key);
	    	}
			Util.showTip("网络不给力T_T，呆会试试", false);
		}

	}

	public interface ActionCallback{
		void onAction();
	}

	/**
	 * Authority checks for document URIs. A null authority never matches; uri itself must not be
	 * null.
	 */
	public static boolean isExternalStorageUri(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}
	public static boolean isDownloadsUri(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	public static boolean isMediaUri(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}


	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}

}
