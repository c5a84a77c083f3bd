package cn.ixtatia.hx.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A message to PersonalUi.handler (the user's data changed) loads the profile again. */
class PersonalUiHandler extends Handler {
	private final PersonalUi ui;

	PersonalUiHandler(PersonalUi ui) {
		super(Looper.getMainLooper());
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!ui.isFinishing()) {
			new PersonalInfoTask(ui).execute();
		}
	}
}
