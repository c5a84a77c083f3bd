/*
 * Pages through a user's works into one shared list. The first page loads when the view is created
 * and again on pull-to-refresh; each later page loads when the list is scrolled to its last row
 * while the last reply said more exist. page, hasNext and loading are shared by the scroll
 * listener and the request callback. loading keeps the scroll listener from asking again until the
 * current request answers, and page moves only when a reply with a list arrives. A page-0 reply
 * replaces the list; later pages append to it.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.MyAllWorksActivity;
import cn.ixtatia.hx.android.adapter.WorksAdapter;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicsRequestBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * All works of a user (MyAllWorksActivity: the signed-in user's, or userId's when isFromOther),
 * page by page (my_topic2, type 0), pull to load the first page again.
 */
public class WorksFragment extends Fragment {
	/**
	 * Owned by this fragment and shown directly by the adapter, so every change must be followed
	 * by notifyDataSetChanged.
	 */
	private final List<TopicBean> works = new ArrayList<TopicBean>();
	private WorksAdapter adapter;
	private PtrHuaXiongFrameLayout refreshView;
	/**
	 * Last page number received with a list; a failed or empty reply leaves it unchanged, so the
	 * next scroll asks for the same page+1 again.
	 */
	private int page = 0;
	/**
	 * Comes from the last good reply; it is false until the first page arrives, so no next page is
	 * asked before that.
	 */
	private boolean hasNext = false;
	/**
	 * Set at the start of every load and cleared in both callbacks; the scroll listener checks it,
	 * the pull-to-refresh handler does not.
	 */
	private boolean loading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
		refreshView = (PtrHuaXiongFrameLayout) view.findViewById(R.id.refresh_view);
		ListView listView = (ListView) view.findViewById(R.id.list_view);
		adapter = new WorksAdapter(getActivity(), works);
		listView.setAdapter(adapter);
		refreshView.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				load(0);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Example: 20 rows, first visible 12, 8 visible: 12 + 8 >= 20, so page + 1 is
				// asked for. total > 0 keeps an empty list from asking.
				if (hasNext && !loading && total > 0 && first + visible >= total) {
					load(page + 1);
				}
			}
		});
		load(0);
		return view;
	}

	private String userId() {
		// Falls back to the signed-in user when the host is not MyAllWorksActivity, when
		// isFromOther is false, or when its userId is null.
		MyAllWorksActivity activity = getActivity() instanceof MyAllWorksActivity ? (MyAllWorksActivity) getActivity() : null;
		return activity != null && activity.isFromOther && activity.userId != null ? activity.userId : GlobalApplication.getLoginUserId();
	}

	void load(final int pageNo) {
		loading = true;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "my_topic2"));
		params.add(new BasicNameValuePair("type", "0"));
		params.add(new BasicNameValuePair("userid", userId()));
		// v1 carries the page number as text, e.g. "0" for the first page.
		params.add(new BasicNameValuePair("v1", pageNo + ""));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... tags) {
						// Cleared before parsing, so a reply without a list still lets the next
						// scroll or refresh run.
						loading = false;
						refreshView.refreshComplete();
						TopicsRequestBean bean = new Gson().fromJson(result, new TypeToken<TopicsRequestBean>() {
						}.getType());
						if (bean == null || bean.getList() == null) {
							return;
						}
						// The list is cleared here, not when the refresh starts, so the old rows
						// stay visible until new ones arrive.
						if (pageNo == 0) {
							works.clear();
						}
						works.addAll(bean.getList());
						// Set to the page just received, so a refresh brings it back to 0.
						page = pageNo;
						hasNext = bean.hasNext();
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(String error, String... tags) {
						loading = false;
						refreshView.refreshComplete();
					}
				}, getActivity(), new String[]{"my_topic2"});
		HttpFactory.getInstance().execRequest(sender);
	}
}
