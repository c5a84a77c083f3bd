package cn.ixtatia.hx.android.activity;

import android.view.View;

/** EvaluateActivity's header button 2 (list_item_headview): gives the topic the score 2. */
class EvaluateSecondButtonListener implements View.OnClickListener {
	private final EvaluateActivity activity;

	EvaluateSecondButtonListener(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clickTopic(2);
	}
}
