/*
 * Fetches one page of subjects from the "mysubject" endpoint on a background thread, then merges
 * it into MySubjectUi's shared state on the main thread. That state is subjects, page and hasMore,
 * and MySubjectRefreshListener reads hasMore to decide whether a pull-up loads more. The page
 * field counts the pages already merged, so it is also the index of the next page to request.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/**
 * Loads a page of MySubjectUi's subjects: the user's own (1), those they joined (2) or those of a
 * play type (3 to 6). A refresh replaces the list.
 */
class MySubjectLoadTask extends AsyncTask<Void, Void, List<RequestSubject>> {
	private final MySubjectUi ui;
	private final boolean refresh;

	MySubjectLoadTask(MySubjectUi ui, boolean refresh) {
		this.ui = ui;
		this.refresh = refresh;
	}

	@Override
	protected List<RequestSubject> doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// A missing user is sent as id "0" instead of failing.
			map.put("userid", ui.user == null ? "0" : String.valueOf(ui.user.getUserid()));
			map.put("type", String.valueOf(ui.subjectType));
			// A refresh always asks for page 0, whatever ui.page currently holds.
			map.put("page", String.valueOf(refresh ? 0 : ui.page));
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "mysubject"), "mysubject").doPost(map);
			return new Gson().fromJson(result, new TypeToken<List<RequestSubject>>() {}.getType());
		} catch (Exception e) {
			// Any network or JSON failure becomes null, which onPostExecute treats as leaving the
			// list unchanged.
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<RequestSubject> result) {
		// Both pull indicators are stopped before the null check, so a failed load never leaves a
		// spinner running.
		ui.pullListView.onPullDownRefreshComplete();
		ui.pullListView.onPullUpRefreshComplete();
		if (result == null) {
			return;
		}
		if (refresh) {
			ui.subjects.clear();
			// Reset to 0 so the increment below makes it 1, and the next load-more asks for page
			// 1.
			ui.page = 0;
		}
		ui.subjects.addAll(result);
		ui.page++;
		// An empty page marks the end. For example, page 3 returning [] still moves page to 4 but
		// sets hasMore false, so later pull-ups only stop the indicator.
		ui.hasMore = !result.isEmpty();
		ui.pullListView.setHasMoreData(ui.hasMore);
		MySubjectUi.showSubjects(ui, refresh);
	}
}
