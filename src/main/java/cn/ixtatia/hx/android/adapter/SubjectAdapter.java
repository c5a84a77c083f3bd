/*
 * Backs a list of forum subjects (posts) by feeding each SubjectBean to one of two row layouts: a
 * full post row or a short pinned-title row, chosen by the item's subject_is_top value. Rows for
 * normal posts wire up likes, sharing, author navigation and deletion, and each of these sends a
 * request through HttpSender and then edits the shared mSujects list and calls
 * notifyDataSetChanged to redraw. On a HuaTieActivity screen, users whose userRight is 1 or 2 get
 * a management popup built by initPop. That popup acts on whichever bean was stored in
 * mSubjectBean when its manage icon was tapped.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.HuaTieActivity;
import cn.ixtatia.hx.android.activity.MyTieziActivity;
import cn.ixtatia.hx.android.activity.PinDaoActivity;
import cn.ixtatia.hx.android.activity.SharePaoPaoActivity;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.likebutton.LikeButtonView;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.bean.ImgBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.NoRepeatArrayList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.emoji.EmojiUtils;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.image.HxImageViewAware;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the author avatar and name in every post row; the row
 * position travels in each view's tag, so one listener instance covers all rows.
 */
public class SubjectAdapter extends BaseAdapter implements OnClickListener {

    /**
     * The list every adapter method reads, so its order is the on-screen order; it is public, and
     * outside code that changes it must call notifyDataSetChanged itself.
     */
    public NoRepeatArrayList<SubjectBean> mSujects;

    private LayoutInflater inflater;
    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private boolean mFromMySubject = false;

