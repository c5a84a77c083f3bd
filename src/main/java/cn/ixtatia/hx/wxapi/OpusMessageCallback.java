package cn.ixtatia.hx.wxapi;

/** A message about the topic on screen reloads its replies. */
class OpusMessageCallback implements MessageCallback {
	private final OpusDetailUi ui;

	OpusMessageCallback(OpusDetailUi ui) {
		this.ui = ui;
	}

	@Override
	public void onMessage(int what, Object obj) {
		ui.onRefresh();
	}
}
