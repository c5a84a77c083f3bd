/*
 * Runs on the main looper, so it can change persons and the adapter directly. It applies message
 * 25's follow state to matching rows and redraws.
 */
package cn.ixtatia.hx.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ixtatia.hx.http.bean.RequestPerson;

/** Message 25 from PersonalUi: a user's new follow state, copied into the matching row. */
class PersonUiHandler extends Handler {
	private final PersonUi ui;

	PersonUiHandler(PersonUi ui) {
		super(Looper.getMainLooper());
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 25) {
			return;
		}
		RequestPerson changed = (RequestPerson) msg.obj;
		for (RequestPerson person : ui.persons) {
			// Every row with that user id is updated, so repeated entries for one user all change
			// together.
			if (person.getUser_id() == changed.getUser_id()) {
				person.setFlag(changed.getFlag());
			}
		}
		// The adapter is notified even when no row matched.
		ui.adapter.notifyDataSetChanged();
	}
}
