/*
 * Loads fir_find_more page by page into works and shows it with TuiJianDaTuAdapter, for a
 * SquareFragment or a RecommendFragment host set by the factory methods. Page 0 loads when the
 * view is created and on each pull to refresh. Scrolling to the end loads page + 1 while the last
 * answer reported a next page and no request is running. Page 0 replaces the list, with an empty
 * TopicBean at position 0; later pages are appended. Each answer rebuilds the adapter and keeps
 * the first visible position.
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
import cn.ixtatia.hx.android.adapter.TuiJianDaTuAdapter;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicsRequestBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The recommended works in big pictures (推荐大图), as the home square and the past-recommendations
 * page show them: the found works (fir_find_more) page by page under the adapter's header row,
 * pull to load the first page again, scroll to the end for the next. The first GIF in view
 * (autoPlayPosition) plays by itself.
 */
public class TuijianDaTuFragment extends Fragment {
	public PtrHuaXiongFrameLayout refreshView;
	/**
	 * Starts at 1, the first real work, because position 0 of works is the header placeholder.
	 */
	public int autoPlayPosition = 1;
	public SwitchListener switchListener;
	/**
	 * Only one of these two is set, by forSquare or forRecommend. show checks recommendFragment
	 * first.
	 */
	SquareFragment squareFragment;
	RecommendFragment recommendFragment;
	private ListView listView;
	private final List<TopicBean> works = new ArrayList<TopicBean>();
	/**
	 * The page number of the last answer received, not of the last request sent.
	 */
	private int page = 0;
	private boolean hasNext = false;
	/**
	 * Set when a request goes out and cleared by either callback, so onScroll cannot send a second
	 * request while one is still running.
	 */
	private boolean loading = false;

	/** Told when the list is switched to another batch (the header's "换一批"). */
	public interface SwitchListener {
		void onSwitch(boolean refresh);
	}

	static TuijianDaTuFragment forSquare(SquareFragment square) {
		TuijianDaTuFragment fragment = new TuijianDaTuFragment();
		fragment.squareFragment = square;
		return fragment;
	}

	static TuijianDaTuFragment forRecommend(RecommendFragment recommend) {
		TuijianDaTuFragment fragment = new TuijianDaTuFragment();
		fragment.recommendFragment = recommend;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
		refreshView = (PtrHuaXiongFrameLayout) view.findViewById(R.id.refresh_view);
		listView = (ListView) view.findViewById(R.id.list_view);
		// Only refresh=true acts: autoRefresh starts a pull refresh, whose onRefreshBegin calls
		// load(0).
		switchListener = new SwitchListener() {
			@Override
			public void onSwitch(boolean refresh) {
				if (refresh) {
					refreshView.autoRefresh(true);
				}
			}
		};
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
				// total > 1 requires at least one work besides the header placeholder, and first +
				// visible >= total means the last row is on screen. For example, with 21 rows,
				// first 17 and visible 4, 21 >= 21 loads page + 1.
				if (hasNext && !loading && total > 1 && first + visible >= total) {
					load(page + 1);
				}
			}
		});
		if (squareFragment != null) {
			// The square can reach the refresh frame only once the view exists; before that, its
			// refreshView stays null.
			squareFragment.refreshView = refreshView;
		}
		load(0);
		return view;
	}

	void load(final int pageNo) {
		loading = true;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "fir_find_more"));
		params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
		params.add(new BasicNameValuePair("v1", pageNo + ""));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... tags) {
						loading = false;
						// refreshComplete runs for every answer, including next-page loads where
						// no refresh is showing.
						refreshView.refreshComplete();
						TopicsRequestBean bean = new Gson().fromJson(result, new TypeToken<TopicsRequestBean>() {
						}.getType());
						// When the fragment is no longer attached, the answer is dropped and works
						// is left as it was; loading has already been cleared above.
						if (bean == null || bean.getList() == null || getActivity() == null) {
							return;
						}
						if (pageNo == 0) {
							works.clear();
							// position 0 is the adapter's header row
							works.add(new TopicBean());
						}
						works.addAll(bean.getList());
						// page moves only on a usable answer, so after a failure the next scroll
						// asks for the same page number again.
						page = pageNo;
						hasNext = bean.hasNext();
						show();
					}

					@Override
					public void onFail(String error, String... tags) {
						loading = false;
						refreshView.refreshComplete();
					}
				}, getActivity(), new String[]{"fir_find_more"});
		HttpFactory.getInstance().execRequest(sender);
	}

	/**
	 * setAdapter would jump to the top, so the first visible position is read before the new
	 * adapter is set and restored after it.
	 */
	private void show() {
		int first = listView.getFirstVisiblePosition();
		TuiJianDaTuAdapter adapter = new TuiJianDaTuAdapter(getActivity(), works);
		adapter.setTuijianFragment(this);
		if (recommendFragment != null) {
			adapter.setSquareMoreFragment(recommendFragment);
		} else {
			adapter.setSquareFragment(squareFragment);
		}
		listView.setAdapter(adapter);
		listView.setSelection(first);
	}

	/** Back to the top of the list. */
	public void backToTop() {
		if (listView != null) {
			// Position 0 is the header row, so this shows the list's very top.
			listView.setSelection(0);
		}
	}
}
