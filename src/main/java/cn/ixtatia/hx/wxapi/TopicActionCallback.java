/*
 * Runs the confirmed action on the topic on screen in a one-off AsyncTask. If the topic's user id
 * equals the current user's id, it posts deltopic; otherwise it posts reporttopic. Both send the
 * user id, key and topic id. The main thread then shows a toast for the outcome, and a successful
 * delete also closes the screen with RESULT_OK.
 */
package cn.ixtatia.hx.wxapi;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.dialog.ActionDialog;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** Confirmed on the topic on screen: the user's own topic is deleted (and the screen closes), another's is reported. */
class TopicActionCallback implements ActionDialog.Listener {
	private final OpusDetailUi ui;

	TopicActionCallback(OpusDetailUi ui) {
		this.ui = ui;
	}

	@Override
	public void onConfirm() {
		// Ownership and the call name are fixed on the main thread before the task starts.
		final boolean own = ui.currentUser.getUserid() == ui.topic.getTopic_user_id();
		final String name = own ? "deltopic" : "reporttopic";
		new AsyncTask<Void, Void, RequestInfo>() {
			@Override
			protected RequestInfo doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", String.valueOf(ui.currentUser.getUserid()));
					map.put("userkey", ui.currentUser.getUserKey());
					map.put("topicid", String.valueOf(ui.topic.getTopic_id()));
					String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", name), name).doPost(map);
					return new Gson().fromJson(result, RequestInfo.class);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestInfo result) {
				// A null answer (from any exception) and a non-success code both count as failure
				// and show "操作失败".
				boolean ok = result != null && Util.codeIsSucc(result);
				Toast.makeText(ui, ok ? (own ? "已删除" : "已举报") : "操作失败", Toast.LENGTH_SHORT).show();
				// Only a deleted own topic closes the screen; RESULT_OK lets the opener know the
				// topic is gone. A report leaves the screen open.
				if (ok && own) {
					ui.setResult(Activity.RESULT_OK);
					ui.finish();
				}
			}
		}.execute();
	}
}
