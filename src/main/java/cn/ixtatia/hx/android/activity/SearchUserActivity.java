/*
 * Searches users by keyword, lists them, and lets the user follow a listed user or open that
 * user's home page. As with the post search, autoRefresh triggers onRefreshBegin, which calls
 * setupActionBar to send a my_search_user request, and onReceive or onFail ends the refresh.
 * followPosition records the row last acted on. A follow reply tagged zenmenia_guanzhu marks that
 * row as followed, and a result for request 71 from the home page writes the returned gz_state
 * into it. Both paths leave followPosition at -1 afterwards.
 */
package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.ImagePlusUserAdapter;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreListViewContainer;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.bean.RequestUsersBean;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 加好友，搜索好友
 */
public class SearchUserActivity extends BaseActivity implements View.OnKeyListener,
HttpCallback.HttpCallbackReturnString{
    private View backButton;
    private EditText searchEdit;
    private TextView resultText;
    private ImageView clearImage;
    private LoadMoreListViewContainer loadMoreContainer;
    private PtrHuaXiongFrameLayout refreshLayout;
    private ListView listView;
    private ImagePlusUserAdapter userAdapter;
    boolean searchTriggered;
    /**
     * Keywords sent by the next request. They are set from the extra or on Enter, and the clear
     * button does not change them.
     */
    private String searchWords;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        hideToolbar();
        if (getIntent().hasExtra("search_words")) {
            searchWords = getIntent().getStringExtra("search_words");
        } else {
            // With no extra the empty string stays, so no search is started at creation.
            searchWords = "";
        }
        startTimer();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索好友页");
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索好友页");
    }
    /**
     * Binds the views and wires the listeners. With initial keywords it fills the box and posts
     * refreshLayout.autoRefresh(true), so that call runs after the current message rather than inside
     * onCreate.
     */
    private void startTimer() {
        backButton = findViewById(R.id.finish_bt);
        searchEdit = (EditText) findViewById(R.id.serach_edt);
        resultText = (TextView) findViewById(R.id.result_txt);
        clearImage = (ImageView) findViewById(R.id.clear_img);
        refreshLayout = (PtrHuaXiongFrameLayout) findViewById(R.id.refresh_view);
        // The layout starts disabled, and searches here are started through autoRefresh calls.
        refreshLayout.setEnabled(false);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.useDefaultFooter();
        listView = (ListView) findViewById(R.id.list);
        resultText.setVisibility(View.GONE);
        clearImage.setVisibility(View.GONE);
        searchEdit.setOnKeyListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the footer, empties the rows and hides the label and the button.
                // followPosition is left as it was.
                loadMoreContainer.loadMoreFinish(false, true);
                userAdapter.clean();

                resultText.setVisibility(View.GONE);
                clearImage.setVisibility(View.GONE);
                searchEdit.clearComposingText();
                searchEdit.setText("");
            }
        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only while listView is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh sends a fresh user search for searchWords.
                setupActionBar();
            }
        });
        userAdapter = new ImagePlusUserAdapter(this, false);
        listView.setAdapter(userAdapter);
        if (!StringUtils.isEmpty(searchWords)) {
            searchEdit.setText(searchWords);
            Util.setEtCussorPosition(searchEdit);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh(true);
                }
            });
        }
        // Both row callbacks record the row in followPosition before acting, so a later reply or
        // activity result can update that row.
        userAdapter.setOnUserItemClick(new ImagePlusUserAdapter.OnUserItemClick() {
            @Override
            public void follow(int position) {
                followPosition = position;
                // The follow request is sent only when requireLogin returns true. Otherwise
                // followPosition still holds the row.
                if (GlobalApplication.requireLogin(SearchUserActivity.this)) {
                    followUser(userAdapter.getItem(position).getUser_id(), null);
                }
            }
            @Override
            public void detail(int position) {
                followPosition = position;
                // The home page is started under request 71, and its result updates this row's
                // follow state.
                openUserHomePage(userAdapter.getItem(position).getUser_id());
            }
        });
        searchEdit.requestFocus();
    }


    /**
     * Row index for the pending follow or home-page visit; -1 means none.
     */
    private int followPosition = -1;//记录点击的调整下标
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 71 updates the row. gz_state falls back to 2 when the
        // extra is absent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 71) {
                int status = data.getIntExtra("gz_state",
                        2);
                if (followPosition != -1) {
                    userAdapter.setFollow(followPosition, status);
                }
            }
        }
        // Reset for every result, so a later follow reply without a new tap skips the row update.
        followPosition = -1;
    }

    /**
     * Same request shape as the post search, but with acname my_search_user. userid falls back to
     * "2" without a login, and v1 is searchWords run through the app's Base64 helper.
     */
    private void setupActionBar() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "my_search_user"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));
        String str_search_words_short = Base64.encodeToString(searchWords.getBytes(), 0);
        params.add(new BasicNameValuePair("v1", str_search_words_short));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                0,
                params,
                null,
                false,
                true,
                this,
                this,
                new String[]{"my_search_user"});
        HttpFactory.getInstance().execRequest(sender);
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the down event of Enter is acted on. An empty box shows a tip and sends nothing.
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                Util.showTip("请填写搜索内容", false);
            } else {
                Util.hideSoftInput(this, clearImage);
                searchWords = searchEdit.getText().toString();
                searchTriggered = true;
                // Posting runs autoRefresh after the current key event has finished being handled.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh(true);
                    }
                });
            }
        }
        // Returning false leaves the event unconsumed for the EditText.
        return false;
    }
    @Override
    public void onReceive(String resultVlaue, String... par1) {
        // Three reply tags are handled, and any other tag is ignored.
        if ("my_search_user".equals(par1[0])) {
            Gson gson = new Gson();
            RequestUsersBean ss = gson.fromJson(resultVlaue,
                    new TypeToken<RequestUsersBean>() {
                    }.getType());
            resultText.setVisibility(View.VISIBLE);
            clearImage.setVisibility(View.VISIBLE);
            // A non-empty list replaces the rows and shows the count, so 5 users give "5个搜索结果". An
            // empty list shows "查无此人" and clears the earlier rows.
            if (ss.getList().size() > 0) {
                resultText.setText(ss.getList().size() + "个搜索结果");
                userAdapter.setData(ss.getList());
                loadMoreContainer.loadMoreFinish(ss.getList().isEmpty(), false);
            }else {
                resultText.setText("查无此人");
                userAdapter.clean();
            }
            if (refreshLayout != null) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
            }
        } else if ("yxs2_user_recommend".equals(par1[0])) {
            Gson gson = new Gson();
            RequestUsersBean ss = gson.fromJson(resultVlaue,
                    new TypeToken<RequestUsersBean>() {
                    }.getType());
            userAdapter.setData(ss.getList());
            if (refreshLayout != null) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
            }
        } else if ("zenmenia_guanzhu".equals(par1[0])) {
            if (followPosition != -1) {
                userAdapter.setFollow(followPosition, 1);
                followPosition = -1;
            }
        }
    }
    @Override
    public void onFail(String failString, String... par1) {
        // Any failure, a follow included, only ends a running refresh. followPosition stays set.
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
        }
    }

    /**
     * Passes uid as the userId extra under request 71, so onActivityResult can apply the returned
     * gz_state.
     */
    private void openUserHomePage(String uid) {
        Intent intent = new Intent(SearchUserActivity.this, HomePageActivity.class);
        intent.putExtra("userId", uid);
        startActivityForResult(intent, 71);
    }

    private void followUser(String uid, String fun_code) {
        // A null or empty fun_code becomes "zenmenia_guanzhu". It is only the reply tag, since acname
        // is always "zenmenia_guanzhu", and onReceive updates rows only for that tag.
        if (StringUtils.isEmpty(fun_code)) {
            fun_code = "zenmenia_guanzhu";
        }
        String key = fun_code;
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "zenmenia_guanzhu"));
        // userid is the logged-in id or "2", and friendid is the user being followed.
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));
        params.add(new BasicNameValuePair("friendid", uid));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                0,
                params,
                null,
                false,
                true,
                this,
                this,
                new String[]{key});
        HttpFactory.getInstance().execRequest(sender);
    }
}
