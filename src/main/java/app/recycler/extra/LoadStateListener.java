/*
 * Declares callbacks for a list's load, refresh and error events, and for showing or hiding the
 * empty and no-more states.
 */
package app.recycler.extra;

public interface LoadStateListener {

    void onLoadStart();

    void onLoadEnd(boolean empty);

    void onLoadError(boolean isDown, int error, String msg);

    void onRefreshStart();

    void onRefreshEnd();

    void onEmpty();

    void onNoMore();

    void hideEmpty();

    void hideNoMore();

}
