package cn.ixtatia.hx.wxapi;

import android.view.MotionEvent;
import android.view.View;

/** The end page takes all touches, so the topic under it does not react. */
class EndPageTouchListener implements View.OnTouchListener {
	private final OpusDetailUi ui;

	EndPageTouchListener(OpusDetailUi ui) {
		this.ui = ui;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
