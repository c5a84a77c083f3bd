package cn.ixtatia.hx.ui;

import android.content.Intent;

import cn.ixtatia.hx.wxapi.MainGroupUi;

/** Shows the welcome (new user's head and name) for two seconds, then opens the home screen. */
class WelcomeDelayTask implements Runnable {
	private final WelcomeUi ui;

	WelcomeDelayTask(WelcomeUi ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			return;
		}
		ui.startActivity(new Intent(ui, MainGroupUi.class));
		ui.finish();
	}
}
