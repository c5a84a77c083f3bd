package cn.ixtatia.hx.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/**
 * The V1 user actions, each under a number: 7 third-party login, 8 like a topic, 9 take the like
 * back, 10 follow a user, 11 unfollow. A call sends the action to the server in the background;
 * the answer goes to the callback last set for its number.
 */
public class ActionApi {
	/** Gets the server's answer to an action; null when the server could not be reached. */
	public interface Callback {
		void onResult(RequestInfo result);
	}

	private static final SparseArray<Callback> callbacks = new SparseArray<Callback>();

	public static void setCallback(int action, Callback callback) {
		callbacks.put(action, callback);
	}

	public static void setActionCallback(int action, Callback callback) {
		setCallback(action, callback);
	}

	public static void request(int action, Callback callback) {
		setCallback(action, callback);
	}

	/** Sends action 8 to 11 on the topic or user with that id, as the signed-in user. */
	public static void request(int action, Context context, long id) {
		RequestUser user = UserManager.getUser(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", user == null ? "0" : String.valueOf(user.getUserid()));
		params.put("userkey", user == null ? "" : user.getUserKey());
		params.put(action >= 10 ? "touserid" : "topicid", String.valueOf(id));
		String[] names = {"zan", "unzan", "follow", "unfollow"};
		run(action, names[action - 8], params, RequestInfo.class);
	}

	public static void postAction(int action, Context context, long id) {
		request(action, context, id);
	}

	public static void send(int action, Context context, long id) {
		request(action, context, id);
	}

	/** Logs in with a third-party account; the answer is the user (RequestUser). */
	public static void loginThirdParty(int action, Context context, String imageUrl, String nickName, String userId, String sex, String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("imgurl", imageUrl);
		params.put("username", nickName);
		params.put("accountid", userId);
		params.put("sex", sex);
		params.put("type", type);
		run(action, "thirdlogin", params, RequestUser.class);
	}

	private static void run(final int action, final String name, final Map<String, String> params, final Class<? extends RequestInfo> type) {
		new AsyncTask<Void, Void, RequestInfo>() {
			@Override
			protected RequestInfo doInBackground(Void... v) {
				try {
					String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", name), name).doPost(params);
					return new Gson().fromJson(result, type);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestInfo result) {
				Callback callback = callbacks.get(action);
				if (callback != null) {
					callback.onResult(result);
				}
			}
		}.execute();
	}
}
