/*
 * Turns a list of TopicBean items into feed rows for an Android list. getItemViewType picks a
 * layout for each position, and getView inflates or recycles a ViewHolderTopic and binds images,
 * replies, like state and buttons. The adapter is also the click listener: it dispatches by view
 * id to share, save, clone and profile actions. Inline GIF playback is shared state in
 * mGifPosition, mGifDrawable and viewHolderTopic, which playGif, stopPlay and resetGif keep
 * consistent. Multi-panel topics nest a DuogeAdapter inside the row, and server callbacks patch
 * mWorks and call notifyDataSetChanged.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.AuthorDetailActivity;
import cn.ixtatia.hx.android.activity.EssenceDetailActivity;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.HuaXiongTuiJian;
import cn.ixtatia.hx.android.activity.LookImgUi;
import cn.ixtatia.hx.android.activity.PackageDetailActivity;
import cn.ixtatia.hx.android.activity.ZenmeNiaDialogUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.SharePaoPaoActivity;
import cn.ixtatia.hx.android.activity.ShouYeActivity;
import cn.ixtatia.hx.android.activity.SubjectDetailActivity;
import cn.ixtatia.hx.android.activity.TieZhiPuActivity;
import cn.ixtatia.hx.android.activity.TopicDetailActivity;
import cn.ixtatia.hx.android.activity.WebViewActivity;
import cn.ixtatia.hx.android.fragment.RecommendFragment;
import cn.ixtatia.hx.android.fragment.SquareFragment;
import cn.ixtatia.hx.android.fragment.TuijianDaTuFragment;
import cn.ixtatia.hx.android.widget.NonScrollListView;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.dialog.CommentDialog5;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.android.widget.dialog.GifDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.likebutton.LikeButtonView;
import cn.ixtatia.hx.bean.ADBean;
import cn.ixtatia.hx.bean.AuthorListBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicRequestBean;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.MyMediaConnectorClient;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as both the adapter and a shared OnClickListener. Rows register this object on buttons
 * whose tag holds the row position or a user id, and onClick reads that tag back to find the item.
 */
public class TuiJianDaTuAdapter extends BaseAdapter implements OnClickListener{

	/**
	 * A private list owned by the adapter. The constructors add the caller's elements into this
	 * new list, so later changes to the caller's list are not seen here. deltopic, the show
	 * callbacks and the like handlers change this list in place.
	 */
	List<TopicBean> mWorks = new ArrayList<TopicBean>();

	Context mContext;
	TuijianDaTuFragment mTuijianDaTuFragment;
	/**
	 * The image loader and the default display options come from the application singleton at
	 * construction and are final afterwards.
	 */
	private final ImageLoader mImageLoader;
	private final DisplayImageOptions mOptions;
	private ShareManager sharedManager;
	private ShareDialog mDialog;

	/**
	 * The decoded GIF of the active row. It is null before any load, after a failed load, after
	 * resetGif, and after the image touch handler stops playback.
	 */
	private GifDrawable mGifDrawable = null;
	/**
	 * The position whose GIF is loading or playing, or -1 for none. playGif compares it with the
	 * tapped position to choose between toggling and loading. The load callbacks compare that
	 * item's GIF URL with the URL they were given.
	 */
	private int mGifPosition = -1;
	/**
	 * The holder of the row that owns the active GIF. The load callbacks and the progress runnable
	 * write to this holder, so playGif sets it before it starts the download.
	 */
	private ViewHolderTopic viewHolderTopic;
	/**
	 * Bytes downloaded so far for the active GIF, taken from the latest progress update. The
	 * runnable animates the bar up to this value, and playGif resets it to 0 for each new load.
	 */
	private int max = 0;
	SquareFragment squareFragment;
	RecommendFragment squareMoreFragment;
	LoadingDialog mLoadingDialog;
	/**
	 * Steps the round bar toward max by one hundredth of the bar's max. It reposts itself after 1
	 * ms while the value is at or below max and below the bar's max. If the bar keeps the values
	 * it is given, a total of 200000 makes each step 2000. From the starting 10, a current of
	 * 50000 is passed after 25 steps (10 + 25 × 2000 = 50010), which ends the chain until the next
	 * progress update posts it again.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(viewHolderTopic.progress.getProgress() <= max){
				Debug.Log("progress : " + viewHolderTopic.progress.getProgress() + "+" +  viewHolderTopic.progress.getMax());
				viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getProgress() + (viewHolderTopic.progress.getMax() / (float)100));
				if(viewHolderTopic.progress.getProgress() <= max) {
					if (viewHolderTopic.progress.getProgress() < viewHolderTopic.progress.getMax()) {
						handler.postDelayed(this,1);
					}
				}
			}
		}
	};
	/**
	 * Stays true until the first automatic GIF start. getView then plays the item at the
	 * fragment's autoPlayPosition once and clears the flag, so later binds of that row do not
	 * autoplay.
	 */
	boolean isFirst = true;


	/**
	 * Both constructors do the same work: they copy the items and fetch the shared image loader
	 * and the whiteNoRoundOptions display options.
	 */
	public TuiJianDaTuAdapter(Context mContext, NoRepetitionList<TopicBean> works) {

		mWorks.addAll(works);
		this.mContext = mContext;
		mImageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
	}
	public TuiJianDaTuAdapter(Context mContext, List<TopicBean> works) {
		mWorks.addAll(works);
		this.mContext = mContext;
		mImageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
	}

