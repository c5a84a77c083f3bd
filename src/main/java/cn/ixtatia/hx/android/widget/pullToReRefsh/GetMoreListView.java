package cn.ixtatia.hx.android.widget.pullToReRefsh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Util;

/**
 * A ListView that asks its listener for more rows when scrolled to the end, showing "loading"
 * in its footer, until setNoMore(true) says there is no more.
 */
public class GetMoreListView extends ListView implements AbsListView.OnScrollListener {

	private OnGetMoreListener onGetMoreListener;
	private TextView footerView;
	private boolean noMore = false;
	private boolean gettingMore = false;
	private int lastTotal = 0;

	public GetMoreListView(Context context) {
		this(context, null);
	}

	public GetMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setHeight(Util.dip2px(48));
		footerView.setText(R.string.loading_more);
		addFooterView(footerView, null, false);
		footerView.setVisibility(GONE);
		setOnScrollListener(this);
	}

	public void setOnGetMoreListener(OnGetMoreListener onGetMoreListener) {
		this.onGetMoreListener = onGetMoreListener;
	}

	/** true: the last page has come, the footer says so and no more is asked for. */
	public void setNoMore(boolean noMore) {
		this.noMore = noMore;
		gettingMore = false;
		if (noMore) {
			footerView.setText(R.string.loading_no_more);
			footerView.setVisibility(VISIBLE);
		} else {
			footerView.setText(R.string.loading_more);
			footerView.setVisibility(GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount != lastTotal) {
			// rows came in: the page asked for has been added
			lastTotal = totalItemCount;
			gettingMore = false;
		}
		if (noMore || gettingMore || onGetMoreListener == null || totalItemCount <= getHeaderViewsCount() + getFooterViewsCount()) {
			return;
		}
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			gettingMore = true;
			footerView.setText(R.string.loading_more);
			footerView.setVisibility(VISIBLE);
			onGetMoreListener.onGetMore();
		}
	}

	public interface OnGetMoreListener {
		void onGetMore();
	}
}
