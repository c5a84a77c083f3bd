/*
 * Shows the user's contributed works as cards, each scaled to the work's own aspect ratio. Each
 * card carries a review label taken from a string array indexed by the numeric status. A passed
 * work (status "0") hides that label and shows its join count and relative submission time, while
 * other statuses only change the label color. A tap on a card's image builds a SeeBean with the
 * subject id and large image URL and hands it to the listener given to
 * setWaterFallItemSelectListener.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.waterfall.DynamicHeightImageView;
import cn.ixtatia.hx.bean.PlayListBean.Play;
import cn.ixtatia.hx.bean.SeeBean;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.image.ImageLoader;

import java.util.List;

public class MyContributeAdapter extends BaseAdapter {
    private static final String CONTRIBUTESTATUSPASS = "0";
    private static final String CONTRIBUTESTATUSFAILD = "1";
    private static final String CONTRIBUTESTATUSPASSED = "0";
    private final LayoutInflater mLayoutInflater;
    private List<Play> mPlayList;// 贡献作品列表
    /**
     * Labels in the order of the numeric status codes; a status outside the array's range makes
     * getView throw.
     */
    private String[] mContributeStatus;
    private ImageLoader mImageLoader; // 加载图片
    private Context mContext; // Context对象
    private WaterFallItemSelectListener mWaterFallItemSelectListener; // 刀片item点击事件

    public MyContributeAdapter(Context context, List<Play> playList) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mImageLoader = new ImageLoader(mContext);
        // The caller's list is kept, not copied.
        this.mPlayList = playList;
        this.mContributeStatus = context.getResources().getStringArray(R.array.contribute_status);
    }

    /**
     * Description：设置刀片item监听事件
     *
     * @param listener 监听事件
     */
    public void setWaterFallItemSelectListener(WaterFallItemSelectListener listener) {
        this.mWaterFallItemSelectListener = listener;
    }

    @Override
    public int getCount() {
        return mPlayList.size();
    }

    @Override
    public Play getItem(int position) {
        return mPlayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.fragment_my_contribute_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mImage = (DynamicHeightImageView) view.findViewById(R.id.item_image);
        viewHolder.mText = (TextView) view.findViewById(R.id.contribute_status);
        viewHolder.mKnifeContent = (RelativeLayout) view.findViewById(R.id.knife_content);
        view.setTag(viewHolder);

        // Height over width, so an image 600 high and 400 wide gives 1.5; the division is on
        // doubles, so a zero width yields infinity or NaN rather than an exception.
        viewHolder.mImage.setHeightRatio(Double.valueOf(getItem(position).getImg_height())
                / Double.valueOf(getItem(position).getImg_width()));
        // The status string is parsed as an integer and used as the array index, so "1" picks the
        // second label.
        viewHolder.mText.setText(mContributeStatus[Integer.valueOf(getItem(position).getSubject_status())]);
        // CONTRIBUTESTATUSPASS holds the same value, so either constant would match here.
        if (getItem(position).getSubject_status().equals(CONTRIBUTESTATUSPASSED)) {
            viewHolder.mKnifeContent.setVisibility(View.VISIBLE);
            viewHolder.mText.setVisibility(View.GONE);//只有在通过状态（status=0）时显示刀片
            TextView mKnifeCount = (TextView) viewHolder.mKnifeContent.findViewById(R.id.knife_count);
            mKnifeCount.setText(getItem(position).getSubject_join_count());
            TextView mTime = (TextView) viewHolder.mKnifeContent.findViewById(R.id.knife_time);
            mTime.setText(RelativeDateFormat.format(getItem(position).getSubject_time()));
        } else {
            // Status "1" colors the label with color_ff6600, and every other status that has not
            // passed uses color_ff0000.
            if (getItem(position).getSubject_status().equals(CONTRIBUTESTATUSFAILD)) {
                viewHolder.mText.setTextColor(mContext.getResources().getColor(R.color.color_ff6600));
            } else {
                viewHolder.mText.setTextColor(mContext.getResources().getColor(R.color.color_ff0000));
            }
        }
        mImageLoader.DisplayImage(getItem(position).getSmall_img_url(), viewHolder.mImage);
        // The position is stored on the image so the shared click code below can find its work in
        // mPlayList.
        viewHolder.mImage.setTag(position);
        //图片添加点击事件
        viewHolder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                SeeBean mPlayItem = new SeeBean();
                mPlayItem.setSubject_id(mPlayList.get(position).getSubject_id());
                mPlayItem.setLarge_img_url(mPlayList.get(position).getLarge_img_url());
                // There is no null check, so setWaterFallItemSelectListener must be called before
                // any image is tapped.
                mWaterFallItemSelectListener.onItemSelected(position, mPlayItem);
            }
        });
        return view;
    }

    /**
     * Description：刀片item点击事件
     */
    public interface WaterFallItemSelectListener {
        void onItemSelected(int position, SeeBean seeItem);
    }

    /**
     * Description：主要用于优化listview
     *
     */
    static class ViewHolder {
        RelativeLayout mKnifeContent;// 刀片
        TextView mText;// 已通过 未通过 审核中
        DynamicHeightImageView mImage;// 贡献作品
    }

}
