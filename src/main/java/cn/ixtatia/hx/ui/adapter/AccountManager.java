/*
 * BaseAdapter over a list of RequestSubject. Each row is a SubjectItemView inflated from
 * listview_subject, or the recycled one the list passes back. setItems keeps the caller's list
 * itself rather than a copy, so remove later edits that same list. Item ids are simply positions.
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
import cn.ixtatia.hx.ui.itemview.SubjectItemView;

/** The rows of a subject list (MySubjectUi), each a SubjectItemView; subjectType is the list's kind. */
public class AccountManager extends BaseAdapter {
	private final Context context;
	private final int subjectType;
	private ArrayList<RequestSubject> items = new ArrayList<RequestSubject>();

	public AccountManager(Context context, int subjectType) {
		this.context = context;
		this.subjectType = subjectType;
	}

	public void setItems(ArrayList<RequestSubject> items) {
		// The new list replaces the old one by reference, and the list view is told to redraw at
		// once.
		this.items = items;
		notifyDataSetChanged();
	}

	/** Takes a subject off the list (the user removed it). */
	public void remove(RequestSubject subject) {
		// ArrayList.remove uses equals and takes out only the first match. A subject not in the
		// list leaves it unchanged, but the adapter still notifies.
		items.remove(subject);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is cast straight to SubjectItemView. This holds because this adapter only
		// ever hands out that one view type.
		SubjectItemView view = convertView != null ? (SubjectItemView) convertView
				: (SubjectItemView) LayoutInflater.from(context).inflate(R.layout.listview_subject, parent, false);
		// The row gets the whole list and its position, and picks its own item from them.
		view.bind(items, position);
		return view;
	}
}
