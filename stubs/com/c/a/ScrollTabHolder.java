// Stand-in for the parallax-header sample's "ScrollTabHolder" interface (in package com.c.a; no registry serves
// it): a tab page whose list scrolls under a shared header. adjustScroll(int) = scroll to the header's visible
// height; onListScroll(AbsListView, int) = the list scrolled (view, page position).
package com.c.a;

import android.widget.AbsListView;

public interface ScrollTabHolder {
    void adjustScroll(int scrollHeight);

    void onListScroll(AbsListView view, int pagePosition);
}
