/*
 * Click handler that passes any tap to LoginTypeUi.loginBySina. The clicked view is ignored.
 */
package cn.ixtatia.hx.ui;

import android.view.View;

/** The Sina login button. */
class SinaLoginClickListener implements View.OnClickListener {
	private final LoginTypeUi ui;

	SinaLoginClickListener(LoginTypeUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.loginBySina();
	}
}
