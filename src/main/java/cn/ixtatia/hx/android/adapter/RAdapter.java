/*
 * Shows a list of tool items: items whose isPackage is zero show an image and title, and packages
 * get a larger row with icon, name, author, description and a favourite star. Saved favourites
 * come from AppPrefs as JSON through refreshMypkc into mMyPkgBean, which decides each star's look.
 * A star tap sends an HTTP request carrying the row position and the add-or-remove flag; onReceive
 * gets both back, updates mMyPkgBean, writes it to AppPrefs and redraws. settoolPkgList must
 * supply the items before any row can show.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.bean.MyPkgBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RAdapter extends BaseAdapter implements HttpCallback.HttpCallbackReturnString {

	private Context mCtx;
	private List<ToolsPkgBean.toolPkgBean> toolsPkgs;// 数据集合
	private ImageLoader mImageLoader;
	/**
	 * Saved favourite packages; null until refreshMypkc finds stored JSON or onReceive first
	 * creates one.
	 */
	private MyPkgBean mMyPkgBean;

	static class ViewHolder {
		// title/pkg
		ImageView mIvShow;
		TextView mPkgDesc;

		// fn pkg
		ImageView mPkgIcon;
		TextView mPkgName;
		TextView mPkgAuthor;
		TextView mPkgDesc1;
		ImageView mPkgFav;
		ImageView mDelIcon;
	}

	public RAdapter(Context ctx) {
		this.mCtx = ctx;
		mImageLoader = new ImageLoader(mCtx);
	}

	/**
	 * Loads the favourites from AppPrefs JSON and should run before rows are drawn so the stars
	 * match saved data. An empty string leaves the current value, possibly null, untouched.
	 */
	public void refreshMypkc() {
		String json_mypkg = AppPrefs.getMyPkgJson();
		if (!"".equals(json_mypkg)) {
			Gson gson = new Gson();
			mMyPkgBean = gson.fromJson(json_mypkg,
					new TypeToken<MyPkgBean>() {
					}.getType());
		}
	}

	@Override
	public int getCount() {
		return toolsPkgs == null ? 0 : toolsPkgs.size();
	}

	public Object getItem(int position) {

		return toolsPkgs == null ? null : toolsPkgs.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * Nothing here calls notifyDataSetChanged, so the caller must do it after swapping the list.
	 */
	public void settoolPkgList(List<ToolsPkgBean.toolPkgBean> toolsPkg) {
		this.toolsPkgs = toolsPkg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Rows built by the package branch carry no tag, so when one comes back for recycling it
		// is inflated again as row_r_element here.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.row_r_element, parent, false);

			// Children are taken by index, so row_r_element must keep ImageView, ImageView, TextView
			// as its first three children in that order.
			holder.mIvShow = (ImageView) ((RelativeLayout) convertView)
					.getChildAt(0);
			holder.mDelIcon = (ImageView) ((RelativeLayout) convertView)
					.getChildAt(1);
			holder.mPkgDesc = (TextView) ((RelativeLayout) convertView)
					.getChildAt(2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (toolsPkgs != null) {

			ToolsPkgBean.toolPkgBean tp = toolsPkgs.get(position);
			if (tp != null) {
				String icon_url;
				// Any nonzero isPackage replaces the row with a freshly inflated
				// fragment_recommend_item2, and that new view is what gets returned.
				if (tp.getIsPackage() != 0) {// 包
					convertView = LayoutInflater.from(mCtx).inflate(
							R.layout.fragment_recommend_item2,
							new RelativeLayout(mCtx), false);

					holder.mPkgIcon = (ImageView) convertView
							.findViewById(R.id.package_image);
					holder.mPkgFav = (ImageView) convertView
							.findViewById(R.id.fav);
					holder.mPkgName = (TextView) convertView
							.findViewById(R.id.package_name);
					holder.mPkgAuthor = (TextView) convertView
							.findViewById(R.id.package_author);
					holder.mPkgDesc1 = (TextView) convertView
							.findViewById(R.id.package_desc);

					// Only the value 1 reveals the title header, so larger values show the package
					// without it.
					if (tp.getIsPackage() == 1)// 第一个包
					{
						convertView.findViewById(R.id.title).setVisibility(
								View.VISIBLE);
					}
					convertView.findViewById(R.id.package_desc).setVisibility(
							View.VISIBLE);
					convertView.findViewById(R.id.layout2).setVisibility(
							View.VISIBLE);
					// The cast holds because the row was inflated against a RelativeLayout root,
					// which gave it RelativeLayout params; the width is then stretched to the full
					// screen width.
					RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams) convertView
							.getLayoutParams();
					rlp.width = Util.getDisplayMetrics().widthPixels;

					holder.mIvShow.setVisibility(View.GONE);

					icon_url = tp.getPackageImageUrl();
					mImageLoader.DisplayImage(icon_url, holder.mPkgIcon);
					holder.mPkgName.setText(tp.getPackageTitle());
					holder.mPkgAuthor.setText(" (作者：" + tp.getPackageAuthor()
							+ ")");
					holder.mPkgDesc1.setText(tp.getPackageDesc());

					// Membership uses the bean's equals. The tag encodes position and the flag to
					// send: "4-0" marks position 4 as already saved, so a tap asks to remove it,
					// while "4-1" asks to add it.
					if (mMyPkgBean != null && mMyPkgBean.getList().contains(tp)) {
						holder.mPkgFav.setImageResource(R.drawable.fav_ok);
						holder.mPkgFav.setTag(position + "-0");
					} else {
						holder.mPkgFav.setTag(position + "-1");
					}

					holder.mPkgFav.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Splitting "4-0" on the dash gives position 4 and flag "0".
							String[] tag = (v.getTag() + "").split("-");
							int position = Integer.valueOf(tag[0]);
							String isFav = tag[1];

							List lp = new ArrayList();
							// ZenmeNiaUi.mode 7 or 8 selects the gif package action name. Every other
							// mode selects the plain one.
							lp.add(new BasicNameValuePair("acname", ((ZenmeNiaUi.mode!=8 && ZenmeNiaUi.mode!=7) ? "yxs2_toolspkg":"yxs2_toolsgifpkg")));
							lp.add(new BasicNameValuePair("type", isFav));
							lp.add(new BasicNameValuePair("type", isFav));

							// The position and the flag go in as extra params and come back to
							// onReceive as params[0] and params[1].
							HttpSender sender = new HttpSender(HttpFactory
									.getInstance().getHttpClient(), 0, lp,
									null, false, false, RAdapter.this, mCtx,
									new String[] { "" + position, isFav });
							HttpFactory.getDialogInstance(mCtx)
									.execRequestShowProgress(sender);

						}
					});

				} else {
					icon_url = tp.getPackageImageUrl();
					if (icon_url != null) {
						mImageLoader.DisplayImage(icon_url, holder.mIvShow);

						holder.mPkgDesc.setText(tp.getPackageTitle());
						holder.mPkgDesc.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		return convertView;
	}

	@Override
	public void onReceive(String ret, String... params) {
		// The package at this position is removed when the flag is 0, otherwise added once, saved
		// to AppPrefs as JSON and the list refreshed.
		int position = Integer.valueOf(params[0]);

		// The first change made before any saved favourites exist starts from an empty set.
		if (mMyPkgBean == null) { // create
			mMyPkgBean = new MyPkgBean();
		}
		// The item is looked up by position only now, so the list must still hold the same item at
		// that index when the reply arrives.
		ToolsPkgBean.toolPkgBean tp = toolsPkgs.get(position);
		if ("0".equals(params[1])) {
			mMyPkgBean.getList().remove(tp);
		} else if (!mMyPkgBean.getList().contains(tp)) {
			mMyPkgBean.getList().add(tp);
		}
		// The whole set is rewritten to AppPrefs after each change, and the redraw then repaints
		// the stars from it.
		AppPrefs.setMyPkgJson((new Gson()).toJson(mMyPkgBean));

		notifyDataSetChanged();
	}

	/**
	 * A failed request leaves the favourites and the stars unchanged.
	 */
	@Override
	public void onFail(String msg, String... params) {
	}
}
