/*
 * Runs the home screen: a three-page ViewPager bound to a TabLayout, a global search button, and a
 * double-tap handler on the home tab that scrolls the current page to the top. onCreate builds the
 * pages in a fixed order and picks the start page from the login state. onNewIntent and onResume
 * move logged-in users back to page 0, and onResume also jumps to page 1 and refreshes it when the
 * screen has been away for over an hour. The inner AdClickListener reports an ad click to the
 * server and then opens the screen chosen by the ad's gototype; it also fires at startup when the
 * launching intent carries an ad. onActivityResult passes results to the Weibo SSO handler created
 * in onCreate.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.DrawingFragment;
import cn.ixtatia.hx.android.fragment.FocusFragment;
import cn.ixtatia.hx.android.fragment.SquareFragment;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.astuetz.BaseTabFragment;
import cn.ixtatia.hx.android.widget.astuetz.PagerTabIndicator;
import cn.ixtatia.hx.bean.ADBean;
import cn.ixtatia.hx.bean.AuthorListBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.manager.UpdateChecker;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.http.bean.db.RequestPandaVersion;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShouYeActivity extends MainActivity implements HttpCallback.HttpCallbackReturnString {

	private TabLayout tabLayout;
	private MainPagerAdapter pagerAdapter;
	private SquareFragment squareFragment;
	public ViewPager pager;
	/**
	 * Tracks the selected page; the page-change listener updates it, and onCreate sets it to 1
	 * before selecting that tab for logged-out users.
	 */
	private int currentPage = 0;
	/**
	 * The list order is the page order: index 0 follow, 1 square, 2 drawing. It must stay aligned
	 * with MainPagerAdapter.titles.
	 */
	private List<BaseTabFragment> fragments = new ArrayList<BaseTabFragment>();
	public FocusFragment followFragment;
	DrawingFragment drawingFragment;
	public ImageView shadowImage;
	public AuthInfo weiboAuthInfo;
	public SsoHandler weiboSsoHandler;
	int startTab=0;
	/**
	 * Public static flag that onResume sets to true when the square fragment's refresh view does
	 * not exist yet, so the refresh can run once that view is ready.
	 */
	public static boolean needRefresh=false;
	public static boolean enableRefresh=true;
	boolean isLogined=false;
	/**
	 * Time of the first home-tab tap in milliseconds; 0 means no tap is waiting for a second one.
	 */
	long lastClickTime = 0;
	Handler handler=new Handler();
	@Override
	protected void onNewIntent(Intent intent) {
		// Resets the inherited tab index before the superclass handles the new intent.
		currentTab = 0;
		super.onNewIntent(intent);
		// Both checks are needed: the preference flag alone is not enough if the login bean was
		// never loaded.
		if(AppPrefs.isLoggedIn()&&GlobalApplication.getLoginBean() != null)
		{
			pager.setCurrentItem(0);
			try {
				// Clears any fragment pushed on top of the pages so that page 0 is visible; a
				// failure is only logged.
				getSupportFragmentManager().popBackStack();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTabRefresh() {
		// Only page 1 (the square) sets the badge on the home tab; the other pages leave it
		// unchanged.
		if (pager.getCurrentItem() == 1)
			setShouyeTabBadge(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouye);
		getSupportActionBar().hide();
		// Must run before any use of pager or tabLayout below, because those fields are only
		// assigned in initViews.
		initViews();
		// Login state passed in by the launching activity; it is combined with the stored
		// preference further down.
		isLogined=getIntent().getBooleanExtra("logined",false);
		weiboAuthInfo = new AuthInfo(GlobalApplication.getInstance(),
				"YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		weiboSsoHandler = new SsoHandler(this,
				weiboAuthInfo);
		// Starts the asynchronous update check early; its result comes back through the callback
		// registered in checkVersion.
		checkVersion();
		squareFragment = new SquareFragment();
		followFragment = new FocusFragment();
		drawingFragment = new DrawingFragment();
		fragments.add(followFragment);
		fragments.add(squareFragment);
		fragments.add(drawingFragment);
		// The adapter copies the list, so adding fragments after this point does not change the
		// pages.
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		pager.setAdapter(pagerAdapter);
		// A limit of 3 is more than the two neighbours any page has, so all three fragments stay
		// alive while the user swipes.
		pager.setOffscreenPageLimit(3);
		// Builds the tabs from the adapter's page titles, so this must come after setAdapter.
		tabLayout.setupWithViewPager(pager);
		
		// Logged-out users start on page 1 because the follow page needs an account. Either sign
		// of logout is enough: neither the intent flag nor the preference says logged in, or the
		// login bean is null.
		if((!isLogined&&!AppPrefs.isLoggedIn())||GlobalApplication.getLoginBean()==null){
			currentPage=1;
			pager.setCurrentItem(currentPage);
			// Selecting the tab explicitly keeps the tab strip in step with the pager.
			tabLayout.getTabAt(currentPage).select();
		}
		// 双击首页标签时回到当前页顶部
		shouyeTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Two taps less than 500 ms apart count as a double tap. For example, taps at
				// t=1000 and t=1300 differ by 300, so the page scrolls to the top.
				if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime < 500) {
					// Resetting to 0 means a third quick tap starts a new pair instead of firing
					// again.
					lastClickTime = 0;
					if (pager.getCurrentItem() == 0 && followFragment != null) {
						followFragment.scrollToTop();
					}else if(pager.getCurrentItem() == 1 && squareFragment != null)
					{
						squareFragment.backToTop();
					}else if(drawingFragment!=null){
						drawingFragment.backToTop();
					}
				} else {
					// A first tap, or a tap that comes too late, only records its time.
					lastClickTime = System.currentTimeMillis();
				}
			}
		});
		// Opens an ad at startup only when the extras exist and the intent2ad flag is true; the ad
		// bean and its list are expected to be present.
		if(getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("intent2ad")&&getIntent().getBooleanExtra("intent2ad", false)){
			ADBean adBean=(ADBean) getIntent().getSerializableExtra("ad");
			// Only the first item of the ad list is used, and onClick ignores its view argument,
			// so passing null is allowed.
			new AdClickListener(adBean.getList().get(0)).onClick(null);
		}
	}
	
	private void initViews() {
		pager = (ViewPager) findViewById(R.id.pager);
		shadowImage = (ImageView) findViewById(R.id.shadow_image);
		tabLayout = (TabLayout) findViewById(R.id.tablayout);
		// Fixed mode gives each of the three tabs an equal share of the width instead of letting
		// them scroll.
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		findViewById(R.id.global_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ShouYeActivity.this,GlobalSearchActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Serves the fragments built in onCreate by index; FragmentPagerAdapter keeps created
	 * fragments in the FragmentManager, so getItem runs once per page there.
	 */
	public class MainPagerAdapter extends FragmentPagerAdapter {
		private List<BaseTabFragment> fragments = new ArrayList<BaseTabFragment>();

		public MainPagerAdapter(androidx.fragment.app.FragmentManager fm,
				List<BaseTabFragment> fragments) {
			super(fm);

			// Copies the caller's list so that later changes to it do not alter the page count.
			this.fragments.addAll(fragments);
			Debug.Log("mFr:"+fragments.size());
		}

		/**
		 * Optional tab indicator; when it is set, getItem gives it to each fragment before
		 * returning it.
		 */
		private PagerTabIndicator indicator;

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			// With an empty list the method returns null instead of reading index 0.
			if (getCount() > 0) {
				if (indicator != null) {
					fragments.get(index).setTabIndicator(indicator);
				}
				fragment = fragments.get(index);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Titles by page index; their order matches the fragment list, and a position of 3 or more
		 * would throw.
		 */
		String[] titles = { "关注", "推荐","#画题#" };

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	/**
	 * Required by HttpCallbackReturnString; this activity does nothing with string responses.
	 */
	@Override
	public void onReceive(String result, String... arg1) {	
	}

	@Override
	public void onFail(String fail, String... arg1) {
	}

	@Override
	public void onResume() {
		// 离开首页超过一小时后切到推荐页并刷新
		if(AppPrefs.getPrefs().getLong("home_time",0)!=0&&System.currentTimeMillis()-AppPrefs.getPrefs().getLong("home_time",0)>3600000){
			if (pager.getCurrentItem() != 1)
				pager.setCurrentItem(1);
			if(squareFragment!=null&&squareFragment.refreshView!=null){
				// Starts a visible refresh on the square page at once. If its refresh view does
				// not exist yet, the else branch sets needRefresh so the refresh can happen later.
				squareFragment.refreshView.autoRefresh(true);
			}else{
				needRefresh=true;
			}
		}
		super.onResume();
		try {
			// Runs after the one-hour jump, so a logged-in user still ends up on page 0 and only
			// the square refresh from above remains.
			if (AppPrefs.isLoggedIn()&&GlobalApplication.getLoginBean() != null) {
				pager.setCurrentItem(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取微博SDK验证对象
	 */
	public SsoHandler startUpdateCheck() {
		// Returns the SSO handler built in onCreate; it is null if onCreate has not run.
		return weiboSsoHandler;
	}

	private void checkVersion() {
		// The callback is registered before check() so the version result is sent to handleVersion
		// on this activity's UpdateChecker instance.
		UpdateChecker.setCallback(new UpdateChecker.UpdateCallback() {
			@Override
			public void onVersionChecked(RequestPandaVersion bean) {
				//处理检查版本结果
				UpdateChecker.getInstance(ShouYeActivity.this).handleVersion(bean);
			}

		});
		//开始检查升级
		UpdateChecker.getInstance(this).check();

	}

	/**
	 * Handles one ad item: it first sends a click report, then opens the target picked by
	 * gototype.
	 */
	class AdClickListener implements OnClickListener {
		private ADBean.item adItem;

		public AdClickListener(ADBean.item adItem) {
			this.adItem = adItem;
		}

		@Override
		public void onClick(View v) {
			// Report parameters: action name, the ad id as text in v1, and a fixed type of "2".
			List list = new ArrayList();
			list.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
			list.add(new BasicNameValuePair("v1",adItem.getAdid()+""));
			list.add(new BasicNameValuePair("type","2"));
			// The request is sent without waiting: both callbacks are empty and exceptions are
			// hidden, so a failed report never blocks navigation.
			HttpSender sender = new HttpSender(HttpFactory.getInstance()
					.getHttpClient(), 0, list, null, false, true,
					new HttpCallback.HttpCallbackReturnString() {

						@Override
						public void onReceive(String result, String... arg1) {
						}

						@Override
						public void onFail(String fail, String... arg1) {
						}
					}, ShouYeActivity.this, new String[] { "0" });
			sender.setShowException(false);
			HttpFactory.getInstance().execRequest(sender);

			// Reassigned in each analytics case below; the cases that do no analytics never use
			// it.
			Map<String, String> map = new HashMap<String, String>();
			switch (adItem.getGototype()) {
			case 0:
				// Goes to an external viewer for the URL only when it is not empty; otherwise the
				// click does nothing after the report.
				if (!StringUtils.isEmpty(adItem.getGotourl())) {
					Uri uri = Uri.parse(adItem.getGotourl());
					Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent2);
				}
				break;
			case 1:
				Intent intent = new Intent(ShouYeActivity.this,
						SubjectDetailActivity.class);
				intent.putExtra("subject_id", adItem.getGotoid());
				startActivity(intent);
				break;
			case 2:
				Intent intent3 = new Intent(ShouYeActivity.this,
						PackageDetailActivity.class);
				intent3.putExtra("packageId", adItem.getGotoid());
				// Takes the online flag from the ad item as text; cases 6 and 7 open the same
				// screen with fixed values "1" and "2".
				intent3.putExtra("isOnline", adItem.getIsonline()+"");
				intent3.putExtra("fromZenmenia", false);
				startActivity(intent3);
				break;
			case 3:
				AuthorListBean bean = new AuthorListBean();
				// Builds an author bean that holds only the id, which is all the detail screen
				// receives.
				AuthorListBean.AuthorBean bean2 = bean.new AuthorBean();
				bean2.setAuthorid(adItem.getGotoid());
				Intent intent4 = new Intent(ShouYeActivity.this,
						AuthorDetailActivity.class);
				intent4.putExtra("author", bean2);
				startActivity(intent4);
				break;
			case 4:
				Intent intent5 = new Intent(ShouYeActivity.this,
						HuatiNewActivity.class);
				intent5.putExtra("essence_id", adItem.getGotoid());
				startActivity(intent5);
				break;
			case 5:
				Intent intent18 = new Intent(ShouYeActivity.this,
						WebViewActivity.class);
				Bundle bundle18 = new Bundle();
				bundle18.putString("url", adItem.getGotourl());
				intent18.putExtras(bundle18);
				startActivity(intent18);
				break;
			case 6:
				Intent intent19 = new Intent(ShouYeActivity.this,
						PackageDetailActivity.class);
				intent19.putExtra("packageId", adItem.getGotoid());
				intent19.putExtra("isOnline", "1");
				intent19.putExtra("fromZenmenia", false);
				startActivity(intent19);
				break;
			case 7:
				Intent intent20 = new Intent(ShouYeActivity.this,
						PackageDetailActivity.class);
				intent20.putExtra("packageId", adItem.getGotoid());
				intent20.putExtra("isOnline", "2");
				intent20.putExtra("fromZenmenia", false);
				startActivity(intent20);
				break;
			case 8:
				Intent intent13 = new Intent(ShouYeActivity.this,
						TieZhiPuActivity.class);
				startActivity(intent13);
				break;
			case 9:
				Intent intent14 = new Intent(ShouYeActivity.this,
						HuaXiongTuiJian.class);
				startActivity(intent14);
				break;
			case 10:
				Intent intent15 = new Intent(ShouYeActivity.this,
						EssenceDetailActivity.class);
				intent15.putExtra("essence_id", adItem.getGotoid());
				intent15.putExtra("showHeader", false);
				startActivity(intent15);
				break;
			case 11:
				map = new HashMap<String, String>();
				// Every analytics case tags the event with userType "0" when the login user id
				// equals "2", and "1" otherwise.
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "gj_jingtu",
						map);
				Intent intent6 = new Intent(ShouYeActivity.this,
						ZenmeNiaUi.class);
				// The mode is a static field, so it must be set before startActivity for the new
				// screen to read it.
				ZenmeNiaUi.mode=4;
				intent6.putExtra("enterType", 0);
				startActivity(intent6);
				break;
			case 12:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "gj_dongtu",
						map);
				Intent intent7 = new Intent(ShouYeActivity.this,
						ZenmeNiaUi.class);
				ZenmeNiaUi.mode=8;
				intent7.putExtra("enterType", 0);
				startActivity(intent7);
				break;
			case 13:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "gj_donghua",
						map);
				Intent intent8 = new Intent(ShouYeActivity.this,
						ZenmeNiaGifUi.class);
				intent8.putExtra("enterType", 0);
				startActivity(intent8);
				break;
			case 14:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "gj_wenzi",
						map);
				Intent intent9 = new Intent(ShouYeActivity.this,
						ZenmeNiaWenziUi.class);
				// This case also sets the static mode on ZenmeNiaUi, though it opens a different
				// activity.
				ZenmeNiaUi.mode=8;
				intent9.putExtra("enterType", 0);
				startActivity(intent9);
				break;
			case 15:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "gj_biaoqing",
						map);
				Intent intent10 = new Intent(ShouYeActivity.this,
						ZenmeNiaTempForUser.class);
				intent10.putExtra("enterType", 0);
				startActivity(intent10);
				break;
			case 16:
				Intent intent11 = new Intent(ShouYeActivity.this,
						PinDaoActivity.class);
				// If the id does not parse as a Long, the groupId extra is left out and the screen
				// still opens.
				try {
					intent11.putExtra("groupId",
							Long.valueOf(adItem.getGotoid()));
				} catch (Exception e) {
				}
				startActivity(intent11);
				break;
			// 17 个人首页
			case 17:
				Intent intent12 = new Intent(ShouYeActivity.this,
						HomePageActivity.class);
				intent12.putExtra("userId",adItem.getGotoid());
				startActivity(intent12);
				break;
			case 18:
				// Case 18 shows a share dialog in app-sharing mode; only the WeChat, moments,
				// Sina, QQ and Qzone callbacks below build a ShareManager.
				ShareDialog shareDialog=new ShareDialog(ShouYeActivity.this,cn.ixtatia.hx.R.style.dialog);
				shareDialog.setShareAppMode(true);
				shareDialog.show();
				shareDialog.setShareListener(new ShareListener() {
					
					@Override
					public void sharePp() {
					}
					
					@Override
					public void shareZhaWechat() {
					}
					
					@Override
					public void shareZhaQQ() {
					}
					
					@Override
					public void shareWechat() {
						ShareManager shareManager=new ShareManager(true, ShouYeActivity.this, 1, "http://www.share-site.example", "0", false);
						// Try-with-resources closes the asset stream. If opening fails, the error
						// is logged, no thumbnail is set, and the share still goes ahead.
						try (InputStream thumbStream = getResources().getAssets().open("100yuan.png")) {
							shareManager.setThumbImage(BitmapFactory.decodeStream(thumbStream));
						} catch (IOException e) {
							e.printStackTrace();
						}
						shareManager.setTitle("安利[萌画]给你");
						shareManager.setDescription("少年，我看你资质极佳，这个app和你颇有缘分，传授给你吧...");
						shareManager.setShareApp(true);
						shareManager.share();
					}
					
					@Override
					public void shareBQWechat() {
					}
					
					@Override
					public void shareSina() {
						ShareManager shareManager=new ShareManager(true, ShouYeActivity.this, 3, "http://www.share-site.example", "0", false);
						try (InputStream thumbStream = getResources().getAssets().open("100yuan.png")) {
							shareManager.setThumbImage(BitmapFactory.decodeStream(thumbStream));
						} catch (IOException e) {
							e.printStackTrace();
						}
						shareManager.setTitle("安利[萌画]给你");
						shareManager.setDescription("少年，我看你资质极佳，这个app和你颇有缘分，传授给你吧...");
						shareManager.setShareApp(true);
						shareManager.share();
					}
					
					@Override
					public void shareQQWeiBo() {
					}
					
					@Override
					public void shareQzone() {
						ShareManager shareManager=new ShareManager(true, ShouYeActivity.this, 6, "http://www.share-site.example", "0", false);
						// Qzone and QQ take the launcher icon from resources as the thumbnail, so
						// there is no stream to close or IOException to handle.
						shareManager.setThumbImage(BitmapFactory.decodeResource(getResources(), cn.ixtatia.hx.R.drawable.ic_launcher));
						shareManager.setShareApp(true);
						shareManager.setTitle("安利[萌画]给你");
						shareManager.setDescription("少年，我看你资质极佳，这个app和你颇有缘分，传授给你吧...");
						shareManager.share();
					}
					
					@Override
					public void shareQq() {
						ShareManager shareManager=new ShareManager(true, ShouYeActivity.this, 4, "http://www.share-site.example", "0", false);
						shareManager.setThumbImage(BitmapFactory.decodeResource(getResources(), cn.ixtatia.hx.R.drawable.ic_launcher));
						shareManager.setShareApp(true);
						shareManager.setTitle("安利[萌画]给你");
						shareManager.setDescription("少年，我看你资质极佳，这个app和你颇有缘分，传授给你吧...");
						shareManager.share();
					}
					
					@Override
					public void shareBQQq() {
					}
					
					@Override
					public void sharePyq() {
						ShareManager shareManager=new ShareManager(true, ShouYeActivity.this, 2, "http://www.share-site.example", "0", false);
						try (InputStream thumbStream = getResources().getAssets().open("100yuan.png")) {
							shareManager.setThumbImage(BitmapFactory.decodeStream(thumbStream));
						} catch (IOException e) {
							e.printStackTrace();
						}
						shareManager.setTitle("安利[萌画]给你");
						shareManager.setDescription("少年，我看你资质极佳，这个app和你颇有缘分，传授给你吧...");
						shareManager.setShareApp(true);
						shareManager.share();
					}

					@Override
					public void savePic(String path) {
					}

					@Override
					public void delTopic(TopicBean topic) {
					}

					@Override
					public void show(TopicBean topic) {
					}

					@Override
					public void closeme() {
						
					}
				});
				break;
			case 20:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "tz_jingtu",
						map);
				// Cases 20 to 30 all open TieZhiPuActivity and differ only in the type extra and
				// the analytics event; several cases share one event name.
				intent = new Intent(ShouYeActivity.this, TieZhiPuActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				break;
			case 21:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "tz_jingtu",
						map);
				intent = new Intent(ShouYeActivity.this, TieZhiPuActivity.class);
				intent.putExtra("type", 11);
				startActivity(intent);
				break;
			case 22:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "tz_jingtu",
						map);
				intent = new Intent(ShouYeActivity.this, TieZhiPuActivity.class);
				intent.putExtra("type", 12);
				startActivity(intent);
				break;
			case 23:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "tz_jingtu",
						map);
				intent = new Intent(ShouYeActivity.this, TieZhiPuActivity.class);
				intent.putExtra("type", 13);
				startActivity(intent);
				break;
			case 24:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "tz_dongtu",
						map);
				intent = new Intent(ShouYeActivity.this, TieZhiPuActivity.class);
				intent.putExtra("type", 4);
				startActivity(intent);
				break;
			case 25:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "tz_sifang",
						map);
				intent = new Intent(ShouYeActivity.this, TieZhiPuActivity.class);
				intent.putExtra("type", 5);
				startActivity(intent);
				break;
			case 26:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "tz_sifang",
						map);
				intent = new Intent(ShouYeActivity.this, TieZhiPuActivity.class);
				intent.putExtra("type", 6);
				startActivity(intent);
				break;
			case 27:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "tz_sifang",
						map);
				intent = new Intent(ShouYeActivity.this, TieZhiPuActivity.class);
				intent.putExtra("type", 7);
				startActivity(intent);
				break;
			case 28:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "tz_sifang",
						map);
				intent = new Intent(ShouYeActivity.this, TieZhiPuActivity.class);
				intent.putExtra("type", 8);
				startActivity(intent);
				break;
			case 29:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "tz_sifang",
						map);
				intent = new Intent(ShouYeActivity.this, TieZhiPuActivity.class);
				intent.putExtra("type", 9);
				startActivity(intent);
				break;
			case 30:
				map = new HashMap<String, String>();
				map.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
				MobclickAgent.onEvent(ShouYeActivity.this, "tz_sifang",
						map);
				intent = new Intent(ShouYeActivity.this, TieZhiPuActivity.class);
				intent.putExtra("type", 10);
				startActivity(intent);
				break;
			// Any other gototype, including 19, does nothing beyond the click report already sent.
			default:
				break;
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		if (weiboSsoHandler != null) {
			// Passes every result to the SSO handler so a Weibo authorization started from this
			// activity can finish; the null check covers a result that arrives before onCreate has
			// built it.
			weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
