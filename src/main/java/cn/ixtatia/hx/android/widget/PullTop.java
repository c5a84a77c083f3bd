/*
 * Hosts one content child plus an internal ImageView and lets the user drag the content down when
 * it cannot scroll up. Touch interception starts a drag after a downward move past touch slop, and
 * onTouchEvent then moves the content with an eased curve. On release it animates back to the top.
 * setRefreshing(true) animates the content down to totalDragDistance and then back again. The
 * animations run on the ImageView but move contentView through applyTransformation. Every move is
 * reported through OnRefreshListener.onOffsetChanged.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Util;

public class PullTop extends ViewGroup {

	private final static int INVALID_POINTER = -1;
	/**
	 * Finger travel is halved before it becomes a drag offset.
	 */
	private final static float DRAG_RATE = .5f;
	/**
	 * Milliseconds: the full duration of the refresh animation, and the base that
	 * animateBackToStart scales by the drag fraction.
	 */
	private final static int SCALE_DOWN_DURATION = 900;
	private static final int INITIAL_DRAG_DISTANCE_DP = 90;

	private OnRefreshListener refreshListener;

	private boolean refreshing;
	private int touchSlop;

	private int totalDragDistance;
	/**
	 * Mirrors contentView.getTop() after each move and is the starting point of both animations.
	 */
	private int contentOffset;

	private View contentView;
	private ImageView imageView;	

	private boolean isBeingDragged;
	private int activePointerId;
	private float initialTouchY;
	private float dragFraction;

	private int fromOffset;
	private float fromDragFraction;
	private Interpolator decelerateInterpolator;
	private boolean pullEnabled = true;

	private final Animation moveAnimation = new Animation() {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			moveContent(interpolatedTime);
		}
	};

	private final Animation returnAnimation = new Animation() {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// Moves the content from fromOffset to totalDragDistance. The offset is relative
			// because offsetTopAndBottom shifts the view by a delta. Example: fromOffset 0,
			// totalDragDistance 270, time 0.5 gives targetTop 135.
			int targetTop = (int) ((totalDragDistance - fromOffset) * interpolatedTime) + fromOffset;
			int offset = targetTop - contentView.getTop();
			
			// dragFraction moves linearly from its start value to 1.
			dragFraction = fromDragFraction - (fromDragFraction - 1.0f) * interpolatedTime;
			
			setTargetOffset(offset, false);
		}
	};

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			contentOffset = contentView.getTop();
		};
	};

	public PullTop(Context context) {
		this(context, null);
	}

	@SuppressWarnings("deprecation")
	public PullTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RefreshView);
		ta.getInteger(0, 0);
		ta.recycle();

		decelerateInterpolator = new DecelerateInterpolator(2);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		totalDragDistance = Util.dip2px(INITIAL_DRAG_DISTANCE_DP);
		imageView = new ImageView(context);
		// Temporary frame above the view; onLayout places it again.
		imageView.layout(0, -300, Util.getDisplayMetrics().widthPixels, 0);
		addView(imageView);
		
		setWillNotDraw(false);
		ViewCompat.setChildrenDrawingOrderEnabled(this, true);
	}
	
	public int getTotalDragDistance() {
		return totalDragDistance;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The content child is looked up lazily because children inflated from XML are added after
		// the constructor.
		ensureContentView();
		if (contentView != null) {
			int childWidthSpec = MeasureSpec.makeMeasureSpec(
					getMeasuredWidth() - getPaddingRight() - getPaddingLeft(),
					MeasureSpec.EXACTLY);
			int childHeightSpec = MeasureSpec.makeMeasureSpec(
					getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
					MeasureSpec.EXACTLY);
			contentView.measure(childWidthSpec, childHeightSpec);
			imageView.measure(childWidthSpec, childHeightSpec);
		}
	}

	/**
	 * Picks the last child that is not the ImageView. It searches only while contentView is still
	 * null.
	 */
	private void ensureContentView() {
		if (contentView == null) {
			if (getChildCount() > 0) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (child != imageView)
						contentView = child;
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// No interception while disabled, while refreshing, or while the content can still scroll
		// up, so normal scrolling keeps working.
		if (!isEnabled() || canChildScrollUp() || refreshing) {
			return false;
		}

		switch (MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN:
			// A zero offset does not move the content but refreshes contentOffset and notifies the
			// listener.
			setTargetOffset(0, true);
			
			activePointerId = MotionEventCompat.getPointerId(event, 0);
			isBeingDragged = false;
			float initialDownY = getPointerY(event, activePointerId);
			// getPointerY returns -1 when the pointer is not in the event.
			if (initialDownY == -1) {
				return false;
			}
			initialTouchY = initialDownY;
			break;

		case MotionEvent.ACTION_MOVE:
			if (activePointerId == INVALID_POINTER) {
				return false;
			}
			final float y = getPointerY(event, activePointerId);
			if (y == -1) {
				return false;
			}
			final float yDiff = y - initialTouchY;
			// Only downward movement counts. Once isBeingDragged is true, returning it sends the
			// rest of the gesture to onTouchEvent.
			if (yDiff > touchSlop && !isBeingDragged) {
				isBeingDragged = true;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(event);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			activePointerId = INVALID_POINTER;
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (!isBeingDragged || !pullEnabled) {
			return super.onTouchEvent(event);
		}

		switch (MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
			if (pointerIndex < 0) {
				return false;
			}
			final float y = MotionEventCompat.getY(event, pointerIndex);
			// Example with totalDragDistance 270: a 400px move gives overScrollTop 200 and
			// fraction about 0.74, which stays below the limit, so offsetTop is 200. A 1000px move
			// gives 500, extraMove about 0.85, and offsetTop about 315. extraMove is capped at 2,
			// so the extra term never exceeds 67.5 (a quarter of 270).
			final float overScrollTop = (y - initialTouchY) * DRAG_RATE;

			dragFraction = overScrollTop / totalDragDistance;
			if (dragFraction < 0) {
				// An upward drag below the start point leaves the content where it is.
				return false;
			}
			float tensionSlingshotPercent = Math.abs(overScrollTop) - totalDragDistance;
			float extraMove = Math.max(0, Math.min(tensionSlingshotPercent, totalDragDistance * 2) / totalDragDistance);

			float slingshotDist = totalDragDistance;
			float dragPercent = Math.min(1f, Math.abs(dragFraction));
			// eased extra offset once the pull goes past the full drag distance
			float offsetTop = slingshotDist * dragPercent + (float) (extraMove / 4 - Math.pow(extraMove / 4, 2)) * 2 * slingshotDist / 2;
			// Subtracting the current top turns the absolute target into the relative shift that
			// setTargetOffset needs.
			setTargetOffset((int)offsetTop - contentOffset, true);
			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN:
			// Shifts the start point by the gap between the new and old pointer so the content
			// does not jump when tracking switches.
			initialTouchY += MotionEventCompat.getY(event, MotionEventCompat.getActionIndex(event)) - getPointerY(event, activePointerId);
			activePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
			break;

		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(event);
			break;

		// Release always animates back to the start and never starts a refresh.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (activePointerId == INVALID_POINTER) {
				return false;
			}
			final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
			final float y = MotionEventCompat.getY(event, pointerIndex);
			final float overScrollTop = (y - initialTouchY) * DRAG_RATE;
			isBeingDragged = false;
			animateBackToStart();
			activePointerId = INVALID_POINTER;
			return false;
		}
		}
		return true;
	}

	private void animateBackToStart() {
		fromOffset = contentOffset;
		fromDragFraction = dragFraction;
		// Duration scales with how far the content was pulled, for example fraction 0.74 gives
		// 666ms.
		long animationDuration = Math.abs((long) (SCALE_DOWN_DURATION * fromDragFraction));
		
		moveAnimation.reset();
		moveAnimation.setDuration(animationDuration);
		moveAnimation.setInterpolator(decelerateInterpolator);
		moveAnimation.setAnimationListener(animationListener);
		this.imageView.clearAnimation();
		this.imageView.startAnimation(moveAnimation);
	}

	/**
	 * After the downward move ends, the listener starts the return animation and sets bottom
	 * padding to totalDragDistance.
	 */
	private void animateToRefreshPosition() {
		fromOffset = contentOffset;
		fromDragFraction = dragFraction;
		
		returnAnimation.reset();
		returnAnimation.setDuration(SCALE_DOWN_DURATION);
		returnAnimation.setInterpolator(decelerateInterpolator);
		returnAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animateBackToStart();
				contentOffset = contentView.getTop();
				contentView.setPadding(0, 0, 0, totalDragDistance);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		this.imageView.clearAnimation();
		this.imageView.startAnimation(returnAnimation);
	}

	private void moveContent(float interpolatedTime) {
		// Padding falls linearly from fromOffset to 0, and the content top is moved to the same
		// value. Example: fromOffset 200 at time 0.25 gives 150.
		int padding = fromOffset - (int) (fromOffset * interpolatedTime);
		float fraction = fromDragFraction * (1 - interpolatedTime);
		int targetTop = padding;
		int offset = targetTop - contentView.getTop();
		
		dragFraction = fraction;
		contentView.setPadding(0, 0, 0, padding);
		setTargetOffset(offset, false);
	}

	public void setRefreshing(boolean refreshing) {
		// Does nothing if the state is unchanged.
		if (this.refreshing != refreshing) {
			setRefreshingInternal(refreshing, true);
		}
	}

	private boolean notifyListener;

	private void setRefreshingInternal(boolean refreshing, boolean notify) {
		if (this.refreshing != refreshing) {
			notifyListener = notify;
			ensureContentView();
			this.refreshing = refreshing;
			if (this.refreshing) {
				animateToRefreshPosition();
			} else {
				animateBackToStart();
			}
		}
	}

	/**
	 * When the tracked pointer lifts, tracking moves to whichever of index 0 or 1 is staying down.
	 */
	private void onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = MotionEventCompat.getActionIndex(ev);
		final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

		if (pointerId == activePointerId) {
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
		}
	}

	private float getPointerY(MotionEvent event, int pointerId) {
		int index = MotionEventCompat.findPointerIndex(event, pointerId);
		if (index < 0) {
			return -1;
		}
		return MotionEventCompat.getY(event, index);
	}
	
	/**
	 * The offset is relative. contentOffset is re-read from the view afterwards, and an explicit
	 * invalidate is needed only before Honeycomb.
	 */
	private void setTargetOffset(int offset, boolean requiresUpdate) {
		contentView.offsetTopAndBottom(offset);
		contentOffset = contentView.getTop();
		if (refreshListener != null)
			refreshListener.onOffsetChanged(contentOffset);
		
		if (requiresUpdate && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			invalidate();
		}
	}
	
	/**
	 * Before Ice Cream Sandwich, a list counts as scrolled when its first visible item is past 0
	 * or its top child sits above the padding, and any other view counts as scrolled when scrollY
	 * is positive. Later versions ask the view whether it can scroll up.
	 */
	private boolean canChildScrollUp() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (contentView instanceof AbsListView) {
			    final AbsListView absListView = (AbsListView) contentView;
		    	return absListView.getChildCount() > 0
			            && (absListView.getFirstVisiblePosition() > 0 
			            	|| absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
			    } else {
			    	return contentView.getScrollY() > 0;
			    }
		} else {
			return ViewCompat.canScrollVertically(contentView, -1);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		ensureContentView();
		if (contentView == null)
			return;

		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		int left2 = getPaddingLeft();
		int top2 = getPaddingTop();
		int right2 = getPaddingRight();
		int bottom2 = getPaddingBottom();

		// The current top is kept here so a relayout keeps the pulled position.
		int contentTop = ViewCompat.isLaidOut(contentView) ? contentView.getTop() : top2;
		contentView.layout(left2, contentTop, left2 + width - right2, contentTop + height - bottom2 - top2);
		imageView.layout(left2, top2, left2 + width - right2, top2 + height - bottom2);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * Receives the content's new top after every move.
	 */
	public interface OnRefreshListener {
		void onOffsetChanged(int offset);
	}

}
