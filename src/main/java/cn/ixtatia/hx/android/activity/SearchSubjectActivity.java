/*
 * Searches posts by keyword and lists the matching posts. A search starts from the Enter key, from
 * a non-empty search_words extra at creation, or from an activity result. Each of these calls
 * refreshLayout.autoRefresh(true), and its onRefreshBegin runs setupActionBar, which sends the
 * request tagged sub_search2. onReceive parses the reply into the adapter and the result label,
 * and both onReceive and onFail end the running refresh. searchWords holds the keywords the next
 * request sends, and clickedPosition holds the row whose detail page was last opened, so that row
 * can be removed when that page returns.
 */
package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.SubjectAdapter;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreListViewContainer;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.bean.SubjectsRequestBean;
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
 * 搜索贴子
 */
public class SearchSubjectActivity extends BaseActivity implements View.OnKeyListener,
HttpCallback.HttpCallbackReturnString{
    private View backButton;
    private EditText searchEdit;
    private TextView resultText;
    private ImageView clearImage;
    private PtrHuaXiongFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private SubjectAdapter subjectAdapter;
    boolean searchTriggered;
    private String searchWords;
    /**
     * Index of the row last tapped, set just before the detail page is started with request 85. At
     * -1 (none) onActivityResult skips the removal.
     */
    private int clickedPosition = -1;//点击
    private int pendingPosition = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the page opens, even when the search box is filled
        // from the extra.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_search_subject);
        // A missing extra leaves the empty string, so startTimer starts no search at creation.
        if (getIntent().hasExtra("search_words")) {
            searchWords = getIntent().getStringExtra("search_words");
        } else {
            searchWords = "";
        }
        // Must follow setContentView, because startTimer looks up the views of that layout.
        startTimer();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("贴子搜索页");
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("贴子搜索页");
        hideToolbar();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 84 is not started from this class. An OK result for it makes the same
        // refreshLayout.autoRefresh(true) call that Enter makes.
        if (requestCode == 84) {
            if (resultCode == Activity.RESULT_OK) {
                refreshLayout.autoRefresh(true);
            }
        } else if (requestCode == 85) {
            // Result code 82 from the detail page opened in onItemClick removes the tapped row.
            // Any other code leaves the list unchanged.
            if (resultCode == 82) {
                if (clickedPosition != -1) {
                    subjectAdapter.removeData(clickedPosition);
                }
            }
        }
    }
    /**
     * Binds the views and wires the listeners. When initial keywords exist, it also fills the box
     * and calls refreshLayout.autoRefresh(true) directly, while onKey posts that call.
     */
    private void startTimer() {
        backButton = findViewById(R.id.left_bt);
        searchEdit = (EditText) findViewById(R.id.serach_edt);
        resultText = (TextView) findViewById(R.id.result_txt);
        clearImage = (ImageView) findViewById(R.id.clear_img);
        refreshLayout = (PtrHuaXiongFrameLayout) findViewById(R.id.refresh_view);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.useDefaultFooter();
        listView = (ListView) findViewById(R.id.list);
        // The refresh layout starts disabled, and the searches in this class are started through
        // autoRefresh calls.
        refreshLayout.setEnabled(false);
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
                // Resets the load-more footer, drops every row and hides the label and this
                // button. searchWords keeps the old keywords until the next Enter.
                loadMoreContainer.loadMoreFinish(false, true);
                subjectAdapter.clean();
                resultText.setVisibility(View.GONE);
                clearImage.setVisibility(View.GONE);
                searchEdit.clearComposingText();
                searchEdit.setText("");
            }
        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when listView is scrolled to its top, as judged by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                 // Every refresh, however it starts, sends a fresh search for the current
                 // searchWords.
                 setupActionBar();
            }
        });
        subjectAdapter = new SubjectAdapter(this);
        listView.setAdapter(subjectAdapter);
        if (!StringUtils.isEmpty(searchWords)) {
            searchEdit.setText(searchWords);
            Util.setEtCussorPosition(searchEdit);
            refreshLayout.autoRefresh(true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the adapter holds no rows, so getItem is not reached on
                // an empty list.
                if(subjectAdapter.getCount()>0){
                    clickedPosition = position;
                    Intent intent = new Intent(SearchSubjectActivity.this,SubjectDetailActivity.class);
                    // The tapped row object is handed to the detail page as the subject extra, and
                    // the result comes back under request 85.
                    intent.putExtra("subject",  subjectAdapter.getItem(position));
                    startActivityForResult(intent, 85);
                }
            }
        });
    }
    private void setupActionBar() {
        // acname selects the server action, userid is the logged-in id or "2" without a login, and
        // v1 carries searchWords encoded by the app's Base64 helper.
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "sub_search2"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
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
                new String[]{"sub_search2"});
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
        // Returning false leaves the key event unconsumed, so the EditText still handles it
        // itself.
        return false;
    }
    @Override
    public void onReceive(String resultVlaue, String... par1) {
        // Replies carrying any other tag are ignored.
        if ("sub_search2".equals(par1[0])) {
            Gson gson = new Gson();
            SubjectsRequestBean ss = gson.fromJson(resultVlaue,
                    new TypeToken<SubjectsRequestBean>() {
                    }.getType());
            // The label and the clear button become visible for every parsed reply, empty or not.
            resultText.setVisibility(View.VISIBLE);
            clearImage.setVisibility(View.VISIBLE);
            // A non-empty list replaces the adapter data and shows the count, so 3 items give
            // "3个搜索结果". An empty list changes the text to "查无此帖" and empties the earlier rows.
            if (ss.getList().size() > 0) {
                resultText.setText(ss.getList().size() + "个搜索结果");
                subjectAdapter.setData(ss.getList());
                loadMoreContainer.loadMoreFinish(ss.getList().isEmpty(), false);
            }else {
                resultText.setText("查无此帖");
                subjectAdapter.clean();
            }
            // Success and failure finish with the same isRefreshing()/refreshComplete() check.
            if (refreshLayout != null) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
            }
        }
    }
    @Override
    public void onFail(String failString, String... par1) {
        // A failed search only stops the refresh animation. The rows and label from the previous
        // search stay as they were.
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
        }
    }
}
