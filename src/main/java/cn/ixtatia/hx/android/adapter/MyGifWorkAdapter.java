/*
 * Shows topics as two-column list rows with a thumbnail, a lock marker, a count button and a share
 * button, and plays one item's GIF at a time inside its row. getView binds each row and stores the
 * position in view tags, so click handlers read the position when tapped. playGif, the progress
 * runnable and the image-loader callbacks share mGifPosition, mViewHolder, mGifDrawable and max to
 * track the single active GIF. stopPlay pauses that GIF and resetGif forgets it. The share dialog
 * from showMore leads to chgTopic and deltopic, and the count button leads to click; each of these
 * sends one request through HttpFactory and redraws the list from its callback.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.waterfall.WaterfallItemSelectListener;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MyGifWorkAdapter extends BaseAdapter {
	private final LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<TopicBean> mPlayList;
	/**
	 * Thumbnail options: cached in memory and on disk, decoded as RGB_565 to use 2 bytes per pixel
	 * instead of 4, corners rounded by 4 dp, and bg_loading shown while loading, for an empty URL
	 * and on failure.
	 */
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	private WaterfallItemSelectListener mWaterFallItemSelectListener;
	private ShareManager sharedManager;
	private ShareDialog mDialog;
	/**
	 * GIF decoded from the disk cache for the active row; stays null until a load completes.
	 */
	private GifDrawable mGifDrawable = null;
	/**
	 * Position of the row whose GIF is loaded or playing; -1 means none, so image taps go to the
	 * item-select listener.
	 */
	private int mGifPosition = -1;
	/**
	 * Holder of the active row; the runnable and the loader callbacks update its progress ring and
	 * play button.
	 */
	private ViewHolder mViewHolder;

	public MyGifWorkAdapter(Context context, List<TopicBean> playList) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mImageLoader = GlobalApplication.getInstance().getImageLoader();

		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_loading).showImageForEmptyUri(R.drawable.bg_loading)
				.showImageOnFail(R.drawable.bg_loading)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(false).displayer(new RoundedBitmapDisplayer(Util.dip2px(4))).build();
		this.mPlayList = playList;
	}

	public void setWaterFallItemSelectListener(WaterfallItemSelectListener listener) {
		this.mWaterFallItemSelectListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Row 0 is always inflated fresh instead of reusing convertView; other rows reuse the
		// holder stored as the view's tag.
		if (convertView == null || position == 0) {
			convertView = mLayoutInflater.inflate(
					R.layout.fragment_my_gif_work_list_item, parent, false);
			holder = new ViewHolder();
			holder.mImage = (GifImageView) convertView.findViewById(R.id.item_image);
			holder.mLock = (ImageView) convertView.findViewById(R.id.lock);
			holder.mSpace = convertView.findViewById(R.id.space);

			holder.zan = (ImageView) convertView.findViewById(R.id.zan);
			holder.share = (ImageView) convertView.findViewById(R.id.share);
			holder.zanCount = (TextView) convertView.findViewById(R.id.zan_count);
			holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
			holder.zanLayout = (RelativeLayout) convertView.findViewById(R.id.zan_layout);

			holder.mPlay = (ImageView) convertView.findViewById(R.id.play);
			holder.progressView = convertView.findViewById(R.id.loding_part);
			holder.progress = (RoundProgressBar) convertView.findViewById(R.id.round_progress_bar);
			convertView.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
        }
		// The spacer is shown only above items 0 and 1, the first item of each column.
		if(position == 1 || position == 0){
			holder.mSpace.setVisibility(View.VISIBLE);
		} else {
			holder.mSpace.setVisibility(View.GONE);
		}
		// 私密作品显示锁标识
		if("1".equals(getItem(position).getTopic_is_show()) && !((HomePageActivity)mContext).isOtherUser){
			// mContext must be a HomePageActivity for the cast above; the lock stays hidden when
			// isOtherUser is set, and chgTopic hides it by setting topic_is_show to "0".
			holder.mLock.setVisibility(View.VISIBLE);
		}else{
			holder.mLock.setVisibility(View.GONE);
		}
		// Each bind resets the loading overlay and shows the play button, even on a view recycled
		// from the active row; playGif sets them again when this row becomes active.
		holder.progressView.setVisibility(View.GONE);
		holder.mPlay.setVisibility(View.VISIBLE);
		// Keeps the item's aspect ratio at half of the screen width minus 15 dp; e.g. a 1080 px
		// screen with 15 dp = 45 px gives a 517.5 px column, and w 400 with h 600 gives 517.5 /
		// 400 * 600 = 776 px.
		holder.mImage.getLayoutParams().height = (int)(((Util.getDisplayMetrics().widthPixels - Util.dip2px(15))/2f) / getItem(position).getW() * getItem(position).getH());
		Debug.Log(holder.mImage.getLayoutParams().height + "+" +  holder.mImage.getLayoutParams().width);
		mImageLoader.displayImage(getItem(position).getSmallImgUrl(), holder.mImage,mOptions);
		// Positions live in view tags so each handler reads the row's current position when
		// tapped, not the position from an earlier bind of a recycled view.
		holder.mImage.setTag(position);
		holder.mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();
				// Tapping the image of the active row toggles playback; a tap on any other row is
				// reported to the item-select listener with its topic id.
				if(mGifPosition == position){
					playGif(holder,position);
				}else{
					if (mWaterFallItemSelectListener != null) {
						mWaterFallItemSelectListener.onItemSelected(position, mPlayList.get(position).getTopic_id());
					}
				}
			}
		});
		holder.mPlay.setTag(position);
		holder.mPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();
				// The play button always goes through playGif, which either toggles the active row
				// or starts loading this one.
				playGif(holder,position);
			}
		});

		// When clickableZan is false, the icon is small_zan1 with the count shown and taps do
		// nothing; otherwise the count is blank, and a tap calls setClick(0, 1) and redraws before
		// the request is sent.
		if (!getItem(position).clickableZan()) {
			holder.zan.setImageResource(R.drawable.small_zan1);
			holder.zanCount.setText(getItem(position).getTopic_click_count() + "");
			holder.zanLayout.setOnClickListener(null);
		} else {
			holder.zan.setImageResource(R.drawable.small_zan);
			holder.zanCount.setText("");
			holder.zanLayout.setTag(position);
			holder.zanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (int) v.getTag();
					mPlayList.get(position).setClick(0, 1);
					click(position);
					notifyDataSetChanged();
				}
			});
		}
		holder.shareLayout.setTag(position);
		holder.shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();
				showMore(position);
			}
		});
		return convertView;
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
		return position;
	}

	/**
	 * Opens the share dialog in owner mode for one item. A single ShareManager, built with type 1
	 * and the GIF URL, serves the channels that only change its share type. The 朋友圈, Qzone and 表情
	 * channels build their own manager with their own type and image URL. The empty handlers do
	 * nothing.
	 */
	private void showMore(final int position){
		if(mPlayList.get(position) != null){
			final TopicBean topicBean = mPlayList.get(position);
			sharedManager = new ShareManager((Activity)mContext, 1, topicBean.getImg_gifurl(),topicBean.getTopic_id());
			mDialog = new ShareDialog(mContext, R.style.dialog, topicBean);
			mDialog.setOwnerMode(true);
			mDialog.show();
			mDialog.setShareListener(new ShareListener(){

				@Override
				public void sharePp() {
				}

				@Override
				public void shareZhaWechat() {
				}

				@Override
				public void shareZhaQQ() {
				}

				@Override
				public void shareWechat() {
					sharedManager.setShareType(1);
					sharedManager.share();
				}

				@Override
				public void shareBQWechat() {// 表情
					if (topicBean.getImg_url().contains("jpg")) {
						topicBean.getImg_url().replace(".jpg", "");
					} else {
						topicBean.getImg_url().replace(".webp", "");
					}
					final ShareManager shareManager = new ShareManager((Activity) mContext, 7, topicBean.getImg_gifurl(),
							topicBean.getTopic_id());

					shareManager.setEmoticonUrl(topicBean.getImg_url(false));
					shareManager.share();

				}

				@Override
				public void sharePyq() {// 朋友圈
					ShareManager shareManager = new ShareManager((Activity) mContext, 2, topicBean.getImg_gifurl(),
							topicBean.getTopic_id(),false);
					shareManager.setImageUrl(topicBean.getImg_url(false));
					shareManager.share();

				}

				@Override
				public void shareSina() {
					sharedManager.setShareType(9);
					// Sina sharing takes the ssoHandler from the host HomePageActivity, so
					// mContext must be that activity.
					sharedManager.setSsoHandler(((HomePageActivity) mContext).ssoHandler);
					sharedManager.share();

				}

				@Override
				public void shareQQWeiBo() {
					sharedManager.setShareType(5);
					sharedManager.share();
				}

				@Override
				public void shareQq() {
					sharedManager.setShareType(4);
					sharedManager.share();
				}
				@Override
				public void shareBQQq(){
					sharedManager.setShareType(8);
					sharedManager.share();
				}

				@Override
				public void shareQzone() {
					ShareManager shareManager = new ShareManager((Activity) mContext, 6, topicBean.getImg_gifurl(),
							topicBean.getTopic_id(),false);

					shareManager.setImageUrl(topicBean.getImg_url(false));
					shareManager.share();

				}

				@Override
				public void savePic(String imgUrl) {
					// Copies the item's GIF URL image into the album.
					FileUtil.copyBitmapToAlbum(mContext, topicBean.getImg_gifurl());

				}

				@Override
				public void delTopic(TopicBean titem) {

					// The delete runs only when the confirm dialog calls the exit listener
					// registered through the static setter; deltopic gets the position captured
					// when the share dialog was opened.
					new ConfirmDialog(mContext, R.style.dialog, 20).show();
					ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
						@Override
						public void onExit() {
							deltopic(position);

						}
					});

				}

				@Override
				public void show(TopicBean itme) {
					chgTopic(itme);

				}

				@Override
				public void closeme() {
				}

			});
		}
	}

	//转公开
	private void chgTopic(final TopicBean topic) {
		// Sends flag "0" for the topic; the user id falls back to "2" when there is no login bean.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
		params.add(new BasicNameValuePair("userid",
				GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean()
						.getUser_id() : "2"));
		params.add(new BasicNameValuePair("topicid", topic.getTopic_id()));
		params.add(new BasicNameValuePair("flag", "0"));
		HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
				0, params, null, false, true, new HttpCallback.HttpCallbackReturnString() {

					@Override
					public void onReceive(String resultString, String... parms) {
						// On success the topic's topic_is_show becomes "0", so the redraw hides
						// its lock; a failure changes nothing.
						if (mContext != null) {
							Util.showTip("已转公开", false);
							topic.setTopic_is_show("0");
							notifyDataSetChanged();
						}
					}

					@Override
					public void onFail(String error, String... parms) {

					}
				}, mContext, new String[]{"zenmenia_chgtopic"});

		HttpFactory.getInstance().execRequest(httpSender);
	}

	// 删除作品
	private void deltopic(final int position){
		if(mPlayList.get(position) != null){
			final TopicBean topic = mPlayList.get(position);
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("acname", "zenmenia_del_topic"));
			params.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
			params.add(new BasicNameValuePair("topicid",mPlayList.get(position).getTopic_id()));
			HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
					0, params, null, false, true, new HttpCallback.HttpCallbackReturnString() {

						@Override
						public void onReceive(String resultString, String... parms) {
							// Removes by object instead of by index, so the same item goes even if
							// the list shifted while the request ran; a failure leaves the list as
							// it was.
							mPlayList.remove(topic);
							notifyDataSetChanged();
						}

						@Override
						public void onFail(String error, String... parms) {

						}
					}, mContext, new String[]{"zenmenia_del_topic"});
			HttpFactory.getInstance().execRequest(httpSender);
		}
	}

	/**
	 * Sends the count request for one item. When the logged-in user id is "2", it uses the guest
	 * action and adds the stored guest id as v1; otherwise it uses the normal action.
	 */
	private void click(final int position) {
		if(mPlayList.get(position) != null) {
			String acName = "yxs2_topic_click";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if ("2".equals(GlobalApplication.getLoginUserId())) {
				acName = "yxs2_topic_guestclick";
				params.add(new BasicNameValuePair("v1", AppPrefs.getGuestId()));
			}
			params.add(new BasicNameValuePair("acname", acName));
			params.add(new BasicNameValuePair("topicid", mPlayList.get(position).getTopic_id()));
			params.add(new BasicNameValuePair("type", "0"));
			params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean()
					.getUser_id() : "2"));
			HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
					0, params, null, false, true, new HttpCallback.HttpCallbackReturnString() {

				@Override
				public void onReceive(String resultString, String... parms) {

				}

				@Override
				public void onFail(String error, String... parms) {
					// Calls setClick with 0 where the tap handler passed 1, then redraws the row.
					mPlayList.get(position).setClick(0,0);
					notifyDataSetChanged();
				}
			}, mContext, new String[]{acName});

			HttpFactory.getInstance().execRequest(httpSender);
		}
	}

	/**
	 * Views of one row, kept as the row view's tag for reuse.
	 */
	static class ViewHolder {
		GifImageView mImage;
		ImageView mLock;
		ImageView zan;
		ImageView share;
		TextView zanCount;
		RelativeLayout shareLayout;
		RelativeLayout zanLayout;
		RoundProgressBar progress;
		ImageView mPlay;
		View progressView;
		View mSpace;
	}

	/**
	 * Pauses the active GIF and shows its play button but keeps mGifPosition and mGifDrawable, so
	 * a later tap on that row resumes through the first branch of playGif.
	 */
	public void stopPlay() {
		if (mGifDrawable != null && mGifDrawable.isPlaying()) {
			mGifDrawable.stop();
		}
		if (mViewHolder != null) {
			mViewHolder.mPlay.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Forgets the active row entirely, so the next play tap loads the GIF again through the image
	 * loader.
	 */
	public void resetGif(){
		mViewHolder = null;
		mGifDrawable = null;
		mGifPosition = -1;
	}
	/**
	 * Bytes downloaded so far for the active GIF, set by onProgressUpdate; the runnable moves the
	 * ring up to this value.
	 */
	private int max = 0;
	// 逐步推进进度条，直到已下载的进度
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each run adds 1/100 of the ring's max and posts itself again 1 ms later while
			// progress is at or below max and below the ring's max; e.g. with 200000 bytes total
			// and 50000 received, it steps by 2000 until progress passes 50000, then waits for the
			// next update to post it again.
			if (mViewHolder.progress.getProgress() <= max) {
				Debug.Log("progress : " + mViewHolder.progress.getProgress());
				mViewHolder.progress.setProgress(mViewHolder.progress.getProgress()	+ mViewHolder.progress.getMax() / 100f);
				if (mViewHolder.progress.getProgress() <= max
						&& mViewHolder.progress.getProgress() < mViewHolder.progress.getMax()) {
					handler.postDelayed(this, 1);
				}
			}
		}
	};
	/**
	 * Created on the thread that builds the adapter, so the runnable runs on that thread's looper.
	 */
	Handler handler = new Handler();
	private void playGif(final ViewHolder holder, int position){
		// For the row already loaded, a playing GIF is stopped and mGifPosition is reset to -1, so
		// the next tap loads it again; a stopped GIF is restarted.
		if (mGifPosition == position && mGifDrawable != null && mViewHolder != null) {
			if (mGifDrawable.isPlaying()) {
				mViewHolder.mPlay.setVisibility(View.VISIBLE);
				mGifDrawable.stop();
				mGifPosition = -1;
			} else {
				mViewHolder.mPlay.setVisibility(View.GONE);
				mGifDrawable.start();
			}
		} else {
			if (holder != null) {
				// Switching rows first hides the previous row's overlay, shows its play button
				// again and stops its GIF.
				if (mGifPosition != -1 && mViewHolder != null) {
					mViewHolder.progressView.setVisibility(View.GONE);
					mViewHolder.mPlay.setVisibility(View.VISIBLE);
					if (mGifDrawable != null && mGifDrawable.isPlaying()) {
						mGifDrawable.stop();
					}
				}
				max = 0;
				mGifPosition = position;
				mViewHolder = holder;
				mViewHolder.progressView.setVisibility(View.VISIBLE);
				mViewHolder.progressView.bringToFront();
				// Starts the ring at 10 so something shows before the first progress update.
				mViewHolder.progress.setProgress(10);
				mViewHolder.mPlay.setVisibility(View.GONE);
				final TopicBean topic = getItem(position);
				mImageLoader.displayImage(topic.getImg_gifurl(),mViewHolder.mImage,GlobalApplication.getInstance().plainOptionsSecond, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (mViewHolder != null) {
							mViewHolder.progress.setProgress(mViewHolder.progress.getMax());
							mViewHolder.progressView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (mViewHolder != null) {
							// Ignores a result whose URL no longer matches the active row's GIF,
							// as happens when another row is tapped during loading.
							if(mGifPosition >= 0 && getCount() > mGifPosition &&  !getItem(mGifPosition).getImg_gifurl().equals(imageUri)){
								return;
							}else {
								try {
									// Decodes the GIF from the loader's disk cache file; if that
									// throws, the static bitmap is shown instead.
									mGifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(imageUri));
									mViewHolder.mImage.setImageDrawable(mGifDrawable);
								} catch (IOException e) {
									e.printStackTrace();
									mViewHolder.mImage.setImageBitmap(loadedImage);
								}
								if (loadedImage != null) {
									mViewHolder.progress.setProgress(mViewHolder.progress.getMax());
								}
							}
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if (mViewHolder != null) {
							mViewHolder.progress.setProgress(mViewHolder.progress.getMax());
							mViewHolder.progressView.setVisibility(View.GONE);
						}
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						if(mViewHolder != null && mViewHolder.progress != null){
							// Only updates for the active row's GIF URL move the ring: the ring's
							// max becomes the total size and max becomes the bytes received.
							if(mGifPosition >= 0 && getCount() > mGifPosition && getItem(mGifPosition).getImg_gifurl().equals(imageUri)){
								mViewHolder.progress.setMax(total);
								max = current;
								handler.post(runnable);
							}
						}
					}
				});
				// Hides the overlay when the ring reports that it has finished.
				mViewHolder.progress.setOnProgressListener(new RoundProgressBar.ProgressListener() {
					@Override
					public void OnProgressFinish() {
						if (mViewHolder != null) {
							mViewHolder.progressView.setVisibility(View.GONE);
						}
					}
				});
			}
		}
	}
}
