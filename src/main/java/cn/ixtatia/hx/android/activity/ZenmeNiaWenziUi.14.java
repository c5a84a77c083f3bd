package cn.ixtatia.hx.android.activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.AppState;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.CustomScrollView.BottomReachedListener;
import cn.ixtatia.hx.android.widget.CustomScrollView.ScrollSnapListener;
import cn.ixtatia.hx.android.widget.HSuperImageView.TextChangeListener;
import cn.ixtatia.hx.android.widget.HorizontalListView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout.OutInClickListener;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout.SelClickListener;
import cn.ixtatia.hx.android.widget.ScrollLinearLayout;
import cn.ixtatia.hx.android.widget.dialog.LoadingDialog;
import cn.ixtatia.hx.bean.GifInfoBean;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.HttpDownUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.ZipFileUtil;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnByte;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.SettingUtil;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.util.image.FileCache;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.c.a.b.d_2;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZenmeNiaWenziUi extends BaseUi implements
		OnPageChangeListener, View.OnClickListener,
		ViewTreeObserver.OnPreDrawListener,
		AdapterView.OnItemClickListener,BottomReachedListener,
		ScrollSnapListener,TextChangeListener,OutInClickListener,SelClickListener,HttpCallbackReturnString {

	// Size variant of offline images: 0 = "_b", 2 = "_m", 3 = "_s"
	public static int layoutType = 1;
	private LinearLayout toolsLayout;
	private HorizontalListView firstListView;
	private RelativeLayout leftBar;
	private RelativeLayout rightBar; 
	private RelativeLayout tabBar;
	public TextView countText;
	public TextView hintText;
	public ImageView previewImage;
	public TextView subtitleText;
	private HorizontalListView filterList;
	private HorizontalListView horizontalList;
	ProgressBar  progressBar2;
	private LoadingDialog loadingDialog2;
	private d_2 imageCache;
	String pendingText = "";
	private int currentPage = 0;
	private ImageView backgroundImage;
	private String folderName;
	private ImageLoader imageLoader;
	private int colorIndex;
	private int selectedType = 0;
	private ScrollLinearLayout scrollLayout;
	private PackageInfoBean.elelist currentElement;
	String imagePath = "";
	private boolean fourthTabVisible = false;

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
			if(overlayViews.containsKey(key)){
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
            if(elementsByUrl.containsKey(key)){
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

	public interface SimpleCallback {
		void onCallback();
	}

	public interface SimpleListener {
		void onEvent();
	}


    Runnable saveSuccessRunnable = new Runnable() {

		@Override
		public void run() {
			Util.showTip("保存成功", false);
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

		}
	};



	public static class UiHandler extends Handler {
		private final WeakReference<ZenmeNiaWenziUi> uiRef;

		public UiHandler(ZenmeNiaWenziUi zenmeniaPlane) {
			uiRef = new WeakReference<ZenmeNiaWenziUi>(zenmeniaPlane);

		}

		@Override
		public void handleMessage(Message msg) {
			ZenmeNiaWenziUi zenmeniaPlane = uiRef.get();
			if (zenmeniaPlane != null) {
				switch (msg.what) {
				case 1:
					Intent i1 = msg.getData().getParcelable(
							"txt_intent");
					if (i1 != null) {
						zenmeniaPlane.addTextFromIntent(i1);
					}
					break;
				case 50:
					zenmeniaPlane.showFailDialog();
					break;
				case 51:
					zenmeniaPlane.makeGifAsync();
					break;
				case 52:
					zenmeniaPlane.showGif((String)msg.obj);
					break;
				}

			}
		}
	}

	public static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = "_data";
		String[] projection = { column };
		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				final int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	public boolean layoutMeasured = false;
	@Override
	public boolean onPreDraw() {
		if(!layoutMeasured){
		System.out.println("工具条高度PreDraw：" + toolsLayout.getHeight() + "---"
				+ Util.dip2px(150));
		if (toolsLayout.getHeight() >= Util.dip2px(150)) {
			int toolcount = toolsLayout.getHeight() - Util.dip2px(15);
			toolsLayout.setVisibility(View.GONE);
			scrollLayout.setVisibility(View.GONE);
			horizontalList = (HorizontalListView) findViewById(R.id.imageGly);
			folderName = SettingUtil.getSetting_folderName(context);
			colorIndex = 0;
			new LoadImagesTask(folderName).execute();
			LinearLayout.LayoutParams hlp = (LinearLayout.LayoutParams) firstListView.getLayoutParams();
			hlp.setMargins(Util.dip2px(6), 0, Util.dip2px(6), 0);
			firstListView.setLayoutParams(hlp);

			LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) filterList.getLayoutParams();
			lp3.setMargins(Util.dip2px(6), 0, Util.dip2px(6), 0);
			filterList.setLayoutParams(lp3);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftBar.getLayoutParams();
			lp.height = Util.dip2px(54);

			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) rightBar.getLayoutParams();
			lp2.height = Util.dip2px(54);
		}
		layoutMeasured = true;
	}
		return true;
	}



		HashMap<String, PackageInfoBean.elelist> elementsByUrl = new HashMap<String, PackageInfoBean.elelist>();
		
	public void loadElement(final PackageInfoBean.elelist currentElement2) {
				new Thread(new Runnable() {

					@Override
					public void run() {
                      if(currentElement2.getMcorele() == 0){
    					List<b.a.a.j.l> params = new ArrayList<b.a.a.j.l>();
						params.add(new b.a.a.j.l("acname", "yxs2_gifmc_detail"));
						params.add(new b.a.a.j.l("v1", currentElement2.getMcid()));
						HttpSender sender = new HttpSender(HttpFactory.getInstance()
								.getHttpClient(), 0, params, null, false, true,
								new HttpCallbackReturnString() {
							@Override
							public void onReceive(String responseString,
									String... tag) {
								final GifInfoBean entity = new Gson()
										.fromJson(responseString, GifInfoBean.class);
								updateFpngNum(entity.getFpngnum());
								currentElement2.setFpngnum(entity.getFpngnum());
								currentElement2.setZipname(entity.getZipname());
								currentElement2.setPngfilenames(entity.getPngfilenames());
								currentElement2.setFrametimes(entity.getFrametimes());
								elementsByUrl.put(currentElement2.getZipname(), currentElement2);
		                        if(new File(FileUtil.DEFAULT_DATE_GIF_PNG+entity.getPngfilenameList()[0]).exists()){
		                        	LoadSuccessRunnable runnable = new LoadSuccessRunnable(
													currentElement2.getZipname());
											AppState.handler.post(runnable);
		                        	
		                        }else{
		                           for (String str : imageCache.b().a()) {
										if (str.contains(currentElement2.imgurl)) {
											imagePath = str;
										}
									}
							ProgressViewRunnable runnable2 = new ProgressViewRunnable(
									currentElement2.getZipname());
							AppState.handler.post(runnable2);

									HttpSender sender2 = new HttpSender(HttpFactory.getInstance()
											.getHttpClient(), currentElement2.getZipname(), null, null, false, false,
											new HttpCallbackReturnByte() {
										@Override
										public void onReceive(byte[] responseData,
												String... tag) {
										new File(FileUtil.DEFAULT_DATE_GIF_PNG).mkdirs();
											ZipFileUtil.UnZipFolder(ZenmeNiaWenziUi.this, new ByteArrayInputStream(responseData), FileUtil.DEFAULT_DATE_GIF_PNG);
										    LoadSuccessRunnable runnable = new LoadSuccessRunnable(
													currentElement2.getZipname());
											AppState.handler.post(runnable);
											
										}

										@Override
										public void onFail(byte[] responseData,
												String... tag) {
											NetworkErrorRunnable runnable = new NetworkErrorRunnable(
													currentElement2.getZipname());
											AppState.handler.post(runnable);
											
										}
										}, ZenmeNiaWenziUi.this, currentElement2.getMcid());
										sender2.setShowException(false);
										HttpFactory.getInstance().execRequest(sender2);
		                        }
									
								
							}

							@Override
							public void onFail(String responseString,
									String... tag) {
								
							}
							
						}, ZenmeNiaWenziUi.this, new String[] { "1" });
						sender.setShowException(false);
						HttpFactory.getInstance().execRequest(sender);
				
                      }else{
                    	  updateFpngNum(0);
                    	  elementsByUrl.put(currentElement2.getImgurl(), currentElement2);
                    	  
                    	String  imgpath = currentElement2.getImgurl() ;
                    	if (currentElement2.getEletype() == 1
                    			&& currentElement2.getIsonline() == 0) {
                    		switch (layoutType) {
                    		case 0:
                    			imgpath += "_b";
                    			break;
                    		case 3:
                    			imgpath += "_s";
                    			break;
                    		case 2:
                    			imgpath += "_m";
                    			break;
                    		}
                    	}
            		   
            		   // Store cached bitmaps matching this element in the file cache
            		   for (String lse : imageCache.b().a()) {
            			   if(lse.contains(currentElement2.getIsonline() == 0 ?imgpath.replace("/150", "/720"):imgpath)){
            					Bitmap bitmap = imageCache.b().a(lse);
            					if(bitmap != null){
            				  try {
                                  FileOutputStream out = new FileOutputStream(new FileCache(ZenmeNiaWenziUi.this).getFile(currentElement2.getIsonline() == 0 ?imgpath.replace("/150", "/720"):imgpath).getPath());
                                  bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            				  } catch (FileNotFoundException e) {
            					e.printStackTrace();
            				}
            				  }
            			   }
            			}
            		   
            		   if(currentElement2.getIsonline() == 1){
            		   if (imageLoader.getLocalPngBitmap(currentElement2.getIsonline() == 0 ?imgpath.replace("/150", "/720"):imgpath) != null) {
                    		   LoadSuccessRunnable runnable = new LoadSuccessRunnable(currentElement2.getImgurl());
  	   	                       AppState.handler.post(runnable);
                    	  
                      }else{
     						for (String key : imageCache.b().a()) {
     							if (key.contains(currentElement2.getIsonline() == 0? imgpath:currentElement2.imgurl)) {
     								imagePath = key;
     							}
     						}
     						ProgressViewRunnable runnable = new ProgressViewRunnable(currentElement2.getImgurl());
			            	AppState.handler.post(runnable);
			            	boolean downok = false;
			            	if(currentElement2.getIsonline() == 1){
			            		downok = imageLoader.getBitmapWritePng(imgpath.replace("/150", "/720")) != null;
			 				}else{
			 					downok =  imageLoader.getBitmap(imgpath.replace("/150", "/720")) != null;
			 				}
	     					if (downok) {
	     						LoadSuccessRunnable runnable2 = new LoadSuccessRunnable(currentElement2.getImgurl());
		     	            	AppState.handler.post(runnable2);
	     					} else {
	     							// Report the failed image to the server
	     							List<b.a.a.j.l> params = new ArrayList<b.a.a.j.l>();
									params.add(new b.a.a.j.l("acname", "yxs3_img_err"));
									params.add(new b.a.a.j.l("userid", GlobalApplication.getUserId()));
									params.add(new b.a.a.j.l("v1", currentElement2.getImgurl()));
									params.add(new b.a.a.j.l("v2", HttpFactory.ErrorCode));
									HttpSender sender = new HttpSender(HttpFactory.getInstance()
											.getHttpClient(), 0, params, null, false, true,
											new HttpCallbackReturnString() {
										@Override
										public void onReceive(String responseString,
												String... tag) {
										}

										@Override
										public void onFail(String responseString,
												String... tag) {
											
										}
										
									}, ZenmeNiaWenziUi.this, new String[] { "1" });
									sender.setShowException(false);
									HttpFactory.getInstance().execRequest(sender);
	     						
	     						NetworkErrorRunnable runnable2 = new NetworkErrorRunnable(
	     								currentElement2.getImgurl());
	     						AppState.handler.post(runnable2);
	     					}
   					 }
            		}else{
            			
            			if (imageLoader.getLocalBitamp(currentElement2.getIsonline() == 0 ?imgpath.replace("/150", "/720"):imgpath) != null) {
                      	  LoadSuccessRunnable runnable = new LoadSuccessRunnable(currentElement2.getImgurl());
                         	AppState.handler.post(runnable);
                      }else{
         						for (String key : imageCache.b().a()) {
         							if (key.contains(currentElement2.getIsonline() == 0? imgpath:currentElement2.imgurl)) {
         								imagePath = key;
         							}
         						}
			            			 ProgressViewRunnable runnable = new ProgressViewRunnable(currentElement2.getImgurl());
			 		            	AppState.handler.post(runnable);
	         						boolean downok = false;
			            	if(currentElement2.getIsonline() == 1){
			            		downok = imageLoader.getBitmapWritePng(imgpath.replace("/150", "/720")) != null;
			 				}else{
			 					downok =  imageLoader.getBitmap(imgpath.replace("/150", "/720")) != null;
			 				}
	     					if (downok) {
	     						 LoadSuccessRunnable runnable2 = new LoadSuccessRunnable(currentElement2.getImgurl());
	 		     		          AppState.handler.post(runnable2);
	     					} else {
	     						
	     						 NetworkErrorRunnable runnable2 = new
	     						 NetworkErrorRunnable(
	     						 currentElement2.getImgurl());
	     						 AppState.handler.post(runnable2);
	     					}}
            		}
                	  
                      }
                      
    				}
				}).start();
			

	}
	
	 @Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}
		
		@Override
		public void onPageSelected(int position) {
			  currentPage = position;
				Debug.Log(position+"aaaaaaaaaaaaa");
				switch (position) {
				case 0:
					tabBar.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					hintText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					subtitleText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					previewImage.setBackgroundResource(R.drawable.zenmenia_tab_press);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setTextColor(Color.parseColor("#999999"));
					subtitleText.setTextColor(Color.parseColor("#999999"));
					countText.setTextColor(Color.parseColor("#999999"));
					previewImage.setImageResource(R.drawable.tab_search_icon);
					break;
				case 1:
					tabBar.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					hintText.setTextColor(Color.parseColor("#373737"));
					subtitleText.setTextColor(Color.parseColor("#999999"));
					countText.setTextColor(Color.parseColor("#999999"));
					previewImage.setImageResource(R.drawable.tab_search_icon);
					subtitleText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					previewImage.setBackgroundResource(R.drawable.zenmenia_tab_press);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					break;
				case 2:
					tabBar.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					subtitleText.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					hintText.setTextColor(Color.parseColor("#999999"));
					subtitleText.setTextColor(Color.parseColor("#373737"));
					countText.setTextColor(Color.parseColor("#999999"));
					previewImage.setImageResource(R.drawable.tab_search_icon);
					previewImage.setBackgroundResource(R.drawable.zenmenia_tab_press);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					break;
				case 3:
			    	if (fourthTabVisible) {
					tabBar.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					subtitleText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					previewImage.setBackgroundResource(R.drawable.zenmenia_tab_press);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					hintText.setTextColor(Color.parseColor("#999999"));
					subtitleText.setTextColor(Color.parseColor("#999999"));
					countText.setTextColor(Color.parseColor("#373737"));
					previewImage.setImageResource(R.drawable.tab_search_icon);
					}else{
					tabBar.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					subtitleText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					previewImage.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					hintText.setTextColor(Color.parseColor("#999999"));
					subtitleText.setTextColor(Color.parseColor("#999999"));
					countText.setTextColor(Color.parseColor("#999999"));
					previewImage.setImageResource(R.drawable.tab_search);
					}
					break;
				case 4:
					tabBar.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					subtitleText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					previewImage.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setTextColor(Color.parseColor("#999999"));
					subtitleText.setTextColor(Color.parseColor("#999999"));
					countText.setTextColor(Color.parseColor("#999999"));
					previewImage.setImageResource(R.drawable.tab_search);
					break;
				}
		}
		
	


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long arg3) {
            if (selectedType == 2) {
            	openElement((RequestOnLineElement) adapterView.getAdapter()
    					.getItem(index));
            	return;
			}else{
            currentElement = (PackageInfoBean.elelist) adapterView.getAdapter()
					.getItem(index);
           if(currentElement.getMcorele() != 0 || arg3 != -1){
			Debug.Log("url1:"+ new Gson().toJson(currentElement));
           loadElement(currentElement);
		 }
            }

	}
	
	private String getFileName(RequestOnLineElement remote) {
    	int idx = remote.getUrl_720().lastIndexOf("/") + 1;
		String name = remote.getUrl_720().substring(idx,
				remote.getUrl_720().length());
		return name;
    }
    
    // Derives the element type from the marker in the file name
    private int getElementType(RequestOnLineElement remote){
    	int t = 1;
    	   if (remote.getUrl_720().contains("_cj_")) {
				t = 4;
			} else if (remote.getUrl_720().contains("_js_")) {
				t = 1;
			} else if (remote.getUrl_720().contains("_dj_")) {
				t = 2;
			} else if (remote.getUrl_720().contains("_db_")) {
				t = 3;
			}
    	
    	return t;
	}
    
	private void openElement(final RequestOnLineElement remote) {
		File destDir = new File(
				FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD_ELEMENT);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File dest = new File(
				FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD_ELEMENT + getFileName(remote));
		if (dest.exists()) {
			Zenmenia e = new Zenmenia(getElementType(remote), dest.getPath());
			addZenmenia(e);
		} else {
			loadingDialog2 = new LoadingDialog(context, R.style.dialog,
					"请稍候…");
			loadingDialog2.show();
			HttpDownUtil.getInstance(context).downFileByAsyncTask(
					remote.getUrl_720(), "/." + "我的下载" + "/"
							+ getFileName(remote));
			HttpDownUtil.setListener(new HttpDownUtil.DownStateListener() {

				@Override
				public void onProgress(int progressValue) {

				}

				@Override
				public void onDownSuccess(String localPath) {
					loadingDialog2.dismiss();

					File f = new File(
							FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD_ELEMENT
									+ getFileName(remote));
					Zenmenia e = new Zenmenia(getElementType(remote), f.getPath());
					addZenmenia(e);
				}

				@Override
				public void onDownFail() {
					loadingDialog2.dismiss();
				}

			});

		}
	}
	
}
