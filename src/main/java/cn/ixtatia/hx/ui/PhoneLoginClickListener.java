package cn.ixtatia.hx.ui;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.hx.util.ActivityJumper;

/** The phone login button: opens phone login, whose user comes back as request 17. */
class PhoneLoginClickListener implements View.OnClickListener {
	private final LoginTypeUi ui;

	PhoneLoginClickListener(LoginTypeUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ActivityJumper.start(ui, new Intent(ui, LoginByPhoneUi.class), 17);
	}
}
