package cn.ixtatia.hx.ui;

import android.widget.ListView;

import hb.pullrefsesh.view.OnRefreshListener;

/** Pull down reloads from the first page; scrolling to the end loads the next while there is more. */
class MyTopicRefreshListener implements OnRefreshListener<ListView> {
	private final MyTopicUi ui;

	MyTopicRefreshListener(MyTopicUi ui) {
		this.ui = ui;
	}

	@Override
	public void onRefresh() {
		ui.page = 0;
		MyTopicUi.loadTopics(ui, true);
	}

	@Override
	public void onLoadMore() {
		if (ui.hasMore) {
			MyTopicUi.loadTopics(ui, false);
		} else {
			ui.pullListView.onPullUpRefreshComplete();
		}
	}
}
