/*
 * Shows four full-screen guide pages in a ViewPager, each an inflated frame whose image is limited
 * to the screen size, with a click listener only on the fourth. Page position and the finished
 * flag live in fields for the pager listeners that receive this activity.
 */
package cn.ixtatia.hx.ui;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;

import java.util.ArrayList;
import java.util.List;

public class GuideUi extends BaseUi {
	
	private ViewPager viewPager;
	
	int pageIndex;
	List<View> guidePages;
	
	/**
	 * Becomes true only through setGuideFinished; nothing here resets it.
	 */
	boolean guideFinished;
	
	static void setGuideFinished(GuideUi ui) {
		ui.guideFinished = true;
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_guide);
		guidePages = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		FrameLayout fl = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.include_guide_one, null);
		ImageView iv = (ImageView)fl.getChildAt(0);
		// The max width and height limits set next take effect only with adjustViewBounds on,
		// which also keeps the image's aspect ratio.
		iv.setAdjustViewBounds(true);
		iv.setMaxWidth(ApplicationContext.getInstance().mScreenWidth);
		iv.setMaxHeight(ApplicationContext.getInstance().mScreenHeight);
		guidePages.add(fl);
		fl = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.include_guide_two, null);
		iv = (ImageView)fl.getChildAt(0);
		iv.setAdjustViewBounds(true);
		iv.setMaxWidth(ApplicationContext.getInstance().mScreenWidth);
		iv.setMaxHeight(ApplicationContext.getInstance().mScreenHeight);
		guidePages.add(fl);
		fl = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.include_guide_three, null);
		iv = (ImageView)fl.getChildAt(0);
		iv.setAdjustViewBounds(true);
		iv.setMaxWidth(ApplicationContext.getInstance().mScreenWidth);
		iv.setMaxHeight(ApplicationContext.getInstance().mScreenHeight);
		guidePages.add(fl);
		fl = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.include_guide_four, null);
		iv = (ImageView)fl.getChildAt(0);
		iv.setAdjustViewBounds(true);
		iv.setMaxWidth(ApplicationContext.getInstance().mScreenWidth);
		iv.setMaxHeight(ApplicationContext.getInstance().mScreenHeight);
		// Only the last page gets a click listener.
		fl.setOnClickListener(new GuideEnterClickListener(this));
		guidePages.add(fl);
		// The adapter and change listener are attached only after all four pages are in
		// guidePages.
		viewPager.setAdapter(new GuidePagerAdapter(this));
		viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));
	}
	
}
