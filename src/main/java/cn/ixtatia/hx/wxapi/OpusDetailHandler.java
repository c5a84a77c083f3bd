package cn.ixtatia.hx.wxapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A message to OpusDetailUi.handler (the topic's replies changed elsewhere) reloads the replies. */
class OpusDetailHandler extends Handler {
	private final OpusDetailUi ui;

	OpusDetailHandler(OpusDetailUi ui) {
		super(Looper.getMainLooper());
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!ui.isFinishing()) {
			ui.onRefresh();
		}
	}
}
