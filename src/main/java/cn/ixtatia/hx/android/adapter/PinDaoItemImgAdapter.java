/*
 * Shows ImgBean thumbnails in item_pindaimg rows, reusing convertView and loading each small image
 * URL with white, unrounded display options. A play icon is shown when the URL contains "gif".
 * appendItems and setItems add data through ArrayAdapter and then refresh the view.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.ImgBean;
import cn.ixtatia.hx.util.Debug;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PinDaoItemImgAdapter extends ArrayAdapter<ImgBean> {
	private final LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public PinDaoItemImgAdapter(Context context, List<ImgBean> objects) {
		super(context, 0, objects);
		layoutInflater = LayoutInflater.from(context);
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		options = GlobalApplication.getInstance().whiteNoRoundOptions;
	}

	public PinDaoItemImgAdapter(Context context) {
		super(context, 0);
		layoutInflater = LayoutInflater.from(context);
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		options = GlobalApplication.getInstance().whiteNoRoundOptions;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ImgBean item = getItem(position);
		final boolean isOdd = getItemViewType(position) == 0;
		int layoutId = R.layout.item_pindaimg;
		if (isOdd) {
		}

		if (convertView == null) {
			convertView = layoutInflater.inflate(layoutId, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.topic1);
		ImageView iv2 = (ImageView) convertView.findViewById(R.id.play_icon1);
		// The match is on "gif" anywhere in the URL, not only the extension, e.g. ".../gifs/a.jpg"
		// also shows the icon.
		if (getItem(position).getSmall_img_url().contains("gif")) {
			iv2.setVisibility(View.VISIBLE);
		} else {
			iv2.setVisibility(View.GONE);
		}

		imageLoader.displayImage(getItem(position).getSmall_img_url(), iv,
				options);
		Debug.Log(this + "äaaaäaaaäaaa");
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Even positions report type 1 and odd ones type 0, e.g. position 0 gives 1 and position 3
		// gives 0, which matches the two types declared in getViewTypeCount.
		return (position % 2 == 0 ? 1 : 0);
	}

	/**
	 * Appends the new items to the current list
	 * 
	 * @param newItems
	 *            the new items
	 */
	public void appendItems(List<ImgBean> newItems) {
		addAll(newItems);
		notifyDataSetChanged();
	}

	/**
	 * Adds the new items to the current list after clearing it
	 * 
	 * @param newItems
	 *            the new items
	 */
	public void setItems(List<ImgBean> newItems) {
		// Clearing first makes the adapter hold exactly newItems afterwards.
		clear();
		appendItems(newItems);
	}
}
