/*
 * Shows a message over the confirm layout with the cancel button hidden, leaving OK, which only
 * dismisses, as the single button.
 */
package cn.ixtatia.hx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.ixtatia.hx.R;

/** A tip with an OK button; type 12 says the network is off. */
public class TipDialog extends Dialog implements View.OnClickListener {
	public TipDialog(Context context, int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_v1_confirm);
		((TextView) findViewById(R.id.confirmText)).setText(type == 12 ? "网络不可用，请检查网络设置" : "");
		findViewById(R.id.confirmCancel).setVisibility(View.GONE);
		findViewById(R.id.confirmOk).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
