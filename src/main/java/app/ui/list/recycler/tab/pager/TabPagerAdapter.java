/*
 * Pager adapter whose pages come from a list of TabItem entries: getItem creates each fragment by
 * class name with the item's arguments, instantiateItem records the fragment actually attached at
 * each position, and select uses that record to flag the current page through menu visibility.
 * Titles double as lookup keys in indexOf, and setItems replaces the whole list and notifies the
 * pager.
 */
package app.ui.list.recycler.tab.pager;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** TabFragment's pages: one fragment per TabItem, found by title; select marks the page shown. */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<TabItem> items = new ArrayList<>();
    /**
     * Filled in instantiateItem and not cleared by setItems.
     */
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public TabPagerAdapter(Context context, FragmentManager fm) {
        // With this behavior the pager calls setUserVisibleHint on its fragments as the current
        // page changes.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.context = context;
    }

    public void setItems(List<TabItem> tabItems) {
        items.clear();
        items.addAll(tabItems);
        notifyDataSetChanged();
    }

    public String getTitle(int index) {
        return index >= 0 && index < items.size() ? items.get(index).title : null;
    }

    /** The position of the tab with that title, or -1. */
    public int indexOf(String key) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).title.equals(key)) return i;
        }
        return -1;
    }

    /** Arguments the page at index is created with. */
    public void setArguments(int index, Bundle arguments) {
        // Only fragments created after this call get the new arguments; out-of-range indexes are
        // ignored.
        if (index >= 0 && index < items.size()) items.get(index).arguments = arguments;
    }

    /** Shows the page at position as the current one; the others are not. */
    public void select(int position) {
        for (int i = 0; i < pages.size(); i++) {
            // Touches only pages already instantiated: the one at position shows its menu, the
            // rest hide theirs.
            pages.valueAt(i).setMenuVisibility(pages.keyAt(i) == position);
        }
    }

    @Override
    public Fragment getItem(int position) {
        TabItem item = items.get(position);
        return Fragment.instantiate(context, item.fragmentClass.getName(), item.arguments);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The super call may hand back a fragment the fragment manager already holds instead of a
        // new one from getItem, so the record is taken here.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }
}
