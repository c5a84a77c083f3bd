/*
 * Shows one user's PaoPao list. onCreateView binds a WorksAdapter to the topics list, then posts a
 * my_topic2 request for that user. The callback replaces the list's contents and refreshes the
 * adapter. The callback uses both the list and the adapter, so the adapter must exist before the
 * request is sent.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.MyAllPaoPaoActivity;
import cn.ixtatia.hx.android.adapter.WorksAdapter;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicsRequestBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * MyAllPaoPaoActivity's list: the PaoPao items of its user (my_topic2, type 1: HomePageNextAdapter rows are
 * works 0, PaoPao 1, posts 2, replies 3).
 */
public class PaoPaoListFragment extends Fragment {
	/**
	 * Owned by this fragment and handed to the adapter, which reads it directly; it is only
	 * changed in place, so the adapter keeps seeing the same list.
	 */
	private final List<TopicBean> topics = new ArrayList<TopicBean>();
	private WorksAdapter adapter;

	public static PaoPaoListFragment newInstance(Bundle bundle) {
		PaoPaoListFragment fragment = new PaoPaoListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
		adapter = new WorksAdapter(getActivity(), topics);
		((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "my_topic2"));
		params.add(new BasicNameValuePair("type", "1"));
		// The hosting activity must be MyAllPaoPaoActivity; any other host fails this cast before
		// the request is built.
		params.add(new BasicNameValuePair("userid", ((MyAllPaoPaoActivity) getActivity()).userId));
		params.add(new BasicNameValuePair("v1", "0"));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... tags) {
						TopicsRequestBean bean = new Gson().fromJson(result, TopicsRequestBean.class);
						// A null answer or a missing list leaves the rows already shown; otherwise
						// the old rows are replaced, not appended to.
						if (bean != null && bean.getList() != null) {
							topics.clear();
							topics.addAll(bean.getList());
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFail(String error, String... tags) {
					}
				}, getActivity(), new String[]{"my_topic2"});
		HttpFactory.getInstance().execRequest(sender);
		return view;
	}
}
