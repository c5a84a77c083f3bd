/*
 * Drag state lives on the Panel itself: onDown zeroes the travel and offsets, onScroll marks the
 * panel TRACKING and turns the finger's summed travel into a clamped offset, and onFling marks it
 * FLYING and stores the velocities. PanelTouchListener reads that state when the finger lifts to
 * start the slide.
 */
package cn.ixtatia.hx.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Drags move the content with the finger, between fully open (offset 0) and fully closed
 * (minus or plus the content size, by position); a fling marks the panel as flung.
 */
class PanelGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final Panel panel;

	PanelGestureListener(Panel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Each touch starts from zero travel, so one drag's distance never carries into the next.
		panel.touchDeltaX = 0;
		panel.touchDeltaY = 0;
		panel.offsetX = 0;
		panel.offsetY = 0;
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		panel.state = PanelState.TRACKING;
		if (panel.orientation == LinearLayout.VERTICAL) {
			// distanceY is the previous position minus the current one, so subtracting it adds up
			// the finger's travel in screen direction.
			panel.touchDeltaY -= distanceY;
			int size = panel.contentHeight;
			// Position 0 closes upward, to minus the height. Example: height 300, panel closed,
			// finger down 120: start -300, offset -180, kept within -300 to 0.
			int closed = panel.position == 0 ? -size : size;
			float start = panel.wasVisible ? 0 : closed;
			panel.offsetY = Panel.clamp(start + panel.touchDeltaY, Math.min(0, closed), Math.max(0, closed));
		} else {
			panel.touchDeltaX -= distanceX;
			int size = panel.contentWidth;
			// Position 2 closes toward the left (negative); other positions close toward the
			// right.
			int closed = panel.position == 2 ? -size : size;
			float start = panel.wasVisible ? 0 : closed;
			panel.offsetX = Panel.clamp(start + panel.touchDeltaX, Math.min(0, closed), Math.max(0, closed));
		}
		panel.invalidate();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		panel.state = PanelState.FLYING;
		panel.flingVelocityX = velocityX;
		panel.flingVelocityY = velocityY;
		return true;
	}
}
