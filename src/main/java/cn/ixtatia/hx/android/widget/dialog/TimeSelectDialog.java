package cn.ixtatia.hx.android.widget.dialog;

import android.content.Context;

/**
 * The frame time picker (DelayTimeDialog) for callers that listen with a TimeSelectListener.
 */
public class TimeSelectDialog extends DelayTimeDialog {

	public TimeSelectDialog(Context context, int delayTime) {
		super(context, delayTime);
	}

	public void setTimeSelectListener(final TimeSelectListener listener) {
		setOnTimeSelectedListener(listener == null ? null : new OnTimeSelectedListener() {
			@Override
			public void timeSelected(int time) {
				listener.timeSelected(time);
			}
		});
	}
}
