package cn.ixtatia.hx.ui;

import android.widget.ListView;

import hb.pullrefsesh.view.OnRefreshListener;

/** Pull down (or Enter in the field) searches again for the text in the field. */
class UserRefreshListener implements OnRefreshListener<ListView> {
	private final SearchUsersUi ui;

	UserRefreshListener(SearchUsersUi ui) {
		this.ui = ui;
	}

	@Override
	public void onRefresh() {
		SearchUsersUi.startSearch(ui);
	}

	@Override
	public void onLoadMore() {
		ui.refreshView.onPullUpRefreshComplete();
	}
}
