/*
 * Posts the user's id and key to "messagelist" and stamps each returned message with the local
 * user's id. It then saves the messages in LocalStore. Whether the fetch worked or not, the screen
 * reloads from the store through loadMessages.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.hx.http.bean.db.RequestMessage;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import net.tsz.afinal.LocalStore;

/** Fetches the user's new messages from the server and stores them, then shows the stored ones. */
class NewsLoadTask extends AsyncTask<Void, Void, Void> {
	private final NewsUi ui;

	NewsLoadTask(NewsUi ui) {
		this.ui = ui;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// ui.user must be set. A null user throws inside the try and is swallowed like a
			// network failure.
			map.put("userid", String.valueOf(ui.user.getUserid()));
			map.put("userkey", ui.user.getUserKey());
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "messagelist"), "messagelist").doPost(map);
			List<RequestMessage> messages = new Gson().fromJson(result, new TypeToken<List<RequestMessage>>() {}.getType());
			if (messages != null) {
				for (RequestMessage m : messages) {
					m.setLocal_user_id(ui.user.getUserid());
				}
				// Saving is skipped when the response parses to null, so the store keeps only what
				// it already had.
				LocalStore.getInstance().saveMessages(messages);
			}
		} catch (Exception e) {
			// The stored messages are shown.
		}
		// doInBackground always returns null, so onPostExecute runs on success and failure alike.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		ui.loadMessages();
	}
}
