package cn.ixtatia.hx.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import cn.ixtatia.hx.android.service.UpdateApkService;
import cn.ixtatia.hx.http.bean.db.RequestPandaVersion;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaVersionBean;

/**
 * The older home screen's update check: asks the server for the newest version (sys_getversion)
 * and hands it to the callback; handleVersion offers a newer one and starts its download
 * (UpdateApkService with UPDATE_URL).
 */
public class UpdateChecker {
	private static UpdateCallback callback;
	private final Activity activity;

	public interface UpdateCallback {
		void onVersionChecked(RequestPandaVersion bean);
	}

	private UpdateChecker(Activity activity) {
		this.activity = activity;
	}

	public static UpdateChecker getInstance(Activity activity) {
		return new UpdateChecker(activity);
	}

	public static void setCallback(UpdateCallback updateCallback) {
		callback = updateCallback;
	}

	public void check() {
		new AsyncTask<Void, Void, RequestPandaVersionBean>() {
			@Override
			protected RequestPandaVersionBean doInBackground(Void... params) {
				return HttpServer.getVersion();
			}

			@Override
			protected void onPostExecute(RequestPandaVersionBean result) {
				if (Util.codeIsSucc(result) && result.getVersion() != null && callback != null) {
					callback.onVersionChecked(result.getVersion());
				}
			}
		}.execute();
	}

	/** Offers the version when its code is above the installed one; a forced one (is_update 1) can't be put off. */
	public void handleVersion(final RequestPandaVersion version) {
		int code;
		try {
			code = Integer.parseInt(version.getVersioncode());
		} catch (Exception e) {
			return;
		}
		if (code <= Integer.parseInt(Util.getVersionCode())) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(version.getVersionname())
				.setMessage(version.getDescription())
				.setCancelable(version.getIs_update() != 1)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, UpdateApkService.class);
						intent.putExtra("UPDATE_URL", version.getUrl());
						activity.startService(intent);
					}
				});
		if (version.getIs_update() != 1) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}
}
