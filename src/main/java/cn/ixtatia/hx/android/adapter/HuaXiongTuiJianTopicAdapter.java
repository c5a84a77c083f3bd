/*
 * Shows TopicBean thumbnails in a list and marks rows that can play with a play icon. It also
 * keeps one shared playback slot: mGifPosition, mViewHolder and mGifDrawable track the single row
 * whose GIF is loading or playing. playGif either toggles that row or switches the slot to a new
 * row, loads the GIF URL and drives a RoundProgressBar from the loader's byte counts. The runnable
 * and handler animate that bar toward the latest count. stopPlay pauses the slot, and resetGif
 * forgets it.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.Debug;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class HuaXiongTuiJianTopicAdapter extends BaseAdapter {

	/**
	 * The caller's list is held by reference, not copied.
	 */
	private List<TopicBean> mWorks;
	private Context mContext;
	private ImageLoader mImageLoader;
	private GifDrawable mGifDrawable = null;
	private DisplayImageOptions mOptions;
	/**
	 * -1 means no row is selected for GIF playback.
	 */
	private int mGifPosition = -1;
	/**
	 * This holder belongs to the selected row. The runnable, the load callbacks and stopPlay all
	 * act on it.
	 */
	private MyViewHolder mViewHolder;

	class MyViewHolder {
		TextView name;
		View progressView;
		RoundProgressBar progress;
		ImageView playIcon;
		GifImageView image;
		ImageView lodingView;
	}

	public HuaXiongTuiJianTopicAdapter(Context c, List<TopicBean> works) {
		this.mContext = c;
		this.mWorks = works;
		this.mImageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().cover1Options;
	}

	@Override
	public int getCount() {
		return mWorks.size();
	}

	@Override
	public Object getItem(int position) {
		return mWorks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * The latest downloaded byte count reported for the selected GIF. The runnable advances the
	 * bar until it passes this value.
	 */
	private int max = 0;
	// Advances the progress bar in steps of 1% until it reaches the downloaded amount
	Runnable runnable = new Runnable() {


		@Override
		public void run() {
			// Each step adds one hundredth of the bar's max and reposts after 1 ms. For example,
			// with total 200000 and current 50000, each step adds 2000, and stepping stops once
			// progress exceeds 50000 or reaches the max.
			if(mViewHolder.progress.getProgress()<=max){
					Debug.Log("progress : " +mViewHolder.progress.getProgress());
					mViewHolder.progress.setProgress(mViewHolder.progress.getProgress() + mViewHolder.progress.getMax()/100.0F);
					if(mViewHolder.progress.getProgress()<=max && mViewHolder.progress.getProgress() < mViewHolder.progress.getMax()){
						handler.postDelayed(this,1);
					}
			}

		}
	};
	/**
	 * The no-argument Handler posts to the looper of the thread that constructs the adapter.
	 */
	Handler handler = new Handler();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		// A view is reused only if it already carries a tag; otherwise a new row is inflated.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_huaxiongtuijian_topic_item, null);
			holder = new MyViewHolder();
			holder.image = (GifImageView) convertView.findViewById(R.id.img);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
			holder.lodingView = (ImageView) convertView.findViewById(R.id.loding_view);
			holder.progressView = convertView.findViewById(R.id.loding_part);
			holder.progress = (RoundProgressBar) convertView.findViewById(R.id.round_progress_bar);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		// A null bean returns the row without binding anything.
		final TopicBean bean = mWorks.get(position);

		if (bean != null) {
			boolean isGif = bean.isGif();
			holder.lodingView.setVisibility(View.GONE);
			final View loding = holder.lodingView;
			// Tool types 6, 7 and 8 show the play icon. bringToFront draws it over the image.
			if (bean.getTooltype() == 6 || bean.getTooltype() == 7 || bean.getTooltype() == 8) {
				holder.playIcon.setVisibility(View.VISIBLE);
				holder.playIcon.bringToFront();
			} else {
				holder.playIcon.setVisibility(View.GONE);
			}
			mImageLoader.displayImage(bean.getSmallImgUrl(), holder.image, mOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					loding.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
			// GIF topics show the play icon whatever their tool type.
			if (isGif) {
				holder.playIcon.setVisibility(View.VISIBLE);
			}
			// The progress overlay is hidden on every bind so a reused row never shows a stale
			// ring.
			holder.progressView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The position and drawable are kept, so a later playGif on the same position resumes through
	 * start().
	 */
	public void stopPlay() {
		if (mGifDrawable != null) {
			if (mGifDrawable.isPlaying()) {
				mGifDrawable.stop();
			}
		}
		if (mViewHolder != null) {
			mViewHolder.playIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the references are cleared here; the drawable is not stopped.
	 */
	public void resetGif() {
		mViewHolder = null;
		mGifDrawable = null;
		mGifPosition = -1;
	}

	private void playGif(final MyViewHolder holder, int position) {
		// Calling again for the selected row toggles playback: a playing GIF stops and clears the
		// selection, and a stopped one restarts.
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
			// Switching to another row stops the previous GIF and restores that row's play icon.
			if (mGifPosition != -1 && mViewHolder != null) {
				mViewHolder.progressView.setVisibility(View.GONE);
				mViewHolder.playIcon.setVisibility(View.VISIBLE);
				if (mGifDrawable != null) {
					if (mGifDrawable.isPlaying()) {
						mGifDrawable.stop();
					}
				}
			}
			// max is reset so the runnable does not chase the previous download's count.
			max = 0;
			mGifPosition = position;
			mViewHolder = holder;

			mViewHolder.progressView.setVisibility(View.VISIBLE);
			mViewHolder.progressView.bringToFront();
			// This sets a starting value in the bar's current max units; later progress updates
			// replace that max with the byte total.
			mViewHolder.progress.setProgress(10);
			mViewHolder.playIcon.setVisibility(View.GONE);
			final TopicBean bean = mWorks.get(position);
			mImageLoader.displayImage(bean.getImg_gifurl(), mViewHolder.image, GlobalApplication.getInstance().plainOptionsSecond,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// On failure the bar is filled and the overlay is hidden. The play
							// icon shows again and the drawable is dropped.
							if (mViewHolder != null) {
								mViewHolder.progress.setProgress(mViewHolder.progress.getMax());
								mViewHolder.progressView.setVisibility(View.GONE);
								mViewHolder.playIcon.setVisibility(View.VISIBLE);
								mGifDrawable = null;
							}
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
							// A finished load is applied only if its URI matches the selected
							// row's GIF URL. When mGifPosition is -1, or out of range, the
							// result is accepted without that check.
							if (mViewHolder != null && (mGifPosition < 0 || mWorks.size() <= mGifPosition || imageUri
									.equals(mWorks.get(mGifPosition).getImg_gifurl()))) {
								try {
									// The GIF is decoded from the loader's disk-cache file,
									// because the loaded Bitmap is a single frame. On IOException
									// the static bitmap is shown instead.
									mGifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(imageUri));
									mViewHolder.image.setImageDrawable(mGifDrawable);
								} catch (IOException e) {
									e.printStackTrace();
									mViewHolder.image.setImageBitmap(loadedImage);
								}
								// Filling the bar lets the OnProgressFinish listener below hide
								// the overlay when the bar calls it.
								if(loadedImage != null) {
									mViewHolder.progress.setProgress(mViewHolder.progress.getMax());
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
							// Progress is tracked only while a row is selected and in range,
							// and the URI matches that row's GIF URL.
							if(mViewHolder != null && mViewHolder.progress != null && mGifPosition >= 0 && mWorks.size() > mGifPosition && mWorks.get(mGifPosition).getImg_gifurl().equals(imageUri)) {
								// Each update resets the bar's max to the byte total and posts the
								// runnable toward the new count.
								mViewHolder.progress.setMax(total);
								max = current;
								handler.post(runnable);
							}
						}

					});
			// Registered on the selected row's bar; it hides that row's overlay if a row is still
			// selected.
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
