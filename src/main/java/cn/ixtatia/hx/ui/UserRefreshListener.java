package cn.ixtatia.hx.ui;

import android.widget.ListView;

import hb.pullrefsesh.view.j;

/** Pull down (or Enter in the field) searches again for the text in the field. */
class UserRefreshListener implements j<ListView> {
	private final SearchUsersUi ui;

	UserRefreshListener(SearchUsersUi ui) {
		this.ui = ui;
	}

	@Override
	public void a() {
		SearchUsersUi.startSearch(ui);
	}

	@Override
	public void e_() {
		ui.refreshView.onPullUpRefreshComplete();
	}
}
