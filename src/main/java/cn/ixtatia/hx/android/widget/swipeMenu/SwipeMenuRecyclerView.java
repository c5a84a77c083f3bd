package cn.ixtatia.hx.android.widget.swipeMenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView whose rows are SwipeMenuLayouts: each row reveals its own menu buttons when
 * swiped to the left.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

	public SwipeMenuRecyclerView(Context context) {
		super(context);
	}

	public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
