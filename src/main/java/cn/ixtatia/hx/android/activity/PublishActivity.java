/*
 * Hosts the publish form. It needs intent extras, passes them to PublishFormFragment, and keeps a
 * Weibo SsoHandler whose sign-in result comes back through onActivityResult. After any result, the
 * ClosePublish preference decides whether the screen closes, and that value is reset to "No" so it
 * acts only once.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.PublishFormFragment;
import cn.ixtatia.hx.util.Debug;

public class PublishActivity extends BaseActivity {

    protected com.sina.weibo.sdk.auth.AuthInfo authInfo;
    /**
     * Public so the hosted fragment side can start authorisation with the same handler whose
     * callback is forwarded here.
     */
    public com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_publish);
        authInfo = new com.sina.weibo.sdk.auth.AuthInfo(GlobalApplication.getInstance(), "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, authInfo);
        if (getIntent().getExtras() != null) {
            // With a saved state the fragment manager restores the form itself, so adding it again
            // would create a duplicate.
            if (savedInstanceState == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(
                                R.id.container,
                                PublishFormFragment.newInstance(getIntent()
                                        .getExtras())).commit();
            }
        } else {
            // Without extras there is nothing to build the form from, so the screen closes at
            // once.
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Weibo SSO flow returns its result through this activity, so every result is
        // forwarded before the close check.
        if (ssoHandler != null)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        // A missing key reads as "" and, like any value other than "Yes" or "Clear", leaves the
        // screen open.
        String clear = AppPrefs.getPrefs().getString("ClosePublish", "");
        if (clear.equals("Yes")) {
            Debug.Log("back-->yes");
            AppPrefs.getPrefs().edit().putString("ClosePublish", "No").apply();
            finish();
        } else if (clear.equals("Clear")) {
            Debug.Log("back-->clear");
            AppPrefs.getPrefs().edit().putString("ClosePublish", "No").apply();
            // "Clear" differs from "Yes" only by reporting result code 40 to the caller before
            // closing.
            setResult(40);
            finish();
        }
    }
}
