/*
 * ScrollView that snaps to its top or bottom when the finger lifts and reports which end it chose.
 * A gesture detector fed from onInterceptTouchEvent judges whether a drag is vertical and records
 * whether an upward drag happened near the bottom. onTouchEvent uses that flag, the offset saved
 * at press time and fixed thresholds to pick the snap target and notify the bottom and snap
 * listeners. A runnable compares offsets over time to report when scrolling has gone idle.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import cn.ixtatia.hx.util.Util;

public class CustomScrollView extends ScrollView {
    private Context context;
    /**
     * Milliseconds between two checks made by scrollChecker.
     */
    private int idleDelay = 100;
    private boolean scrolling = false;
    /**
     * Set by the gesture detector on an upward drag near the bottom and consumed on release.
     */
    public boolean reachedBottom = false;
    private BottomReachedListener bottomListener;
    private ScrollIdleListener idleListener;
    private ScrollSnapListener snapListener;
    /**
     * Scroll offset at press time, or the snapped offset after a release. Comparing it on release
     * shows the direction of the drag.
     */
    private int lastScrollY;
    private Runnable scrollChecker;
    private GestureDetector gestureDetector;

    class ScrollDirectionDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A drag counts as vertical only if the y distance exceeds three times the x distance:
            // dx 10 with dy 40 counts, dx 20 with dy 40 does not.
            boolean yScrolling = Math.abs(distanceY) > (Math.abs(distanceX) * 3);
            if (yScrolling) {
                System.out.println("sc 滑动" + distanceY);
                // distanceY is the previous y minus the current y, so a positive value means the
                // finger moved up.
                if (distanceY > 0) {
                    System.out.println("sc 上滑动");
                    if (isAtBottom()) {
                        System.out.println("sc 底部上滑动：" + getScrollY());
                        reachedBottom = true;
                    } else {
                        reachedBottom = false;
                    }
                } else {
                    reachedBottom = false;
                }
            } else {
                System.out.println("sc 不滑动");
            }
            // The return value is the vertical verdict that onInterceptTouchEvent combines with
            // ScrollView's own decision.
            return yScrolling;
        }

    }

    public interface BottomReachedListener {
        public abstract void onReachBottom();
    }

    public interface ScrollSnapListener {
        public abstract void onScrollSnap(int direction);
    }

    public interface ScrollIdleListener {
        public abstract void onScrollIdle();
    }


    public void setOnScrollBottomToUpListener(BottomReachedListener listener) {
        this.bottomListener = listener;
    }

    public void setOnScrollMoveEndListener(ScrollSnapListener listener) {
        this.snapListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees every event, including the press. Interception requires both that
        // ScrollView wants to intercept and that the drag is vertical.
        boolean vertical = gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev) && vertical;
    }

    public boolean isAtBottom() {
        // Compares scrollY with the view's own height minus 15 dp. With height 1000 px and 15 dp =
        // 45 px, a scrollY of 955 or more qualifies.
        return getScrollY() >= getHeight() - Util.dip2px(15.0F);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        if (MotionEvent.ACTION_UP == ev.getAction()) {
            System.out.println("--松手 yyy---" + getScrollY());
            // Fires only if the last vertical move was an upward drag at the bottom and the view
            // is still there on release. The flag is cleared first, so one release reports once.
            if (reachedBottom && (getScrollY() >= getHeight() - Util.dip2px(15.0F))) {
                reachedBottom = false;
                if (bottomListener != null) {
                    bottomListener.onReachBottom();
                }
            }
            // The view scrolled up since the press, so it snaps to the top unless it is still
            // within 100 px of the height. With height 1000 and a press at 950, a release at 600
            // snaps to the top (direction 1) and a release at 920 snaps to the bottom (2).
            if (getScrollY() - lastScrollY < 0) {
                if (getScrollY() < getHeight() - 100) {
                    fullScroll(ScrollView.FOCUS_UP);
                    if (snapListener != null) {
                        snapListener.onScrollSnap(1);
                    }
                    lastScrollY = 0;
                } else {
                    fullScroll(ScrollView.FOCUS_DOWN);
                    if (snapListener != null) {
                        snapListener.onScrollSnap(2);
                    }
                    lastScrollY = getHeight() - Util.dip2px(15.0F);
                }
            } else {
                if (lastScrollY == getHeight() - Util.dip2px(15.0F)) {
                    if (getScrollY() - lastScrollY > Util.dip2px(30.0F)) {
                    }
                }
                // The view did not scroll up: anything past 100 px snaps to the bottom, anything
                // else to the top.
                if (getScrollY() > 100) {
                    fullScroll(ScrollView.FOCUS_DOWN);
                    if (snapListener != null) {
                        snapListener.onScrollSnap(2);
                    }
                    lastScrollY = getHeight() - Util.dip2px(15.0F);
                } else {
                    fullScroll(ScrollView.FOCUS_UP);
                    if (snapListener != null) {
                        snapListener.onScrollSnap(1);
                    }
                    lastScrollY = 0;
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Records the press-time offset that the release branch compares against.
            lastScrollY = getScrollY();
        }
        return result;
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.gestureDetector = new GestureDetector(new ScrollDirectionDetector());
        setFadingEdgeLength(0);

        // Checks every idleDelay ms. An unchanged offset since the last check reports idle and
        // stops; a changed one is stored and the check is posted again.
        scrollChecker = new Runnable() {
            @Override
            public void run() {
                int scrollY = getScrollY();
                if (lastScrollY - scrollY == 0) {
                    if (idleListener != null) {
                        idleListener.onScrollIdle();
                        scrolling = false;
                    }
                    System.out.println("--yyy---" + lastScrollY);
                } else {
                    lastScrollY = getScrollY();
                    postDelayed(scrollChecker, idleDelay);
                }
            }
        };
    }

}
