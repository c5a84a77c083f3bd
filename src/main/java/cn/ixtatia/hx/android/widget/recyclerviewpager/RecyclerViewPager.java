package cn.ixtatia.hx.android.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that turns like a pager: a fling or drag settles on one whole item.
 */
public class RecyclerViewPager extends RecyclerView {

	public RecyclerViewPager(Context context) {
		this(context, null);
	}

	public RecyclerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		new PagerSnapHelper().attachToRecyclerView(this);
	}
}
