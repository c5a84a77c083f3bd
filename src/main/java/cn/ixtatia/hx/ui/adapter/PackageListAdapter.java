/*
 * Feeds a ListView from a list of packages that it holds by reference, inflating listview_netpkg
 * rows or reusing the ones the ListView hands back. There is a single shared instance, so
 * whichever caller last passes a list to setPackages decides what every ListView using the adapter
 * shows. Each row is bound with the whole list as well as its own package.
 */
package cn.ixtatia.hx.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;
import cn.ixtatia.hx.ui.itemview.NetPkgItemView;

/** The downloadable packages, each a NetPkgItemView; one list at a time (Holder.get()). */
public class PackageListAdapter extends BaseAdapter {
	/**
	 * INSTANCE is built when Holder is first loaded, which is on the first get() call, and the
	 * same object is returned from then on.
	 */
	public static class Holder {
		private static final PackageListAdapter INSTANCE = new PackageListAdapter();

		public static PackageListAdapter get() {
			return INSTANCE;
		}
	}

	private ArrayList<RequestPandaPackage> packages = new ArrayList<RequestPandaPackage>();

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show up after the
	 * next notifyDataSetChanged.
	 */
	public void setPackages(ArrayList<RequestPandaPackage> packages) {
		this.packages = packages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return packages.size();
	}

	@Override
	public Object getItem(int position) {
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it is not stable after setPackages swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast without a check, so every view the ListView hands back must be
		// one this adapter inflated.
		NetPkgItemView view = convertView != null ? (NetPkgItemView) convertView
				: (NetPkgItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_netpkg, parent, false);
		view.bind(packages, packages.get(position));
		return view;
	}
}
