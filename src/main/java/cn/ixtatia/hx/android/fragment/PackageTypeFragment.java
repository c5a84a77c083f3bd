package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;

/**
 * The packages of one sticker type (a tab of PackageBagActivity; "type" is the shop section's id). See PackageGridFragment.
 */
public class PackageTypeFragment extends PackageGridFragment {

	public static PackageTypeFragment newInstance(Bundle args) {
		PackageTypeFragment fragment = new PackageTypeFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
