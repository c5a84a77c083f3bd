/*
 * Shows a list of replies as listview_reply rows, inflated with the constructor's context and
 * reused when possible. setData keeps the caller's list by reference and redraws. Each row is
 * bound with the full list, its own reply and its index.
 */
package cn.ixtatia.hx.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.db.RequestReply;
import cn.ixtatia.hx.ui.itemview.CommentTopicItemView;

/** The replies under a topic, each a CommentTopicItemView. */
public class ReplyAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<RequestReply> data = new ArrayList<RequestReply>();

	public ReplyAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<RequestReply> data) {
		// The reference is kept, not copied, so changes to the caller's list show after a redraw.
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position-based id, not tied to the reply.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentTopicItemView view = convertView != null ? (CommentTopicItemView) convertView
				: (CommentTopicItemView) LayoutInflater.from(context).inflate(R.layout.listview_reply, parent, false);
		// The row gets its index and the whole list, not only the reply.
		view.bind(data, data.get(position), position);
		return view;
	}
}
