package cn.ixtatia.hx.android.activity;

import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;

/**
 * A given score (sep_topic_click): the total swaps the old score for the new one and the stars show
 * it; on failure the stars go back to the score held before.
 */
class ClickTopicCallback implements HttpCallback.HttpCallbackReturnString {
	private final EvaluateActivity activity;
	private final int score;

	ClickTopicCallback(EvaluateActivity activity, int score) {
		this.activity = activity;
		this.score = score;
	}

	@Override
	public void onReceive(String result, String... values) {
		activity.topic.setTopic_score(activity.topic.getTopic_score()
				- activity.seeItem.getClick_score() + score);
		activity.seeItem.setClick_score(score);
		activity.ratingBar.setStar(score);
		activity.scoreView.setText(activity.topic.getTopic_score() + "");
		Util.showScoreHint(score);
	}

	@Override
	public void onFail(String message, String... values) {
		activity.ratingBar.setStar(activity.seeItem.getClick_score());
	}
}
