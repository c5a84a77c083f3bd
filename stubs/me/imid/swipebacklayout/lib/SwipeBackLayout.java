// Stand-in (small working replacement) for SwipeBackLayout (me.imid.swipebacklayout.lib.SwipeBackLayout), which
// no registry serves: dragging the screen from a tracked edge slides it away, and letting go past a third of the
// width closes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 1 << 1;
    public static final int EDGE_BOTTOM = 1 << 3;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;
    /**
     * One third here, while the library's default close threshold is 0.3 of the width and it
     * offers a setter to change it.
     */
    private static final float CLOSE_FRACTION = 1f / 3f;

    private final int edgeSize;
    private int trackingEdges = EDGE_LEFT;
    private boolean enabled = true;
    private Activity activity;
    private View content;
    private int dragEdge;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        trackingEdges = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /** Moves the activity's content into this layout so it can be slid away. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragEdge = 0;
            if ((trackingEdges & EDGE_LEFT) != 0 && downX <= edgeSize) {
                dragEdge = EDGE_LEFT;
            } else if ((trackingEdges & EDGE_RIGHT) != 0 && downX >= getWidth() - edgeSize) {
                dragEdge = EDGE_RIGHT;
            } else if ((trackingEdges & EDGE_BOTTOM) != 0 && downY >= getHeight() - edgeSize) {
                dragEdge = EDGE_BOTTOM;
            }
        }
        return dragEdge != 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragEdge == 0 || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragEdge == EDGE_BOTTOM) {
                    content.setTranslationY(Math.min(0, ev.getY() - downY));
                } else if (dragEdge == EDGE_LEFT) {
                    content.setTranslationX(Math.max(0, ev.getX() - downX));
                } else {
                    content.setTranslationX(Math.min(0, ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the drag distance decides here. The library also closes on a fling outward
                // and slides the content off screen before finishing, while this stub finishes at
                // once, leaving the content where the finger left it.
                boolean close = dragEdge == EDGE_BOTTOM
                        ? -content.getTranslationY() > getHeight() * CLOSE_FRACTION
                        : Math.abs(content.getTranslationX()) > getWidth() * CLOSE_FRACTION;
                dragEdge = 0;
                if (close && activity != null) {
                    activity.finish();
                } else {
                    content.animate().translationX(0).translationY(0).start();
                }
                return true;
            default:
                return true;
        }
    }
}
