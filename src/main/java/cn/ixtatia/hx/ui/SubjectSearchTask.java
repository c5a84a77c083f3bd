/*
 * Posts the user id and ui.keyword to "searchsubject" and parses the reply as a JSON list of
 * RequestSubject. On the UI thread it replaces SearchSubjectUi's subjects with that list. It then
 * sets the count label, toggles the empty view and calls showSearchResult.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/** Asks the server for the subjects matching the keyword and shows them with their count. */
class SubjectSearchTask extends AsyncTask<Void, Void, List<RequestSubject>> {
	private final SearchSubjectUi ui;

	SubjectSearchTask(SearchSubjectUi ui) {
		this.ui = ui;
	}

	@Override
	protected List<RequestSubject> doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// A guest with no user searches as user id "0".
			map.put("userid", ui.user == null ? "0" : String.valueOf(ui.user.getUserid()));
			map.put("keyword", ui.keyword);
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "searchsubject"), "searchsubject").doPost(map);
			return new Gson().fromJson(result, new TypeToken<List<RequestSubject>>() {}.getType());
		} catch (Exception e) {
			// Failure yields null, which onPostExecute treats like no matches: the list is cleared
			// and the count reads 0.
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<RequestSubject> result) {
		ui.subjects.clear();
		if (result != null) {
			ui.subjects.addAll(result);
		}
		ui.topicNumText.setText(ui.subjects.size() + "个画题");
		// The empty view shows only when the list ended up empty. For example, 3 results give the
		// label "3个画题" and hide it.
		ui.emptyView.setVisibility(ui.subjects.isEmpty() ? View.VISIBLE : View.GONE);
		SearchSubjectUi.showSearchResult(ui);
	}
}
