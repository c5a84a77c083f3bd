package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The round menu of the GIF frame strip. The frame adapters only keep a reference to it; it
 * draws nothing of its own.
 */
public class PieMenu extends FrameLayout {

	public PieMenu(Context context) {
		super(context);
	}

	public PieMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
