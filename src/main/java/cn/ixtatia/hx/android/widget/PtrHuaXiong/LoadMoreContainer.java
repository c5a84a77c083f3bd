package cn.ixtatia.hx.android.widget.PtrHuaXiong;

/**
 * A list that loads its next page when scrolled to the end.
 */
public interface LoadMoreContainer {

    void setLoadMoreHandler(LoadMoreHandler loadMoreHandler);

    /**
     * The page asked for has come: emptyResult when the list is empty, hasMore when another page
     * can follow.
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
