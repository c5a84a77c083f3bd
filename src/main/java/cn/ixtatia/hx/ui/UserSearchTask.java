/*
 * Posts the search text, fixed when the task is built, and the user id to "searchuser", then
 * parses a JSON list of RequestPerson. On the UI thread it clears searchPending, ends the
 * pull-down refresh and replaces ui.persons with the result. Then it calls showSearchResult.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/** Asks the server for the users whose name holds the text, then shows them. */
class UserSearchTask extends AsyncTask<Void, Void, List<RequestPerson>> {
	private final SearchUsersUi ui;
	private final String content;

	UserSearchTask(SearchUsersUi ui, String content) {
		this.ui = ui;
		this.content = content;
	}

	@Override
	protected List<RequestPerson> doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// A guest with no user searches as user id "0".
			map.put("userid", ui.user == null ? "0" : String.valueOf(ui.user.getUserid()));
			map.put("keyword", content);
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "searchuser"), "searchuser").doPost(map);
			return new Gson().fromJson(result, new TypeToken<List<RequestPerson>>() {}.getType());
		} catch (Exception e) {
			// Failure gives null, which leaves persons empty after the clear below.
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<RequestPerson> result) {
		// The pending flag and the pull-down state are reset before the result is checked, so they
		// are reset after a failed search too.
		ui.searchPending = false;
		ui.refreshView.onPullDownRefreshComplete();
		ui.persons.clear();
		if (result != null) {
			ui.persons.addAll(result);
		}
		SearchUsersUi.showSearchResult(ui);
	}
}
