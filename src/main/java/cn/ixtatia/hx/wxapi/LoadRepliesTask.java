/*
 * Fetches one page of replies for ui.topic with the topicreply call and merges it into ui.replies.
 * The page number comes from ui.currentPage, and a refresh clears the old list first. Results are
 * applied on the main thread, where the list view's pull indicators are always stopped.
 */
package cn.ixtatia.hx.wxapi;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.hx.http.bean.db.RequestReply;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/** Loads page currentPage of the topic's replies; a refresh starts the list again. */
class LoadRepliesTask extends AsyncTask<Void, Void, List<RequestReply>> {
	private final OpusDetailUi ui;
	private final boolean refresh;

	LoadRepliesTask(OpusDetailUi ui, boolean refresh) {
		this.ui = ui;
		this.refresh = refresh;
	}

	@Override
	protected List<RequestReply> doInBackground(Void... params) {
		// With no topic there is no request, so the post step only stops the indicators.
		if (ui.topic == null) {
			return null;
		}
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("topicid", String.valueOf(ui.topic.getTopic_id()));
			map.put("page", String.valueOf(ui.currentPage));
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "topicreply"), "topicreply").doPost(map);
			return new Gson().fromJson(result, new TypeToken<List<RequestReply>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<RequestReply> result) {
		// Both indicators stop before the null check, so a failed load never leaves a spinner
		// running.
		ui.refreshListView.onPullDownRefreshComplete();
		ui.refreshListView.onPullUpRefreshComplete();
		// A failed request leaves the shown replies and the has-more state unchanged.
		if (result == null) {
			return;
		}
		if (refresh) {
			ui.replies.clear();
		}
		ui.replies.addAll(result);
		// An empty page means no more pages, which turns off pull-up loading.
		ui.hasMore = !result.isEmpty();
		ui.refreshListView.setHasMoreData(ui.hasMore);
		// The cast needs ui.replies to be an ArrayList at runtime.
		ui.adapter.setData((ArrayList<RequestReply>) ui.replies);
	}
}
