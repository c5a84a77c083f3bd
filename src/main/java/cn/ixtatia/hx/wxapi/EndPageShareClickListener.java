package cn.ixtatia.hx.wxapi;

import android.view.View;

import cn.ixtatia.hx.dialog.MoreDialog;

/** On the end page: the share sheet of the subject. */
class EndPageShareClickListener implements View.OnClickListener {
	private final OpusDetailUi ui;

	EndPageShareClickListener(OpusDetailUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		MoreDialog dialog = new MoreDialog(ui, ui.subject);
		dialog.show();
		dialog.setListener(ui);
	}
}
