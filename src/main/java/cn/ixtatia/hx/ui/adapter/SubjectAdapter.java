/*
 * Lists subject search results as listview_subject_search rows. The keyword is not kept here:
 * setKeyword stores it in the shared SearchManager, so it is seen by any code reading that
 * manager, not only by this adapter. Rows are bound with the whole list and their position rather
 * than with a single subject.
 */
package cn.ixtatia.hx.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.ui.itemview.SubjectSearchItemView;
import cn.ixtatia.hx.ui.manager.SearchManager;

/** Subject search results, each a SubjectSearchItemView that highlights the keyword. */
public class SubjectAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<RequestSubject> data = new ArrayList<RequestSubject>();

	public SubjectAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Does not call notifyDataSetChanged, so rows already shown keep what they drew until they are
	 * bound again, for example by a later setData.
	 */
	public void setKeyword(String keyword) {
		SearchManager.Holder.getInstance().setKeyword(keyword);
	}

	public void setData(ArrayList<RequestSubject> data) {
		// The list is held by reference; a null list would make getCount throw.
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
		// The id is the row's position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectSearchItemView view = convertView != null ? (SubjectSearchItemView) convertView
				: (SubjectSearchItemView) LayoutInflater.from(context).inflate(R.layout.listview_subject_search, parent, false);
		// Only the list and the index are passed; the row picks its subject from them.
		view.bind(data, position);
		return view;
	}
}