    /**
     * The caller's list is stored by reference, replacing the empty list made just before it, so
     * the caller and this adapter share one list from then on. initPop is called only by the other
     * constructor.
     */
    public SubjectAdapter(Context context, NoRepeatArrayList<SubjectBean> sujects, boolean fromMySubject) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        options = GlobalApplication.getInstance().whiteNoRoundOptions;
        mSujects = new NoRepeatArrayList<SubjectBean>();
        this.mSujects = sujects;
        mFromMySubject = fromMySubject;
    }

    /**
     * Starts from an empty list that the adapter owns, and builds the management popup once so
     * that every row's manage icon can reuse it.
     */
    public SubjectAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        options = GlobalApplication.getInstance().whiteNoRoundOptions;
        mSujects = new NoRepeatArrayList<SubjectBean>();
        initPop();
    }

    /**
     * Empties the list and redraws, leaving a list with no rows.
     */
    public void clean() {
        mSujects.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces everything with the given items through plain addAll; unlike addData it does not go
     * through addAllRemoveRepeat.
     */
    public void setData(List<SubjectBean> sujects) {
        mSujects.clear();
        this.mSujects.addAll(sujects);
        notifyDataSetChanged();
    }

    /**
     * Appends a further batch through the list's addAllRemoveRepeat and redraws, keeping the items
     * already shown at their positions.
     */
    public void addData(List<SubjectBean> sujects) {
        mSujects.addAllRemoveRepeat(sujects);
        notifyDataSetChanged();
    }

    /**
     * Only the upper bound is checked, so a position equal to or past getCount() is ignored and
     * nothing is redrawn.
     */
    public void removeData(int position) {
        if (position < this.getCount()) {
            mSujects.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mSujects.size();
    }

    @Override
    public SubjectBean getItem(int position) {
        return mSujects.get(position);
    }

    /**
     * The position serves as the id, so ids move when items above are removed or a subject is
     * moved by the top toggle.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses a row for the given position, then binds every field and listener on each
     * call, because a recycled row still carries the state and listeners of whatever item it
     * showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 0 selects the full post layout and 1 the pinned-title layout; see getItemViewType.
        int type = getItemViewType(position);

        TopHolder topHolder = null;
        ViewHolderSubject viewHolderSubject = null;

        // A null convertView means nothing can be recycled, so the layout is inflated and every
        // child is looked up once and cached in a holder stored as the view tag.
        if (convertView == null) {
            switch (type) {
                case 0:
                    viewHolderSubject = new ViewHolderSubject();
                    convertView = inflater.inflate(R.layout.item_subject_adapter, null);
                    viewHolderSubject.followBtn = (Button) convertView.findViewById(R.id.follow);
                    viewHolderSubject.tjTypeImg = (ImageView) convertView.findViewById(R.id.tuijian_type);
                    viewHolderSubject.tjText = (TextView) convertView.findViewById(R.id.tj_text);
                    viewHolderSubject.headImg = (ImageView) convertView.findViewById(R.id.head_img);
                    viewHolderSubject.nameText = (TextView) convertView.findViewById(R.id.name_text);
                    viewHolderSubject.timeText = (TextView) convertView.findViewById(R.id.time_text);
                    viewHolderSubject.title = (TextView) convertView.findViewById(R.id.title);
                    viewHolderSubject.content = (TextView) convertView.findViewById(R.id.ctx);

                    viewHolderSubject.img1 = convertView.findViewById(R.id.img1);
                    viewHolderSubject.img2 = convertView.findViewById(R.id.img2);
                    viewHolderSubject.img3 = convertView.findViewById(R.id.img3);

                    viewHolderSubject.topicImg1 = (ImageView) convertView.findViewById(R.id.topic_img1);
                    viewHolderSubject.topicImg2 = (ImageView) convertView.findViewById(R.id.topic_img2);
                    viewHolderSubject.topicImg3 = (ImageView) convertView.findViewById(R.id.topic_img3);
                    viewHolderSubject.lodingImage1 = (ImageView) convertView.findViewById(R.id.loding_view1);
                    viewHolderSubject.lodingImage2 = (ImageView) convertView.findViewById(R.id.loding_view2);
                    viewHolderSubject.lodingImage3 = (ImageView) convertView.findViewById(R.id.loding_view3);
                    viewHolderSubject.lastReply = (TextView) convertView.findViewById(R.id.last_user);
                    viewHolderSubject.hotCount = (TextView) convertView.findViewById(R.id.hot_count);
                    viewHolderSubject.status = (ImageView) convertView.findViewById(R.id.subject_status);
                    viewHolderSubject.jing = (ImageView) convertView.findViewById(R.id.jing);
                    viewHolderSubject.lastUserText = (TextView) convertView.findViewById(R.id.last_user_text);
                    viewHolderSubject.zanText = (TextView) convertView.findViewById(R.id.zan_text);
                    viewHolderSubject.plText = (TextView) convertView.findViewById(R.id.pl_text);
                    viewHolderSubject.zanIcon = (LikeButtonView) convertView.findViewById(R.id.zan_icon);
                    viewHolderSubject.moreIcon = (ImageView) convertView.findViewById(R.id.more);
                    viewHolderSubject.zanLayout = (RelativeLayout) convertView.findViewById(R.id.zan_layout);
                    viewHolderSubject.plLayout = (LinearLayout) convertView.findViewById(R.id.pl_layout);
                    viewHolderSubject.playIcon1 = (ImageView) convertView.findViewById(R.id.play_icon1);
                    viewHolderSubject.playIcon2 = (ImageView) convertView.findViewById(R.id.play_icon2);
                    viewHolderSubject.playIcon3 = (ImageView) convertView.findViewById(R.id.play_icon3);
                    viewHolderSubject.groupNmae = (TextView) convertView.findViewById(R.id.qun_name);
                    viewHolderSubject.fromLayout = (LinearLayout) convertView.findViewById(R.id.from_layout);
                    viewHolderSubject.del = (ImageView) convertView.findViewById(R.id.del);
                    viewHolderSubject.mManageLayout = (RelativeLayout) convertView.findViewById(R.id.manage_layout);
                    viewHolderSubject.manageIcon = (ImageView) convertView.findViewById(R.id.manage);
                    convertView.setTag(viewHolderSubject);
                    break;
                case 1:
                    topHolder = new TopHolder();
                    convertView = inflater.inflate(R.layout.item_top_subject, null);
                    topHolder.title = (TextView) convertView.findViewById(R.id.stick_title);
                    topHolder.line = convertView.findViewById(R.id.stick_line);
                    convertView.setTag(topHolder);
                    break;
            }
        } else {
            // Because getViewTypeCount returns 2, the list hands back only rows built for the same
            // type, so the tag can be cast to the matching holder.
            switch (type) {
                case 0:
                    viewHolderSubject = (ViewHolderSubject) convertView.getTag();
                    break;
                case 1:
                    topHolder = (TopHolder) convertView.getTag();
                    break;
            }
        }

        // Final so the click listeners created below can capture this row's bean.
        final SubjectBean subjectBean = getItem(position);
        switch (type) {
            case 0:
                // On the MyTieziActivity screen each row shows the group it was posted in, and
                // tapping that label opens the group.
                if (mContext instanceof MyTieziActivity) {
                    viewHolderSubject.fromLayout.setVisibility(View.VISIBLE);
                    viewHolderSubject.groupNmae.setText(subjectBean.getGroupname());
                    viewHolderSubject.fromLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Group id 1 opens HuaTieActivity and any other id opens
                            // PinDaoActivity; both get the id as a Long extra named groupId.
                            if (subjectBean.getGroup_id() == 1) {
                                Intent intent = new Intent(mContext, HuaTieActivity.class);
                                intent.putExtra("groupId", Long.valueOf("" + subjectBean.getGroup_id()));
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, PinDaoActivity.class);
                                intent.putExtra("groupId", Long.valueOf("" + subjectBean.getGroup_id()));
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }

                // Users with userRight 1 or 2 get the manage icon rather than the delete icon, so
                // the author sees a delete icon only without that right.
                if (mContext instanceof HuaTieActivity) {//如果是话题帖
                    if (subjectBean.getSubject_user_id().equals(GlobalApplication.getLoginUserId()) && !(((HuaTieActivity) mContext).userRight == 2 || ((HuaTieActivity) mContext).userRight == 1)) {//是自己本人
                        viewHolderSubject.del.setVisibility(View.VISIBLE);
                        viewHolderSubject.del.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirm listener is set through a static setter after the
                                // dialog is shown, so only the most recently set listener runs
                                // when the dialog confirms.
                                new ConfirmDialog(mContext, R.style.dialog, 20).show();
                                ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                                    @Override
                                    public void onExit() {
                                        List<BasicNameValuePair> pairs = new ArrayList<>();
                                        pairs.add(new BasicNameValuePair("acname", "zenmenia_del_subject"));
                                        // When no login bean exists, the literal "2" is sent as
                                        // the user id; the same fallback appears in every request
                                        // in this adapter.
                                        pairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                                        pairs.add(new BasicNameValuePair("subject_id", subjectBean.getSubject_id()));
                                        HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, pairs, null, false, true, new HttpCallbackReturnString() {

                                            @Override
                                            public void onReceive(String res, String... params) {
                                                // The bound item is removed by object on success,
                                                // not by the index captured when this row was
                                                // bound.
                                                mSujects.remove(subjectBean);
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFail(String exception, String... params) {
                                            }
                                        }, mContext, new String[]{"zenmenia_del_subject"});
                                        // Runs through the dialog instance of HttpFactory so a
                                        // progress indicator shows while the delete is pending.
                                        HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpSender);
                                    }
                                });
                            }
                        });

                    } else {
                        viewHolderSubject.del.setVisibility(View.GONE);
                    }

                    // Management rights 1 and 2 show the manage icon that opens the shared popup;
                    // others have it hidden, because a recycled row may have shown it.
                    if (((HuaTieActivity) mContext).userRight == 2 || ((HuaTieActivity) mContext).userRight == 1) {
                        viewHolderSubject.manageIcon.setVisibility(View.VISIBLE);
                        // The row view is captured as the popup's anchor, since convertView itself
                        // is reassigned and cannot be captured.
                        final View finalConvertView = convertView;
                        viewHolderSubject.manageIcon.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The show flag stops a second popup opening while one is visible;
                                // the popup's dismiss listener clears the flag 100 ms later.
                                if (!show) {
                                    // The popup drops below the row and is then shifted up by this
                                    // many pixels. For the subject author the jy row and its
                                    // divider are hidden and the shift falls from 218 dp to 178
                                    // dp, which is 40 dp less.
                                    int y = -Util.dip2px(218);
                                    // Stores the tapped bean in the shared field that every popup
                                    // action reads, so the popup always acts on the last row whose
                                    // icon was tapped.
                                    mSubjectBean = subjectBean;
                                    if (mSubjectBean.getSubject_user_id().equals(GlobalApplication.getLoginUserId())) {
                                        mTypeLayout.findViewById(R.id.jy_divider).setVisibility(View.GONE);
                                        mJy.setVisibility(View.GONE);
                                        y = -Util.dip2px(178);
                                    } else {
                                        mTypeLayout.findViewById(R.id.jy_divider).setVisibility(View.VISIBLE);
                                        mJy.setVisibility(View.VISIBLE);
                                    }
                                    mPopupWindow.showAsDropDown(finalConvertView, 0, y);
                                    // Each label reflects the current state: subject_is_tj 1,
                                    // subject_is_top 1 and subject_status 3 each pick the first of
                                    // their two texts.
                                    mJj.setText(mSubjectBean.getSubject_is_tj() == 1 ? "取消加精" : "加精");
                                    mZd.setText(mSubjectBean.getSubject_is_top() == 1 ? "取消置顶" : "置顶");
                                    mSd.setText(mSubjectBean.getSubject_status() == 3 ? "取消锁定" : "锁定");

                                    show = true;
                                }

                            }
                        });
                    } else {
                        viewHolderSubject.manageIcon.setVisibility(View.GONE);

                    }
                } else {
                    // Screens other than HuaTieActivity never show the manage icon; only the
                    // delete icon for one's own posts applies here.
                    viewHolderSubject.manageIcon.setVisibility(View.GONE);
                    if (subjectBean.getSubject_user_id().equals(GlobalApplication.getLoginUserId())) {//是自己本人
                        viewHolderSubject.del.setVisibility(View.VISIBLE);
                        viewHolderSubject.del.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new ConfirmDialog(mContext, R.style.dialog, 20).show();

                                ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                                    @Override
                                    public void onExit() {
                                                List<BasicNameValuePair> pairs = new ArrayList<>();
                                                pairs.add(new BasicNameValuePair("acname", "zenmenia_del_subject"));
                                                pairs.add(new BasicNameValuePair("userid",  GlobalApplication.getLoginBean() != null? GlobalApplication.getLoginBean().getUser_id() : "2"));
                                                pairs.add(new BasicNameValuePair("subject_id", subjectBean.getSubject_id()));
                                                HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, pairs, null, false, true, new HttpCallbackReturnString() {

                                                    @Override
                                                    public void onReceive(String res, String... params) {
                                                        mSujects.remove(position);
                                                        notifyDataSetChanged();
                                                    }

                                                    @Override
                                                    public void onFail(String exception, String... params) {
                                                    }
                                                }, mContext, new String[]{"zenmenia_del_subject"});
                                                HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpSender);

                                    }
                                });

                            }
                        });
                    } else {
                        viewHolderSubject.del.setVisibility(View.GONE);
                    }
                }

                // A subject already liked shows the filled icon and its count and has no like
                // listener, so it cannot be liked again from this row.
                if (subjectBean.getSubject_is_zan() == 1) {
                    viewHolderSubject.zanIcon.iconView.setImageResource(R.drawable.ty_zan2_1);
                    viewHolderSubject.zanText.setText("" + subjectBean.getSubject_zan_count());
                    viewHolderSubject.zanIcon.setOnLikeButtonClick(null);
                } else {
                    Debug.Log(viewHolderSubject.zanIcon);
                    viewHolderSubject.zanIcon.iconView.setImageResource(R.drawable.ty_zan2_0);
                    // A zero like count shows empty text rather than "0"; the join count below
                    // follows the same rule.
                    if (subjectBean.getSubject_zan_count() == 0) {
                        viewHolderSubject.zanText.setText("");
                    } else {
                        viewHolderSubject.zanText.setText("" + subjectBean.getSubject_zan_count());
                    }

                    // The position is kept in the tag and read back on click, since the listener
                    // must resolve the item the row shows at the moment of the tap.
                    viewHolderSubject.zanIcon.setTag(position);
                    final ViewHolderSubject finalViewHolderSubject = viewHolderSubject;
                    viewHolderSubject.zanIcon.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The like is applied optimistically: the count goes up by one, the
                            // flag is set, and the request is sent. If click's request fails it
                            // takes one off and clears the flag, so a count of 4 shows 5 and falls
                            // back to 4 on failure.
                            int index = (Integer) v.getTag();
                            getItem(index).setSubject_zan_count(getItem(index).getSubject_zan_count() + 1);
                            getItem(index).setSubject_is_zan(1);
                            click(index);
                            finalViewHolderSubject.zanIcon.iconView.setImageResource(R.drawable.ty_zan2_1);
                            finalViewHolderSubject.zanText.setText("" + getItem(index).getSubject_zan_count());
                            // Removing the listener after the first tap stops repeat likes while
                            // the row stays bound to this item.
                            finalViewHolderSubject.zanIcon.setOnLikeButtonClick(null);
                        }
                    });
                }
                if (subjectBean.getSubject_join_count() != 0) {
                    viewHolderSubject.plText.setText("" + subjectBean.getSubject_join_count());
                } else {
                    viewHolderSubject.plText.setText("");
                }
                // The position tag lets the share listener look up the item that the row currently
                // shows.
                viewHolderSubject.moreIcon.setTag(position);
                viewHolderSubject.moreIcon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        final SubjectBean mSubjectBean = getItem(pos);
                        // Integer.valueOf throws NumberFormatException if subject_id is not a
                        // decimal integer string.
                        final ShareManager sharedManager = new ShareManager((Activity) mContext, 1, Integer.valueOf(mSubjectBean.getSubject_id()), 0, 0, 0);
                        sharedManager.setTitle(mSubjectBean.getSubject_title());
                        sharedManager.setContent(mSubjectBean.getSubject_title());
                        // Only the first image is offered for sharing. A middle URL ending in
                        // ".gif" becomes the same URL with ".jpg", so "a/b.gif" becomes "a/b.jpg";
                        // otherwise the small image URL is used.
                        if (mSubjectBean.getImg_urls().size() > 0) {
                            sharedManager.setImageUrl(mSubjectBean.getImg_urls().get(0).middle_img_url.contains(".gif") ? mSubjectBean.getImg_urls().get(0).middle_img_url.replace(".gif", ".jpg") : mSubjectBean.getImg_urls().get(0).getSmall_img_url());
                        }
                        ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog);
                        shareDialog.setExtraOptionsVisible(false);
                        shareDialog.show();
                        // Each supported target sets a share type number on the same ShareManager
                        // before share(): 1, 2, 3, 4, 5 and 6 for the six handled methods. Targets
                        // with empty bodies do nothing.
                        shareDialog.setShareListener(new ShareListener() {

                            @Override
                            public void shareZhaWechat() {
                            }

                            @Override
                            public void shareZhaQQ() {
                            }

                            @Override
                            public void shareWechat() {
                                sharedManager.setShareType(1);
                                sharedManager.share();
                            }

                            @Override
                            public void shareBQWechat() {
                            }

                            @Override
                            public void sharePyq() {
                                sharedManager.setShareType(2);
                                sharedManager.share();

                            }

                            @Override
                            public void shareSina() {
                                sharedManager.setShareType(3);
                                sharedManager.share();
                            }

                            @Override
                            public void shareQQWeiBo() {
                                sharedManager.setShareType(5);
                                // This target alone replaces the title with the post body before
                                // sharing.
                                sharedManager.setTitle(mSubjectBean.getSubject_ctx());
                                sharedManager.share();

                            }

                            @Override
                            public void shareQq() {
                                sharedManager.setShareType(4);
                                sharedManager.share();
                            }

                            @Override
                            public void shareBQQq() {
                            }

                            @Override
                            public void shareQzone() {
                                sharedManager.setShareType(6);
                                sharedManager.share();
                            }

                            @Override
                            public void sharePp() {
                                // Passes the whole bean, serialized under the key "data", to
                                // SharePaoPaoActivity instead of going through ShareManager.
                                Intent intent = new Intent(mContext, SharePaoPaoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", mSubjectBean);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void show(TopicBean topicBean) {
                            }

                            @Override
                            public void savePic(String path) {

                            }

                            @Override
                            public void delTopic(TopicBean topic) {
                            }

                            @Override
                            public void closeme() {

                            }
                        });
                    }
                });
                // The follow button is hidden on every row.
                viewHolderSubject.followBtn.setVisibility(View.GONE);
                imageLoader.displayImage(subjectBean.getUser_imgurl(), viewHolderSubject.headImg, GlobalApplication.getInstance().logoOptions);
                viewHolderSubject.nameText.setText(subjectBean.getUser_name());
                if (mFromMySubject) {

                } else {

                }
                // Only model_id 6 shows the status image; any other value hides it.
                switch (subjectBean.getModel_id()) {
                    case 6:
                        viewHolderSubject.status.setVisibility(View.VISIBLE);
                        break;
                    default:
                        viewHolderSubject.status.setVisibility(View.GONE);
                        break;
                }
                viewHolderSubject.lastReply.setText(subjectBean.getSubject_last_user());
                viewHolderSubject.timeText.setText(RelativeDateFormat.format(subjectBean.getSubject_time()));
                // subject_is_tj picks the header. 1 shows the jing badge next to the time, 9 shows
                // tjText instead of the time and hides tjTypeImg and the badge, and any other
                // value shows the time only.
                switch (subjectBean.getSubject_is_tj()) {
                    case 1:
                        viewHolderSubject.tjText.setVisibility(View.GONE);
                        viewHolderSubject.timeText.setVisibility(View.VISIBLE);
                        viewHolderSubject.jing.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        viewHolderSubject.tjText.setVisibility(View.VISIBLE);
                        viewHolderSubject.timeText.setVisibility(View.GONE);
                        viewHolderSubject.tjTypeImg.setVisibility(View.GONE);
                        viewHolderSubject.jing.setVisibility(View.GONE);
                        break;
                    default:
                        viewHolderSubject.tjText.setVisibility(View.GONE);
                        viewHolderSubject.timeText.setVisibility(View.VISIBLE);
                        viewHolderSubject.jing.setVisibility(View.GONE);
                        break;
                }

                String title = subjectBean.getSubject_title();
                String content = subjectBean.getSubject_ctx();
                // 设置标题，如果没有标题则不显示
                if (StringUtils.isEmpty(title)) {
                    viewHolderSubject.title.setVisibility(View.GONE);
                } else {
                    viewHolderSubject.title.setVisibility(View.VISIBLE);
                    viewHolderSubject.title.setText(title);
                }
                // 设置正文，如果没有正文则不显示
                if (StringUtils.isEmpty(content)) {
                    viewHolderSubject.content.setVisibility(View.GONE);
                } else {
                    viewHolderSubject.content.setVisibility(View.VISIBLE);
                    viewHolderSubject.content.setText(EmojiUtils.getEmojiText(mContext, content));
                }
                viewHolderSubject.hotCount.setText("热度：" + subjectBean.getSubject_hot_count());

                // Up to three thumbnails are shown. With 0 all three slots are gone. With 1 or 2,
                // the unused slots are INVISIBLE so they still take space and the used ones keep
                // their width. With 3 or more only the first three appear.
                List<ImgBean> imgs = subjectBean.getImg_urls();
                switch (imgs.size()) {
                    case 0:
                        viewHolderSubject.img1.setVisibility(View.GONE);
                        viewHolderSubject.img2.setVisibility(View.GONE);
                        viewHolderSubject.img3.setVisibility(View.GONE);
                        break;
                    case 1:
                        viewHolderSubject.img1.setVisibility(View.VISIBLE);
                        viewHolderSubject.img2.setVisibility(View.INVISIBLE);
                        viewHolderSubject.img3.setVisibility(View.INVISIBLE);
                        // The loading overlay is shown before each load and hidden only on a
                        // completed load, so after a failed or cancelled load the overlay stays
                        // visible.
                        viewHolderSubject.lodingImage1.setVisibility(View.VISIBLE);
                        Debug.Log("dfasdfas" + imgs.get(0).middle_img_url);
                        // The play icon marks any middle URL containing "gif" anywhere, a looser
                        // test than the ".gif" check that picks the URL to load.
                        if (imgs.get(0).middle_img_url.contains("gif")) {
                            viewHolderSubject.playIcon1.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderSubject.playIcon1.setVisibility(View.GONE);
                        }
                        final ImageView imageLoding = viewHolderSubject.lodingImage1;
                        HxImageViewAware aware = new HxImageViewAware(viewHolderSubject.topicImg1);
                        // Each thumbnail is decoded at a third of the screen width in both
                        // dimensions, so on a 1080-pixel-wide screen the target is 360 by 360.
                        aware.setmWidth(Util.getDisplayMetrics().widthPixels / 3);
                        aware.setmHeight(Util.getDisplayMetrics().widthPixels / 3);
                        // A GIF is loaded as its ".jpg" form of the middle URL, so the list shows
                        // a still frame; any other image loads from the small URL.
                        imageLoader.displayImage(imgs.get(0).middle_img_url.contains(".gif") ? imgs.get(0).middle_img_url.replace(".gif", ".jpg") : imgs.get(0).getSmall_img_url(),
                                aware, options, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        imageLoding.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                        break;
                    case 2:
                        viewHolderSubject.img1.setVisibility(View.VISIBLE);
                        viewHolderSubject.img2.setVisibility(View.VISIBLE);
                        viewHolderSubject.img3.setVisibility(View.INVISIBLE);
                        viewHolderSubject.lodingImage1.setVisibility(View.VISIBLE);
                        viewHolderSubject.lodingImage2.setVisibility(View.VISIBLE);
                        final ImageView imageLoding1 = viewHolderSubject.lodingImage1;
                        final ImageView imageLoding2 = viewHolderSubject.lodingImage2;
                        if (imgs.get(0).middle_img_url.contains("gif")) {
                            viewHolderSubject.playIcon1.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderSubject.playIcon1.setVisibility(View.GONE);
                        }
                        if (imgs.get(1).middle_img_url.contains("gif")) {
                            viewHolderSubject.playIcon2.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderSubject.playIcon2.setVisibility(View.GONE);
                        }
                        HxImageViewAware aware1 = new HxImageViewAware(viewHolderSubject.topicImg1);
                        aware1.setmWidth(Util.getDisplayMetrics().widthPixels / 3);
                        aware1.setmHeight(Util.getDisplayMetrics().widthPixels / 3);
                        imageLoader.displayImage(imgs.get(0).middle_img_url.contains(".gif") ? imgs.get(0).middle_img_url.replace(".gif", ".jpg") : imgs.get(0).getSmall_img_url(),
                                aware1, options, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        imageLoding1.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });

                        HxImageViewAware aware2 = new HxImageViewAware(viewHolderSubject.topicImg2);
                        aware2.setmWidth(Util.getDisplayMetrics().widthPixels / 3);
                        aware2.setmHeight(Util.getDisplayMetrics().widthPixels / 3);
                        imageLoader.displayImage(imgs.get(1).middle_img_url.contains(".gif") ? imgs.get(1).middle_img_url.replace(".gif", ".jpg") : imgs.get(1).getSmall_img_url(),
                                aware2, options, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        imageLoding2.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                        break;
                    default:
                        viewHolderSubject.img1.setVisibility(View.VISIBLE);
                        viewHolderSubject.img2.setVisibility(View.VISIBLE);
                        viewHolderSubject.img3.setVisibility(View.VISIBLE);
                        viewHolderSubject.lodingImage1.setVisibility(View.VISIBLE);
                        viewHolderSubject.lodingImage2.setVisibility(View.VISIBLE);
                        viewHolderSubject.lodingImage3.setVisibility(View.VISIBLE);
                        // These names map in order to overlays 1 to 3; each listener hides the
                        // overlay of its own slot.
                        final ImageView imageLoding3 = viewHolderSubject.lodingImage1;
                        final ImageView imageLoding4 = viewHolderSubject.lodingImage2;
                        final ImageView imageLoding5 = viewHolderSubject.lodingImage3;
                        if (imgs.get(0).middle_img_url.contains("gif")) {
                            viewHolderSubject.playIcon1.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderSubject.playIcon1.setVisibility(View.GONE);
                        }
                        if (imgs.get(1).middle_img_url.contains("gif")) {
                            viewHolderSubject.playIcon2.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderSubject.playIcon2.setVisibility(View.GONE);
                        }
                        if (imgs.get(2).middle_img_url.contains("gif")) {
                            viewHolderSubject.playIcon3.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderSubject.playIcon3.setVisibility(View.GONE);
                        }
                        HxImageViewAware aware3 = new HxImageViewAware(viewHolderSubject.topicImg1);
                        aware3.setmWidth(Util.getDisplayMetrics().widthPixels / 3);
                        aware3.setmHeight(Util.getDisplayMetrics().widthPixels / 3);
                        imageLoader.displayImage(imgs.get(0).middle_img_url.contains(".gif") ? imgs.get(0).middle_img_url.replace(".gif", ".jpg") : imgs.get(0).getSmall_img_url(),
                                aware3, options, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        imageLoding3.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });

                        HxImageViewAware aware4 = new HxImageViewAware(viewHolderSubject.topicImg2);
                        aware4.setmWidth(Util.getDisplayMetrics().widthPixels / 3);
                        aware4.setmHeight(Util.getDisplayMetrics().widthPixels / 3);
                        imageLoader.displayImage(imgs.get(1).middle_img_url.contains(".gif") ? imgs.get(1).middle_img_url.replace(".gif", ".jpg") : imgs.get(1).getSmall_img_url(),
                                aware4, options, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        imageLoding4.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });

                        HxImageViewAware aware5 = new HxImageViewAware(viewHolderSubject.topicImg3);
                        aware5.setmWidth(Util.getDisplayMetrics().widthPixels / 3);
                        aware5.setmHeight(Util.getDisplayMetrics().widthPixels / 3);
                        imageLoader.displayImage(imgs.get(2).middle_img_url.contains(".gif") ? imgs.get(2).middle_img_url.replace(".gif", ".jpg") : imgs.get(2).getSmall_img_url(),
                                aware5, options, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        imageLoding5.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                        break;
                }
                // Avatar and name share the adapter's own onClick, which reads the position from
                // these tags.
                viewHolderSubject.headImg.setTag(position);
                viewHolderSubject.nameText.setTag(position);
                viewHolderSubject.headImg.setOnClickListener(this);
                viewHolderSubject.nameText.setOnClickListener(this);
                break;
            case 1:
                // Pinned rows show only the title.
                topHolder.title.setText(subjectBean.getSubject_title());
                // The divider is hidden only on the last item: with 5 items, positions 0 to 3 draw
                // it and position 4 does not.
                if (position < this.getCount() - 1) {
                    topHolder.line.setVisibility(View.VISIBLE);
                } else {
                    topHolder.line.setVisibility(View.GONE);

                }
                break;
        }

        return convertView;
    }

    /**
     * subject_is_top is used as the view type directly, so it has to stay 0 or 1 to fit the count
     * of 2; the top toggle only ever sets those two values. A position outside the list falls back
     * to BaseAdapter's type 0.
     */
    @Override
    public int getItemViewType(int position) {
        return mSujects != null && position < mSujects.size() ? mSujects.get(position).getSubject_is_top() :
                super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Avatar and name taps, plus any view with the tj_text id, open the author's HomePageActivity;
     * they do nothing when the context is already a HomePageActivity or is not an Activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img:
            case R.id.name_text:
            case R.id.tj_text:
                if (mContext instanceof Activity && !((Activity) mContext instanceof HomePageActivity)) {
                    int index = (Integer) v.getTag();
                    Intent intent = new Intent(mContext, HomePageActivity.class);
                    intent.putExtra("userId", getItem(index).getSubject_user_id());
                    mContext.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Caches the child views of a post row so that binding skips findViewById on reuse.
     */
    class ViewHolderSubject {
        ImageView headImg;
        TextView nameText, lastUserText, timeText, tjText, title, content, hotCount, lastReply;
        View img1, img2, img3;
        ImageView topicImg1, topicImg2, topicImg3;
        ImageView lodingImage1, lodingImage2, lodingImage3;
        ImageView playIcon1, playIcon2, playIcon3;
        LikeButtonView zanIcon;
        TextView zanText, plText, groupNmae;
        ImageView moreIcon, jing, status, del, tjTypeImg, manageIcon;
        Button followBtn;
        RelativeLayout zanLayout, mManageLayout;
        LinearLayout plLayout, fromLayout;
    }

    /**
     * Caches the title and divider of a pinned-title row.
     */
    class TopHolder {
        TextView title;
        View line;
    }

    /**
     * True while the management popup is open and for 100 ms after it closes; read by the manage
     * icon's click listener.
     */
    boolean show;
    /**
     * Posts the delayed reset of show on the thread that built the adapter.
     */
    private Handler mHandler;

    /**
     * The subject the open popup acts on; it is set by the manage icon before the popup shows, and
     * every popup listener reads it when it runs.
     */
    private SubjectBean mSubjectBean;
    private ShareManager sharedManager;
    private ShareDialog mDialog;

    /**
     * Popup content views are created once in initPop and shared by every row; their visibility
     * and labels are reset each time the popup opens.
     */
    RelativeLayout mTypeLayout;
    TextView mSc, mSd, mJy, mZd, mJj;
    PopupWindow mPopupWindow;

    /**
     * Builds the one management popup and wires the lock, jy, delete, jj and top actions to
     * requests about mSubjectBean. Every action dismisses the popup on both success and failure.
     */
    private void initPop() {
        mHandler = new Handler();

        mTypeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.pindao_manager_pop, null);
        mSd = (TextView) mTypeLayout.findViewById(R.id.sd);
        mSd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BasicNameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("acname", "yxs6_setlock_subject"));
                pairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                pairs.add(new BasicNameValuePair("subject_id", mSubjectBean.getSubject_id() + ""));
                // Sends v1 as 0 when the subject is locked (status 3), otherwise 1. On success the
                // local status flips between 3 and 0: status 3 becomes 0, and any other status,
                // say 1, becomes 3.
                pairs.add(new BasicNameValuePair("v1", (mSubjectBean.getSubject_status() == 3 ? 0 : 1) + ""));
                HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, pairs, null, false, true, new HttpCallbackReturnString() {

                    @Override
                    public void onReceive(String res, String... params) {
                        mSubjectBean.setSubject_status(mSubjectBean.getSubject_status() == 3 ? 0 : 3);
                        // The tip is built after the flip, so it reports the new state.
                        Util.showTip("该贴子已" + (mSubjectBean.getSubject_status() == 3 ? "锁定" : "取消锁定"), false);
                        notifyDataSetChanged();
                        mPopupWindow.dismiss();
                    }

                    @Override
                    public void onFail(String exception, String... params) {
                        mPopupWindow.dismiss();
                    }
                }, mContext, new String[]{"yxs6_lockuser_group"});
                // Goes through the plain HttpFactory instance, so no progress dialog shows; only
                // the delete actions use the dialog instance.
                HttpFactory.getInstance().execRequest(httpSender);
            }
        });
        mJy = (TextView) mTypeLayout.findViewById(R.id.jy);
        mJy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Targets the subject's author rather than the post and sends v1 as 99. The group
                // id comes from casting the context to HuaTieActivity; the popup opens only from
                // rows bound on a HuaTieActivity screen.
                List<BasicNameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("acname", "yxs6_lockuser_group"));
                pairs.add(new BasicNameValuePair("v2", mSubjectBean.getSubject_user_id() + ""));
                pairs.add(new BasicNameValuePair("groupid", ((HuaTieActivity) mContext).groupId + ""));
                pairs.add(new BasicNameValuePair("v1", 99 + ""));
                HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, pairs, null, false, true, new HttpCallbackReturnString() {

                    @Override
                    public void onReceive(String res, String... params) {
                        Util.showTip("该用户已禁言", false);
                        mPopupWindow.dismiss();
                    }

                    @Override
                    public void onFail(String exception, String... params) {
                        mPopupWindow.dismiss();
                    }
                }, mContext, new String[]{"yxs6_lockuser_group"});
                HttpFactory.getInstance().execRequest(httpSender);
            }
        });
        mSc = (TextView) mTypeLayout.findViewById(R.id.sc);
        mSc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row delete icon, the popup delete removes the bean by object on
                // success.
                new ConfirmDialog(mContext, R.style.dialog, 20).show();
                ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                    @Override
                    public void onExit() {
                        List<BasicNameValuePair> pairs = new ArrayList<>();
                        pairs.add(new BasicNameValuePair("acname", "zenmenia_del_subject"));
                        pairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                        pairs.add(new BasicNameValuePair("subject_id", "" + mSubjectBean.getSubject_id()));
                        HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, pairs, null, false, true, new HttpCallbackReturnString() {

                            @Override
                            public void onReceive(String res, String... params) {
                                mSujects.remove(mSubjectBean);
                                notifyDataSetChanged();
                                mPopupWindow.dismiss();
                            }

                            @Override
                            public void onFail(String exception, String... params) {
                                mPopupWindow.dismiss();
                            }
                        }, mContext, new String[]{"yxs6_lockuser_group"});
                        HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpSender);
                    }
                });
            }
        });
        mJj = (TextView) mTypeLayout.findViewById(R.id.jj);
        mJj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("acname", "yxs6_setjx_subject"));
                params.add(new BasicNameValuePair("subject_id", "" + mSubjectBean.getSubject_id()));
                params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                // v1 is 0 when subject_is_tj is 1, otherwise 1.
                params.add(new BasicNameValuePair("v1", (mSubjectBean.getSubject_is_tj() == 1 ? 0 : 1) + ""));
                HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String res, String... params) {
                        // The same toggle is applied locally: 1 becomes 0, and 0 or 9 becomes 1.
                        mSubjectBean.setSubject_is_tj(mSubjectBean.getSubject_is_tj() == 1 ? 0 : 1);
                        // The tip is built after the toggle, so it names the new state.
                        Util.showTip("该贴子已" + (mSubjectBean.getSubject_is_tj() == 1 ? "加精" : "取消加精"), false);

                        notifyDataSetChanged();
                        mPopupWindow.dismiss();
                    }

                    @Override
                    public void onFail(String exception, String... params) {
                        mPopupWindow.dismiss();
                    }
                }, mContext, new String[]{"yxs6_settop_subject"});
                HttpFactory.getInstance().execRequest(httpSender);
            }
        });
        mZd = (TextView) mTypeLayout.findViewById(R.id.zd);
        // The top option and its divider are hidden when the popup is built and are never shown
        // again by this class, so the listener below cannot be reached from the popup as built.
        mTypeLayout.findViewById(R.id.zd_divier).setVisibility(View.GONE);
        mZd.setVisibility(View.GONE);
        mZd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("acname", "yxs6_settop_subject"));
                params.add(new BasicNameValuePair("subject_id", "" + mSubjectBean.getSubject_id()));
                params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                // Sends v1 as 1 when the subject is not pinned, otherwise 0; on success the local
                // flag flips the same way and the row layout changes type on redraw.
                params.add(new BasicNameValuePair("v1", (mSubjectBean.getSubject_is_top() == 0 ? 1 : 0) + ""));
                HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String res, String... params) {
                        mSubjectBean.setSubject_is_top(mSubjectBean.getSubject_is_top() == 0 ? 1 : 0);
                        Util.showTip("该贴子已" + (mSubjectBean.getSubject_is_top() == 1 ? "置顶" : "取消置顶"), false);
                        // The subject moves to index 1 whichever way it was toggled. add(1, ...)
                        // needs at least one other item left in the list, or it throws
                        // IndexOutOfBoundsException.
                        mSujects.remove(mSubjectBean);
                        mSujects.add(1, mSubjectBean);
                        notifyDataSetChanged();
                        mPopupWindow.dismiss();

                    }

                    @Override
                    public void onFail(String exception, String... params) {
                        mPopupWindow.dismiss();
                    }
                }, mContext, new String[]{"yxs6_lockuser_group"});
                HttpFactory.getInstance().execRequest(httpSender);
            }
        });

        // Full width and content height; an outside touch closes the popup.
        mPopupWindow = new PopupWindow(mContext);

        mPopupWindow.setContentView(mTypeLayout);
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popupWindowAnimation);
        // show is cleared 100 ms after dismissal, so a tap on the manage icon that also closes the
        // popup through an outside touch finds show still true and does not reopen it.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        show = false;
                    }
                }, 100);
            }
        });
        // Tapping anywhere on the popup's background outside its options closes it.
        mTypeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // A background drawable is set so the outside-touch setting above can take effect.
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.TRANSPARENT));

    }


    /**
     * Sends one like for the item at the given position. When the login user id is "2", the stored
     * guest id goes along as v1. A success needs no work because the row was already updated,
     * while a failure reverts the count and flag by the same position and redraws.
     */
    private void click(final int position) {
        if (getItem(position) != null) {
            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            if ("2".equals(GlobalApplication.getLoginUserId())) {
                pairs.add(new BasicNameValuePair("v1", AppPrefs.getGuestId()));
            }
            pairs.add(new BasicNameValuePair("acname", "zenmenia_subject_click"));
            pairs.add(new BasicNameValuePair("subject_id", getItem(position).getSubject_id()));
            // The like request always sends type 0.
            pairs.add(new BasicNameValuePair("type", 0 + ""));
            pairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
            HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, pairs, null, false,
                    true, new HttpCallbackReturnString() {

                @Override
                public void onReceive(String res, String... params) {

                }

                @Override
                public void onFail(String exception, String... params) {
                    getItem(position).setSubject_zan_count(getItem(position).getSubject_zan_count() - 1);
                    getItem(position).setSubject_is_zan(0);
                    notifyDataSetChanged();
                }
            }, mContext, new String[]{"zenmenia_subject_click"});
            HttpFactory.getInstance().execRequest(httpSender);
        }
    }


}
