/*
 * Row that shows up to four ranked entries, each as an image and a name. bindTops hides the whole
 * container when the list is null. Otherwise it fills slot k when the list has at least k entries
 * and hides the rest. Taps on an image or a name go through the static onTopItemClick to
 * openTopLink, which opens the entry's H5 link.
 */
package app.home.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.ext.GlideUtils;
import app.util.LinkRouter;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.HomeRecommendTopBean;

import java.util.List;

public class TopListViewHolder extends RecyclerView.ViewHolder {

    public ImageView top1Image;
    public ImageView top2Image;
    public ImageView top3Image;
    public ImageView top4Image;

    public TextView top1Name;
    public TextView top2Name;
    public TextView top3Name;
    public TextView top4Name;

    /**
     * Parent of all four slots. It is set GONE when there is no list, so the row's content takes
     * no space.
     */
    public View container;

    public TopListViewHolder(@NonNull View itemView) {
        super(itemView);

        top1Image = itemView.findViewById(R.id.ivTop1);
        top2Image = itemView.findViewById(R.id.ivTop2);
        top3Image = itemView.findViewById(R.id.ivTop3);
        top4Image = itemView.findViewById(R.id.ivTop4);

        top1Name = itemView.findViewById(R.id.tvTop1);
        top2Name = itemView.findViewById(R.id.tvTop2);
        top3Name = itemView.findViewById(R.id.tvTop3);
        top4Name = itemView.findViewById(R.id.tvTop4);

        container = itemView.findViewById(R.id.clContainer);
    }

    public void bindTops(HomeItemBean item) {
        List<HomeRecommendTopBean> tops = item.getTopList();
        // Null and empty lists differ: null hides the container, while an empty list keeps it
        // visible with all four slots invisible.
        if (tops == null) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        // count drives four checks in order. Example: with count 2, slots 1 and 2 are filled, the
        // third check hides slots 3 and 4, and the fourth check hides slot 4, leaving two slots
        // visible.
        final int count = tops.size();
        if (count >= 1) {
            top1Image.setVisibility(View.VISIBLE);
            top1Name.setVisibility(View.VISIBLE);
            GlideUtils.loadImageArgb(top1Image, tops.get(0).getImage());
            top1Name.setText(tops.get(0).getName());
            // The listeners capture tops from this bind. A later bindTops replaces them with
            // listeners for the new list.
            top1Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopItemClick(TopListViewHolder.this, tops.get(0));
                }
            });
            top1Name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopItemClick(TopListViewHolder.this, tops.get(0));
                }
            });
        } else {
            // With no entries, every slot is hidden here, and the later checks hide the same slots
            // again. INVISIBLE, unlike GONE, keeps each hidden slot's space, so filled slots stay
            // at fixed positions.
            top1Image.setVisibility(View.INVISIBLE);
            top1Name.setVisibility(View.INVISIBLE);
            top2Image.setVisibility(View.INVISIBLE);
            top2Name.setVisibility(View.INVISIBLE);
            top3Image.setVisibility(View.INVISIBLE);
            top3Name.setVisibility(View.INVISIBLE);
            top4Image.setVisibility(View.INVISIBLE);
            top4Name.setVisibility(View.INVISIBLE);
        }

        // Each slot repeats the same steps with index k-1: show both views, load the image with
        // GlideUtils.loadImageArgb, set the name, and attach click listeners to the image and the
        // name.
        if (count >= 2) {
            top2Image.setVisibility(View.VISIBLE);
            top2Name.setVisibility(View.VISIBLE);
            GlideUtils.loadImageArgb(top2Image, tops.get(1).getImage());
            top2Name.setText(tops.get(1).getName());
            top2Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopItemClick(TopListViewHolder.this, tops.get(1));
                }
            });
            top2Name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopItemClick(TopListViewHolder.this, tops.get(1));
                }
            });
        } else {
            // Hiding slot 2 also hides slots 3 and 4. A count below 2 keeps them hidden, because
            // their own checks also fail.
            top2Image.setVisibility(View.INVISIBLE);
            top2Name.setVisibility(View.INVISIBLE);
            top3Image.setVisibility(View.INVISIBLE);
            top3Name.setVisibility(View.INVISIBLE);
            top4Image.setVisibility(View.INVISIBLE);
            top4Name.setVisibility(View.INVISIBLE);
        }

        if (count >= 3) {
            top3Image.setVisibility(View.VISIBLE);
            top3Name.setVisibility(View.VISIBLE);
            GlideUtils.loadImageArgb(top3Image, tops.get(2).getImage());
            top3Name.setText(tops.get(2).getName());
            top3Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopItemClick(TopListViewHolder.this, tops.get(2));
                }
            });
            top3Name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopItemClick(TopListViewHolder.this, tops.get(2));
                }
            });
        } else {
            top3Image.setVisibility(View.INVISIBLE);
            top3Name.setVisibility(View.INVISIBLE);
            top4Image.setVisibility(View.INVISIBLE);
            top4Name.setVisibility(View.INVISIBLE);
        }

        // A list of four or more fills the fourth slot.
        if (count >= 4) {
            top4Image.setVisibility(View.VISIBLE);
            top4Name.setVisibility(View.VISIBLE);
            GlideUtils.loadImageArgb(top4Image, tops.get(3).getImage());
            top4Name.setText(tops.get(3).getName());
            top4Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopItemClick(TopListViewHolder.this, tops.get(3));
                }
            });
            top4Name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopItemClick(TopListViewHolder.this, tops.get(3));
                }
            });
        } else {
            top4Image.setVisibility(View.INVISIBLE);
            top4Name.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Forwards to the holder's private openTopLink; every slot listener goes through here.
     */
    public static void onTopItemClick(TopListViewHolder holder, HomeRecommendTopBean top) {
        holder.openTopLink(top);
    }

    private void openTopLink(HomeRecommendTopBean top) {
        LinkRouter.openUrl(itemView.getContext(), top.getH5());
    }
}