	/**
	 * Stops the active GIF if it is running and shows the play icon on the active row again. The
	 * position and drawable are kept, so a later tap on the same row resumes through playGif's
	 * toggle path.
	 */
	public void stopPlay() {
		if (mGifDrawable != null && mGifDrawable.isPlaying()) {
			mGifDrawable.stop();
		}
		if (viewHolderTopic != null) {
			viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Forgets the active row without stopping anything. The next playGif call then takes the load
	 * path, and callbacks of a load still in flight skip their work because the holder is null.
	 */
	public void resetGif() {
		viewHolderTopic = null;
		mGifDrawable = null;
		mGifPosition = -1;
	}
	/**
	 * Created during construction, so it posts to the looper of the thread that built the adapter.
	 * The progress runnable and the stitched-image runnable both run through it.
	 */
	Handler handler = new Handler();
	/**
	 * Handles three cases. A tap on the row whose GIF is already decoded toggles it, and stopping
	 * also clears mGifPosition, so the next tap reloads instead of resuming. A tap on another row
	 * first hides the old row's progress, restores its icon and stops its GIF, then claims the new
	 * row and downloads. A null holder with a different position does nothing.
	 */
	private void playGif(final ViewHolderTopic viewHolderTopic, final int position) {
		if (mGifPosition == position && mGifDrawable != null && this.viewHolderTopic != null) {
			if (mGifDrawable.isPlaying()) {
				this.viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
				mGifDrawable.stop();
				mGifPosition = -1;
			} else {
				this.viewHolderTopic.playIcon.setVisibility(View.GONE);
				mGifDrawable.start();
			}
		} else if (viewHolderTopic != null) {
			if (mGifPosition != -1 && this.viewHolderTopic != null) {
				this.viewHolderTopic.progressView.setVisibility(View.GONE);
				this.viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
				if (mGifDrawable != null && mGifDrawable.isPlaying()) {
					mGifDrawable.stop();
				}
			}
			// Resets max before the new row is claimed, so the runnable does not climb toward the
			// previous download's byte count.
			max = 0;
			mGifPosition = position;
			this.viewHolderTopic = viewHolderTopic;
			this.viewHolderTopic.progressView.setVisibility(View.VISIBLE);
			this.viewHolderTopic.progressView.bringToFront();
			// Starts the bar at 10, which is the base the runnable's steps are added to.
			this.viewHolderTopic.progress.setProgress(10);
			this.viewHolderTopic.playIcon.setVisibility(View.GONE);
			TopicBean data = mWorks.get(position);
			// Loads the animated file into the main image. On completion, the bitmap from the
			// loader is replaced by a GifDrawable built from the loader's disk-cache file for the
			// same URL, and that drawable is what animates.
			mImageLoader.displayImage(data.getImg_gifurl(), this.viewHolderTopic.mainImage,
					GlobalApplication.getInstance().plainOptionsSecond, new ImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							if (TuiJianDaTuAdapter.this.viewHolderTopic != null) {
								// A cancelled load fills the bar and hides the overlay. It leaves
								// the play icon hidden and mGifDrawable unchanged.
								TuiJianDaTuAdapter.this.viewHolderTopic.progress.setProgress(TuiJianDaTuAdapter.this.viewHolderTopic.progress.getMax());
								TuiJianDaTuAdapter.this.viewHolderTopic.progressView.setVisibility(View.GONE);
							}
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, final Bitmap bitmap) {
							if (TuiJianDaTuAdapter.this.viewHolderTopic != null) {
								// A late callback for a row the user has left carries a different
								// URL and is dropped. When the position is -1, or past the
								// end, the result is still applied to the current holder.
								if(mGifPosition < 0
										|| mWorks.size() <= mGifPosition
										|| mWorks.get(mGifPosition).getImg_gifurl().equals(arg0)) {
									try {
										// If reading the cached file throws, the assignment never
										// happens: mGifDrawable keeps its previous value and the
										// loader's static frame is shown instead.
										mGifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(arg0));
										TuiJianDaTuAdapter.this.viewHolderTopic.mainImage.setImageDrawable(mGifDrawable);
										TuiJianDaTuAdapter.this.viewHolderTopic.playIcon.setVisibility(View.GONE);
										TuiJianDaTuAdapter.this.viewHolderTopic.lodingImage.setVisibility(View.GONE);
										TuiJianDaTuAdapter.this.viewHolderTopic.progressView.setVisibility(View.GONE);
									} catch (IOException e) {
										e.printStackTrace();
										TuiJianDaTuAdapter.this.viewHolderTopic.mainImage.setImageBitmap(bitmap);
									}
									// The bar is filled only when a bitmap arrived. The try block
									// has already hidden the overlay unless decoding failed.
									if (bitmap != null) {
										TuiJianDaTuAdapter.this.viewHolderTopic.progress.setProgress(TuiJianDaTuAdapter.this.viewHolderTopic.progress.getMax());
									}
								}
							}
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							if (TuiJianDaTuAdapter.this.viewHolderTopic != null) {
								// A failed download restores the play icon and drops the drawable.
								// A tap on the icon then fails the toggle test and starts a new
								// load.
								TuiJianDaTuAdapter.this.viewHolderTopic.progress.setProgress(TuiJianDaTuAdapter.this.viewHolderTopic.progress.getMax());
								TuiJianDaTuAdapter.this.viewHolderTopic.progressView.setVisibility(View.GONE);
								TuiJianDaTuAdapter.this.viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
								mGifDrawable = null;
							}
						}

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}
					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(String arg0, View arg1, final int current, int total) {
							Debug.Log(("!!!!!!!!!" + current + "+" + (mGifPosition >= 0 && mWorks.size() > mGifPosition ? mWorks.get(mGifPosition).getImg_gifurl() : null) + "+" + arg0 + "+" + mGifPosition + "&&" + (null != (TuiJianDaTuAdapter.this.viewHolderTopic)) + "!!" + (null != TuiJianDaTuAdapter.this.viewHolderTopic && null != TuiJianDaTuAdapter.this.viewHolderTopic.progress)));
									if (TuiJianDaTuAdapter.this.viewHolderTopic != null && TuiJianDaTuAdapter.this.viewHolderTopic.progress != null) {
										// Progress is applied only while a position is selected,
										// in range and still mapped to this URL, so a download for
										// an abandoned row does not move the current bar. The
										// bar's max becomes the total size, and the animation is
										// posted again on every update.
										if(mGifPosition >= 0
												&& mWorks.size() > mGifPosition
												&& mWorks.get(mGifPosition).getImg_gifurl().equals(arg0)) {
											TuiJianDaTuAdapter.this.viewHolderTopic.progress.setMax(total);
											max = current;
											handler.post(runnable);
										}
									}
						}
					});
			// Registered right after the download starts. When the bar reports that it has
			// finished, the overlay of whichever row is active at that moment is hidden.
			this.viewHolderTopic.progress.setOnProgressListener(new RoundProgressBar.ProgressListener() {

				@Override
				public void OnProgressFinish() {
					if (TuiJianDaTuAdapter.this.viewHolderTopic != null) {
						TuiJianDaTuAdapter.this.viewHolderTopic.progressView.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	/**
	 * Must be called before getView binds a GIF row or a header row. The autoplay check and the
	 * header's switch button both dereference this fragment, and the comment dialogs receive it.
	 */
	public void setTuijianFragment(TuijianDaTuFragment tuijianDaTuFragment){

		mTuijianDaTuFragment=tuijianDaTuFragment;

	}

	@Override
	public int getCount() {

		// Counts every entry, including those that getView draws as empty placeholder views.
		return mWorks.size();
	}


	@Override
	public TopicBean getItem(int position) {

		// Throws IndexOutOfBoundsException for positions outside mWorks, as ArrayList.get does.
		// click guards against this with getCount first.
		return mWorks.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are positions, so they shift when deltopic or a show callback changes the list.
		return position;
	}

	/**
	 * Builds a row in two stages: placeholder filters first, then a switch on getItemViewType.
	 * Rows of types 0 and 3 reuse convertView only when it carries a holder tag. The placeholders
	 * returned below carry no tag, so a recycled placeholder is replaced by a fresh inflation
	 * instead of being cast.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Items with model id -777 or -999 are drawn as an empty View with no tag.
		if (getItem(position).getModel_id()==-777||getItem(position).getModel_id()==-999) {
			return new View(mContext);
		}
		// The topic id is made into text with "" +, so a null id becomes "null" instead of
		// throwing. Ids that contain "gz", and items with an empty still-image URL, also get an
		// empty View.
		if(getItem(position) != null && (("" + getItem(position).getTopic_id()).contains("gz") || TextUtils.isEmpty(getItem(position).getImg_url(false)))) {
			return new View(mContext);
		}

		switch (getItemViewType(position)){
			case 0: {
				// Uses the holder pattern: on a fresh view each child is looked up once and stored
				// in the tag. A rebind only resets state, which is why the visibilities and
				// listeners below are set explicitly on every bind.
				ViewHolderTopic viewHolderTopic;
				if (convertView != null && convertView.getTag() != null) {
					viewHolderTopic = (ViewHolderTopic) convertView.getTag();
				} else {
					viewHolderTopic = new ViewHolderTopic();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic, null);
					viewHolderTopic.playIcon = (ImageView)convertView.findViewById(R.id.play_icon);
					viewHolderTopic.progressView = convertView.findViewById(R.id.loding_part);
					viewHolderTopic.progress = (RoundProgressBar)convertView.findViewById(R.id.round_progress_bar);
					viewHolderTopic.date = (TextView) convertView.findViewById(R.id.date);
					viewHolderTopic.dateView = convertView.findViewById(R.id.date_view);
					viewHolderTopic.duotu = (TextView) convertView.findViewById(R.id.duotu);
					viewHolderTopic.followBtn = (Button) convertView.findViewById(R.id.follow);
					viewHolderTopic.tjTypeImg = (ImageView) convertView.findViewById(R.id.tuijian_type);
					viewHolderTopic.tjText = (TextView) convertView.findViewById(R.id.tj_text);
					viewHolderTopic.headImg = (ImageView) convertView.findViewById(R.id.head_img);
					viewHolderTopic.nameText = (TextView) convertView.findViewById(R.id.name_text);
					viewHolderTopic.timeText = (TextView) convertView.findViewById(R.id.time_text);
					viewHolderTopic.mainImage = (ImageView) convertView.findViewById(R.id.main_image);
					viewHolderTopic.commentText = (TextView) convertView.findViewById(R.id.comment_text);
					viewHolderTopic.klBtn = (ImageView) convertView.findViewById(R.id.kl_btn);
					viewHolderTopic.saveBtn = (ImageView) convertView.findViewById(R.id.image_save_view);
					viewHolderTopic.zanCountText = (TextView) convertView.findViewById(R.id.zan_count);
					viewHolderTopic.zan = (LikeButtonView) convertView.findViewById(R.id.zan);
					viewHolderTopic.zanLayout = (RelativeLayout) convertView.findViewById(R.id.zan_layout);
					viewHolderTopic.pl1 = (TextView) convertView.findViewById(R.id.pl1);
					viewHolderTopic.pl2 = (TextView) convertView.findViewById(R.id.pl2);
					viewHolderTopic.pl3 = (TextView) convertView.findViewById(R.id.pl3);
					viewHolderTopic.allPl = (TextView) convertView.findViewById(R.id.all_pl);
					viewHolderTopic.plLayout = (LinearLayout) convertView.findViewById(R.id.pl_layout);
					viewHolderTopic.plMoreLayout = (RelativeLayout) convertView.findViewById(R.id.pl_more_layout);
					viewHolderTopic.shareMore = (RelativeLayout) convertView.findViewById(R.id.share_more);
					viewHolderTopic.gotoPl = (RelativeLayout) convertView.findViewById(R.id.goto_pl);
					viewHolderTopic.shareQQ = (ImageView) convertView.findViewById(R.id.share_qq);
					viewHolderTopic.sharePyq = (ImageView) convertView.findViewById(R.id.share_pyq);
					viewHolderTopic.shareWeibo = (ImageView) convertView.findViewById(R.id.share_weibo);
					viewHolderTopic.shareWeixin = (ImageView) convertView.findViewById(R.id.share_weixin);
					viewHolderTopic.lodingImage = (ImageView) convertView.findViewById(R.id.loding_view);
					viewHolderTopic.mDuogeList = (NonScrollListView) convertView.findViewById(R.id.duoge_list);
					viewHolderTopic.editInfo = (ImageView) convertView.findViewById(R.id.edit);

					convertView.setTag(viewHolderTopic);
				}

				// Hidden on every bind of a plain row. The recycled holder may come from a view
				// where it was visible.
				viewHolderTopic.tjText.setVisibility(View.GONE);

				viewHolderTopic.dateView.setVisibility(View.GONE);
				viewHolderTopic.dateView.setOnTouchListener(null);


				// Flag 2 shows the follow button. FollowClickListener sets the flag to 1 when
				// tapped, which hides the button on the next bind.
				if(getItem(position).getFlag() == 2) {
					viewHolderTopic.followBtn.setVisibility(View.VISIBLE);
				} else {
					viewHolderTopic.followBtn.setVisibility(View.GONE);
				}

				// Creates a new listener on every bind. It holds this position and the author id
				// read now.
				viewHolderTopic.followBtn.setOnClickListener(new FollowClickListener(position));

				final TopicBean data = getItem(position);

				if (data == null) {
					break;}

				mImageLoader.displayImage(data.getUser_imgurl(), viewHolderTopic.headImg, GlobalApplication.getInstance().logoOptions);
				viewHolderTopic.nameText.setText(data.getUser_name());
				viewHolderTopic.timeText.setText(RelativeDateFormat.format(data.getTopic_time()));
				convertView.findViewById(R.id.image_view).setBackgroundResource(R.color.white);
				// Sizes the main image to the full screen width at the item's aspect ratio before
				// loading. A 1080-px screen and an item with w 600 and h 800 give 1080 × 800 / 600
				// = 1440 px of height. If either dimension is zero or less, the layout params from
				// the previous bind are left as they are.
				if (data.getH() > 0 && data.getW() > 0) {
					ViewGroup.LayoutParams params = viewHolderTopic.mainImage.getLayoutParams();
					float imagew = Util.getDisplayMetrics().widthPixels;
					float imageh = imagew * data.getH() / data.getW();
					if(data.isGif()) {
						params.width = (int)imagew;
						params.height = (int) imageh;
					} else {
						params.width = (int)imagew;
						params.height = (int) imageh;
					}
				}
				// Resets the recycled view: play icon visible, progress hidden, and the loading
				// placeholder shown until the still image completes.
				viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
				viewHolderTopic.progressView.setVisibility(View.GONE);
				final ImageView imageLoding = viewHolderTopic.lodingImage;
				viewHolderTopic.lodingImage.setVisibility(View.VISIBLE);
				final ImageView play = viewHolderTopic.playIcon;
				// Loads the still image. Only completion matters here: it hides the loading
				// placeholder and raises the play icon above the image. A failed load leaves the
				// placeholder showing.
				mImageLoader.displayImage(data.getImg_url(), viewHolderTopic.mainImage, GlobalApplication.getInstance().whiteOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
						imageLoding.setVisibility(View.GONE);
						play.bringToFront();
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

					}

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String arg0, View arg1, final int current, int total) {

					}
				});
				viewHolderTopic.mainImage.setTag(Integer.valueOf(15));
				viewHolderTopic.mainImage.setVisibility(View.VISIBLE);

				// For GIF rows, a touch on the image can stop this row's playing GIF. While it
				// plays, every event is consumed, and on ACTION_UP the icon returns and the
				// drawable is dropped, so the next tap on the icon loads again. When this row is
				// not playing, the touch is passed on.
				if (data.isGif()) {
					viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
					viewHolderTopic.mainImage.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// viewHolderTopic here is the row's own holder captured from getView,
							// not the adapter field of the same name.
							if (mGifPosition == position && mGifDrawable != null && viewHolderTopic != null) {
								if (mGifDrawable.isPlaying()) {
									if (event.getAction() == MotionEvent.ACTION_UP) {
										viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
										mGifDrawable.stop();
										mGifDrawable = null;
									}
								} else {
									return false;
								}
								return true;
							} else {
								return false;
							}
						}
					});
				} else {
					// Non-GIF rows hide the icon that the reset above made visible.
					viewHolderTopic.playIcon.setVisibility(View.GONE);
				}
				if (StringUtils.isEmpty(data.getTopic_title())) {
					viewHolderTopic.commentText.setVisibility(View.GONE);
				} else {
					viewHolderTopic.commentText.setVisibility(View.VISIBLE);
					viewHolderTopic.commentText.setText(data.getTopic_title());
				}

				// Both the name and the avatar carry the author id in their tag. onClick casts the
				// tag to String and opens that user's page.
				viewHolderTopic.nameText.setTag(data.getTopic_user_id());
				viewHolderTopic.headImg.setTag(data.getTopic_user_id());
				viewHolderTopic.nameText.setOnClickListener(this);
				viewHolderTopic.headImg.setOnClickListener(this);

				// Cleared first, so a recycled row does not keep the previous item's count when
				// this item's count is 0.
				viewHolderTopic.zanCountText.setText("");
				// An item that cannot be liked shows the filled icon and its count, with no
				// handler. Otherwise the empty icon shows, with the count only if non-zero. One
				// tap marks the bean with setClick(0, 1), sends the request through click,
				// switches to the filled icon with the new count, and removes the handler so the
				// same bind cannot send twice.
				if (!data.clickableZan()) {
					viewHolderTopic.zan.iconView.setImageResource(R.drawable.ty_zan2_1);
					viewHolderTopic.zanCountText.setText(""+data.getTopic_click_count());
					viewHolderTopic.zan.setOnLikeButtonClick(null);
					viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
				} else {
					viewHolderTopic.zan.iconView.setImageResource(R.drawable.ty_zan2_0);
					if (data.getTopic_click_count() != 0) {
						viewHolderTopic.zanCountText.setText(""+data.getTopic_click_count());
					}
					viewHolderTopic.zan.setTag(Integer.valueOf(position));
					viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
					viewHolderTopic.zan.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {

						@Override
						public void onClick(View v) {
							// The position comes from the button's tag, which was written just
							// above on this bind.
							int pos = (Integer) v.getTag();
							getItem(pos).setClick(0, 1);
							click(pos);
							viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
							viewHolderTopic.zan.iconView.setImageResource(R.drawable.ty_zan2_1);
							viewHolderTopic.zanCountText.setText(""+getItem(pos).getTopic_click_count());
							viewHolderTopic.zan.setOnLikeButtonClick(null);

						}
					});
				}
				// Plain rows use the 1 variants of these two drawables, and multi-panel rows set
				// the 2 variants. Each bind therefore sets its own.
				viewHolderTopic.sharePyq.setImageResource(R.drawable.ty_fx_qq1_selector);
				viewHolderTopic.shareWeibo.setImageResource(R.drawable.ty_fx_wx1_selector);

				viewHolderTopic.playIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Playback starts only from the icon. The image's touch handler can stop
						// playback but never starts it.
						playGif(viewHolderTopic, position);
					}
				});
				// Autoplay happens on the first bind of a GIF row at the fragment's
				// autoPlayPosition. After that, isFirst stays false for the life of this adapter.
				if (isFirst&&data.isGif()&&position==mTuijianDaTuFragment.autoPlayPosition) {
					playGif(viewHolderTopic, position);
					isFirst=false;
				}
				// Tool type 7 selects the alternative kl_btn drawable, and any other type gets the
				// default one.
				if (getItem(position).getTooltype() != 7) {
					viewHolderTopic.klBtn.setImageResource(R.drawable.ty_gt_selector);
				} else {
					viewHolderTopic.klBtn.setImageResource(R.drawable.ty_ct_selector);
				}

				// Each of these buttons routes to onClick, which reads the position back from the
				// tags set below.
				viewHolderTopic.klBtn.setOnClickListener(this);
				viewHolderTopic.saveBtn.setOnClickListener(this);
				viewHolderTopic.shareWeixin.setOnClickListener(this);
				viewHolderTopic.sharePyq.setOnClickListener(this);
				viewHolderTopic.shareWeibo.setOnClickListener(this);
				viewHolderTopic.shareQQ.setOnClickListener(this);
				viewHolderTopic.shareMore.setOnClickListener(this);

				viewHolderTopic.klBtn.setTag(Integer.valueOf(position));
				viewHolderTopic.saveBtn.setTag(Integer.valueOf(position));
				viewHolderTopic.shareWeixin.setTag(Integer.valueOf(position));
				viewHolderTopic.sharePyq.setTag(Integer.valueOf(position));
				viewHolderTopic.shareWeibo.setTag(Integer.valueOf(position));
				viewHolderTopic.shareQQ.setTag(Integer.valueOf(position));
				viewHolderTopic.shareMore.setTag(Integer.valueOf(position));


				// The reply lines are cleared first, so a recycled row shows no old text when this
				// item has fewer than three replies.
				viewHolderTopic.pl2.setText("");
				viewHolderTopic.pl3.setText("");
				viewHolderTopic.pl1.setText("");
				// Every comment entry point is debounced through the shared time field. A tap
				// opens CommentDialog5 only if 500 ms have passed since the last accepted tap on
				// any row. With a tap accepted at 1000 ms, a tap at 1300 ms is ignored and one at
				// 1600 ms opens the dialog. Dismissing the dialog refreshes the whole list, so new
				// replies appear.
				viewHolderTopic.gotoPl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if ((System.currentTimeMillis() - time) >= 500) {
							time = System.currentTimeMillis();
							CommentDialog5 dialog = new CommentDialog5(mContext,TuiJianDaTuAdapter.this,position);
							dialog.setFragment(mTuijianDaTuFragment);
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface arg0) {
									TuiJianDaTuAdapter.this.notifyDataSetChanged();
								}
							});
							dialog.show();
					}
					}
				});
				// Shows at most three replies. Indexes 0, 1 and 2 fill pl1 to pl3 with
				// "username:content" after emoji conversion, and the loop breaks after index 2.
				// Any reply line opens the same comment dialog for this row.
				if (data.getReply_list().size() > 0) {
					for (int i = 0; i < data.getReply_list().size(); i++) {
						if (i == 0) {
							final SpannableString str = EmojiConversionUtil.getInstace().getExpressionString(mContext, data.getReply_list().get(i).getUsername()+":"+data.getReply_list().get(i).getContent(),false);
							viewHolderTopic.pl1.setText(str);
							viewHolderTopic.pl1.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {

									if ((System.currentTimeMillis() - time) >= 500) {
										time = System.currentTimeMillis();
										CommentDialog5 dialog = new CommentDialog5(mContext,TuiJianDaTuAdapter.this,position);
										dialog.setFragment(mTuijianDaTuFragment);
										dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(DialogInterface arg0) {
												TuiJianDaTuAdapter.this.notifyDataSetChanged();
											}
										});
										dialog.show();
								}
								}
							});
						} else if (i == 1) {
							SpannableString str = EmojiConversionUtil.getInstace().getExpressionString(mContext, data.getReply_list().get(i).getUsername()+":"+data.getReply_list().get(i).getContent(),false);
							viewHolderTopic.pl2.setText(str);
							viewHolderTopic.pl2.setTag(Integer.valueOf(1));
							viewHolderTopic.pl2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {

									if ((System.currentTimeMillis() - time) >= 500) {
										time = System.currentTimeMillis();
										CommentDialog5 dialog = new CommentDialog5(mContext,TuiJianDaTuAdapter.this,position);
										dialog.setFragment(mTuijianDaTuFragment);
										dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(DialogInterface arg0) {
												TuiJianDaTuAdapter.this.notifyDataSetChanged();
											}
										});
										dialog.show();
								}
								}
							});
						} else if (i == 2) {
								SpannableString str = EmojiConversionUtil.getInstace().getExpressionString(mContext, data.getReply_list().get(i).getUsername()+":"+data.getReply_list().get(i).getContent(),false);
								viewHolderTopic.pl3.setText(str);
								viewHolderTopic.pl3.setTag(Integer.valueOf(2));
								viewHolderTopic.pl3.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {

										if ((System.currentTimeMillis() - time) >= 500) {
											time = System.currentTimeMillis();
											CommentDialog5 dialog = new CommentDialog5(mContext,TuiJianDaTuAdapter.this,position);
											dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

												@Override
												public void onDismiss(DialogInterface arg0) {
													TuiJianDaTuAdapter.this.notifyDataSetChanged();
												}
											});
											dialog.setFragment(mTuijianDaTuFragment);
											dialog.show();
									}
									}
								});
							break;
						}
					}
					viewHolderTopic.plLayout.setVisibility(View.VISIBLE);
					// The more link appears only when the total reply count is above the three
					// lines shown. A count of 5 shows a label built from the number 5 and opens
					// the same debounced dialog.
					if (data.getTopic_reply_count() >3) {
						viewHolderTopic.plMoreLayout.setVisibility(View.VISIBLE);
						viewHolderTopic.allPl.setText("查看全部" + data.getTopic_reply_count()+"条");
						viewHolderTopic.plMoreLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {

								if ((System.currentTimeMillis() - time) >= 500) {
									time = System.currentTimeMillis();
									CommentDialog5 dialog = new CommentDialog5(mContext,TuiJianDaTuAdapter.this,position);
									dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

										@Override
										public void onDismiss(DialogInterface arg0) {
											TuiJianDaTuAdapter.this.notifyDataSetChanged();
										}
									});
									dialog.setFragment(mTuijianDaTuFragment);
									dialog.show();
							}
							}
						});
					} else {
						viewHolderTopic.plMoreLayout.setVisibility(View.GONE);
					}
				} else {
					viewHolderTopic.plLayout.setVisibility(View.GONE);
					viewHolderTopic.plMoreLayout.setVisibility(View.GONE);
				}
				break;
			}
			// Inside getCount, type 1 is only returned for position 0, the header. It reads
			// showDateView from the more fragment or the square fragment, depending on which
			// setter ran, so the matching fragment must have been set.
			case 1:
				if(position == 0){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_square_new_tuijian,null);
					TextView switBt = (TextView) convertView.findViewById(R.id.switch_bt);
					// The switch button clears the chosen fragment's showDateView and starts a
					// pull refresh on the recommendation fragment, so the header is rebuilt with
					// the date view hidden.
					switBt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(isMoreFragment){
								squareMoreFragment.showDateView = false;
							}else{
								squareFragment.showDateView = false;
							}
							TuiJianDaTuAdapter.this.mTuijianDaTuFragment.refreshView.autoRefresh(true);
						}
					});
					if(isMoreFragment){
						if(squareMoreFragment.showDateView){
							convertView.findViewById(R.id.date_view).setVisibility(View.VISIBLE);
						}else{
							convertView.findViewById(R.id.date_view).setVisibility(View.GONE);
						}
					}else{
						if(squareFragment.showDateView){
							convertView.findViewById(R.id.date_view).setVisibility(View.VISIBLE);
						}else{
							convertView.findViewById(R.id.date_view).setVisibility(View.GONE);
						}
					}

				}else{
					// Other type 1 positions get the footer layout, with its huanyipi button and
					// spinner hidden and a click handler that does nothing.
					convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_tuijian_footer_view,null);
					convertView.findViewById(R.id.huanyipi).setVisibility(View.GONE);
					convertView.findViewById(R.id.ptr_classic_header_rotate_view_progressbar).setVisibility(View.GONE);
					convertView.findViewById(R.id.huanyipi).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
				}
				break;
			case 2://广告
				// Ad rows are inflated fresh on every bind and are not recycled through a holder.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ad, null);
				ImageView adImage = (ImageView) convertView.findViewById(R.id.ad_img);

				TopicBean topic = mWorks.get(position);
				// The image height follows the ad's ratio over the screen width minus 10 dp. The
				// cast applies before the multiply, so the arithmetic is integer. A 1080-px screen
				// at density 3 with an ad of w 600 and h 300 gives 1050 × 300 / 600 = 525 px.
				if (topic.getAd().getH() > 0 && topic.getAd().getW() > 0) {
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) adImage.getLayoutParams();
					linearParams.height = (int) (Util.getDisplayMetrics().widthPixels - Util.getDisplayMetrics().density * 10) * topic.getAd().getH() / topic.getAd().getW();
				}
				mImageLoader.displayImage(topic.getAd().getPicurl(), adImage, GlobalApplication.getInstance().bannerRoundOptions);
				convertView.setOnClickListener(new ADItemClickListener(topic.getAd()));
				// A statistics request with type 1 is sent each time this row is bound, so
				// rebinding after a scroll sends it again. The tap listener sends type 2 on its
				// own.
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
				params.add(new BasicNameValuePair("v1", "" + topic.getAd().getAdid()));
				params.add(new BasicNameValuePair("type", "1"));
				HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient()
						, 0, params, null, false, true, new HttpCallbackReturnString() {

					@Override
					public void onReceive(String paramString, String... paramArrayOfString) {

					}

					@Override
					public void onFail(String paramString, String... paramArrayOfString) {

					}

				}, mContext, new String[]{"0"});
				sender.setShowException(false);
				HttpFactory.getInstance().execRequest(sender);
				break;
			// Multi-panel rows use their own layout with the same holder class. The panels come
			// from a DuogeAdapter over the main item followed by its othertopics. It is rebuilt on
			// every bind and given this row's holder, so panel taps can close the edit and
			// add_info hints.
			case 3: {
				ViewHolderTopic viewHolderTopic;
				if (convertView != null && convertView.getTag() != null) {
					viewHolderTopic = (ViewHolderTopic) convertView.getTag();
				} else {
					viewHolderTopic = new ViewHolderTopic();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_duoge, null);
					viewHolderTopic.playIcon = (ImageView)convertView.findViewById(R.id.play_icon);
					viewHolderTopic.progressView = convertView.findViewById(R.id.loding_part);
					viewHolderTopic.progress = (RoundProgressBar)convertView.findViewById(R.id.round_progress_bar);
					viewHolderTopic.date = (TextView) convertView.findViewById(R.id.date);
					viewHolderTopic.dateView = convertView.findViewById(R.id.date_view);
					viewHolderTopic.duotu = (TextView) convertView.findViewById(R.id.duotu);
					viewHolderTopic.followBtn = (Button) convertView.findViewById(R.id.follow);
					viewHolderTopic.tjTypeImg = (ImageView) convertView.findViewById(R.id.tuijian_type);
					viewHolderTopic.tjText = (TextView) convertView.findViewById(R.id.tj_text);
					viewHolderTopic.headImg = (ImageView) convertView.findViewById(R.id.head_img);
					viewHolderTopic.nameText = (TextView) convertView.findViewById(R.id.name_text);
					viewHolderTopic.timeText = (TextView) convertView.findViewById(R.id.time_text);
					viewHolderTopic.mainImage = (ImageView) convertView.findViewById(R.id.main_image);
					viewHolderTopic.commentText = (TextView) convertView.findViewById(R.id.comment_text);
					viewHolderTopic.klBtn = (ImageView) convertView.findViewById(R.id.kl_btn);
					viewHolderTopic.saveBtn = (ImageView) convertView.findViewById(R.id.image_save_view);
					viewHolderTopic.zanCountText = (TextView) convertView.findViewById(R.id.zan_count);
					viewHolderTopic.zan = (LikeButtonView) convertView.findViewById(R.id.zan);
					viewHolderTopic.zanLayout = (RelativeLayout) convertView.findViewById(R.id.zan_layout);
					viewHolderTopic.pl1 = (TextView) convertView.findViewById(R.id.pl1);
					viewHolderTopic.pl2 = (TextView) convertView.findViewById(R.id.pl2);
					viewHolderTopic.pl3 = (TextView) convertView.findViewById(R.id.pl3);
					viewHolderTopic.allPl = (TextView) convertView.findViewById(R.id.all_pl);
					viewHolderTopic.plLayout = (LinearLayout) convertView.findViewById(R.id.pl_layout);
					viewHolderTopic.plMoreLayout = (RelativeLayout) convertView.findViewById(R.id.pl_more_layout);
					viewHolderTopic.shareMore = (RelativeLayout) convertView.findViewById(R.id.share_more);
					viewHolderTopic.gotoPl = (RelativeLayout) convertView.findViewById(R.id.goto_pl);
					viewHolderTopic.shareQQ = (ImageView) convertView.findViewById(R.id.share_qq);
					viewHolderTopic.sharePyq = (ImageView) convertView.findViewById(R.id.share_pyq);
					viewHolderTopic.shareWeibo = (ImageView) convertView.findViewById(R.id.share_weibo);
					viewHolderTopic.shareWeixin = (ImageView) convertView.findViewById(R.id.share_weixin);
					viewHolderTopic.lodingImage = (ImageView) convertView.findViewById(R.id.loding_view);
					viewHolderTopic.mDuogeList = (NonScrollListView) convertView.findViewById(R.id.duoge_list);
					viewHolderTopic.editInfo = (ImageView) convertView.findViewById(R.id.edit);

					convertView.setTag(viewHolderTopic);
				}

				// The date view is hidden and its touch listener cleared on every bind, the same
				// as in plain rows.
				viewHolderTopic.dateView.setVisibility(View.GONE);
				viewHolderTopic.dateView.setOnTouchListener(null);

				if(getItem(position).getFlag() == 2) {
					viewHolderTopic.followBtn.setVisibility(View.VISIBLE);
				} else {
					viewHolderTopic.followBtn.setVisibility(View.GONE);
				}

				viewHolderTopic.followBtn.setOnClickListener(new FollowClickListener(position));

				final TopicBean data3 = getItem(position);

				if (data3 == null) {
					break;}

				mImageLoader.displayImage(data3.getUser_imgurl(), viewHolderTopic.headImg, GlobalApplication.getInstance().logoOptions);
				viewHolderTopic.nameText.setText(data3.getUser_name());
				viewHolderTopic.timeText.setText(RelativeDateFormat.format(data3.getTopic_time()));

				ArrayList<TopicBean> mTopicBeans = new ArrayList<TopicBean> ();
				mTopicBeans.add(data3);
				mTopicBeans.addAll(data3.getOthertopics());
				DuogeAdapter adapter = new DuogeAdapter(mTopicBeans,viewHolderTopic);
				viewHolderTopic.mDuogeList.setAdapter(adapter);
				viewHolderTopic.mDuogeList.setVisibility(View.VISIBLE);

				if (StringUtils.isEmpty(data3.getTopic_title())) {
					viewHolderTopic.commentText.setVisibility(View.GONE);
				} else {
					viewHolderTopic.commentText.setVisibility(View.VISIBLE);
					viewHolderTopic.commentText.setText(data3.getTopic_title());
				}

				viewHolderTopic.nameText.setTag(data3.getTopic_user_id());
				viewHolderTopic.headImg.setTag(data3.getTopic_user_id());
				viewHolderTopic.nameText.setOnClickListener(this);
				viewHolderTopic.headImg.setOnClickListener(this);

				// Uses the same like logic as plain rows: filled icon and no handler when the item
				// cannot be liked, otherwise a one-shot handler that marks, sends and redraws.
				if (!data3.clickableZan()) {
					Debug.Log("ttttttttttttttttttopqqqqqqqqq:"+data3.getTopic_click_count());
					viewHolderTopic.zan.iconView.setImageResource(R.drawable.ty_zan2_1);
					viewHolderTopic.zanCountText.setText(""+data3.getTopic_click_count());
					viewHolderTopic.zan.setOnLikeButtonClick(null);
					viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
				} else {
					Debug.Log("positionL" + position +"ttttttttttttttttttopqqqqqqqqqzzzzzzzzzzz:"+getItem(position).getTopic_click_count());
					viewHolderTopic.zan.iconView.setImageResource(R.drawable.ty_zan2_0);
					if (getItem(position).getTopic_click_count() != 0) {
						viewHolderTopic.zanCountText.setText(""+getItem(position).getTopic_click_count());
					}
					viewHolderTopic.zan.setTag(Integer.valueOf(position));
					viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
					viewHolderTopic.zan.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {

						@Override
						public void onClick(View v) {
							int pos = (Integer) v.getTag();
							Debug.Log("ppppp"+pos);
							getItem(pos).setClick(0, 1);
							click(pos);
							viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
							viewHolderTopic.zan.iconView.setImageResource(R.drawable.ty_zan2_1);
							viewHolderTopic.zanCountText.setText(""+getItem(pos).getTopic_click_count());
							viewHolderTopic.zan.setOnLikeButtonClick(null);

						}
					});
				}
				// Multi-panel rows use the 2 variants of these drawables and wire only four of the
				// share buttons.
				viewHolderTopic.sharePyq.setImageResource(R.drawable.ty_fx_qq2_selector);
				viewHolderTopic.shareWeibo.setImageResource(R.drawable.ty_fx_wx2_selectro);

				if (getItem(position).getTooltype() != 7) {

					viewHolderTopic.klBtn.setImageResource(R.drawable.ty_gt_selector);
				} else {
					viewHolderTopic.klBtn.setImageResource(R.drawable.ty_ct_selector);
				}

				viewHolderTopic.klBtn.setOnClickListener(this);
				viewHolderTopic.sharePyq.setOnClickListener(this);
				viewHolderTopic.shareWeibo.setOnClickListener(this);
				viewHolderTopic.shareMore.setOnClickListener(this);

				viewHolderTopic.klBtn.setTag(Integer.valueOf(position));
				viewHolderTopic.sharePyq.setTag(Integer.valueOf(position));
				viewHolderTopic.shareWeibo.setTag(Integer.valueOf(position));
				viewHolderTopic.shareMore.setTag(Integer.valueOf(position));

				// Uses the same 500 ms debounced comment entry points as plain rows.
				viewHolderTopic.gotoPl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if ((System.currentTimeMillis() - time) >= 500) {
							time = System.currentTimeMillis();
							CommentDialog5 dialog = new CommentDialog5(mContext,TuiJianDaTuAdapter.this,position);
							dialog.setFragment(mTuijianDaTuFragment);
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface arg0) {
									TuiJianDaTuAdapter.this.notifyDataSetChanged();
								}
							});
							dialog.show();
					}
					}
				});
				// At most three replies fill pl1 to pl3, and the more link needs a reply count
				// above 3, as in plain rows.
				if (data3.getReply_list().size() > 0) {
					for (int i = 0; i < data3.getReply_list().size(); i++) {
						if (i == 0) {
							final SpannableString str = EmojiConversionUtil.getInstace().getExpressionString(mContext, data3.getReply_list().get(i).getUsername()+":"+data3.getReply_list().get(i).getContent(),false);
							viewHolderTopic.pl1.setText(str);
							viewHolderTopic.pl1.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {

									if ((System.currentTimeMillis() - time) >= 500) {
										time = System.currentTimeMillis();
										CommentDialog5 dialog = new CommentDialog5(mContext,TuiJianDaTuAdapter.this,position);
										dialog.setFragment(mTuijianDaTuFragment);
										dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(DialogInterface arg0) {
												TuiJianDaTuAdapter.this.notifyDataSetChanged();
											}
										});
										dialog.show();
								}
								}
							});
						} else if (i == 1) {
							SpannableString str = EmojiConversionUtil.getInstace().getExpressionString(mContext, data3.getReply_list().get(i).getUsername()+":"+data3.getReply_list().get(i).getContent(),false);
							viewHolderTopic.pl2.setText(str);
							viewHolderTopic.pl2.setTag(Integer.valueOf(1));
							viewHolderTopic.pl2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {

									if ((System.currentTimeMillis() - time) >= 500) {
										time = System.currentTimeMillis();
										CommentDialog5 dialog = new CommentDialog5(mContext,TuiJianDaTuAdapter.this,position);
										dialog.setFragment(mTuijianDaTuFragment);
										dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(DialogInterface arg0) {
												TuiJianDaTuAdapter.this.notifyDataSetChanged();
											}
										});
										dialog.show();
								}
								}
							});
						} else if (i == 2) {
								SpannableString str = EmojiConversionUtil.getInstace().getExpressionString(mContext, data3.getReply_list().get(i).getUsername()+":"+data3.getReply_list().get(i).getContent(),false);
								viewHolderTopic.pl3.setText(str);
								viewHolderTopic.pl3.setTag(Integer.valueOf(2));
								viewHolderTopic.pl3.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {

										if ((System.currentTimeMillis() - time) >= 500) {
											time = System.currentTimeMillis();
											CommentDialog5 dialog = new CommentDialog5(mContext,TuiJianDaTuAdapter.this,position);
											dialog.setFragment(mTuijianDaTuFragment);
											dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

												@Override
												public void onDismiss(DialogInterface arg0) {
													TuiJianDaTuAdapter.this.notifyDataSetChanged();
												}
											});
											dialog.show();
									}
									}
								});
							break;
						}
					}
					viewHolderTopic.plLayout.setVisibility(View.VISIBLE);
					if (data3.getTopic_reply_count() >3) {
						viewHolderTopic.plMoreLayout.setVisibility(View.VISIBLE);
						viewHolderTopic.allPl.setText("查看全部" + data3.getTopic_reply_count()+"条");
						viewHolderTopic.plMoreLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {

								if ((System.currentTimeMillis() - time) >= 500) {
									time = System.currentTimeMillis();
									CommentDialog5 dialog = new CommentDialog5(mContext,TuiJianDaTuAdapter.this,position);
									dialog.setFragment(mTuijianDaTuFragment);
									dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

										@Override
										public void onDismiss(DialogInterface arg0) {
											TuiJianDaTuAdapter.this.notifyDataSetChanged();
										}
									});
									dialog.show();
							}
							}
						});
					} else {
						viewHolderTopic.plMoreLayout.setVisibility(View.GONE);
					}
				} else {
					viewHolderTopic.plLayout.setVisibility(View.GONE);
					viewHolderTopic.plMoreLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
		return convertView;
	}

	/**
	 * Used by the header row while isMoreFragment is false.
	 */
	public void setSquareFragment(SquareFragment squareFragment) {
		this.squareFragment = squareFragment;
	}
	/**
	 * Points the header at the more fragment. Once set, isMoreFragment stays true for this
	 * adapter.
	 */
	public void setSquareMoreFragment(RecommendFragment squareFragment) {
		this.squareMoreFragment = squareFragment;
		isMoreFragment = true;
	}
	boolean isMoreFragment = false;

	/**
	 * Returns 1 for position 0. Any other position inside getCount satisfies position - 1 < size
	 * and gets type 2 when its id contains "gz" and its flag is 13 or more, type 3 when it has
	 * other topics, and type 0 otherwise. The ad test comes first, so an item that passes it stays
	 * type 2 even if it has other topics.
	 */
	@Override
	public int getItemViewType(int position) {
		//0 普通  1 头部 2 广告  3 多格
		if ((position - 1) < mWorks.size() && position != 0) {
			if (mWorks.get(position).getTopic_id().contains("gz") && mWorks.get(position).getFlag() >= 13) {
					return 2;
				}
            if (mWorks.get(position).getOthertopics().size() > 0) {
				return 3;
			}
			return 0;
		}

		return 1;
	}

	/**
	 * Reports 99 types. The framework requires each value from getItemViewType to be below this
	 * count, and the values 0 to 3 are.
	 */
	@Override
	public int getViewTypeCount() {
		return 99;
	}

	/**
	 * Holds the views of a topic row for both row layouts. findViewById leaves a field null
	 * wherever a layout has no view with that id.
	 */
	class ViewHolderTopic {
		ImageView playIcon;
		View progressView;
		RoundProgressBar progress;
		TextView date;
		Button followBtn;
		TextView timeText;
		ImageView klBtn;
		ImageView headImg;
		TextView nameText;
		TextView duotu;
		TextView commentText;
		ImageView mainImage;
		ImageView saveBtn;
		TextView zanCountText;
		LikeButtonView zan;
		TextView pl1;
		TextView pl2;
		TextView pl3;
		TextView allPl;
		LinearLayout plLayout;
		TextView tjText;
		ImageView tjTypeImg;
		ImageView sharePyq;
		ImageView shareQQ;
		ImageView shareWeibo;
		ImageView shareWeixin;
		RelativeLayout plMoreLayout;
		RelativeLayout shareMore;
		RelativeLayout gotoPl;
		RelativeLayout zanLayout;
		ImageView lodingImage;
		View dateView;
		NonScrollListView mDuogeList;
		ImageView editInfo;
	}

	/**
	 * Holds the views of one panel inside a DuogeAdapter list.
	 */
	public class ViewHolder {
		public ImageView playIcon;
		public View progressView;
		public RoundProgressBar progress;
		public GifImageView mainImage;
		public ImageView mDuogeAdd;
		public ImageView mDuogeDel;
		public ImageView lodingView;
		public ImageView mLock;
	}

	/**
	 * Dispatches by the clicked view's id. The kl_btn, save, pl_btn and share cases read an
	 * Integer position from the tag. The name and avatar cases read a String user id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.head_img:
			case R.id.name_text:
				userInfo((String)view.getTag());
				break;
			case R.id.kl_btn:
				int item = (Integer) view.getTag();
				// GIF items with tool type 8 open ZenmeNiaDialogUi in GIF mode. Other GIF items
				// log an analytics event and open a GifDialog. Still images go to topicClone. Both
				// GIF paths also send a statistics request.
				if (getItem(item).isGif()) {
					if (getItem(item).getTooltype()==8) {
						// Picks a layout code from the item's shape, with later checks overriding
						// earlier ones: wider than tall gives 2, square gives 3, and a height
						// within 10 of w × 4 / 3 gives 1. An item of w 600 and h 800 gives 800 -
						// 800 = 0, so 1. An item of 300 by 300 stays 3, because 400 - 300 = 100.
						int type =0;
                        if (getItem(item).getW() > getItem(item).getH()) {
							type =2;
						}
                        if (getItem(item).getW() == getItem(item).getH()) {
                            type =3;
						}
                        if (Math.abs(getItem(item).getW() * 4 / 3 -getItem(item).getH())<10) {
                            type =1;
						}
						Intent intent = new Intent(mContext,ZenmeNiaDialogUi.class);
						intent.putExtra("zenmenia_type", 1);
						intent.putExtra("topicId", ""+getItem(item).getTopic_id());
						intent.putExtra("layoutType", type);
						intent.putExtra("gif", true);
						intent.putExtra("gifPlan",getItem(item).getGif_planurl());
						intent.putExtra("preImgUrl",getItem(item).getSmallImgUrl(true));
						intent.putExtra("enterType", 6);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(0, 0);
						String acname = "yxs2_topic_gtclick";
						List<BasicNameValuePair> lis = new ArrayList<BasicNameValuePair>();
						// A login user id of "2" switches to the guest action name and sends the
						// device id as v1. "2" is also the userid fallback when no login bean
						// exists.
						if ("2".equals(GlobalApplication.getLoginUserId())) {
							acname = "yxs2_topic_gtguestclick";
							String devid= AppPrefs.getDeviceId();
							lis.add(new BasicNameValuePair("v1", devid));
						}
						lis.add(new BasicNameValuePair("acname", acname));
						lis.add(new BasicNameValuePair("topicid", ""+getItem(item).getTopic_id()));
						lis.add(new BasicNameValuePair("type", "0"));
						String id = "2";

						if (GlobalApplication.getLoginBean() != null)
							id = GlobalApplication.getLoginBean().getUser_id();
						lis.add(new BasicNameValuePair("userid", id));
						HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, lis, null,
								false, true, new HttpCallbackReturnString() {

							@Override
							public void onReceive(String arg0, String... arg1) {
							}

							@Override
							public void onFail(String arg0, String... arg1) {
							}

						}, mContext, new String[]{acname});
						// Sent fire-and-forget: both callbacks are empty and exceptions are not
						// shown. The return then skips the GifDialog path below.
						httpSender.setShowException(false);
						HttpFactory.getInstance().execRequest(httpSender);
						return;
					}
					Map<String,String> sexType = new HashMap<String, String>();
					// The analytics attribute is "0" when the login user id is "2" and "1"
					// otherwise.
					sexType.put("userType", GlobalApplication.getLoginUserId().equals("2")?"0":"1");
					MobclickAgent.onEvent(mContext,"dong_tu_guan_fj",sexType);
					GifDialog dialog = new GifDialog(mContext,getItem(item));
					dialog.show();

					String acname = "yxs2_topic_gtclick";
					List<BasicNameValuePair> lis = new ArrayList<BasicNameValuePair>();
					if ("2".equals(GlobalApplication.getLoginUserId())) {
						acname = "yxs2_topic_gtguestclick";
						String devid= AppPrefs.getDeviceId();
						lis.add(new BasicNameValuePair("v1", devid));
					}
					lis.add(new BasicNameValuePair("acname", acname));
					lis.add(new BasicNameValuePair("topicid", ""+getItem(item).getTopic_id()));
					lis.add(new BasicNameValuePair("type", "0"));
					String id = "2";

					if (GlobalApplication.getLoginBean() != null)
						id = GlobalApplication.getLoginBean().getUser_id();
					lis.add(new BasicNameValuePair("userid", id));
					HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, lis, null,
							false, true, new HttpCallbackReturnString() {

						@Override
						public void onReceive(String arg0, String... arg1) {
						}

						@Override
						public void onFail(String arg0, String... arg1) {
						}

					}, mContext, new String[]{acname});
					httpSender.setShowException(false);
					HttpFactory.getInstance().execRequest(httpSender);


				}else {

					topicClone(item);
				}

				break;
			// Sends two fire-and-forget statistics requests, then saves by kind. A GIF copies the
			// animated URL into the album, a topic with at most one panel copies the still URL,
			// and a topic with more panels is stitched into one picture.
			case R.id.image_save_view:
				final int position = (Integer) view.getTag();
				if (getItem(position) == null) {
					break;
				}
				List<BasicNameValuePair> l = new ArrayList<BasicNameValuePair>();
				l.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
				l.add(new BasicNameValuePair("v1", "0"));
				String topic_d = getItem(position).getTopic_id();
				l.add(new BasicNameValuePair("topicid", topic_d));
				String s = GlobalApplication.getInstance().getLoginUserId();
				l.add(new BasicNameValuePair("userid", s));
				HttpSender sendd = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, l, null,
						false, true, new HttpCallbackReturnString() {

					@Override
					public void onReceive(String arg0, String... arg1) {
					}

					@Override
					public void onFail(String arg0, String... arg1) {
					}

				}, mContext, new String[]{"0"});
				sendd.setShowException(false);
				HttpFactory.getInstance().execRequest(sendd);

				List<BasicNameValuePair> saveParams = new ArrayList<BasicNameValuePair>();
				saveParams.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
				saveParams.add(new BasicNameValuePair("v1", ""));
				String topic_d1 = ""+getItem(position).getTopic_id();
				saveParams.add(new BasicNameValuePair("topicid", topic_d1));
				String userId = GlobalApplication.getInstance().getLoginUserId();
				saveParams.add(new BasicNameValuePair("userid", userId));
				HttpSender send = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, saveParams, null,
						false, true, new HttpCallbackReturnString() {

					@Override
					public void onReceive(String arg0, String... arg1) {
					}

					@Override
					public void onFail(String arg0, String... arg1) {
					}

				}, mContext, new String[]{"0"});
				send.setShowException(false);
				HttpFactory.getInstance().execRequest(send);
				if (getItem(position).isGif()) {
					FileUtil.copyBitmapToAlbum(mContext,getItem(position).getImg_gifurl());

					break;
				}
				if(getItem(position).getTopicnum()<=1){
					FileUtil.copyBitmapToAlbum(mContext,getItem(position).getImg_url());
					break;
				}
				// The stitching below starts only if this dialog is still showing when the
				// response arrives, so a dismissed dialog means nothing is saved. runnableDuoge
				// dismisses the dialog at the end.
				mLoadingDialog = new LoadingDialog(mContext,R.style.dialog, "正在保存图片(^_^)");
				mLoadingDialog.show();
				final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("acname", "yxs4_topic_base"));
				String uid = "2";

				if (GlobalApplication.getLoginBean() != null)
					uid = GlobalApplication.getLoginBean().getUser_id();
				params.add(new BasicNameValuePair("userid", uid));
				String subject_id =getItem(position).getSubject_id();
				params.add(new BasicNameValuePair("subject_id", subject_id));
				String topicid =getItem(position).getTopic_id();
				params.add(new BasicNameValuePair("topicid", topicid));
				HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null,
						false, true, new HttpCallbackReturnString() {

					@Override
					public void onReceive(String arg0, String... arg1) {


						// Parses the topic and its other panels. The main topic goes first, so the
						// stitched image keeps panel order.
						TopicRequestBean requestBean = new Gson().fromJson(arg0, new TypeToken<TopicRequestBean>() {
						}.getType());

						final ArrayList<TopicBean> mTopicBeans = new ArrayList<TopicBean> ();
						mTopicBeans.add(requestBean.getTopic());
						mTopicBeans.addAll(requestBean.getOthertopics());
						if (mLoadingDialog.isShowing()) {
							// Loading and drawing run on a new thread because loadImageSync
							// blocks. The result goes back through handler.
							new Thread(new Runnable() {
								@Override
								public void run() {
									final ArrayList<Bitmap> bitmaps = new ArrayList<>();
									for (TopicBean bean : mTopicBeans) {
										// A panel whose image fails to load is skipped, so the
										// stitch holds only the panels that arrived.
										Bitmap loaded = mImageLoader.loadImageSync(bean.getImg_url());
										if (loaded != null) bitmaps.add(loaded);
									}

									// The height is the sum of the panel heights, and the width is
									// the last panel's width. When no panel loaded, w stays 0, the
									// path is cleared, and runnableDuoge only dismisses the
									// dialog.
									int h =0;
									int w =0;

									for (Bitmap b :bitmaps) {
										h+=b.getHeight();
										w=b.getWidth();
									}
									if (w == 0) {
										duogePath = null;
										handler.post(runnableDuoge);
										return;
									}
									// The canvas adds a 60-px footer under the panels. Panels are
									// drawn top to bottom at the running offset eh. Then come a
									// 1-px black line at eh, the footer color from eh + 1 to eh +
									// 60, the watermark at eh - 10, and "@" plus the author name
									// in 30-px text, right-aligned 30 px from the edge at baseline
									// eh + 41.
									Bitmap bitmap = Bitmap.createBitmap(w, h+60, Bitmap.Config.ARGB_8888);
									Canvas canvas = new Canvas(bitmap);  //构建一个canvas画布
									int eh =0;
									for (Bitmap b :bitmaps) {
										if (b!=null) {
												canvas.drawBitmap(b, 0, eh, null);
										}
										eh=eh+b.getHeight();
									}
									Bitmap iconsrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.watermark1);
									Paint paints = new Paint();
									paints.setAntiAlias(true);
									paints.setColor(mContext.getResources().getColor(R.color.black));
									canvas.drawRect(0, eh+0, w, eh+1, paints);
									paints.setColor(mContext.getResources().getColor(R.color.color_ffcc00));
									canvas.drawRect(0, eh+1, w, eh+60, paints);
									canvas.drawBitmap(iconsrc, 0, eh-10, null);

									paints.setTextSize(30);
									paints.setColor(mContext.getResources().getColor(R.color.color_423e3b));
									String subStr ="@" + getItem(position).getUser_name();
									canvas.drawText(subStr,  w-(Util.getTextLength(subStr,30)+30),eh+41, paints);
									canvas.save(Canvas.ALL_SAVE_FLAG);//保存

									canvas.restore();
									// Scales to a fixed width of 500 px with the same factor on
									// both axes. A 1000 × 3060 canvas becomes 500 × 1530.
									int old = bitmap.getWidth();
									float scal = 500f/old;
									Matrix matrix = new Matrix();
									matrix.postScale(scal, scal); //长和宽放大缩小的比例
									Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,old,bitmap.getHeight(),matrix,true);
									// Saved as a PNG under FileUtil.DEFAULT_DATE_SAVE, named by
									// the current time. A failed write clears duogePath, so
									// runnableDuoge shows no success tip.
									duogePath = FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png";
									if (!FileUtil.writeImage(resizeBmp, duogePath, 100)) duogePath = null;
									// Recycles the loaded panels once they have been drawn and
									// written.
									for (Bitmap b :bitmaps) {
										if(b!=null&&!b.isRecycled()) {
											b.recycle();
										}
									}
									handler.post(runnableDuoge);
								}})
							.start();

					        }
					}

					@Override
					public void onFail(String arg0, String... arg1) {

						// A failed request only dismisses the loading dialog. No thread is
						// started.
						mLoadingDialog.dismiss();
					}

				}, mContext, new String[]{"0"});
				HttpFactory.getInstance().execRequest(sender);



				break;
			// Opens the topic detail screen with the whole bean as a serializable extra.
			case R.id.pl_btn:
				int pos = (Integer) view.getTag();
				if (getItem(pos) != null) {
					Intent i = new Intent(mContext, TopicDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("topic", getItem(pos));
					i.putExtras(bundle);
					mContext.startActivity(i);
				}
				break;
			// GIF items share the animated URL, with the still image as the PNG. Other items
			// derive both from the still URL with ".jpg" removed, so "x/a.jpg" becomes
			// "x/ashare.gif" and "x/ashare.png". Still topics with more than one panel take the
			// stitched ShareManager path, with a new PNG path and the handler.
			case R.id.share_weibo:
				int spos = (Integer) view.getTag();
				// url is also assigned and used by the share_pyq case below, because all cases of
				// this switch share one scope.
				String url = "";
				String gifurl = "";
				String shareModelurl="";
				if (getItem(spos) != null) {
					if (getItem(spos).isGif()) {

						url = getItem(spos).getImg_gifurl();
						gifurl = getItem(spos).getImg_url(false);
					}else {
						shareModelurl = getItem(spos).getImg_url(false).replace(".jpg","");
						gifurl = shareModelurl+"share.png";
						url = shareModelurl+"share.gif";
					}
					if (!getItem(spos).isGif()&&getItem(spos).getTopicnum()>1) {
						sharedManager = new ShareManager((Activity) mContext, 1, true, getItem(spos).getTopic_id(),getItem(spos).getSubject_id(),FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png");
						sharedManager.setDuogeInfo(getItem(spos).getUser_name(), null, handler);
						sharedManager.share();
						break;
					}
					ShareManager weiboManager = new ShareManager((Activity) mContext, 7, url, getItem(spos).getTopic_id());
					weiboManager.setPngUrl(gifurl);
					weiboManager.share();
				}
				break;
			// Shares the still image URL from getImg_url() through a new sharedManager.
			case R.id.share_weixin:
				int spos1 = (Integer) view.getTag();
				if (getItem(spos1) != null) {
					sharedManager = new ShareManager((Activity) mContext, 1, getItem(spos1).getImg_url(), getItem(spos1).getTopic_id());
					sharedManager.share();
				}
				break;
			// Picks the animated URL for GIFs and the still URL for others, with share type 8.
			// Stitched multi-panel topics use share type 4 instead.
			case R.id.share_pyq:
				int spos2 = (Integer) view.getTag();
				if (getItem(spos2) != null) {
					if (getItem(spos2).isGif()) {

						url = getItem(spos2).getImg_gifurl();
					} else {
						url = getItem(spos2).getImg_url(false);
					}
					if (!getItem(spos2).isGif()&&getItem(spos2).getTopicnum()>1) {
						sharedManager = new ShareManager((Activity) mContext, 1, true, getItem(spos2).getTopic_id(),getItem(spos2).getSubject_id(),FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png");
						sharedManager.setDuogeInfo(getItem(spos2).getUser_name(), null, handler);
						sharedManager.setShareType(4);
						sharedManager.share();
						break;
					}
					sharedManager = new ShareManager((Activity) mContext, 1, url, getItem(spos2).getTopic_id());
					sharedManager.setShareType(8);
					sharedManager.share();
				}
				break;
			// Shares the full still URL with share type 4.
			case R.id.share_qq:
				int spos3 = (Integer) view.getTag();
				if (getItem(spos3) != null) {
					sharedManager = new ShareManager((Activity) mContext, 4, getItem(spos3).getImg_url(false), getItem(spos3).getTopic_id());
					sharedManager.setShareType(4);
					sharedManager.share();

				}
				break;
			// Opens the share dialog variant for GIFs or for still images.
			case R.id.share_more:
				int spos4 = (Integer) view.getTag();
				if (getItem(spos4) != null) {
					if (getItem(spos4).isGif()) {
						showMoreGif(spos4);
					} else {
						showMore(spos4);
					}

				}
				break;
			// Needs the context to be ShouYeActivity. It switches that activity's pager to page 3
			// without animation when the pager exists.
			case R.id.see_more:
				if(((ShouYeActivity)mContext).pager!=null) {
					((ShouYeActivity)mContext).pager.setCurrentItem(3, false);
				}
				break;
		}
	}
	/**
	 * The path of the last stitched image. It is written on the stitching thread and read by
	 * runnableDuoge on the handler's thread, and null means nothing was saved.
	 */
	String duogePath;

	/**
	 * Opens HomePageActivity for the given user id.
	 */
	private void userInfo(String userId) {
		Intent i = new Intent(mContext, HomePageActivity.class);
		i.putExtra("userId", userId);
		mContext.startActivity(i);
	}
	/**
	 * The time of the last accepted comment-dialog tap, shared by all rows for the 500 ms
	 * debounce.
	 */
	long time = 0;

	/**
	 * Opens ZenmeNiaDialogUi for a still image. It uses the same layout-code rule as the GIF
	 * branch in onClick, without the GIF extras, and needs an Activity context for the transition
	 * override.
	 */
	private void topicClone(int item) {
		if (getItem(item)!=null) {
	        Debug.Log(getItem(item).getW()+"===="+getItem(item).getH());
			int type =0;
	        if (getItem(item).getW() > getItem(item).getH()) {
				type =2;
			}
	        if (getItem(item).getW() == getItem(item).getH()) {
	            type =3;
			}
	        if (Math.abs(getItem(item).getW() * 4 / 3 -getItem(item).getH())<10) {
	            type =1;
			}
			Intent intent = new Intent(mContext,ZenmeNiaDialogUi.class);
			intent.putExtra("zenmenia_type", 1);
			intent.putExtra("topicId", ""+getItem(item).getTopic_id());
			intent.putExtra("layoutType", type);
			intent.putExtra("preImgUrl",getItem(item).getSmallImgUrl(true));
			intent.putExtra("enterType", 6);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(0, 0);
		}
	}

	/**
	 * Shows the share dialog in GIF mode. Most callbacks reuse sharedManager, which is built here
	 * over the GIF URL, and set a share type before each share. The others build a one-off
	 * ShareManager.
	 */
	private void showMoreGif(final int position) {
		if (getItem(position)!=null){
			final TopicBean topicBean = getItem(position);
			sharedManager = new ShareManager((Activity) mContext, 1, topicBean.getImg_gifurl(), topicBean.getTopic_id());
			mDialog = new ShareDialog(mContext, R.style.dialog,topicBean);

				mDialog.setGif(true);
			mDialog.show();
			mDialog.setShareListener(new ShareListener() {
				@Override
				public void closeme() {

				}
				@Override
				public void shareZhaWechat() {

				}

				@Override
				public void shareZhaQQ() {

				}
				@Override
				public void sharePp() {
					Intent intent = new Intent(mContext, SharePaoPaoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data",topicBean);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				@Override
				public void shareWechat() {
					sharedManager.setShareType(1);
					sharedManager.share();
				}

				@Override
				public void shareBQWechat() {
					String url ="";
					if (topicBean.getImg_url().contains("jpg")) {
					url = topicBean.getImg_url().replace(".jpg","");}else {
						url = topicBean.getImg_url().replace(".webp","");
					}
					// Shares the GIF with the full still URL set as its PNG.
					ShareManager shareManager =new ShareManager((Activity) mContext, 7, topicBean.getImg_gifurl(), topicBean.getTopic_id());
					shareManager.setPngUrl(topicBean.getImg_url(false));
					shareManager.share();
				}

				@Override
				public void sharePyq() {
					ShareManager sharedManager1 = new ShareManager((Activity) mContext, 2, topicBean.getImg_gifurl(), topicBean.getTopic_id(),false);
					sharedManager1.setImageUrl(topicBean.getImg_url(false));
					sharedManager1.share();
				}


                @Override
                public void shareSina() {
                    sharedManager.setShareType(9);
                    // Takes the SSO handler from the context, so this callback needs
                    // ShouYeActivity.
                    sharedManager.setSsoHandler(((ShouYeActivity)mContext).weiboSsoHandler);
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
				public void shareBQQq() {
					sharedManager.setShareType(8);
					sharedManager.share();
				}
				@Override
				public void shareQzone() {
					ShareManager sharedManager2 = new ShareManager((Activity) mContext, 6, topicBean.getImg_gifurl(), topicBean.getTopic_id(),false);
					sharedManager2.setImageUrl(topicBean.getImg_url(false));
					sharedManager2.share();
				}

				// Copies the dialog's file into the album. It then sends the same two statistics
				// requests as the save button, in the reverse order.
				@Override
				public void savePic(final String path) {
					FileUtil.copyBitmapToAlbum(mContext,path);
					List<BasicNameValuePair> saveParams = new ArrayList<BasicNameValuePair>();
					saveParams.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
					saveParams.add(new BasicNameValuePair("v1", ""));
					String topic_d1 = ""+getItem(position).getTopic_id();
					saveParams.add(new BasicNameValuePair("topicid", topic_d1));
					String userId = GlobalApplication.getInstance().getLoginUserId();
					saveParams.add(new BasicNameValuePair("userid", userId));
					HttpSender send = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, saveParams, null,
							false, true, new HttpCallbackReturnString() {

						@Override
						public void onReceive(String arg0, String... arg1) {
						}

						@Override
						public void onFail(String arg0, String... arg1) {
						}

					}, mContext, new String[]{"0"});
					send.setShowException(false);
					HttpFactory.getInstance().execRequest(send);
					List<BasicNameValuePair> l = new ArrayList<BasicNameValuePair>();
					l.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
					l.add(new BasicNameValuePair("v1", "0"));
					String topic_d = getItem(position).getTopic_id();
					l.add(new BasicNameValuePair("topicid", topic_d));
					String s = GlobalApplication.getInstance().getLoginUserId();
					l.add(new BasicNameValuePair("userid", s));
					HttpSender sendd = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, l, null,
							false, true, new HttpCallbackReturnString() {

						@Override
						public void onReceive(String arg0, String... arg1) {
						}

						@Override
						public void onFail(String arg0, String... arg1) {
						}

					}, mContext, new String[]{"0"});
					sendd.setShowException(false);
					HttpFactory.getInstance().execRequest(sendd);
				}

				@Override
				public void delTopic(final TopicBean topicBean) {
					final ConfirmDialog dialog = new ConfirmDialog(mContext,
							R.style.dialog, 20);
					dialog.show();

					ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

						@Override
						public void onExit() {
							deltopic(position);
						}
					});

				}

				@Override
				public void show(TopicBean bean) {
					List<BasicNameValuePair> lis = new ArrayList<BasicNameValuePair>();
					lis.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
					String id = "2";
					if (GlobalApplication.getLoginBean() != null)
						id = GlobalApplication.getLoginBean().getUser_id();
					lis.add(new BasicNameValuePair("userid", id));
					lis.add(new BasicNameValuePair("topicid", topicBean.getTopic_id()));
					lis.add(new BasicNameValuePair("flag", "0"));
					HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, lis, null,
							false, true, new HttpCallbackReturnString() {

						@Override
						public void onReceive(String arg0, String... arg1) {

							Util.showTip("已转公开", false);
							mWorks.get(position).setTopic_is_show("0");
							notifyDataSetChanged();
						}

						@Override
						public void onFail(String arg0, String... arg1) {
						}

					}, mContext, new String[]{"zenmenia_chgtopic"});

					HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpSender);

				}
			});

		}
	}

	/**
	 * Chooses by panel count. A topic with at most one panel gets a dialog with the extra options
	 * shown and a ShareManager over the still URL. Otherwise it gets the stitched ShareManager,
	 * edit mode off, and a savePic that stitches the panels the way the save button does.
	 */
	private void showMore(final int position) {
		if (getItem(position)!=null){
			final TopicBean topicBean = getItem(position);
			if(getItem(position).getTopicnum()<=1){
				mDialog = new ShareDialog(mContext, R.style.dialog,getItem(position));
				sharedManager = new ShareManager((Activity) mContext, 1, getItem(position).getImg_url(false), getItem(position).getTopic_id());

					mDialog.setShowZha(true);

				mDialog.show();
				mDialog.setShareListener(new ShareListener() {
					@Override
					public void closeme() {

					}

					@Override
					public void shareZhaWechat() {
						// These two options share the small image URL through their own
						// ShareManager modes.
						ShareManager sharedManager = new ShareManager((Activity) mContext, 14, topicBean.getSmallImgUrl(), topicBean.getTopic_id());
						sharedManager.share();
					}

					@Override
					public void shareZhaQQ() {
						ShareManager sharedManager = new ShareManager((Activity) mContext, 15, topicBean.getSmallImgUrl(), topicBean.getTopic_id());
						sharedManager.share();
					}

					@Override
					public void sharePp() {
						Intent intent = new Intent(mContext, SharePaoPaoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data",topicBean);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}

					@Override
					public void shareWechat() {
						sharedManager.setShareType(1);
						sharedManager.share();
					}

					@Override
					public void shareBQWechat() {
						// Strips ".jpg" when the URL contains "jpg", and ".webp" otherwise, then
						// adds the share suffixes. "x/a.webp" becomes "x/ashare.gif", with
						// "x/ashare.png" as the PNG.
						String url ="";
						if (topicBean.getImg_url().contains("jpg")) {
							url = topicBean.getImg_url().replace(".jpg","");}else {
							url = topicBean.getImg_url().replace(".webp","");
						}
						ShareManager shareManager =new ShareManager((Activity) mContext, 7, url+"share.gif", getItem(position).getTopic_id());
						shareManager.setPngUrl(url+"share.png");
						shareManager.share();
					}

					@Override
					public void sharePyq() {
						sharedManager.setShareType(2);
						sharedManager.share();
					}

					@Override
					public void shareSina() {
						sharedManager.setShareType(3);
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
					public void shareBQQq() {
                        sharedManager.setShareType(8);
                        sharedManager.share();
					}

					@Override
					public void shareQzone() {
						sharedManager.setShareType(6);
						sharedManager.share();
					}

					// Copies the file into the album. Unlike the GIF dialog's savePic, only the
					// yxs4_pic_save statistic is sent here.
					@Override
					public void savePic(final String path) {
						FileUtil.copyBitmapToAlbum(mContext,path);
						List<BasicNameValuePair> saveParams = new ArrayList<BasicNameValuePair>();
						saveParams.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
						saveParams.add(new BasicNameValuePair("v1", ""));
						String topic_d1 = ""+getItem(position).getTopic_id();
						saveParams.add(new BasicNameValuePair("topicid", topic_d1));
						String userId = GlobalApplication.getInstance().getLoginUserId();
						saveParams.add(new BasicNameValuePair("userid", userId));
						HttpSender send = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, saveParams, null,
								false, true, new HttpCallbackReturnString() {

							@Override
							public void onReceive(String arg0, String... arg1) {
							}

							@Override
							public void onFail(String arg0, String... arg1) {
							}

						}, mContext, new String[]{"0"});
						send.setShowException(false);
						HttpFactory.getInstance().execRequest(send);
					}

					@Override
					public void delTopic(final TopicBean topicBean) {


						final ConfirmDialog dialog = new ConfirmDialog(mContext,
								R.style.dialog, 20);
						dialog.show();

						ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

							@Override
							public void onExit() {
								// Deletes by the position captured when the dialog was built.
								deltopic(position);
							}
						});
					}

					@Override
					public void show(final TopicBean bean) {

						List<BasicNameValuePair> lis = new ArrayList<BasicNameValuePair>();
						lis.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
						String id = "2";
						if (GlobalApplication.getLoginBean() != null)
							id = GlobalApplication.getLoginBean().getUser_id();
						lis.add(new BasicNameValuePair("userid", id));
						lis.add(new BasicNameValuePair("topicid", topicBean.getTopic_id()));
						lis.add(new BasicNameValuePair("flag", "0"));
						HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, lis, null,
								false, true, new HttpCallbackReturnString() {

							@Override
							public void onReceive(String arg0, String... arg1) {

								Util.showTip("已转公开", false);
								mWorks.get(position).setTopic_is_show("0");
								notifyDataSetChanged();
							}

							@Override
							public void onFail(String arg0, String... arg1) {
							}

						}, mContext, new String[]{"zenmenia_chgtopic"});

						HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpSender);

					}
				});
			}else{
				// The stitched ShareManager gets a new time-based PNG path and the handler, as in
				// the share buttons.
				mDialog = new ShareDialog(mContext, R.style.dialog,getItem(position));
				sharedManager = new ShareManager((Activity) mContext, 1, true,getItem(position).getTopic_id(),getItem(position).getSubject_id(),FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png");
				sharedManager.setDuogeInfo(getItem(position).getUser_name(),null,handler);
				mDialog.setEditMode(false);
				mDialog.show();
				mDialog.setShareListener(new ShareListener() {
					@Override
					public void closeme() {

					}

					@Override
					public void shareZhaWechat() {

					}

					@Override
					public void shareZhaQQ() {

					}

					@Override
					public void sharePp() {
						Intent intent = new Intent(mContext, SharePaoPaoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data",topicBean);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}

					@Override
					public void shareWechat() {
						sharedManager.setShareType(1);
						sharedManager.share();
					}

					@Override
					public void shareBQWechat() {
						String url ="";
						if (topicBean.getImg_url().contains("jpg")) {
							url = topicBean.getImg_url().replace(".jpg","");}else {
							url = topicBean.getImg_url().replace(".webp","");
						}
						ShareManager shareManager =new ShareManager((Activity) mContext, 7, url+"share.gif", getItem(position).getTopic_id());
						shareManager.setPngUrl(url+"share.png");
						shareManager.share();
					}

					@Override
					public void sharePyq() {
						sharedManager.setShareType(2);
						sharedManager.share();
					}

					@Override
					public void shareSina() {
						sharedManager.setShareType(3);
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
					public void shareBQQq() {
                        sharedManager.setShareType(8);
                        sharedManager.share();
					}

					@Override
					public void shareQzone() {
						sharedManager.setShareType(6);
						sharedManager.share();
					}

					// Repeats the save button's stitching flow for this topic, using the captured
					// bean for the ids and the author name instead of reading the list again.
					@Override
					public void savePic(final String url) {
						mLoadingDialog = new LoadingDialog(mContext,R.style.dialog, "正在保存图片(^_^)");
						mLoadingDialog.show();
						final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("acname", "yxs4_topic_base"));
						String uid = "2";

						if (GlobalApplication.getLoginBean() != null)
							uid = GlobalApplication.getLoginBean().getUser_id();
						params.add(new BasicNameValuePair("userid", uid));
						String subject_id =topicBean.getSubject_id();
						params.add(new BasicNameValuePair("subject_id", subject_id));
						String topicid =topicBean.getTopic_id();
						params.add(new BasicNameValuePair("topicid", topicid));
						HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null,
								false, true, new HttpCallbackReturnString() {

							@Override
							public void onReceive(String arg0, String... arg1) {


								TopicRequestBean requestBean = new Gson().fromJson(arg0, new TypeToken<TopicRequestBean>() {
								}.getType());

								final ArrayList<TopicBean> mTopicBeans = new ArrayList<TopicBean> ();
								mTopicBeans.add(requestBean.getTopic());
								mTopicBeans.addAll(requestBean.getOthertopics());
								if (mLoadingDialog.isShowing()) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											final ArrayList<Bitmap> bitmaps = new ArrayList<>();
											for (TopicBean bean : mTopicBeans) {
												Bitmap loaded = mImageLoader.loadImageSync(bean.getImg_url());
												if (loaded != null) bitmaps.add(loaded);
											}

											int h =0;
											int w =0;

											for (Bitmap b :bitmaps) {
												h+=b.getHeight();
												w=b.getWidth();
											}
											if (w == 0) {
												duogePath = null;
												handler.post(runnableDuoge);
												return;
											}
											Bitmap bitmap = Bitmap.createBitmap(w, h+60, Bitmap.Config.ARGB_8888);
											Canvas canvas = new Canvas(bitmap);  //构建一个canvas画布
											int eh =0;
											for (Bitmap b :bitmaps) {
												if (b!=null) {
													canvas.drawBitmap(b, 0, eh, null);
												}
												eh=eh+b.getHeight();
											}
											Bitmap iconsrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.watermark1);
											Paint paints = new Paint();
											paints.setAntiAlias(true);
											paints.setColor(mContext.getResources().getColor(R.color.black));
											canvas.drawRect(0, eh+0, w, eh+1, paints);
											paints.setColor(mContext.getResources().getColor(R.color.color_ffcc00));
											canvas.drawRect(0, eh+1, w, eh+60, paints);
											canvas.drawBitmap(iconsrc, 0, eh-10, null);

											paints.setTextSize(30);
											paints.setColor(mContext.getResources().getColor(R.color.color_423e3b));
											String subStr ="@" +topicBean.getUser_name();
											canvas.drawText(subStr,  w-(Util.getTextLength(subStr,30)+30),eh+41, paints);
											canvas.save(Canvas.ALL_SAVE_FLAG);//保存

											canvas.restore();
											int old = bitmap.getWidth();
											float scal = 500f/old;
											Matrix matrix = new Matrix();
											matrix.postScale(scal, scal); //长和宽放大缩小的比例
											Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,old,bitmap.getHeight(),matrix,true);
											duogePath = FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png";
											if (!FileUtil.writeImage(resizeBmp, duogePath, 100)) duogePath = null;
											for (Bitmap b :bitmaps) {
												if(b!=null&&!b.isRecycled()) {
													b.recycle();
												}
											}
											handler.post(runnableDuoge);
										}})
										.start();

								}
							}

							@Override
							public void onFail(String arg0, String... arg1) {

								mLoadingDialog.dismiss();
							}

						}, mContext, new String[]{"0"});
						HttpFactory.getInstance().execRequest(sender);

					}

