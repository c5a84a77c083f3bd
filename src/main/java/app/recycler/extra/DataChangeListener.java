/*
 * Callback that HeaderFooterAdapter invokes when a wrapped adapter reports a full data change.
 */
package app.recycler.extra;

public interface DataChangeListener {

    void onWrapperChanged(HeaderFooterAdapter adapter);

}
