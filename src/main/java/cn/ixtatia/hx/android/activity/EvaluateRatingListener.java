package cn.ixtatia.hx.android.activity;

import cn.ixtatia.hx.android.widget.RatingBarView;

/**
 * EvaluateActivity's stars: tapping the score already given takes it back, any other star gives
 * that score (as SeeAdapter's rows do).
 */
class EvaluateRatingListener implements RatingBarView.OnRatingListener {
	private final EvaluateActivity activity;

	EvaluateRatingListener(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRating(RatingBarView ratingBar, Object tag, int star) {
		if (star == 0)
			return;
		if (activity.seeItem.getClick_score() == star)
			activity.unclickTopic(false, null);
		else
			activity.clickTopic(star);
	}
}
