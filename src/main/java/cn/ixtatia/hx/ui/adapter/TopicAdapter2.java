/*
 * Shows rows stored as plain objects, each bound to a listview_mytopic row. setRows keeps the list
 * by reference and redraws. getView casts every row to HashMap<String, Object>, so each element
 * must be such a map.
 */
package cn.ixtatia.hx.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.ui.itemview.MyTopicItemView;

/** Rows of two topic pictures ("item1", "item2"), each a MyTopicItemView. */
public class TopicAdapter2 extends BaseAdapter {
	private final Context context;
	/**
	 * Declared as Object, but getView requires every element to be a HashMap<String, Object>;
	 * anything else makes the cast throw.
	 */
	private ArrayList<Object> rows = new ArrayList<Object>();

	public TopicAdapter2(Context context) {
		this.context = context;
	}

	public void setRows(ArrayList<Object> rows) {
		// The caller's list is held, not copied.
		this.rows = rows;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyTopicItemView view = convertView != null ? (MyTopicItemView) convertView
				: (MyTopicItemView) LayoutInflater.from(context).inflate(R.layout.listview_mytopic, parent, false);
		// The cast is unchecked, so a wrong element type shows up here as a ClassCastException.
		view.bind((HashMap<String, Object>) rows.get(position));
		return view;
	}
}
