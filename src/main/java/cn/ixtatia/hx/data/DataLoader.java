/*
 * Keeps one shared loader holding the application context, and one static listener. load reads the
 * signed-in user, then posts the user id to the message endpoint on a background thread. It parses
 * the JSON with Gson and passes the result to the listener on the main thread.
 */
package cn.ixtatia.hx.data;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaCenter;

/** Loads the signed-in V1 user's centre (message counts, key state) for the screen in front. */
public class DataLoader {
	public interface Listener {
		void onLoaded(RequestPandaCenter center);
	}

	private static DataLoader instance;
	private static Listener listener;
	private Context context;

	public static synchronized DataLoader getInstance(Context context) {
		if (instance == null) {
			instance = new DataLoader();
		}
		// Overwritten on every call with the application context, so the singleton never keeps an
		// activity alive.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public static void setListener(Listener l) {
		listener = l;
	}

	public void load() {
		final RequestUser user = UserManager.getUser(context);
		// With no user, or user id 0, no request is made and the listener is not called.
		if (user == null || user.getUserid() == 0) {
			return;
		}
		new AsyncTask<Void, Void, RequestPandaCenter>() {
			@Override
			protected RequestPandaCenter doInBackground(Void... params) {
				try {
					return new Gson().fromJson(new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "message"), "message")
						.doPost(java.util.Collections.singletonMap("userid", String.valueOf(user.getUserid()))), RequestPandaCenter.class);
				} catch (Exception e) {
					// Any network or parse failure becomes null, so the listener must handle a
					// null center.
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestPandaCenter center) {
				// The listener is read when the answer arrives, so one set or cleared after load
				// was called is the one that gets it.
				if (listener != null) {
					listener.onLoaded(center);
				}
			}
		}.execute();
	}
}
