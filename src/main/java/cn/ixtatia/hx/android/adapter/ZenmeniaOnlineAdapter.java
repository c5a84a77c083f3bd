/*
 * Shows square thumbnails for the elements of a RequestElementSearchBean, loading each element's
 * 150 image URL through the app-wide Universal Image Loader. Recycled rows keep their holder, so
 * the sizing below runs only when a row is first inflated.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestElementSearchBean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ZenmeniaOnlineAdapter extends BaseAdapter {

	private DisplayImageOptions options ;
	private ImageLoader imageLoader;
	private Context mCtx;
	private RequestElementSearchBean mPindas;
	protected List<RequestOnLineElement> mList;

	public ZenmeniaOnlineAdapter(Context ctx, RequestElementSearchBean imgs) {
		this.mCtx = ctx;
		this.mPindas = imgs;
		// The element list is read from the bean once here; getCount and getItem use it and treat
		// null as an empty list.
		this.mList = mPindas.getElements();
		this.imageLoader = GlobalApplication.getInstance().getImageLoader();
		// The same loading drawable shows while loading, for an empty URL and on failure; images
		// are kept in memory only, as RGB_565 at two bytes per pixel.
		this.options =new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zenmenia_loading).showImageForEmptyUri(
				R.drawable.zenmenia_loading).showImageOnFail(R.drawable.zenmenia_loading)  
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(false).considerExifParams(false).build();
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_view_zenmenia, null);
			holder.mIvShow = (ImageView) convertView.findViewById(R.id.zenmeniaItemImg);
			
			// This cast needs zenmeniaItemImg to sit directly inside a FrameLayout, or it throws
			// ClassCastException.
			android.widget.FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.mIvShow.getLayoutParams();
			params.gravity = Gravity.CENTER_VERTICAL;
			// Screens where displayIs480 is true get a 68dp image with no top margin, and others
			// get 78dp with a 2dp top margin; both keep a 6dp right margin.
			if(Util.displayIs480()) {
				params.width  = Util.dip2px(68); 
				params.setMargins(0, 0, Util.dip2px(6), 0);
			} else {
				params.width  = Util.dip2px(78); 
				params.setMargins(0, Util.dip2px(2), Util.dip2px(6), 0);
			}
			// Height copies the width, so a 78dp width gives a 78dp square.
			params.height = params.width;
			holder.mIvShow.setLayoutParams(params);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// This runs on every bind, so a recycled row's image is replaced with the one for this
		// position.
		imageLoader.displayImage(mList.get(position).getUrl_150(), holder.mIvShow, options);
		
		return convertView;
	}
	private class ViewHolder {
		ImageView mIvShow;
	}
}
