package cn.ixtatia.hx.ui.view;

/** Told when a text sticker opens its editor to change its text. */
public interface OnEditListener {
	void onEdit();
}
