/*
 * A click detaches the tapped view itself from its parent layout.
 */
package cn.ixtatia.hx.android.activity;

import android.view.View;
import android.view.ViewGroup;

/** EvaluateActivity's tip overlay: a tap takes it away. */
class EvaluateOverlayClickListener implements View.OnClickListener {
	private final EvaluateActivity activity;

	EvaluateOverlayClickListener(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The check also covers a view already detached, whose parent is null, so a second tap
		// does nothing.
		if (v.getParent() instanceof ViewGroup)
			((ViewGroup) v.getParent()).removeView(v);
	}
}
