/*
 * Makes one PersonalListFragment per tab for ui.userInfo's id and passes each the shared scroll
 * listener. Each fragment is recorded by position in scrollHolders so the shared header can follow
 * every list's scrolling. setScrollListener must be called before pages are created, because
 * getItem reads the listener at creation time.
 */
package cn.ixtatia.hx.ui;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.c.a.ScrollTabHolder;

import cn.ixtatia.hx.ui.fragment.PersonalListFragment;

/** The tabs of the profile page: works and subjects, each a list under the shared header. */
class PersonalPagerAdapter extends FragmentPagerAdapter {
	private static final String[] TITLES = {"作品", "画题"};
	private final PersonalUi ui;
	/**
	 * Filled lazily by getItem, so a position appears here only after its fragment was created.
	 */
	private final SparseArrayCompat<ScrollTabHolder> scrollHolders = new SparseArrayCompat<ScrollTabHolder>();
	private ScrollTabHolder scrollListener;

	PersonalPagerAdapter(PersonalUi ui, FragmentManager fm) {
		super(fm);
		this.ui = ui;
	}

	void setScrollListener(ScrollTabHolder listener) {
		scrollListener = listener;
	}

	/** The pages made so far, by position. */
	SparseArrayCompat<ScrollTabHolder> getScrollHolders() {
		return scrollHolders;
	}

	@Override
	public Fragment getItem(int position) {
		// ui.userInfo must be non-null when the pager first asks for a page. The position is
		// passed in two argument slots.
		PersonalListFragment fragment = PersonalListFragment.newInstance(position, ui.userInfo.getUserid(), position, scrollListener);
		// Fragments that the FragmentManager restores are reused without calling getItem, so they
		// are not recorded here.
		scrollHolders.put(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The TITLES order fixes the tab order: position 0 is "作品" and position 1 is "画题".
		return TITLES[position];
	}
}
