package cn.ixtatia.hx.ui;

import cn.ixtatia.hx.ui.view.KeyboardListener;

/** Moves the phone form up while the keyboard is shown and back when it hides. */
class LoginByPhoneKeyboardListener implements KeyboardListener {
	private final LoginByPhoneUi ui;

	LoginByPhoneKeyboardListener(LoginByPhoneUi ui) {
		this.ui = ui;
	}

	@Override
	public void onKeyboardStateChanged(int state) {
		if (state == -3) {
			ui.movePhoneLayout(true);
		} else if (state == -2) {
			ui.movePhoneLayout(false);
		}
	}
}
