/*
 * Binds a list of GIF frame beans to RecyclerView rows, each showing the 1-based frame number in a
 * square cell plus the frame's delay. In each bind, the number cell and the delay view get their
 * position as a tag and this adapter as their click listener. onClick dispatches by view id: the
 * delay view opens a TimeSelectDialog that writes the chosen delay back and rebinds the row, and
 * the number cell marks the frame selected, rebinds it and forwards to the registered
 * OnItemClickListener. Selection lives in each bean's isSelect; onClick only sets it true, while
 * setSelected can clear it.
 */
package cn.ixtatia.hx.android.adapter.GIF;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.PieMenu;
import cn.ixtatia.hx.android.widget.dialog.TimeSelectDialog;
import cn.ixtatia.hx.android.widget.dialog.TimeSelectListener;
import cn.ixtatia.hx.bean.GifEditBean;
import cn.ixtatia.hx.bean.gif.GifPlanFrameJsonBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GifPageAdapter extends RecyclerView.Adapter<GifPageAdapter.ViewHolder> implements View.OnClickListener {
    private List<GifEditBean> mGifPageList;

    private Context mContext;
    private int mNumTextHeight = 0;
    private OnItemClickListener mOnItemClickListener = null;
    private List<GifPlanFrameJsonBean> mGifFrameList;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private PieMenu mPieMenu;

    public GifPageAdapter(Context mContext, List<GifPlanFrameJsonBean> mGifFrameList) {
        this.mContext = mContext;
        this.mGifFrameList = mGifFrameList;
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        options = GlobalApplication.getInstance().imageOptions;
        // Side of the square number cell: screen height minus width, action bar height and
        // Util.dip2px(132); e.g. 1920 - 1080 - 144 - 396 = 300 when dip2px(132) gives 396.
        mNumTextHeight = Util.getDisplayMetrics().heightPixels - Util.getDisplayMetrics().widthPixels -
                mContext.getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height)
                - Util.dip2px(132);
    }

    private int mBuildType;

    /**
     * With this constructor mGifFrameList stays null, so getItemCount reports 0, getItem returns
     * null and mNumTextHeight stays 0.
     */
    public GifPageAdapter(Context context, List<GifEditBean> gifPageList, int type) {
        this.mContext = context;
        this.mGifPageList = gifPageList;
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        options = GlobalApplication.getInstance().imageOptions;
        mBuildType = type;
    }

    public GifPlanFrameJsonBean getItem(int index) {
        // Returns null only when there is no frame list; an out-of-range index throws from
        // List.get.
        return this.mGifFrameList != null ? this.mGifFrameList.get(index) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.gif_edit_page_item,
                viewGroup, false);
        return new GifPageAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GifPageAdapter.ViewHolder viewHolder, int i) {
        GifPlanFrameJsonBean entry=mGifFrameList.get(i);
        Debug.Log("mMainView : " + viewHolder.mMainView.getHeight());
        viewHolder.mNum.setText(i + 1 + "");
        viewHolder.mTime.setText(entry.getFloatInterval() + "s");
        // A frame with a non-empty inner list gets the "vector_colose" background variants;
        // selection picks the selected variant and, for that case, the text color.
        boolean has = entry.getList().size()==0?false:true;
        if (entry.isSelect) {
            Debug.Log("setSelected : " + i);
            if(has){
                viewHolder.mNum
                        .setTextColor(mContext.getResources().getColor(
                                R.color.whiteColor));

                viewHolder.mNum
                        .setBackgroundResource(R.drawable.gif_num_vector_colose_bg_selected);
            }else{
                viewHolder.mNum
                        .setTextColor(mContext.getResources().getColor(
                                R.color.darkgrayColor));

                viewHolder.mNum
                        .setBackgroundResource(R.drawable.gif_num_bg_selected);
            }

        }else{
            if(has){
                viewHolder.mNum.setTextColor(mContext.getResources().getColor(R.color.lightslategrayColor));
                viewHolder.mNum.setBackgroundResource(R.drawable.gif_num_vector_colose_bg);
            }else{
                viewHolder.mNum.setTextColor(mContext.getResources().getColor(R.color.lightslategrayColor));
                viewHolder.mNum.setBackgroundResource(R.drawable.gif_num_bg);
            }
        }

        // Only a delay of exactly 100 enables the time icon; every other value disables it.
        if(entry.getDelayTime()==100){
            viewHolder.mTimeIco.setEnabled(true);
        }else{
            viewHolder.mTimeIco.setEnabled(false);
        }


        // The existing layout params are edited in place to make the number cell a square of side
        // mNumTextHeight.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mNum.getLayoutParams();
        params.height = mNumTextHeight;
        params.width = mNumTextHeight;
        // Text size is half of the side less Util.dip2px(12), divided by density; e.g. side 300
        // with dip2px(12)=36 at density 3 gives (264/2)/3 = 44.
        viewHolder.mNum
                .setTextSize((mNumTextHeight - Util.dip2px(12)) / 2
                        / Util.getDisplayMetrics().density);
        // Tags are reset on every bind because recycled holders come back for other positions, and
        // onClick reads the position from them.
        viewHolder.mTimeView.setTag(i);
        viewHolder.mNum.setTag(i);
        viewHolder.mTimeView.setOnClickListener(this);
        viewHolder.mNum.setOnClickListener(this);
    }
    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they shift when frames are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return (this.mGifFrameList != null) ? this.mGifFrameList.size() : 0;
    }
    TimeSelectDialog dialog;

    @Override
    public void onClick(View v) {
        // Only the delay view and the number cell carry an Integer tag, so only they reach this
        // cast.
        final int pos = (Integer) v.getTag();
        switch (v.getId()){
            case R.id.gif_edit_play_delay_time:
                // The dialog starts at the frame's current delay; pos is captured so the callback
                // edits the frame that was clicked.
                dialog = new TimeSelectDialog(mContext,getItem(pos).getDelayTime());
                dialog.setTimeSelectListener(new TimeSelectListener() {
                    @Override
                    public void timeSelected(int delayTime) {
                        getItem(pos).setDelayTime(delayTime);
                        notifyItemChanged(pos);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            // Any other tagged view, here the number cell, selects the frame and rebinds it before
            // the listener is told.
            default:
                getItem(pos).isSelect=true;
                notifyItemChanged(pos);
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(pos,v);
                }
                break;
        }

    }

    public void changeItemState(int currentFrameIndex) {
    }

    /**
     * Holds the item views found once per inflated row so binding avoids repeated findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mNum;
        View mTimeView;
        TextView mTime;
        ImageView mTimeIco;
        View mMainView;
        public ViewHolder(View itemView) {
            super(itemView);
            mMainView=itemView;
            mNum = (TextView) itemView.findViewById(R.id.gif_edit_page_item_num);
            mTimeView = itemView.findViewById(R.id.gif_edit_play_delay_time);
            mTime=(TextView) itemView.findViewById(R.id.gif_edit_play_time);
            mTimeIco=(ImageView) itemView.findViewById(R.id.gif_edit_play_delay_time_ico);
        }
    }

    public void setSelected(int position, boolean isSelected) {
        // Negative positions such as -1 are clamped to 0, so the first frame is changed instead.
        if(position < 0) {
            position = 0;
        }

        GifPlanFrameJsonBean entry = this.getItem(position);
        entry.isSelect = isSelected;
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 暴露的接口
     */
    public static interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
