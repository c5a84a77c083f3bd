/*
 * Feeds a list view of the user's own topics, turning each TopicBean into one of three row kinds
 * chosen by getItemViewType: a single-image row, a multi-image row whose images sit in a nested
 * DuogeAdapter, or an ad row. It wires the buttons on those rows to likes, follows, comments,
 * saving, sharing, editing and deletion. Most actions send an HttpSender request and then either
 * change the bean in mWorks and call notifyDataSetChanged so rows are rebound, or open another
 * activity or dialog. GIF playback in single-image rows is tracked in mGifDrawable, mGifPosition,
 * viewHolderTopic and max, which playGif, runnable, stopPlay and resetGif share, so a new
 * selection stops the previous row's GIF. Saving a multi-image topic fetches its parts, stitches
 * them on a worker thread and hands the file path back to the main thread through duogePath and
 * runnableDuoge. The context must be an Activity, and setTuijianFragment must be called before GIF
 * rows are bound or comment and edit buttons are used.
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
import android.view.LayoutInflater;
import android.view.View;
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
import cn.ixtatia.hx.android.activity.LookImgUi;
import cn.ixtatia.hx.android.activity.MyAllWorksActivity;
import cn.ixtatia.hx.android.activity.PackageDetailActivity;
import cn.ixtatia.hx.android.activity.ZenmeNiaDialogUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.SharePaoPaoActivity;
import cn.ixtatia.hx.android.activity.SubjectDetailActivity;
import cn.ixtatia.hx.android.activity.TopicDetailActivity;
import cn.ixtatia.hx.android.activity.WebViewActivity;
import cn.ixtatia.hx.android.fragment.TuijianFragment;
import cn.ixtatia.hx.android.widget.NonScrollListView;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.dialog.CommentDialog2;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.android.widget.dialog.GifDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.likebutton.LikeButtonView;
import cn.ixtatia.hx.bean.ADBean;
import cn.ixtatia.hx.bean.AuthorListBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicRequestBean;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.MyMediaConnectorClient;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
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
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as both the adapter and the shared click listener: buttons that get this as listener carry
 * their row position or an author id in their tag, and onClick switches on the view id to find the
 * action.
 */
