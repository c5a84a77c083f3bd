/*
 * Lets the user pick topics from a paged staggered grid with pull-to-refresh and returns them to
 * the caller as a serializable "topic_selected" list. A set of common topics is stored locally and
 * shown ahead of the server results. setupActionBar loads that set from AppPrefs JSON. A
 * long-press delete or a result from the add button's picker changes it, and it is written back as
 * JSON after each change. Each page request goes through requestTopics; onReceive and onFail then
 * adjust pageNo and the grid's no-more state. With a selection limit of 1, picking one item
 * submits at once.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.MyCommTopicAdapter;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.android.widget.pullToReRefsh.GetMoreListView;
import cn.ixtatia.hx.android.widget.pullToReRefsh.PullToRefreshView;
import cn.ixtatia.hx.android.widget.waterfall.StaggeredGridView;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicsRequestBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCommTopicActivity extends BaseActivity implements View.OnClickListener,
        HttpCallback.HttpCallbackReturnString {

    private View addButton;

    private PullToRefreshView refreshView;
    private StaggeredGridView gridView;
    private MyCommTopicAdapter adapter;

    /**
     * Selection limit taken from the "topic_select_count" extra, 1 when absent; a value of exactly
     * 1 also turns on auto-submit in the count listener.
     */
    private int maxCount = 1;
    private int selectedCount = 0;
    /**
     * Zero-based page index: onRefresh resets it, load-more raises it before the request, and
     * onReceive overwrites it with the page number the server reports.
     */
    private int pageNo = 0;
    private boolean hasNext = false;

    private ConfirmDialog confirmDialog;

    /**
     * Null until setupActionBar loads it. The same instance is then changed in place by the delete
     * listener and by onActivityResult.
     */
    private List<TopicBean> selectedTopics;//常用贴子，保存在本地

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comm_topic);// 常用贴子
        maxCount = getIntent().getIntExtra("topic_select_count", 1);

        setupActionBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("回帖常用列表页");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("回帖常用列表页");
        setTitleRes(R.string.my_comm_topic);
        setBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyCommTopicActivity.this.finish();
            }
        });
        // Runs on every resume, so a fresh add button is inflated and registered each time the
        // screen comes back to the foreground.
        startTimer();

    }

    private void startTimer() {
        addButton = LayoutInflater.from(this).inflate(R.layout.button_add, null);
        setRightButton(addButton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the picker with the current common set and a limit of 150; request code 70
                // is the one onActivityResult checks for.
                Intent it = new Intent(MyCommTopicActivity.this, MyWorksActicity.class);
                it.putExtra("topic_selected", (Serializable) selectedTopics);
                it.putExtra("topic_select_count", 150);
                startActivityForResult(it, 70);
            }
        });
    }

    private void setupActionBar() {
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
        gridView = (StaggeredGridView) findViewById(R.id.list);
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                pageNo = 0;
                requestTopics();
            }
        });
        gridView.setOnGetMoreListener(new GetMoreListView.OnGetMoreListener() {//设置监听器

            @Override
            public void onGetMore() {
                pageNo++;
                requestTopics();
            }
        });
        gridView.addGetMoreView();

        adapter = new MyCommTopicAdapter(this);
        gridView.setAdapter(adapter);
        adapter.setMaxCount(maxCount);
        adapter.setOnSelectedCountChange(new MyCommTopicAdapter.OnSelectedCountChange() {

            @Override
            public void countChange(int count) {
                // Auto-submit happens only in single-select mode: with maxCount 1, reaching count
                // 1 submits at once. With a limit such as 3, this callback does nothing at any
                // count.
                if (maxCount == 1 && maxCount == count) {
                    submitSelection();
                }
            }
        });


        confirmDialog = new ConfirmDialog(this, R.style.dialog, 20);
        adapter.setOnImageLongClickListener(new MyCommTopicAdapter.OnImageLongClickListener() {//长按弹出是否删除的对话框

            @Override
            public void longClick(final int position) {

                // Only items in the saved common set can be deleted, matched through contains on
                // TopicBean; any other topic shows a tip instead of the dialog.
                if (selectedTopics.contains(adapter.getItem(position))) {
                    confirmDialog.show();
                    // The listener is registered after show() and captures this long press's
                    // position, so confirming removes that item.
                    ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

                        @Override
                        public void onExit() {
                            // Removes the item from both the saved set and the adapter, then saves
                            // what remains, so the deletion lasts across restarts.
                            selectedTopics.remove(adapter.getItem(position));
                            adapter.removeData(position);
                            AppPrefs.saveCommonTopicsJson(new Gson().toJson(selectedTopics));

                        }
                    });
                } else {
                    Util.showTip("请不要删除我！", false);
                }

            }
        });


        // Stored JSON is parsed with a TypeToken because the List<TopicBean> element type cannot
        // be passed as a plain class; when nothing is stored, the set starts empty.
        if (!StringUtils.isEmpty(AppPrefs.getCommonTopicsJson())) {
            selectedTopics = new Gson().fromJson(AppPrefs.getCommonTopicsJson(),
                    new TypeToken<List<TopicBean>>() {
                    }.getType());//把json转化成类型
        } else {
            selectedTopics = new ArrayList<>();
        }


        // The first request is sent only after selectedTopics is set, because onReceive reads it
        // when building page 0.
        requestTopics();
    }


    /**
     * Returns the adapter's selected items with RESULT_OK and closes; with nothing selected it
     * only shows a tip and stays open.
     */
    private void submitSelection() {
        if (adapter.getSelectedData().size() > 0) {
            Intent it = new Intent();//把数据往回传
            it.putExtra("topic_selected", (Serializable) adapter.getSelectedData());
            setResult(RESULT_OK, it);
            finish();
        } else {
            Util.showTip("请选择拼贴", false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 70) {
            List<TopicBean> selectList = (List<TopicBean>) data.getSerializableExtra("topic_selected");
            // The adapter is given the old and the new set before selectedTopics is overwritten.
            // The contents are then replaced in place, keeping the same list instance the
            // listeners hold, and saved.
            adapter.setNewSelection(selectedTopics, selectList);
            selectedTopics.clear();
            selectedTopics.addAll(selectList);//把选中的item加进来
            AppPrefs.saveCommonTopicsJson(new Gson().toJson(selectedTopics));
        }
    }

    @Override
    public void onClick(View v) {
        if (adapter.getSelectedData().size() > 0) {
            Intent it = new Intent();
            it.putExtra("topic_selected", (Serializable) adapter.getSelectedData());
            setResult(RESULT_OK, it);//把结果给以前的activity
            finish();//销毁此acitivity
        }
    }

    private void requestTopics() {
        // Sends the action name, the login user's id (the literal "2" when there is no login bean)
        // and the page index as a string.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("acname", "my_topic_common"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication
                .getLoginBean().getUser_id() : "2"));
        params.add(new BasicNameValuePair("v1", pageNo + ""));

        // The "my_topic_common" tag is handed back in onReceive, which uses it to recognise this
        // response.
        HttpSender request = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                0, params, null, false, true, this, this,
                new String[]{"my_topic_common"});
        HttpFactory.getInstance().execRequest(request);
    }

    @Override
    public void onReceive(String result, String... tags) {
        if ("my_topic_common".equals(tags[0])) {// 常用贴
            TopicsRequestBean trb = new Gson().fromJson(result, new TypeToken<TopicsRequestBean>() {
            }.getType());
            hasNext = trb.hasNext();
            pageNo = trb.getPageNo();
            refreshView.setRefreshing(false);//停止刷新
            // hasNext decides whether the grid keeps offering to load another page.
            if (hasNext) {//还有下一页
                gridView.setNoMore(false);
            } else {
                gridView.setNoMore(true);
            }
            // On the first page the saved common topics come first and the server list is appended
            // after them; for example, 2 saved and 10 fetched give 12 items with the saved 2 on
            // top. Later pages only append.
            if (pageNo == 0) {
                if ((selectedTopics != null && selectedTopics.size() > 0)) {//第一页先显示常用贴子
                    adapter.setData(selectedTopics);
                    adapter.addData(trb.getList());
                } else {
                    adapter.setData(trb.getList());
                }
            } else {
                adapter.addData(trb.getList());
            }

        }
    }

    @Override
    public void onFail(String reason, String... tags) {
        // This stops the refresh spinner and undoes the load-more increment made before the failed
        // request.
        refreshView.setRefreshing(false);
        // The guard keeps the index from going below zero: a failed first page stays at 0, while a
        // failed page 3 drops back to 2.
        if (pageNo > 0) {
            pageNo--;
        }
    }
}
