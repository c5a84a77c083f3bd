package cn.ixtatia.hx.ui;

import android.view.View;

/** The clear button: empties the search field. */
class MatterDownClearListener implements View.OnClickListener {
	private final MatterDownUi ui;

	MatterDownClearListener(MatterDownUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.searchEdit.setText("");
	}
}
