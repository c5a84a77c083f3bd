/*
 * Builds a white column of three 48dp-tall rows, one per tool, and reports a tap to the listener
 * as the row's 1-based number after dismissing. Each click reads the listener field at tap time,
 * so the listener can be set any time before a tap. With no listener set, a tap only closes the
 * dialog.
 */
package cn.ixtatia.hx.android.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Util;

/**
 * Asks which tool makes the new work: 1 a still picture (静图), 2 a moving picture (动图), 3 an
 * animation (动画); the pick goes to the listener and the dialog closes.
 */
public class ToolPickerDialog extends Dialog {
	private OnToolSelectedListener onToolSelectedListener;

	public interface OnToolSelectedListener {
		void onToolSelected(int toolType);
	}

	public ToolPickerDialog(Activity activity) {
		super(activity, R.style.dialog);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		root.setMinimumWidth(Util.dip2px(260));
		String[] names = {"静图", "动图", "动画"};
		for (int i = 0; i < names.length; i++) {
			// Final copy of i + 1 for the click handler: the first row reports 1 and the third
			// reports 3, so reordering names changes the codes.
			final int tool = i + 1;
			TextView item = new TextView(activity);
			item.setText(names[i]);
			item.setTextSize(16);
			item.setTextColor(0xFF333333);
			item.setGravity(Gravity.CENTER);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (onToolSelectedListener != null) {
						onToolSelectedListener.onToolSelected(tool);
					}
				}
			});
			root.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(48)));
		}
		setContentView(root);
	}

	public void setOnToolSelectedListener(OnToolSelectedListener listener) {
		this.onToolSelectedListener = listener;
	}
}
