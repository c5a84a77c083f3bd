package cn.ixtatia.hx.ui;

import android.os.AsyncTask;

import java.io.File;

import cn.ixtatia.hx.common.Config;

/** Makes the app's folders while the start screen shows. */
class InitTask extends AsyncTask<Void, Void, Void> {
	private final StartUi ui;

	InitTask(StartUi ui) {
		this.ui = ui;
	}

	@Override
	protected Void doInBackground(Void... params) {
		new File(Config.DOWNLOAD_DIR).mkdirs();
		return null;
	}
}
