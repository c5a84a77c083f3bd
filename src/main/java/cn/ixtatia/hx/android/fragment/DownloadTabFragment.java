package cn.ixtatia.hx.android.fragment;

import androidx.fragment.app.Fragment;

/**
 * The downloaded-packages tab. The element lists read its state: which tab is showing ("mydown",
 * the user's downloaded packages, or another), the package index it shows and the first visible
 * position of its strip. Nothing in this version opens the tab, so the state keeps its defaults.
 */
public class DownloadTabFragment extends Fragment {

	public static String tabType = "";
	public static String currentTab = "";
	public static String currentType = "";
	public static String sourceType = "";
	public static String downloadType = "";
	public static int currentIndex = 0;
	public static int firstVisiblePosition = 0;
}
