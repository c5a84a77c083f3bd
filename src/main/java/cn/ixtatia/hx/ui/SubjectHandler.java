/*
 * Main-thread Handler that applies a like change, sent as message 49, to SubjectDetailsUi's topic
 * list. It copies the click flag and like count into each topic with the same id, then refreshes
 * the adapter.
 */
package cn.ixtatia.hx.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ixtatia.hx.http.bean.db.RequestTopic;

/** Message 49 from the topic page: a topic's like changed; the matching row takes its state. */
class SubjectHandler extends Handler {
	private final SubjectDetailsUi ui;

	SubjectHandler(SubjectDetailsUi ui) {
		super(Looper.getMainLooper());
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other codes, or an obj that is not a RequestTopic, return without touching the list or
		// the adapter.
		if (msg.what != 49 || !(msg.obj instanceof RequestTopic)) {
			return;
		}
		RequestTopic changed = (RequestTopic) msg.obj;
		for (RequestTopic topic : ui.topicList) {
			if (topic.getTopic_id() == changed.getTopic_id()) {
				topic.setUser_is_click(changed.getUser_is_click());
				topic.setZanNum(changed.getZanNum());
			}
		}
		ui.adapter.notifyDataSetChanged();
	}
}
