package cn.ixtatia.hx.android.widget.dialog;

/**
 * Receives the frame time (milliseconds) picked in a TimeSelectDialog.
 */
public interface TimeSelectListener {
	void timeSelected(int delayTime);
}
