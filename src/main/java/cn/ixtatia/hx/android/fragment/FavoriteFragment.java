package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;

/**
 * The user's favourite (own) sticker packages. See PackageGridFragment.
 */
public class FavoriteFragment extends PackageGridFragment {

	public static FavoriteFragment newInstance(Bundle args) {
		FavoriteFragment fragment = new FavoriteFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected boolean showMine() {
		return true;
	}
}
