package cn.ixtatia.hx.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.ixtatia.hx.service.PublishBinder;

/** The bound publish service took the work: the screen keeps it, lets it go and shows the list again from the top. */
class PublishServiceConnection implements ServiceConnection {
	private final SubjectDetailsUi ui;

	PublishServiceConnection(SubjectDetailsUi ui) {
		this.ui = ui;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ui.publishService = ((PublishBinder) service).getService();
		ui.unbindPublishService();
		ui.pageIndex = 0;
		ui.loadTopics(true, true, false);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		ui.publishService = null;
	}
}
