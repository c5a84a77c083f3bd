package cn.ixtatia.hx.android.widget.PtrHuaXiong;

/**
 * Asked for the next page when the list is scrolled to its end.
 */
public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
