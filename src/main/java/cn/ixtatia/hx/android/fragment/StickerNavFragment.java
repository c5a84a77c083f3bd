/*
 * Lists the names of the shop's sections that have at least one package. A tap opens
 * PackageActivity with that section's id as "type". The data comes from StickerFragment.loadShop,
 * so the list may be filled twice: first from the saved answer, then from the fresh one.
 */
package cn.ixtatia.hx.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.PackageActivity;
import cn.ixtatia.hx.bean.PasterShopBean;

/**
 * The shop's sections by name; a tap opens that section's packages (PackageActivity with its id
 * as "type").
 */
public class StickerNavFragment extends Fragment {

	/**
	 * Kept parallel to the adapter's strings: index i of both is the same section, which is how a
	 * tapped position is turned into an id.
	 */
	private final List<PasterShopBean> sections = new ArrayList<PasterShopBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.fragment_sticker_home, container, false);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), PackageActivity.class);
				intent.putExtra("type", sections.get(position).getId());
				startActivity(intent);
			}
		});
		StickerFragment.loadShop(getActivity(), new StickerFragment.ShopListener() {
			@Override
			public void onShop(List<PasterShopBean> shop) {
				sections.clear();
				// ArrayAdapter's clear and add notify the list themselves, so no
				// notifyDataSetChanged is needed after this loop.
				adapter.clear();
				for (PasterShopBean section : shop) {
					// A section with an empty pkglist is left out of both lists, so positions stay
					// aligned between the names and the sections.
					if (section.getPkglist().isEmpty())
						continue;
					sections.add(section);
					adapter.add(section.getName());
				}
			}
		});
		return list;
	}
}
