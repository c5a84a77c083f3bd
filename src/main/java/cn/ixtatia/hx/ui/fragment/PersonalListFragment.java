/*
 * One tab of a profile page under a shared header. A plain View as high as header_height is the
 * list's first row, so the content starts below the page's header. Scroll events go to a
 * ScrollTabHolder with this tab's position, and the page calls adjustScroll to line the tabs up.
 * The tab loads page 0 of "mytopic" (type 0) or "mysubject" (any other type) for userId and shows
 * the titles; items follows the adapter's order, one row below the spacer.
 * PersonalHandlerHolder.handler points at the tab whose view was made last, so a message reloads
 * that tab.
 */
package cn.ixtatia.hx.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.c.a.ScrollTabHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.helper.BackHandler;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.ui.SubjectDetailsUi;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/**
 * A tab of the profile page: the user's works (type 0) or subjects (type 1), under the shared
 * header (a spacer as high as the header). Scrolling is reported to the page; a message to
 * PersonalHandlerHolder.handler reloads the list.
 */
public class PersonalListFragment extends Fragment implements ScrollTabHolder, AdapterView.OnItemClickListener {
	/**
	 * 0 means the user's topics; any other value means subjects.
	 */
	private int type;
	private long userId;
	/**
	 * The tab index, passed back with every scroll event.
	 */
	private int position;
	/**
	 * Set by newInstance but not stored in the arguments, so a recreated fragment finds it null
	 * and onCreate falls back.
	 */
	private ScrollTabHolder scrollListener;
	private ListView list;
	private ArrayAdapter<String> adapter;
	private final List<Object> items = new ArrayList<Object>();

	public static PersonalListFragment newInstance(int type, long userId, int position, ScrollTabHolder scrollListener) {
		PersonalListFragment fragment = new PersonalListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putLong("userId", userId);
		args.putInt("position", position);
		fragment.setArguments(args);
		// This is a plain field, so only this instance has it.
		fragment.scrollListener = scrollListener;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			type = args.getInt("type");
			userId = args.getLong("userId");
			position = args.getInt("position");
		}
		if (scrollListener == null) {
			// The parent fragment is tried before the activity.
			if (getParentFragment() instanceof ScrollTabHolder) {
				scrollListener = (ScrollTabHolder) getParentFragment();
			} else if (getActivity() instanceof ScrollTabHolder) {
				scrollListener = (ScrollTabHolder) getActivity();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = new ListView(inflater.getContext());
		View spacer = new View(inflater.getContext());
		spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.header_height)));
		// Added as not selectable, it shifts every row by one: list position 1 is items.get(0).
		list.addHeaderView(spacer, null, false);
		adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// Only the view and this tab's position are forwarded; the scroll numbers are dropped.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				onListScroll(view, position);
			}
		});
		// Static: each tab's view creation takes it over, so a message reloads only the newest
		// tab.
		PersonalHandlerHolder.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				load();
			}
		};
		load();
		return list;
	}

	private void load() {
		new AsyncTask<Void, Void, List<Object>>() {
			@Override
			protected List<Object> doInBackground(Void... params) {
				try {
					String name = type == 0 ? "mytopic" : "mysubject";
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", String.valueOf(userId));
					map.put("type", "1");
					// Only the first page is ever requested.
					map.put("page", "0");
					String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", name), name).doPost(map);
					// Gson builds RequestTopic or RequestSubject elements, returned here as
					// List<Object>.
					return new Gson().fromJson(result, type == 0 ? new TypeToken<List<RequestTopic>>() {}.getType()
							: new TypeToken<List<RequestSubject>>() {}.getType());
				} catch (Exception e) {
					// On failure the list keeps what it showed.
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<Object> result) {
				if (result == null || adapter == null) {
					return;
				}
				// items and the adapter are rebuilt in the same order, so index i matches in both.
				items.clear();
				items.addAll(result);
				adapter.clear();
				for (Object item : items) {
					// Anything that is not a topic is cast to a subject.
					adapter.add(item instanceof RequestTopic ? ((RequestTopic) item).getTopic_title() : ((RequestSubject) item).getSubject_title());
				}
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Subtracts the spacer: a tap on list position 1 with one header gives items.get(0).
		Object item = items.get(pos - list.getHeaderViewsCount());
		if (item instanceof RequestTopic) {
			BackHandler.init(getActivity());
			BackHandler.openTopic((RequestTopic) item, null, 0, 0, false);
		} else {
			Intent intent = new Intent(getActivity(), SubjectDetailsUi.class);
			intent.putExtra("subject_info", (RequestSubject) item);
			startActivity(intent);
		}
	}

	/** Scrolls so the list starts below the header's visible height. */
	@Override
	public void adjustScroll(int scrollHeight) {
		// Example: scrollHeight 120 puts the first real row 120px from the top. With scrollHeight
		// 0, it only acts while the spacer is still the first visible row; a list already scrolled
		// past it is left alone.
		if (list != null && (scrollHeight != 0 || list.getFirstVisiblePosition() < 1)) {
			list.setSelectionFromTop(1, scrollHeight);
		}
	}

	@Override
	public void onListScroll(AbsListView view, int pagePosition) {
		if (scrollListener != null) {
			scrollListener.onListScroll(view, pagePosition);
		}
	}
}
