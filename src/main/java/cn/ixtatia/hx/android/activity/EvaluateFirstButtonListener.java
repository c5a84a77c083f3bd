package cn.ixtatia.hx.android.activity;

import android.view.View;

/** EvaluateActivity's header button 1 (list_item_headview): gives the topic the score 1. */
class EvaluateFirstButtonListener implements View.OnClickListener {
	private final EvaluateActivity activity;

	EvaluateFirstButtonListener(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clickTopic(1);
	}
}
