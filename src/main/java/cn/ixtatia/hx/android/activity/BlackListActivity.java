/*
 * Lists the users on the logged-in user's block list, with pull-to-refresh and paged loading, and
 * lets each row remove its user. Refresh sets pageNo to 0 and load-more increments it before
 * loadBlackList sends the "yxs6_buser_list" request. The reply then sets pageNo and hasNext from
 * the server and either replaces or extends userList. The adapter renders userList directly, so
 * each change is followed by notifyDataSetChanged.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreContainer;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreHandler;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreListViewContainer;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.bean.BlackUserBean;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity {

    private PtrHuaXiongFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private BlackUserAdapter adapter;

    /**
     * Written by the network callbacks and by removeUser, and read by the adapter on every
     * getCount and getView.
     */
    private List<BlackUserBean> userList = new ArrayList<>();

    /**
     * Holds the page being requested, and is then overwritten by the page number in the reply.
     */
    private int pageNo = 0;
    private boolean hasNext = true;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        initList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set again on every resume rather than once in onCreate; the back button simply finishes.
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackListActivity.this.finish();
            }
        });
        setTitleRes(R.string.black_list);
    }

    private void initList() {
        refreshLayout = (PtrHuaXiongFrameLayout) findViewById(R.id.refresh_view);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.init();
        listView = (ListView) findViewById(R.id.list);

        adapter = new BlackUserAdapter();
        listView.setAdapter(adapter);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down only starts when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNo = 0;
                loadBlackList();
            }
        });

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                pageNo++;
                loadBlackList();
            }
        });

        // Posting defers the first refresh until after onCreate has returned and the list setup is
        // done.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        });
    }

    public void loadBlackList() {
        List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("acname", "yxs6_buser_list"));
        nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
        // The page index goes out as v1, counted from 0.
        nameValuePairs.add(new BasicNameValuePair("v1", pageNo + ""));

        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameValuePairs, null,
                false, true, new HttpCallback.HttpCallbackReturnString() {
            @Override
            public void onReceive(String result, String... params) {
                HttpResultListBean<BlackUserBean> httpResult = new Gson().fromJson(result, new TypeToken<HttpResultListBean<BlackUserBean>>() {
                }.getType());

                // Only a value of exactly 1 means more pages exist.
                hasNext = httpResult.getHasNext() == 1;
                pageNo = httpResult.getPageNo();

                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                // Passes whether this page was empty and whether more remain, so the container can
                // show its end-of-list state.
                loadMoreContainer.loadMoreFinish(httpResult.getList().isEmpty(), hasNext);

                // A reply for page 0 replaces the list, so a refresh drops the old rows instead of
                // duplicating them.
                if (pageNo == 0) {
                    userList.clear();
                }
                userList.addAll(httpResult.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String result, String... params) {
                // A failed refresh only stops the spinner. A failed load-more steps pageNo back so
                // the next attempt asks for the same page; for example, pageNo 2 becomes 3 on
                // load-more, the request fails, and it returns to 2.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                } else if (pageNo > 0) {
                    pageNo--;
                }
                loadMoreContainer.loadMoreFinish(false, hasNext);
                Util.showTip("加载失败，请重试", false);
            }
        }, this, new String[]{"yxs6_buser_list"});

        HttpFactory.getInstance().execRequest(sender);
    }

    /**
     * Sends "yxs6_set_buser" with the blocked user's id as userid and v1 set to "0"; on success a
     * tip naming the user is shown.
     */
    public void removeFromBlacklist(final BlackUserBean user) {
        List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("acname", "yxs6_set_buser"));
        nameValuePairs.add(new BasicNameValuePair("userid", user.getUser_id() + ""));
        nameValuePairs.add(new BasicNameValuePair("v1", "0"));

        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameValuePairs, null,
                false, true, new HttpCallback.HttpCallbackReturnString() {
            @Override
            public void onReceive(String result, String... params) {
                Util.showTip(user.getUser_name() + "已被移出黑名单！", false);
            }

            @Override
            public void onFail(String result, String... params) {

            }
        }, this, new String[]{"yxs6_set_buser"});

        HttpFactory.getInstance().execRequest(sender);
    }

    public class BlackUserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int i) {
            return getUserAt(i);
        }

        public BlackUserBean getUserAt(int i) {
            // Returns null for an index past the end instead of throwing.
            return i < userList.size() ? userList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled view without a ViewHolder tag is treated like a missing one and inflated
            // anew.
            if (view == null || view.getTag() == null) {
                holder = new ViewHolder();

                view = LayoutInflater.from(BlackListActivity.this).inflate(R.layout.item_black_list, null);
                holder.headView = (ImageView) view.findViewById(R.id.head);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.removeView = (TextView) view.findViewById(R.id.remove);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            BlackUserBean user = getUserAt(position);
            holder.nameView.setText(user.getUser_name());
            imageLoader.displayImage(user.getUser_imgurl(), holder.headView,
                    GlobalApplication.getInstance().logoOptions);

            // Rebuilt on each bind so the listener uses this row's current position, not the one
            // from when the view was first created.
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeUser(position);
                }
            });

            return view;
        }

        /**
         * The row is dropped locally right after the request is sent, without waiting for the
         * reply, and the list is redrawn.
         */
        public void removeUser(int position) {
            BlackUserBean user = getUserAt(position);
            if (user != null) {
                removeFromBlacklist(user);
                // Removal is by object, so once the user is found the index no longer matters.
                userList.remove(user);
            }

            notifyDataSetChanged();
        }

        class ViewHolder {
            ImageView headView;
            TextView nameView;
            TextView removeView;
        }
    }
}