public class MyAllWorksDaTuAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	/**
	 * Used for inflating, starting activities and owning dialogs; several paths cast it to
	 * Activity, and shareSina in showMoreGif casts it to MyAllWorksActivity.
	 */
	Context mContext;
	/**
	 * Set only through setTuijianFragment; comment dialogs receive it, edit buttons start
	 * TopicDetailActivity for result through it, and the first GIF row reads its autoPlayPosition.
	 */
	TuijianFragment mTuijianDaTuFragment;
	/**
	 * The initial empty list is replaced in the constructor by the caller's list object itself, so
	 * the caller's additions show after notifyDataSetChanged and deltopic's removals are visible
	 * to the caller.
	 */
	NoRepetitionList<TopicBean> mWorks = new NoRepetitionList<TopicBean>();
	/**
	 * Shared loader from GlobalApplication, used for avatars, still images, GIF downloads read
	 * back from its disk cache, and synchronous loads while stitching.
	 */
	private final ImageLoader mImageLoader;
	private final DisplayImageOptions mOptions;

	/**
	 * Drawable built from the GIF selected in a single-image row, or null when none is loaded;
	 * stopPlay and playGif start and stop it.
	 */
	private GifDrawable mGifDrawable = null;
	/**
	 * Row index of the selected GIF, or -1 when nothing is selected or a second tap stopped
	 * playback; the load callbacks compare its item's GIF URL with the finished URI to drop stale
	 * results.
	 */
	private int mGifPosition = -1;
	/**
	 * Holder of the row that owns the selected GIF; getView's locals of the same name shadow it,
	 * and the async callbacks work on whatever holder it points at when they fire.
	 */
	private ViewHolderTopic viewHolderTopic;
	/**
	 * Bytes downloaded so far for the selected GIF as last reported by onProgressUpdate; runnable
	 * advances the ring until it passes this value.
	 */
	private int max = 0;
	/**
	 * Last share dialog opened by showMore or showMoreGif.
	 */
	private ShareDialog mDialog;
	/**
	 * ShareManager of the latest share action; the share menu callbacks call setPlatform and share
	 * on whatever instance this field holds when they run, so a later share action replaces the
	 * one an open menu uses.
	 */
	private ShareManager sharedManager;

	/**
	 * Keeps the caller's list and context and takes the loader and display options from the
	 * application singleton; the fragment is supplied separately.
	 */
	public MyAllWorksDaTuAdapter(Context context, NoRepetitionList<TopicBean> arrayList) {
		this.mWorks = arrayList;
		this.mContext = context;
		mImageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
	}

	/**
	 * Pauses the selected GIF and shows its row's play icon but keeps mGifPosition and
	 * mGifDrawable, so a later tap on that row resumes the same drawable through start instead of
	 * downloading again.
	 */
	public void stopPlay() {
		if (mGifDrawable != null) {
			if (mGifDrawable.isPlaying()) {
				mGifDrawable.stop();
			}

		}

		if (viewHolderTopic != null) {
			viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Forgets the selection entirely, so the next playGif call for any row takes the load branch;
	 * unlike stopPlay it does not stop a drawable that is still running.
	 */
	public void resetGif() {
		this.viewHolderTopic = null;
		mGifDrawable = null;
		mGifPosition = -1;
	}

	/**
	 * Animates the ring toward the downloaded byte count in steps of one hundredth of the bar's
	 * max, reposting itself every millisecond. For example, with a bar max of 200000 and max 50000
	 * the step is 2000, so from a progress of 10 it runs 25 steps and stops at 50010, the first
	 * value above max.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Does nothing once the holder is cleared or the ring has already passed max.
			if (viewHolderTopic != null && viewHolderTopic.progress.getProgress() <= max) {
				Debug.Log("progress : " + viewHolderTopic.progress.getProgress() + "+"
						+ viewHolderTopic.progress.getMax());
				viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getProgress()
						+ viewHolderTopic.progress.getMax() / 100F);
				// Reposts only while still at or below max and below the bar's max, so the chain
				// ends when it catches up with the download; each new progress update posts it
				// again.
				if (viewHolderTopic.progress.getProgress() <= max
						&& viewHolderTopic.progress.getProgress() < viewHolderTopic.progress.getMax()) {
					handler.postDelayed(this, 1);
				}
			}
		}
	};
	/**
	 * Created when the adapter is constructed, so posted work runs on that thread's looper;
	 * runnable and runnableDuoge go through it, and it is also handed to
	 * ShareManager.setComposeParams.
	 */
	Handler handler = new Handler();
	/**
	 * Progress dialog of a multi-image save; the worker checks isShowing before stitching and
	 * runnableDuoge dismisses it.
	 */
	LoadingDialog mLoadingDialog;
	/**
	 * Toggles or starts GIF playback for row p with holder t. If p is already selected with a
	 * loaded drawable, a tap on a playing GIF stops it, shows the play icon and sets mGifPosition
	 * to -1, while a tap on a paused one restarts it; after such a stop the next tap on the same
	 * row takes the load branch again. Otherwise the previous row is reset and the GIF URL is
	 * downloaded with a progress ring.
	 */
	private void playGif(ViewHolderTopic t, final int p) {

		if (mGifPosition == p && mGifDrawable != null && viewHolderTopic != null) {
			if (mGifDrawable.isPlaying()) {
				viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
				mGifDrawable.stop();
				mGifPosition = -1;
			} else {
				viewHolderTopic.playIcon.setVisibility(View.GONE);
				mGifDrawable.start();
			}
		} else {

			if (t != null) {
				// The old row is reset first, while viewHolderTopic still points at it, because
				// the assignment below replaces it.
				if (mGifPosition != -1 && viewHolderTopic != null) {
					viewHolderTopic.progressView.setVisibility(View.GONE);
					viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
					if (mGifDrawable != null && mGifDrawable.isPlaying()) {
						mGifDrawable.stop();
					}
				}
				// Starting state for the new selection: max 0, ring visible, on top and at 10,
				// play icon hidden.
				max = 0;
				mGifPosition = p;
				viewHolderTopic = t;
				viewHolderTopic.progressView.setVisibility(View.VISIBLE);
				viewHolderTopic.progressView.bringToFront();
				viewHolderTopic.progress.setProgress(10F);
				viewHolderTopic.playIcon.setVisibility(View.GONE);
				final TopicBean item = mWorks.get(p);

				// The GIF URL loads into the same ImageView as the still image; the listeners use
				// the field rather than t, so they follow any later selection.
				mImageLoader.displayImage(item.getImg_gifurl(), viewHolderTopic.mainImage,
						GlobalApplication.getInstance().plainOptionsSecond, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String s, View view) {
							}

							@Override
							public void onLoadingFailed(String s, View view, FailReason failReason) {
								// Fills and hides the ring and shows the play icon; mGifDrawable
								// becomes null, so the next tap on this row loads again even
								// though mGifPosition still equals p.
								if (viewHolderTopic != null) {
									viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
									viewHolderTopic.progressView.setVisibility(View.GONE);
									viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
									mGifDrawable = null;
								}
							}

							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {

								// A result is used when no later selection has replaced it. That
								// means mGifPosition is -1, out of range, or its GIF URL
								// equals the finished URI s. A load for a row the user has since
								// left is dropped this way.
								if (viewHolderTopic != null
										&& (mGifPosition < 0 || mWorks.size() <= mGifPosition || mWorks.get(
												mGifPosition).getImg_gifurl().equals(s))) {
									try {
										// Builds the animated drawable from the file the loader
										// cached on disk for s, since the decoded bitmap passed in
										// is a single still image.
										mGifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(s));
										viewHolderTopic.mainImage.setImageDrawable(mGifDrawable);
										viewHolderTopic.lodingImage.setVisibility(View.GONE);
										viewHolderTopic.progressView.setVisibility(View.GONE);
									} catch (IOException e) {
										e.printStackTrace();
										viewHolderTopic.mainImage.setImageBitmap(bitmap);
									}

									// A non-null bitmap fills the ring to its max, whichever
									// branch ran above.
									if (bitmap != null) {
										viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
									}
								}

							}

							@Override
							public void onLoadingCancelled(String s, View view) {
								// Fills and hides the ring but leaves the play icon hidden and
								// mGifDrawable as it was.
								if (viewHolderTopic != null) {
									viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
									viewHolderTopic.progressView.setVisibility(View.GONE);
								}
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String s, View view, int current, int total) {

								// The range check keeps this log lookup from failing after the
								// list shrinks.
								Debug.Log("!!!!!!!!!" + current + "+" + (mGifPosition >= 0 && mWorks.size() > mGifPosition ? mWorks.get(mGifPosition).getImg_gifurl() : null)
										+ "+" + s + "+" + mGifPosition + "&&" + (viewHolderTopic != null) + "!!"
										+ (viewHolderTopic != null && viewHolderTopic.progress != null));
								if (null != viewHolderTopic && viewHolderTopic.progress != null) {
									// Progress counts only for positions 0 and above that are still in
									// range and whose URL matches s. Updates from other downloads
									// leave the ring alone.
									if (mGifPosition >= 0 && mWorks.size() > mGifPosition) {
										if (mWorks.get(mGifPosition).getImg_gifurl().equals(s)) {
											// The bar's max becomes the total byte count, so the
											// runnable's step is one percent of the file. Example:
											// total 80000 and current 20000 give a step of 800 and
											// a target of 20000.
											viewHolderTopic.progress.setMax(total);
											max = current;
											handler.post(runnable);
										}
									}
								}
							}
						});

				// Hides the ring when the bar reports it finished, on whichever holder is selected
				// at that moment.
				viewHolderTopic.progress.setOnProgressListener(new RoundProgressBar.ProgressListener() {
					@Override
					public void OnProgressFinish() {
						if (viewHolderTopic != null) {
							viewHolderTopic.progressView.setVisibility(View.GONE);
						}
					}
				});

			}

		}
	}

	/**
	 * Must run before GIF rows are bound and before comment or edit buttons are tapped, since
	 * those read the fragment.
	 */
	public void setTuijianFragment(TuijianFragment fragment) {
		this.mTuijianDaTuFragment = fragment;
	}

	@Override
	public int getCount() {
		// One row per bean; ad items share the same list and are told apart by getItemViewType.
		return mWorks.size();
	}

	@Override
	public TopicBean getItem(int index) {
		return mWorks.get(index);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids shift when items are removed.
		return pos;
	}

	/**
	 * Lets the fragment's autoPlayPosition start a GIF only once per adapter; after that first
	 * auto-start, GIF rows wait for a tap.
	 */
	boolean isFirst = true;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			ViewHolderTopic viewHolderTopic;
			// A convertView without a tag was not built by this branch, so a new item_topic view
			// is inflated.
			if (view == null || view.getTag() == null) {
				viewHolderTopic = new ViewHolderTopic();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_topic, null);
				viewHolderTopic.playIcon = (ImageView) view.findViewById(R.id.play_icon);
				viewHolderTopic.progressView = view.findViewById(R.id.loding_part);
				viewHolderTopic.progress = (RoundProgressBar) view.findViewById(R.id.round_progress_bar);
				viewHolderTopic.date = (TextView) view.findViewById(R.id.date);
				viewHolderTopic.dateView = view.findViewById(R.id.date_view);
				viewHolderTopic.duotu = (TextView) view.findViewById(R.id.duotu);
				viewHolderTopic.mLock = (ImageView) view.findViewById(R.id.lock);
				viewHolderTopic.followBtn = (Button) view.findViewById(R.id.follow);
				viewHolderTopic.tjTypeImg = (ImageView) view.findViewById(R.id.tuijian_type);
				viewHolderTopic.tjText = (TextView) view.findViewById(R.id.tj_text);
				viewHolderTopic.headImg = (ImageView) view.findViewById(R.id.head_img);
				viewHolderTopic.nameText = (TextView) view.findViewById(R.id.name_text);
				viewHolderTopic.timeText = (TextView) view.findViewById(R.id.time_text);
				viewHolderTopic.mainImage = (ImageView) view.findViewById(R.id.main_image);
				viewHolderTopic.commentText = (TextView) view.findViewById(R.id.comment_text);
				viewHolderTopic.klBtn = (ImageView) view.findViewById(R.id.kl_btn);
				viewHolderTopic.saveBtn = (ImageView) view.findViewById(R.id.image_save_view);
				viewHolderTopic.zanCountText = (TextView) view.findViewById(R.id.zan_count);
				viewHolderTopic.zan = (LikeButtonView) view.findViewById(R.id.zan);
				viewHolderTopic.zanLayout = (RelativeLayout) view.findViewById(R.id.zan_layout);
				viewHolderTopic.pl1 = (TextView) view.findViewById(R.id.pl1);
				viewHolderTopic.pl2 = (TextView) view.findViewById(R.id.pl2);
				viewHolderTopic.pl3 = (TextView) view.findViewById(R.id.pl3);
				viewHolderTopic.allPl = (TextView) view.findViewById(R.id.all_pl);
				viewHolderTopic.plLayout = (LinearLayout) view.findViewById(R.id.pl_layout);
				viewHolderTopic.plMoreLayout = (RelativeLayout) view.findViewById(R.id.pl_more_layout);
				viewHolderTopic.shareMore = (RelativeLayout) view.findViewById(R.id.share_more);
				viewHolderTopic.gotoPl = (RelativeLayout) view.findViewById(R.id.goto_pl);
				viewHolderTopic.shareQQ = (ImageView) view.findViewById(R.id.share_qq);
				viewHolderTopic.sharePyq = (ImageView) view.findViewById(R.id.share_pyq);
				viewHolderTopic.shareWeibo = (ImageView) view.findViewById(R.id.share_weibo);
				viewHolderTopic.shareWeixin = (ImageView) view.findViewById(R.id.share_weixin);
				viewHolderTopic.lodingImage = (ImageView) view.findViewById(R.id.loding_view);
				viewHolderTopic.mDuogeList = (NonScrollListView) view.findViewById(R.id.duoge_list);
				viewHolderTopic.editInfo = (ImageView) view.findViewById(R.id.edit);
				view.setTag(viewHolderTopic);
			} else {
				viewHolderTopic = (ViewHolderTopic) view.getTag();
			}

			// The date and recommendation parts of the layout are hidden in this list.
			viewHolderTopic.dateView.setVisibility(View.GONE);
			viewHolderTopic.dateView.setOnTouchListener(null);
			viewHolderTopic.tjText.setVisibility(View.GONE);

			// The follow button appears only while the topic's flag is 2; FollowClickListener.gz
			// sets it to 1 and rebinds, which hides it.
			if (getItem(position).getFlag() == 2) {
				viewHolderTopic.followBtn.setVisibility(View.VISIBLE);
			} else {
				viewHolderTopic.followBtn.setVisibility(View.GONE);
			}

			// A topic_is_show of "1" shows the lock; show() in the share menus sets it to "0"
			// after the server call succeeds.
			if ("1".equals(getItem(position).getTopic_is_show())) {
				viewHolderTopic.mLock.setVisibility(View.VISIBLE);
			} else {
				viewHolderTopic.mLock.setVisibility(View.GONE);
			}
			// Hidden here and shown again further down only for the topic's owner.
			viewHolderTopic.editInfo.setVisibility(View.GONE);

			// A new listener per bind captures this position and the topic's user id as they are
			// now.
			viewHolderTopic.followBtn.setOnClickListener(new FollowClickListener(position));

			TopicBean topicBean = getItem(position);
			if (topicBean != null) {
				mImageLoader.displayImage(topicBean.getUser_imgurl(), viewHolderTopic.headImg,
						GlobalApplication.getInstance().logoOptions);

				viewHolderTopic.nameText.setText(topicBean.getUser_name());

				viewHolderTopic.timeText.setText(RelativeDateFormat.format(topicBean.getTopic_time()));

				view.findViewById(R.id.image_view).setBackgroundResource(R.color.white);

				// Scales the image to the screen width while keeping the bean's aspect ratio; a
				// zero width or height keeps the layout's size. Example: W 600 and H 800 on a
				// 1080-pixel-wide screen give 1080 by 1440.
				if (topicBean.getH() > 0 && topicBean.getW() > 0) {
					ViewGroup.LayoutParams lp = viewHolderTopic.mainImage.getLayoutParams();
					float w = Util.getDisplayMetrics().widthPixels;
					float h = topicBean.getH() * w / topicBean.getW();
					if (topicBean.isGif()) {
						lp.width = (int) (w);
						lp.height = (int) h;
					} else {
						lp.width = (int) (w );
						lp.height = (int) h;
					}
				}

				// Resets to the resting state so a recycled row does not keep another row's ring
				// or hidden placeholder.
				viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
				viewHolderTopic.progressView.setVisibility(View.GONE);
				final ImageView imageLoding = viewHolderTopic.lodingImage;
				imageLoding.setVisibility(View.VISIBLE);
				final ImageView play = viewHolderTopic.playIcon;
				// Loads the still image; the placeholder is hidden and the play icon brought to
				// front only on success, so a failed load leaves the placeholder showing.
				mImageLoader.displayImage(topicBean.getImg_url(), viewHolderTopic.mainImage,
						GlobalApplication.getInstance().whiteOptions, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String s, View view) {
							}

							@Override
							public void onLoadingFailed(String s, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {
								imageLoding.setVisibility(View.GONE);
								play.bringToFront();
							}

							@Override
							public void onLoadingCancelled(String s, View view) {
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String s, View view, int current, int total) {
							}
						});
				viewHolderTopic.mainImage.setTag(15);
				viewHolderTopic.mainImage.setVisibility(View.VISIBLE);

				// Only GIF topics keep the play icon, which is the way into playGif.
				if (topicBean.isGif()) {
					viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolderTopic.playIcon.setVisibility(View.GONE);
				}

				if (StringUtils.isEmpty(topicBean.getTopic_title())) {
					viewHolderTopic.commentText.setVisibility(View.GONE);
				} else {
					viewHolderTopic.commentText.setVisibility(View.VISIBLE);
					viewHolderTopic.commentText.setText(topicBean.getTopic_title());
				}

				// Head and name carry the author's id as tag; onClick reads it back for userInfo.
				viewHolderTopic.nameText.setTag(topicBean.getTopic_user_id());
				viewHolderTopic.headImg.setTag(topicBean.getTopic_user_id());
				viewHolderTopic.nameText.setOnClickListener(this);
				viewHolderTopic.headImg.setOnClickListener(this);

				// Cleared first because a recycled row may still show another topic's count.
				viewHolderTopic.zanCountText.setText("");
				// When clickableZan is false the topic counts as liked: filled icon, count shown,
				// no listener.
				if (!topicBean.clickableZan()) {
					viewHolderTopic.zan.likeIcon.setImageResource(R.drawable.ty_zan2_1);
					viewHolderTopic.zanCountText.setText(topicBean.getTopic_click_count() + "");
					viewHolderTopic.zan.setOnLikeButtonClick(null);
					viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
				} else {
					viewHolderTopic.zan.likeIcon.setImageResource(R.drawable.ty_zan2_0);
					// A zero count stays blank rather than showing 0.
					if (topicBean.getTopic_click_count() != 0) {
						viewHolderTopic.zanCountText.setText(topicBean.getTopic_click_count() + "");
					}
					// The position travels in the tag, so the listener reads the index from the
					// clicked view.
					viewHolderTopic.zan.setTag(position);
					viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);

					viewHolderTopic.zan.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {
						@Override
						public void onClick(View view) {
							// Marks the bean through setClick(0, 1), sends the request through
							// click, which calls setClick(0, 0) if it fails, then shows the new
							// count and removes the listener so this bind cannot like twice.
							int index = (Integer) view.getTag();
							getItem(index).setClick(0, 1);
							click(index);
							viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
							viewHolderTopic.zan.likeIcon.setImageResource(R.drawable.ty_zan2_1);
							viewHolderTopic.zanCountText.setText(getItem(index).getTopic_click_count() + "");
							viewHolderTopic.zan.setOnLikeButtonClick(null);
						}
					});
				}
				// Single-image rows use these icon selectors; multi-image rows set their own.
				viewHolderTopic.sharePyq.setImageResource(R.drawable.ty_fx_qq1_selector);
				viewHolderTopic.shareWeibo.setImageResource(R.drawable.ty_fx_wx1_selector);

				// Passes this row's holder and position; playGif decides whether that means toggle
				// or fresh load.
				viewHolderTopic.playIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						playGif(viewHolderTopic, position);
					}
				});

				// Auto-starts the GIF of the row the fragment names, only while isFirst is true;
				// the fragment must already be set here.
				if (isFirst&&topicBean.isGif()) {
					if (position == mTuijianDaTuFragment.autoPlayPosition) {
						playGif(viewHolderTopic, position);
						isFirst = false;
					}
				}
				// Tooltype 7 gets a different kl_btn icon; onClick later routes by GIF flag and
				// tooltype.
				if (getItem(position).getTooltype() == 7) {
					viewHolderTopic.klBtn.setImageResource(R.drawable.ty_ct_selector);
				} else {
					viewHolderTopic.klBtn.setImageResource(R.drawable.ty_gt_selector);
				}
				viewHolderTopic.klBtn.setOnClickListener(this);
				viewHolderTopic.saveBtn.setOnClickListener(this);
				viewHolderTopic.shareWeixin.setOnClickListener(this);
				viewHolderTopic.sharePyq.setOnClickListener(this);
				viewHolderTopic.shareWeibo.setOnClickListener(this);
				viewHolderTopic.shareQQ.setOnClickListener(this);
				viewHolderTopic.shareMore.setOnClickListener(this);
				// Each action button stores its position so the shared onClick can find the bean.
				viewHolderTopic.klBtn.setTag(position);
				viewHolderTopic.saveBtn.setTag(position);
				viewHolderTopic.shareWeixin.setTag(position);
				viewHolderTopic.sharePyq.setTag(position);
				viewHolderTopic.shareWeibo.setTag(position);
				viewHolderTopic.shareQQ.setTag(position);
				viewHolderTopic.shareMore.setTag(position);

				// Cleared before filling so rows with fewer than three replies show no leftovers.
				viewHolderTopic.pl1.setText("");
				viewHolderTopic.pl2.setText("");
				viewHolderTopic.pl3.setText("");

				// Opens the comment dialog for this position; dismissing it rebinds all rows so
				// new replies and counts appear. The same dialog setup repeats for each reply line
				// and the more-replies bar.
				viewHolderTopic.gotoPl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommentDialog2 mDialog = new CommentDialog2(mContext,
								MyAllWorksDaTuAdapter.this, position);
						mDialog.setFragment(mTuijianDaTuFragment);
						mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								notifyDataSetChanged();
							}
						});
						mDialog.show();
					}
				});
				// Fills pl1, pl2 and pl3 from the first three replies, each as username, colon and
				// content with emoji codes turned into spans; the loop breaks after the third, so
				// ten replies still fill only three lines.
				if (topicBean.getReply_list().size() > 0) {
					for (int i = 0; i < topicBean.getReply_list().size(); i++) {
						if (i == 0) {
							SpannableString spannableString = EmojiConversionUtil.getInstace().getExpressionString(
									mContext,
									topicBean.getReply_list().get(i).getUsername() + ":"
											+ topicBean.getReply_list().get(i).getContent(), false);
							viewHolderTopic.pl1.setText(spannableString);
							viewHolderTopic.pl1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CommentDialog2 mDialog = new CommentDialog2(mContext,
											MyAllWorksDaTuAdapter.this, position);
									mDialog.setFragment(mTuijianDaTuFragment);
									mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											notifyDataSetChanged();
										}
									});
									mDialog.show();
								}
							});
						} else if (i == 1) {
							SpannableString spannableString = EmojiConversionUtil.getInstace().getExpressionString(
									mContext,
									topicBean.getReply_list().get(i).getUsername() + ":"
											+ topicBean.getReply_list().get(i).getContent(), false);
							viewHolderTopic.pl2.setText(spannableString);
							viewHolderTopic.pl2.setTag(1);
							viewHolderTopic.pl2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CommentDialog2 mDialog = new CommentDialog2(mContext,
											MyAllWorksDaTuAdapter.this, position);
									mDialog.setFragment(mTuijianDaTuFragment);
									mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											notifyDataSetChanged();
										}
									});
									mDialog.show();
								}
							});
						} else if (i == 2) {
							SpannableString spannableString = EmojiConversionUtil.getInstace().getExpressionString(
									mContext,
									topicBean.getReply_list().get(i).getUsername() + ":"
											+ topicBean.getReply_list().get(i).getContent(), false);
							viewHolderTopic.pl3.setText(spannableString);
							viewHolderTopic.pl3.setTag(2);
							viewHolderTopic.pl3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CommentDialog2 mDialog = new CommentDialog2(mContext,
											MyAllWorksDaTuAdapter.this, position);
									mDialog.setFragment(mTuijianDaTuFragment);
									mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											notifyDataSetChanged();
										}
									});
									mDialog.show();
								}
							});
							break;
						}
					}

					viewHolderTopic.plLayout.setVisibility(View.VISIBLE);
					// The more-replies bar shows only above three replies, and its text uses the
					// server's reply count rather than the list size.
					if (topicBean.getTopic_reply_count() > 3) {
						viewHolderTopic.plMoreLayout.setVisibility(View.VISIBLE);
						viewHolderTopic.allPl.setText("查看全部" + topicBean.getTopic_reply_count() + "条");

						viewHolderTopic.plMoreLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CommentDialog2 mDialog = new CommentDialog2(mContext,
										MyAllWorksDaTuAdapter.this, position);
								mDialog.setFragment(mTuijianDaTuFragment);
								mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										notifyDataSetChanged();
									}
								});
								mDialog.show();
							}
						});
					} else {
						viewHolderTopic.plMoreLayout.setVisibility(View.GONE);
					}
				} else {
					viewHolderTopic.plLayout.setVisibility(View.GONE);
					viewHolderTopic.plMoreLayout.setVisibility(View.GONE);
				}

				// Edit is offered only for the logged-in user's own topics whose tooltype is
				// neither 7 nor 8.
				if (getItem(position).getTooltype() == 8 || getItem(position).getTooltype() == 7
						|| !getItem(position).getTopic_user_id().equals(GlobalApplication.getLoginUserId())) {
					viewHolderTopic.editInfo.setVisibility(View.GONE);
				} else {
					viewHolderTopic.editInfo.setVisibility(View.VISIBLE);
					viewHolderTopic.editInfo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Starts TopicDetailActivity through the fragment, so the result
							// reaches the fragment with request code 61 and the row's position
							// among the extras.
							Intent intent = new Intent(mContext, TopicDetailActivity.class);
							intent.putExtra("topic", getItem(position));
							intent.putExtra("position", position);
							mTuijianDaTuFragment.startActivityForResult(intent,61);
						}
					});
				}
			}
		}else if(getItemViewType(position) == 3){
			// Multi-image rows use item_topic_duoge with the same holder type; mLock is not looked
			// up in this layout, and the images are bound by a nested DuogeAdapter.
			ViewHolderTopic viewHolderTopic;
			if (view == null || view.getTag() == null) {
				viewHolderTopic = new ViewHolderTopic();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_duoge, null);
				viewHolderTopic.playIcon = (ImageView) view.findViewById(R.id.play_icon);
				viewHolderTopic.progressView = view.findViewById(R.id.loding_part);
				viewHolderTopic.progress = (RoundProgressBar) view.findViewById(R.id.round_progress_bar);
				viewHolderTopic.date = (TextView) view.findViewById(R.id.date);
				viewHolderTopic.dateView = view.findViewById(R.id.date_view);
				viewHolderTopic.duotu = (TextView) view.findViewById(R.id.duotu);
				viewHolderTopic.followBtn = (Button) view.findViewById(R.id.follow);
				viewHolderTopic.tjTypeImg = (ImageView) view.findViewById(R.id.tuijian_type);
				viewHolderTopic.tjText = (TextView) view.findViewById(R.id.tj_text);
				viewHolderTopic.headImg = (ImageView) view.findViewById(R.id.head_img);
				viewHolderTopic.nameText = (TextView) view.findViewById(R.id.name_text);
				viewHolderTopic.timeText = (TextView) view.findViewById(R.id.time_text);
				viewHolderTopic.mainImage = (ImageView) view.findViewById(R.id.main_image);
				viewHolderTopic.commentText = (TextView) view.findViewById(R.id.comment_text);
				viewHolderTopic.klBtn = (ImageView) view.findViewById(R.id.kl_btn);
				viewHolderTopic.saveBtn = (ImageView) view.findViewById(R.id.image_save_view);
				viewHolderTopic.zanCountText = (TextView) view.findViewById(R.id.zan_count);
				viewHolderTopic.zan = (LikeButtonView) view.findViewById(R.id.zan);
				viewHolderTopic.zanLayout = (RelativeLayout) view.findViewById(R.id.zan_layout);
				viewHolderTopic.pl1 = (TextView) view.findViewById(R.id.pl1);
				viewHolderTopic.pl2 = (TextView) view.findViewById(R.id.pl2);
				viewHolderTopic.pl3 = (TextView) view.findViewById(R.id.pl3);
				viewHolderTopic.allPl = (TextView) view.findViewById(R.id.all_pl);
				viewHolderTopic.plLayout = (LinearLayout) view.findViewById(R.id.pl_layout);
				viewHolderTopic.plMoreLayout = (RelativeLayout) view.findViewById(R.id.pl_more_layout);
				viewHolderTopic.shareMore = (RelativeLayout) view.findViewById(R.id.share_more);
				viewHolderTopic.gotoPl = (RelativeLayout) view.findViewById(R.id.goto_pl);
				viewHolderTopic.shareQQ = (ImageView) view.findViewById(R.id.share_qq);
				viewHolderTopic.sharePyq = (ImageView) view.findViewById(R.id.share_pyq);
				viewHolderTopic.shareWeibo = (ImageView) view.findViewById(R.id.share_weibo);
				viewHolderTopic.shareWeixin = (ImageView) view.findViewById(R.id.share_weixin);
				viewHolderTopic.lodingImage = (ImageView) view.findViewById(R.id.loding_view);
				viewHolderTopic.mDuogeList = (NonScrollListView) view.findViewById(R.id.duoge_list);
				viewHolderTopic.editInfo = (ImageView) view.findViewById(R.id.edit);
				view.setTag(viewHolderTopic);
			} else {
				viewHolderTopic = (ViewHolderTopic) view.getTag();
			}

			viewHolderTopic.dateView.setVisibility(View.GONE);
			viewHolderTopic.dateView.setOnTouchListener(null);
			viewHolderTopic.tjText.setVisibility(View.GONE);

			if (getItem(position).getFlag() == 2) {
				viewHolderTopic.followBtn.setVisibility(View.VISIBLE);
			} else {
				viewHolderTopic.followBtn.setVisibility(View.GONE);
			}

			viewHolderTopic.followBtn.setOnClickListener(new FollowClickListener(position));

			TopicBean topicBean = getItem(position);
			if (topicBean != null) {
				mImageLoader.displayImage(topicBean.getUser_imgurl(), viewHolderTopic.headImg,
						GlobalApplication.getInstance().logoOptions);

				viewHolderTopic.nameText.setText(topicBean.getUser_name());

				viewHolderTopic.timeText.setText(RelativeDateFormat.format(topicBean.getTopic_time()));

				
				Debug.Log(""+getItem(position).getTopic_user_id()+"equals"+GlobalApplication.getLoginUserId());
				// Same owner and tooltype rule as single rows, but the request code is 0 and no
				// position extra is sent.
				if (getItem(position).getTooltype() == 8 || getItem(position).getTooltype() == 7
						|| !getItem(position).getTopic_user_id().equals(GlobalApplication.getLoginUserId())) {
					viewHolderTopic.editInfo.setVisibility(View.GONE);
				} else {
					viewHolderTopic.editInfo.setVisibility(View.VISIBLE);
					viewHolderTopic.editInfo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, TopicDetailActivity.class);
							intent.putExtra("topic", getItem(position));
							mTuijianDaTuFragment.startActivityForResult(intent,0);
						}
					});
				}
				
				// The nested list shows the topic itself first, then its other topics; item 0 is
				// the very bean held in mWorks, so DuogeAdapter's changes to it apply to this
				// list's data too.
				ArrayList<TopicBean> daTuTopicBeans = new ArrayList<TopicBean>();
				daTuTopicBeans.add(topicBean);
				daTuTopicBeans.addAll(topicBean.getOthertopics());
				
				// A new DuogeAdapter is built on each bind and keeps this row's holder, which it
				// uses to check the edit and add_info overlays.
				final DuogeAdapter adapter = new DuogeAdapter(daTuTopicBeans, viewHolderTopic);
				viewHolderTopic.mDuogeList.setAdapter(adapter);
				viewHolderTopic.mDuogeList.setVisibility(View.VISIBLE);
				
				if (StringUtils.isEmpty(topicBean.getTopic_title())) {
					viewHolderTopic.commentText.setVisibility(View.GONE);
				} else {
					viewHolderTopic.commentText.setVisibility(View.VISIBLE);
					viewHolderTopic.commentText.setText(topicBean.getTopic_title());
				}

				viewHolderTopic.nameText.setTag(topicBean.getTopic_user_id());
				viewHolderTopic.headImg.setTag(topicBean.getTopic_user_id());
				viewHolderTopic.nameText.setOnClickListener(this);
				viewHolderTopic.headImg.setOnClickListener(this);

				viewHolderTopic.zanCountText.setText("");
				if (!topicBean.clickableZan()) {
					viewHolderTopic.zan.likeIcon.setImageResource(R.drawable.ty_zan2_1);
					viewHolderTopic.zanCountText.setText(topicBean.getTopic_click_count() + "");
					viewHolderTopic.zan.setOnLikeButtonClick(null);
					viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
				} else {
					viewHolderTopic.zan.likeIcon.setImageResource(R.drawable.ty_zan2_0);
					if (topicBean.getTopic_click_count() != 0) {
						viewHolderTopic.zanCountText.setText(topicBean.getTopic_click_count() + "");
					}
					viewHolderTopic.zan.setTag(position);
					viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);

					viewHolderTopic.zan.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {
						@Override
						public void onClick(View view) {
							int index = (Integer) view.getTag();
							getItem(index).setClick(0, 1);
							click(index);
							viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
							viewHolderTopic.zan.likeIcon.setImageResource(R.drawable.ty_zan2_1);
							viewHolderTopic.zanCountText.setText(getItem(index).getTopic_click_count() + "");
							viewHolderTopic.zan.setOnLikeButtonClick(null);
						}
					});
				}
				// Multi-image rows use a different pair of icon selectors than single rows.
				viewHolderTopic.sharePyq.setImageResource(R.drawable.ty_fx_qq2_selector);
				viewHolderTopic.shareWeibo.setImageResource(R.drawable.ty_fx_wx2_selectro);

				if (getItem(position).getTooltype() == 7) {
					viewHolderTopic.klBtn.setImageResource(R.drawable.ty_ct_selector);
				} else {
					viewHolderTopic.klBtn.setImageResource(R.drawable.ty_gt_selector);
				}
				// Only kl_btn, sharePyq, shareWeibo and shareMore get listeners and position tags
				// in this branch.
				viewHolderTopic.klBtn.setOnClickListener(this);
				viewHolderTopic.sharePyq.setOnClickListener(this);
				viewHolderTopic.shareWeibo.setOnClickListener(this);
				viewHolderTopic.shareMore.setOnClickListener(this);
				viewHolderTopic.klBtn.setTag(position);
				viewHolderTopic.sharePyq.setTag(position);
				viewHolderTopic.shareWeibo.setTag(position);
				viewHolderTopic.shareMore.setTag(position);

				viewHolderTopic.pl1.setText("");
				viewHolderTopic.pl2.setText("");
				viewHolderTopic.pl3.setText("");

				if (topicBean.getReply_list().size() > 0) {
					for (int i = 0; i < topicBean.getReply_list().size(); i++) {
						if (i == 0) {
							SpannableString spannableString = EmojiConversionUtil.getInstace().getExpressionString(
									mContext,
									topicBean.getReply_list().get(i).getUsername() + ":"
											+ topicBean.getReply_list().get(i).getContent(), false);
							viewHolderTopic.pl1.setText(spannableString);
							viewHolderTopic.pl1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CommentDialog2 mDialog = new CommentDialog2(mContext,
											MyAllWorksDaTuAdapter.this, position);
									mDialog.setFragment(mTuijianDaTuFragment);
									mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											notifyDataSetChanged();
										}
									});
									mDialog.show();
								}
							});
						} else if (i == 1) {
							SpannableString spannableString = EmojiConversionUtil.getInstace().getExpressionString(
									mContext,
									topicBean.getReply_list().get(i).getUsername() + ":"
											+ topicBean.getReply_list().get(i).getContent(), false);
							viewHolderTopic.pl2.setText(spannableString);
							viewHolderTopic.pl2.setTag(1);
							viewHolderTopic.pl2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CommentDialog2 mDialog = new CommentDialog2(mContext,
											MyAllWorksDaTuAdapter.this, position);
									mDialog.setFragment(mTuijianDaTuFragment);
									mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											notifyDataSetChanged();
										}
									});
									mDialog.show();
								}
							});
						} else if (i == 2) {
							SpannableString spannableString = EmojiConversionUtil.getInstace().getExpressionString(
									mContext,
									topicBean.getReply_list().get(i).getUsername() + ":"
											+ topicBean.getReply_list().get(i).getContent(), false);
							viewHolderTopic.pl3.setText(spannableString);
							viewHolderTopic.pl3.setTag(2);
							viewHolderTopic.pl3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CommentDialog2 mDialog = new CommentDialog2(mContext,
											MyAllWorksDaTuAdapter.this, position);
									mDialog.setFragment(mTuijianDaTuFragment);
									mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											notifyDataSetChanged();
										}
									});
									mDialog.show();
								}
							});
							break;
						}
					}

					viewHolderTopic.plLayout.setVisibility(View.VISIBLE);
					if (topicBean.getTopic_reply_count() > 3) {
						viewHolderTopic.plMoreLayout.setVisibility(View.VISIBLE);
						viewHolderTopic.allPl.setText("查看全部" + topicBean.getTopic_reply_count() + "条");

						viewHolderTopic.plMoreLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CommentDialog2 mDialog = new CommentDialog2(mContext,
										MyAllWorksDaTuAdapter.this, position);
								mDialog.setFragment(mTuijianDaTuFragment);
								mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										notifyDataSetChanged();
									}
								});
								mDialog.show();
							}
						});
					} else {
						viewHolderTopic.plMoreLayout.setVisibility(View.GONE);
					}
				} else {
					viewHolderTopic.plLayout.setVisibility(View.GONE);
					viewHolderTopic.plMoreLayout.setVisibility(View.GONE);
				}
			}
		}else if(getItemViewType(position) == 2){
			// Ad rows are inflated fresh on every call, so nothing from a recycled view needs
			// resetting.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_ad, null);
			ImageView adImage = (ImageView)view.findViewById(R.id.ad_img);
			final TopicBean topicBean = mWorks.get(position);
			// Ad height follows the ad's aspect ratio at the screen width minus 10 dp. The cast
			// applies to w alone before the integer multiply and divide: on a 1080-pixel screen at
			// density 3, w is 1050, and H 300 with W 750 gives 1050 * 300 / 750 = 420.
			if (topicBean.getAd().getH() > 0 && topicBean.getAd().getW() > 0) {
				LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) adImage.getLayoutParams();
				float w = Util.getDisplayMetrics().widthPixels - 10 * Util.getDisplayMetrics().density;

				parms.height = (int) w * topicBean.getAd().getH() / topicBean.getAd().getW();
			}
			mImageLoader.displayImage(topicBean.getAd().getPicurl(), adImage, GlobalApplication.getInstance().bannerRoundOptions);
			// Click handling lives in ADItemClickListener, which reports the click with type 2.
			view.setOnClickListener(new ADItemClickListener(topicBean.getAd()));
			
			// Reports yxs2_ad_click with type 1 each time the ad row is bound, so scrolling back
			// to an ad reports it again.
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
			params.add(new BasicNameValuePair("v1", topicBean.getAd().getAdid()+""));
			params.add(new BasicNameValuePair("type", "1"));
			HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
					new HttpCallback.HttpCallbackReturnString() {

						@Override
						public void onReceive(String humanString, String... tags) {
						}

						@Override
						public void onFail(String errorInfo, String... tags) {
						}
					}, mContext, "0");
			// Exceptions are not shown, and both callbacks ignore the outcome.
			sender.setShowException(false);
			HttpFactory.getInstance().execRequest(sender);
		}else {
			// Any other type gets the footer layout with huanyipi shown and the spinner hidden.
			view = LayoutInflater.from(mContext).inflate(R.layout.fragment_tuijian_footer_view, null);
			view.findViewById(R.id.huanyipi).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ptr_classic_header_rotate_view_progressbar).setVisibility(View.GONE);
			view.findViewById(R.id.huanyipi).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
		}
		return view;
	}

	/**
	 * Type 2 when the topic id contains "gz" and the flag is at least 13, else 3 when the topic
	 * has other topics, else 0. Example: id "gz12" with flag 13 is an ad row even if it has other
	 * topics; an id without "gz" and two other topics is a multi-image row.
	 */
	@Override
	public int getItemViewType(int position) {
		// 0:正常项目，1:底部，2:广告，3:多图
		if (position - 1 < mWorks.size()) {
			if (mWorks.get(position).getTopic_id().contains("gz") && mWorks.get(position).getFlag() >= 13) {
				return 2;
			} else {
				if(mWorks.get(position).getOthertopics().size() > 0){
					return 3;
				}
				return 0;
			}
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 99;
	}

	/**
	 * Dispatches on the clicked view's id; every case except head_img and name_text expects an
	 * Integer row position in the tag.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.head_img:
		case R.id.name_text:
			userInfo((String) v.getTag());
			break;

		case R.id.image_save_view:
			// The position comes from the tag set during the last bind.
			final int finalPosition = (Integer) v.getTag();
			
			if (getItem(finalPosition) != null) {
				// Two reporting requests, sys_hidden_qq_button and yxs4_pic_save, go out first and
				// ignore their results; saving proceeds regardless.
				ArrayList<BasicNameValuePair> listArrayList1 = new ArrayList<BasicNameValuePair>();
				listArrayList1.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
				listArrayList1.add(new BasicNameValuePair("v1", "0"));
				String topicid = getItem(finalPosition).getTopic_id();
				listArrayList1.add(new BasicNameValuePair("topicid", topicid));
				String Userid = GlobalApplication.getLoginUserId();
				listArrayList1.add(new BasicNameValuePair("userid", Userid));

				HttpSender httpSender1 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList1, null,
						false, true, new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String humanString, String... tags) {

							}

							@Override
							public void onFail(String errorInfo, String... tags) {

							}
						}, this.mContext, "0");

				httpSender1.setShowException(false);
				HttpFactory.getInstance().execRequest(httpSender1);
				
				
				ArrayList<BasicNameValuePair> listArrayList = new ArrayList<BasicNameValuePair>();
				listArrayList.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
				listArrayList.add(new BasicNameValuePair("v1", ""));
				String topicid1 = getItem(finalPosition).getTopic_id() + "";
				listArrayList.add(new BasicNameValuePair("topicid", topicid1));
				String Userid1 = GlobalApplication.getLoginUserId();
				listArrayList.add(new BasicNameValuePair("userid", Userid1));

				HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList, null,
						false, true, new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String humanString, String... tags) {

							}

							@Override
							public void onFail(String errorInfo, String... tags) {

							}
						}, this.mContext, "0");

				httpSender.setShowException(false);
				HttpFactory.getInstance().execRequest(httpSender);

				// GIF topics save the GIF URL and topics with at most one image save the still URL
				// straight to the album; topics with more images are fetched and stitched.
				if (getItem(finalPosition).isGif()) {
					FileUtil.copyBitmapToAlbum(mContext, getItem(finalPosition).getImg_gifurl());
				} else {
					if (getItem(finalPosition).getTopicnum() <= 1) {
						FileUtil.copyBitmapToAlbum(mContext, getItem(finalPosition).getImg_url());
					} else {
						
						// Kept in the field because the worker thread checks it and runnableDuoge
						// dismisses it.
						mLoadingDialog = new LoadingDialog(mContext, R.style.dialog, "正在保存图片(^_^)");
						mLoadingDialog.show();
						
						ArrayList<BasicNameValuePair> listArrayList2 = new ArrayList<BasicNameValuePair>();
						listArrayList2.add(new BasicNameValuePair("acname", "yxs4_topic_base"));
						// Without a login bean the id "2" is sent, the same fallback the other
						// requests here use when building userid from the login bean.
						String userid = GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2";
						listArrayList2.add(new BasicNameValuePair("userid", userid));
						String subject_id = getItem(finalPosition).getSubject_id();
						listArrayList2.add(new BasicNameValuePair("subject_id", subject_id));
						String topic_id = getItem(finalPosition).getTopic_id();
						listArrayList2.add(new BasicNameValuePair("topicid", topic_id));
						
						HttpSender httpSender2 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList2, null,
								false, true, new HttpCallback.HttpCallbackReturnString() {
									@Override
									public void onReceive(String humanString, String... tags) {
										// The reply is parsed into the main topic and its other
										// topics, and they are stacked in that order.
										TopicRequestBean topicRequestBean = new Gson().fromJson(humanString,
												new TypeToken<TopicRequestBean>() {
												}.getType());

										final ArrayList<TopicBean> mTopicBeans = new ArrayList<TopicBean>();
										mTopicBeans.add(topicRequestBean.getTopic());
										mTopicBeans.addAll(topicRequestBean.getOthertopics());
										
										// If the dialog was closed before the reply came, nothing
										// is stitched and no tip appears.
										if(mLoadingDialog.isShowing()){
											new Thread(new Runnable() {
												@Override
												public void run() {
													// 将多张图片纵向拼接，底部加上水印和作者名后保存
													ArrayList<Bitmap> bitmapsList = new ArrayList<Bitmap>();
													// Images load synchronously on this worker thread;
													// ones that fail are skipped, so the result may hold
													// fewer parts than the topic.
													for (TopicBean tb : mTopicBeans) {
														Bitmap loaded = mImageLoader.loadImageSync(tb.getImg_url());
														if (loaded != null) bitmapsList.add(loaded);
													}

													int height = 0;
													int width = 0;

													// Height is the sum of all part heights; width is
													// the last part's width.
													for (Bitmap b : bitmapsList) {
														height += b.getHeight();
														width = b.getWidth();
													}
													// With no part loaded, duogePath is cleared and
													// runnableDuoge only dismisses the dialog.
													if (width == 0) {
														duogePath = null;
														handler.post(runnableDuoge);
														return;
													}

													// The 60 extra pixels hold the footer band. Example:
													// parts of 500x400, 500x300 and 500x600 make a
													// 500x1360 canvas, with the parts drawn at y 0, 400
													// and 700 and the footer starting at h = 1300.
													Bitmap bitmap = Bitmap
															.createBitmap(width, height + 60, Bitmap.Config.ARGB_8888);
													Canvas canvas = new Canvas(bitmap);

													int h = 0;
													for (Bitmap b : bitmapsList) {
														if (b != null) {
															canvas.drawBitmap(b, 0, h, null);
														}
														h += b.getHeight();
													}
													Bitmap b1 = BitmapFactory.decodeResource(mContext.getResources(),
															R.drawable.watermark1);

													Paint mPaint = new Paint();
													mPaint.setAntiAlias(true);
													mPaint.setColor(mContext.getResources().getColor(R.color.black));

													
													// A 1-pixel black rule at h, then the color_ffcc00
													// band from h+1 to h+60, then the watermark drawn
													// from 10 pixels above h so it overlaps the last
													// part.
													canvas.drawRect(0, h + 0, width, h + 1, mPaint);
													mPaint.setColor(mContext.getResources().getColor(R.color.color_ffcc00));
													canvas.drawRect(0, h + 1, width, h + 60, mPaint);
													canvas.drawBitmap(b1, 0, h - 10, null);
													mPaint.setTextSize(30F);
													mPaint.setColor(mContext.getResources().getColor(R.color.color_423e3b));
													// The author name is drawn at baseline h+41,
													// right-aligned with a 30-pixel margin using the
													// width Util.getTextLength reports for size 30.
													String name = "@" + getItem(finalPosition).getUser_name();
													canvas.drawText(name, width - (Util.getTextLength(name,30) + 30),
															h + 41, mPaint);

													canvas.save(Canvas.ALL_SAVE_FLAG);
													canvas.restore();

													// Scales the whole picture to 500 pixels wide
													// keeping its ratio; a 1000x2720 result becomes
													// 500x1360.
													width = bitmap.getWidth();
													float scaleWidth = 500.0F / width;
													Matrix matrix = new Matrix();
													matrix.postScale(scaleWidth, scaleWidth);
													Bitmap bitmapS = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight(),
															matrix, true);

													// The file is named by the current time in
													// milliseconds; a failed write clears duogePath so
													// runnableDuoge shows no success tip.
													duogePath = FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png";
													if (!FileUtil.writeImage(bitmapS, duogePath, 100)) duogePath = null;

													// The loaded part bitmaps are recycled once the file
													// is written.
													for (Bitmap b : bitmapsList) {
														if (b != null && !b.isRecycled()) {
															b.recycle();
														}
													}

													// On the handler's thread, runnableDuoge dismisses
													// the dialog and, if a file was written, announces
													// it.
													handler.post(runnableDuoge);
												}
											}).start();
										}
									}

									@Override
									public void onFail(String errorInfo, String... tags) {
										// A failed fetch only dismisses the dialog.
										mLoadingDialog.dismiss();
									}
								}, this.mContext, "0");
						HttpFactory.getInstance().execRequest(httpSender2);
					}
				}
			}
			break;

		case R.id.kl_btn:
			// kl_btn routes by kind: a GIF with tooltype 8 opens ZenmeNiaDialogUi with GIF extras,
			// other GIFs open a GifDialog, and still images go to topicClone.
			final int index = (Integer) v.getTag();
			if (getItem(index).isGif()) {
				if(getItem(index).getTooltype() == 8){
					// layoutType comes from the aspect ratio, later tests overriding earlier ones:
					// W > H gives 2, W == H gives 3, and H within 10 of W * 4 / 3 gives 1.
					// Example: W 300, H 400 gives 1; W 400, H 300 gives 2; W 300, H 300 gives 3.
					int clipType = 0;
					if (getItem(index).getW() > getItem(index).getH()) {
						clipType = 2;
					}
					if (getItem(index).getW() == getItem(index).getH()) {
						clipType = 3;
					}
					if (Math.abs(getItem(index).getW() * 4 / 3 - getItem(index).getH()) < 10) {
						clipType = 1;
					}
					Intent intent = new Intent(mContext,ZenmeNiaDialogUi.class);
					intent.putExtra("zenmenia_type", 1);
					intent.putExtra("topicId", getItem(index).getTopic_id() + "");
					intent.putExtra("layoutType", clipType);
					intent.putExtra("gif", true);
					intent.putExtra("gifPlan", getItem(index).getGif_planurl());
					intent.putExtra("preImgUrl", getItem(index).getSmallImgUrl(true));
					intent.putExtra("enterType", 6);
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(0, 0);
					// Reports the click; a logged-in id of "2" switches to the guest event name
					// and adds the guest tag as v1, and the acname also becomes the sender's tag.
					String acname = "yxs2_topic_gtclick";
					ArrayList<BasicNameValuePair> listArrayList = new ArrayList<BasicNameValuePair>();
					if("2".equals(GlobalApplication.getLoginUserId())){
						acname = "yxs2_topic_gtguestclick";
						String tag = AppPrefs.getGuestTag();
						listArrayList.add(new BasicNameValuePair("v1",tag));
					}
					listArrayList.add(new BasicNameValuePair("acname", acname));
					String topicid = getItem(index).getTopic_id() + "";
					listArrayList.add(new BasicNameValuePair("topicid", topicid));
					listArrayList.add(new BasicNameValuePair("type", 0+""));
					String userid = GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2";
					listArrayList.add(new BasicNameValuePair("userid", userid));
					HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList, null,
							false, true, new HttpCallback.HttpCallbackReturnString() {
								@Override
								public void onReceive(String humanString, String... tags) {
								}
								@Override
								public void onFail(String errorInfo, String... tags) {
								}
							}, this.mContext, acname);
					httpSender.setShowException(false);
					HttpFactory.getInstance().execRequest(httpSender);
				}else{
					// Records an analytics event with userType 1 for a logged-in id other than "2"
					// and 0 otherwise.
					Map<String, String> map = new HashMap<String, String>();
					String userId = GlobalApplication.getLoginUserId();
					boolean isLogin = !userId.equals("2");
					map.put("userType", isLogin ? "1" : "0");
					MobclickAgent.onEvent(mContext, "dong_tu_guan_fj", map);

					GifDialog gifDialog = new GifDialog(mContext,getItem(index));
					gifDialog.show();
					// Same click report as the tooltype 8 branch, sent after the GifDialog is
					// shown.
					String acname = "yxs2_topic_gtclick";
					ArrayList<BasicNameValuePair> listArrayList = new ArrayList<BasicNameValuePair>();
					if("2".equals(GlobalApplication.getLoginUserId())){
						acname = "yxs2_topic_gtguestclick";
						String tag = AppPrefs.getGuestTag();
						listArrayList.add(new BasicNameValuePair("v1",tag));
					}
					listArrayList.add(new BasicNameValuePair("acname", acname));
					String topicid = getItem(index).getTopic_id() + "";
					listArrayList.add(new BasicNameValuePair("topicid", topicid));
					listArrayList.add(new BasicNameValuePair("type", 0+""));
					String userid = GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2";
					listArrayList.add(new BasicNameValuePair("userid", userid));
					HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList, null,
							false, true, new HttpCallback.HttpCallbackReturnString() {
								@Override
								public void onReceive(String humanString, String... tags) {
								}
								@Override
								public void onFail(String errorInfo, String... tags) {
								}
							}, this.mContext, acname);
					httpSender.setShowException(false);
					HttpFactory.getInstance().execRequest(httpSender);
				}
			} else {
				topicClone(index);
			}
			break;

		case R.id.pl_btn:
			// Opens TopicDetailActivity with the bean in a bundle.
			int index1 = (Integer) v.getTag();
			if (getItem(index1) != null) {
				Intent intent = new Intent(mContext, TopicDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("topic", getItem(index1));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
			break;
		case R.id.share_more:
			// Picks the GIF or still share menu from the bean's isGif flag.
			int index2 = (Integer) v.getTag();
			if (getItem(index2) != null) {
				if (getItem(index2).isGif()) {
					showMoreGif(index2);
				} else {
					showMore(index2);
				}
			}

			break;
		case R.id.share_pyq:
			int index3 = (Integer) v.getTag();
			if (getItem(index3) != null) {
				// GIF topics share the GIF URL and others the getImg_url(false) URL; multi-image
				// still topics instead get a compose ShareManager given a new time-named PNG path,
				// the author name and the handler.
				String img_url = getItem(index3).isGif() ? getItem(index3).getImg_gifurl() : getItem(index3).getImg_url(false);
				if (getItem(index3).isGif() || getItem(index3).getTopicnum() <= 1) {
					Activity a = (Activity) mContext;
					String topicId = getItem(index3).getTopic_id();
					sharedManager = new ShareManager(a, 1, img_url, topicId);
					sharedManager.setPlatform(8);
					sharedManager.share();
				} else {
					Activity a = (Activity) mContext;
					String topicId = getItem(index3).getTopic_id();
					String subjectId = getItem(index3).getSubject_id();

					String duogePath = FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png";
					sharedManager = new ShareManager(a, 1, true, topicId, subjectId, duogePath);
					sharedManager.setComposeParams(getItem(index3).getUser_name(), null, handler);
					sharedManager.setPlatform(4);

					sharedManager.share();
				}
			}

			break;
		case R.id.share_qq:
			int index4 = (Integer) v.getTag();
			if (getItem(index4) != null) {
				Activity a = (Activity) mContext;
				// Shares the getImg_url(false) URL whatever the topic's kind.
				String img_url1 = getItem(index4).getImg_url(false);
				String topicId1 = getItem(index4).getTopic_id();
				sharedManager = new ShareManager(a, 4, img_url1, topicId1);
				sharedManager.setPlatform(4);
				sharedManager.share();
			}
			break;
		case R.id.share_weibo:
			int index5 = (Integer) v.getTag();
			if (getItem(index5) != null) {
				// For stills the share URLs come from the image URL by cutting ".jpg" and
				// appending "share.png" or "share.gif"; "p/a.jpg" becomes "p/ashare.png" and
				// "p/ashare.gif". GIF topics use their own GIF and still URLs.
				String gifUrl = "";
				String staticUrl = "";
				
				if (getItem(index5).isGif()) {
					gifUrl = getItem(index5).getImg_gifurl();
					staticUrl = getItem(index5).getImg_url(false);
				} else {
					String url = getItem(index5).getImg_url(false).replace(".jpg", "");
					staticUrl = url + "share.png";
					gifUrl = url + "share.gif";
				}

				// Single sources use a separate ShareManager; multi-image still topics use the
				// compose form as in share_pyq, but without setPlatform.
				if (getItem(index5).isGif() || getItem(index5).getTopicnum() <= 1) {
					Activity a = (Activity) mContext;
					String topicId1 = getItem(index5).getTopic_id();
					ShareManager sharedManager1 = new ShareManager(a, 7, gifUrl, topicId1);
					sharedManager1.setStaticUrl(staticUrl);
					sharedManager1.share();
				} else {
					Activity a = (Activity) mContext;
					String topicId1 = getItem(index5).getTopic_id();
					String subjectId = getItem(index5).getSubject_id();

					String duogePath = FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png";
					sharedManager = new ShareManager(a, 1, true, topicId1, subjectId, duogePath);
					sharedManager.setComposeParams(getItem(index5).getUser_name(), null, handler);
					sharedManager.share();
				}

			}
			break;
		case R.id.share_weixin:
			int index6 = (Integer) v.getTag();
			if (getItem(index6) != null) {
				Activity a = (Activity) mContext;
				// Uses getImg_url() with no argument, unlike the other share buttons.
				String img_url2 = getItem(index6).getImg_url();
				String topicId2 = getItem(index6).getTopic_id();
				sharedManager = new ShareManager(a, 1, img_url2, topicId2);
				sharedManager.share();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Caches the child views of item_topic and item_topic_duoge so rebinds skip findViewById; it
	 * is stored as the row view's tag and is what playGif keeps in viewHolderTopic.
	 */
	class ViewHolderTopic {
		ImageView playIcon;
		View progressView;
		RoundProgressBar progress;
		TextView date;
		View dateView;
		TextView duotu;

		ImageView tjTypeImg;
		TextView tjText;

		Button followBtn;

		ImageView headImg;
		TextView nameText;
		TextView timeText;
		ImageView mainImage;
		TextView commentText;

		ImageView klBtn;
		ImageView saveBtn;

		TextView zanCountText;
		LikeButtonView zan;
		RelativeLayout zanLayout;

		TextView pl1;
		TextView pl2;
		TextView pl3;
		TextView allPl;
		RelativeLayout gotoPl;
		LinearLayout plLayout;
		RelativeLayout plMoreLayout;

		RelativeLayout shareMore;
		ImageView shareQQ;
		ImageView sharePyq;
		ImageView shareWeibo;
		ImageView shareWeixin;

		ImageView lodingImage;
		/**
		 * Looked up only for single-image rows; it stays null in multi-image holders.
		 */
		ImageView mLock;

		ImageView editInfo;

		/**
		 * Present in both layouts; only multi-image rows set an adapter on it.
		 */
		NonScrollListView mDuogeList;
	}

	/**
	 * Follows the author of a row; the friend id is read once when getView creates the listener,
	 * so it matches the bean at that position at bind time.
	 */
	class FollowClickListener implements View.OnClickListener {
		String mFriendid = "";
		int mPosition = 0;

		FollowClickListener(int p) {
			this.mFriendid = getItem(p).getTopic_user_id();
			mPosition = p;
		}

		@Override
		public void onClick(View v) {
			// Goes ahead only when requireLogin returns true.
			if (GlobalApplication.requireLogin(mContext)) {
				gz((Button) v);
			}
		}

		/**
		 * Optimistic follow: the bean's flag becomes 1 and all rows are rebound before the request
		 * is sent, so the button is already hidden; the failure path below brings it back.
		 */
		private void gz(Button btn) {
			getItem(mPosition).setFlag(1);
			Util.showTip("已关注", false);
			notifyDataSetChanged();

			ArrayList<BasicNameValuePair> listArrayList = new ArrayList<BasicNameValuePair>();
			listArrayList.add(new BasicNameValuePair("acname", "zenmenia_guanzhu"));
			String userid = GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2";
			listArrayList.add(new BasicNameValuePair("userid", userid));
			listArrayList.add(new BasicNameValuePair("friendid", mFriendid));

			HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList, null,
					false, true, new HttpCallback.HttpCallbackReturnString() {
						@Override
						public void onReceive(String humanString, String... tags) {
						}

						@Override
						public void onFail(String errorInfo, String... tags) {
							// On failure the flag goes back to 2, so the button shows again, and
							// the button is restyled and a new listener is attached.
							btn.setText("戳TA");
							btn.setTextColor(mContext.getResources().getColor(R.color.color_33aaff));
							btn.setBackgroundResource(R.drawable.background_white_blue_line);
							btn.setOnClickListener(new FollowClickListener(mPosition));
							getItem(mPosition).setFlag(2);
							notifyDataSetChanged();
						}
					}, mContext, "0");
			HttpFactory.getInstance().execRequest(httpSender);
		}
	}

	/**
	 * Opens HomePageActivity for the id taken from the clicked view's tag.
	 */
	private void userInfo(String uid) {
		Intent intent = new Intent(mContext, HomePageActivity.class);
		intent.putExtra("userId", uid);
		mContext.startActivity(intent);
	}
	
	/**
	 * Same layoutType rule as the GIF path in onClick, without the gif and gifPlan extras, and
	 * opened with no transition animation.
	 */
	private void topicClone(final int index){
		if (getItem(index) != null) {
			Debug.Log(getItem(index).getW()+"===="+getItem(index).getH());
			int clipType = 0;
			if (getItem(index).getW() > getItem(index).getH()) {
				clipType = 2;
			}
			if (getItem(index).getW() == getItem(index).getH()) {
				clipType = 3;
			}
			if (Math.abs(getItem(index).getW() * 4 / 3 - getItem(index).getH()) < 10) {
				clipType = 1;
			}
			Intent intent = new Intent(mContext,ZenmeNiaDialogUi.class);
			intent.putExtra("zenmenia_type", 1);
			intent.putExtra("topicId", getItem(index).getTopic_id() + "");
			intent.putExtra("layoutType", clipType);
			intent.putExtra("preImgUrl", getItem(index).getSmallImgUrl(true));
			intent.putExtra("enterType", 6);
			mContext.startActivity(intent);
			((Activity)mContext).overridePendingTransition(0, 0);
		}
	}

	/**
	 * Opens the share dialog in GIF mode. A ShareManager for the GIF URL is stored in
	 * sharedManager before the dialog shows, and the callbacks that call setPlatform on it read
	 * the field when tapped.
	 */
	private void showMoreGif(final  int position) {
		if (getItem(position) != null) {
			TopicBean topicBean = getItem(position);
			Activity a = (Activity) mContext;
			String img_url = topicBean.getImg_gifurl();
			String topicId = topicBean.getTopic_id();
			sharedManager = new ShareManager(a, 1, img_url, topicId);
			mDialog = new ShareDialog(mContext, R.style.dialog, topicBean);
			mDialog.setGifShare(true);
			mDialog.show();
			// The listener is attached after show(); callbacks that need a different source build
			// their own ShareManager.
			mDialog.setShareListener(new ShareListener() {
				@Override
				public void sharePp() {
					// Hands the bean to SharePaoPaoActivity as a serializable extra.
					Intent intent = new Intent(mContext,SharePaoPaoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", topicBean);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}

				@Override
				public void shareZhaWechat() {
				}

				@Override
				public void shareZhaQQ() {
				}

				@Override
				public void shareWechat() {
					sharedManager.setPlatform(1);
					sharedManager.share();
				}

				@Override
				public void shareBQWechat() {
					String url;
					if (topicBean.getImg_url().contains("jpg")) {
						url = topicBean.getImg_url().replace(".jpg", "");
					} else {
						url = topicBean.getImg_url().replace(".webp", "");
					}
					ShareManager sharedManager1 = new ShareManager((Activity) mContext,
							7, topicBean.getImg_gifurl(), topicBean.getTopic_id());
					sharedManager1.setStaticUrl(topicBean.getImg_url(false));
					sharedManager1.share();

				}

				@Override
				public void sharePyq() {
					ShareManager sharedManager2 = new ShareManager((Activity) mContext,
							2, topicBean.getImg_gifurl(), topicBean.getTopic_id(), false);
					sharedManager2.setThumbUrl(topicBean.getImg_url(false));
					sharedManager2.share();
				}

				@Override
				public void shareSina() {
					sharedManager.setPlatform(9);
					// Casts the context to MyAllWorksActivity to pass its ssoHandler, so this menu
					// requires that activity.
					sharedManager.setWeiboHelper(((MyAllWorksActivity) mContext).ssoHandler);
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
				public void shareBQQq() {
					sharedManager.setPlatform(8);
					sharedManager.share();
				}

				@Override
				public void shareQzone() {
					ShareManager sharedManager2 = new ShareManager((Activity) mContext,
							6, topicBean.getImg_gifurl(), topicBean.getTopic_id(), false);
					sharedManager2.setThumbUrl(topicBean.getImg_url(false));
					sharedManager2.share();
				}

				// Reports yxs4_pic_save, copies the URL the dialog passes to the album, then
				// reports sys_hidden_qq_button; neither reply changes anything.
				@Override
				public void savePic(String imgUrl) {
					ArrayList<BasicNameValuePair> listArrayList1 = new ArrayList<BasicNameValuePair>();
					listArrayList1.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
					listArrayList1.add(new BasicNameValuePair("v1", ""));
					String topicid1 = getItem(position).getTopic_id() + "";
					listArrayList1.add(new BasicNameValuePair("topicid", topicid1));
					String Userid1 = GlobalApplication.getLoginUserId();
					listArrayList1.add(new BasicNameValuePair("userid", Userid1));

					HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList1,
							null, false, true, new HttpCallback.HttpCallbackReturnString() {

						@Override
						public void onReceive(String humanString, String... tags) {

						}

						@Override
						public void onFail(String errorInfo, String... tags) {

						}
					}, mContext, "0");

					httpSender.setShowException(false);
					HttpFactory.getInstance().execRequest(httpSender);
					FileUtil.copyBitmapToAlbum(mContext, imgUrl);


					ArrayList<BasicNameValuePair> listArrayList = new ArrayList<BasicNameValuePair>();
					listArrayList.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
					listArrayList.add(new BasicNameValuePair("v1", "0"));
					String topicId = getItem(position).getTopic_id();
					listArrayList.add(new BasicNameValuePair("topicid", topicId));
					String Userid = GlobalApplication.getLoginUserId();
					listArrayList.add(new BasicNameValuePair("userid", Userid));

					HttpSender httpSender1 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList, null,
							false, true, new HttpCallback.HttpCallbackReturnString() {

						@Override
						public void onReceive(String humanString, String... tags) {

						}

						@Override
						public void onFail(String errorInfo, String... tags) {

						}
					}, mContext, "0");

					httpSender1.setShowException(false);
					HttpFactory.getInstance().execRequest(httpSender1);

				}
				
				// ConfirmDialog's exit listener is set through a static method after the dialog
				// shows, so the latest registration wins; confirming deletes the topic at position
				// through deltopic.
				@Override
				public void delTopic(TopicBean bean) {
					new ConfirmDialog(mContext, R.style.dialog, 20).show();
					ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
						@Override
						public void onExit() {
							deltopic(position);
						}
					});
				}

				// Asks the server to set the topic's flag to 0; on success the bean's
				// topic_is_show becomes "0" and rebinding hides the row's lock. The request goes
				// through HttpFactory.getDialogInstance and execRequestShowProgress rather than
				// the plain instance.
				@Override
				public void show(TopicBean bean) {
					ArrayList<BasicNameValuePair> listArrayList = new ArrayList<BasicNameValuePair>();
					listArrayList.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
					listArrayList.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));
					listArrayList.add(new BasicNameValuePair("topicid", topicBean.getTopic_id()));
					listArrayList.add(new BasicNameValuePair("flag", 0 + ""));

					HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList, null,
							false, true, new HttpCallback.HttpCallbackReturnString() {
						@Override
						public void onReceive(String humanString, String... tags) {
							Util.showTip("已转公开", false);
							getItem(position).setTopic_is_show("0");
							notifyDataSetChanged();
						}

						@Override
						public void onFail(String errorInfo, String... tags) {
						}
					}, mContext, "zenmenia_chgtopic");
					HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpSender);
				}

				@Override
				public void closeme() {
				}
			});
		}
	}

	/**
	 * Share menu for still topics: one image uses a URL-based ShareManager and single-share mode,
	 * more than one uses a compose ShareManager with a time-named PNG path, and that branch's
	 * savePic stitches the parts like the save button.
	 */
	private void showMore(final int position) {
		if (getItem(position) != null) {
			TopicBean topicBean = getItem(position);
			if (topicBean.getTopicnum() <= 1) {
				mDialog = new ShareDialog(mContext, R.style.dialog, getItem(position));
				sharedManager = new ShareManager((Activity) mContext, 1, topicBean.getImg_url(false), getItem(position).getTopic_id());
				mDialog.setSingleShare(true);
				mDialog.show();
				mDialog.setShareListener(new ShareListener() {
					@Override
					public void sharePp() {
						Intent intent = new Intent(mContext,SharePaoPaoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", topicBean);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}

					@Override
					public void shareZhaWechat() {
						// Builds its own manager with type 14 on the small image URL; shareZhaQQ
						// does the same with type 15.
						ShareManager sharedManager1 = new ShareManager((Activity) mContext,14,
								topicBean.getSmallImgUrl(), topicBean.getTopic_id());
						sharedManager1.share();
					}

					@Override
					public void shareZhaQQ() {
						ShareManager sharedManager1 = new ShareManager((Activity) mContext,15,
								topicBean.getSmallImgUrl(), topicBean.getTopic_id());
						sharedManager1.share();
					}

					@Override
					public void shareWechat() {
						sharedManager.setPlatform(1);
						sharedManager.share();
					}

					// Derives share.gif and share.png URLs by cutting ".jpg", or ".webp" when the
					// URL lacks "jpg"; "p/a.webp" gives "p/ashare.gif".
					@Override
					public void shareBQWechat() {
						String url;
						if (topicBean.getImg_url().contains("jpg")) {
							url = topicBean.getImg_url().replace(".jpg", "");
						} else {
							url = topicBean.getImg_url().replace(".webp", "");
						}
						ShareManager sharedManager1 = new ShareManager((Activity) mContext,
								7, url + "share.gif", getItem(position).getTopic_id());
						sharedManager1.setStaticUrl(url + "share.png");
						sharedManager1.share();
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
					public void shareBQQq() {
						sharedManager.setPlatform(8);
						sharedManager.share();
					}

					@Override
					public void shareQzone() {
						sharedManager.setPlatform(6);
						sharedManager.share();
					}

					// Reports yxs4_pic_save and copies the dialog's URL to the album; unlike the
					// GIF menu it sends no sys_hidden_qq_button request.
					@Override
					public void savePic(String imgUrl) {
						ArrayList<BasicNameValuePair> listArrayList1 = new ArrayList<BasicNameValuePair>();
						listArrayList1.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
						listArrayList1.add(new BasicNameValuePair("v1", ""));
						String topicid1 = getItem(position).getTopic_id() + "";
						listArrayList1.add(new BasicNameValuePair("topicid", topicid1));
						String Userid1 = GlobalApplication.getLoginUserId();
						listArrayList1.add(new BasicNameValuePair("userid", Userid1));

						HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList1,
								null, false, true, new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String humanString, String... tags) {

							}

							@Override
							public void onFail(String errorInfo, String... tags) {

							}
						}, mContext, "0");

						httpSender.setShowException(false);
						HttpFactory.getInstance().execRequest(httpSender);
						FileUtil.copyBitmapToAlbum(mContext, imgUrl);
					}
					
					@Override
					public void delTopic(TopicBean bean) {
						new ConfirmDialog(mContext, R.style.dialog, 20).show();
						ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
							@Override
							public void onExit() {
								deltopic(position);
							}
						});
					}

					@Override
					public void show(TopicBean bean) {
						ArrayList<BasicNameValuePair> listArrayList = new ArrayList<BasicNameValuePair>();
						listArrayList.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
						listArrayList.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));
						listArrayList.add(new BasicNameValuePair("topicid", topicBean.getTopic_id()));
						listArrayList.add(new BasicNameValuePair("flag", 0 + ""));

						HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList, null,
								false, true, new HttpCallback.HttpCallbackReturnString() {
							@Override
							public void onReceive(String humanString, String... tags) {
								Util.showTip("已转公开", false);
								getItem(position).setTopic_is_show("0");
								notifyDataSetChanged();
							}

							@Override
							public void onFail(String errorInfo, String... tags) {
							}
						}, mContext, "zenmenia_chgtopic");
						HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpSender);
					}

					@Override
					public void closeme() {
					}
				});
			} else {
				mDialog = new ShareDialog(mContext, R.style.dialog, getItem(position));
				// The compose manager receives the topic and subject ids, a time-named PNG path,
				// and through setComposeParams the author name and the handler.
				sharedManager = new ShareManager((Activity) mContext, 1, true, getItem(position).getTopic_id(),
						getItem(position).getSubject_id(), FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png");
				sharedManager.setComposeParams(getItem(position).getUser_name(), null, handler);
				mDialog.setMultiShare(false);
				mDialog.show();
				mDialog.setShareListener(new ShareListener() {
					@Override
					public void sharePp() {
						Intent intent = new Intent(mContext,SharePaoPaoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", topicBean);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}

					@Override
					public void shareZhaWechat() {
					}

					@Override
					public void shareZhaQQ() {
					}

					@Override
					public void shareWechat() {
						sharedManager.setPlatform(1);
						sharedManager.share();
					}

					@Override
					public void shareBQWechat() {
						String url;
						if (topicBean.getImg_url().contains("jpg")) {
							url = topicBean.getImg_url().replace(".jpg", "");
						} else {
							url = topicBean.getImg_url().replace(".webp", "");
						}
						ShareManager sharedManager1 = new ShareManager((Activity) mContext,
								7, url + "share.gif", getItem(position).getTopic_id());
						sharedManager1.setStaticUrl(url + "share.png");
						sharedManager1.share();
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
					public void shareBQQq() {
						sharedManager.setPlatform(8);
						sharedManager.share();
					}

					// Ignores imgUrl: it re-fetches the topic base and stitches all parts as the
					// save button does, reporting through runnableDuoge.
					@Override
					public void savePic(String imgUrl) {
						mLoadingDialog = new LoadingDialog(mContext,R.style.dialog, "正在保存图片(^_^)");
						mLoadingDialog.show();

						ArrayList<BasicNameValuePair> listArrayList2 = new ArrayList<BasicNameValuePair>();
						listArrayList2.add(new BasicNameValuePair("acname", "yxs4_topic_base"));
						listArrayList2.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));
						listArrayList2.add(new BasicNameValuePair("subject_id", topicBean.getSubject_id()));
						listArrayList2.add(new BasicNameValuePair("topicid", topicBean.getTopic_id()));

						HttpSender httpSender2 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList2,null,
								false, true, new HttpCallback.HttpCallbackReturnString() {
									@Override
									public void onReceive(String humanString, String... tags) {
										TopicRequestBean topicRequestBean = new Gson().fromJson(humanString,
												new TypeToken<TopicRequestBean>() {
												}.getType());

										final ArrayList<TopicBean> mTopicBeans = new ArrayList<TopicBean>();
										mTopicBeans.add(topicRequestBean.getTopic());
										mTopicBeans.addAll(topicRequestBean.getOthertopics());

										// Stitching is skipped if the loading dialog was closed
										// before the reply.
										if (mLoadingDialog.isShowing()) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													// 将多张图片纵向拼接，底部加上水印和作者名后保存
													ArrayList<Bitmap> bitmapsList = new ArrayList<Bitmap>();
													for (TopicBean tb : mTopicBeans) {
														Bitmap loaded = mImageLoader.loadImageSync(tb.getImg_url());
														if (loaded != null) bitmapsList.add(loaded);
													}

													int height = 0;
													int width = 0;

													for (Bitmap b : bitmapsList) {
														height += b.getHeight();
														width = b.getWidth();
													}
													if (width == 0) {
														duogePath = null;
														handler.post(runnableDuoge);
														return;
													}

													Bitmap bitmap = Bitmap.createBitmap(width, height + 60, Bitmap.Config.ARGB_8888);
													Canvas canvas = new Canvas(bitmap);

													int h = 0;
													for (Bitmap b : bitmapsList) {
														if (b != null) {
															canvas.drawBitmap(b, 0, h, null);
														}
														h += b.getHeight();
													}

													Bitmap b1 = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.watermark1);

													Paint mPaint = new Paint();
													mPaint.setAntiAlias(true);
													mPaint.setColor(mContext.getResources().getColor(R.color.black));
													canvas.drawRect(0, h + 0, width, h + 1, mPaint);
													mPaint.setColor(mContext.getResources().getColor(R.color.color_ffcc00));
													canvas.drawRect(0, h + 1, width, h + 60, mPaint);

													canvas.drawBitmap(b1, 0, h - 10, null);
													mPaint.setTextSize(30F);
													mPaint.setColor(mContext.getResources().getColor(R.color.color_423e3b));
													// The name comes from the bean captured when the
													// menu opened, where the save-button path calls
													// getItem(finalPosition) at draw time.
													String name = "@" + topicBean.getUser_name();
													canvas.drawText(name,width - (Util.getTextLength(name, 30) + 30),h + 41, mPaint);

													canvas.save(Canvas.ALL_SAVE_FLAG);
													canvas.restore();

													width = bitmap.getWidth();
													float scaleWidth = 500.0F / width;
													Matrix matrix = new Matrix();
													matrix.postScale(scaleWidth, scaleWidth);
													Bitmap bitmapS = Bitmap.createBitmap(bitmap, 0, 0, width,
															bitmap.getHeight(), matrix, true);

													duogePath = FileUtil.DEFAULT_DATE_SAVE+ System.currentTimeMillis() + ".png";
													if (!FileUtil.writeImage(bitmapS, duogePath, 100)) duogePath = null;

													for (Bitmap b : bitmapsList) {
														if (b != null && !b.isRecycled()) {
															b.recycle();
														}
													}

													handler.post(runnableDuoge);
												}
											}).start();
										}
									}

									@Override
									public void onFail(String errorInfo, String... tags) {
										mLoadingDialog.dismiss();
									}
								}, mContext, "0");
						HttpFactory.getInstance().execRequest(httpSender2);
					}

					@Override
					public void delTopic(TopicBean bean) {
						new ConfirmDialog(mContext, R.style.dialog, 20).show();
						ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
							@Override
							public void onExit() {
								deltopic(position);
							}
						});
					}

					@Override
					public void show(TopicBean bean) {
						ArrayList<BasicNameValuePair> listArrayList = new ArrayList<BasicNameValuePair>();
						listArrayList.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
						listArrayList.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));
						listArrayList.add(new BasicNameValuePair("topicid", topicBean.getTopic_id()));
						listArrayList.add(new BasicNameValuePair("flag", 0 + ""));

						HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList, null,
								false, true, new HttpCallback.HttpCallbackReturnString() {
							@Override
							public void onReceive(String humanString, String... tags) {
								Util.showTip("已转公开", false);
								getItem(position).setTopic_is_show("0");
								notifyDataSetChanged();
							}

							@Override
							public void onFail(String errorInfo, String... tags) {
							}
						}, mContext, "zenmenia_chgtopic");
						HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpSender);
					}

					@Override
					public void closeme() {
					}
				});
			}
		}
	}

	/**
	 * Deletes a whole topic on the server and, on success, drops it from mWorks and rebinds; a
	 * failure changes nothing.
	 */
	private void deltopic(final int position) {
		if (getItem(position) != null) {
			// Captured now because the position may point at another topic by the time the reply
			// arrives.
			final TopicBean topic = getItem(position);
			ArrayList<BasicNameValuePair> listArrayList = new ArrayList<BasicNameValuePair>();
			listArrayList.add(new BasicNameValuePair("acname", "zenmenia_del_topic"));
			listArrayList.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));
			listArrayList.add(new BasicNameValuePair("topicid", getItem(position).getTopic_id()));

			HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList, null,
					false, true, new HttpCallback.HttpCallbackReturnString() {
				@Override
				public void onReceive(String humanString, String... tags) {
					// Removes the topic captured when the request was sent.
					mWorks.remove(topic);
					notifyDataSetChanged();
				}

				@Override
				public void onFail(String errorInfo, String... tags) {
				}
			}, mContext, "zenmenia_del_topic");
			HttpFactory.getInstance().execRequest(httpSender);
		}
	}

	/**
	 * Sends the like request for a position still in range. A logged-in id of "2" uses the guest
	 * event name with the guest tag as v1; on failure the bean's mark is undone with setClick(0,
	 * 0).
	 */
	private void click(final int position) {
		if (getCount() > position && getItem(position) != null) {
			String acname = "yxs2_topic_click";
			ArrayList<BasicNameValuePair> listArrayList = new ArrayList<BasicNameValuePair>();
			if("2".equals(GlobalApplication.getLoginUserId())){
				acname = "yxs2_topic_guestclick";
				listArrayList.add(new BasicNameValuePair("v1", AppPrefs.getGuestTag()));
			}
			listArrayList.add(new BasicNameValuePair("acname", acname));
			listArrayList.add(new BasicNameValuePair("topicid", getItem(position).getTopic_id()));
			listArrayList.add(new BasicNameValuePair("type", "0"));
			listArrayList.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));

			HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList, null,
					false, true, new HttpCallback.HttpCallbackReturnString() {
				@Override
				public void onReceive(String humanString, String... tags) {
				}

				@Override
				public void onFail(String errorInfo, String... tags) {
					getItem(position).setClick(0, 0);
				}
			}, mContext, acname);
			HttpFactory.getInstance().execRequest(httpSender);
		}
	}
	
	/**
	 * Runs on the handler's thread after a stitch attempt and always dismisses the loading dialog.
	 * Only with a written file does it show the saved tip, broadcast a media scan for the file,
	 * and connect a MediaScannerConnection whose client is given the path and the connection.
	 */
	Runnable runnableDuoge = new Runnable() {
		@Override
		public void run() {
			mLoadingDialog.dismiss();
			if (duogePath == null) return;
			Util.showTip(R.string.image_save_succ, false);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File(duogePath)));
			mContext.sendBroadcast(intent);
			MyMediaConnectorClient temp = new MyMediaConnectorClient(duogePath);
			MediaScannerConnection camera = new MediaScannerConnection(mContext,temp);
			temp.setScanner(camera);
			camera.connect();
		}
	};
	
	/**
	 * Path of the latest stitched file, or null after a failed attempt; written by the worker
	 * thread and read by runnableDuoge once posted.
	 */
	String duogePath;
	
	/**
	 * Binds the images of one multi-image topic inside a row's NonScrollListView: item 0 is the
	 * main topic and the rest its other topics. Taps on an image, add or delete first dismiss the
	 * outer row's edit icon or the first child's add_info overlay if either is visible, and act
	 * only when neither is. It keeps its own GIF state and playGif, mirroring the outer adapter's
	 * but working on ViewHolder.
	 */
	public class DuogeAdapter extends BaseAdapter{
		/**
		 * Holder of the selected GIF item in this inner list; getView's local of the same name
		 * shadows it.
		 */
		private ViewHolder mViewHolder;
		/**
		 * The list handed in by the outer getView; subtopic deletion removes from it directly.
		 */
		ArrayList<TopicBean> mTopicBeans;
		/**
		 * The outer row's holder, used to read editInfo visibility and reach the first child's
		 * add_info view.
		 */
		ViewHolderTopic mMyViewHolder;
		private GifDrawable mGifDrawable = null;
		private int mGifPosition = -1;
		private int max = 0;

		/**
		 * Same stepping as the outer runnable, but on this adapter's holder and max; it expects
		 * mViewHolder to be set by playGif before it is posted.
		 */
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (mViewHolder.progress.getProgress() <= max) {
					Debug.Log("progress : " + mViewHolder.progress.getProgress());
					mViewHolder.progress.setProgress(mViewHolder.progress.getProgress()+ mViewHolder.progress.getMax() / 100F);
					if (mViewHolder.progress.getProgress() <= max
							&& mViewHolder.progress.getProgress() < mViewHolder.progress.getMax()) {
						handler.postDelayed(this, 1);
					}
				}
			}
		};

		public DuogeAdapter(ArrayList<TopicBean> otherTopicBeans, ViewHolderTopic viewHolderTopic) {
			this.mTopicBeans = otherTopicBeans;
			this.mMyViewHolder = viewHolderTopic;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			
		};
		

		@Override
		public int getCount() {
			return mTopicBeans.size();
		}

		@Override
		public TopicBean getItem(int position) {
			return mTopicBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Rebinds one image: lock for topic_is_show "1", add and delete buttons hidden, ring
			// hidden.
			final ViewHolder mViewHolder;
			if (view == null) {
				mViewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.fragment_topicdetail_duoge_item, null);
				mViewHolder.playIcon = (ImageView) view.findViewById(R.id.play_icon);
				mViewHolder.playIcon.setVisibility(View.GONE);
				mViewHolder.progressView = view.findViewById(R.id.loding_part);
				mViewHolder.progress = (RoundProgressBar) view.findViewById(R.id.round_progress_bar);
				mViewHolder.mainImage = (GifImageView) view.findViewById(R.id.main_image);
				mViewHolder.mLock = (ImageView) view.findViewById(R.id.lock);
				mViewHolder.mDuogeAdd = (ImageView) view.findViewById(R.id.duoge_add);
				mViewHolder.mDuogeDel = (ImageView) view.findViewById(R.id.duoge_del);
				mViewHolder.lodingView = (ImageView)view.findViewById(R.id.loding_view);
				view.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) view.getTag();
			}
			
			if ("1".equals(getItem(position).getTopic_is_show())) {
				mViewHolder.mLock.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mLock.setVisibility(View.GONE);
			}
			mViewHolder.mDuogeAdd.setVisibility(View.GONE);
			mViewHolder.mDuogeDel.setVisibility(View.GONE);
			mViewHolder.progressView.setVisibility(View.GONE);
			
			// Tooltypes 6, 7 and 8 load no image here; others load img_url and hide the loading
			// view on success.
			if (getItem(position).getTooltype() == 6 || getItem(position).getTooltype() == 7 || getItem(position).getTooltype() == 8) {
				
			}else{
				Debug.Log("aaa" + getItem(position).getImg_url());
				mViewHolder.playIcon.setVisibility(View.GONE);
				mImageLoader.displayImage(getItem(position).getImg_url(), mViewHolder.mainImage, GlobalApplication.getInstance().whiteOptions,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String s, View view) {
							}

							@Override
							public void onLoadingFailed(String s, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {
								mViewHolder.lodingView.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String s, View view) {
							}
						});
			}
			
			// Only the first child wires its add_info view, which hides itself when tapped; the
			// other handlers reach it through getChildAt(0).
			if (position == 0) {
				view.findViewById(R.id.add_info).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.setVisibility(View.GONE);
						
					}
				});
			}
			
			mViewHolder.mainImage.setTag(position);
			// A tap dismisses an overlay first, the outer edit icon and then add_info; with
			// neither visible, items other than tooltype 6, 7 and 8 open LookImgUi with the bean
			// and its image URL.
			mViewHolder.mainImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mMyViewHolder.editInfo.getVisibility() == View.VISIBLE) {
						mMyViewHolder.editInfo.setVisibility(View.GONE);
					} else {
						if (mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).getVisibility() == View.VISIBLE) {
							mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).setVisibility(View.GONE);
						} else {
							final int index = (Integer) v.getTag();
							if (getItem(index).getTooltype() == 6 || getItem(index).getTooltype() == 7 || getItem(index).getTooltype() == 8) {
							} else {
								Intent intent = new Intent(mContext, LookImgUi.class);
								intent.putExtra("topic", getItem(index));
								intent.putExtra("img_url", getItem(index).getImg_url());
								mContext.startActivity(intent);
							}
						}
					}
				}
			});
			
			 mViewHolder.mDuogeAdd.setTag(position);
			 mViewHolder.mDuogeAdd.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 if (mMyViewHolder.editInfo.getVisibility() == View.VISIBLE) {
						mMyViewHolder.editInfo.setVisibility(View.GONE);
					}else{
						if (mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).getVisibility() == View.VISIBLE) {
							mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).setVisibility(View.GONE);
						}
						// Adding is allowed while the list holds fewer than 6 images; addIndex is
						// the tapped position plus one as a string, so a tap on item 2 asks for
						// slot "3", and the result returns to the activity with request code 96.
						if(getCount() < 6){
							int index = (Integer)v.getTag();
				            
				            Intent intent = new Intent(mContext, ZenmeNiaUi.class);
				            intent.putExtra("zenmenia_type", 20);
				            intent.putExtra("topicId", getItem(0).getTopic_id());
				            intent.putExtra("addIndex", (index+1)+"");
				            intent.putExtra("enterType", 0);
				            ((Activity)mContext).startActivityForResult(intent, 96);
						}else{
							new AlertDialog.Builder(mContext).setTitle("提示").setMessage("已经加满6张啦").setPositiveButton("好的", new DialogInterface.OnClickListener() {
			                    @Override
			                    public void onClick(DialogInterface dialog, int whichButton) {
			                        dialog.dismiss(); 
			                    }
			                }).show();
						}
					}
			 }
			 });
			 
			// Height follows the item's aspect ratio at the screen width minus 10 dp; width is
			// left to the layout. Example: 1080 pixels at density 3 gives 1050, and H 800 with W
			// 600 gives 1400.
			if ((getItem(position).getH() > 0 && getItem(position).getW() > 0)) {
					ViewGroup.LayoutParams lp = mViewHolder.mainImage.getLayoutParams();
					float w = Util.getDisplayMetrics().widthPixels- 10*Util.getDisplayMetrics().density;
					float h = getItem(position).getH() * w / getItem(position).getW();
					lp.height = (int) (h);
			}
			 
			 if (position == 0) {
				 mViewHolder.mDuogeDel.setVisibility(View.GONE);
			 }
			 
			 mViewHolder.mDuogeDel.setTag(position);
			 mViewHolder.mDuogeDel.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 if (mMyViewHolder.editInfo.getVisibility() == View.VISIBLE) {
						mMyViewHolder.editInfo.setVisibility(View.GONE);
					}else if (mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).getVisibility() == View.VISIBLE) {
						mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).setVisibility(View.GONE);
					}else{
						// Deleting shows ConfirmDialog with code 25; on confirm the request names
						// the subtopic id in v1 and the main topic's id in topicid.
						final int delPosition = (Integer)v.getTag();
						new ConfirmDialog(mContext, R.style.dialog, 25).show();
						ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
							@Override
							public void onExit() {
								ArrayList<BasicNameValuePair> listArrayList = new ArrayList<BasicNameValuePair>();
								listArrayList.add(new BasicNameValuePair("acname", "yxs4_del_subtopic"));
								listArrayList.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));
								listArrayList.add(new BasicNameValuePair("v1", getItem(delPosition).getTopic_id()+""));
								listArrayList.add(new BasicNameValuePair("topicid", getItem(0).getTopic_id()));
								
								HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, listArrayList,null,
										false, true, new HttpCallback.HttpCallbackReturnString() {

											@Override
											public void onReceive(String humanString, String... tags) {
												// On success the item leaves this list and the main
												// bean's other topics, then only this inner list
												// rebinds; delPosition is the position at tap time.
												TopicBean removed = mTopicBeans.remove(delPosition);
												DuogeAdapter.this.getItem(0).getOthertopics().remove(removed);
												notifyDataSetChanged();
											}

											@Override
											public void onFail(String errorInfo, String... tags) {
											}
										}, mContext, "");
								HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpSender);
							}
						});
					}
			 }
			 });
			 
			return view;
		}
		
		
		/**
		 * Pauses this list's GIF without touching any icon.
		 */
		public void stopPlay() {
			if (mGifDrawable != null) {
				if (mGifDrawable.isPlaying()) {
					mGifDrawable.stop();
				}

			}
		}

		/**
		 * Clears only the drawable; mGifPosition and mViewHolder stay as they are.
		 */
		public void resetGif() {
			mGifDrawable = null;
		}

		/**
		 * Same toggle-or-load rule as the outer playGif for item p of this list, with the same
		 * stale-result checks; on success it hides the play icon rather than the loading view.
		 */
		private void playGif(ViewHolder t, final int p) {

			if (mGifPosition == p && mGifDrawable != null && mViewHolder != null) {
				if (mGifDrawable.isPlaying()) {
					mViewHolder.playIcon.setVisibility(View.VISIBLE);
					mGifDrawable.stop();
					mGifPosition = -1;
				} else {
					mViewHolder.playIcon.setVisibility(View.GONE);
					mGifDrawable.start();
				}
			} else {

				if (t != null) {
					if (mGifPosition != -1 && mViewHolder != null) {
						mViewHolder.progressView.setVisibility(View.GONE);
						mViewHolder.playIcon.setVisibility(View.VISIBLE);
						if (mGifDrawable != null && mGifDrawable.isPlaying()) {
							mGifDrawable.stop();
						}
					}
					max = 0;
					mGifPosition = p;
					mViewHolder = t;
					mViewHolder.progressView.setVisibility(View.VISIBLE);
					mViewHolder.progressView.bringToFront();
					mViewHolder.progress.setProgress(10F);
					mViewHolder.playIcon.setVisibility(View.GONE);
					final TopicBean item = getItem(p);
					
					Debug.Log("!!!!!!!!!!"+item.getImg_gifurl());

					mImageLoader.displayImage(item.getImg_gifurl(), mViewHolder.mainImage,GlobalApplication.getInstance().plainOptionsSecond, new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(String s, View view) {
										}

										@Override
										public void onLoadingFailed(String s, View view, FailReason failReason) {
											if (mViewHolder != null) {
												mViewHolder.progress.setProgress(mViewHolder.progress.getMax());
												mViewHolder.progressView.setVisibility(View.GONE);
												mViewHolder.playIcon.setVisibility(View.VISIBLE);
												mGifDrawable = null;
											}
										}

										@Override
										public void onLoadingComplete(String s, View view, Bitmap bitmap) {

											// Accepts the result only if no later selection
											// replaced it, as in the outer adapter.
											if (mViewHolder != null && (mGifPosition < 0 || getCount() <= mGifPosition || getItem(mGifPosition).getImg_gifurl().equals(s))) {
												try {
													mGifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(s));
													mViewHolder.mainImage.setImageDrawable(mGifDrawable);
													mViewHolder.playIcon.setVisibility(View.GONE);
												} catch (IOException e) {
													e.printStackTrace();
													mViewHolder.mainImage.setImageBitmap(bitmap);
												}

												if (bitmap != null) {
													mViewHolder.progress.setProgress(mViewHolder.progress.getMax());
												}
											}

										}

										@Override
										public void onLoadingCancelled(String s, View view) {
											if (mViewHolder != null) {
												mViewHolder.progress.setProgress(mViewHolder.progress.getMax());
												mViewHolder.progressView.setVisibility(View.GONE);
											}
										}
									}, new ImageLoadingProgressListener() {
										@Override
										public void onProgressUpdate(String s, View view, int current, int total) {

											if (null != mViewHolder && mViewHolder.progress != null) {
												if (mGifPosition >= 0 && getCount() > mGifPosition) {
													if (getItem(mGifPosition).getImg_gifurl().equals(s)) {
														mViewHolder.progress.setMax(total);
														max = current;
														handler.post(runnable);
													}
												}
											}
										}
									});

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
	
	/**
	 * Child views of one inner image item; mainImage is a GifImageView so it can show the
	 * GifDrawable built in playGif.
	 */
	public class ViewHolder {
		public ImageView playIcon;
		public View progressView;
		public RoundProgressBar progress;
		public GifImageView mainImage;
		public ImageView lodingView;
		
		public ImageView mLock;
		public ImageView mDuogeAdd;
		public ImageView mDuogeDel;
	}
	
	/**
	 * Reports the ad click with type 2, then opens the target chosen by gototype; other gototype
	 * values only report.
	 */
	class ADItemClickListener implements View.OnClickListener {
		/**
		 * The ad item captured when the row was bound.
		 */
		private ADBean.item AD;
		
		public ADItemClickListener(ADBean.item ad) {
			this.AD = ad;
		}

		@Override
		public void onClick(View view) {

			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
			params.add(new BasicNameValuePair("v1", AD.getAdid()+""));
			params.add(new BasicNameValuePair("type", "2"));
			HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true,
					new HttpCallback.HttpCallbackReturnString() {

						@Override
						public void onReceive(String humanString, String... tags) {
						}

						@Override
						public void onFail(String errorInfo, String... tags) {
						}
					}, mContext, "0");
			sender.setShowException(false);
			HttpFactory.getInstance().execRequest(sender);
			
			switch (AD.getGototype()) {
			// Type 0 opens gotourl with ACTION_VIEW, and only when it is not empty.
			case 0:
				if(!StringUtils.isEmpty(AD.getGotourl())){
					Uri uri = Uri.parse(AD.getGotourl());
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					mContext.startActivity(intent);
				}
				break;
			case 1:
				Intent intent = new Intent(mContext,SubjectDetailActivity.class);
				intent.putExtra("subject_id", AD.getGotoid());
				mContext.startActivity(intent);
				break;
				
			case 2:
				Intent intent1 = new Intent(mContext,PackageDetailActivity.class);
				intent1.putExtra("packageId", AD.getGotoid());
				intent1.putExtra("isOnline", AD.getIsonline()+"");
				intent1.putExtra("fromZenmenia", false);
				mContext.startActivity(intent1);
				break;
				
			case 3:
				// The author screen receives an AuthorBean carrying only the author id from
				// gotoid.
				AuthorListBean a = new AuthorListBean();
				AuthorListBean.AuthorBean ab = a.new AuthorBean();
				ab.setAuthorid(AD.getGotoid());
				Intent intent2 = new Intent(mContext,AuthorDetailActivity.class);
				intent2.putExtra("author", ab);
				mContext.startActivity(intent2);
				break;
			
			case 4:
				Intent intent3 = new Intent(mContext,EssenceDetailActivity.class);
				intent3.putExtra("essence_id", AD.getGotoid());
				mContext.startActivity(intent3);
				break;
			
			case 5:
				// Type 5 opens gotourl inside WebViewActivity through a bundle.
				Intent intent4 = new Intent(mContext,WebViewActivity.class);
				Bundle b = new Bundle();
				b.putString("url", AD.getGotourl());
				intent4.putExtras(b);
				mContext.startActivity(intent4);
				break;
				
			case 6:
				// Types 6 and 7 open the same package screen as type 2 but with a fixed isOnline
				// value instead of the ad's own.
				Intent intent5 = new Intent(mContext,PackageDetailActivity.class);
				intent5.putExtra("packageId", AD.getGotoid());
				intent5.putExtra("isOnline", "1");
				intent5.putExtra("fromZenmenia", false);
				mContext.startActivity(intent5);
				break;
				
			case 7:
				Intent intent6 = new Intent(mContext,PackageDetailActivity.class);
				intent6.putExtra("packageId", AD.getGotoid());
				intent6.putExtra("isOnline", "2");
				intent6.putExtra("fromZenmenia", false);
				mContext.startActivity(intent6);
				break;
			
			default:
				break;
			}
		}
	}
}
