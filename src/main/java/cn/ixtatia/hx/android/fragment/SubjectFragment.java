/*
 * Lists the ranked works of one subject inside SubjectActivity through a SeeAdapter. Only when the
 * activity's see is set does onCreateView request fir_topic_rank, with the subject's id and the
 * show_type argument as "type". The answer is handed to the adapter as a NoRepeatArrayList. A tap
 * opens EvaluateViewPageActivity on the adapter's whole data at the tapped position. A successful
 * delete removes the row locally.
 */
package cn.ixtatia.hx.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.EvaluateViewPageActivity;
import cn.ixtatia.hx.android.activity.SubjectActivity;
import cn.ixtatia.hx.android.adapter.SeeAdapter;
import cn.ixtatia.hx.bean.SeeListBean;
import cn.ixtatia.hx.util.NoRepeatArrayList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

/**
 * SubjectActivity's 专题详情: the rated works of the subject of SubjectActivity.see (fir_topic_rank
 * for that subject, as HotListActivity lists the whole rank), opened in EvaluateViewPageActivity as
 * works "from a subject". show_type is sent along (2 by default, 1 from EvaluateActivity).
 */
public class SubjectFragment extends Fragment {
	private SeeAdapter adapter;

	/**
	 * show_type goes into the arguments so it is still there when the system re-creates the
	 * fragment. onCreateView reads it back as the "type" parameter; for example, newInstance(2)
	 * sends type=2.
	 */
	public static SubjectFragment newInstance(int showType) {
		SubjectFragment fragment = new SubjectFragment();
		Bundle args = new Bundle();
		args.putInt("show_type", showType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
		adapter = new SeeAdapter(getActivity(), true);
		adapter.setSeeItemClickListener(new SeeAdapter.SeeItemClickListener() {
			@Override
			public void itemSelect(int position, String subID, boolean fromSub) {
				Intent intent = new Intent(getActivity(), EvaluateViewPageActivity.class);
				// The whole list is passed along with see_position, so the opened pager starts at
				// the tapped work within all of them.
				intent.putExtra("see_items", adapter.getData());
				intent.putExtra("see_position", position);
				intent.putExtra("from_subject", fromSub);
				startActivity(intent);
			}

			@Override
			public void delSucc(int position) {
				// Removing by position from the adapter's own data keeps the shown rows and the
				// list a later tap passes along in step.
				adapter.getData().remove(position);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void delFail(int position) {
				Util.showTip("删除失败", false);
			}
		});
		((ListView) view.findViewById(R.id.list_view)).setAdapter(adapter);
		// The cast requires the host to be a SubjectActivity. With no see, the list stays empty
		// and no request is made.
		SubjectActivity activity = (SubjectActivity) getActivity();
		if (activity.see == null)
			return view;
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "fir_topic_rank"));
		params.add(new BasicNameValuePair("subjectid", activity.see.getSubject_id()));
		params.add(new BasicNameValuePair("type", getArguments().getInt("show_type") + ""));
		params.add(new BasicNameValuePair("v1", "0"));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... values) {
						SeeListBean data = new Gson().fromJson(result, SeeListBean.class);
						if (data == null || data.getList() == null)
							return;
						// The answer replaces the adapter's data as a whole instead of being
						// appended to it.
						NoRepeatArrayList<SeeListBean.SeeItem> items = new NoRepeatArrayList<SeeListBean.SeeItem>();
						items.addAll(data.getList());
						adapter.setData(items);
					}

					// Failure is ignored: the list keeps what it had, and no tip is shown.
					@Override
					public void onFail(String message, String... values) {
					}
				}, getActivity(), "fir_topic_rank");
		HttpFactory.getInstance().execRequest(sender);
		return view;
	}
}
