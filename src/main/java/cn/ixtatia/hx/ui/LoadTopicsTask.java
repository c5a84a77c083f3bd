/*
 * doInBackground may first fetch "subjectdetail" into freshSubject, then fetches a page of
 * "subjecttopics". onPostExecute, on the main thread, closes the pull animations and both dialogs,
 * then applies the new subject and the topics to the screen.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/**
 * Loads page pageIndex of the subject's topics in the screen's sort order (a refresh starts the
 * list again); with isLoadTopic the subject itself is loaded fresh first.
 */
class LoadTopicsTask extends AsyncTask<Void, Void, List<RequestTopic>> {
	private final SubjectDetailsUi ui;
	private final boolean isLoadTopic;
	private final boolean isRefresh;
	private final boolean showLoading;
	private RequestSubject freshSubject;

	LoadTopicsTask(SubjectDetailsUi ui, boolean isLoadTopic, boolean isRefresh, boolean showLoading) {
		this.ui = ui;
		this.isLoadTopic = isLoadTopic;
		this.isRefresh = isRefresh;
		this.showLoading = showLoading;
	}

	/**
	 * Both requests go through here; the endpoint name picks the URL and is also passed to the
	 * provider.
	 */
	private String post(String name, Map<String, String> map) {
		return new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", name), name).doPost(map);
	}

	@Override
	protected List<RequestTopic> doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("subjectid", String.valueOf(ui.subject.getSubject_id()));
			map.put("userid", String.valueOf(ui.currentUser.getUserid()));
			// The same map is sent to both endpoints, so subjectdetail gets only subjectid and
			// userid, because page and sort are added afterwards.
			if (isLoadTopic) {
				RequestSubject subject = new Gson().fromJson(post("subjectdetail", map), RequestSubject.class);
				if (subject != null && Util.codeIsSucc(subject)) {
					freshSubject = subject;
				}
			}
			// A refresh always asks for page 0 whatever pageIndex holds, and onPostExecute resets
			// pageIndex to 0 to match.
			map.put("page", String.valueOf(isRefresh ? 0 : ui.pageIndex));
			map.put("sort", String.valueOf(ui.sortMode));
			return new Gson().fromJson(post("subjecttopics", map), new TypeToken<List<RequestTopic>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<RequestTopic> result) {
		ui.refreshListView.onPullDownRefreshComplete();
		ui.refreshListView.onPullUpRefreshComplete();
		if (ui.loadingDialog != null) {
			ui.loadingDialog.dismiss();
		}
		if (ui.sortDialog != null) {
			ui.sortDialog.dismiss();
		}
		// Animations and dialogs are ended before this check so they close in every case; a
		// finishing screen gets no data.
		if (ui.isFinishing()) {
			return;
		}
		if (freshSubject != null) {
			ui.subject = freshSubject;
			ui.bindSubject();
		}
		// A failed topic request still lets a fresh subject through, and the list simply stays as
		// it was.
		if (result == null) {
			return;
		}
		if (isRefresh) {
			ui.topicList.clear();
			ui.pageIndex = 0;
		}
		ui.topicList.addAll(result);
		ui.isLoaded = true;
		ui.refreshListView.setHasMoreData(!result.isEmpty());
		// topicList is handed on as an ArrayList, which is the type setTopics takes.
		ui.adapter.setTopics((ArrayList<RequestTopic>) ui.topicList);
	}
}
