/*
 * Posts a comment on ui.subjectId to "addsubjectreply" with the user's id and key, then parses the
 * reply with Gson. A successful code resets CommentUi to page 0 and reloads the comments. A null
 * or failed reply shows a failure toast. If onPreExecute finds that AppInfo.needLogin asks for a
 * login, the task is cancelled, so AsyncTask never calls doInBackground or onPostExecute.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** Sends a comment on the subject (to a user when replying); on success the comments reload. A guest is asked to log in. */
class SendCommentTask extends AsyncTask<Void, Void, RequestInfo> {
	private final CommentUi ui;
	private final RequestUser replyUser;
	private final String comment;

	SendCommentTask(CommentUi ui, RequestUser replyUser, String comment) {
		this.ui = ui;
		this.replyUser = replyUser;
		this.comment = comment;
	}

	@Override
	protected void onPreExecute() {
		if (AppInfo.needLogin(ui, ui.currentUser)) {
			cancel(false);
		}
	}

	@Override
	protected RequestInfo doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", String.valueOf(ui.currentUser.getUserid()));
			map.put("userkey", ui.currentUser.getUserKey());
			map.put("subjectid", String.valueOf(ui.subjectId));
			map.put("content", comment);
			// A top-level comment sends an empty tousername. A reply sends the replied user's
			// name.
			map.put("tousername", replyUser == null ? "" : replyUser.getUsername());
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "addsubjectreply"), "addsubjectreply").doPost(map);
			return new Gson().fromJson(result, RequestInfo.class);
		} catch (Exception e) {
			// Network errors and unparsable replies both become null, which onPostExecute reports
			// as a failed comment.
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestInfo result) {
		ToastUtil.init(ui);
		if (result != null && Util.codeIsSucc(result)) {
			// The page index goes back to 0 first, so the reload starts from the first page rather
			// than the last page loaded.
			ui.pageIndex = 0;
			CommentUi.reloadComments(ui);
		} else {
			ToastUtil.show("评论失败，请稍后再试");
		}
	}
}
