package cn.ixtatia.hx.ui;

import android.widget.ListView;

import hb.pullrefsesh.view.j;

/** Pull down reloads the first page; scrolling to the end loads the next. */
class PersonRefreshListener implements j<ListView> {
	private final PersonUi ui;

	PersonRefreshListener(PersonUi ui) {
		this.ui = ui;
	}

	@Override
	public void a() {
		ui.page = 0;
		PersonUi.loadPersons(ui, true);
	}

	@Override
	public void e_() {
		PersonUi.loadPersons(ui, false);
	}
}
