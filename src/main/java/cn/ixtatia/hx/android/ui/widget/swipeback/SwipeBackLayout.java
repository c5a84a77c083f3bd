/*
 * Tracks a drag from the ACTION_DOWN point, turns it into one signed offset along the chosen
 * direction, and moves the whole layout by translation while the finger moves.
 * onInterceptTouchEvent takes the gesture from the children once that offset passes the touch
 * slop. onTouchEvent then follows the finger and, on release, resets the translation and tells the
 * listener if the drag went far enough. downX, downY and dragging are shared by the two methods.
 */
package cn.ixtatia.hx.android.ui.widget.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lets the user drag the page away in the direction set by setDirectionMode (1 from the left,
 * 2 from the right, 4 from the top, 8 from the bottom). A drag past a quarter of the page reports
 * onFinish; a shorter one puts the page back.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int FROM_LEFT = 1;
    public static final int FROM_RIGHT = 2;
    public static final int FROM_TOP = 4;
    public static final int FROM_BOTTOM = 8;

    public interface OnSwipeBackFinishListener {
        void onFinish();
    }

    /**
     * offset uses the left-edge rule for any value other than the three other constants.
     */
    public int directionMode = FROM_LEFT;
    public OnSwipeBackFinishListener finishListener;
    public final int touchSlop;
    public float downX, downY;
    public boolean dragging = false;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDirectionMode(int directionMode) {
        this.directionMode = directionMode;
    }

    public void setOnSwipeBackFinishListener(OnSwipeBackFinishListener listener) {
        this.finishListener = listener;
    }

    /** How far the finger has moved the page in the set direction (negative = the other way). */
    public float offset(MotionEvent ev) {
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        switch (directionMode) {
            // The axis with more movement wins; a move mostly along the other axis counts as 0.
            // Example, FROM_RIGHT: finger 60 left and 10 down gives dx -60, so 60 is returned.
            case FROM_RIGHT: return Math.abs(dx) > Math.abs(dy) ? -dx : 0;
            case FROM_TOP: return Math.abs(dy) > Math.abs(dx) ? dy : 0;
            case FROM_BOTTOM: return Math.abs(dy) > Math.abs(dx) ? -dy : 0;
            default: return Math.abs(dx) > Math.abs(dy) ? dx : 0;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && offset(ev) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Negative offsets become 0, so the page never moves past its resting place.
        float offset = Math.max(0, offset(ev));
        boolean horizontal = directionMode == FROM_LEFT || directionMode == FROM_RIGHT;
        // sign turns the positive offset into a translation toward the drag: left for FROM_RIGHT,
        // up for FROM_BOTTOM.
        float sign = directionMode == FROM_RIGHT || directionMode == FROM_BOTTOM ? -1 : 1;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN keeps the later events of a gesture that no child took
                // coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (horizontal) setTranslationX(sign * offset); else setTranslationY(sign * offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The page snaps back at once, without animation, whether or not it finishes.
                setTranslationX(0);
                setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && finishListener != null
                        && offset > (horizontal ? getWidth() : getHeight()) / 4f) {
                    finishListener.onFinish();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
