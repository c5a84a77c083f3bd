/*
 * Wraps a horizontal LinearLayout of title TextViews in a scroll view and keeps it in step with a
 * ViewPager. setViewPager installs the private PageListener as the pager's listener and builds the
 * titles; notifyDataSetChanged must be called again whenever the adapter's pages change. The
 * listener records the scroll position and fraction for onDraw, scrolls the strip to keep the
 * current title in view and recolours the selected title. It then forwards each event to the
 * delegate given through setOnPageChangeListener, because the strip occupies the pager's listener
 * slot.
 */
package cn.ixtatia.hx.android.widget.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.hx.util.Util;

/**
 * Scrolling row of the ViewPager's page titles: a tap on a title turns to its page, a thick line
 * follows the current page over a thin underline, thin dividers part the titles, and the selected
 * title is drawn in the selected text colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final PageListener pageListener = new PageListener();
	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	/**
	 * Receives every pager event after the strip has handled it.
	 */
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int tabCount;
	/**
	 * Left page of the current scroll; onDraw slides the indicator from this tab towards the next
	 * by currentPositionOffset.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/**
	 * The title drawn in selectedTextColor, set from onPageSelected or setSelected; it does not
	 * follow currentPosition during a swipe.
	 */
	private int selectedPosition = 0;
	/** Whether the tabs share the strip's width; otherwise each is as wide as its title. */
	public boolean shouldExpand = true;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int textColor = 0xFF666666;
	/**
	 * Equal to textColor by default, so no highlight shows until setSelectedTextColor is called.
	 */
	private int selectedTextColor = 0xFF666666;
	/**
	 * Pixel sizes are worked out once from dp when the strip is created.
	 */
	private final int indicatorHeight = Util.dip2px(3);
	private final int underlineHeight = Util.dip2px(1);
	private final int dividerPadding = Util.dip2px(12);
	private final int tabPadding = Util.dip2px(16);

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets the weighted tabs stretch to the strip's width when their titles are
		// short.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setStrokeWidth(Util.dip2px(1));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/** Rebuilds the titles from the pager's adapter. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// No adapter means no titles; tabCount guards every later lookup of a child by index.
		tabCount = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// shouldExpand is read here, so changing it takes effect only on the next rebuild.
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Both the indicator and the highlight start at the pager's current page.
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	/** Draws the title at position as the selected one. */
	public void setSelected(int position) {
		selectedPosition = position;
		updateTabStyles();
	}

	private void updateTabStyles() {
		// Uses tabCount rather than getChildCount, so it relies on the container holding exactly
		// the tabs built in notifyDataSetChanged.
		for (int i = 0; i < tabCount; i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// Aims the scroll at the tab's left edge plus how far the swipe has run into it, then
		// backs off a third of the strip's width so the current title sits left of centre. The
		// first tab with no offset scrolls to 0. E.g. a tab left of 400, an offset of 60 and a
		// width of 900 give scrollTo(160).
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= getWidth() / 3;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Between pages the indicator is interpolated: an offset of 0.25 from a tab spanning
		// 0..100 towards one spanning 100..250 gives a left of 25 and a right of 137.5.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		rectPaint.setColor(underlineColor);
		// The underline spans the whole tab row, which may be wider than the visible strip.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		dividerPaint.setColor(dividerColor);
		// One divider after each tab but the last, inset by dividerPadding from top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (tabCount > 0) {
				// The pixel offset is the swipe fraction of the current tab's width.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When a swipe settles, the scroll snaps to the current page with no partial offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only a selection changes the title colours; scrolling just moves the indicator.
			setSelected(position);
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	/**
	 * Line colours need only a redraw, while the text colour setters below reapply the title
	 * styles at once.
	 */
	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}
}
