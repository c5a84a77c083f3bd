package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.hx.android.widget.astuetz.PageFragment;

/**
 * First page of the editors' material pager: the package of the chosen group. The editor turns its
 * inner pager back to the first page and tells it which package (id, name, online flag) to show.
 */
public class GroupFragment extends PageFragment {

	public ViewPager viewPager;
	private int group;
	private String packageId;
	private String packageName;
	private String isOnline;

	public static PageFragment newInstance(boolean fromEditor, int group) {
		return newInstance(fromEditor, group, false);
	}

	public static PageFragment newInstance(boolean fromEditor, int group, boolean fromTemp) {
		GroupFragment fragment = new GroupFragment();
		Bundle args = new Bundle();
		args.putBoolean("fromEditor", fromEditor);
		args.putInt("group", group);
		args.putBoolean("fromTemp", fromTemp);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = getArguments() == null ? 0 : getArguments().getInt("group");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewPager = new ViewPager(inflater.getContext());
		viewPager.setId(View.generateViewId());
		return viewPager;
	}

	public void onGroupSelected(int group) {
		this.group = group;
	}

	/** position -2 with "mydiy" is the user's own package. */
	public void showPackage(int position, String packageId, String packageName, String isOnline) {
		this.packageId = packageId;
		this.packageName = packageName;
		this.isOnline = isOnline;
	}

	public void updateGroup(int position, String packageId, String packageName, String isOnline, String id2) {
		showPackage(position, packageId, packageName, isOnline);
	}
}
