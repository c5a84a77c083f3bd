/*
 * Backs a list of floors under one subject and handles every tap inside those rows. Each row shows
 * the author's avatar, name, floor number and relative time, plus the text after emoji conversion.
 * A floor with an image also gets like and reply counts. Up to two replies appear as clickable
 * spans, with a summary line when there are more than two. Every clickable view carries its row
 * position in its tag, and the single onClick switch, keyed by view id, turns that tag back into a
 * FloorBean before it shows a dialog, opens an activity or posts a form request through HttpSender
 * and HttpFactory. setSubject must be called before rows can be bound, because getView skips
 * binding while the subject is null and the permission helpers read it directly.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.SharePaoPaoActivity;
import cn.ixtatia.hx.android.widget.EmojiKeyView;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.android.widget.dialog.FloorPopupMenu;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.bean.FloorBean;
import cn.ixtatia.hx.bean.ReplyBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.ClickableMovementMethod;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.NoLineClickSpan;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXmlBean;
import cn.ixtatia.hx.util.image.ClickableImageSpan;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the click listener for every row view. It also serves as the HTTP
 * callback for report requests, which its onReceive picks out by mark.
 */
public class SubjectFloorAdapter extends BaseAdapter implements View.OnClickListener, HttpCallback.HttpCallbackReturnString {
    private LayoutInflater inflater;
    private Context mContext;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Backing list for all rows; getCount and getItem read it directly, and the positions held in
     * view tags index into it, rewritten on each rebind.
     */
    private NoRepetitionList<FloorBean> mFloors;
    /**
     * May stay null; every call site checks it before calling JumpToReply.
     */
    private OnReplyClickListener mOnReplyClickListener;
    /**
     * Null until setSubject; getView binds nothing while it is null, and the permission helpers
     * call methods on it without checking.
     */
    private SubjectBean mSubject;
    /**
     * Holds the most recent confirmation dialog opened from a reply's content span.
     */
    private ConfirmDialog mDialogUtil;
    private ShareDialog mDialog;
    /**
     * Built anew on each more_btn click; the share callbacks of that click's dialog reuse it and
     * change only its share type before each share().
     */
    private ShareManager sharedManager;
    /**
     * When true, tapping a reply's content calls JumpToReply instead of offering deletion or
     * starting a reply to that author.
     */
    private boolean isFromSubject = false;

