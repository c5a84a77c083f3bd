/*
 * Shows TopicDetailActivity's pictures in a list, one full-width ImageView per TopicBean in
 * mTopicBeans, loaded through the app's image loader. The list starts with the "topic" argument.
 * In multi-select mode, a tap on any row except the first removes that bean, so mTopicBeans ends
 * up holding the pictures that remain.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of TopicDetailActivity (编辑长图): the pictures of the topic it is given ("topic") one
 * under another. In multi-select mode a tap takes a picture after the first out of the list, so
 * the activity's result holds the ones that stay.
 */
public class TopicDetailFragment extends Fragment {
	/**
	 * Public, and the adapter reads it live, so changes from outside show after
	 * notifyDataSetChanged.
	 */
	public List<TopicBean> mTopicBeans = new ArrayList<TopicBean>();
	private boolean multiSelect;
	private BaseAdapter adapter;

	public static TopicDetailFragment newInstance(Bundle args) {
		TopicDetailFragment fragment = new TopicDetailFragment();
		fragment.setArguments(args);
		// Adding the topic here makes mTopicBeans usable before the view exists.
		if (args != null && args.getSerializable("topic") != null) {
			fragment.mTopicBeans.add((TopicBean) args.getSerializable("topic"));
		}
		return fragment;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		Bundle args = getArguments();
		// The empty check matters because newInstance is not run when the system re-creates the
		// fragment, so the list must be refilled from the arguments. Without the check, the topic
		// would be added a second time after newInstance.
		if (mTopicBeans.isEmpty() && args != null && args.getSerializable("topic") != null) {
			mTopicBeans.add((TopicBean) args.getSerializable("topic"));
		}
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mTopicBeans.size();
			}

			@Override
			public TopicBean getItem(int position) {
				return mTopicBeans.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled ImageViews are reused. Layout params are set every time so new views
				// fill the width, and adjustViewBounds with WRAP_CONTENT lets the height follow
				// the picture's ratio.
				ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getActivity());
				image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				image.setAdjustViewBounds(true);
				GlobalApplication.getInstance().getImageLoader().displayImage(getItem(position).getImg_url(false), image);
				return image;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position > 0 keeps the first picture, so taps can never empty the list. For
				// example, with three pictures, tapping position 2 leaves positions 0 and 1.
				if (multiSelect && position > 0) {
					mTopicBeans.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
		return listView;
	}
}
