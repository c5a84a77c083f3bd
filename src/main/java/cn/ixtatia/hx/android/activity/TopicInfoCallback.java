/*
 * Handles the answer to the topic load: it stops the pull spinner in every case, keeps the first
 * item as the current topic and redraws the header.
 */
package cn.ixtatia.hx.android.activity;

import com.google.gson.Gson;

import cn.ixtatia.hx.bean.SeeListBean;
import cn.ixtatia.hx.util.http.HttpCallback;

/** The topic (fir_topic_base_info) for EvaluateActivity: fills the header, then loads reply page 0. */
class TopicInfoCallback implements HttpCallback.HttpCallbackReturnString {
	private final EvaluateActivity activity;

	TopicInfoCallback(EvaluateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(String result, String... values) {
		// This runs before parsing, so an empty or bad answer still ends the pull.
		activity.refreshScroll.onRefreshComplete();
		SeeListBean data = new Gson().fromJson(result, SeeListBean.class);
		if (data == null || data.getList() == null || data.getList().isEmpty())
			return;
		// Only the first item is used; seeItem and topic must be set before bindTopic and the
		// score callbacks read them.
		activity.seeItem = data.getList().get(0);
		activity.topic = activity.seeItem.getTopic();
		activity.bindTopic();
		activity.loadReplies(0);
	}

	@Override
	public void onFail(String message, String... values) {
		activity.refreshScroll.onRefreshComplete();
	}
}
