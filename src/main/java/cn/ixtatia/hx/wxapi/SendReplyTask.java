/*
 * Posts the user's reply text to the topic on screen with the addreply call. It sends the user id,
 * key, topic id and content. On the main thread, success reloads the replies and anything else
 * shows a toast.
 */
package cn.ixtatia.hx.wxapi;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** Sends a reply to the topic on screen; on success the replies reload. */
class SendReplyTask extends AsyncTask<Void, Void, RequestInfo> {
	private final OpusDetailUi ui;
	private final String text;

	SendReplyTask(OpusDetailUi ui, String text) {
		this.ui = ui;
		this.text = text;
	}

	@Override
	protected RequestInfo doInBackground(Void... params) {
		// A null ui.topic or currentUser throws inside this try, so it ends as a null result and
		// the failure toast.
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", String.valueOf(ui.currentUser.getUserid()));
			map.put("userkey", ui.currentUser.getUserKey());
			map.put("topicid", String.valueOf(ui.topic.getTopic_id()));
			map.put("content", text);
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "addreply"), "addreply").doPost(map);
			return new Gson().fromJson(result, RequestInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestInfo result) {
		// Both a null result and a non-success code take the toast path, and the text box is left
		// as it was.
		if (result != null && Util.codeIsSucc(result)) {
			ui.onRefresh();
		} else {
			Toast.makeText(ui, "回复失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
}
