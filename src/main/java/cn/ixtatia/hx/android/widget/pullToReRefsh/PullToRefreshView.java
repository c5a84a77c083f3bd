package cn.ixtatia.hx.android.widget.pullToReRefsh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.ixtatia.hx.android.ui.widget.ptr.HxPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-down-to-refresh frame around one list: pulling it down while the list is at its top asks
 * the listener to refresh; setRefreshing(false) closes the header when the data has come.
 */
public class PullToRefreshView extends HxPtrFrameLayout {

	private OnRefreshListener onRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/** true shows the header and refreshes; false ends a running refresh. */
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			if (!isRefreshing()) {
				autoRefresh();
			}
		} else if (isRefreshing()) {
			refreshComplete();
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
