/*
 * Pull-to-refresh container that shifts a single content child down as the user drags, then
 * animates it back. onMeasure and onLayout size the content and the indicator image to the padded
 * area, and place the content at currentOffset. onInterceptTouchEvent claims a downward drag
 * beyond touch slop when the child cannot scroll up. onTouchEvent then maps finger distance to an
 * offset, damped past totalDragDistance. moveTargetBy shifts the child during drags and animation
 * frames, re-reads currentOffset and reports it to RefreshListener. The two animations interpolate
 * from originalOffset and startDragFraction, which are captured when each one starts.
 */
package app.home.view;

import android.content.Context;
import android.os.Build;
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;

import app.util.ScreenUtils;

/**
 * 刷新容器
 */
public class RefreshLayout extends ViewGroup {

    /**
     * Marks that no pointer is tracked. It is set on up or cancel and checked before a pointer is
     * read.
     */
    public static final int INVALID_POINTER_ID = -1;
    /**
     * Finger movement is halved before use, so a 180 px pull gives a yDiff of 90 px.
     */
    public static final float DRAG_RATE = .5f;

    /**
     * Full duration of the move to the refresh position. The reset lasts this long multiplied by
     * the starting drag fraction.
     */
    public static final int ANIMATION_DURATION_MS = 900;

    /**
     * Serves both as the decelerate factor of the interpolator and as the overscroll cap past
     * totalDragDistance, measured in multiples of that distance.
     */
    public static final float MAX_DRAG_RATIO = 2.0f;
    /**
     * Pull distance, converted to pixels in the constructor, at which the drag fraction reaches 1.
     */
    public static final int DEFAULT_REFRESH_HEIGHT_DP = 90;
    public static final int ZERO_OFFSET = 0;


    public LinearLayout headerLayout;
    public View target;
    public ImageView refreshIndicator;

    /**
     * The timely target offset.
     */
    public int currentOffset;
    /**
     * Offset captured when an animation starts; every frame interpolates from it.
     */
    public int originalOffset;
    public int touchSlop;
    public int totalDragDistance;
    public int activePointerId;
    public boolean refreshing;
    public boolean isBeingDragged;
    public boolean refreshEnabled = true;
    public boolean fromTouch;

    /**
     * Pull progress, equal to displacement divided by totalDragDistance. During a drag it is not
     * clamped, so it can exceed 1 or go negative. The reset animation scales it down to 0.
     */
    public float dragFraction;
    public float startDragFraction;
    public float initialDownY;

    public RefreshListener refreshListener;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        totalDragDistance = ScreenUtils.dpToPxApp(DEFAULT_REFRESH_HEIGHT_DP);

        refreshIndicator = new ImageView(context);
        // Sits above the visible area until the first layout, when onLayout places it over the
        // padded content area.
        refreshIndicator.layout(ZERO_OFFSET, -300, ScreenUtils.getDisplayMetrics2(context).widthPixels, ZERO_OFFSET);
        addView(refreshIndicator);

