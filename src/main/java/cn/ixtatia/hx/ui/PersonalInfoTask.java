/*
 * Posts the profile's user id and the signed-in user's id to "userinfo". On success the response
 * replaces ui.userInfo. The profile is redrawn in any case unless the screen is closing, and
 * PersonalUiHandler reruns this task when the user's data changes.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/** Loads the profile's user (counts, label, follow state towards the signed-in user) and shows it. */
class PersonalInfoTask extends AsyncTask<Void, Void, RequestUser> {
	private final PersonalUi ui;

	PersonalInfoTask(PersonalUi ui) {
		this.ui = ui;
	}

	@Override
	protected RequestUser doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// Both userInfo and currentUser must be set. A null in either throws and is caught as
			// a failed load.
			map.put("userid", String.valueOf(ui.userInfo.getUserid()));
			map.put("myid", String.valueOf(ui.currentUser.getUserid()));
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "userinfo"), "userinfo").doPost(map);
			return new Gson().fromJson(result, RequestUser.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestUser user) {
		// Checked first so a finished screen's views are never touched.
		if (ui.isFinishing()) {
			return;
		}
		if (user != null && Util.codeIsSucc(user)) {
			ui.userInfo = user;
		}
		// Runs on failure too, so the previously known userInfo is still shown.
		PersonalUi.showUserInfo(ui);
	}
}
