package cn.ixtatia.hx.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.wxapi.MainGroupUi;

/** Message 1: the user the server logged in. It is saved; a new user gets the welcome, an old one the home screen. */
class LoginTypeHandler extends Handler {
	private final LoginTypeUi ui;

	LoginTypeHandler(LoginTypeUi ui) {
		super(Looper.getMainLooper());
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			return;
		}
		RequestUser user = (RequestUser) msg.obj;
		UserManager.saveUser(ui, user);
		if (user.getIsFirstReg() != 0 && ui.isFirstLogin) {
			Intent intent = new Intent(ui, WelcomeUi.class);
			intent.putExtra("reg_header", user.getUserImageUrl());
			intent.putExtra("reg_name", user.getUsername());
			ActivityJumper.start(ui, intent);
		} else {
			ActivityJumper.start(ui, MainGroupUi.class);
		}
		ui.finish();
	}
}
