package cn.ixtatia.hx.wxapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaCenter;

/** Message 1: the user's centre arrived; new replies, likes or fans light the news mark on the mine tab. */
class MainHandler extends Handler {
	private final MainGroupUi ui;

	MainHandler(MainGroupUi ui) {
		super(Looper.getMainLooper());
		this.ui = ui;
	}

	@Override
	public void handleMessage(Message msg) {
		RequestPandaCenter center = ui.pandaCenter;
		if (msg.what != 1 || center == null) {
			return;
		}
		boolean news = center.getUser_topic_reply_count() > 0 || center.getUser_subject_reply_count() > 0
				|| center.getUser_click_count() > 0 || center.getUser_guanzhu_count() > 0;
		ui.newsIcon.setVisibility(news ? View.VISIBLE : View.GONE);
	}
}
