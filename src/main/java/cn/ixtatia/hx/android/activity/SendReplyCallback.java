package cn.ixtatia.hx.android.activity;

import cn.ixtatia.hx.util.http.HttpCallback;

/** A sent reply (sep_topic_reply): the input and its @ prefix clear, and the replies load from page 0. */
class SendReplyCallback implements HttpCallback.HttpCallbackReturnString {
	private final EvaluateActivity activity;

	SendReplyCallback(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(String result, String... values) {
		activity.replyInput.setText("");
		activity.replyInput.setHint("");
		activity.replyPrefix = "";
		activity.loadReplies(0);
	}

	@Override
	public void onFail(String message, String... values) {
	}
}
