package cn.ixtatia.hx.ui;

import android.view.View;

import cn.ixtatia.hx.R;

/** Turns sharing to Weibo, Qzone or Moments on and off; the box shows the state. */
class PublishCheckListener implements View.OnClickListener {
	private final PublishUi ui;

	PublishCheckListener(PublishUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sinaCb:
			ui.isShareSina = !ui.isShareSina;
			v.setSelected(ui.isShareSina);
			break;
		case R.id.qzoneCb:
			ui.isShareQzone = !ui.isShareQzone;
			v.setSelected(ui.isShareQzone);
			break;
		case R.id.pyqCb:
			ui.isSharePyq = !ui.isSharePyq;
			v.setSelected(ui.isSharePyq);
			break;
		}
	}
}
