/*
 * Wraps a DialogFragment so that its owner learns when it closes, through a listener set
 * beforehand.
 */
package cn.ixtatia.hx.android.widget.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * The template editor's "change face" dialog; tells its listener when it closes.
 */
public class ChangeFaceDialog extends DialogFragment {

	public interface DismissListener {
		void onDismiss(DialogInterface dialog);
	}

	private DismissListener dismissListener;

	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The fragment's own dismiss handling runs first; the listener is optional and is skipped
		// when none was set.
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}
}
