// Stand-in for the handmark PullToRefresh library's helper (com.handmark.pulltorefresh.library.internal.ViewCompat),
// which no registry serves.
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
