package cn.ixtatia.hx.android.widget;

/**
 * Editor text panel events: the panel closed, a delay tick (0 means hide the tool lists now) and
 * editing of the selected text starting or ending.
 */
public interface OnPanelListener {
	void onDismiss();

	void onDelayTick(long delay);

	void onEditStateChanged(boolean editing);
}
