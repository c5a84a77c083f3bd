package cn.ixtatia.hx.ui;

import cn.ixtatia.hx.ui.view.OnSwitchChangeListener;
import cn.ixtatia.hx.util.PrefUtil;

/** Stores the new state of the "gz_switch" push switch. */
class GzSwitchListener implements OnSwitchChangeListener {
	private final MessageSwitchUi ui;

	GzSwitchListener(MessageSwitchUi ui) {
		this.ui = ui;
	}

	@Override
	public void onChanged(boolean isOpen) {
		PrefUtil.putBoolean(ui, "gz_switch", isOpen);
	}
}
