/*
 * Posts the current user's id and key, with the profile user's id, to "unfollow". On success
 * onPostExecute changes nothing on PersonalUi. Only a null or unsuccessful reply produces a short
 * toast.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** Sends the unfollow of the profile's user; the page already shows it, a failure is told. */
class UnfollowTask extends AsyncTask<Void, Void, RequestInfo> {
	private final PersonalUi ui;

	UnfollowTask(PersonalUi ui) {
		this.ui = ui;
	}

	@Override
	protected RequestInfo doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// currentUser is read without a null check, so the task expects a logged-in user. A
			// null user throws here, is caught, and ends as the failure toast.
			map.put("userid", String.valueOf(ui.currentUser.getUserid()));
			map.put("userkey", ui.currentUser.getUserKey());
			map.put("touserid", String.valueOf(ui.userInfo.getUserid()));
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "unfollow"), "unfollow").doPost(map);
			return new Gson().fromJson(result, RequestInfo.class);
		} catch (Exception e) {
			// Network errors and unparsable replies both become null, which is treated like a
			// failed code.
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestInfo result) {
		if (result == null || !Util.codeIsSucc(result)) {
			Toast.makeText(ui, "取消关注失败", Toast.LENGTH_SHORT).show();
		}
	}
}
