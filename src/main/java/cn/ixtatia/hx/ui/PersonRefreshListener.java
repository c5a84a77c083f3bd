package cn.ixtatia.hx.ui;

import android.widget.ListView;

import hb.pullrefsesh.view.OnRefreshListener;

/** Pull down reloads the first page; scrolling to the end loads the next. */
class PersonRefreshListener implements OnRefreshListener<ListView> {
	private final PersonUi ui;

	PersonRefreshListener(PersonUi ui) {
		this.ui = ui;
	}

	@Override
	public void onRefresh() {
		ui.page = 0;
		PersonUi.loadPersons(ui, true);
	}

	@Override
	public void onLoadMore() {
		PersonUi.loadPersons(ui, false);
	}
}
