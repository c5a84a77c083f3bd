package cn.ixtatia.hx.ui;

import cn.ixtatia.hx.ui.view.OnSwitchChangeListener;
import cn.ixtatia.hx.util.PrefUtil;

/** Stores the new state of the "sr_switch" push switch. */
class SrSwitchListener implements OnSwitchChangeListener {
	private final MessageSwitchUi ui;

	SrSwitchListener(MessageSwitchUi ui) {
		this.ui = ui;
	}

	@Override
	public void onChanged(boolean isOpen) {
		PrefUtil.putBoolean(ui, "sr_switch", isOpen);
	}
}
