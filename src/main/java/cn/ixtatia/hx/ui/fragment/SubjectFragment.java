/*
 * Shows a pull-to-refresh list of subjects from "subjectlist", one page at a time, through an
 * AccountManager adapter given the subjects list once. A refresh resets page and replaces the rows
 * after success; loading more appends. The static needRefresh flag makes onResumeAgain reload
 * once. tabHandler jumps to the top and shows the refresh indicator. A tap opens SubjectDetailsUi
 * when the row's item is a subject.
 */
package cn.ixtatia.hx.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.base.BaseFragment;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.ui.SubjectDetailsUi;
import cn.ixtatia.hx.ui.adapter.AccountManager;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import hb.pullrefsesh.view.PullToRefreshListView;
import hb.pullrefsesh.view.OnRefreshListener;

/**
 * The subjects tab: all subjects, page by page; a tap opens one. needRefresh (set when a subject
 * page closes) reloads on return; a tab tap (tabHandler 1) goes back to the top.
 */
public class SubjectFragment extends BaseFragment implements OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	/**
	 * Static and set outside this class; it is read and cleared by the next onResumeAgain that
	 * finds the view built.
	 */
	public static boolean needRefresh;
	public static Handler tabHandler;
	private PullToRefreshListView refreshView;
	private AccountManager adapter;
	private final ArrayList<RequestSubject> subjects = new ArrayList<RequestSubject>();
	/**
	 * The next page to request; it returns to 0 on refresh and grows after each successful load.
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
		adapter = new AccountManager(getActivity(), 0);
		// Called once; later loads change subjects in place and only call notifyDataSetChanged.
		adapter.setItems(subjects);
		refreshView.getRefreshableView().setAdapter(adapter);
		refreshView.getRefreshableView().setOnItemClickListener(this);
		tabHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				refreshView.getRefreshableView().setSelection(0);
				refreshView.setRefreshing();
			}
		};
	}

	@Override
	public void onLazyLoad() {
		refreshView.setRefreshing();
	}

	/** Back on the tab: reloads when a subject page asked for it. */
	@Override
	public void onResumeAgain() {
		// Without the view, the flag stays set for a later resume.
		if (needRefresh && refreshView != null) {
			// Cleared before loading, so the next resume does not reload again.
			needRefresh = false;
			onRefresh();
		}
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
		// The user's id is read here on the main thread, outside the try in the background work,
		// so a user must be available.
		final long userId = UserManager.getUser(getActivity()).getUserid();
		new AsyncTask<Void, Void, List<RequestSubject>>() {
			@Override
			protected List<RequestSubject> doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", String.valueOf(userId));
					// Example: after three successful loads, loading more asks for page 3.
					map.put("page", String.valueOf(refresh ? 0 : page));
					String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "subjectlist"), "subjectlist").doPost(map);
					return new Gson().fromJson(result, new TypeToken<List<RequestSubject>>() {}.getType());
				} catch (Exception e) {
					// A failure returns null, which leaves the rows and page unchanged.
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<RequestSubject> result) {
				// The indicators stop before the checks, so a failed load still ends them.
				refreshView.onPullDownRefreshComplete();
				refreshView.onPullUpRefreshComplete();
				if (result == null || !isAdded()) {
					return;
				}
				if (refresh) {
					// Old rows are cleared only after a successful refresh.
					subjects.clear();
				}
				subjects.addAll(result);
				page++;
				// An empty page stops further loading at the bottom.
				refreshView.setHasMoreData(!result.isEmpty());
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Asking the ListView's own adapter lets it account for any header or footer rows; items
		// that are not subjects are ignored.
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof RequestSubject) {
			Intent intent = new Intent(getActivity(), SubjectDetailsUi.class);
			intent.putExtra("subject_info", (RequestSubject) item);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		tabHandler = null;
	}
}
