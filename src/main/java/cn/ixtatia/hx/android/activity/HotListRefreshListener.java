/*
 * Pull handlers for the ranking list: a pull down loads from the first page, and a pull up moves
 * forward using the activity's pageIndex and pageCount.
 */
package cn.ixtatia.hx.android.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** HotListActivity's pulls: down loads page 0 again, up the next page while there is one. */
class HotListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final HotListActivity activity;

	HotListRefreshListener(HotListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadRank(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex counts from 0: with pageCount 3 and pageIndex 2, the check 3 < 3 fails and no
		// load starts.
		if (activity.pageIndex + 1 < activity.pageCount) {
			activity.loadRank(activity.pageIndex + 1);
		} else {
			// No load runs here, so the spinner must be stopped by hand.
			refreshView.onRefreshComplete();
		}
	}
}
