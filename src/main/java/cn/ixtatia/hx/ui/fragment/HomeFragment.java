/*
 * Shows a pull-to-refresh feed of topics. onRefresh resets page and loads page 0 together with the
 * recommended users; onLoadMore asks for the next page. Results land in topics, which the
 * TopicAdapter shares by reference, so notifyDataSetChanged is enough to show them. After a
 * refresh with at least 11 recommended users and at least 3 topics, a placeholder topic whose
 * model_id is VIP_ROW is put at index 3, and the users are stored in
 * PersonalHandlerHolder.instance. Static handlers let other code reload the feed or jump to its
 * top; onDestroyView clears both.
 */
package cn.ixtatia.hx.ui.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.base.BaseFragment;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.ui.adapter.TopicAdapter;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import hb.pullrefsesh.view.PullToRefreshListView;
import hb.pullrefsesh.view.OnRefreshListener;

/**
 * The home feed tab: the newest topics, page by page, with the recommended users ("万里挑一")
 * as the fourth row. refreshHandler reloads it; a tab tap (tabHandler 1) goes back to the top.
 */
public class HomeFragment extends BaseFragment implements OnRefreshListener<ListView> {
	/**
	 * model_id given to the placeholder row that takes the recommended users' place in the list.
	 */
	private static final int VIP_ROW = 1001;
	public static Handler refreshHandler;
	public static Handler tabHandler;
	private PullToRefreshListView refreshView;
	private TopicAdapter adapter;
	private final ArrayList<RequestTopic> topics = new ArrayList<RequestTopic>();
	/**
	 * The next page to request: onRefresh resets it to 0, and each successful load adds one.
	 */
	private int page;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_v1_list;
	}

	@Override
	public void initViews() {
		refreshView = (PullToRefreshListView) rootView.findViewById(R.id.v1List);
		refreshView.initLoadingLayout();
		refreshView.setScrollLoadEnabled(true);
		refreshView.setOnRefreshListener(this);
		adapter = new TopicAdapter(getActivity());
		// The adapter gets this very list, so later in-place changes need only
		// notifyDataSetChanged.
		adapter.setTopics(topics);
		refreshView.getRefreshableView().setAdapter(adapter);
		refreshHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onRefresh();
			}
		};
		tabHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Jumps to the first row, then shows the refresh indicator.
				refreshView.getRefreshableView().setSelection(0);
				refreshView.setRefreshing();
			}
		};
	}

	@Override
	public void onLazyLoad() {
		refreshView.setRefreshing();
	}

	/** Back on the tab: the feed stays as it was; refreshHandler reloads it when something changed. */
	@Override
	public void onResumeAgain() {
	}

	@Override
	public void onRefresh() {
		page = 0;
		load(true);
	}

	@Override
	public void onLoadMore() {
		load(false);
	}

	private void load(final boolean refresh) {
		// Read on the main thread. A null user makes the background call throw, which is caught
		// and treated as a failed load.
		final RequestUser user = UserManager.getUser(getActivity());
		new AsyncTask<Void, Void, List<RequestTopic>>() {
			// Written in doInBackground and read in onPostExecute; AsyncTask makes the background
			// writes visible there.
			private PersonalHandlerHolder.VipData vipData;

			private String post(String name, Map<String, String> map) {
				return new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", name), name).doPost(map);
			}

			@Override
			protected List<RequestTopic> doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", String.valueOf(user.getUserid()));
					// Recommended users are fetched only on refresh, before type and page are
					// added to the shared map.
					if (refresh) {
						vipData = new Gson().fromJson(post("vipusers", map), PersonalHandlerHolder.VipData.class);
					}
					map.put("type", "1");
					// A refresh always asks for page 0; otherwise the stored page is used, e.g.
					// after two successful loads page is 2.
					map.put("page", String.valueOf(refresh ? 0 : page));
					return new Gson().fromJson(post("topiclist", map), new TypeToken<List<RequestTopic>>() {}.getType());
				} catch (Exception e) {
					// Any failure (network, parsing, no user) returns null; the list and page then
					// stay as they were.
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<RequestTopic> result) {
				// The indicators stop before the result checks, so a failed or late load still
				// ends the spinner.
				refreshView.onPullDownRefreshComplete();
				refreshView.onPullUpRefreshComplete();
				// The view is left alone once the fragment is detached.
				if (result == null || !isAdded()) {
					return;
				}
				if (refresh) {
					topics.clear();
					if (PersonalHandlerHolder.instance == null) {
						PersonalHandlerHolder.instance = new PersonalHandlerHolder();
					}
					// Each successful refresh overwrites the stored users, even with null when
					// nothing parsed.
					PersonalHandlerHolder.instance.vipData = vipData;
				}
				topics.addAll(result);
				// Example: 12 users and 20 topics give 21 rows with the placeholder at index 3,
				// while 10 users give none. It only happens on refresh, so loading more never adds
				// a second placeholder.
				if (refresh && vipData != null && vipData.getList() != null && vipData.getList().size() >= 11 && topics.size() >= 3) {
					RequestTopic vipRow = new RequestTopic();
					vipRow.setModel_id(VIP_ROW);
					topics.add(3, vipRow);
				}
				// Counts server pages, not rows, so the placeholder does not shift the next page;
				// it grows even when the page came back empty.
				page++;
				// An empty page turns off further loading at the bottom.
				refreshView.setHasMoreData(!result.isEmpty());
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		refreshHandler = null;
		tabHandler = null;
	}
}
