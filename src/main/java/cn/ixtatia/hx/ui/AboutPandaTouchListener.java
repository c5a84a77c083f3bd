package cn.ixtatia.hx.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/** Touching the text field lets the window resize for the keyboard (it opens hidden). */
class AboutPandaTouchListener implements View.OnTouchListener {
	private final PublishUi ui;

	AboutPandaTouchListener(PublishUi ui) {
		this.ui = ui;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ui.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		return false;
	}
}
