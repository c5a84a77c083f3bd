package cn.ixtatia.hx.ui;

import android.view.View;

/** Back on the about screen: closes it. */
class AboutBackClickListener implements View.OnClickListener {
	private final AboutUi ui;

	AboutBackClickListener(AboutUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.finish();
	}
}
