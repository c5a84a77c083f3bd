/*
 * Lists three text rows built in code; a click dismisses the dialog and passes the clicked row's
 * text to the listener.
 */
package cn.ixtatia.hx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Picks 男, 女 or 保密; the choice goes to the listener set last. */
public class SexPickDialog extends Dialog implements View.OnClickListener {
	/** Told the label picked. */
	public interface Listener {
		void onSexSelected(String sex);
	}

	/**
	 * Static, so one listener is shared by every instance and the last registration wins,
	 * whichever dialog is clicked.
	 */
	private static Listener listener;

	public SexPickDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (String sex : new String[]{"男", "女", "保密"}) {
			TextView item = new TextView(context);
			item.setText(sex);
			item.setTextSize(18);
			item.setPadding(48, 24, 48, 24);
			item.setOnClickListener(this);
			layout.addView(item);
		}
		setContentView(layout);
	}

	public static void setOnSexSelectListener(Listener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			// The text read back is the row label itself, one of the three strings set above.
			listener.onSexSelected(((TextView) v).getText().toString());
		}
	}
}
