/*
 * Wraps a StaggeredGridView in the pull-to-refresh base layout and fixes the pull direction to
 * vertical. The base class builds the grid through createRefreshableView. It then asks
 * isReadyForPullStart and isReadyForPullEnd whether the grid sits at its top or bottom edge. On
 * API 9 and above the grid is an inner subclass that passes overscroll deltas, together with this
 * layout, to OverscrollHelper. Each constructor installs a do-nothing refresh listener, and on an
 * empty grid the whole gesture is taken from ACTION_DOWN.
 */
package cn.ixtatia.hx.android.widget.waterfall;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.ixtatia.hx.R;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * An {@link PullToRefreshBase} that wraps around a {@link StaggeredGridView}
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase {

	/**
	 * Installed by every constructor, it ignores refreshes until a caller replaces it through
	 * setOnRefreshListener.
	 */
	private static final OnRefreshListener<StaggeredGridView> noOpRefreshListener = new OnRefreshListener<StaggeredGridView>() {

		@Override
		public void onRefresh(PullToRefreshBase<StaggeredGridView> view) {
		}

	};

	/**
	 * It is an inner, non-static class so that overScrollBy can hand the enclosing layout to
	 * OverscrollHelper, and it is built only on API 9 and above, where View.overScrollBy exists.
	 */
	@TargetApi(9)
	final class OverScrollStaggeredGridView extends StaggeredGridView {

		public OverScrollStaggeredGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
									   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
									   boolean isTouchEvent) {
			// The grid's own overscroll result is computed first and returned unchanged, because
			// the helper call does not alter it.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
					scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

			OverscrollHelper.overScrollBy(PullToRefreshStaggeredGridView.this, deltaX, scrollX, deltaY, scrollY, getOverflowHeight(), isTouchEvent);

			return returnValue;
		}

		/**
		 * Returns how far the first child is taller than the padded viewport, floored at 0. For
		 * example, a 1200px child in an 800px view with 20px top and bottom padding gives 1200 -
		 * 760 = 440, and a grid with no children gives 0.
		 */
		private int getOverflowHeight() {
			if (getChildCount() > 0) {
				int scrollingChildHeight = getChildAt(0).getHeight();
				int listHeight = getHeight() - getPaddingBottom() - getPaddingTop();
				return Math.max(0, scrollingChildHeight - listHeight);
			}
			return 0;
		}
	}

	public PullToRefreshStaggeredGridView(Context context) {
		super(context);
		setOnRefreshListener(noOpRefreshListener);
	}

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(noOpRefreshListener);
	}

	public PullToRefreshStaggeredGridView(Context context, Mode mode) {
		super(context, mode);
		setOnRefreshListener(noOpRefreshListener);
	}

	public PullToRefreshStaggeredGridView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
		setOnRefreshListener(noOpRefreshListener);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createStaggeredGridView(context, attrs);
	}

	protected StaggeredGridView createStaggeredGridView(Context context, AttributeSet attrs) {
		StaggeredGridView gv = null;

		// Older platforms get the plain grid, so their overscroll never reaches OverscrollHelper.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			gv = new OverScrollStaggeredGridView(context, attrs);
		} else {
			gv = new StaggeredGridView(context, attrs);
		}

		// A fixed id lets the grid's saved view state be restored under the same key when the view
		// is recreated.
		gv.setId(R.id.gridview);
		return gv;
	}

	@Override
	protected boolean isReadyForPullStart() {

		boolean firstItemIndex = false;

		// This is true when there is no first child or no adapter, and it counts only when the
		// first-position branch below does not apply.
		final boolean emptyViewVisible = ((StaggeredGridView) getRefreshableView()).getChildAt(0) == null
				|| ((StaggeredGridView) getRefreshableView()).getAdapter() == null;

		View immediateChild = ((StaggeredGridView) getRefreshableView()).getChildAt(0);
		// At position 0 the grid is at its top only if the first child has not scrolled above the
		// edge: a top of 0 is ready, and a top of -15 is not.
		if (((StaggeredGridView) getRefreshableView()).getFirstVisiblePosition() == 0 && immediateChild != null) {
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

	@Override
	protected boolean isReadyForPullEnd() {

		boolean lastItemIndex = false;

		int lastVisibleChildIndex = ((StaggeredGridView) getRefreshableView()).getChildCount() - 1;
		View immediateChild = ((StaggeredGridView) getRefreshableView()).getChildAt(lastVisibleChildIndex);

		// It is ready only when an adapter exists, the attached children reach the last item
		// (first position 10 plus 6 children is at least 16 items), and the last child's bottom
		// lies within the grid's height. With no children the last index is -1.
		if (((StaggeredGridView) getRefreshableView()).getAdapter() != null && ((StaggeredGridView) getRefreshableView()).getFirstVisiblePosition()+((StaggeredGridView) getRefreshableView()).getChildCount() >= ((StaggeredGridView) getRefreshableView()).getAdapter().getCount() && immediateChild != null) {
			// It's the last view, but that's not the bottom bottom if it's scrolled above bottom
			lastItemIndex = immediateChild.getBottom() <=  ((StaggeredGridView) getRefreshableView()).getHeight();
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
	 * then takes the rest of the gesture from the empty grid.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		boolean b = super.onInterceptTouchEvent(paramMotionEvent);
		if(paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN && (((StaggeredGridView) getRefreshableView()).getAdapter() == null || ((StaggeredGridView) getRefreshableView()).getChildAt(0) == null)){
			mIsBeingDragged = true;
			b = mIsBeingDragged;
		}
		return b;
	}
}
