package cn.ixtatia.hx.android.widget.astuetz;

import androidx.fragment.app.Fragment;

/**
 * A page of the older tab pagers; the pager adapter hands it the tab strip it sits under.
 */
public class BaseTabFragment extends Fragment {
	protected PagerTabIndicator tabIndicator;

	public void setTabIndicator(PagerTabIndicator tabIndicator) {
		this.tabIndicator = tabIndicator;
	}
}
