package cn.ixtatia.hx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.ixtatia.hx.R;

/**
 * The V1 action sheet, by type: 1 deletes the user's own comment or reply, 2 confirms an action on
 * a topic (delete or report), 12 says the network is off (only OK). Confirming tells the listener set last.
 */
public class ActionDialog extends Dialog implements View.OnClickListener {
	/** Told when the user confirms the action. */
	public interface Listener {
		void onConfirm();
	}

	private static Listener listener;
	private final int type;

	public ActionDialog(Context context, int type) {
		super(context);
		this.type = type;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_v1_confirm);
		TextView text = (TextView) findViewById(R.id.confirmText);
		TextView ok = (TextView) findViewById(R.id.confirmOk);
		if (type == 12) {
			text.setText("网络不可用，请检查网络设置");
			ok.setText("确定");
			findViewById(R.id.confirmCancel).setVisibility(View.GONE);
		} else {
			text.setText(type == 1 ? "删除这条评论？" : "确定对这个作品这样做吗？");
			ok.setText("确定");
		}
		ok.setOnClickListener(this);
		findViewById(R.id.confirmCancel).setOnClickListener(this);
	}

	public static void setListener(Listener l) {
		listener = l;
	}

	public static void setOnActionListener(Listener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (type != 12 && v.getId() == R.id.confirmOk && listener != null) {
			listener.onConfirm();
		}
	}
}
