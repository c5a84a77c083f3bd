package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The past recommendations (往日推荐, SquareMoreActivity): the recommended works list
 * (TuijianDaTuFragment) with its adapter in "more" mode; showDateView tells the header to show the
 * date row.
 */
public class RecommendFragment extends Fragment {
	public boolean showDateView = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(getActivity());
		frame.setId(android.R.id.widget_frame);
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction().add(frame.getId(), TuijianDaTuFragment.forRecommend(this)).commit();
		}
		return frame;
	}
}
