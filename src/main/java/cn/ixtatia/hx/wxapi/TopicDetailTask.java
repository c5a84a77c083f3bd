/*
 * Reloads ui.topic from the topicdetail call and rebinds the views with the fresh copy. With
 * notify set, it then tells the other screens that the topic changed.
 */
package cn.ixtatia.hx.wxapi;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/** Loads the topic on screen fresh (counts, likes) and shows it; with notify the other screens hear of it. */
class TopicDetailTask extends AsyncTask<Void, Void, RequestTopic> {
	private final OpusDetailUi ui;
	private final boolean notify;

	TopicDetailTask(OpusDetailUi ui, boolean notify) {
		this.ui = ui;
		this.notify = notify;
	}

	@Override
	protected RequestTopic doInBackground(Void... params) {
		if (ui.topic == null) {
			return null;
		}
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("topicid", String.valueOf(ui.topic.getTopic_id()));
			map.put("userid", String.valueOf(ui.currentUser.getUserid()));
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "topicdetail"), "topicdetail").doPost(map);
			return new Gson().fromJson(result, RequestTopic.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestTopic topic) {
		// The answer is dropped if the screen has moved to another topic since the request (ids
		// differ) or is closing. For example, an answer for topic 5 after a flip to topic 6 is
		// ignored.
		if (topic == null || topic.getTopic_id() != ui.topic.getTopic_id() || ui.isFinishing()) {
			return;
		}
		// The fresh object replaces the old one, so later calls read its updated counts.
		ui.topic = topic;
		ui.bindTopicViews();
		if (notify) {
			OpusDetailUi.notifyTopicChanged(ui);
		}
	}
}
