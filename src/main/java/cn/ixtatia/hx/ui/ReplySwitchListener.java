package cn.ixtatia.hx.ui;

import cn.ixtatia.hx.ui.view.OnSwitchChangeListener;
import cn.ixtatia.hx.util.PrefUtil;

/** Stores the new state of the "reply_switch" push switch. */
class ReplySwitchListener implements OnSwitchChangeListener {
	private final MessageSwitchUi ui;

	ReplySwitchListener(MessageSwitchUi ui) {
		this.ui = ui;
	}

	@Override
	public void onChanged(boolean isOpen) {
		PrefUtil.putBoolean(ui, "reply_switch", isOpen);
	}
}
