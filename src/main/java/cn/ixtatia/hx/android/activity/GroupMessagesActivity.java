/*
 * Shows the user's group notifications as a paged list with pull-to-refresh and load-more. Both
 * gestures set pageNo and call setupActionBar, which sends yxs6_group_notification. onReceive
 * clears the shared messages list for page 0, appends the received page and notifies the adapter.
 * Tapping a row opens a screen chosen by the row's group type. onCreate and onDestroy call
 * Util.groupEnterCount with 7 and true or false, so the two calls come in pairs over the
 * activity's life.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.MessageAdapter;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreContainer;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreHandler;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreListViewContainer;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.MessagesBean;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class GroupMessagesActivity extends BaseActivity implements
		HttpCallback.HttpCallbackReturnString{
	private PtrHuaXiongFrameLayout refreshView;
	private LoadMoreListViewContainer loadMoreContainer;
	private ListView listView;
	private MessageAdapter adapter;
	/**
	 * This same list object is handed to the adapter. onReceive edits it in place and then
	 * notifies the adapter.
	 */
	private NoRepetitionList<MessagesBean.item> messages= new NoRepetitionList<MessagesBean.item>();
	/**
	 * The page being requested. Each response replaces it with the page number it reports.
	 */
	private int pageNo = 0;
	private boolean hasNext = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_message);
		startTimer();
		// Paired with the false call in onDestroy.
		Util.groupEnterCount(this, 7, true);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.groupEnterCount(this, 7, false);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The title and back button are set each time the screen resumes.
		setTitleRes(R.string.group_message);
		setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GroupMessagesActivity.this.finish();
			}
		});
	}
	private void startTimer(){
		refreshView = (PtrHuaXiongFrameLayout) findViewById(R.id.refresh_view);
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreContainer.useDefaultFooter();
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter(this,messages);
		listView.setAdapter(adapter);
		refreshView.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows refresh only when the list is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView,
						header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Refresh always reloads from page 0, which makes onReceive clear the list first.
				pageNo = 0;
				setupActionBar();
			}
		});
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer container) {
				// Asks for the next page. onFail undoes this increment if the request fails.
				pageNo++;
				setupActionBar();
			}
		});
		refreshView.post(new Runnable() {
			@Override
			public void run() {
				// Posted so the first load starts after the view is attached. autoRefresh runs
				// onRefreshBegin above.
				refreshView.autoRefresh(true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows without an item, or whose item has no group, are ignored.
				if(adapter.getItem(arg2) != null){
					GroupBean currGroup = adapter.getItem(arg2).getGroup();
					if (currGroup != null) {
						// Types 1 and 6 pass the id and the whole group, and types 4 and 5 pass
						// only the id. Any other type opens a chat with the group under
						// group_info.
						if (currGroup.getGroup_type() == 1) {
							Intent intent = new Intent(
									GroupMessagesActivity.this, HuaTieActivity.class);
							intent.putExtra("groupId",
									currGroup.getGroup_id());
							intent.putExtra("group", currGroup);
							startActivity(intent);
						} else if (currGroup.getGroup_type()== 6) {
							Intent intent = new Intent(
									GroupMessagesActivity.this, PinDaoActivity.class);
							intent.putExtra("groupId",
									currGroup.getGroup_id());
							intent.putExtra("group", currGroup);
							startActivity(intent);
						} else if (currGroup.getGroup_type() == 4) {// 推荐花熊群组
							Intent intent = new Intent(
									GroupMessagesActivity.this, HuaXiongTuiJian.class);
							intent.putExtra("groupId",
									currGroup.getGroup_id());
							startActivity(intent);
						} else if (currGroup.getGroup_type()== 5) {
							Intent intent = new Intent(
									GroupMessagesActivity.this, TieZhiPuActivity.class);
							intent.putExtra("groupId",
									currGroup.getGroup_id());
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									GroupMessagesActivity.this, ChatActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("group_info", currGroup);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			}
		});
	}
	private void setupActionBar() {
		ArrayList<BasicNameValuePair> tasks = new ArrayList<BasicNameValuePair>();
		tasks.add(new BasicNameValuePair("acname","yxs6_group_notification"));
		tasks.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean() == null?"2" : GlobalApplication.getLoginBean().getUser_id() ));
		// v1 carries the page number, the only paging value sent.
		tasks.add(new BasicNameValuePair("v1",""+pageNo));
        
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, tasks,null,false, true,
                this, this, new String[]{"yxs6_group_notification"});
		HttpFactory.getInstance().execRequest(sender);
	}
	@Override
	public void onReceive(String result, String... type) {
		MessagesBean responseInfo = new Gson().fromJson(	result,
				new TypeToken<MessagesBean>() {
				}.getType());
		hasNext = responseInfo.hasNext();
		pageNo = responseInfo.getPageNo();
		if (refreshView != null && refreshView.isRefreshing()) {
			refreshView.refreshComplete();
		}
		// The first argument says whether this page was empty; the second says whether more pages
		// follow.
		loadMoreContainer.loadMoreFinish(responseInfo.getList().isEmpty(),
				hasNext);
		// Example: a refresh sends page 0, so the list is cleared and refilled. A load-more
		// answered as page 1 is appended.
		if (pageNo == 0) {
			messages.clear();
		}
		messages.addAll(responseInfo.getList());
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onFail(String message, String... args) {
		if (refreshView != null && refreshView.isRefreshing()) {
			refreshView.refreshComplete();
		} else if (pageNo > 0) {
			pageNo--;
		}
		// Runs on every failure, so the footer leaves its loading state after both a refresh and a
		// load-more. A failed load-more from page 2 returns pageNo to 1.
		loadMoreContainer.loadMoreFinish(messages.isEmpty(), hasNext);
	}
}
