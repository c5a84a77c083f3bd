/*
 * Compact post row whose header text, icon and body are chosen by the item's local item type,
 * after the shared bindItem has run.
 */
package app.home.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.glide.ext.GlideUtils;
import app.util.LinkRouter;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.HomeItemBean;

public class PostSmallViewHolder extends PostViewHolder {

    public ImageView imageView;
    public TextView contentView2;
    public TextView titleView;

    public PostSmallViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.tvPostImage);
        contentView2 = itemView.findViewById(R.id.tvPostContent);
        titleView = itemView.findViewById(R.id.tvPostTitle);

    }

    public void bindPost(HomeItemBean item) {
        bindItem(item);

        // Types 515 and 516 use fixed titles and logos with the content span. Types 514 and 517
        // take icon and text from the lucky or package bean when it is present. Any other type is
        // shown as a plain post.
        switch (item.getLocalItemType()) {
            case 515:
                titleView.setText(R.string.post_small_vote_title);
                imageView.setImageResource(R.drawable.vote_logo);
                contentView2.setText(item.getContentSpan());
                break;
            case 516:
                titleView.setText(R.string.post_small_divine_title);
                imageView.setImageResource(R.drawable.wish_logo);
                contentView2.setText(item.getContentSpan());
                break;
            case 514:
                titleView.setText(R.string.post_small_lucky_title);
                // Example: type 514 with no lucky bean shows share_logo and empty text under the
                // lucky title.
                if (item.getLuckyBean() != null) {
                    imageView.setImageResource(item.getLuckyBean().getType().getLargeImage());
                } else {
                    imageView.setImageResource(R.drawable.share_logo);
                }
                contentView2.setText(item.getLuckyBean() != null ? item.getLuckyBean().getTitle() : "");
                break;
            case 517:
                titleView.setText(R.string.post_small_pkg_title);
                if (item.getPkgSimpleBean() != null) {
                    // The package image goes through LinkRouter.toImageUrl and loads with rounded
                    // corners. Without a bean, the share logo and empty text are used instead.
                    GlideUtils.loadRoundedUrl(imageView, LinkRouter.toImageUrl(item.getPkgSimpleBean().getImage()));
                    contentView2.setText(item.getPkgSimpleBean().getTitle());
                } else {
                    imageView.setImageResource(R.drawable.share_logo);
                    contentView2.setText("");
                }
                break;
            default:
                titleView.setText(R.string.post_small_title);
                // Only the first image's thumb is used. A null or empty image list falls back to
                // share_logo, so this branch always replaces the icon from a previous row.
                if (item.getImages() != null && item.getImages().size() > 0) {
                    GlideUtils.loadRoundedUrl(imageView, LinkRouter.toImageUrl(item.getImages().get(0).getThumb()));
                } else {
                    imageView.setImageResource(R.drawable.share_logo);
                }
                contentView2.setText(item.getContentSpan());
                break;
        }
    }
}
