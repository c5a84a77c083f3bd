package cn.ixtatia.hx.wxapi;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.util.AppPrefs;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** Sends what an earlier run could not (the pending data); once the server has it, it is dropped. */
class PendingDataThread extends Thread {
	private final MainGroupUi ui;

	PendingDataThread(MainGroupUi ui) {
		this.ui = ui;
	}

	@Override
	public void run() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", String.valueOf(ui.userInfo.getUserid()));
			map.put("data", AppPrefs.getPendingData(ui));
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "pendingdata"), "pendingdata").doPost(map);
			RequestInfo info = new Gson().fromJson(result, RequestInfo.class);
			if (info != null && Util.codeIsSucc(info)) {
				AppPrefs.setPendingData(ui, "");
			}
		} catch (Exception e) {
			// Kept for the next start.
		}
	}
}
