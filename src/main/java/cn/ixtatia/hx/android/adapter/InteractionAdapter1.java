/*
 * Serves a fixed list of fragments to a ViewPager, copied once from the constructor argument so
 * later changes to the caller's list are not seen.
 */
package cn.ixtatia.hx.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.ixtatia.hx.android.widget.astuetz.PagerTabIndicator;
import cn.ixtatia.hx.util.Debug;

import java.util.ArrayList;
import java.util.List;

public class InteractionAdapter1 extends FragmentPagerAdapter {

	/**
	 * 界面集合
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private PagerTabIndicator mListener;

	public void setTabHolderScrollingContent(PagerTabIndicator listener) {
		this.mListener = listener;
	}

	public InteractionAdapter1(FragmentManager fm, List<Fragment> listFragment) {
		super(fm);
		this.mFragments.addAll(listFragment);
		Debug.Log("mFr:" + mFragments.size());
	}

	@Override
	public Fragment getItem(int position) {
		// An empty adapter yields null instead of indexing the list; any other position must be in
		// range.
		return getCount() > 0 ? mFragments.get(position) : null;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
	
};
