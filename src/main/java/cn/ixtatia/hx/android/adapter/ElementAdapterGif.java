/*
 * Shows one of five item lists as image tiles in a grid or list; the list is picked by which
 * fields are non-null, so a caller should set only one at a time. getCount, getItem and getView
 * all check the lists in a fixed priority order. For the online element list, each tile has a play
 * button that swaps the still image for an animated GIF read from the image loader's disk cache;
 * LastObject remembers the last tile toggled so that only one tile plays at a time. In delete
 * mode, local items ask for confirmation and then delete their file, while "my packages" send a
 * delete request whose reply is handled by onReceive, which removes the item from the list and
 * from the JSON stored in AppPrefs.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Also acts as the string callback for the package delete request sent from getView, so onReceive
 * and onFail below belong to that request.
 */
public class ElementAdapterGif extends BaseAdapter implements
		HttpCallback.HttpCallbackReturnString {
	private Context mCtx;
	private List<Zenmenia> mPindas;
	private List<PackageInfoBean.elelist> elelists;
	private List<RequestOnLineElement> searchele;
	private List<ToolsPkgBean.toolPkgBean> myPkgs;
	private List<ToolsPkgBean.toolPkgBean> toolsPkgs;
	private boolean mShowDel = false;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public ElementAdapterGif(Context ctx) {
		this.mCtx = ctx;
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		options = GlobalApplication.getInstance().pasterOptions;
	}

	@Override
	public int getCount() {
		// The first non-null list wins, in the order mPindas, elelists, toolsPkgs, myPkgs,
		// searchele; for example, with mPindas null and elelists holding 12 items this returns 12
		// even if searchele is also set. It returns 0 only when all five are null.
		return (mPindas == null) ? ((elelists == null) ? ((toolsPkgs == null) ? (myPkgs == null ? (searchele == null ? 0 : searchele
				.size()) : myPkgs.size()) : toolsPkgs.size()) : elelists.size())
				: mPindas.size();
	}

	@Override
	public Object getItem(int position) {

		// Uses the same priority as getCount so a position always indexes the list that was
		// counted; if all lists are null it returns null.
		return (mPindas == null) ? ((elelists == null) ? ((toolsPkgs == null) ? (myPkgs == null ? (searchele == null ? null
				: searchele.get(position)) : myPkgs.get(position))
				: toolsPkgs.get(position)) : elelists.get(position))
				: mPindas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void setList(List<Zenmenia> list) {
		mPindas = list;
	}

	public void setEllistList(List<PackageInfoBean.elelist> list) {
		elelists = list;
		// LastObject holds a position and views from the previous list, so it is cleared to stop
		// the play handler from resetting a tile that now belongs to other data.
		LastObject = null;
	}

	public List<RequestOnLineElement> getSearchele() {
		return searchele;
	}

	public void setSearchele(List<RequestOnLineElement> searchele) {
		this.searchele = searchele;
	}

	public void settoolPkgList(List<ToolsPkgBean.toolPkgBean> list) {
		toolsPkgs = list;
	}

	public void setMyPkgList(List<ToolsPkgBean.toolPkgBean> list) {
		myPkgs = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no state from
		// another row's listeners, visibility or animation carries over.
		final ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(mCtx).inflate(
				Util.displayIs480() ? R.layout.row_gif_element_samll_display
						: R.layout.row_gif_element1, null);
		// The children are found by index, so the layout must keep this order: 0 spacer, 1 GIF
		// view, 2 delete icon, 3 play button, 4 description text.
		holder.mIvShow = (GifImageView) ((RelativeLayout) convertView)
				.getChildAt(1);
		holder.delIcon = (ImageView) ((RelativeLayout) convertView)
				.getChildAt(2);
		holder.mPkgDesc = (TextView) ((RelativeLayout) convertView)
				.getChildAt(4);
		holder.mSpace = ((RelativeLayout) convertView).getChildAt(0);
		holder.mPlay = (ImageView) ((RelativeLayout) convertView).getChildAt(3);
		convertView.setTag(holder);
		try {
			if (mPindas != null) {// 为本地puzzle时展现方式
				final Zenmenia info = mPindas.get(position);
				if (info != null) {
					// A type-4 item whose path is "backgrond_none" has no image URL to load, so a
					// bundled asset bitmap is drawn in its place.
					if (info.getType() == 4
							&& info.getPath().equals("backgrond_none")) {
						holder.mIvShow.setImageBitmap(AssetBitmapLoader
								.loadBitmap(mCtx, "backgrond_none.png"));
					} else {
						imageLoader.displayImage(info.getImgPath(), holder.mIvShow,
								options);
					}
					// Delete icons appear only while the download tab is in "mydown" mode, and
					// never on the "backgrond_none" entry.
					if (DownloadTabFragment.downloadType.equals("mydown")) {
						holder.delIcon.setVisibility(View.GONE);
						if (!info.getPath().equals("backgrond_none")) {
							holder.delIcon.setVisibility(View.VISIBLE);
						}
						holder.delIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new ConfirmDialog(mCtx, R.style.dialog, 18)
										.show();
								// The exit listener is set on the class after the dialog is shown;
								// on confirm, the item is removed and the list refreshed before
								// its file is deleted from disk.
								ConfirmDialog
										.setExitListener(new ConfirmDialog.ExitListener() {

											@Override
											public void onExit() {
												mPindas.remove(info);
												notifyDataSetChanged();
												FileUtil.fileIsExistActionDel(info.getPath());
											}
										});
							}
						});
					}
				}
			} else if (elelists != null) {// 在线puzzle
				final PackageInfoBean.elelist info = elelists.get(position);
				if (info != null) {
					String imageUrl;
					// An isonline value of 0 reads the URL through the getter, while any other
					// value reads the imgurl field directly.
					if (info.getIsonline() == 0) {
						imageUrl = info.getImgurl();
					} else {
						imageUrl = info.imgurl;
					}

					// 判断是否为单一元素
					if (info.getMcorele() == 1) {
						holder.mPlay.setVisibility(View.GONE);
					} else {
						holder.mPlay.setTag(new Object[] { position,
								holder.mIvShow });
						holder.mPlay.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Debug.Log("你点击了play");
								Object[] object = (Object[]) v.getTag();
								final int position = (Integer) object[0];
								final GifImageView ivShow = (GifImageView) object[1];
								// LastObject is {position, GIF view, play button} from the
								// previous click. That tile gets its play icon and still image
								// back, and its showGif flag is cleared only when it differs from
								// the tile clicked now.
								if (LastObject != null) {
									int lastPosition = (Integer) LastObject[0];
									GifImageView lastivShow = (GifImageView) LastObject[1];
									ImageView iv = (ImageView) LastObject[2];
									PackageInfoBean.elelist lastInfo = elelists
											.get(lastPosition);
									if (lastPosition != position) {
										elelists.get(lastPosition).setShowGif(
												0);
									}
									iv.setImageResource(R.drawable.play_small);
									imageLoader.displayImage(lastInfo.imgurl, lastivShow,
											options);
								}
								final PackageInfoBean.elelist tmpInfo = elelists
										.get(position);
								// The tile is not playing, so every flag is cleared, this one is
								// set to 1 and the GIF URL is derived by replacing ".jpg", for
								// example "x/a.jpg" becomes "x/a.gif".
								if (tmpInfo.getShowGif() == 0) {// 未播放时加载gif播放
									for (PackageInfoBean.elelist l : elelists) {
										l.setShowGif(0);
									}

									// The flag is set before the gif has finished loading.
									tmpInfo.setShowGif(1);
									String reUrl = tmpInfo.imgurl.replace(
											".jpg", ".gif");

									imageLoader.loadImage(reUrl, options,
											new SimpleImageLoadingListener() {

												@Override
												public void onLoadingStarted(
														String imageUri,
														View view) {
												}

												@Override
												public void onLoadingFailed(
														String imageUri,
														View view,
														FailReason failReason) {
												}

												@Override
												public void onLoadingComplete(
														String imageUri,
														View view,
														final Bitmap loadedImage) {
													// The flag is checked again because the user may
													// have stopped or switched tiles while the GIF was
													// still loading, and in that case the result is
													// dropped.
													if (tmpInfo.getShowGif() != 1) {
														return;
													}
													try {
														// The animation is decoded from the cached file of
														// the loaded URI rather than from the decoded
														// bitmap, which is then recycled; if the file cannot
														// be read, the still bitmap is shown instead.
														GifDrawable gdGifDrawable = new GifDrawable(
																imageLoader
																		.getDiskCache()
																		.get(imageUri));
														ivShow.setImageDrawable(gdGifDrawable);
														loadedImage.recycle();
													} catch (IOException e) {
														e.printStackTrace();
														ivShow.setImageBitmap(loadedImage);
													}
												}

												@Override
												public void onLoadingCancelled(
														String imageUri,
														View view) {
												}
											});
									// The stop icon changes before the gif has finished
									// loading.
									((ImageView) v)
											.setImageResource(R.drawable.stop_small);
								} else {// 播放中则停止并恢复静态图
									// The tile is already playing, so the flag is cleared and the
									// icon and still image are restored.
									elelists.get(position).setShowGif(0);
									((ImageView) v)
											.setImageResource(R.drawable.play_small);
									imageLoader.displayImage(tmpInfo.imgurl, ivShow,
											options);
								}
								// Stores this click so that the next click, on any tile, can reset
								// it first.
								LastObject = new Object[] { position, ivShow, v };
							}
						});
					}

					// 编辑shake
					if (mShowDel) {
						holder.delIcon.setTag(position);
						holder.delIcon.setVisibility(View.VISIBLE);
						Animation shakeAni = AnimationUtils.loadAnimation(
								mCtx, R.anim.shake_y);
						shakeAni.reset();
						shakeAni.setFillAfter(true);
						holder.mIvShow.startAnimation(shakeAni);
					} else {
						holder.delIcon.setVisibility(View.GONE);
						holder.mIvShow.clearAnimation();
					}

					// Positions 0 to 3 show the spacer view.
					if (position < 4) {
						holder.mSpace.setVisibility(View.VISIBLE);
					}

					imageLoader.displayImage(imageUrl, holder.mIvShow, options,
							new SimpleImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// Only items with isonline == 1 report a failed load, sending
									// the image URI and the failure type as v1 and v2; the reply
									// callbacks do nothing, and setShowException(false) turns off
									// the sender's exception display.
									if (info.getIsonline() == 1) {
										List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
										list.add(new BasicNameValuePair("acname",
												"yxs3_img_err"));
										list.add(new BasicNameValuePair("userid",
												GlobalApplication
														.getLoginUserId()));
										list.add(new BasicNameValuePair("v1",
												imageUri));
										list.add(new BasicNameValuePair("v2",
												failReason.getType() + ""));
										HttpSender sender = new HttpSender(
												HttpFactory.getInstance()
														.getHttpClient(),
												0,
												list, null, false, true,
												new HttpCallback.HttpCallbackReturnString() {

													@Override
													public void onReceive(
															String flag,
															String... params) {
													}

													@Override
													public void onFail(
															String flag,
															String... params) {
													}
												}, mCtx,
												new String[] { "1" });
										sender.setShowException(false);
										HttpFactory.getInstance().execRequest(
												sender);
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
					
					// The icon is reset to play, and a tile that is rebuilt while its flag is 1
					// reloads its GIF, so scrolling does not stop playback; the icon switches to
					// stop only after the GIF arrives.
					holder.mPlay.setImageResource(R.drawable.play_small);
					if (info.getShowGif() == 1) {
						String reUrl = imageUrl.replace(".jpg", ".gif");
						imageLoader.loadImage(reUrl, options,
								new SimpleImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											final Bitmap loadedImage) {
										if (info.getShowGif() != 1) {
											return;
										}
										try {
											GifDrawable gifDrawable = new GifDrawable(
													imageLoader.getDiskCache()
															.get(imageUri));
											holder.mIvShow
													.setImageDrawable(gifDrawable);
											loadedImage.recycle();
										} catch (IOException e) {
											e.printStackTrace();
											holder.mIvShow
													.setImageBitmap(loadedImage);
										}

										holder.mPlay.setImageResource(R.drawable.stop_small);
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
									}
								});
					}

				}
			}

			else if (searchele != null && toolsPkgs == null && myPkgs == null) {
				final RequestOnLineElement info = searchele.get(position);
				if (info != null) {
					String imageUrl = info.getUrl_150();
					imageLoader.displayImage(imageUrl, holder.mIvShow, options);
				}

			} else if (toolsPkgs != null) {
				ToolsPkgBean.toolPkgBean info = toolsPkgs.get(position);
				if (info != null) {
					String imageUrl = info.getPackageImageUrl();
					imageLoader.displayImage(imageUrl, holder.mIvShow, options);
					holder.mPkgDesc.setText(info.getPackageDesc());
					holder.mPkgDesc.setVisibility(View.VISIBLE);
				}
			} else if (myPkgs != null) {
				holder.mIvShow.setBackgroundColor(Color.TRANSPARENT);
				// Position 0 is always the fixed "recent" tile, so the item at index 0 of myPkgs
				// is never drawn.
				if (position == 0) {
					holder.mIvShow.setImageResource(R.drawable.butt_history);
					holder.mPkgDesc.setText("最近使用");
					holder.mPkgDesc.setVisibility(View.VISIBLE);
				} else {
					ToolsPkgBean.toolPkgBean info = myPkgs.get(position);
					if (info != null) {
						String imageUrl = info.getPackageImageUrl();
						imageLoader.displayImage(imageUrl, holder.mIvShow, options);
						holder.mPkgDesc.setText(info.getPackageTitle());
						holder.mPkgDesc.setVisibility(View.VISIBLE);

						if (mShowDel) {
							holder.delIcon.setTag(position);
							holder.delIcon
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											int pos = (Integer) v.getTag();
											List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
											// The action name depends on isonline (2, 1 or another
											// value), and type "0" marks a delete; the position is
											// passed to the sender as a string so the reply can
											// find the row.
											list.add(new BasicNameValuePair("acname",
													myPkgs.get(pos).getIsonline() == 2 ? "yxs2_myaddordelgifpkg" : (myPkgs.get(pos).getIsonline() == 1 ? "yxs3_myaddordelpkg" : "yxs2_myaddordelpkg")));
											list.add(new BasicNameValuePair(
													"packageid", ""
															+ myPkgs.get(pos)
																	.getPackageId()));
											list.add(new BasicNameValuePair("type",
													"0")); // 标识删除
											HttpSender sender = new HttpSender(
													HttpFactory.getInstance()
															.getHttpClient(),
													0,
													list,
													null,
													false,
													false,
													ElementAdapterGif.this,
													mCtx,
													new String[] { pos + "" });
											// Sent through the dialog-bound factory instance so
											// that a progress indicator shows while the request
											// runs.
											HttpFactory.getDialogInstance(mCtx)
													.execRequestShowProgress(
															sender);
										}
									});
							holder.delIcon.setVisibility(View.VISIBLE);
							Animation shakeAni = AnimationUtils.loadAnimation(
									mCtx, R.anim.shake_y);
							shakeAni.reset();
							shakeAni.setFillAfter(true);
							holder.mIvShow.startAnimation(shakeAni);
						} else {
							holder.delIcon.setVisibility(View.GONE);
							holder.mIvShow.clearAnimation();
						}
					}
				}
			}

		}

		catch (Exception e) {
		}

		return convertView;
	}

	/**
	 * Filled in and set as the row tag, but getView builds a new one on each call instead of
	 * reading it back.
	 */
	static class ViewHolder {
		GifImageView mIvShow;
		ImageView delIcon; // 删除按钮
		ImageView mPlay;
		TextView mPkgDesc; // 素材描述(如果有)
		View mSpace;
	}

	/**
	 * Null until the first play click and after setEllistList; it shares its positions with
	 * elelists.
	 */
	Object[] LastObject;

	public boolean ismShowDel() {
		return mShowDel;
	}

	public void setmShowDel(boolean mShowDel) {
		this.mShowDel = mShowDel;
	}

	@Override
	public void onReceive(String flag, String... params) {
		// params[0] is parsed as the row index; the row is removed from myPkgs, and the stored
		// MyPkgBean JSON is parsed, has the same item removed and is written back.
		int pos = Integer.valueOf(params[0]);
		ToolsPkgBean.toolPkgBean info = myPkgs.get(pos);
		myPkgs.remove(pos);
		Gson gson = new Gson();
		MyPkgBean myBean = gson.fromJson(AppPrefs.getMyPkgJson(),
				new TypeToken<MyPkgBean>() {
				}.getType());
		// Matching relies on toolPkgBean equality, so if the stored copy is not equal to the
		// in-memory one, the preferences stay as they are while the row still disappears.
		if (myBean.getList().contains(info)) {
			myBean.getList().remove(myBean.getList().indexOf(info));
			AppPrefs.setMyPkgJson(gson.toJson(myBean));
		}
		notifyDataSetChanged();
	}

	/**
	 * When the request fails, the list and the stored preferences stay as they are.
	 */
	@Override
	public void onFail(String flag, String... params) {
	}
}
