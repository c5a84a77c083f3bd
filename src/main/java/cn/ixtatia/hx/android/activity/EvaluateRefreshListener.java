package cn.ixtatia.hx.android.activity;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** EvaluateActivity's pull: loads the topic (and with it the first reply page) again. */
class EvaluateRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	private final EvaluateActivity activity;

	EvaluateRefreshListener(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		activity.loadTopicInfo();
	}
}
