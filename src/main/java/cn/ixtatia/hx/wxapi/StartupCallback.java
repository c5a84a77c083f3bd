/*
 * Shows the new-version dialog on the home screen. A confirm starts UpdateApkService with the
 * version's download URL.
 */
package cn.ixtatia.hx.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.ixtatia.hx.helper.StartupHelper;
import cn.ixtatia.hx.http.bean.db.RequestPandaVersion;
import cn.ixtatia.hx.service.UpdateApkService;

/** A newer version: the user is asked, and "更新" downloads it with UpdateApkService. */
class StartupCallback implements StartupHelper.Callback {
	private final MainGroupUi ui;

	StartupCallback(MainGroupUi ui) {
		this.ui = ui;
	}

	@Override
	public void onNewVersion(final RequestPandaVersion version) {
		// No dialog is built for a closing activity, because showing one there would fail.
		if (ui.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(ui).setTitle("发现新版本 " + version.getVersionname()).setMessage(version.getDescription())
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The service gets the download address under the "UPDATE_URL" extra.
						// "以后再说" has no listener, so it only closes the dialog.
						ui.startService(new Intent(ui, UpdateApkService.class).putExtra("UPDATE_URL", version.getUrl()));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
