package cn.ixtatia.hx.android.widget.astuetz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The tab strip a tab page is told about (BaseTabFragment.setTabIndicator).
 */
public class PagerTabIndicator extends LinearLayout {
	public PagerTabIndicator(Context context) {
		super(context);
	}

	public PagerTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
