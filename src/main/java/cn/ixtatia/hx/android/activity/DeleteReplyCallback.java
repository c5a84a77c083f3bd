/*
 * Handles the answer to a reply delete request: on success it drops the row handed in, on failure
 * it only shows a tip.
 */
package cn.ixtatia.hx.android.activity;

import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;

/** A deleted reply (sep_del_reply): its row leaves the list. */
class DeleteReplyCallback implements HttpCallback.HttpCallbackReturnString {
	private final EvaluateActivity activity;
	/**
	 * Index of the reply row, fixed when the request was made.
	 */
	private final int position;

	DeleteReplyCallback(EvaluateActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onReceive(String result, String... values) {
		activity.replyAdapter.removeData(position);
	}

	@Override
	public void onFail(String message, String... values) {
		Util.showTip("删除失败", false);
	}
}
