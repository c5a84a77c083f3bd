package cn.ixtatia.hx.ui;

import android.widget.ListView;

import hb.pullrefsesh.view.OnRefreshListener;

/** Pull down reloads from the first page; scrolling to the end loads the next while there is more. */
class MySubjectRefreshListener implements OnRefreshListener<ListView> {
	private final MySubjectUi ui;

	MySubjectRefreshListener(MySubjectUi ui) {
		this.ui = ui;
	}

	@Override
	public void onRefresh() {
		MySubjectUi.loadSubjects(ui, true);
	}

	@Override
	public void onLoadMore() {
		if (ui.hasMore) {
			MySubjectUi.loadSubjects(ui, false);
		} else {
			ui.pullListView.onPullUpRefreshComplete();
		}
	}
}
