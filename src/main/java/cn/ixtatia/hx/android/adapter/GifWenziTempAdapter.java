/*
 * Shows text template thumbnails, each in a FrameLayout holding an ImageView built in code and
 * sized from the screen width. A single selected index drives the highlighted background, and
 * setSelection rebinds the old and new rows. Clicks only forward the position to the listener,
 * leaving any change of selection to the caller.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.WenZiTemp;
import cn.ixtatia.hx.util.Util;

import java.util.List;

public class GifWenziTempAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener{
        void itemClick(int position);
    }

    private OnItemClickListener mOnItemClickListener;
    private float maggin=0;
    private float height=0;
    private float width=0;

    /**
     * -1 means nothing is selected.
     */
    private int mSelectedPosition=-1;
    
    private List<WenZiTemp> mWenZiTemps;

    private Context mContext;


    public GifWenziTempAdapter(List<WenZiTemp> datas, Context context) {
        mWenZiTemps = datas;
        mContext=context;
        // Half of the screen width less 49dp, with height at a 50:19 ratio; at 1080px and density
        // 3: (1080 - 147) / 2 = 466.5 and 466.5 / 50 * 19 ≈ 177.3, with a 30px margin.
        width= (float) (Util.getDisplayMetrics().widthPixels-Util.dip2px(49))/2f;
        height= width/50f*19f;
        maggin=Util.dip2px(10f);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout layout = new FrameLayout(mContext);
        return new TempHolder(layout);
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        TempHolder vh = (TempHolder) holder;
        WenZiTemp temp=getItem(position);
        GlobalApplication.getInstance().getImageLoader().displayImage(temp.getPicurl(),vh.image, GlobalApplication.getInstance().whiteOptions);

        // Only the selected row gets the select background; every other row is reset so a recycled
        // holder does not keep the highlight.
        if (position==mSelectedPosition){
            vh.image.setBackgroundResource(R.drawable.background_tamp_select);
        }else {
            vh.image.setBackgroundResource(R.drawable.background_tamp1);
        }
        vh.image.bringToFront();
        // The click reports the position captured at bind time.
        vh.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener!=null){
                    mOnItemClickListener.itemClick(position);
                }
            }
        });

    }
    /**
     * Rebinds the previous selection to clear it, then the new one; passing -1 clears without
     * highlighting anything.
     */
    public void setSelection(int position){
        if (mSelectedPosition!=-1)
        notifyItemChanged(mSelectedPosition);

        mSelectedPosition=position;
        if (mSelectedPosition!=-1)
        notifyItemChanged(mSelectedPosition);
           
    }

    @Override
    public int getItemCount() {
        return mWenZiTemps.size();
    }



    public WenZiTemp getItem(int position){
        // Null outside 0 to count - 1.
        return position>=0&&position<getItemCount()&&getItemCount()>0?mWenZiTemps.get(position):null;
    }



    /**
     * Inner class so it can read the adapter's size fields; each holder creates its own ImageView,
     * cast to int as 466x177 in the example, with a 30px left margin and a 15px right margin.
     */
    public class TempHolder extends RecyclerView.ViewHolder{
        ImageView image =new ImageView(mContext);
        FrameLayout backgroup;
        public TempHolder(View itemView) {
            super(itemView);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams layoutParamsProgership = new FrameLayout.LayoutParams((int)width,(int) height, Gravity.CENTER);
            layoutParamsProgership.setMargins((int)maggin,0,(int)maggin/2,0);
            image.setLayoutParams(layoutParamsProgership);
            FrameLayout layout= (FrameLayout) itemView;
            layout.addView(image);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
