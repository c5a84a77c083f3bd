/*
 * Builds a one-screen list of the users who liked an item. onCreateView inflates the list,
 * attaches an adapter and at once sends one request whose action name and id key are picked by the
 * "type" argument. The JSON reply is parsed by Gson into a list bean and handed to the adapter,
 * while a failed request leaves the list empty. Nothing reloads it afterwards, so the list shows
 * whatever arrived after the view was first created.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.ImagePlusUserAdapter;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.bean.UserBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * UserListActiviy's list (点赞列表): the users who liked the topic (type 0) or the subject (type 1,
 * SubjectDetailActivity) topicId.
 */
public class UserListFragment extends Fragment {
	/**
	 * A new adapter is made in each onCreateView; the request callback reads this field when the
	 * reply arrives and fills whichever adapter is current then.
	 */
	private ImagePlusUserAdapter adapter;

	/**
	 * The bundle is used whole; onCreateView reads "type" (int) and "topicId" (String) from it, so
	 * the arguments must be set before the view is created.
	 */
	public static UserListFragment newInstance(Bundle bundle) {
		UserListFragment fragment = new UserListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
		adapter = new ImagePlusUserAdapter(getActivity());
		((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
		// A missing "type" reads as 0, and any value but 1 takes the topic branch. Example: type 1
		// sends yxs6_subject_zan_list with subjectid, while type 0 or 2 sends yxs6_topic_zan_list
		// with topicid.
		int type = getArguments().getInt("type");
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", type == 1 ? "yxs6_subject_zan_list" : "yxs6_topic_zan_list"));
		params.add(new BasicNameValuePair(type == 1 ? "subjectid" : "topicid", getArguments().getString("topicId")));
		// v1 is sent as a fixed "0"; no further request extends the list.
		params.add(new BasicNameValuePair("v1", "0"));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... values) {
						// Gson returns null for a null or empty result, and a reply without a list
						// gives a null list; the check below leaves the adapter untouched in both
						// cases.
						HttpResultListBean<UserBean> list = new Gson().fromJson(result,
								new TypeToken<HttpResultListBean<UserBean>>() {
								}.getType());
						if (list != null && list.getList() != null)
							adapter.setData(list.getList());
					}

					@Override
					public void onFail(String message, String... values) {
					}
				}, getActivity(), "");
		// The view is returned before any reply, so the list starts empty and fills in later.
		HttpFactory.getInstance().execRequest(sender);
		return view;
	}
}
