/*
 * Feeds a ListView with TopicBean rows held in the caller's NoRepetitionList and handles the taps
 * on them. getView picks a layout per item: header items (model id -999 or a topic id containing
 * "gz") get a banner layout or a blank View depending on mShowHeader, items that have other topics
 * get the multi-panel layout whose panels come from a nested DuogeAdapter, and the rest get the
 * single-picture layout; further branches inflate an ad layout and a footer. One GIF row is
 * tracked at a time through mGifPosition, mGifDrawable, viewHolderTopic and max, which playGif,
 * its loader callbacks and the progress runnable posted on handler all share. Buttons carry their
 * row position as a tag and lead to onClick, which sends stat, follow, like, delete and share
 * requests through HttpSender and HttpFactory. Saving a multi-panel topic fetches its panels,
 * stitches them on a worker thread and hands the file path back to runnableDuoge through the
 * handler.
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
import cn.ixtatia.hx.android.fragment.TuijianFragment2;
import cn.ixtatia.hx.android.widget.NonScrollListView;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.dialog.CommentDialog;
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
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The adapter is itself the click listener for the name, head image, kl, save and share buttons of
 * every row. onClick tells them apart by view id and reads the row position (or, for the name and
 * head image, the user id) from the view's tag, so each bind must set the tag before a tap can
 * arrive.
 */
public class HuatiOrYouHuoDaTuAdapter extends BaseAdapter implements OnClickListener {
    /**
     * The constructor replaces this default with the caller's list reference, so rows removed here
     * (deltopic) also disappear from the caller's list, and changes the caller makes show up on
     * the next notifyDataSetChanged.
     */
    NoRepetitionList<TopicBean> mWorks = new NoRepetitionList<TopicBean>();
    Context mContext;
    private final ImageLoader mImageLoader;
    /**
     * True makes header items inflate the banner layout; false turns them into a bare View.
     * Changing it only shows after the list is redrawn.
     */
    boolean mShowHeader = true;
    private final DisplayImageOptions mOptions;
    /**
     * Drawable built from the cached file of the GIF that playGif last loaded. It is null while
     * nothing is loaded, after a failed load, and after a touch on a playing GIF stops it.
     */
    private GifDrawable mGifDrawable = null;
    /**
     * Index in mWorks of the row whose GIF was last chosen; -1 means none. The loader callbacks
     * compare the URL they receive with this row's GIF URL to drop stale downloads.
     */
    private int mGifPosition = -1;
    /**
     * Holder of the row that owns the current GIF. The loader callbacks and the runnable read this
     * field at the time they run, not the holder passed to playGif, so they always act on
     * whichever row is current then.
     */
    private ViewHolderTopic viewHolderTopic;
    /**
     * Byte count most recently reported by the GIF download. The runnable moves the ring forward
     * until its progress passes this value.
     */
    private int max=0;
    private ShareDialog mDialog;
    private ShareManager sharedManager;
    /**
     * Moves the current row's ring by one hundredth of its max per step and reposts itself after 1
     * ms while progress is still at or below max and below the ring's max. Example: after
     * setMax(200000) and max = 50000, each step adds 2000, so from 10 the ring climbs 2010, 4010
     * and so on, and stops after 25 steps at 50010.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Progress already past the received byte count means an earlier post got ahead, so
            // this run does nothing.
            if (viewHolderTopic.progress.getProgress() <= max) {
                viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getProgress() + (viewHolderTopic.progress.getMax()/100.0f));
                if(viewHolderTopic.progress.getProgress()<=max&&viewHolderTopic.progress.getProgress()<viewHolderTopic.progress.getMax()){
                    handler.postDelayed(this,1);
                }
            }
        }
    };
    /**
     * 是否展示第一个header
     */
    public boolean isShowHeader() {
        return mShowHeader;
    }
    /**
     * Only stores the flag; header items change only when getView runs again.
     */
    public void setmShowHeader(boolean mShowHeader) {
        this.mShowHeader = mShowHeader;
    }

