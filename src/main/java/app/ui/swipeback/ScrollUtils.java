/*
 * Helpers for the swipe-back gesture. They decide whether a touch lands on a view that can still
 * scroll in a given direction, find the first visible scrollable descendant, and shift the
 * previous activity's window for a parallax effect. The canScroll methods return the caller's
 * default when the view is null or the point lies outside it. The decor offset methods get the
 * previous activity from SwipeBackManager.
 */
package app.ui.swipeback;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class ScrollUtils {


    /**
     * A positive direction asks whether the content can still move toward its bottom; canScrollUp
     * uses -1 for the opposite check.
     */
    public static boolean canScrollDown(View view, float x, float y, boolean defValue) {
        if (view != null && isPointInView(view, x, y)) {
            return view.canScrollVertically(1);
        }
        return defValue;
    }

    public static boolean canScrollRight(View view, float x, float y, boolean defValue) {
        if (view != null && isPointInView(view, x, y)) {
            return view.canScrollHorizontally(1);
        }
        return defValue;
    }

    public static boolean canScrollLeft(View view, float x, float y, boolean defValue) {
        if (view != null && isPointInView(view, x, y)) {
            return view.canScrollHorizontally(-1);
        }
        return defValue;
    }

    public static boolean canScrollUp(View view, float x, float y, boolean defValue) {
        if (view != null && isPointInView(view, x, y)) {
            return view.canScrollVertically(-1);
        }
        return defValue;
    }

    /**
     * x and y must be screen coordinates, because getGlobalVisibleRect fills the view's visible
     * on-screen area. Casting truncates, so with a rect of (0,100)-(1080,1900), the point
     * (500.7,100.2) becomes (500,100) and counts as inside. The right and bottom edges are
     * excluded.
     */
    public static boolean isPointInView(View view, float x, float y) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) x, (int) y);
    }

    /**
     * Searches depth-first in child order and returns the first match; views that are not VISIBLE
     * are skipped along with their subtrees. Returns null when nothing matches.
     */
    public static View findScrollableChild(ViewGroup group) {

        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);

            if (child.getVisibility() == View.VISIBLE) {
                if (isScrollableView(child)) {
                    return child;
                } else if (child instanceof ViewGroup) {
                    View result = findScrollableChild((ViewGroup) child);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * ViewPager and WebView count as scrollable here, so a gesture over them defers to their own
     * scrolling.
     */
    public static boolean isScrollableView(View child) {
        return child instanceof ScrollView
                || child instanceof HorizontalScrollView
                || child instanceof NestedScrollView
                || child instanceof AbsListView
                || child instanceof RecyclerView
                || child instanceof ViewPager
                || child instanceof WebView;
    }

    /**
     * 重置之前页面的偏移
     */
    public static void resetDecorTranslation() {
        Activity preActivity = SwipeBackManager.getInstance().getPreviousActivity();
        if (null != preActivity) {
            // Clears any leftover offset even if the previous activity is finishing, so its window
            // isn't left shifted.
            preActivity.getWindow().getDecorView().setTranslationX(0);
        }
    }

    /**
     * 设置之前页面的偏移
     */
    public static void setDecorOffset(float currentProgress) {
        Activity preActivity = SwipeBackManager.getInstance().getPreviousActivity();
        if (null != preActivity && !preActivity.isFinishing()) {
            View preDecorView = preActivity.getWindow().getDecorView();
            // Shifts the window left by a third of its width, scaled by the remaining progress.
            // With a width of 1080 and progress 0.25, the offset is -360 × 0.75 = -270; progress 1
            // gives 0.
            preDecorView.setTranslationX(-(preDecorView.getMeasuredWidth() / 3f) * (1 - currentProgress));
        }
    }
}
