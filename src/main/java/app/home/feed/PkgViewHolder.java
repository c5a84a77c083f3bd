/*
 * Grid holder for a sticker package item. bindPkg2 runs bindItem, then shows the package title and
 * image, and opens the package detail screen on tap.
 */
package app.home.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.glide.ext.GlideRequestManager;
import app.glide.ext.GlideUtils;
import app.util.LinkRouter;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.source.StickerPkgDetailActivity;
import cn.ixtatia.hx.data.bean.HomeItemBean;

public class PkgViewHolder extends HomeListFragment.ImageGridHolder {
    public TextView titleView;
    public ImageView imageView;

    public PkgViewHolder(@NonNull View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tvPkg);
        imageView = itemView.findViewById(R.id.ivPkg);
    }

    @Override
    public void bindItem(HomeItemBean item) {
        super.bindItem(item);
    }

    public void bindPkg2(HomeItemBean item) {
        bindItem(item);
        if (item.getPkgSimpleBean() != null) {
            titleView.setText(item.getPkgSimpleBean().getTitle());
            GlideUtils.loadImageArgb(imageView, LinkRouter.toImageUrl(item.getPkgSimpleBean().getImage()));
            // The listener reads getPkgSimpleBean again when tapped and passes its id to
            // StickerPkgDetailActivity.startById.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerPkgDetailActivity.startById(itemView.getContext(), item.getPkgSimpleBean().getId());
                }
            });
        } else {
            // Without a package, the title, the pending image request and the click listener are
            // all cleared, so a recycled holder neither shows nor opens a previous package.
            titleView.setText("");
            GlideRequestManager.with(imageView).clear(imageView);
            itemView.setOnClickListener(null);
        }
    }
}