    /**
     * The image loader and the default white display options come from the GlobalApplication
     * singleton, so it must be set up before the adapter is built.
     */
    public HuatiOrYouHuoDaTuAdapter(Context context, NoRepetitionList<TopicBean> works){
        super();
        mWorks = works;
        mContext = context;
        mImageLoader = GlobalApplication.getInstance().getImageLoader();
        mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
    }
    /**
     * Pauses the current GIF but keeps mGifPosition and mGifDrawable, so a later playGif for the
     * same row resumes the same drawable with start() instead of downloading again. The play icon
     * is shown again so the row can be tapped.
     */
    public void stopPlay(){
        if (mGifDrawable!=null&&mGifDrawable.isPlaying()) {
            mGifDrawable.stop();
        }
        if (viewHolderTopic!=null) {
            viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Forgets the current row, drawable and position, so the next playGif for any row goes down
     * the load path again.
     */
    public void resetGif(){
        this.viewHolderTopic = null;
        mGifDrawable = null;
        mGifPosition = -1;

    }
    /**
     * Toggles or starts a GIF. A second call for the row that already has a loaded drawable pauses
     * or resumes it; any other call cleans up the old row, makes the given holder current and
     * starts loading the GIF URL of mWorks at that position through the image loader. Example:
     * calling it for row 4 while row 2 plays stops row 2, shows row 2's play icon, and sets
     * mGifPosition to 4.
     */
    private void playGif(ViewHolderTopic mViewHolder, int position){
        // All three must hold for the toggle path: the same row, a drawable already decoded, and a
        // current holder. After the touch listener in getView stops a GIF and drops the drawable,
        // this test fails and the row reloads.
        if (this.mGifPosition == position&&mGifDrawable!=null && this.viewHolderTopic!=null) {
            if (mGifDrawable.isPlaying()) {
                this.viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                mGifDrawable.stop();
                mGifPosition = -1;//杀掉一下
            }else{
                this.viewHolderTopic.playIcon.setVisibility(View.GONE);
                mGifDrawable.start();
            }
        }else if(mViewHolder!=null){
            // Only when an earlier row was chosen: its ring is hidden and its play icon shown, so
            // two rows never both show a download ring.
            if (mGifPosition != -1 && this.viewHolderTopic!=null) {
                this.viewHolderTopic.progressView.setVisibility(View.GONE);
                this.viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                if (mGifDrawable!=null&&mGifDrawable.isPlaying()) {
                    mGifDrawable.stop();
                }
            }
            // Clears the byte target so the runnable does not move the new ring toward a count
            // from the previous download.
            max=0;
            mGifPosition = position;
            this.viewHolderTopic = mViewHolder;

            this.viewHolderTopic.progressView.setVisibility(View.VISIBLE);
            this.viewHolderTopic.progressView.bringToFront();
            // The ring starts at 10 before any byte count arrives; its max is whatever was set
            // last, until the first progress callback calls setMax.
            mViewHolder.progress.setProgress(10f);
            this.viewHolderTopic.playIcon.setVisibility(View.GONE);
            final TopicBean topic = mWorks.get(position);
            // plainOptionsSecond is used for the GIF load; the decoded bitmap handed to
            // onLoadingComplete is only a still frame, which is why that callback rebuilds a
            // GifDrawable from the disk cache file.
            mImageLoader.displayImage(topic.getImg_gifurl(), this.viewHolderTopic.mainImage, GlobalApplication.getInstance().plainOptionsSecond, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    // A failed download fills and hides the ring and shows the play icon again;
                    // nulling the drawable makes the next tap take the load path.
                    if (viewHolderTopic!=null) {
                        viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
                        viewHolderTopic.progressView.setVisibility(View.GONE);
                        viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                        mGifDrawable = null;
                    }

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    if (viewHolderTopic!=null) {
                        // When mGifPosition is 0 or above and inside the list, a finished load whose
                        // URL differs from that row's GIF URL is ignored. This keeps a late
                        // download for an earlier row from replacing the image of the row now
                        // chosen.
                        if (mGifPosition >= 0 && mWorks.size() > mGifPosition && !mWorks.get(mGifPosition).getImg_gifurl().equals(arg0)) {
                            return;
                        }
                        try {
                            // The file the loader just saved in its disk cache for this URL is
                            // read back as a GifDrawable so the picture animates. Once set, the
                            // play icon, loading placeholder and ring are all hidden.
                            File file = mImageLoader.getDiskCache().get(arg0);
                            mGifDrawable = new GifDrawable(file);
                            viewHolderTopic.mainImage.setImageDrawable(mGifDrawable);
                            viewHolderTopic.playIcon.setVisibility(View.GONE);
                            viewHolderTopic.lodingImage.setVisibility(View.GONE);
                            viewHolderTopic.progressView.setVisibility(View.GONE);
                        } catch (IOException e) {
                            e.printStackTrace();
                            viewHolderTopic.mainImage.setImageBitmap(arg2);
                        }
                        // Filling the ring fires its OnProgressFinish listener set below, which
                        // hides the ring view.
                        if (arg2!=null) {
                            viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                    // Cancellation fills and hides the ring but does not touch the play icon or
                    // the drawable.
                    if (viewHolderTopic!=null) {
                        viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
                        viewHolderTopic.progressView.setVisibility(View.GONE);
                    }
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String s, View view, int current, int total) {
                    Debug.Log("!!!!!!!!!"+current + "+" +(mGifPosition >= 0 && mWorks.size() > mGifPosition ? mWorks.get(mGifPosition).getImg_gifurl() : null)+"+"+s+"+"+mGifPosition +"&&"+ (viewHolderTopic) != null + "!!" +(viewHolderTopic != null && viewHolderTopic.progress != null));
                    if (viewHolderTopic != null && viewHolderTopic.progress != null) {
                        // This is the same staleness test as in onLoadingComplete: progress for
                        // any URL other than the current row's GIF is dropped. current is the bytes
                        // received and total the total size, so the ring's max becomes the file size
                        // and max becomes the received count.
                        if (mGifPosition < 0 || mWorks.size() <= mGifPosition || !mWorks.get(mGifPosition).getImg_gifurl().equals(s)) {
                            return;
                        }
                        // Each progress callback sets the ring's max to the file size and posts
                        // the runnable, so several posts can be pending at once; each stops on its
                        // own once progress passes max.
                        viewHolderTopic.progress.setMax(total);
                        max = current;
                        handler.post(runnable);
                    }
                }
            });
            // Set again on every new play, so the holder now current hides its ring view when the
            // ring reaches its max.
            mViewHolder.progress.setOnProgressListener(new RoundProgressBar.ProgressListener() {
                @Override
                public void OnProgressFinish() {
                    if (viewHolderTopic!=null) {
                        viewHolderTopic.progressView.setVisibility(View.GONE);
                    }

                }
            });

        }
    }
    /**
     * Fragment passed in by the caller. getView reads its selectedIndex for the one-time autoplay
     * and the comment dialogs get it through setFragment, so setTuijianFragment must be called
     * before the first GIF row is bound while isFirst is still true.
     */
    TuijianFragment2 mTuijianDaTuFragment;
    public void setTuijianFragment(TuijianFragment2 tuijianDaTuFragment){
        mTuijianDaTuFragment = tuijianDaTuFragment;
    }
    @Override
    public int getCount() {
        return mWorks.size();
    }

    @Override
    public TopicBean getItem(int position) {
        return mWorks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they change when rows are removed.
        return position;
    }
    /**
     * Loading dialog of the multi-panel save. The save flows replace it, their worker threads
     * check isShowing, and runnableDuoge dismisses it.
     */
    LoadingDialog mLoadingDialog;
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (mShowHeader) {
            // A header is an item whose model id is -999 or whose topic id, turned into a string,
            // contains "gz".
            if (getItem(position).getModel_id() == -999||(getItem(position) != null && (getItem(position).getTopic_id()+"").contains("gz"))) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.include_essence_header, null);
                ImageView img = (ImageView) convertView.findViewById(R.id.img);
                TextView title = (TextView) convertView.findViewById(R.id.title);
                TextView desc = (TextView) convertView.findViewById(R.id.desc);
                TextView count = (TextView) convertView.findViewById(R.id.count);
                LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams) img.getLayoutParams();
                // The banner is sized to a 71:26 ratio of the screen width minus 20 pixels.
                // Example: a 1080-pixel screen gives (1080 - 20) / 71 * 26 ≈ 388.2, cast to 388.
                imgLp.height = (int) (((Util.getDisplayMetrics().widthPixels)-20)/71.0f*26);
                mImageLoader.displayImage(mWorks.get(position).getImg_url(), img, GlobalApplication.getInstance().bannerRoundOptions);
                title.setText(mWorks.get(position).getTopic_title());
                desc.setText(mWorks.get(position).getDesc());
                count.setText(mWorks.get(position).getSubject_title());
                return convertView;
            }
        }else{
            // With headers turned off, the same items still take their position in the list but
            // come back as a bare View with nothing drawn in it.
            if(getItem(position).getModel_id()==-999||(getItem(position)!=null && (getItem(position).getTopic_id()+"").contains("gz"))){
                convertView = new View(mContext);
                return convertView;
            }
        }
        if (getItemViewType(position) == 0) {
            ViewHolderTopic viewHolderTopic = null;
            // A view with no tag (a header, blank or footer view) can never be reused as a topic
            // row, so it is thrown away and the layout inflated fresh.
            if (convertView == null || convertView.getTag() == null) {
                viewHolderTopic = new ViewHolderTopic();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic, null);
                viewHolderTopic.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
                viewHolderTopic.progressView = convertView.findViewById(R.id.loding_part);
                viewHolderTopic.progress = (RoundProgressBar) convertView.findViewById(R.id.round_progress_bar);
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
            } else {
                viewHolderTopic = (ViewHolderTopic) convertView.getTag();
            }
            // A recycled row may still show state from another topic, so these parts are reset on
            // every bind before the new topic is applied.
            viewHolderTopic.tjText.setVisibility(View.GONE);
            viewHolderTopic.dateView.setVisibility(View.GONE);
            viewHolderTopic.dateView.setOnTouchListener(null);
            // The follow button shows only for flag 2; FollowClickListener sets the flag to 1 once
            // tapped, so the next redraw hides it.
            if (getItem(position).getFlag() == 2) {
                viewHolderTopic.followBtn.setVisibility(View.VISIBLE);
            } else {
                viewHolderTopic.followBtn.setVisibility(View.GONE);
            }
            // A new listener is made on every bind because it captures this position's user id at
            // construction.
            viewHolderTopic.followBtn.setOnClickListener(new FollowClickListener(position));
            final TopicBean topic = getItem(position);
            if (topic != null) {
                mImageLoader.displayImage(topic.getUser_imgurl(),
                        viewHolderTopic.headImg, GlobalApplication.getInstance().logoOptions);
                viewHolderTopic.nameText.setText(topic.getUser_name());
                viewHolderTopic.timeText.setText(RelativeDateFormat.format(topic.getTopic_time()));
                convertView.findViewById(R.id.image_view).setBackgroundResource(R.color.white);
                // The main image spans the screen width and keeps the topic's aspect ratio.
                // Example: a 600×800 topic on a 1080-pixel screen gets a height of 800 * 1080 /
                // 600 = 1440. Topics with a zero width or height keep whatever layout params the
                // view already had.
                if (topic.getH() > 0 && topic.getW() > 0) {
                    ViewGroup.LayoutParams lp = viewHolderTopic.mainImage.getLayoutParams();
                    float showWidth = (Util.getDisplayMetrics().widthPixels);
                    float realHeight = topic.getH() * showWidth / topic.getW();
                    if (topic.isGif()) {
                        lp.width = (int) (showWidth);
                        lp.height = (int) (realHeight);
                    } else {
                        lp.width = (int) (showWidth);
                        lp.height = (int) (realHeight);
                    }
                }
                // Before the still image loads, the placeholder is visible, the ring hidden and
                // the play icon visible; the GIF branch below then decides on the icon again.
                viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                viewHolderTopic.progressView.setVisibility(View.GONE);
                viewHolderTopic.lodingImage.setVisibility(View.VISIBLE);
                // Local copies of the two views so the loader callback, which may run after the
                // holder has been rebound to another topic, refers to these exact views.
                ImageView imageLoding = viewHolderTopic.lodingImage;
                ImageView play = viewHolderTopic.playIcon;
                mImageLoader.displayImage(topic.getImg_url(), viewHolderTopic.mainImage,
                        GlobalApplication.getInstance().whiteOptions, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                            }

                            // When the still image arrives the placeholder goes away and the play
                            // icon is raised above the image so it stays tappable.
                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                imageLoding.setVisibility(View.GONE);
                                play.bringToFront();
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {

                            }
                        }, new ImageLoadingProgressListener() {

                            @Override
                            public void onProgressUpdate(String arg0, View arg1, int current, int total) {

                            }
                        });

                viewHolderTopic.mainImage.setTag(15);
                viewHolderTopic.mainImage.setVisibility(View.VISIBLE);
                // Only GIF rows get this touch listener, and it stays on the image view when the
                // row is later reused.
                if (topic.isGif()) {
                    viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                    final ViewHolderTopic finalViewHolderTopic = viewHolderTopic;
                    viewHolderTopic.mainImage.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            boolean flag = false;
                            if (mGifPosition == position&&mGifDrawable!=null && finalViewHolderTopic!=null)
                            {
                                if (mGifDrawable.isPlaying()) {
                                    flag = true;
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        finalViewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                                        mGifDrawable.stop();
                                        mGifDrawable=null;
                                    }
                                }
                            }
                            return flag;
                        }
                    });
                }else{
                    // Non-GIF rows hide the play icon, which the earlier reset had made visible.
                    viewHolderTopic.playIcon.setVisibility(View.GONE);
                }
                if (StringUtils.isEmpty(topic.getTopic_title())) {
                    viewHolderTopic.commentText.setVisibility(View.GONE);
                } else {
                    viewHolderTopic.commentText.setVisibility(View.VISIBLE);
                    viewHolderTopic.commentText.setText(topic.getTopic_title());
                }
                // The user id stored on these two views is what onClick passes to userInfo to open
                // the poster's home page.
                viewHolderTopic.nameText.setTag(topic.getTopic_user_id());
                viewHolderTopic.headImg.setTag(topic.getTopic_user_id());
                viewHolderTopic.nameText.setOnClickListener(this);
                viewHolderTopic.headImg.setOnClickListener(this);
                // Cleared first so a recycled row does not keep another topic's count when this
                // topic's count is 0.
                viewHolderTopic.zanCountText.setText("");
                // A topic that is no longer clickable shows the liked icon and its count and has
                // no like listener. A clickable one shows the unliked icon, the count only when it
                // is not 0, and a listener keyed by the position tag.
                if (!topic.clickableZan()) {
                    viewHolderTopic.zan.likeImage.setImageResource(R.drawable.ty_zan2_1);
                    viewHolderTopic.zanCountText.setText(topic.getTopic_click_count() + "");
                    viewHolderTopic.zan.setOnLikeButtonClick(null);
                    viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
                }else{
                    viewHolderTopic.zan.likeImage.setImageResource(R.drawable.ty_zan2_0);
                    if (topic.getTopic_click_count() != 0) {
                        viewHolderTopic.zanCountText.setText(topic.getTopic_click_count()+"");
                    }
                    viewHolderTopic.zan.setTag(position);
                    viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
                    final ViewHolderTopic finalViewHolderTopic = viewHolderTopic;
                    // One like per bind: the bean is updated through setClick(0,1), click() sends
                    // the request, the icon and count are redrawn from the bean, and the listener
                    // removes itself so a second tap does nothing. If the request fails, click()
                    // calls setClick(0,0) on the bean.
                    viewHolderTopic.zan.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {
                        @Override
                        public void onClick(View view) {
                            int index = (Integer) view.getTag();
                            getItem(index).setClick(0,1);
                            click(index);
                            finalViewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
                            finalViewHolderTopic.zan.likeImage.setImageResource(R.drawable.ty_zan2_1);
                            finalViewHolderTopic.zanCountText.setText(getItem(index).getTopic_click_count()+"" );
                            finalViewHolderTopic.zan.setOnLikeButtonClick(null);
                        }
                    });
                }
                // The single-picture layout takes the "1" selectors for these two buttons; the
                // multi-panel branch sets the "2" selectors on the same views.
                viewHolderTopic.sharePyq.setImageResource(R.drawable.ty_fx_qq1_selector);
                viewHolderTopic.shareWeibo.setImageResource(R.drawable.ty_fx_wx1_selector);
                final ViewHolderTopic finalViewHolderTopic = viewHolderTopic;

                // The play icon hands this row's holder and position to playGif, which starts,
                // pauses or resumes the GIF.
                viewHolderTopic.playIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playGif(finalViewHolderTopic,position);
                    }
                });
                // Autoplay runs once per adapter: the first GIF row bound at the fragment's
                // selectedIndex starts playing and isFirst turns false. Rows bound before that
                // one, or that are not GIFs, leave isFirst true.
                if(isFirst){
                    if (topic.isGif()&&position==mTuijianDaTuFragment.selectedIndex){
                        playGif(viewHolderTopic,position);
                        isFirst = false;
                    }
                }

                // A tooltype of 7 gets ty_ct_selector; every other tooltype gets ty_gt_selector.
                if(getItem(position).getTooltype()!=7){
                    viewHolderTopic.klBtn.setImageResource(R.drawable.ty_gt_selector);
                }else {
                    viewHolderTopic.klBtn.setImageResource(R.drawable.ty_ct_selector);
                }

                // All these buttons share the adapter's onClick; the position tags set just below
                // are what it reads to find the topic.
                viewHolderTopic.klBtn.setOnClickListener(this);
                viewHolderTopic.saveBtn.setOnClickListener(this);
                viewHolderTopic.shareWeixin.setOnClickListener(this);
                viewHolderTopic.sharePyq.setOnClickListener(this);
                viewHolderTopic.shareWeibo.setOnClickListener(this);
                viewHolderTopic.shareQQ.setOnClickListener(this);
                viewHolderTopic.shareMore.setOnClickListener(this);


                viewHolderTopic.klBtn.setTag(position);
                viewHolderTopic.saveBtn.setTag(position);
                viewHolderTopic.shareWeixin.setTag(position);
                viewHolderTopic.sharePyq.setTag(position);
                viewHolderTopic.shareWeibo.setTag(position);
                viewHolderTopic.shareQQ.setTag(position);
                viewHolderTopic.shareMore.setTag(position);


                // All three reply lines are cleared first because a recycled row may still hold
                // replies from another topic, and this topic may have fewer than three.
                viewHolderTopic.pl2.setText("");
                viewHolderTopic.pl3.setText("");
                viewHolderTopic.pl1.setText("");
                // The comment dialog is given this adapter and position; when it is dismissed the
                // whole list is redrawn so new replies and counts are shown.
                viewHolderTopic.gotoPl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final  CommentDialog commentDialog = new CommentDialog(mContext,HuatiOrYouHuoDaTuAdapter.this,position);
                        commentDialog.setFragment(mTuijianDaTuFragment);
                        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                notifyDataSetChanged();
                            }
                        });
                        commentDialog.show();

                    }
                });
                // Shows at most the first three replies, each as "username:content" run through
                // the emoji converter; the loop breaks at the fourth. Every reply line opens the
                // same comment dialog as gotoPl.
                if(topic.getReply_list().size()>0){
                    for (int i = 0; i < topic.getReply_list().size(); i++) {
                        if(i==0){
                            SpannableString str = EmojiConversionUtil.getInstace().getExpressionString(mContext, topic.getReply_list().get(i).getUsername() + ":" + topic.getReply_list().get(i).getContent(), false);
                            viewHolderTopic.pl1.setText(str);
                            viewHolderTopic.pl1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final CommentDialog commentDialog = new CommentDialog(mContext,HuatiOrYouHuoDaTuAdapter.this,position);
                                    commentDialog.setFragment(mTuijianDaTuFragment);
                                    commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    commentDialog.show();
                                }
                            });
                        }else if(i==1){
                            SpannableString str = EmojiConversionUtil.getInstace().getExpressionString(mContext, topic.getReply_list().get(i).getUsername() + ":" + topic.getReply_list().get(i).getContent(), false);
                            viewHolderTopic.pl2.setText(str);
                            viewHolderTopic.pl2.setTag(1);
                            viewHolderTopic.pl2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final CommentDialog commentDialog = new CommentDialog(mContext,HuatiOrYouHuoDaTuAdapter.this,position);
                                    commentDialog.setFragment(mTuijianDaTuFragment);
                                    commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    commentDialog.show();
                                }
                            });
                        }else if(i==2){
                            SpannableString str = EmojiConversionUtil.getInstace().getExpressionString(mContext, topic.getReply_list().get(i).getUsername() + ":" + topic.getReply_list().get(i).getContent(), false);
                            viewHolderTopic.pl3.setText(str);
                            viewHolderTopic.pl3.setTag(2);
                            viewHolderTopic.pl3.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final CommentDialog commentDialog = new CommentDialog(mContext,HuatiOrYouHuoDaTuAdapter.this,position);
                                    commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    commentDialog.setFragment(mTuijianDaTuFragment);
                                    commentDialog.show();
                                }
                            });
                        }else{
                            break;
                        }
                    }
                    viewHolderTopic.plLayout.setVisibility(View.VISIBLE);
                    // The "more" bar appears only when the topic's reply count is above 3, and its
                    // label carries that count; with a count of 5 the bar shows and its text ends
                    // in 5.
                    if(topic.getTopic_reply_count()>3){
                        viewHolderTopic.plMoreLayout.setVisibility(View.VISIBLE);
                        viewHolderTopic.allPl.setText("查看全部"+topic.getTopic_reply_count()+"条");
                        viewHolderTopic.plMoreLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final  CommentDialog commentDialog = new CommentDialog(mContext,HuatiOrYouHuoDaTuAdapter.this,position);
                                commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        notifyDataSetChanged();
                                    }
                                });
                                commentDialog.setFragment(mTuijianDaTuFragment);
                                commentDialog.show();
                            }
                        });
                    }else{
                        viewHolderTopic.plMoreLayout.setVisibility(View.GONE);
                    }
                    // Rows with replies return here; rows without any hide the whole reply area
                    // and return at the end of getView.
                    return convertView;
                }else{
                    viewHolderTopic.plLayout.setVisibility(View.GONE);
                    viewHolderTopic.plMoreLayout.setVisibility(View.GONE);
                }
            }
        }else if (getItemViewType(position) == 3) {
            ViewHolderTopic viewHolderTopic = null;
            // Same reuse rule as the single-picture branch: a view without a holder tag is
            // re-inflated from the multi-panel layout.
            if (convertView == null || convertView.getTag() == null) {
                viewHolderTopic = new ViewHolderTopic();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_duoge, null);
                viewHolderTopic.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
                viewHolderTopic.progressView = convertView.findViewById(R.id.loding_part);
                viewHolderTopic.progress = (RoundProgressBar) convertView.findViewById(R.id.round_progress_bar);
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
            } else {
                viewHolderTopic = (ViewHolderTopic) convertView.getTag();
            }
            // The date view is hidden and loses its touch listener on every bind, so recycled rows
            // carry none over.
            viewHolderTopic.dateView.setVisibility(View.GONE);
            viewHolderTopic.dateView.setOnTouchListener(null);
            if (getItem(position).getFlag() == 2) {
                viewHolderTopic.followBtn.setVisibility(View.VISIBLE);
            } else {
                viewHolderTopic.followBtn.setVisibility(View.GONE);
            }
            viewHolderTopic.followBtn.setOnClickListener(new FollowClickListener(position));
            final TopicBean topic = getItem(position);
            if (topic != null) {
                mImageLoader.displayImage(topic.getUser_imgurl(),
                        viewHolderTopic.headImg, GlobalApplication.getInstance().logoOptions);
                viewHolderTopic.nameText.setText(topic.getUser_name());
                viewHolderTopic.timeText.setText(RelativeDateFormat.format(topic.getTopic_time()));
                // 主帖和子帖一起放进多格列表
                ArrayList<TopicBean> topics = new ArrayList<>();
                topics.add(topic);
                topics.addAll(topic.getOthertopics());
                // A new DuogeAdapter is made on each bind with the main topic first and its other
                // topics after it. It gets the outer holder so its panel taps can reach this row's
                // edit view and the first panel's add_info view.
                DuogeAdapter adapter = new DuogeAdapter(topics, viewHolderTopic);
                viewHolderTopic.mDuogeList.setAdapter(adapter);
                viewHolderTopic.mDuogeList.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(topic.getTopic_title())) {
                    viewHolderTopic.commentText.setVisibility(View.GONE);
                } else {
                    viewHolderTopic.commentText.setVisibility(View.VISIBLE);
                    viewHolderTopic.commentText.setText(topic.getTopic_title());
                }
                viewHolderTopic.nameText.setTag(topic.getTopic_user_id());
                viewHolderTopic.headImg.setTag(topic.getTopic_user_id());
                viewHolderTopic.nameText.setOnClickListener(this);
                viewHolderTopic.headImg.setOnClickListener(this);
                // Same like handling as the single-picture branch, except that a clickable topic
                // with a count of 0 explicitly clears the count text here.
                if (!topic.clickableZan()) {
                    Debug.Log("ttttttttttttttttttopqqqqqqqqq:"+topic.getTopic_click_count());
                    viewHolderTopic.zan.likeImage.setImageResource(R.drawable.ty_zan2_1);
                    viewHolderTopic.zanCountText.setText(topic.getTopic_click_count() + "");
                    viewHolderTopic.zan.setOnLikeButtonClick(null);
                    viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
                }else{
                    Debug.Log("positionL"+position+"ttttttttttttttttttopqqqqqqqqqzzzzzzzzzzz:"+getItem(position).getTopic_click_count());
                    viewHolderTopic.zan.likeImage.setImageResource(R.drawable.ty_zan2_0);
                    if (getItem(position).getTopic_click_count() != 0) {
                        viewHolderTopic.zanCountText.setText(getItem(position).getTopic_click_count()+"");
                    }else{
                        viewHolderTopic.zanCountText.setText("");
                    }
                    viewHolderTopic.zan.setTag(position);
                    viewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
                    final ViewHolderTopic finalViewHolderTopic = viewHolderTopic;
                    viewHolderTopic.zan.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {
                        @Override
                        public void onClick(View view) {
                            int index = (Integer) view.getTag();
                            Debug.Log("ppppp"+index);
                            getItem(index).setClick(0,1);
                            click(index);
                            finalViewHolderTopic.zanCountText.setVisibility(View.VISIBLE);
                            finalViewHolderTopic.zan.likeImage.setImageResource(R.drawable.ty_zan2_1);
                            finalViewHolderTopic.zanCountText.setText(getItem(index).getTopic_click_count()+"" );
                            finalViewHolderTopic.zan.setOnLikeButtonClick(null);
                        }
                    });
                }
                // The multi-panel layout uses the "2" selectors for these two buttons.
                viewHolderTopic.sharePyq.setImageResource(R.drawable.ty_fx_qq2_selector);
                viewHolderTopic.shareWeibo.setImageResource(R.drawable.ty_fx_wx2_selectro);
                if(getItem(position).getTooltype()!=7){
                    viewHolderTopic.klBtn.setImageResource(R.drawable.ty_gt_selector);
                }else {
                    viewHolderTopic.klBtn.setImageResource(R.drawable.ty_ct_selector);
                }

                // In this branch only the kl, sharePyq, shareWeibo and shareMore buttons get the
                // shared click listener and a position tag.
                viewHolderTopic.klBtn.setOnClickListener(this);
                viewHolderTopic.sharePyq.setOnClickListener(this);
                viewHolderTopic.shareWeibo.setOnClickListener(this);
                viewHolderTopic.shareMore.setOnClickListener(this);

                viewHolderTopic.klBtn.setTag(position);
                viewHolderTopic.sharePyq.setTag(position);
                viewHolderTopic.shareWeibo.setTag(position);
                viewHolderTopic.shareMore.setTag(position);

                viewHolderTopic.pl2.setText("");
                viewHolderTopic.pl3.setText("");
                viewHolderTopic.pl1.setText("");
                viewHolderTopic.gotoPl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final  CommentDialog commentDialog = new CommentDialog(mContext,HuatiOrYouHuoDaTuAdapter.this,position);
                        commentDialog.setFragment(mTuijianDaTuFragment);
                        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                notifyDataSetChanged();
                            }
                        });
                        commentDialog.show();

                    }
                });
                // Replies are filled the same way as in the single-picture branch: at most three
                // lines, each opening the comment dialog for this position.
                if(topic.getReply_list().size()>0){
                    for (int i = 0; i < topic.getReply_list().size(); i++) {
                        if(i==0){
                            SpannableString str = EmojiConversionUtil.getInstace().getExpressionString(mContext, topic.getReply_list().get(i).getUsername() + ":" + topic.getReply_list().get(i).getContent(), false);
                            viewHolderTopic.pl1.setText(str);
                            viewHolderTopic.pl1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final CommentDialog commentDialog = new CommentDialog(mContext,HuatiOrYouHuoDaTuAdapter.this,position);
                                    commentDialog.setFragment(mTuijianDaTuFragment);
                                    commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    commentDialog.show();
                                }
                            });
                        }else if(i==1){
                            SpannableString str = EmojiConversionUtil.getInstace().getExpressionString(mContext, topic.getReply_list().get(i).getUsername() + ":" + topic.getReply_list().get(i).getContent(), false);
                            viewHolderTopic.pl2.setText(str);
                            viewHolderTopic.pl2.setTag(1);
                            viewHolderTopic.pl2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final CommentDialog commentDialog = new CommentDialog(mContext,HuatiOrYouHuoDaTuAdapter.this,position);
                                    commentDialog.setFragment(mTuijianDaTuFragment);
                                    commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    commentDialog.show();
                                }
                            });
                        }else if(i==2){
                            SpannableString str = EmojiConversionUtil.getInstace().getExpressionString(mContext, topic.getReply_list().get(i).getUsername() + ":" + topic.getReply_list().get(i).getContent(), false);
                            viewHolderTopic.pl3.setText(str);
                            viewHolderTopic.pl3.setTag(2);
                            viewHolderTopic.pl3.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final CommentDialog commentDialog = new CommentDialog(mContext,HuatiOrYouHuoDaTuAdapter.this,position);
                                    commentDialog.setFragment(mTuijianDaTuFragment);
                                    commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    commentDialog.show();
                                }
                            });
                        }else{
                            break;
                        }
                    }
                    viewHolderTopic.plLayout.setVisibility(View.VISIBLE);
                    // The "more" bar shows only when the topic's reply count is above 3.
                    if(topic.getTopic_reply_count()>3){
                        viewHolderTopic.plMoreLayout.setVisibility(View.VISIBLE);
                        viewHolderTopic.allPl.setText("查看全部"+topic.getTopic_reply_count()+"条");
                        viewHolderTopic.plMoreLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final  CommentDialog commentDialog = new CommentDialog(mContext,HuatiOrYouHuoDaTuAdapter.this,position);
                                commentDialog.setFragment(mTuijianDaTuFragment);
                                commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        notifyDataSetChanged();
                                    }
                                });
                                commentDialog.show();
                            }
                        });
                    }else{
                        viewHolderTopic.plMoreLayout.setVisibility(View.GONE);
                    }
                    return convertView;
                }else{
                    viewHolderTopic.plLayout.setVisibility(View.GONE);
                    viewHolderTopic.plMoreLayout.setVisibility(View.GONE);
                }
            }
        }else if (getItemViewType(position) == 2) {
            // This layout is inflated fresh on every bind and its view is never reused, so it
            // carries no holder tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ad, null);
            ImageView adImg = (ImageView) convertView.findViewById(R.id.ad_img);
            TopicBean bean = mWorks.get(position);
            // The ad image keeps the ad's aspect ratio across the screen width minus 10 dp; the
            // cast applies before the integer multiply and divide. Example: a 1080-pixel,
            // density-3 screen gives 1050, and a 750×300 ad gets 1050 * 300 / 750 = 420.
            if (bean.getAd().getH() > 0 && bean.getAd().getW() > 0) {
                ((LinearLayout.LayoutParams) adImg.getLayoutParams()).height = (int) (Util.getDisplayMetrics().widthPixels
                        - Util.getDisplayMetrics().density * 10.0f) * bean.getAd().getH() / bean.getAd().getW();
            }
            mImageLoader.displayImage(bean.getAd().getPicurl(), adImg, GlobalApplication.getInstance().bannerRoundOptions);
            // The click listener keeps the ad item and sends its own "2" stat before navigating.
            convertView.setOnClickListener(new ADItemClickListener(bean.getAd()));
            // A stat request with type "1" is sent on every bind of this item, with errors hidden
            // and the reply ignored.
            ArrayList<BasicNameValuePair> paramsAD = new ArrayList<BasicNameValuePair>();
            paramsAD.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
            paramsAD.add(new BasicNameValuePair("v1", bean.getAd().getAdid()+""));
            paramsAD.add(new BasicNameValuePair("type","1"));
            HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, paramsAD, null, false, true, new HttpCallbackReturnString() {
                @Override
                public void onReceive(String result, String... arg1) {

                }

                @Override
                public void onFail(String errMsg, String... arg1) {

                }
            }, mContext, "0");
            sender.setShowException(false);
            HttpFactory.getInstance().execRequest(sender);
        }else{
            // The footer view has its huanyipi button and progress bar hidden, and the button's
            // click listener does nothing.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_tuijian_footer_view, null);

            convertView.findViewById(R.id.huanyipi).setVisibility(View.GONE);
            convertView.findViewById(R.id.ptr_classic_header_rotate_view_progressbar).setVisibility(View.GONE);
            convertView.findViewById(R.id.huanyipi).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position-1<mWorks.size()) {
            if(mWorks.get(position).getOthertopics().size()>0){
                return 3;
            }else{
                return 0;
            }
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // The ListView needs every value from getItemViewType to be below this count; the values
        // in use are 0, 1 and 3.
        return 99;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.head_img:
            case R.id.name_text:
                // The tag on these two views is the poster's user id set in getView.
                userInfo((String) v.getTag());
                break;
            case R.id.image_save_view:
                // Saving sends two stat requests first, then saves the GIF URL for GIF topics,
                // stitches all panels for topics with more than one panel, and saves the image URL
                // for everything else.
                final int position = (Integer) v.getTag();
                if (getItem(position) != null) {
                    ArrayList<BasicNameValuePair> paramsPreview = new ArrayList<BasicNameValuePair>();
                    paramsPreview.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
                    paramsPreview.add(new BasicNameValuePair("v1", "0"));
                    paramsPreview.add(new BasicNameValuePair("topicid", getItem(position).getTopic_id()));
                    paramsPreview.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                    HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, paramsPreview, null, false, true, new HttpCallbackReturnString() {
                        @Override
                        public void onReceive(String result, String... arg1) {

                        }

                        @Override
                        public void onFail(String errMsg, String... arg1) {

                        }
                    }, mContext, "0");
                    sender.setShowException(false);
                    HttpFactory.getInstance().execRequest(sender);

                    ArrayList<BasicNameValuePair> paramsPreview1 = new ArrayList<BasicNameValuePair>();
                    paramsPreview1.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
                    paramsPreview1.add(new BasicNameValuePair("v1", ""));
                    String tp = getItem(position).getTopic_id()+"";
                    paramsPreview1.add(new BasicNameValuePair("topicid", tp));
                    paramsPreview1.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                    HttpSender sender2 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, paramsPreview1, null, false, true, new HttpCallbackReturnString() {
                        @Override
                        public void onReceive(String result, String... arg1) {
                        }

                        @Override
                        public void onFail(String errMsg, String... arg1) {

                        }
                    }, mContext, "0");
                    sender2.setShowException(false);
                    HttpFactory.getInstance().execRequest(sender2);
                    if (getItem(position).isGif()) {
                        FileUtil.copyBitmapToAlbum(mContext, getItem(position).getImg_gifurl());
                    } else if (getItem(position).getTopicnum() > 1) {
                        // Multi-panel save: the loading dialog stays up while the topic's panel
                        // list is fetched and the stitched image is written; runnableDuoge
                        // dismisses it.
                        mLoadingDialog = new LoadingDialog(mContext, R.style.dialog, "正在保存图片(^_^)");
                        mLoadingDialog.show();

                        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        // The reply holds the main topic and its other topics; the userid falls
                        // back to "2" when no login bean is set.
                        params.add(new BasicNameValuePair("acname", "yxs4_topic_base"));
                        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?
                                GlobalApplication.getLoginBean().getUser_id() : "2"));
                        String subjectid = getItem(position).getSubject_id();
                        params.add(new BasicNameValuePair("subject_id", subjectid));
                        String topicid = getItem(position).getTopic_id();
                        params.add(new BasicNameValuePair("topicid", topicid));
                        HttpSender topicRequestSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String result, String... arg1) {
                                Gson g = new Gson();
                                // The panel list is rebuilt from the reply with the main topic
                                // first, so the stitched image runs top to bottom in that order.
                                final TopicRequestBean bean = g.fromJson(result,
                                        new TypeToken<TopicRequestBean>() {
                                        }.getType());
                                final ArrayList<TopicBean> mTopicBeans = new ArrayList<>();
                                mTopicBeans.add(bean.getTopic());
                                mTopicBeans.addAll(bean.getOthertopics());
                                // If the dialog has already been closed, nothing is stitched, and
                                // the dialog is then never dismissed from here.
                                if (mLoadingDialog.isShowing()) {
                                    // 多格图片竖向拼接，底部加水印条和作者名
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // loadImageSync blocks until each panel is loaded,
                                            // which is why this runs on its own thread. A panel
                                            // that fails to load comes back null and is skipped in
                                            // both loops below.
                                            ArrayList<Bitmap> bitmaps = new ArrayList<>();
                                            for (TopicBean t : mTopicBeans) {
                                                bitmaps.add(mImageLoader.loadImageSync(t.getImg_url()));
                                            }
                                            // Height is the sum of all loaded panels; width is the
                                            // width of the last loaded panel. Example: panels of
                                            // 600×800, 600×400 and one failed load give w 600 and
                                            // h 1200, and the canvas below is 600×1260.
                                            int w = 0;
                                            int h = 0;
                                            for (Bitmap bitmap1 : bitmaps) {
                                                if (bitmap1 == null) {
                                                    continue;
                                                }
                                                h += bitmap1.getHeight();
                                                w = bitmap1.getWidth();
                                            }
                                            // With no panel loaded there is nothing to draw; a
                                            // null path tells runnableDuoge to close the dialog
                                            // without the success tip.
                                            if (w == 0) {
                                                duogePath = null;
                                                handler.post(runnableDuoge);
                                                return;
                                            }
                                            // The 60 extra pixels hold the strip with the
                                            // watermark and author name under the panels.
                                            Bitmap srcBmp = Bitmap.createBitmap(w, h+60, Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(srcBmp);
                                            int y = 0;
                                            // Panels are drawn at x 0, one under the other;
                                            // afterwards y equals the total height h, the top of
                                            // the strip.
                                            for (Bitmap bitmap1 : bitmaps) {
                                                if (bitmap1 == null) {
                                                    continue;
                                                }
                                                canvas.drawBitmap(bitmap1, 0, y, null);
                                                y += bitmap1.getHeight();
                                            }

                                            Bitmap watermark = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.watermark1);
                                            Paint paint = new Paint();
                                            paint.setAntiAlias(true);
                                            paint.setColor(mContext.getResources().getColor(R.color.black));
                                            // The strip starts with a one-pixel black line at y,
                                            // and the color_ffcc00 band fills y+1 to y+60.
                                            canvas.drawRect(0,y+0,w,y+1,paint);
                                            paint.setColor(mContext.getResources().getColor(R.color.color_ffcc00));
                                            canvas.drawRect(0,y+1,w,y+60,paint);

                                            // The watermark is drawn 10 pixels above the strip, so
                                            // it overlaps the bottom of the last panel.
                                            canvas.drawBitmap(watermark, 0,y-10, null);

                                            paint.setTextSize(30);
                                            paint.setColor(mContext.getResources().getColor(R.color.color_423e3b));
                                            String s = "@" + getItem(position).getUser_name();
                                            // The author name is right-aligned: x is the width
                                            // minus the text length from Util.getTextLength at
                                            // size 30, minus 30 more pixels of margin, with its
                                            // baseline 41 pixels below the strip's top.
                                            canvas.drawText(s, w - (Util.getTextLength(s, 30) + 30), y + 41, paint);

                                            canvas.save( Canvas.ALL_SAVE_FLAG );//保存
                                            canvas.restore();
                                            //图片压缩处理
                                            int width = srcBmp.getWidth();
                                            // The whole image is scaled so its width becomes 500
                                            // pixels, with the height following. Example: a
                                            // 600×1260 image gives sx ≈ 0.833 and comes out about
                                            // 500×1050.
                                            float sx = 500/(float)width;
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(sx,sx);
                                            srcBmp = Bitmap.createBitmap(srcBmp, 0, 0, width, srcBmp.getHeight(), matrix, true);

                                            // The file name is the current time in milliseconds
                                            // under FileUtil.DEFAULT_DATE_SAVE; if writeImage
                                            // fails, the path is set to null and no success tip is
                                            // shown.
                                            duogePath = FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png";

                                            if (!FileUtil.writeImage(srcBmp, duogePath, 100)) duogePath = null;
                                            for (Bitmap bitmap : bitmaps) {
                                                if (bitmap!=null&&!bitmap.isRecycled()) {
                                                    bitmap.recycle();
                                                }
                                            }
                                            // handler was created together with the adapter, so
                                            // runnableDuoge runs on that thread, where it may
                                            // touch the dialog and start the media scan.
                                            handler.post(runnableDuoge);
                                        }
                                    }).start();
                                }

                            }

                            @Override
                            public void onFail(String errMsg, String... arg1) {
                                // A failed topic request only closes the loading dialog; nothing
                                // is saved and no tip is shown.
                                mLoadingDialog.dismiss();
                            }
                        }, mContext, "0");
                        HttpFactory.getInstance().execRequest(topicRequestSender);

                    } else {
                        FileUtil.copyBitmapToAlbum(mContext, getItem(position).getImg_url());
                    }
                }
                break;
            case R.id.kl_btn:
                // A GIF topic opens either ZenmeNiaDialogUi or GifDialog; a still topic goes to
                // topicClone.
                int position2 = (Integer) v.getTag();
                if (getItem(position2).isGif()) {
                    // GIF topics with tooltype 8 open ZenmeNiaDialogUi, like a still topic, adding
                    // the gif flag and plan URL. Other GIFs open GifDialog and log a Umeng event
                    // whose userType is "0" for user id "2" and "1" otherwise.
                    if(getItem(position2).getTooltype()==8){
                        // layoutType starts at 0; a wider-than-tall topic gives 2 and a square one
                        // 3, and the 4:3 test below overrides both. It uses integer math: a
                        // 600×800 topic has |600*4/3 - 800| = 0, so 1; an 800×600 topic has |1066
                        // - 600| = 466, so it stays 2.
                        int layoutType = 0;
                        if(getItem(position2).getW()>getItem(position2).getH()){//宽>高 :横屏
                            layoutType = 2;
                        }
                        if(getItem(position2).getW()==getItem(position2).getH()){//宽==高 :方形
                            layoutType = 3;
                        }
                        int r =Math.abs(getItem(position2).getW()*4/3-getItem(position2).getH());
                        if(r<10){//竖屏 4:3
                            layoutType = 1;
                        }

                        // ZenmeNiaDialogUi gets zenmenia_type 1, the topic id, the layout type,
                        // the gif flag with the plan URL, a small preview URL and enterType 6;
                        // mContext must be an Activity for the transition call that follows.
                        intent = new Intent(mContext,ZenmeNiaDialogUi.class);
                        intent.putExtra("zenmenia_type",1);
                        intent.putExtra("topicId",""+getItem(position2).getTopic_id());
                        intent.putExtra("layoutType",layoutType);
                        intent.putExtra("gif",true);
                        intent.putExtra("gifPlan",getItem(position2).getGif_planurl());
                        intent.putExtra("preImgUrl",getItem(position2).getSmallImgUrl(true));
                        intent.putExtra("enterType",6);
                        mContext.startActivity(intent);
                        ((Activity)mContext).overridePendingTransition(0,0);
                        // When the login user id is "2" the request uses the guest acname and adds
                        // the stored guest id as v1; the userid falls back to "2" when no login
                        // bean is set.
                        String ac = "yxs2_topic_gtclick";
                        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        if("2".equals(GlobalApplication.getLoginUserId())){
                            ac = "yxs2_topic_gtguestclick";
                            String guestid = AppPrefs.getGuestId();
                            params.add(new BasicNameValuePair("v1",guestid));
                        }
                        params.add(new BasicNameValuePair("acname",ac));
                        params.add(new BasicNameValuePair("topicid",""+getItem(position2).getTopic_id()));
                        params.add(new BasicNameValuePair("type","0"));
                        String userid = GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2";
                        params.add(new BasicNameValuePair("userid",userid));
                        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String result, String... arg1) {

                            }

                            @Override
                            public void onFail(String errMsg, String... arg1) {

                            }
                        }, mContext, ac);
                        sender.setShowException(false);
                        HttpFactory.getInstance().execRequest(sender);
                    }else {
                        Map<String, String> map = new HashMap<String, String>();
                        String userId = GlobalApplication.getLoginUserId();
                        String userType = "";
                        if (userId.equals("2")) {//若果是游客
                            userType = "0";
                        } else {//若果是正式用户
                            userType = "1";
                        }
                        map.put("userType", userType);
                        MobclickAgent.onEvent(mContext, "dong_tu_guan_fj", map);
                        // GifDialog gets the whole TopicBean for this position; the same stat
                        // request as the tooltype-8 path follows.
                        GifDialog gifDalog = new GifDialog(mContext, getItem(position2));
                        gifDalog.show();
                        String ac ="yxs2_topic_gtclick";
                        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        if("2".equals(GlobalApplication.getLoginUserId())){
                            ac ="yxs2_topic_gtguestclick";
                            String guestid = AppPrefs.getGuestId();
                            params.add(new BasicNameValuePair("v1",guestid));
                        }
                        params.add(new BasicNameValuePair("acname",ac));
                        params.add(new BasicNameValuePair("topicid",""+getItem(position2).getTopic_id()));
                        params.add(new BasicNameValuePair("type","0"));
                        String userid = GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2";
                        params.add(new BasicNameValuePair("userid",userid));
                        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String result, String... arg1) {

                            }

                            @Override
                            public void onFail(String errMsg, String... arg1) {

                            }
                        }, mContext, ac);
                        sender.setShowException(false);
                        HttpFactory.getInstance().execRequest(sender);
                    }

                } else {
                    // Still topics go to topicClone, which opens ZenmeNiaDialogUi without the gif
                    // extras.
                    topicClone(position2);
                }
                break;

            case R.id.pl_btn:
                int position3 = (Integer) v.getTag();
                // Opens TopicDetailActivity with the whole topic put in the extras as a
                // Serializable.
                if (getItem(position3) != null) {
                    intent = new Intent(mContext, TopicDetailActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("topic", getItem(position3));
                    intent.putExtras(bundle2);
                    mContext.startActivity(intent);
                }

                break;
            case R.id.see_more:
                // mContext has to be a ShouYeActivity for this cast; its pager is switched to page
                // 3 with no animation.
                if (((ShouYeActivity) mContext).pager != null) {
                    ((ShouYeActivity) mContext).pager.setCurrentItem(3, false);
                }
                break;
            case R.id.share_more:
                // GIF topics get the GIF share dialog; all others get showMore, which itself
                // splits single-panel and multi-panel topics.
                int position4 = (Integer) v.getTag();
                if (getItem(position4) != null) {
                    if(getItem(position4).isGif()){
                        showMoreGif(position4);
                    }else {
                        showMore(position4);
                    }
                }
                break;
            case R.id.share_qq:
                int positionQQ = (Integer) v.getTag();
                if (getItem(positionQQ) != null) {
                    // The QQ button replaces the shared sharedManager field, which the share
                    // dialogs' callbacks also read.
                    sharedManager = new ShareManager((Activity) mContext, 4, getItem(positionQQ).getImg_url(false), getItem(positionQQ).getTopic_id());
                    sharedManager.setShareType(4);
                    sharedManager.share();
                }
                break;
            case R.id.share_pyq:
                int positionPyq = (Integer) v.getTag();
                if (getItem(positionPyq) != null) {
                    // GIF topics share the GIF URL. Non-GIF topics with more than one panel use
                    // the ShareManager that takes a subject id and a fresh png path, and get the
                    // poster's name and the handler through setTitleInfo; the rest share the URL
                    // with share type 8.
                    String url = "";
                    if(getItem(positionPyq).isGif()) {
                        url = getItem(positionPyq).getImg_gifurl();
                    }else {
                        url = getItem(positionPyq).getImg_url(false);
                    }
                    if(!getItem(positionPyq).isGif()&&getItem(positionPyq).getTopicnum()>1){
                        sharedManager = new ShareManager((Activity) mContext, 1, true, getItem(positionPyq).getTopic_id(),
                                getItem(positionPyq).getSubject_id(),FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png");
                        sharedManager.setTitleInfo(getItem(positionPyq).getUser_name(), null, handler);
                        sharedManager.setShareType(4);
                        sharedManager.share();
                    }else{
                        sharedManager = new ShareManager((Activity) mContext, 1, url, getItem(positionPyq).getTopic_id());
                        sharedManager.setShareType(8);
                        sharedManager.share();
                    }
                }
                break;
            case R.id.share_weibo:
                int positionWeibo = (Integer) v.getTag();
                if (getItem(positionWeibo) != null) {
                    // For a non-GIF topic, ".jpg" is removed from the image URL and "share.gif"
                    // and "share.png" are appended. Example: ".../a.jpg" becomes ".../ashare.gif"
                    // for url and ".../ashare.png" for the image path. GIF topics use the GIF URL
                    // with the plain image URL as the image path.
                    String url = "";
                    String url2 = "";
                    if(getItem(positionWeibo).isGif()) {
                        url = getItem(positionWeibo).getImg_gifurl();
                        url2 = getItem(positionWeibo).getImg_url(false);
                    }else {
                        url2 = getItem(positionWeibo).getImg_url(false).replace(".jpg","");
                        url = url2 + "share.gif";
                        url2 = url2 + "share.png";
                    }
                    if(!getItem(positionWeibo).isGif()&&getItem(positionWeibo).getTopicnum()>1){
                        sharedManager = new ShareManager((Activity) mContext, 1, true, getItem(positionWeibo).getTopic_id(),
                                getItem(positionWeibo).getSubject_id(),FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png");
                        sharedManager.setTitleInfo(getItem(positionWeibo).getUser_name(), null, handler);
                        sharedManager.share();
                    }else{

                        // This branch uses a local ShareManager, so the sharedManager field keeps
                        // its earlier value.
                        ShareManager sharedManager = new ShareManager((Activity) mContext, 7,url, getItem(positionWeibo).getTopic_id());
                        sharedManager.setImagePath(url2);
                        sharedManager.share();
                    }
                }
                break;
            case R.id.share_weixin:
                int positionWeixin = (Integer) v.getTag();
                if (getItem(positionWeixin) != null) {
                    // The weixin button shares the topic's getImg_url() with type 1 and no
                    // setShareType call.
                    sharedManager = new ShareManager((Activity) mContext, 1, getItem(positionWeixin).getImg_url(), getItem(positionWeixin).getTopic_id());
                    sharedManager.share();
                }

                break;
        }
    }
    /**
     * Opens HomePageActivity for the given user id; a null id from a missing tag is passed on as
     * it is.
     */
    private void userInfo(String id) {
        Intent intent;
        intent = new Intent(mContext, HomePageActivity.class);
        intent.putExtra("userId", id);
        mContext.startActivity(intent);
    }
    /**
     * Written by the stitching thread and read by runnableDuoge on the handler's thread; null
     * means there is no saved file to report.
     */
    String duogePath;
    /**
     * Runs after each stitching attempt. It always closes the loading dialog, and only when a file
     * was written shows the success tip and announces the file twice: by a MEDIA_SCANNER_SCAN_FILE
     * broadcast and by a MediaScannerConnection whose client is given the same path.
     */
    Runnable runnableDuoge = new Runnable() {
        @Override
        public void run() {
            mLoadingDialog.dismiss();
            if (duogePath == null) return;
            Util.showTip(R.string.image_save_succ, false);
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            localIntent.setData(Uri.fromFile(new File(duogePath)));
            mContext.sendBroadcast(localIntent);

            final MyMediaConnectorClient client = new MyMediaConnectorClient(duogePath);
            final MediaScannerConnection msc = new MediaScannerConnection(mContext,client);
            // The client needs the connection before connect() so it can ask for the scan once
            // connected.
            client.setScanner(msc);
            msc.connect();
        }
    };
    /**
     * Built when the adapter is constructed, so posts from the worker thread and from the progress
     * callbacks run on the constructing thread's looper.
     */
    Handler handler = new Handler();
    /**
     * Opens ZenmeNiaDialogUi for a still topic. layoutType is chosen from the topic's width and
     * height, the enter type is 6, and there is no transition animation.
     */
    private void topicClone(int position2) {
        if (getItem(position2) != null) {
            // The layout rule below is the same as the one in onClick for tooltype-8 GIFs, so a
            // 600×800 topic also gets layoutType 1 here.
            Debug.Log(getItem(position2).getW()+"===="+getItem(position2).getH());
            int layoutType = 0;
            if(getItem(position2).getW()>getItem(position2).getH()){//宽>高 :横屏
                layoutType = 2;
            }
            if(getItem(position2).getW()==getItem(position2).getH()){//宽==高 :方形
                layoutType = 3;
            }
            int r =Math.abs(getItem(position2).getW()*4/3-getItem(position2).getH());
            if(r<10){//竖屏 4:3
                layoutType = 1;
            }

            Intent intent = new Intent(mContext,ZenmeNiaDialogUi.class);
            intent.putExtra("zenmenia_type",1);
            intent.putExtra("topicId",""+getItem(position2).getTopic_id());
            intent.putExtra("layoutType",layoutType);
            intent.putExtra("preImgUrl",getItem(position2).getSmallImgUrl(true));
            intent.putExtra("enterType",6);
            mContext.startActivity(intent);
            ((Activity)mContext).overridePendingTransition(0,0);
        }
    }

    /**
     * One holder per row view, cached with setTag and shared by the single-picture and multi-panel
     * layouts; any field whose id a layout lacks comes back null from findViewById.
     */
    class ViewHolderTopic{
        View progressView;
        RoundProgressBar progress;
        ImageView playIcon;
        TextView date, duotu;
        View dateView;
        Button followBtn;
        ImageView tjTypeImg;
        TextView tjText;
        ImageView headImg;
        TextView nameText;
        ImageView mainImage;
        ImageView klBtn;//可临摹
        TextView commentText;
        TextView timeText;
        ImageView saveBtn;
        TextView zanCountText;
        TextView pl1;
        TextView pl2;
        TextView pl3;
        TextView allPl;
        LinearLayout plLayout;
        RelativeLayout plMoreLayout;

        RelativeLayout shareMore;
        ImageView shareQQ,sharePyq,shareWeibo,shareWeixin;
        RelativeLayout gotoPl;

        LikeButtonView zan;
        RelativeLayout zanLayout;
        ImageView lodingImage;
        NonScrollListView mDuogeList;
        ImageView editInfo;
    }

    /**
     * Holder for one panel view inside DuogeAdapter; mainImage is a GifImageView so a panel can
     * show a GifDrawable.
     */
    public class ViewHolder {
        public View progressView;
        public RoundProgressBar progress;
        public ImageView playIcon;
        public GifImageView mainImage;
        public ImageView mDuogeAdd;
        public ImageView mLock;
        public ImageView mDuogeDel;
        public ImageView lodingView;
    }

    /**
     * Binds the panels of one multi-panel topic, main topic first, into the NonScrollListView of
     * the outer row. It keeps the outer holder so panel taps can hide that row's edit view and the
     * first panel's add_info view. It has its own GIF fields and progress runnable, separate from
     * the outer adapter's, but posts through the outer handler.
     */
    public class DuogeAdapter extends BaseAdapter {
        /**
         * The list built in the outer getView; panel 0 is the main topic, whose id is sent with
         * add and delete requests.
         */
        ArrayList<TopicBean> mTopicBeans;
        ViewHolderTopic mMyViewHolder;

        public DuogeAdapter(ArrayList<TopicBean> topicBeans,ViewHolderTopic viewHolder){
            mTopicBeans = topicBeans;
            mMyViewHolder = viewHolder;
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
         * Per-panel GIF state, matching the outer adapter's fields but scoped to this panel list.
         */
        private GifDrawable mGifDrawable = null;
        private int mGifPosition = -1;
        private ViewHolder mViewHolder;
        private int max=0;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled panel view keeps its holder tag, so only a null view is inflated fresh.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_topicdetail_duoge_item, null);
                viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
                viewHolder.playIcon.setVisibility(View.GONE);
                viewHolder.progressView = convertView.findViewById(R.id.loding_part);
                viewHolder.progress = (RoundProgressBar) convertView.findViewById(R.id.round_progress_bar);
                viewHolder.mainImage = (GifImageView) convertView.findViewById(R.id.main_image);
                viewHolder.mLock = (ImageView) convertView.findViewById(R.id.lock);
                viewHolder.mDuogeAdd = (ImageView) convertView.findViewById(R.id.duoge_add);
                viewHolder.mDuogeDel = (ImageView) convertView.findViewById(R.id.duoge_del);
                viewHolder.lodingView = (ImageView) convertView.findViewById(R.id.loding_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The lock icon shows only when the panel's topic_is_show is "1".
            if("1".equals(getItem(position).getTopic_is_show())){
                viewHolder.mLock.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mLock.setVisibility(View.GONE);
            }
            // The add and delete buttons and the ring are hidden on every bind, so the add and
            // delete click listeners below cannot be reached from these views unless something
            // else shows them.
            viewHolder.mDuogeAdd.setVisibility(View.GONE);
            viewHolder.mDuogeDel.setVisibility(View.GONE);
            viewHolder.progressView.setVisibility(View.GONE);
            // Only panels whose tooltype is not 6, 7 or 8 get their image requested here; for the
            // others no image is requested in this method and the loading view keeps its state.
            if(getItem(position).getTooltype()!=6&&getItem(position).getTooltype()!=7&&getItem(position).getTooltype()!=8){
                Debug.Log("aaa"+getItem(position).getImg_url());
                viewHolder.playIcon.setVisibility(View.GONE);
                final ViewHolder finalViewHolder = viewHolder;
                mImageLoader.displayImage(getItem(position).getImg_url(), viewHolder.mainImage,
                        GlobalApplication.getInstance().whiteOptions, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                finalViewHolder.lodingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {

                            }
                        });
            }

            // On panel 0 a tap on add_info just hides it. Other taps below check this same view
            // through the list's first child before doing anything else.
            if(position==0){
                convertView.findViewById(R.id.add_info).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.setVisibility(View.GONE);
                    }
                });
            }
            viewHolder.mainImage.setTag(position);
            // A tap first hides the outer row's edit view if shown, else hides the first panel's
            // add_info if shown, and only when neither is showing opens LookImgUi with the panel's
            // topic and image URL; panels with tooltype 6, 7 or 8 open nothing.
            viewHolder.mainImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mMyViewHolder.editInfo.getVisibility()== View.VISIBLE){
                        mMyViewHolder.editInfo.setVisibility(View.GONE);
                    }else if(mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).getVisibility()==View.VISIBLE){
                        mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).setVisibility(View.GONE);
                    }else {
                        // The position comes from the tag set on this bind.
                        int pos = (Integer) v.getTag();
                        if (getItem(pos).getTooltype() != 6 && getItem(pos).getTooltype() != 7 && getItem(pos).getTooltype() != 8) {
                            Intent intent = new Intent(mContext, LookImgUi.class);
                            intent.putExtra("topic",getItem(pos));
                            intent.putExtra("img_url", getItem(pos).getImg_url());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            viewHolder.mDuogeAdd.setTag(position);
            // Hiding the edit view ends the tap; otherwise add_info is hidden if shown and the add
            // goes on in the same tap. A topic holds up to 6 panels: with fewer, ZenmeNiaUi is
            // started for request code 96 with the main topic's id and the slot after this panel
            // as addIndex, so tapping panel 2 sends "3"; with 6 an alert is shown instead.
            viewHolder.mDuogeAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mMyViewHolder.editInfo.getVisibility()==View.VISIBLE){
                        mMyViewHolder.editInfo.setVisibility(View.GONE);
                    }else{
                    if(mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).getVisibility()==View.VISIBLE){
                        mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).setVisibility(View.GONE);
                    }
                    if(getCount()<6) {
                        int pos = (Integer) v.getTag();
                        Intent intent = new Intent(mContext, ZenmeNiaUi.class);
                        intent.putExtra("zenmenia_type", 20);
                        intent.putExtra("topicId", getItem(0).getTopic_id());
                        intent.putExtra("addIndex", (pos+1)+"");
                        intent.putExtra("enterType",0);
                        ((Activity) mContext).startActivityForResult(intent, 96);
                    }else{
                        new AlertDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage("已经加满6张啦")
                                .setPositiveButton("好的", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        arg0.dismiss();
                                    }
                                }).show();
                    }
                    }
                }
            });

            // Panels span the screen width minus 10 dp and keep their aspect ratio; only the
            // height is set. Example: a 1080-pixel, density-3 screen gives 1050, so a 600×800
            // panel gets 1400.
            if (getItem(position).getH() > 0 && getItem(position).getW() > 0) {
                ViewGroup.LayoutParams lp = viewHolder.mainImage.getLayoutParams();
                float showWidth = (Util.getDisplayMetrics().widthPixels-10*Util.getDisplayMetrics().density);
                float realHeight = showWidth*getItem(position).getH()/getItem(position).getW();
                lp.height = (int)(realHeight);
            }
            if(position==0){
                viewHolder.mDuogeDel.setVisibility(View.GONE);
            }
            viewHolder.mDuogeDel.setTag(position);
            // Same two checks as the image tap come first. Deleting then shows a ConfirmDialog
            // with mode 25 and registers its exit listener through the static setter after show();
            // the request sends the panel's topic id as v1 and the main topic's id as topicid, and
            // success redraws only this panel list, leaving mTopicBeans as it was.
            viewHolder.mDuogeDel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mMyViewHolder.editInfo.getVisibility()==View.VISIBLE){
                        mMyViewHolder.editInfo.setVisibility(View.GONE);
                    }else if(mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).getVisibility()==View.VISIBLE){
                        mMyViewHolder.mDuogeList.getChildAt(0).findViewById(R.id.add_info).setVisibility(View.GONE);
                    } else {
                        final int position = (Integer) v.getTag();
                        new ConfirmDialog(mContext, R.style.dialog, 25).show();
                        ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                            @Override
                            public void onExit() {
                                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                params.add(new BasicNameValuePair("acname", "yxs4_del_subtopic"));
                                params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?
                                        GlobalApplication.getLoginBean().getUser_id() : "2"));
                                params.add(new BasicNameValuePair("v1", getItem(position).getTopic_id() + ""));
                                params.add(new BasicNameValuePair("topicid", getItem(0).getTopic_id()));
                                HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {
                                    @Override
                                    public void onReceive(String result, String... arg1) {
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFail(String errMsg, String... arg1) {

                                    }
                                }, mContext, "");
                                // This request goes through the dialog instance of HttpFactory,
                                // which shows progress while it runs.
                                HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
                            }
                        });
                    }
                }
            });
            return convertView;
        }
        /**
         * Stops only this panel list's GIF; the outer adapter's GIF is untouched.
         */
        public void stopPlay(){
            if (mGifDrawable!=null&&mGifDrawable.isPlaying()) {
                mGifDrawable.stop();
            }
        }
        public void resetGif(){
            mGifDrawable = null;
        }

        /**
         * Same toggle-or-load logic as the outer playGif, acting on DuogeAdapter's own fields. It
         * does not hide a loading placeholder when the GIF arrives.
         */
        private void playGif(ViewHolder mViewHolder, int position){
            if (this.mGifPosition == position&&mGifDrawable!=null && this.mViewHolder!=null) {
                if (mGifDrawable.isPlaying()) {
                    this.mViewHolder.playIcon.setVisibility(View.VISIBLE);
                    mGifDrawable.stop();
                    mGifPosition = -1;//杀掉一下
                }else{
                    this.mViewHolder.playIcon.setVisibility(View.GONE);
                    mGifDrawable.start();
                }
            }else if(mViewHolder!=null){
                if (mGifPosition != -1 && this.mViewHolder!=null) {
                    this.mViewHolder.progressView.setVisibility(View.GONE);
                    this.mViewHolder.playIcon.setVisibility(View.VISIBLE);
                    if (mGifDrawable!=null&&mGifDrawable.isPlaying()) {
                        mGifDrawable.stop();
                    }
                }
                max=0;
                mGifPosition = position;
                this.mViewHolder = mViewHolder;

                this.mViewHolder.progressView.setVisibility(View.VISIBLE);
                this.mViewHolder.progressView.bringToFront();
                mViewHolder.progress.setProgress(10f);
                this.mViewHolder.playIcon.setVisibility(View.GONE);
                final TopicBean topic = getItem(position);
                Debug.Log("!!!!!!!!!!"+topic.getImg_gifurl());
                mImageLoader.displayImage(topic.getImg_gifurl(), this.mViewHolder.mainImage, GlobalApplication.getInstance().plainOptionsSecond, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        // DuogeAdapter.this is needed because the callback's fields would
                        // otherwise clash with the parameter named mViewHolder.
                        if (DuogeAdapter.this.mViewHolder!=null) {
                            DuogeAdapter.this.mViewHolder.progress.setProgress(DuogeAdapter.this.mViewHolder.progress.getMax());
                            DuogeAdapter.this.mViewHolder.progressView.setVisibility(View.GONE);
                            DuogeAdapter.this.mViewHolder.playIcon.setVisibility(View.VISIBLE);
                            mGifDrawable = null;
                        }

                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        if (DuogeAdapter.this.mViewHolder!=null) {
                            // A finished download whose URL is not the current panel's GIF URL is
                            // ignored, so a late file does not land on the panel now chosen.
                            if (mGifPosition >= 0 && getCount() > mGifPosition && !getItem(mGifPosition).getImg_gifurl().equals(arg0)) {
                                return;
                            }
                            try {
                                // As in the outer adapter, the disk cache file is reopened as a
                                // GifDrawable; an unreadable file falls back to the still bitmap.
                                File file = mImageLoader.getDiskCache().get(arg0);
                                mGifDrawable = new GifDrawable(file);
                                DuogeAdapter.this.mViewHolder.mainImage.setImageDrawable(mGifDrawable);
                                DuogeAdapter.this.mViewHolder.playIcon.setVisibility(View.GONE);
                            } catch (IOException e) {
                                e.printStackTrace();
                                DuogeAdapter.this.mViewHolder.mainImage.setImageBitmap(arg2);
                            }
                            if (arg2!=null) {
                                DuogeAdapter.this.mViewHolder.progress.setProgress(DuogeAdapter.this.mViewHolder.progress.getMax());
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        if (DuogeAdapter.this.mViewHolder!=null) {
                            DuogeAdapter.this.mViewHolder.progress.setProgress(DuogeAdapter.this.mViewHolder.progress.getMax());
                            DuogeAdapter.this.mViewHolder.progressView.setVisibility(View.GONE);
                        }
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int current, int total) {
                        if (DuogeAdapter.this.mViewHolder!=null&&DuogeAdapter.this.mViewHolder.progress!=null){
                            // Progress for any other URL is dropped; otherwise the ring's max
                            // becomes the file size and max the bytes received.
                            if(mGifPosition<0||getCount()<=mGifPosition||!getItem(mGifPosition).getImg_gifurl().equals(s)){
                                return;
                            }
                            DuogeAdapter.this.mViewHolder.progress.setMax(total);

                            max = current;
                            // Posts this adapter's own runnable on the outer handler.
                            handler.post(runnable);
                        }
                    }
                });
                mViewHolder.progress.setOnProgressListener(new RoundProgressBar.ProgressListener() {
                    @Override
                    public void OnProgressFinish() {
                        if (DuogeAdapter.this.mViewHolder!=null) {
                            DuogeAdapter.this.mViewHolder.progressView.setVisibility(View.GONE);
                        }
                    }
                });

            }
        }
        /**
         * Steps the panel ring by 1% of its max every millisecond until progress passes max or
         * reaches the ring's max; with max 30000 and a 100000 max the ring climbs by 1000 per step
         * from 10 and stops at 30010.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mViewHolder.progress.getProgress() <= max) {
                    Debug.Log("progress : " + mViewHolder.progress.getProgress());
                    mViewHolder.progress.setProgress(mViewHolder.progress.getProgress() + (mViewHolder.progress.getMax()/100.0f));
                    if(mViewHolder.progress.getProgress()<=max&&mViewHolder.progress.getProgress()<mViewHolder.progress.getMax()){
                        handler.postDelayed(this,1);
                    }
                }
            }
        };
    }
    /**
     * True until the first GIF row at the fragment's selectedIndex is bound and autoplayed.
     */
    boolean isFirst = true;
    /**
     * Bound to one row: the poster's id is read when the listener is built, so a later change in
     * that row's topic does not change whom it follows.
     */
    class FollowClickListener implements OnClickListener{
        String mFriendid = "";
        int mPosition = 0;
        FollowClickListener(int position){
            mFriendid = getItem(position).getTopic_user_id();
            mPosition = position;
        }
        @Override
        public void onClick(View v) {
            // Follows only when GlobalApplication.requireLogin returns true for this context.
            if (GlobalApplication.requireLogin(mContext)) {
                followUser((Button) v);
            }
        }
        private void followUser(final Button button) {
            // The row is updated before the request is sent: flag 1 hides the follow button on the
            // next redraw. If the request fails, the flag returns to 2 and the button's text,
            // colour, background and listener are set back.
            final TopicBean topic = getItem(mPosition);
            topic.setFlag(1);
            Util.showTip("已关注",false);
            notifyDataSetChanged();
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("acname", "zenmenia_guanzhu"));
            params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?
                    GlobalApplication.getLoginBean().getUser_id() : "2"));
            params.add(new BasicNameValuePair("friendid", mFriendid));
            // The userid falls back to "2" without a login bean; a successful reply does nothing
            // more, since the row already shows the followed state.
            HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {

                @Override
                public void onReceive(String result, String... arg1) {
                }

                @Override
                public void onFail(String errMsg, String... arg1) {
                    topic.setFlag(2);
                    notifyDataSetChanged();
                    button.setText("戳TA");
                    button.setTextColor(mContext.getResources().getColor(R.color.color_33aaff));
                    button.setBackgroundResource(R.drawable.background_white_blue_line);
                    // A fresh listener for the same row is put back so the restored button can be
                    // tapped again.
                    button.setOnClickListener(new FollowClickListener(mPosition));
                }
            }, mContext, "0");
            HttpFactory.getInstance().execRequest(sender);
        }
    }
    /**
     * Click handler for an ad item: it sends a "2" stat for the ad's id and then opens a page
     * chosen by the ad's gototype.
     */
    class ADItemClickListener implements OnClickListener{
        private ADBean.item AD;
        public ADItemClickListener(ADBean.item ad){
            AD = ad;
        }

        @Override
        public void onClick(View v) {
            ArrayList<BasicNameValuePair> paramsAD;
            paramsAD = new ArrayList<BasicNameValuePair>();
            paramsAD.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
            paramsAD.add(new BasicNameValuePair("v1", AD.getAdid()+""));
            paramsAD.add(new BasicNameValuePair("type","2"));
            HttpSender sender =new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, paramsAD, null, false, true, new HttpCallbackReturnString() {
                @Override
                public void onReceive(String result, String... arg1) {

                }

                @Override
                public void onFail(String errMsg, String... arg1) {

                }
            }, mContext,"0");
            sender.setShowException(false);
            HttpFactory.getInstance().execRequest(sender);
            Intent intent;
            // Each gototype from 0 to 9 opens its own page with the ad's gotoid or gotourl; any
            // other value only sends the stat. Type 0 opens nothing when the URL is empty.
            switch (AD.getGototype()) {
                case 0:
                    //浏览器打开网址
                    if (!StringUtils.isEmpty(AD.getGotourl())) {
                        Uri uri = Uri.parse(AD.getGotourl());
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                    break;

                case 1:
                    //到达某个专题
                    intent = new Intent(mContext, SubjectDetailActivity.class);
                    // Types 2, 6 and 7 all open PackageDetailActivity; type 2 passes the ad's own
                    // isonline value, while 6 and 7 pass the fixed strings "1" and "2".
                    intent.putExtra("subject_id",AD.getGotoid());
                    mContext.startActivity(intent);
                    break;

                case 2:
                    //到达某个动图（套）
                    intent = new Intent(mContext, PackageDetailActivity.class);
                    intent.putExtra("packageId",AD.getGotoid());
                    intent.putExtra("isOnline",AD.getIsonline()+"");
                    intent.putExtra("fromZenmenia",false);
                    mContext.startActivity(intent);
                    break;

                case 3:
                    //跳转到作者页面
                    AuthorListBean authorBean = new AuthorListBean();
                    // AuthorBean is an inner class, so it is built through an AuthorListBean
                    // instance, and only the author id is filled in.
                    AuthorListBean.AuthorBean author = authorBean.new AuthorBean();
                    author.setAuthorid(AD.getGotoid());
                    intent = new Intent(mContext, AuthorDetailActivity.class);
                    intent.putExtra("author", author);
                    mContext.startActivity(intent);
                    break;

                case 4:
                    //跳转到专辑
                    intent = new Intent(mContext, EssenceDetailActivity.class);
                    intent.putExtra("essence_id", AD.getGotoid());
                    mContext.startActivity(intent);
                    break;

                case 5:
                    //url打开：应用内打开
                    intent = new Intent(mContext, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AD.getGotourl());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
                case 6://前往道具
                    //跳转到道具页面
                    intent = new Intent(mContext,PackageDetailActivity.class);
                    intent.putExtra("packageId",AD.getGotoid());
                    intent.putExtra("isOnline","1");//是否在线
                    intent.putExtra("fromZenmenia",false);
                    mContext.startActivity(intent);
                    break;
                case 7://最新道具
                    //跳转到道具页面
                    intent = new Intent(mContext,PackageDetailActivity.class);
                    intent.putExtra("packageId",AD.getGotoid());
                    intent.putExtra("isOnline","2");//是否在线
                    intent.putExtra("fromZenmenia",false);
                    mContext.startActivity(intent);
                    break;
                case 8://跳转到贴纸铺
                    intent = new Intent(mContext,TieZhiPuActivity.class);
                    mContext.startActivity(intent);
                    break;
                case 9:
                    intent = new Intent(mContext,HuaXiongTuiJian.class);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Share dialog for a GIF topic. The sharedManager field is set to the GIF URL before the
     * dialog opens, and the listener is attached after show(). Callbacks that only change the
     * share type use that field as it is when tapped, while the pyq, qzone and BQ wechat callbacks
     * build their own ShareManager.
     */
    private void showMoreGif(final int position) {
        if (getItem(position) != null) {
            final TopicBean topicBean = getItem(position);
            sharedManager = new ShareManager((Activity) mContext, 1, topicBean.getImg_gifurl(), topicBean.getTopic_id());
            mDialog = new ShareDialog(mContext, R.style.dialog, topicBean);
            mDialog.setDisplayGif(true);
            mDialog.show();
            mDialog.setShareListener(new ShareListener() {
                @Override
                public void sharePp() {
                    Intent intent=new Intent(mContext,SharePaoPaoActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("data",topicBean);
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
                    sharedManager.setShareType(1);
                    sharedManager.share();
                }

                @Override
                public void shareBQWechat() {
                    String url2 = "";
                    if(topicBean.getImg_url().contains("jpg")){
                        url2 = topicBean.getImg_url().replace(".jpg","");
                    }else{
                        url2 = topicBean.getImg_url().replace(".webp","");
                    }
                    ShareManager sharedManager = new ShareManager((Activity) mContext, 7,topicBean.getImg_gifurl(), topicBean.getTopic_id());
                    // The GIF is shared with the plain image URL as its image path; url2 computed
                    // above is not passed on.
                    sharedManager.setImagePath(topicBean.getImg_url(false));
                    sharedManager.share();
                }

                @Override
                public void sharePyq() {
                    // This constructor takes a trailing false and is given the plain image as
                    // preview.
                    ShareManager sharedManager = new ShareManager((Activity) mContext, 2,topicBean.getImg_gifurl(), topicBean.getTopic_id(),false);
                    sharedManager.setPreviewUrl(topicBean.getImg_url(false));
                    sharedManager.share();
                }

                @Override
                public void shareSina() {
                    sharedManager.setShareType(9);
                    // Needs mContext to be a ShouYeActivity, whose weiboSsoHandler is handed to
                    // the share manager.
                    sharedManager.setSinaHandler(((ShouYeActivity) mContext).weiboSsoHandler);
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
                    ShareManager sharedManager = new ShareManager((Activity) mContext, 6,topicBean.getImg_gifurl(), topicBean.getTopic_id(),false);

                    sharedManager.setPreviewUrl(topicBean.getImg_url(false));
                    sharedManager.share();
                }

                // Saving sends the yxs4_pic_save stat, copies the given URL to the album, then
                // sends the sys_hidden_qq_button stat; both requests hide errors and ignore
                // replies.
                @Override
                public void savePic(String url) {
                    ArrayList<BasicNameValuePair> paramsPreview1 = new ArrayList<BasicNameValuePair>();
                    paramsPreview1.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
                    paramsPreview1.add(new BasicNameValuePair("v1", ""));
                    String tp = getItem(position).getTopic_id()+"";
                    paramsPreview1.add(new BasicNameValuePair("topicid", tp));
                    paramsPreview1.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                    HttpSender sender2 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, paramsPreview1, null, false, true, new HttpCallbackReturnString() {
                        @Override
                        public void onReceive(String result, String... arg1) {
                        }

                        @Override
                        public void onFail(String errMsg, String... arg1) {

                        }
                    }, mContext, "0");
                    sender2.setShowException(false);
                    HttpFactory.getInstance().execRequest(sender2);

                    FileUtil.copyBitmapToAlbum(mContext, url);
                    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
                    params.add(new BasicNameValuePair("v1", "0"));
                    String topicid = getItem(position).getTopic_id();
                    params.add(new BasicNameValuePair("topicid", topicid));
                    params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                    HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {
                        @Override
                        public void onReceive(String result, String... arg1) {

                        }

                        @Override
                        public void onFail(String errMsg, String... arg1) {

                        }
                    }, mContext, "0");
                    sender.setShowException(false);
                    HttpFactory.getInstance().execRequest(sender);

                }
                @Override
                public void delTopic(TopicBean item) {
                    // ConfirmDialog mode 20 asks before deleting; confirming runs deltopic for the
                    // position captured when this dialog was opened.
                    new ConfirmDialog(mContext, R.style.dialog, 20).show();
                    ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                        @Override
                        public void onExit() {
                            deltopic(position);
                        }
                    });
                }

                @Override
                public void show(TopicBean item) {
                    // Sends zenmenia_chgtopic with flag "0"; on success the row at the captured
                    // position gets topic_is_show "0" and the list is redrawn.
                    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
                    params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?
                            GlobalApplication.getLoginBean().getUser_id() : "2"));
                    params.add(new BasicNameValuePair("topicid", topicBean.getTopic_id()));
                    params.add(new BasicNameValuePair("flag", "0"));

                    HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {
                        @Override
                        public void onReceive(String result, String... arg1) {
                            Util.showTip("已转公开",false);
                            mWorks.get(position).setTopic_is_show("0");
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String errMsg, String... arg1) {
                        }
                    }, mContext, "zenmenia_chgtopic");
                    HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
                }

                @Override
                public void closeme() {

                }
            });
        }
    }

    /**
     * Share dialog for a non-GIF topic, split on the panel count. A single-panel topic shares its
     * image URL and offers saving. A topic with more than one panel uses the ShareManager that
     * takes a subject id and a png path, hides the report entry, and saves by stitching the panels
     * the same way as the save button in onClick.
     */
    private void showMore(final int position) {
        if (getItem(position) != null) {
            final TopicBean topicBean = getItem(position);
            if(topicBean.getTopicnum() <= 1){
                mDialog = new ShareDialog(mContext, R.style.dialog, getItem(position));
                sharedManager = new ShareManager((Activity) mContext, 1, topicBean.getImg_url(false), getItem(position).getTopic_id());
                mDialog.setShowSave(true);
                mDialog.show();
                mDialog.setShareListener(new ShareListener() {
                    @Override
                    public void sharePp() {
                        Intent intent=new Intent(mContext,SharePaoPaoActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("data",topicBean);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void shareZhaWechat() {
                        // The two "Zha" callbacks share the small image URL through their own
                        // managers; in the multi-panel dialog below they do nothing.
                        ShareManager sharedManager = new ShareManager((Activity) mContext, 14, topicBean.getSmallImgUrl(), topicBean.getTopic_id());
                        sharedManager.share();
                    }

                    @Override
                    public void shareZhaQQ() {
                        ShareManager sharedManager = new ShareManager((Activity) mContext, 15, topicBean.getSmallImgUrl(), topicBean.getTopic_id());
                        sharedManager.share();
                    }
                    @Override
                    public void shareWechat() {
                        sharedManager.setShareType(1);
                        sharedManager.share();
                    }

                    @Override
                    public void shareBQWechat() {
                        String url2 = "";
                        // The image URL loses ".jpg" when it contains "jpg", otherwise ".webp",
                        // and gets "share.gif" and "share.png" appended; ".../b.webp" becomes
                        // ".../bshare.gif" and ".../bshare.png".
                        if(topicBean.getImg_url().contains("jpg")){
                            url2 = topicBean.getImg_url().replace(".jpg","");
                        }else{
                            url2 = topicBean.getImg_url().replace(".webp","");
                        }
                        ShareManager sharedManager = new ShareManager((Activity) mContext, 7,url2+"share.gif", getItem(position).getTopic_id());
                        sharedManager.setImagePath(url2+"share.png");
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
                    public void shareBQQq() {
                        sharedManager.setShareType(8);
                        sharedManager.share();
                    }

                    @Override
                    public void shareQzone() {
                        sharedManager.setShareType(6);
                        sharedManager.share();
                    }

                    @Override
                    public void savePic(String url) {
                        ArrayList<BasicNameValuePair> paramsPreview1 = new ArrayList<BasicNameValuePair>();
                        paramsPreview1.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
                        paramsPreview1.add(new BasicNameValuePair("v1", ""));
                        String tp = getItem(position).getTopic_id()+"";
                        paramsPreview1.add(new BasicNameValuePair("topicid", tp));
                        paramsPreview1.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                        HttpSender sender2 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, paramsPreview1, null, false, true, new HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String result, String... arg1) {
                            }

                            @Override
                            public void onFail(String errMsg, String... arg1) {

                            }
                        }, mContext, "0");
                        sender2.setShowException(false);
                        HttpFactory.getInstance().execRequest(sender2);

                        // Copies the URL the dialog passes in to the album, after sending the
                        // yxs4_pic_save stat.
                        FileUtil.copyBitmapToAlbum(mContext, url);
                    }
                    @Override
                    public void delTopic(TopicBean item) {
                        new ConfirmDialog(mContext, R.style.dialog, 20).show();
                        ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                            @Override
                            public void onExit() {
                                deltopic(position);
                            }
                        });
                    }

                    @Override
                    public void show(TopicBean item) {
                        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        params.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
                        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?
                                GlobalApplication.getLoginBean().getUser_id() : "2"));
                        params.add(new BasicNameValuePair("topicid", topicBean.getTopic_id()));
                        params.add(new BasicNameValuePair("flag", "0"));

                        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String result, String... arg1) {
                                Util.showTip("已转公开",false);
                                mWorks.get(position).setTopic_is_show("0");
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(String errMsg, String... arg1) {
                            }
                        }, mContext, "zenmenia_chgtopic");
                        HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
                    }

                    @Override
                    public void closeme() {

                    }
                });
            }else {
                mDialog = new ShareDialog(mContext, R.style.dialog, getItem(position));
                sharedManager = new ShareManager((Activity) mContext, 1, true, getItem(position).getTopic_id(),
                        getItem(position).getSubject_id(),FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png");
                // The poster's name and the handler are handed to the manager as title info.
                sharedManager.setTitleInfo(getItem(position).getUser_name(),null, handler);
                mDialog.setShowReport(false);
                mDialog.show();
                mDialog.setShareListener(new ShareListener() {
                    @Override
                    public void sharePp() {
                        Intent intent=new Intent(mContext,SharePaoPaoActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("data",topicBean);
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
                        sharedManager.setShareType(1);
                        sharedManager.share();
                    }

                    @Override
                    public void shareBQWechat() {
                        String url2 = "";
                        if(topicBean.getImg_url().contains("jpg")){
                            url2 = topicBean.getImg_url().replace(".jpg","");
                        }else{
                            url2 = topicBean.getImg_url().replace(".webp","");
                        }
                        ShareManager sharedManager = new ShareManager((Activity) mContext, 7,url2+"share.gif", getItem(position).getTopic_id());
                        sharedManager.setImagePath(url2+"share.png");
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
                    public void shareBQQq() {
                        sharedManager.setShareType(8);
                        sharedManager.share();
                    }

                    @Override
                    public void shareQzone() {
                        sharedManager.setShareType(6);
                        sharedManager.share();
                    }

                    @Override
                    public void savePic(String url) {
                        // Same stitching flow as onClick's multi-panel save, but the author name
                        // comes from the topicBean captured when the dialog was opened.
                        mLoadingDialog = new LoadingDialog(mContext, R.style.dialog, "正在保存图片(^_^)");
                        mLoadingDialog.show();

                        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        params.add(new BasicNameValuePair("acname", "yxs4_topic_base"));
                        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?
                                GlobalApplication.getLoginBean().getUser_id() : "2"));
                        String subjectid = topicBean.getSubject_id();
                        params.add(new BasicNameValuePair("subject_id", subjectid));
                        String topicid = topicBean.getTopic_id();
                        params.add(new BasicNameValuePair("topicid", topicid));
                        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String result, String... arg1) {
                                Gson g = new Gson();
                                final TopicRequestBean bean = g.fromJson(result,
                                        new TypeToken<TopicRequestBean>() {
                                        }.getType());
                                final ArrayList<TopicBean> mTopicBeans = new ArrayList<>();
                                mTopicBeans.add(bean.getTopic());
                                mTopicBeans.addAll(bean.getOthertopics());
                                // Stitching runs only if the loading dialog is still showing when
                                // the reply arrives.
                                if (mLoadingDialog.isShowing()) {
                                    // 多格图片竖向拼接，底部加水印条和作者名
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ArrayList<Bitmap> bitmaps = new ArrayList<>();
                                            for (TopicBean t : mTopicBeans) {
                                                bitmaps.add(mImageLoader.loadImageSync(t.getImg_url()));
                                            }
                                            // Height sums the loaded panels and width is taken
                                            // from the last loaded one; with no panel loaded,
                                            // runnableDuoge just closes the dialog.
                                            int w = 0;
                                            int h = 0;
                                            for (Bitmap bitmap1 : bitmaps) {
                                                if (bitmap1 == null) {
                                                    continue;
                                                }
                                                h += bitmap1.getHeight();
                                                w = bitmap1.getWidth();
                                            }
                                            if (w == 0) {
                                                duogePath = null;
                                                handler.post(runnableDuoge);
                                                return;
                                            }
                                            // 60 extra pixels below the panels hold the strip for
                                            // the watermark and name.
                                            Bitmap srcBmp = Bitmap.createBitmap(w, h+60, Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(srcBmp);
                                            int y = 0;
                                            for (Bitmap bitmap1 : bitmaps) {
                                                if (bitmap1 == null) {
                                                    continue;
                                                }
                                                canvas.drawBitmap(bitmap1, 0, y, null);
                                                y += bitmap1.getHeight();
                                            }

                                            Bitmap watermark = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.watermark1);
                                            Paint paint = new Paint();
                                            paint.setAntiAlias(true);
                                            paint.setColor(mContext.getResources().getColor(R.color.black));
                                            canvas.drawRect(0,y+0,w,y+1,paint);
                                            paint.setColor(mContext.getResources().getColor(R.color.color_ffcc00));
                                            canvas.drawRect(0,y+1,w,y+60,paint);

                                            canvas.drawBitmap(watermark, 0,y-10, null);

                                            paint.setTextSize(30);
                                            paint.setColor(mContext.getResources().getColor(R.color.color_423e3b));
                                            String s = "@" + topicBean.getUser_name();
                                            // The name is right-aligned with a 30-pixel margin,
                                            // its baseline 41 pixels below the strip's top.
                                            canvas.drawText(s, w - (Util.getTextLength(s, 30) + 30), y + 41, paint);

                                            canvas.save( Canvas.ALL_SAVE_FLAG );//保存
                                            canvas.restore();
                                            //图片压缩处理
                                            int width = srcBmp.getWidth();
                                            // Scaled to a width of 500 pixels; a 750-pixel-wide
                                            // image gives sx ≈ 0.667.
                                            float sx = 500/(float)width;
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(sx,sx);
                                            srcBmp = Bitmap.createBitmap(srcBmp, 0, 0, width, srcBmp.getHeight(), matrix, true);

                                            duogePath = FileUtil.DEFAULT_DATE_SAVE + System.currentTimeMillis() + ".png";

                                            // A failed write leaves a null path, so runnableDuoge
                                            // shows no success tip.
                                            if (!FileUtil.writeImage(srcBmp, duogePath, 100)) duogePath = null;
                                            for (Bitmap bitmap : bitmaps) {
                                                if (bitmap!=null&&!bitmap.isRecycled()) {
                                                    bitmap.recycle();
                                                }
                                            }
                                            handler.post(runnableDuoge);
                                        }
                                    }).start();
                                }

                            }

                            @Override
                            public void onFail(String errMsg, String... arg1) {
                                mLoadingDialog.dismiss();
                            }
                        }, mContext, "0");
                        HttpFactory.getInstance().execRequest(sender);
                    }
                    @Override
                    public void delTopic(TopicBean item) {
                        new ConfirmDialog(mContext, R.style.dialog, 20).show();
                        ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                            @Override
                            public void onExit() {
                                deltopic(position);
                            }
                        });
                    }

                    @Override
                    public void show(TopicBean item) {
                        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        params.add(new BasicNameValuePair("acname", "zenmenia_chgtopic"));
                        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?
                                GlobalApplication.getLoginBean().getUser_id() : "2"));
                        params.add(new BasicNameValuePair("topicid", topicBean.getTopic_id()));
                        params.add(new BasicNameValuePair("flag", "0"));

                        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String result, String... arg1) {
                                Util.showTip("已转公开",false);
                                mWorks.get(position).setTopic_is_show("0");
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(String errMsg, String... arg1) {
                            }
                        }, mContext, "zenmenia_chgtopic");
                        HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
                    }

                    @Override
                    public void closeme() {

                    }
                });
            }
       }
    }
    /**
     * Sends zenmenia_del_topic for the topic at this position. On success it removes that bean
     * object from mWorks, not an index, so rows added or removed while the request runs do not
     * make it remove the wrong one, and then redraws.
     */
    private void deltopic(final int position) {
        if (getItem(position) != null) {
            final TopicBean topic = getItem(position);
            ArrayList<BasicNameValuePair> paramsCollection = new ArrayList<BasicNameValuePair>();
            paramsCollection.add(new BasicNameValuePair("acname", "zenmenia_del_topic"));
            paramsCollection.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?
                    GlobalApplication.getLoginBean().getUser_id() : "2"));
            paramsCollection.add(new BasicNameValuePair("topicid", getItem(position).getTopic_id()));
            HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, paramsCollection, null, false, true, new HttpCallbackReturnString() {
                @Override
                public void onReceive(String result, String... arg1) {
                    mWorks.remove(topic);
                    notifyDataSetChanged();
                }

                @Override
                public void onFail(String errMsg, String... arg1) {

                }
            }, mContext, "zenmenia_del_topic");
            HttpFactory.getInstance().execRequest(sender);
        }
    }
    /**
     * Sends the like request for a position inside the list; positions past the end are ignored.
     * Guests (login user id "2") use the guest acname with the stored guest id as v1. On failure
     * the bean is set back with setClick(0,0); the like button's views, already updated by the
     * caller, are not redrawn here.
     */
    private void click(int position) {
        if(getCount()>position){
            if(getItem(position)!=null){
                String ac = "yxs2_topic_click";
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                if("2".equals(GlobalApplication.getLoginUserId())){
                    ac = "yxs2_topic_guestclick";
                    String guestid = AppPrefs.getGuestId();
                    params.add(new BasicNameValuePair("v1",guestid));
                }
                params.add(new BasicNameValuePair("acname",ac));
                params.add(new BasicNameValuePair("topicid",getItem(position).getTopic_id()));
                params.add(new BasicNameValuePair("type","0"));
                String userid = GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2";
                params.add(new BasicNameValuePair("userid",userid));
                HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String result, String... arg1) {
                    }

                    @Override
                    public void onFail(String errMsg, String... arg1) {
                        getItem(position).setClick(0,0);
                    }
                }, mContext, ac);
                HttpFactory.getInstance().execRequest(sender);
            }

        }
    }

}
