package cn.ixtatia.hx.ui;

import android.view.MotionEvent;
import android.view.View;

import cn.ixtatia.hx.util.InputUtil;

/** A touch outside the fields while the keyboard is up hides it. */
class RootTouchListener implements View.OnTouchListener {
	private final UserDataUi ui;

	RootTouchListener(UserDataUi ui) {
		this.ui = ui;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (ui.keyboardShown) {
			InputUtil.hideSoftInput(ui, v);
		}
		return false;
	}
}
