/*
 * Runs a group search screen. Pressing Enter in the search box stores the text as the keyword and
 * starts the pull-to-refresh layout. The refresh callback sends a "yxs6_search_group_list" request
 * carrying the Base64-encoded keyword, with this activity as the HTTP callback. Results replace
 * the contents of the list shared with the adapter. Both the success and failure callbacks end the
 * refresh spinner. Tapping a result opens a detail screen chosen by group type.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.GroupMoreAdapter;
import cn.ixtatia.hx.android.widget.DividerDecoration;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.android.widget.swipeMenu.SwipeMenuRecyclerView;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchActivity extends BaseActivity  implements View.OnKeyListener, HttpCallback.HttpCallbackReturnString {

    private View finishButton;
    private EditText searchEditText;
    boolean searchSubmitted;
    private TextView resultText;
    private ImageView clearImage;

    /**
     * Set from the search box on Enter and read when building the request; it stays null until the
     * first submitted search.
     */
    private String searchKeyword;

    private PtrHuaXiongFrameLayout refreshLayout;
    private SwipeMenuRecyclerView groupRecyclerView;
    private GroupMoreAdapter groupAdapter;
    /**
     * The adapter is built over this same list object, so results are changed in place and then
     * announced with notifyDataSetChanged rather than by handing the adapter a new list.
     */
    private List<GroupBean> groups = new ArrayList<GroupBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);
        hideToolbar();
        startTimer();

    }

    /**
     * Finds the views, wires the finish, clear, refresh and item-click listeners, and builds the
     * list adapter.
     */
    private void startTimer(){
        finishButton = findViewById(R.id.finish_bt);
        searchEditText = (EditText) findViewById(R.id.serach_edt);
        resultText = (TextView) findViewById(R.id.result_txt);
        clearImage = (ImageView) findViewById(R.id.clear_img);

        refreshLayout = (PtrHuaXiongFrameLayout) findViewById(R.id.refresh_view);
        // The layout is disabled here, and searches are started through autoRefresh calls.
        refreshLayout.setEnabled(false);
        groupRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.list);
        resultText.setVisibility(View.GONE);
        clearImage.setVisibility(View.GONE);
        searchEditText.setOnKeyListener(this);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing empties the shared list in place and resets the text, so the screen
                // returns to its pre-search state.
                groups.clear();
                groupAdapter.notifyDataSetChanged();
                resultText.setVisibility(View.GONE);
                clearImage.setVisibility(View.GONE);
                searchEditText.clearComposingText();
                searchEditText.setText("");
            }
        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // The pull-down check looks at the recycler view instead of the content view the
                // library passes in.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, groupRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Starting a refresh sends the search request; the spinner is stopped later by
                // onReceive or onFail.
                setupActionBar();
            }
        });

        groupRecyclerView.setLayoutManager(new LinearLayoutManager( this));
        groupAdapter = new GroupMoreAdapter(GroupSearchActivity.this,groups,1);
        groupRecyclerView.addItemDecoration(new DividerDecoration(GroupSearchActivity.this, 1));
        groupRecyclerView.setAdapter(groupAdapter);
        groupRecyclerView.setItemAnimator(new DefaultItemAnimator());
        groupAdapter.setOnItemClickListener(new GroupMoreAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View viewItem, int position) {
                GroupBean bean = groupAdapter.getItem(position);
                if (bean != null){
                    // Group types 0 and 2 open GroupInfoActivity in show-only mode; every other
                    // type opens PinDaoActivity with the group id and the bean.
                    if (bean.getGroup_type() == 0 || bean.getGroup_type() == 2 ){
                        Intent intent = new Intent(GroupSearchActivity.this,GroupInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("group_info",bean);
                        bundle.putBoolean("group_info_just_show",true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(GroupSearchActivity.this,PinDaoActivity.class);
                        intent.putExtra("groupId",bean.getGroup_id());
                        intent.putExtra("group",bean);
                        startActivity(intent);
                    }

                }
            }
        });

        // The refresh is started here only when a keyword is already set.
        if(!StringUtils.isEmpty(searchKeyword)){
            searchEditText.setText(searchKeyword);
            Util.setEtCussorPosition(searchEditText);
            // autoRefresh is posted to the layout's message queue rather than called directly, so
            // it runs on a later pass of the UI thread.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh(true);
                }
            });
        }

        searchEditText.requestFocus();
    }

    private void setupActionBar(){
        ArrayList<BasicNameValuePair> parameterList = new ArrayList<BasicNameValuePair>();
        parameterList.add(new BasicNameValuePair("acname", "yxs6_search_group_list"));
        // Sends the logged-in user's id, or "2" when there is no login bean.
        parameterList.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        // The keyword is encoded with the platform default charset and flag 0. It must be non-null
        // here, which holds when the refresh comes from onKey.
        parameterList.add(new BasicNameValuePair("v1", Base64.encodeToString(searchKeyword.getBytes(), 0)));

        // The tag array comes back as the mark argument of onReceive and onFail, letting the
        // response handler tell this request apart.
        HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, parameterList, null, false, true, GroupSearchActivity.this, this, new String[]{"yxs6_search_group_list"});
        HttpFactory.getInstance().execRequest(httpSender);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Reacting only to ACTION_DOWN keeps one Enter press from starting two searches through
        // its down and up events.
        if(keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
            // Blank input shows a tip and sends nothing.
            if(TextUtils.isEmpty(searchEditText.getText().toString())){
                Util.showTip("请填写搜索内容",false);
            }else{
                Util.hideSoftInput(GroupSearchActivity.this, clearImage);
                searchKeyword = searchEditText.getText().toString();
                searchSubmitted = true;
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh(true);
                    }
                });
            }
        }

        // Returning false leaves the key event unconsumed, so the EditText still gets its normal
        // handling.
        return false;
    }

    @Override
    public void onReceive(String result, String... mark) {
        // Only responses tagged with the search action are parsed.
        if("yxs6_search_group_list".equals(mark[0])){
            Gson gs = new Gson();
            HttpResultListBean<GroupBean> friendHttpResultListBean= gs.fromJson(result, new TypeToken<HttpResultListBean<GroupBean>>() {}.getType());

            // Clearing before adding makes each search replace earlier results instead of
            // appending to them.
            groups.clear();

            groups.addAll(friendHttpResultListBean.getList());
            groupAdapter.notifyDataSetChanged();
            // The spinner is stopped only if it is actually refreshing, and the null check guards
            // the layout reference.
            if(refreshLayout!= null && refreshLayout.isRefreshing()){
                refreshLayout.refreshComplete();
            }
        }
    }

    @Override
    public void onFail(String errorMsg, String... mark) {
        // On failure the previous results stay on screen, and only the refresh spinner is ended.
        if(refreshLayout!= null && refreshLayout.isRefreshing()){
            refreshLayout.refreshComplete();
        }
    }
}
