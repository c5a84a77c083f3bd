// Stand-in for the parallax-header sample's "ScrollTabHolder" interface, imported under the obfuscated name com.c.a.f
// (no registry serves it): a tab page whose list scrolls under a shared header. c(int) = adjustScroll to the
// header's visible height; a(AbsListView, int) = the list scrolled (view, page position).
package com.c.a;

import android.widget.AbsListView;

public interface f {
    void c(int scrollHeight);

    void a(AbsListView view, int pagePosition);
}
