/*
 * Shows the elements of a material package in a ViewPager that is built in code. Inside a
 * ZenmeNiaUi host it requests the package's detail over HTTP, parses it with Gson into a
 * PackageInfoBean and tells the editor to open that package. It then fills the pager with one
 * element grid per tab. Tapping a cell fetches the element's picture on a background thread, then
 * hands the element to the editor on the UI thread. In a ZenmeNiaWenziUi host, updateGroup fetches
 * a chosen package, stores the raw response and the selection in AppPrefs, and asks the editor to
 * load it.
 */
package cn.ixtatia.hx.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.activity.ZenmeNiaGifUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaWenziUi;
import cn.ixtatia.hx.android.widget.astuetz.PageFragment;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.image.ImageLoader;

/**
 * First page of the editors' material pager: the package of the chosen group. The editor turns its
 * inner pager back to the first page and tells it which package (id, name, online flag) to show;
 * in ZenmeNiaUi (and its GIF mode) the inner pager shows the package's elements.
 */
public class GroupFragment extends PageFragment {

	/**
	 * Stays null until onCreateView builds it. The response callback checks it before filling the
	 * pager.
	 */
	public ViewPager viewPager;
	/**
	 * Taken from the "group" argument in onCreate and replaced by onGroupSelected.
	 */
	private int group;
	/**
	 * This field and the next two are set only through showPackage, which updateGroup calls first.
	 */
	private String packageId;
	private String packageName;
	private String isOnline;

	/**
	 * Same as the three-argument factory with fromTemp set to false.
	 */
	public static PageFragment newInstance(boolean fromEditor, int group) {
		return newInstance(fromEditor, group, false);
	}

	/**
	 * The values travel in the arguments Bundle, so they are still there when the system recreates
	 * the fragment.
	 */
	public static PageFragment newInstance(boolean fromEditor, int group, boolean fromTemp) {
		GroupFragment fragment = new GroupFragment();
		Bundle args = new Bundle();
		args.putBoolean("fromEditor", fromEditor);
		args.putInt("group", group);
		args.putBoolean("fromTemp", fromTemp);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the group falls back to 0.
		group = getArguments() == null ? 0 : getArguments().getInt("group");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewPager = new ViewPager(inflater.getContext());
		// A view without an id is skipped when the hierarchy saves its state, so the pager gets a
		// fresh unique one.
		viewPager.setId(View.generateViewId());
		// Only editor hosts load anything; any other host gets an empty pager.
		if (getActivity() instanceof ZenmeNiaUi)
			loadForEditor((ZenmeNiaUi) getActivity());
		return viewPager;
	}

