package cn.ixtatia.hx.ui;

import cn.ixtatia.hx.ui.view.KeyboardListener;
import cn.ixtatia.hx.util.AppInfo;

/** While the keyboard is up the form moves up by the thumbnail's height, so the text field stays in view. */
class PublishKeyboardListener implements KeyboardListener {
	private final PublishUi ui;

	PublishKeyboardListener(PublishUi ui) {
		this.ui = ui;
	}

	@Override
	public void onKeyboardStateChanged(int state) {
		if (state == -3) {
			ui.layoutParams.topMargin = -AppInfo.dip2px(ui, 96);
		} else if (state == -2) {
			ui.layoutParams.topMargin = 0;
		} else {
			return;
		}
		ui.changeView.setLayoutParams(ui.layoutParams);
	}
}
