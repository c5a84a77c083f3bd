package cn.ixtatia.hx.ui.itemview;

import android.widget.Toast;

import cn.ixtatia.hx.ui.MatterGroupUi;
import cn.ixtatia.hx.util.DownloadHelper;

/** The row's download: the bar follows the progress; at the end the row shows its state and the downloaded list reloads. */
class PkgDownloadListener implements DownloadHelper.FinishListener {
	private final NetPkgItemView view;

	PkgDownloadListener(NetPkgItemView view) {
		this.view = view;
	}

	@Override
	public void onProgress(int progress) {
		NetPkgItemView.updateProgress();
	}

	@Override
	public void onFinish(boolean ok) {
		view.refreshState();
		if (!ok) {
			Toast.makeText(view.context, "下载失败", Toast.LENGTH_SHORT).show();
		} else if (MatterGroupUi.refreshHandler != null) {
			MatterGroupUi.refreshHandler.obtainMessage(1).sendToTarget();
		}
	}
}
