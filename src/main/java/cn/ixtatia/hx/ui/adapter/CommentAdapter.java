/*
 * BaseAdapter over a subject's comments. Each row is a CommentItemView inflated from
 * listview_comment, or the recycled one passed back. setList keeps the given list by reference and
 * redraws. Item ids are positions.
 */
package cn.ixtatia.hx.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestSubjectComment;
import cn.ixtatia.hx.ui.itemview.CommentItemView;

/** The comments of a subject, each a CommentItemView. */
public class CommentAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<RequestSubjectComment> list = new ArrayList<RequestSubjectComment>();

	public CommentAdapter(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<RequestSubjectComment> list) {
		// The adapter reads from the caller's list itself, so later changes to it show after the
		// next notify.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is cast straight to CommentItemView, because this adapter only produces
		// that view type.
		CommentItemView view = convertView != null ? (CommentItemView) convertView
				: (CommentItemView) LayoutInflater.from(context).inflate(R.layout.listview_comment, parent, false);
		// The row gets the whole list and its position, and picks its own comment.
		view.bind(list, position);
		return view;
	}
}