    /**
     * Leaves isFromSubject false, so reply content taps use the delete or reply-to behaviour.
     */
    public SubjectFloorAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        mFloors = new NoRepetitionList<FloorBean>();
    }

    /**
     * Same setup as the one-argument constructor, but also takes the isFromSubject mode.
     */
    public SubjectFloorAdapter(Context context, boolean isFromSubject) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        imageLoader = GlobalApplication.getInstance().getImageLoader();
        mFloors = new NoRepetitionList<FloorBean>();
        this.isFromSubject = isFromSubject;
    }

    /**
     * Returns the live backing list, not a copy; a caller that changes it must call
     * notifyDataSetChanged itself.
     */
    public NoRepetitionList<FloorBean> getData() {
        return mFloors;
    }

    public void setSubject(SubjectBean subject) {
        this.mSubject = subject;
    }

    /**
     * Replaces all rows. Passing the list returned by getData() leaves the adapter empty, because
     * clear runs before addAll reads that same list.
     */
    public void setData(NoRepetitionList<FloorBean> floors) {
        mFloors.clear();
        mFloors.addAll(floors);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows and refreshes once for the whole batch.
     */
    public void addData(NoRepetitionList<FloorBean> floors) {
        mFloors.addAll(floors);
        notifyDataSetChanged();
    }

    /**
     * A position at or beyond the end appends. With 3 rows, position 5 adds at index 3, while
     * position 0 inserts at the head and shifts every other row down by one.
     */
    public void addOne(FloorBean floor, int position) {
        if (position < getCount()) {
            mFloors.add(position, floor);
        } else {
            mFloors.add(floor);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFloors.size();
    }

    @Override
    public FloorBean getItem(int position) {
        return mFloors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so ids change whenever rows are inserted or removed above.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_subject_floor, null);

            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.imageLz = (ImageView) convertView.findViewById(R.id.image_lz);
            holder.floorImg = (ImageView) convertView.findViewById(R.id.floor_img);
            holder.floorMore = (ImageView) convertView.findViewById(R.id.floor_more);
            holder.moreBtn = (ImageView) convertView.findViewById(R.id.more_btn);
            holder.imgLayout = (LinearLayout) convertView.findViewById(R.id.img_layout);
            holder.klBtn = (LinearLayout) convertView.findViewById(R.id.kl_btn);
            holder.plBtn = (LinearLayout) convertView.findViewById(R.id.pl_btn);
            holder.zanBtn = (LinearLayout) convertView.findViewById(R.id.zan_btn);
            holder.replyCountLayout = (LinearLayout) convertView.findViewById(R.id.reply_count_layout);
            holder.topLayout = (LinearLayout) convertView.findViewById(R.id.top_layout);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.floorCount = (TextView) convertView.findViewById(R.id.floor_count);
            holder.floorTime = (TextView) convertView.findViewById(R.id.floor_time);
            holder.floorDesc = (TextView) convertView.findViewById(R.id.floor_desc);
            holder.reply1 = (TextView) convertView.findViewById(R.id.reply_1);
            holder.reply2 = (TextView) convertView.findViewById(R.id.reply_2);
            holder.replyCount = (TextView) convertView.findViewById(R.id.reply_count);
            holder.zanImg = (ImageView) convertView.findViewById(R.id.zan_img);
            holder.zanNum = (TextView) convertView.findViewById(R.id.zan_num);
            holder.plNum = (TextView) convertView.findViewById(R.id.pl_num);
            holder.replyLine = convertView.findViewById(R.id.reply_line);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottom_bar);
            holder.saveImage = (ImageView) convertView.findViewById(R.id.imageSaveView);
            holder.del = (ImageView) convertView.findViewById(R.id.del);
            holder.imageView = convertView.findViewById(R.id.img);
            holder.lodingView=(ImageView) convertView.findViewById(R.id.loding_view);
            // Keeping the Holder in the tag lets a recycled row skip all the findViewById lookups
            // above.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final FloorBean floor = getItem(position);
        // Returns before binding, so a recycled view keeps whatever the previous row put into it.
        if (floor == null || mSubject == null)
            return convertView;
        imageLoader.displayImage(floor.getUser_imgurl(), holder.headImg,
                GlobalApplication.getInstance().logoOptions);
        holder.userName.setText(floor.getUser_name());

        // Appends the character 楼 to the floor number, e.g. count 3 shows as "3楼".
        holder.floorCount.setText(floor.getFloor_count() + "楼");
        holder.floorTime.setText(RelativeDateFormat.format(floor.getFloor_time()));
        // Non-empty text goes through EmojiConversionUtil before display; an empty description
        // hides the view so it takes no space.
        if (!TextUtils.isEmpty(floor.getFloor_desc())) {
            SpannableString floor_desc = EmojiConversionUtil.getInstace().getExpressionString(mContext,floor.getFloor_desc(),false);
            holder.floorDesc.setVisibility(View.VISIBLE);
            holder.floorDesc.setText(floor_desc);
        } else {
            holder.floorDesc.setVisibility(View.GONE);
        }
        holder.floorDesc.setLineSpacing(10, 1);

        // The imageLz marker appears only when this floor's author id equals the subject author's
        // id.
        if (mSubject.getSubject_user_id().equals(floor.getFloor_user_id())) {
            holder.imageLz.setVisibility(View.VISIBLE);
        } else {
            holder.imageLz.setVisibility(View.GONE);
        }

        // Floors with an image show the image block, like and reply counts, and a delete-style
        // floorMore icon for permitted users only. Text-only floors always show floorMore with the
        // reply_more icon.
        if (!TextUtils.isEmpty(floor.getImg_url())) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.saveImage.setVisibility(View.VISIBLE);
            holder.imgLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layout = holder.floorImg.getLayoutParams();
            // The width is the screen width minus Util.dip2px(65), and the height keeps the
            // floor's W:H ratio. If that subtraction gives 885 px, a 600x400 image gets 885 / 600
            // * 400 = 590 px.
            layout.width = Util.getDisplayMetrics().widthPixels
                    - Util.dip2px(65);
            layout.height = (int) ((float) layout.width / (float) floor.getW() * floor.getH());
            holder.lodingView.setVisibility(View.VISIBLE);
            // Copied into a final local so the loading listener can hide this row's indicator.
            final ImageView loadingView = holder.lodingView;
            imageLoader.displayImage(floor.getImg_url(), holder.floorImg,
                    GlobalApplication.getInstance().whiteOptions,new ImageLoadingListener() {
    					@Override
    					public void onLoadingStarted(String imageUri, View view) {
    					}

    					@Override
    					public void onLoadingFailed(String imageUri, View view,
    							FailReason failReason) {
    					}
    					@Override
    					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    						loadingView.setVisibility(View.GONE);
    					}

    					@Override
    					public void onLoadingCancelled(String imageUri, View view) {
    					}
    				});
            // Image floors never show the reply separator line.
            holder.replyLine.setVisibility(View.GONE);
            
            // A zero count shows the label 赞 instead of the digit 0.
            if(floor.getFloor_click_count() == 0){
            	 holder.zanNum.setText("赞");
            }else{
	            holder.zanNum.setText(floor.getFloor_click_count() + "");
            }

            // User_is_click equal to 1 selects the but_zan2 icon; any other value selects bt_zan.
            // zanClick changes the same icon directly.
            if (floor.getUser_is_click() == 1) {
                holder.zanImg.setImageResource(R.drawable.but_zan2);
            } else {
                holder.zanImg.setImageResource(R.drawable.bt_zan);
            }
            
            // A zero reply count shows the label 评论 instead of a number.
            if(floor.getFloor_reply_count() == 0){
            	 holder.plNum.setText("评论");
            }else{
                holder.plNum.setText(floor.getFloor_reply_count() + "");
            }

            // For image floors, floorMore is shown only to users who pass userIsLz or userIsCz,
            // and tapping it goes straight to the delete confirmation in onClick.
            if (userIsLz() || userIsCz(floor)){
                holder.floorMore.setVisibility(View.VISIBLE);
                holder.floorMore.setImageResource(R.drawable.botton_del_tie1);
            }
            else
                holder.floorMore.setVisibility(View.GONE);
        } else {
            // Text-only floors hide the image block and show the separator line. The reply check
            // below hides that line again when there are no replies.
            holder.imageView.setVisibility(View.GONE);
            holder.saveImage.setVisibility(View.GONE);
            holder.imgLayout.setVisibility(View.GONE);
            holder.replyLine.setVisibility(View.VISIBLE);
            holder.floorMore.setVisibility(View.VISIBLE);
            holder.floorMore.setImageResource(R.drawable.reply_more);
        }

        // Reset first because a recycled view may still show reply rows or a summary from another
        // floor.
        holder.replyCountLayout.setVisibility(View.GONE);
        holder.reply1.setVisibility(View.GONE);
        holder.reply2.setVisibility(View.GONE);

        // The first reply fills reply1; getReplys() must not be null, since size() is called on it
        // without a check.
        if (floor.getReplys().size() > 0) {
            holder.reply1.setVisibility(View.VISIBLE);
            final ReplyBean reply = floor.getReplys().get(0);

            SpannableString spannableString = getSpannableString(reply, position);
            holder.reply1.setText(spannableString);
            holder.reply1.setLineSpacing(10, 1);
            // Without this movement method, the ClickableSpans built in getSpannableString would
            // not receive taps.
            holder.reply1.setMovementMethod(ClickableMovementMethod
                    .getInstance());

        } else {
            // With no replies the separator line is hidden, overriding the VISIBLE set for
            // text-only floors above.
            holder.replyLine.setVisibility(View.GONE);
        }
        // The second reply fills reply2; replies beyond index 1 are never drawn in the row.
        if (floor.getReplys().size() > 1) {
            holder.reply2.setVisibility(View.VISIBLE);
            final ReplyBean reply = floor.getReplys().get(1);

            SpannableString spannableString = getSpannableString(reply, position);
            holder.reply2.setText(spannableString);
            holder.reply2.setLineSpacing(10, 1);
            holder.reply2.setMovementMethod(ClickableMovementMethod
                    .getInstance());
        }

        // Based on floor_reply_count rather than the loaded replys list. A count of 5 shows
        // 全部5条回复记录 even if only two replies are loaded.
        if (floor.getFloor_reply_count() > 2) {
            holder.replyCountLayout.setVisibility(View.VISIBLE);
            holder.replyCount.setText("全部" + floor.getFloor_reply_count()
                    + "条回复记录");
        }

        // Tags are rewritten on every bind so that a recycled view points at its current row when
        // onClick reads it back.
        holder.klBtn.setTag(position);
        holder.saveImage.setTag(position);
        holder.headImg.setTag(position);
        holder.userName.setTag(position);
        holder.floorMore.setTag(position);
        holder.moreBtn.setTag(position);
        holder.zanBtn.setTag(position);
        holder.plBtn.setTag(position);
        // All row buttons share this adapter as their listener; onClick tells them apart by view
        // id.
        holder.headImg.setOnClickListener(this);
        holder.userName.setOnClickListener(this);
        holder.saveImage.setOnClickListener(this);
        holder.floorMore.setOnClickListener(this);
        holder.moreBtn.setOnClickListener(this);
        holder.zanBtn.setOnClickListener(this);
        holder.klBtn.setOnClickListener(this);
        holder.plBtn.setOnClickListener(this);
        
        return convertView;
    }

    /**
     * The listener is used by the pl button, by the popup's onPlClick, by reply content spans when
     * isFromSubject is set, and by the delete icon span.
     */
    public void setOnReplyClickListener(
            OnReplyClickListener onReplyClickListener) {
        this.mOnReplyClickListener = onReplyClickListener;
    }

    /**
     * Caches the child views of one row so getView can rebind without searching the view tree
     * again.
     */
    static class Holder {
        LinearLayout topLayout;
        ImageView headImg;
        TextView userName;
        TextView floorCount;
        TextView floorTime;
        TextView floorDesc;
        TextView reply1;
        TextView reply2;
        LinearLayout replyCountLayout;
        TextView replyCount;
        LinearLayout imgLayout;
        ImageView floorImg;
        LinearLayout bottomLayout;
        View imageView;
        ImageView zanImg;
        TextView zanNum;
        LinearLayout klBtn;
        LinearLayout plBtn;
        TextView plNum;
        LinearLayout zanBtn;
        ImageView imageLz;
        ImageView floorMore;
        View replyLine;
        ImageView moreBtn;
        ImageView saveImage;
        ImageView del;
        ImageView lodingView;
    }

    /**
     * Receives the row position whose replies should be opened or answered.
     */
    public static interface OnReplyClickListener {
        public void JumpToReply(int position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar and name both open HomePageActivity for the floor author, passing the author
            // id as extra "userId".
            case R.id.head_img:
            case R.id.user_name:
                int position1 = (Integer) v.getTag();
                Intent intent = new Intent(mContext, HomePageActivity.class);
                intent.putExtra("userId", getItem(position1).getFloor_user_id());
                mContext.startActivity(intent);
                break;

            // Image floors go straight to the delete confirmation; text floors get a popup
            // offering like, delete, reply and report actions.
            case R.id.floor_more:
                final int finalPosition = (Integer) v.getTag();
                final FloorBean floor = getItem(finalPosition);
                if (!TextUtils.isEmpty(floor.getImg_url())){
                    delFloor(floor);
                }else{
                    boolean showDel = userIsLz() || userIsCz(floor);
                    // The popup receives the delete permission, whether userIsCz is false for this
                    // floor, and whether the user already liked it (user_is_click == 1).
                    FloorPopupMenu moreMenu = new FloorPopupMenu(mContext, showDel, !userIsCz(floor),floor.getUser_is_click() == 1 ? true : false);
                    moreMenu.setFloorPopupListener(new FloorPopupMenu.FloorPopupListener() {
                        @Override
                        public void onZanClick() {
                            zanFloor(finalPosition);
                        }

                        @Override
                        public void onDelClick() {
                            delFloor(floor);
                        }

                        @Override
                        public void onPlClick() {
                            if (mOnReplyClickListener != null)
                            	mOnReplyClickListener.JumpToReply(finalPosition);
                        }

                        @Override
                        public void onJbClick() {
                            userReport(floor);
                        }
                    });

                    // The horizontal offset is normally dip2px(-160). It becomes dip2px(-210) when
                    // the user passes userIsLz but did not write this floor, or when the login
                    // bean has getUserIsMgr() == 1.
                    int offset = Util.dip2px(-160f);
                    if ((userIsLz() && !GlobalApplication.getLoginUserId().equals(getItem(finalPosition).getFloor_user_id())) || (GlobalApplication.getLoginBean() != null && GlobalApplication.getLoginBean().getUserIsMgr() == 1)) {
                        offset = Util.dip2px(-210f);
                    }
                    moreMenu.showAsDropDown(v, offset, Util.dip2px(-30f));
                }
                break;

            // Opens the share dialog for the floor whose more button was tapped.
            case R.id.more_btn:

            	int position = (Integer) v.getTag();
            	final FloorBean floorBean = getItem(position);
            	
            	// This path casts mContext to Activity, so the adapter must be created with an
            	// Activity context or a ClassCastException is thrown here.
            	Activity btnActivity = (Activity) mContext;
                String imgPath = floorBean.getImg_url(false);
            	// Integer.parseInt throws NumberFormatException if the subject or floor id is not
            	// a plain integer string, and the dialog is then never shown.
            	int subject_id = Integer.parseInt(floorBean.getSubject_id());
            	int floor_id = Integer.parseInt(floorBean.getFloor_id());
            	sharedManager = new ShareManager(btnActivity, 1,imgPath,subject_id,floor_id,0,0);
               
            	// The dialog gets the floor bean and is put in floor mode; the listener set below
            	// decides what each of its buttons does.
            	mDialog = new ShareDialog(mContext, R.style.dialog, floorBean);
            	mDialog.setFloorMode(true);
            	mDialog.show();
            	mDialog.setShareListener(new ShareListener() {

					@Override
					public void sharePp() {
						// Passes the whole floor bean to SharePaoPaoActivity as the serializable
						// extra "data".
						Intent sharePpIntent = new Intent(mContext, SharePaoPaoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", floorBean);
						sharePpIntent.putExtras(bundle);
						mContext.startActivity(sharePpIntent);
					}

					@Override
					public void show(TopicBean topicBean) {

					}

					@Override
					public void savePic(String url) {

						FileUtil.copyBitmapToAlbum(mContext, url);
						// 保存图片到相册-统计
						ArrayList<BasicNameValuePair> params3 = new ArrayList<BasicNameValuePair>();
						params3.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
						params3.add(new BasicNameValuePair("v1", ""));
						String topicid = floorBean.getTopic_id() + "";
						params3.add(new BasicNameValuePair("topicid", topicid));
						String userid = GlobalApplication.getLoginUserId();
						params3.add(new BasicNameValuePair("userid", userid));
						DefaultHttpClient httpclient = HttpFactory.getInstance()
								.getHttpClient();
						String[] mark3 = new String[] { "0" };
						// The result of the stats request is ignored in both callbacks.
						HttpCallback.HttpCallbackReturnString callback = new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String result, String... mark) {
								
							}

							@Override
							public void onFail(String result, String... mark) {
							
							}
						};
						HttpSender requestSender = new HttpSender(httpclient,
								0, params3, null, false, true, callback, mContext,
								mark3);
						// 不显示异常信息
						requestSender.setShowException(false);
						HttpFactory.getInstance().execRequest(requestSender);
					}

					@Override
					public void delTopic(TopicBean topicBean) {
						delFloor(floorBean);
					}

					@Override
					public void shareWechat() {
						// These share buttons reuse sharedManager from this click and change only
						// its type code before sharing.
						sharedManager.setShareType(1);
						sharedManager.share();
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
						sharedManager.share();
						
					}

					@Override
					public void shareQq() {
						sharedManager.setShareType(4);
						sharedManager.share();
					}
					@Override
					public void shareZhaQQ() {
						ShareManager shareManager;
		    			// Builds a separate ShareManager keyed by topic id, with every "large" in
		    			// the image url replaced by "small", e.g. ".../large/a.jpg" becomes
		    			// ".../small/a.jpg".
		    			shareManager = new ShareManager((Activity)mContext, 15,floorBean.getImg_url(false).replace("large", "small"),floorBean.getTopic_id());
		    			shareManager.share();
					}
					@Override
					public void shareZhaWechat() {
						ShareManager shareManager;
		    			shareManager = new ShareManager((Activity)mContext, 14,floorBean.getImg_url(false).replace("large", "small"),floorBean.getTopic_id());
		    			shareManager.share();
					}

					@Override
					public void shareBQQq() {
						sharedManager.setShareType(8);
		    			sharedManager.share();
					}
					
					@Override
					public void shareBQWechat() {
						
						String dialogCids;
						// Strips ".jpg" when the url contains "jpg", otherwise ".webp", then
						// appends "share.png". For example, "x/abc.jpg" becomes "x/abcshare.png".
						if (floorBean.getImg_url(false).contains("jpg")) {
							dialogCids = floorBean.getImg_url(false).replace(".jpg", "");
						} else {
							dialogCids = floorBean.getImg_url(false).replace(".webp", "");
						}
	        			// A fresh manager is built here, not sharedManager, so the image url
	        			// override below does not affect the other share buttons.
	        			ShareManager shareManager = new ShareManager((Activity)mContext, 1,floorBean.getImg_url(false),Integer.parseInt(floorBean.getSubject_id()),Integer.parseInt(floorBean.getFloor_id()),0,0);
	        			shareManager.setShareImageUrl(dialogCids+"share.png");
	        			shareManager.share();
					}

					@Override
					public void shareQzone() {
						sharedManager.setShareType(6);
						sharedManager.share();
					}

					@Override
					public void closeme() {

					}
				});
            	

                break;

            case R.id.kl_btn:
                // The tag gives the row, and that row's topic id is sent to topicClone.
                String topicId = getItem((Integer) v.getTag()).getTopic_id();
                topicClone(topicId);
                break;

            case R.id.zan_btn:
                int position3 = (Integer) v.getTag();
                // Passes the tapped zan_btn view so zanClick can find the icon and count inside it
                // and update them at once.
                zanClick(position3, v);
                break;

            case R.id.pl_btn:
                int position4 = (Integer) v.getTag();
                // Hands the row position to the host listener; nothing happens when none is set.
                if (mOnReplyClickListener != null)
                    mOnReplyClickListener.JumpToReply(position4);
                break;
            case R.id.imageSaveView:
                final int savePosition = (Integer) v.getTag();
                // Saves the row's image to the album and records the save with the same stats
                // request that savePic sends.
                FileUtil.copyBitmapToAlbum(mContext, getItem(savePosition).getImg_url());
                // 保存图片到相册-统计
                ArrayList<BasicNameValuePair> params3 = new ArrayList<BasicNameValuePair>();
                params3.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
                params3.add(new BasicNameValuePair("v1", ""));
                String topicid = getItem(savePosition).getTopic_id() + "";
                params3.add(new BasicNameValuePair("topicid", topicid));
                String userid = GlobalApplication.getLoginUserId();
                params3.add(new BasicNameValuePair("userid", userid));
                DefaultHttpClient httpclient = HttpFactory.getInstance()
                        .getHttpClient();
                // The mark array carries only "0", and both callbacks ignore the outcome of this
                // stats request.
                String[] mark3 = new String[]{"0"};
                HttpCallback.HttpCallbackReturnString callback3 = new HttpCallback.HttpCallbackReturnString() {

                    @Override
                    public void onReceive(String result, String... mark) {
                    }

                    @Override
                    public void onFail(String result, String... mark) {

                    }
                };
                HttpSender requestSender = new HttpSender(httpclient,
                        0, params3, null, false, true, callback3, mContext,
                        mark3);
                // 不显示异常信息
                requestSender.setShowException(false);
                HttpFactory.getInstance().execRequest(requestSender);
                break;
            default:
                break;
        }

    }


    /**
     * Builds the text "user[/LZ]：content  time[  /pldel]" and records the character ranges of each
     * part for the spans. With user "Tom", content "hi" and a two-character time, the name is
     * 0..3, content starts at 4 and ends at 6, and time runs 8..10.
     */
    private SpannableString getSpannableString(final ReplyBean reply,
                                               final int position) {
        String time = RelativeDateFormat.format(reply.getReply_time());

        String replyUser = reply.getUser_name();
        // The "/LZ" suffix is a placeholder that the hticon_lz image span below draws over.
        if (mSubject.getSubject_user_id().equals(reply.getReply_user_id())) {
            replyUser += "/LZ";
        }
        String replyContent;
        // The "@name：" prefix is left out when the friend name is empty or the friend id is "0".
        // Only with both set is the prefix shown.
        if (StringUtils.isEmpty(reply.getFusername()) || "0".equals(reply.getFriendid())) {
            replyContent = reply.getContent();
        } else {
            replyContent = "@" + reply.getFusername() + "：" + reply.getContent();
        }


        // "/pldel" is appended only for users who pass userIsReply, and the delete icon span
        // covers exactly those six characters.
        String string = replyUser + "：" + replyContent + "  " + time;
        if (userIsReply(reply)) {
            string = string + "  " + "/pldel";
        }
        SpannableString spannableString = new SpannableString(string);
        // Walks the index past each part in the order the string was joined. Changing the format
        // above without changing these steps shifts every span.
        int index = 0;

        int replyNameLength = replyUser.length();
        index += replyNameLength;
        index += "：".length();

        int replyContentLength = replyContent.length();
        int replyContentStart = index;
        int replyContentEnd = replyContentStart + replyContentLength;
        index += replyContentLength;
        index += "  ".length();

        int timeLength = time.length();
        int timeStart = index;
        int timeEnd = timeStart + timeLength;


        // Tapping the name opens the reply author's home page.
        NoLineClickSpan noLineClickSpan = new NoLineClickSpan(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                HomePageActivity.class);
                        intent.putExtra("userId", reply.getReply_user_id());
                        mContext.startActivity(intent);
                    }
                });
        // Content taps take one of three paths: jump to replies in isFromSubject mode, confirm
        // deletion for permitted users, or otherwise start a reply to this author.
        NoLineClickSpan noLineClick2Span = new NoLineClickSpan(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFromSubject) {
                            if (mOnReplyClickListener != null)
                                mOnReplyClickListener.JumpToReply(position);
                        } else if (userIsReply(reply)) {
                            // The delete confirmation opens first, and delFloorReply runs only
                            // from the onExit listener registered after it.
                            mDialogUtil = new ConfirmDialog(mContext,
                                    R.style.dialog, 1);
                            mDialogUtil.show();
                            ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
                                @Override
                                public void onExit() {
                                    delFloorReply(reply, position);
                                }
                            });
                        } else {
                            // Goes through the static EmojiKeyView.instance, so that instance must
                            // already exist when the span is tapped.
                            EmojiKeyView.instance.replyTo(reply.getUser_name(), reply.getReply_user_id());
                            EmojiKeyView.instance.requestCommentFocus();
                        }
                    }
                });
        // the spans of content and time also cover the separator character before them
        spannableString.setSpan(noLineClick2Span, replyContentStart - 1,
                replyContentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The name span covers the "/LZ" suffix too, so when the author is the subject owner that
        // icon sits inside the name's clickable range.
        spannableString.setSpan(noLineClickSpan, 0, replyNameLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The name is drawn in color_6699cc and the content in color_333333.
        spannableString.setSpan(new ForegroundColorSpan(mContext
                        .getResources().getColor(R.color.color_6699cc)), 0,
                replyNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext
                        .getResources().getColor(R.color.color_333333)),
                replyContentStart - 1, replyContentEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The time and the space before it are shown in color_cccccc at 0.8 of the normal text
        // size.
        spannableString.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(
                        R.color.color_cccccc)), timeStart - 1, timeEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.8f), timeStart - 1,
                timeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (userIsReply(reply)) {
            Drawable image = mContext.getResources().getDrawable(
                    R.drawable.button_del);
            // The icon is shifted right by dip2px(1) inside its bounds, which leaves a small gap
            // after the time.
            image.setBounds(Util.dip2px(1), 0, image.getIntrinsicWidth()
                            + Util.dip2px(1), image.getIntrinsicHeight()
            );
            ClickableImageSpan span = new ClickableImageSpan(image, mContext) {
                @Override
                public void onClick(View widget) {
                    // Tapping the delete icon jumps to the reply screen through the listener; it
                    // does not delete anything by itself.
                    if (mOnReplyClickListener != null)
                        mOnReplyClickListener.JumpToReply(position);
                }
            };
            spannableString.setSpan(span, string.length() - "/pldel".length(),
                    string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The LZ icon replaces just the "/LZ" characters, from the end of user_name to the end of
        // replyUser.
        if (mSubject.getSubject_user_id().equals(reply.getReply_user_id())) {
            Drawable image = mContext.getResources().getDrawable(
                    R.drawable.hticon_lz);
            image.setBounds(0, 0, image.getIntrinsicWidth(),
                    image.getIntrinsicHeight());

            ClickableImageSpan span = new ClickableImageSpan(image, mContext, true) {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext,
                            HomePageActivity.class);
                    intent.putExtra("userId", reply.getReply_user_id());
                    mContext.startActivity(intent);
                }
            };
            spannableString.setSpan(span, reply.getUser_name().length(),
                    replyUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Emoji conversion runs last, on the fully assembled spannable text.
        return EmojiConversionUtil.getInstace().getExpressionString(mContext, spannableString);
    }

    /**
     * Needs a logged-in user and acts only when the floor is not liked yet. It sets the flag and
     * adds one to the count in the bean, updates the icon and number in the tapped view, then
     * sends the request.
     */
    private synchronized void zanClick(int position, View view) {
        if(!GlobalApplication.requireLogin(mContext)){
        	return;
        }
        if (getItem(position).getUser_is_click() != 1) {
            getItem(position).setUser_is_click(1);
            getItem(position).setFloor_click_count(getItem(position).getFloor_click_count() + 1);
            // Updates the child views found under the tapped button directly instead of refreshing
            // the whole list.
            ImageView zanImg = (ImageView) view.findViewById(R.id.zan_img);
            zanImg.setImageResource(R.drawable.but_zan2);
            TextView zanNum = (TextView) view.findViewById(R.id.zan_num);
            zanNum.setText(getItem(position).getFloor_click_count() + "");
            zanFunction(position);
        }
    }

    /**
     * Posts the like for the floor at this position; when the login bean is null the userid falls
     * back to "2".
     */
    private synchronized void zanFunction(final int position) {

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "zenmenia_create_floor_click"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        params.add(new BasicNameValuePair("floorid", getItem(position).getFloor_id()));

        DefaultHttpClient httpclient = HttpFactory.getInstance().getHttpClient();
        HttpCallback.HttpCallbackReturnString callback = new HttpCallback.HttpCallbackReturnString() {

            @Override
            public void onReceive(String result, String... mark) {
            }

            @Override
            public void onFail(String result, String... mark) {
                // On failure the optimistic change from zanClick is undone: the flag goes back to
                // 0, one is taken off the count, and the list refreshes.
                getItem(position).setUser_is_click(0);
                getItem(position).setFloor_click_count(getItem(position).getFloor_click_count() - 1);
                notifyDataSetChanged();
            }
        };
        HttpSender requestSender = new HttpSender(httpclient, 0, params, null, false, true, callback,
                mContext, new String[]{"zenmenia_create_floor_click"});
        HttpFactory.getInstance().execRequest(requestSender);

    }


    private boolean isLz(FloorBean floor) {
        return mSubject.getSubject_user_id().equals(floor.getFloor_user_id());
    }

    /**
     * True for the subject author and for any user whose login bean has getUserIsMgr() == 1.
     */
    private boolean userIsLz() {
        return GlobalApplication.getLoginUserId().equals(mSubject.getSubject_user_id()) || (GlobalApplication.getLoginBean() != null && GlobalApplication.getLoginBean().getUserIsMgr() == 1);
    }

    /**
     * True for the reply author and for managers; this decides whether the /pldel icon and the
     * delete confirmation appear.
     */
    private boolean userIsReply(final ReplyBean reply) {
        return GlobalApplication.getLoginUserId().equals(reply.getReply_user_id()) ||
                (GlobalApplication.getLoginBean() != null && GlobalApplication.getLoginBean().getUserIsMgr() == 1);
    }

    /**
     * True for the floor author and for managers.
     */
    private boolean userIsCz(final FloorBean floor) {
        return GlobalApplication.getLoginUserId().equals(floor.getFloor_user_id()) ||
                (GlobalApplication.getLoginBean() != null && GlobalApplication.getLoginBean().getUserIsMgr() == 1);
    }

    /**
     * Shows confirmation dialog type 21; the delete request is sent only from its onExit listener.
     */
    private void delFloor(final FloorBean floor) {
        ConfirmDialog confirmDialogUtil = new ConfirmDialog(mContext, R.style.dialog, 21);
        confirmDialogUtil.show();
        ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
            @Override
            public void onExit() {
                ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();

                values.add(new BasicNameValuePair("acname", "zenmenia_del_floor"));
                values.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                values.add(new BasicNameValuePair("floorid", floor.getFloor_id()));

                DefaultHttpClient httpclient = HttpFactory.getInstance().getHttpClient();
                HttpCallback.HttpCallbackReturnString callback = new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String result, String... mark) {
                        Util.showTip("楼层已拆除！", false);
                        // Removes by object rather than index, so the right floor goes even if
                        // rows shifted while the request was pending; a failed request changes
                        // nothing.
                        mFloors.remove(floor);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String result, String... mark) {

                    }
                };

                HttpSender requestSender = new HttpSender(httpclient, 0, values, null, false, true, callback, mContext,
                        new String[]{"zenmenia_del_floor"});
                HttpFactory.getInstance().execRequest(requestSender);

            }
        });
    }

    /**
     * Reports one floor, sending its subject and floor ids with topicid "0"; the tip on success
     * comes from this adapter's own onReceive.
     */
    private void userReport(FloorBean floor) {

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "zenmenia_report"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        params.add(new BasicNameValuePair("subject_id", floor.getSubject_id()));
        params.add(new BasicNameValuePair("topicid", "0"));
        params.add(new BasicNameValuePair("floorid", floor.getFloor_id()));

        DefaultHttpClient httpclient = HttpFactory.getInstance().getHttpClient();
        // The adapter itself is the callback. onReceive tells this request apart by its mark
        // "zenmenia_report".
        HttpCallback.HttpCallbackReturnString callback = this;
        HttpSender requestSender = new HttpSender(httpclient, 0, params, null, false, true, callback, mContext,
                new String[]{"zenmenia_report"});
        HttpFactory.getInstance().execRequest(requestSender);

    }

    /*** 赞楼层 */
    private void zanFloor(final int position) {
        // Unlike zanClick, nothing changes before the reply; on success only the liked flag is
        // set, the count stays as it is, and no refresh is requested.
        ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();

        values.add(new BasicNameValuePair("acname", "zenmenia_create_floor_click"));
        values.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        values.add(new BasicNameValuePair("floorid", getItem(position).getFloor_id()));

        DefaultHttpClient httpclient = HttpFactory.getInstance().getHttpClient();
        HttpCallback.HttpCallbackReturnString callback = new HttpCallback.HttpCallbackReturnString() {
            @Override
            public void onReceive(String result, String... mark) {
                getItem(position).setUser_is_click(1);
            }

            @Override
            public void onFail(String result, String... mark) {

            }
        };

        HttpSender requestSender = new HttpSender(httpclient, 0, values, null, false, true, callback, mContext,
                new String[]{"zenmenia_create_floor_click"});
        HttpFactory.getInstance().execRequest(requestSender);
    }

    @Override
    public void onReceive(String result, String... mark) {
        if ("zenmenia_report".equals(mark[0])) {
            Util.showTip("举报成功", false);
        }
    }

    @Override
    public void onFail(String result, String... mark) {
    }

    /**
     * topic clone
     */
    private void topicClone(String topicId) {
        // The loading dialog stays up until the clone either fails or its target activity is
        // started.
        final LoadingDialog mProgressDialog = new LoadingDialog(mContext, R.style.dialog, "请稍后…");
        mProgressDialog.show();
        ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
        values.add(new BasicNameValuePair("acname", "yxs3_clone"));
        values.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        values.add(new BasicNameValuePair("topicid", topicId));
        DefaultHttpClient httpclient = HttpFactory.getInstance().getHttpClient();
        HttpCallback.HttpCallbackReturnString callback = new HttpCallback.HttpCallbackReturnString() {

            @Override
            public void onReceive(String result, String... mark) {
                Gson gson = new Gson();
                // The reply is parsed with Gson; empty or unusable input leaves requestXmlBean
                // null, which the worker thread checks before looping.
                final RequestXmlBean requestXmlBean = gson.fromJson(result, new TypeToken<RequestXmlBean>() {
                }.getType());
                final ImageLoader mImageLoader = new ImageLoader(mContext);

                // Every image in the returned list is loaded through ImageLoader on a separate
                // thread before ZenmeNiaUi is started.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // every image must be available before the clone is opened
                        if (requestXmlBean == null || requestXmlBean.getList() == null) {
                            mProgressDialog.dismiss();
                            Util.showTip("克隆失败", false);
                            return;
                        }
                        for (RequestXml request : requestXmlBean.getList()) {
                            Bitmap bitmap = mImageLoader.getBitmap(request.getUrl());
                            if (bitmap == null) {
                                // Only entries with isOnline == 1 trigger the error report, which
                                // carries the url and HttpFactory.ErrorCode with exceptions
                                // hidden. Any missing bitmap, online or not, stops the clone.
                                if (request.getIsOnline() == 1) {
                                    List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
                                    values.add(new BasicNameValuePair("acname", "yxs3_img_err"));
                                    values.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                                    values.add(new BasicNameValuePair("v1", request.getUrl()));
                                    values.add(new BasicNameValuePair("v2", HttpFactory.ErrorCode));
                                    DefaultHttpClient httpClient = HttpFactory.getInstance().getHttpClient();
                                    HttpSender sender = new HttpSender(httpClient,
                                            0, values, null, false, true,
                                            new HttpCallback.HttpCallbackReturnString() {
                                                @Override
                                                public void onReceive(String result, String... mark) {

                                                }

                                                @Override
                                                public void onFail(String result, String... mark) {

                                                }
                                            }, mContext, new String[]{"1"});
                                    sender.setShowException(false);
                                    HttpFactory.getInstance().execRequest(sender);
                                }
                                mProgressDialog.dismiss();
                                Util.showTip("克隆失败", false);
                                return;
                            }
                        }
                        // Reached only when every bitmap loaded; the parsed bean goes to
                        // ZenmeNiaUi as extra "clone", and the activity is started for result with
                        // request code 70.
                        Intent intent = new Intent(mContext, ZenmeNiaUi.class);
                        intent.putExtra("clone", requestXmlBean);
                        intent.putExtra("zenmenia_type", 12);
                        intent.putExtra("enterType", 8);
                        ((Activity) mContext).startActivityForResult(intent, 70);
                        mProgressDialog.dismiss();
                    }
                }).start();
            }

            @Override
            public void onFail(String result, String... mark) {
                // A failed clone request just closes the loading dialog; no tip is shown.
                mProgressDialog.dismiss();
            }
        };

        HttpSender requestSender = new HttpSender(httpclient, 0, values, null, false, true, callback, mContext,
                new String[]{"0"});
        HttpFactory.getInstance().execRequest(requestSender);
    }


    /**
     * Posts the deletion of one reply; the position is the row the reply was shown in.
     */
    private void delFloorReply(final ReplyBean reply, final int position) {
        ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
        values.add(new BasicNameValuePair("acname", "zenmenia_del_floor_reply"));
        values.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
        values.add(new BasicNameValuePair("replyid", reply.getReply_id()));

        DefaultHttpClient httpclient = HttpFactory.getInstance().getHttpClient();
        HttpCallback.HttpCallbackReturnString callback = new HttpCallback.HttpCallbackReturnString() {
            @Override
            public void onReceive(String result, String... mark) {
                Util.showTip("楼层已拆除！", false);
                // The position is checked against the current count because rows may have been
                // removed while the request was pending. The reply is then removed from that row's
                // list by object.
                if (position < getCount()) {
                    getItem(position).getReplys().remove(reply);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String result, String... mark) {

            }
        };

        HttpSender requestSender = new HttpSender(httpclient, 0, values, null, false, true, callback, mContext,
                new String[]{"zenmenia_del_floor_reply"});
        HttpFactory.getInstance().execRequest(requestSender);

    }


}
