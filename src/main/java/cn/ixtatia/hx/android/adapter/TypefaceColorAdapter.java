/*
 * Lists colour choices as cells of the same item layout used for fonts, one cell per
 * RequestOnlineFont bean. Each cell's swatch comes from a drawable picked by position, not from
 * bean data, while its check mark follows the bean's selected flag. changeSelect sets that flag on
 * the beans whose font colour matches, and the caller then redraws.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TypefaceColorAdapter extends BaseAdapter {

	private List<RequestOnlineFont> mFonts;
	private Context mCtx;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	
	public TypefaceColorAdapter(Context ctx,List<RequestOnlineFont> fonts){
		this.mCtx = ctx;
		this.mFonts = fonts;
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(false)
		.considerExifParams(false)
		.build();
	}
	

	@Override
	public int getCount() {
		return mFonts == null ? 0 : mFonts.size();
	}

	@Override
	public Object getItem(int position) {
		return mFonts == null ? null : mFonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call instead of reusing convertView, so the holder tag is set
	 * here but never read back.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_view_typeface, null);
		holder.ivShow = (ImageView)convertView.findViewById(R.id.typefaceItemImg);
		holder.selectedImg = (ImageView)convertView.findViewById(R.id.selected_img);
		convertView.setTag(holder);
		RequestOnlineFont font = mFonts.get(position);
		// Positions 0 to 13 map to swatch drawables 1 to 14, e.g. position 4 gets
		// background_typeface_color5. From position 14 on, no background is set.
		if(position == 0){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color1);
		}else if(position == 1){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color2);
		}else if(position == 2){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color3);
		}else if(position == 3){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color4);
		}else if(position == 4){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color5);
		}else if(position == 5){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color6);
		}else if(position == 6){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color7);
		}else if(position == 7){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color8);
		}else if(position == 8){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color9);
		}else if(position == 9){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color10);
		}else if(position == 10){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color11);
		}else if(position == 11){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color12);
		}else if(position == 12){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color13);
		}else if(position == 13){
			holder.ivShow.setBackgroundResource(R.drawable.background_typeface_color14);
		}
		
		// GONE removes the mark from the layout entirely, unlike the INVISIBLE used by
		// TypefaceAdapter.
		if(font.isSelected()){
			holder.selectedImg.setVisibility(View.VISIBLE);
		}else{
			holder.selectedImg.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView ivShow;
		ImageView selectedImg;
	}
	
	/**
	 * Clears every bean's flag and then marks each bean whose colour equals font_color, so
	 * repeated colours leave several marked and an unknown colour leaves none. It does not redraw,
	 * so notifyDataSetChanged must follow.
	 */
	public void changeSelect(String font_color){
		for(int i = 0;i<mFonts.size();i++){
			mFonts.get(i).setSelected(false);
			if(mFonts.get(i).getFont_color().equals(font_color))
				mFonts.get(i).setSelected(true);
		}
	}
	
	public List<RequestOnlineFont> getList(){
		return this.mFonts;
	}
}
