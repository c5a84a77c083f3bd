/*
 * Chooses which group-creation fragment to show. With a "group_info" extra it opens the editing
 * fragment at once. Otherwise it fetches the logged-in user's data from the server, stores it
 * globally and in preferences, and uses startTimer to pick the main fragment or the limit
 * fragment. Every fragment is added to the back stack, and back() finishes rather than popping the
 * last one.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.CreateGroupLimitFragment;
import cn.ixtatia.hx.android.fragment.CreateGroupFragment;
import cn.ixtatia.hx.android.fragment.CreateGroupMainFragment;
import cn.ixtatia.hx.bean.LoginBean;
import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CreateGroupActivity extends BaseActivity {
    
    public static CreateGroupActivity instance;
    
    private CreateGroupMainFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_group);
        instance = this;

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("group_info")) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, CreateGroupFragment.newInstance(getIntent().getExtras())).addToBackStack("create_fragment").commit();
        } else {
            ArrayList<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
            args.add(new BasicNameValuePair("acname", "my_other_userinfo"));
            args.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
            // The fragment is added only from this callback: onReceive picks which one, and onFail
            // closes the screen.
            HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, args, null,
                    false, true, new HttpCallback.HttpCallbackReturnString() {

                        @Override
                        public void onReceive(String resultData, String... params) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<LoginBean>() {
                            }.getType();
                            LoginBean data = gson.fromJson(resultData, type);
                            GlobalApplication.setLoginBean(data);
                            AppPrefs.saveLoginBean(data);
                            // startTimer reads GlobalApplication.getLoginBean(), so it runs after
                            // setLoginBean. commitAllowingStateLoss lets the commit go through
                            // even if the response arrives after the activity's state was saved.
                            if (startTimer()) {
                                mainFragment = CreateGroupMainFragment.newInstance(getIntent().getExtras());
                                getSupportFragmentManager().beginTransaction().add(R.id.container,
                                        mainFragment)
                                        .addToBackStack("create_main_fragment").commitAllowingStateLoss();
                            } else
                                getSupportFragmentManager().beginTransaction().add(R.id.container,
                                        CreateGroupLimitFragment.newInstance())
                                        .addToBackStack("create_main_fragment").commitAllowingStateLoss();
                        }

                        @Override
                        public void onFail(String errMsg, String... params) {
                            CreateGroupActivity.this.finish();
                        }
                    }, this, "");
            HttpFactory.getDialogInstance(this).execRequestShowProgress(httpSender);
        }
    }
    
    public boolean startTimer() {
        // Returns true only for a user other than id "2" whose registration date makes
        // longThenTwoDay return at least 2, whose gif and topic counts add up to 3 or more, and
        // whose guanzhu count is 3 or more. E.g. 1 gif, 2 topics and 3 guanzhu gives true; 2 gifs,
        // an unparsable topic count (taken as 0) and 5 guanzhu gives false.
        if("2".equals(GlobalApplication.getLoginUserId()))
            return false;
        try {
            if (RelativeDateFormat.longThenTwoDay(GlobalApplication
                    .getLoginBean().getUserRegDate()) >= 2) { // 注册时间超过两天
                int diyCount = Integer.parseInt(GlobalApplication
                        .getLoginBean()
                        .getUserGifNum());
                int notesCount = 0;
                try {
                    notesCount = Integer
                            .parseInt(GlobalApplication
                                    .getLoginBean()
                                    .getUserTopicNumNew());
                } catch (Exception e) {
                }
                if ((diyCount + notesCount) >= 3
                        && Integer.parseInt(GlobalApplication
                                .getLoginBean()
                                .getUserGuanZhuNum()) >= 3) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any other failure, such as a null bean or an unparsable gif or guanzhu count, ends
            // here and denies access.
            return false;
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        setBackButton(new OnClickListener(){

            @Override
            public void onClick(View v) {
                back();
            }});
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
     
    }

    @Override
    public void onBackPressed() {
        back();
    }
    /**
     * The first fragment is itself on the back stack, so popping at a count of 1 would leave an
     * empty container; finishing is used instead.
     */
    protected void back()
    {
        // Finishes when getBackStackEntryCount() is at most 1. Otherwise popBackStack() is called.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStack();
        else
            finish();
    }

}
