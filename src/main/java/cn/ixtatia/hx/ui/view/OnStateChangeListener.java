package cn.ixtatia.hx.ui.view;

/** Told by every enabled HSuperImageView on each draw whether it is a text sticker (to show or hide the text tools). */
public interface OnStateChangeListener {
	void onTextModeChanged(boolean textMode);
}
