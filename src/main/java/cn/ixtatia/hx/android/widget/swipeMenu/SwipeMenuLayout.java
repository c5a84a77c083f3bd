/*
 * Lays out a content child at full width with menu children to its right, and reveals the menu by
 * scrolling the whole layout sideways. onMeasure adds up the menu children's widths into
 * menuWidth, which onTouchEvent uses as the scroll limit and onInterceptTouchEvent's tap test
 * relies on through getScrollX. A sideways move past the touch slop is intercepted, so the row
 * takes the drag and its parent is told not to steal it. Releases animate through the Scroller,
 * which computeScroll steps each frame until it finishes.
 */
package cn.ixtatia.hx.android.widget.swipeMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row: the first child is the content at full width, the other children are menu buttons
 * laid out to its right. Swiping left slides the buttons in; letting go snaps the menu fully open
 * or shut, and a swipe right (or a tap on the content while open) closes it.
 */
public class SwipeMenuLayout extends ViewGroup {

	private final Scroller scroller;
	private final int touchSlop;
	private float downX, lastX;
	private boolean dragging;
	/**
	 * Total measured width of the visible menu children (every visible child after the first); it
	 * is the largest scroll offset and is recomputed on every measure.
	 */
	private int menuWidth;

	public SwipeMenuLayout(Context context) {
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		menuWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The first child is forced to exactly the row's width so the menu starts off-screen;
			// menu children are measured from their own layout width against the parent spec.
			int childWidthSpec = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
			if (i > 0) {
				menuWidth += child.getMeasuredWidth();
			}
		}
		// An exact height spec wins; otherwise the row is as tall as its tallest visible child.
		setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children sit side by side from x = 0, each stretched to the row's height; with a
			// 1080-wide row and two 200-wide buttons they land at 1080–1280 and 1280–1480, reached
			// by scrolling up to 400.
			child.layout(left, 0, left + child.getMeasuredWidth(), getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only sideways distance is tested, so a move more than touchSlop pixels left or right
			// of the down point starts a drag, and the parent list is kept from intercepting the
			// rest of the gesture.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The content's visible part ends at getWidth() - getScrollX(); with the menu open by
			// 400 on a 1080-wide row, a release below x = 680 lands on the content and closes the
			// menu instead of reaching the child.
			if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
				// a tap on the content while the menu is open closes it
				smoothScrollTo(0);
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left (x falling) raises the scroll offset by the same distance, e.g.
			// scroll 100, lastX 500, x 450 gives 150; the result is clamped to 0..menuWidth so the
			// content never slides right and the menu never overshoots.
			int scrollX = (int) (getScrollX() + lastX - ev.getX());
			scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release snaps to the nearer end: past half the menu width it opens fully, otherwise
			// it closes; with menuWidth 400 a scroll of 201 opens and 200 closes.
			smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void smoothScrollTo(int x) {
		// Animates over 200 ms from the current offset by the difference to the target; invalidate
		// asks for a redraw so computeScroll starts running.
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller's current x and asks for another frame until the
		// animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
		}
	}
}
