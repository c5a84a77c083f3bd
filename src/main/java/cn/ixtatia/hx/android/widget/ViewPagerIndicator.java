/*
 * Lays out one equal-weight TextView per title and draws a 2dp line under the tab for the pager's
 * current position. setViewPager registers a page listener: its onPageScrolled moves the line
 * continuously and its onPageSelected recolours the titles. setTabItemTitles should run first,
 * because the initial highlight and line depend on the title views and tabCount.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.hx.util.Util;

import java.util.List;

/**
 * A row of tab titles over a ViewPager: a tap on a title turns to its page, and a line under the
 * titles follows the pager as it is swiped; the current title is highlighted.
 */
public class ViewPagerIndicator extends LinearLayout {

	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFFFF8A00;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private int tabCount;
	private float offsetX;

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		linePaint.setColor(COLOR_SELECTED);
		setWillNotDraw(false);
	}

	public void setTabItemTitles(List<String> titles) {
		// Replaces any earlier titles.
		removeAllViews();
		tabCount = titles.size();
		for (int i = 0; i < tabCount; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(titles.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(16);
			tv.setTextColor(COLOR_NORMAL);
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						viewPager.setCurrentItem(index);
					}
				}
			});
			// Width 0 with weight 1 gives every tab the same share of the row.
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setViewPager(ViewPager viewPager, int pos) {
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				scroll(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				highlight(position);
			}
		});
		viewPager.setCurrentItem(pos);
		highlight(pos);
		// If the view has no width yet, offsetX works out to 0 until the pager next scrolls.
		scroll(pos, 0);
	}

	private void highlight(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	private void scroll(int position, float offset) {
		if (tabCount > 0) {
			// offsetX is the tab width times the fractional page: 3 tabs across 300 px at position
			// 1 with offset 0.5 gives 150.
			offsetX = getWidth() / (float) tabCount * (position + offset);
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (tabCount > 0) {
			float tabWidth = getWidth() / (float) tabCount;
			// A 2dp line one tab wide along the bottom edge, drawn after the children so it lies
			// over them.
			canvas.drawRect(offsetX, getHeight() - Util.dip2px(2), offsetX + tabWidth, getHeight(), linePaint);
		}
	}
}
