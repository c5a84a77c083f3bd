/*
 * Lists feed entries held in a NoRepetitionList. setData replaces the list and addData appends to
 * it, each then redrawing. getView builds each row from the item's user, a verb chosen by the
 * item's flag and a title from its topic, subject or floor. The relative time shows only when
 * mIsMain is false.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.FirTopicBean;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.common.RelativeDateFormat;

/**
 * The entries of one group of the feed (who followed, liked or commented what). The server flag
 * is the row type, as in MessageAdapter; each row shows the user, what happened and when.
 */
public class FocusAdapter extends BaseAdapter {
    private final Context mContext;
    /** True where the rows belong to the feed's first page (its own groups), false in a group's page. */
    private final boolean mIsMain;
    private NoRepetitionList<FirTopicBean.item> mItems = new NoRepetitionList<FirTopicBean.item>();

    public FocusAdapter(Context context, boolean isMain) {
        mContext = context;
        mIsMain = isMain;
    }

    /**
     * A null list clears the rows rather than keeping the old ones.
     */
    public void setData(NoRepetitionList<FirTopicBean.item> items) {
        mItems = items == null ? new NoRepetitionList<FirTopicBean.item>() : items;
        notifyDataSetChanged();
    }

    /**
     * A null list leaves the rows as they were but still notifies the list.
     */
    public void addData(NoRepetitionList<FirTopicBean.item> items) {
        if (items != null)
            mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public FirTopicBean.item getItem(int position) {
        // An index past the end gives null instead of throwing.
        return position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is the item's flag, so each flag must fall in 0 to 98 to fit the 99 types
        // of getViewTypeCount.
        return getItem(position).getFlag();
    }

    @Override
    public int getViewTypeCount() {
        return 99;
    }

    /**
     * Like flags give "赞了" (liked) and follow flags give "关注了" (followed). Reply flags give "评论了"
     * (commented on), and NEED_LOGIN gives "登录后查看". Any other flag gives an empty string, so the
     * row shows only the title.
     */
    private static String what(FirTopicBean.item item) {
        switch (item.getFlag()) {
            case FirTopicBean.TOPIC_GOOD:
            case FirTopicBean.FLOOR_GOOD:
            case FirTopicBean.SUBJJECT_GOOD:
            case FirTopicBean.GOOD_T:
                return "赞了";
            case FirTopicBean.USER_GZ:
            case FirTopicBean.GZ_T:
                return "关注了";
            case FirTopicBean.TOPIC_REPLY:
            case FirTopicBean.FLOOR_REPLY:
            case FirTopicBean.SUBJJECT_REPLY:
            case FirTopicBean.REPLY_T:
                return "评论了";
            case FirTopicBean.NEED_LOGIN:
                return "登录后查看";
            default:
                return "";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused; name, head, content and time are all rewritten below, so a reused row
        // keeps nothing of its last item.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_focus, parent, false);
        FirTopicBean.item item = getItem(position);
        ImageView head = (ImageView) convertView.findViewById(R.id.head_img);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView content = (TextView) convertView.findViewById(R.id.content);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        // The title comes from the first of topic, subject and floor that is present, with the
        // floor using its description. If none is present the title is empty.
        String title = item.getTopic() != null ? item.getTopic().getTopic_title()
                : item.getSubject() != null ? item.getSubject().getSubject_title()
                : item.getFloor() != null ? item.getFloor().getFloor_desc() : "";
        if (item.getUser() != null) {
            name.setText(item.getUser().getUser_name());
            GlobalApplication.getInstance().getImageLoader().displayImage(item.getUser().getUser_imgurl(), head,
                    GlobalApplication.getInstance().logoOptions);
        } else {
            name.setText("");
            GlobalApplication.getInstance().getImageLoader().displayImage(null, head,
                    GlobalApplication.getInstance().logoOptions);
        }
        content.setText(what(item) + (title == null ? "" : title));
        // For example, a group's page (mIsMain false) shows the formatted inputtime, while the
        // main page leaves the time blank.
        time.setText(mIsMain ? "" : RelativeDateFormat.format(item.getInputtime()));
        return convertView;
    }
}
