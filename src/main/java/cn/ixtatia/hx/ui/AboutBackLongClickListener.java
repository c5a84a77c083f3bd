package cn.ixtatia.hx.ui;

import android.view.View;
import android.widget.Toast;

import cn.ixtatia.hx.util.AppInfo;

/** A long press on back shows the build: version name and whether it is a debug build. */
class AboutBackLongClickListener implements View.OnLongClickListener {
	private final AboutUi ui;

	AboutBackLongClickListener(AboutUi ui) {
		this.ui = ui;
	}

	@Override
	public boolean onLongClick(View v) {
		Toast.makeText(ui, AppInfo.getVersionName(ui) + (AppInfo.isDebug(ui) ? " debug" : ""), Toast.LENGTH_SHORT).show();
		return true;
	}
}
