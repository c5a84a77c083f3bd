/*
 * Lists the frames of an animated image being edited, one cell per frame showing its number and
 * delay. The shared ZenmeniaGifProCacheBean supplies both the frame list and the selected frame
 * index. The adapter only reads these values and reports taps through OnFrameActionListener. For
 * the highlight to move after a selection, the caller must update the cache and refresh the
 * adapter.
 */
package app.zenmenia.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.zenmenia.GifProFrame;
import cn.ixtatia.hx.data.bean.zenmenia.ZenmeniaGifProCacheBean;

public class GifFrameAdapter extends RecyclerView.Adapter<GifFrameAdapter.FrameViewHolder> {

    public ZenmeniaGifProCacheBean cache = null;
    public OnFrameActionListener listener;

    public interface OnFrameActionListener{
        public void onFramePlay(int pos, int delay);
        public void onFrameSelect(int pos);
    }

    public void setCache(ZenmeniaGifProCacheBean cache) {
        this.cache = cache;
        notifyDataSetChanged();
    }

    public void setListener(OnFrameActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With no cache the list is empty, so onBindViewHolder never reads a null cache.
        return cache == null ? 0 : cache.getFrameList().size();
    }

    @Override
    public void onBindViewHolder(@NonNull FrameViewHolder holder, final int position) {

        final GifProFrame frame = cache.getFrameList().get(position);
        // Frame numbers shown to the user start at 1, while positions start at 0.
        holder.idText.setText(String.valueOf(position + 1));
        holder.idText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the frame that is already selected does nothing.
                if (listener != null && cache.getSelectedFrame() != position) {
                    listener.onFrameSelect(position);
                }
            }
        });
        holder.timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the frame's delay, in milliseconds, along with its position.
                    listener.onFramePlay(position, frame.getDelayTime());
                }
            }
        });

        // The delay is stored in milliseconds and shown in seconds using float division: 120
        // becomes "0.12s", and 1000 becomes "1.0s".
        String delayText = ((float) frame.getDelayTime() / 1000.0f) + "s";
        holder.timeText.setText(delayText);
        // The selected frame gets a selected number and the top marker, and all other frames have
        // both cleared; this matters because cells are reused.
        if (cache.getSelectedFrame() == position){
            holder.idText.setSelected(true);
            holder.topIcon.setVisibility(View.VISIBLE);
        }else{
            holder.idText.setSelected(false);
            holder.topIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FrameViewHolder(LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_zenmenia_gif_frame, viewGroup, false));
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView topIcon;
        public TextView idText;
        public LinearLayout frameRoot;
        public View timeView;
        public TextView timeText;
        public ImageView timeIcon;

        public FrameViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            topIcon = itemView.findViewById(R.id.ivTop);
            idText = itemView.findViewById(R.id.tvFrameId);
            timeView = itemView.findViewById(R.id.time_view);
            timeText = itemView.findViewById(R.id.time);
            timeIcon = itemView.findViewById(R.id.time_ico);
        }
    }
}