	/** In ZenmeNiaUi: the package its caller gave (packageId), else the user's default one, a page of elements per tab. */
	private void loadForEditor(final ZenmeNiaUi editor) {
		// A missing, empty or "0" extra counts as no package given, which sends the
		// default-package request instead.
		String id = editor.getIntent().getStringExtra("packageId");
		boolean given = id != null && !"".equals(id) && !"0".equals(id);
		List<BasicNameValuePair> nameList = new ArrayList<BasicNameValuePair>();
		boolean gif = editor instanceof ZenmeNiaGifUi;
		// The action is chosen in order: a given id asks for that package's detail, otherwise a
		// GIF editor asks for its default GIF package, otherwise the plain default package. For
		// example, id "0" in ZenmeNiaGifUi gives "yxs2_tooldefgifpkg_detail".
		nameList.add(new BasicNameValuePair("acname", given ? "yxs3_packageinfo_detail" : gif ? "yxs2_tooldefgifpkg_detail" : "yxs4_tooldefpkg_detail"));
		// The id is sent only when one was given; the default requests send an empty packageid.
		nameList.add(new BasicNameValuePair("packageid", given ? id : ""));
		// The type value depends only on whether the editor is in GIF mode.
		nameList.add(new BasicNameValuePair("type", gif ? "8" : "4"));
		// Every variant is tagged "yxs3_packageinfo_detail", even the default-package requests.
		HttpFactory.getInstance().execRequest(new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameList, null, false, false, new HttpCallback.HttpCallbackReturnString() {
			@Override
			public void onReceive(String response, String... args) {
				// Gson returns null for a null or empty response and throws on malformed JSON.
				PackageInfoBean info = new Gson().fromJson(response, PackageInfoBean.class);
				// Nothing is shown if the response has no tab list, or if the view has not been
				// created.
				if (info == null || info.getTablist() == null || viewPager == null)
					return;
				// The editor opens the package before the pager fills. The online flag is turned
				// into a String by concatenation.
				editor.openPackage(ZenmeNiaUi.currentPkgType, info.getPkgid(), info.getPkgtitle(), "" + info.getIsonline(), info.getPkgico());
				viewPager.setAdapter(new ElementPages(editor, info));
			}

			// On failure the pager stays empty.
			@Override
			public void onFail(String response, String... args) {
			}
		}, editor, "yxs3_packageinfo_detail"));
	}

	/** What an element grid does with a tapped element. */
	public interface OnElementPicked {
		void picked(PackageInfoBean.elelist ele);
	}

	/** The editors' grid of a package's elements of one tab, four a row; a tap hands the element to picked. */
	public static GridView elementGrid(Context context, PackageInfoBean info, long tabId, final OnElementPicked picked) {
		// Keeps, in response order, only the elements whose tab id matches. An element with
		// another tab id does not appear on this grid.
		final List<PackageInfoBean.elelist> elements = new ArrayList<PackageInfoBean.elelist>();
		for (PackageInfoBean.elelist ele : info.getElelist())
			if (ele.getTabid() == tabId)
				elements.add(ele);
		GridView grid = new GridView(context);
		// Four cells per row, each 72dp square (see getView).
		grid.setNumColumns(4);
		// Resource id 0 is never used for inflation, because getView below builds the cell itself.
		grid.setAdapter(new ArrayAdapter<PackageInfoBean.elelist>(context, 0, elements) {
			@Override
			public View getView(int i, View convertView, ViewGroup parent) {
				// A recycled cell is reused; only a new cell creates an ImageView.
				ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				// Layout params are set on every call, so recycled and new cells get the same 72dp
				// size.
				image.setLayoutParams(new AbsListView.LayoutParams(Util.dip2px(72f), Util.dip2px(72f)));
				GlobalApplication.getInstance().getImageLoader().displayImage(getItem(i).getImgurl(), image, GlobalApplication.getInstance().displayOptions);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				// The position indexes the filtered list, which is the adapter's own list, so the
				// tapped cell and the element match.
				picked.picked(elements.get(i));
			}
		});
		return grid;
	}

	/** A grid of the package's elements per tab; a tap fetches the element's picture and puts it on the editor's canvas. */
	private static class ElementPages extends PagerAdapter {
		/**
		 * The editor is used both as the Context for the grids and as the receiver of picked
		 * elements.
		 */
		private final ZenmeNiaUi editor;
		private final PackageInfoBean info;

		ElementPages(ZenmeNiaUi editor, PackageInfoBean info) {
			this.editor = editor;
			this.info = info;
		}

		@Override
		public int getCount() {
			// One page per tab.
			return info.getTablist().size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return info.getTablist().get(position).getTabname();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its grid view (see instantiateItem), so identity is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets its own ImageLoader, shared by all taps on that page.
			final ImageLoader loader = new ImageLoader(editor);
			GridView grid = elementGrid(editor, info, info.getTablist().get(position).getTabid(), new OnElementPicked() {
				@Override
				public void picked(final PackageInfoBean.elelist ele) {
					// The picture is fetched off the main thread. addPackageElement then runs on
					// the UI thread, only after getBitmapWritePng has returned.
					new Thread(new Runnable() {
						@Override
						public void run() {
							loader.getBitmapWritePng(ele.getImgurl());
							editor.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									editor.addPackageElement(ele);
								}
							});
						}
					}).start();
				}
			});
			// The grid is added to the container and also returned as the page key, which
			// isViewFromObject compares against.
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Only stores the group; nothing is reloaded.
	 */
	public void onGroupSelected(int group) {
		this.group = group;
	}

	/** position -2 with "mydiy" is the user's own package. */
	public void showPackage(int position, String packageId, String packageName, String isOnline) {
		// Only stores the values; the position is not kept.
		this.packageId = packageId;
		this.packageName = packageName;
		this.isOnline = isOnline;
	}

	/** Fetches the picked package's detail, caches it as the editor caches its default package, and has the editor load it. */
	public void updateGroup(int position, final String packageId, String packageName, final String isOnline, String id2) {
		// The values are stored before the host check, so a host that is not ZenmeNiaWenziUi still
		// records them.
		showPackage(position, packageId, packageName, isOnline);
		if (!(getActivity() instanceof ZenmeNiaWenziUi))
			return;
		final ZenmeNiaWenziUi editor = (ZenmeNiaWenziUi) getActivity();
		List<BasicNameValuePair> nameList = new ArrayList<BasicNameValuePair>();
		nameList.add(new BasicNameValuePair("acname", "yxs3_packageinfo_detail"));
		// The id is sent as given, without the "0" or empty checks of loadForEditor.
		nameList.add(new BasicNameValuePair("packageid", packageId));
		HttpFactory.getInstance().execRequest(new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameList, null, false, false, new HttpCallback.HttpCallbackReturnString() {
			@Override
			public void onReceive(String response, String... args) {
				// The cache key joins id and online flag as text; id "12" with flag "1" gives
				// "121".
				AppPrefs.savePackageInfo(response, packageId + isOnline);
				// The cache and the selection are written first, so both are in place when
				// loadPackage(0) is called.
				AppPrefs.setSelectedPackage(packageId, isOnline);
				editor.loadPackage(0);
			}

			@Override
			public void onFail(String response, String... args) {
			}
		}, editor, "yxs3_packageinfo_detail"));
	}
}
