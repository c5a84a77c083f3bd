/*
 * Shows a RecommendFragment on a screen with the toolbar hidden, and prepares Weibo single sign-on
 * objects that are exposed through public fields. onCreate builds the AuthInfo and SsoHandler
 * last. onActivityResult hands every result to the handler, so an authorization started through
 * ssoHandler completes here.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.RecommendFragment;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class SquareMoreActivity extends BaseActivity {

	
	public AuthInfo authInfo;
	public SsoHandler ssoHandler;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The null check covers any result delivered before onCreate has created the handler.
		if (ssoHandler != null)
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_squaremore);
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, new RecommendFragment()).commit();
		}
		setTitleText("往日推荐");
		hideToolbar();
		authInfo = new AuthInfo(GlobalApplication.getInstance(), "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new SsoHandler(this, authInfo);

	}
}
