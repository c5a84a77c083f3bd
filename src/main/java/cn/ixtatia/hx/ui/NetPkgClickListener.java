package cn.ixtatia.hx.ui;

import android.view.View;

/** The package button: "下载" downloads, "拼搭" (downloaded) opens the editor with the package. */
class NetPkgClickListener implements View.OnClickListener {
	private final NetPkgDetailUi ui;

	NetPkgClickListener(NetPkgDetailUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		if (ui.pandaPackage == null) {
			return;
		}
		if (ui.downloaded) {
			NetPkgDetailUi.openZenmeNia(ui);
		} else {
			NetPkgDetailUi.runDownload(ui, false);
		}
	}
}
