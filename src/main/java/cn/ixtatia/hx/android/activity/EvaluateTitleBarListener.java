/*
 * Back button handler: a click calls finish, which ends the topic screen and returns to the screen
 * below it.
 */
package cn.ixtatia.hx.android.activity;

import android.view.View;

/** EvaluateActivity's back button: closes the topic. */
class EvaluateTitleBarListener implements View.OnClickListener {
	private final EvaluateActivity activity;

	EvaluateTitleBarListener(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
