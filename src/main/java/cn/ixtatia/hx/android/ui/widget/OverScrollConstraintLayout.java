/*
 * Takes over an upward, roughly vertical drag instead of passing it on to children.
 * dispatchTouchEvent feeds each event to handleTouch, which records the start point on DOWN, works
 * out the upward distance and an angle from the down point on MOVE, and shifts the content once
 * the drag qualifies. On release the shift is either undone at once or animated back by
 * SpringBackRunnable. The overScrolling flag links the two methods: handleTouch sets it, and
 * dispatchTouchEvent uses it to cancel children and later clears it.
 */
package cn.ixtatia.hx.android.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import app.util.AppUtils;
import app.util.ScreenUtils;

/**
 * ConstraintLayout that tracks an upward, nearly vertical drag, passes the distance to ViewHelper.setScrollY,
 * and calls the listener once the drag passes threshold.
 */
public class OverScrollConstraintLayout extends ConstraintLayout {
    public interface OverScrollListener{
        void onOverScroll();
    }

    public OverScrollListener scrollListener;
    public int startY=0;
    public int startX=0;
    public Point downPoint=new Point();
    public Point lastPoint=new Point();
    public Point currentPoint=new Point();
    public int overScrollDistance=0;
    public int angle=0;
    public boolean overScrolling=false;
    public Interpolator interpolator=new DecelerateInterpolator();
    /**
     * Field initializers run after the super constructor, so getContext is available here; this is
     * 80 dp in pixels.
     */
    public final int threshold= ScreenUtils.dpToPx(getContext(),80);
    public OverScrollConstraintLayout(Context context) {
        super(context);
    }

    public OverScrollConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OverScrollConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void handleTouch(MotionEvent event){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startY=(int)event.getY();
                startX=(int)event.getX();
                downPoint.x=startX;
                downPoint.y=startY;
                overScrollDistance=0;
                angle=0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: down at y 500 and now at 420 gives 80.
                overScrollDistance=(int)(startY-event.getY());
                // lastPoint sits at the down point's x and the current y, so a purely vertical
                // drag puts currentPoint on lastPoint.
                lastPoint.x=downPoint.x;
                lastPoint.y=(int)event.getY();
                currentPoint.y=(int)event.getY();
                currentPoint.x=(int)event.getX();
                angle=(int)AppUtils.angleBetween(downPoint,lastPoint,currentPoint);
                // Starting needs more than 10 px of upward travel and an angle under 30; once
                // started, any positive distance keeps it going even if the drag turns sideways.
                if((overScrollDistance>10&&angle<30)||(overScrolling&&overScrollDistance>0)){
                    com.nineoldandroids.view.ViewHelper.setScrollY(this, overScrollDistance);
                    overScrolling=true;
                    // Checked on every MOVE, so the listener can fire many times in one gesture.
                    if(overScrollDistance>threshold){
                        if(scrollListener!=null){
                            scrollListener.onOverScroll();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // At or beyond threshold, the value 0 is passed at once. Below threshold, if the
                // overscroll started, it springs back over 300 ms. Otherwise nothing is done.
                if(overScrollDistance>=threshold){
                    com.nineoldandroids.view.ViewHelper.setScrollY(this, 0);
                }else if(overScrolling){
                    post(new SpringBackRunnable(getScrollY(), 0, 0,0));
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(!isEnabled()){
            return super.dispatchTouchEvent(event);
        }
        // Read before handleTouch so that the first overscrolling event can be told apart from
        // later ones.
        boolean wasOverScrolling=overScrolling;
        handleTouch(event);
        // While overscrolling, all events are consumed; children get one CANCEL when it starts and
        // see nothing more. The flag is cleared on the closing UP or CANCEL, after handleTouch has
        // used it.
        if(overScrolling){
            if(!wasOverScrolling){
                // A copy of the current event with the action set to CANCEL, recycled once it has
                // been dispatched.
                MotionEvent cancel=MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            if(event.getAction()==MotionEvent.ACTION_UP
            ||event.getAction()==MotionEvent.ACTION_CANCEL){
                overScrolling=false;
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * Eases the vertical scroll from startYPos to targetY over duration ms, reposting itself on
     * each animation frame.
     */
    public class SpringBackRunnable implements Runnable {
        public final long duration = 300;
        public final Interpolator interpolator;
        public final int startYPos;
        public final int targetY;
        public final int startXPos;
        public final int targetX;
        public boolean running = true;
        public long startTime = -1;
        public int scrollY = -1;
        public int scrollX = -1;

        public SpringBackRunnable(int fromY, int toY, int toX,int fromX) {
            this.interpolator = OverScrollConstraintLayout.this.interpolator;
            this.startYPos = fromY;
            this.targetY = toY;
            this.startXPos=fromX;
            this.targetX=toX;
        }


        public void stopAnimation(){
            running=false;
        }
        @Override
        public void run() {
            // The first run only records the start time; scrollY is still -1, which differs from
            // the target 0 passed by handleTouch, so the runnable reposts.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time in thousandths of duration, clamped to 0..1000. For example,
                // startYPos 60 after 150 ms gives 500, the decelerate curve maps 0.5 to 0.75,
                // yDelta is 45 and scrollY is 15.
                long normalizedTime = 1000 * (System.currentTimeMillis() - startTime) / duration;
                normalizedTime = Math.max(Math.min(normalizedTime,1000),0);
                int yDelta = Math.round((startYPos - targetY) * interpolator.getInterpolation(normalizedTime / 1000f));
                scrollY = startYPos - yDelta;
                // The x values are computed, but only the y value is applied to the view.
                int xDelta=Math.round((targetX -startXPos) * interpolator.getInterpolation(normalizedTime / 1000f));
                scrollX = targetX - xDelta;
                com.nineoldandroids.view.ViewHelper.setScrollY(OverScrollConstraintLayout.this, scrollY);
            }
            // Reposts until scrollY reaches targetY and scrollX equals startXPos, or until
            // stopAnimation clears running.
            if (running && (targetY != scrollY||startXPos!=scrollX)) {
                ViewCompat.postOnAnimation(OverScrollConstraintLayout.this, this);
            }
        }
    }

    public void setScrollListener(OverScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
