/*
 * Shows the replies inside one floor of a subject as a list of TextViews, each reply turned into
 * one styled, clickable SpannableString. getView binds rows through the Holder tag, and
 * getSpannableString builds the text from the ReplyBean, the subject owner id in mSubject and the
 * logged-in user from GlobalApplication. Tapping the name or the LZ badge opens the author's home
 * page, and tapping the content either asks to delete the reply (own reply or manager) or starts a
 * reply through EmojiKeyView. A confirmed delete goes through delFloorReply, which posts the
 * request and removes the reply from mReplys once a response arrives.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.FloorDetailActivity;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.widget.EmojiKeyView;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.bean.ReplyBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.util.ClickableMovementMethod;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.NoLineClickSpan;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.image.ClickableImageSpan;
import cn.ixtatia.hx.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SubjectFloorReplyAdapter
 * @Description: 楼层内的评论内容
 */
public class SubjectFloorReplyAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read colors and drawables, start HomePageActivity and show
     * ConfirmDialog.
     */
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Backing list owned by the adapter: setData, addData and addToTop copy into it rather than
     * keeping the caller's list, and delete callbacks find replies in it with indexOf, which uses
     * equals.
     */
    private List<ReplyBean> mReplys;

    /**
     * isLz reads the owner id from this subject for every row, so it has to be non-null before any
     * row is built.
     */
    private SubjectBean mSubject;// 主楼信息，为了拿到楼主的id，从而判断某条回复是否是楼主发布的
    /**
     * Holds only the most recently created confirm dialog; each delete tap replaces it.
     */
    private ConfirmDialog mDialogUtil;
    private ImageLoader imageLoader;// 图片加载器

    /**
     * Takes the subject from FloorDetailActivity's static pager adapter, so that adapter must
     * already hold the subject when this constructor runs.
     */
    public SubjectFloorReplyAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
        mReplys = new ArrayList<ReplyBean>();
        mSubject = FloorDetailActivity.pagerAdapter.getSubject();
    }

    /**
     * Same setup as the other constructor, but the caller passes the subject directly.
     */
    public SubjectFloorReplyAdapter(Context context, SubjectBean subject) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
        mReplys = new ArrayList<ReplyBean>();
        mSubject = subject;
    }

    /* 替换全部评论 */
    public void setData(List<ReplyBean> replys) {
        // Clearing first means a null argument empties the list instead of keeping the old
        // replies.
        this.mReplys.clear();
        if (replys != null) {
            this.mReplys.addAll(replys);
        }
        notifyDataSetChanged();
    }

    /* 在末尾追加评论 */
    public void addData(List<ReplyBean> replys) {
        // Unlike setData, there is no null check here, and ArrayList.addAll throws
        // NullPointerException for a null list.
        this.mReplys.addAll(replys);
        notifyDataSetChanged();
    }

    /* 在顶部插入一条评论 */
    public void addToTop(ReplyBean replyEx) {
        // The new reply takes index 0 and shifts every later position by one; because getItemId
        // returns the position, the ids of existing rows shift as well.
        mReplys.add(0, replyEx);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mReplys.size();
    }

    @Override
    public ReplyBean getItem(int position) {
        return mReplys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        // A row is inflated only when there is no view to reuse; otherwise its Holder comes back
        // from the view's tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_floor_reply, null);
            holder.replyText = (TextView) convertView.findViewById(R.id.reply);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The text is rebuilt on every bind, so a recycled row never keeps the previous reply's
        // spans.
        holder.replyText.setText(getSpannableString(position));
        holder.replyText.setLineSpacing(10, 1.0f);// 设置行间距
        // Set on each bind so that taps inside the text can reach the click spans placed by
        // getSpannableString.
        holder.replyText.setMovementMethod(ClickableMovementMethod.getInstance());

        return convertView;
    }

    /**
     * 获取某个位置上的评论内容
     *
     * @param position
     *            评论在列表中的位置
     */
    private SpannableString getSpannableString(final int position) {

        final ReplyBean reply = getItem(position);
        String time = RelativeDateFormat.format(reply.getReply_time());
        // For the subject owner the name gets the suffix /LZ, which is later covered by the badge
        // image; for example, owner Tom becomes Tom/LZ, length 6.
        String name = (isLz(reply) ? reply.getUser_name() + "/LZ" : reply.getUser_name());

        String userReplyStr = "";
        String rePly = reply.getContent();
        // With a target name present, a null friend id also counts as a reply target, because
        // "0".equals(null) is false.
        if (!StringUtils.isEmpty(reply.getFusername()) && !"0".equals(reply.getFriendid())) {
            userReplyStr = "@" + reply.getFusername();
            rePly = userReplyStr+ "：" + reply.getContent();

        }

        // The text is laid out as name, full-width colon, content, two spaces, then the relative
        // time; every span offset below is computed from the lengths of these pieces.
        String main = name + "：" + rePly + "  " + time;
        //如果属于自己或管理员则显示可删除按钮
        boolean delBtn = userIsReply(reply) ? true : false;

        // /pldel is a six-character placeholder at the very end of the text; it is appended only
        // when the delete icon span below will cover it.
        if (delBtn)
            main = main + "  " + "/pldel";

        SpannableString spannableString = new SpannableString(main);

        /* 各部分字符的长度 */
        int nameSize = name.length();
        int sepSize = "：".length();
        int tuserSize = rePly.length();
        int tuserM = "  ".length();
        int timeSize = time.length();

        //点击用户名打开其主页
        NoLineClickSpan iconClickableSpan = new NoLineClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, HomePageActivity.class);
                intent.putExtra("userId", reply.getReply_user_id());
                mContext.startActivity(intent);

            }
        });

        //点击评论内容：删除或回复
        NoLineClickSpan clickableSpan = new NoLineClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自己或管理员才可以操作删除
                if (userIsReply(reply)) {
                    // The exit listener is registered through a static method, so the last dialog
                    // shown decides which reply gets deleted.
                    mDialogUtil = new ConfirmDialog(mContext, R.style.dialog, 1);
                    mDialogUtil.show();
                    ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                        @Override
                        public void onExit() {
                            int index = mReplys.indexOf(reply);
                            if (index >= 0) {
                                delFloorReply(index);
                            }
                        }
                    });
                } else {
                    EmojiKeyView.instance.replyTo(reply.getUser_name(), reply.getReply_user_id());
                }
            }


        });

        // Example: name Tom (3), colon (1), content hi (2). The content span runs from index 3
        // (the colon itself) to 6, so tapping the colon also counts as tapping the content, while
        // the name span covers indexes 0 to 3.
        int startPos = nameSize + sepSize - 1;
        spannableString.setSpan(clickableSpan, startPos, nameSize + sepSize
                + tuserSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(iconClickableSpan, 0, nameSize,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_6699cc)), 0,
                nameSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//该人的名字
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.color_333333)), nameSize + sepSize - 1,
                nameSize + sepSize + tuserSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//内容
        // The time color starts one character early, at the second space. In the example above it
        // runs from 3+1+2+2-1 = 7 to 8 plus the time's length.
        spannableString
                .setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                        R.color.color_cccccc)), nameSize + sepSize + tuserSize + tuserM - 1,
                        nameSize + sepSize + tuserSize + tuserM + timeSize,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//时间
        // The same range shrinks the time to 80% of the text size.
        spannableString.setSpan(new RelativeSizeSpan(0.8f), nameSize + sepSize + tuserSize + tuserM - 1, nameSize + sepSize + tuserSize
                + tuserM + timeSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //如果是该用户留言或是管理操作
        if (userIsReply(reply)) {
            // The delete icon covers the trailing /pldel, from main.length()-6 to main.length().
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.button_del);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Tapping the icon runs the same confirm-and-delete path as tapping the content, and
            // the reply is looked up again with indexOf when the dialog is confirmed.
            ClickableImageSpan imageSpan = new ClickableImageSpan(drawable, mContext) {
                @Override
                public void onClick(View widget) {
                    mDialogUtil = new ConfirmDialog(mContext, R.style.dialog, 1);
                    mDialogUtil.show();
                    ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                        @Override
                        public void onExit() {
                            int index = mReplys.indexOf(reply);
                            if (index >= 0) {
                                delFloorReply(index);
                            }
                        }
                    });
                }
            };
            spannableString.setSpan(imageSpan, main.length() - "/pldel".length(), main.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //楼主
        if (isLz(reply)) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.hticon_lz);
            // The bounds are shifted right by 1 dp on both edges, which keeps the intrinsic width
            // and leaves a small gap after the name.
            drawable.setBounds(Util.dip2px(1), 0, drawable.getIntrinsicWidth() + Util.dip2px(1), drawable.getIntrinsicHeight());
            ClickableImageSpan imageSpan = new ClickableImageSpan(drawable, mContext, true) {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, HomePageActivity.class);
                    intent.putExtra("userId", reply.getReply_user_id());
                    mContext.startActivity(intent);

                }
            };
            // The badge covers exactly the /LZ suffix, from the length of the bare user name to
            // the end of name.
            spannableString.setSpan(imageSpan, reply.getUser_name().length(), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /* 将表情部分设置成图标 */
        spannableString = EmojiConversionUtil.getInstace().getExpressionString(mContext,
                spannableString);

        return spannableString;
    }

    /**
     * 当前评论是否属于楼主发布的
     */
    private boolean isLz(ReplyBean reply) {
        // Calls equals on the subject owner id, with the reply author id as the argument.
        return mSubject.getSubject_user_id().equals(reply.getReply_user_id());

    }

    /* 当前用户是否是楼主或管理员 */
    private boolean userIsLz() {
        return GlobalApplication.getLoginUserId().equals(mSubject.getSubject_user_id()) || (GlobalApplication.getLoginBean() != null && GlobalApplication.getLoginBean().getUserIsMgr() == 1) ? true
                : false;
    }

    /* 该评论是否属于当前用户，或当前用户是管理员 */
    private boolean userIsReply(ReplyBean reply) {
        // True when the logged-in id equals the author id, or when a login bean exists whose
        // getUserIsMgr() is 1; managers therefore see delete on every reply.
        return GlobalApplication.getLoginUserId().equals(reply.getReply_user_id())
                || (GlobalApplication.getLoginBean() != null && GlobalApplication.getLoginBean().getUserIsMgr() == 1) ? true
                : false;
    }

    /**
     * 删除楼层回复
     */
    private void delFloorReply(final int position) {
        // The request parameters are the action name, the current user id (taken from the login
        // bean when one exists) and the reply id.
        ArrayList<BasicNameValuePair> prams = new ArrayList<BasicNameValuePair>();
        prams.add(new BasicNameValuePair("acname", "zenmenia_del_floor_reply"));
        String loggedUserId = GlobalApplication.getLoginBean() != null ? GlobalApplication
                .getLoginBean().getUser_id() : "2";
        prams.add(new BasicNameValuePair("userid", loggedUserId));
        // The reply is captured now, so the success callback removes this object even if positions
        // change while the request is pending.
        final ReplyBean target = getItem(position);
        prams.add(new BasicNameValuePair("replyid", target.getReply_id()));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                0, prams, null, false, true, new HttpCallback.HttpCallbackReturnString() {
            @Override
            public void onReceive(String result, String... params) {
                // The result string is never inspected, so any received response shows the tip and
                // removes the row.
                Util.showTip("楼层已拆除！", false);
                // Removal is by the reply itself, so rows inserted or removed while the request
                // was pending do not change which row goes.
                if (mReplys.remove(target)) {
                    notifyDataSetChanged();
                }
            }

            // On failure nothing changes: no tip is shown and the reply stays in the list.
            @Override
            public void onFail(String errorMsg, String... params) {
            }
        }, mContext, new String[]{"zenmenia_del_floor_reply"});
        // The row is removed only inside onReceive, not here when the request is handed to the
        // shared HttpFactory.
        HttpFactory.getInstance().execRequest(sender);
    }

    /**
     * Stored in each row's tag so the reply TextView is looked up once per inflated row.
     */
    class Holder {
        TextView replyText;
    }

}
