/*
 * Binds sticker elements into image cells and tracks at most one animated element whose preview is
 * playing. Animated elements (mcorele 0) show a play icon. Tapping that icon moves selectedPos and
 * rebinds the old and new rows. The selected row loads through loadThumbnail with the gif address
 * and url_150, while every other row loads only url_150. Tapping the image itself hands the
 * element to OnEleClickListener.
 */
package app.zenmenia.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.ext.GlideUtils;
import app.util.LinkRouter;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.EleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸列表的适配器
 */
public class EleAdapter extends RecyclerView.Adapter {

    public List<EleBean> eles = new ArrayList<>();

    public OnEleClickListener listener;

    /**
     * 2 selects the grid item layout; any other value uses item_zenmenia_ele.
     */
    public int layoutType = 1;
    /**
     * Position of the animated element whose preview is shown; -1 means none.
     */
    public int selectedPos = -1;

    public EleAdapter(int layoutType){
        this.layoutType = layoutType;
    }

    public void setEles(List<EleBean> eles) {
        this.eles.clear();
        if (eles != null){
            this.eles.addAll(eles);
        }
        // Reset because old positions no longer refer to the same elements after the list is
        // replaced.
        selectedPos = -1;
        notifyDataSetChanged();
    }

    public void setListener(OnEleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return eles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EleViewHolder){
            final EleBean ele = eles.get(position);
            boolean isGif = ele.getMcorele() == 0;
            if (isGif){
                ((EleViewHolder) holder).playIcon.setVisibility(View.VISIBLE);
                // Only the selected animated row is loaded from the gif address; other rows,
                // animated or not, load the static url_150 image.
                if (selectedPos == position){
                    ((EleViewHolder) holder).playIcon.setSelected(true);
                    GlideUtils.loadThumbnail(((EleViewHolder) holder).eleImg,
                            LinkRouter.toImageUrl(ele.getGifname()), ele.getUrl_150());
                }else {
                    GlideUtils.loadImageFromPath(((EleViewHolder) holder).eleImg, ele.getUrl_150());
                    ((EleViewHolder) holder).playIcon.setSelected(false);
                }
                ((EleViewHolder) holder).playIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the playing row again stops it; otherwise both the previous row
                        // and the new row are rebound. Example: with selectedPos 3, tapping row 5
                        // sets lastPos to 3 and selectedPos to 5, then rows 3 and 5 rebind and row
                        // 3 returns to its static image.
                        if (selectedPos == position){
                            selectedPos = -1;
                            notifyItemChanged(position);
                        }else{
                            int lastPos = selectedPos;
                            selectedPos = position;
                            // Skipped when nothing was selected, since -1 is not a valid row.
                            if (lastPos >= 0){
                                notifyItemChanged(lastPos);
                            }
                            notifyItemChanged(selectedPos);
                        }
                    }
                });
            }else{
                ((EleViewHolder) holder).playIcon.setVisibility(View.GONE);
                GlideUtils.loadImageFromPath(((EleViewHolder) holder).eleImg, ele.getUrl_150());
            }
            ((EleViewHolder) holder).eleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        // Looks the element up again by the bound position when the click happens.
                        listener.onEleClick(eles.get(position));
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Only layoutType 2 picks the grid cell; all other values share the list cell.
        if (layoutType != 2) {
            return new EleViewHolder(LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_zenmenia_ele, viewGroup, false));
        }else{
            return new EleViewHolder(LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_zenmenia_ele_grid, viewGroup, false));
        }
    }

    public class EleViewHolder extends RecyclerView.ViewHolder{

        public ImageView eleImg;
        public ImageView playIcon;

        public EleViewHolder(@NonNull View itemView) {
            super(itemView);
            eleImg = itemView.findViewById(R.id.ivEle);
            playIcon = itemView.findViewById(R.id.ivPlay);
        }
    }

    public interface OnEleClickListener{
        public void onEleClick(EleBean ele);
    }
}
