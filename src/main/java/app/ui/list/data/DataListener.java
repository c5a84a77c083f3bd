package app.ui.list.data;

/**
 * Told by a DataSource2 as its pages load. Every callback does nothing unless overridden, so a
 * listener names only the events it needs.
 */
public interface DataListener {

    default void onStartLoading(boolean isRefresh, boolean empty) {
    }

    default void onFinishLoading(boolean isRefresh, boolean noMore) {
    }

    default void onLoaded(boolean refreshed, boolean firstPage) {
    }

    default void onRefreshed(boolean firstPage, boolean reversed) {
    }

    default void onError(boolean firstPage, int errorCode, String errorMsg) {
    }
}
