/*
 * ViewPager that ignores swipe gestures unless canScroll is set, which it is not by default; when
 * it is set, touch handling goes to ViewPager.
 */
package cn.ixtatia.hx.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * <pre>
 *     desc   : ViewPager whose swiping can be switched on and off
 * </pre>
 */

public class ControlScrollViewPager extends ViewPager {

    public ControlScrollViewPager(Context context) {
        super(context);
    }

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canScroll = false;

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (canScroll) {
            try {
                // An IllegalArgumentException from the pager's intercept logic is logged, and the
                // event is then not intercepted.
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return false;
        } else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            // Returning false while disabled leaves the touch to other handlers.
            return super.onTouchEvent(ev);
        } else
            return false;
    }
}
