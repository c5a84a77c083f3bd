package cn.ixtatia.hx.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A message to MyTopicUi.handler (a topic of the user changed elsewhere) reloads the list from the first page. */
class MyTopicHandler extends Handler {
	private final MyTopicUi ui;

	MyTopicHandler(MyTopicUi ui) {
		super(Looper.getMainLooper());
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		ui.page = 0;
		MyTopicUi.loadTopics(ui, true);
	}
}
