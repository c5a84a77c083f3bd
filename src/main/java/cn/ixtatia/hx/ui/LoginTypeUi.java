/*
 * Entry screen for Sina Weibo, Tencent, phone-number and tourist login. If the stored user already
 * has a username, onCreate goes straight to handleUserInfo and leaves the login buttons unwired.
 * Third-party logins end in loginWithUser, which sends the provider's id, name, avatar and gender
 * through ActionApi under id 7. Phone registration or recovery instead returns a RequestUser
 * through onActivityResult. handleUserInfo saves the user, then either opens WelcomeUi for a first
 * login or fades in the welcome text and hands off to its animation listener.
 */
package cn.ixtatia.hx.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.dialog.TipDialog;
import cn.ixtatia.hx.helper.ActionApi;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.NetworkUtil;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.TokenKeeper;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.share.ThirdPartyCache;
import cn.ixtatia.hx.share.ThirdPartyUser;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.wxapi.MainGroupUi;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class LoginTypeUi extends BaseUi {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null while no instance is alive.
	 */
	public static LoginTypeUi instance;
	
	public String tag = "LoginTypeUi";

	TextView welcomeView;
	
	private FrameLayout titleLayout;
	
	private LinearLayout loginLayout;
	
	private ImageView logo1View;
	
	private ImageView logo2View;
	
	private Button touristButton;
	/** 腾讯sdk */
	Tencent tencent;
	/** 新浪sdk */
	SsoHandler sinaAuth;
	AuthInfo weiboAuthInfo;
	
	/**
	 * Starts true. It is cleared only when the server marks the user as not first-registered or
	 * when a stored Sina token is still valid. Otherwise handleUserInfo shows the guide screen.
	 */
	boolean isFirstLogin = true;
	
	Handler loginHandler;
	
	Handler messageHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		
		//初始化view
		setContentView(R.layout.activity_login_type1);
		//初始化handler
		loginHandler = new LoginTypeHandler(this);
		// Both Tencent paths post what=1 messages to this handler, with the ThirdPartyUser as obj.
		messageHandler = new LoginTypeMessageHandler(this);
		//初始化腾讯sdk
		tencent = ApplicationContext.getInstance().getTencent();
		//初始化新浪sdk
		weiboAuthInfo = new AuthInfo(LoginTypeUi.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		((TextView)findViewById(R.id.title)).setText("\u767b\u5f55\u82b1\u718a");
		
		welcomeView = (TextView) findViewById(R.id.welcome);
		 
		loginLayout =  (LinearLayout) findViewById(R.id.layout2);
		loginLayout.setVisibility(View.VISIBLE);
		
		titleLayout = (FrameLayout) findViewById(R.id.titleView);
		
		logo1View = (ImageView) findViewById(R.id.logo1);
		
		logo2View = (ImageView) findViewById(R.id.logo2);
		
		touristButton = (Button) findViewById(R.id.touristBtn);
		//直接登录：handleUserInfo uses the views found above
		if(!TextUtils.isEmpty(UserManager.getUser(context).getUsername())){
			handleUserInfo(UserManager.getUser(context));
			return;
		}
		/** 新浪登录 */
		findViewById(R.id.sinaLogin).setOnClickListener(new SinaLoginClickListener(LoginTypeUi.this));
		/** 腾讯登录 */
		findViewById(R.id.tecentLogin).setOnClickListener(new TencentLoginClickListener(LoginTypeUi.this));
		/** 手机号码登录 */
		findViewById(R.id.phoneLogin).setOnClickListener(new PhoneLoginClickListener(LoginTypeUi.this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only this request/result pair is handed to the Tencent SDK, which reports to
		// tencentListener.
		if (requestCode == 10100 && resultCode == 10101) {
			tencent.handleLoginData(data, tencentListener);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		//注册成功、找回密码
		if(resultCode == RESULT_OK && (requestCode == 16 || requestCode == 17)){
			titleLayout.setVisibility(View.GONE);
			
			logo1View.setVisibility(View.GONE);
			logo2View.setVisibility(View.VISIBLE);
			
			touristButton.setVisibility(View.GONE);
			
			handleUserInfo((RequestUser)data.getSerializableExtra("user_info"));
		}
		
		// SSO 授权回调
		if (sinaAuth != null) {
		     // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		     sinaAuth.authorizeCallBack(requestCode, resultCode, data);
		}
		 
	}
	
	/**
	 * A field initializer, so the listener exists before onCreate and before any Tencent login
	 * starts.
	 */
	IUiListener tencentListener = new LoginTypeTencentListener(LoginTypeUi.this);
	
	final void loginWithUser(ThirdPartyUser thirdPartyUser, String activity){
		
		// A missing user or an empty id counts as a failed authorization. The login choices are
		// shown again, the cached third-party data is cleared, and a failure tip is shown.
		if(thirdPartyUser == null || TextUtils.isEmpty(thirdPartyUser.getId())){
			showLoginLayout(false);
			
			ThirdPartyCache.clear(context);
			ToastUtil.cancel(context);
			ToastUtil.show(R.string.tip_shouq_fail);
			return;
		}
		/** 头像 */
		String imageUrl = "";
		if(!TextUtils.isEmpty(thirdPartyUser.getHeaderUrl())){
			imageUrl = thirdPartyUser.getHeaderUrl();
		}
		/** 昵称 */
		String nickName = "";
		if(!TextUtils.isEmpty(thirdPartyUser.getName())){
			nickName = thirdPartyUser.getName();
		}
		
		String userId = thirdPartyUser.getId();
		String sex = thirdPartyUser.getGender();
		// Both calls use id 7. The callback is given this activity so it can act on the result.
		ActionApi.loginThirdParty(7, context, imageUrl, nickName, userId, sex, activity);
		ActionApi.request(7, new LoginTypeTaskCallback(LoginTypeUi.this));
	}
	
	private void handleUserInfo(RequestUser user){
		// The user is saved before either branch, so the guide-screen path also leaves the user
		// stored.
		UserManager.saveUser(context, user);
		
		loginLayout.setVisibility(View.GONE);
		// Any value other than 0 leaves isFirstLogin as it was.
		if(user.getIsFirstReg() == 0){//老用户，直接进入首页
			isFirstLogin = false;
		}
		
		//新手引导
		if(isFirstLogin){
			// The guide screen gets the avatar and name, and this screen finishes so Back does not
			// return to it.
			Intent intent = new Intent(context, WelcomeUi.class);
			intent.putExtra("reg_phone", false);
			intent.putExtra("reg_header", user.getUserImageUrl());
			intent.putExtra("reg_name", user.getUsername());
			ActivityJumper.start(context, intent);
			this.finish();
			return;
		}
		
		welcomeView.setText("\u6b22 \u8fce \u56de \u6765");
		
		// Fades from 0 to full opacity over 1500 ms, and fillAfter keeps the text visible
		// afterwards.
		AlphaAnimation scaleAnimation = new AlphaAnimation(0.0f, 1.0f);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setDuration(1500);
		scaleAnimation.setAnimationListener(new LoginTypeAnimationListener(LoginTypeUi.this));
		
		welcomeView.startAnimation(scaleAnimation);
	}
	
	/** 保存腾讯用户信息，并通知登录 */
	void saveTencentUser(ThirdPartyUser thirdPartyUser) {
		if (context != null && thirdPartyUser != null) {
			// These key names are the same ones loginByTencent reads from this preferences file,
			// so a later Tencent login can rebuild the user without the SDK.
			SharedPreferences.Editor editor = context.getSharedPreferences("com_pandaa_panda_TECENTINFO", Context.MODE_APPEND).edit();
			editor.putString("id", thirdPartyUser.getId());
			editor.putString("name", thirdPartyUser.getName());
			editor.putString("hdimageurl", thirdPartyUser.getHeaderUrl());
			editor.putString("gender", thirdPartyUser.getGender());
			editor.commit();
		}
		// The message is sent even when thirdPartyUser is null, so the handler can receive a null
		// obj.
		Message message = new Message();
		message.obj = thirdPartyUser;
		message.what = 1;
		messageHandler.sendMessage(message);
	}
	
	/**
	 * true gives the logged-in look (login area, title and tourist button hidden, second logo
	 * shown); false restores the login choices.
	 */
	private void showLoginLayout(boolean isShow){
		if(isShow){
			loginLayout.setVisibility(View.GONE);
			
			titleLayout.setVisibility(View.GONE);
			
			touristButton.setVisibility(View.GONE);
			
			logo1View.setVisibility(View.GONE);
			logo2View.setVisibility(View.VISIBLE);
		}else{
			loginLayout.setVisibility(View.VISIBLE);
			
			titleLayout.setVisibility(View.VISIBLE);
			
			touristButton.setVisibility(View.VISIBLE);
			
			logo1View.setVisibility(View.VISIBLE);
			logo2View.setVisibility(View.GONE);
		}
	}
	
	/** 新浪登录：已授权时使用缓存的用户信息，否则发起授权 */
	void loginBySina() {
		// With no network, tip dialog 12 is shown and nothing else happens.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			new TipDialog(context, 12).show();
			return;
		}
		// Reads the stored token for type 2. If it is valid, the user is rebuilt from the
		// WEIBOINFO preferences without re-authorizing, using the getters of a fresh object as
		// defaults. If no id was stored, loginWithUser takes its failure path.
		TokenKeeper.read(context, 2);
		if (TokenKeeper.isValid()) {
			// A still-valid token marks the user as returning, so handleUserInfo skips the guide
			// screen.
			isFirstLogin = false;
			ThirdPartyUser thirdPartyUser;
			if (context == null) {
				thirdPartyUser = null;
			} else {
				thirdPartyUser = new ThirdPartyUser();
				SharedPreferences preferences = context.getSharedPreferences("com_pandaa_panda_WEIBOINFO", Context.MODE_APPEND);
				thirdPartyUser.setId(preferences.getString("id", thirdPartyUser.getId()));
				thirdPartyUser.setName(preferences.getString("name", thirdPartyUser.getName()));
				thirdPartyUser.setHeaderUrl(preferences.getString("hdimageurl", thirdPartyUser.getHeaderUrl()));
				thirdPartyUser.setGender(preferences.getString("gender", thirdPartyUser.getGender()));
			}
			if (thirdPartyUser != null) {
				loginWithUser(thirdPartyUser, "2");
			}
		} else {
			// Kept in sinaAuth so onActivityResult can forward the SSO result to it.
			sinaAuth = new SsoHandler(LoginTypeUi.this, weiboAuthInfo);
			sinaAuth.authorize(new LoginTypeSinaAuthListener(LoginTypeUi.this));
		}
	}
	
	/** 腾讯登录：已有用户时使用缓存的用户信息，否则发起登录 */
	void loginByTencent() {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			new TipDialog(context, 12).show();
		} else if (AppInfo.isUserValid(UserManager.getUser(context))) {
			ThirdPartyUser thirdPartyUser;
			if (context == null) {
				thirdPartyUser = null;
			} else {
				thirdPartyUser = new ThirdPartyUser();
				SharedPreferences preferences = context.getSharedPreferences("com_pandaa_panda_TECENTINFO", Context.MODE_APPEND);
				thirdPartyUser.setId(preferences.getString("id", thirdPartyUser.getId()));
				thirdPartyUser.setName(preferences.getString("name", thirdPartyUser.getName()));
				thirdPartyUser.setHeaderUrl(preferences.getString("hdimageurl", thirdPartyUser.getHeaderUrl()));
				thirdPartyUser.setGender(preferences.getString("gender", thirdPartyUser.getGender()));
			}
			if (thirdPartyUser != null) {
				Message message = new Message();
				message.obj = thirdPartyUser;
				message.what = 1;
				messageHandler.sendMessage(message);
			}
		} else {
			tencent.login((Activity) context, "all", tencentListener);
		}
	}
	
	public void touristClick(View v){
		RequestUser sser = new RequestUser();
		// A fixed user id of 2 and a fixed key are saved as the current user before MainGroupUi
		// opens.
		sser.setUserid(2l);
		sser.setUserKey("TOURIST_USER_KEY");

		UserManager.saveUser(context, sser);
		
		ActivityJumper.start(context, MainGroupUi.class);
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference set in onCreate.
		instance = null;
	}
	
}
