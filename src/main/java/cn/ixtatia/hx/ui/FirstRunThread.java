/*
 * Sleeps two seconds off the main thread, then clears "first_app" and swaps StartUi for GuideUi;
 * an interrupt during the wait returns without doing either.
 */
package cn.ixtatia.hx.ui;

import android.content.Intent;

import cn.ixtatia.hx.util.PrefUtil;

/** First run: after the start screen, the guide once. */
class FirstRunThread extends Thread {
	private final StartUi ui;

	FirstRunThread(StartUi ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			return;
		}
		PrefUtil.putBoolean(ui, "first_app", false);
		ui.startActivity(new Intent(ui, GuideUi.class));
		ui.finish();
	}
}
