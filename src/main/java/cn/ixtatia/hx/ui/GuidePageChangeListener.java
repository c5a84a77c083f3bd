/*
 * Only onPageSelected is overridden, so scroll and scroll-state callbacks keep the empty defaults
 * of SimpleOnPageChangeListener.
 */
package cn.ixtatia.hx.ui;

import androidx.viewpager.widget.ViewPager;

/** Keeps GuideUi.pageIndex on the page shown. */
class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final GuideUi ui;

	GuidePageChangeListener(GuideUi ui) {
		this.ui = ui;
	}

	@Override
	public void onPageSelected(int position) {
		ui.pageIndex = position;
	}
}
