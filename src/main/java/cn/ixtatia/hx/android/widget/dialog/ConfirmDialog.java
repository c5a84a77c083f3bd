package cn.ixtatia.hx.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Util;

/**
 * The older screens' yes/no dialog. The type picks the question (1 a reply, 18 a sticker, 20 any
 * item, 21 a floor, 25 a work; 4 only tells that the canvas is empty). Confirming tells the one
 * listener set last through the static setExitListener / setExitCallback, then closes.
 */
public class ConfirmDialog extends Dialog {

	private static ExitListener exitListener;

	private final int type;

	/** The same dialog in the app's dialog style. */
	public ConfirmDialog(Context context, int type) {
		this(context, R.style.dialog, type);
	}

	public ConfirmDialog(Context context, int theme, final int type) {
		super(context, theme);
		this.type = type;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		root.setMinimumWidth(Util.dip2px(260));
		TextView message = new TextView(context);
		message.setText(messageOf(type));
		message.setTextColor(0xFF333333);
		message.setTextSize(16);
		message.setGravity(Gravity.CENTER);
		int pad = Util.dip2px(24);
		message.setPadding(pad, pad, pad, pad);
		root.addView(message);
		LinearLayout buttons = new LinearLayout(context);
		if (type != 4) {
			buttons.addView(button(context, R.string.confirm_cancel, 0xFF999999, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			}), new LinearLayout.LayoutParams(0, Util.dip2px(48), 1));
		}
		buttons.addView(button(context, R.string.confirm_ok, 0xFFFF8A00, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExitListener listener = exitListener;
				dismiss();
				if (type != 4 && listener != null) {
					listener.onExit();
				}
			}
		}), new LinearLayout.LayoutParams(0, Util.dip2px(48), 1));
		root.addView(buttons);
		setContentView(root);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (type != 4) {
			exitListener = null;
		}
	}

	private static TextView button(Context context, int text, int color, View.OnClickListener listener) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(color);
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(listener);
		return button;
	}

	private static int messageOf(int type) {
		switch (type) {
		case 1:
			return R.string.confirm_del_reply;
		case 4:
			return R.string.confirm_canvas_empty;
		case 18:
			return R.string.confirm_del_element;
		case 20:
			return R.string.confirm_del;
		case 21:
			return R.string.confirm_del_floor;
		case 25:
			return R.string.confirm_del_work;
		default:
			return R.string.confirm_title;
		}
	}

	/** The listener told on the next confirm (replaces any earlier one). */
	public static void setExitListener(ExitListener listener) {
		exitListener = listener;
	}

	/** Same as setExitListener, for callers holding a DialogExitCallback. */
	public static void setExitCallback(final DialogExitCallback callback) {
		exitListener = callback == null ? null : new ExitListener() {
			@Override
			public void onExit() {
				callback.onExit();
			}
		};
	}

	public interface ExitListener {
		void onExit();
	}
}
