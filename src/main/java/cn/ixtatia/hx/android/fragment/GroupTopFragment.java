/*
 * Shows only a group's pinned subjects. It sends the same yxs6_group_subject request as the
 * subject tab, with the same parameters, once in onCreateView. From a parsed response it keeps the
 * subjects whose subject_is_top is 1, in response order. There is no caching and no
 * pull-to-refresh; a failure leaves the list unchanged.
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
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.PinDaoActivity;
import cn.ixtatia.hx.android.adapter.PinDaoAdapter;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.bean.SubjectsRequestBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * PinDaoActivity's second tab: the group's pinned subjects (subject_is_top == 1 among the group's
 * subject list, yxs6_group_subject).
 */
public class GroupTopFragment extends Fragment {
	private PinDaoAdapter adapter;
	/**
	 * Shared with the adapter and only cleared and refilled, never replaced.
	 */
	private final List<SubjectBean> subjects = new ArrayList<SubjectBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.list_view);
		adapter = new PinDaoAdapter(getActivity(), subjects, false);
		adapter.setListView(listView);
		listView.setAdapter(adapter);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "yxs6_group_subject"));
		params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
		params.add(new BasicNameValuePair("v1", "0"));
		// The host must be PinDaoActivity, or this cast throws.
		params.add(new BasicNameValuePair("groupid", ((PinDaoActivity) getActivity()).groupId + ""));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... tags) {
						SubjectsRequestBean bean = new Gson().fromJson(result, new TypeToken<SubjectsRequestBean>() {
						}.getType());
						if (bean == null || bean.getList() == null) {
							return;
						}
						// Clearing happens only after a list has parsed, so a bad response keeps
						// the old pinned subjects.
						subjects.clear();
						for (SubjectBean subject : bean.getList()) {
							// Any value other than 1 leaves the subject out; of subjects with
							// values 1, 0, 1 the first and third are kept.
							if (subject.getSubject_is_top() == 1) {
								subjects.add(subject);
							}
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(String error, String... tags) {
					}
				}, getActivity(), new String[]{"yxs6_group_subject"});
		HttpFactory.getInstance().execRequest(sender);
		return view;
	}
}
