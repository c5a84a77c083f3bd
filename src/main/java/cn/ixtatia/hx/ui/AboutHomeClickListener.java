package cn.ixtatia.hx.ui;

import android.app.Activity;
import android.view.View;

/** Home on the about screen: closes it with RESULT_OK, so the caller goes home too. */
class AboutHomeClickListener implements View.OnClickListener {
	private final AboutUi ui;

	AboutHomeClickListener(AboutUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.setResult(Activity.RESULT_OK);
		ui.finish();
	}
}
