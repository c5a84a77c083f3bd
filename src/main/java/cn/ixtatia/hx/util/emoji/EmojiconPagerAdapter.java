/*
 * Flattens a list of per-group page lists into one run of pages for a ViewPager. useViews is
 * rebuilt from the group lists by resetView, and remove drops a whole group and then refreshes.
 * After each notifyDataSetChanged, getItemPosition answers POSITION_NONE for as many pages as the
 * new count, so the pager re-adds pages instead of keeping stale ones. Each page object is its
 * view, which is why isViewFromObject compares identity.
 */
package cn.ixtatia.hx.util.emoji;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class EmojiconPagerAdapter extends PagerAdapter
{

	private List<List<View>> views;
	private List<View> useViews=new ArrayList<View>();
	
	private int mChildCount = 0;
	
    public EmojiconPagerAdapter(List<List<View>> views)
    {
        // The caller's list is kept by reference, so remove also changes it.
        this.views = views;
        for(int i=0;i<views.size();i++){
        	useViews.addAll(views.get(i));
        }
    }
    
    public void resetView(){
    	 useViews.clear();
         for(int i=0;i<views.size();i++){
         	useViews.addAll(views.get(i));
         }
    }
    
    public void remove(int position){
    	// The position is a group index, not a page index. For example, with groups of 3 and 2
    	// pages, remove(0) drops 3 pages and the count goes from 5 to 2.
    	views.remove(position);
    	resetView();
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        return useViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override  
    public void notifyDataSetChanged() {  
        // Records the count after useViews has been rebuilt, which sets how many pages
        // getItemPosition will report as changed.
        mChildCount = getCount();  
        super.notifyDataSetChanged();  
    }
    
	// Reports every page as changed once after a data change so the pager rebuilds them.
	@Override
	public int getItemPosition(Object object) {
		 if ( mChildCount > 0) {
			 mChildCount--;
             return POSITION_NONE;
		 }
		return super.getItemPosition(object);
	}
	
	 @Override
	    public Object instantiateItem(View container, int position)
	    {
		 	((ViewPager) container).addView(useViews.get(position));
	        return useViews.get(position);
	    }

	    @Override
	    public void destroyItem(View container, int position, Object object)
	    {
	    	// Failures are ignored; the page object given by the pager is the one removed.
	    	try {
				((ViewPager) container).removeView((View) object);
	    	} catch (Exception e){
	    		
	    	}
	    }
    
}
