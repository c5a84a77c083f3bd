/*
 * Builds the rows of a topic list from a NoRepetitionList of TopicBean and handles the taps on
 * them. getItemViewType picks the layout for each position and getView fills it: a single-picture
 * row with a tap-to-play GIF and a progress ring, a multi-picture row that hands its pictures to a
 * nested DuogeAdapter, an ad row, a header or a footer. The views keep list positions in their
 * tags, and onClick, playGif, click and deltopic read those positions back through getItem. Shared
 * state covers the one selected GIF row (viewHolderTopic, mGifPosition, mGifDrawable, max), which
 * playGif and the progress runnable update, and the stitched long image (mLoadingDialog,
 * duogePath), which a worker thread writes and runnableDuoge finishes through handler. Likes and
 * follows change the item before their HTTP request and undo the change in onFail, while most
 * other requests are fire-and-forget.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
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
import cn.ixtatia.hx.android.activity.LookImgUi;
import cn.ixtatia.hx.android.activity.PackageDetailActivity;
import cn.ixtatia.hx.android.activity.ZenmeNiaDialogUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.SubjectDetailActivity;
import cn.ixtatia.hx.android.activity.TopicDetailActivity;
import cn.ixtatia.hx.android.activity.WebViewActivity;
import cn.ixtatia.hx.android.fragment.SquareFragment;
import cn.ixtatia.hx.android.fragment.TuijianDaTuFragment;
import cn.ixtatia.hx.android.widget.NonScrollListView;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.android.widget.dialog.GifDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.ReplyDialog;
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
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

//精华页加载
public class EssenceItemsAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Backing list for every row. Its indexes are the positions that getView stores in view tags
     * and that onClick, click, deltopic and FollowClickListener later pass back to getItem, so
     * removing or inserting items shifts what a stored tag points at.
     */
    NoRepetitionList<TopicBean> mWorks = new NoRepetitionList<TopicBean>();

    /**
     * Shared loader taken from GlobalApplication. Besides displaying images, playGif reads its
     * disk cache to open the downloaded GIF file as an animated GifDrawable, and the save paths
     * call loadImageSync on it from a worker thread.
     */
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mOptions;

    /**
     * Drawable of the GIF row selected in playGif. It is set when a load completes and cleared
     * when a load fails, when a touch stops playback, or by resetGif. It is null while no GIF is
     * ready.
     */
    private GifDrawable mGifDrawable = null;
    /**
     * List index of the row selected for GIF playback, or -1 when none is selected. The load
     * listeners compare this index and its GIF URL with the URL that finished, so callbacks from
     * an older selection can be told apart.
     */
    private int mGifPosition = -1;
    /**
     * Last share dialog opened by showMore or showMoreGif. It is replaced on each open.
     */
    private ShareDialog mDialog;
    Context mContext;
    /**
     * Dialog shown while a multi-picture long image is fetched and stitched. The stitch only
     * starts while it is still showing, and runnableDuoge or the request's onFail dismisses it.
     */
    LoadingDialog mLoadingDialog;
    /**
     * Holder of the row selected in playGif. The progress runnable and the GIF load listeners
     * write to this field rather than to the holder they were created with, so they update
     * whichever row is selected when they run.
     */
    private ViewHolderTopic viewHolderTopic;
    /**
     * Byte count most recently reported by onProgressUpdate. The runnable animates the ring up to
     * this value and not past it.
     */
    private int max = 0;
    /**
     * Animates the ring toward max in steps of one hundredth of the ring's max, posting itself
     * again after 1 ms. Example: with the ring max set to 200000 bytes, max at 50000 and progress
     * starting at 10, each step adds 2000, so after about 25 steps progress passes 50000 and the
     * reposting stops until a later progress update posts it again.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            // Only steps while the ring has not yet passed the last reported byte count, so a
            // stale post after catching up does nothing.
            if (viewHolderTopic.progress.getProgress() <= max) {
                Debug.Log("progress : " + viewHolderTopic.progress.getProgress()
                        + "+" + viewHolderTopic.progress.getMax());
                viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getProgress()
                        + viewHolderTopic.progress.getMax() / 100.0F);
                // The second check stops the chain once the ring has caught up with max or reached
                // its own max, so the loop does not spin after the download is complete.
                if (viewHolderTopic.progress.getProgress() <= max
                        && viewHolderTopic.progress.getProgress() < viewHolderTopic.progress.getMax()) {
                    handler.postDelayed(this, 1);
                }
            }
        }
    };
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * adapter. The progress runnables, runnableDuoge and the ShareManager watermark calls all rely
     * on it to get back to that thread.
     */
    Handler handler = new Handler();
    /**
     * ShareManager used by the last share action. The share-dialog listeners reuse it and set a
     * share type before each share call, so a manager built for one topic serves every button of
     * that dialog.
     */
    private ShareManager sharedManager;

    /**
     * Keeps the context for inflating layouts, starting activities and sending requests. The
     * shared image loader and an option set are taken from the GlobalApplication singleton.
     */
    public EssenceItemsAdapter(Context context) {
        mContext = context;
        mImageLoader = GlobalApplication.getInstance().getImageLoader();
        mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
    }


    /**
     * Replaces the whole row set with the given topics and asks the list to rebind. The GIF
     * selection is not reset here, so a caller that swaps the data may also need resetGif.
     */
    public void setData(NoRepetitionList<TopicBean> works) {
        mWorks.clear();
        mWorks.addAll(works);
        this.notifyDataSetChanged();
    }

    /**
     * Appends topics after the current ones, such as a further page, and rebinds. Existing
     * positions stay the same, so tags on visible rows stay valid.
     */
    public void addData(NoRepetitionList<TopicBean> works) {
        mWorks.addAll(works);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it alter the rows, but the
     * list view is not told until notifyDataSetChanged runs.
     */
    public NoRepetitionList<TopicBean> getData() {
        return mWorks != null ? mWorks : null;
    }

    /**
     * Pauses the selected GIF and shows the play icon on its row. The selection is kept, so the
     * next playGif on the same position takes the restart branch and resumes the same drawable
     * without downloading again.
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
     * Forgets the selected row, its drawable and its index, so the next playGif starts a fresh
     * load. A drawable that is still running is not stopped here, only dropped.
     */
    public void resetGif() {
        viewHolderTopic = null;
        mGifDrawable = null;
        mGifPosition = -1;
    }

    /**
     * Handles a tap on a row's play icon. Tapping the selected row while its drawable exists
     * toggles play and stop. Tapping another row first restores the previous row (ring hidden,
     * icon shown, drawable stopped) and then selects the new holder and position. It shows the
     * ring at 10 and starts downloading the topic's GIF URL into the main image. Example: row 3 is
     * playing and row 5 is tapped, so row 3 is stopped and shows its icon, mGifPosition becomes 5,
     * and row 5's ring appears.
     */
    private void playGif(final ViewHolderTopic holder, final int position) {
        // Takes the toggle branch only when the tapped row is the selected one and its drawable
        // finished loading. While a download is still in progress mGifDrawable is null, so a
        // second tap on that row restarts the load instead.
        if (mGifPosition == position && mGifDrawable != null && viewHolderTopic != null) {
            if (mGifDrawable.isPlaying()) {
                viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                mGifDrawable.stop();
                // Stopping also clears the index, so the next tap on this row falls to the load
                // branch. That load reuses the copy in the disk cache through the image loader
                // instead of resuming this drawable.
                mGifPosition = -1;
            } else {
                viewHolderTopic.playIcon.setVisibility(View.GONE);
                mGifDrawable.start();
            }
        } else if (holder != null) {
            // Cleans up the previous selection before switching, so only one row at a time shows
            // the ring or an animating GIF.
            if (mGifPosition != -1 && viewHolderTopic != null) {
                viewHolderTopic.progressView.setVisibility(View.GONE);
                viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                if (mGifDrawable != null && mGifDrawable.isPlaying()) {
                    mGifDrawable.stop();
                }
            }
            // Resets the byte target so the runnable does not carry the previous download's
            // progress into the new row's ring.
            max = 0;
            mGifPosition = position;
            viewHolderTopic = holder;
            viewHolderTopic.progressView.setVisibility(View.VISIBLE);
            // Brings the ring container in front of the main image so it stays visible while the
            // image view is replaced.
            viewHolderTopic.progressView.bringToFront();
            viewHolderTopic.progress.setProgress(10);
            viewHolderTopic.playIcon.setVisibility(View.GONE);
            TopicBean topicBean = mWorks.get(position);
            // The listeners below report to viewHolderTopic and check mGifPosition at callback
            // time, not the holder captured here. When the user has moved to another row
            // meanwhile, the URL checks decide whether a result still applies.
            mImageLoader.displayImage(topicBean.getImg_gifurl(), viewHolderTopic.mainImage, GlobalApplication.getInstance().plainOptionsSecond,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {

                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                FailReason arg2) {
                            // On failure or cancel, the ring is forced full and its container is
                            // hidden, so no spinner is left on the row. A failure also shows the
                            // play icon again, so the next tap reloads the GIF.
                            if (viewHolderTopic != null) {
                                viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
                                viewHolderTopic.progressView.setVisibility(View.GONE);
                                viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                                mGifDrawable = null;
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View arg1, Bitmap bitmap) {
                            // The GIF listener outlives the row that started it, so a completion
                            // is accepted only while it still belongs to the selected row.
                            // Acceptance needs one of three things: mGifPosition is -1, the
                            // index is past the end of mWorks, or the loaded URI equals the
                            // selected topic's GIF URL. A late result for a row the user has since
                            // left therefore does not replace the current drawable.
                            if (viewHolderTopic != null && (mGifPosition < 0 || mWorks.size() <= mGifPosition || mWorks.get(mGifPosition).getImg_gifurl().equals(imageUri))) {
                                try {
                                    // Opens the cached file as a GifDrawable so the image
                                    // animates. The bitmap passed to this callback holds a single
                                    // frame. If the cache has no readable file, the IOException
                                    // branch shows that still bitmap instead.
                                    mGifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(imageUri));
                                    viewHolderTopic.mainImage.setImageDrawable(mGifDrawable);
                                    viewHolderTopic.playIcon.setVisibility(View.GONE);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    viewHolderTopic.mainImage.setImageBitmap(bitmap);
                                }
                                // Forcing the ring to its max ends the progress display for a
                                // successful load. When the bitmap is null the ring is left as it
                                // was.
                                if (bitmap != null) {
                                    viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            if (viewHolderTopic != null) {
                                viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
                                viewHolderTopic.progressView.setVisibility(View.GONE);
                            }
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Debug trace of each progress tick with the selected URL, the loaded
                            // URL and whether a holder is selected, for checking which download
                            // the ring follows.
                            Debug.Log("!!!!!!!!!" + current + "+" + (mGifPosition >= 0 && mWorks.size() > mGifPosition ? mWorks.get(mGifPosition).getImg_gifurl() : null) + "+" + imageUri + "+" + mGifPosition
                                    + "&&" + (viewHolderTopic != null) + "!!" + (viewHolderTopic != null && viewHolderTopic.progress != null));
                            // Progress updates use a stricter check than completion: a row must be
                            // selected, in range and still mapped to this URL.
                            if (viewHolderTopic != null && viewHolderTopic.progress != null
                                    && mGifPosition >= 0 && mWorks.size() > mGifPosition
                                    && mWorks.get(mGifPosition).getImg_gifurl().equals(imageUri)) {
                                // Scales the ring to the total byte count and records the bytes
                                // received so far, then posts the runnable to animate toward it on
                                // the handler's thread.
                                viewHolderTopic.progress.setMax(total);
                                max = current;
                                handler.post(runnable);
                            }
                        }
                    });
            // When the ring reports it has finished, the selected row's ring container is hidden.
            // The listener reads viewHolderTopic when it fires, so it acts on the row selected at
            // that time.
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

    public void setSquareFragment(SquareFragment fragment) {
    }

    /**
     * Fragment handed to each ReplyDialog and used by the header row's switch button.
     * setTuijianFragment must run before the header is tapped, because that click dereferences
     * this field.
     */
    TuijianDaTuFragment mTuijianDaTuFragment;

    public void setTuijianFragment(TuijianDaTuFragment tuijianDaTuFragment) {
        this.mTuijianDaTuFragment = tuijianDaTuFragment;
    }

    /**
     * Counts topics only. The header and footer branches in getView are reached by position inside
     * this same count, not by extra rows.
     */
    @Override
    public int getCount() {
        return mWorks.size();
    }

    @Override
    public TopicBean getItem(int position) {
        return mWorks.get(position);
    }

    /**
     * Uses the position as the id, so ids move when items are removed, as after deltopic.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Dispatches on getItemViewType. Type 0 binds the single-picture layout, type 3 binds the
     * multi-picture layout, and type 2 inflates an ad. Any other type inflates the header at
     * position 0 or else a footer. Topic rows reuse a recycled view through its ViewHolderTopic
     * tag, while ad, header and footer views are inflated on every call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            ViewHolderTopic holder = null;

            // A recycled view without a tag, such as an ad, header or footer view, is not reused.
            // A new item_topic view and holder are inflated instead.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolderTopic) convertView.getTag();
            } else {
                holder = new ViewHolderTopic();
                // Inflating with a null parent means the root's layout parameters from XML are not
                // applied. The list view gives the row its own parameters.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic, null);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
                holder.progressView = convertView.findViewById(R.id.loding_part);
                holder.progress = (RoundProgressBar) convertView.findViewById(R.id.round_progress_bar);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.dateView = convertView.findViewById(R.id.date_view);
                holder.duotu = (TextView) convertView.findViewById(R.id.duotu);
                holder.followBtn = (Button) convertView.findViewById(R.id.follow);
                holder.tjTypeImg = (ImageView) convertView.findViewById(R.id.tuijian_type);
                holder.tjText = (TextView) convertView.findViewById(R.id.tj_text);
                holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
                holder.mainImage = (ImageView) convertView.findViewById(R.id.main_image);
                holder.commentText = (TextView) convertView.findViewById(R.id.comment_text);
                holder.klBtn = (ImageView) convertView.findViewById(R.id.kl_btn);
                holder.saveBtn = (ImageView) convertView.findViewById(R.id.image_save_view);
                holder.zanCountText = (TextView) convertView.findViewById(R.id.zan_count);
                holder.zan = (LikeButtonView) convertView.findViewById(R.id.zan);
                holder.zanLayout = (RelativeLayout) convertView.findViewById(R.id.zan_layout);
                holder.pl1 = (TextView) convertView.findViewById(R.id.pl1);
                holder.pl2 = (TextView) convertView.findViewById(R.id.pl2);
                holder.pl3 = (TextView) convertView.findViewById(R.id.pl3);
                holder.allPl = (TextView) convertView.findViewById(R.id.all_pl);
                holder.plLayout = (LinearLayout) convertView.findViewById(R.id.pl_layout);
                holder.plMoreLayout = (RelativeLayout) convertView.findViewById(R.id.pl_more_layout);
                holder.shareMore = (RelativeLayout) convertView.findViewById(R.id.share_more);
                holder.gotoPl = (RelativeLayout) convertView.findViewById(R.id.goto_pl);
                holder.shareQQ = (ImageView) convertView.findViewById(R.id.share_qq);
                holder.sharePyq = (ImageView) convertView.findViewById(R.id.share_pyq);
                holder.shareWeibo = (ImageView) convertView.findViewById(R.id.share_weibo);
                holder.shareWeixin = (ImageView) convertView.findViewById(R.id.share_weixin);
                holder.lodingImage = (ImageView) convertView.findViewById(R.id.loding_view);
                holder.mDuogeList = (NonScrollListView) convertView.findViewById(R.id.duoge_list);
                holder.editInfo = (ImageView) convertView.findViewById(R.id.edit);

                // The holder is stored as the tag, so later binds skip the findViewById lookups
                // above.
                convertView.setTag(holder);
            }

            // Rows are recycled, so the date view is hidden and its touch listener cleared on
            // every bind. Otherwise a row could keep state from the topic it showed before.
            holder.dateView.setVisibility(View.GONE);
            holder.dateView.setOnTouchListener(null);

            holder.tjText.setVisibility(View.GONE);
            // The follow button is shown only when the topic's flag equals 2.
            // FollowClickListener.gz sets the flag to 1 and its onFail sets it back to 2, so a
            // rebind shows or hides the button to match.
            if (getItem(position).getFlag() == 2) {
                holder.followBtn.setVisibility(View.VISIBLE);
            } else {
                holder.followBtn.setVisibility(View.GONE);
            }
            // A new FollowClickListener is made on every bind because it captures the position and
            // the author id in its constructor. A listener left from an earlier bind would point
            // at the wrong topic.
            holder.followBtn.setOnClickListener(new FollowClickListener(position));
            TopicBean topicBean = getItem(position);
            if (topicBean != null) {
                mImageLoader.displayImage(topicBean.getUser_imgurl(), holder.headImg, GlobalApplication.getInstance().logoOptions);
                holder.nameText.setText(topicBean.getUser_name());
                // RelativeDateFormat turns the topic time into the text shown beside the name.
                holder.timeText.setText(RelativeDateFormat.format(topicBean.getTopic_time()));
                convertView.findViewById(R.id.image_view).setBackgroundResource(R.color.white);
                // Sizes the main image to the full screen width and scales the height by the
                // topic's aspect ratio, for GIF and still topics alike. Example: a 600x900 topic
                // on a 1080-pixel-wide screen gets 1080x1620. When either dimension is zero or
                // negative the previous size is kept.
                if (topicBean.getH() > 0 && topicBean.getW() > 0) {
                    ViewGroup.LayoutParams params = holder.mainImage.getLayoutParams();
                    float maxWidth = Util.getDisplayMetrics().widthPixels;
                    float maxHeight = topicBean.getH() * maxWidth / topicBean.getW();
                    if (topicBean.isGif()) {
                        params.width = (int) maxWidth;
                        params.height = (int) maxHeight;
                    } else {
                        params.width = (int) maxWidth;
                        params.height = (int) maxHeight;
                    }
                }
                // Resets the overlay for the reused view: play icon shown, ring hidden, loading
                // placeholder shown until the still image finishes.
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                holder.lodingImage.setVisibility(View.VISIBLE);
                // Local copies for the load listener below. When that image completes, the
                // placeholder is hidden and the play icon is brought in front of the picture.
                final ImageView imageLoding = holder.lodingImage;
                final ImageView play = holder.playIcon;
                // Loads the still image URL even for GIF topics. The GIF itself is fetched by
                // playGif only when the play icon is tapped.
                mImageLoader.displayImage(topicBean.getImg_url(), holder.mainImage, GlobalApplication.getInstance().imageOptions,
                        new ImageLoadingListener() {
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
                holder.mainImage.setTag(15);
                holder.mainImage.setVisibility(View.VISIBLE);
                // GIF rows get a touch listener on the picture. While this row's drawable is
                // playing, every touch is consumed (returns true), and on ACTION_UP the GIF is
                // stopped, the icon shown and the drawable dropped. Example: after that stop
                // mGifPosition still equals this position but mGifDrawable is null, so the next
                // play tap takes the load branch of playGif.
                if (topicBean.isGif()) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                    final ViewHolderTopic finalHolder = holder;
                    holder.mainImage.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            if (mGifPosition == position && mGifDrawable != null && finalHolder != null) {
                                if (mGifDrawable.isPlaying()) {
                                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                        finalHolder.playIcon.setVisibility(View.VISIBLE);
                                        mGifDrawable.stop();
                                        mGifDrawable = null;
                                    }
                                    return true;
                                }
                            }
                            // Returning false when nothing is playing lets the picture handle the
                            // touch as usual.
                            return false;
                        }
                    });

                } else {
                    // Still images hide the play icon, so the row has no play target.
                    holder.playIcon.setVisibility(View.GONE);
                }
                // The title line is hidden when the title is empty, so no blank gap appears.
                if (StringUtils.isEmpty(topicBean.getTopic_title())) {
                    holder.commentText.setVisibility(View.GONE);
                } else {
                    holder.commentText.setVisibility(View.VISIBLE);
                    holder.commentText.setText(topicBean.getTopic_title());
                }

                // The author id goes into both tags. onClick reads it back as a String for the
                // head_img and name_text cases and opens that user's page.
                holder.nameText.setTag(topicBean.getTopic_user_id());
                holder.headImg.setTag(topicBean.getTopic_user_id());
                holder.nameText.setOnClickListener(this);
                holder.headImg.setOnClickListener(this);
                // Cleared first so a reused row does not keep the previous topic's count.
                holder.zanCountText.setText("");
                // When clickableZan is false the topic has already been clicked: filled icon,
                // count shown, click listener removed. Otherwise the empty icon is shown and the
                // count is hidden while it is 0. The position goes into the zan view's tag for the
                // click listener.
                if (!topicBean.clickableZan()) {
                    holder.zan.icon.setImageResource(R.drawable.ty_zan2_1);
                    holder.zanCountText.setText(topicBean.getTopic_click_count() + "");
                    holder.zan.setOnLikeButtonClick(null);
                    holder.zanCountText.setVisibility(View.VISIBLE);
                } else {
                    holder.zan.icon.setImageResource(R.drawable.ty_zan2_0);
                    if (topicBean.getTopic_click_count() != 0) {
                        holder.zanCountText.setText(topicBean.getTopic_click_count() + "");
                    }
                    holder.zan.setTag(position);
                    holder.zanCountText.setVisibility(View.VISIBLE);
                    final ViewHolderTopic holder2 = holder;
                    // On tap the item is marked with setClick(0, 1) and click sends the request,
                    // which calls setClick(0, 0) on failure. The icon and count are then updated
                    // and the listener removed so the same view cannot send a second request. The
                    // row's own views are not rolled back on failure; the next rebind shows the
                    // item's restored state.
                    holder.zan.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the position from the tag set on this bind rather than the
                            // captured position. The tag is overwritten on each bind, so it
                            // matches the topic currently shown.
                            final int tag = (int) v.getTag();
                            getItem(tag).setClick(0, 1);
                            click(tag);
                            holder2.zanCountText.setVisibility(View.VISIBLE);
                            holder2.zan.icon.setImageResource(R.drawable.ty_zan2_1);
                            holder2.zanCountText.setText(getItem(tag).getTopic_click_count() + "");
                            holder2.zan.setOnLikeButtonClick(null);
                        }
                    });
                }
                // The single-picture layout uses these two share drawables. The multi-picture
                // branch sets its own pair.
                holder.sharePyq.setImageResource(R.drawable.ty_fx_qq1_selector);
                holder.shareWeibo.setImageResource(R.drawable.ty_fx_wx1_selector);

                final ViewHolderTopic finalHolder = holder;
                // Tapping the play icon hands this row's holder and position to playGif, which
                // decides between toggling the current GIF and loading a new one.
                holder.playIcon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playGif(finalHolder, position);
                    }
                });
                // The kl button's drawable depends on whether tooltype equals 7. The click itself
                // is handled in onClick under kl_btn.
                if (getItem(position).getTooltype() != 7) {
                    holder.klBtn.setImageResource(R.drawable.ty_gt_selector);
                } else {
                    holder.klBtn.setImageResource(R.drawable.ty_ct_selector);
                }
                // These buttons share the adapter's onClick, which tells them apart by view id and
                // reads the position from the tags set just below.
                holder.klBtn.setOnClickListener(this);
                holder.saveBtn.setOnClickListener(this);
                holder.shareWeixin.setOnClickListener(this);
                holder.sharePyq.setOnClickListener(this);
                holder.shareWeibo.setOnClickListener(this);
                holder.shareQQ.setOnClickListener(this);
                holder.shareMore.setOnClickListener(this);

                holder.klBtn.setTag(position);
                holder.saveBtn.setTag(position);
                holder.shareWeixin.setTag(position);
                holder.sharePyq.setTag(position);
                holder.shareWeibo.setTag(position);
                holder.shareQQ.setTag(position);
                holder.shareMore.setTag(position);
                // The three comment lines are cleared before filling, so a topic with fewer
                // replies does not show text left from a recycled row.
                holder.pl2.setText("");
                holder.pl3.setText("");
                holder.pl1.setText("");

                // Opens the reply dialog for this position. Dismissing it rebinds the list so
                // replies added in the dialog appear in the row.
                holder.gotoPl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReplyDialog replyDialog = new ReplyDialog(mContext, EssenceItemsAdapter.this, position);
                        replyDialog.setFragment(mTuijianDaTuFragment);
                        replyDialog.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                notifyDataSetChanged();
                            }
                        });
                        replyDialog.show();
                    }
                });
                // Fills up to three reply lines with "username:content" after emoji conversion and
                // stops at the fourth entry. Example: five replies fill pl1, pl2 and pl3, and the
                // loop breaks at index 3.
                if (topicBean.getReply_list().size() > 0) {
                    for (int i = 0; i < topicBean.getReply_list().size(); i++) {

                        if (i == 0) {
                            SpannableString ss = EmojiConversionUtil.getInstace().getExpressionString(mContext, topicBean.getReply_list().get(i).getUsername() + ":" + topicBean.getReply_list().get(i).getContent(), false);
                            holder.pl1.setText(ss);
                            holder.pl1.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    final ReplyDialog replyDialog = new ReplyDialog(mContext, EssenceItemsAdapter.this, position);
                                    replyDialog.setFragment(mTuijianDaTuFragment);
                                    replyDialog.setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    replyDialog.show();
                                }
                            });
                        } else if (i == 1) {
                            // The second reply line gets tag 1 and opens the same reply dialog as
                            // the first.
                            SpannableString ss2 = EmojiConversionUtil.getInstace().getExpressionString(mContext, topicBean.getReply_list().get(i).getUsername() + ":" + topicBean.getReply_list().get(i).getContent(), false);
                            holder.pl2.setText(ss2);
                            holder.pl2.setTag(1);
                            holder.pl2.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    final ReplyDialog replyDialog = new ReplyDialog(mContext, EssenceItemsAdapter.this, position);
                                    replyDialog.setFragment(mTuijianDaTuFragment);
                                    replyDialog.setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    replyDialog.show();
                                }
                            });

                        } else if (i == 2) {
                            // The third reply line gets tag 2. Here the dismiss listener is set
                            // before the fragment, and the result is the same as in the other
                            // lines.
                            SpannableString ss3 = EmojiConversionUtil.getInstace().getExpressionString(mContext, topicBean.getReply_list().get(i).getUsername() + ":" + topicBean.getReply_list().get(i).getContent(), false);
                            holder.pl3.setText(ss3);
                            holder.pl3.setTag(2);
                            holder.pl3.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    final ReplyDialog replyDialog = new ReplyDialog(mContext, EssenceItemsAdapter.this, position);
                                    replyDialog.setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    replyDialog.setFragment(mTuijianDaTuFragment);
                                    replyDialog.show();
                                }
                            });

                        } else {
                            break;
                        }

                    }
                    holder.plLayout.setVisibility(View.VISIBLE);

                    // The "more" row appears only when the topic's total reply count is above 3,
                    // the number of lines already shown, and its label includes that total.
                    if (topicBean.getTopic_reply_count() > 3) {
                        holder.plMoreLayout.setVisibility(View.VISIBLE);
                        holder.allPl.setText("查看全部" + topicBean.getTopic_reply_count() + "条");
                        holder.plMoreLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ReplyDialog replyDialog = new ReplyDialog(mContext, EssenceItemsAdapter.this, position);
                                replyDialog.setOnDismissListener(new OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        notifyDataSetChanged();
                                    }
                                });
                                replyDialog.setFragment(mTuijianDaTuFragment);
                                replyDialog.show();
                            }
                        });
                    } else {
                        holder.plMoreLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Without replies both the reply block and the "more" row are hidden, so a
                    // recycled row shows neither.
                    holder.plLayout.setVisibility(View.GONE);
                    holder.plMoreLayout.setVisibility(View.GONE);
                }

            }
        } else if (getItemViewType(position) == 3) {
            // Multi-picture layout. It is bound with the same holder fields as the single-picture
            // row, but the pictures go into the nested list instead of mainImage.
            ViewHolderTopic holder = null;

            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolderTopic) convertView.getTag();
            } else {
                holder = new ViewHolderTopic();
                // Inflates item_topic_duoge, whose holder has the same fields as item_topic, so
                // the shared onClick and ReplyDialog code works on both layouts.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_duoge, null);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
                holder.progressView = convertView.findViewById(R.id.loding_part);
                holder.progress = (RoundProgressBar) convertView.findViewById(R.id.round_progress_bar);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.dateView = convertView.findViewById(R.id.date_view);
                holder.duotu = (TextView) convertView.findViewById(R.id.duotu);
                holder.followBtn = (Button) convertView.findViewById(R.id.follow);
                holder.tjTypeImg = (ImageView) convertView.findViewById(R.id.tuijian_type);
                holder.tjText = (TextView) convertView.findViewById(R.id.tj_text);
                holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
                holder.mainImage = (ImageView) convertView.findViewById(R.id.main_image);
                holder.commentText = (TextView) convertView.findViewById(R.id.comment_text);
                holder.klBtn = (ImageView) convertView.findViewById(R.id.kl_btn);
                holder.saveBtn = (ImageView) convertView.findViewById(R.id.image_save_view);
                holder.zanCountText = (TextView) convertView.findViewById(R.id.zan_count);
                holder.zan = (LikeButtonView) convertView.findViewById(R.id.zan);
                holder.zanLayout = (RelativeLayout) convertView.findViewById(R.id.zan_layout);
                holder.pl1 = (TextView) convertView.findViewById(R.id.pl1);
                holder.pl2 = (TextView) convertView.findViewById(R.id.pl2);
                holder.pl3 = (TextView) convertView.findViewById(R.id.pl3);
                holder.allPl = (TextView) convertView.findViewById(R.id.all_pl);
                holder.plLayout = (LinearLayout) convertView.findViewById(R.id.pl_layout);
                holder.plMoreLayout = (RelativeLayout) convertView.findViewById(R.id.pl_more_layout);
                holder.shareMore = (RelativeLayout) convertView.findViewById(R.id.share_more);
                holder.gotoPl = (RelativeLayout) convertView.findViewById(R.id.goto_pl);
                holder.shareQQ = (ImageView) convertView.findViewById(R.id.share_qq);
                holder.sharePyq = (ImageView) convertView.findViewById(R.id.share_pyq);
                holder.shareWeibo = (ImageView) convertView.findViewById(R.id.share_weibo);
                holder.shareWeixin = (ImageView) convertView.findViewById(R.id.share_weixin);
                holder.lodingImage = (ImageView) convertView.findViewById(R.id.loding_view);
                holder.mDuogeList = (NonScrollListView) convertView.findViewById(R.id.duoge_list);
                holder.editInfo = (ImageView) convertView.findViewById(R.id.edit);

                convertView.setTag(holder);
            }
            // Resets the date view for reuse, as in the single-picture branch.
            holder.dateView.setVisibility(View.GONE);
            holder.dateView.setOnTouchListener(null);

            // Follow button rule as in the single-picture branch: shown when the flag equals 2,
            // with a fresh listener bound to this position.
            if (getItem(position).getFlag() == 2) {
                holder.followBtn.setVisibility(View.VISIBLE);
            } else {
                holder.followBtn.setVisibility(View.GONE);
            }
            holder.followBtn.setOnClickListener(new FollowClickListener(position));
            TopicBean topicBean = getItem(position);
            if (topicBean != null) {
                mImageLoader.displayImage(topicBean.getUser_imgurl(), holder.headImg, GlobalApplication.getInstance().logoOptions);
                holder.nameText.setText(topicBean.getUser_name());
                holder.timeText.setText(RelativeDateFormat.format(topicBean.getTopic_time()));
                // The nested list shows the topic itself first and then its other topics. Index 0
                // of DuogeAdapter is therefore this topic, which the delete and add requests there
                // use as the parent topic id. A new DuogeAdapter is created on every bind.
                ArrayList<TopicBean> topicBeans = new ArrayList<TopicBean>();
                topicBeans.add(topicBean);
                topicBeans.addAll(topicBean.getOthertopics());
                // The outer holder is passed in so the nested rows can check and hide this row's
                // edit view and the first nested row's add_info view.
                DuogeAdapter adapter = new DuogeAdapter(topicBeans, holder);
                holder.mDuogeList.setAdapter(adapter);
                holder.mDuogeList.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(topicBean.getTopic_title())) {
                    holder.commentText.setVisibility(View.GONE);
                } else {
                    holder.commentText.setVisibility(View.VISIBLE);
                    holder.commentText.setText(topicBean.getTopic_title());
                }

                holder.nameText.setTag(topicBean.getTopic_user_id());
                holder.headImg.setTag(topicBean.getTopic_user_id());
                holder.nameText.setOnClickListener(this);
                holder.headImg.setOnClickListener(this);
                // This layout takes zan taps on zanLayout instead of the LikeButtonView listener
                // and uses other icons. When a click is still possible the count text is left
                // blank.
                if (!topicBean.clickableZan()) {
                    holder.zan.icon.setImageResource(R.drawable.ty_zan_1);
                    holder.zanCountText.setText(topicBean.getTopic_click_count() + "");
                    holder.zanLayout.setOnClickListener(null);
                } else {
                    holder.zan.icon.setImageResource(R.drawable.ty_zan_0);
                    holder.zanCountText.setText("");
                    holder.zanLayout.setTag(position);
                    final ViewHolderTopic finalHolder = holder;
                    // Same optimistic flow as the single-picture zan: the item is marked, the
                    // request is sent, the UI is updated, and the listener is removed so the topic
                    // cannot be clicked twice from this view.
                    holder.zanLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final int tag = (int) v.getTag();
                            getItem(tag).setClick(0, 1);
                            click(tag);
                            finalHolder.zan.icon.setImageResource(R.drawable.ty_zan_1);
                            finalHolder.zanCountText.setText(getItem(tag).getTopic_click_count() + "");
                            finalHolder.zanLayout.setOnClickListener(null);

                        }
                    });
                }
                // Share drawables for the multi-picture layout.
                holder.sharePyq.setImageResource(R.drawable.ty_fx_qq2_selector);
                holder.shareWeibo.setImageResource(R.drawable.ty_fx_wx2_selectro);
                if (getItem(position).getTooltype() != 7) {
                    holder.klBtn.setImageResource(R.drawable.ty_gt_selector);
                } else {
                    holder.klBtn.setImageResource(R.drawable.ty_ct_selector);
                }
                // Only four buttons go to onClick here. Save, WeChat and QQ are not bound in this
                // layout.
                holder.klBtn.setOnClickListener(this);
                holder.sharePyq.setOnClickListener(this);
                holder.shareWeibo.setOnClickListener(this);
                holder.shareMore.setOnClickListener(this);

                // Positions in tags for onClick, which reads them back as Integer.
                holder.klBtn.setTag(position);
                holder.sharePyq.setTag(position);
                holder.shareWeibo.setTag(position);
                holder.shareMore.setTag(position);
                // Reply dialog with a rebind on dismiss, as in the single-picture branch.
                holder.gotoPl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ReplyDialog replyDialog = new ReplyDialog(mContext, EssenceItemsAdapter.this, position);
                        replyDialog.setFragment(mTuijianDaTuFragment);
                        replyDialog.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                notifyDataSetChanged();
                            }
                        });
                        replyDialog.show();
                    }
                });
                if (topicBean.getReply_list().size() > 0) {
                    for (int i = 0; i < topicBean.getReply_list().size(); i++) {

                        if (i == 0) {
                            // In this layout the first reply line is set as plain text, without
                            // the emoji conversion that the second and third lines get.
                            holder.pl1.setText(topicBean.getReply_list().get(i).getUsername() + ":" + topicBean.getReply_list().get(i).getContent());
                            holder.pl1.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    final ReplyDialog replyDialog = new ReplyDialog(mContext, EssenceItemsAdapter.this, position);
                                    replyDialog.setFragment(mTuijianDaTuFragment);
                                    replyDialog.setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    replyDialog.show();
                                }
                            });
                        } else if (i == 1) {
                            SpannableString ss2 = EmojiConversionUtil.getInstace().getExpressionString(mContext, topicBean.getReply_list().get(i).getUsername() + ":" + topicBean.getReply_list().get(i).getContent(), false);
                            holder.pl2.setText(ss2);
                            holder.pl2.setTag(1);
                            holder.pl2.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    final ReplyDialog replyDialog = new ReplyDialog(mContext, EssenceItemsAdapter.this, position);
                                    replyDialog.setFragment(mTuijianDaTuFragment);
                                    replyDialog.setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    replyDialog.show();
                                }
                            });

                        } else if (i == 2) {
                            SpannableString ss3 = EmojiConversionUtil.getInstace().getExpressionString(mContext, topicBean.getReply_list().get(i).getUsername() + ":" + topicBean.getReply_list().get(i).getContent(), false);
                            holder.pl3.setText(ss3);
                            holder.pl3.setTag(2);
                            holder.pl3.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    final ReplyDialog replyDialog = new ReplyDialog(mContext, EssenceItemsAdapter.this, position);
                                    replyDialog.setFragment(mTuijianDaTuFragment);
                                    replyDialog.setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    replyDialog.show();
                                }
                            });

                        } else {
                            break;
                        }

                    }
                    holder.plLayout.setVisibility(View.VISIBLE);
                    // The "more" row shows when the total reply count is above 3.
                    if (topicBean.getTopic_reply_count() > 3) {
                        holder.plMoreLayout.setVisibility(View.VISIBLE);
                        holder.allPl.setText("查看全部" + topicBean.getTopic_reply_count() + "条");
                        holder.plMoreLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ReplyDialog replyDialog = new ReplyDialog(mContext, EssenceItemsAdapter.this, position);
                                replyDialog.setFragment(mTuijianDaTuFragment);
                                replyDialog.setOnDismissListener(new OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        notifyDataSetChanged();
                                    }
                                });
                                replyDialog.show();
                            }
                        });
                    } else {
                        holder.plMoreLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.plLayout.setVisibility(View.GONE);
                    holder.plMoreLayout.setVisibility(View.GONE);
                }

            }

        } else if (getItemViewType(position) == 2) {
            // Ad rows are inflated new on every bind, with no holder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ad, null);
            ImageView adImage = (ImageView) convertView.findViewById(R.id.ad_img);
            TopicBean topic = mWorks.get(position);
            if (topic.getAd().getH() > 0 && topic.getAd().getW() > 0) {
                LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) adImage.getLayoutParams();
                // The ad width is the screen width minus 10 dp, and the height is scaled by the
                // ad's aspect ratio. The width is cast to int before the multiply, so the rest is
                // integer arithmetic. Example: 1080 px at density 3 gives 1050, and a 750x300 ad
                // gives 1050*300/750 = 420.
                float adImageWidth = Util.getDisplayMetrics().widthPixels - 10 * Util.getDisplayMetrics().density;
                pa.height = (int) adImageWidth * topic.getAd().getH() / topic.getAd().getW();
            }
            mImageLoader.displayImage(topic.getAd().getPicurl(), adImage, GlobalApplication.getInstance().bannerRoundOptions);
            convertView.setOnClickListener(new ADItemClickListener(topic.getAd()));
            // Every time an ad row is bound, a yxs2_ad_click request with type "1" and the ad id
            // is sent, so scrolling an ad back into view sends it again. The click listener sends
            // type "2". Responses are ignored and setShowException(false) is set on the request.
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
            params.add(new BasicNameValuePair("v1", topic.getAd().getAdid() + ""));
            params.add(new BasicNameValuePair("type", "1"));
            HttpSender request = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

                @Override
                public void onReceive(String body, String... args) {
                }

                @Override
                public void onFail(String body, String... args) {

                }
            }, mContext, new String[]{"0"});
            request.setShowException(false);
            HttpFactory.getInstance().execRequest(request);

        } else if (position == 0) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_square_new_tuijian, null);
            TextView switchBt = (TextView) convertView.findViewById(R.id.switch_bt);
            switchBt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mTuijianDaTuFragment.switchListener.onSwitch(true);
                }
            });
        } else {
            // Footer row. The huanyipi button and the rotating progress bar are hidden, and the
            // button's click listener does nothing.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_tuijian_footer_view, null);
            convertView.findViewById(R.id.huanyipi).setVisibility(View.GONE);
            convertView.findViewById(R.id.ptr_classic_header_rotate_view_progressbar).setVisibility(View.GONE);
            convertView.findViewById(R.id.huanyipi).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }

        return convertView;
    }

    /**
     * Positions up to the list size pass the first test. Position 0 gives 0, and a topic whose id
     * contains "gz" with flag 13 or more gives 2 (ad). Other topics, with or without othertopics,
     * give 0. Positions beyond that give 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position - 1 < mWorks.size()) {
            if (position == 0) {
                return 0;
            } else if (mWorks.get(position).getTopic_id().contains("gz") && mWorks.get(position).getFlag() >= 13) {
                // 广告条目
                return 2;
            } else if (mWorks.get(position).getOthertopics().size() > 0) {
                return 0;
            }
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // The list view keeps recycled views per type up to this count, and the types returned
        // above (0, 1 and 2) fall inside it.
        return 99;
    }

    /**
     * Shared click handler for the buttons bound in getView. It switches on the view id and reads
     * the list position, or the author id for head and name, from the view's tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // GIF topics open the GIF share dialog and still topics open the picture share dialog.
            case R.id.share_more: {     //更多分享
                int id = (Integer) v.getTag();
                if (getItem(id) != null) {
                    if (getItem(id).isGif()) {
                        showMoreGif(id);
                    } else {
                        showMore(id);
                    }
                }
                break;
            }
            // Save sends the sys_hidden_qq_button request first, then chooses by topic: a GIF
            // copies its GIF URL to the album, a topic with topicnum 1 or less copies its still
            // URL, and a larger set is fetched and stitched into one long image on a worker
            // thread.
            case R.id.image_save_view:
                final int finalPosition = (Integer) v.getTag();
                if (getItem(finalPosition) != null) {
                    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
                    params.add(new BasicNameValuePair("v1", "0"));
                    String topic_id = getItem(finalPosition).getTopic_id();
                    params.add(new BasicNameValuePair("topicid", topic_id));
                    String userId = GlobalApplication.getLoginUserId();
                    params.add(new BasicNameValuePair("userid", userId));
                    HttpSender request = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

                        @Override
                        public void onReceive(String body, String... args) {
                        }

                        @Override
                        public void onFail(String body, String... args) {

                        }
                    }, mContext, new String[]{"0"});
                    request.setShowException(false);
                    HttpFactory.getInstance().execRequest(request);
                    if (getItem(finalPosition).isGif()) {
                        FileUtil.copyBitmapToAlbum(mContext, getItem(finalPosition).getImg_gifurl());

                    } else if (getItem(finalPosition).getTopicnum() <= 1) {
                        FileUtil.copyBitmapToAlbum(mContext, getItem(finalPosition).getImg_url());
                    } else {
                        mLoadingDialog = new LoadingDialog(mContext, R.style.dialog, "正在保存图片(^_^)");
                        mLoadingDialog.show();

                        ArrayList<BasicNameValuePair> params2 = new ArrayList<BasicNameValuePair>();
                        params2.add(new BasicNameValuePair("acname", "yxs4_topic_base"));
                        // "2" is the user id sent when no login bean exists. The same default
                        // appears in click, deltopic and gz.
                        String userId2 = "2";
                        if (GlobalApplication.getLoginBean() != null) {

                            userId2 = GlobalApplication.getLoginBean().getUser_id();
                        }
                        params2.add(new BasicNameValuePair("userid", userId2));
                        String subject_id = getItem(finalPosition).getSubject_id();
                        params2.add(new BasicNameValuePair("subject_id", subject_id));
                        String topicid = getItem(finalPosition).getTopic_id();
                        params2.add(new BasicNameValuePair("topicid", topicid));
                        // The yxs4_topic_base response is parsed into a TopicRequestBean, and the
                        // stitch uses its main topic followed by its other topics, not the topic
                        // list held by this adapter.
                        HttpSender request2 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params2, null, false, true, new HttpCallbackReturnString() {

                            @Override
                            public void onReceive(String body, String... args) {
                                Gson gson = new Gson();
                                final TopicRequestBean bean = gson.fromJson(body, new TypeToken<TopicRequestBean>() {
                                }.getType());
                                final ArrayList<TopicBean> mTopicBeans = new ArrayList<TopicBean>();
                                mTopicBeans.add(bean.getTopic());
                                mTopicBeans.addAll(bean.getOthertopics());
                                // The stitch starts only if the loading dialog is still showing
                                // when the response arrives. If it was already dismissed nothing
                                // is drawn and runnableDuoge is not posted.
                                if (mLoadingDialog.isShowing()) {
                                    //多图拼接成一张长图，底部加水印和作者名，缩放后保存
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
                                            for (TopicBean topicBean : mTopicBeans) {
                                                Bitmap bitmap = mImageLoader.loadImageSync(topicBean.getImg_url());
                                                if (bitmap != null) bitmaps.add(bitmap);
                                            }
                                            // The height is the sum of the heights and the width
                                            // is that of the last picture. Example: 720x960,
                                            // 720x540 and 720x1280 give 720 wide and 2780 high,
                                            // and the canvas adds 60 for the band, so 720x2840.
                                            int finalWidth = 0;
                                            int finalHeight = 0;
                                            for (Bitmap bitmap2 : bitmaps) {
                                                finalHeight += bitmap2.getHeight();
                                                finalWidth = bitmap2.getWidth();
                                            }
                                            // When no picture loaded the path is cleared, and
                                            // runnableDuoge only dismisses the dialog.
                                            if (finalWidth == 0) {
                                                duogePath = null;
                                                handler.post(runnableDuoge);
                                                return;
                                            }
                                            // ARGB_8888 uses 4 bytes per pixel, so the 720x2840
                                            // example needs about 8 MB before scaling.
                                            Bitmap output = Bitmap.createBitmap(finalWidth, finalHeight + 60, Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(output);
                                            int top = 0;
                                            // Pictures are drawn stacked from the top. When the
                                            // loop ends, top equals the summed height, where the
                                            // band begins.
                                            for (Bitmap bitmap2 : bitmaps) {
                                                if (bitmap2 != null) {
                                                    canvas.drawBitmap(bitmap2, 0, top, null);
                                                }
                                                top = top + bitmap2.getHeight();
                                            }
                                            // The band is drawn as a 1-pixel black line and then a
                                            // 59-pixel coloured strip. The watermark image is
                                            // drawn 10 pixels above the strip's start, and "@"
                                            // plus the author name is drawn right-aligned 30
                                            // pixels from the right edge with its baseline 41
                                            // pixels below the line.
                                            Bitmap bitmap3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.watermark1);
                                            Paint paint = new Paint();
                                            paint.setAntiAlias(true);
                                            paint.setColor(mContext.getResources().getColor(R.color.black));

                                            //画底线
                                            canvas.drawRect(0, top + 0, finalWidth, top + 1, paint);
                                            paint.setColor(mContext.getResources().getColor(R.color.color_ffcc00));

                                            canvas.drawRect(0, top + 1, finalWidth, top + 60, paint);
                                            canvas.drawBitmap(bitmap3, 0, top - 10, null);
                                            paint.setTextSize(30);
                                            String name = "@" + getItem(finalPosition).getUser_name();
                                            paint.setColor(mContext.getResources().getColor(R.color.color_423e3b));
                                            int textLength = Util.getTextLength(name, 30);
                                            canvas.drawText(name, finalWidth - (textLength + 30), top + 41, paint);

                                            canvas.save(Canvas.ALL_SAVE_FLAG);
                                            canvas.restore();
                                            // Scales the whole image to 500 pixels wide and keeps
                                            // its aspect ratio. Example: 720x2840 scales by about
                                            // 0.694, to roughly 500x1972.
                                            int width = output.getWidth();
                                            int targetWidth = 500;
                                            float scaleWidth = ((float) targetWidth) / width;
                                            float scaleHeight = scaleWidth;
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(scaleWidth, scaleHeight);
                                            output = Bitmap.createBitmap(output, 0, 0, output.getWidth(), output.getHeight(), matrix, true);
                                            // The file name is the current time in milliseconds,
                                            // so repeated saves do not overwrite each other.
                                            duogePath = FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png";
                                            // If the file cannot be opened or written, only the
                                            // loading dialog is closed.
                                            if (!FileUtil.writeImage(output, duogePath, 100)) duogePath = null;
                                            // Frees the source pictures after drawing. The scaled
                                            // output is not recycled here.
                                            for (Bitmap bitmap2 : bitmaps) {
                                                if (bitmap2 != null && !bitmap2.isRecycled()) {
                                                    bitmap2.recycle();
                                                }
                                            }
                                            // Hands the result back through handler, so
                                            // runnableDuoge dismisses the dialog and starts the
                                            // media scan on the handler's thread.
                                            handler.post(runnableDuoge);
                                        }
                                    }).start();
                                }
                            }

                            @Override
                            public void onFail(String body, String... args) {
                                // A failed topic request only closes the loading dialog.
                                mLoadingDialog.dismiss();
                            }
                        }, mContext, new String[]{"0"});
                        HttpFactory.getInstance().execRequest(request2);
                    }

                }

                break;
            case R.id.share_weixin:
                // WeChat share of the still image URL, using the ShareManager constructor's
                // default type, with no setShareType call.
                int tag = (Integer) v.getTag();
                if (getItem(tag) != null) {
                    sharedManager = new ShareManager((Activity) mContext, 1, getItem(tag).getImg_url(), getItem(tag).getTopic_id());
                    sharedManager.share();
                }
                break;
            // For GIFs or topics with topicnum 1 or less, the single image URL is shared with type
            // 8. For larger sets a ShareManager is given a new PNG path and the author's name with
            // handler for the watermark, and shares with type 4.
            case R.id.share_pyq:
                int tag2 = (Integer) v.getTag();
                if (getItem(tag2) != null) {
                    String img_url = "";
                    if (getItem(tag2).isGif()) {
                        img_url = getItem(tag2).getImg_gifurl();
                    } else {
                        img_url = getItem(tag2).getImg_url(false);
                    }
                    if (getItem(tag2).isGif() || getItem(tag2).getTopicnum() <= 1) {
                        sharedManager = new ShareManager((Activity) mContext, 1, img_url, getItem(tag2).getTopic_id());
                        sharedManager.setShareType(8);
                        sharedManager.share();
                    } else {
                        String path = FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png";
                        sharedManager = new ShareManager((Activity) mContext, 1, true, getItem(tag2).getTopic_id(), getItem(tag2).getSubject_id(), path);
                        sharedManager.setWatermarkInfo(getItem(tag2).getUser_name(), null, handler);
                        sharedManager.setShareType(4);
                        sharedManager.share();
                    }
                }
                break;
            // A GIF shares its GIF URL plus the still URL as the PNG. A still image has ".jpg"
            // removed and "share.gif" and "share.png" appended. Example: ".../a.jpg" becomes
            // ".../ashare.gif" and ".../ashare.png". The ShareManager declared here is local and
            // does not replace the field.
            case R.id.share_weibo:
                int tag3 = (Integer) v.getTag();
                if (getItem(tag3) != null) {
                    String gifImgUrl = "";
                    String imgUrl = "";
                    if (getItem(tag3).isGif()) {
                        gifImgUrl = getItem(tag3).getImg_gifurl();
                        imgUrl = getItem(tag3).getImg_url(false);
                    } else {
                        imgUrl = getItem(tag3).getImg_url(false).replace(".jpg", "");
                        gifImgUrl = imgUrl + "share.gif";
                        imgUrl = imgUrl + "share.png";
                    }
                    if (getItem(tag3).isGif() || getItem(tag3).getTopicnum() <= 1) {
                        ShareManager sharedManager = new ShareManager((Activity) mContext, 7, gifImgUrl, getItem(tag3).getTopic_id());
                        sharedManager.setPngUrl(imgUrl);
                        sharedManager.share();
                    } else {
                        // Multi-picture topics share a watermarked image built by ShareManager
                        // into a new path, without setting a share type.
                        String path = FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png";
                        sharedManager = new ShareManager((Activity) mContext, 1, true, getItem(tag3).getTopic_id(), getItem(tag3).getSubject_id(), path);
                        sharedManager.setWatermarkInfo(getItem(tag3).getUser_name(), null, handler);
                        sharedManager.share();
                    }
                }
                break;
            // QQ share of the still URL with share type 4.
            case R.id.share_qq:
                int tag4 = (Integer) v.getTag();
                if (getItem(tag4) != null) {
                    sharedManager = new ShareManager((Activity) mContext, 4, getItem(tag4).getImg_url(false), getItem(tag4).getTopic_id());
                    sharedManager.setShareType(4);
                    sharedManager.share();
                }
                break;
            // Both the avatar and the name carry the author id in their tags.
            case R.id.head_img:
            case R.id.name_text:
                userInfo((String) v.getTag());
                break;
            case R.id.pl_btn: {
                // Opens the topic detail screen with the TopicBean passed as a Serializable extra.
                int id2 = (Integer) v.getTag();
                if (getItem(id2) != null) {
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topic", getItem(id2));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                break;
            }
            // Non-GIF topics go to topicClone. GIF topics with tooltype 8 open ZenmeNiaDialogUi
            // with GIF extras, send the click request and return. Other GIF topics log an
            // analytics event, show a GifDialog and send the same click request.
            case R.id.kl_btn: {
                int id = (Integer) v.getTag();
                if (getItem(id).isGif()) {
                    if (getItem(id).getTooltype() == 8) {
                        // The layout type starts at 0, becomes 2 when wider than tall and 3 when
                        // square, and becomes 1 when the height is within 10 of width*4/3 in
                        // integer math, which overrides the others. Example: 600x800 gives
                        // 800-800=0, so 1. 800x600 gives 1066-600=466, so it stays 2.
                        int layoutType = 0;
                        if (getItem(id).getW() > getItem(id).getH()) {
                            layoutType = 2;
                        }
                        if (getItem(id).getW() == getItem(id).getH()) {
                            layoutType = 3;
                        }
                        if (Math.abs(getItem(id).getW() * 4 / 3 - getItem(id).getH()) < 10) {
                            layoutType = 1;
                        }
                        Intent intent = new Intent(mContext, ZenmeNiaDialogUi.class);
                        intent.putExtra("zenmenia_type", 1);
                        intent.putExtra("topicId", "" + getItem(id).getTopic_id());
                        intent.putExtra("layoutType", layoutType);
                        intent.putExtra("gif", true);
                        intent.putExtra("gifPlan", getItem(id).getGif_planurl());
                        intent.putExtra("preImgUrl", getItem(id).getSmallImgUrl(true));
                        intent.putExtra("enterType", 6);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(0, 0);

                        String ac = "yxs2_topic_gtclick";
                        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        // When the user id is "2", the guest action name is used and the stored
                        // guest id is sent as v1.
                        if ("2".equals(GlobalApplication.getLoginUserId())) {
                            ac = "yxs2_topic_gtguestclick";
                            String id2 = AppPrefs.getGuestId();
                            params.add(new BasicNameValuePair("v1", id2));
                        }
                        params.add(new BasicNameValuePair("acname", ac));
                        String id2 = "" + getItem(id).getTopic_id();
                        params.add(new BasicNameValuePair("topicid", id2));
                        params.add(new BasicNameValuePair("type", "0"));
                        String id3 = "2";
                        if (GlobalApplication.getLoginBean() != null) {
                            id3 = GlobalApplication.getLoginBean().getUser_id();
                        }
                        params.add(new BasicNameValuePair("userid", id3));
                        HttpSender request = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

                            @Override
                            public void onReceive(String body, String... args) {
                            }

                            @Override
                            public void onFail(String body, String... args) {

                            }
                        }, mContext, new String[]{ac});
                        request.setShowException(false);
                        HttpFactory.getInstance().execRequest(request);
                        return;
                    }
                    // The analytics event records userType "0" when the user id is "2" and "1"
                    // otherwise.
                    Map<String, String> eventValue = new HashMap<String, String>();
                    String userType = "1";
                    if (GlobalApplication.getLoginUserId().equals("2")) {
                        userType = "0";
                    }
                    eventValue.put("userType", userType);
                    MobclickAgent.onEvent(mContext, "dong_tu_guan_fj", eventValue);

                    TopicBean topicBean = getItem(id);
                    GifDialog dialog = new GifDialog(mContext, topicBean);
                    dialog.show();

                    String ac = "yxs2_topic_gtclick";
                    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    if ("2".equals(GlobalApplication.getLoginUserId())) {
                        ac = "yxs2_topic_gtguestclick";
                        String id2 = AppPrefs.getGuestId();
                        params.add(new BasicNameValuePair("v1", id2));
                    }
                    params.add(new BasicNameValuePair("acname", ac));
                    String id2 = "" + getItem(id).getTopic_id();
                    params.add(new BasicNameValuePair("topicid", id2));
                    params.add(new BasicNameValuePair("type", "0"));
                    String id3 = "2";
                    if (GlobalApplication.getLoginBean() != null) {
                        id3 = GlobalApplication.getLoginBean().getUser_id();
                    }
                    params.add(new BasicNameValuePair("userid", id3));
                    HttpSender request = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

                        @Override
                        public void onReceive(String body, String... args) {
                        }

                        @Override
                        public void onFail(String body, String... args) {

                        }
                    }, mContext, new String[]{ac});
                    request.setShowException(false);
                    HttpFactory.getInstance().execRequest(request);

                } else {

                    topicClone(id);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens HomePageActivity for the given user id, taken from the tapped view's tag.
     */
    private void userInfo(String id) {
        Intent intent = new Intent(mContext, HomePageActivity.class);
        intent.putExtra("userId", id);
        mContext.startActivity(intent);
    }

    /**
     * Uses the same layout-type rule as the GIF branch of kl_btn and opens ZenmeNiaDialogUi
     * without the GIF extras. Positions that getItem returns null for are ignored.
     */
    private void topicClone(int id) {
        if (getItem(id) != null) {
            Debug.Log(getItem(id).getW() + "====" + getItem(id).getH());
            int layoutType = 0;
            if (getItem(id).getW() > getItem(id).getH()) {
                layoutType = 2;
            }
            if (getItem(id).getW() == getItem(id).getH()) {
                layoutType = 3;
            }
            if (Math.abs((getItem(id).getW() * 4 / 3) - getItem(id).getH()) < 10) {
                layoutType = 1;
            }
            Intent intent = new Intent(mContext, ZenmeNiaDialogUi.class);
            intent.putExtra("zenmenia_type", 1);
            intent.putExtra("topicId", "" + getItem(id).getTopic_id());
            intent.putExtra("layoutType", layoutType);
            intent.putExtra("preImgUrl", getItem(id).getSmallImgUrl(true));
            intent.putExtra("enterType", 6);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(0, 0);
        }
    }

    /**
     * Prepares a ShareManager on the GIF URL and shows the share dialog in GIF mode with delete
     * hidden. Most callbacks reuse that manager with a different share type. The moments, Qzone
     * and WeChat-sticker callbacks build their own managers with a cover or PNG taken from the
     * still URL.
     */
    private void showMoreGif(final int position) {
        if (getItem(position) != null) {
            final TopicBean topicBean = getItem(position);
            sharedManager = new ShareManager((Activity) mContext, 1, topicBean.getImg_gifurl(), topicBean.getTopic_id());
            mDialog = new ShareDialog(mContext, R.style.dialog, topicBean);
            mDialog.setGifMode(true);
            mDialog.setShowDelete(false);
            mDialog.show();
            // The listener is attached after show, and the dialog calls it only when a button is
            // pressed.
            mDialog.setShareListener(new ShareListener() {

                @Override
                public void shareWechat() {
                    sharedManager.setShareType(1);
                    sharedManager.share();

                }

                @Override
                public void sharePyq() {
                    // This local manager uses type 2 and the extra false argument with a cover
                    // image, and does not replace the shared field.
                    ShareManager sharedManager = new ShareManager((Activity) mContext, 2,
                            topicBean.getImg_gifurl(), topicBean.getTopic_id(), false);
                    sharedManager.setCoverUrl(topicBean.getImg_url(false));
                    sharedManager.share();
                }

                @Override
                public void shareSina() {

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
                public void delTopic(TopicBean item) {
                    // ConfirmDialog.setExitListener is called on the class, not on this dialog
                    // instance, and on confirm the topic at this position is deleted through
                    // deltopic.
                    ConfirmDialog cd = new ConfirmDialog(mContext, R.style.dialog, 20);
                    cd.show();
                    ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                        @Override
                        public void onExit() {
                            deltopic(position);
                        }
                    });
                }

                @Override
                public void sharePp() {

                }

                @Override
                public void shareBQWechat() {
                    String path;
                    if (topicBean.getImg_url().contains("jpg")) {
                        path = topicBean.getImg_url().replace(".jpg", "");

                    } else {

                        path = topicBean.getImg_url().replace(".webp", "");
                    }
                    // A type-7 share of the GIF URL with the topic's still URL as the PNG.
                    ShareManager sharedManager = new ShareManager((Activity) mContext, 7,
                            topicBean.getImg_gifurl(), topicBean.getTopic_id());
                    sharedManager.setPngUrl(topicBean.getImg_url(false));
                    sharedManager.share();
                }

                @Override
                public void shareBQQq() {
                    sharedManager.setShareType(8);
                    sharedManager.share();
                }

                @Override
                public void shareQzone() {
                    ShareManager sharedManager = new ShareManager((Activity) mContext, 6,
                            topicBean.getImg_gifurl(), topicBean.getTopic_id(), false);
                    sharedManager.setCoverUrl(topicBean.getImg_url(false));
                    sharedManager.share();
                }

                @Override
                public void savePic(String imgurl) {
                    FileUtil.copyBitmapToAlbum(mContext, imgurl);
                    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
                    params.add(new BasicNameValuePair("v1", "0"));
                    String topic_id = getItem(position).getTopic_id();
                    params.add(new BasicNameValuePair("topicid", topic_id));
                    String userId = GlobalApplication.getLoginUserId();
                    params.add(new BasicNameValuePair("userid", userId));
                    HttpSender request = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

                        @Override
                        public void onReceive(String body, String... args) {
                        }

                        @Override
                        public void onFail(String body, String... args) {

                        }
                    }, mContext, new String[]{"0"});
                    request.setShowException(false);
                    HttpFactory.getInstance().execRequest(request);
                }

                @Override
                public void show(TopicBean item) {
                }

                @Override
                public void closeme() {
                }

                @Override
                public void shareZhaWechat() {

                }

                @Override
                public void shareZhaQQ() {

                }
            });
        }
    }

    /**
     * Topics with topicnum 1 or less get a dialog with the extra options and a ShareManager on the
     * still URL. Larger sets get a ShareManager that builds a watermarked image at a new PNG path,
     * a dialog marked as not single-image, and a savePic that stitches the pictures the same way
     * as the save button.
     */
    private void showMore(final int position) {
        if (getItem(position) != null) {
            final TopicBean topicBean = getItem(position);
            if (topicBean.getTopicnum() <= 1) {
                mDialog = new ShareDialog(mContext, R.style.dialog, getItem(position));
                if (mDialog != null) {
                    mDialog.setShowZha(true);
                    sharedManager = new ShareManager((Activity) mContext, 1, topicBean.getImg_url(false), getItem(position).getTopic_id());
                    mDialog.setShowDelete(false);
                    mDialog.show();
                    mDialog.setShareListener(new ShareListener() {

                        @Override
                        public void shareWechat() {
                            sharedManager.setShareType(1);
                            sharedManager.share();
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
                        public void shareQzone() {
                            sharedManager.setShareType(6);
                            sharedManager.share();
                        }

                        @Override
                        public void delTopic(TopicBean item) {
                            ConfirmDialog cd = new ConfirmDialog(mContext, R.style.dialog, 20);
                            cd.show();
                            ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                                @Override
                                public void onExit() {
                                    deltopic(position);
                                }
                            });
                        }

                        @Override
                        public void sharePp() {

                        }

                        // Removes ".jpg" when the URL contains "jpg", otherwise ".webp", and
                        // appends "share.gif" and "share.png". Example: ".../x.webp" becomes
                        // ".../xshare.gif".
                        @Override
                        public void shareBQWechat() {
                            String path;
                            if (topicBean.getImg_url().contains("jpg")) {
                                path = topicBean.getImg_url().replace(".jpg", "");

                            } else {
                                path = topicBean.getImg_url().replace(".webp", "");
                            }
                            ShareManager sharedManager = new ShareManager((Activity) mContext, 7,
                                    path + "share.gif", getItem(position).getTopic_id());
                            sharedManager.setPngUrl(path + "share.png");
                            sharedManager.share();
                        }

                        @Override
                        public void shareBQQq() {
                            sharedManager.setShareType(8);
                            sharedManager.share();
                        }

                        @Override
                        public void savePic(String imgurl) {
                            FileUtil.copyBitmapToAlbum(mContext, imgurl);
                        }

                        @Override
                        public void show(TopicBean item) {
                        }

                        @Override
                        public void closeme() {
                        }

                        @Override
                        public void shareZhaWechat() {
                            // Types 14 and 15 share the topic's small image URL through their own
                            // managers.
                            ShareManager sharedManager = new ShareManager((Activity) mContext, 14, topicBean.getSmallImgUrl(), topicBean.getTopic_id());
                            sharedManager.share();
                        }

                        @Override
                        public void shareZhaQQ() {
                            ShareManager sharedManager = new ShareManager((Activity) mContext, 15, topicBean.getSmallImgUrl(), topicBean.getTopic_id());
                            sharedManager.share();
                        }

                    });
                }
            } else {
                mDialog = new ShareDialog(mContext, R.style.dialog, getItem(position));
                // The path is built from the current time in milliseconds, and handler is passed
                // with the author name so ShareManager can post its watermark work back to this
                // thread.
                sharedManager = new ShareManager((Activity) mContext, 1, true,
                        getItem(position).getTopic_id(), getItem(position).getSubject_id(), FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png");
                sharedManager.setWatermarkInfo(getItem(position).getUser_name(), null, handler);
                mDialog.setSingleImage(false);
                mDialog.setShowDelete(false);
                mDialog.show();
                mDialog.setShareListener(new ShareListener() {

                    @Override
                    public void shareWechat() {
                        sharedManager.setShareType(1);
                        sharedManager.share();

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
                    public void shareQzone() {
                        sharedManager.setShareType(6);
                        sharedManager.share();
                    }

                    @Override
                    public void delTopic(TopicBean item) {
                        final ConfirmDialog cd = new ConfirmDialog(mContext, R.style.dialog, 20);
                        cd.show();
                        ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                            @Override
                            public void onExit() {
                                deltopic(position);
                            }
                        });
                    }

                    @Override
                    public void sharePp() {

                    }

                    @Override
                    public void shareBQWechat() {

                        String path;
                        if (topicBean.getImg_url().contains("jpg")) {
                            path = topicBean.getImg_url().replace(".jpg", "");

                        } else {
                            path = topicBean.getImg_url().replace(".webp", "");
                        }
                        ShareManager sharedManager = new ShareManager((Activity) mContext, 7,
                                path + "share.gif", getItem(position).getTopic_id());
                        sharedManager.setPngUrl(path + "share.png");
                        sharedManager.share();

                    }

                    @Override
                    public void shareBQQq() {
                        sharedManager.setShareType(8);
                        sharedManager.share();
                    }

                    @Override
                    public void savePic(String imgurl) {
                        mLoadingDialog = new LoadingDialog(mContext, R.style.dialog, "正在保存图片(^_^)");
                        mLoadingDialog.show();

                        ArrayList<BasicNameValuePair> params2 = new ArrayList<BasicNameValuePair>();
                        params2.add(new BasicNameValuePair("acname", "yxs4_topic_base"));
                        String userId2 = "2";
                        if (GlobalApplication.getLoginBean() != null) {

                            userId2 = GlobalApplication.getLoginBean().getUser_id();
                        }
                        params2.add(new BasicNameValuePair("userid", userId2));
                        String subject_id = topicBean.getSubject_id();
                        params2.add(new BasicNameValuePair("subject_id", subject_id));
                        String topicid = topicBean.getTopic_id();
                        params2.add(new BasicNameValuePair("topicid", topicid));
                        HttpSender request2 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params2, null, false, true, new HttpCallbackReturnString() {

                            @Override
                            public void onReceive(String body, String... args) {
                                Gson gson = new Gson();
                                final TopicRequestBean bean = gson.fromJson(body, new TypeToken<TopicRequestBean>() {
                                }.getType());
                                final ArrayList<TopicBean> mTopicBeans = new ArrayList<TopicBean>();
                                mTopicBeans.add(bean.getTopic());
                                mTopicBeans.addAll(bean.getOthertopics());
                                if (mLoadingDialog.isShowing()) {

                                    //多图拼接成一张长图，底部加水印和作者名，缩放后保存
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
                                            for (TopicBean topicBean : mTopicBeans) {
                                                Bitmap bitmap = mImageLoader.loadImageSync(topicBean.getImg_url());
                                                if (bitmap != null) bitmaps.add(bitmap);
                                            }
                                            int finalWidth = 0;
                                            int finalHeight = 0;
                                            for (Bitmap bitmap2 : bitmaps) {
                                                finalHeight += bitmap2.getHeight();
                                                finalWidth = bitmap2.getWidth();
                                            }
                                            if (finalWidth == 0) {
                                                duogePath = null;
                                                handler.post(runnableDuoge);
                                                return;
                                            }
                                            Bitmap output = Bitmap.createBitmap(finalWidth, finalHeight + 60, Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(output);
                                            int top = 0;
                                            for (Bitmap bitmap2 : bitmaps) {
                                                if (bitmap2 != null) {
                                                    canvas.drawBitmap(bitmap2, 0, top, null);
                                                }
                                                top = top + bitmap2.getHeight();
                                            }
                                            Bitmap bitmap3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.watermark1);
                                            Paint paint = new Paint();
                                            paint.setAntiAlias(true);
                                            paint.setColor(mContext.getResources().getColor(R.color.black));

                                            //画底线
                                            canvas.drawRect(0, top + 0, finalWidth, top + 1, paint);
                                            paint.setColor(mContext.getResources().getColor(R.color.color_ffcc00));

                                            canvas.drawRect(0, top + 1, finalWidth, top + 60, paint);
                                            canvas.drawBitmap(bitmap3, 0, top - 10, null);
                                            paint.setTextSize(30);
                                            String name = "@" + topicBean.getUser_name();
                                            paint.setColor(mContext.getResources().getColor(R.color.color_423e3b));
                                            int textLength = Util.getTextLength(name, 30);
                                            canvas.drawText(name, finalWidth - (textLength + 30), top + 41, paint);

                                            canvas.save(Canvas.ALL_SAVE_FLAG);
                                            canvas.restore();
                                            int width = output.getWidth();
                                            int targetWidth = 500;
                                            float scaleWidth = ((float) targetWidth) / width;
                                            float scaleHeight = scaleWidth;
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(scaleWidth, scaleHeight);
                                            output = Bitmap.createBitmap(output, 0, 0, output.getWidth(), output.getHeight(), matrix, true);
                                            duogePath = FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png";
                                            if (!FileUtil.writeImage(output, duogePath, 100)) duogePath = null;
                                            for (Bitmap bitmap2 : bitmaps) {
                                                if (bitmap2 != null && !bitmap2.isRecycled()) {
                                                    bitmap2.recycle();
                                                }
                                            }
                                            handler.post(runnableDuoge);
                                        }
                                    }).start();

                                }
                            }


                            @Override
                            public void onFail(String body, String... args) {
                                mLoadingDialog.dismiss();
                            }
                        }, mContext, new String[]{"0"});
                        HttpFactory.getInstance().execRequest(request2);


                    }

                    @Override
                    public void show(TopicBean item) {
                    }

                    @Override
                    public void closeme() {
                    }

                    @Override
                    public void shareZhaWechat() {

                    }

                    @Override
                    public void shareZhaQQ() {

                    }

                });
            }
        }
    }

    /**
     * Runs on the handler's thread after a stitch. It always dismisses the loading dialog and
     * stops when no file was written. Otherwise it shows the success tip, broadcasts a media scan
     * for the file, and also connects a MediaScannerConnection through MyMediaConnectorClient for
     * the same path.
     */
    Runnable runnableDuoge = new Runnable() {
        @Override
        public void run() {
            mLoadingDialog.dismiss();
            if (duogePath == null) return;
            Util.showTip(R.string.image_save_succ, false);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(duogePath));
            mediaScanIntent.setData(contentUri);
            mContext.sendBroadcast(mediaScanIntent);
            MyMediaConnectorClient client = new MyMediaConnectorClient(duogePath);
            MediaScannerConnection msc = new MediaScannerConnection(mContext, client);
            client.setScanner(msc);
            msc.connect();
        }
    };
    /**
     * Path of the last stitched PNG, or null when nothing was written. The worker thread sets it
     * before posting runnableDuoge, which reads it.
     */
    String duogePath;

    /**
     * Sends the zan request for a topic inside the current count. Guests (user id "2") use the
     * guest action name and send their guest id as v1. On failure the item's click state is set
     * back with setClick(0, 0), undoing the setClick(0, 1) done by the caller.
     */
    private void click(final int position) {
        if (getCount() > position && getItem(position) != null) {
            String ac = "yxs2_topic_click";
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if ("2".equals(GlobalApplication.getLoginUserId())) {
                ac = "yxs2_topic_guestclick";
                String id = AppPrefs.getGuestId();
                params.add(new BasicNameValuePair("v1", id));
            }
            params.add(new BasicNameValuePair("acname", ac));
            String id = getItem(position).getTopic_id();
            params.add(new BasicNameValuePair("topicid", id));
            params.add(new BasicNameValuePair("type", "0"));
            String id2 = "2";
            if (GlobalApplication.getLoginBean() != null) {
                id2 = GlobalApplication.getLoginBean().getUser_id();
            }
            params.add(new BasicNameValuePair("userid", id2));
            HttpSender request = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

                @Override
                public void onReceive(String body, String... args) {
                }

                @Override
                public void onFail(String body, String... args) {
                    getItem(position).setClick(0, 0);
                }
            }, mContext, new String[]{ac});
            HttpFactory.getInstance().execRequest(request);
        }
    }

    /**
     * Sends zenmenia_del_topic for the topic at this position and rebinds after a successful
     * response. The TopicBean is captured when the request is sent, so a shift in positions before
     * the reply does not change which topic is removed.
     */
    private void deltopic(final int position) {
        if (getItem(position) != null) {
            final TopicBean topic = getItem(position);
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("acname", "zenmenia_del_topic"));
            params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
            params.add(new BasicNameValuePair("topicid", getItem(position).getTopic_id()));
            HttpSender request = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

                @Override
                public void onReceive(String body, String... args) {
                    // This removes the topic captured when the request was sent.
                    mWorks.remove(topic);
                    notifyDataSetChanged();
                }

                @Override
                public void onFail(String body, String... args) {

                }
            }, mContext, new String[]{"zenmenia_del_topic"});
            HttpFactory.getInstance().execRequest(request);
        }
    }

    /**
     * Click handler for a row's follow button. The author id and position are read once at bind
     * time, so a rebind replaces the listener rather than updating it.
     */
    class FollowClickListener implements OnClickListener {
        String mFriendid = "";
        int mPosition = 0;

        FollowClickListener(int position) {
            mFriendid = getItem(position).getTopic_user_id();
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // When requireLogin returns false the click stops here and no follow request is sent.
            if (!GlobalApplication.requireLogin(mContext)) {
                return;
            }

            gz((Button) v);
        }

        /**
         * Applies the follow before the request: the flag becomes 1, the button gets the new
         * label, colour and background, and its listener is removed. notifyDataSetChanged then
         * rebinds, and with the flag no longer 2 the row hides the button.
         */
        private void gz(final Button v) {
            getItem(mPosition).setFlag(1);
            v.setText("戳过啦");
            v.setTextColor(mContext.getResources().getColor(R.color.color_eee5d6));
            v.setBackgroundResource(R.drawable.background_white_grey_line);
            v.setOnClickListener(null);
            notifyDataSetChanged();
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("acname", "zenmenia_guanzhu"));
            params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
            params.add(new BasicNameValuePair("friendid", mFriendid));
            // The friend id sent is the topic author's id captured in the constructor.
            HttpSender request = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

                @Override
                public void onReceive(String body, String... args) {
                }

                @Override
                public void onFail(String body, String... args) {
                    // On failure the original label, colour and listener are restored on the same
                    // button, and the item's flag goes back to 2 so the button shows again.
                    v.setText("戳TA");
                    v.setTextColor(mContext.getResources().getColor(R.color.color_33aaff));
                    v.setBackgroundResource(R.drawable.background_white_blue_line);
                    v.setOnClickListener(new FollowClickListener(mPosition));
                    getItem(mPosition).setFlag(2);
                    notifyDataSetChanged();
                }
            }, mContext, new String[]{"0"});
            HttpFactory.getInstance().execRequest(request);
        }

    }

    /**
     * Nested adapter for one multi-picture row. Index 0 is the parent topic and the rest are its
     * other topics. Through mMyViewHolder it reads the outer row's edit view and the first nested
     * row's add_info view, so a tap first closes those before doing its own action. It has its own
     * GIF fields and progress runnable, separate from the outer adapter's, and posts through the
     * outer handler.
     */
    public class DuogeAdapter extends BaseAdapter {
        private GifDrawable mGifDrawable = null;
        private int mGifPosition = -1;
        private ViewHolder mViewHolder;
        private int max = 0;
        /**
         * Same stepping as the outer runnable, one hundredth of the ring's max every 1 ms up to
         * max, but on this adapter's mViewHolder.
         */
        Runnable runnable = new Runnable() {
            public void run() {
                if (mViewHolder.progress.getProgress() <= max) {
                    Debug.Log("progress : " + mViewHolder.progress.getProgress());
                    mViewHolder.progress.setProgress(mViewHolder.progress.getProgress()
                            + mViewHolder.progress.getMax() / 100.0F);
                    if (mViewHolder.progress.getProgress() <= max
                            && mViewHolder.progress.getProgress() < mViewHolder.progress.getMax()) {
                        handler.postDelayed(this, 1);
                    }
                }
            }
        };
        /**
         * Pictures of the row. The delete callback removes from this list and from the parent
         * topic's othertopics.
         */
        ArrayList<TopicBean> mTopicBeans;
        ViewHolderTopic mMyViewHolder;

        public DuogeAdapter(ArrayList<TopicBean> topicBeans, ViewHolderTopic holder) {
            this.mTopicBeans = topicBeans;
            this.mMyViewHolder = holder;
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
        public TopicBean getItem(int position) {
            return mTopicBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Creates the holder on first use and reuses the tag afterwards. The lock icon shows when
         * topic_is_show equals "1", the add and delete buttons and the ring start hidden, and the
         * image loads only for tooltypes other than 6, 7 and 8.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_topicdetail_duoge_item, null);
                mViewHolder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
                mViewHolder.playIcon.setVisibility(View.GONE);
                mViewHolder.progressView = convertView.findViewById(R.id.loding_part);
                mViewHolder.progress = (RoundProgressBar) convertView.findViewById(R.id.round_progress_bar);
                mViewHolder.mainImage = (GifImageView) convertView.findViewById(R.id.main_image);
                mViewHolder.mLock = (ImageView) convertView.findViewById(R.id.lock);
                mViewHolder.mDuogeAdd = (ImageView) convertView.findViewById(R.id.duoge_add);
                mViewHolder.mDuogeDel = (ImageView) convertView.findViewById(R.id.duoge_del);
                mViewHolder.lodingView = (ImageView) convertView.findViewById(R.id.loding_view);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            if ("1".equals(getItem(position).getTopic_is_show())) {
                mViewHolder.mLock.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mLock.setVisibility(View.GONE);
            }
            mViewHolder.mDuogeAdd.setVisibility(View.GONE);
            mViewHolder.mDuogeDel.setVisibility(View.GONE);
            mViewHolder.progressView.setVisibility(View.GONE);
            if (getItem(position).getTooltype() != 6 && getItem(position).getTooltype() != 7 && getItem(position).getTooltype() != 8) {
                Debug.Log("aaa" + getItem(position).getImg_url());
                mViewHolder.playIcon.setVisibility(View.GONE);
                final ViewHolder finalMViewHolder = mViewHolder;
                // When the image finishes loading, the row's placeholder image is hidden.
                mImageLoader.displayImage(getItem(position).getImg_url(), mViewHolder.mainImage,
                        GlobalApplication.getInstance().imageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                finalMViewHolder.lodingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
            }

            // In the first nested row, tapping the add_info view hides it.
            if (position == 0) {
                convertView.findViewById(R.id.add_info).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);

                    }
                });
            }
            mViewHolder.mainImage.setTag(position);

            // A tap first hides the outer row's edit view if visible, then the first nested row's
            // add_info if visible. Only when both are hidden does it open LookImgUi for this
            // picture, and only for tooltypes other than 6, 7 and 8.
            mViewHolder.mainImage.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mMyViewHolder.editInfo.getVisibility() == View.VISIBLE) {
                        mMyViewHolder.editInfo.setVisibility(View.GONE);
                    } else if (mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).getVisibility() == View.VISIBLE) {
                        mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).setVisibility(View.GONE);

                    } else {
                        int id = (Integer) v.getTag();
                        if (getItem(id).getTooltype() != 6 && getItem(id).getTooltype() != 7 && getItem(id).getTooltype() != 8) {
                            Intent intent = new Intent(mContext, LookImgUi.class);
                            intent.putExtra("topic", getItem(id));
                            intent.putExtra("img_url", getItem(id).getImg_url());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            mViewHolder.mDuogeAdd.setTag(position);
            // Uses the same dismissal order as the picture tap. With fewer than 6 pictures it
            // starts ZenmeNiaUi for result code 96, passing the parent topic id and, as a string,
            // the index after the tapped one. Example: tapping add on picture 2 sends addIndex
            // "3". At 6 or more an alert is shown instead.
            mViewHolder.mDuogeAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMyViewHolder.editInfo.getVisibility() == View.VISIBLE) {
                        mMyViewHolder.editInfo.setVisibility(View.GONE);
                    } else {
                        if (mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).getVisibility() == View.VISIBLE) {
                            mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).setVisibility(View.GONE);
                        }
                        if (getCount() < 6) {
                            int id = (Integer) v.getTag();
                            Intent intent = new Intent(mContext, ZenmeNiaUi.class);
                            intent.putExtra("zenmenia_type", 20);
                            intent.putExtra("topicId", getItem(0).getTopic_id());
                            intent.putExtra("addIndex", (id + 1) + "");
                            intent.putExtra("enterType", 0);
                            ((Activity) mContext).startActivityForResult(intent, 96);
                        } else {
                            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("已经加满6张啦")
                                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                        }
                    }
                }
            });
            // Height scaled to the screen width minus 10 dp. Example: 1080 px at density 3 gives
            // 1050, and a 600x900 picture gets 1050*900/600 = 1575.
            if (getItem(position).getH() > 0 && getItem(position).getW() > 0) {
                ViewGroup.LayoutParams params = mViewHolder.mainImage.getLayoutParams();
                float maxHeight = Util.getDisplayMetrics().widthPixels - Util.getDisplayMetrics().density * 10;
                maxHeight = maxHeight * getItem(position).getH() / getItem(position).getW();
                params.height = (int) maxHeight;
            }
            // The parent picture at index 0 does not show a delete button.
            if (position == 0) {
                mViewHolder.mDuogeDel.setVisibility(View.GONE);
            }
            mViewHolder.mDuogeDel.setTag(position);
            mViewHolder.mDuogeDel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMyViewHolder.editInfo.getVisibility() == View.VISIBLE) {
                        mMyViewHolder.editInfo.setVisibility(View.GONE);
                    } else if (mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).getVisibility() == View.VISIBLE) {
                        mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).setVisibility(View.GONE);

                    } else {
                        // After confirmation it sends yxs4_del_subtopic with the picture's topic
                        // id as v1 and the parent topic id. getDialogInstance with
                        // execRequestShowProgress shows a progress dialog while the request runs.
                        final int id = (Integer) v.getTag();
                        final ConfirmDialog cd = new ConfirmDialog(mContext, R.style.dialog, 25);
                        cd.show();
                        ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                            @Override
                            public void onExit() {
                                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                params.add(new BasicNameValuePair("acname", "yxs4_del_subtopic"));
                                params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                                params.add(new BasicNameValuePair("v1", getItem(id).getTopic_id() + ""));
                                params.add(new BasicNameValuePair("topicid", getItem(0).getTopic_id()));
                                HttpSender request = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

                                    @Override
                                    public void onReceive(String body, String... args) {
                                        // On success the picture is removed (here and from the
                                        // parent's other topics) and the list is redrawn.
                                        TopicBean removed = mTopicBeans.remove(id);
                                        getItem(0).getOthertopics().remove(removed);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFail(String body, String... args) {


                                    }
                                }, mContext, new String[]{""});
                                HttpFactory.getDialogInstance(mContext).execRequestShowProgress(request);

                            }
                        });
                    }
                }
            });

            return convertView;
        }

        /**
         * Stops this adapter's own GIF without touching any row's icons.
         */
        public void stopPlay() {
            if (mGifDrawable != null && mGifDrawable.isPlaying()) {
                mGifDrawable.stop();
            }
        }

        /**
         * Drops this adapter's drawable without stopping it or clearing mGifPosition.
         */
        public void resetGif() {
            mGifDrawable = null;
        }

        /**
         * Same selection rules as the outer playGif, but indexed into this topic's pictures.
         */
        private void playGif(final ViewHolder holder, final int position) {
            if (mGifPosition == position && mGifDrawable != null && mViewHolder != null) {
                if (mGifDrawable.isPlaying()) {
                    mViewHolder.playIcon.setVisibility(View.VISIBLE);
                    mGifDrawable.stop();
                    mGifPosition = -1;
                } else {
                    mViewHolder.playIcon.setVisibility(View.GONE);
                    mGifDrawable.start();
                }
            } else if (holder != null) {
                // Restores the previously selected nested row before selecting the new holder, as
                // the outer playGif does.
                if (mGifPosition != -1 && mViewHolder != null) {
                    mViewHolder.progressView.setVisibility(View.GONE);
                    mViewHolder.playIcon.setVisibility(View.VISIBLE);
                    if (mGifDrawable != null && mGifDrawable.isPlaying()) {
                        mGifDrawable.stop();
                    }
                }
                // Resets the byte target and shows the ring at 10 on the newly selected picture
                // before its GIF loads.
                max = 0;
                mGifPosition = position;
                mViewHolder = holder;
                mViewHolder.progressView.setVisibility(View.VISIBLE);
                mViewHolder.progressView.bringToFront();
                mViewHolder.progress.setProgress(10);
                mViewHolder.playIcon.setVisibility(View.GONE);
                TopicBean topicBean = getItem(position);
                Debug.Log("!!!!!!!!!!" + topicBean.getImg_gifurl());
                mImageLoader.displayImage(topicBean.getImg_gifurl(), mViewHolder.mainImage, GlobalApplication.getInstance().plainOptionsSecond,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1,
                                                        FailReason arg2) {
                                // A failure fills the ring, hides it, shows the play icon again
                                // and drops the drawable, so the next tap reloads.
                                if (mViewHolder != null) {
                                    mViewHolder.progress.setProgress(mViewHolder.progress.getMax());
                                    mViewHolder.progressView.setVisibility(View.GONE);
                                    mViewHolder.playIcon.setVisibility(View.VISIBLE);
                                    mGifDrawable = null;
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View arg1, Bitmap bitmap) {
                                // Acceptance rule here: index -1, or an
                                // out-of-range index, skips the URL comparison.
                                if (mViewHolder != null && (mGifPosition < 0 || getCount() <= mGifPosition || getItem(mGifPosition).getImg_gifurl().equals(imageUri))) {
                                    try {
                                        mGifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(imageUri));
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
                            public void onLoadingCancelled(String arg0, View arg1) {

                                // A cancelled load fills the ring and hides it, but leaves the
                                // play icon hidden.
                                if (mViewHolder != null) {
                                    mViewHolder.progress.setProgress(mViewHolder.progress.getMax());
                                    mViewHolder.progressView.setVisibility(View.GONE);
                                }
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // Progress is applied only while a picture is selected, in range
                                // and still mapped to this URL, as in the outer listener.
                                if (mViewHolder != null && mViewHolder.progress != null && mGifPosition >= 0
                                        && getCount() > mGifPosition && getItem(mGifPosition).getImg_gifurl().equals(imageUri)) {
                                    mViewHolder.progress.setMax(total);
                                    max = current;
                                    handler.post(runnable);
                                }
                            }
                        });
                // When the ring reports it has finished, the selected nested row's ring container
                // is hidden.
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

    /**
     * Views of a topic row, filled once per inflated view and kept as its tag. Both the
     * single-picture and multi-picture layouts fill the same fields, so the shared click code
     * works on either.
     */
    class ViewHolderTopic {
        TextView allPl;
        TextView commentText;
        TextView date;
        View dateView;
        TextView duotu;
        ImageView editInfo;
        Button followBtn;
        RelativeLayout gotoPl;
        ImageView headImg;
        ImageView klBtn;
        ImageView lodingImage;
        NonScrollListView mDuogeList;
        ImageView mainImage;
        TextView nameText;
        TextView pl1;
        TextView pl2;
        TextView pl3;
        LinearLayout plLayout;
        RelativeLayout plMoreLayout;
        ImageView playIcon;
        RoundProgressBar progress;
        View progressView;
        ImageView saveBtn;
        RelativeLayout shareMore;
        ImageView sharePyq;
        ImageView shareQQ;
        ImageView shareWeibo;
        ImageView shareWeixin;
        TextView timeText;
        TextView tjText;
        ImageView tjTypeImg;
        LikeButtonView zan;
        TextView zanCountText;
        RelativeLayout zanLayout;
    }

    /**
     * Views of one nested picture row in DuogeAdapter, kept as that view's tag. mainImage is a
     * GifImageView so it can show a GifDrawable.
     */
    public class ViewHolder {
        public GifImageView mainImage;
        public RoundProgressBar progress;
        public View progressView;
        public ImageView playIcon;

        public ImageView mLock;
        public ImageView mDuogeAdd;
        public ImageView mDuogeDel;
        public ImageView lodingView;
    }

    /**
     * Click handler for an ad row. It first sends yxs2_ad_click with type "2" and the ad id, then
     * opens a screen by gototype. Values outside 0 to 7 only send the request.
     */
    class ADItemClickListener implements OnClickListener {

        private ADBean.item AD;

        public ADItemClickListener(ADBean.item ad) {
            this.AD = ad;
        }

        @Override
        public void onClick(View v) {
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
            params.add(new BasicNameValuePair("v1", AD.getAdid() + ""));
            params.add(new BasicNameValuePair("type", "2"));
            HttpSender request = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

                @Override
                public void onReceive(String body, String... args) {
                }

                @Override
                public void onFail(String body, String... args) {

                }
            }, mContext, new String[]{"0"});
            request.setShowException(false);
            HttpFactory.getInstance().execRequest(request);
            switch (AD.getGototype()) {
                case 0: {
                    // Gototype 0 opens gotourl with ACTION_VIEW when it is not empty. An empty URL
                    // opens nothing.
                    if (!StringUtils.isEmpty(AD.getGotourl())) {
                        Uri uri = Uri.parse(AD.getGotourl());
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                }

                break;
                case 1: {
                    Intent intent = new Intent(mContext, SubjectDetailActivity.class);
                    intent.putExtra("subject_id", AD.getGotoid());
                    mContext.startActivity(intent);
                }
                break;
                case 2: {
                    Intent intent = new Intent(mContext, PackageDetailActivity.class);
                    intent.putExtra("packageId", AD.getGotoid());
                    // Gototype 2 passes the ad's own online value as a string. Gototypes 6 and 7
                    // pass "1" and "2" to the same screen.
                    intent.putExtra("isOnline", AD.getIsonline() + "");
                    intent.putExtra("fromZenmenia", false);
                    mContext.startActivity(intent);
                }
                break;
                case 3: {
                    AuthorListBean listBean = new AuthorListBean();
                    // AuthorBean is an inner class of AuthorListBean, so it is created through an
                    // AuthorListBean instance. Only the author id is set before it is passed as
                    // the "author" extra.
                    AuthorListBean.AuthorBean bean = listBean.new AuthorBean();
                    bean.setAuthorid(AD.getGotoid());
                    Intent intent = new Intent(mContext, AuthorDetailActivity.class);
                    intent.putExtra("author", bean);
                    mContext.startActivity(intent);
                }
                break;
                case 4: {
                    Intent intent = new Intent(mContext, EssenceDetailActivity.class);
                    intent.putExtra("essence_id", AD.getGotoid());
                    mContext.startActivity(intent);
                }
                break;
                case 5: {
                    // Gototype 5 opens the in-app WebViewActivity with gotourl in a Bundle, unlike
                    // gototype 0, which hands the URL to ACTION_VIEW.
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AD.getGotourl());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                }
                break;
                case 6: {
                    Intent intent = new Intent(mContext, PackageDetailActivity.class);
                    intent.putExtra("packageId", AD.getGotoid());
                    intent.putExtra("isOnline", "1");
                    intent.putExtra("fromZenmenia", false);
                    mContext.startActivity(intent);
                }
                break;
                case 7: {
                    Intent intent = new Intent(mContext, PackageDetailActivity.class);
                    intent.putExtra("packageId", AD.getGotoid());
                    intent.putExtra("isOnline", "2");
                    intent.putExtra("fromZenmenia", false);
                    mContext.startActivity(intent);
                }
                break;
            }
        }

    }

}
