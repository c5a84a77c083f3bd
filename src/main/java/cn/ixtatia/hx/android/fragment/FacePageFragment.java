package cn.ixtatia.hx.android.fragment;

import cn.ixtatia.hx.android.widget.astuetz.PageFragment;

/**
 * Faces page of the user-template editor (ZenmeNiaTempForUser).
 */
public class FacePageFragment extends PageFragment {

	public static PageFragment newInstance() {
		return new FacePageFragment();
	}
}
