/*
 * Loads one page from "mypuzzle" or "mytopic", chosen by isPuzzle, and adds the topics to
 * MyTopicUi.topics. It then rebuilds the display rows from the whole topic list. Refresh requests
 * come from MyTopicRefreshListener and MyTopicHandler, which reset ui.page themselves before
 * starting this task.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/** Loads a page of the user's topics (or puzzles); a refresh starts the rows again. */
class MyTopicLoadTask extends AsyncTask<Void, Void, List<RequestTopic>> {
	private final MyTopicUi ui;
	private final boolean refresh;

	MyTopicLoadTask(MyTopicUi ui, boolean refresh) {
		this.ui = ui;
		this.refresh = refresh;
	}

	@Override
	protected List<RequestTopic> doInBackground(Void... params) {
		try {
			// The same name is used both to build the address and as the OpenPlatformProvider
			// method name.
			String name = ui.isPuzzle ? "mypuzzle" : "mytopic";
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", ui.user == null ? "0" : String.valueOf(ui.user.getUserid()));
			// A refresh asks for page 0; otherwise it asks for the next page, which equals the
			// count of pages already merged.
			map.put("page", String.valueOf(refresh ? 0 : ui.page));
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", name), name).doPost(map);
			return new Gson().fromJson(result, new TypeToken<List<RequestTopic>>() {}.getType());
		} catch (Exception e) {
			// Any failure yields null, so onPostExecute stops the indicators and leaves topics and
			// rows as they were.
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<RequestTopic> result) {
		// Both indicators stop before the null check, so a failed request still ends the pull
		// animation.
		ui.pullListView.onPullDownRefreshComplete();
		ui.pullListView.onPullUpRefreshComplete();
		if (result == null) {
			return;
		}
		if (refresh) {
			ui.topics.clear();
			ui.rows.clear();
			ui.page = 0;
		}
		ui.topics.addAll(result);
		ui.page++;
		ui.hasMore = !result.isEmpty();
		ui.pullListView.setHasMoreData(ui.hasMore);
		// The rows are cleared even when not refreshing, because addRows is given all of topics
		// and not just this page's results.
		ui.rows.clear();
		MyTopicUi.addRows(ui, ui.topics);
		MyTopicUi.showRows(ui);
	}
}
