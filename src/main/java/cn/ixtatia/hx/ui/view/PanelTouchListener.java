package cn.ixtatia.hx.ui.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on a Panel's handle and content: a down readies the panel, the gesture detector tracks
 * drags and flings, and the lift starts the slide that opens or closes it.
 */
class PanelTouchListener implements View.OnTouchListener {
	private final Panel panel;

	PanelTouchListener(Panel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (panel.animating || !panel.prepareAnimation()) {
				return false;
			}
			panel.touchStartX = event.getRawX();
			panel.touchStartY = event.getRawY();
		}
		boolean handled = panel.gestureDetector.onTouchEvent(event);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& panel.state != PanelState.READY && !panel.animating) {
			Panel.prepareFling(panel);
			panel.lastFrameTime = SystemClock.uptimeMillis();
			panel.nextFrameTime = panel.lastFrameTime + 16L;
			Panel.startAnimating(panel);
			panel.animHandler.sendMessageAtTime(panel.animHandler.obtainMessage(100), panel.nextFrameTime);
		}
		return handled;
	}
}
