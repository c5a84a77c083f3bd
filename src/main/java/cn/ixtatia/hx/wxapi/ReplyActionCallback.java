/*
 * Deletes one reply from the topic screen after the user confirms in the action dialog. onConfirm
 * starts a one-off AsyncTask that posts delreply with the user's id and key and the reply's id. It
 * parses the answer as a RequestInfo, and on the main thread either reloads the replies through
 * ui.onRefresh or shows a failure toast.
 */
package cn.ixtatia.hx.wxapi;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.dialog.ActionDialog;
import cn.ixtatia.hx.http.bean.db.RequestReply;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** Deleting the user's own reply: the server drops it, then the replies reload. */
class ReplyActionCallback implements ActionDialog.Listener {
	private final OpusDetailUi ui;
	private final RequestReply reply;

	ReplyActionCallback(OpusDetailUi ui, RequestReply reply) {
		this.ui = ui;
		this.reply = reply;
	}

	@Override
	public void onConfirm() {
		// The task is created and run on each confirm; an AsyncTask instance can run only once.
		new AsyncTask<Void, Void, RequestInfo>() {
			@Override
			protected RequestInfo doInBackground(Void... params) {
				// Any exception, including a parse error, becomes null, which leads to the failure
				// toast.
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", String.valueOf(ui.currentUser.getUserid()));
					map.put("userkey", ui.currentUser.getUserKey());
					map.put("replyid", String.valueOf(reply.getReplyid()));
					String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "delreply"), "delreply").doPost(map);
					return new Gson().fromJson(result, RequestInfo.class);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestInfo result) {
				// Success is decided by Util.codeIsSucc on the server's answer, not just by
				// getting a reply.
				if (result != null && Util.codeIsSucc(result)) {
					ui.onRefresh();
				} else {
					Toast.makeText(ui, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
