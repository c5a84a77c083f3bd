/*
 * Shows Zenmenia items as square thumbnails whose size depends on whether the display is the small
 * one. The background-none, camera and text entries are drawn from bundled assets, selected by
 * type and path. Every other item is loaded from its local file path through the image loader,
 * with memory-only caching. Rows reuse convertView, with the image view held in a ViewHolder that
 * is sized once when the row is inflated.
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
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.image.AssetBitmapLoader;
import cn.ixtatia.hx.util.Util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ZenmeniaAdapter extends BaseAdapter {
	private Context mCtx;
	private List<Zenmenia> mPindas;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ZenmeniaAdapter(Context pCtx, List<Zenmenia> pPindas) {
		this.mCtx = pCtx;
		this.mPindas = pPindas;
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		// Loading, empty-URI and failure all show the same placeholder; images are cached in
		// memory only and decoded as RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's
		// 4.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zenmenia_loading)
		.showImageForEmptyUri(R.drawable.zenmenia_loading)
		.showImageOnFail(R.drawable.zenmenia_loading)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(false).considerExifParams(false)
		.build();
	}

	@Override
	public int getCount() {
		return (mPindas == null ? 0 : mPindas.size());
	}

	@Override
	public Object getItem(int position) {

		return (mPindas == null ? null : mPindas.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView mIvShow;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.item_view_zenmenia, null);
			holder.mIvShow = (ImageView) convertView
					.findViewById(R.id.zenmeniaItemImg);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.mIvShow
					.getLayoutParams();
			lp.gravity = Gravity.CENTER_VERTICAL;
			// A small display gets 68dp cells with no top margin; others get 78dp with a 2dp top
			// margin. Height is then set equal to width, so each cell is square.
			if (Util.displayIs480()) {
				lp.width = Util.dip2px(68);
				lp.setMargins(0, 0, Util.dip2px(6), 0);
			} else {
				lp.width = Util.dip2px(78);
				lp.setMargins(0, Util.dip2px(2), Util.dip2px(6), 0);
			}
			lp.height = lp.width;
			holder.mIvShow.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mPindas.size() >= position) { 
			Zenmenia info = mPindas.get(position);
			// Cancels any load still pending for this reused view, so an older item's image cannot
			// overwrite an asset set directly below.
			imageLoader.cancelDisplayTask(holder.mIvShow);
			if (info.getType() == 4 && info.getPath().equals("backgrond_none")) { //背景
				holder.mIvShow.setImageBitmap(AssetBitmapLoader.loadBitmap(mCtx,
	 					"backgrond_none.png"));
			} else if(info.getType() == 4 && info.getPath().equals("xiangji")) { //相机
				holder.mIvShow.setImageBitmap(AssetBitmapLoader.loadBitmap(mCtx,
	 					"xiangji.png"));
			} else if(info.getType() == 3 && info.getPath().equals("wenzi")) {  //文字
				holder.mIvShow.setImageBitmap(AssetBitmapLoader.loadBitmap(mCtx,
	 					"wenzi.png"));			
			} else {
				String path = "file://" + info.getPath();
				imageLoader.displayImage(path, holder.mIvShow, options);
			}
		}

		return convertView;
	}

}
