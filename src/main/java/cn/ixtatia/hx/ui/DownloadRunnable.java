/*
 * Locks the download button and hands the package to the screen's loader with a listener. Progress
 * is forwarded as message 1 with the value in arg1, and onFinish restores the button, then either
 * reports failure or marks the package downloaded and tells MatterGroupUi to refresh.
 */
package cn.ixtatia.hx.ui;

import android.view.View;
import android.widget.Toast;

import cn.ixtatia.hx.util.DownloadHelper;

/**
 * Starts downloading the screen's package: the button waits, progress goes to NetPkgDetailUi.handler;
 * when done the button reads "拼搭" (and with openAfter the editor opens).
 */
class DownloadRunnable implements Runnable {
	private final NetPkgDetailUi ui;
	private final boolean openAfter;

	DownloadRunnable(NetPkgDetailUi ui, boolean openAfter) {
		this.ui = ui;
		this.openAfter = openAfter;
	}

	@Override
	public void run() {
		ui.downloadBtn.setEnabled(false);
		ui.downloadBtn.setText("下载中…");
		ui.loader.load(ui.pandaPackage, new DownloadHelper.FinishListener() {
			@Override
			public void onProgress(int progress) {
				// Both static handlers are checked for null because their screens may not exist,
				// and the message is then skipped.
				if (NetPkgDetailUi.handler != null) {
					NetPkgDetailUi.handler.obtainMessage(1, progress, 0).sendToTarget();
				}
			}

			@Override
			public void onFinish(boolean ok) {
				ui.progressBar.setVisibility(View.GONE);
				ui.progressText.setVisibility(View.GONE);
				ui.downloadBtn.setEnabled(true);
				if (!ok) {
					ui.downloadBtn.setText("下载");
					Toast.makeText(ui, "下载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				ui.pandaPackage.setIsDown(1);
				NetPkgDetailUi.setDownloaded(ui);
				ui.downloadBtn.setText("拼搭");
				if (MatterGroupUi.refreshHandler != null) {
					MatterGroupUi.refreshHandler.obtainMessage(1).sendToTarget();
				}
				if (openAfter) {
					NetPkgDetailUi.openZenmeNia(ui);
				}
			}
		});
	}
}
