/*
 * Pages come straight from the prebuilt guidePages list, so the count is its size and each page's
 * key object is the view itself.
 */
package cn.ixtatia.hx.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/** The guide pages of GuideUi. */
class GuidePagerAdapter extends PagerAdapter {
	private final GuideUi ui;

	GuidePagerAdapter(GuideUi ui) {
		this.ui = ui;
	}

	@Override
	public int getCount() {
		return ui.guidePages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity test works because instantiateItem returns the view as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = ui.guidePages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached; it stays in guidePages and is added again when the pager
		// comes back to it.
		container.removeView((View) object);
	}
}
