/*
 * Shows a set of font color swatches, one row per RequestOnlineFont, and marks the chosen one.
 * getView picks each row's swatch background from its position only, not from the font data, and
 * shows the check image when that item's selected flag is set. changeSelect rewrites those flags
 * across the whole list by matching a color string. Selection state therefore lives in the font
 * objects themselves, which getList hands back to callers.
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

public class TypefaceColorAdapter1 extends BaseAdapter {

    private Context mCtx;
    private List<RequestOnlineFont> mFonts;
    /**
     * Position of the most recently drawn row whose font is selected. getView updates it while
     * rendering, so it reflects only rows drawn so far and stays 0 until a selected row is drawn.
     */
    private int mLastSelectedPosition = 0;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private class ViewHolder{
        ImageView ivShow, selectedImg;
    }

    public TypefaceColorAdapter1(Context c, List<RequestOnlineFont> fonts){
        this.mCtx = c;
        this.mFonts = fonts;
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(false).considerExifParams(false).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter view requests no rows.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A fresh row is inflated on every call instead of reusing convertView, so the holder is
        // rebuilt each time.
        convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_view_typeface, null);
        holder.ivShow = (ImageView) convertView.findViewById(R.id.typefaceItemImg);
        holder.selectedImg = (ImageView) convertView.findViewById(R.id.selected_img);
        convertView.setTag(holder);
        RequestOnlineFont font = mFonts.get(position);
        // The swatch is fixed by position: row 0 gets color1, row 4 gets color5, and so on up to
        // row 12 with color13. Rows past 12 keep whatever background the layout gives them.
        if(position == 0){
            holder.ivShow.setBackgroundResource(R.drawable.bg_wenzi_tf_color1);
        }else if(position == 1){
            holder.ivShow.setBackgroundResource(R.drawable.bg_wenzi_tf_color2);
        }else if(position == 2){
            holder.ivShow.setBackgroundResource(R.drawable.bg_wenzi_tf_color3);
        }else if(position == 3){
            holder.ivShow.setBackgroundResource(R.drawable.bg_wenzi_tf_color4);
        }else if(position == 4){
            holder.ivShow.setBackgroundResource(R.drawable.bg_wenzi_tf_color5);
        }else if(position == 5){
            holder.ivShow.setBackgroundResource(R.drawable.bg_wenzi_tf_color6);
        }else if(position == 6){
            holder.ivShow.setBackgroundResource(R.drawable.bg_wenzi_tf_color7);
        }else if(position == 7){
            holder.ivShow.setBackgroundResource(R.drawable.bg_wenzi_tf_color8);
        }else if(position == 8){
            holder.ivShow.setBackgroundResource(R.drawable.bg_wenzi_tf_color9);
        }else if(position == 9){
            holder.ivShow.setBackgroundResource(R.drawable.bg_wenzi_tf_color10);
        }else if(position == 10){
            holder.ivShow.setBackgroundResource(R.drawable.bg_wenzi_tf_color11);
        }else if(position == 11){
            holder.ivShow.setBackgroundResource(R.drawable.bg_wenzi_tf_color12);
        }else if(position == 12){
            holder.ivShow.setBackgroundResource(R.drawable.bg_wenzi_tf_color13);
        }

        // The check mark follows the item's own flag, which changeSelect sets.
        if(font.isSelected()){
            holder.selectedImg.setVisibility(View.VISIBLE);
            mLastSelectedPosition = position;
        } else {
            holder.selectedImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Clears every item's flag, then sets it again on each item whose font color equals the
     * argument. Several items sharing that color all end up selected, and an unmatched color
     * leaves none selected. Only the flags change here; rows show them the next time the adapter
     * is redrawn.
     */
    public void changeSelect(String font_color) {
        for (int i = 0; i < mFonts.size(); i++) {
            mFonts.get(i).setSelected(false);
            if ( mFonts.get(i).getFont_color() .equals(font_color)) {
                mFonts.get(i).setSelected(true);
            }
        }
    }

    /**
     * Returns the adapter's own list, so flag changes made through it appear on the next redraw.
     */
    public List<RequestOnlineFont> getList(){
        return mFonts;
    }
}
