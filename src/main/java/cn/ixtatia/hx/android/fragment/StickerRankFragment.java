/*
 * Shows, through TarentoContentAdapter, the authors of all shop sections as one list: each
 * section's pkgauthorlist appended in section order. It is fed by StickerFragment.loadShop, so it
 * may be filled from the saved answer and then again from the fresh one.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.ixtatia.hx.android.widget.astuetz.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.TarentoContentAdapter;
import cn.ixtatia.hx.bean.AuthorListBean;
import cn.ixtatia.hx.bean.PasterShopBean;

/**
 * The sticker authors (达人) the shop lists, in the order of its sections.
 */
public class StickerRankFragment extends BaseTabFragment {

	private final List<AuthorListBean.AuthorBean> authors = new ArrayList<AuthorListBean.AuthorBean>();
	private TarentoContentAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.fragment_sticker_home, container, false);
		adapter = new TarentoContentAdapter(getActivity(), authors);
		list.setAdapter(adapter);
		StickerFragment.loadShop(getActivity(), new StickerFragment.ShopListener() {
			@Override
			public void onShop(List<PasterShopBean> sections) {
				// Cleared on each delivery so the fresh answer replaces the saved one. An author
				// listed in several sections appears once per section, since nothing removes
				// repeats.
				authors.clear();
				for (PasterShopBean section : sections)
					authors.addAll(section.getPkgauthorlist());
				adapter.notifyDataSetChanged();
			}
		});
		return list;
	}
}
