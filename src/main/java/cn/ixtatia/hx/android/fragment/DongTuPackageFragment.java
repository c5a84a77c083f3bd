package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;

/**
 * The animated (GIF) sticker packages of one type ("type" is the shop section's id). See PackageGridFragment.
 */
public class DongTuPackageFragment extends PackageGridFragment {

	public static DongTuPackageFragment newInstance(Bundle args) {
		DongTuPackageFragment fragment = new DongTuPackageFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
