/*
 * Submits the feedback text and the contact field to "feedback". A successful code toasts thanks
 * and closes FeedBackUi. A null or failed reply toasts an error and leaves the screen open. The
 * screen's isSubmitting flag stays true from onPreExecute until onPostExecute.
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

/** Sends the feedback and the contact to the server; on success the screen closes. */
class SubmitFeedbackTask extends AsyncTask<Void, Void, RequestInfo> {
	private final FeedBackUi ui;
	private final String feedback;
	private final String contact;

	SubmitFeedbackTask(FeedBackUi ui, String feedback) {
		this.ui = ui;
		this.feedback = feedback;
		// The contact is read here, when the task is built on the UI thread, so doInBackground
		// never reads the EditText from the worker thread.
		this.contact = ui.contactEdit.getText().toString();
	}

	@Override
	protected void onPreExecute() {
		ui.isSubmitting = true;
	}

	@Override
	protected RequestInfo doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// Feedback from a guest is sent with user id "0".
			map.put("userid", ui.currentUser == null ? "0" : String.valueOf(ui.currentUser.getUserid()));
			map.put("content", feedback);
			map.put("contact", contact);
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "feedback"), "feedback").doPost(map);
			return new Gson().fromJson(result, RequestInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(RequestInfo result) {
		// The flag is cleared before the result is checked, so it is reset after failures too.
		ui.isSubmitting = false;
		ToastUtil.init(ui);
		if (result != null && Util.codeIsSucc(result)) {
			ToastUtil.show("提交成功，感谢您的意见");
			ui.finish();
		} else {
			ToastUtil.show("提交失败，请稍后再试");
		}
	}
}
