/*
 * Chooses the endpoint from ACTIONS by pageType and posts the user id, topic id and page. The
 * returned people are merged into PersonUi.persons on the main thread. Shared state is persons,
 * page and firstLoad, and PersonRefreshListener starts both refreshes and load-mores.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/**
 * Loads a page of the person list of PersonUi's page type: who liked the topic (0), the user's
 * fans (1), the users they follow (2) or their visitors (3). A refresh replaces the list.
 */
class PersonTask extends AsyncTask<Void, Void, List<RequestPerson>> {
	/**
	 * The array is indexed by pageType, so a new page type needs its endpoint at the matching
	 * index. The bounds check in doInBackground rejects any index outside this array.
	 */
	private static final String[] ACTIONS = {"zanlist", "fanslist", "guanzhulist", "visitlist"};
	private final PersonUi ui;
	private final boolean isRefresh;

	PersonTask(PersonUi ui, boolean isRefresh) {
		this.ui = ui;
		this.isRefresh = isRefresh;
	}

	@Override
	protected List<RequestPerson> doInBackground(Void... params) {
		// pageType is boxed, so it is checked for null as well as range. An invalid type returns
		// null, and onPostExecute then only stops the indicators.
		if (ui.pageType == null || ui.pageType < 0 || ui.pageType >= ACTIONS.length) {
			return null;
		}
		try {
			// Uses the profile's user when one was passed, otherwise the signed-in user. If
			// neither exists, the id "0" is sent.
			RequestUser user = ui.requestUser != null ? ui.requestUser : UserManager.getUser(ui);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", user == null ? "0" : String.valueOf(user.getUserid()));
			map.put("topicid", String.valueOf(ui.topicId));
			// A refresh asks for page 0, and a load-more asks for the count of pages already
			// merged.
			map.put("page", String.valueOf(isRefresh ? 0 : ui.page));
			String name = ACTIONS[ui.pageType];
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", name), name).doPost(map);
			return new Gson().fromJson(result, new TypeToken<List<RequestPerson>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<RequestPerson> result) {
		ui.refreshView.onPullDownRefreshComplete();
		ui.refreshView.onPullUpRefreshComplete();
		if (result == null) {
			return;
		}
		if (isRefresh) {
			ui.persons.clear();
			ui.page = 0;
		}
		ui.persons.addAll(result);
		ui.page++;
		// No hasMore field is kept here. An empty page only tells refreshView there is nothing
		// more.
		ui.refreshView.setHasMoreData(!result.isEmpty());
		// Shows with the reset flag on a refresh or on the very first load. For example, the first
		// result after opening passes true and then clears firstLoad, so later load-mores pass
		// false.
		PersonUi.showPersons(ui, isRefresh || ui.firstLoad);
		ui.firstLoad = false;
	}
}
