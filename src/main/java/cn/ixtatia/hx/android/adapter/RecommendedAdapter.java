/*
 * Backs a list view with a flat list of package beans, shown as up to three sections: two runs of
 * grid rows holding four packages each (view types 0 and 3), then single-package rows (type 4)
 * that carry a favourite toggle. The caller fixes the section row counts in a constructor and
 * hands over the list with settoolPkgList before the list is shown. getItemViewType maps each
 * position to its section, and getView inflates and binds the matching layout. Tapping an item
 * asks the hosting activity to open the package. Tapping the favourite icon either sends a
 * request, whose reply is handled in onReceive, or, with no login, updates the local favourites,
 * the cached package list and the bean's flag directly and then redraws.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.ZenmeNiaGifUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.bean.MyPkgBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean.toolPkgBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RecommendedAdapter extends BaseAdapter implements HttpCallback.HttpCallbackReturnString {
	private Context mCtx;
	/**
	 * Flat list shared by all sections. Grid rows read four consecutive entries starting at row*4,
	 * and single rows read from an offset computed in getView. It stays null until settoolPkgList
	 * is called, and getCount returns 0 while it is null.
	 */
	private List<toolPkgBean> toolsPkgs;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Row counts of the three sections in display order: first grid section, second grid section,
	 * then single-package rows. A zero or negative value leaves that section out of getCount.
	 */
	private int mListJoinSize = 0;
	private int mList1Size = 0;
	private int mList2Size = 0;
	/**
	 * Set once at construction; it picks the activity type that every click handler casts the
	 * context to.
	 */
	private boolean isZenmeNiaGif = false;

	public RecommendedAdapter(Context ctx, int size1, int size2) {
		this.mCtx = ctx;
		// The context must be an Activity. Every click handler later casts it to ZenmeNiaGifUi or
		// ZenmeNiaUi depending on this flag.
		isZenmeNiaGif = this.mCtx instanceof ZenmeNiaGifUi;
		mImageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().coverNoRoundOptions;
		this.mList1Size = size1;
		this.mList2Size = size2;
	}

	/**
	 * Local favourites stored as JSON in AppPrefs. It stays null until refreshMypkc or the first
	 * favourite toggle loads it, and getView treats null as having no local favourites.
	 */
	private MyPkgBean mMyPkgBean;

	/**
	 * Reloads local favourites from prefs. A null or empty string leaves the current value
	 * untouched, so an already loaded list survives.
	 */
	public void refreshMypkc() {
		String str = AppPrefs.getMyPkgJson();
		if (str != null && !"".equals(str)) {
			mMyPkgBean = new Gson().fromJson(str, new TypeToken<MyPkgBean>() {
			}.getType());
		}
	}

	/**
	 * Same as the three-argument constructor, but also sets the size of the first grid section,
	 * which the other constructor leaves at zero.
	 */
	public RecommendedAdapter(Context ctx, int size0, int size1, int size2) {
		this.mCtx = ctx;
		isZenmeNiaGif = this.mCtx instanceof ZenmeNiaGifUi;
		mImageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().coverNoRoundOptions;
		this.mListJoinSize = size0;
		this.mList1Size = size1;
		this.mList2Size = size2;
	}

	@Override
	public int getCount() {
		// Adds up the positive section sizes; for example, sizes 2, 3 and 5 give 10 rows. It
		// returns 0 while no list is set, so the list never asks getView or getItemViewType, which
		// index toolsPkgs directly, for rows of a null list.
		int size = 0;
		if (mListJoinSize > 0) {
			size = mListJoinSize;
		}
		if (mList1Size > 0) {
			size += mList1Size;
		}
		if (mList2Size > 0) {
			size += mList2Size;
		}
		if (toolsPkgs == null) {
			return 0;
		}
		return size;
	}

	@Override
	public Object getItem(int postion) {
		// Returns the entry at the raw row position, without the row-to-entry mapping that getView
		// applies.
		return toolsPkgs == null ? null : toolsPkgs.get(postion);
	}

	@Override
	public long getItemId(int arg0) {
		return toolsPkgs == null ? 0 : arg0;
	}

	public void settoolPkgList(List<toolPkgBean> toolPkgList) {
		this.toolsPkgs = toolPkgList;
	}

	/**
	 * Holds the child views of both row layouts. Grid rows fill the four image and text pairs and
	 * the two section headers. Single rows fill the icon, favourite, name, description, header and
	 * tappable area. Only the fields of the inflated layout are set.
	 */
	static class ViewHolder {
		ImageView mIvShow, mDelIcon, mIvShow1, mIvShow2, mIvShow3,mPkgIcon,mPkgFav;
		TextView mPkgDesc, mPkgDesc1, mPkgDesc2, mPkgDesc3,mPkgName,mPkgDescs,package_desc,mPkgAuthor;
		LinearLayout title,title1,title2;
		RelativeLayout layout2;
		Drawable mPkgFavDefault;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		Debug.Log("type:" + type);
		ViewHolder holder = null;
		// A recycled view is reused only if it carries a holder tag. The bare View returned for
		// hidden single rows has no tag, so it always falls through to a fresh inflation. ListView
		// hands back only views of the same type, so the cast holder matches the layout.
		if (convertView != null && convertView.getTag() != null) {
			switch (type) {
			case 3:
				holder = (ViewHolder) convertView.getTag();
				break;
			case 0:
				holder = (ViewHolder) convertView.getTag();
				break;
			case 4:
				holder = (ViewHolder) convertView.getTag();
				break;
			}
		} else {
			switch (type) {
			// Types 3 and 0 inflate the same grid layout and bind the same child ids; they differ
			// only in which bean fields they read.
			case 3:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mCtx).inflate(R.layout.fragment_recommend_item,
                        parent, false);
				holder.mIvShow = (ImageView) convertView.findViewById(R.id.pic);
				holder.mPkgDesc = (TextView) convertView.findViewById(R.id.text);
				holder.mIvShow1 = (ImageView) convertView.findViewById(R.id.pic1);
				holder.mPkgDesc1 = (TextView) convertView.findViewById(R.id.text1);
				holder.mIvShow2 = (ImageView) convertView.findViewById(R.id.pic2);
				holder.mPkgDesc2 = (TextView) convertView.findViewById(R.id.text2);
				holder.mIvShow3 = (ImageView) convertView.findViewById(R.id.pic3);
				holder.mPkgDesc3 = (TextView) convertView.findViewById(R.id.text3);
				holder.title1 = (LinearLayout)convertView.findViewById(R.id.title1);
				holder.title2 = (LinearLayout)convertView.findViewById(R.id.title2);
				convertView.setTag(holder);

				break;
			case 0:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mCtx).inflate(R.layout.fragment_recommend_item,
						 parent, false);
				holder.mIvShow = (ImageView) convertView.findViewById(R.id.pic);
				holder.mPkgDesc = (TextView) convertView.findViewById(R.id.text);
				holder.mIvShow1 = (ImageView) convertView.findViewById(R.id.pic1);
				holder.mPkgDesc1 = (TextView) convertView.findViewById(R.id.text1);
				holder.mIvShow2 = (ImageView) convertView.findViewById(R.id.pic2);
				holder.mPkgDesc2 = (TextView) convertView.findViewById(R.id.text2);
				holder.mIvShow3 = (ImageView) convertView.findViewById(R.id.pic3);
				holder.mPkgDesc3 = (TextView) convertView.findViewById(R.id.text3);
				holder.title1 = (LinearLayout)convertView.findViewById(R.id.title1);
				holder.title2 = (LinearLayout)convertView.findViewById(R.id.title2);
				convertView.setTag(holder);
				
				break;
				// Single-package layout. The favourite icon's starting drawable is saved so that
				// non-favourite rows can be reset to it after a recycled view showed the favourite
				// image.
				case 4:
				convertView = LayoutInflater.from(mCtx).inflate(R.layout.fragment_recommend_item2,
						 parent, false);
				holder = new ViewHolder();
				holder.mPkgIcon = (ImageView)convertView.findViewById(R.id.package_image);
				holder.mPkgFav = (ImageView)convertView.findViewById(R.id.fav);
				holder.mPkgFavDefault = holder.mPkgFav.getDrawable();
				holder.mPkgName = (TextView)convertView.findViewById(R.id.package_name);
				holder.mPkgAuthor = (TextView)convertView.findViewById(R.id.package_author);
				holder.mPkgDescs = (TextView)convertView.findViewById(R.id.package_desc);
				holder.title = (LinearLayout)convertView.findViewById(R.id.title);
				holder.layout2 = (RelativeLayout)convertView.findViewById(R.id.layout2);
				convertView.setTag(holder);
				
				break;
			}
		}
		final toolPkgBean toolPkg = toolsPkgs.get(position);
		switch (type) {
		case 3: {
			Debug.Log("333333333333333");
			// Both headers are hidden first, because a recycled view may still show one. title2
			// appears only on the first row of the second grid section, where position equals
			// mListJoinSize; with a two-row first section, that is row 2.
			holder.title1.setVisibility(View.GONE);
			holder.title2.setVisibility(View.GONE);
			if(position == mListJoinSize&&mListJoinSize!=0){
				holder.title2.setVisibility(View.VISIBLE);
			}
			// each row shows up to four packages
			for (int i = 0; i < 4; i++) {
				// Row r covers entries 4r to 4r+3; for example, row 2 shows entries 8 through 11.
				// A slot past the end of the list, or whose entry has no title, is set INVISIBLE,
				// so the remaining cells keep their places in the row.
				final int pos = position * 4 + i;
				if (toolsPkgs.size() > pos) {
					Debug.Log("kkkk" + pos);
					Debug.Log(toolsPkgs.get(pos).getPackageTitle());
					if (toolsPkgs.get(pos).getPackageTitle() != null) {
						String url = toolsPkgs.get(pos).getPackageImageUrl();
						if (i == 0) {
							mImageLoader.displayImage(url, holder.mIvShow, mOptions);
							holder.mPkgDesc.setText(toolsPkgs.get(pos).getPackageTitle());
							holder.mPkgDesc.setVisibility(View.VISIBLE);
							// The entry index is stored on the image and read back at click time,
							// so the listener opens whichever entry the view currently shows.
							holder.mIvShow.setTag(pos);
							convertView.findViewById(R.id.item1).setVisibility(View.VISIBLE);
							holder.mIvShow.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Opens the package in the host activity, casting the context
									// according to isZenmeNiaGif. Every openPackage call in this
									// adapter passes 0 as the first argument.
									int mPos = (Integer) v.getTag();
									if(isZenmeNiaGif){
										((ZenmeNiaGifUi) mCtx).openPackage(0,
												toolsPkgs.get(mPos).getPackageId(), toolsPkgs.get(mPos).getPackageTitle(),
												toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos).getPackageImageUrl());
									}else{
										((ZenmeNiaUi) mCtx).openPackage(0,
												toolsPkgs.get(mPos).getPackageId(), toolsPkgs.get(mPos).getPackageTitle(),
												toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos).getPackageImageUrl());
									}
								}
							});
						} else if (i == 1) {
							mImageLoader.displayImage(url, holder.mIvShow1, mOptions);
							holder.mPkgDesc1.setText(toolsPkgs.get(pos).getPackageTitle());
							holder.mPkgDesc1.setVisibility(View.VISIBLE);
							holder.mIvShow1.setTag(pos);
							convertView.findViewById(R.id.item2).setVisibility(View.VISIBLE);
							holder.mIvShow1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int mPos = (Integer) v.getTag();
									if(isZenmeNiaGif){
										((ZenmeNiaGifUi) mCtx).openPackage(0, 
												toolsPkgs.get(mPos).getPackageId(), toolsPkgs.get(mPos).getPackageTitle(), 
												toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos).getPackageImageUrl());
									}else{
										((ZenmeNiaUi) mCtx).openPackage(0, 
												toolsPkgs.get(mPos).getPackageId(), toolsPkgs.get(mPos).getPackageTitle(), 
												toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos).getPackageImageUrl());
									}
								}
							});
						} else if (i == 2) {
							mImageLoader.displayImage(url, holder.mIvShow2, mOptions);
							holder.mPkgDesc2.setText(toolsPkgs.get(pos).getPackageTitle());
							holder.mPkgDesc2.setVisibility(View.VISIBLE);
							holder.mIvShow2.setTag(pos);
							convertView.findViewById(R.id.item3).setVisibility(View.VISIBLE);
							holder.mIvShow2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int mPos = (Integer) v.getTag();
									if(isZenmeNiaGif){
										((ZenmeNiaGifUi) mCtx).openPackage(0, 
												toolsPkgs.get(mPos).getPackageId(), toolsPkgs.get(mPos).getPackageTitle(), 
												toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos).getPackageImageUrl());
									}else{
										((ZenmeNiaUi) mCtx).openPackage(0, 
												toolsPkgs.get(mPos).getPackageId(), toolsPkgs.get(mPos).getPackageTitle(), 
												toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos).getPackageImageUrl());
									}
								}
							});
						} else if (i == 3) {
							mImageLoader.displayImage(url, holder.mIvShow3, mOptions);
							holder.mPkgDesc3.setText(toolsPkgs.get(pos).getPackageTitle());
							holder.mPkgDesc3.setVisibility(View.VISIBLE);
							holder.mIvShow3.setTag(pos);
							convertView.findViewById(R.id.item4).setVisibility(View.VISIBLE);
							holder.mIvShow3.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int mPos = (Integer) v.getTag();
									if(isZenmeNiaGif){
										((ZenmeNiaGifUi) mCtx).openPackage(0, 
												toolsPkgs.get(mPos).getPackageId(), toolsPkgs.get(mPos).getPackageTitle(), 
												toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos).getPackageImageUrl());
									}else{
										((ZenmeNiaUi) mCtx).openPackage(0, 
												toolsPkgs.get(mPos).getPackageId(), toolsPkgs.get(mPos).getPackageTitle(), 
												toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos).getPackageImageUrl());
									}
								}
							});
						}
					} else {
						if (i == 0) {
							convertView.findViewById(R.id.item1).setVisibility(View.INVISIBLE);
						} else if (i == 1) {
							convertView.findViewById(R.id.item2).setVisibility(View.INVISIBLE);
						} else if (i == 2) {
							convertView.findViewById(R.id.item3).setVisibility(View.INVISIBLE);
						} else if (i == 3) {
							convertView.findViewById(R.id.item4).setVisibility(View.INVISIBLE);
						}
					}
				} else {
					if (i == 0) {
						convertView.findViewById(R.id.item1).setVisibility(View.INVISIBLE);
					} else if (i == 1) {
						convertView.findViewById(R.id.item2).setVisibility(View.INVISIBLE);
					} else if (i == 2) {
						convertView.findViewById(R.id.item3).setVisibility(View.INVISIBLE);
					} else if (i == 3) {
						convertView.findViewById(R.id.item4).setVisibility(View.INVISIBLE);
					}
				}
			}
		}
			break;
	
		case 0: {
			Debug.Log("00000000000000");
			holder.title1.setVisibility(View.GONE);
			holder.title2.setVisibility(View.GONE);
			// title1 heads only row 0, the first row of the first grid section.
			if(position == 0){
				holder.title1.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < 4; i++) {
				final int pos = position * 4 + i;
				if (toolsPkgs.size() > pos) {
					Debug.Log(toolsPkgs.get(pos).getPkgtitle());
					if (toolsPkgs.get(pos).getPkgtitle() != null) {
						// This section reads the pkg-prefixed fields (getPkgtitle, getPkgicon,
						// getPkgid), while type 3 rows read the package-prefixed ones.
						String url = toolsPkgs.get(pos).getPkgicon();
						if (i == 0) {
							mImageLoader.displayImage(url, holder.mIvShow, mOptions);
							holder.mPkgDesc.setText(toolsPkgs.get(pos).getPkgtitle());
							holder.mPkgDesc.setVisibility(View.VISIBLE);
							holder.mIvShow.setTag(pos);
							convertView.findViewById(R.id.item1).setVisibility(View.VISIBLE);
							holder.mIvShow.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Same index-from-tag lookup as the grid rows above, using the
									// pkg-prefixed id, title and icon.
									int mPos = (Integer) v.getTag();
									if(isZenmeNiaGif){
										((ZenmeNiaGifUi) mCtx).openPackage(0, toolsPkgs.get(mPos).getPkgid(), toolsPkgs.get(
												mPos).getPkgtitle(), toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos)
												.getPkgicon());
									}else{
										((ZenmeNiaUi) mCtx).openPackage(0, toolsPkgs.get(mPos).getPkgid(), toolsPkgs.get(
												mPos).getPkgtitle(), toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos)
												.getPkgicon());
									}
								}
							});
						} else if (i == 1) {
							mImageLoader.displayImage(url, holder.mIvShow1, mOptions);
							holder.mPkgDesc1.setText(toolsPkgs.get(pos).getPkgtitle());
							holder.mPkgDesc1.setVisibility(View.VISIBLE);
							holder.mIvShow1.setTag(pos);
							convertView.findViewById(R.id.item2).setVisibility(View.VISIBLE);
							holder.mIvShow1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int mPos = (Integer) v.getTag();
									if(isZenmeNiaGif){
										((ZenmeNiaGifUi) mCtx).openPackage(0, toolsPkgs.get(mPos).getPkgid(), toolsPkgs.get(
												mPos).getPkgtitle(), toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos)
												.getPkgicon());
									}else{
										((ZenmeNiaUi) mCtx).openPackage(0, toolsPkgs.get(mPos).getPkgid(), toolsPkgs.get(
												mPos).getPkgtitle(), toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos)
												.getPkgicon());
									}
								}
							});
						} else if (i == 2) {
							mImageLoader.displayImage(url, holder.mIvShow2, mOptions);
							holder.mPkgDesc2.setText(toolsPkgs.get(pos).getPkgtitle());
							holder.mPkgDesc2.setVisibility(View.VISIBLE);
							holder.mIvShow2.setTag(pos);
							convertView.findViewById(R.id.item3).setVisibility(View.VISIBLE);
							holder.mIvShow2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int mPos = (Integer) v.getTag();
									if(isZenmeNiaGif){
										((ZenmeNiaGifUi) mCtx).openPackage(0, toolsPkgs.get(mPos).getPkgid(), toolsPkgs.get(
												mPos).getPkgtitle(), toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos)
												.getPkgicon());
									}else{
										((ZenmeNiaUi) mCtx).openPackage(0, toolsPkgs.get(mPos).getPkgid(), toolsPkgs.get(
												mPos).getPkgtitle(), toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos)
												.getPkgicon());
									}
								}
							});
						} else if (i == 3) {
							mImageLoader.displayImage(url, holder.mIvShow3, mOptions);
							holder.mPkgDesc3.setText(toolsPkgs.get(pos).getPkgtitle());
							holder.mPkgDesc3.setVisibility(View.VISIBLE);
							holder.mIvShow3.setTag(pos);
							convertView.findViewById(R.id.item4).setVisibility(View.VISIBLE);
							holder.mIvShow3.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int mPos = (Integer) v.getTag();
									if(isZenmeNiaGif){
										((ZenmeNiaGifUi) mCtx).openPackage(0, toolsPkgs.get(mPos).getPkgid(), toolsPkgs.get(
												mPos).getPkgtitle(), toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos)
												.getPkgicon());
									}else{
										((ZenmeNiaUi) mCtx).openPackage(0, toolsPkgs.get(mPos).getPkgid(), toolsPkgs.get(
												mPos).getPkgtitle(), toolsPkgs.get(mPos).getIsonline()+"", toolsPkgs.get(mPos)
												.getPkgicon());
									}
								}
							});
						}
					} else {
						if (i == 0) {
							convertView.findViewById(R.id.item1).setVisibility(View.INVISIBLE);
						} else if (i == 1) {
							convertView.findViewById(R.id.item2).setVisibility(View.INVISIBLE);
						} else if (i == 2) {
							convertView.findViewById(R.id.item3).setVisibility(View.INVISIBLE);
						} else if (i == 3) {
							convertView.findViewById(R.id.item4).setVisibility(View.INVISIBLE);
						}
					}
				} else {
					if (i == 0) {
						convertView.findViewById(R.id.item1).setVisibility(View.INVISIBLE);
					} else if (i == 1) {
						convertView.findViewById(R.id.item2).setVisibility(View.INVISIBLE);
					} else if (i == 2) {
						convertView.findViewById(R.id.item3).setVisibility(View.INVISIBLE);
					} else if (i == 3) {
						convertView.findViewById(R.id.item4).setVisibility(View.INVISIBLE);
					}
				}
			}
		}
			break;
		
		case 4: {
			// Maps a single row to its list entry by skipping the entries that the second grid
			// section uses up: (position - mList1Size) + mList1Size*4. With mList1Size 2, row 2
			// maps to entry 8 and row 3 to entry 9. mListJoinSize does not enter this formula.
			int realPosition = (position-mList1Size )+(mList1Size*4 );
			// An offset past the end of the list falls back to entry 0 rather than indexing out of
			// range.
			if(realPosition>=toolsPkgs.size()){
				realPosition = 0;
			}
			Debug.Log("realPosition:"+realPosition+"size"+toolsPkgs.size());
			Debug.Log(toolsPkgs.get(realPosition).getIsPackage()!=0);
			// Entries whose getIsPackage is 0 are not drawn. A value of 1 also shows the header
			// above the row.
			if (toolsPkgs.get(realPosition).getIsPackage()!=0) {
				
			if (toolsPkgs.get(realPosition).getIsPackage() == 1) {
				holder.title.setVisibility(View.VISIBLE);
			}else{
				holder.title.setVisibility(View.GONE);
			}
			// Visibility is restored because the same holder may have been bound differently
			// before.
			holder.mPkgDescs.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.VISIBLE);

			String url = toolsPkgs.get(realPosition).getPackageImageUrl();
			mImageLoader.displayImage(url, holder.mPkgIcon, mOptions);
			holder.mPkgName.setText(toolsPkgs.get(realPosition).getPackageTitle());
			holder.mPkgDescs.setText(toolsPkgs.get(realPosition).getPackageDesc());
			// A row counts as a favourite if its bean flag is 1 or the local favourites list
			// contains it. The tag packs the index and the type to send next. On a favourite,
			// "8-0" means remove; otherwise "8-1" means add. That digit also becomes the new
			// pkgisfav value.
			if (toolsPkgs.get(realPosition).getPkgisfav()==1||(mMyPkgBean!=null&&mMyPkgBean.getList().contains(toolsPkgs.get(realPosition)))) {
				holder.mPkgFav.setImageResource(R.drawable.fav_ok);
				holder.mPkgFav.setTag(realPosition + "-" + 0);
			} else {
				holder.mPkgFav.setImageDrawable(holder.mPkgFavDefault);
				holder.mPkgFav.setTag(realPosition + "-" + 1);
			}
			holder.mPkgFav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 用户登录
					if (GlobalApplication.getLoginBean() != null) {
						// The tag is split back into index and type. The whole tag is also passed
						// to HttpSender as extra data, and onReceive expects that same index-type
						// string as its first argument.
						String[] datas = (v.getTag() + "").split("-");
						int pos = Integer.valueOf(datas[0]);
						String type = datas[1];

						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						// The request carries the action name, the package id of the tagged entry,
						// and the type digit from the tag.
						params.add(new BasicNameValuePair("acname", "yxs2_myaddordelpkg"));
						params.add(new BasicNameValuePair("packageid", toolsPkgs.get(pos).getPackageId()));
						params.add(new BasicNameValuePair("type", type));

						HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
								0, params, null, false, false, RecommendedAdapter.this, mCtx,
								new String[] { v.getTag() + "" });
						// Runs the request with a progress dialog shown on the activity context.
						HttpFactory.getDialogInstance(mCtx).execRequestShowProgress(sender);
					} else {
						// 收藏到本地
						String[] datas = (v.getTag() + "").split("-");
						int pos = Integer.valueOf(datas[0]);
						
						// With no login, this does the same local bookkeeping as onReceive: load
						// favourites if needed (empty prefs give a new bean), show a tip chosen by
						// the type digit, remove or add the entry, and save the JSON.
						if (mMyPkgBean == null) {
							String str = AppPrefs.getMyPkgJson();
							if (str != null && !"".equals(str)) {
								mMyPkgBean = new Gson().fromJson(str, new TypeToken<MyPkgBean>() {
								}.getType());
							} else {
								mMyPkgBean = new MyPkgBean();
							}
						}
						if("0".equals(datas[1])){
							Util.showTip("已取消收藏", false);
						}else{
							Util.showTip("已收藏", false);
						}
						if ("0".equals(datas[1])) {
							mMyPkgBean.getList().remove(toolsPkgs.get(pos));
						} else {
							mMyPkgBean.getList().add(toolsPkgs.get(pos));
						}
						AppPrefs.setMyPkgJson(new Gson().toJson(mMyPkgBean));
						
						// The type digit becomes the bean's flag: 0 clears it and 1 sets it, which
						// flips the icon and tag on the next bind.
						toolsPkgs.get(pos).setPkgisfav(Integer.valueOf(datas[1]));
						try {
							// The cached package list for the current type is stored under the key
							// currentPkgType minus 100; its matching list2 entry gets the same
							// flag, so a list rebuilt from that cache shows the new state. A
							// missing or malformed cache raises an exception that is caught and
							// printed, and the favourite changes made before it stay in place.
							String cachedJson = AppPrefs.getPkgCache((ZenmeNiaUi.currentPkgType-100)+"");
							ToolsPkgBean toolsPkgBean2 = new Gson().fromJson(cachedJson, new TypeToken<ToolsPkgBean>() {
							}.getType());
							if(toolsPkgBean2.getList2().contains(toolsPkgs.get(pos))){
								toolsPkgBean2.getList2().get(toolsPkgBean2.getList2().indexOf(toolsPkgs.get(pos))).setPkgisfav(Integer.valueOf(datas[1]));
								AppPrefs.savePkgCache(new Gson().toJson(toolsPkgBean2), (ZenmeNiaUi.currentPkgType-100)+"");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Redraws the list so each single row rebinds with its new flag and tag.
						RecommendedAdapter.this.notifyDataSetChanged();
					}
				}
			});
			
			// The bean itself is the tag, so a click opens the entry the row currently shows.
			holder.layout2.setTag(toolsPkgs.get(realPosition));
			holder.layout2.setOnClickListener(new View.OnClickListener() { 

				@Override
				public void onClick(View v) {
					toolPkgBean tag = (toolPkgBean) v.getTag();
					if(isZenmeNiaGif){
						((ZenmeNiaGifUi) mCtx).openPackage(0, tag.getPackageId(), tag.getPackageTitle(),
								tag.getIsonline() + "", tag.getPackageImageUrl());
					}else{
						((ZenmeNiaUi) mCtx).openPackage(0, tag.getPackageId(), tag.getPackageTitle(),
								tag.getIsonline() + "", tag.getPackageImageUrl());
					}
				}
			});
			}else{
				// A plain untagged View replaces the row so that it shows nothing. The next bind
				// of a view for this position inflates a real layout again.
				convertView = new View(mCtx);
			}
		}
			break;
		}
		return convertView;
	}

	@Override
	public void onReceive(String serviceType, String... orignDatas) {
		// Called with the tag sent by the favourite click. The change is applied from the tag
		// alone, and serviceType is not read.
		String origDatas[] = orignDatas[0].split("-");
		int pos = Integer.valueOf(origDatas[0]);
		
		// Loads favourites on first use; empty prefs start a new, empty bean.
		if (mMyPkgBean == null) {
			String str = AppPrefs.getMyPkgJson();
			if (str != null && !"".equals(str)) {
				mMyPkgBean = new Gson().fromJson(str, new TypeToken<MyPkgBean>() {
				}.getType());
			} else {
				mMyPkgBean = new MyPkgBean();
			}
		}
		// The type digit picks both the tip shown and whether the entry is removed from or added
		// to the favourites.
		if("0".equals(origDatas[1])){
			Util.showTip("已取消收藏", false);
		}else{
			Util.showTip("已收藏", false);
		}
		if ("0".equals(origDatas[1])) {
			mMyPkgBean.getList().remove(toolsPkgs.get(pos));
		} else {
			mMyPkgBean.getList().add(toolsPkgs.get(pos));
		}
		AppPrefs.setMyPkgJson(new Gson().toJson(mMyPkgBean));
		
		// The flag update mirrors the offline path, so both paths leave the bean, the prefs and
		// the cache agreeing.
		toolsPkgs.get(pos).setPkgisfav(Integer.valueOf(origDatas[1]));
		try {
			// Same cache key and catch behaviour as the offline path in getView.
			String cachedJson = AppPrefs.getPkgCache((ZenmeNiaUi.currentPkgType-100)+"");
			ToolsPkgBean toolsPkgBean2 = new Gson().fromJson(cachedJson, new TypeToken<ToolsPkgBean>() {
			}.getType());
			if(toolsPkgBean2.getList2().contains(toolsPkgs.get(pos))){
				toolsPkgBean2.getList2().get(toolsPkgBean2.getList2().indexOf(toolsPkgs.get(pos))).setPkgisfav(Integer.valueOf(origDatas[1]));
				AppPrefs.savePkgCache(new Gson().toJson(toolsPkgBean2), (ZenmeNiaUi.currentPkgType-100)+"");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RecommendedAdapter.this.notifyDataSetChanged();
	}

	@Override
	public void onFail(String serviceType, String... orignDatas) {

	}

	@Override
	public int getItemViewType(int position) {
		// Positions below mListJoinSize are type 0, positions below mListJoinSize + mList1Size are
		// type 3, and the rest are type 4. With sizes 2, 3 and 5, rows 0-1 give 0, rows 2-4 give
		// 3, and rows 5-9 give 4. A zero sum turns the bound into -1, so every row becomes type 4.
		// A zero first section likewise turns the rows before the third section into type 3.
		toolPkgBean toolPkg = toolsPkgs.get(position);
		if (toolPkg != null) {
			int size1 = 0;
			Debug.Log(mListJoinSize+"+"+mList1Size);
			int size2 = mListJoinSize + mList1Size > 0 ? mListJoinSize + mList1Size : -1;
			if (position >= size2) {
				return 4;
			}
			size1 = mListJoinSize > 0 ? mListJoinSize : -1;
			if (position >= size1) {
				return 3;
			}
			return 0;

		}
		// A null entry falls back to type 0.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Only types 0, 3 and 4 are returned. A count of 99 keeps each of them below the limit
		// that ListView places on type values.
		return 99;
	}

}
