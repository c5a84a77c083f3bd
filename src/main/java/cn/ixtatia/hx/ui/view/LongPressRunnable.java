package cn.ixtatia.hx.ui.view;

/** Posted by LongPressView on touch down; when it runs the press counts as a long press. */
class LongPressRunnable implements Runnable {
	private final LongPressView view;

	LongPressRunnable(LongPressView view) {
		this.view = view;
	}

	@Override
	public void run() {
		LongPressView.markLongPressed(view);
	}
}
