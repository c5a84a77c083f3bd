/*
 * Opens the author's profile screen for the user id given when the listener was made.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.view.View;

/** EvaluateActivity's author name and time: open the author's page (HomePageActivity). */
class EvaluateUserClickListener implements View.OnClickListener {
	private final EvaluateActivity activity;
	private final String userId;

	EvaluateUserClickListener(EvaluateActivity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, HomePageActivity.class);
		// The id is sent as the extra named userId; a null userId is put in unchanged.
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
	}
}
