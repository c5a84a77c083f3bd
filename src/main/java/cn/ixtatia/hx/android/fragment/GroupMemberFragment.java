/*
 * Lists the names of a group's members in the shared tab-list layout. In onCreateView it binds an
 * empty String adapter and sends one yxs6_group_info request carrying the logged-in user and
 * PinDaoActivity's groupId. A response that parses with a member list replaces the adapter's
 * contents with the names, in response order. A failure, or a response without a list, leaves the
 * list as it was.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.PinDaoActivity;
import cn.ixtatia.hx.bean.GroupDetailBean;
import cn.ixtatia.hx.bean.GroupMemberBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * PinDaoActivity's third tab: the group's members, by name, from the group info (yxs6_group_info).
 */
public class GroupMemberFragment extends Fragment {
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
		// Backed by a growable ArrayList, so the adapter's clear and add calls work. An adapter
		// built over a fixed array would throw on them.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "yxs6_group_info"));
		params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
		// The host must be PinDaoActivity, or this cast throws.
		params.add(new BasicNameValuePair("groupid", ((PinDaoActivity) getActivity()).groupId + ""));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... tags) {
						GroupDetailBean bean = new Gson().fromJson(result, GroupDetailBean.class);
						if (bean == null || bean.getList() == null) {
							return;
						}
						// The adapter is cleared first, so a repeated response replaces the names
						// instead of appending them. Each add notifies the list by default.
						adapter.clear();
						for (GroupMemberBean member : bean.getList()) {
							adapter.add(member.getUser_name());
						}
					}

					@Override
					public void onFail(String error, String... tags) {
					}
				}, getActivity(), new String[]{"yxs6_group_info"});
		HttpFactory.getInstance().execRequest(sender);
		return view;
	}
}
