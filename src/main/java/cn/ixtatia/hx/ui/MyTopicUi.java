/*
 * Shows the user's topics in a pull-to-refresh list where each row holds up to two topics.
 * onCreate publishes the activity through the static instance and a MyTopicHandler, then starts
 * the list in its refreshing state. loadTopics runs a MyTopicLoadTask. addRows pairs topics into
 * maps stored in rows, and showRows copies rows into pendingRows, the list the adapter displays.
 * The "title" extra sets the heading, and the title "我的拼图" sets isPuzzle.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.ListUtil;
import cn.ixtatia.hx.util.UserManager;

import hb.pullrefsesh.view.PullToRefreshListView;
import hb.pullrefsesh.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: MyTopicUi
 */

public class MyTopicUi extends BaseUi
{

	/**
	 * instance is set in onCreate and cleared in onDestroy. handler is replaced on each onCreate
	 * and is not cleared on destroy.
	 */
	public static MyTopicUi instance;
	public static Handler handler;

	public List<RequestTopic> topics;
	public boolean hasMore;
	public String tag = "MyTopicUi";
	public int page = 0;
	PullToRefreshListView pullListView;
	ListView listView;
	cn.ixtatia.hx.ui.adapter.TopicAdapter2 adapter;
	RequestUser user;
	public boolean isPuzzle;

	private TextView titleView;
	private String title;

	/**
	 * rows grows through addRows. pendingRows is the copy that the adapter holds by reference.
	 */
	ArrayList<Object> rows;
	ArrayList<Object> pendingRows;

	// Groups the topics two per row under "item1" and "item2"; an odd last one gets a row of its own
	static void addRows(MyTopicUi ui, List<RequestTopic> list)
	{
		// Example with 5 topics: this loop adds the rows {0,1} and {2,3}, and the odd branch below
		// adds {4}.
		for (int i = 0; i < list.size() / 2; i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item1", list.get(i * 2));
			map.put("item2", list.get(i * 2 + 1));
			// contains compares maps with equals, so a pair that is already present is skipped.
			// Repeated calls with overlapping lists therefore do not duplicate rows.
			if (!ui.rows.contains(map))
			{
				ui.rows.add(map);
			}
		}
		if (list.size() % 2 != 0)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch (list.size() % 2)
			{
				case 1:
					// Both branches take the last topic, because with a single topic index 0 is
					// also size() - 1.
					if (list.size() > 2)
					{
						map.put("item1", list.get(list.size() - 1));
						break;
					}
					map.put("item1", list.get(0));
					break;
				default:
					break;
			}
			if (!ui.rows.contains(map))
			{
				ui.rows.add(map);
			}
		}
	}

	static void loadTopics(MyTopicUi ui, boolean refresh)
	{
		// Newer systems run the task on the parallel pool
		if (AppInfo.getSdkVersion() > 10)
			new MyTopicLoadTask(ui, refresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new MyTopicLoadTask(ui, refresh).execute();
	}

	static void showRows(MyTopicUi ui)
	{
		// On the first show, pendingRows is empty, so the adapter is attached. Later calls refill
		// the same pendingRows object in place and only notify the adapter. If rows is still
		// empty, the adapter is attached again on the next call.
		if (ListUtil.isEmpty(ui.pendingRows))
		{
			ui.pendingRows.addAll(ui.rows);
			ui.adapter.setRows(ui.pendingRows);
			ui.listView.setAdapter(ui.adapter);
		}
		else
		{
			ui.pendingRows.clear();
			ui.pendingRows.addAll(ui.rows);
			ui.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		instance = this;
		handler = new MyTopicHandler(this);
		topics = new ArrayList<RequestTopic>();
		rows = new ArrayList<Object>();
		pendingRows = new ArrayList<Object>();
		title = (String) getIntent().getSerializableExtra("title");
		// title must be present, because calling equals on a missing extra throws
		// NullPointerException.
		if (title.equals("我的拼图"))
			isPuzzle = true;
		setContentView(R.layout.activity_mytopic);
		adapter = new cn.ixtatia.hx.ui.adapter.TopicAdapter2(context);
		user = UserManager.getUser(context);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);

		pullListView = (PullToRefreshListView) findViewById(R.id.myOpusGv);
		pullListView.initLoadingLayout();
		pullListView.setScrollLoadEnabled(true);
		// onRefreshListener is a field initializer, so it is set before this line runs.
		pullListView.setOnRefreshListener(onRefreshListener);
		listView = pullListView.getRefreshableView();
		listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		listView.setClipToPadding(false);
		listView.setPadding(0, 0, 0, AppInfo.dip2px(context, 42));
		pullListView.setRefreshing();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Once the screen is gone, code reading MyTopicUi.instance sees null.
		instance = null;
	}

	private OnRefreshListener<ListView> onRefreshListener = new MyTopicRefreshListener(this);
}
