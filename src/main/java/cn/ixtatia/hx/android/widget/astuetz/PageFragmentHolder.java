package cn.ixtatia.hx.android.widget.astuetz;

import android.widget.AbsListView;

import cn.ixtatia.hx.android.widget.plawaterfall.PLA_AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A page of the editors' tab pagers (or the screen holding them): told to line its list up with the
 * tab header (adjustScroll) and when its list scrolls under a pull-to-refresh.
 */
public interface PageFragmentHolder {
	void adjustScroll(int position);

	void onRefresh(AbsListView adapterView, int first, int last, int visibleCount, int totalCount, int scrollY,
			PullToRefreshBase.Mode direction, PullToRefreshBase.State state, PLA_AbsListView view);
}
