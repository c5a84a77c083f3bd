/*
 * Turns data source events into load-state calls. An error ends the refresh and reports the error,
 * a finished load passes on the refreshed flag, and a finished refresh recomputes the empty and
 * no-more indicators. The listener is added in bind and removed in unbind, so events only arrive
 * once adapterHolder is set.
 */
package ui.fragment;

import app.ui.list.data.DataListener;
import app.ui.list.data.DataSource2;
import app.recycler.extra.LoadStateListener;

public class LoadPresenter<MODEL> extends PresenterBase.Base<MODEL> {

    public DataSource2<?, MODEL> dataSource;
    public LoadStateListener adapterHolder;
    public DataListener listener = new DataListener() {

        @Override
        public void onError(boolean firstPage, int errorCode, String errorMsg) {
            adapterHolder.onRefreshEnd();
            adapterHolder.onLoadError(firstPage, errorCode, errorMsg);
        }

        @Override
        public void onLoaded(boolean refreshed, boolean firstPage) {
            adapterHolder.onLoadEnd(refreshed);
        }

        @Override
        public void onRefreshed(boolean firstPage, boolean reversed) {
            adapterHolder.onRefreshEnd();
            updateState();
        }
    };

    // Shows the empty view or the "no more" footer according to the data
    private void updateState() {
        // Three outcomes. Empty: onEmpty, then hideNoMore. Has items and more to load: hideEmpty,
        // then hideNoMore. Has items and no more: hideEmpty, then onNoMore only.
        if (dataSource.isEmpty()) {
            adapterHolder.onEmpty();
        } else {
            adapterHolder.hideEmpty();
            if (!dataSource.hasMore()) {
                adapterHolder.onNoMore();
                return;
            }
        }
        adapterHolder.hideNoMore();
    }

    @Override
    public void bind() {
        super.bind();
        dataSource = context.dataSource;
        adapterHolder = context.loadStateListener;
        dataSource.addListener(listener);
    }

    @Override
    public void unbind() {
        super.unbind();
        dataSource.removeListener(listener);
        // Clears any refresh indicator and empty view left showing, because no more events will
        // arrive after the listener is removed.
        adapterHolder.onRefreshEnd();
        adapterHolder.hideEmpty();
    }
}
