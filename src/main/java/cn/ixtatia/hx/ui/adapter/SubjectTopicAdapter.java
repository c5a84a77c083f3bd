/*
 * Lists the topics of a subject as listview_subject_details rows. Every constructor call stores
 * the new adapter in Holder, replacing the earlier one, so Holder.getInstance() returns the newest
 * adapter, or null before any is made. Rows are bound by position only. remove takes a topic out
 * of the held list and redraws.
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
import cn.ixtatia.hx.ui.itemview.SubjectDetailsItemView;

/** The topics of the subject on screen, each a SubjectDetailsItemView; the rows reach it through Holder. */
public class SubjectTopicAdapter extends BaseAdapter {
	public static class Holder {
		/**
		 * Static, so the adapter and the context it holds stay reachable until the next adapter
		 * replaces it.
		 */
		private static SubjectTopicAdapter instance;

		/** The adapter made last. */
		public static SubjectTopicAdapter getInstance() {
			return instance;
		}
	}

	private final Context context;
	private ArrayList<RequestTopic> topics = new ArrayList<RequestTopic>();

	public SubjectTopicAdapter(Context context) {
		this.context = context;
		// Registration happens at construction, so the newest adapter always wins, even if an
		// older one is still on screen.
		Holder.instance = this;
	}

	public void setTopics(ArrayList<RequestTopic> topics) {
		// The list is held by reference, not copied.
		this.topics = topics;
		notifyDataSetChanged();
	}

	/** Takes a deleted topic off the list. */
	public void remove(RequestTopic topic) {
		// Matches by equals and removes only the first match; if nothing matches, the list is left
		// as it was and is still redrawn. Because the list is shared by reference, the caller's
		// list loses the topic too.
		topics.remove(topic);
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
		SubjectDetailsItemView view = convertView != null ? (SubjectDetailsItemView) convertView
				: (SubjectDetailsItemView) LayoutInflater.from(context).inflate(R.layout.listview_subject_details, parent, false);
		// The row receives only its position; the topic itself is not passed.
		view.bindTopic(position);
		return view;
	}
}
