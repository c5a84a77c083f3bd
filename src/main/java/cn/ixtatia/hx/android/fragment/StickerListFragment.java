package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;

/**
 * A list of sticker packages (see PackageGridFragment): showCollect lists the user's own
 * (favourite) packages; showWish and showOriginal name the shop's tabs, whose packages the shop
 * answer does not tell apart, so they list the same packages.
 */
public class StickerListFragment extends PackageGridFragment {

	public boolean showCollect;
	public boolean showWish;
	public boolean showOriginal;

	public static StickerListFragment newInstance(Bundle args) {
		StickerListFragment fragment = new StickerListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected boolean showMine() {
		return showCollect || super.showMine();
	}
}
