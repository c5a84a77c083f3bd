/*
 * Feeds a grid of topic cells, each half the screen wide. A cell shows the author's avatar and
 * name, the topic's small image with its height scaled to the topic's aspect ratio, and a relative
 * post time. setData replaces the list contents and addData appends to them, and both refresh the
 * view. Tapping an avatar or a name opens HomePageActivity for that topic's author, with the row
 * position carried in the tapped view's tag.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SquareAdapter extends BaseAdapter implements View.OnClickListener {

	private NoRepetitionList<TopicBean> mWorks;
	private LayoutInflater inflater;
	private Context mContext;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	private int mColumnCount = 2;

	public SquareAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mImageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().imageOptions;
		mWorks = new NoRepetitionList<TopicBean>();
	}

	/**
	 * Returns the adapter's own list; changing it directly does not call notifyDataSetChanged.
	 */
	public NoRepetitionList<TopicBean> getData() {
		return mWorks;
	}

	public void setData(List<TopicBean> datas) {
		mWorks.clear();
		mWorks.addAll(datas);
		notifyDataSetChanged();
	}

	public void addData(final List<TopicBean> datas) {
		mWorks.addAll(datas);
		notifyDataSetChanged();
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
		// The position serves as the id, so ids do not stay attached to a topic when the data
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		// A new cell inflates its views once and keeps them in a Holder tag; recycled cells reuse
		// that holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_square, null);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.ic_props_user);
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.time = (TextView) convertView.findViewById(R.id.text_time);
			holder.lodingView = (ImageView) convertView
					.findViewById(R.id.iv_loading_square);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		TopicBean entity = getItem(position);
		if (entity != null) {
			// image height follows the topic's aspect ratio at half the screen width
			ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
			// Example: with widthPixels 1080, w 400 and h 600, the calculation is (1080 - 15) / 2
			// = 532.5, then 532.5 / 400 * 600 = 798.75, which is cut to 798.
			lp.height = (int) ((Util.getDisplayMetrics().widthPixels - 15) / 2.0f
					/ entity.getW() * entity.getH());

			// The loading indicator is hidden only in onLoadingComplete, so it stays visible if
			// loading fails or is cancelled. It is copied to a final local so the anonymous
			// listener can reach it.
			holder.lodingView.setVisibility(View.VISIBLE);
			final ImageView lodingView = holder.lodingView;
			mImageLoader.displayImage(entity.getUser_imgurl(), holder.headImage, GlobalApplication.getInstance().headImageOptions);
			mImageLoader.displayImage(entity.getSmallImgUrl(),
					holder.image, mOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							lodingView.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
			holder.name.setText(entity.getUser_name());
			holder.time.setText(RelativeDateFormat.format(entity.getTopic_time()));
			
			// The position is rewritten on every bind, so a recycled view reports the row it
			// currently shows.
			holder.headImage.setTag(position);
			holder.name.setTag(position);
			holder.headImage.setOnClickListener(this);
			holder.name.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ic_props_user:
		case R.id.text_name:
			// Reads back the position stored in getView to find which topic's author to open.
			int position=(Integer) v.getTag();
			Intent intent=new Intent(mContext,HomePageActivity.class);
			intent.putExtra("userId", getItem(position).getTopic_user_id());
			mContext.startActivity(intent);
			break;
		}

	}

	class Holder {
		ImageView headImage;
		TextView name;
		ImageView image;
		TextView time;
		ImageView lodingView;
	}

}
