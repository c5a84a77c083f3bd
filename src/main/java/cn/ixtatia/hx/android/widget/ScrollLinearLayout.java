package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose listener sees every touch before the children do and decides whether the
 * layout takes the gesture over (for dragging the panel up).
 */
public class ScrollLinearLayout extends LinearLayout {

	private ScrollListener scrollListener;

	public ScrollLinearLayout(Context context) {
		super(context);
	}

	public ScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollListener != null) {
			return scrollListener.onIntercept(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	public interface ScrollListener {
		/** true takes the gesture from the children */
		boolean onIntercept(MotionEvent ev);
	}
}
