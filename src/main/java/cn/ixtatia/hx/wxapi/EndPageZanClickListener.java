/*
 * Toggles the like on the current subject optimistically. The flag, count, icon and text change on
 * the main thread first, and then an AsyncTask posts zansubject or unzansubject with the user's
 * id, key and the subject id. On a failed answer the change is rolled back, unless the state has
 * moved on in the meantime.
 */
package cn.ixtatia.hx.wxapi;

import android.os.AsyncTask;
import android.view.View;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** On the end page: like or unlike the subject; the icon and count change at once and the server is told. */
class EndPageZanClickListener implements View.OnClickListener {
	private final OpusDetailUi ui;

	EndPageZanClickListener(OpusDetailUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		if (ui.subject == null || AppInfo.needLogin(ui, ui.currentUser)) {
			return;
		}
		// zan is true when this tap adds a like. For example, is_zan 0 with count 4 becomes is_zan
		// 1 with count 5.
		final boolean zan = ui.subject.getSubject_is_zan() == 0;
		ui.subject.setSubject_is_zan(zan ? 1 : 0);
		ui.subject.setSubject_zan_count(ui.subject.getSubject_zan_count() + (zan ? 1 : -1));
		ui.endZanIcon.setImageResource(zan ? R.drawable.end_zan2 : R.drawable.end_zan1);
		// A count of zero or below shows the word 赞 in place of a number.
		ui.endZanText.setText(ui.subject.getSubject_zan_count() > 0 ? ui.subject.getSubject_zan_count() + "" : "赞");
		final String name = zan ? "zansubject" : "unzansubject";
		new AsyncTask<Void, Void, RequestInfo>() {
			@Override
			protected RequestInfo doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", String.valueOf(ui.currentUser.getUserid()));
					map.put("userkey", ui.currentUser.getUserKey());
					map.put("subjectid", String.valueOf(ui.subject.getSubject_id()));
					return new Gson().fromJson(new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", name), name).doPost(map), RequestInfo.class);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestInfo result) {
				// Rolls back only on an unsuccessful answer, and only if the flag still holds this
				// tap's value. If a later tap has flipped it since, that tap owns the state and
				// this answer is ignored.
				if (Util.codeIsSucc(result) || ui.subject == null || ui.subject.getSubject_is_zan() != (zan ? 1 : 0)) {
					return;
				}
				ui.subject.setSubject_is_zan(zan ? 0 : 1);
				// Subtracting the same step undoes it: an added like takes the count from 5 back
				// to 4.
				ui.subject.setSubject_zan_count(ui.subject.getSubject_zan_count() - (zan ? 1 : -1));
				ui.endZanIcon.setImageResource(zan ? R.drawable.end_zan1 : R.drawable.end_zan2);
				ui.endZanText.setText(ui.subject.getSubject_zan_count() > 0 ? ui.subject.getSubject_zan_count() + "" : "赞");
			}
		}.execute();
	}
}
