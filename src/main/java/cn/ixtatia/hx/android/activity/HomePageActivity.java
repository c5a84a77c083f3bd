/*
 * Hosts HomePageFragment for either the logged-in user or another user named by the "userId"
 * extra, and sets up Weibo single sign-on whose result is passed back through onActivityResult.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.HomePageFragment;

public class HomePageActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		// On recreation the fragment manager restores the fragment already added, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new HomePageFragment()).commit();
		}
		supportInvalidateOptionsMenu();
		
		userId = getIntent().getStringExtra("userId");
		// A missing extra and one equal to the login id both resolve to the logged-in user; only a
		// different id sets isOtherUser.
		if(userId != null && !GlobalApplication.getLoginUserId().equals(userId)) {
			isOtherUser = true;
		} else {
			userId = GlobalApplication.getLoginUserId();
		}
		
		// 微博授权
		authInfo = new com.sina.weibo.sdk.auth.AuthInfo(GlobalApplication.getInstance(), "YOUR_WEIBO_APP_KEY", 
				"https://api.weibo.com/oauth2/default.html", 
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "follow_app_official_microblog,"
						+ "invitation_write");
		ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, authInfo);
	}

	public boolean isOtherUser = false;
	public String userId;
	public com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;
	protected com.sina.weibo.sdk.auth.AuthInfo authInfo;

	@Override
	public void finish() {
		super.finish();
		System.gc();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (ssoHandler != null) {
	        // The SSO flow reports back through this activity's result, so the handler must
	        // receive it here to complete authorization.
	        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}
}
