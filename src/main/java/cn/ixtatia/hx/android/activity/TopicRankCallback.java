/*
 * Turns one page of the rank reply into HotListActivity's list state. Each reply ends the
 * pull-to-refresh; page 0 swaps in a new NoRepeatArrayList, and later pages append to the adapter.
 * The activity's page index and page count are updated after that.
 */
package cn.ixtatia.hx.android.activity;

import com.google.gson.Gson;

import cn.ixtatia.hx.bean.SeeListBean;
import cn.ixtatia.hx.util.NoRepeatArrayList;
import cn.ixtatia.hx.util.http.HttpCallback;

/** One page of the rank (fir_topic_rank) for HotListActivity: page 0 replaces the list, later pages add to it. */
class TopicRankCallback implements HttpCallback.HttpCallbackReturnString {
	private final HotListActivity activity;
	private final int page;

	TopicRankCallback(HotListActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onReceive(String result, String... values) {
		activity.refreshList.onRefreshComplete();
		SeeListBean data = new Gson().fromJson(result, SeeListBean.class);
		// An unparsable or empty reply leaves the rows, pageIndex and pageCount as they were.
		if (data == null || data.getList() == null)
			return;
		if (page == 0) {
			NoRepeatArrayList<SeeListBean.SeeItem> items = new NoRepeatArrayList<SeeListBean.SeeItem>();
			items.addAll(data.getList());
			activity.adapter.setData(items);
		} else {
			activity.adapter.addData(data.getList());
		}
		activity.pageIndex = page;
		// With more pages, pageCount allows one page past this one; otherwise it ends here. For
		// example, page 1 gives 3 with hasNext and 2 without.
		activity.pageCount = data.hasNext() ? page + 2 : page + 1;
	}

	@Override
	public void onFail(String message, String... values) {
		activity.refreshList.onRefreshComplete();
	}
}
