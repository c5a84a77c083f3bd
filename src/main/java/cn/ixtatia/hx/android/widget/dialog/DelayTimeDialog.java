/*
 * A wheel of fixed delay steps, opened on the step nearest the current delay. On confirm the
 * chosen step is handed to the listener.
 */
package cn.ixtatia.hx.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.ixtatia.hx.R;

/**
 * Picks how long a GIF frame stays (in milliseconds) from a wheel of steps; the confirm button
 * hands the chosen time to the listener.
 */
public class DelayTimeDialog extends Dialog {

	public interface OnTimeSelectedListener {
		void timeSelected(int time);
	}

	/**
	 * Ascending steps in ms; the picker's value is an index into this array.
	 */
	private static final int[] TIMES = {20, 50, 80, 100, 150, 200, 300, 400, 500, 700, 1000, 1500, 2000, 3000};

	private final int initialTime;
	private OnTimeSelectedListener listener;

	/**
	 * delayTime need not be one of TIMES; the nearest step is selected.
	 */
	public DelayTimeDialog(Context context, int delayTime) {
		super(context, R.style.dialog);
		this.initialTime = delayTime;
	}

	public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xFFFFFFFF);
		final NumberPicker picker = new NumberPicker(getContext());
		String[] labels = new String[TIMES.length];
		int selected = 0;
		for (int i = 0; i < TIMES.length; i++) {
			labels[i] = TIMES[i] + "ms";
			// Strict < keeps the earlier step on a tie: for 125 both 100 and 150 are 25 away, so
			// 100 (index 3) stays selected.
			if (Math.abs(TIMES[i] - initialTime) < Math.abs(TIMES[selected] - initialTime))
				selected = i;
		}
		picker.setMinValue(0);
		picker.setMaxValue(TIMES.length - 1);
		// Needs exactly max - min + 1 labels, here 14, one for each step.
		picker.setDisplayedValues(labels);
		picker.setValue(selected);
		layout.addView(picker);
		Button ok = new Button(getContext());
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a listener set, the click does not close the dialog; closing is left to the
				// listener.
				if (listener != null)
					listener.timeSelected(TIMES[picker.getValue()]);
				else
					dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
