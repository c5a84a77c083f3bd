/*
 * Shows a ranked list of topics, one page per request, in a pull-to-refresh list that can be
 * pulled from both ends. initList sets up the list and its adapter and puts the list into its
 * refreshing state. loadRank sends the page number as v1. onActivityResult removes the entry at
 * pendingRemovePosition when request 11 comes back with result 21.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.SeeAdapter;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.umeng.analytics.MobclickAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class HotListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Page start and page end use the same analytics name and must stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("总分榜");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("总分榜");
	}

	private ListView listView;

	SeeAdapter adapter;

	int pageIndex = 0;

	int pageCount = 0;

	private boolean hasMore = true;

	/**
	 * -1 means no entry is waiting to be removed, and onActivityResult removes an entry only when
	 * this holds another value.
	 */
	int pendingRemovePosition = -1;

	PullToRefreshListView refreshList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranks);
		setTitleRes(2131099772);
		setBackButton(new HotListTitleBarListener(this));
		initList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11) {
			// 21 is the code EvaluateActivity sets when it closes after its subject screen
			// returned 34. The entry is removed from the adapter data and the list is redrawn.
			if (resultCode == 21 && pendingRemovePosition != -1) {
				adapter.getData().remove(pendingRemovePosition);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	private void initList() {
		refreshList = (PullToRefreshListView) findViewById(R.id.mPullRefreshListView);

		// BOTH enables refresh by pulling down from the top and by pulling up from the bottom.
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		refreshList.setShowIndicator(false);
		refreshList.setOnRefreshListener(new HotListRefreshListener(this));
		listView = refreshList.getRefreshableView();
		listView.setSelector(2131493023);
		adapter = new SeeAdapter(HotListActivity.this);
		adapter.setSeeItemClickListener(new HotListItemClickListener(this));
		listView.setAdapter(adapter);
		refreshList.setRefreshing();
	}

	/**
	 * Refreshes go to the HotListRefreshListener set in initList rather than to this method.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * The callback receives the page that was requested, alongside the response.
	 */
	final void loadRank(final int page) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "fir_topic_rank"));
		params.add(new BasicNameValuePair("v1", page + ""));
		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, params, null, false, true,
				new TopicRankCallback(this, page), this, new String[] { "0" });

		HttpFactory.getInstance().execRequest(sender);
	}
}
