/*
 * Hosts the app's main screen: a bottom bar of tabs whose taps swap hidden fragments in one
 * content area and restyle the shared title bar to match. It also receives WeChat SDK callbacks
 * through IWXAPIEventHandler, passes results to a Weibo SSO handler, and, after a publishing
 * screen returns, binds PublishTopicService with that screen's extras. Heavy startup (statistics,
 * push, a background runnable, the message service) waits until the window first gains focus.
 * Other code reaches this activity through the static instance, handler and screen-size fields,
 * which onCreate sets before anything else reads them.
 */
package cn.ixtatia.hx.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.helper.BackHandler;
import cn.ixtatia.hx.helper.StartupHelper;
import cn.ixtatia.hx.helper.StatsHelper;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaCenter;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.model.zenmenia.ZenmeniaUiData;
import cn.ixtatia.hx.service.MessageService;
import cn.ixtatia.hx.service.PublishTopicService;
import cn.ixtatia.hx.ui.PersonUi;
import cn.ixtatia.hx.ui.ZenmeNiaUi;
import cn.ixtatia.hx.ui.SearchElementUi;
import cn.ixtatia.hx.ui.SearchSubjectUi;
import cn.ixtatia.hx.ui.SubjectTypeUi;
import app.ui.base.BaseFragment;
import cn.ixtatia.hx.ui.fragment.ElementFragment;
import cn.ixtatia.hx.ui.fragment.HomeFragment;
import app.ui.mine.MineFragment;
import cn.ixtatia.hx.ui.fragment.SubjectFragment;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.AppPrefs;
import cn.ixtatia.hx.util.AppStartupUtils;
import cn.ixtatia.hx.util.ListUtil;
import cn.ixtatia.hx.util.PrefUtil;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;

import com.igexin.sdk.PushManager;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.LocalStore;

