/*
 * Shows scored topics as rows with a thumbnail sized by the image's aspect ratio, the title, a
 * value line and up to three filled stars. getView inflates a new row on every call, so nothing
 * carries over between items, and the stars start as inflated each time. mPosition, set through
 * setPosition, picks whether the value line shows the relative click time (0) or the topic score;
 * the change shows only when rows are redrawn. Image taps pass the position and the topic id to
 * the item-select listener.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.waterfall.DynamicHeightImageView;
import cn.ixtatia.hx.android.widget.waterfall.WaterfallItemSelectListener;
import cn.ixtatia.hx.bean.MyScoreListBean;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.image.ImageLoader;

import java.util.List;

public class MyScoreAdapter extends BaseAdapter {
	private final LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<MyScoreListBean.MyScoreBean> mPlayList;
	private ImageLoader mImageLoader;
	private WaterfallItemSelectListener mWaterFallItemSelectListener;
	public int mPosition = 0;

	public MyScoreAdapter(Context context, List<MyScoreListBean.MyScoreBean> playList) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mImageLoader = new ImageLoader(mContext);
		this.mPlayList = playList;
	}

	public void setWaterFallItemSelectListener(WaterfallItemSelectListener listener) {
		this.mWaterFallItemSelectListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = mLayoutInflater.inflate(
				R.layout.fragment_my_score_list_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.mImage = (DynamicHeightImageView) convertView.findViewById(R.id.item_image);
		holder.mText = (TextView) convertView.findViewById(R.id.knife_content);
		holder.mKnifeCount = (TextView) convertView.findViewById(R.id.knife_count);

		holder.mMyScore = (LinearLayout) convertView.findViewById(R.id.my_score);
		convertView.setTag(holder);

		// The ratio is image height over image width, parsed as doubles; e.g. 600 / 400 gives 1.5.
		holder.mImage.setHeightRatio(Double.valueOf(getItem(position).getTopic().getImg_height()) / Double.valueOf(getItem(position).getTopic().getImg_width()));
		holder.mText.setText(getItem(position).getTopic().getTopic_title());
		// mPosition 0 shows the click time through RelativeDateFormat; any other value shows the
		// topic score as text.
		holder.mKnifeCount.setText(mPosition == 0 ?RelativeDateFormat.format(getItem(position).getClick_time()):(getItem(position).getTopic().getTopic_score() + ""));
		mImageLoader.DisplayImage(getItem(position).getTopic().getSmall_img_url(), holder.mImage);
		SetScore(getItem(position).getClick_score(), holder);

		// The position is kept in the tag and read back when the image is tapped.
		holder.mImage.setTag(position);
		holder.mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();
				if (mWaterFallItemSelectListener != null) {
					mWaterFallItemSelectListener.onItemSelected(position, mPlayList.get(position).getTopic().getTopic_id());
				}
			}
		});
		return convertView;
	}

	/**
	 * Sets icon_mystar1 on the first 1, 2 or 3 children of mMyScore, which must be ImageViews; any
	 * other score leaves the stars as inflated, which is enough because every row is new.
	 */
	private void SetScore(Integer score, ViewHolder viewHolder) {
		switch (score) {
			case 1:
				((ImageView)viewHolder.mMyScore.getChildAt(0)).setImageResource(R.drawable.icon_mystar1);
				break;
			case 2:
				((ImageView)viewHolder.mMyScore.getChildAt(0)).setImageResource(R.drawable.icon_mystar1);
				((ImageView)viewHolder.mMyScore.getChildAt(1)).setImageResource(R.drawable.icon_mystar1);
				break;
			case 3:
				((ImageView)viewHolder.mMyScore.getChildAt(0)).setImageResource(R.drawable.icon_mystar1);
				((ImageView)viewHolder.mMyScore.getChildAt(1)).setImageResource(R.drawable.icon_mystar1);
				((ImageView)viewHolder.mMyScore.getChildAt(2)).setImageResource(R.drawable.icon_mystar1);
				break;
		}
	}

	@Override
	public int getCount() {
		return mPlayList.size();
	}

	@Override
	public MyScoreListBean.MyScoreBean getItem(int position) {
		return mPlayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		DynamicHeightImageView mImage;
		TextView mText;
		TextView mKnifeCount;

		LinearLayout mMyScore;
	}

	/**
	 * Takes effect only for rows bound after the call, because getView reads mPosition each time
	 * it binds a row.
	 */
	public void setPosition(int position) {
		this.mPosition = position;
	}
}
