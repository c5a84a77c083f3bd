package cn.ixtatia.hx.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.ui.b.MatterDownFragment;
import cn.ixtatia.hx.ui.b.MatterFragment;

/** The two pages of MatterGroupUi: the downloaded packages and one package's elements. Their fragment tags go into activity.titles. */
class MatterGroupPagerAdapter extends FragmentPagerAdapter {
	final MatterGroupUi activity;

	MatterGroupPagerAdapter(MatterGroupUi activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		for (int i = 0; i < 2; i++) {
			activity.titles.add(MatterGroupUi.makeFragmentName(R.id.matter_group_viewpager, i));
		}
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? new MatterDownFragment() : new MatterFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
