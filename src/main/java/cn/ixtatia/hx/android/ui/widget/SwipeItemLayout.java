/*
 * Lays its children side by side in one row, with the content at full width and each menu child to
 * its right. It reveals the menus by scrolling its own content left rather than by moving
 * children. scrollMenu clamps scrollX to between 0 and the menu width, and open, close and isOpen
 * all set or read that one value. The nested touch listener, attached to a RecyclerView, finds the
 * row under a touch, closes any other open row, drags the row as the finger moves and snaps it
 * open or shut on release.
 */
package cn.ixtatia.hx.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 侧滑菜单条目：第一个子视图是内容，其余子视图是内容右侧的菜单，向左滑动露出菜单
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content child is forced to the full width; each menu child may take up to that
            // width, so its own size decides how wide the menu is.
            int childWidth = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            // Height comes only from the content child; onLayout then gives every child that
            // height.
            if (i == 0) height = child.getMeasuredHeight();
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed left to right from x = 0, so menus sit beyond the visible width
            // until scrolled in. Example: width 1080 with menus of 200 and 150 places them at
            // 1080–1280 and 1280–1430.
            child.layout(left, 0, left + child.getMeasuredWidth(), getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /** Width of the menu behind the content. */
    public int getMenuWidth() {
        int w = 0;
        // Sums the measured widths of all children after the first; it is 0 before measuring or
        // when there is no menu.
        for (int i = 1; i < getChildCount(); i++) w += getChildAt(i).getMeasuredWidth();
        return w;
    }

    public void scrollMenu(int x) {
        // Example: menu width 350: x = 500 clamps to 350, x = -40 to 0.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    public boolean isOpen() {
        // Any partial scroll counts as open.
        return getScrollX() > 0;
    }

    public void open() {
        scrollMenu(getMenuWidth());
    }

    public void close() {
        scrollTo(0, 0);
    }

    /**
     * Drags the row under the finger sideways; a row released past half its menu opens, others close.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        public final int touchSlop;
        public SwipeItemLayout target;
        /**
         * Finger position at ACTION_DOWN; later moves are measured from here.
         */
        public float downX, downY;
        /**
         * The row's scrollX at ACTION_DOWN, so dragging an already open row continues from where
         * it stands.
         */
        public int startScroll;
        public boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a direct child of the RecyclerView is found, so the row view itself
                    // must be the SwipeItemLayout. A touch on anything else sets target to null,
                    // and the rest of that gesture passes through.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    SwipeItemLayout item = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // one open row at a time
                    if (target != null && target != item) target.close();
                    target = item;
                    downX = e.getX();
                    downY = e.getY();
                    startScroll = target == null ? 0 : target.getScrollX();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX, dy = e.getY() - downY;
                    // A drag starts only once horizontal movement passes the touch slop and
                    // outweighs vertical movement, so vertical list scrolling is left alone. The
                    // parent is then asked not to take the gesture.
                    if (target != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
            }
            // Returning true sends the rest of the gesture to onTouchEvent instead of to the rows.
            return dragging;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (target == null) return;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left (negative dx) raises scrollX. Example: startScroll 0
                    // and the finger 120 px left give scrollMenu(120).
                    target.scrollMenu(startScroll - (int) (e.getX() - downX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Example: menu 350, half 175: a row released at 200 opens, one released at
                    // 150 closes.
                    if (target.getScrollX() > target.getMenuWidth() / 2) target.open();
                    else target.close();
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
