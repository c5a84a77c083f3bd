package cn.ixtatia.hx.android.fragment;

import cn.ixtatia.hx.android.widget.astuetz.PageFragment;

/**
 * Templates page of the user-template editor (ZenmeNiaTempForUser).
 */
public class TempPageFragment extends PageFragment {

	public static PageFragment newInstance() {
		return new TempPageFragment();
	}
}
