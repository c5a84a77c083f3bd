/*
 * Lists a subject's header images, each row a GifImageView sized to the screen width minus 20 dp
 * while keeping the image's aspect ratio. Every row first loads a still image through Universal
 * Image Loader. GIF rows also show a play icon, and tapping it calls playGif, which downloads the
 * GIF with a progress ring, wraps the disk-cached file in a GifDrawable and plays it in place. One
 * row at a time is tracked through mGifPosition, mGifDrawable and viewHolderTopic, which the touch
 * listener in getView, stopPlay and resetGif stop or clear.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.SquareFragment;
import cn.ixtatia.hx.android.fragment.TuijianDaTuFragment;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.bean.ImgBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.Util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class SubjectHeaderImgAdapter extends BaseAdapter {

    /**
     * Shared loader from GlobalApplication; GIF playback reads the downloaded file back from its
     * disk cache.
     */
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mOptions;
    Context mContext;
    List<ImgBean> mWorks;
    /**
     * mGifDrawable, mGifPosition (-1 when no row is selected) and viewHolderTopic describe the
     * single active row; playGif sets them together and resetGif clears them together.
     */
    private GifDrawable mGifDrawable = null;
    private int mGifPosition = -1;
    private ViewHolderTopic viewHolderTopic;

    /**
     * The latest downloaded byte count from onProgressUpdate; runnable keeps stepping the ring
     * until it passes this value. Reset to 0 whenever a new GIF is chosen.
     */
    private int max = 0;

    public SubjectHeaderImgAdapter(Context context, List<ImgBean> works) {
        super();
        mWorks = new NoRepetitionList<ImgBean>();
        mWorks = works;
        mContext = context;
        mImageLoader = GlobalApplication.getInstance().getImageLoader();
        mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
    }

    /**
     * Stops playback but keeps the position and the drawable, so a later play tap on the same row
     * restarts the same drawable without reloading it.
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
     * Drops the references without stopping the drawable or touching the old row's views, so the
     * next playGif takes the load branch and leaves the previous row's icons as they are.
     */
    public void resetGif() {
        viewHolderTopic = null;
        mGifDrawable = null;
        mGifPosition = -1;
    }

    private void playGif(ViewHolderTopic holderTopic, int position) {

        // Same row with a loaded drawable: the tap toggles playback. Stopping also sets
        // mGifPosition to -1, so the next tap reloads through the branch below, even for this row.
        if (mGifPosition == position && mGifDrawable != null && viewHolderTopic != null) {
            if (mGifDrawable.isPlaying()) {
                viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                mGifDrawable.stop();
                mGifPosition = -1;
            } else {
                viewHolderTopic.playIcon.setVisibility(View.GONE);
                mGifDrawable.start();
            }
        } else if (holderTopic != null) {
            // Another row was active, so its loading part is hidden, its play icon is shown and
            // its drawable is stopped before this row takes over.
            if (mGifPosition != -1 && viewHolderTopic != null) {
                viewHolderTopic.progressView.setVisibility(View.GONE);
                viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                if (mGifDrawable != null && mGifDrawable.isPlaying()) {
                    mGifDrawable.stop();
                }
            }

            max = 0;
            mGifPosition = position;
            viewHolderTopic = holderTopic;
            viewHolderTopic.progressView.setVisibility(View.VISIBLE);
            viewHolderTopic.progressView.bringToFront();
            // The ring starts at 10 before the first byte count arrives.
            viewHolderTopic.progress.setProgress(10);
            viewHolderTopic.playIcon.setVisibility(View.GONE);

            // This loads the GIF URL itself, not the jpg still. The callbacks below check
            // viewHolderTopic because another tap or resetGif may have changed it in the meantime.
            final ImgBean entity = mWorks.get(mGifPosition);
            mImageLoader.displayImage(entity.getGif_img_url(), viewHolderTopic.mainImage,
                    GlobalApplication.getInstance().plainOptionsSecond, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // A failure fills the ring, shows the play icon again and drops the
                            // drawable; mGifPosition stays set, and the next tap on this row goes
                            // through the load branch because the drawable is now null.
                            if (viewHolderTopic != null) {
                                viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
                                viewHolderTopic.progressView.setVisibility(View.GONE);
                                viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                                mGifDrawable = null;
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // For position -1, or an index now outside the list, the URL check is
                            // skipped. Otherwise a late result is applied only if it still belongs
                            // to the selected item.
                            if (viewHolderTopic != null && ((mGifPosition < 0 || mWorks.size() <= mGifPosition) || mWorks.get(mGifPosition).getGif_img_url().equals(imageUri))) {
                                try {
                                    // The GifDrawable is built from this URI's file in the
                                    // loader's disk cache; if that throws IOException, the row
                                    // falls back to the decoded bitmap.
                                    mGifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(imageUri));
                                    // 播放gif的地方
                                    viewHolderTopic.mainImage.setImageDrawable(mGifDrawable);
                                    viewHolderTopic.playIcon.setVisibility(View.GONE);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    viewHolderTopic.mainImage.setImageBitmap(loadedImage);
                                }
                                // A non-null bitmap fills the ring to its max, and the listener
                                // registered below then hides the loading part once the ring
                                // reports that it has finished.
                                if (loadedImage != null) {
                                    viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // A cancel resets the row the same way as a failure but leaves
                            // mGifDrawable as it is.
                            if (viewHolderTopic != null) {
                                viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
                                viewHolderTopic.progressView.setVisibility(View.GONE);
                                viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            if(viewHolderTopic!=null && viewHolderTopic.progress!=null) {
                                // Progress is tracked only when an item is selected and the
                                // URL still matches.
                                if (mGifPosition >= 0 && mWorks.size() > mGifPosition && mWorks.get(mGifPosition).getGif_img_url().equals(imageUri)) {
                                    // Example: total 200000 bytes, current 50000. The ring max
                                    // becomes 200000 and runnable steps by 2000 per pass until
                                    // progress passes 50000; later updates raise that target.
                                    viewHolderTopic.progress.setMax(total);
                                    max = current;
                                    handler.post(runnable);
                                }
                            }
                        }
                    }
            );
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

    /**
     * Animates the ring toward max: each run adds one hundredth of the ring's max and posts itself
     * again after 1 ms while progress is still at or below max and below the ring max. It reads
     * viewHolderTopic at run time, so it acts on whichever row is active then.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (viewHolderTopic.progress.getProgress() <= max) {

                Debug.Log("progress : " + viewHolderTopic.progress.getProgress() + "+" + viewHolderTopic.progress.getMax());
                viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getProgress() + (viewHolderTopic.progress.getMax()/100f));
                if (viewHolderTopic.progress.getProgress() <= max && (viewHolderTopic.progress.getProgress() < viewHolderTopic.progress.getMax())) {
                    handler.postDelayed(this, 1);
                }
            }
        }
    };

    /**
     * Created with the adapter, so it posts to the looper of the thread that constructs it;
     * onProgressUpdate posts runnable through it.
     */
    Handler handler = new Handler();

    public void setSquareFragment(SquareFragment squareFragment) {
        this.squareFragment = squareFragment;
    }

    SquareFragment squareFragment;
    public void setTuijianFragment(TuijianDaTuFragment mTuijianDaTuFragment) {
        this.mTuijianDaTuFragment = mTuijianDaTuFragment;
    }

    TuijianDaTuFragment mTuijianDaTuFragment;


    @Override
    public int getCount() {

        return mWorks.size();
    }

    @Override
    public ImgBean getItem(int position) {

        return mWorks.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 99;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 0, so getView always takes the holder branch below.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            ViewHolderTopic holderTopic;
            // A view without a tag is not reused, and a new row is inflated instead.
            if (convertView == null || convertView.getTag() == null) {

                holderTopic = new ViewHolderTopic();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subject_header_item, null);
                holderTopic.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
                holderTopic.progressView = convertView.findViewById(R.id.loding_part);
                holderTopic.progress = (RoundProgressBar) convertView.findViewById(R.id.round_progress_bar);
                holderTopic.mainImage = (GifImageView) convertView.findViewById(R.id.main_image);
                holderTopic.lodingImage = (ImageView) convertView.findViewById(R.id.loding_view);
                convertView.setTag(holderTopic);

            } else {
                holderTopic = (ViewHolderTopic) convertView.getTag();
            }

            ImgBean workEntity = getItem(position);
            if (workEntity != null) {
                convertView.findViewById(R.id.image_view).setBackgroundResource(R.color.white);

                ViewGroup.LayoutParams layoutParams = holderTopic.mainImage.getLayoutParams();

                // If dip2px(20) returns 60, a 1080 px wide screen gives width 1020, and a 600x400
                // image gets 1020x680. A zero image width makes the float division infinite or NaN
                // before the int cast.
                float width = (float) Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
                float height = workEntity.getImg_height()*width/workEntity.getImg_width();


                if (!"".equals(workEntity.getGif_img_url())) {
                    layoutParams.width = (int) width;
                    layoutParams.height = (int) height;
                } else {
                    //发布图片内容了
                    layoutParams.width = (int) width;
                    layoutParams.height = (int) height;
                }
                // Each bind puts the row back to idle: play icon shown, ring hidden, and the
                // loading placeholder visible until the still image arrives.
                holderTopic.playIcon.setVisibility(View.VISIBLE);
                holderTopic.progressView.setVisibility(View.GONE);
                holderTopic.lodingImage.setVisibility(View.VISIBLE);
                final ImageView imageLoding = holderTopic.lodingImage;
                final ImageView play = holderTopic.playIcon;
                // The still image comes from large_img_url when there is no GIF URL; otherwise it
                // is the GIF URL with every occurrence of gif replaced by jpg.
                mImageLoader.displayImage(TextUtils.isEmpty(workEntity.getGif_img_url())? workEntity.getLarge_img_url():workEntity.getGif_img_url().replace("gif","jpg"), holderTopic.mainImage,
                        GlobalApplication.getInstance().whiteOptions,new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                // Once the still image is in, the placeholder is hidden and the
                                // play icon is raised above the image.
                                imageLoding.setVisibility(View.GONE);
                                play.bringToFront();
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        },new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String s, View view, int current, int total) {

                            }
                        });


                holderTopic.mainImage.setTag(Integer.valueOf(15));

                holderTopic.mainImage.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(workEntity.getGif_img_url())) {
                    holderTopic.playIcon.setVisibility(View.VISIBLE);

                    // While this row's GIF plays, touches on the image are consumed; on ACTION_UP
                    // the GIF stops and the drawable is dropped, so the next play tap reloads it
                    // through playGif's load branch.
                    holderTopic.mainImage.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            boolean isCensumed = false;
                            if (mGifPosition == position && mGifDrawable != null && holderTopic != null) {
                                if (mGifDrawable.isPlaying()) {
                                    isCensumed = true;
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        holderTopic.playIcon.setVisibility(View.VISIBLE);
                                        mGifDrawable.stop();
                                        mGifDrawable = null;
                                    }
                                }
                            }
                            return isCensumed;
                        }
                    });
                } else {
                    // Rows without a GIF hide the play icon and clear any touch listener left
                    // behind by a GIF row that used this view before.
                    holderTopic.playIcon.setVisibility(View.GONE);
                    holderTopic.mainImage.setOnTouchListener(null);
                }

                // The click listener is set on every row, including rows whose icon is hidden, and
                // passes this row's holder and position to playGif.
                holderTopic.playIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playGif(holderTopic, position);
                    }
                });
            }
        }
        return convertView;
    }


    /**
     * Views are looked up once per inflated row and kept in the row's tag; playGif keeps a
     * reference to the holder of the active row.
     */
    class ViewHolderTopic {

        GifImageView mainImage;

        ImageView playIcon;

        View progressView;

        RoundProgressBar progress;

        ImageView lodingImage;

    }

    public class ViewHolder {

        public View progressView;

        public GifImageView mainImage;

        public RoundProgressBar progress;

        public ImageView playIcon;

        public ImageView mLock;

        public ImageView mDuogeDel;

        public ImageView mDuogeAdd;

        public ImageView lodingView;
    }


}
