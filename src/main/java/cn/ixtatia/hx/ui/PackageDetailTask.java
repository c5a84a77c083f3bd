/*
 * Posts the package id to "packagedetail". On a successful response it replaces ui.pandaPackage
 * with the fetched package and redraws. The download flag and download time are kept from the
 * package already on screen, not taken from the response.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/** Loads the package's details (element lists and counts) and shows them; the download state stays. */
class PackageDetailTask extends AsyncTask<Void, Void, RequestPandaPackage> {
	private final NetPkgDetailUi ui;

	PackageDetailTask(NetPkgDetailUi ui) {
		this.ui = ui;
	}

	@Override
	protected RequestPandaPackage doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// ui.pandaPackage must be set before execute. If it is null, the call throws and the
			// task returns null.
			map.put("packageid", String.valueOf(ui.pandaPackage.getPackageId()));
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "packagedetail"), "packagedetail").doPost(map);
			return new Gson().fromJson(result, RequestPandaPackage.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestPandaPackage detail) {
		// Nothing changes on a null result, a non-success code, or a closing screen, so the
		// previous package stays shown.
		if (detail == null || !Util.codeIsSucc(detail) || ui.isFinishing()) {
			return;
		}
		// Without these two copies, the replacing object would lose the device-side download state
		// held by the old one.
		detail.setIsDown(ui.pandaPackage.getIsDown());
		detail.setDowntime(ui.pandaPackage.getDowntime());
		ui.pandaPackage = detail;
		ui.showPackage();
	}
}
