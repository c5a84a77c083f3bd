/*
 * Feeds a three-column grid of topic images. After setData, the first entry is an extra item with
 * topic id "jia"; tapping it starts a timer in the hosting activity and it cannot be selected.
 * Each getView call sizes the image from the screen width and the topic's height-to-width ratio.
 * It then either styles the "jia" cell or loads the topic image and marks whether the topic is in
 * the selection list. Taps on other cells go to setSelect, which toggles the topic in
 * mSelectedTopics up to mMax and reports the new count, while long presses pass the position to an
 * optional listener.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.MyWorksActicity;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyCommTopicAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    private Context mContext;
    private List<TopicBean> mTopics;
    private List<TopicBean> mSelectedTopics;

    private LayoutInflater mLayoutInflater;
    private ImageLoader imageLoader;
    private OnSelectedCountChange mOnSelectedCountChange;
    private OnImageLongClickListener mOnImageLongClickListener;

    /**
     * Divides the usable screen width in getView, so a larger value makes every cell narrower.
     */
    private int mColumnCount = 3;

    /**
     * Selection cap; any negative value, including this default, turns off the limit check in
     * setSelect.
     */
    private int mMax = -1;

    public MyCommTopicAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mTopics = new ArrayList<TopicBean>();
        this.mSelectedTopics = new ArrayList<TopicBean>();
        imageLoader = GlobalApplication.getInstance().getImageLoader();
    }

    public void setMaxCount(int max) {
        this.mMax = max;
    }

    /**
     * Replaces the whole list and puts a fixed 300 by 300 "jia" entry at index 0, so every real
     * topic shifts down by one position; addDataTop and setNewSelection later insert at index 0,
     * ahead of that entry.
     */
    public void setData(List<TopicBean> topics) {
        mTopics.clear();
        TopicBean bean = new TopicBean();
        bean.setTopic_id("jia");
        bean.setH(300);
        bean.setW(300);
        mTopics.add(bean);
        mTopics.addAll(topics);
        notifyDataSetChanged();
    }

    public void addData(List<TopicBean> topics) {
        mTopics.addAll(topics);
        notifyDataSetChanged();
    }

    public void addDataTop(List<TopicBean> topics) {
        mTopics.addAll(0, topics);
        notifyDataSetChanged();
    }

    /**
     * The selection is updated first because getItem needs the topic while it is still in the
     * list; the argument is a list position, not a topic id.
     */
    public void removeData(int id) {
        mSelectedTopics.remove(getItem(id));
        mTopics.remove(id);
        notifyDataSetChanged();
    }

    /**
     * removeAll finds the topics to drop by TopicBean equality; the new ones go to the front in
     * their given order.
     */
    public void setNewSelection(List<TopicBean> removes, List<TopicBean> news) {
        mTopics.removeAll(removes);
        mTopics.addAll(0, news);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so later taps add to and remove from that same list; getView
     * tolerates null here but setSelect and removeData do not.
     */
    public void setSelectData(List<TopicBean> data) {
        mSelectedTopics = data;
    }

    @Override
    public int getCount() {
        return mTopics.size();
    }

    @Override
    public TopicBean getItem(int position) {
        return mTopics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mLayoutInflater.inflate(R.layout.item_topic_gridview, parent, false);
            holder.itemView = convertView.findViewById(R.id.item);
            holder.topicImage = (ImageView) convertView.findViewById(R.id.topic_image);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon_image_used);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            holder.del = (ImageView) convertView.findViewById(R.id.icon_del);
            // Sizes from the inflated layout are kept so the ordinary branch can undo the resizing
            // that the "jia" branch applies to a recycled view.
            holder.itemWidth = holder.itemView.getLayoutParams().width;
            holder.itemHeight = holder.itemView.getLayoutParams().height;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        TopicBean item = getItem(position);

        // A topic with a zero or negative dimension skips this and keeps whatever image size the
        // recycled view last had.
        if (item.getH() > 0 && item.getW() > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.topicImage.getLayoutParams();
            // Screen width minus 20dp, split across the columns; at 1080 px and density 3 this
            // gives (1080 - 60) / 3 = 340 px, and a topic 400 wide and 600 high then gets 340 *
            // 600 / 400 = 510 px.
            float width = (Util.getDisplayMetrics().widthPixels - Util.getDisplayMetrics().density * 20) / mColumnCount;
            int height = (int) (width * item.getH() / item.getW());
            lp.width = (int) width;
            lp.height = height;
        }

        // Tool types 6, 7 and 8 get the play overlay, which is brought to the front so the topic
        // image does not cover it.
        if (item.getTooltype() == 6 || item.getTooltype() == 7 || item.getTooltype() == 8) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.bringToFront();
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
        if ("jia".equals(getItem(position).getTopic_id())) {
            holder.topicImage.setImageResource(R.drawable.pindao_tiezhi);
            holder.itemView.setSelected(false);
            ViewHelper.setAlpha(holder.topicImage, 1f);
            holder.icon.setImageResource(R.drawable.xuanze_0);
            holder.del.setVisibility(View.GONE);
            holder.itemView.setTag(position);
            convertView.setOnLongClickListener(null);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The adapter must be built with a MyWorksActicity as its context, or this
                    // cast throws.
                    MyWorksActicity acticity = (MyWorksActicity) mContext;
                    acticity.startTimer();
                }
            });
            // The cell takes the full computed image size and the image is halved inside it, so
            // with 340 px the cell is 340 by 340 and the image 170 by 170; the sizing block above
            // resets the image on each call, so the halving does not build up.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.itemView.getLayoutParams();
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.topicImage.getLayoutParams();
            lp.height = lp1.height;
            lp.width = lp1.width;
            lp1.height = lp1.height / 2;
            lp1.width = lp1.width / 2;
            if (position == 0) {
                holder.icon.setVisibility(View.GONE);
            }
        } else {
            // Restores the cell size captured at inflation, in case this view last showed the
            // "jia" entry.
            LinearLayout.LayoutParams itemLp = (LinearLayout.LayoutParams) holder.itemView.getLayoutParams();
            itemLp.width = holder.itemWidth;
            itemLp.height = holder.itemHeight;
            // Every "large" in the URL is replaced with "small" before loading.
            imageLoader.displayImage(item.getImg_url().replace("large", "small"), holder.topicImage, GlobalApplication
                    .getInstance().loadingOptions);
            if (mSelectedTopics != null && mSelectedTopics.size() > 0 && mSelectedTopics.contains(item)) {
                holder.itemView.setSelected(true);
                ViewHelper.setAlpha(holder.topicImage, 0.3f);
                holder.icon.setImageResource(R.drawable.xuanze_1);
            } else {
                holder.itemView.setSelected(false);
                ViewHelper.setAlpha(holder.topicImage, 1f);
                holder.icon.setImageResource(R.drawable.xuanze_0);
            }
            // Position 0 never shows the selection icon, whichever entry sits there.
            if (position == 0) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
            }
            holder.del.setVisibility(View.GONE);
            holder.itemView.setTag(position);
            // onClick and onLongClick both read the Holder from this view's tag.
            convertView.setOnLongClickListener(this);
            convertView.setOnClickListener(this);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            setSelect(v);
        }
    }

    /**
     * The Holder's itemView tag holds the position set in getView. Deselecting always succeeds,
     * but selecting is refused with a tip once a non-negative mMax is reached. For example, with
     * mMax 3 and three topics selected, a fourth tap shows the tip and leaves the cell unselected.
     */
    private void setSelect(View v) {
        Holder holder = (Holder) v.getTag();
        boolean ss = holder.itemView.isSelected();
        int position = (Integer) holder.itemView.getTag();
        holder.itemView.setSelected(!ss);
        if (ss) {
            ViewHelper.setAlpha(holder.topicImage, 1f);
            holder.icon.setImageResource(R.drawable.xuanze_0);
            mSelectedTopics.remove(getItem(position));
        } else {
            if (mSelectedTopics.size() >= mMax && mMax >= 0) {
                Util.showTip(String.format(mContext.getResources().getString(R.string.reach_max), mMax), false);
                holder.itemView.setSelected(ss);
            } else {
                ViewHelper.setAlpha(holder.topicImage, 0.3f);
                holder.icon.setImageResource(R.drawable.xuanze_1);
                mSelectedTopics.add(getItem(position));
            }
        }
        // Fires after every tap, including a refused one.
        if (mOnSelectedCountChange != null) {
            mOnSelectedCountChange.countChange(mSelectedTopics.size());
        }
    }

    /**
     * Logs the selection as JSON and returns the live list, so changes the caller makes also
     * affect the adapter.
     */
    public List<TopicBean> getSelectedData() {
        Debug.Log("fff:" + new Gson().toJson(mSelectedTopics));
        return mSelectedTopics;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true, which happens only when a listener is set, consumes the long press so
        // the tap handler does not also run.
        boolean code = false;
        if (mOnImageLongClickListener != null) {
            Holder holder = (Holder) v.getTag();
            int position = (Integer) holder.itemView.getTag();
            mOnImageLongClickListener.longClick(position);
            code = true;
        }

        return code;

    }

    public void setOnSelectedCountChange(OnSelectedCountChange onSelectedCountChange) {
        this.mOnSelectedCountChange = onSelectedCountChange;
    }

    public void setOnImageLongClickListener(OnImageLongClickListener onImageLongClickListener) {
        this.mOnImageLongClickListener = onImageLongClickListener;
    }

    public static interface OnSelectedCountChange {
        void countChange(int count);
    }

    public static interface OnImageLongClickListener {
        void longClick(int postion);
    }

    /**
     * Cached child views plus the cell's layout width and height as inflated from the XML.
     */
    class Holder {
        ImageView topicImage;
        ImageView playIcon;
        ImageView icon;
        ImageView del;
        View itemView;
        int itemWidth;
        int itemHeight;
    }

}