        // A ViewGroup skips its own drawing by default; this turns drawing on.
        setWillNotDraw(false);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Each frame delegates to updateDragState, which shrinks the offset and padding from
     * originalOffset towards 0.
     */
    public final Animation resetAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            updateDragState(interpolatedTime);
        }
    };

    public final Animation moveToRefreshAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Moves the child top from originalOffset to totalDragDistance and the fraction from
            // startDragFraction to 1. For example, origin 40, distance 90 and time 0.5 give a top
            // of 65; only the delta from the current top is applied.
            int targetOffset = totalDragDistance;
            int targetTop = (originalOffset + (int) ((targetOffset - originalOffset) * interpolatedTime)) - target.getTop();
            final float targetFraction = startDragFraction - (startDragFraction - 1) * interpolatedTime;
            dragFraction = targetFraction;
            moveTargetBy(targetTop, false);
        }
    };

    public Animation.AnimationListener resetListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Syncs the recorded offset with wherever the reset left the child.
            currentOffset = target.getTop();
        }
    };

    public Interpolator interpolator;

    {
        // Instance initializer; runs after the superclass constructor and before the constructor
        // body.
        interpolator = new DecelerateInterpolator(MAX_DRAG_RATIO);
    }

    /**
     * Snapshots the offset and fraction first, because the animation frames interpolate from these
     * fields.
     */
    private void startRefreshAnimation() {
        originalOffset = currentOffset;
        startDragFraction = dragFraction;

        moveToRefreshAnimation.reset();
        moveToRefreshAnimation.setDuration(ANIMATION_DURATION_MS);
        moveToRefreshAnimation.setInterpolator(interpolator);
        moveToRefreshAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reaching the refresh position immediately starts the reset, using the offset and
                // fraction captured at that moment.
                startResetAnimation();
                currentOffset = target.getTop();
                target.setPadding(ZERO_OFFSET, ZERO_OFFSET, ZERO_OFFSET, totalDragDistance);
            }
        });
        // The animations are attached to the indicator only as a source of frames. Their
        // applyTransformation moves the target directly and leaves the Transformation unchanged.
        refreshIndicator.clearAnimation();
        refreshIndicator.startAnimation(moveToRefreshAnimation);
    }

    private void startResetAnimation() {
        originalOffset = currentOffset;
        startDragFraction = dragFraction;
        // Reset time scales with how far the pull got; for example, a fraction of 0.5 gives 450
        // ms. abs prevents a negative fraction from giving a negative duration.
        long duration = Math.abs((long) (ANIMATION_DURATION_MS * startDragFraction));
        resetAnimation.reset();
        resetAnimation.setDuration(duration);
        resetAnimation.setInterpolator(interpolator);
        resetAnimation.setAnimationListener(resetListener);
        refreshIndicator.clearAnimation();
        refreshIndicator.startAnimation(resetAnimation);
    }

    /**
     * Before API 14, a list counts as scrolled when its first visible item is not the first or its
     * first child's top is above the top padding. Later versions ask canScrollVertically(-1) and
     * return false when there is no target.
     */
    private boolean canChildScrollUp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return target.getScrollY() > 0;
            }
        } else {
            return target != null && target.canScrollVertically(-1);
        }
    }

    /**
     * Keeps a target once one is found. Otherwise it takes the last child that is not the
     * indicator, so with several content children the last one wins.
     */
    private void findTargetView() {
        if (target != null) return;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (child != refreshIndicator) {
                    target = child;
                }
            }
        }
    }

    /**
     * Returns -1 when the pointer is not in the event, and callers treat -1 as abort.
     */
    private float getPointerY(MotionEvent ev, int pointerId) {
        int indexOfPointer = ev.findPointerIndex(pointerId);
        if (indexOfPointer < ZERO_OFFSET) {
            return -1;
        }
        return ev.getY(indexOfPointer);
    }

    /**
     * Reset the translation and padding for the target.
     *
     * @param interpolatedTime[0，1)
     */
    private void updateDragState(float interpolatedTime) {
        // Falls linearly from originalOffset to 0; for example, 90 at t=0.5 gives 45. The bottom
        // padding follows the same value.
        final int offset = originalOffset - (int) (originalOffset * interpolatedTime);
        final float fraction = startDragFraction * (1 - interpolatedTime);
        // moveTargetBy takes a delta, so the current top is subtracted.
        int targetTop = offset - target.getTop();
        dragFraction = fraction;
        target.setPadding(ZERO_OFFSET, ZERO_OFFSET, ZERO_OFFSET, offset);
        moveTargetBy(targetTop, false);
    }

    private void onPointerUp(MotionEvent ev) {
        final int actionIndex = ev.getActionIndex();
        // Tracking switches only when the tracked pointer lifts. It moves to the other of the
        // first two pointers, which exist because ACTION_POINTER_UP involves at least two.
        if (ev.getPointerId(actionIndex) == activePointerId) {
            // 当前指针抬起时改用另一个指针
            final int pointerIndex = (actionIndex == 0) ? 1 : 0;
            activePointerId = ev.getPointerId(pointerIndex);
        }
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it resolves the target before any
     * animation uses it.
     */
    private void setRefreshingState(boolean refresh, boolean fromTouch) {
        if (refreshing != refresh) {
            this.fromTouch = fromTouch;
            findTargetView();
            refreshing = refresh;
            if (refreshing) {
                startRefreshAnimation();
            } else {
                startResetAnimation();
            }
        }
    }

    /**
     * Moves are relative, and currentOffset is re-read from the child's real top afterwards. The
     * listener hears about every drag move and every animation frame.
     */
    private void moveTargetBy(int offset, boolean updatePadding) {
        target.offsetTopAndBottom(offset);
        currentOffset = target.getTop();
        if (this.refreshListener != null) {
            refreshListener.onOffsetChanged(currentOffset);
        }

        // Only before API 11 does a drag move force a redraw.
        if (updatePadding && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            invalidate();
        }
    }

    public int getTotalDragDistance() {
        return totalDragDistance;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts while refreshing, while disabled, or while the child can still scroll
        // up, so normal content scrolling keeps working.
        if (!isEnabled() || canChildScrollUp() || refreshing) {
            return false;
        }

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A zero move on down re-reads currentOffset and notifies the listener.
                moveTargetBy(0, true);
                isBeingDragged = false;
                activePointerId = ev.getPointerId(0);
                float initY = getPointerY(ev, activePointerId);
                if (initY == -1) return false;
                initialDownY = initY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_POINTER_ID) return false;
                float curY = getPointerY(ev, activePointerId);
                if (curY == -1) return false;
                float yDiff = curY - initialDownY;
                // Only downward movement larger than the touch slop starts a drag; upward movement
                // never does.
                if (yDiff > touchSlop && !isBeingDragged) {
                    isBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
        }
        // Returning true takes the rest of the gesture from the child and routes it to
        // onTouchEvent.
        return isBeingDragged;
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        findTargetView();
        if (target == null) {
            return;
        }
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getPaddingRight();
        final int bottom = getPaddingBottom();

        final View child = target;
        // The child is laid out shifted by currentOffset, so a relayout keeps the pulled position.
        final int childTop = currentOffset;
        final int childLeft = left;
        final int childWidth = width - left - right;
        final int childHeight = height - top - bottom;

        child.layout(childLeft, top + childTop, childLeft + childWidth, top + childTop + childHeight);
        refreshIndicator.layout(childLeft, top, childLeft + childWidth, top + childHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        findTargetView();
        if (target == null) {
            return;
        }
        // Both children are measured to exactly the padded size of this layout.
        int refreshWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft()
                , MeasureSpec.EXACTLY);
        int refreshHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        target.measure(refreshWidthSpec, refreshHeightSpec);
        refreshIndicator.measure(refreshWidthSpec, refreshHeightSpec);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only a drag already recognized in onInterceptTouchEvent is handled here.
        if (!isBeingDragged || !refreshEnabled) {
            return super.onTouchEvent(event);
        }

        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            // A new finger takes over tracking, but initialDownY is unchanged, so distance is
            // still measured from the first finger's start.
            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = MotionEventCompat.getActionIndex(event);
                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;

            case MotionEvent.ACTION_MOVE:
                int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

                if (pointerIndex < 0) {
                    return false;
                }

                final float y = MotionEventCompat.getY(event, pointerIndex);
                final float yDiff = (y - initialDownY) * DRAG_RATE;
                // For example, a 120 px pull with a 90 px distance gives a yDiff of 60 and a
                // fraction of about 0.67.
                float fraction = yDiff / totalDragDistance;

                dragFraction = fraction;

                // Pulling back above the start point leaves the child where it is.
                if (fraction < 0) {
                    return false;
                }

                // Example with distance 90 and a 400 px pull: yDiff is 200 and the clamped
                // fraction is 1. extraPart is 110, overscrollTop about 1.22, slingshot about 0.306
                // and tension about 0.212. extraPart2 is then about 19, giving a distance of 109.
                float clampedFraction = Math.min(1f, Math.abs(fraction));
                float extraMove = Math.abs(yDiff);
                final float extraPart = extraMove - totalDragDistance;
                final float maxExtra = MAX_DRAG_RATIO * totalDragDistance;
                // 大于maxExtra后保持 maxExtra
                final double overscrollTop = Math.max(0, Math.min(extraPart, maxExtra)) / totalDragDistance;

                // 利用tensionSlingshot进行缓冲
                final float tensionSlingshotPercent = (float) (overscrollTop / 4);
                // With the cap, the slingshot value is at most 0.5, where x minus x squared peaks
                // at 0.25. The child therefore never goes past 1.25 times totalDragDistance.
                final float tensionPercent = (float) (tensionSlingshotPercent - Math.pow(tensionSlingshotPercent, 2));
                final float extraPart2 = tensionPercent * MAX_DRAG_RATIO * totalDragDistance / 2;

                final int distance = (int) (totalDragDistance * clampedFraction + extraPart2);
                // The difference from currentOffset is passed because moveTargetBy moves relative
                // to the current top.
                moveTargetBy(distance - currentOffset, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activePointerId == INVALID_POINTER_ID) {
                    return false;
                }
                pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                // An active pointer missing from the event (-1) is not read; the drag still ends.
                if (pointerIndex >= 0) {
                    event.getY(pointerIndex);
                }
                isBeingDragged = false;
                // A release always animates back. In this code only setRefreshing(true) starts the
                // move to the refresh position.
                startResetAnimation();
                activePointerId = INVALID_POINTER_ID;
                return false;
        }
        return true;

    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Receives the child's top after each move, from drags and from every animation frame.
     */
    public interface RefreshListener {
        /**
         * Called when progress offset changed.
         *
         * @param offset offset
         */
        void onOffsetChanged(int offset);
    }

    /**
     * true animates the content to totalDragDistance and then straight back; false starts the
     * reset.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            setRefreshingState(refreshing, true);
        }
    }

}
