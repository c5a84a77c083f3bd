package cn.ixtatia.hx.ui;

import android.content.Intent;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.wxapi.MainGroupUi;

/** Logs the saved user in again with the saved key; the fresh user is signed in (UserManager.signIn). Home opens either way. */
class AutoLoginThread extends Thread {
	private final StartUi ui;

	AutoLoginThread(StartUi ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", String.valueOf(ui.user.getUserid()));
			map.put("userkey", ui.user.getUserKey());
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "autologin"), "autologin").doPost(map);
			RequestUser fresh = new Gson().fromJson(result, RequestUser.class);
			if (fresh != null && Util.codeIsSucc(fresh)) {
				UserManager.signIn(ui, fresh);
			}
		} catch (Exception e) {
			// The saved user stays.
		}
		ui.startActivity(new Intent(ui, MainGroupUi.class));
		ui.finish();
	}
}
