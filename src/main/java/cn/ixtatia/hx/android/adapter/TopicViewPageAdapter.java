/*
 * Pages through a list of topics in a ViewPager, showing one TopicFloorFragment per topic, and the
 * constructor attaches the adapter to that pager as both adapter and page listener. addData
 * replaces the topic list and addMore appends to it, both skipping beans whose model id is -999,
 * while setItem and removeItem edit single entries. Because getItemPosition always returns
 * POSITION_NONE, each notifyDataSetChanged makes the pager rebuild its pages from the current
 * list. Page events update currentPageIndex and are forwarded to an optional
 * OnExtraPageChangeListener.
 */
package cn.ixtatia.hx.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtatia.hx.android.fragment.TopicFloorFragment;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.Debug;

import java.util.ArrayList;
import java.util.List;

public class TopicViewPageAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;

	public FragmentManager fragmentManager;
	
	private int currentPageIndex = 0;

	private FragmentTransaction mCurTransaction;
	
	private List<TopicBean> mTopicBean = new ArrayList<TopicBean>();
	
	private OnExtraPageChangeListener onExtraPageChangeListener;
	
	private List<String> tagList;
	
	/**
	 * Registers itself on the pager as adapter and page listener, so callers need no separate
	 * setup step.
	 */
	public TopicViewPageAdapter(FragmentManager fm, ViewPager viewPager, List<TopicBean> topicBean) {
		super(fm);
		this.fragmentManager = fm;
		this.viewPager = viewPager;
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * Throws for a position outside the list, unlike getItemBean.
	 */
	public String getTopicId(int position){
		return mTopicBean.get(position).getTopic_id();
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		Debug.Log("position:"+position);
		return super.instantiateItem(container, position);
	}
	
	/**
	 * Returns null for a position at or past the end rather than throwing.
	 */
	public TopicBean getItemBean(int position){
		return position < getCount() ? mTopicBean.get(position) : null;
	}
	
	
	/**
	 * Ignores positions past the end. It does not call notifyDataSetChanged, so the page shows the
	 * new bean only after the next rebuild.
	 */
	public void setItem(TopicBean bean,int position){
		if(position < getCount()){
			mTopicBean.set(position, bean);
		}
	}
	
	/**
	 * Replaces the whole list, e.g. [A, B(-999), C] leaves [A, C], then rebuilds the pages.
	 */
	public void addData(List<TopicBean> list){
		mTopicBean.clear();
		for(TopicBean bean:list){
			if(bean.getModel_id() != -999)
				mTopicBean.add(bean);
		}
		notifyDataSetChanged();
	}
	
	public void addMore(List<TopicBean> list){
		for(TopicBean bean:list){
			if(bean.getModel_id() != -999)
				mTopicBean.add(bean);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, so changes made through it bypass the -999 filter and trigger no
	 * redraw.
	 */
	public List<TopicBean> getData(){
		return mTopicBean;
	}
	
	public void removeItem(int position){
		mTopicBean.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * POSITION_NONE makes the pager treat every page as removed on each data change, so addData,
	 * addMore and removeItem rebuild the pages instead of keeping stale fragments.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		if(fragmentManager.getFragments() != null && fragmentManager.getFragments().contains(this))
    		fragmentManager.getFragments().remove(this);
	}

	@Override
	public int getCount() {
		return mTopicBean.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	/**
	 * Builds a fresh fragment from the bean at that index, and returns null when the index is out
	 * of range.
	 */
	@Override
	public Fragment getItem(int pageIndex) {
		if(getCount()>0&&pageIndex < getCount()){
			Fragment fragment = null;
			fragment = TopicFloorFragment.newInstance(getItemBean(pageIndex));
			return fragment;
		}
		return null;
	}
	
	private String makeFragmentName(int viewId, long pageIndex) {
		return "android:switcher:" + viewId + ":" + pageIndex;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public OnExtraPageChangeListener getOnExtraPageChangeListener() {
		return onExtraPageChangeListener;
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if(onExtraPageChangeListener != null)
			onExtraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	/**
	 * The index is stored before the listener is told, so getCurrentPageIndex already returns the
	 * new page inside onExtraPageSelected.
	 */
	@Override
	public void onPageSelected(int position) {
		this.currentPageIndex = position;
		if(onExtraPageChangeListener != null)
			onExtraPageChangeListener.onExtraPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(onExtraPageChangeListener != null)
			onExtraPageChangeListener.onExtraPageScrollStateChanged(state);
	}

	/**
	 * Mirrors ViewPager.OnPageChangeListener so another class can follow the page events that the
	 * adapter receives.
	 */
	public interface OnExtraPageChangeListener {
		public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onExtraPageSelected(int position);

		public void onExtraPageScrollStateChanged(int state);
	}
}
