/*
 * A RecyclerView whose three touch hooks (dispatch, intercept and touch) run the same check: when
 * a parent group has been set and the event is not ACTION_UP, that parent is asked not to
 * intercept, and the event then goes on to RecyclerView's normal handling.
 */
package cn.ixtatia.hx.android.widget.PtrHuaXiong;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 除了ACTION_UP之外的其他情况下的touch事件
 * 都要对nestParent调用requestDisallowInterceptTouchEvent，以保证这个View的事件不会给到其父View
 */

public class DisallowParentTouchRecyclerView extends RecyclerView {

    /**
     * Stays null until setNestParent is called; while it is null, each override just delegates to
     * RecyclerView unchanged.
     */
    private ViewGroup nestParent;

    public DisallowParentTouchRecyclerView(Context context) {
        super(context);
    }

    public DisallowParentTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisallowParentTouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNestParent(ViewGroup nestParent) {
        this.nestParent = nestParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The request is sent again on every event, not once per gesture, so it still applies if
        // the flag is cleared partway through. This class never passes false, so clearing the flag
        // is left to the parent side.
        if (nestParent != null && ev.getAction() != MotionEvent.ACTION_UP) {
            nestParent.requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The same check is repeated here and in onTouchEvent, which are reached after
        // dispatchTouchEvent.
        if (nestParent != null && ev.getAction() != MotionEvent.ACTION_UP) {
            nestParent.requestDisallowInterceptTouchEvent(true);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (nestParent != null && ev.getAction() != MotionEvent.ACTION_UP) {
            nestParent.requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(ev);
    }
}
