/*
 * Shows the home feed's topics as listview_main rows. Each new adapter stores itself in Holder,
 * replacing the earlier one, so Holder.getInstance() gives the newest adapter or null before the
 * first. setTopics keeps the list by reference and redraws. Rows are bound with the whole list and
 * their position.
 */
package cn.ixtatia.hx.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.ui.itemview.MainItemView;

/** The home feed, each topic a MainItemView; the rows reach it through Holder. */
public class TopicAdapter extends BaseAdapter {
	public static class Holder {
		/**
		 * Static, so it holds the last adapter made until another replaces it.
		 */
		private static TopicAdapter instance;

		/** The adapter made last. */
		public static TopicAdapter getInstance() {
			return instance;
		}
	}

	private final Context context;
	private ArrayList<RequestTopic> topics = new ArrayList<RequestTopic>();

	public TopicAdapter(Context context) {
		this.context = context;
		// Set at construction; the newest adapter wins.
		Holder.instance = this;
	}

	public void setTopics(ArrayList<RequestTopic> topics) {
		// The reference is kept, so later changes to this list appear after notifyDataSetChanged.
		this.topics = topics;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainItemView view = convertView != null ? (MainItemView) convertView
				: (MainItemView) LayoutInflater.from(context).inflate(R.layout.listview_main, parent, false);
		// The row picks its topic from the list by index, which lets it look at rows other than
		// its own.
		view.bindData(topics, position);
		return view;
	}
}
