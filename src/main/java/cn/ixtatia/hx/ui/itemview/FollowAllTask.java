/*
 * Sends one request to follow every recommended user. onPreExecute builds a comma-joined id string
 * on the main thread, doInBackground posts it, and onPostExecute marks each person with flag 1 and
 * redraws. It shares personList and user with the row view.
 */
package cn.ixtatia.hx.ui.itemview;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** "加关注" on the recommended users row: follows them all; on success they show as followed. */
class FollowAllTask extends AsyncTask<Void, Void, RequestInfo> {
	private final MainItemView view;
	/**
	 * Filled only in onPreExecute and read in doInBackground. AsyncTask orders these calls, so the
	 * string is complete before it is sent.
	 */
	private final StringBuilder ids = new StringBuilder();

	FollowAllTask(MainItemView view) {
		this.view = view;
	}

	@Override
	protected void onPreExecute() {
		// With no list, or when needLogin returns true, the task is cancelled. Under the AsyncTask
		// contract, onCancelled then runs instead of onPostExecute.
		if (view.personList == null || AppInfo.needLogin(view.context, view.user)) {
			cancel(false);
			return;
		}
		for (RequestPerson person : view.personList) {
			// The separator is skipped for the first id. For example, users 3, 7 and 9 give
			// "3,7,9", and an empty list sends "".
			ids.append(ids.length() == 0 ? "" : ",").append(person.getUser_id());
		}
	}

	@Override
	protected RequestInfo doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", String.valueOf(view.user.getUserid()));
			map.put("userkey", view.user.getUserKey());
			map.put("touserids", ids.toString());
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "followall"), "followall").doPost(map);
			return new Gson().fromJson(result, RequestInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestInfo result) {
		// Both a null result and a non-success code leave every flag unchanged.
		if (result == null || !Util.codeIsSucc(result)) {
			Toast.makeText(view.context, "关注失败", Toast.LENGTH_SHORT).show();
			return;
		}
		for (RequestPerson person : view.personList) {
			// Flag 1 is not 2, so PersonFollowClickListener will treat these people as followed
			// and unfollow on the next tap.
			person.setFlag(1);
		}
		view.adapter.notifyDataSetChanged();
	}
}
