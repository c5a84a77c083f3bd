/*
 * Binds whichever of five item lists has been set to cells inflated from a RelativeLayout whose
 * first three children are an image, a delete icon and a text label. getCount and getItem take the
 * first non-null list, and getView draws each cell's image through the app-wide ImageLoader. When
 * an online image fails to load, getView reports the failure to the server. For the user's own
 * packages in delete mode, a tap on the icon sends a delete request whose reply comes back to this
 * adapter's onReceive, which drops the entry from the list and from the JSON stored in AppPrefs.
 * What is shown also depends on the static fields DownloadTabFragment.currentTab and
 * WallpaperFragment.showMoreItems.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.DownloadTabFragment;
import cn.ixtatia.hx.android.fragment.WallpaperFragment;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.bean.MyPkgBean;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.image.AssetBitmapLoader;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own HTTP callback so that a package delete request sent from getView returns here,
 * with the row position carried as the first extra parameter.
 */
public class CollectElementAdapter extends BaseAdapter implements
		HttpCallback.HttpCallbackReturnString {

	private Context mCtx;
	private List<Zenmenia> mPindas;
	private List<PackageInfoBean.elelist> elelists;
	private List<RequestOnLineElement> searchele;
	private List<ToolsPkgBean.toolPkgBean> toolsPkgs;
	private List<ToolsPkgBean.toolPkgBean> myPkgs;
	/**
	 * Delete mode for the myPkgs rows. It turns on the delete icon and the shake animation.
	 * Setting it only stores the flag, so rows redraw only after notifyDataSetChanged.
	 */
	private boolean mShowDel = false;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Takes the loader and display options from the GlobalApplication singleton, so every cell
	 * shares one image cache and one set of options.
	 */
	public CollectElementAdapter(Context context) {
		this.mCtx = context;
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		options = GlobalApplication.getInstance().coverNoRoundOptions;
	}

	@Override
	public int getCount() {
		// Checks the lists in the order mPindas, elelists, toolsPkgs, myPkgs, searchele. For
		// example, with elelists holding 5 items and searchele holding 10, the count is 5. The
		// count is 0 when all five lists are null.
		return mPindas == null ? (elelists == null ? (toolsPkgs == null ? (myPkgs == null ? (searchele == null ? 0
				: searchele.size())
				: myPkgs.size())
				: toolsPkgs.size())
				: elelists.size())
				: mPindas.size();
	}

	@Override
	public Object getItem(int position) {
		// Uses the same order as getCount. The four bean lists are cast to Serializable, and the
		// result is null only when every list is null.
		return mPindas == null ? (elelists == null ? (toolsPkgs == null ? (myPkgs == null ? (searchele == null ? null
				: searchele.get(position))
				: (Serializable) myPkgs.get(position))
				: (Serializable) toolsPkgs.get(position))
				: (Serializable) elelists.get(position))
				: (Serializable) mPindas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever an item is removed.
		return position;
	}

	/**
	 * Each setter keeps the caller's list by reference and does not refresh. The caller must call
	 * notifyDataSetChanged, and removals done here also change the caller's list.
	 */
	public void setList(List<Zenmenia> list) {
		mPindas = list;
	}

	public void setEllistList(List<PackageInfoBean.elelist> elellist) {
		this.elelists = elellist;
	}

	public List<RequestOnLineElement> getSearchele() {
		return searchele;
	}

	public void setSearchele(List<RequestOnLineElement> searchele) {
		this.searchele = searchele;
	}

	public void settoolPkgList(List<ToolsPkgBean.toolPkgBean> toolPkglist) {
		this.toolsPkgs = toolPkglist;
	}

	public void setMyPkgList(List<ToolsPkgBean.toolPkgBean> mypkglist) {
		this.myPkgs = mypkglist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view is reused only if it already carries a ViewHolder tag; otherwise a new
		// cell is inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// Inflates without a parent and picks the small-display layout when Util.displayIs480
			// returns true.
			convertView = LayoutInflater
					.from(mCtx)
					.inflate(
							Util.displayIs480() ? R.layout.row_element_small_display_collect
									: R.layout.row_element_collect, null);
			// Children are found by index, so both layouts must keep the order image, delete icon,
			// text.
			holder.mIvShow = (ImageView) ((RelativeLayout) convertView)
					.getChildAt(0);
			holder.delIcon = (ImageView) ((RelativeLayout) convertView)
					.getChildAt(1);
			holder.mPkgDesc = (TextView) ((RelativeLayout) convertView)
					.getChildAt(2);
			convertView.setTag(holder);
		}

		// getView checks the lists in the order mPindas, elelists, searchele, toolsPkgs, myPkgs.
		if (mPindas != null) {
			final Zenmenia info = mPindas.get(position);
			if (info != null) {
				// A type 4 entry with the "backgrond_none" path is drawn from a bundled asset. The
				// pending loader task is cancelled first so that a load started for this recycled
				// view cannot overwrite the asset bitmap.
				if (info.getType() == 4
						&& info.getPath().equals("backgrond_none")) {
					imageLoader.cancelDisplayTask(holder.mIvShow);
					holder.mIvShow.setImageBitmap(AssetBitmapLoader
							.loadBitmap(mCtx, "backgrond_none.png"));
				} else {
					imageLoader.displayImage(info.getImgPath(), holder.mIvShow, options);
				}
				// The delete icon is hidden unless the static current tab is "mydown", and it
				// stays hidden for the "backgrond_none" entry.
				if (DownloadTabFragment.currentTab.equals("mydown")) {
					holder.delIcon.setVisibility(View.GONE);
					if (!info.getPath().equals("backgrond_none"))
						holder.delIcon.setVisibility(View.VISIBLE);
					holder.delIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog is shown, then a static exit listener is set. On confirm,
							// the listener removes the item, refreshes the list and deletes the
							// file at the item's path.
							new ConfirmDialog(mCtx, R.style.dialog, 18).show();
							ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

								@Override
								public void onExit() {
									mPindas.remove(info);
									CollectElementAdapter.this
											.notifyDataSetChanged();
									FileUtil.fileIsExistActionDel(info
											.getPath());
								}
							});
						}
					});

				}

			}
		} else if (elelists != null) {
			final PackageInfoBean.elelist info = elelists.get(position);
			if (info != null) {
				// Items with isonline 0 take the URL from the getter; any other value reads the
				// imgurl field directly.
				String url = "";
				if (info.getIsonline() == 0)
					url = info.getImgurl();
				else
					url = info.imgurl;
				imageLoader.displayImage(url, holder.mIvShow, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String s, View view) {

							}

							@Override
							public void onLoadingFailed(final String imageUri,
									View view, FailReason failReason) {
								// Only online items report a failed load. The request sends
								// acname, the user id, the failing URI as v1 and the failure type
								// as v2. Its callbacks do nothing, and setShowException(false)
								// keeps the report out of the user's view.
								if (info.getIsonline() == 1) {
									List<BasicNameValuePair> param1 = new ArrayList<BasicNameValuePair>();
									param1.add(new BasicNameValuePair("acname",
											"yxs3_img_err"));
									param1.add(new BasicNameValuePair("userid",
											GlobalApplication.getLoginUserId()));
									param1.add(new BasicNameValuePair("v1", imageUri));
									param1
											.add(new BasicNameValuePair("v2",
													failReason.getType() + ""));
									HttpSender httpsender = new HttpSender(
											HttpFactory.getInstance()
													.getHttpClient(),
											0,
											param1,
											null,
											false,
											true,
											new HttpCallback.HttpCallbackReturnString() {
												@Override
												public void onReceive(
														String url,
														String... param) {

												}

												@Override
												public void onFail(String url,
														String... param) {

												}
											}, mCtx, new String[] { "1" });
									httpsender.setShowException(false);
									HttpFactory.getInstance().execRequest(
											httpsender);
								}

							}

							@Override
							public void onLoadingComplete(String s, View view,
									Bitmap bitmap) {

							}

							@Override
							public void onLoadingCancelled(String s, View view) {

							}
						});

			}
		} else if (searchele != null) {
			final RequestOnLineElement info = searchele.get(position);
			if (info != null) {
				// Search results always show their url_150 image.
				String url = info.getUrl_150();
				imageLoader.displayImage(url, holder.mIvShow, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String s, View view) {

							}

							@Override
							public void onLoadingFailed(final String imageUri,
									View view, FailReason failReason) {
								if (info.getIsonline() == 1) {
									List<BasicNameValuePair> param1 = new ArrayList<BasicNameValuePair>();
									param1.add(new BasicNameValuePair("acname",
											"yxs3_img_err"));
									param1.add(new BasicNameValuePair("userid",
											GlobalApplication.getLoginUserId()));
									param1.add(new BasicNameValuePair("v1", imageUri));
									param1
											.add(new BasicNameValuePair("v2",
													failReason.getType() + ""));
									HttpSender httpsender = new HttpSender(
											HttpFactory.getInstance()
													.getHttpClient(),
											0,
											param1,
											null,
											false,
											true,
											new HttpCallback.HttpCallbackReturnString() {
												@Override
												public void onReceive(
														String url,
														String... param) {

												}

												@Override
												public void onFail(String url,
														String... param) {

												}
											}, mCtx, new String[] { "1" });
									httpsender.setShowException(false);
									HttpFactory.getInstance().execRequest(
											httpsender);
								}

							}

							@Override
							public void onLoadingComplete(String s, View view,
									Bitmap bitmap) {

							}

							@Override
							public void onLoadingCancelled(String s, View view) {

							}
						});
			}
		} else if (toolsPkgs != null) {
			ToolsPkgBean.toolPkgBean info = toolsPkgs.get(position);
			if (info != null) {
				String url = info.getPackageImageUrl();
				imageLoader.displayImage(url, holder.mIvShow, options);
				// Tool package cells show the package description in the text view.
				holder.mPkgDesc.setText(info.getPackageDesc());
				holder.mPkgDesc.setVisibility(View.VISIBLE);
			}
		} else if (myPkgs != null) {
			Debug.Log("mypkgggg");
			// Colour 0 is fully transparent, which clears any background left on a recycled view.
			holder.mIvShow.setBackgroundColor(0);
			// Slot 0 is the history entry; with showMoreItems set, slots 1-3 are "more" entries
			if (position == 0) {
				holder.mIvShow.setImageResource(R.drawable.butt_history);
				holder.mPkgDesc.setText("最近使用");
				holder.mPkgDesc.setVisibility(View.VISIBLE);
				holder.mIvShow.setVisibility(View.VISIBLE);
				holder.delIcon.setVisibility(View.GONE);
				holder.mIvShow.clearAnimation();
			} else if (WallpaperFragment.showMoreItems && position == 2) {
				holder.mIvShow.setImageResource(R.drawable.butt_addfav);
				holder.mPkgDesc.setText("更多贴纸");
				holder.mPkgDesc.setVisibility(View.INVISIBLE);
				holder.mIvShow.setVisibility(View.INVISIBLE);
				holder.delIcon.setVisibility(View.GONE);
				holder.mIvShow.clearAnimation();
			} else if (WallpaperFragment.showMoreItems && position == 1) {
				holder.mIvShow.setImageResource(R.drawable.butt_addfav);
				holder.mPkgDesc.setText("更多贴纸");
				holder.mPkgDesc.setVisibility(View.VISIBLE);
				holder.mIvShow.setVisibility(View.VISIBLE);
				holder.delIcon.setVisibility(View.GONE);
				holder.mIvShow.clearAnimation();
			} else if (WallpaperFragment.showMoreItems && position == 3) {
				holder.mIvShow.setImageResource(R.drawable.butt_addfav);
				holder.mPkgDesc.setText("更多贴纸");
				holder.mPkgDesc.setVisibility(View.INVISIBLE);
				holder.mIvShow.setVisibility(View.INVISIBLE);
				holder.delIcon.setVisibility(View.GONE);
				holder.mIvShow.clearAnimation();
			} else {
				// Every remaining position shows the package image with its title rather than its
				// description.
				Debug.Log(myPkgs.get(position).getPackageTitle());
				holder.mIvShow.setVisibility(View.VISIBLE);
				final ToolsPkgBean.toolPkgBean info = myPkgs.get(position);
				if (info != null) {
					String url = info.getPackageImageUrl();
					imageLoader.displayImage(url, holder.mIvShow, options);
					holder.mPkgDesc.setText(info.getPackageTitle());
					holder.mPkgDesc.setVisibility(View.VISIBLE);

					if (mShowDel) {
						// The position is stored on the icon at each bind, so a recycled icon's
						// click reads the row it currently shows.
						holder.delIcon.setTag(position);
						holder.delIcon.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int pos = (Integer) v.getTag();
								List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
								// The action name depends on isonline: 2 selects the gif variant,
								// 1 selects the yxs3 name, and any other value selects the yxs2
								// name. Type "0" goes with the package id, and the position is
								// passed as the callback parameter.
								param
										.add(new BasicNameValuePair(
												"acname",
												myPkgs.get(pos).getIsonline() == 2 ? "yxs2_myaddordelgifpkg"
														: (myPkgs.get(pos)
																.getIsonline() == 1 ? "yxs3_myaddordelpkg"
																: "yxs2_myaddordelpkg")));
								param.add(new BasicNameValuePair("packageid", myPkgs
										.get(pos).getPackageId() + ""));
								param.add(new BasicNameValuePair("type", "0"));

								HttpSender httpsender = new HttpSender(
										HttpFactory.getInstance()
												.getHttpClient(),
										0, param, null,
										false, false, CollectElementAdapter.this,
										mCtx, new String[] { pos + "" });
								// Sent through the dialog instance, so a progress indicator shows
								// until the reply reaches onReceive or onFail.
								HttpFactory.getDialogInstance(mCtx)
										.execRequestShowProgress(httpsender);
							}
						});
						holder.delIcon.setVisibility(View.VISIBLE);
						// setFillAfter keeps the shake's end state on the image until
						// clearAnimation runs in the non-delete branch.
						Animation animation = AnimationUtils.loadAnimation(
								mCtx, R.anim.shake_y);
						animation.reset();
						animation.setFillAfter(true);
						holder.mIvShow.startAnimation(animation);
					} else {
						holder.delIcon.setVisibility(View.GONE);
						holder.mIvShow.clearAnimation();

					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the three child views of a cell so that a recycled cell needs no lookups.
	 */
	static class ViewHolder {
		ImageView mIvShow;
		TextView mPkgDesc;
		ImageView delIcon;
	}

	public boolean ismShowDel() {
		return mShowDel;
	}

	public void setmShowDel(boolean mShowDel) {
		this.mShowDel = mShowDel;
	}

	@Override
	public void onReceive(String url, String... param) {
		// param[0] is the position string set when the request was built. That entry is removed
		// from myPkgs, and then the matching entry is removed from the stored MyPkgBean.
		int pos = Integer.valueOf(param[0]);
		ToolsPkgBean.toolPkgBean mtoolsPkgbean = myPkgs.get(pos);
		myPkgs.remove(pos);
		// saveMyPkg
		MyPkgBean mdur = new Gson().fromJson(AppPrefs.getMyPkgJson(),
				new TypeToken<MyPkgBean>() {
				}.getType());
		// contains and indexOf compare with the bean's equals. The stored JSON is rewritten only
		// when a match is found, but the cell list is refreshed either way.
		if (mdur.getList().contains(mtoolsPkgbean)) {
			mdur.getList().remove(mdur.getList().indexOf(mtoolsPkgbean));
			AppPrefs.setMyPkgJson(new Gson().toJson(mdur));
		}
		notifyDataSetChanged();
	}

	/**
	 * On a failed delete, nothing is changed and the package stays in both the list and the stored
	 * JSON.
	 */
	@Override
	public void onFail(String url, String... param) {

	}

}
