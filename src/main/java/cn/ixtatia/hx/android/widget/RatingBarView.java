/*
 * Builds a horizontal row of five 24dp star ImageViews with 4dp right margins, each with a click
 * listener bound to its own score from 1 to 5. setStar is the one place the lit and unlit images
 * are set, used both on taps and by callers; the listener is called only on taps, after the stars
 * update.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Util;

/**
 * Five stars; a tap on the n-th star gives n stars and tells the listener, with the view's tag.
 */
public class RatingBarView extends LinearLayout {

	private static final int STAR_COUNT = 5;
	private OnRatingListener onRatingListener;
	private int star;

	public RatingBarView(Context context) {
		this(context, null);
	}

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < STAR_COUNT; i++) {
			ImageView imageView = new ImageView(context);
			LayoutParams params = new LayoutParams(Util.dip2px(24), Util.dip2px(24));
			params.rightMargin = Util.dip2px(4);
			// Copied into a final local so each anonymous listener keeps its own score; the first
			// star gives 1.
			final int score = i + 1;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setStar(score);
					if (onRatingListener != null) {
						onRatingListener.onRating(RatingBarView.this, getTag(), score);
					}
				}
			});
			addView(imageView, params);
		}
		// Starts with every star unlit.
		setStar(0);
	}

	/** Shows the first star stars lit (0 to 5). */
	public void setStar(int star) {
		// Clamps to 0..5, so setStar(7) lights all five stars and setStar(-1) lights none.
		this.star = Math.max(0, Math.min(STAR_COUNT, star));
		for (int i = 0; i < STAR_COUNT; i++) {
			((ImageView) getChildAt(i)).setImageResource(i < this.star ? R.drawable.star_on : R.drawable.star_off);
		}
	}

	public void setOnRatingListener(OnRatingListener onRatingListener) {
		this.onRatingListener = onRatingListener;
	}

	public interface OnRatingListener {
		void onRating(RatingBarView ratingBar, Object tag, int star);
	}
}
