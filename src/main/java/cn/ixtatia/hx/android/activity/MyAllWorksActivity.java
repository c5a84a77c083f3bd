/*
 * Shows a works fragment titled "我的作品" and prepares a Weibo single sign-on handler so that
 * authorization can be completed from this screen. onCreate builds the AuthInfo, wraps it in the
 * SsoHandler, and copies the "isFromOther" flag and "userId" from the intent into public fields.
 * onActivityResult passes every result on to that handler so the SDK can finish the login flow it
 * started from this activity. The fragment is added only on a fresh start, since the fragment
 * manager restores it after recreation.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.WorksFragment;

public class MyAllWorksActivity extends BaseActivity {

	     public com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;
	     /**
	      * 微博认证信息
	      */
	     public com.sina.weibo.sdk.auth.AuthInfo authInfo;	

	     @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);

	     // SSO 授权回调
	     if (ssoHandler != null) {
	         ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	     }
	
	 }

	
	
	public boolean isFromOther=false;
	public String userId;
	public ImageView shadowImage;
	//所有作品
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myallworks);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content, new WorksFragment()).commit();
		}
		
		
        // The AuthInfo carries the app key, the redirect URL and the comma-separated permission
        // scopes requested; the SsoHandler below is built from it.
        authInfo = new com.sina.weibo.sdk.auth.AuthInfo(GlobalApplication.getInstance(), "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

    
		ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, authInfo);
		
		// Defaults to false when the extra is absent; userId is left null in that case.
		isFromOther=getIntent().getBooleanExtra("isFromOther", false);
		userId=getIntent().getStringExtra("userId");
		shadowImage=(ImageView) findViewById(R.id.shadow_image);

		setBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		setTitleText("我的作品");
		
	}

	

}
