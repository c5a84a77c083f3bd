/*
 * Runs on the main looper and passes message 1 on to MatterDownFragment's static handler as an
 * empty message; it is dropped when that handler is null or this screen is finishing.
 */
package cn.ixtatia.hx.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ixtatia.hx.ui.b.MatterDownFragment;

/** Message 1: a package was downloaded, so the downloaded list reloads. */
class MatterGroupHandler extends Handler {
	private final MatterGroupUi ui;

	MatterGroupHandler(MatterGroupUi ui) {
		super(Looper.getMainLooper());
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && MatterDownFragment.handler != null && !ui.isFinishing()) {
			MatterDownFragment.handler.obtainMessage().sendToTarget();
		}
	}
}
