/*
 * Login entry screen that picks its first fragment from intent extras. The choices are phone
 * login, a welcome page, name setup after a third-party login, or by default a welcome page built
 * from login_page_state, the image extras and cloneTopicId. When login_page_state is 1 it also
 * prepares Sina Weibo single sign-on, and onActivityResult passes results to that handler so the
 * authorization can complete. Leaving by Back stores ClosePublish as No. finish() clears
 * AppState.loginPageShowing and drops the closing animation.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.AppState;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.PhoneLoginFragment;
import cn.ixtatia.hx.android.fragment.SetNameFragment;
import cn.ixtatia.hx.android.fragment.WelcomeFragment;
import cn.ixtatia.hx.bean.LoginBean;
import cn.ixtatia.hx.util.Util;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录页
 */
public class ShanPinActivity extends AppCompatActivity {
    public String extraText = "";
    private int loginPageState = 0;
    private String imgId = "",imgUrl="";
    public boolean finishOnLaunch = false;
    private int cloneTopicId;

    //新浪微博
    private SsoHandler ssoHandler;
    private AuthInfo authInfo;
@Override
public void onCreate(Bundle savedInstanceState) {
    try {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The flags go on the decor view before super.onCreate, and their value depends only
            // on the API level. Any exception is printed and ignored.
            int flag = 1799;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flag = 5894;
            }
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(flag);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }

    super.onCreate(savedInstanceState);

    //启动个推
    Util.initGeTuiSdk(getApplicationContext());

    setContentView(R.layout.activity_shan_pin);
    // Missing extras give 0 for the ints and null for imgid and imgurl, which are passed on to the
    // fragments unchanged.
    loginPageState = getIntent().getIntExtra("login_page_state", 0);
    imgId = getIntent().getStringExtra("imgid");
    imgUrl = getIntent().getStringExtra("imgurl");
    cloneTopicId = getIntent().getIntExtra("cloneTopicId",
            0);

    // Makes the window fill the screen in both directions.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    if (loginPageState == 1) {
        //新浪微博
        authInfo = new AuthInfo(GlobalApplication.getInstance(),
                "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The handler exists only on this path, so onActivityResult forwards results only when
        // login_page_state was 1.
        ssoHandler = new SsoHandler(this, authInfo);
    }

    finishOnLaunch = getIntent().getBooleanExtra("finish", false);

    // The extras pick the first fragment in this order: phoneLogin, welcome, loginSetName, then
    // the default. On restore no fragment is added.
    if (savedInstanceState != null) {
        // The fragment restored by the system is kept.
    } else if (getIntent().getBooleanExtra("phoneLogin", false)) {
        getSupportFragmentManager().beginTransaction().
                add(R.id.container,
                        PhoneLoginFragment.newInstance(imgUrl,imgId,cloneTopicId))
                .commit();
    }else  if(getIntent().getBooleanExtra("welcome", false))
    {
        getSupportFragmentManager().beginTransaction().add(R.id.container, WelcomeFragment.newInstance(2, false)).commit();
    }else if(getIntent().getBooleanExtra("loginSetName", false)) {
        SetNameFragment fragment = new SetNameFragment();
        Bundle args = new Bundle();
        // The user extra reaches SetNameFragment under the key login_been. isOtherAuth and
        // firstReg are set, gotoHomepage is cleared, and isSame is copied from the intent, false
        // when absent.
        LoginBean loginBean = (LoginBean) getIntent().getSerializableExtra("user");
        args.putSerializable("login_been", loginBean);
        args.putBoolean("isOtherAuth", true);
        args.putBoolean("gotoHomepage", false);
        args.putBoolean("firstReg", true);
        args.putBoolean("isSame", getIntent().getBooleanExtra("isSame", false));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                .commit();
    }else {
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.container, WelcomeFragment.newInstanceWithImage(loginPageState,imgUrl,imgId,cloneTopicId))
                    .commit();
        }
    }
}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Back stores ClosePublish as No before finishing. Other keys fall through to return
            // false with nothing done.
            AppPrefs.getPrefs().edit().putString("ClosePublish", "No").apply();
            ShanPinActivity.this.finish();
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //新浪微博
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode,
                    data);
        }

    }

    @Override
    public void finish() {
        // Every exit through finish(), Back included, resets loginPageShowing.
        AppState.loginPageShowing = false;
        super.finish();
        // Zero for both animation resources turns off the closing transition.
        overridePendingTransition(0, 0);
    }
}
