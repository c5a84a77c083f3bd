/*
 * Binds a list whose first row is a blank spacer and whose later rows are PasterShopBean entries,
 * each drawn with a layout chosen by the bean's type: element grids, package grids or a single
 * package card, author lists, and image ads. getView either inflates a layout or reuses a recycled
 * one together with its holder, then fills the holder inside one try block, so an exception while
 * binding leaves the row with whatever state it already had. Tapping an element opens a preview
 * dialog whose RoundProgressBar is fed by image-loader progress callbacks. The fields max,
 * isFinish, handler and mShowSuCaiDialog are shared by every dialog, whether built inline or by
 * shouGifPasterDialog. Ad rows send click events to the server through HttpSender and route taps
 * by the ad's gototype to other activities.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.AuthorDetailActivity;
import cn.ixtatia.hx.android.activity.EssenceDetailActivity;
import cn.ixtatia.hx.android.activity.HuaXiongTuiJian;
import cn.ixtatia.hx.android.activity.LookImgUi;
import cn.ixtatia.hx.android.activity.PackageDetailActivity;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.SubjectDetailActivity;
import cn.ixtatia.hx.android.activity.TieZhiPuActivity;
import cn.ixtatia.hx.android.activity.WebViewActivity;
import cn.ixtatia.hx.android.widget.NonScrollGridView;
import cn.ixtatia.hx.android.widget.NonScrollListView;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.dialog.CustomDialog;
import cn.ixtatia.hx.bean.ADBean;
import cn.ixtatia.hx.bean.AuthorListBean;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.PasterShopBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PasterContentAdapter extends BaseAdapter {
	/**
	 * Cleared each time a preview dialog opens and set by the bar's OnProgressFinish callback.
	 * While it is true, the progress runnable stops reposting itself. One flag is shared by all
	 * dialogs this adapter opens.
	 */
	boolean isFinish = false;
	/**
	 * Created with the constructing thread's Looper, so the progress runnables posted here run on
	 * that thread.
	 */
	Handler handler = new Handler();
	/**
	 * Bytes loaded so far, copied from the latest onProgressUpdate call. The progress runnable
	 * keeps advancing the bar until it passes this value.
	 */
	int max =0;
	private Context mContext;
	private final LayoutInflater mLayoutInflater;
	private ImageLoader mImageLoader;
	/**
	 * Held by reference, as passed in. Adapter row n (n >= 1) shows element n - 1 of this list.
	 */
	private List<PasterShopBean> mPasterList;

	/**
	 * Builds mOptions once for every preview and package image. The same loading drawable is shown
	 * while loading, for an empty URI and on failure, and images are cached in memory and on disk
	 * as RGB_565. Disk caching matters to the GIF paths, which reopen the cached file by its URI.
	 */
	public PasterContentAdapter(Context context, List<PasterShopBean> beans) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mImageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zenmenia_loading)
				.showImageForEmptyUri(R.drawable.zenmenia_loading).showImageOnFail(R.drawable.zenmenia_loading)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).considerExifParams(false).build();

		mPasterList = beans;
	}

	@Override
	public int getCount() {
		// One more than the list size, for the spacer at position 0, so an empty list still yields
		// one row.
		return mPasterList.size() + 1;
	}

	@Override
	public PasterShopBean getItem(int position) {
		// Shifts by one to skip the spacer, so position 0 asks for index -1, which List.get
		// rejects by throwing.
		return mPasterList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always type 8, the spacer. Other rows take the bean's own type. A position
		// past the list falls back to BaseAdapter's default of 0, which getView inflates with the
		// ad layout.
		if (position == 0)
			return 8;
		return mPasterList != null && (position - 1) < mPasterList.size() ? mPasterList
				.get(position - 1).getType() : super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Leaves room for type values up to 98. A type of -1 is AdapterView's ignore type, so the
		// list does not recycle ad rows through convertView.
		return 99;
	}

	/**
	 * Works in two passes. First it obtains a holder for the row's type, either by inflating a
	 * fresh layout or by casting the tag of the recycled view; then it binds the bean's data. The
	 * binding pass reads only the holder that matches the type, so both switches must list the
	 * same type groups.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//获取当前view类型
		final int itemViewType = this.getItemViewType(position);
		Debug.Log("tyep:" + itemViewType);

		ViewHolderAD adHolder = null;
		EleViewHolder eleHolder = null;
		PkgEleViewHolder pkgHolder = null;
		TarentoViewHolder tarentoHolder = null;
		//初始化convertView
		if (convertView == null || convertView.getTag() == null) {
			switch (itemViewType) {
			// Type -1 is the ad row. Its GifImageView is kept so the binding step can size it and
			// set a GIF drawable on it.
			case -1:
				adHolder = new ViewHolderAD();
				convertView = mLayoutInflater.inflate(R.layout.item_paster_ad,
						null);
				adHolder.adImage = (GifImageView) convertView
						.findViewById(R.id.ad_img);
				convertView.setTag(adHolder);
				break;
			case 8:
				convertView = mLayoutInflater.inflate(R.layout.space_layout,
						null);
				break;
			case 1:
			case 5:
			case 7:
				convertView = mLayoutInflater.inflate(
						R.layout.fragment_paster_content_list_item1, parent,
						false);
				eleHolder = new EleViewHolder();
				eleHolder.mTitle = (TextView) convertView
						.findViewById(R.id.title);
				eleHolder.mGridView = (NonScrollGridView) convertView
						.findViewById(R.id.gridview);
				eleHolder.mDate = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(eleHolder);
				break;
			case 2:
			case 4:
			case 6:
				convertView = mLayoutInflater.inflate(
						R.layout.fragment_paster_content_list_item2, parent,
						false);
				pkgHolder = new PkgEleViewHolder();
				pkgHolder.mTitle = (TextView) convertView
						.findViewById(R.id.title);
				pkgHolder.mGridView = (NonScrollGridView) convertView
						.findViewById(R.id.gridview);
				pkgHolder.mDate = (TextView) convertView.findViewById(R.id.date);

				pkgHolder.pkgimg = (ImageView) convertView
						.findViewById(R.id.pkg_img);
				pkgHolder.mPkgName = (TextView) convertView
						.findViewById(R.id.pkg_name);
				pkgHolder.mPkgInfo = (TextView) convertView
						.findViewById(R.id.pkg_info);
				pkgHolder.mSeeLayout = (LinearLayout) convertView
						.findViewById(R.id.see_layout);
				pkgHolder.mPkgLayout = (LinearLayout) convertView
						.findViewById(R.id.siglepkg_layout);

				convertView.setTag(pkgHolder);
				break;
			case 3:
				convertView = mLayoutInflater.inflate(
						R.layout.fragment_paster_content_list_item3, parent,
						false);
				tarentoHolder = new TarentoViewHolder();
				tarentoHolder.mListView = (NonScrollListView) convertView
						.findViewById(R.id.listview);
				tarentoHolder.mDate = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(tarentoHolder);
				break;
			// Any other type, including 0, gets the ad layout and holder. The binding switch has
			// no case for these types, so such rows stay unbound.
			default:
				adHolder = new ViewHolderAD();
				convertView = mLayoutInflater.inflate(R.layout.item_paster_ad,
						null);
				adHolder.adImage = (GifImageView) convertView
						.findViewById(R.id.ad_img);
				convertView.setTag(adHolder);
				break;
			}
		}else{
			// A recycled view comes from a row of the same view type, so its tag holds the
			// matching holder class for these casts.
			switch (itemViewType) {
			case -1:
				adHolder = (ViewHolderAD) convertView.getTag();
				break;
			case 8:
				break;
			case 1:
			case 5:
			case 7:
				eleHolder = (EleViewHolder) convertView.getTag();
				break;
			case 2:
			case 4:
			case 6:
				pkgHolder = (PkgEleViewHolder) convertView.getTag();
				break;
			case 3:
				tarentoHolder = (TarentoViewHolder) convertView.getTag();
				break;
			default:
				adHolder = (ViewHolderAD) convertView.getTag();
				break;
			}
		}
		//设置view有数据
		try {
			// For the spacer row this call throws, and the catch at the end returns the untagged
			// spacer view without binding it.
			final PasterShopBean item = this.getItem(position);
			switch (itemViewType) {
			case 1:
			case 5:
			case 7: {
				// Element grid rows get a title, a date and a PasterPkgAdapter over the bean's
				// element list. Each bind creates a new adapter and a new click listener for the
				// grid.
				eleHolder.mTitle.setText(item.getName());
				final PasterPkgAdapter adapter = new PasterPkgAdapter(mContext);
				adapter.setEllistList(item.getElelist());
				eleHolder.mDate.setText(cn.ixtatia.hx.util.http.fromHx.Util.getDateFormat(item.getInputtime()));
				eleHolder.mGridView.setAdapter(adapter);
				// The position here is within the grid, not the outer list. An element with
				// mcorele 0 goes to the GIF preview; any other value opens the still-image preview
				// built inline below.
				eleHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						final PackageInfoBean.elelist info = (PackageInfoBean.elelist) parent.getAdapter()
								.getItem(position);
						if(info.getMcorele() == 0){
							shouGifPasterDialog(info);
						}else{
							// Reset so the progress runnable can run again after an earlier dialog
							// has finished its bar.
							isFinish = false;
							final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_sucai_show, null);
							Debug.Log("url:"+info.getImgurl().replace("/150", "/720"));

							final RoundProgressBar roundProgressBar = (RoundProgressBar) linearLayout.findViewById(R.id.round_progress_bar);
							final LinearLayout error = (LinearLayout) linearLayout.findViewById(R.id.error);
							AnimationUtils.loadAnimation(mContext, R.anim.loding_animation);
							// Offline elements (isonline 0) show the extra space view. Online ones
							// get the source line set up further down instead.
							if(info.getIsonline() == 0){
								linearLayout.findViewById(R.id.space).setVisibility(View.VISIBLE);
							}
							// Eases the bar toward the loaded byte count: each run adds one
							// hundredth of the bar's max and reposts after 1 ms while progress is
							// still within max and the bar has not finished. For example, with a
							// total of 200000 bytes and 50000 loaded, each step adds 2000, so a
							// bar starting at 10 passes 50000 after 25 steps. The runnable then
							// stops until the next progress update posts it again.
							final Runnable runnable = new Runnable() {
								@Override
								public void run() {
									if (roundProgressBar.getProgress() <= max) {

										roundProgressBar.setProgress(roundProgressBar.getProgress()+roundProgressBar.getMax()/100f);

										if (roundProgressBar.getProgress() <= max  && !isFinish) {

											handler.postDelayed(this,1);
										}
									}
								}
							};

							// Tapping the error panel retries the same 720 URL with the same
							// callbacks as the first load, and reattaches the use-button listener.
							error.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									error.setVisibility(View.GONE);
									linearLayout.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
									mImageLoader.displayImage(info.getImgurl().replace("/150", "/720"), (ImageView) linearLayout.findViewById(R.id.sucai_image), mOptions, new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(String s, View view) {
											roundProgressBar.setProgress(10);
											linearLayout.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
											linearLayout.findViewById(R.id.sucai_image).setVisibility(View.GONE);
											linearLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.GONE);
										}

										@Override
										public void onLoadingFailed(final String s, View view, FailReason failReason) {

											roundProgressBar.setProgress(10);

											// Only online elements report the failed URI and the
											// failure type to the server. The response callbacks
											// are empty, so the outcome of the report is ignored.
											if (info.getIsonline() == 1) {
												List urlParameters = new ArrayList();
												urlParameters.add(new BasicNameValuePair("acname", "yxs3_img_err"));
												urlParameters.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
												urlParameters.add(new BasicNameValuePair("v1", s));
												urlParameters.add(new BasicNameValuePair("v2", failReason.getType() + ""));
												HttpSender _httpTask1 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, urlParameters, null,
														false, true, new HttpCallback.HttpCallbackReturnString() {

													@Override
													public void onFail(String msg, String... args) {
													}

													@Override
													public void onReceive(String response, String... args) {
													}
												}, mContext, new String[]{"1"});

												_httpTask1.setShowException(false);
												HttpFactory.getInstance().execRequest(_httpTask1);
											}
											linearLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
											error.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingComplete(String s, View view, Bitmap bitmap) {

											// Progress still at 10 means no progress update moved
											// the bar, so the image is shown at once rather than
											// waiting for the bar to finish.
											if (roundProgressBar.getProgress() <= 10) {
												linearLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
												linearLayout.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
												linearLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
											}
											// Fills the bar to its max. The OnProgressFinish
											// listener set below is where the image is revealed
											// when the bar reports completion.
											if(bitmap != null)
												roundProgressBar.setProgress(roundProgressBar.getMax());
										}

										@Override
										public void onLoadingCancelled(String s, View view) {

										}
									}, new ImageLoadingProgressListener() {
										@Override
										public void onProgressUpdate(String imageUri, View view, int current, int total) {
											// The bar's max becomes the total byte count and the
											// field max becomes the bytes loaded so far. Posting
											// the runnable lets the bar animate toward that count
											// instead of jumping straight to it.
											roundProgressBar.setMax(total);
											max = current;
											handler.post(runnable);
										}
									});

									// Same use-button behaviour as the listener attached after the
									// first load.
									linearLayout.findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mShowSuCaiDialog.dismiss();
											Intent intent = new Intent();
											intent.putExtra("data", info);
											intent.putExtra("hideGroupRootLayout", true);
											intent.putExtra("dataPosition", 0);
											AppPrefs.setCurrentPackage("" + info.getPkgid(), "" + info.getIsonline());
											if (ZenmeNiaUi.currentType == 8 || ZenmeNiaUi.currentType == 7)
												AppPrefs.putBoolean("matter", true);
											else
												AppPrefs.putBoolean("matter", false);
											AppPrefs.putBoolean("recommend", false);
											ZenmeNiaUi.currentType = 4;
											intent.putExtra("zenmenia_type", 18);

											intent.setClass(mContext, ZenmeNiaUi.class);
											intent.putExtra("enterType", 1);
											mContext.startActivity(intent);
										}
									});
								}
							});

							// Sets the shared isFinish so runnables stop reposting, then swaps the
							// loading part for the image.
							roundProgressBar.setOnProgressListener(new RoundProgressBar.ProgressListener() {
								@Override
								public void OnProgressFinish() {
									isFinish = true;
									linearLayout.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
									linearLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
									linearLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
								}
							});

							// Online elements drop the button background and divider and show
							// where the picture came from: the net name when it is non-empty,
							// otherwise a host taken from the online URL.
							if(info.getIsonline() == 1){
								linearLayout.findViewById(R.id.button_layout).setBackgroundDrawable(null);
								linearLayout.findViewById(R.id.divider).setVisibility(View.GONE);
								TextView textView = (TextView) linearLayout.findViewById(R.id.from);
								textView.setVisibility(View.VISIBLE);
								if(!("").equals(info.getNetname())){
									textView.setText("图片来自："+info.getNetname());
								}else{
									String strs = info.getOnlineimgurl().replace("http://","");
									strs = strs.replace("https://","");
									String host = strs.substring(0,strs.indexOf("/") == -1 ? strs.length() : strs.indexOf("/"));

									textView.setText("图片来自：" + host.substring(host.indexOf(".") == -1 ? 0 : host.indexOf(".") + 1, host.length()) + "");
								}

								// The size string is parsed as bytes and shown through
								// Util.bytes2kb only when it is positive. A non-numeric value
								// makes Long.valueOf throw, which is caught and leaves the count
								// hidden.
								if(!("").equals(info.getSize())){
									try {
										if (Long.valueOf(info.getSize()) > 0) {
											((TextView) linearLayout.findViewById(R.id.count)).setText(Util.bytes2kb(Long.valueOf(info.getSize())));
											linearLayout.findViewById(R.id.count).setVisibility(View.VISIBLE);
										}
									}catch (Exception e){
										e.printStackTrace();
									}
								}
							}

							// First load of the 720 variant, made by replacing every /150 in the
							// thumbnail URL with /720. Its callbacks match the retry path above.
							mImageLoader.displayImage(info.getImgurl().replace("/150", "/720"), (ImageView) linearLayout.findViewById(R.id.sucai_image), mOptions, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String s, View view) {
									roundProgressBar.setProgress(10);
									linearLayout.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
									linearLayout.findViewById(R.id.sucai_image).setVisibility(View.GONE);
									linearLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.GONE);
								}

								@Override
								public void onLoadingFailed(final String s, View view, FailReason failReason) {

									roundProgressBar.setProgress(10);

									if (info.getIsonline() == 1) {
										List urlParameters = new ArrayList();
										urlParameters.add(new BasicNameValuePair("acname", "yxs3_img_err"));
										urlParameters.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
										urlParameters.add(new BasicNameValuePair("v1", s));
										urlParameters.add(new BasicNameValuePair("v2", failReason.getType() + ""));
										HttpSender _httpTask1 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, urlParameters, null,
												false, true, new HttpCallback.HttpCallbackReturnString() {

											@Override
											public void onFail(String msg, String... args) {
											}

											@Override
											public void onReceive(String response, String... args) {
											}
										}, mContext, new String[]{"1"});

										_httpTask1.setShowException(false);
										HttpFactory.getInstance().execRequest(_httpTask1);
									}
									linearLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
									error.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingComplete(String s, View view, Bitmap bitmap) {

									if (roundProgressBar.getProgress() <= 10) {
										linearLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
										linearLayout.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
										linearLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
									}
									if(bitmap != null)
										roundProgressBar.setProgress(roundProgressBar.getMax());
								}

								@Override
								public void onLoadingCancelled(String s, View view) {

								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri, View view, int current, int total) {
									roundProgressBar.setMax(total);
									max = current;
									handler.post(runnable);
								}
							});

							linearLayout.findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// mShowSuCaiDialog is read at click time, so this dismisses
									// the dialog this adapter built most recently. matter is
									// decided from the previous ZenmeNiaUi.currentType, so that check
									// must stay before currentType is overwritten with 4.
									mShowSuCaiDialog.dismiss();

									Intent intent = new Intent();
									intent.putExtra("data", info);
									intent.putExtra("hideGroupRootLayout", true);
									intent.putExtra("dataPosition", 0);
									AppPrefs.setCurrentPackage("" + info.getPkgid(), "" + info.getIsonline());
									if (ZenmeNiaUi.currentType == 8 || ZenmeNiaUi.currentType == 7)
										AppPrefs.putBoolean("matter", true);
									else
										AppPrefs.putBoolean("matter", false);
									AppPrefs.putBoolean("recommend", false);
									ZenmeNiaUi.currentType = 4;
									intent.putExtra("zenmenia_type", 18);

									intent.setClass(mContext, ZenmeNiaUi.class);
									intent.putExtra("enterType", 1);
									mContext.startActivity(intent);
								}
							});

							// The dialog is built and stored only after all listeners are
							// attached. The use-button listener reads mShowSuCaiDialog when
							// clicked, so it finds this dialog.
							mShowSuCaiDialog = new CustomDialog.DialogBuilder(mContext)
									.setContentView(linearLayout)
									.setWidth( Util.dip2px(230)) .setHeight( Util.dip2px(297))
									.build();
							mShowSuCaiDialog.show();

						}
					}
				});

				break;
			}
			case 2:
			case 4:
			case 6:
				// Package rows put several packages into a grid and show a single package as a
				// card with its image, name and description.
				pkgHolder.mDate.setText(cn.ixtatia.hx.util.http.fromHx.Util.getDateFormat(item.getInputtime()));
				pkgHolder.mTitle.setText(item.getName());
				// More than one package picks the grid. Exactly one package, or an empty list,
				// takes the card branch, where get(0) on an empty list throws and the outer catch
				// ends the bind.
				if(item.getPkglist().size() > 1){
					pkgHolder.mTitle.setVisibility(View.VISIBLE);
					pkgHolder.mGridView.setVisibility(View.VISIBLE);
					pkgHolder.mSeeLayout.setVisibility(View.GONE);
					pkgHolder.mPkgLayout.setVisibility(View.GONE);
					// Needed because a recycled view may still carry the whole-row click listener
					// set by the card branch.
					convertView.setOnClickListener(null);
					convertView.setClickable(false);
					final PasterPkgAdapter adapter = new PasterPkgAdapter(mContext);
					adapter.settoolPkgList(item.getPkglist());
					pkgHolder.mGridView.setAdapter(adapter);
					pkgHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							ToolsPkgBean.toolPkgBean bean = (ToolsPkgBean.toolPkgBean) parent.getAdapter()
									.getItem(position);
							Intent intentAdvl = new Intent(mContext,
									PackageDetailActivity.class);
							intentAdvl.putExtra("package", bean);
							intentAdvl.putExtra("fromZenmenia", false);
							((Activity)mContext).startActivity(intentAdvl);
						}
					});
				}else{
					// In the card branch the title and grid are hidden, and both the see layout
					// and the whole row open the first package's detail screen.
					pkgHolder.mTitle.setVisibility(View.GONE);
					pkgHolder.mGridView.setVisibility(View.GONE);
					pkgHolder.mSeeLayout.setVisibility(View.VISIBLE);
					pkgHolder.mPkgLayout.setVisibility(View.VISIBLE);

					mImageLoader.displayImage(item.getPkglist().get(0).getPkgAdImg(),
							pkgHolder.pkgimg, mOptions);
					pkgHolder.mPkgName.setText(item.getPkglist().get(0).getPackageTitle());
					pkgHolder.mPkgInfo.setText(item.getPkglist().get(0).getPackageDesc());
					pkgHolder.mSeeLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ToolsPkgBean.toolPkgBean bean = item.getPkglist().get(0);
							Intent intentAdvl = new Intent(mContext,
									PackageDetailActivity.class);
							intentAdvl.putExtra("package", bean);
							intentAdvl.putExtra("fromZenmenia", false);
							((Activity)mContext).startActivity(intentAdvl);
						}
					});
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToolsPkgBean.toolPkgBean bean = item.getPkglist().get(0);
							Intent intentAdvl = new Intent(mContext,
									PackageDetailActivity.class);
							intentAdvl.putExtra("package", bean);
							intentAdvl.putExtra("fromZenmenia", false);
							((Activity)mContext).startActivity(intentAdvl);
						}
					});
				}
				break;
			case 3:
				// Author rows use a TarentoAdapter over the bean's author list. Tapping an author
				// opens its detail screen with the AuthorBean passed as an extra.
				tarentoHolder.mDate.setText(cn.ixtatia.hx.util.http.fromHx.Util.getDateFormat(item.getInputtime()));
				final TarentoAdapter TarentoAdapter = new TarentoAdapter(
						item.getPkgauthorlist());
				tarentoHolder.mListView.setAdapter(TarentoAdapter);
				tarentoHolder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						AuthorListBean.AuthorBean bean = (AuthorListBean.AuthorBean) parent.getAdapter()
								.getItem(position);
						Intent intentAdvl = new Intent(mContext,
								AuthorDetailActivity.class);
						intentAdvl.putExtra("author", bean);
						mContext.startActivity(intentAdvl);
					}
				});
				break;
			case -1:
				// The ad image's height is set from the first ad's aspect ratio only when both
				// sides are positive; otherwise the layout's own height is kept.
				if (item.getAdlist().get(0).getH() > 0
						&& item.getAdlist().get(0).getW() > 0) {
					LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) adHolder.adImage
							.getLayoutParams();
					// Width is the screen width less 10 dp. On a 1080 px screen at density 3 that
					// is 1050, and a 600 by 300 ad then gets 1050 * 300 / 600 = 525 px.
					// Multiplying before dividing keeps integer precision.
					int width = (int) (Util.getDisplayMetrics().widthPixels
							- Util.getDisplayMetrics().density * 10);
					para.height = width * item.getAdlist().get(0).getH()
							/ item.getAdlist().get(0).getW();

				}
				// A URL containing .gif is loaded through the image loader and then replaced with
				// an animated GifDrawable. Other URLs are shown as the loader's bitmap.
				if (item.getAdlist().get(0).getPicurl().contains(".gif")) {
					final ViewHolderAD finalViewHolderAD = adHolder;
					mImageLoader.displayImage(item.getAdlist().get(0).getPicurl(),
							adHolder.adImage, GlobalApplication.getInstance().bannerRoundOptions, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String s, View view) {

								}

								@Override
								public void onLoadingFailed(String s, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
									try {
										// Reopens the file the loader cached on disk for this URI
										// as a GifDrawable so the ad animates, and recycles the
										// static bitmap once the drawable is set. If the file
										// cannot be read, the decoded bitmap is shown instead.
										GifDrawable gifFromFile = new GifDrawable(mImageLoader.getDiskCache().get(imageUri));
										finalViewHolderAD.adImage.setImageDrawable(gifFromFile);
										bitmap.recycle();
									} catch (IOException e) {
										e.printStackTrace();
										finalViewHolderAD.adImage.setImageBitmap(bitmap);
									}
								}

								@Override
								public void onLoadingCancelled(String s, View view) {

								}
							});
				} else{
					mImageLoader.displayImage(item.getAdlist().get(0).getPicurl(),
							adHolder.adImage, GlobalApplication.getInstance().bannerRoundOptions);
				}
				// Only the first ad in the bean's list is used for sizing, for the image and for
				// click handling.
				final ADItemClickListener t = new ADItemClickListener(item.getAdlist().get(0));
				convertView.setOnClickListener(t);
				// 上报给后台广告点击行为
				List urlParameters = new ArrayList();
				urlParameters.add(new BasicNameValuePair("acname",
						"yxs2_ad_click"));
				urlParameters.add(new BasicNameValuePair("v1", item.getAdlist().get(0)
						.getAdid() + ""));
				urlParameters.add(new BasicNameValuePair("type", 1 + ""));
				// This request runs on every bind of an ad row, with type 1, so bringing an ad
				// back into view sends it again. ADItemClickListener sends the same event name
				// with type 2 on a tap.
				HttpSender _httpTask = new HttpSender(
						HttpFactory.getInstance().getHttpClient(), 0,
						urlParameters, null, false, true,
						new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onFail(String msg, String... args) {
							}

							@Override
							public void onReceive(String response,
									String... args) {
							}
						}, mContext, new String[] { "0" });
				_httpTask.setShowException(false);
				HttpFactory.getInstance().execRequest(_httpTask);
				break;
			}
		} catch (Exception e){
			// Binding failures, including the spacer row's getItem call, are only printed, and the
			// view is still returned.
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolderAD {
		GifImageView adImage;
		TextView adText;
	}

	// 点击广告跳转分支
	@SuppressWarnings("deprecation")
	class ADItemClickListener implements View.OnClickListener {

		/**
		 * The single ad whose id is reported and whose gototype picks the destination.
		 */
		private ADBean.item AD;

		public ADItemClickListener(ADBean.item ad) {
			super();
			this.AD = ad;

		}

		/**
		 * Reports the click with type 2 before navigating, and the report's result is ignored.
		 */
		@Override
		public void onClick(View v) {
			List urlParameters = new ArrayList();
			urlParameters.add(new BasicNameValuePair("acname",
					"yxs2_ad_click"));
			urlParameters.add(new BasicNameValuePair("v1", AD.getAdid() + ""));
			urlParameters.add(new BasicNameValuePair("type", 2 + ""));
			HttpSender _httpTask = new HttpSender(HttpFactory.getInstance()
					.getHttpClient(), 0, urlParameters, null, false, true,
					new HttpCallback.HttpCallbackReturnString() {

						@Override
						public void onFail(String msg, String... args) {
						}

						@Override
						public void onReceive(String response, String... args) {
						}
					}, mContext, new String[] { "0" });
			_httpTask.setShowException(false);
			HttpFactory.getInstance().execRequest(_httpTask);

			// The destinations by gototype are: 0 opens gotourl with ACTION_VIEW if it is
			// non-empty; 1 opens a subject; 2, 6 and 7 open a package detail with isOnline taken
			// from the ad, fixed at "1" or fixed at "2"; 3 opens an author; 4 opens an essence; 5
			// opens gotourl in WebViewActivity; 8 and 9 open fixed screens. Other values do
			// nothing.
			switch (AD.getGototype()) {
			case 0:
				if (!StringUtils.isEmpty(AD.getGotourl())) {
					Uri uri = Uri.parse(AD.getGotourl());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(it);
				}
				break;
			case 1:
				Intent mIntent = new Intent(mContext,
						SubjectDetailActivity.class);
				mIntent.putExtra("subject_id", AD.getGotoid());
				mContext.startActivity(mIntent);
				break;
			case 2:
				Intent intent = new Intent(mContext,
						PackageDetailActivity.class);
				intent.putExtra("packageId", AD.getGotoid());
				intent.putExtra("isOnline", AD.getIsonline() + "");
				intent.putExtra("fromZenmenia", false);
				mContext.startActivity(intent);
				break;
			case 3:
				userInfo(AD.getGotoid());
				break;
			case 4:
				Intent intentEssence = new Intent(mContext,
						EssenceDetailActivity.class);
				intentEssence.putExtra("essence_id", AD.getGotoid());
				mContext.startActivity(intentEssence);
				break;
			case 5:
				Intent it = new Intent(mContext, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", AD.getGotourl());
				it.putExtras(bundle);
				mContext.startActivity(it);
				break;
			case 6:
				Intent intent1 = new Intent(mContext,
						PackageDetailActivity.class);
				intent1.putExtra("packageId", AD.getGotoid());
				intent1.putExtra("isOnline", "1");
				intent1.putExtra("fromZenmenia", false);
				mContext.startActivity(intent1);
				break;
			case 7:
				Intent intenth5 = new Intent(mContext,
						PackageDetailActivity.class);
				intenth5.putExtra("packageId", AD.getGotoid());
				intenth5.putExtra("isOnline", "2");
				intenth5.putExtra("fromZenmenia", false);
				mContext.startActivity(intenth5);
				break;
			case 8:
				Intent intentT = new Intent(mContext,
						TieZhiPuActivity.class);
				mContext.startActivity(intentT);
				break;
			case 9:
				Intent intentH = new Intent(mContext,
						HuaXiongTuiJian.class);
				mContext.startActivity(intentH);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens an author's detail screen knowing only its id. AuthorBean is a non-static inner class,
	 * so it is created through a throwaway AuthorListBean, and only its author id is set.
	 */
	private void userInfo(String id) {
		AuthorListBean fansBean = new AuthorListBean();
		AuthorListBean.AuthorBean bean = fansBean.new AuthorBean();
		bean.setAuthorid(id);
		Intent intent = new Intent(mContext, AuthorDetailActivity.class);
		intent.putExtra("author", bean);
		mContext.startActivity(intent);
	}

	/**
	 * Holder for element grid rows (types 1, 5 and 7).
	 */
	static class EleViewHolder {
		TextView mTitle;
		TextView mDate;
		NonScrollGridView mGridView;
	}

	/**
	 * Holder for package rows (types 2, 4 and 6). The grid fields serve several packages and the
	 * pkg fields serve the single-package card.
	 */
	static class PkgEleViewHolder {
		TextView mTitle;
		TextView mDate;
		NonScrollGridView mGridView;

		ImageView pkgimg;
		TextView mPkgName;
		TextView mPkgInfo;
		LinearLayout mSeeLayout;
		LinearLayout mPkgLayout;
	}

	/**
	 * Holder for author rows (type 3).
	 */
	static class TarentoViewHolder {
		NonScrollListView mListView;
		public TextView mDate;
	}


	static class ViewHolder {
		ImageView mImage;
		ImageView mImage1;
		ImageView mImage2;
		TextView mText;
		TextView mText1;
		TextView mText2;
	}
	/**
	 * A non-static inner adapter, so it shares the outer mLayoutInflater, mImageLoader and
	 * mContext. It lists the authors inside one author row.
	 */
	class TarentoAdapter extends BaseAdapter {

		List<AuthorListBean.AuthorBean> mTarento;

		public TarentoAdapter(List<AuthorListBean.AuthorBean> toolPkgList) {
			this.mTarento = toolPkgList;
		}

		@Override
		public int getCount() {
			return mTarento.size();
		}

		@Override
		public AuthorListBean.AuthorBean getItem(int position) {
			return mTarento.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TarentoViewHolder1 holder;
			// Every view this adapter inflates is tagged with a TarentoViewHolder1, so a non-null
			// convertView's tag can be cast directly.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.fragment_paster_content_list_item3_item, null);
				holder = new TarentoViewHolder1();
				holder.mAvatar = (ImageView) convertView
						.findViewById(R.id.avatar);
				holder.mDesc = (TextView) convertView.findViewById(R.id.author_desc);
				holder.mWeibo = (TextView) convertView.findViewById(R.id.weibo);
				holder.mName = (TextView) convertView.findViewById(R.id.name);
				holder.mZuoPin = (TextView) convertView.findViewById(R.id.zuopin);
				convertView.setTag(holder);
			} else {
				holder = (TarentoViewHolder1) convertView.getTag();
			}
			final AuthorListBean.AuthorBean item = getItem(position);
			if (item != null) {
				mImageLoader.displayImage(item.getAuthorico(), holder.mAvatar,
						GlobalApplication.getInstance().logoOptions);
			}
			// Tapping the avatar opens the icon URL in LookImgUi.
			holder.mAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							LookImgUi.class);
					intent.putExtra("img_url", item.getAuthorico());
					mContext.startActivity(intent);
				}
			});
			holder.mName.setText(item.getAuthorname());
			holder.mDesc.setText(item.getDesc());

			// The weibo line shows only for a non-blank handle, prefixed with @. Its tap opens
			// otherinfo, not the handle, in WebViewActivity. The else branch hides the line again
			// on recycled views.
			if (item.getSinaweibo() != null
					&& !"".equals(item.getSinaweibo().trim())) {
				holder.mWeibo.setVisibility(View.VISIBLE);
				holder.mWeibo.setText("微博：@" + item.getSinaweibo());
				holder.mWeibo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext,
								WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", item.getOtherinfo());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
			} else {
				holder.mWeibo.setVisibility(View.GONE);
			}

			// Lists up to the first three package titles, each followed by a space. With titles A,
			// B, C and D the text is 贴纸作品：A B C, and with no titles the line is hidden.
			StringBuilder first = new StringBuilder();
			for (int i = 0; i < 3; i++) {
				if (i < item.getList().size()){
					first.append(item.getList().get(i).getPackageTitle() + " ");
				}
			}
			if(first.length() == 0){
				holder.mZuoPin.setVisibility(View.GONE);
			}else{
				holder.mZuoPin.setVisibility(View.VISIBLE);
				holder.mZuoPin.setText("贴纸作品：" + first);
			}

			return convertView;
		}
	}

	static class TarentoViewHolder1 {
		ImageView mAvatar;
		ImageView mDate;
		TextView mDesc;
		TextView mWeibo;
		TextView mName;
		TextView mZuoPin;
	}

	/**
	 * Display options set in the constructor and shared by the previews, the GIF loads and the
	 * package card images.
	 */
	private DisplayImageOptions mOptions;
	/**
	 * The preview dialog built most recently, by either preview path. The use-button listeners
	 * dismiss whatever it holds at click time.
	 */
	private CustomDialog.DialogBuilder mShowSuCaiDialog;

	/**
	 * Shows the GIF preview for an element. Unlike the still preview, the image is fetched with
	 * loadImage rather than bound to a view, and the .jpg in its URL is turned into .gif. On
	 * completion the cached file is opened as a GifDrawable. Progress, retry and the source line
	 * follow the same pattern as the inline preview in getView and share max, isFinish and handler
	 * with it.
	 */
	private void shouGifPasterDialog(final PackageInfoBean.elelist info) {

		final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_gif_sucai_show, null);
		final RoundProgressBar roundProgressBar = (RoundProgressBar) linearLayout.findViewById(R.id.round_progress_bar);
		final LinearLayout error = (LinearLayout) linearLayout.findViewById(R.id.error);
		AnimationUtils.loadAnimation(mContext, R.anim.loding_animation);
		// Reset before the first load, so the runnable is not blocked by a bar that finished in an
		// earlier dialog.
		isFinish = false;


		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (roundProgressBar.getProgress() <= max) {

					roundProgressBar.setProgress(roundProgressBar.getProgress()+roundProgressBar.getMax()/100f);

					if (roundProgressBar.getProgress() <= max  && !isFinish) {

						handler.postDelayed(this,1);
					}
				}
			}
		};


		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				linearLayout.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
				// loadImage needs a target size. The 100 by 100 size shapes only the decoded
				// fallback bitmap, since the GifDrawable is read from the cached file.
				final ImageSize targetSize = new ImageSize(100,100);
				mImageLoader.loadImage(info.getImgurl().replace(".jpg",".gif"), targetSize, mOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {
						roundProgressBar.setProgress(10);
						linearLayout.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
						linearLayout.findViewById(R.id.sucai_image).setVisibility(View.GONE);
						linearLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(final String s, View view, FailReason failReason) {

						roundProgressBar.setProgress(10);

						if (info.getIsonline() == 1) {
							List urlParameters = new ArrayList();
							urlParameters.add(new BasicNameValuePair("acname", "yxs3_img_err"));
							urlParameters.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
							urlParameters.add(new BasicNameValuePair("v1", s));
							urlParameters.add(new BasicNameValuePair("v2", failReason.getType() + ""));
							HttpSender _httpTask1 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, urlParameters, null,
									false, true, new HttpCallback.HttpCallbackReturnString() {

								@Override
								public void onFail(String msg, String... args) {
								}

								@Override
								public void onReceive(String response, String... args) {
								}
							}, mContext, new String[]{"1"});

							_httpTask1.setShowException(false);
							HttpFactory.getInstance().execRequest(_httpTask1);
						}
						linearLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
						error.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(final String s, View view, final Bitmap bitmap) {


						// Reads the GIF from the loader's disk cache, which works because mOptions
						// caches on disk. If reading fails, the decoded bitmap is used instead.
						try {
							GifDrawable gifFromFile = new GifDrawable(mImageLoader.getDiskCache().get(s));
							((GifImageView)linearLayout.findViewById(R.id.sucai_image)).setImageDrawable(gifFromFile);
							bitmap.recycle();
						} catch (IOException e) {
							e.printStackTrace();
							((GifImageView)linearLayout.findViewById(R.id.sucai_image)).setImageBitmap(bitmap);
						}
						if (roundProgressBar.getProgress() <= 10) {
							linearLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
							linearLayout.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
							linearLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
						}
						if(bitmap != null)
							roundProgressBar.setProgress(roundProgressBar.getMax());
					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						roundProgressBar.setMax(total);
						max = current;
						handler.post(runnable);
					}
				});
				// With only a default branch, every element type attaches the same use-button
				// listener.
				switch (info.getEletype()) {
					default:
						linearLayout.findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mShowSuCaiDialog.dismiss();

								Intent intent = new Intent();
								intent.putExtra("data", info);
								intent.putExtra("hideGroupRootLayout", true);
								intent.putExtra("dataPosition", 0);
								intent.putExtra("showgif", true);
								AppPrefs.setCurrentPackage("" + info.getPkgid(), "" + info.getIsonline());
								// Here matter is true unless the previous currentType was 8,
								// unlike the still preview, which sets it only for 7 or 8. The
								// check must come before currentType is set to 4. The intent also
								// carries showgif.
								if (ZenmeNiaUi.currentType != 8 )
									AppPrefs.putBoolean("matter", true);
								else
									AppPrefs.putBoolean("matter", false);
								AppPrefs.putBoolean("recommend", false);
								ZenmeNiaUi.currentType = 4;
								intent.putExtra("zenmenia_type", 18);

								intent.setClass(mContext, ZenmeNiaUi.class);
								intent.putExtra("enterType", 1);
								mContext.startActivity(intent);
							}
						});
						break;
				}
			}
		});

		roundProgressBar.setOnProgressListener(new RoundProgressBar.ProgressListener() {
			@Override
			public void OnProgressFinish() {
				isFinish = true;
				linearLayout.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
				linearLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
				linearLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
			}
		});

		if(info.getIsonline() == 1){
			// Wrapped so that a failure while clearing the background does not stop the source
			// line from being set.
			try {
				linearLayout.findViewById(R.id.button_layout).setBackgroundDrawable(null);
			}catch (Exception e){
				e.printStackTrace();
			}
			linearLayout.findViewById(R.id.divider).setVisibility(View.GONE);
			TextView textView = (TextView) linearLayout.findViewById(R.id.from);
			textView.setVisibility(View.VISIBLE);
			if(!("").equals(info.getNetname())){
				textView.setText("图片来自："+info.getNetname());
			}else{
				String strs = info.getOnlineimgurl().replace("http://","");
				strs = strs.replace("https://","");
				String host = strs.substring(0,strs.indexOf("/") == -1 ? strs.length() : strs.indexOf("/"));

				textView.setText("图片来自：" + host.substring(host.indexOf(".") == -1 ? 0 : host.indexOf(".") + 1, host.length()) + "");
			}

			// Unlike the still preview there is no positive check, so a size of 0 is still shown
			// through bytes2kb. A non-numeric size throws and is caught.
			if(!("").equals(info.getSize())){
				try {
					((TextView) linearLayout.findViewById(R.id.count)).setText(Util.bytes2kb(Long.valueOf(info.getSize())));
					linearLayout.findViewById(R.id.count).setVisibility(View.VISIBLE);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}

		// First load of the GIF. A retry from the error panel repeats this call.
		final ImageSize targetSize = new ImageSize(100,100);
		mImageLoader.loadImage(info.getImgurl().replace(".jpg",".gif"), targetSize, mOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
				roundProgressBar.setProgress(10);
				linearLayout.findViewById(R.id.loding_part).setVisibility(View.VISIBLE);
				linearLayout.findViewById(R.id.sucai_image).setVisibility(View.GONE);
				linearLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(final String s, View view, FailReason failReason) {

				roundProgressBar.setProgress(10);

				if (info.getIsonline() == 1) {
					List urlParameters = new ArrayList();
					urlParameters.add(new BasicNameValuePair("acname", "yxs3_img_err"));
					urlParameters.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
					urlParameters.add(new BasicNameValuePair("v1", s));
					urlParameters.add(new BasicNameValuePair("v2", failReason.getType() + ""));
					HttpSender _httpTask1 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, urlParameters, null,
							false, true, new HttpCallback.HttpCallbackReturnString() {

						@Override
						public void onFail(String msg, String... args) {
						}

						@Override
						public void onReceive(String response, String... args) {
						}
					}, mContext, new String[]{"1"});

					_httpTask1.setShowException(false);
					HttpFactory.getInstance().execRequest(_httpTask1);
				}
				linearLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingComplete(final String s, View view, final Bitmap bitmap) {


				try {
					GifDrawable gifFromFile = new GifDrawable(mImageLoader.getDiskCache().get(s));
					((GifImageView)linearLayout.findViewById(R.id.sucai_image)).setImageDrawable(gifFromFile);
					bitmap.recycle();
				} catch (IOException e) {
					e.printStackTrace();
					((GifImageView)linearLayout.findViewById(R.id.sucai_image)).setImageBitmap(bitmap);
				}
				if (roundProgressBar.getProgress() <= 10) {
					linearLayout.findViewById(R.id.loding_part).setVisibility(View.GONE);
					linearLayout.findViewById(R.id.sucai_image).setVisibility(View.VISIBLE);
					linearLayout.findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
				}
				if(bitmap != null)
					roundProgressBar.setProgress(roundProgressBar.getMax());
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				roundProgressBar.setMax(total);
				max = current;
				handler.post(runnable);
			}
		});
		// Every element type takes the default branch, which both attaches the use-button listener
		// and builds and shows the dialog, so the dialog appears whatever the type.
		switch (info.getEletype()) {
			default:
				linearLayout.findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mShowSuCaiDialog.dismiss();

						Intent intent = new Intent();
						intent.putExtra("data", info);
						intent.putExtra("hideGroupRootLayout", true);
						intent.putExtra("dataPosition", 0);
						intent.putExtra("showgif", true);
						AppPrefs.setCurrentPackage("" + info.getPkgid(), "" + info.getIsonline());
						if (ZenmeNiaUi.currentType != 8 )
							AppPrefs.putBoolean("matter", true);
						else
							AppPrefs.putBoolean("matter", false);
						AppPrefs.putBoolean("recommend", false);
						ZenmeNiaUi.currentType = 4;
						intent.putExtra("zenmenia_type", 18);

						intent.setClass(mContext, ZenmeNiaUi.class);
						intent.putExtra("enterType", 1);
						mContext.startActivity(intent);
					}
				});

				// Stored before show() so the use-button listener can dismiss it. A retry from the
				// error panel reuses this dialog rather than building another.
				mShowSuCaiDialog = new CustomDialog.DialogBuilder(mContext)
						.setContentView(linearLayout)
						.setWidth( Util.dip2px(230)) .setHeight( Util.dip2px(297))
						.build();
				mShowSuCaiDialog.show();
				break;
		}
	}
}
