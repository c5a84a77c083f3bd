/*
 * Bound to the main looper, so a QQ account posted from any thread reaches
 * LoginTypeUi.loginWithUser on the UI thread; other message codes are ignored.
 */
package cn.ixtatia.hx.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ixtatia.hx.share.ThirdPartyUser;

/** Message 1: a QQ account to log in with (type "1"). */
class LoginTypeMessageHandler extends Handler {
	private final LoginTypeUi ui;

	LoginTypeMessageHandler(LoginTypeUi ui) {
		super(Looper.getMainLooper());
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			ui.loginWithUser((ThirdPartyUser) msg.obj, "1");
		}
	}
}
