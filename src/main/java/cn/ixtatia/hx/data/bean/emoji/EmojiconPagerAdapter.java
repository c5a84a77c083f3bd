/*
 * PagerAdapter that flattens a list of per-group page lists into one run of pages, in group order.
 * remove drops a whole group and then rebuilds the flat list. Calling notifyDataSetChanged loads
 * mChildCount with the page count, and getItemPosition returns POSITION_NONE that many times so
 * the ViewPager tears down and re-creates the pages it holds.
 */
package cn.ixtatia.hx.data.bean.emoji;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class EmojiconPagerAdapter extends PagerAdapter {

	public List<List<View>> views ;        //当前列表中的各个表情类型的视图列表

	/**
	 * Every page from views, concatenated; getCount and instantiateItem index into this list.
	 */
	public List<View> useViews = new ArrayList<>();    //当前列表使用的视图列表

	public EmojiconPagerAdapter(List<List<View>> views) {
		this.views = views;
		for (int i = 0; i < views.size(); i++) {
			useViews.addAll(views.get(i));
		}
	}

	@Override
	public int getCount() {
		return useViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(@NonNull View container, int position) {
		((ViewPager) container).addView(useViews.get(position));
		return useViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		try {
			((ViewPager) container).removeView((View) object);
		} catch (Exception e) {
		}
	}

	/**
	 * position indexes a group in views, not a page. resetView must run before the notify so that
	 * getCount already sees the smaller list.
	 */
	public void remove(int position) {
		views.remove(position);
		resetView();
		notifyDataSetChanged();
	}

	/**
	 * Number of getItemPosition calls still to answer with POSITION_NONE after the latest notify.
	 */
	public int mChildCount = 0;
	@Override
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Each call uses up one unit of the count. For example, with 5 pages the first 5 calls
		// return POSITION_NONE and later calls fall back to the default.
		if ( mChildCount > 0) {
			mChildCount --;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	public void resetView(){
		useViews.clear();
		for (int i = 0; i < views.size(); i++) {
			useViews.addAll(views.get(i));
		}
	}
}