public class MainGroupUi extends FragmentActivity implements View.OnClickListener, IWXAPIEventHandler,
		View.OnLongClickListener {
	public String logTag = "MainGroupUi";
	/**
	 * Set to this activity at the start of onCreate; most Intents and helper calls below pass it
	 * as their Context, so it must be assigned before any of them run.
	 */
	public static MainGroupUi instance;
	public static Handler handler;
	private ImageView leftIcon, rightIcon, nav01Icon, nav02Icon, nav04Icon,
			nav05Icon;
	private TextView titleText;
	private ImageView titleImg;
	private FrameLayout titleView1, titleView2;
	private EditText searchEdit;
	ImageView newsIcon;
	RequestUser userInfo;
	private List<RequestTopic> trendList;
	RequestPandaCenter pandaCenter;
	private FragmentManager fragmentManager;
	private ZenmeniaUiData zenmeniaUi;
	private String title;
	private String flag;
	private boolean isShareSina, isShareQzone, isSharePyq;
	/**
	 * Holds the view id of the active tab's icon (for example R.id.nav01Img), not an index;
	 * onClick compares clicked view ids against it and switchFragment updates it.
	 */
	public int currentModule;
	public Integer defaultModule = 1;
	public boolean isReady;
	public static Integer screenWidth;
	public static Integer screenHeight;

	/**
	 * Tag of the fragment now shown, in the form "fragment" plus a tab's view id; empty until the
	 * first switch, so nothing is hidden on that call.
	 */
	public String currentFragmentTag = "";
	public IWXAPI wxApi;
	private com.sina.weibo.sdk.auth.AuthInfo weiboAuth;
	public com.sina.weibo.sdk.auth.sso.SsoHandler weiboSsoHandler;
	/**
	 * Kept so stopMessageService can stop the same service started in onWindowFocusChanged; stays
	 * null until the window first gains focus.
	 */
	Intent messageIntent = null;

	/**
	 * Hides the fragment under currentFragmentTag, then shows the fragment tagged for toModule,
	 * creating and adding it only the first time, so each tab's fragment and its state survive
	 * later switches. Example: leaving Subject for Home hides "fragment"+R.id.nav02Img and shows
	 * or adds "fragment"+R.id.nav01Img. Passing equal ids does nothing at all, not even the title
	 * bar update.
	 */
	private void switchFragment(int toModule, int fromModule) {
		if (toModule != fromModule) {
			String fragmentTag = "fragment" + toModule;
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Fragment currentFragment = fragmentManager
					.findFragmentByTag(currentFragmentTag);// 查找当前显示的Fragment
			if (currentFragment != null) {
				ft.hide(currentFragment);
			}
			Fragment toFragment = fragmentManager.findFragmentByTag(fragmentTag);// 再找要跳转的Fragment
			if (toFragment != null) {
				ft.show(toFragment);
			} else {
				BaseFragment fragment = null;
				switch (toModule) {
				case R.id.nav01Img:
					fragment = new HomeFragment();
					break;
				case R.id.nav02Img:
					fragment = new SubjectFragment();
					break;
				case R.id.nav04Img:
					fragment = new ElementFragment();
					break;
				case R.id.nav05Img:
					fragment = new MineFragment();
					break;
				}
				ft.add(R.id.main_content, fragment, fragmentTag);
			}
			// The tag and currentModule are updated together with the commit, so the next call
			// hides the right fragment and onClick can detect taps on the current tab.
			currentFragmentTag = fragmentTag;// 保存要显示的Fragment的tag
			ft.commit();
			currentModule = toModule;
			// Each tab sets every title view and all four nav icons explicitly, because the bar's
			// state left by the previous tab is otherwise unknown.
			switch (toModule) {
			case R.id.nav01Img:
				leftIcon.setVisibility(View.GONE);
				rightIcon.setVisibility(View.GONE);
				titleView1.setVisibility(View.VISIBLE);
				titleView2.setVisibility(View.GONE);
				titleText.setVisibility(View.GONE);
				titleImg.setVisibility(View.VISIBLE);
				nav01Icon.setImageResource(R.drawable.nav_1_on);
				nav02Icon.setImageResource(R.drawable.nav_2_off);
				nav04Icon.setImageResource(R.drawable.nav_3_off);
				nav05Icon.setImageResource(R.drawable.nav_4_off);
				rightIcon.setVisibility(View.VISIBLE);
				rightIcon.setImageResource(R.drawable.an_cjht);
				break;
			case R.id.nav02Img:
				titleText.setText("画题");
				titleView1.setVisibility(View.VISIBLE);
				titleView2.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
				titleImg.setVisibility(View.GONE);
				leftIcon.setVisibility(View.VISIBLE);
				rightIcon.setVisibility(View.VISIBLE);
				leftIcon.setImageResource(R.drawable.icon_ss);
				rightIcon.setImageResource(R.drawable.an_cjht);
				nav02Icon.setImageResource(R.drawable.nav_2_on);
				nav01Icon.setImageResource(R.drawable.nav_1_off);
				nav04Icon.setImageResource(R.drawable.nav_3_off);
				nav05Icon.setImageResource(R.drawable.nav_4_off);
				break;
			case R.id.nav04Img:
				titleText.setText("元素");
				leftIcon.setVisibility(View.GONE);
				rightIcon.setVisibility(View.GONE);
				titleView1.setVisibility(View.GONE);
				titleView2.setVisibility(View.VISIBLE);
				titleText.setVisibility(View.VISIBLE);
				titleImg.setVisibility(View.GONE);
				nav04Icon.setImageResource(R.drawable.nav_3_on);
				nav01Icon.setImageResource(R.drawable.nav_1_off);
				nav02Icon.setImageResource(R.drawable.nav_2_off);
				nav05Icon.setImageResource(R.drawable.nav_4_off);
				break;
			case R.id.nav05Img:
				leftIcon.setVisibility(View.VISIBLE);
				rightIcon.setVisibility(View.VISIBLE);
				titleView1.setVisibility(View.VISIBLE);
				titleView2.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
				titleImg.setVisibility(View.GONE);
				// Assumes userInfo is present here; onClick only reaches this tab after
				// AppInfo.needLogin returns false.
				titleText.setText(userInfo.getUsername());
				leftIcon.setImageResource(R.drawable.wd_add);
				rightIcon.setImageResource(R.drawable.wd_set);
				nav05Icon.setImageResource(R.drawable.nav_4_on);
				nav01Icon.setImageResource(R.drawable.nav_1_off);
				nav02Icon.setImageResource(R.drawable.nav_2_off);
				nav04Icon.setImageResource(R.drawable.nav_3_off);
				break;
			}
		}
	}

	/**
	 * A back key event that is not a key-up goes to AppInfo.handleBackKey and is reported as
	 * consumed; the back key-up and all other keys take the normal dispatch path.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			AppInfo.handleBackKey(MainGroupUi.this);
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * 停止消息服务
	 */
	public final void stopMessageService() {
		if (messageIntent != null) {
			stopService(messageIntent);
		}
	}

	/**
	 * Unbinds through the application context because that is the context the binding was made on
	 * in onActivityResult.
	 */
	public final void unbindPublishService() {
		if (publishConnection != null) {
			getApplicationContext().unbindService(publishConnection);
		}
	}

	PublishTopicService publishService;
	private ServiceConnection publishConnection;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Weibo SSO results are forwarded for any request code and result before the OK check;
		// weiboSsoHandler is null when AppStartupUtils reported a restricted start.
		if (weiboSsoHandler != null && data != null) {
			weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			// 64 is the request code used when nav03Img opens ZenmeNiaUi; 67 from SubjectTypeUi falls
			// to default and does nothing.
			case 64:
				// Ensures the Home tab is visible before asking it to refresh through its static
				// handler.
				if (currentModule != R.id.nav01Img) {
					switchFragment(R.id.nav01Img, currentModule);
				}
				if (HomeFragment.refreshHandler != null) {
					HomeFragment.refreshHandler.obtainMessage().sendToTarget();
				}
				zenmeniaUi = (ZenmeniaUiData) data.getSerializableExtra("zenmenia-ui");
				title = (String) data.getSerializableExtra("title");
				flag = (String) data.getSerializableExtra("flag");
				isShareSina = (Boolean) data.getSerializableExtra("is_share_sina");
				isShareQzone = (Boolean) data
						.getSerializableExtra("is_share_qzone");
				isSharePyq = (Boolean) data.getSerializableExtra("is_share_pyq");
				// A new connection is created for every successful return, so publishConnection
				// always refers to the most recent binding.
				publishConnection = new PublishServiceConnection(this);
				Intent intent = new Intent(instance, PublishTopicService.class);
				intent.putExtra("zenmenia-ui", zenmeniaUi);
				intent.putExtra("title", title);
				intent.putExtra("flag", flag);
				// Passes subject id 0 along with the values read above.
				intent.putExtra("subject_id", 0L);
				// Bound on the application context with BIND_AUTO_CREATE, so the service is
				// created if needed and the binding lasts until unbindPublishService.
				getApplicationContext().bindService(intent, publishConnection,
						Context.BIND_AUTO_CREATE);
				break;
			default:
				break;
			}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The field is made non-focusable in onCreate, so a tap arrives here and opens the search
		// screen instead of the keyboard.
		case R.id.serachEdt: {
			Intent intent = new Intent();
			intent.setClass(instance, SearchElementUi.class);
			ActivityJumper.INSCANCE.jump(instance, intent);
			overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
			break;
		}
		case R.id.leftIcon:
			// The left icon does something only on the Subject and Mine tabs; on the other tabs it
			// is hidden by switchFragment.
			switch (currentModule) {
			case R.id.nav02Img: {
				StatsHelper.onEvent(instance, "hts", "画题查询");
				Intent intent = new Intent();
				intent.setClass(instance, SearchSubjectUi.class);
				ActivityJumper.INSCANCE.jump(instance, intent);
				overridePendingTransition(R.anim.animation_2,
						R.anim.animation_1);
				break;
			}
			case R.id.nav05Img:
				Intent it = new Intent(this, PersonUi.class);
				it.putExtra("page_type", 4);
				it.putExtra("request_user", userInfo);
				ActivityJumper.INSCANCE.jump(this, it);
				break;
			}
			break;
		case R.id.rightLl:
			switch (currentModule) {
			case R.id.nav01Img:
			case R.id.nav02Img: {
				StatsHelper.onEvent(instance, "htc", "画题创建");
				Intent intent = new Intent(this, SubjectTypeUi.class);
				// Started with request code 67; onActivityResult takes no action for that code.
				ActivityJumper.INSCANCE.jumpForResult(this, intent, 67);
				break;
			}
			case R.id.nav05Img:
				// init receives this activity before handle runs.
				BackHandler.init(this);
				BackHandler.handle();
				break;
			}
			break;
		case R.id.nav03Img: {
			Intent intent = new Intent(this, ZenmeNiaUi.class);
			ActivityJumper.INSCANCE.jumpForResult(this, intent, 64);
			break;
		}
		case R.id.nav01Img:
			// Tapping the tab that is already current does not switch; it sends message 1 to that
			// fragment's tabHandler, if one is set.
			if (view.getId() != currentModule) {
				StatsHelper.onEvent(instance, "mainbtn1", "主页下面按键1");
				switchFragment(R.id.nav01Img, currentModule);
			} else {
				if (HomeFragment.tabHandler != null)
					HomeFragment.tabHandler.obtainMessage(1).sendToTarget();
			}
			break;
		case R.id.nav02Img:
			if (view.getId() != currentModule) {
				StatsHelper.onEvent(instance, "mainbtn2", "主页下面按键2");
				switchFragment(R.id.nav02Img, currentModule);
			} else {
				if (SubjectFragment.tabHandler != null)
					SubjectFragment.tabHandler.obtainMessage(1).sendToTarget();
			}
			break;
		case R.id.nav04Img:
			if (view.getId() != currentModule) {
				StatsHelper.onEvent(instance, "mainbtn4", "主页下面按键4");
				switchFragment(R.id.nav04Img, currentModule);
			} else {
				if (ElementFragment.tabHandler != null)
					ElementFragment.tabHandler.obtainMessage(1).sendToTarget();
			}
			break;
		case R.id.nav05Click:
			// The news badge is hidden on every tap of the Mine area, even when login is required
			// and no switch happens.
			newsIcon.setVisibility(View.GONE);
			// The clicked id here is nav05Click, not the current module id, so this comparison
			// passes; switchFragment itself does nothing if Mine is already current.
			if (!AppInfo.needLogin(instance, userInfo)
					&& view.getId() != currentModule) {
				StatsHelper.onEvent(instance, "mainbtn5", "主页下面按键5");
				switchFragment(R.id.nav05Img, currentModule);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Screen size is read once here into the static fields for use elsewhere.
		handler = new MainHandler(this);
		setContentView(R.layout.activity_main_group);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		}
		// handleIntent passes the launch intent to the WeChat SDK so onReq or onResp can run for
		// it.
		wxApi.registerApp("YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), instance);
		AppStartupUtils.init(instance, 2);
		if (!AppStartupUtils.isRestricted()) {
			weiboAuth = new com.sina.weibo.sdk.auth.AuthInfo(MainGroupUi.this,
					"YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			weiboSsoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(MainGroupUi.this,
					weiboAuth);
		}
		// After recreation the user and trend list come from the saved state; on a fresh start the
		// trend list comes from the launch intent and the user from UserManager. Either path can
		// leave them null.
		if (savedInstanceState != null) {
			trendList = (List<RequestTopic>) savedInstanceState
					.getSerializable("trend_list");
			userInfo = (RequestUser) savedInstanceState
					.getSerializable("user_info");
		} else {
			if (getIntent().getSerializableExtra("trend_list") != null) {
				trendList = (List<RequestTopic>) getIntent()
						.getSerializableExtra("trend_list");
			}
			userInfo = UserManager.getUser(instance);
		}
		LocalStore.getInstance().saveUser(userInfo);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setTag(1);
		titleText = (TextView) findViewById(R.id.titleTxt);
		titleImg = (ImageView) findViewById(R.id.titleImg);
		rightIcon = (ImageView) findViewById(R.id.rightIcon);
		newsIcon = (ImageView) findViewById(R.id.newsIcon);
		titleView1 = (FrameLayout) findViewById(R.id.titleView1);
		titleView2 = (FrameLayout) findViewById(R.id.titleView2);
		searchEdit = (EditText) findViewById(R.id.serachEdt);
		searchEdit.setFocusable(false);
		searchEdit.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		findViewById(R.id.rightLl).setOnClickListener(this);
		findViewById(R.id.nav03Img).setOnClickListener(this);
		findViewById(R.id.nav03Img).setOnLongClickListener(this);
		findViewById(R.id.clearImg).setVisibility(View.GONE);
		findViewById(R.id.nav05Click).setOnClickListener(this);
		nav01Icon = (ImageView) findViewById(R.id.nav01Img);
		nav02Icon = (ImageView) findViewById(R.id.nav02Img);
		nav04Icon = (ImageView) findViewById(R.id.nav04Img);
		nav05Icon = (ImageView) findViewById(R.id.nav05Img);
		nav01Icon.setOnClickListener(this);
		nav02Icon.setOnClickListener(this);
		nav04Icon.setOnClickListener(this);
		// The starting tab comes from the "module" extra and defaults to Home; passing 0 as the
		// source forces switchFragment to run, since it never equals the starting tab id.
		currentModule = getIntent().getIntExtra("module", R.id.nav01Img);
		fragmentManager = getSupportFragmentManager();// 获取Fragment管理器
		switchFragment(currentModule, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onLongClick(View v) {
		// Shows the screen resolution from ApplicationContext when the server URL contains the
		// listed address, or when the user id is one of the listed values; otherwise nothing is
		// shown.
		if (AppPrefs.getServerUrl(instance).contains("http://203.0.113.10")) {
			ToastUtil.init(instance);
			ToastUtil.show("测试服务器,手机分辨率："
					+ ApplicationContext.getInstance().mScreenWidth + "*"
					+ ApplicationContext.getInstance().mScreenHeight);
		} else if (userInfo != null && (userInfo.getUserid() == 24 || userInfo.getUserid() == 21
				|| userInfo.getUserid() == 19)) {
			ToastUtil.init(instance);
			ToastUtil.show("正式服务器\t"
					+ ApplicationContext.getInstance().mScreenWidth + "*"
					+ ApplicationContext.getInstance().mScreenHeight);
		}
		// Returning false leaves the long press unconsumed, so the ordinary click that opens
		// ZenmeNiaUi may still follow.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume reporting are gated by the same check, so the two analytics calls stay
		// paired.
		if (!AppInfo.isStatDisabled(MainGroupUi.this)) {
			// umeng
			com.umeng.analytics.MobclickAgent.onPause(MainGroupUi.this);
			StatService.onPause(MainGroupUi.this);
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Only request types 3 and 4 are logged; every other type is ignored.
		switch (req.getType()) {
		case 3:
			Log.d(logTag, "onReq:ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX");
			break;
		case 4:
			Log.d(logTag, "onReq:ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX");
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int result;
		// Any WeChat response finishes this activity first; errCode then picks the string for the
		// toast, and codes not listed fall to the unknown message.
		finish();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		ToastUtil.init(MainGroupUi.this);
		ToastUtil.show(result);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AppInfo.isStatDisabled(MainGroupUi.this)) {
			// umeng
			com.umeng.analytics.MobclickAgent.onResume(MainGroupUi.this);
			StatService.onResume(MainGroupUi.this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a non-null user and a non-empty trend list are saved, so onCreate may restore
		// either as null.
		if (userInfo != null) {
			outState.putSerializable("user_info", userInfo);
		}
		if (!ListUtil.isEmpty(trendList)) {
			outState.putSerializable("trend_list", (Serializable) trendList);
		}
	}

	/**
	 * Guards the one-time startup in onWindowFocusChanged, since focus can be gained many times.
	 */
	boolean initialized;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs once, on the first focus gain, after the window is showing. The user is saved to
		// LocalStore again here, and the callback is set on StartupHelper right after start is
		// called.
		if (hasFocus && !initialized) {
			initialized = true;
			ApplicationContext.getInstance().addActivity(instance);
			AppInfo.init(instance);
			StartupHelper.getInstance(instance).start();
			StartupHelper.setCallback(new StartupCallback(this));
			LocalStore.getInstance().saveUser(userInfo);
			// A statistics start failure is printed and skipped, so the push and service setup
			// below still runs.
			try {
				// statistics
				// 配置是否打开debug开关，用于控制台查看sdk日志输出
				StatConfig.setDebugEnable(false);
				StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
				StatService.startStatService(instance,
						"YOUR_MTA_APP_KEY", "2.0.2");
			} catch (MtaSDkException e) {
				e.printStackTrace();
			}
			PushManager.getInstance().initialize(instance);

			// 如果初始化正常，使用clientId
			if (!TextUtils.isEmpty(PushManager.getInstance().getClientid(
					instance))) {
				PrefUtil.putString(instance, "phone_cid", PushManager.getInstance()
						.getClientid(instance));
			}
			StatConfig.setEnableConcurrentProcess(false);
			// The startup runnable runs on its own thread and gets this activity as its argument.
			new Thread(new StartupRunnable(this)).start();
			messageIntent = new Intent(instance, MessageService.class);
			startService(messageIntent);
			StatConfig.setEnableConcurrentProcess(false);
			// The pending-data thread starts only when AppPrefs holds non-empty pending data.
			if (!TextUtils.isEmpty(AppPrefs.getPendingData(instance))) {
				new PendingDataThread(this).start();
			}
		}
	}
}
