/*
 * Lists the topics from fir_gz_topic in a pull-to-refresh frame. load runs once when the view is
 * made and again on every pull, replaces the shared topics list on success, and ends the refresh
 * on success and failure alike. The topics list is owned here and read by both the adapter and the
 * click handler, so rows and positions line up. scrollToTop lets the home screen return the list
 * to its start.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.TopicDetailsActivity;
import cn.ixtatia.hx.android.adapter.HuaXiongTuiJianTopicAdapter;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.android.widget.astuetz.BaseTabFragment;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicsRequestBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Page 0 of the older home (关注): the pull-to-refresh list of what the followed users posted
 * (fir_gz_topic); a topic opens its page (TopicDetailsActivity).
 */
public class FocusFragment extends BaseTabFragment {
	public PtrHuaXiongFrameLayout refreshView;
	/**
	 * Null until onCreateView runs, which scrollToTop checks for.
	 */
	ListView listView;
	private final List<TopicBean> topics = new ArrayList<TopicBean>();
	private HuaXiongTuiJianTopicAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
		refreshView = (PtrHuaXiongFrameLayout) view.findViewById(R.id.refresh_view);
		listView = (ListView) view.findViewById(R.id.list_view);
		adapter = new HuaXiongTuiJianTopicAdapter(getActivity(), topics);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// TopicDetailsActivity.launch takes an ArrayList, so the tapped topic is wrapped
				// in a fresh one-element list, and the tapped view is passed along with it.
				TopicDetailsActivity.launch(getActivity(), v, new ArrayList<TopicBean>(Collections.singletonList(topics.get(position))));
			}
		});
		refreshView.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				load();
			}
		});
		load();
		return view;
	}

	void load() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "fir_gz_topic"));
		params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
		// v1 stays 0, so a pull repeats the same request instead of loading further topics.
		params.add(new BasicNameValuePair("v1", "0"));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... tags) {
						// Ended before parsing, so the pull indicator stops even when the body has
						// no list.
						refreshView.refreshComplete();
						TopicsRequestBean bean = new Gson().fromJson(result, TopicsRequestBean.class);
						if (bean != null && bean.getList() != null) {
							// Replaced in place, since the adapter holds this same list.
							topics.clear();
							topics.addAll(bean.getList());
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFail(String error, String... tags) {
						// Failure ends the refresh too and keeps the topics already shown.
						refreshView.refreshComplete();
					}
				}, getActivity(), new String[]{"fir_gz_topic"});
		HttpFactory.getInstance().execRequest(sender);
	}

	/** Back to the top of the list (a double tap on the home tab). */
	public void scrollToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}
}
