/*
 * Extends PtrHuaXiongFrameLayout so that, once a drag is judged mostly horizontal, the rest of
 * that gesture's events go to handleHorizontalTouch instead of the superclass dispatch. A
 * GestureDetector is fed every event except ACTION_UP and ACTION_CANCEL. Its onScroll callback
 * fixes horizontalScroll on the first scroll of a gesture, and dispatchTouchEvent reads that flag
 * right after feeding the detector. Requests to disallow interception are recorded in
 * disallowIntercept, and a release or cancel resets all three flags.
 */
package cn.ixtatia.hx.android.widget.PtrHuaXiong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class FixRequestDisallowTouchEventPtrFrameLayout extends PtrHuaXiongFrameLayout {

    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent and is read only in the
     * first branch of dispatchTouchEvent.
     */
    private boolean disallowIntercept = false;
    private boolean horizontalScroll = false;

    /**
     * True until the first onScroll; after that horizontalScroll stays fixed until ACTION_UP or ACTION_CANCEL.
     */
    private boolean directionUndecided = true;

    /**
     * 手势监听器,用于判断用户行为
     */
    private GestureDetector gestureDetector;

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context) {
        super(context);
        initGestureDetector();
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    private void initGestureDetector() {
        // gestureListener is already assigned here, because field initializers run right after the
        // super constructor and before this call.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            boolean scrollChange = true;

            // Only magnitudes matter, since the sign only gives left/right or up/down.
            // GestureDetector supplies these as deltas since the previous scroll callback, not
            // totals since the down event.
            distanceX = distanceX < 0 ? -distanceX : distanceX;
            distanceY = distanceY < 0 ? -distanceY : distanceY;

            /**
             * 只有当用户横向滑动幅度大于竖直滑动x√3时，认为用户行为为横向滑动
             */
            double k = Math.sqrt(3);

            // Example: with deltas of 10 and 5, 5 × 1.732 ≈ 8.66, so the move counts as
            // horizontal; with 8 and 5 it counts as vertical. A tie, or no movement on either
            // axis, falls to the vertical branch.
            if (distanceX > distanceY * k) {

                /**
                 * 横竖向判断一旦确认，直到抬起前都不再改变
                 * 此时用户行为为左右滑动
                 */
                if (directionUndecided) {
                    horizontalScroll = true;
                    directionUndecided = false;
                }

            } else {

                /**
                 * 此时用户行为为上下滑动
                 */

                if (directionUndecided) {
                    horizontalScroll = false;
                    directionUndecided = false;
                }

                // The return value reflects only this event's ratio, even after the direction is
                // locked, so a locked horizontal gesture can still return false on a steep step.
                scrollChange = false;
            }


            return scrollChange;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        /**
         * 当抬起的时候，reset参数
         */

        boolean isTouchEventHandled;

        // The reset happens before super.dispatchTouchEvent, and release events never go to
        // handleHorizontalTouch, so the superclass always receives the end of a gesture, even one
        // that ended as a horizontal drag.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {

            // Reset on ACTION_UP or ACTION_CANCEL, so the next gesture starts undecided.
            directionUndecided = true;

            horizontalScroll = false;
            disallowIntercept = false;

            isTouchEventHandled = super.dispatchTouchEvent(ev);
        } else {

            // The detector is fed before the branch test so that the onScroll that decides the
            // direction takes effect on the same event. The first move judged horizontal is
            // therefore already routed to handleHorizontalTouch.
            boolean gestureDetectorHandled = gestureDetector.onTouchEvent(ev);

            /**
             * 满足三个条件时：
             * 1. 手势监听器认为有效
             * 2. 请求父类view不要处理事件
             * 3. 已经确认了用户行为为横向滑动
             *
             * 则交给handleHorizontalTouch处理
             */


            if (gestureDetectorHandled && disallowIntercept && horizontalScroll) {

                // Once horizontal is decided, every non-UP, non-CANCEL event bypasses super.dispatchTouchEvent
                // until release.
                isTouchEventHandled = handleHorizontalTouch(ev);

            } else if (horizontalScroll) {

                /**
                 * 已确认为横向滑动
                 */

                isTouchEventHandled = handleHorizontalTouch(ev);

            } else {

                // This path is taken while the direction is undecided, including ACTION_DOWN, and
                // for the whole gesture once it is judged vertical.
                isTouchEventHandled = super.dispatchTouchEvent(ev);

            }
        }
        return isTouchEventHandled;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        this.disallowIntercept = disallowIntercept;
        // The value is still forwarded to the superclass, so recording it here does not replace
        // the inherited handling.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);

    }
}
