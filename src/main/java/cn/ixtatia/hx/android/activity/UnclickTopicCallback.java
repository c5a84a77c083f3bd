package cn.ixtatia.hx.android.activity;

import cn.ixtatia.hx.util.http.HttpCallback;

/**
 * A score taken back (sep_topic_un_click), the user's own or another user's: the topic and its
 * replies load again; on failure the stars show the user's score again.
 */
class UnclickTopicCallback implements HttpCallback.HttpCallbackReturnString {
	private final EvaluateActivity activity;

	UnclickTopicCallback(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(String result, String... values) {
		activity.loadTopicInfo();
	}

	@Override
	public void onFail(String message, String... values) {
		activity.ratingBar.setStar(activity.seeItem.getClick_score());
	}
}
