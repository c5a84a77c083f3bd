package cn.ixtatia.hx.android.fragment;

import android.widget.BaseAdapter;

/**
 * The one holder of the local package list's adapter: refresh() redraws the list after a package
 * has changed (LocalPkgAdapter, on deleting one).
 */
public class PackageDataHolder {
	public static final PackageDataHolder instance = new PackageDataHolder();

	/** The adapter showing the packages; set by the screen that shows them. */
	public BaseAdapter adapter;

	public void refresh() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
