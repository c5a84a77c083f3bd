/*
 * Pages a ViewPager with one FloorPageFragment per entry of the application-wide floorList, which
 * is the data source for every count and lookup here. The constructor attaches the adapter to the
 * pager both as its adapter and as its page-change listener. It records the selected page and
 * passes every page event on to an optional OnExtraPageChangeListener. Each fragment is created
 * from its position alone.
 */
package cn.ixtatia.hx.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.fragment.FloorPageFragment;
import cn.ixtatia.hx.bean.FloorBean;
import cn.ixtatia.hx.bean.SubjectBean;

public class FloorViewPageAdapter extends FragmentPagerAdapter implements OnPageChangeListener {

	private int currentPageIndex = 0;
	private FragmentManager fragmentManager;
	private SubjectBean mSubjectBean;
	private ViewPager viewPager;
	private OnExtraPageChangeListener onExtraPageChangeListener;
	public FloorViewPageAdapter(FragmentManager fm,ViewPager viewPager,SubjectBean subjectBean) {
		super(fm);
		mSubjectBean = subjectBean;
		fragmentManager = fm;
		this.viewPager = viewPager;
		// Registering here means creating the adapter is enough to wire up the pager; no separate
		// setAdapter call is needed.
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}
	public SubjectBean getSubject(){
		return mSubjectBean;
	}
	/**
	 * Returns null for any position at or beyond the count; a negative position still reaches the
	 * list and throws.
	 */
	public FloorBean getItemBean(int position){
		return position < getCount() ? GlobalApplication.getInstance().floorList.get(position) : null;
	}
	/**
	 * Positions past the end are ignored, so this method can only replace entries and never append
	 * them.
	 */
	public void setItem(FloorBean bean,int position){
		if(position < getCount()){
			GlobalApplication.getInstance().floorList.set(position, bean);
		}
	}
	
	/**
	 * The page at position must already have been created by the pager, because its fragment is
	 * looked up to get its view.
	 */
	public void removeItem(int position){
		// The view is removed first, while this position still names its page. The lookup uses
		// the tag FragmentPagerAdapter gives the page: the pager's id and the item id.
		viewPager.removeView(fragmentManager.findFragmentByTag(
                "android:switcher:" + viewPager.getId() + ":" + getItemId(position)).getView());
		GlobalApplication.getInstance().floorList.remove(position);
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		// The count always follows the shared list's current size, so changes made elsewhere
		// appear after the next notifyDataSetChanged.
		return GlobalApplication.getInstance().floorList.size();
	}
	
	public String getSubjectId(int position){
		return GlobalApplication.getInstance().floorList.get(position).getFloor_id();
	}

	@Override
	public Fragment getItem(int position) {
		// The fragment is given only its index.
		return FloorPageFragment.newInstance(position);
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}
	public OnExtraPageChangeListener getOnExtraPageChangeListener() {
		return onExtraPageChangeListener;
	}
	public void setOnExtraPageChangeListener(
			OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if(onExtraPageChangeListener != null){
			onExtraPageChangeListener.onExtraPageScrolled(arg0, arg1, arg2);
		}
	}
	@Override
	public void onPageSelected(int arg0) {
		// The index is stored before forwarding, so the extra listener already sees the new value
		// through getCurrentPageIndex.
		currentPageIndex = arg0;
		if(onExtraPageChangeListener != null){
			onExtraPageChangeListener.onExtraPageSelected(arg0);
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		if(onExtraPageChangeListener != null){
			onExtraPageChangeListener.onExtraPageScrollStateChanged(arg0);
		}
	}
	
	public static interface OnExtraPageChangeListener{
		public void onExtraPageScrolled(int position, float positionOffset,
				int positionOffsetPixels);
		public void onExtraPageSelected(int position);
		public void onExtraPageScrollStateChanged(int state);
	}

}
