/*
 * A horizontally scrolling AdapterView that keeps only the items on screen as child views. Touch
 * gestures and the Scroller change scrollX and request a layout. onLayout then takes dx =
 * lastScrollX - scrollX, recycles children pushed off either edge into a queue, adds adapter views
 * at both ends, and shifts every child by dx. leftPosition and rightPosition bracket the adapter
 * positions of the children. minScrollX and maxScrollX are set once the first or last item is
 * placed, and they clamp scrollX. While the Scroller runs, onLayout posts another layout request,
 * which drives the animation; when it stops, the scroll listener is told.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import cn.ixtatia.hx.android.fragment.DownloadTabFragment;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.UtilView;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * onScrollStateChanged receives 2 when a fling starts and 0 when a layout ends with the
	 * Scroller finished; onScroll2 receives the first visible position, a visible count and the
	 * adapter count.
	 */
	public interface ScrollListener {
		public void onScroll2(AdapterView<?> view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);

		public void onScrollStateChanged(AdapterView<?> view, int scrollState);
	}

	private ScrollListener scrollListener;

	/**
	 * Static, so it is shared by every instance; while true, onLayout always takes the recycle,
	 * fill and shift path and never reads layoutMode.
	 */
	public static boolean simpleLayout = true;
	/**
	 * Only the value 4 is read, in the non-simple branch; it triggers the relayout around
	 * anchorPosition and is then reset to 0.
	 */
	int layoutMode = 0;

	/**
	 * The last state passed to onScrollStateChanged, starting at 0; repeated states are dropped by
	 * comparing against it.
	 */
	private int lastScrollState;

	private AdapterView.OnItemClickListener onItemClickListener;

	private AdapterView.OnItemSelectedListener onItemSelectedListener;

	private int firstPosition = 0; // position of the first visible item

	/**
	 * Adapter position and pixel offset used by the layoutMode 4 relayout; fillItem adjusts
	 * fillOffset while centering.
	 */
	private int anchorPosition, fillOffset;
	/**
	 * scrollX grows as the content moves left; lastScrollX is its value at the previous layout, so
	 * their difference is how far the children shift next.
	 */
	protected int scrollX, lastScrollX;
	protected ListAdapter adapter;
	public boolean autoLayout = true;

	private GestureDetector gestureDetector;
	private Context context;

	private int leftPosition = -1; // position of the next item to add on the left
	private int rightPosition = 0; // position of the next item to add on the right
	/**
	 * Unbounded until fillRight places the last item and fillLeft places item 0; onLayout clamps
	 * scrollX to this range.
	 */
	private int maxScrollX = Integer.MAX_VALUE;
	private int minScrollX = Integer.MIN_VALUE;
	/**
	 * The x position of the first child's left edge; it drops by an item's width when one is
	 * prepended and rises when one is recycled from the left.
	 */
	private int leftOffset = 0; // left offset for alignment
	protected Scroller scroller; // drives flings and animated scrolls

	/**
	 * Holds views removed at either edge; each fill polls one as the convertView, and poll gives
	 * null when it is empty, so the adapter must create a view.
	 */
	private Queue<View> recycler = new LinkedList<View>();


	/**
	 * Written under this view's lock so that the synchronized onLayout sees it; onLayout rebuilds
	 * the children but keeps the scroll offset.
	 */
	private boolean dataChanged = false;
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			synchronized (HorizontalListView.this) {
				dataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Unlike onChanged, this discards the scroll position and children at once through
			// reload.
			reload();
			invalidate();
			requestLayout();
		}
	};

	/**
	 * onScroll requests a layout only when this is true; otherwise a drag's new scrollX is applied
	 * at the next layout started elsewhere.
	 */
	public boolean needsLayout = false;

	/**
	 * Set by isTouchOnView and passed to the click listener as the id argument, -1 when true and
	 * -2 when false.
	 */
	boolean touchAtBottom;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Creates the Scroller and GestureDetector, which layout and touch handling read.
		resetState();
		this.context = context;
	}

	/**
	 * minScrollX is left unchanged, but since leftPosition becomes -1, the next fillLeft
	 * recomputes it.
	 */
	private synchronized void resetState() {
		leftPosition = -1;
		rightPosition = 0;
		leftOffset = 0;
		lastScrollX = 0;
		firstPosition = 0;
		anchorPosition = 0;
		fillOffset = 0;
		scrollX = 0;
		maxScrollX = Integer.MAX_VALUE;

		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	/**
	 * The neighbours are set one step away from the anchor because fillItem adds the anchor view
	 * itself before filling outward.
	 */
	private synchronized void resetToAnchor() {
		leftPosition = anchorPosition - 1;
		rightPosition = anchorPosition + 1;

		firstPosition = anchorPosition;
		leftOffset = 0; // put first item to left edge

		lastScrollX = 0;
		scrollX = 0;
		maxScrollX = Integer.MAX_VALUE;
		minScrollX = Integer.MIN_VALUE;

		// Skipped in the layout editor, where the GestureDetector is not needed.
		if (!isInEditMode())
			gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	@Override
	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnScrollListener(ScrollListener t) {
		scrollListener = t;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		// Selection is not tracked, so there is never a selected view.
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataObserver);
		this.adapter = adapter;
		if (this.adapter != null)
			this.adapter.registerDataSetObserver(dataObserver);
		reload();
	}

	private synchronized void reload() {
		resetState();
		recycler.clear();
		removeAllViewsInLayout();
		requestLayout();
	}

	/**
	 * Scrolls to a fixed per-item width (74 dip when Util.displayIs480 is true, otherwise 84)
	 * times the position, so all items are taken as equally wide; for example position 3 animates
	 * to dip2px(84) * 3.
	 */
	@Override
	public void setSelection(int position) {
		int width=84;
		if(Util.displayIs480()){
			width=74;
		}
		Debug.Log("imgradle:" + position);
		animateTo(Util.dip2px(width) * position);
	}

	/**
	 * Index -1 appends and 0 prepends. Measuring with AT_MOST this view's size keeps a child no
	 * larger than the list, and callers read getMeasuredWidth right after.
	 */
	private void addMeasuredView(View child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		addViewInLayout(child, index, params, true);
		child.measure(
				MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	/**
	 * Half-open range: children fromIndex up to but not including toIndex.
	 */
	int sumChildWidths(int fromIndex, int toIndex) {
		int w = 0;
		for (int i = fromIndex; i < toIndex; i++)
			w += getChildAt(i).getMeasuredWidth();
		return w;
	}

	/**
	 * Lays out the anchor at y, fills to its right, then shifts right if the content leaves a gap
	 * at the right edge, and fills to its left. For example, with a view 500px wide and the anchor
	 * the last of three 100px items at y 0, the gap of 400 moves x and fillOffset to 400, fillLeft
	 * adds two items (200px), and the difference of 200 brings fillOffset back to 200.
	 */
	private void fillItem(int position, int y) {
		View view = adapter.getView(position, recycler.poll(), this);
		if (view == null)
			return; // nothing to layout...

		addMeasuredView(view, -1);

		if (view != null) {
			// let's try to just stick it to the left for now...
			int x = y; // "y" here is just "left" or "right"

			int width = view.getMeasuredWidth();

			// If the anchor at y would reach past either edge, it restarts at the left edge with
			// no offset.
			if (x + width < 0 || x + width > this.getMeasuredWidth()) {
				x = 0;
				y = 0;
				fillOffset = 0;
			}

			int right = x + width;
			fillRight(right, 0);

			// now let's really center (this may need to adjust the anchor to the
			// left)...
			int left = getMeasuredWidth() - sumChildWidths(0, getChildCount())
					- y;

			// The count before the left fill, so getChildCount() - beforeBefore below is the
			// number of items just prepended and the sum is their total width.
			int beforeBefore = getChildCount();
			if (left > 0) {
				// too far to the right...
				x += left;
				fillOffset += left;
			}

			fillLeft(x, 0);

			int difference = x - sumChildWidths(0, getChildCount() - beforeBefore);
			if (difference > 0)
				fillOffset -= difference; // too far to the left instead
		}
	}

	/**
	 * onScroll2 fires only when state differs from lastScrollState; onLayout calls this before
	 * notifyScrollState(0), so it fires as a non-zero state ends. The visible count works out to
	 * childCount - 1 because first equals firstPosition. The static DownloadTabFragment field is
	 * updated even without a listener.
	 */
	void notifyScroll(int state) {

		int first = getFirstVisiblePosition();

		if (!UtilView.isNull(scrollListener)) 
		{
			if (state != lastScrollState)
			scrollListener.onScroll2(this, first,
					(firstPosition + getChildCount() - 1 - first), adapter.getCount());
		}
		DownloadTabFragment.firstVisiblePosition = first;
	}

	void notifyScrollState(int state) {
		Debug.Log("status" + state);
		if (!UtilView.isNull(scrollListener)) {
			if (state != lastScrollState) {
				lastScrollState = state;
				scrollListener.onScrollStateChanged(this, state);
			}

		}
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (adapter == null)
			return;

		// lastScrollX becomes 0 while scrollX keeps the old value, so the dx below equals -oldX
		// and the fill and shift steps place the fresh children at the old scroll position.
		if (dataChanged) {
			 int oldX = lastScrollX;
			resetState();
			removeAllViewsInLayout();
			scrollX = oldX;
			dataChanged = false;
		}

		// computeScrollOffset returns true while a fling or animateTo is still moving.
		if (scroller.computeScrollOffset())
			scrollX = scroller.getCurrX();

		// Stopping the Scroller at a bound keeps a fling from pressing past the first or last item
		// on every frame.
		if (scrollX <= minScrollX) {
			scrollX = minScrollX;
			scroller.forceFinished(true);
		}
		if (scrollX >= maxScrollX) {
			scrollX = maxScrollX;
			scroller.forceFinished(true);
		}

		// For example, lastScrollX 100 and scrollX 130 give dx -30, so the children move 30px to
		// the left.
		int dx = lastScrollX - scrollX;// how much have we scrolled?

		// simple mode: just move the views by the scrolled distance
		if (simpleLayout) {
			// Recycling comes first so that the fill can reuse the removed views; the fill reads
			// the current child edges before the shift is applied.
			recycleOffscreen(dx);

			fillSides(dx);

			layoutChildren(dx);

			lastScrollX = scrollX;

		} else {

			// special case: lay out again around the anchor item
			if (layoutMode == 4) {
				int offset = fillOffset;

				detachAllViewsFromParent();
				resetToAnchor();

				fillItem(anchorPosition, offset);
				layoutChildren(offset);

				scrollX = fillOffset;

				anchorPosition = -1;
				fillOffset = 0;
				layoutMode = 0;

				lastScrollX = scrollX;
			} else {
				// At the last item a leftward move is refused; returning here also skips the
				// listener calls and the posted relayout.
				if (dx < 0 && firstPosition == adapter.getCount() - 1) {
					if (!scroller.isFinished())
						scroller.forceFinished(true);
					return;
				}
				// default mode - scrolling / re-positioning
				recycleOffscreen(dx);

				fillSides(dx);

				layoutChildren(dx);

				lastScrollX = scrollX;
			}
		}

		// Each posted requestLayout runs onLayout again, which advances the Scroller by one step
		// until it finishes.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
		else {
			notifyScroll(0);
			notifyScrollState(0);
		}
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	/**
	 * Uses the right edge of the last child and the left edge of the first, or 0 when there are no
	 * children.
	 */
	private void fillSides(int dx) {
		View rightChild = getChildAt(getChildCount() - 1);
		int right = (rightChild != null) ? rightChild.getRight() : 0;
		fillRight(right, dx);

		View leftChild = getChildAt(0);
		int left = (leftChild != null) ? leftChild.getLeft() : 0;
		fillLeft(left, dx);
	}

	/**
	 * Adds items until the right edge plus dx reaches the width. Placing the last item sets
	 * maxScrollX so that scrolling stops with its right edge at the view's right edge; for
	 * example, lastScrollX 0, width 250 and three 100px items give right 300 and maxScrollX 50.
	 * Content narrower than the view gives 0.
	 */
	private void fillRight(int right, int dx) {
		while ((right + dx) < getWidth() && rightPosition < adapter.getCount()) {
			View view = adapter.getView(rightPosition, recycler.poll(), this);
			addMeasuredView(view, -1);

			right += view.getMeasuredWidth();

			if (rightPosition == adapter.getCount() - 1)
				maxScrollX = lastScrollX + right - getWidth();
			if (maxScrollX < 0)
				maxScrollX = 0;

			rightPosition++;
		}
	}

	/**
	 * Mirrors fillRight to the left. Reaching item 0 fixes minScrollX, which is capped at 0, and
	 * firstPosition follows leftPosition.
	 */
	private void fillLeft(int left, int dx) {
		if (leftPosition < 0)
			minScrollX = lastScrollX + left;

		while ((left + dx) > 0 && leftPosition >= 0) {
			View view = adapter.getView(leftPosition, recycler.poll(), this);
			addMeasuredView(view, 0);

			left -= view.getMeasuredWidth();

			if (leftPosition == 0)
				minScrollX = lastScrollX + left;

			leftPosition--;
			leftOffset -= view.getMeasuredWidth();
		}

		if (minScrollX > 0)
			minScrollX = 0;

		firstPosition = leftPosition + 1;
	}

	/**
	 * Removes children whose right edge after the shift is at or left of 0, or whose left edge is
	 * at or right of the width. leftOffset grows by each width removed on the left so that the
	 * remaining children keep their place.
	 */
	private void recycleOffscreen(int dx) {
		// remove off-screen...
		View view = getChildAt(0);
		while (view != null && view.getRight() + dx <= 0) {
			leftOffset += view.getMeasuredWidth();

			recycler.offer(view);

			removeViewInLayout(view);
			leftPosition++;

			view = getChildAt(0);
		}

		view = getChildAt(getChildCount() - 1);
		while (view != null && view.getLeft() + dx >= getWidth()) {
			recycler.offer(view);

			removeViewInLayout(view);
			rightPosition--;

			view = getChildAt(getChildCount() - 1);
		}
	}

	/**
	 * Adds dx to leftOffset once, then places the children edge to edge from it, each with top 0
	 * and its measured height.
	 */
	private void layoutChildren(int dx) {
		if (getChildCount() > 0) {

			// we should just set the X position for each child
			// the Y positions would just be stretched out
			leftOffset += dx;

			int left = leftOffset;

			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);

				int width = child.getMeasuredWidth();

				int top = 0;
				int right = left + width;
				int bottom = child.getMeasuredHeight();

				child.layout(left, top, right, bottom);

				left += width;
			}
		}
	}

	/**
	 * x is an absolute scroll position; onLayout advances the Scroller on each pass.
	 */
	public synchronized void animateTo(int x) {
		scroller.startScroll(scrollX, 0, x - scrollX, 0);
		requestLayout();
	}

	/**
	 * Children get the event first, and the detector still sees every event; the result is true if
	 * either handled it.
	 */
	public boolean dispatchTouchEvent(MotionEvent evt) {
		boolean result = super.dispatchTouchEvent(evt);
		if (gestureDetector != null)

			result = result | gestureDetector.onTouchEvent(evt);
		return result;
	}

	/**
	 * The velocity is negated because scrollX grows as content moves left, opposite to the finger;
	 * the fling is limited to minScrollX..maxScrollX.
	 */
	protected boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (HorizontalListView.this) {
			notifyScrollState(2);
			if (scroller != null) scroller.fling(scrollX, 0, (int)-velocityX, 0, minScrollX, maxScrollX, 0, 0);
			if (scroller != null) scroller.computeScrollOffset();
		}


		requestLayout();
		return true;
	}

	/**
	 * Touching down stops a running fling; returning true keeps the rest of this gesture coming to
	 * the view.
	 */
	protected boolean handleDown(MotionEvent e) {
		scroller.forceFinished(true);
		return true;
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {

			return HorizontalListView.this.handleDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean f=e1!=null&&e2!=null;
			if (f) {
				// A leftward swipe of over 80px faster than 150 while at the last item gets zero
				// velocity, so it does not move past the end.
				if (e1.getX() - e2.getX() > 80 && Math.abs(velocityX) > 150) {
					if(HorizontalListView.this.adapter!=null&&HorizontalListView.this.firstPosition==HorizontalListView.this.adapter.getCount()-1)
					velocityX=0;
				}
				else if(e2.getX() - e1.getX() > 80 && Math.abs(velocityX) > 150);

				Debug.Log("hudong");
				return HorizontalListView.this.handleFling(e1, e2, velocityX,
						velocityY);
			}
			// False here means one of the events was missing.
			return f;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Only mostly horizontal drags scroll, and only those are reported as consumed.
			boolean flag=Math.abs(distanceY)<Math.abs(distanceX);
			if (flag) {
				synchronized (HorizontalListView.this) {
					if (adapter != null)
						Debug.Log(adapter+"<"+firstPosition+"+"+(adapter.getCount()-1)+needsLayout);
					// At the last item, only a negative distanceX, which moves the content right,
					// is applied.
					if(HorizontalListView.this.adapter!=null&&(HorizontalListView.this.firstPosition!=HorizontalListView.this.adapter.getCount()-1||distanceX<0))
						scrollX += (int) distanceX;
				}
				if (needsLayout)
					requestLayout();
			}
			else
				Debug.Log("buhuadong");
			return flag;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The adapter position of child i is leftPosition + 1 + i. The click listener's id
			// argument comes from touchAtBottom, while the selection listener gets the adapter's
			// item id.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);

				if (!isTouchOnView(e, child)) continue;

				if (onItemClickListener != null)

					onItemClickListener.onItemClick(HorizontalListView.this,
							child, leftPosition + 1 + i, touchAtBottom?-1:-2);

				if (onItemSelectedListener != null)

					onItemSelectedListener.onItemSelected(
							HorizontalListView.this, child, leftPosition + 1 + i,
							adapter.getItemId(leftPosition + 1 + i));
				break;
			}
			return true;
		}
	};


	/**
	 * Compares the raw screen coordinates of the touch with the child's rectangle on screen. As a
	 * side effect it sets touchAtBottom when the touch y in this view is below the child's height
	 * minus 23 dip; the tap loop stops at the hit child, so that child's result remains.
	 */
	private boolean isTouchOnView(MotionEvent e, View view) {
		Rect rect = new Rect();
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		int left = loc[0];
		int top = loc[1];
		rect.set(left, top, left + view.getWidth(), top + view.getHeight());
		Debug.Log((int)e.getX() + "+" + (int)e.getY()+"+"+ view.getLayoutParams().height+"+"+view.getHeight());
		if (view.getHeight() -  Util.dip2px(23) <e.getY())
			touchAtBottom = true;
		else touchAtBottom = false;
		return rect.contains((int) e.getRawX(), (int) e.getRawY());
	}
}
