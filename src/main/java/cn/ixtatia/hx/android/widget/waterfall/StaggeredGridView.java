package cn.ixtatia.hx.android.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import cn.ixtatia.hx.android.widget.pullToReRefsh.GetMoreListView;

/**
 * The two-column grid of works: like GetMoreListView it asks its listener for the next page when
 * scrolled to the end, until setNoMore(true) says the last page has come.
 */
public class StaggeredGridView extends GridView implements AbsListView.OnScrollListener {
	private GetMoreListView.OnGetMoreListener onGetMoreListener;
	private boolean noMore = false;
	private boolean gettingMore = false;
	private int lastTotal = 0;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(2);
		setOnScrollListener(this);
	}

	public void setOnGetMoreListener(GetMoreListView.OnGetMoreListener onGetMoreListener) {
		this.onGetMoreListener = onGetMoreListener;
	}

	/** Starts asking for pages again from the first (a new list). */
	public void initGetMore() {
		noMore = false;
		gettingMore = false;
		lastTotal = 0;
	}

	public void addGetMoreView() {
		initGetMore();
	}

	public void setNoMore(boolean noMore) {
		this.noMore = noMore;
		gettingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount != lastTotal) {
			lastTotal = totalItemCount;
			gettingMore = false;
		}
		if (noMore || gettingMore || onGetMoreListener == null || totalItemCount == 0) {
			return;
		}
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			gettingMore = true;
			onGetMoreListener.onGetMore();
		}
	}
}
