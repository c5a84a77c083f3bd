/*
 * Shows sticker packages in a three-column grid. onCreateView builds the RecyclerView with a
 * TempsPkgListAdapter over packages, then load fills it. With type -1 it reads the user's package
 * list from AppPrefs JSON; otherwise it takes sections from StickerFragment.loadShop, filtered by
 * section id when a type is given. show copies the result into packages, sorts it by use count
 * when showHot is set, and notifies the adapter. Tapping a package opens PackageDetailActivity.
 */
package cn.ixtatia.hx.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.PackageDetailActivity;
import cn.ixtatia.hx.android.adapter.TempsPkgListAdapter;
import cn.ixtatia.hx.bean.MyPkgBean;
import cn.ixtatia.hx.bean.PasterShopBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;

/**
 * A grid of sticker packages: with "type" -1 the user's own (favourite) packages, with another
 * type the packages of the shop section of that id, without one every package the shop lists.
 * showHot orders them by use count. A tap opens the package's detail page.
 */
public class PackageGridFragment extends Fragment {

	public boolean showCategory;
	/**
	 * Read in show, so it must be set before the view is created to affect the first load.
	 */
	public boolean showHot;
	public boolean showPhotoWall;

	/**
	 * The adapter is given this list. show replaces its contents, never the reference.
	 */
	protected final List<ToolsPkgBean.toolPkgBean> packages = new ArrayList<ToolsPkgBean.toolPkgBean>();
	private TempsPkgListAdapter adapter;

	public static PackageGridFragment newInstance(Bundle args) {
		PackageGridFragment fragment = new PackageGridFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RecyclerView recycler = (RecyclerView) inflater.inflate(R.layout.fragment_package_grid, container, false);
		recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		adapter = new TempsPkgListAdapter(packages, getActivity());
		adapter.setOnItemClickListener(new TempsPkgListAdapter.OnItemClickListener() {
			@Override
			public void itemClick(int position) {
				// The adapter may return null for a position, and such taps are ignored.
				ToolsPkgBean.toolPkgBean pkg = adapter.getItem(position);
				if (pkg == null)
					return;
				Intent intent = new Intent(getActivity(), PackageDetailActivity.class);
				intent.putExtra("packageId", pkg.getPackageId());
				intent.putExtra("isOnline", String.valueOf(pkg.getIsonline()));
				// Marks the detail page as opened from this grid rather than from the sticker
				// picker.
				intent.putExtra("fromZenmenia", false);
				startActivity(intent);
			}
		});
		recycler.setAdapter(adapter);
		load();
		return recycler;
	}

	/** True when the user's own packages are listed. */
	protected boolean showMine() {
		// A missing "type" reads as 0 here, so only an explicit -1 selects the user's own
		// packages.
		return getArguments() != null && getArguments().getInt("type", 0) == -1;
	}

	private void load() {
		if (showMine()) {
			String json = AppPrefs.getMyPkgJson();
			MyPkgBean mine = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, MyPkgBean.class);
			// No saved JSON, or JSON that parses to null, shows an empty grid.
			show(mine == null ? new ArrayList<ToolsPkgBean.toolPkgBean>() : mine.getList());
			return;
		}
		// containsKey tells "no type", which means every section, apart from type 0, which filters
		// to sections whose id is 0.
		final boolean byType = getArguments() != null && getArguments().containsKey("type");
		final int type = byType ? getArguments().getInt("type") : 0;
		StickerFragment.loadShop(getActivity(), new StickerFragment.ShopListener() {
			@Override
			public void onShop(List<PasterShopBean> sections) {
				List<ToolsPkgBean.toolPkgBean> all = new ArrayList<ToolsPkgBean.toolPkgBean>();
				for (PasterShopBean section : sections) {
					// For example, type 3 keeps only sections with id 3. Without a type, every
					// section's packages are concatenated in shop order.
					if (!byType || section.getId() == type)
						all.addAll(section.getPkglist());
				}
				show(all);
			}
		});
	}

	private void show(List<ToolsPkgBean.toolPkgBean> list) {
		packages.clear();
		packages.addAll(list);
		if (showHot) {
			// Collections.sort is stable, so packages with equal counts keep the order they were
			// loaded in.
			Collections.sort(packages, new Comparator<ToolsPkgBean.toolPkgBean>() {
				@Override
				public int compare(ToolsPkgBean.toolPkgBean a, ToolsPkgBean.toolPkgBean b) {
					// b minus a gives descending order. For example, counts 12 and 30 sort as 30,
					// 12.
					return useCount(b) - useCount(a);
				}
			});
		}
		adapter.notifyDataSetChanged();
	}

	private static int useCount(ToolsPkgBean.toolPkgBean pkg) {
		try {
			// Use counts arrive as text. A value such as "abc" or null counts as 0, so it sorts
			// last.
			return Integer.parseInt(pkg.getPackageUseNum());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
