package cn.ixtatia.hx.ui.view;

/** Told by SlipSwitch when a touch flips it; isOpen is the new state. */
public interface OnSwitchChangeListener {
	void onChanged(boolean isOpen);
}
