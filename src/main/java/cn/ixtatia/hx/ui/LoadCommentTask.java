/*
 * Posts subjectid and the current pageIndex to "subjectreply" and parses the answer as a list of
 * comments off the main thread. onPostExecute ends both pull animations, merges the page into
 * ui.comments and asks the screen to redraw.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestSubjectComment;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/** Loads page pageIndex of the subject's comments; a reset starts the list again. */
class LoadCommentTask extends AsyncTask<Void, Void, List<RequestSubjectComment>> {
	private final CommentUi ui;
	private final boolean reset;

	LoadCommentTask(CommentUi ui, boolean reset) {
		this.ui = ui;
		this.reset = reset;
	}

	@Override
	protected List<RequestSubjectComment> doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("subjectid", String.valueOf(ui.subjectId));
			map.put("page", String.valueOf(ui.pageIndex));
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "subjectreply"), "subjectreply").doPost(map);
			return new Gson().fromJson(result, new TypeToken<List<RequestSubjectComment>>() {}.getType());
		} catch (Exception e) {
			// A failed request or parse returns null. The list then stays as it was, or is emptied
			// on a reset, and canLoadMore is not touched.
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<RequestSubjectComment> result) {
		ui.pullListView.onPullDownRefreshComplete();
		ui.pullListView.onPullUpRefreshComplete();
		// The list is also created here when it has never been set, so addAll below always has a
		// target.
		if (reset || ui.comments == null) {
			ui.comments = new ArrayList<RequestSubjectComment>();
		}
		if (result != null) {
			ui.comments.addAll(result);
			// An empty page turns off pull-up loading; any non-empty page keeps it on.
			ui.canLoadMore = !result.isEmpty();
			ui.pullListView.setHasMoreData(ui.canLoadMore);
		}
		// refreshView runs even when the request failed, so the screen still leaves its loading
		// state.
		ui.refreshView(reset);
	}
}
