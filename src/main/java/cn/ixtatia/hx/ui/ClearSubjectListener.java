package cn.ixtatia.hx.ui;

import android.view.View;

/** The clear button: empties the search field. */
class ClearSubjectListener implements View.OnClickListener {
	private final SearchSubjectUi ui;

	ClearSubjectListener(SearchSubjectUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.searchEdit.setText("");
	}
}
