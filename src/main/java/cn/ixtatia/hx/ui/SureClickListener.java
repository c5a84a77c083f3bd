package cn.ixtatia.hx.ui;

import android.view.View;

/** The sure button: saves the picture shown and returns its path. */
class SureClickListener implements View.OnClickListener {
	private final CartoonCmUi ui;

	SureClickListener(CartoonCmUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		CartoonCmUi.saveAndFinish(ui);
	}
}
