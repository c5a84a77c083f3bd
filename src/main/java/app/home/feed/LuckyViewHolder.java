/*
 * Post row for an item that carries a lucky bean. bindLucky runs the shared bindItem, then fills
 * the title, type image and join count, and falls back to fixed values when the bean is absent.
 */
package app.home.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.HomeItemBean;

public class LuckyViewHolder extends PostViewHolder {

    public TextView titleView;
    public TextView playCountView;
    public ImageView typeImageView;

    public LuckyViewHolder(@NonNull View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tvLuckyTitle);
        playCountView = itemView.findViewById(R.id.tvLuckyPlayCount);
        typeImageView = itemView.findViewById(R.id.ivLuckyType);
    }

    @Override
    public void bindItem(HomeItemBean item) {
        super.bindItem(item);
    }

    /**
     * Every view is set on both branches, so a recycled holder keeps nothing from its last item.
     * With no bean the count reads as 0 instead of the item's join number.
     */
    public void bindLucky(HomeItemBean item) {
        bindItem(item);
        if (item.getLuckyBean() != null) {
            titleView.setText(item.getLuckyBean().getTitle());
            typeImageView.setImageResource(item.getLuckyBean().getType().getLargeImage());
            playCountView.setText(String.format(itemView.getContext().getString(R.string.lucky_play_count), item.getJoinNum()));
        } else {
            titleView.setText("");
            typeImageView.setImageResource(R.drawable.lucky_type_large_13);
            playCountView.setText(String.format(itemView.getContext().getString(R.string.lucky_play_count), 0));
        }
    }
}
