/*
 * Lists a user's posts. onCreateView inflates the shared list layout, attaches a SubjectAdapter,
 * and sends a my_topic2 request of type 2 for either the login user or the user named by the host
 * MyTieziActivity. The answer is parsed as a SubjectsRequestBean and its list is handed to the
 * adapter. Failures are silently dropped.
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

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.MyTieziActivity;
import cn.ixtatia.hx.android.adapter.SubjectAdapter;
import cn.ixtatia.hx.bean.SubjectsRequestBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * MyTieziActivity's list: the posts (subjects) of the user (my_topic2, type 2, the 我的贴子 row of
 * HomePageNextAdapter); another user's when opened from their page.
 */
public class MyPostsFragment extends Fragment {
	private SubjectAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
		// The cast requires the host to be a MyTieziActivity; any other host throws
		// ClassCastException here.
		MyTieziActivity activity = (MyTieziActivity) getActivity();
		adapter = new SubjectAdapter(getActivity());
		((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "my_topic2"));
		params.add(new BasicNameValuePair("type", "2"));
		// The other user's id is used only when isFromOther is set and userId is non-null. For
		// example, isFromOther true with a null userId falls back to the login id.
		params.add(new BasicNameValuePair("userid", activity.isFromOther && activity.userId != null ? activity.userId : GlobalApplication.getLoginUserId()));
		params.add(new BasicNameValuePair("v1", "0"));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... tags) {
						// This bean type is not generic, so a plain class literal is enough for
						// Gson.
						SubjectsRequestBean bean = new Gson().fromJson(result, SubjectsRequestBean.class);
						// A null parse, from a null or empty body, or a missing list leaves the
						// adapter's data unchanged.
						if (bean != null && bean.getList() != null) {
							adapter.setData(bean.getList());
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
