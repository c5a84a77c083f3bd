package cn.ixtatia.hx.ui;

import cn.ixtatia.hx.ui.view.OnSwitchChangeListener;
import cn.ixtatia.hx.util.PrefUtil;

/** Stores the new state of the "panda_tj_switch" push switch. */
class PandaTjSwitchListener implements OnSwitchChangeListener {
	private final MessageSwitchUi ui;

	PandaTjSwitchListener(MessageSwitchUi ui) {
		this.ui = ui;
	}

	@Override
	public void onChanged(boolean isOpen) {
		PrefUtil.putBoolean(ui, "panda_tj_switch", isOpen);
	}
}
