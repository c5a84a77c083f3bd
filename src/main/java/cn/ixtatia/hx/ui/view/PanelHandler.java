package cn.ixtatia.hx.ui.view;

import android.os.Handler;
import android.os.Message;

/** Runs a Panel's slide: message 100 is one animation frame. */
class PanelHandler extends Handler {
	private final Panel panel;

	PanelHandler(Panel panel) {
		this.panel = panel;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100) {
			Panel.stepAnimation(panel);
		}
	}
}
