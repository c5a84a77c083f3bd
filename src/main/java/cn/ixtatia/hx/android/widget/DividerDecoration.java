/*
 * Draws the theme's list divider after each visible child of a RecyclerView and reserves room for
 * it. getItemOffsets adds the divider's intrinsic height below each item (vertical) or its
 * intrinsic width to the right (horizontal), and onDraw paints the divider into exactly that gap,
 * so the two methods must agree on orientation and size.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme's list divider drawn between the items of a RecyclerView: under each item for a
 * vertical list (LinearLayoutManager.VERTICAL), right of each item for a horizontal one.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Null when the theme defines no listDivider; both overrides then return at once, so items get
	 * no gap and nothing is drawn.
	 */
	private final Drawable divider;
	private final int orientation;

	public DividerDecoration(Context context, int orientation) {
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
		divider = a.getDrawable(0);
		a.recycle();
		this.orientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (divider == null) {
			return;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Any orientation value other than VERTICAL is handled as horizontal.
			if (orientation == LinearLayoutManager.VERTICAL) {
				// Starts below the child's bottom margin, e.g. a child bottom of 200 with a margin
				// of 8 puts the divider from 208 down to 208 plus its intrinsic height.
				int top = child.getBottom() + params.bottomMargin;
				divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
						top + divider.getIntrinsicHeight());
			} else {
				int left = child.getRight() + params.rightMargin;
				divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
						parent.getHeight() - parent.getPaddingBottom());
			}
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (divider == null) {
			return;
		}
		if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}
}
