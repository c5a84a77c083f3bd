package app.ui.list.data;

import java.util.List;

/** A paged list of MODEL items, loaded page by page (PAGE is one loaded page); listeners hear each load. */
public interface DataSource2<PAGE, MODEL> {

    /** Starts loading (the first page). */
    void start();

    /** Stops loading; no more events. */
    void stop();

    List<MODEL> getItems();

    boolean isEmpty();

    boolean hasMore();

    void addListener(DataListener listener);

    void removeListener(DataListener listener);

    default void registerListener(DataListener listener) {
        addListener(listener);
    }

    default void unregisterListener(DataListener listener) {
        removeListener(listener);
    }
}
