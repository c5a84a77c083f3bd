/*
 * Hosts the login flow in a single container, adding one fragment chosen from intent extras on
 * first creation. A Weibo SSO handler is created only when login_page_state is 1, and activity
 * results are passed to it for authorization. Closing clears AppState.loginShowing and drops the
 * exit animation. Umeng analytics tracks the pause and resume of each session.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.AppState;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.PhoneLoginFragment;
import cn.ixtatia.hx.android.fragment.SetNameFragment;
import cn.ixtatia.hx.android.fragment.WelcomeFragment;
import cn.ixtatia.hx.bean.LoginBean;

import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends AppCompatActivity {

    public RelativeLayout toolbar;
    public TextView titleView;

    public LinearLayout rightLayout;
    public ImageView leftButton;
    private com.sina.weibo.sdk.auth.sso.SsoHandler mWeiboHandler;
    private com.sina.weibo.sdk.auth.AuthInfo mAuthInfo;

    public String loginMessage = "";

    /**
     * loginPageState, imageId, imageUrl and cloneTopicId come from the intent and are passed to
     * the start fragment.
     */
    private int loginPageState = 0, cloneTopicId;
    private String imageId = "", imageUrl = "";

    /**
     * Read from the "finish" extra and false without it.
     */
    public boolean finishOnLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window and views are
        // created.
        setTheme(R.style.AppStartLoad);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_login);

        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        leftButton = (ImageView) toolbar.findViewById(R.id.left_bt);
        rightLayout = (LinearLayout) toolbar.findViewById(R.id.right_ll);

        loginPageState = getIntent().getIntExtra("login_page_state", 0);
        imageId = getIntent().getStringExtra("imgid");
        imageUrl = getIntent().getStringExtra("imgurl");
        cloneTopicId = getIntent().getIntExtra("cloneTopicId", 0);
        // The window fills the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Only state 1 gets a handler; otherwise getWeiboHandler returns null and onActivityResult
        // forwards nothing.
        if (loginPageState == 1) {
            mAuthInfo = new com.sina.weibo.sdk.auth.AuthInfo(GlobalApplication.getInstance(), "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            mWeiboHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, mAuthInfo);
        }

        finishOnLogin = getIntent().getBooleanExtra("finish", false);

        // The first matching extra wins: phoneLogin, then welcome, then loginSetName. The
        // fragment manager keeps the restored fragment, so none is added when restoring from saved state.
        if (savedInstanceState == null && getIntent().getBooleanExtra("phoneLogin", false)) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, PhoneLoginFragment.newInstance(imageUrl, imageId, cloneTopicId)).commit();
        } else if (savedInstanceState == null && getIntent().getBooleanExtra("welcome", false)) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, WelcomeFragment.newInstance(2, false)).commit();
        } else if (savedInstanceState == null && getIntent().getBooleanExtra("loginSetName", false)){
            SetNameFragment setNameFragment = new SetNameFragment();
            Bundle data = new Bundle();
            data.putSerializable("login_been",(LoginBean) getIntent().getSerializableExtra("user"));
            data.putBoolean("isOtherAuth",true);
            data.putBoolean("gotoHomepage", false);
            data.putBoolean("firstReg", true);
            data.putBoolean("isSame", getIntent().getBooleanExtra("isSame", false));
            setNameFragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().add(R.id.container, setNameFragment).commit();
        } else if (savedInstanceState == null) {
            // With none of the three flags, the welcome fragment starts with the page state and
            // image data from the intent.
            getSupportFragmentManager().beginTransaction().add(R.id.container, WelcomeFragment.newInstanceWithImage(loginPageState, imageUrl, imageId, cloneTopicId)).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back writes ClosePublish "No" before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppPrefs.getPreferences().edit().putString("ClosePublish", "No").apply();
            finish();
        }
        // Returns false for every key without calling super, so no key is reported as consumed
        // here.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mWeiboHandler != null) {
            // Hands the SSO result to the Weibo handler so it can finish authorization.
            mWeiboHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public com.sina.weibo.sdk.auth.sso.SsoHandler getWeiboHandler() {
        return mWeiboHandler;
    }

    @Override
    public void finish() {
        // The flag is cleared on every exit path, since all go through finish.
        AppState.loginShowing = false;
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng needs matching onResume and onPause calls to measure sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
