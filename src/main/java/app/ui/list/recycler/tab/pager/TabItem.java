package app.ui.list.recycler.tab.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** One tab of a TabPagerAdapter: its title (also its key) and the fragment its page shows. */
public class TabItem {
    public final String title;
    public final Class<? extends Fragment> fragmentClass;
    public Bundle arguments;

    public TabItem(String title, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
    }
}
