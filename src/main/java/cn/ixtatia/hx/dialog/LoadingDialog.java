package cn.ixtatia.hx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import cn.ixtatia.hx.R;

/** The V1 progress dialog: a spinner with the given text. */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context, String text) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_v1_loading);
		((TextView) findViewById(R.id.loadingText)).setText(text);
		setCanceledOnTouchOutside(false);
	}
}
