package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.activity.TopicDetailsActivity;
import cn.ixtatia.hx.android.adapter.TopicFloorAdapter;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicFloorBean;

/**
 * One work in TopicDetailsActivity's pager: its picture on top and its replies (the work's
 * reply_list) below; a reply just sent is put on top by addFloor. A tap on another user's reply
 * answers its writer (one's own has its delete button).
 */
public class TopicFloorFragment extends Fragment {
	private TopicFloorAdapter adapter;
	private TopicBean topic;

	public static TopicFloorFragment newInstance(TopicBean topic) {
		TopicFloorFragment fragment = new TopicFloorFragment();
		Bundle args = new Bundle();
		args.putSerializable("topic", topic);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		topic = (TopicBean) getArguments().getSerializable("topic");
		ListView listView = new ListView(getActivity());
		ImageView image = new ImageView(getActivity());
		image.setAdjustViewBounds(true);
		GlobalApplication.getInstance().getImageLoader().displayImage(topic.getImg_url(false), image,
				GlobalApplication.getInstance().whiteNoRoundOptions);
		listView.addHeaderView(image, null, false);
		adapter = new TopicFloorAdapter(getActivity());
		adapter.setTopicUserId(topic.getTopic_user_id());
		adapter.setData(topic.getReply_list());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TopicFloorBean floor = (TopicFloorBean) parent.getItemAtPosition(position);
				if (!adapter.isFloorUser(position - listView.getHeaderViewsCount())) {
					((TopicDetailsActivity) getActivity()).setReplyTarget(floor.getUsername(), floor.getUserid());
				}
			}
		});
		return listView;
	}

	/** Puts a reply just sent on top of the list (and on the work). */
	public void addFloor(TopicFloorBean floor) {
		topic.getReply_list().add(0, floor);
		if (adapter != null) {
			adapter.addToTop(floor);
		}
	}
}
