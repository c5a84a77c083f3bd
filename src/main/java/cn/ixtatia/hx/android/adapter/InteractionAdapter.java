/*
 * Serves a fixed set of BaseTabFragment pages to a ViewPager, copied from the list given at
 * construction. When a PagerTabIndicator is set, getItem hands it to each fragment as the pager
 * asks for it, so it reaches only pages created after it was set.
 */
package cn.ixtatia.hx.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.ixtatia.hx.android.widget.astuetz.BaseTabFragment;
import cn.ixtatia.hx.android.widget.astuetz.PagerTabIndicator;
import cn.ixtatia.hx.util.Debug;

import java.util.ArrayList;
import java.util.List;

public class InteractionAdapter extends FragmentPagerAdapter {

	/**
	 * 界面集合
	 */
	private List<BaseTabFragment> mFragments = new ArrayList<BaseTabFragment>();

	private PagerTabIndicator mListener;

	public void setTabHolderScrollingContent(PagerTabIndicator listener) {
		this.mListener = listener;
	}

	public InteractionAdapter(FragmentManager fm, List<BaseTabFragment> listFragment) {
		super(fm);
		this.mFragments.addAll(listFragment);
		Debug.Log("mFr:" + mFragments.size());
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Returns null when the adapter holds no fragments; otherwise position must be within the
		// list.
		if (getCount() > 0) {
			if (mListener != null) {
				mFragments.get(position).setTabIndicator(mListener);
			}
			fragment = mFragments.get(position);
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}
};
