/*
 * Lists groups as swipeable rows with pin, unpin, delete and ignore menu buttons. onBindViewHolder
 * fills each row from its GroupBean: name, last message or info text, an unread badge, a type icon
 * and pin styling. It also records the position of unpinned rows as their old position. Pin and
 * unpin reorder the list inside the adapter through moveTo, then notify OnMenuClickListener;
 * delete and ignore only pass the current adapter position to that listener. Row click and long
 * click go through SimpleViewHolder.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.swipeMenu.SwipeMenuLayout;
import cn.ixtatia.hx.android.widget.swipeMenu.SwipeMenuRecyclerView;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.emoji.EmojiUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter {

    private List<GroupBean> mGroups ;
    private DisplayImageOptions mOptions;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnMenuClickListener mOnMenuClickListener;
    private ImageLoader mImageLoader;
    private Context mContext;


    public GroupAdapter(Context context, SwipeMenuRecyclerView mRecyclerView, List<GroupBean> groups) {
        mContext=context;
        mGroups=groups;
        mImageLoader= GlobalApplication.getInstance().getImageLoader();
        mOptions=GlobalApplication.getInstance().logoOptions;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        // The click listeners are copied into each holder here, so a later setOnItemClickListener
        // or setOnItemLongClickListener does not reach holders that already exist.
        SimpleViewHolder holder = new SimpleViewHolder(view,mOnItemClickListener,mOnItemLongClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final GroupBean groupBean=getItem(position);

        final SimpleViewHolder myViewHolder = (SimpleViewHolder) holder;


        // Only the last row gets a 40dp bottom margin; other rows reset to 0 because holders are
        // recycled.
        ViewGroup.MarginLayoutParams layoutParams= (ViewGroup.MarginLayoutParams) myViewHolder.itemView.getLayoutParams();
        if (position==0){
            layoutParams.setMargins(0,0,0,0);
        }else if (position==getItemCount()-1){
            layoutParams.setMargins(0,0,0, Util.dip2px(40));
        }else {
            layoutParams.setMargins(0,0,0,0);
        }

        if (groupBean.getGroup_type()==3||groupBean.getGroup_id()==4){
            myViewHolder.name.setText(groupBean.getGroup_name2());
        }else {
            myViewHolder.name.setText(groupBean.getGroup_name());
        }
        // Type 8 rows other than id 8 show the last message with emoji spans; the same condition
        // also shows the ignore button and the delete button below.
        if (groupBean.getGroup_type()==8&& groupBean.getGroup_id()!=8) {
            Spannable spannable = EmojiUtils.getEmojiText(mContext, groupBean.getLastMessage());
            myViewHolder.info.setText(spannable, TextView.BufferType.SPANNABLE);
        }else
            myViewHolder.info.setText(groupBean.getGroup_info());
        // The unread badge sums both counters: 0 hides it with INVISIBLE, 7 shows 7, and 120 shows
        // 99+.
        int count=groupBean.getMessageCount()+groupBean.getSingleChatMessageCount();
        if (count==0){
            myViewHolder.count.setVisibility(View.INVISIBLE);

        }else {
            myViewHolder.count.setVisibility(View.VISIBLE);
            if (count>99){
                myViewHolder.count.setText("99+");
            }else {
                myViewHolder.count.setText(""+count);
            }
        }

        // Types 0 and 2 use the mpicon_qz icon, 1 and 6 use mpicon_pd, and any other type removes
        // the icon with GONE.
        switch (groupBean.getGroup_type()) {
            case 0:
            case 2:
                myViewHolder.infoIco.setVisibility(View.VISIBLE);
                myViewHolder.infoIco.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_qz));
                break;
            case 1:
            case 6:
                myViewHolder.infoIco.setVisibility(View.VISIBLE);
                myViewHolder.infoIco.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_pd));
                break;
            default:
                myViewHolder.infoIco.setVisibility(View.GONE);
                break;
        }


        // Pinned rows show only the unpin button, use the top background and carry tag 1; unpinned
        // rows show the pin button, carry tag 0 and store their current position as the old
        // position, so a pinned row keeps the position it had when last bound unpinned.
        if (groupBean.isOnTop()){
            myViewHolder.mMenuCancleTop.setVisibility(View.VISIBLE);
            myViewHolder.mMenuTop.setVisibility(View.GONE);
            myViewHolder.item.setBackgroundResource(R.drawable.background_item_group_top);
            myViewHolder.itemView.setTag(1);
        }else {
            myViewHolder.mMenuCancleTop.setVisibility(View.GONE);
            myViewHolder.mMenuTop.setVisibility(View.VISIBLE);
            myViewHolder.item.setBackgroundResource(R.drawable.background_item_group);
            myViewHolder.itemView.setTag(0);
            groupBean.setOldPosition(position);
        }

        if (groupBean.getGroup_type() == 8&& groupBean.getGroup_id()!=8) {
            myViewHolder.mIgnore.setVisibility(View.VISIBLE);

        }else {
            myViewHolder.mIgnore.setVisibility(View.GONE);
        }
        // Delete shows for types 2 and 6 and for type 8 rows other than id 8.
        if (groupBean.getGroup_type() == 2||groupBean.getGroup_type() == 6||(groupBean.getGroup_type() == 8&& groupBean.getGroup_id()!=8)) {
            myViewHolder.mDel.setVisibility(View.VISIBLE);
        }else {
            myViewHolder.mDel.setVisibility(View.GONE);
        }


        // The menu handlers read the holder's adapter position at click time.
        myViewHolder.mMenuCancleTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = myViewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // Unpinning moves the row back to its recorded old position.
                moveTo(pos, groupBean.getOldPosition());
                if (mOnMenuClickListener!=null)
                    mOnMenuClickListener.onItemCancleTop();

            }
        });
        myViewHolder.mMenuTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = myViewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // Pinning moves the row to the head of the list.
                moveTo(pos,0);
                if (mOnMenuClickListener!=null)
                    mOnMenuClickListener.onItemTop();

            }
        });
        myViewHolder.mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = myViewHolder.getAdapterPosition();
                // Removal is left to the listener, which receives the position to remove.
                if (mOnMenuClickListener!=null && pos != RecyclerView.NO_POSITION)
                    mOnMenuClickListener.onItemRemove(pos);

            }
        });
        myViewHolder.mIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = myViewHolder.getAdapterPosition();
                if (mOnMenuClickListener!=null && pos != RecyclerView.NO_POSITION)
                    mOnMenuClickListener.onItemIgnore(pos);

            }
        });
        mImageLoader.displayImage( groupBean.getLogo(),  myViewHolder.logo,  mOptions);

    }

    /**
     * Example of unpinning with 5 items, from 0 with old position 4: after removal the list has 4
     * items and 4 > 3, so the bean is appended at index 4. Pinning from 3 inserts at 0, and
     * notifyItemMoved(3, 0) plus notifyItemChanged(0) rebind the row with pinned styling.
     */
    public void moveTo(int from,int to){
        // toggles the top state and moves the item to the given position
        GroupBean bean=mGroups.get(from);
        bean.setIsOnTop(!bean.isOnTop());
        mGroups.remove(from);
        // Negative targets are clamped to 0.
        if (to<0){
            to=0;
        }
        if (to>mGroups.size()-1){
            mGroups.add(bean);

        }else
            mGroups.add(to,bean);
        notifyItemMoved(from,to);
        notifyItemChanged(to);
    }

    @Override
    public int getItemViewType(int position) {
        // Alternates 0 and 1 by position; onCreateViewHolder ignores the view type, so both kinds
        // inflate the same layout but RecyclerView pools them separately.
        return position % 2;
    }

    public GroupBean getItem(int position){
        // Null outside 0 to count - 1.
        return position>=0&&position<getItemCount()?mGroups.get(position):null;
    }

    /**
     * Out-of-range positions are ignored; only the removal is notified, so rows after it are not
     * rebound.
     */
    public void remove(int position) {
        if (position>=0&&position<getItemCount()) {
            mGroups.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 when the list is null.
        return mGroups != null ? mGroups.size() : 0;
    }


    /**
     * Holds the row views and forwards row taps and long presses with the layout position.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener, View.OnLongClickListener {

        private OnItemClickListener mListener;
        private OnItemLongClickListener mLongClickListener;

        ImageView logo;
        TextView name;
        TextView info;
        TextView count;
        ImageView infoIco;
        View mMenuTop;
        View mMenuCancleTop;
        View item;
        View mIgnore;
        View mDel;
        SwipeMenuLayout swipeMenuLayout;

        public SimpleViewHolder(View view, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(view);

            mListener = listener;
            mLongClickListener = longClickListener;

            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.swipe_layout);
            item = view.findViewById(R.id.item);
            logo =  (ImageView) view.findViewById(R.id.logo);
            name =  (TextView) view.findViewById(R.id.name);
            info =  (TextView) view.findViewById(R.id.info);
            count =  (TextView) view.findViewById(R.id.count);
            infoIco =  (ImageView) view.findViewById(R.id.info_ico);
            mMenuTop=view.findViewById(R.id.put_top);
            mMenuCancleTop=view.findViewById(R.id.cancel_top);
            mDel=view.findViewById(R.id.del);
            mIgnore=view.findViewById(R.id.ignore_user);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, getLayoutPosition());
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.mOnItemLongClickListener = longClickListener;
    }
    /**
     * Replaces any earlier menu listener; the adapter holds only one.
     */
    public void addOnMenuClickListener(OnMenuClickListener longClickListener) {
        this.mOnMenuClickListener = longClickListener;
    }
    /**
     * 定义item点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * 定义item长按接口
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
    /**
     * Every callback has an empty default body, so a subclass overrides only the ones it needs.
     */
    public static abstract class OnMenuClickListener {
         public void onItemTop(){};
         public void onItemCancleTop(){};
         public void onItemRemove(int position){};
         public void onItemIgnore(int position){};
    }
}
