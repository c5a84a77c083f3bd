/*
 * Posts the current user's id and key, plus the shown subject's id as "subjectid", to
 * "followsubject" in the background and parses the answer as a RequestInfo. onPostExecute only
 * reacts when the follow did not go through.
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

/** Sends "followsubject" for the subject on screen (the screen already shows it); a failure is told. */
class FollowTask2 extends AsyncTask<Void, Void, RequestInfo> {
	private final SubjectDetailsUi ui;

	FollowTask2(SubjectDetailsUi ui) {
		this.ui = ui;
	}

	@Override
	protected RequestInfo doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", String.valueOf(ui.currentUser.getUserid()));
			map.put("userkey", ui.currentUser.getUserKey());
			map.put("subjectid", String.valueOf(ui.subject.getSubject_id()));
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "followsubject"), "followsubject").doPost(map);
			return new Gson().fromJson(result, RequestInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestInfo result) {
		// Success changes nothing on screen; a null result and a non-success code both show the
		// same toast.
		if (result == null || !Util.codeIsSucc(result)) {
			Toast.makeText(ui, "关注失败", Toast.LENGTH_SHORT).show();
		}
	}
}
