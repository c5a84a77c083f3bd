// Stand-in for the handmark PullToRefresh library: com.handmark.pulltorefresh.library.a.h is the obfuscated name of
// internal.ViewCompat that a file calls (kept): a(view, runnable) = postOnAnimation.
package com.handmark.pulltorefresh.library.a;

import android.view.View;

import com.handmark.pulltorefresh.library.internal.ViewCompat;

public final class h {
    private h() {
    }

    public static void a(View view, Runnable runnable) {
        ViewCompat.postOnAnimation(view, runnable);
    }
}
