package cn.ixtatia.hx.wxapi;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.ixtatia.hx.service.PublishBinder;
import cn.ixtatia.hx.service.PublishCallback;
import cn.ixtatia.hx.service.PublishTopicService;
import cn.ixtatia.hx.ui.fragment.HomeFragment;

/** The bound publish service took the new work: once it is published the home screen lets it go and reloads the feed. */
class PublishServiceConnection implements ServiceConnection, PublishCallback {
	private final MainGroupUi ui;

	PublishServiceConnection(MainGroupUi ui) {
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
		if (HomeFragment.refreshHandler != null) {
			HomeFragment.refreshHandler.obtainMessage().sendToTarget();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		ui.publishService = null;
	}
}
