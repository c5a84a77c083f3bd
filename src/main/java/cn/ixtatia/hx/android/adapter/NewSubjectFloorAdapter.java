/*
 * Binds FloorBean floors posted under one subject to card rows. Each card shows the author, time,
 * floor number, an image or GIF scaled to screen width, an emoji-converted description, a like
 * control, up to three reply previews, and share, save and delete buttons. Most buttons route to
 * the adapter's own onClick, which finds the floor through an Integer position tag on the view.
 * One GIF row at a time is selected through fields shared by playGif, the progress runnable,
 * stopPlay and resetGif. Likes change the bean before the request is sent. setSubject must be
 * called before binding, since getView reads the subject owner id.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.AuthorDetailActivity;
import cn.ixtatia.hx.android.activity.EssenceDetailActivity;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.LookImgUi;
import cn.ixtatia.hx.android.activity.PackageDetailActivity;
import cn.ixtatia.hx.android.activity.ZenmeNiaDialogUi;
import cn.ixtatia.hx.android.activity.SharePaoPaoActivity;
import cn.ixtatia.hx.android.activity.SubjectDetailActivity;
import cn.ixtatia.hx.android.activity.TopicDetailActivity;
import cn.ixtatia.hx.android.activity.WebViewActivity;
import cn.ixtatia.hx.android.widget.NonScrollListView;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.android.widget.dialog.GifGuideDialog;
import cn.ixtatia.hx.android.widget.dialog.ReplyDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.likebutton.LikeButtonView;
import cn.ixtatia.hx.bean.ADBean;
import cn.ixtatia.hx.bean.AuthorListBean;
import cn.ixtatia.hx.bean.FloorBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.MyMediaConnectorClient;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NewSubjectFloorAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Backing list for every row. getCount, getItem and the delete and like callbacks all index
     * straight into it, so a position captured in a listener means an index in this list.
     */
    NoRepetitionList<FloorBean> mWorks = new NoRepetitionList<FloorBean>();
    /**
     * Used as a plain Context for inflating and starting activities. For sharing and transitions
     * it is cast to Activity, so those paths need the adapter to be built with an Activity.
     */
    Context                      mContext;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions             mOptions;
    /**
     * Decoded animation of the selected GIF row, built from the disk-cached file when a GIF load
     * completes. It is null before the first GIF finishes and again after resetGif.
     */
    private GifDrawable mGifDrawable = null;
    /**
     * Index of the row whose GIF is selected, or -1 when none is. playGif uses it to tell a second
     * tap on the same row, which toggles play, from a tap on another row, which loads that row's
     * GIF.
     */
    private int mGifPosition = -1;
    /**
     * Holder of the selected GIF row. Loader callbacks and the progress runnable update the image,
     * progress ring and play icon it points at, not the views of whichever row fired them.
     */
    private ViewHolderTopic viewHolderTopic;
    /**
     * Subject the floors belong to. Its owner id, together with each floor's author id, decides
     * whether the delete icon shows.
     */
    private SubjectBean mSubject;
    /**
     * Downloaded amount from the latest matching progress callback. The progress runnable animates
     * the ring up to this value and stops once past it.
     */
    private int max = 0;

    /**
     * Returns the live list itself, so a caller that changes it must call notifyDataSetChanged on
     * its own.
     */
    public NoRepetitionList<FloorBean> getData(){
        return mWorks;
    }

    /**
     * Appends the given floors after the current ones and redraws the list once.
     */
    public void addData(NoRepetitionList<FloorBean> works) {
        this.mWorks.addAll(works);
        notifyDataSetChanged();
    }

    /**
     * Clears first, so the list ends up holding only the given floors, then redraws once.
     */
    public void setData(NoRepetitionList<FloorBean> works) {
        this.mWorks.clear();
        this.mWorks.addAll(works);
        notifyDataSetChanged();
    }

    public void setSubject(SubjectBean subject){
        mSubject = subject;
    }

    /**
     * Inserts at pos when pos falls inside the current list and appends otherwise. With 3 rows,
     * pos 1 puts the floor second, while pos 3 or pos 7 both put it last at index 3.
     */
    public void addOne(FloorBean one, int pos){
        if(pos < getCount()){
            mWorks.add(pos, one);
        } else {
            mWorks.add(one);
        }

        notifyDataSetChanged();
    }

    /**
     * The image loader and options come from the application singleton, so all rows share its
     * loader and caches.
     */
    public NewSubjectFloorAdapter(Context context) {
        super();
        this.mContext = context;
        mImageLoader = GlobalApplication.getInstance().getImageLoader();
        mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;

    }

    @Override
    public int getCount() {
        return mWorks.size();
    }

    @Override
    public FloorBean getItem(int position) {
        return mWorks.get(position);
    }

    /**
     * The position itself is the id, so ids shift whenever a floor is inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reserves 99 separate recycle pools; getItemViewType only ever hands out 0, 1 and 2.
     */
    @Override
    public int getViewTypeCount() {
        return 99;
    }



    /**
     * For every position inside the list the first branch runs and the floor is read. Type 2 is
     * returned when its topic id contains "gz", type 0 otherwise, and 1 only outside that test.
     * getView binds a floor card for type 0 alone; every other type gets the footer layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (position - 1 < mWorks.size())
        {
            if(mWorks.get(position).getTopic_id().contains("gz")){
                return 2;
            }
            return 0;
        } else
        {
            return 1;
        }

    }

    /**
     * Caches the views of one item_new_subject row. It is stored as the row's tag, so a recycled
     * row skips all the findViewById lookups.
     */
    class ViewHolderTopic{
        TextView date;
        TextView duotu;
        Button followBtn;

        View dateView;

        ImageView tjTypeImg;
        TextView tjText;
        ImageView headImg;
        TextView nameText;
        TextView timeText;
        TextView lcText;

        //内容
        ImageView mainImage;
        TextView commentText;

        //点赞操作
        RelativeLayout actionLayout;
        TextView zanCountText;
        RelativeLayout zanLayout;
        LikeButtonView zan;
        ImageView klBtn;
        ImageView saveBtn;
        TextView pl1;
        TextView pl2;
        TextView pl3;
        LinearLayout plLayout;
        TextView allPl;
        RelativeLayout plMoreLayout;
        RelativeLayout gotoPl;
        ImageView shareQQ;
        ImageView sharePyq;
        ImageView shareWeibo;
        ImageView shareMore;
        ImageView shareWeixin;
        ImageView editInfo;
        NonScrollListView mDuogeList;

        RoundProgressBar progress;
        View progressView;
        ImageView playIcon;
        ImageView del;
        ImageView lodingImage;
    }

    public class ViewHolder{
        public GifImageView mainImage;
        public ImageView playIcon;
        public RoundProgressBar progress;
        public View progressView;

        public ImageView lodingView;
        public ImageView mLock;
        public ImageView mDuogeAdd;
        public ImageView mDuogeDel;
    }

    /**
     * Last ShareManager built by share_pyq, showMore or showMoreGif. The share dialog listeners
     * reuse this one shared instance and only change its share type before each share.
     */
    private ShareManager sharedManager;

    /**
     * Share dialog opened most recently; each showMore or showMoreGif call replaces it.
     */
    private ShareDialog mDialog;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only type 0 rows get the floor card; every other type falls through to the footer branch
        // at the end.
        if(getItemViewType(position) == 0){
            final ViewHolderTopic holder;
            // Footer views are never given a tag, so a recycled footer fails this test and a new
            // floor card is inflated in its place.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolderTopic) convertView.getTag();
            } else {
                holder = new ViewHolderTopic();
                // Inflated without a parent view.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_new_subject, null);

                //图片内容
                holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
                holder.progressView = convertView.findViewById(R.id.loding_part);
                holder.progress = (RoundProgressBar) convertView.findViewById(R.id.round_progress_bar);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.dateView = convertView.findViewById(R.id.date_view);
                holder.duotu = (TextView) convertView.findViewById(R.id.duotu);
                holder.followBtn = (Button) convertView.findViewById(R.id.follow);

                holder.tjTypeImg = (ImageView) convertView.findViewById(R.id.tuijian_type);
                holder.tjText = (TextView) convertView.findViewById(R.id.tj_text);
                holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_text);

                holder.lcText = (TextView) convertView.findViewById(R.id.lc);

                holder.mainImage = (ImageView) convertView.findViewById(R.id.main_image);
                holder.commentText = (TextView) convertView.findViewById(R.id.comment_text);

                //操作
                holder.klBtn = (ImageView) convertView.findViewById(R.id.kl_btn);
                holder.saveBtn = (ImageView) convertView.findViewById(R.id.image_save_view);
                holder.zanCountText = (TextView) convertView.findViewById(R.id.zan_count);
                holder.zan = (LikeButtonView) convertView.findViewById(R.id.zan);
                holder.zanLayout = (RelativeLayout) convertView.findViewById(R.id.zan_layout);
                holder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.action_layout);

                holder.pl1 = (TextView) convertView.findViewById(R.id.pl1);
                holder.pl2 = (TextView) convertView.findViewById(R.id.pl2);
                holder.pl3 = (TextView) convertView.findViewById(R.id.pl3);
                holder.allPl = (TextView) convertView.findViewById(R.id.all_pl);
                holder.plLayout = (LinearLayout) convertView.findViewById(R.id.pl_layout);
                holder.plMoreLayout = (RelativeLayout) convertView.findViewById(R.id.pl_more_layout);

                holder.shareMore = (ImageView) convertView.findViewById(R.id.gd);
                holder.gotoPl = (RelativeLayout) convertView.findViewById(R.id.goto_pl);
                holder.shareQQ = (ImageView) convertView.findViewById(R.id.share_qq);
                holder.sharePyq = (ImageView) convertView.findViewById(R.id.share_pyq);
                holder.shareWeibo = (ImageView) convertView.findViewById(R.id.share_weibo);
                holder.shareWeixin = (ImageView) convertView.findViewById(R.id.share_weixin);

                holder.lodingImage = (ImageView)convertView.findViewById(R.id.loding_view);

                holder.mDuogeList = (NonScrollListView) convertView.findViewById(R.id.duoge_list);

                holder.editInfo = (ImageView) convertView.findViewById(R.id.edit);
                holder.del = (ImageView) convertView.findViewById(R.id.del);

                convertView.setTag(holder);
            }

            // A recycled holder keeps whatever the previous bind set, so the date header and
            // follow button are hidden and the header's touch listener dropped on every bind.
            holder.dateView.setVisibility(View.GONE);
            holder.dateView.setOnTouchListener(null);

            holder.followBtn.setVisibility(View.GONE);

            // A null floor skips all of the binding below, so a recycled row would keep its
            // previous contents.
            final FloorBean item = getItem(position);
            if (item != null)
            {

                // Delete shows when the logged-in user wrote this floor or owns the subject.
                // mSubject is dereferenced here, so setSubject must have been called before the
                // first floor is bound.
                if(item.getFloor_user_id().equals(GlobalApplication.getLoginUserId()) || mSubject.getSubject_user_id().equals(GlobalApplication.getLoginUserId())){
                    holder.del.setVisibility(View.VISIBLE);
                    holder.del.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion goes through delFloor's confirmation. The position is the
                            // one captured at bind time.
                            delFloor(position);
                        }
                    });
                } else {
                    holder.del.setVisibility(View.GONE);
                }

    			// The avatar uses logoOptions, separate from the white options used for the floor
    			// image.
    			mImageLoader.displayImage(item.getUser_imgurl(), holder.headImg,
                        GlobalApplication.getInstance().logoOptions);

                holder.nameText.setText(item.getUser_name());

                // floor_time is turned into relative text by RelativeDateFormat.
                holder.timeText.setText(RelativeDateFormat.format(item.getFloor_time()));

                // Shows the floor number followed by the character 楼, so 12 becomes "12楼".
                holder.lcText.setText(item.getFloor_count() + "楼");

                // Looked up on each bind instead of being held in the holder.
                View imageView = convertView.findViewById(R.id.image_view);

                imageView.setBackgroundResource(R.color.white);

                // Sizes the image to the full screen width while keeping the floor's aspect ratio.
                // For w 600 and h 900 on a 1080-pixel-wide screen, dH is 900 * 1080 / 600 = 1620,
                // giving 1080 by 1620. GIF and still floors get the same size. When either
                // dimension is 0, the layout params keep what a previous bind set.
                if (item.getH() > 0 && item.getW() > 0){
                    ViewGroup.LayoutParams params = holder.mainImage.getLayoutParams(); //取控件mainImage当前的布局参数

                    float dW = Util.getDisplayMetrics().widthPixels;
                    float dH = item.getH() * dW/item.getW();
                    if(item.isGif()){
                        params.width = (int) dW;
                        params.height = (int) dH;
                    } else {
                        params.width = (int) dW;
                        params.height = (int) dH;
                    }
                }

                // Resets the overlay for this bind: play icon on, download progress hidden,
                // loading placeholder shown until the image arrives. The final copies let the
                // loader listener below reach these views.
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);

                holder.lodingImage.setVisibility(View.VISIBLE);
                final ImageView imageLoding = holder.lodingImage;
                final ImageView play = holder.playIcon;

                // An empty image URL hides the image, the placeholder and the action bar.
                // Otherwise the still image loads with the white options and the image and action
                // bar are shown.
                if(!"".equals(item.getImg_url())){
                    mImageLoader.displayImage(item.getImg_url(),
                            holder.mainImage, GlobalApplication.getInstance().whiteOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Once the still image is shown, the placeholder is hidden and the
                            // play icon is raised so it is drawn above the image.
                            imageLoding.setVisibility(View.GONE);

                            play.bringToFront();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String s, View view, int current, int total) {

                        }
                    });

        			holder.mainImage.setVisibility(View.VISIBLE);
        			holder.actionLayout.setVisibility(View.VISIBLE);
        		} else {
        			holder.mainImage.setVisibility(View.GONE);
                    imageLoding.setVisibility(View.GONE);
                    holder.actionLayout.setVisibility(View.GONE);

        		}

                // Decides the play icon last, overriding the VISIBLE set above: only GIF floors
                // keep it.
                if(item.isGif()){
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }

        		// A non-empty description is turned into a SpannableString by EmojiConversionUtil
        		// before display.
        		if(StringUtils.isEmpty(item.getFloor_desc())){
        			holder.commentText.setVisibility(View.GONE);
        		} else {
    	    		holder.commentText.setVisibility(View.VISIBLE);
        			SpannableString spannableString = EmojiConversionUtil.getInstace().getExpressionString(mContext, item.getFloor_desc(),false);
    	    		holder.commentText.setText(spannableString);
        		}

        		// The floor author id rides on the name and avatar as their tag. onClick reads it
        		// back to open that user's home page.
        		holder.nameText.setTag(item.getFloor_user_id());
        		holder.headImg.setTag(item.getFloor_user_id());
        		holder.nameText.setOnClickListener(this);
        		holder.headImg.setOnClickListener(this);

                // Cleared first so a recycled row never shows the previous floor's count.
                holder.zanCountText.setText("");

                // An already-liked floor shows the filled icon with its count and loses both click
                // listeners, so this row cannot send a second like.
                if(item.getUser_is_click() == 1){
                    holder.zan.iconView.setImageResource(R.drawable.ty_zan2_1);
                    holder.zanCountText.setText("" + item.getFloor_click_count());
                    holder.zan.setOnLikeButtonClick(null);
                    holder.zanLayout.setOnClickListener(null);
                } else {
                    Debug.Log(holder.zan);
                    holder.zan.iconView.setImageResource(R.drawable.ty_zan2_0);

                    // A zero count is shown as empty text rather than "0".
                    if(item.getFloor_click_count() == 0){
                        holder.zanCountText.setText("");
                    } else {
                        holder.zanCountText.setText("" + item.getFloor_click_count());
                    }

                    // The position rides on the tag and is read back inside the listener, which
                    // then works on getItem(pos).
                    holder.zan.setTag(position);
                    holder.zan.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a logged-in user goes on; when requireLogin returns false the
                            // floor is left unchanged. The bean is updated before the request, so
                            // a count of 4 shows 5 at once, and click's failure path takes it back
                            // to 4.
                            if(GlobalApplication.requireLogin(mContext)){
                                int pos = (Integer) v.getTag();

                                getItem(pos).setUser_is_click(1);
                                getItem(pos).setFloor_click_count(getItem(pos).getFloor_click_count() + 1);

                                click(pos);

                                holder.zan.iconView.setImageResource(R.drawable.ty_zan2_1);
                                holder.zanCountText.setText("" + getItem(pos).getFloor_click_count());

                                // Removing the listener after one like keeps a second tap on this
                                // row from sending another request before the list is rebound.
                                holder.zan.setOnLikeButtonClick(null);
                            }
                        }
                    });
                    // The whole like area forwards its taps to the like button, so both targets
                    // run the same like listener.
                    holder.zanLayout.setTag(position);
                    holder.zanLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.zan.onClick(holder.zan);
                        }
                    });
                }

                holder.sharePyq.setImageResource(R.drawable.ty_fx_qq1_selector);
                holder.shareWeibo.setImageResource(R.drawable.ty_fx_wx1_selector);

                // The play icon hands this row's holder to playGif, which makes the row the
                // selected GIF row or toggles it if it already is.
                holder.playIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playGif(holder, position);
                    }
                });


                // The clone button hides when the floor has no topic id or the id is "0".
                // Otherwise its icon depends on whether tooltype is 7. Its listener is set either
                // way.
                if(StringUtils.isEmpty(item.getTopic_id())  || "0".equals(item.getTopic_id())){
                    holder.klBtn.setVisibility(View.GONE);
                } else {
                    holder.klBtn.setVisibility(View.VISIBLE);
                    if(getItem(position).getTooltype() != 7){
                        holder.klBtn.setImageResource(R.drawable.ty_gt_selector);
                    } else {
                        holder.klBtn.setImageResource(R.drawable.ty_ct_selector);
                    }
                }
                // All of these route to the adapter's onClick, which tells them apart by view id.
                holder.klBtn.setOnClickListener(this);
                holder.saveBtn.setOnClickListener(this);
                holder.shareWeixin.setOnClickListener(this);
                holder.sharePyq.setOnClickListener(this);
                holder.shareWeibo.setOnClickListener(this);
                holder.shareQQ.setOnClickListener(this);
                holder.shareMore.setOnClickListener(this);
                holder.mainImage.setOnClickListener(this);

                // Each gets the row position as an Integer tag. onClick casts the tag back, so
                // every view routed there except name and avatar must carry one.
                holder.mainImage.setTag(position);
                holder.klBtn.setTag(position);
                holder.saveBtn.setTag(position);
                holder.shareWeixin.setTag(position);
                holder.sharePyq.setTag(position);
                holder.shareWeibo.setTag(position);
                holder.shareQQ.setTag(position);
                holder.shareMore.setTag(position);

                // Cleared before filling so a recycled row with fewer replies does not keep old
                // preview text.
                holder.pl1.setText("");
                holder.pl2.setText("");
                holder.pl3.setText("");

                // Fills up to three preview lines with "name:content" from the first replies in
                // order, and the loop stops at the fourth. With 5 replies and a reply count of 5,
                // pl1 to pl3 show the first three and the footer reads "查看全部5条". The footer
                // depends on floor_reply_count, not on the size of the reply list.
                if(item.getReplys().size() > 0){
                    for(int i = 0; i < item.getReplys().size(); i++){
                        if(i == 0){
                            SpannableString spannableString = null ;
                            spannableString = EmojiConversionUtil.getInstace()
                                    .getExpressionString(mContext, item.getReplys().get(i).getUser_name() + ":" + item.getReplys().get(i).getContent(),false);
                            holder.pl1.setText(spannableString);
                        } else if(i == 1){
                            SpannableString spannableString = EmojiConversionUtil.getInstace()
                                    .getExpressionString(mContext, item.getReplys().get(i).getUser_name() + ":" + item.getReplys().get(i).getContent(),false);
                            holder.pl2.setText(spannableString);
                            holder.pl2.setTag(1);
                        } else if(i == 2){
                            SpannableString spannableString = EmojiConversionUtil.getInstace()
                                    .getExpressionString(mContext, item.getReplys().get(i).getUser_name() + ":" + item.getReplys().get(i).getContent(),false);
                            holder.pl3.setText(spannableString);
                            holder.pl3.setTag(2);
                        } else {
                            break;
                        }
                    }
                    holder.plLayout.setVisibility(View.VISIBLE);
                    if(item.getFloor_reply_count() > 3){
                        holder.plMoreLayout.setVisibility(View.VISIBLE);
                        holder.allPl.setText("查看全部" + item.getFloor_reply_count() + "条");

                        // Opens the reply dialog for this position. When the dialog closes, the
                        // whole list is redrawn from the beans.
                        holder.plMoreLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReplyDialog replyDialog = new ReplyDialog(mContext, NewSubjectFloorAdapter.this, position);
                                replyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        notifyDataSetChanged();
                                    }
                                });
                                replyDialog.show();
                            }
                        });
                    } else {
                        holder.plMoreLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.plLayout.setVisibility(View.GONE);
                    holder.plMoreLayout.setVisibility(View.GONE);
                }

                // The reply entry opens the same dialog whatever the reply count is, including
                // zero.
                holder.gotoPl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReplyDialog replyDialog = new ReplyDialog(mContext, NewSubjectFloorAdapter.this, position);
                        replyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                notifyDataSetChanged();
                            }
                        });
                        replyDialog.show();
                    }
                });

            }
        } else {
            // Non-floor types get a footer inflated fresh on every call. Its huanyipi button is
            // shown but its click handler is empty, and the spinner is hidden.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_tuijian_footer_view, null);
            convertView.findViewById(R.id.huanyipi).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.ptr_classic_header_rotate_view_progressbar).setVisibility(View.GONE);
            convertView.findViewById(R.id.huanyipi).setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view) {

                }
            });
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id. Every branch except name and avatar reads the Integer position
        // tag set in getView.
        switch (v.getId()) {
            case R.id.name_text:
            case R.id.head_img:
                userInfo((String) v.getTag());
                break;
            case R.id.main_image:
                Intent intent = new Intent(mContext, LookImgUi.class);
                // The image viewer is opened with the tapped floor's image URL.
                intent.putExtra("img_url", getItem((Integer) v.getTag()).getImg_url());
                mContext.startActivity(intent);
                break;
            // Saving sends two stat requests, "sys_hidden_qq_button" and "yxs4_pic_save", whose
            // callbacks ignore the result and whose errors are not shown. It then copies into the
            // album the GIF URL for GIF floors or the still image URL otherwise.
            case R.id.image_save_view:{
                int position = (Integer) v.getTag();
                if (getItem(position) != null){
                    String downPath = null;
                    ArrayList<BasicNameValuePair> infos = new ArrayList<BasicNameValuePair>();
                    infos.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
                    infos.add(new BasicNameValuePair("v1", "0"));
                    String topicId = getItem(position).getTopic_id();
                    infos.add(new BasicNameValuePair("topicid", topicId));
                    String userId = GlobalApplication.getInstance().getLoginUserId();
                    infos.add(new BasicNameValuePair("userid", userId));

                    final HttpSender httpSender = new HttpSender(
                            HttpFactory.getInstance().getHttpClient(),
                            0, infos, null, false, true,
                            new HttpCallbackReturnString() {
                                @Override
                                public void onReceive(String result, String... params) {

                                }

                                @Override
                                public void onFail(String result, String... params) {

                                }
                            }, mContext, new String[] { "0" });

                    httpSender.setShowException(false);
                    HttpFactory.getInstance().execRequest(httpSender);

                    ArrayList<BasicNameValuePair> infos2 = new ArrayList<BasicNameValuePair>();
                    infos2.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
                    infos2.add(new BasicNameValuePair("v1", ""));
                    String id = getItem(position).getTopic_id() + "";
                    infos2.add(new BasicNameValuePair("topicid", id));
                    String userId2 = GlobalApplication.getInstance().getLoginUserId();
                    infos2.add(new BasicNameValuePair("userid", userId2));


                    final HttpSender httpSender2 = new HttpSender(
                            HttpFactory.getInstance().getHttpClient(),
                            0, infos2, null, false, true,
                            new HttpCallbackReturnString() {
                                @Override
                                public void onReceive(String result, String... params) {

                                }

                                @Override
                                public void onFail(String result, String... params) {

                                }
                            }, mContext, new String[] { "0" });

                    httpSender2.setShowException(false);
                    HttpFactory.getInstance().execRequest(httpSender2);

                    if(getItem(position).isGif()){
                        downPath = getItem(position).getImggifurl();
                        FileUtil.copyBitmapToAlbum(mContext, downPath);
                    } else {
                        downPath = getItem(position).getImg_url();
                        FileUtil.copyBitmapToAlbum(mContext, downPath);
                    }
                }

                break;
            }
            // Passes 4 both to the constructor and as the share type, with the URL from
            // getImg_url(false). The manager is a local, unlike the one share_pyq keeps.
            case R.id.share_qq:{
                int position = (Integer) v.getTag();
                int type = 4;

                if (getItem(position) != null)
                {
                    final ShareManager mCircle = new ShareManager((Activity) mContext, 4,
                            getItem(position).getImg_url(false),getItem(position).getTopic_id());
                    mCircle.setShareType(type);
                    mCircle.share();
                }
                break;
            }

            // GIF floors share the animated URL and others getImg_url(false). The manager goes
            // into sharedManager, replacing the one any open share dialog uses.
            case R.id.share_pyq:{
                int position = (Integer) v.getTag();
                int type = 8;

                if (getItem(position) != null)
                {
                    String imgUrl;
                    if(getItem(position).isGif())
                        imgUrl = getItem(position).getImggifurl();
                    else {
                        imgUrl = getItem(position).getImg_url(false);
                    }

                    sharedManager = new ShareManager((Activity) mContext, 1,
                            imgUrl, getItem(position).getTopic_id());
                    sharedManager.setShareType(type);
                    sharedManager.share();
                }
                break;
            }

            // Shares with code 1 and the URL from getImg_url() without the flag.
            case R.id.share_weixin:{
                int position = (Integer) v.getTag();

                if (getItem(position) != null)
                {
                    new ShareManager((Activity) mContext, 1,
                            getItem(position).getImg_url(),getItem(position).getTopic_id()).share();
                }
                break;
            }

            // GIF floors send the GIF with the still image as preview. Still floors get both URLs
            // built by removing ".jpg" and adding a suffix: ".../a.jpg" becomes ".../ashare.png"
            // for the preview and ".../ashare.gif" for the shared file. A URL without ".jpg" just
            // gets the suffix appended.
            case R.id.share_weibo:{
                int position = (Integer) v.getTag();

                if (getItem(position) != null)
                {
                    String imgUrl = "";
                    String previewUrl = "";
                    if(getItem(position).isGif()){
                        imgUrl = getItem(position).getImggifurl();
                        previewUrl = getItem(position).getImg_url(false);
                    }else {
                        previewUrl = getItem(position).getImg_url(false).replace(".jpg", "");
                        previewUrl += "share.png";
                        imgUrl = getItem(position).getImg_url(false).replace(".jpg", "");
                        imgUrl += "share.gif";
                    }
                    final ShareManager mCircle = new ShareManager((Activity) mContext, 7,
                            imgUrl, getItem(position).getTopic_id());
                    mCircle.setPreviewUrl(previewUrl);
                    mCircle.share();
                }

                break;
            }

            // The more button opens the GIF share dialog for GIF floors and the image share dialog
            // otherwise.
            case R.id.gd:
                int position = (Integer) v.getTag();
                if (getItem(position) != null) {
                    if(getItem(position).isGif()){
                        showMoreGif(position);
                    } else {
                        showMore(position);
                    }
                }
                break;

            // There are three paths. GIF floors with tooltype 8 go straight to ZenmeNiaDialogUi
            // with the GIF extras and return early. Other GIF floors log an analytics event, show
            // GifGuideDialog and send a click stat. Still floors go to topicClone.
            case R.id.kl_btn:
                int artposition = (Integer) v.getTag();
                if(getItem(artposition).isGif()){
                    if(getItem(artposition).getTooltype() == 8){
                        int w = getItem(artposition).getW();
                        int h = getItem(artposition).getH();

                        // layoutType starts at 0, becomes 2 when wider than tall and 3 when
                        // square, and 1 wins whenever w*4/3 is within 10 of h, using integer
                        // division. 300 by 400 gives 400 against 400, so 1. 400 by 300 gives 533
                        // against 300, so 2. 100 by 100 gives 133 against 100, so 3.
                        int layoutType = 0;
                        if (w > h)
                            layoutType = 2;
                        if (w == h)
                            layoutType = 3;
                        if (Math.abs(w*4/3-h) < 10)
                            layoutType = 1;

                        Intent mintent = new Intent(mContext, ZenmeNiaDialogUi.class);
                        mintent.putExtra("zenmenia_type", 1);
                        mintent.putExtra("topicId", "" + getItem(artposition).getTopic_id());
                        mintent.putExtra("layoutType", layoutType);
                        mintent.putExtra("gif", true);
                        mintent.putExtra("gifPlan", getItem(artposition).getImggifurl());
                        mintent.putExtra("preImgUrl", getItem(artposition).getImg_url(true));
                        mintent.putExtra("enterType", 6);
                        mContext.startActivity(mintent);
                        ((Activity)mContext).overridePendingTransition(0, 0);

                        // A login user id of "2" is handled as a guest: the acname switches to the
                        // guest variant and the guest id goes in v1. The userid field falls back
                        // to "2" when there is no login bean.
                        ArrayList<BasicNameValuePair> infos = new ArrayList<BasicNameValuePair>();
                        String acname = "yxs2_topic_click";
                        if("2".equals(GlobalApplication.getLoginUserId())) {
                            acname = "yxs2_topic_guestclick";
                            infos.add(new BasicNameValuePair("v1", AppPrefs.getGuestId()));
                        }
                        infos.add(new BasicNameValuePair("acname", acname));
                        String id = getItem(artposition).getTopic_id() + "";
                        infos.add(new BasicNameValuePair("topicid", id));
                        infos.add(new BasicNameValuePair("type", "0"));
                        String userId = "2";
                        if (GlobalApplication.getLoginBean() != null)
                            userId = GlobalApplication.getLoginBean().getUser_id();
                        infos.add(new BasicNameValuePair("userid", userId));

                        final HttpSender httpSender = new HttpSender(
                                HttpFactory.getInstance().getHttpClient(),
                                0, infos, null, false, true,
                                new HttpCallbackReturnString() {
                                    @Override
                                    public void onReceive(String result, String... params) {

                                    }

                                    @Override
                                    public void onFail(String result, String... params) {

                                    }
                                }, mContext, new String[] { acname });

                        httpSender.setShowException(false);
                        HttpFactory.getInstance().execRequest(httpSender);
                        // Returning here skips the guide dialog and the second stat request below.
                        return;
                    }

                    // userType is "0" for the user id "2" and "1" for everyone else. It is sent as
                    // an attribute of the "dong_tu_guan_fj" event through MobclickAgent.
                    Map<String, String> map = new HashMap<>();
                    String userType = "1";
                    if(GlobalApplication.getLoginUserId().equals("2")){
                        userType = "0";
                    }

                    map.put("userType",userType);

                    MobclickAgent.onEvent(mContext,"dong_tu_guan_fj",map);

                    GifGuideDialog guideDialog = new GifGuideDialog(mContext, getItem(artposition));
                    guideDialog.show();

                    // The same click stat as the early path, sent after the guide dialog is shown.
                    ArrayList<BasicNameValuePair> infos = new ArrayList<BasicNameValuePair>();
                    String acname = "yxs2_topic_click";
                    if("2".equals(GlobalApplication.getLoginUserId())) {
                        acname = "yxs2_topic_guestclick";
                        infos.add(new BasicNameValuePair("v1", AppPrefs.getGuestId()));
                    }
                    infos.add(new BasicNameValuePair("acname", acname));
                    String id = getItem(artposition).getTopic_id() + "";
                    infos.add(new BasicNameValuePair("topicid", id));
                    infos.add(new BasicNameValuePair("type", "0"));
                    String userId = "2";
                    if (GlobalApplication.getLoginBean() != null)
                        userId = GlobalApplication.getLoginBean().getUser_id();
                    infos.add(new BasicNameValuePair("userid", userId));

                    final HttpSender httpSender = new HttpSender(
                            HttpFactory.getInstance().getHttpClient(),
                            0, infos, null, false, true,
                            new HttpCallbackReturnString() {
                                @Override
                                public void onReceive(String result, String... params) {

                                }

                                @Override
                                public void onFail(String result, String... params) {

                                }
                            }, mContext, new String[] { acname });

                    httpSender.setShowException(false);
                    HttpFactory.getInstance().execRequest(httpSender);
                } else {
                    // Still floors open the clone screen without the GIF extras.
                    topicClone((Integer) v.getTag());
                }

                break;

            // Opens TopicDetailActivity with the floor bean passed as the serializable "topic"
            // extra.
            case R.id.pl_btn:
                int position2 = (Integer) v.getTag();
                if (getItem(position2) != null) {
                    Intent intent2 = new Intent(mContext, TopicDetailActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topic", getItem(position2));
                    intent2.putExtras(bundle);
                    mContext.startActivity(intent2);

                }
                break;
        }

    }

    /**
     * Opens HomePageActivity for the user id read from the name or avatar tag.
     */
    private void userInfo(String userId) {
        Intent intent = new Intent(mContext, HomePageActivity.class);

        intent.putExtra("userId", userId);
        mContext.startActivity(intent);
    }

    /**
     * Applies the same layoutType rule as the GIF branch in onClick. It then opens
     * ZenmeNiaDialogUi with only the still-image extras, and overridePendingTransition(0, 0) turns
     * off the switch animation.
     */
    private void topicClone(final int position) {
        if (getItem(position) != null) {
            Debug.Log(getItem(position).getW() + "====" + getItem(position).getH());
            int w = getItem(position).getW();
            int h = getItem(position).getH();

            int layoutType = 0;
            if (w > h)
                layoutType = 2;
            if (w == h)
                layoutType = 3;
            if (Math.abs(w*4/3-h) < 10)
                layoutType = 1;

            Intent mintent = new Intent(mContext, ZenmeNiaDialogUi.class);
            mintent.putExtra("zenmenia_type", 1);
            mintent.putExtra("topicId", "" + getItem(position).getTopic_id());
            mintent.putExtra("layoutType", layoutType);
            mintent.putExtra("preImgUrl", getItem(position).getImg_url(true));
            mintent.putExtra("enterType", 6);
            mContext.startActivity(mintent);
            ((Activity)mContext).overridePendingTransition(0, 0);
        }

    }


    /**
     * runnableDuoge dismisses this dialog and scans the file at duogePath, so both must be set
     * before that runnable is posted.
     */
    LoadingDialog mLoadingDialog;
    String duogePath;

    /**
     * Reports a finished save. It dismisses the loading dialog and shows the success tip. It then
     * asks the media store to index duogePath twice: once by the scan-file broadcast and once
     * through a MediaScannerConnection, whose client receives the connection before connect is
     * called.
     */
    Runnable runnableDuoge = new Runnable() {
        @Override
        public void run() {
            mLoadingDialog.dismiss();
            Util.showTip(R.string.image_save_succ, false);

            // 通知媒体库扫描保存的图片
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(new File(duogePath)));
            mContext.sendBroadcast(intent);

            MyMediaConnectorClient client = new MyMediaConnectorClient(duogePath);
            MediaScannerConnection connection = new MediaScannerConnection(mContext, client);
            client.setScanner(connection);
            connection.connect();
        }
    };

    /**
     * Builds sharedManager with the GIF URL, then opens the share dialog in GIF mode and sets its
     * listener after show. Most targets reuse sharedManager with a new share type. The 2 and 6
     * targets build their own managers with the still image as cover, leaving sharedManager as it
     * was.
     */
    private void showMoreGif(final int position) {

        if (getItem(position) != null) {

            final FloorBean FloorBean = getItem(position);

            sharedManager = new ShareManager((Activity) mContext, 1,
                    FloorBean.getImggifurl(), FloorBean.getTopic_id());

            mDialog = new ShareDialog(mContext, R.style.dialog, FloorBean);
            mDialog.setGifMode(true);
            mDialog.show();
            mDialog.setShareListener(new ShareListener() {
                @Override
                public void sharePp() {
                    Intent intent = new Intent(mContext, SharePaoPaoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", FloorBean);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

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

                // Shares the GIF URL under code 7 with getImg_url(false) as the preview.
                @Override
                public void shareBQWechat() {
                    String url = "";
                    if (FloorBean.getImg_url().contains("jpg"))
                        url = FloorBean.getImg_url().replace(".jpg", "");
                    else
                        url = FloorBean.getImg_url().replace(".webp", "");

                    final ShareManager mCircle = new ShareManager((Activity) mContext, 7,
                            FloorBean.getImggifurl(), FloorBean.getTopic_id());
                    mCircle.setPreviewUrl(FloorBean.getImg_url(false));

                    mCircle.share();
                }

                @Override
                public void sharePyq() {
                    // Builds a separate manager with code 2 and an extra false argument, and sets
                    // the still image as cover.
                    final ShareManager mCircle = new ShareManager((Activity) mContext, 2,
                            FloorBean.getImggifurl(), FloorBean.getTopic_id(), false);

                    mCircle.setCoverUrl(FloorBean.getImg_url(false));

                    mCircle.share();
                }

                @Override
                public void shareSina() {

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
                public void shareBQQq() {
                    sharedManager.setShareType(8);
                    sharedManager.share();
                }

                // Same pattern as sharePyq but with code 6.
                @Override
                public void shareQzone() {
                    final ShareManager mCircle = new ShareManager((Activity) mContext, 6,
                            FloorBean.getImggifurl(), FloorBean.getTopic_id(), false);
                    mCircle.setCoverUrl(FloorBean.getImg_url(false));

                    mCircle.share();
                }

                // Copies the path handed over by the dialog into the album first, then sends the
                // save stat and the second stat request. showMore's version sends its stat before
                // copying.
                @Override
                public void savePic(String path) {
                    FileUtil.copyBitmapToAlbum(mContext, path);

                    ArrayList<BasicNameValuePair> infos2 = new ArrayList<BasicNameValuePair>();
                    infos2.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
                    infos2.add(new BasicNameValuePair("v1", ""));
                    String id = getItem(position).getTopic_id() + "";
                    infos2.add(new BasicNameValuePair("topicid", id));
                    String userId2 = GlobalApplication.getInstance().getLoginUserId();
                    infos2.add(new BasicNameValuePair("userid", userId2));


                    final HttpSender httpSender2 = new HttpSender(
                            HttpFactory.getInstance().getHttpClient(),
                            0, infos2, null, false, true,
                            new HttpCallbackReturnString() {
                                @Override
                                public void onReceive(String result, String... params) {

                                }

                                @Override
                                public void onFail(String result, String... params) {

                                }
                            }, mContext, new String[] { "0" });

                    httpSender2.setShowException(false);
                    HttpFactory.getInstance().execRequest(httpSender2);

                    ArrayList<BasicNameValuePair> infos = new ArrayList<BasicNameValuePair>();
                    infos.add(new BasicNameValuePair("acname", "sys_hidden_qq_button"));
                    infos.add(new BasicNameValuePair("v1", "0"));
                    String topicId = getItem(position).getTopic_id();
                    infos.add(new BasicNameValuePair("topicid", topicId));
                    String userId = GlobalApplication.getInstance().getLoginUserId();
                    infos.add(new BasicNameValuePair("userid", userId));

                    final HttpSender httpSender = new HttpSender(
                            HttpFactory.getInstance().getHttpClient(),
                            0, infos, null, false, true,
                            new HttpCallbackReturnString() {
                                @Override
                                public void onReceive(String result, String... params) {

                                }

                                @Override
                                public void onFail(String result, String... params) {

                                }
                            }, mContext, new String[] { "0" });

                    httpSender.setShowException(false);
                    HttpFactory.getInstance().execRequest(httpSender);
                }

                // Deleting from the dialog removes this floor through delFloor's confirmation,
                // whatever TopicBean the dialog passes.
                @Override
                public void delTopic(TopicBean tp) {
                    delFloor(position);
                }

                @Override
                public void show(TopicBean tp) {
                }

                @Override
                public void closeme() {
                }
            });

        }
    }

    /**
     * Still-image counterpart of showMoreGif: sharedManager gets getImg_url(false) and the dialog
     * opens in image mode. Most targets set a share type on sharedManager and share.
     */
    private void showMore(final int position) {
        if (getItem(position) != null) {

            final FloorBean FloorBean = getItem(position);

            mDialog = new ShareDialog(mContext, R.style.dialog, getItem(position));
            sharedManager = new ShareManager((Activity) mContext, 1,
                    FloorBean.getImg_url(false), getItem(position).getTopic_id());

            mDialog.setImageMode(true);
            mDialog.show();

            mDialog.setShareListener(new ShareListener() {
                @Override
                public void sharePp() {
                    Intent intent = new Intent(mContext, SharePaoPaoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", FloorBean);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

                @Override
                public void shareZhaWechat() {
                    // Sends the still URL with every "large" replaced by "small", so
                    // ".../large/p.jpg" becomes ".../small/p.jpg", under code 14. shareZhaQQ does
                    // the same under 15.
                    new ShareManager((Activity) mContext, 14,
                            getItem(position).getImg_url(false).replace("large", "small"),
                            getItem(position).getTopic_id()).share();
                }

                @Override
                public void shareZhaQQ() {
                    new ShareManager((Activity) mContext, 15,
                            getItem(position).getImg_url(false).replace("large", "small"),
                            getItem(position).getTopic_id()).share();
                }

                @Override
                public void shareWechat() {
                    sharedManager.setShareType(1);
                    sharedManager.share();
                }

                // Builds the GIF and preview URLs from the image URL. When the URL contains "jpg",
                // ".jpg" is removed; otherwise ".webp" is. For ".../p.webp" that gives
                // ".../pshare.gif" to share and ".../pshare.png" as the preview.
                @Override
                public void shareBQWechat() {
                    String url = "";
                    if (FloorBean.getImg_url().contains("jpg"))
                        url = FloorBean.getImg_url().replace(".jpg", "");
                    else
                        url = FloorBean.getImg_url().replace(".webp", "");

                    String fxUrl = url + "share.png";
                    url += "share.gif";

                    final ShareManager mCircle = new ShareManager((Activity) mContext, 7,
                            url, getItem(position).getTopic_id());
                    mCircle.setPreviewUrl(fxUrl);

                    mCircle.share();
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
                public void shareBQQq() {
                    sharedManager.setShareType(8);
                    sharedManager.share();
                }

                @Override
                public void shareQzone() {
                    sharedManager.setShareType(6);
                    sharedManager.share();
                }

                // Sends the save stat before copying the dialog's saved path into the album.
                @Override
                public void savePic(String savedPath) {
                    ArrayList<BasicNameValuePair> infos2 = new ArrayList<BasicNameValuePair>();
                    infos2.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
                    infos2.add(new BasicNameValuePair("v1", ""));
                    String id = getItem(position).getTopic_id() + "";
                    infos2.add(new BasicNameValuePair("topicid", id));
                    String userId2 = GlobalApplication.getInstance().getLoginUserId();
                    infos2.add(new BasicNameValuePair("userid", userId2));


                    final HttpSender httpSender2 = new HttpSender(
                            HttpFactory.getInstance().getHttpClient(),
                            0, infos2, null, false, true,
                            new HttpCallbackReturnString() {
                                @Override
                                public void onReceive(String result, String... params) {

                                }

                                @Override
                                public void onFail(String result, String... params) {

                                }
                            }, mContext, new String[] { "0" });

                    httpSender2.setShowException(false);
                    HttpFactory.getInstance().execRequest(httpSender2);


                    FileUtil.copyBitmapToAlbum(mContext, savedPath);
                }

                @Override
                public void delTopic(TopicBean tp) {
                    delFloor(position);
                }

                @Override
                public void show(TopicBean tp) {
                }

                @Override
                public void closeme() {

                }
            });
        }
    }

    /**
     * A tap on the selected row with a decoded drawable toggles it. A playing GIF stops, shows its
     * icon and clears the selection, so the next tap reloads. A paused one starts again. A tap on
     * another row resets the old row's overlay and stops its drawable. It then selects the new
     * row, shows the ring at 10 and loads the GIF URL. A null holder that does not match the
     * selection does nothing.
     */
    private void playGif(ViewHolderTopic holder, int position) {
        if(mGifPosition == position && mGifDrawable != null && viewHolderTopic != null){
            if(mGifDrawable.isPlaying()){
                viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                mGifDrawable.stop();
                mGifPosition = -1;
            } else {
                viewHolderTopic.playIcon.setVisibility(View.GONE);
                mGifDrawable.start();
            }
        } else if(holder != null) {
            if(mGifPosition != -1 && viewHolderTopic != null){
                viewHolderTopic.progressView.setVisibility(View.GONE);
                viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
                if (mGifDrawable != null && mGifDrawable.isPlaying())
                    mGifDrawable.stop();
            }
            // Resets the animation target so the new download's ring only follows this row's
            // progress callbacks.
            max = 0;
            mGifPosition = position;
            viewHolderTopic = holder;
            viewHolderTopic.progressView.setVisibility(View.VISIBLE);
            // Raised so the ring is drawn over the image while the GIF downloads.
            viewHolderTopic.progressView.bringToFront();
            viewHolderTopic.progress.setProgress(10);

            viewHolderTopic.playIcon.setVisibility(View.GONE);

            final FloorBean item = mWorks.get(position);
            mImageLoader.displayImage(item.getImggifurl(),
                    viewHolderTopic.mainImage, GlobalApplication.getInstance().plainOptionsSecond, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed load fills the ring and hides the overlay of whichever row is
                    // selected at that moment. The play icon hidden above stays hidden.
                    if (viewHolderTopic != null) {
                        viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
                        viewHolderTopic.progressView.setVisibility(View.GONE);
                    } else {

                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                    // The drawable is applied when the finished URL matches the GIF of the
                    // selected floor. It is also applied when the selected index is -1, or
                    // past the list. Otherwise the result is dropped, so a late completion cannot
                    // overwrite the row now selected.
                    if (viewHolderTopic != null && (mGifPosition < 0 || mWorks.size() <= mGifPosition || mWorks.get(mGifPosition).getImggifurl().equals(s)))
                    {
                        // The animation is read from the disk-cache file for this URL. If that
                        // throws IOException, the decoded still bitmap is shown instead.
                        try {
                            //从磁盘缓存得到gif对象
                            mGifDrawable = new GifDrawable(mImageLoader.getDiskCache().get(s));
                            //为ImageView设置图片
                            viewHolderTopic.mainImage.setImageDrawable(mGifDrawable);
                        } catch (IOException e) {
                            e.printStackTrace();

                            viewHolderTopic.mainImage.setImageBitmap(bitmap);
                        }

                        // The ring is filled only when a bitmap came back.
                        if(bitmap != null){
                            viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
                        }
                    } else {

                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    // A cancelled load is handled like a failure: the ring is filled and the
                    // overlay hidden.
                    if (viewHolderTopic != null) {
                        viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getMax());
                        viewHolderTopic.progressView.setVisibility(View.GONE);
                    } else {

                    }
                }
            }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String s, View view, int current, int total) {
                    Debug.Log("!!!!!!!!!" + current + "+" + (mGifPosition >= 0 && mWorks.size() > mGifPosition ? mWorks.get(mGifPosition).getImggifurl() : null) + "+" + s + "+" + mGifPosition + "&&" + ((Object)viewHolderTopic) != null + "!!" + (viewHolderTopic != null && viewHolderTopic.progress != null));
                    // Progress is taken only while the callback's URL matches the selected floor's
                    // GIF URL and the index is 0 or above and inside the list. total becomes the bar
                    // maximum and current the target the animation runs up to.
                    if (viewHolderTopic != null && viewHolderTopic.progress != null && mGifPosition >= 0 && mWorks.size() > mGifPosition
                            && mWorks.get(mGifPosition).getImggifurl().equals(s)) {

                        viewHolderTopic.progress.setMax(total);
                        max = current;
                        handler.post(runnable);
                    } else {
                    }
                }
            });

            // Hides the overlay when the ring reports that it has finished. The listener reads
            // viewHolderTopic at that time, so it acts on whichever row is selected then.
            viewHolderTopic.progress.setOnProgressListener(new RoundProgressBar.ProgressListener() {
                @Override
                public void OnProgressFinish() {
                    if (viewHolderTopic != null) {
                        viewHolderTopic.progressView.setVisibility(View.GONE);
                    } else {

                    }
                }
            });
        }
    }

    /**
     * Each run adds one hundredth of the ring's max. While the progress stays at or below max and
     * below the ring's max, it posts itself again 1 ms later. With total 200000 and current 50000,
     * each step adds 2000, so a ring starting near 10 stops after about 25 steps, once past 50000.
     * viewHolderTopic is read without a null check, so a row must be selected whenever this is
     * posted.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run()
        {
            // 每隔1毫秒前进总进度的1%,直到已下载的进度
            if (viewHolderTopic.progress.getProgress() > max)
            {
            }
            else
            {
                Debug.Log("progress : " + viewHolderTopic.progress.getProgress() + "+" + viewHolderTopic.progress.getMax());
                viewHolderTopic.progress.setProgress(viewHolderTopic.progress.getProgress() + viewHolderTopic.progress.getMax() / 100f);
                if (viewHolderTopic.progress.getProgress() > max || viewHolderTopic.progress.getProgress() >= viewHolderTopic.progress.getMax())
                {
                }
                else
                    handler.postDelayed(this, 1);
            }
        }
    };

    /**
     * Stops the current GIF and shows the selected row's play icon but keeps the selection. The
     * next tap on that row therefore takes playGif's toggle branch and starts the same drawable
     * again.
     */
    public void stopPlay(){
        if(mGifDrawable != null && mGifDrawable.isPlaying()){
            mGifDrawable.stop();
        }
        if(viewHolderTopic != null){
            viewHolderTopic.playIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops the selection and drawable without stopping the animation or touching any view. The
     * next playGif call on any row reloads its GIF through the loader.
     */
    public void resetGif(){
        viewHolderTopic = null;
        mGifDrawable = null;
        mGifPosition = -1;
    }

    /**
     * Click handler for one ad item. It first sends a "yxs2_ad_click" stat with the ad id in v1
     * and type "2", then opens a target chosen by gototype.
     */
    class ADItemClickListener implements View.OnClickListener {

        private ADBean.item AD;

        public ADItemClickListener(ADBean.item AD) {
            super();
            this.AD = AD;
        }

        @Override
        public void onClick(View v) {

            ArrayList<BasicNameValuePair> infos = new ArrayList<BasicNameValuePair>();
            infos.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
            infos.add(new BasicNameValuePair("v1", AD.getAdid() + ""));
            infos.add(new BasicNameValuePair("type", "2"));

            final HttpSender httpSender = new HttpSender(
                    HttpFactory.getInstance().getHttpClient(),
                    0, infos, null, false, true,
                    new HttpCallbackReturnString() {
                        @Override
                        public void onReceive(String result, String... params) {

                        }

                        @Override
                        public void onFail(String result, String... params) {

                        }
                    }, mContext, new String[] { "0" });

            httpSender.setShowException(false);
            HttpFactory.getInstance().execRequest(httpSender);

            // 0 opens gotourl in an external viewer through ACTION_VIEW when it is not empty. 1, 3
            // and 4 open subject, author and essence detail by gotoid. 2, 6 and 7 open package
            // detail with isOnline taken from the ad, "1" or "2". 5 opens gotourl inside
            // WebViewActivity. Any other value does nothing after the stat.
            switch (AD.getGototype())
            {
                case 0:
                    // 外链
                    if (!StringUtils.isEmpty(AD.getGotourl())) {

                        Uri uri = Uri.parse(AD.getGotourl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                    break;
                case 1:
                    Intent intent = new Intent(mContext, SubjectDetailActivity.class);
                    intent.putExtra("subject_id", AD.getGotoid());
                    mContext.startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(mContext, PackageDetailActivity.class);
                    intent.putExtra("packageId", AD.getGotoid());
                    intent.putExtra("isOnline", AD.getIsonline() + "");
                    intent.putExtra("fromZenmenia", false);
                    mContext.startActivity(intent);
                    break;
                case 3:
                    // 投稿
                    AuthorListBean.AuthorBean author = new AuthorListBean().new AuthorBean();
                    // AuthorBean is an inner class, so it is built from a new AuthorListBean, and
                    // only the author id is set on it.
                    author.setAuthorid(AD.getGotoid());
                    intent = new Intent(mContext, AuthorDetailActivity.class);
                    intent.putExtra("author", author);
                    mContext.startActivity(intent);
                    break;
                case 4:
                    // 精华
                    intent = new Intent(mContext, EssenceDetailActivity.class);
                    intent.putExtra("essence_id", AD.getGotoid());
                    mContext.startActivity(intent);
                    break;
                case 5:
                    // 内链
                    intent = new Intent(mContext, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AD.getGotourl());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
                case 6:
                    intent = new Intent(mContext, PackageDetailActivity.class);
                    intent.putExtra("packageId", AD.getGotoid());
                    intent.putExtra("isOnline", "1");
                    intent.putExtra("fromZenmenia", false);
                    mContext.startActivity(intent);
                    break;
                case 7:
                    intent = new Intent(mContext, PackageDetailActivity.class);
                    intent.putExtra("packageId", AD.getGotoid());
                    intent.putExtra("isOnline", "2");
                    intent.putExtra("fromZenmenia", false);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the adapter. The progress runnable changes
     * views through it, so that thread must be the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Shows a confirm dialog and registers the confirm action through ConfirmDialog's static
     * setExitListener. On confirm it sends zenmenia_del_floor with the user and floor ids.
     */
    private void delFloor(final int position) {
        new ConfirmDialog(mContext, R.style.dialog, 1).show();
        ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

            @Override
            public void onExit()
            {
                ArrayList<BasicNameValuePair> infos = new ArrayList<BasicNameValuePair>();
                infos.add(new BasicNameValuePair("acname", "zenmenia_del_floor"));
                infos.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                infos.add(new BasicNameValuePair("floorid", getItem(position).getFloor_id()));

                HttpSender sender = new HttpSender(HttpFactory.getInstance()
                        .getHttpClient(), 0, infos, null, false, true,
                        new HttpCallbackReturnString()
                        {

                            @Override
                            public void onReceive(String result, String... params)
                            {
                                // Removal is by index, so it takes whatever floor sits at position
                                // when the reply arrives, then redraws.
                                mWorks.remove(position);
                                notifyDataSetChanged();

                            }

                            @Override
                            public void onFail(String result, String... params)
                            {

                            }
                        }, mContext, new String[]
                        { "zenmenia_deltopic_reply" });

                // This request runs through the dialog instance and shows progress while the
                // delete is pending.
                HttpFactory.getDialogInstance(mContext).execRequestShowProgress(
                        sender);
            }

        });

    }

    /**
     * Deletes the whole topic, without a confirmation dialog. On success, the row that was at
     * the given index when the request was sent is removed.
     */
    private void deltopic(final int position) {
        if (getItem(position) != null) {
            final FloorBean topic = getItem(position);
            ArrayList<BasicNameValuePair> infos2 = new ArrayList<BasicNameValuePair>();
            infos2.add(new BasicNameValuePair("acname", "zenmenia_del_topic"));
            // userid falls back to "2" when there is no login bean.
            String userId = "2";
            if (GlobalApplication.getLoginBean() != null)
                userId = GlobalApplication.getLoginBean().getUser_id();
            infos2.add(new BasicNameValuePair("userid", userId));
            infos2.add(new BasicNameValuePair("topicid", getItem(position).getTopic_id()));

            final HttpSender httpSender2 = new HttpSender(
                    HttpFactory.getInstance().getHttpClient(),
                    0, infos2, null, false, true,
                    new HttpCallbackReturnString() {
                        @Override
                        public void onReceive(String result, String... params) {
                            // Removed by object rather than by index, so rows inserted or removed
                            // in the meantime do not change which floor goes.
                            mWorks.remove(topic);
                            notifyDataSetChanged();

                        }

                        @Override
                        public void onFail(String result, String... params) {

                        }
                    }, mContext, new String[] { "zenmenia_del_topic" });

            HttpFactory.getInstance().execRequest(httpSender2);
        }
    }

    /**
     * Sends the like for the floor at position. Guests, whose login id is "2", also send their
     * guest id in v1, and userid falls back to "2" without a login bean. A successful reply
     * changes nothing more, since the like handler already updated the bean.
     */
    private void click(final int position) {
        // A position at or past the end is ignored, so no request is sent.
        if(getCount() <= position){
            return;
        }
        if (getItem(position) != null) {

            ArrayList<BasicNameValuePair> infos2 = new ArrayList<BasicNameValuePair>();
            if("2".equals(GlobalApplication.getLoginUserId()))
                infos2.add(new BasicNameValuePair("v1", AppPrefs.getGuestId()));
            infos2.add(new BasicNameValuePair("acname", "zenmenia_create_floor_click"));
            String userId = "2";
            if (GlobalApplication.getLoginBean() != null)
                userId = GlobalApplication.getLoginBean().getUser_id();
            infos2.add(new BasicNameValuePair("userid", userId));
            infos2.add(new BasicNameValuePair("floorid", getItem(position).getFloor_id()));

            final HttpSender httpSender = new HttpSender(
                    HttpFactory.getInstance().getHttpClient(),
                    0, infos2, null, false, true,
                    new HttpCallbackReturnString() {
                        @Override
                        public void onReceive(String result, String... params) {

                        }

                        @Override
                        public void onFail(String result, String... params) {
                            // On failure the like applied locally by the like handler is undone.
                            getItem(position).setUser_is_click(0);
                            getItem(position).setFloor_click_count(getItem(position).getFloor_click_count() - 1);
                            notifyDataSetChanged();
                        }
                    }, mContext, new String[] { "zenmenia_create_floor_click" });

            HttpFactory.getInstance().execRequest(httpSender);
        }
    }

}
