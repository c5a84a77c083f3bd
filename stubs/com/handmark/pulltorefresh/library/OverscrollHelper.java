// Stand-in (small working replacement) for the handmark PullToRefresh library's OverscrollHelper
// (com.handmark.pulltorefresh.library.OverscrollHelper), which no registry serves: when the refreshable view
// scrolls past its end while the user drags, the pull-to-refresh view shows that overscroll as a pull.
package com.handmark.pulltorefresh.library;

/**
 * Turns a scroll of the wrapped view past either end that does not come from a touch into a header
 * or footer scroll; unlike the library, it never sets the OVERSCROLLING state and resets only the
 * scroll.
 */
public final class OverscrollHelper {
    private OverscrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    boolean isTouchEvent) {
        overScrollBy(view, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, boolean isTouchEvent) {
        overScrollBy(view, deltaX, scrollX, deltaY, scrollY, scrollRange, 0, 1f, isTouchEvent);
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        boolean horizontal = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.HORIZONTAL;
        int delta = horizontal ? deltaX : deltaY;
        int scroll = horizontal ? scrollX : scrollY;
        if (!view.isPullToRefreshOverScrollEnabled() || view.isRefreshing() || isTouchEvent) {
            return;
        }
        int value = delta + scroll;
        PullToRefreshBase.Mode mode = view.getMode();
        if (value < -fuzzyThreshold && mode.showHeaderLoadingLayout()) {
            view.setHeaderScroll((int) (scaleFactor * value));
        } else if (value > scrollRange + fuzzyThreshold && mode.showFooterLoadingLayout()) {
            view.setHeaderScroll((int) (scaleFactor * (value - scrollRange)));
        } else if (Math.abs(value) <= fuzzyThreshold || Math.abs(value - scrollRange) <= fuzzyThreshold) {
            view.setHeaderScroll(0);
        }
    }
}
