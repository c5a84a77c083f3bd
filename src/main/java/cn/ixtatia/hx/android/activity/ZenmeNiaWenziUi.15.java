package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.TypefaceAdapter;
import cn.ixtatia.hx.android.adapter.TypefaceColorAdapter1;
import cn.ixtatia.hx.android.fragment.TabFragment;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.HorizontalListView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaLayoutFragmentLayout;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.common.ResponseValidator;
import cn.ixtatia.hx.util.GIF.GifMaker;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.ZipFileUtil;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontBean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUser;
import com.google.gson.Gson;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.e, View.OnClickListener,
		ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener, CustomScrollView.BottomReachedListener,
		CustomScrollView.ScrollSnapListener, HSuperImageView.TextChangeListener, ZenmeNiaFrameLayout.TapListener,
		ZenmeNiaFrameLayout.SelClickListener, HttpCallback.HttpCallbackReturnString {

	private static final String TAG = "zenmenia-ZenmeNiaWenziUi";
	private final static String ACNAME_TEXTONLINE_FLAG = "yxs6_textonline_flag";
	private RequestUser user;

	private TextView normalTab;
	private TextView gifTab;
	String pendingText = "";
	String currentText = "";
	public boolean hasChanged = false;

	private TextView tabColor;
	private TextView tabTypeface;
	private TextView tabEffect;
	private TextView tabStyle;
	
	private ImageView transparentIcon1;
	private ImageView transparentIcon2;

	private TextView loadingText;
	private TextView emptyTip;

	private ZenmeNiaLayoutFragmentLayout layoutFragment;
	private ImageView addPhotoButton;
	
	private ZenmeNiaFrameLayout canvasLayout;
	RelativeLayout rootLayout;
	HSuperImageView superImageView;
	EditText textInput;
	int currentIndex;
	GifMaker gifMaker;
	
	private LinearLayout bottomPanel;
	public LinearLayout tabContainer;
	private LinearLayout bottomOptions;
	
	private HorizontalListView colorListView;
	private TypefaceColorAdapter1 colorAdapter;
	private TypefaceAdapter fontAdapter;
	private HorizontalListView firstListView;
	private HorizontalListView filterList;

	private int selectedType = 0;
	private int colorIndex;

	public int textMode = 0;

	private HorizontalListView colorListView2;

	private ViewPager bottomPager;

	private List<XmlView> xmlViews;

	public static int nextViewId = 1000;

	private boolean canSend = true;

	public int fontStatus = 0;

	public boolean textChanged = false;
	public boolean gifChanged = false;
	boolean gifPending = false;
	boolean gifFinished = false;
	
	public TextView hintText;
	public static ZenmeNiaWenziUi.UiHandler uiHandler;
	public static boolean cropInProgress = false;
	
	Runnable dismissDialogRunnable = new Runnable() {

		@Override
		public void run() {
			// Dismisses only a dialog that exists and is showing, so running this twice is
			// harmless.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	};
	Runnable notInstalledRunnable = new Runnable() {

		@Override
		public void run() {
			Util.showTip("未安装微信", false);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	};
	Runnable saveSuccessRunnable = new Runnable() {

		@Override
		public void run() {
			Util.showTip("保存成功", false);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	};
	int cloneTopicId = 0;

    private void addZenmenia(Zenmenia a) {
		// Type 4 adds no sticker. Its only effect is to tag addPhotoButton with true when the path
		// is anything other than "xiangji".
		if(a.getType() == 4){
            if (!a.getPath().equals("xiangji")) {
                addPhotoButton.setTag(true);
            }
        } else {
			final HSuperImageView sticker = new HSuperImageView(this, BitmapFactory.decodeFile(ZipFileUtil.get1080PathByName(a.getPath())));
			// Types 2 and 3 are flagged as text pictures. Every other type, except 4, is added as
			// a plain sticker.
			if(a.getType() == 3 || new Integer(a.getType())==2){
				sticker.isTextPic = true;
			}
			sticker.setName(a.getPath());
			sticker.setId(nextViewId);
			// Scale is screenWidth / (longest side * 3), so the longest side ends up one third of
			// the screen width. Example: 1080-wide screen and a 540x360 bitmap give 1080 / 1620 ≈
			// 0.667, so the 540 side becomes 360.
			int maxh = Math.max(sticker.bitmap.getWidth(), sticker.bitmap.getHeight());
			// Each offset is Math.random()*150+10 rounded, which gives 10 to 160. Both x and y
			// start from screenWidth/3, so on a 1080 screen the centre lands between 370 and 520
			// on each axis.
			int randomx = (int) Math.round(new Double(Math.random()*150+10));
			int randomy = (int) Math.round(new Double(Math.random()*150+10));
			Log.d(TAG, "X轴随机数："+randomx
						+"Y轴随机数："+randomy);
			sticker.updateTransform(
					new PointF(GlobalApplication.getInstance().screenWidth/3+ randomx,GlobalApplication.getInstance().screenWidth/3 + randomy),
					0f,
					(float) GlobalApplication.getInstance().screenWidth / (maxh*3));
			
			// nextViewId is static, so ids keep counting up across all instances in the process
			// and every added sticker gets its own id, starting from 1000.
			nextViewId ++;
			// The sticker is marked selected before it is added to the canvas, and
			// onSelectionChanged runs after, so it reads the new selection.
			canvasLayout.setViewSelected(sticker, true);
			canvasLayout.addView(sticker);
			layoutFragment.setTouchView(sticker);
			sticker.setHiddenIco(false);
			onSelectionChanged(canvasLayout.hasCurrSelView());
			// 点击事件
			sticker.setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener(){});
			sticker.setTouchListener(new HSuperImageView.TouchListener(){

				@Override
				public void onTouch(HSuperImageView view) {
					canvasLayout.setViewSelected(sticker, true);
					canvasLayout.selectView(sticker);
					layoutFragment.markSelection(sticker, true);
					layoutFragment.selectView(sticker);
					sticker.setOnActionBarClickListener(ZenmeNiaWenziUi.this);
				}
			});
			
        }
    }

	public void sucaiClick1(View v){
        GlobalApplication.getInstance().currentTab = 0;
        setMaterialMode(false);
		// If called on the UI thread, runOnUiThread runs saveDraft at once; from any other thread
		// it is posted.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				saveDraft();
			}
		});
	}
	
	public void sucaiClick2(View v){
        // Tab 0 is never stored from this path; 0 becomes 1. sucaiClick1 is the path that sets tab
        // 0.
        if (selectedType == 0) {
            selectedType = 1;
        }
        GlobalApplication.getInstance().currentTab = selectedType;
        GlobalApplication.getInstance().pageIndex = colorIndex;
        setMaterialMode(false);
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				saveDraft();
			}
		});
		
	}
	
	public interface ActionCallback{
		void onAction();
	}
	
	public class TabPagerAdapter extends o {

		private final String[] tabTitles = new String[] { "角色", "道具", "对白", "背景" };

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles and page count both follow tabList, so position must stay within its size.
			return tabList.get(position).getTabname();
		}

		@Override
		public int getCount() {
			return tabList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A new TabFragment is built on every call. No per-position state is passed in here.
			return new TabFragment();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object o = super.instantiateItem(container, position);
			return o;
		}
	}

	/**
	 * Same steps as sucaiClick2, run when the scroll view reaches its bottom.
	 */
	@Override
	public void onReachBottom() {
        if (selectedType == 0) {
            selectedType = 1;
        }
        GlobalApplication.getInstance().currentTab = selectedType;
        GlobalApplication.getInstance().pageIndex = colorIndex;
        setMaterialMode(false);
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                saveDraft();
            }
        });
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.typeface_style:
			firstListView.setVisibility(View.VISIBLE);
			filterList.setVisibility(View.VISIBLE);
			colorListView2.setVisibility(View.GONE);
			bottomOptions.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			refreshFontAdapter();
			resetTabStyle((TextView) v, 0);
			// textMode values set here: 1 style, 3 typeface, 2 color, 4 effect.
			textMode = 1;
			break;
		// Unlike typeface_style, this case leaves textMode unchanged.
		case R.id.typeface_style1:
			firstListView.setVisibility(View.VISIBLE);
			filterList.setVisibility(View.VISIBLE);
			colorListView2.setVisibility(View.GONE);
			bottomOptions.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			refreshFontAdapter();
			resetTabStyle((TextView) v, 0);
			break;
		case R.id.typeface_typeface1:
		case R.id.typeface_typeface:
			firstListView.setVisibility(View.VISIBLE);
			filterList.setVisibility(View.VISIBLE);
			colorListView2.setVisibility(View.GONE);
			bottomOptions.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			refreshOnlineFontAdapter();
			resetTabStyle((TextView) v, 2);
			textMode = 3;
			break;
		case R.id.typeface_color1:
		case R.id.typeface_color:
			loadingText.setVisibility(View.GONE);
			emptyTip.setVisibility(View.GONE);
			firstListView.setVisibility(View.GONE);
			filterList.setVisibility(View.GONE);
			colorListView.setVisibility(View.VISIBLE);
			colorListView2.setVisibility(View.VISIBLE);
			bottomOptions.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			refreshColorAdapter();
			resetTabStyle((TextView) v, 1);
			textMode = 2;
			break;
		case R.id.typeface_effct1:
		case R.id.typeface_effct:
			loadingText.setVisibility(View.GONE);
			emptyTip.setVisibility(View.GONE);
			firstListView.setVisibility(View.GONE);
			filterList.setVisibility(View.GONE);
			colorListView2.setVisibility(View.GONE);
			bottomOptions.setVisibility(View.VISIBLE);
			bottomPanel.setVisibility(View.VISIBLE);
			updateStrokeShadowIcons();
			resetTabStyle((TextView) v, 3);
			textMode = 4;
			break;
		case R.id.wenzi_gif:
			switchWenziMode(R.id.wenzi_gif);
			break;
		case R.id.wenzi_normal:
			switchWenziMode(R.id.wenzi_normal);
			break;
			/* 文字变换弹出面板按钮 */
		case R.id.transparent_layout:
		case R.id.transparent_layout1:
			toggleTransparent();
			break;
		case R.id.stroke_w_layout:
			toggleWhiteText();
			break;
		case R.id.stroke_w_layout1:
			toggleWhiteTextIndicator();
			break;
		case R.id.shadow_layout:
			togglePenBlack();
			break;
		case R.id.shadow_layout1:
			togglePenBlackIndicator();
			break;
		case R.id.stroke_b_layout:
			toggleBlackText();
			break;
		case R.id.stroke_b_layout1:
			toggleBlackTextIndicator();
			break;
			/* 底部按钮 */
		case R.id.tab0_layout:
		case R.id.tab0RBtn:
			bottomPager.setCurrentItem(0, false);
			break;
		case R.id.tab1RBtn:
			bottomPager.setCurrentItem(1, false);
			break;
		case R.id.tab2RBtn:
			bottomPager.setCurrentItem(2, false);
			break;
		// tab3RBtn opens page 4 and tab4RBtn opens page 3.
		case R.id.tab3RBtn:
			bottomPager.setCurrentItem(4, false);
			break;
		case R.id.tab4RBtn:
			bottomPager.setCurrentItem(3, false);
			break;
		}
	}
	
	/**
	 * canSend doubles as the mode flag: true means normal mode, false means GIF mode. Each branch
	 * acts only when leaving the other mode, so tapping the tab that is already active does
	 * nothing.
	 */
	private void switchWenziMode(int id){
		switch (id) {
		case R.id.wenzi_gif:
			if(canSend){
				// bindListeners2 runs only while gifMaker is still null, not on every switch into
				// GIF mode.
				if(gifMaker == null){
					bindListeners2();
				}
				canSend = false;
				normalTab.setBackgroundResource(R.drawable.zenmenia_tab_normal);
				gifTab.setBackgroundResource(R.drawable.zenmenia_tab_press);
				normalTab.setTextColor(Color.parseColor("#373737"));
				gifTab.setTextColor(Color.parseColor("#999999"));
				showTextEditor();
				findViewById(R.id.wenzi_gif_part).setVisibility(View.VISIBLE);
				findViewById(R.id.wenzi_normal_part).setVisibility(View.GONE);
				findViewById(R.id.type_layout_gif).setVisibility(View.VISIBLE);
				findViewById(R.id.type_layout_normal).setVisibility(View.GONE);
			}
			break;
		default:
			if(canSend){
				return;
			}
			canSend = true;
			gifTab.setBackgroundResource(R.drawable.zenmenia_tab_normal);
			normalTab.setBackgroundResource(R.drawable.zenmenia_tab_press);
			gifTab.setTextColor(Color.parseColor("#373737"));
			normalTab.setTextColor(Color.parseColor("#999999"));
			findViewById(R.id.wenzi_gif_part).setVisibility(View.GONE);
			findViewById(R.id.wenzi_normal_part).setVisibility(View.VISIBLE);
			findViewById(R.id.type_layout_gif).setVisibility(View.GONE);
			findViewById(R.id.type_layout_normal).setVisibility(View.VISIBLE);
			resetState2();
			break;
		}
	}

	private void toggleTransparent(){
		// If either icon is hidden, both are shown, so the two icons always end up with the same
		// visibility. With no current image only the icons change.
		if(transparentIcon1.getVisibility() == View.GONE || transparentIcon2.getVisibility() == View.GONE){
			transparentIcon1.setVisibility(View.VISIBLE);
			transparentIcon2.setVisibility(View.VISIBLE);
			if (getCurrentImage() != null) {
				getCurrentImage().setTransparent(1);
			}
		}else{
			transparentIcon1.setVisibility(View.GONE);
			transparentIcon2.setVisibility(View.GONE);
			if (getCurrentImage() != null) {
				getCurrentImage().setTransparent(0);
			}
		}
	}

	private void resetTabStyle(TextView tvSelected, int type) {
		tabColor.setBackgroundResource(0);
		tabTypeface.setBackgroundResource(0);
		tabEffect.setBackgroundResource(0);
		tabStyle.setBackgroundResource(0);

		tabColor.setTextColor(getResources().getColor(R.color.color_b9aaa1));
		tabTypeface.setTextColor(getResources().getColor(R.color.color_b9aaa1));
		tabEffect.setTextColor(getResources().getColor(R.color.color_b9aaa1));
		tabStyle.setTextColor(getResources().getColor(R.color.color_b9aaa1));
	}

	private void loadOnlineFonts(final boolean sendFlag) {

		new AsyncTask<Void, RequestOnlineFontBean, RequestOnlineFontBean>(){

			protected RequestOnlineFontBean doInBackground(Void... arg0) {
				RequestOnlineFontBean font_success_onlinefont = null;
				// The cached JSON in AppPrefs wins over the network. The server is asked only
				// while the stored string is empty. user must already be set, or this background
				// call throws.
				if (!"".equals(AppPrefs.getOnlineFontJson())) {
					Gson gson = new Gson();
					font_success_onlinefont = gson.fromJson(AppPrefs.getOnlineFontJson(), RequestOnlineFontBean.class);
				} else {
					font_success_onlinefont = HttpServer.getOnlineTextPlan(user.getUserid());
				}
				return font_success_onlinefont;
			};

			protected void onPostExecute(final RequestOnlineFontBean result) {
				if (ResponseValidator.isValid(result)) {
					// Only a non-empty list is cached, so an empty server result is fetched again
					// next time.
					if (result.getList().size() > 0) {
						Gson gson = new Gson();
						AppPrefs.setOnlineFontJson(gson.toJson(result));
					}
					if (sendFlag) {
						// The status request goes out only when sendFlag is true. Otherwise the
						// result is validated and cached, but the lists are not filled here.
						ArrayList<b.a.a.j.l> nameValuePairs = new ArrayList<b.a.a.j.l>();
						nameValuePairs.add(new b.a.a.j.l("acname", ACNAME_TEXTONLINE_FLAG));
						if (GlobalApplication.getLoginBean() != null) {
							nameValuePairs.add(new b.a.a.j.l("userid", GlobalApplication.getLoginBean().getUser_id()));
						} else {
							// A user who is not logged in is sent as userid "2".
							nameValuePairs.add(new b.a.a.j.l("userid", "2"));
						}
						HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameValuePairs, null, false, true, new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String response, String... y) {
								JSONObject object;
                                try {
                                    object = new JSONObject(response);
									// If the response is not valid JSON or has no "status",
									// fontStatus keeps its previous value. The check below then
									// uses that old value.
									fontStatus = object.getInt("status");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Status 0 shows the lock icon and narrows firstListView to 65dp.
								if (fontStatus == 0) {
									findViewById(R.id.texttype_lock).setVisibility(View.VISIBLE);
									firstListView.getLayoutParams().width = Util.dip2px(65);
								}
								List<RequestOnlineFont> font_online = result.getList();
								RequestOnlineFont mRequestOnlineFont = new RequestOnlineFont();
								// An empty font is inserted at index 0, so the first list entry
								// has no font data. It is inserted into the result's own list, not
								// a copy.
								font_online.add(0, mRequestOnlineFont);
								fontAdapter = new TypefaceAdapter(context, font_online);
								firstListView.setAdapter(fontAdapter);
								firstListView.setOnItemClickListener(fontItemClickListener);
								// Both lists share one adapter and one click listener.
								filterList.setAdapter(fontAdapter);
								filterList.setOnItemClickListener(fontItemClickListener);
								if (loadingText.getVisibility() != View.GONE) {
									loadingText.setVisibility(View.GONE);
								}
								if (emptyTip.getVisibility() != View.GONE) {
									emptyTip.setVisibility(View.GONE);
								}
							}

							@Override
							public void onFail(String response, String... y) {
								// On failure fontStatus is not touched. The lists are still filled
								// from the validated result, so fonts appear even when the status
								// call fails.
								if (fontStatus == 0) {
									findViewById(R.id.texttype_lock).setVisibility(View.VISIBLE);
									firstListView.getLayoutParams().width = Util.dip2px(65);
								}
								List<RequestOnlineFont> font_online = result.getList();
								RequestOnlineFont mRequestOnlineFont = new RequestOnlineFont();
								font_online.add(0, mRequestOnlineFont);
								fontAdapter = new TypefaceAdapter(context, font_online);
								firstListView.setAdapter(fontAdapter);
								firstListView.setOnItemClickListener(fontItemClickListener);
								filterList.setAdapter(fontAdapter);
								filterList.setOnItemClickListener(fontItemClickListener);
								if (loadingText.getVisibility() != View.GONE) {
									loadingText.setVisibility(View.GONE);
								}
								if (emptyTip.getVisibility() != View.GONE) {
									emptyTip.setVisibility(View.GONE);
								}
							}
						}, ZenmeNiaWenziUi.this, new String[]{""});
						HttpFactory.getInstance().execRequest(sender);
					}
				}
			};

		}.execute();
	}

	private void initColorAdapter() {
		List<RequestOnlineFont> list = new ArrayList<RequestOnlineFont>();
		RequestOnlineFont colorItem0 = new RequestOnlineFont();
		RequestOnlineFont colorItem1 = new RequestOnlineFont();
		RequestOnlineFont colorItem2 = new RequestOnlineFont();
		RequestOnlineFont colorItem3 = new RequestOnlineFont();
		RequestOnlineFont colorItem4 = new RequestOnlineFont();
		RequestOnlineFont colorItem5 = new RequestOnlineFont();
		RequestOnlineFont colorItem6 = new RequestOnlineFont();
		RequestOnlineFont colorItem7 = new RequestOnlineFont();
		RequestOnlineFont colorItem8 = new RequestOnlineFont();
		RequestOnlineFont colorItem9 = new RequestOnlineFont();
		RequestOnlineFont colorItem10 = new RequestOnlineFont();
		RequestOnlineFont colorItem11 = new RequestOnlineFont();
		RequestOnlineFont colorItem12 = new RequestOnlineFont();
		new RequestOnlineFont();
		// The first color, black, starts out selected.
		colorItem0.setSelected(true);
		colorItem0.setFont_color("#000000");
		colorItem1.setFont_color("#999999");
		colorItem2.setFont_color("#cc0000");
		colorItem3.setFont_color("#ff6600");
		colorItem4.setFont_color("#ffcc00");
		colorItem5.setFont_color("#cccc00");
		colorItem6.setFont_color("#4ab800");
		colorItem7.setFont_color("#00b8b7");
		colorItem8.setFont_color("#00aad7");
		colorItem9.setFont_color("#0057d7");
		colorItem10.setFont_color("#9b00d7");
		colorItem11.setFont_color("#FF40C8");
		colorItem12.setFont_color("#FF83C6");
		list.add(colorItem0);
		list.add(colorItem1);
		list.add(colorItem2);
		list.add(colorItem3);
		list.add(colorItem4);
		list.add(colorItem5);
		list.add(colorItem6);
		list.add(colorItem7);
		list.add(colorItem8);
		list.add(colorItem9);
		list.add(colorItem10);
		// colorItem12 is added before colorItem11, so the last two list entries are #FF83C6 then
		// #FF40C8.
		list.add(colorItem12);
		list.add(colorItem11);
		colorAdapter = new TypefaceColorAdapter1(context, list);

	}
	
	public class NetworkErrorRunnable implements Runnable{
		String key;
		public NetworkErrorRunnable(String key) {
			this.key = key;
		}
		
		@Override
		public void run() {
			// Dismisses the dialog even if it is not showing, then removes this key's overlay view
			// only when one is registered for it.
			if(loadingDialog3 != null){
				loadingDialog3.dismiss();
			}
			if(overlayViews.containsKey(key)){
				// 覆盖层
				overlayContainer.removeView(overlayViews.get(key));
				overlayViews.remove(key);
			}
			// 网络连接出错
			Util.showTip("网络不给力T_T，呆会试试", false);
		}
	}
	
	public static class UiHandler extends Handler{
		
		/**
		 * The activity is held weakly, so a queued message does not keep it alive. Messages that
		 * arrive after it is collected are dropped.
		 */
		private final WeakReference<ZenmeNiaWenziUi> uiRef;

		public UiHandler(ZenmeNiaWenziUi frag){
			uiRef = new WeakReference<ZenmeNiaWenziUi>(frag);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final ZenmeNiaWenziUi frag = uiRef.get();
			if(frag != null){
				// Codes not listed here are ignored.
				switch (msg.what) {
				// Code 1 expects the Intent under "txt_intent" in the message data. A missing
				// Intent is ignored.
				case 1:
					Intent intent = msg.getData().getParcelable("txt_intent");
					
					if (intent != null) {
						frag.addTextFromIntent(intent);
					}
					break;
				case 50:
					frag.showFailDialog();
					break;
				case 51:
					frag.makeGifAsync();
					break;
				// Code 52 casts msg.obj to String, so the sender must put a String there.
				case 52:
					frag.showGif((String) msg.obj);
					break;
				}
			}
		}
	}
}
