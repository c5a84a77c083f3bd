package cn.ixtatia.hx.ui;

import cn.ixtatia.hx.ui.view.KeyboardListener;
import cn.ixtatia.hx.util.AppInfo;

/** While the keyboard is up the head area moves up, so the fields stay in view. */
class KeyboardStateListener implements KeyboardListener {
	private final UserDataUi ui;

	KeyboardStateListener(UserDataUi ui) {
		this.ui = ui;
	}

	@Override
	public void onKeyboardStateChanged(int state) {
		if (state == -3) {
			ui.keyboardShown = true;
			ui.headLayoutParams.topMargin = -AppInfo.dip2px(ui, 80);
		} else if (state == -2) {
			ui.keyboardShown = false;
			ui.headLayoutParams.topMargin = 0;
		} else {
			return;
		}
		ui.rootLayout.setLayoutParams(ui.headLayoutParams);
	}
}
