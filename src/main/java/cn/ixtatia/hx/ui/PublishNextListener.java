package cn.ixtatia.hx.ui;

import android.view.View;

/** The next button publishes the work. */
class PublishNextListener implements View.OnClickListener {
	private final PublishUi ui;

	PublishNextListener(PublishUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		PublishUi.publish(ui);
	}
}
