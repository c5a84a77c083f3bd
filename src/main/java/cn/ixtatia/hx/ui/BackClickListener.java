package cn.ixtatia.hx.ui;

import android.view.View;

/** The back button of a V1 screen: closes it. */
public class BackClickListener implements View.OnClickListener {
	private final BaseUi ui;

	public BackClickListener(BaseUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.finish();
	}
}
