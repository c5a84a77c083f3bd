package cn.ixtatia.hx.android.activity;

import android.view.View;

/** EvaluateActivity's header button 3 (list_item_headview): gives the topic the score 3. */
class EvaluateThirdButtonListener implements View.OnClickListener {
	private final EvaluateActivity activity;

	EvaluateThirdButtonListener(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clickTopic(3);
	}
}
