package cn.ixtatia.hx.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.ixtatia.hx.service.PublishBinder;
import cn.ixtatia.hx.service.PublishCallback;
import cn.ixtatia.hx.service.PublishTopicService;

/** The bound publish service took the work: once it is published the screen lets it go and shows the list again from the top. */
class PublishServiceConnection implements ServiceConnection, PublishCallback {
	private final SubjectDetailsUi ui;

	PublishServiceConnection(SubjectDetailsUi ui) {
		this.ui = ui;
		PublishTopicService.setCallback(this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ui.publishService = ((PublishBinder) service).getService();
	}

	@Override
	public void onPublished(boolean done) {
		ui.unbindPublishService();
		ui.pageIndex = 0;
		ui.loadTopics(true, true, false);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		ui.publishService = null;
	}
}
