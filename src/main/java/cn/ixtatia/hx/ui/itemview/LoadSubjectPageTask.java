/*
 * Opens the detail screen for a subject and marks it as entered from the main topic. The subject
 * is fetched again by id with the user's id off the main thread. The fresh copy is used only if it
 * parsed and its code is success; otherwise the passed-in subject is used. The screen is then
 * started through ActivityJumper.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.ui.SubjectDetailsUi;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

/** Loads the subject fresh from the server and opens its page (the given one when the server cannot be reached). */
class LoadSubjectPageTask extends AsyncTask<Void, Void, RequestSubject> {
	private final SubjectDetailsItemView view;
	private final RequestSubject subject;

	LoadSubjectPageTask(SubjectDetailsItemView view, RequestSubject subject) {
		this.view = view;
		this.subject = subject;
	}

	@Override
	protected RequestSubject doInBackground(Void... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("subjectid", String.valueOf(subject.getSubject_id()));
			map.put("userid", String.valueOf(view.user.getUserid()));
			String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "subjectdetail"), "subjectdetail").doPost(map);
			RequestSubject fresh = new Gson().fromJson(result, RequestSubject.class);
			// A failed or unparsable reply still opens a page, falling back to the copy that was
			// passed in.
			return fresh != null && Util.codeIsSucc(fresh) ? fresh : subject;
		} catch (Exception e) {
			// Network errors take the same fallback, so the user is never left without a page.
			return subject;
		}
	}

	@Override
	protected void onPostExecute(RequestSubject result) {
		Intent intent = new Intent(view.context, SubjectDetailsUi.class);
		intent.putExtra("subject_info", result);
		// This is the only difference from LoadSubjectTask, which passes false here.
		intent.putExtra("is_from_maintopic", true);
		ActivityJumper.INSCANCE.startActivity(view.context, intent);
	}
}
