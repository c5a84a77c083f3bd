/*
 * Runs the delete of one comment off the main thread once the ActionDialog is confirmed.
 * doInBackground posts the current user's id and key with the comment's replyid to
 * "delsubjectreply" and parses the reply, and onPostExecute, back on the main thread, either
 * reloads the list through CommentUi or shows a toast.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.dialog.ActionDialog;
import cn.ixtatia.hx.http.bean.RequestSubjectComment;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** Deleting the user's own comment: the server drops it, then the list reloads. */
class CommentActionListener implements ActionDialog.Listener {
	private final CommentUi ui;
	private final RequestSubjectComment comment;

	CommentActionListener(CommentUi ui, RequestSubjectComment comment) {
		this.ui = ui;
		this.comment = comment;
	}

	@Override
	public void onConfirm() {
		new AsyncTask<Void, Void, RequestInfo>() {
			@Override
			protected RequestInfo doInBackground(Void... params) {
				// Any exception from the request or the parsing becomes null, which onPostExecute
				// treats the same as a failed code.
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", String.valueOf(ui.currentUser.getUserid()));
					map.put("userkey", ui.currentUser.getUserKey());
					map.put("replyid", String.valueOf(comment.getReplyid()));
					String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "delsubjectreply"), "delsubjectreply").doPost(map);
					return new Gson().fromJson(result, RequestInfo.class);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestInfo result) {
				// ToastUtil is set up with this screen before the branch, since the failure path
				// needs it.
				ToastUtil.init(ui);
				if (result != null && Util.codeIsSucc(result)) {
					CommentUi.reloadComments(ui);
				} else {
					ToastUtil.show("删除失败");
				}
			}
		}.execute();
	}
}
