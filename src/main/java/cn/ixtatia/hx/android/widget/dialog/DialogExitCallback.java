package cn.ixtatia.hx.android.widget.dialog;

/**
 * Told when the user confirms a ConfirmDialog.
 */
public interface DialogExitCallback {
	void onExit();
}
