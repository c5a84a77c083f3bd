/*
 * Shows a fixed palette of text colours as swatches, with a check mark on the selected one. colors
 * and drawables are parallel arrays, so position i shows drawables[i] and reports colors[i]. A tap
 * selects the swatch and notifies the listener. selectColor marks a colour chosen elsewhere
 * without notifying anyone.
 */
package app.zenmenia.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;

public class FontStyleAdapter extends RecyclerView.Adapter {

    public interface OnColorSelectListener{
        public void onColorSelect(String color);
    }

    /**
     * Fourteen entries, one per row. The item count comes from this array, so drawables must keep
     * the same length and order.
     */
    public final String[] colors = new String[]{
            "#FFFFFF", "#999999", "#000000", "#CC0000", "#FF6600", "#FFCC00", "#CCCC00", "#4AB800", "#00B8B7", "#00AAD7", "#0057D7", "#9B00D7", "#FF40C8", "#FF83C6"
    };
    public final int[] drawables = new int[]{
            R.drawable.background_typeface_color1, R.drawable.background_typeface_color2, R.drawable.background_typeface_color3, R.drawable.background_typeface_color4, R.drawable.background_typeface_color5, R.drawable.background_typeface_color6, R.drawable.background_typeface_color7,
            R.drawable.background_typeface_color8, R.drawable.background_typeface_color9, R.drawable.background_typeface_color10, R.drawable.background_typeface_color11, R.drawable.background_typeface_color12, R.drawable.background_typeface_color13, R.drawable.background_typeface_color14
    };

    /**
     * Index into colors of the checked swatch; -1 shows no check.
     */
    public int selectedIndex = -1;

    public OnColorSelectListener listener;

    public void setListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Uses an exact, case-sensitive match: "#ffffff" in lower case finds nothing and leaves
     * selectedIndex at -1. The argument must not be null, since equals is called on it.
     */
    public void selectColor(String color){
        selectedIndex = -1;
        for(int i = 0; i < colors.length; ++ i){
            if (color.equals(colors[i])){
                selectedIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder{

        public ImageView colorImg;
        public ImageView checkIcon;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            colorImg = itemView.findViewById(R.id.ivItemImg);
            checkIcon = itemView.findViewById(R.id.ivSelected);
        }
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ((ColorViewHolder) holder).colorImg.setBackgroundResource(drawables[position]);
        // Cells are reused, so the check mark is set or cleared on every bind.
        if (position == selectedIndex){
            ((ColorViewHolder) holder).checkIcon.setVisibility(View.VISIBLE);
        }else{
            ((ColorViewHolder) holder).checkIcon.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is updated before the listener runs, and the full refresh then moves
                // the check mark from the old swatch to this one.
                selectedIndex = position;
                if (listener != null){
                    listener.onColorSelect(colors[position]);
                }
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ColorViewHolder(LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_zenmenia_font_style, viewGroup, false));
    }
}
