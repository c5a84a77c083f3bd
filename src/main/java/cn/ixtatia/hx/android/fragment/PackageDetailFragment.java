/*
 * Shows one sticker package and its stickers. The package comes from the "package" argument. The
 * stickers come from the detail JSON cached in AppPrefs, which is parsed once into elements, and
 * the inner ElementGridAdapter draws elements in a grid. A tap passes the chosen sticker, its
 * index and the package's identity to PackageDetailActivity.returnResult. The activity is closed
 * only when its fromZenmenia flag is set. Without a package or a cache entry, the page shows no
 * stickers.
 */
package cn.ixtatia.hx.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.PackageDetailActivity;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.util.Util;

/**
 * A sticker package's page: its icon, title, author and description, and its stickers (from the
 * detail answer PackageDetailActivity cached). Tapping a sticker hands it back through the
 * activity (packageId, isOnline, the sticker as "data" and its index as "dataPosition").
 */
public class PackageDetailFragment extends Fragment {

	/**
	 * Null until onCreateView reads it. pick runs only from grid taps, and the grid is wired only
	 * after pkg is known to be non-null.
	 */
	private ToolsPkgBean.toolPkgBean pkg;
	/**
	 * Filled once from the cache and read by ElementGridAdapter and pick, so each grid position is
	 * also an index into this list.
	 */
	private final List<PackageInfoBean.elelist> elements = new ArrayList<PackageInfoBean.elelist>();

	public static PackageDetailFragment newInstance(Bundle args) {
		PackageDetailFragment fragment = new PackageDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_package_detail, container, false);
		pkg = getArguments() == null ? null : (ToolsPkgBean.toolPkgBean) getArguments().getSerializable("package");
		// Returns the bare layout with no grid adapter or click listener, so nothing can be
		// tapped.
		if (pkg == null)
			return view;
		((TextView) view.findViewById(R.id.pkg_title)).setText(pkg.getPackageTitle());
		((TextView) view.findViewById(R.id.pkg_author)).setText(pkg.getPackageAuthor());
		((TextView) view.findViewById(R.id.pkg_desc)).setText(pkg.getPackageDesc());
		GlobalApplication.getInstance().getImageLoader().displayImage(pkg.getPackageImageUrl(),
				(ImageView) view.findViewById(R.id.pkg_icon), GlobalApplication.getInstance().logoOptions);

		// The cache key is the expression getPackageId() + getIsonline(). Whatever writes the
		// cache must build the same key.
		String cache = AppPrefs.getCache(pkg.getPackageId() + pkg.getIsonline());
		// An empty or absent cache leaves elements empty and the grid blank.
		if (!TextUtils.isEmpty(cache)) {
			PackageInfoBean info = new Gson().fromJson(cache, PackageInfoBean.class);
			if (info != null && info.getElelist() != null)
				elements.addAll(info.getElelist());
		}
		GridView grid = (GridView) view.findViewById(R.id.ele_grid);
		grid.setAdapter(new ElementGridAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				pick(position);
			}
		});
		return view;
	}

	private void pick(int position) {
		// Hosted by any other activity, a tap does nothing.
		if (!(getActivity() instanceof PackageDetailActivity))
			return;
		PackageDetailActivity activity = (PackageDetailActivity) getActivity();
		Intent intent = new Intent();
		intent.putExtra("packageId", pkg.getPackageId());
		// isOnline is sent as a String whatever type the bean holds it in.
		intent.putExtra("isOnline", String.valueOf(pkg.getIsonline()));
		intent.putExtra("name", pkg.getPackageTitle());
		// The sticker itself travels as the "data" extra. Its grid index goes alongside it as
		// "dataPosition".
		intent.putExtra("data", elements.get(position));
		intent.putExtra("dataPosition", position);
		// The result is handed over first, and the activity is finished only afterwards, when
		// fromZenmenia is set.
		activity.returnResult(intent);
		if (activity.fromZenmenia)
			activity.finish();
	}

	/**
	 * Reads elements from the enclosing fragment directly, so it has no list of its own.
	 */
	private class ElementGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return elements.size();
		}

		@Override
		public Object getItem(int position) {
			return elements.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, because stickers have no stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only ImageViews are ever returned, so a recycled convertView can be cast back
			// safely.
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(parent.getContext());
				// Each cell fills the column width and is 72 dp tall, converted to pixels with
				// Util.dip2px.
				image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(72)));
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// Loaded on every call, since a recycled cell may still hold an earlier sticker.
			GlobalApplication.getInstance().getImageLoader().displayImage(elements.get(position).getImgurl(), image,
					GlobalApplication.getInstance().displayOptions);
			return image;
		}
	}
}
