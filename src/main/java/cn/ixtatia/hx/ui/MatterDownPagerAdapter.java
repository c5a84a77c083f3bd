/*
 * A single-page FragmentPagerAdapter: the count is fixed at 1 and the title comes from the
 * v1_package_download string.
 */
package cn.ixtatia.hx.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.ixtatia.hx.ui.fragment.PackageListFragment;

/** The page of MatterDownUi: the packages to download. */
class MatterDownPagerAdapter extends FragmentPagerAdapter {
	private final MatterDownUi ui;

	MatterDownPagerAdapter(MatterDownUi ui, FragmentManager fm) {
		super(fm);
		this.ui = ui;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position, so
		// building a new instance here is expected.
		return new PackageListFragment();
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ui.getString(cn.ixtatia.hx.R.string.v1_package_download);
	}
}
