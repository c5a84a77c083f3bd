/*
 * Pages through SeeItem entries in a ViewPager, with one EvaluateFragment per entry; the entry's
 * topic id serves as the fragment's tag. The constructor installs this object as both the pager's
 * adapter and its page-change listener, so constructing it wires up the pager. instantiateItem
 * finds or creates the fragment, adds it to the FragmentManager without a container, runs the
 * transaction at once, and then places the fragment's view into the pager itself. destroyItem only
 * detaches that view. Page events update currentPageIndex and are forwarded to an optional
 * OnExtraPageChangeListener.
 */
package cn.ixtatia.hx.android.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtatia.hx.android.fragment.EvaluateFragment;
import cn.ixtatia.hx.bean.SeeListBean.SeeItem;

import java.util.ArrayList;

public class EvaluateViewPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private ArrayList<SeeItem> mSeeItems;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private int currentPageIndex = 0;
    
    private boolean isFromSubject = false;

    public EvaluateViewPageAdapter(FragmentManager fragmentManager, ViewPager viewPager, final ArrayList<SeeItem> mSeeItems, boolean isFromSubject) {
        this.mSeeItems = mSeeItems;
        this.isFromSubject = isFromSubject;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);

    }

    @Override
    public int getCount() {
        return mSeeItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the fragment's view itself, so an
        // identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment stays added under its tag, so a later instantiateItem finds it again and
        // only reattaches its view.
        container.removeView(fragmentManager.findFragmentByTag(getSubjectId(position)).getView());
    }
    
    /**
     * Two entries with the same topic id resolve to the same tag, and so to one shared fragment
     * and view.
     */
    public String getSubjectId(int position){
        return mSeeItems.get(position).getTopic().getTopic_id();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = getSubjectId(position);

        EvaluateFragment fragment = (EvaluateFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = EvaluateFragment.newInstance(tag, isFromSubject);
        }
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, tag);
            transaction.commit();

            // Forces the add to run now, so that the fragment's view exists when it is read just
            // below.
            fragmentManager.executePendingTransactions();
        }
        
        // A view that already has a parent cannot be added again; addView would throw
        // IllegalStateException.
        if(fragment.getView().getParent()==null){
            container.addView(fragment.getView());
        }
        

        return fragment.getView();
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }
    
    private OnExtraPageChangeListener onExtraPageChangeListener;
    public OnExtraPageChangeListener getOnExtraPageChangeListener() {
        return onExtraPageChangeListener;
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
        this.onExtraPageChangeListener = onExtraPageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Recorded before forwarding, so getCurrentPageIndex already reports the new page inside
        // the callback.
        currentPageIndex = position;
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrollStateChanged(state);
        }
    }

    /**
     * Its methods are empty no-ops, so a subclass overrides only the callbacks it needs.
     */
    static class OnExtraPageChangeListener{
        public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        public void onExtraPageSelected(int position) {

        }
        public void onExtraPageScrollStateChanged(int state) {

        }
    }
}
