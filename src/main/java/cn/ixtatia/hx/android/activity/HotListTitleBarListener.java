/*
 * Title bar back button listener; a click calls finish, which ends the list screen.
 */
package cn.ixtatia.hx.android.activity;

import android.view.View;

/** HotListActivity's back button: closes the list. */
class HotListTitleBarListener implements View.OnClickListener {
	private final HotListActivity activity;

	HotListTitleBarListener(HotListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
