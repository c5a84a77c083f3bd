package cn.ixtatia.hx.ui;

import cn.ixtatia.hx.ui.view.OnSwitchChangeListener;
import cn.ixtatia.hx.util.PrefUtil;

/** Stores the new state of the "zan_switch" push switch. */
class ZanSwitchListener implements OnSwitchChangeListener {
	private final MessageSwitchUi ui;

	ZanSwitchListener(MessageSwitchUi ui) {
		this.ui = ui;
	}

	@Override
	public void onChanged(boolean isOpen) {
		PrefUtil.putBoolean(ui, "zan_switch", isOpen);
	}
}
