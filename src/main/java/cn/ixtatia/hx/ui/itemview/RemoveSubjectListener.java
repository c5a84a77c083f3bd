/*
 * Removes a subject from the user's list once the dialog is confirmed. A background task posts a
 * delsubject request with the user's id, key and the subject id, and parses the JSON reply into a
 * RequestInfo. Back on the UI thread, a failed reply shows a toast; a successful one removes the
 * subject from the adapter behind this row's ListView.
 */
package cn.ixtatia.hx.ui.itemview;

import android.os.AsyncTask;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.ixtatia.hx.dialog.FollowDialog;
import cn.ixtatia.hx.ui.adapter.AccountManager;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

/** Confirmed removal of a subject from the user's list: the server drops it, then the row goes. */
class RemoveSubjectListener implements FollowDialog.Listener {
	private final SubjectItemView view;

	RemoveSubjectListener(SubjectItemView view) {
		this.view = view;
	}

	@Override
	public void onConfirm() {
		// AsyncTask runs the request off the UI thread, then runs onPostExecute on it, where
		// toasts and adapter changes are allowed.
		new AsyncTask<Void, Void, RequestInfo>() {
			@Override
			protected RequestInfo doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", String.valueOf(view.user.getUserid()));
					map.put("userkey", view.user.getUserKey());
					map.put("subjectid", String.valueOf(view.subject.getSubject_id()));
					String result = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "delsubject"), "delsubject").doPost(map);
					return new Gson().fromJson(result, RequestInfo.class);
				} catch (Exception e) {
					// Any network or parse error becomes null, which onPostExecute treats like a
					// failure code.
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestInfo result) {
				if (result == null || !Util.codeIsSucc(result)) {
					Toast.makeText(view.context, "移除失败", Toast.LENGTH_SHORT).show();
					return;
				}
				if (view.getParent() instanceof ListView) {
					ListAdapter adapter = ((ListView) view.getParent()).getAdapter();
					// A ListView with header or footer views wraps its adapter, so it is unwrapped
					// to reach the AccountManager.
					if (adapter instanceof HeaderViewListAdapter) {
						adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
					}
					if (adapter instanceof AccountManager) {
						((AccountManager) adapter).remove(view.subject);
					}
				}
			}
		}.execute();
	}
}
