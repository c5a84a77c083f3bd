/*
 * Holds a horizontal scroller around a row of 60dp-wide icon tabs, one tab per addTab call. Each
 * tab's index is fixed when it is added, so tabs map to groups in the order they were added. A tap
 * reports that index to whichever click listener is set at tap time. selectTab is driven by the
 * caller: it recolours the tabs and scrolls to the chosen one without notifying anyone.
 */
package cn.ixtatia.hx.android.widget.inputbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixtatia.hx.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of group icons under the emojicon pager; a tap on an icon reports its index, and the
 * selected group's icon is highlighted.
 */
public class EmojiconScrollTabBar extends LinearLayout {

	private HorizontalScrollView scrollView;
	private LinearLayout tabContainer;
	/**
	 * Tabs in add order; an index into this list is what a tap reports and what selectTab takes.
	 */
	private List<ImageView> tabList = new ArrayList<ImageView>();
	private TabBarClickListener itemClickListener;

	public EmojiconScrollTabBar(Context context) {
		this(context, null);
	}

	public EmojiconScrollTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		tabContainer = new LinearLayout(context);
		scrollView.addView(tabContainer);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** add a tab showing the group's icon */
	public void addTab(int icon) {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(icon);
		int padding = Util.dip2px(6);
		imageView.setPadding(padding, padding, padding, padding);
		tabContainer.addView(imageView, new LinearLayout.LayoutParams(Util.dip2px(60), LayoutParams.MATCH_PARENT));
		tabList.add(imageView);
		// Taken after the add, so the first tab gets 0 and each later tab the next number.
		final int position = tabList.size() - 1;
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position);
				}
			}
		});
	}

	/** highlight the tab at position and scroll it into view */
	public void selectTab(int position) {
		// Out-of-range positions change nothing.
		if (position < 0 || position >= tabList.size()) {
			return;
		}
		for (int i = 0; i < tabList.size(); i++) {
			// Every other tab is cleared to transparent, so only the chosen tab stays highlighted.
			tabList.get(i).setBackgroundColor(i == position ? 0xFFE0E0E0 : 0x00000000);
		}
		// Scrolls so the tab's left edge lines up with the start of the scroller.
		scrollView.smoothScrollTo(tabList.get(position).getLeft(), 0);
	}

	public void setTabBarItemClickListener(TabBarClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface TabBarClickListener {
		void onItemClick(int position);
	}
}
