package cn.ixtatia.hx.android.widget;

/**
 * Told when the element tool bar should show (an element is selected) or go back to idle.
 */
public interface OnToolbarToggleListener {
	void onToolVisibilityChanged(boolean visible);
}
