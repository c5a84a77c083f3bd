package cn.ixtatia.hx.android.fragment;

import androidx.fragment.app.Fragment;

/**
 * Plain page of the older screens' tab pagers; pages with content (ShareFragment) extend it.
 */
public class TabFragment extends Fragment {
}
