/*
 * Binds a list of TopicBean items to cells that each show a scaled thumbnail, a lock mark, an
 * image-count badge, a like button and a share button. Cell clicks lead back into the adapter: the
 * thumbnail goes to the WaterfallItemSelectListener, the like button to click, and the share
 * button to showMore. showMore opens a ShareDialog whose callbacks drive ShareManager, chgTopic,
 * deltopic or a long-image save. The long-image save downloads every image of a topic on a worker
 * thread, stitches them into one PNG, then hands control back through handler and runnable. The
 * worker thread and runnable share the duogePath and mLoadingDialog fields.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.waterfall.WaterfallItemSelectListener;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicRequestBean;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.MyMediaConnectorClient;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The list is kept by reference, so the removal in deltopic also changes the caller's list.
 */
public class MyFilledKnifeAdapter extends BaseAdapter {

	private Context mContext;
	private final LayoutInflater mLayoutInflater;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private List<TopicBean> mPlayList;
	private WaterfallItemSelectListener mWaterFallItemSelectListener;
	/**
	 * Both mDialog and sharedManager are replaced on every showMore call. The share callbacks read
	 * the sharedManager field, so they act on the most recently created manager.
	 */
	private ShareDialog mDialog;
	private ShareManager sharedManager;

	public MyFilledKnifeAdapter(Context ctx, List<TopicBean> playList) {
		mContext = ctx;
		mLayoutInflater = LayoutInflater.from(ctx);
		mImageLoader = GlobalApplication.getInstance().getImageLoader();
		// Loading, empty-URL and failed images all show the same placeholder. Results are cached
		// in memory and on disk, decoded as RGB_565 (two bytes per pixel), and drawn with 4dp
		// rounded corners.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_loading).showImageForEmptyUri(R.drawable.bg_loading)
				.showImageOnFail(R.drawable.bg_loading).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).considerExifParams(false)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(Util.dip2px(4))).build();
		mPlayList = playList;
	}

	public void setWaterFallItemSelectListener(WaterfallItemSelectListener listner) {
		mWaterFallItemSelectListener = listner;
	}

	@Override
	public int getCount() {
		return mPlayList.size();
	}

	@Override
	public TopicBean getItem(int position) {
		return mPlayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when deltopic removes an item.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder = null;
		// Position 0 always gets a freshly inflated row, even when a recycled view is offered.
		// Other positions reuse convertView and the ViewHolder stored in its tag.
		if (convertView == null || position == 0) {
			convertView = mLayoutInflater.inflate(R.layout.fragment_my_filled_knife_list_item, container, false);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.item_image);
			holder.mLock = (ImageView) convertView.findViewById(R.id.lock);
			holder.mDuoge = (TextView) convertView.findViewById(R.id.duotu);
			holder.mSpace = convertView.findViewById(R.id.space);
			holder.zan = (ImageView) convertView.findViewById(R.id.zan);
			holder.share = (ImageView) convertView.findViewById(R.id.share);
			holder.zanCount = (TextView) convertView.findViewById(R.id.zan_count);
			holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
			holder.zanLayout = (RelativeLayout) convertView.findViewById(R.id.zan_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the first two positions show the spacer. It is hidden for every other position.
		if (position == 1 || position == 0) {
			holder.mSpace.setVisibility(View.VISIBLE);
		} else {
			holder.mSpace.setVisibility(View.GONE);
		}
		
		// Casting mContext assumes the adapter lives in a HomePageActivity. The lock shows only
		// for topics marked "1" and only when the page does not belong to another user.
		if ("1".equals(getItem(position).getTopic_is_show()) && !((HomePageActivity)mContext).isOtherUser) {
			holder.mLock.setVisibility(View.VISIBLE);
		} else {
			holder.mLock.setVisibility(View.GONE);
		}

		// The badge appears only for topics with two or more images and shows that count.
		if (getItem(position).getTopicnum() > 1) {
			holder.mDuoge.setVisibility(View.VISIBLE);
			holder.mDuoge.setText("" + getItem(position).getTopicnum());
		} else {
			holder.mDuoge.setVisibility(View.GONE);
		}

		// The cell width is half of (screen width minus 15dp), and the height keeps the image's
		// h/w ratio. For example, with a 1080px screen and 15dp = 45px, a 400x600 image gets
		// (1080-45)/2/400*600 = 776px.
		holder.mImage.getLayoutParams().height = 
				(int) ((Util.getDisplayMetrics().widthPixels-Util.dip2px(15))/2.0F/(float)getItem(position).getW()*getItem(position).getH());
		Debug.Log(holder.mImage.getLayoutParams().height+"+"+holder.mImage.getLayoutParams().width);
		mImageLoader.displayImage(getItem(position).getSmallImgUrl(), holder.mImage, mOptions);
		// The position is stored in the tag so the click handler reads the current position after
		// the row is recycled.
		holder.mImage.setTag(Integer.valueOf(position));
		holder.mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				if (mWaterFallItemSelectListener != null) {
					mWaterFallItemSelectListener.onItemSelected(position,mPlayList.get(position).getTopic_id());
				}
			}

		});

		// A non-clickable topic shows the filled icon and its like count and has its listener
		// cleared, so a recycled row keeps no stale handler. A clickable topic shows the plain
		// icon with blank text.
		if (!getItem(position).clickableZan()) {
			holder.zan.setImageResource(R.drawable.small_zan1);
			holder.zanCount.setText(""+getItem(position).getTopic_click_count());
			holder.zanLayout.setOnClickListener(null);
		} else {
			holder.zan.setImageResource(R.drawable.small_zan);
			holder.zanCount.setText("");
			holder.zanLayout.setTag(Integer.valueOf(position));
			holder.zanLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position =(Integer) v.getTag();
					// The item is marked with setClick(0, 1) and redrawn before the request
					// returns. On failure, click undoes this with setClick(0, 0).
					mPlayList.get(position).setClick(0, 1);
					click(position);
					notifyDataSetChanged();
				}
			});
		}

		// The tag is set the same way as on the thumbnail, so the shared listener finds the
		// position that was bound last.
		holder.shareLayout.setTag(Integer.valueOf(position));
		holder.shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				showMore(position);

			}
		});

		return convertView;
	}
	
	/**
	 * Topics with at most one image get a single-image ShareManager built from the image URL.
	 * Multi-image topics get one built with the subject id and a timestamped PNG path. Both
	 * dialogs route platform callbacks to setPlatform with a numeric code, followed by share.
	 */
	private void showMore(final int position) {
		if (mPlayList.get(position) != null) {
			final TopicBean topicBean = mPlayList.get(position);
			if (topicBean.getTopicnum() <=1) {
				sharedManager = new ShareManager((Activity)mContext, 1, topicBean.getImg_url(false), topicBean.getTopic_id());

				mDialog = new ShareDialog(mContext, R.style.dialog,topicBean);
				mDialog.show();
				mDialog.setShareListener(new ShareListener() {
					
					@Override
					public void sharePp() {
						
					}

					@Override
					public void shareZhaWechat() {

					}

					@Override
					public void shareWechat() {
						sharedManager.setPlatform(1);
						sharedManager.share();
					}

					@Override
					public void sharePyq() {
						sharedManager.setPlatform(2);
						sharedManager.share();
					}

					@Override
					public void shareSina() {
						sharedManager.setPlatform(3);
						sharedManager.share();
					}

					@Override
					public void shareQQWeiBo() {
						sharedManager.setPlatform(5);
						sharedManager.share();
					}

					@Override
					public void shareQq() {
						sharedManager.setPlatform(4);
						sharedManager.share();
					}

					@Override
					public void shareQzone() {
						sharedManager.setPlatform(6);
						sharedManager.share();
					}

					@Override
					public void savePic(String imgUrl) {
						// In the single-image branch, saving copies the picture straight to the
						// album, with no download or stitching.
						FileUtil.copyBitmapToAlbum(mContext, imgUrl);
					}

					@Override
					public void closeme() {

					}

					@Override
					public void delTopic(final TopicBean topicBean) {
						// Deletion waits for confirmation. The exit listener is set through a
						// static ConfirmDialog method after show(), and deltopic gets the position
						// captured when showMore was called.
						new ConfirmDialog(mContext, R.style.dialog,
								20).show();
						ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
							public void onExit() {
								deltopic(position);
							}
						});
					}

					@Override
					public void show(TopicBean topicInfo) {
						// This makes the topic public again through chgTopic, which clears the
						// lock mark on success.
						chgTopic(topicInfo);						
					}

					@Override
					public void shareBQWechat() {
						// The share base URL is the image URL with ".jpg" or ".webp" removed. For
						// example, ".../a.jpg" becomes ".../a", giving ".../ashare.gif" and a
						// ".../ashare.png" thumbnail. A local manager with code 7 is used here
						// instead of the field.
						String imgPng = "";
						if(topicBean.getImg_url().contains("jpg")){
							imgPng = topicBean.getImg_url().replace(".jpg", "");
						}else{
							imgPng = topicBean.getImg_url().replace(".webp", "");
						}
						ShareManager sharedManager = new ShareManager((Activity)mContext, 7, imgPng+"share.gif", topicBean.getTopic_id());
						sharedManager.setThumbUrl(imgPng+"share.png");
						sharedManager.share();
					}

					@Override
					public void shareZhaQQ() {
					}

					@Override
					public void shareBQQq() {
						sharedManager.setPlatform(8);
						sharedManager.share();
					}
					
				});
			} else {
				// The file name is the save directory plus the current milliseconds plus ".png",
				// so repeated shares do not overwrite each other.
				sharedManager = new ShareManager((Activity)mContext, 1, true, topicBean.getTopic_id(), topicBean.getSubject_id(),
						FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png");
				sharedManager.setShareInfo(topicBean.getUser_name(), null, null);
				mDialog = new ShareDialog(mContext, R.style.dialog,topicBean);
				mDialog.setSingleImage(false);
				mDialog.show();
				mDialog.setShareListener(new ShareListener() {

					@Override
					public void sharePp() {
						
					}

					@Override
					public void shareZhaWechat() {

					}

					@Override
					public void shareWechat() {
						sharedManager.setPlatform(1);
						sharedManager.share();
					}

					@Override
					public void sharePyq() {
						sharedManager.setPlatform(2);
						sharedManager.share();
					}

					@Override
					public void shareSina() {
						sharedManager.setPlatform(3);
						sharedManager.share();
					}

					@Override
					public void shareQQWeiBo() {
						sharedManager.setPlatform(5);
						sharedManager.share();
					}

					@Override
					public void shareQq() {
						sharedManager.setPlatform(4);
						sharedManager.share();
					}

					@Override
					public void shareQzone() {
						sharedManager.setPlatform(6);
						sharedManager.share();
					}

					@Override
					public void savePic(String imgUrl) {
						// Saving a multi-image topic first fetches the full topic with acname
						// yxs4_topic_base. The user id falls back to "2" when no login bean
						// exists.
						mLoadingDialog = new LoadingDialog(mContext, R.style.dialog,
								"正在保存图片(^_^)");
						mLoadingDialog.show();
						ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("acname", "yxs4_topic_base"));
						params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean()!=null ? GlobalApplication.getLoginBean().getUser_id():"2"));
						params.add(new BasicNameValuePair("subject_id", topicBean.getSubject_id()));
						params.add(new BasicNameValuePair("topicid", topicBean.getTopic_id()));
						HttpSender request = new HttpSender(HttpFactory
								.getInstance().getHttpClient(), 0,
								params, null, false, true,
								new HttpCallback.HttpCallbackReturnString() {

									@Override
									public void onReceive(String result,
											String... params) {
										// The main topic goes first and the other topics follow.
										// This order sets the top-to-bottom order of the stitched
										// image.
										TopicRequestBean requestData = new Gson()
												.fromJson(
														result,
														new TypeToken<TopicRequestBean>() {
														}.getType());
										
										final ArrayList<TopicBean> mTopicBeans = new ArrayList<TopicBean>();
										mTopicBeans.add(requestData.getTopic());
										mTopicBeans.addAll(requestData.getOthertopics());
										
										// Stitching starts only if the loading dialog is still
										// showing. Otherwise the response is dropped and nothing
										// is written.
										if (mLoadingDialog.isShowing()) {
											new Thread(new Runnable() {
												
												public void run() {
													ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();
													for (TopicBean bean : mTopicBeans) {
														// mImageLoader.displayImage(url) returns a Bitmap directly,
														// which is why this runs on its own thread and not
														// the UI thread.
														Bitmap loaded = mImageLoader.loadImageSync(bean.getImg_url());
														// Images that fail to load are skipped, so the long
														// image holds only the ones that downloaded.
														if (loaded != null) mBitmaps.add(loaded);
													}
													
													
													//生成长图
													int bitmapHeight = 0;
													// The heights add up, but the width comes from the
													// last bitmap only. Every image is drawn at x = 0 on
													// a canvas of that width.
													int bitmapWidth = 0;
													for (Bitmap bitmap : mBitmaps) {
														bitmapHeight += bitmap.getHeight();
														bitmapWidth = bitmap.getWidth();
													}
													// If no image loaded, the width stays 0, so the path
													// is cleared and runnable only closes the dialog.
													if (bitmapWidth == 0) {
														duogePath = null;
														handler.post(runnable);
														return;
													}
													// An extra 60px below the images holds the footer
													// strip. For example, images of 800x600 and 800x400
													// give an 800x1060 canvas.
													Bitmap result = Bitmap.createBitmap(bitmapWidth, bitmapHeight+60, Bitmap.Config.ARGB_8888);
													Canvas cv = new Canvas(result);
													
													int y = 0;
													for (Bitmap bitmap : mBitmaps) {
														if (bitmap != null) {
															cv.drawBitmap(bitmap, 0, y, null); 
														}
														y+=bitmap.getHeight();
													}
													
													
													//绘制黄色条
													Bitmap yellowBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.watermark1);
													Paint p = new Paint(); 
													p.setAntiAlias(true);
													p.setColor(mContext.getResources().getColor(R.color.black));
													// The footer is a 1px black line at y, then yellow
													// from y+1 to y+60. The watermark is drawn from
													// y-10, so it overlaps the last image by 10px.
													cv.drawRect(0, y, bitmapWidth, y+1, p);
													p.setColor(mContext.getResources().getColor(R.color.color_ffcc00));
													cv.drawRect(0, y+1, bitmapWidth, y+60, p);
													cv.drawBitmap(yellowBitmap, 0, y-10, null); 
	
													p.setTextSize(30);
													p.setColor(mContext.getResources().getColor(R.color.color_423e3b));
													String name = "@"+topicBean.getUser_name();
													// The name is drawn at 30px size, right-aligned with
													// a 30px margin, with its baseline at y+41. For a
													// text length of 120, it starts at x = width - 150.
													cv.drawText(name, bitmapWidth-(30+Util.getTextLength(name, 30)), y+41, p);
													cv.save(Canvas.ALL_SAVE_FLAG);
													cv.restore();
													
													//等比例缩放
													int width = result.getWidth();
													// The result is scaled to 500px wide, keeping its
													// aspect ratio. For example, an 800x1060 image is
													// scaled by 0.625 to about 500x663.
													float scaleWidth = ((float) 500) / width;
													Matrix matrix = new Matrix();
													matrix.postScale(scaleWidth, scaleWidth);
													Bitmap bitmap = Bitmap.createBitmap(result,
															0, 0, width, result.getHeight(), matrix, true);
													
													// A fresh timestamped path is chosen for each save
													// and written at quality 100.
													duogePath = FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png";
													// If the file cannot be opened or written, only the
													// loading dialog is closed.
													if (!FileUtil.writeImage(bitmap, duogePath, 100)) duogePath = null;
													
													/** 回收内存 */
													for (Bitmap bitmap1 : mBitmaps) {
														if (bitmap1 != null && !bitmap1.isRecycled()) {
															bitmap1.recycle();
														}
													}
													
													//保存到系统相册
													handler.post(runnable);
												}
											}).start();
										}
									}

									@Override
									public void onFail(String noticeCode,
											String... params) {
										// A failed fetch only closes the loading dialog; nothing
										// is saved.
										mLoadingDialog.dismiss();
									}
								}, mContext, new String[]{"0"});
								HttpFactory.getInstance().execRequest(request);
					}

					@Override
					public void closeme() {

					}

					@Override
					public void delTopic(final TopicBean topicBean) {
						new ConfirmDialog(mContext, R.style.dialog,
								20).show();
						ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
							public void onExit() {
								deltopic(position);
							}
						});
					}

					@Override
					public void show(TopicBean topicInfo) {
						chgTopic(topicInfo);						
					}

					@Override
					public void shareBQWechat() {
						
						String imgPng = "";
						if(topicBean.getImg_url().contains("jpg")){
							imgPng = topicBean.getImg_url().replace(".jpg", "");
						}else{
							imgPng = topicBean.getImg_url().replace(".webp", "");
						}
						ShareManager sharedManager = new ShareManager((Activity)mContext, 7, imgPng+"share.gif", topicBean.getTopic_id());
						sharedManager.setThumbUrl(imgPng+"share.png");
						sharedManager.share();
					}

					@Override
					public void shareZhaQQ() {
					}

					@Override
					public void shareBQQq() {
						sharedManager.setPlatform(8);
						sharedManager.share();
					}
					
				});
			}
		}
	}
	
	
	/**
	 * Sends zenmenia_chgtopic with flag "0". On success it sets topic_is_show to "0", which hides
	 * the lock mark once getView runs again.
	 */
	private void chgTopic(final TopicBean topicBean) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
		params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean()!=null ? GlobalApplication.getLoginBean().getUser_id():"2"));
		params.add(new BasicNameValuePair("topicid", topicBean.getTopic_id()));
		params.add(new BasicNameValuePair("flag", "0"));
		HttpSender request = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... params) {
						// The tip and the refresh run only while mContext is not null. A failure
						// does nothing, and the topic keeps its current state.
						if(mContext!=null){
							Util.showTip("已转公开", false);
							topicBean.setTopic_is_show("0");
							notifyDataSetChanged();
						}
					}

					@Override
					public void onFail(String noticeCode, String... params) {
						
					}
				}, mContext, new String[]{"zenmenia_chgtopic"});
		HttpFactory.getInstance().execRequest(request);
	}
	
	/**
	 * Each multi-image save replaces this dialog. The worker thread checks it, and runnable
	 * dismisses whichever instance is current.
	 */
	LoadingDialog mLoadingDialog;
	
	/**
	 * The TopicBean is captured when the request is sent and later removed by identity, not by
	 * index. This way an earlier change to the list does not remove a different row.
	 */
	private void deltopic(final int position) {
		if (mPlayList.get(position) != null) {
			final TopicBean topic = mPlayList.get(position);
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("acname", "zenmenia_del_topic"));
			params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean()!=null ? GlobalApplication.getLoginBean().getUser_id():"2"));
			params.add(new BasicNameValuePair("topicid", mPlayList.get(position).getTopic_id()));
			HttpSender request = new HttpSender(HttpFactory.getInstance()
					.getHttpClient(), 0, params, null, false, true,
					new HttpCallback.HttpCallbackReturnString() {
						@Override
						public void onReceive(String result, String... params) {
							// This removes the topic captured when the request was sent,
							// then refreshes the list.
							mPlayList.remove(topic);
							notifyDataSetChanged();
						}

						@Override
						public void onFail(String noticeCode, String... params) {

						}
					}, mContext, new String[]{"zenmenia_del_topic"});
			HttpFactory.getInstance().execRequest(request);
		}
	}
	
	/**
	 * The guest user id "2" switches to the guest action and adds the stored guest id as v1. Every
	 * request also sends the topic id, type "0" and the user id.
	 */
	private void click(final int position) {
		if (mPlayList.get(position) != null) {
			String acname = "yxs2_topic_click";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if ("2".equals(GlobalApplication.getLoginUserId())) {
				acname = "yxs2_topic_guestclick";
				params.add(new BasicNameValuePair("v1", AppPrefs.getGuestId()));
			}

			params.add(new BasicNameValuePair("acname", acname));
			params.add(new BasicNameValuePair("topicid", mPlayList.get(position).getTopic_id()));
			params.add(new BasicNameValuePair("type", "0"));
			params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean()!=null ? GlobalApplication.getLoginBean().getUser_id():"2"));
			HttpSender request = new HttpSender(HttpFactory.getInstance()
					.getHttpClient(), 0, params, null, false, true,
					new HttpCallback.HttpCallbackReturnString() {
						@Override
						public void onReceive(String result, String... params) {
						}

						@Override
						public void onFail(String noticeCode, String... params) {
							// On failure, the optimistic like mark for the captured position is
							// reset and the list is redrawn. Success needs no work, because the
							// mark is already set.
							mPlayList.get(position).setClick(0, 0);
							notifyDataSetChanged();
						}
					}, mContext, new String[]{acname});
			HttpFactory.getInstance().execRequest(request);
		}
	}
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView mImage;
		ImageView mLock;
		TextView mDuoge;
		View mSpace;
		ImageView zan;
		ImageView share;
		TextView zanCount;
		RelativeLayout zanLayout;
		RelativeLayout shareLayout;
	}
	/**
	 * Set by the worker thread before it posts runnable. A null value tells runnable that nothing
	 * was saved.
	 */
	String duogePath ;
	
	private Handler handler = new Handler();
	/**
	 * Closes the loading dialog first in every case. Only when a file was written does it show the
	 * success tip and announce the file to the media store.
	 */
	Runnable runnable = new Runnable() {      
	    @Override        
	    public void run() {     
	    	mLoadingDialog.dismiss();
	    	if (duogePath == null) return;
			Util.showTip(R.string.image_save_succ, false);
			// 更新图库
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// The file is announced both by a scan broadcast and by a MediaScannerConnection
			// driven by MyMediaConnectorClient.
			intent.setData(Uri.fromFile(new File(duogePath)));
			mContext.sendBroadcast(intent);
			final MyMediaConnectorClient myMediaConnectorClient = new MyMediaConnectorClient(
					duogePath);
			final MediaScannerConnection scannerConnection = new MediaScannerConnection(
					mContext, myMediaConnectorClient);
			// The client receives the connection before connect() is called, so it already holds
			// it when the connection's callbacks arrive.
			myMediaConnectorClient.setScanner(scannerConnection);
			scannerConnection.connect();
	    }    
	}; 

}
