/*
 * Turns a list of persons into listview_person rows, inflated with the context given to the
 * constructor and reused when the ListView hands one back. setPersons and setData do the same
 * thing: keep the list by reference and redraw.
 */
package cn.ixtatia.hx.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.ui.itemview.PersonItemView;

/** The rows of a person list, each a PersonItemView. */
public class PersonAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<RequestPerson> persons = new ArrayList<RequestPerson>();

	public PersonAdapter(Context context) {
		this.context = context;
	}

	public void setPersons(ArrayList<RequestPerson> persons) {
		this.persons = persons;
		notifyDataSetChanged();
	}

	/**
	 * Only forwards to setPersons.
	 */
	public void setData(ArrayList<RequestPerson> persons) {
		setPersons(persons);
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled row is cast unchecked, so it must come from listview_person.
		PersonItemView view = convertView != null ? (PersonItemView) convertView
				: (PersonItemView) LayoutInflater.from(context).inflate(R.layout.listview_person, parent, false);
		// The row gets this adapter along with its person.
		view.bind(this, persons.get(position));
		return view;
	}
}
