// Stand-in for the handmark PullToRefresh library: k.m.a.a.f is the obfuscated name of OverscrollHelper that a
// file imports (kept): c(view, deltaX, scrollX, deltaY, scrollY, scrollRange, isTouchEvent) = overScrollBy.
package k.m.a.a;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public final class f {
    private f() {
    }

    public static void c(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY, int scrollRange,
                         boolean isTouchEvent) {
        OverscrollHelper.overScrollBy(view, deltaX, scrollX, deltaY, scrollY, scrollRange, isTouchEvent);
    }
}
