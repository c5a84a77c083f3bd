/*
 * Shows font choices from RequestOnlineFont beans, with preview images loaded through the shared
 * ImageLoader and cached in memory and on disk. When the context is ZenmeNiaWenziUi, its
 * fontStatus field decides whether only the first cell is shown and which label that cell carries.
 * changeSelect records the current font and two flags that getView uses to place the selection
 * mark, but it does not redraw by itself.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.ZenmeNiaWenziUi;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TypefaceAdapter extends BaseAdapter {

	private List<RequestOnlineFont> mFonts;
	private Context mCtx;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private RequestOnlineFont currtentFont;
	private boolean isTypeface;
	private boolean isOnline;
	
	
	/**
	 * Keeps the given list itself, so getList hands back the same list the caller passed.
	 */
	public TypefaceAdapter(Context ctx,List<RequestOnlineFont> fonts){
		this.mCtx = ctx;
		this.mFonts = fonts;
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, which keeps the
		// cached previews smaller.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true)
		.considerExifParams(false)
		.build();
	}
	

	@Override
	public int getCount() {
		// In ZenmeNiaWenziUi with fontStatus 0, only the first cell is shown. Otherwise every font
		// gets a cell, and a null list gives none.
		return mCtx instanceof ZenmeNiaWenziUi && ((ZenmeNiaWenziUi)mCtx).fontStatus == 0 ? (mFonts == null || mFonts.isEmpty() ? 0 : 1) :(mFonts == null ? 0 : mFonts.size());
	}

	@Override
	public Object getItem(int position) {
		// Only the list is null-checked; a position past the end still throws.
		return mFonts == null ? null : mFonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_view_typeface, null);
			holder.ivShow = (ImageView)convertView.findViewById(R.id.typefaceItemImg);
			holder.selectedImg = (ImageView)convertView.findViewById(R.id.selected_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		RequestOnlineFont font = mFonts.get(position);
		// In ZenmeNiaWenziUi the first cell shows a text label instead of an image: "本机" when
		// fontStatus is 0, "默认" otherwise. Elsewhere it shows the cancel icon.
		if(position == 0){
			if(mCtx instanceof ZenmeNiaWenziUi){
				holder.ivShow.setVisibility(View.GONE);
				convertView.findViewById(R.id.text).setVisibility(View.VISIBLE);
				if(((ZenmeNiaWenziUi)mCtx).fontStatus == 0){
					((TextView)convertView.findViewById(R.id.text)).setText("本机");
				}else{
					((TextView)convertView.findViewById(R.id.text)).setText("默认");
				}
			}else{
				holder.ivShow.setImageResource(R.drawable.t_cancel);
			}
			
		}else{
			// Recycled views may come from the first cell, so the image is made visible and the
			// text label hidden again here.
			holder.ivShow.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.text).setVisibility(View.GONE);
			// Cells after the first load their preview from the font's gen path.
			imageLoader.displayImage(font.getGen_path(), holder.ivShow, options);
		}
		
		// Online, the mark goes to the cell matching currtentFont, compared by font family when
		// isTypeface is set and by id otherwise. Offline, only the first cell is marked. The
		// online branch dereferences currtentFont, so changeSelect must have passed a non-null
		// font.
		if(isOnline){
			if(isTypeface){
				if(currtentFont.getFont_family() == font.getFont_family()){
					holder.selectedImg.setVisibility(View.VISIBLE);
				}else{
					holder.selectedImg.setVisibility(View.INVISIBLE);
				}
			}else{
				if(currtentFont.getId() == font.getId()){
					holder.selectedImg.setVisibility(View.VISIBLE);
				}else{
					holder.selectedImg.setVisibility(View.INVISIBLE);
				}
			}
		}else{
			if(position == 0){
				holder.selectedImg.setVisibility(View.VISIBLE);
			}else{
				holder.selectedImg.setVisibility(View.INVISIBLE);
			}
		}
		
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView ivShow;
		ImageView selectedImg;
	}
	
	public List<RequestOnlineFont> getList(){
		return this.mFonts;
	}
	
	/**
	 * Only stores the state; the caller must call notifyDataSetChanged for the marks to move.
	 */
	public void changeSelect(RequestOnlineFont font,boolean isTypeface,boolean isOnline){
		this.currtentFont = font;
		this.isTypeface = isTypeface;
		this.isOnline = isOnline;
	}
}
