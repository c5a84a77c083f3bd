package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.android.widget.astuetz.BaseTabFragment;

/**
 * Page 1 of the older home (推荐, the square): the recommended works list (TuijianDaTuFragment);
 * refreshView is that list's pull-to-refresh frame once it is shown, showDateView tells the
 * list's header to show the date row.
 */
public class SquareFragment extends BaseTabFragment {
	public PtrHuaXiongFrameLayout refreshView;
	public boolean showDateView = true;
	private TuijianDaTuFragment listFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(getActivity());
		frame.setId(android.R.id.widget_frame);
		listFragment = TuijianDaTuFragment.forSquare(this);
		getChildFragmentManager().beginTransaction().replace(frame.getId(), listFragment).commit();
		return frame;
	}

	/** Back to the top of the list (a double tap on the home tab). */
	public void backToTop() {
		if (listFragment != null) {
			listFragment.backToTop();
		}
	}
}
