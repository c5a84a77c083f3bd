/*
 * Shows the replies inside one floor of a subject as a list, with each row holding the author
 * name, a relative time, emoji-rendered content with an optional "@name：" prefix, and a delete
 * control. Rows are recycled through a Holder stored as the view tag. A delete goes from the row's
 * del click to showDel, which opens a ConfirmDialog; confirming calls delFloor, which sends an
 * HTTP request. On a response, delFloor drops the row here and also updates the parent floor item
 * at mPosition in mFocusAdapter, when one has been set. canDel decides whether the delete control
 * is shown, using the subject owner, the manager flag, the reply author and the topic user id
 * given through setTopicUserId.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.SubjectDetailActivity;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.bean.ReplyBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewSubjectFloorReplyAdapter extends BaseAdapter {

    /**
     * Backing list of replies, where an adapter position equals the list index; every mutator
     * below calls notifyDataSetChanged afterwards.
     */
    private List<ReplyBean> mFloors;
    private LayoutInflater inflater;
    private Context mContext;
    private ImageLoader imageLoader;
    /**
     * Parent adapter and the index of the floor item in it that this reply list belongs to; after
     * a delete, that item's count and replys list are changed to match, and when no parent is set
     * only this list changes.
     */
    NewSubjectFloorAdapter mFocusAdapter;
    int mPosition;
    private ConfirmDialog mDialogUtil;
    /**
     * Starts as an empty string rather than null, and canDel compares it against the login user
     * id.
     */
    private String mTpoicUserId="";
    private TopicBean mTopicBean;

    /**
     * Caches the child views of one inflated row so recycled rows skip repeated findViewById
     * calls.
     */
    class Holder {
        TextView name;
        TextView time;
        TextView content;
        ImageView image;
        View line;
        TextView del;
        View imageView;
        ImageView lodingView;
        LinearLayout PLLayout;
        TextView plCount;

    }

    public NewSubjectFloorReplyAdapter(Context context) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        mFloors = new ArrayList<ReplyBean>();
    }

    public void addData(List<ReplyBean> subjects) {
        mFloors.addAll(subjects);
        notifyDataSetChanged();
    }

    public void setData(List<ReplyBean> subjects) {
        mFloors.clear();
        mFloors.addAll(subjects);
        notifyDataSetChanged();
    }
    /**
     * Inserting at index 0 shifts every position by one, so the count header drawn for position 0
     * moves to the new reply.
     */
    public void addToTop(ReplyBean data) {
        mFloors.add(0, data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFloors.size();
    }

    @Override
    public ReplyBean getItem(int position) {
        return mFloors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_topic_floor, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.line = convertView.findViewById(R.id.line);
            holder.del = (TextView) convertView.findViewById(R.id.del);
            holder.imageView=convertView.findViewById(R.id.image_view);
            holder.lodingView=(ImageView) convertView.findViewById(R.id.loding_view);
            holder.PLLayout=(LinearLayout) convertView.findViewById(R.id.pl_layout);
            holder.plCount=(TextView) convertView.findViewById(R.id.pl_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ReplyBean replyBean = getItem(position);
        holder.name.setText(replyBean.getUser_name());
        holder.time.setText(RelativeDateFormat.format(replyBean.getReply_time()));
        String content = null;
        // Content is hidden only when the text is empty and friendid is "0". For example, friendid
        // "7", fusername "Ann" and null content give "@Ann：", while friendid "0" with "hi" gives
        // "hi".
        if (TextUtils.isEmpty(replyBean.getContent())&&"0".equals(replyBean.getFriendid())) {
            holder.content.setVisibility(View.GONE);
        } else {
            content = replyBean.getContent();
            if(!"0".equals(replyBean.getFriendid())){
                content="@"+replyBean.getFusername()+"："+(content==null?"":content);
            }
            SpannableString spanString = EmojiConversionUtil.getInstace()
                    .getExpressionString(mContext, content, false);
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(spanString);
        }
        // The image area is always hidden here, including in recycled rows that may have shown it
        // before.
        holder.imageView.setVisibility(View.GONE);
        // Only the first row shows the header with the total reply count; for example, 5 replies
        // give "(5)".
        if (position == 0) {
            holder.PLLayout.setVisibility(View.VISIBLE);
            holder.plCount.setText("("+getCount()+")");
        } else {
            holder.PLLayout.setVisibility(View.GONE);
        }
        // canDel dereferences the login bean to read the manager flag, so it is called only after
        // confirming a user is logged in.
        if (GlobalApplication.getLoginBean() != null) {
            if (canDel(position)) {
                holder.del.setVisibility(View.VISIBLE);
            } else {
                holder.del.setVisibility(View.GONE);
            }
        } else {
            holder.del.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so a recycled row acts on its current position
        // rather than the one it was first built for.
        holder.name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HomePageActivity.class);
                intent.putExtra("userId", getItem(position).getReply_user_id());
                mContext.startActivity(intent);
            }
        });
        holder.del.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                showDel(position);

            }
        });
        return convertView;
    }

    /**
     * Precondition: a user is logged in. Returns true for the subject owner (only when the context
     * is a SubjectDetailActivity), then a manager flag of 1, then the reply's author, then the
     * user matching the topic user id; the checks run in that order and the first match wins.
     */
    public boolean canDel(int position) {
        if (mContext instanceof SubjectDetailActivity&&((SubjectDetailActivity)mContext).subject.getSubject_user_id().equals(GlobalApplication.getLoginUserId())) {
            return true;
        }else if(GlobalApplication.getLoginBean().getUserIsMgr()==1){
            return true;
        }else if (isFloorUser(position)) {
            return true;
        }else if(GlobalApplication.getLoginUserId().equals(mTpoicUserId)){
            return true;
        }else{
            return false;
        }
    }

    public boolean isFloorUser(int position) {
        if (GlobalApplication.getLoginUserId().equals(getItem(position).getReply_user_id())) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * The confirm listener is registered through the ConfirmDialog class rather than the dialog
     * instance, and it deletes the reply at the position captured when the delete was clicked.
     */
    public void showDel(final int position){
        mDialogUtil = new ConfirmDialog(mContext, R.style.dialog, 1);
        mDialogUtil.show();
        ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

            @Override
            public void onExit() {
                delFloor(position);
            }
        });
    }
    public void setTopicUserId(String topicUserId) {
        mTpoicUserId=topicUserId;
    }
    /**
     * The request carries the action name, the logged-in user id and the id of the reply at the
     * given position.
     */
    private void delFloor(final int position){
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "zenmenia_del_floor_reply"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
        params.add(new BasicNameValuePair("replyid", getItem(position).getReply_id()));
        HttpSender sender = new HttpSender(HttpFactory.getInstance()
                .getHttpClient(), 0, params, null, false,
                true, new HttpCallback.HttpCallbackReturnString() {

                    @Override
                    public void onReceive(String response, String... tags) {
                        // The reply is removed locally only after the server responds, using the
                        // same captured index.
                        mFloors.remove(position);
                        notifyDataSetChanged();
                        // Mirrors the deletion into the parent floor item by lowering its reply
                        // count by one and removing the same index from its replys list; any
                        // exception here is swallowed, so the local list stays updated either way.
                        try {
                            if (mFocusAdapter!=null) {
                                mFocusAdapter.getItem(mPosition).setFloor_reply_count(mFocusAdapter.getItem(mPosition).getFloor_reply_count()-1);
                                mFocusAdapter.getItem(mPosition).getReplys().remove(position);
                            }
                        } catch (Exception e) {
                        }
                    }

                    // On failure nothing is changed, and the row stays in the list.
                    @Override
                    public void onFail(String error, String... tags) {

                    }
                }, mContext, "zenmenia_deltopic_reply");
        // The request runs through the dialog-bound HttpFactory instance, which shows a progress
        // indicator while it is in flight.
        HttpFactory.getDialogInstance(mContext)
        .execRequestShowProgress(sender);
    }



    public int getPosition() {
        return mPosition;
    }

    /**
     * Set this together with setmFocusAdapter before any delete so that the parent update targets
     * the right floor item.
     */
    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public NewSubjectFloorAdapter getmFocusAdapter() {
        return mFocusAdapter;
    }

    public void setmFocusAdapter(NewSubjectFloorAdapter mFocusAdapter) {
        this.mFocusAdapter = mFocusAdapter;
    }
}