					@Override
					public void delTopic(TopicBean topicBean) {
						final ConfirmDialog dialog = new ConfirmDialog(mContext,
								R.style.dialog, 20);
						dialog.show();

						ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

							@Override
							public void onExit() {
								deltopic(position);
							}
						});

					}

					@Override
					public void show(TopicBean topicBn) {

						List<BasicNameValuePair> lis = new ArrayList<BasicNameValuePair>();
						lis.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
						String id = "2";
						if (GlobalApplication.getLoginBean() != null)
							id = GlobalApplication.getLoginBean().getUser_id();
						lis.add(new BasicNameValuePair("userid", id));
						lis.add(new BasicNameValuePair("topicid", topicBean.getTopic_id()));
						lis.add(new BasicNameValuePair("flag", "0"));
						HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, lis, null,
								false, true, new HttpCallbackReturnString() {

							@Override
							public void onReceive(String arg0, String... arg1) {

								Util.showTip("已转公开", false);
								// The topic_is_show change is written to the entry at the captured
								// position.
								mWorks.get(position).setTopic_is_show("0");
								notifyDataSetChanged();
							}

							@Override
							public void onFail(String arg0, String... arg1) {
							}

						}, mContext, new String[]{"zenmenia_chgtopic"});

						HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpSender);

					}
				});
			}
		}
			}

	/**
	 * Deletes the topic on the server, then removes the entry captured when the
	 * request was built and refreshes. On failure the list is left unchanged.
	 */
	private void deltopic(final int position ) {
		if (getItem(position)!=null){
			final TopicBean topic = getItem(position);
			List<BasicNameValuePair> lis = new ArrayList<BasicNameValuePair>();
			lis.add(new BasicNameValuePair("acname", "zenmenia_del_topic"));
			String id = "2";
			if (GlobalApplication.getLoginBean() != null)
				id = GlobalApplication.getLoginBean().getUser_id();
			lis.add(new BasicNameValuePair("userid", id));
			lis.add(new BasicNameValuePair("topicid", getItem(position).getTopic_id()));
			HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, lis, null,
					false, true, new HttpCallbackReturnString() {

				@Override
				public void onReceive(String arg0, String... arg1) {

					// Removing by object finds the captured topic even if an earlier entry was
					// removed while this request was pending. Removing by index could drop the
					// wrong row in that case.
					mWorks.remove(topic);
					notifyDataSetChanged();
				}

				@Override
				public void onFail(String arg0, String... arg1) {
				}

			}, mContext, new String[]{"zenmenia_del_topic"});
			HttpFactory.getInstance().execRequest(httpSender);
		}
	}

	/**
	 * Sends the like request for a position that has already been checked against getCount. The
	 * caller marks the bean with setClick(0, 1) before this call. A failed request reverts it with
	 * setClick(0, 0) without redrawing, so the reverted state shows on the next bind.
	 */
	private void click(final int item) {
		if (getCount() > item&&getItem(item)!=null){
		String acname ="yxs2_topic_click" ;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if ("2".equals(GlobalApplication.getLoginUserId())) {
			acname = "yxs2_topic_guestclick";
			String devid="";
			devid= AppPrefs.getDeviceId();
			params.add(new BasicNameValuePair("v1", devid));
		}
		params.add(new BasicNameValuePair("acname", acname));
		params.add(new BasicNameValuePair("topicid", getItem(item).getTopic_id()));
		params.add(new BasicNameValuePair("type", "0"));
		String id = "2";
		if ( GlobalApplication.getLoginBean() != null)
			id = GlobalApplication.getLoginBean().getUser_id();
		params.add(new BasicNameValuePair("userid", id));
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null,
				false, true, new HttpCallbackReturnString() {

			@Override
			public void onReceive(String arg0, String... arg1) {

			}

			@Override
			public void onFail(String arg0, String... arg1) {
				getItem(item).setClick(0, 0);
			}
		}, mContext, new String[]{acname});
		HttpFactory.getInstance().execRequest(sender);
	}
	}

	/**
	 * Opens an ad's destination on tap. It first sends a type 2 statistics request, then switches
	 * on the goto type. Unknown types only send the statistic.
	 */
	class ADItemClickListener implements OnClickListener {

		private ADBean.item AD;
		public ADItemClickListener(ADBean.item ad) {
			AD = ad;
		}

		@Override
		public void onClick(View v) {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
			params.add(new BasicNameValuePair("v1", "" + AD.getAdid()));
			params.add(new BasicNameValuePair("type", "2"));
			HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient()
					, 0, params, null, false, true, new HttpCallbackReturnString() {

				@Override
				public void onReceive(String paramString, String... paramArrayOfString) {

				}

				@Override
				public void onFail(String paramString, String... paramArrayOfString) {

				}

			}, mContext, new String[]{"0"});
			sender.setShowException(false);
			HttpFactory.getInstance().execRequest(sender);

			switch (AD.getGototype()) {
				// Type 0 fires an ACTION_VIEW intent for gotourl, and an empty gotourl opens
				// nothing.
				case 0:
					if (!StringUtils.isEmpty(AD.getGotourl())) {
						Uri uri = Uri.parse(AD.getGotourl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(intent);
					}
					break;
				case 1:
					Intent intent1 = new Intent(mContext, SubjectDetailActivity.class);
					intent1.putExtra("subject_id", AD.getGotoid());
					mContext.startActivity(intent1);
					break;
				// Types 2, 6 and 7 all open PackageDetailActivity and differ only in isOnline: the
				// ad's own value, "1" or "2".
				case 2:
					Intent in = new Intent(mContext, PackageDetailActivity.class);
					in.putExtra("packageId", AD.getGotoid());
					in.putExtra("isOnline",""+ AD.getIsonline());
					in.putExtra("fromZenmenia", false);
					mContext.startActivity(in);
					break;
				case 3:
					// Passes an AuthorBean that has only the author id set.
					AuthorListBean.AuthorBean a = new AuthorListBean().new AuthorBean();
					a.setAuthorid(AD.getGotoid());

					Intent intent3 = new Intent(mContext, AuthorDetailActivity.class);
					intent3.putExtra("author", a);
					mContext.startActivity(intent3);
					break;
				case 4:
					Intent i = new Intent(mContext, EssenceDetailActivity.class);
					i.putExtra("essence_id", AD.getGotoid());
					mContext.startActivity(i);
					break;
				case 5:
					// Type 5 loads gotourl in WebViewActivity through a bundle extra.
					Intent intent2 = new Intent(mContext, WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", AD.getGotourl());
					intent2.putExtras(bundle);
					mContext.startActivity(intent2);
					break;
				case 6:
					Intent jsIn = new Intent(mContext, PackageDetailActivity.class);
					jsIn.putExtra("packageId", AD.getGotoid());
					jsIn.putExtra("isOnline","1");
					jsIn.putExtra("fromZenmenia", false);
					mContext.startActivity(jsIn);
					break;
				case 7:
					Intent zxIn = new Intent(mContext, PackageDetailActivity.class);
					zxIn.putExtra("packageId", AD.getGotoid());
					zxIn.putExtra("isOnline","2");
					zxIn.putExtra("fromZenmenia", false);
					mContext.startActivity(zxIn);
					break;
				case 8:
					Intent tiezi = new Intent(mContext, TieZhiPuActivity.class);
					mContext.startActivity(tiezi);
					break;
				case 9:
					Intent huaXiong = new Intent(mContext, HuaXiongTuiJian.class);
					mContext.startActivity(huaXiong);
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Captures the author id and the position when the row is bound, so a tap follows the author
	 * shown at bind time.
	 */
	class FollowClickListener implements View.OnClickListener {

		String mFriendid = "";
		int mPosition = 0;

		FollowClickListener(int pos){
			mFriendid = getItem(pos).getTopic_user_id();
			mPosition = pos;
		}
		@Override
		public void onClick(View view) {

			// Proceeds only when requireLogin returns true.
			if(GlobalApplication.requireLogin(mContext)) {
				gz((Button) view);
			}
		}

		private void gz(final Button followButton){
			// The follow is applied before the server answers. The bean flag becomes 1 and the
			// list refreshes, hiding the button, before the request is sent. On failure the flag
			// goes back to 2, so the button shows again, and the button passed in is restyled and
			// given a new listener.
			getItem(mPosition).setFlag(1);
			Util.showTip("已关注",false);
			notifyDataSetChanged();
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("acname", "zenmenia_guanzhu"));
			String id = "2";
			if (GlobalApplication.getLoginBean() != null)
				id = GlobalApplication.getLoginBean().getUser_id();
			params.add(new BasicNameValuePair("userid", id));
			params.add(new BasicNameValuePair("friendid", mFriendid));
			HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

				@Override
				public void onReceive(String arg0, String... arg1) {

				}

				@Override
				public void onFail(String arg0, String... arg1) {
					followButton.setText("戳TA");
					followButton.setTextColor(mContext.getResources().getColor(R.color.color_33aaff));
					followButton.setBackgroundResource(R.drawable.background_white_blue_line);
					followButton.setOnClickListener(new FollowClickListener(mPosition));
					TuiJianDaTuAdapter.this.getItem(mPosition).setFlag(2);
					TuiJianDaTuAdapter.this.notifyDataSetChanged();
				}

			}, mContext, new String[]{"0"});
			HttpFactory.getInstance().execRequest(sender);
		}
	}

	/**
	 * Lists the panels of one multi-panel topic inside a row, with panel 0 as the main topic. It
	 * keeps its own GIF fields, max and runnable, which shadow the outer adapter's. mMyViewHolder
	 * points back at the owning row, so panel taps can first close that row's edit view or the
	 * add_info hint on panel 0.
	 */
	public class DuogeAdapter extends BaseAdapter {

		/**
		 * The panel list built by the outer getView: the main topic first, then othertopics in
		 * order.
		 */
		ArrayList<TopicBean> mTopicBeans;
		ViewHolderTopic mMyViewHolder;
		public  DuogeAdapter( ArrayList<TopicBean> mTopicBeans ,ViewHolderTopic viewhHolderTopic) {
			this.mTopicBeans = mTopicBeans;
			this.mMyViewHolder=viewhHolderTopic;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTopicBeans.size();
		}

		@Override
		public TopicBean getItem(int i) {
			return mTopicBeans.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder mViewHolder ;
			// Views are recycled whenever view is non-null. This list has a single view type, and
			// each view it creates gets a ViewHolder tag.
			if (view == null) {
				mViewHolder = new ViewHolder();
				 view = LayoutInflater.from(mContext).inflate(R.layout.fragment_topicdetail_duoge_item, null);
				 mViewHolder.playIcon = (ImageView)view.findViewById(R.id.play_icon);
				mViewHolder.playIcon.setVisibility(View.GONE);
				 mViewHolder.progressView = view.findViewById(R.id.loding_part);
				 mViewHolder.progress = (RoundProgressBar)view.findViewById(R.id.round_progress_bar);
				 mViewHolder.mainImage = (GifImageView) view.findViewById(R.id.main_image);
				 mViewHolder.mLock = (ImageView) view.findViewById(R.id.lock);
				 mViewHolder.mDuogeAdd = (ImageView) view.findViewById(R.id.duoge_add);
				 mViewHolder.mDuogeDel = (ImageView) view.findViewById(R.id.duoge_del);
				mViewHolder.lodingView = (ImageView) view.findViewById(R.id.loding_view);
				 view.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) view.getTag();
			}
			// A topic_is_show of "1" shows the lock. The share dialogs' show callbacks set the
			// value to "0".
			if ("1".equals(getItem(position).getTopic_is_show())) {
				 mViewHolder.mLock.setVisibility(View.VISIBLE);
			}else{
				 mViewHolder.mLock.setVisibility(View.GONE);
			}
			 // Add, delete and the progress overlay start hidden on every bind.
			 mViewHolder.mDuogeAdd.setVisibility(View.GONE);
			 mViewHolder.mDuogeDel.setVisibility(View.GONE);
			 mViewHolder.progressView.setVisibility(View.GONE);
			// Tool types 6, 7 and 8 skip image loading here, and the tap handler below does not
			// open them in LookImgUi.
			if (getItem(position).getTooltype()==6||getItem(position).getTooltype()==7||getItem(position).getTooltype()==8) {
			} else {
				Debug.Log("aaa"+getItem(position).getImg_url());
				mViewHolder.playIcon.setVisibility(View.GONE);
				mImageLoader.displayImage(getItem(position).getImg_url(),  mViewHolder.mainImage,
						GlobalApplication.getInstance().whiteOptions, new ImageLoadingListener() {
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
								mViewHolder.lodingView.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

							}

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}
						});
			}
			// Only panel 0 wires the add_info hint, which hides itself when tapped. The other
			// handlers reach it through getChildAt(0) of the row's list, which is that list's
			// first child view.
			if (position == 0) {
				view.findViewById(R.id.add_info).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						view.setVisibility(View.GONE);
					}
				});
			}
			 mViewHolder.mainImage.setTag(position);

			 // A tap closes the row's edit view if it is visible. Otherwise it closes the add_info
			 // hint. Otherwise it opens LookImgUi for the panel whose position is in the tag.
			 mViewHolder.mainImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (( mMyViewHolder).editInfo.getVisibility() == View.VISIBLE) {
						( mMyViewHolder).editInfo.setVisibility(View.GONE);
					} else if (( mMyViewHolder).mDuogeList.getChildAt(0).findViewById(R.id.add_info).getVisibility() == View.VISIBLE) {
						 mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).setVisibility(View.GONE);
					} else {
						int position = (Integer) view.getTag();
						if (getItem(position).getTooltype() != 6 && getItem(position).getTooltype() != 7 && getItem(position).getTooltype() != 8 ) {
							Intent i = new Intent(mContext, LookImgUi.class);
							i.putExtra("topic", getItem(position));
							i.putExtra("img_url", getItem(position).getImg_url());
							mContext.startActivity(i);
						}
					}
				}

			});
			 mViewHolder.mDuogeAdd.setTag(position);
			 mViewHolder.mDuogeAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (( mMyViewHolder).editInfo.getVisibility() == View.VISIBLE) {
						( mMyViewHolder).editInfo.setVisibility(View.GONE);
					} else {
						if ( mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).getVisibility() == View.VISIBLE) {
							 mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).setVisibility(View.GONE);
						}
						// Allows at most six panels. With fewer, ZenmeNiaUi opens for a result
						// with request code 96 and addIndex one past the tapped panel. The sum is
						// computed before the string concatenation, so panel 2 sends "3". At six,
						// an alert is shown instead.
						if (getCount() < 6) {
							int position = (Integer) view.getTag();
							Intent intent = new Intent(mContext, ZenmeNiaUi.class);
							intent.putExtra("zenmenia_type", 20);
							intent.putExtra("topicId",getItem(0).getTopic_id());
							intent.putExtra("addIndex",position+1+"");
							intent.putExtra("enterType", 0);
							((Activity) mContext).startActivityForResult(intent, 96);
						} else {
							new AlertDialog.Builder(mContext)
									.setTitle("提示")
									.setMessage("已经加满6张啦")
									.setPositiveButton("好的", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											dialogInterface.dismiss();
										}
									}).show();
						}
					}
				}
			});

			// Panel height follows the ratio over the screen width minus 10 dp. A 1080-px screen
			// at density 3 and a panel of w 600 and h 900 give 1050 × 900 / 600 = 1575 px.
			if (getItem(position).getH() > 0 && getItem(position).getW() > 0) {
				ViewGroup.LayoutParams params = mViewHolder.mainImage.getLayoutParams();
				float image = Util.getDisplayMetrics().widthPixels - Util.getDisplayMetrics().density * 10;
				params.height = (int) (image * getItem(position).getH() / getItem(position).getW());
			}
			if (position == 0) {
				mViewHolder.mDuogeDel.setVisibility(View.GONE);
			}
			 mViewHolder.mDuogeDel.setTag(position);
			 // Delete goes through the same two dismissal steps as the image tap before it is
			 // offered.
			 mViewHolder.mDuogeDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (( mMyViewHolder).editInfo.getVisibility() == View.VISIBLE) {
						( mMyViewHolder).editInfo.setVisibility(View.GONE);
					} else if ( mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).getVisibility() == View.VISIBLE) {
						 mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).setVisibility(View.GONE);
					} else {
					// Asks for confirmation, then sends yxs4_del_subtopic under a progress dialog.
					final int position = (Integer) view.getTag();
					new ConfirmDialog(mContext,
							R.style.dialog, 25).show();
					ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
						@Override
						public void onExit() {
							List<BasicNameValuePair> lis = new ArrayList<BasicNameValuePair>();
							lis.add(new BasicNameValuePair("acname", "yxs4_del_subtopic"));
							String id = "2";
							if (GlobalApplication.getLoginBean() != null)
								id = GlobalApplication.getLoginBean().getUser_id();
							lis.add(new BasicNameValuePair("userid", id));
							// v1 carries the panel's id and topicid carries the main topic's id.
							// On success the panel is removed and only this inner list is redrawn.
							lis.add(new BasicNameValuePair("v1", ""+getItem(position).getTopic_id()));
							lis.add(new BasicNameValuePair("topicid", getItem(0).getTopic_id()));
							HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, lis, null,
									false, true, new HttpCallbackReturnString() {
										@Override
										public void onReceive(String arg0, String... arg1) {
											TopicBean removed = mTopicBeans.remove(position);
											DuogeAdapter.this.getItem(0).getOthertopics().remove(removed);
											notifyDataSetChanged();
										}
										@Override
										public void onFail(String arg0, String... arg1) {
										}
									}, mContext, new String[]{""});
							HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpSender);
						}
					});
				}
				}
			});


			return view;
		}

		/**
		 * Stops this list's own GIF. The outer adapter's drawable is not touched.
		 */
		public void stopPlay() {
			if (mGifDrawable != null && mGifDrawable.isPlaying()) {
				mGifDrawable.stop();
			}
		}

		/**
		 * Drops the drawable but keeps mGifPosition. A later playGif for that position takes the
		 * load path because the drawable is null.
		 */
		public void resetGif() {
			mGifDrawable = null;
		}
		/**
		 * The holder of the panel whose GIF is active. It is a separate field from the getView
		 * local of the same name.
		 */
		private  ViewHolder mViewHolder ;

		/**
		 * Uses the same three-way logic as the outer playGif, tracked with this adapter's own
		 * position, drawable, holder and max, and checked against its own panel list in the
		 * callbacks. A successful decode hides the play icon, and the overlay is hidden by the
		 * bar's finish listener or by the cancel and failure paths.
		 */
		private void playGif( ViewHolder viewHolder, final int position) {
			if (mGifPosition == position && mGifDrawable != null && ( mViewHolder) != null) {
				if (mGifDrawable.isPlaying()) {
					( mViewHolder).playIcon.setVisibility(View.VISIBLE);
					mGifDrawable.stop();
					mGifPosition = -1;
				} else {
					( mViewHolder).playIcon.setVisibility(View.GONE);
					mGifDrawable.start();
				}
			} else if (viewHolder != null) {
				if (mGifPosition != -1 && ( mViewHolder) != null) {
					( mViewHolder).progressView.setVisibility(View.GONE);
					( mViewHolder).playIcon.setVisibility(View.VISIBLE);
					if (mGifDrawable != null && mGifDrawable.isPlaying()) {
						mGifDrawable.stop();
					}
				}
				max = 0;
				mGifPosition = position;
				 mViewHolder = viewHolder;
				(mViewHolder).progressView.setVisibility(View.VISIBLE);
				( mViewHolder).progressView.bringToFront();
				( mViewHolder).progress.setProgress(10);
				( mViewHolder).playIcon.setVisibility(View.GONE);
				TopicBean data = getItem(position);
				Debug.Log("!!!!!!!!!!" + data.getImg_gifurl());
				mImageLoader.displayImage(data.getImg_gifurl(), ( mViewHolder).mainImage,
						GlobalApplication.getInstance().plainOptionsSecond, new ImageLoadingListener() {

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								if (( mViewHolder) != null) {
									( mViewHolder).progress.setProgress(( mViewHolder).progress.getMax());
									( mViewHolder).progressView.setVisibility(View.GONE);
								}
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, final Bitmap bitmap) {
								if (( mViewHolder) != null) {
									if(mGifPosition < 0
											|| getCount() <= mGifPosition
											|| getItem(mGifPosition).getImg_gifurl().equals(arg0)) {
										try {
											mGifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(arg0));
											( mViewHolder).mainImage.setImageDrawable(mGifDrawable);
											( mViewHolder).playIcon.setVisibility(View.GONE);
										} catch (IOException e) {
											e.printStackTrace();
											( mViewHolder).mainImage.setImageBitmap(bitmap);
										}
										if (bitmap != null) {
											( mViewHolder).progress.setProgress(( mViewHolder).progress.getMax());
										}
									}
								}
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
								if (( mViewHolder) != null) {
									( mViewHolder).progress.setProgress(( mViewHolder).progress.getMax());
									( mViewHolder).progressView.setVisibility(View.GONE);
									( mViewHolder).playIcon.setVisibility(View.VISIBLE);
									mGifDrawable = null;
								}
							}

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}
						}, new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String arg0, View arg1, final int current, int total) {
									if (( mViewHolder) != null && ( mViewHolder).progress != null) {
										if(mGifPosition >= 0
												&& getCount() > mGifPosition
												&& getItem(mGifPosition).getImg_gifurl().equals(arg0)) {
											( mViewHolder).progress.setMax(total);
											max = current;
											// Posts this adapter's runnable, which animates the
											// bar of the active panel.
											handler.post(runnable);
								}
							}}
						});
				( mViewHolder).progress.setOnProgressListener(new RoundProgressBar.ProgressListener() {

					@Override
					public void OnProgressFinish() {
						if (( mViewHolder) != null) {
							( mViewHolder).progressView.setVisibility(View.GONE);
						}
					}
				});
			}
		}

		/**
		 * Separate from the outer max. Only the inner runnable reads this one.
		 */
		private int max = 0;
		/**
		 * Uses the same stepping as the outer runnable: one hundredth of the bar's max every 1 ms,
		 * up to the latest byte count, applied to the active panel's bar.
		 */
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if(( mViewHolder).progress.getProgress() <= max){
					Debug.Log("progress : " + ( mViewHolder).progress.getProgress());
					( mViewHolder).progress.setProgress(( mViewHolder).progress.getProgress() + (( mViewHolder).progress.getMax() / (float)100));
					if(( mViewHolder).progress.getProgress() <= max) {
						if (( mViewHolder).progress.getProgress() < ( mViewHolder).progress.getMax()) {
							handler.postDelayed(this,1);
						}
					}
				}
			}
		};
		private GifDrawable mGifDrawable = null;
		/**
		 * -1 means no panel is active.
		 */
		private int mGifPosition = -1;
	}
	/**
	 * Finishes a stitched save on the handler's thread and needs mLoadingDialog to have been set
	 * first. It always dismisses the loading dialog first. Only when a file was written does it
	 * show the success tip and ask the media scanner to index the file, once by broadcast and once
	 * through a MediaScannerConnection whose client gets the connection before connect is called.
	 */
	Runnable runnableDuoge = new Runnable() {
		@Override
		public void run() {
			mLoadingDialog.dismiss();
			if (duogePath == null) return;
			Util.showTip(R.string.image_save_succ, false);

			Intent intent= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(duogePath));
			intent.setData(uri);
			mContext.sendBroadcast(intent);

			// 连上多媒体服务
			MyMediaConnectorClient client = new MyMediaConnectorClient(duogePath);
			MediaScannerConnection msc = new MediaScannerConnection(
					mContext, client);
			client.setScanner(msc);
			msc.connect();
		}
	};
}
