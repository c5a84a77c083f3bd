// Stand-in for the "hb.pullrefsesh" pull-to-refresh list library (a renamed copy of a PullToRefresh ListView
// widget), which no registry serves: what the list tells its owner.
package hb.pullrefsesh.view;

import android.view.View;

public interface OnRefreshListener<V extends View> {
    /** The user pulled down: load from the start again. */
    void onRefresh();

    /** The user pulled up or scrolled to the end: load the next page. */
    void onLoadMore();

    /** The last item came into view; listeners that don't care leave it out. */
    default void onLastItemVisible() {
    }
}
