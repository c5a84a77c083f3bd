/*
 * Shows image elements as a grid of fixed-size cells built in code without a layout file. The
 * constructor sizes each cell from the screen width so that three fit across. onBindViewHolder
 * loads each image and forwards taps to the listener given to setOnItemClickListener.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.util.Util;

import java.util.List;

public class TempsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<PackageInfoBean.elelist> mPkgElelist;
	private Context mContext;
	private float maggin = 0;
	private float height = 0;
	private float width = 0;
	public TempsListAdapter(List<PackageInfoBean.elelist> elelist,Context context) {
		mPkgElelist = elelist;
		mContext = context;
		// Cell width is a third of the screen minus two margins, and height is three quarters of
		// that; e.g. a 1080 px screen with a 15 px margin gives 330 by 247.5, truncated to 330 by
		// 247 in TempHolder.
		maggin = (float)Util.dip2px(5);
		width = Util.getDisplayMetrics().widthPixels / 3.0f - maggin * 2;
		height = (width / 4.0f) * 3.0f;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each cell is a bare FrameLayout; TempHolder adds the sized ImageView to it.
		FrameLayout layout = new FrameLayout(mContext);
		return new TempHolder(layout);
	}
	
	private OnItemClickListener mOnItemClickListener;

	
	

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		TempHolder tempHolder = (TempHolder) holder;
		String url = getItem(position).getImgurl();
		GlobalApplication.getInstance().getImageLoader().displayImage(url, tempHolder.image, GlobalApplication.getInstance().cover1Options);
		tempHolder.image.bringToFront();
		tempHolder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is optional, and it receives the position captured at bind time.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.itemClick(position);
				}

			}
		});
	}

	@Override
	public int getItemCount() {
		return mPkgElelist.size();
	}
	
	
	public PackageInfoBean.elelist getItem(int position) {
		// Returns null for any position outside 0 to count minus 1.
		if (position >= 0 && position < getItemCount() && getItemCount() > 0) {
			return mPkgElelist.get(position);
		}
		return null;
	}



	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public interface OnItemClickListener {
		void itemClick(int position);
	}
	
	
	public class TempHolder extends RecyclerView.ViewHolder {
	/**
	 * One ImageView per holder; FIT_XY stretches the image into the 4:3 box, which is centered
	 * with the margin on every side.
	 */
	ImageView image = new ImageView(mContext);
	FrameLayout backgroup;
	public TempHolder(View itemView) {
			super(itemView);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setBackgroundResource(R.drawable.background_tamp);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(width) ,(int)(height));
			params.gravity = Gravity.CENTER;
			params.setMargins((int)maggin, (int)maggin, (int)maggin, (int)maggin);
			image.setLayoutParams(params);
			((FrameLayout)itemView).addView(image);
		}
		
	}
}
