/*
 * Deletes or reports a feed topic after the dialog is confirmed. The request is built and posted
 * off the main thread with the user's id, key and topic id. On the main thread, a successful
 * delete removes the topic from the feed list and redraws, and a toast reports the outcome.
 */
package cn.ixtatia.hx.ui.itemview;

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

/** Confirmed on a feed row: the user's own topic is deleted and leaves the feed, another's is reported. */
class ConfirmListener implements ActionDialog.Listener {
	private final MainItemView view;

	ConfirmListener(MainItemView view) {
		this.view = view;
	}

	@Override
	public void onConfirm() {
		// Captured as final so the endpoint name and the removal decision match.
		final boolean own = view.user.getUserid() == view.topic.getTopic_user_id();
		final String name = own ? "deltopic" : "reporttopic";
		new AsyncTask<Void, Void, RequestInfo>() {
			@Override
			protected RequestInfo doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", String.valueOf(view.user.getUserid()));
					map.put("userkey", view.user.getUserKey());
					map.put("topicid", String.valueOf(view.topic.getTopic_id()));
					String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", name), name).doPost(map);
					return new Gson().fromJson(result, RequestInfo.class);
				} catch (Exception e) {
					// Exceptions are folded into null, which the next step shows as "操作失败".
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestInfo result) {
				boolean ok = result != null && Util.codeIsSucc(result);
				if (ok && own) {
					// Removing the topic from topicList alone does not tell a BaseAdapter
					// anything, so notifyDataSetChanged follows. Without it, the stale row would
					// stay on screen.
					view.topicList.remove(view.topic);
					view.adapter.notifyDataSetChanged();
				}
				Toast.makeText(view.context, ok ? (own ? "已删除" : "已举报") : "操作失败", Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}
}
