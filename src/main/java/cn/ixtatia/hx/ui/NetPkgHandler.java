package cn.ixtatia.hx.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** Download progress of the package on screen: message 1 carries the percent in arg1. */
class NetPkgHandler extends Handler {
	private final NetPkgDetailUi ui;

	NetPkgHandler(NetPkgDetailUi ui) {
		super(Looper.getMainLooper());
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			ui.progressBar.setVisibility(View.VISIBLE);
			ui.progressText.setVisibility(View.VISIBLE);
			ui.progressBar.setProgress(msg.arg1);
			ui.progressText.setText(msg.arg1 + "%");
		}
	}
}
