package cn.ixtatia.hx.ui;

import android.view.View;

import cn.ixtatia.hx.ui.view.KeyboardListener;

/** While the keyboard is up, the part under the form (changeView) is hidden to make room. */
class FeedBackKeyboardListener implements KeyboardListener {
	private final FeedBackUi ui;

	FeedBackKeyboardListener(FeedBackUi ui) {
		this.ui = ui;
	}

	@Override
	public void onKeyboardStateChanged(int state) {
		if (ui.changeView == null) {
			return;
		}
		if (state == -3) {
			ui.changeView.setVisibility(View.GONE);
		} else if (state == -2) {
			ui.changeView.setVisibility(View.VISIBLE);
		}
	}
}
