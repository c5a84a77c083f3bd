package cn.ixtatia.hx.android.widget.waterfall;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Debug;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * An {@link PullToRefreshBase} that wraps around a {@link RecyclerView}
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase {

	/**
	 * Every constructor installs this so a listener is always set, even before a caller sets its
	 * own.
	 */
	private static final OnRefreshListener<RecyclerView> noOpRefreshListener = new OnRefreshListener<RecyclerView>() {

		@Override
		public void onRefresh(PullToRefreshBase<RecyclerView> view) {
		}

	};

	public PullToRefreshRecyclerView(Context context) {
		super(context);
		setOnRefreshListener(noOpRefreshListener);
	}

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(noOpRefreshListener);
	}

	public PullToRefreshRecyclerView(Context context, Mode mode) {
		super(context, mode);
		setOnRefreshListener(noOpRefreshListener);
	}

	public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
		setOnRefreshListener(noOpRefreshListener);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createRecyclerView(context, attrs);
	}

	/**
	 * Builds a two-column vertical staggered grid with the same gridview id that
	 * PullToRefreshStaggeredGridView gives its grid.
	 */
	protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
		RecyclerView rv = null;
		rv = new RecyclerView(context, attrs);

		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

		rv.setId(R.id.gridview);

		rv.setLayoutManager(layoutManager);

		Debug.Log("gr" + rv.getLayoutManager());

		return rv;
	}

	/**
	 * True when the first child sits at the top, or when there is no first child or no adapter.
	 */
	@Override
	protected boolean isReadyForPullStart() {

		boolean firstItemIndex = false;

		final boolean emptyViewVisible = ((RecyclerView) getRefreshableView()).getChildAt(0) == null
				|| ((RecyclerView) getRefreshableView()).getAdapter() == null;

		View immediateChild = ((RecyclerView) getRefreshableView()).getChildAt(0);

		int firstVisibleChildPos = 0;


		StaggeredGridLayoutManager lm_StaggeredGridLayoutManager = null;
		// The cast throws if another layout manager is set, and the call throws if none is set.
		// Any failure leaves the position at 0, so only the first child's top decides.
		try {
			lm_StaggeredGridLayoutManager = (StaggeredGridLayoutManager) ((RecyclerView) getRefreshableView()).getLayoutManager();

			int[] firstVisibleChildPositions =
					lm_StaggeredGridLayoutManager.findFirstVisibleItemPositions(new int[2]);
			firstVisibleChildPos = firstVisibleChildPositions[0];
		} catch (Exception e) {
		}



		// A first item scrolled partly up has a negative top, so position 0 alone is not enough.
		if (firstVisibleChildPos == 0 && immediateChild != null) {
			// It's the first view, but that's not the top if it's scrolled
			// down (negative top)
			firstItemIndex = immediateChild.getTop() >= 0;
		} else if (emptyViewVisible) {
			// Empty View is Visible, then we're like the top of the
			// Adapter
			// is empty view
			firstItemIndex = true;
		}

		return firstItemIndex;
	}

	/**
	 * True only when the visible children reach the count from getItemCount() and the last child's bottom
	 * fits within the view height.
	 */
	@Override
	protected boolean isReadyForPullEnd() {
		boolean lastItemIndex = false;

		// With no children this is -1, and getChildAt then returns null, so the result is false.
		int lastVisibleChildIndex = ((RecyclerView) getRefreshableView()).getChildCount() - 1;
		View immediateChild = ((RecyclerView) getRefreshableView()).getChildAt(lastVisibleChildIndex);

		int firstVisibleChildPos = 0;
		try {
			int[] firstVisibleChildPositions =
					((StaggeredGridLayoutManager) ((RecyclerView) getRefreshableView()).getLayoutManager()).findFirstVisibleItemPositions(new int[2]);
			firstVisibleChildPos = firstVisibleChildPositions[0];
		} catch (Exception e) {
		}

		// For example, first position 10 plus 6 children against a count of 16 passes the first
		// test.
		if (firstVisibleChildPos+((RecyclerView) getRefreshableView()).getChildCount() >= ((StaggeredGridLayoutManager) ((RecyclerView) getRefreshableView()).getLayoutManager()).getItemCount() && immediateChild != null) {
			// It's the last view, but that's not the bottom bottom if it's scrolled above bottom
			lastItemIndex = immediateChild.getBottom() <=  ((RecyclerView) getRefreshableView()).getHeight();
		}

		return lastItemIndex;
	}

	@Override
	protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
		super.onPtrRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPtrSaveInstanceState(Bundle saveInstanceState) {
		super.onPtrSaveInstanceState(saveInstanceState);
	}

	/**
	 * On ACTION_DOWN with no adapter or no children, mIsBeingDragged is set and true is returned. This layout
	 * then takes the rest of the gesture from the empty recycler.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		boolean b = super.onInterceptTouchEvent(paramMotionEvent);
		if(paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN && (((RecyclerView) getRefreshableView()).getAdapter() == null || ((RecyclerView) getRefreshableView()).getChildAt(0) == null)){
			mIsBeingDragged = true;
			b = mIsBeingDragged;
		}
		return b;
	}
}
