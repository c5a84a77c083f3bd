package cn.ixtatia.hx.ui;

import android.content.Intent;

import cn.ixtatia.hx.wxapi.MainGroupUi;

/** Keeps the start screen up for two seconds, then opens the home screen. */
class StartDelayThread extends Thread {
	private final StartUi ui;

	StartDelayThread(StartUi ui) {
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
