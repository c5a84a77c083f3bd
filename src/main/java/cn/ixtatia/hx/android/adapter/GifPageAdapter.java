/*
 * Drives a RecyclerView of GIF frame cells, each showing a numbered square badge and a delay
 * label. The first constructor derives the badge size from the screen: screen height minus screen
 * width, the action bar dimension and 132dp. It then shrinks the badge so that badge plus 16dp
 * fits in a quarter of the width less 10dp. The frame list is handed in through setData and kept
 * by reference, so removeData and addItem change the caller's list. onBindViewHolder tags the
 * badge and delay views with their position, and onClick reads that tag back to either open a
 * delay dialog or mark the frame selected and notify the listener.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.dialog.DelayTimeDialog;
import cn.ixtatia.hx.android.widget.PieMenu;
import cn.ixtatia.hx.bean.GifEditBean;
import cn.ixtatia.hx.bean.gif.GifPlanFrameJsonBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GifPageAdapter extends RecyclerView.Adapter<GifPageAdapter.ViewHolder>
        implements View.OnClickListener {

    private Context mContext;
    /**
     * Frames being shown; null until setData, in which case getItemCount reports 0.
     */
    private List<GifPlanFrameJsonBean> mGifFrameList;
    private List<GifEditBean> mGifPageList;
    private PieMenu mPieMenu;

    /**
     * Side length in pixels of the square number badge, also used to derive its text size and
     * getItemWidth.
     */
    private int mNumTextHeight = 0;
    /**
     * Top margins above the badge and above the time view; both start at 5dp and are raised to
     * 10dp and 15dp when the constructor clamps the badge.
     */
    private int marginTop = 0;
    private int timeMargin = 0;
    private int marginLeftAndRight = 0;


    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Last delay dialog opened; held in a field so the selection callback can dismiss it.
     */
    DelayTimeDialog dialog;

    private int mBuildType;

    public GifPageAdapter(Context context) {
        mContext = context;
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        options = GlobalApplication.getInstance().whiteRoundOptions;
        // Worked example at density 3 on a 1080x1920 screen with a 144px action bar: 1920 - 1080 -
        // 144 - 396 = 300px.
        mNumTextHeight = Util.getScreentHeight((Activity) mContext) - Util.getDisplayMetrics().widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.picture_action_bar_height) - Util.dip2px(132);
        marginLeftAndRight = Util.dip2px(5F);
        marginTop = Util.dip2px(5F);
        timeMargin = Util.dip2px(5F);

        // A quarter of the screen width less 10dp: (1080 - 30) / 4 = 262 in the example; since 300
        // + 48 exceeds 262, the badge shrinks to 262 - 48 = 214px and the vertical margins grow.
        int w =(Util.getDisplayMetrics().widthPixels - Util.dip2px(10F)) / 4;
        if (mNumTextHeight + Util.dip2px(16F) > w) {
            mNumTextHeight = w - Util.dip2px(16F);
            marginTop = Util.dip2px(10F);
            timeMargin = Util.dip2px(15F);
        }
    }

    /**
     * Takes a page list and build type but no frame list and no sizing, so the badge size and
     * margins stay 0 and nothing is listed until setData is called.
     */
    public GifPageAdapter(Context context,List<GifEditBean> fullBeen,int buildType) {
        mContext = context;
        mGifPageList = fullBeen;
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        options = GlobalApplication.getInstance().whiteRoundOptions;
        mBuildType=buildType;
    }
    /**
     * Besides the removal notice, rebinds every row from position to the end, since badges show
     * position + 1 and click tags hold positions; removing index 2 of 6 rebinds rows 2 to 4 of the
     * new list.
     */
    public void removeData(int position) {
        mGifFrameList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mGifFrameList.size() - position);
    }
    /**
     * Rows after the inserted one are rebound so their badge numbers and tags shift by one.
     */
    public void addItem(GifPlanFrameJsonBean bean, int position) {
        mGifFrameList.add(position, bean);
        notifyItemInserted(position);
        notifyItemRangeChanged(position + 1, mGifFrameList.size() - 1);
    }

    /**
     * Cell width in pixels: the badge size with a 50dp floor, plus 10dp; with the 214px badge at
     * density 3 that is 214 + 30 = 244.
     */
    public int getItemWidth() {
        int w = mNumTextHeight < Util.dip2px(50F) ? Util.dip2px(50F) : mNumTextHeight;

        return w + Util.dip2px(10F);
    }


    public void setData(List<GifPlanFrameJsonBean> g) {
        mGifFrameList = g;
        notifyDataSetChanged();

    }

    /**
     * Returns null when no list is set or the index is at or past the end.
     */
    public GifPlanFrameJsonBean getItem(int i) {
        if (mGifFrameList != null && i < mGifFrameList.size()) return mGifFrameList.get(i);
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_zenmenia_gif, parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GifPlanFrameJsonBean item = mGifFrameList.get(position);

        Debug.Log("mMainView : "+holder.mMainView.getHeight());
        holder.mNum.setText(position + 1 + "");
        // Delays under one second keep their fraction, as in 0.5s; longer ones are truncated, so
        // 2.7 shows as 2s.
        if (item.getFloatInterval() < 1) {
            holder.mTime.setText(item.getFloatInterval() + "s");
        } else {
            holder.mTime.setText((int) item.getFloatInterval() + "s");
        }
        boolean isHaveFrame= item.getList().size() != 0;
        // Selected frames show the mark and a white number on the circle1 background; others hide
        // the mark with INVISIBLE, which keeps its space, and use grey on circle3.
        if (item.isSelect) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            Debug.Log("setSelected : "+position);
            if (isHaveFrame) {
                holder.mNum.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.mNum.setBackgroundResource(R.drawable.backgraound_gif_frame_num_circle1);
            } else {
                holder.mNum.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.mNum.setBackgroundResource(R.drawable.backgraound_gif_frame_num_circle1);
            }
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);

            if (isHaveFrame) {
                holder.mNum.setTextColor(Color.parseColor("#999999"));
                holder.mNum.setBackgroundResource(R.drawable.backgraound_gif_frame_num_circle3);
            } else {
                holder.mNum.setTextColor(Color.parseColor("#999999"));
                holder.mNum.setBackgroundResource(R.drawable.backgraound_gif_frame_num_circle3);
            }
        }
        holder.mTimeIco.setEnabled(true);
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        // The first and last cells get an extra 10dp on their outer side; with a single item only
        // the first-cell rule applies.
        if (position == 0) {
            mLayoutParams.setMargins(marginLeftAndRight + Util.dip2px(10), 0, marginLeftAndRight, 0);
        } else if (position == getItemCount() - 1) {
            mLayoutParams.setMargins(marginLeftAndRight, 0, marginLeftAndRight + Util.dip2px(10), 0);
        } else {
            mLayoutParams.setMargins(marginLeftAndRight, 0, marginLeftAndRight, 0);
        }
        // The badge is forced square at mNumTextHeight.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mNum.getLayoutParams();
        lp.height = mNumTextHeight;
        lp.width = mNumTextHeight;
        lp.setMargins(0, marginTop, 0, 0);

        // setTextSize with one argument takes sp, so the pixel value is divided by density: (214 -
        // 36) / 2 = 89 by integer division, then 89 / 3 is about 29.7sp.
        holder.mNum.setTextSize((mNumTextHeight - Util.dip2px(12f)) / 2 / Util.getDisplayMetrics().density);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.mTimeView.getLayoutParams();
        lp1.setMargins(0, timeMargin, 0, 0);

        // These tags are what onClick reads, which is why insertions and removals rebind the
        // following rows.
        holder.mTimeView.setTag(position);
        holder.mNum.setTag(position);

        // The adapter itself listens to both views and tells them apart by view id in onClick.
        holder.mTimeView.setOnClickListener(this);
        holder.mNum.setOnClickListener(this);
    }


    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they change whenever rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return mGifFrameList != null ? mGifFrameList.size() : 0;
    }

    /**
     * Caches the row's child views; mMainView is the whole inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedMark;
        TextView mNum;
        TextView mTime;
        ImageView mTimeIco;
        LinearLayout contentLayout;
        View mTimeView;
        View mMainView;

        public ViewHolder(View convertView) {
            super(convertView);
            mMainView=convertView;
            selectedMark = (ImageView) convertView.findViewById(R.id.aaaa);
            mNum = (TextView) convertView.findViewById(R.id.frame_id);
            mTimeView = convertView.findViewById(R.id.time_view);
            mTime = (TextView) convertView.findViewById(R.id.time);
            mTimeIco = (ImageView) convertView.findViewById(R.id.time_ico);
            contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The tag set at bind time; the size check skips clicks whose stored position is no longer
        // in the list.
        final int position = (int) v.getTag();
        if (position < mGifFrameList.size())
            switch (id) {
                case R.id.time_view:

                    // Seeds the dialog with the frame's current delay; the chosen value is written
                    // back to the frame, the row is rebound and the dialog dismissed.
                    dialog = new DelayTimeDialog(mContext, getItem(position).getDelayTime());
                    dialog.setOnTimeSelectedListener(new DelayTimeDialog.OnTimeSelectedListener() {
                        @Override
                        public void timeSelected(int time) {
                            getItem(position).setDelayTime(time);
                            notifyItemChanged(position);
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            try {
                                // After the dialog closes, the activity's decor view gets
                                // fullscreen flags again: API 19 and up use sticky immersive mode,
                                // API 15 to 18 use low profile instead; any exception, such as a
                                // context that is not an Activity, is caught and printed.
                                if (Build.VERSION.SDK_INT > 14) {
                                    int systemUiVisibility;
                                    if (Build.VERSION.SDK_INT >= 19)
                                        systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                                    else
                                        systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                                    ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                    break;
                // Reached for the number badge; it sets only this frame's isSelect and leaves
                // other frames' flags as they are before calling the listener.
                default:
                    getItem(position).isSelect = true;//手动设置选中  不是手动设置位置
                    notifyItemChanged(position);
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(position, v);

                    break;
            }
    }

    /**
     * Negative positions are clamped to 0 before the flag is set and the row rebound.
     */
    public void setSelected(int position, boolean select) {
        if (position < 0) position = 0;
        getItem(position).isSelect = select;
        notifyItemChanged(position);
    }

    public void changeItemState(int frameBeanPos) {

    }

    /**
     * 定义item点击接口
     */
    public interface OnItemClickListener {
        /**
         * Called from onClick with the tapped position and view after the frame has been marked
         * selected.
         */
        void onItemClick(int position, View view);

       void otherPlaceClick();
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
