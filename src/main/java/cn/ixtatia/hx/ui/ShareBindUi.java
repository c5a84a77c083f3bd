/*
 * Lets the user bind or unbind QQ and Weibo accounts for sharing. onCreate gets the Tencent
 * client, builds a WeiboAuth and draws each button's bound state. A click on a bind button first
 * checks the network. It then clears the stored token when one exists, or starts that provider's
 * login otherwise. Login results come back through onActivityResult, which passes them to Tencent
 * or to the SsoHandler. The logins report to QqLoginListener and WeiboBindListener.
 */
package cn.ixtatia.hx.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.dialog.ActionDialog;
import cn.ixtatia.hx.share.ThirdPartyCache;
import cn.ixtatia.hx.util.AppPrefs;
import cn.ixtatia.hx.util.AppStartupUtils;
import cn.ixtatia.hx.util.NetworkChecker;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/** 第三方账号绑定用户界面 */
public class ShareBindUi extends BaseUi implements View.OnClickListener {

	/** 腾讯*/
	private Tencent tencent;
	/** 新浪*/
	private WeiboAuth weiboAuth;
	/** 新浪*/
	private SsoHandler ssoHandler;
	/**qq绑定按钮*/
	private Button qqBindBtn;
	/**新浪绑定按钮*/
	private Button wbBindBtn;
	
	/**
	 * Shared by tencent.login and handleLoginData, so both the direct path and the activity-result
	 * path report to the same listener.
	 */
	IUiListener loginListener = new QqLoginListener(this);

	/** 更新QQ绑定状态 */
	final void refreshQqBindState() {
		AppStartupUtils.load(this, 1);
		// Only the bound state is drawn here; nothing changes the button when no token exists, and
		// onClick resets it itself after clearing a token.
		if (AppStartupUtils.hasQqToken()) {
			qqBindBtn.setTextColor(Color.parseColor("#999999"));
			qqBindBtn.setText("取消绑定");
		}
	}

	/** 更新WeiBo绑定状态 */
	final void refreshWbBindState() {
		AppStartupUtils.load(this, 2);
		if (AppStartupUtils.hasWeiboToken()) {
			wbBindBtn.setTextColor(Color.parseColor("#999999"));
			wbBindBtn.setText("取消绑定");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login data reaches Tencent only for this request and result code pair; the QQ path
		// ignores every other result.
		if (requestCode == 10100) {
			if (resultCode == 10101) {

				tencent.handleLoginData(data, loginListener);
			}

		}

		// ssoHandler stays null until the Weibo bind button is first pressed, so results that
		// arrive before that skip the Weibo callback.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.homeBtn:
			// Home reports RESULT_OK to the caller before finishing; back finishes without setting
			// a result.
			this.setResult(Activity.RESULT_OK);
			ShareBindUi.this.finish();
			break;
		case R.id.backBtn:
			ShareBindUi.this.finish();
			break;
		case R.id.wbBindBtn:
			if (!NetworkChecker.INSTANCE.isNetworkAvailable(context)) {
				new ActionDialog(context, 12).show();
				break;
			}
			AppStartupUtils.load(this, 2);
			// A stored token turns the click into unbinding: the cache is cleared, the button is
			// reset to "绑定", and no login starts.
			if (AppStartupUtils.hasWeiboToken()) {
				ThirdPartyCache.clearWeibo(this);
				wbBindBtn.setTextColor(Color.parseColor("#333333"));
				wbBindBtn.setText("绑定");
				break;
			}
			ssoHandler = new SsoHandler(this,
					weiboAuth);
			ssoHandler.authorize(new WeiboBindListener(this));
			break;

		case R.id.qqBindBtn:
			if (!NetworkChecker.INSTANCE.isNetworkAvailable(context)) {
				new ActionDialog(context, 12).show();
				break;
			}
			AppStartupUtils.load(this, 1);
			if (AppStartupUtils.hasQqToken()) {
				AppStartupUtils.load(this, 1);
				AppStartupUtils.clearQqToken();
				// Unbinding QQ also sets the stored token time to 0, in addition to clearing the
				// token.
				AppPrefs.setQqTokenTime(this, 0L);
				qqBindBtn.setTextColor(Color.parseColor("#333333"));
				qqBindBtn.setText("绑定");
				break;
			}
			tencent.login((Activity) context, "all", loginListener);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_bind);

		if (tencent == null) {
			tencent = ApplicationContext.getInstance().getTencent();
		}
		if (weiboAuth == null) {
			weiboAuth = new WeiboAuth(
					this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		}

		TextView textTv = (TextView) findViewById(R.id.title);
		textTv.setText("分享绑定");

		View homeBtn = findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(this);
		View backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		wbBindBtn = (Button) findViewById(R.id.wbBindBtn);
		wbBindBtn.setOnClickListener(this);

		qqBindBtn = (Button) findViewById(R.id.qqBindBtn);
		qqBindBtn.setOnClickListener(this);
		refreshQqBindState();
		refreshWbBindState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each resume, so a later Weibo bind click creates its SsoHandler with the
		// newest WeiboAuth, not the one from onCreate.
		weiboAuth=new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	}

}
