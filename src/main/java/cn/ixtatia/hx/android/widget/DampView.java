/*
 * ScrollView whose header stretches while the user drags straight down with the header fully
 * visible, then animates back to its original height on release. dispatchTouchEvent records the
 * header bounds and press point on ACTION_DOWN, resizes the header on ACTION_MOVE through
 * DampHeightCalculator and starts a Scroller on ACTION_UP. computeScroll then steps that animation
 * frame by frame. setHeaderView must be called before any touch, because every event outside the
 * animation reads the header.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;

import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;

public class DampView extends ScrollView {

    int headerLeft;
    int headerBottom;

    int headerHeight;
    View headerView;
    // points used to measure the drag angle
    private Point downPoint = new Point();
    /**
     * movePoint takes the press x and the current y, so it lies directly above or below the press
     * point; rawPoint is the actual finger position.
     */
    private Point movePoint = new Point();
    private Point rawPoint = new Point();
    int viewWidth;
    int viewHeight;
    float moveX;
    float moveY;
    float downX;
    float downY;
    /**
     * Set on release so that computeScroll writes each animated height into the layout params.
     */
    boolean pulling;
    /**
     * True only after a move went through the stretch branch with a calculator present; only then
     * does release start the return animation.
     */
    private boolean touchActive = false;
    private Scroller scroller;
    DampHeightCalculator heightCalculator;
    int targetHeight = 0;

    public DampView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }

    public DampView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // While the return animation runs, events skip the pull logic and are dispatched as
        // usual.
        if (!scroller.isFinished()) {
            return super.dispatchTouchEvent(event);
        }
        moveX = event.getX();
        moveY = event.getY();
        headerView.getTop();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                movePoint.x = downPoint.x;
                movePoint.y = (int) event.getRawY();
                rawPoint.y = (int) event.getRawY();
                rawPoint.x = (int) event.getRawX();
                Debug.Log("ss" + (int) Util.Angle1(downPoint, movePoint, rawPoint));

                int Angle = (int) Util.Angle1(downPoint, movePoint, rawPoint);
                // stretch the header only for a near-vertical drag while it is fully visible
                if(headerView.isShown()&&headerView.getTop() >= 0 && Angle <= 10) {
                    if (heightCalculator != null) {
                        // The drag distance uses view-relative y values. With header bottom 300
                        // and a 250 px drag, the height is 300 + 250 / 2.5 = 400, inside 300..500,
                        // so the header becomes 400 px tall. A 600 px drag gives 540, which is out
                        // of range, so the last applied height stays.
                        targetHeight = heightCalculator.computeHeight(moveY - downY);

                        // The height is kept between the header's bottom at press time and that
                        // bottom plus 200 px.
                        if (targetHeight >= headerBottom
                                && targetHeight <= headerBottom + 200) {

                            ViewGroup.LayoutParams headerParam = headerView.getLayoutParams();
                            headerParam.height = targetHeight;
                            headerView.setLayoutParams(headerParam);
                        }
                        touchActive = true;
                    }
                    pulling = false;

                } else {
                    touchActive = false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                headerLeft = headerView.getLeft();
                headerBottom = headerView.getBottom();
                viewWidth = getWidth();
                viewHeight = getHeight();
                headerHeight = headerView.getHeight();
                downX = moveX;
                downY = moveY;
                //按下点座标
                downPoint.x = (int) event.getRawX();
                downPoint.y = (int) event.getRawY();

                // Built again on each press from the header's current left and bottom, so the
                // stretch always starts from the header's size at that moment.
                heightCalculator = new DampHeightCalculator(headerView.getLeft(), headerView
                        .getBottom(), headerView.getLeft(), headerView.getBottom() + 200);
                break;
            case MotionEvent.ACTION_UP:
                if (touchActive) {
                    // Animates over 500 ms from the current (left, bottom) to (0, headerHeight),
                    // where headerHeight is the height saved at press time.
                    scroller.startScroll(headerView.getLeft(), headerView.getBottom(),
                            0 - headerView.getLeft(), headerHeight - headerView.getBottom(), 500);
                    invalidate();
                    targetHeight = 0;
                }
                touchActive = false;
                // Set after startScroll, but computeScroll runs on a later draw, so every
                // animation frame sees it as true.
                pulling = true;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            // Each animation frame lays the header out directly. Layout params change only after
            // release (pulling is true).
            headerView.layout(0, 0, headerView.getWidth() + currX, currY);
            invalidate();
            if (pulling) {
                ViewGroup.LayoutParams headerParam = headerView.getLayoutParams();
                headerParam.height = currY;
                headerView.setLayoutParams(headerParam);
            }
        }
    }

    public class DampHeightCalculator {
        private int startLeft;
        private int startBottom;

        public DampHeightCalculator(int startLeft, int startBottom, int endLeft, int endBottom) {
            super();
            this.startLeft = startLeft;
            this.startBottom = startBottom;
        }

        public int computeHeight(float moveY) {
            // Damped mapping in which each 2.5 px of drag adds 1 px: a 100 px drag adds 40 px to
            // the starting bottom.
            return (int) (startBottom + moveY / 2.5f);

        }
    }
}
