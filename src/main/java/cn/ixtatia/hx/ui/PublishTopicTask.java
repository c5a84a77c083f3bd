/*
 * Posts the user's id and key, the play type id as "modelid", and the title and content to
 * "addsubject" off the main thread. On the main thread the response decides between closing the
 * screen with RESULT_OK and showing a toast with the reason.
 */
package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** Creates the subject of PlayTypeUi (its play type, title and content); on success the screen closes with RESULT_OK. */
class PublishTopicTask extends AsyncTask<Void, Void, RequestInfo> {
	private final PlayTypeUi ui;
	private final String title;
	private final String content;

	PublishTopicTask(PlayTypeUi ui, String title, String content) {
		this.ui = ui;
		this.title = title;
		this.content = content;
	}

	@Override
	protected RequestInfo doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// requestUser must be set. Otherwise the call throws, the task returns null, and the
			// network message is shown.
			map.put("userid", String.valueOf(ui.requestUser.getUserid()));
			map.put("userkey", ui.requestUser.getUserKey());
			map.put("modelid", String.valueOf(ui.playTypeId));
			map.put("title", title);
			map.put("content", content);
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "addsubject"), "addsubject").doPost(map);
			return new Gson().fromJson(result, RequestInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestInfo result) {
		// The dialog is null-checked because the task works whether or not a dialog was shown.
		if (ui.loadingDialog != null) {
			ui.loadingDialog.dismiss();
		}
		// Initialised before either branch, since both show a toast.
		ToastUtil.init(ui);
		if (result != null && Util.codeIsSucc(result)) {
			ToastUtil.show("发布成功");
			ui.setResult(PlayTypeUi.RESULT_OK);
			ui.finish();
		} else {
			// A null result means no parseable response, so a generic network text is shown. A
			// response with a failing code shows the server's own desc instead.
			ToastUtil.show(result == null ? "网络不给力，请稍后再试" : result.getDesc());
		}
	}
}
