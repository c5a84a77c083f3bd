package cn.ixtatia.hx.android.widget.PtrHuaXiong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.ixtatia.hx.android.ui.widget.ptr.HxPtrFrameLayout;

/**
 * The pull-to-refresh frame of the older screens: the same frame and header as HxPtrFrameLayout.
 */
public class PtrHuaXiongFrameLayout extends HxPtrFrameLayout {

    public PtrHuaXiongFrameLayout(Context context) {
        super(context);
    }

    public PtrHuaXiongFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrHuaXiongFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A sideways move goes straight to the children, past the pull-to-refresh handling. */
    protected boolean handleHorizontalTouch(MotionEvent ev) {
        return dispatchTouchEventSupper(ev);
    }
}
