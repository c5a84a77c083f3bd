package cn.ixtatia.hx.ui;

import android.view.View;

/** The clear button: empties the field and the results. */
class ClearUsersListener implements View.OnClickListener {
	private final SearchUsersUi ui;

	ClearUsersListener(SearchUsersUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.searchEdit.setText("");
		ui.clearButton.setVisibility(View.GONE);
		ui.resultText.setVisibility(View.GONE);
		ui.persons.clear();
		ui.adapter.notifyDataSetChanged();
	}
}
