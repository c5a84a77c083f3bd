/*
 * Fetches the next page of topics in the background and, on success, appends it to ui.topicList
 * and moves the screen to the topic after the current one. The subject decides which list is asked
 * for, and ui.requestPageNo picks the page. onPostExecute runs on the main thread and reads the
 * failed flag that doInBackground set. Every outcome reopens page flipping.
 */
package cn.ixtatia.hx.wxapi;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/**
 * At the end of the list: loads page requestPageNo of the list the topics came from (the
 * subject's topics, or the list of dataType) and turns to the next topic; nothing more ends it.
 */
class LoadMoreTopicsTask extends AsyncTask<Void, Void, List<RequestTopic>> {
	private final OpusDetailUi ui;
	/**
	 * Set only when the request or parsing threw, so a failure can be told apart from a real empty
	 * page.
	 */
	private boolean failed;

	LoadMoreTopicsTask(OpusDetailUi ui) {
		this.ui = ui;
	}

	@Override
	protected List<RequestTopic> doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", String.valueOf(ui.currentUser.getUserid()));
			map.put("page", String.valueOf(ui.requestPageNo));
			String name = "topiclist";
			// With a subject, the subjecttopics call takes its subject id; without one, topiclist
			// takes ui.dataType as type.
			if (ui.subject != null) {
				name = "subjecttopics";
				map.put("subjectid", String.valueOf(ui.subject.getSubject_id()));
			} else {
				map.put("type", String.valueOf(ui.dataType));
			}
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", name), name).doPost(map);
			return new Gson().fromJson(result, new TypeToken<List<RequestTopic>>() {}.getType());
		} catch (Exception e) {
			failed = true;
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<RequestTopic> result) {
		// Cleared before any branch, so failure, end of list and success all release the flip
		// lock.
		ui.canFlipPage = true;
		if (failed) {
			// After a failure, requestPageNo steps back by one and moreData stays as it was, so
			// paging can be tried again.
			ui.requestPageNo = ui.requestPageNo - 1;
			return;
		}
		// A null or empty page marks the end of the list.
		if (result == null || result.isEmpty()) {
			ui.moreData = false;
			ToastUtil.init(ui);
			ToastUtil.show("已经到头了");
			return;
		}
		ui.topicList.addAll(result);
		// The new items make the size at least position + 2, so this lands on position + 1. For
		// example, position 9 in 10 topics plus 10 new ones gives index 10 of 20.
		ui.position = Math.min(ui.position + 1, ui.topicList.size() - 1);
		ui.topic = ui.topicList.get(ui.position);
		ui.currentPage = 0;
		ui.bindTopicViews();
	}
}
