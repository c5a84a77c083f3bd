package cn.ixtatia.hx.ui.view;

/** Told by KeyboardLayout when the soft keyboard changes: -1 first layout, -2 hidden, -3 shown. */
public interface KeyboardListener {
	void onKeyboardStateChanged(int state);
}
