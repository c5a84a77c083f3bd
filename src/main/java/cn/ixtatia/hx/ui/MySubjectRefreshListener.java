package cn.ixtatia.hx.ui;

import android.widget.ListView;

import hb.pullrefsesh.view.j;

/** Pull down reloads from the first page; scrolling to the end loads the next while there is more. */
class MySubjectRefreshListener implements j<ListView> {
	private final MySubjectUi ui;

	MySubjectRefreshListener(MySubjectUi ui) {
		this.ui = ui;
	}

	@Override
	public void a() {
		MySubjectUi.loadSubjects(ui, true);
	}

	@Override
	public void e_() {
		if (ui.hasMore) {
			MySubjectUi.loadSubjects(ui, false);
		} else {
			ui.pullListView.onPullUpRefreshComplete();
		}
	}
}
