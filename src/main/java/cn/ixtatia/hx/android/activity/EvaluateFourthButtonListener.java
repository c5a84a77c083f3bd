package cn.ixtatia.hx.android.activity;

import android.view.View;

/** EvaluateActivity's header button 4 (list_item_headview): gives the topic the score 4. */
class EvaluateFourthButtonListener implements View.OnClickListener {
	private final EvaluateActivity activity;

	EvaluateFourthButtonListener(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clickTopic(4);
	}
}
