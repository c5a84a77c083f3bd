/*
 * Callback for SexPickDialog that writes the chosen sex string into UserDataUi's sexText label,
 * and nothing more.
 */
package cn.ixtatia.hx.ui;

import cn.ixtatia.hx.dialog.SexPickDialog;

/** Shows the sex picked. */
class SexSelectListener implements SexPickDialog.Listener {
	private final UserDataUi ui;

	SexSelectListener(UserDataUi ui) {
		this.ui = ui;
	}

	@Override
	public void onSexSelected(String sex) {
		ui.sexText.setText(sex);
	}
}
