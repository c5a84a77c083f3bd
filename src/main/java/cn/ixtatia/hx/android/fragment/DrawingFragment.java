/*
 * Shows the subject list with pull-to-refresh. load builds the sub_tkx_subject request, runs when
 * the view is created and again on each pull, and hands the parsed list to SubjectAdapter. Both
 * the success and the failure callbacks end the refresh animation, so the pull indicator is
 * released whatever the server answers. A tapped row passes the adapter's item as the "subject"
 * extra, and backToTop lets the home screen scroll the list.
 */
package cn.ixtatia.hx.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.SubjectDetailActivity;
import cn.ixtatia.hx.android.adapter.SubjectAdapter;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.android.widget.astuetz.BaseTabFragment;
import cn.ixtatia.hx.bean.SubjectsRequestBean;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Page 2 of the older home (#画题#): the pull-to-refresh list of drawing subjects (sub_tkx_subject);
 * a subject opens its page (SubjectDetailActivity), as the subject search does.
 */
public class DrawingFragment extends BaseTabFragment {
	public PtrHuaXiongFrameLayout refreshView;
	/**
	 * Null until onCreateView runs, which backToTop checks for.
	 */
	ListView listView;
	private SubjectAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
		refreshView = (PtrHuaXiongFrameLayout) view.findViewById(R.id.refresh_view);
		listView = (ListView) view.findViewById(R.id.list_view);
		adapter = new SubjectAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
				// The item comes from the adapter, so it is the subject currently shown in that
				// row.
				intent.putExtra("subject", adapter.getItem(position));
				startActivity(intent);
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
		params.add(new BasicNameValuePair("acname", "sub_tkx_subject"));
		params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
		// v1 stays 0 on every call, so a pull repeats the same request rather than fetching
		// further results.
		params.add(new BasicNameValuePair("v1", "0"));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... tags) {
						// Ended before parsing, so the indicator stops even if the body holds no
						// list.
						refreshView.refreshComplete();
						SubjectsRequestBean bean = new Gson().fromJson(result, SubjectsRequestBean.class);
						// Without a list in the answer, the adapter keeps its previous data.
						if (bean != null && bean.getList() != null) {
							adapter.setData(bean.getList());
						}
					}

					@Override
					public void onFail(String error, String... tags) {
						// Failure also ends the refresh; otherwise the pull indicator would stay
						// spinning.
						refreshView.refreshComplete();
					}
				}, getActivity(), new String[]{"sub_tkx_subject"});
		HttpFactory.getInstance().execRequest(sender);
	}

	/** Back to the top of the list (a double tap on the home tab). */
	public void backToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}
}
