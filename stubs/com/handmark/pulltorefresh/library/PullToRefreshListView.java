// Stand-in (small working replacement) for the handmark PullToRefresh library's list
// (com.handmark.pulltorefresh.library.PullToRefreshListView), which no registry serves.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Wraps a plain ListView and, unlike the library, adds no loading rows of its own inside the list,
 * so refresh feedback shows only in the base class's header and footer.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() >= adapter.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
