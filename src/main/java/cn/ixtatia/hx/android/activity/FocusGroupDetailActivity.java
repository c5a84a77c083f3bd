/*
 * Lists the items of one folded group, opened from a FirTopicBean.item, with pull-to-refresh and
 * paging. The item's flag chooses the request type, the title and the analytics page name. Refresh
 * and load-more both adjust pageNo and call setupActionBar, which sends the yxs2_group_info
 * request. onReceive then replaces or extends the adapter's data depending on the page number the
 * server returns, and onFail rolls a failed load-more back. Tapping a row opens a matching detail
 * screen, a login screen, or another instance of this activity for a group row.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.FocusAdapter;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreContainer;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreHandler;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.LoadMoreListViewContainer;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.bean.FirTopicBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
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

public class FocusGroupDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,HttpCallback.HttpCallbackReturnString{
	
	private FocusAdapter adapter;
	private FirTopicBean.item topicItem;
	/**
	 * Set to 1, 2 or 3 for flags 8, 9 and 10. Any other flag keeps 1 and leaves the title unset.
	 */
	private int requestType = 1;
	private ListView listView;
	/**
	 * The page being requested. Each response overwrites it with the page number it reports.
	 */
	private int pageNo = 0;
	private boolean hasNext = false;
	private LoadMoreListViewContainer loadMoreContainer;
	private PtrHuaXiongFrameLayout refreshView;
	/**
	 * The last tapped row, also stored in AppPrefs before any screen opens.
	 */
	private int selectedPosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus_group_detail);   // before the title: BaseActivity's action bar comes with it
		if(getIntent().hasExtra("firtopic")){
			topicItem = (FirTopicBean.item) getIntent().getSerializableExtra("firtopic");
			switch(topicItem.getFlag()){
			case 8:
				requestType = 1;
			    setTitleText("关注");
				break;
			case 9:
				setTitleText("评价");
				requestType = 2;
				break;
			case 10:
				requestType = 3;
				setTitleText("回复");
				break;
			}
		}else{
			finish();
		}
		// Builds the list, wires both paging gestures and triggers the first load.
		startTimer();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page whose name matches the flag. onResume starts the same names, so
		// the two switches must stay in step.
		switch(topicItem.getFlag()){
		case 8:
			MobclickAgent.onPageEnd("折叠关注列表");
			break;
		case 9:
			MobclickAgent.onPageEnd("折叠作品赞列表页");
			break;
		case 10:
			MobclickAgent.onPageEnd("折叠回复列表");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	    switch(topicItem.getFlag()){
		case 8:
			MobclickAgent.onPageStart("折叠关注列表");
			break;
		case 9:
			MobclickAgent.onPageStart("折叠作品赞列表页");
			break;
		case 10:
			MobclickAgent.onPageStart("折叠回复列表");
			break;
	     }
		setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FocusGroupDetailActivity.this.finish();
			}
		});
	}
	private void startTimer() {
		refreshView = (PtrHuaXiongFrameLayout) findViewById(R.id.refresh_view);
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreContainer.useDefaultFooter();
		listView = (ListView) findViewById(R.id.list);
		refreshView.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Allows pull-to-refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView,
						header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Refresh always restarts from page 0, and a page-0 response replaces the whole
				// list.
				pageNo = 0;
				setupActionBar();
			}
		});

		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer container) {
				// Requests the next page. If the request fails, onFail steps pageNo back.
				pageNo++;
				setupActionBar();
			}
		});

		adapter = new FocusAdapter(this, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		refreshView.post(new Runnable() {
			@Override
			public void run() {
				// Posted so it runs after the view is attached. autoRefresh runs the handler
				// above, which loads page 0.
				refreshView.autoRefresh(true);
			}
		});

	}
	private void setupActionBar() {
		ArrayList<BasicNameValuePair> tasks = new ArrayList<BasicNameValuePair>();
		tasks.add(new BasicNameValuePair("acname","yxs2_group_info"));
		tasks.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean() == null?"2" : GlobalApplication.getLoginBean().getUser_id() ));
		// v1 is the page number, type is the request type, and v2 is the topic's input time passed
		// through RelativeDateFormat.removeHour.
		tasks.add(new BasicNameValuePair("v1",""+pageNo));
		tasks.add(new BasicNameValuePair("type",""+requestType));
		tasks.add(new BasicNameValuePair("v2",RelativeDateFormat.removeHour(topicItem.getInputtime())));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, tasks,null,false, true,
                this, this, new String[]{"yxs2_group_info"});
		HttpFactory.getInstance().execRequest(sender);
	}
	@Override
	public void onReceive(String result, String... type) {
		// Handles only the yxs2_group_info tag, the one this activity registers; any other tag is
		// ignored.
		if("yxs2_group_info".equals(type[0])){
			FirTopicBean responseInfo = new Gson().fromJson(
					result,
					new TypeToken<FirTopicBean>() {
					}.getType());
			hasNext = responseInfo.hasNext();
			pageNo = responseInfo.getPageNo();
			// The first argument says whether this page was empty; the second says whether more
			// pages follow.
			loadMoreContainer.loadMoreFinish(responseInfo.getList().isEmpty(),
					hasNext);
			// Example: a load-more answered as page 2 is appended, while an answer of page 0
			// replaces the list.
			if (pageNo == 0) {
				adapter.setData(responseInfo.getList());
			} else {
				adapter.addData(responseInfo.getList());
			}
			if (refreshView != null && refreshView.isRefreshing()) {
				refreshView.refreshComplete();
			}
		}
	}
	@Override
	public void onFail(String message, String... args) {
		// A failure ends the pull-to-refresh indicator, or steps a load-more back to the previous
		// page and finishes its footer.
		if (refreshView != null && refreshView.isRefreshing()) {
			refreshView.refreshComplete();
		} else if (pageNo > 0) {
			pageNo--;
			loadMoreContainer.loadMoreFinish(false, hasNext);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		selectedPosition = position;
		Debug.Log("focus item"+position+"total:"+adapter.getCount());
		AppPrefs.setClickedPosition(selectedPosition);
		// The row's view type picks the target screen. View types not listed here do nothing on
		// tap.
		switch (adapter.getItemViewType(selectedPosition)) {
		case 0:
		case 2:
		case 11:
		case 12:
		case 15:
			Intent intent = new Intent(this, TopicDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("topic", adapter
					.getItem(selectedPosition).getTopic());
			intent.putExtras(bundle);
			startActivityForResult(intent, 73);
			break;
		case 3:
		case 4:
		case 6:
			Intent intent4 = new Intent(this,
					SubjectFloorDetailActivity.class);
			intent4.putExtra("floor", adapter.getItem(selectedPosition)
					.getFloor());
			intent4.putExtra("subject", adapter.getItem(selectedPosition)
					.getSubject());
			startActivity(intent4);
			break;
		case 5:
		case 16:
			Intent intent2 = new Intent(this, SubjectDetailActivity.class);
			intent2.putExtra("subject", adapter.getItem(selectedPosition)
					.getSubject());
			startActivity(intent2);
			break;
		case 8:// 关注组item
		case 9:// 点赞组item
		case 10:// 回复组item

			Intent intent3 = new Intent(this, FocusGroupDetailActivity.class);
			// Group rows open a new instance of this activity with the tapped item as its firtopic
			// extra. That item's flag then selects the request type.
			intent3.putExtra("firtopic", adapter.getItem(selectedPosition));
			startActivity(intent3);
			break;
		case 17:
			Intent login = new Intent(this, LoginActivity.class);
			login.putExtra("login_page_state", 1);
			startActivity(login);
			break;
		}
	}
}
