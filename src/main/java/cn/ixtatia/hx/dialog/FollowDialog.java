package cn.ixtatia.hx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.ixtatia.hx.R;

/** Asks to confirm a follow change; type 1 is removing a subject from the user's list. */
public class FollowDialog extends Dialog implements View.OnClickListener {
	/** Told when the user confirms. */
	public interface Listener {
		void onConfirm();
	}

	private Listener listener;

	public FollowDialog(Context context, int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_v1_confirm);
		((TextView) findViewById(R.id.confirmText)).setText(type == 1 ? "确定移除这个画题吗？" : "确定取消关注吗？");
		findViewById(R.id.confirmOk).setOnClickListener(this);
		findViewById(R.id.confirmCancel).setOnClickListener(this);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.confirmOk && listener != null) {
			listener.onConfirm();
		}
	}
}
