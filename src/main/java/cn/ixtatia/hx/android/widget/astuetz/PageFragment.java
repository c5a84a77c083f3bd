package cn.ixtatia.hx.android.widget.astuetz;

import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import cn.ixtatia.hx.android.widget.plawaterfall.PLA_AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A page of the editors' material pagers. Pages whose list has no header to line up with keep
 * these no-ops.
 */
public class PageFragment extends Fragment implements PageFragmentHolder {
	@Override
	public void adjustScroll(int position) {
	}

	@Override
	public void onRefresh(AbsListView adapterView, int first, int last, int visibleCount, int totalCount, int scrollY,
			PullToRefreshBase.Mode direction, PullToRefreshBase.State state, PLA_AbsListView view) {
	}
}
