/*
 * Asks the message call for the user's centre and stores it on the home screen. It then posts
 * message 1 to MainGroupUi.handler, which reads ui.pandaCenter to show or hide the news mark.
 */
package cn.ixtatia.hx.wxapi;

import com.google.gson.Gson;

import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaCenter;

/** Loads the user's centre (new replies, likes, fans) once the home screen shows; MainHandler then marks news. */
class StartupRunnable implements Runnable {
	private final MainGroupUi ui;

	StartupRunnable(MainGroupUi ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		// With no user or a user id of 0, no request is made.
		if (ui.userInfo == null || ui.userInfo.getUserid() == 0) {
			return;
		}
		RequestPandaCenter center;
		try {
			center = new Gson().fromJson(new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "message"), "message")
				.doPost(java.util.Collections.singletonMap("userid", String.valueOf(ui.userInfo.getUserid()))), RequestPandaCenter.class);
		} catch (Exception e) {
			return;
		}
		// pandaCenter is stored before the message is sent, because MainHandler ignores message 1
		// while the centre is null.
		if (center != null && Util.codeIsSucc(center)) {
			ui.pandaCenter = center;
			MainGroupUi.handler.obtainMessage(1).sendToTarget();
		}
	}
}
