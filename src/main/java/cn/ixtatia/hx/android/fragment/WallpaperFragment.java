package cn.ixtatia.hx.android.fragment;

import androidx.fragment.app.Fragment;

/**
 * The wallpaper tab. The collected-element grid reads whether it lists more items (its extra first
 * cells). Nothing in this version opens the tab, so the flag keeps its default.
 */
public class WallpaperFragment extends Fragment {

	public static boolean showMoreItems = false;
}
