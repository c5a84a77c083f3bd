/*
 * Feeds a list view with mixed notification rows, where each FirTopicBean.item carries a numeric
 * flag that getItemViewType returns as the row type. getView switches on that flag three times: to
 * recover a recycled holder, to inflate a layout and holder for a new row, and to bind the item's
 * user, topic, floor, reply, subject, ad or recommended-user data. Flags 0, 11 and 12 share one
 * holder, 1 to 7 share another and 8 to 10 a third, while 13, 14, 15 and 16 each have their own.
 * Clicks on a tagged head image or name reach the adapter's own onClick, which opens that user's
 * home page; inner listeners start detail screens, follow users or log ad clicks through
 * HttpFactory. Network callbacks that change data write back into mItems and call
 * notifyDataSetChanged so the list rebinds.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.FocusGroupDetailActivity;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.HuaTieActivity;
import cn.ixtatia.hx.android.activity.PinDaoActivity;
import cn.ixtatia.hx.android.activity.TopicDetailActivity;
import cn.ixtatia.hx.android.activity.WebViewActivity;
import cn.ixtatia.hx.android.fragment.MyReplyActivity;
import cn.ixtatia.hx.android.widget.NonScrollGridView;
import cn.ixtatia.hx.bean.ADBean;
import cn.ixtatia.hx.bean.FirTopicBean;
import cn.ixtatia.hx.bean.FloorBean;
import cn.ixtatia.hx.bean.ImgBean;
import cn.ixtatia.hx.bean.ReplyBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.UserBean;
import cn.ixtatia.hx.bean.VIPUserBean;
import cn.ixtatia.hx.listener.TopicClickListener;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one list of items plus the application's image loader and display options. The inner
 * listener and adapter classes are non-static so they can reach mContext, inflater, imageLoader,
 * mOptions and getItem directly.
 */
public class MyReplayAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Used to inflate layouts, read resources and start activities, and checked with instanceof to
	 * decide whether the group link in flag 6 rows is shown and whether the home-page jump
	 * happens.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Backing list for getCount, getItem and getItemViewType. It starts as the adapter's own empty
	 * list, but two constructors replace it with the caller's list, and from then on setData and
	 * addData change that caller's list in place.
	 */
	private List<FirTopicBean.item> mItems = new ArrayList<FirTopicBean.item>();

	/**
	 * Taken from GlobalApplication at construction; content images use mOptions, while head images
	 * use the application's logoOptions instead.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	/**
	 * Keeps the adapter's own empty list, so rows only appear after setData or addData.
	 */
	public MyReplayAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.imageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
		mShowAD = true;
	}

	/**
	 * Adopts the given list object itself, not a copy, so later setData calls clear and refill
	 * that same object.
	 */
	public MyReplayAdapter(Context context, List<FirTopicBean.item> items) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.imageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
		mShowAD = true;
		mItems = items;
	}

	/**
	 * Same as the first constructor except that the ad flag comes from the caller; the item list
	 * starts empty.
	 */
	public MyReplayAdapter(Context context, boolean showAD) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.imageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
		mShowAD = showAD;
	}

	/**
	 * Clears before adding so the list ends up holding exactly the given items, in order.
	 * notifyDataSetChanged makes the attached list view call getView again for the visible rows.
	 */
	public void setData(List<FirTopicBean.item> items) {
		mItems.clear();
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Appends after the current items, keeping their order; duplicates are not filtered, so the
	 * same item passed twice gives two rows.
	 */
	public void addData(List<FirTopicBean.item> items) {
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Unlike the other constructors, this one leaves mShowAD at its field default.
	 */
	public MyReplayAdapter(List<FirTopicBean.item> items, Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		// Stores the caller's list directly, so the adapter and the caller share one list object.
		mItems = items;
		this.imageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
	}

	@Override
	public int getCount() {
		// The row count is the list size; a null list passed to a list-taking constructor would
		// throw here.
		return mItems.size();
	}

	@Override
	public FirTopicBean.item getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * Assigned by three of the constructors, either true or the showAD argument.
	 */
	private boolean mShowAD = true; // 是否显示广告

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The flag read here picks the holder type in all three switches below; a row whose flag
		// matches none of the cases gets no holder and no binding.
		final FirTopicBean.item item = getItem(position);
		final int flag = getItemViewType(position);
		ViewHolderZan holderZan = null;
		ViewHolderOthers holderOthers = null;
		ViewHolderGroup holderGroup = null;
		ViewHolderTopic holderTopic = null;
		ViewHolderSubject holderSubject = null;
		ViewHolderTj holderTj = null;
		ViewHolderAD holderAD = null;
		// A recycled view is reused only when it carries a holder tag. Because getItemViewType
		// reports the flag, the list view hands back views inflated for the same flag, which keeps
		// the holder casts below in step with the layout.
		if (convertView != null && convertView.getTag() != null) {
			// 复用已有的 ViewHolder
			switch (flag) {
			// Flags 0, 11 and 12 all use the zan layout and differ only in the feel drawable
			// chosen during binding.
			case 0:
			case 11:
			case 12:
				holderZan = (ViewHolderZan) convertView.getTag();
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				holderOthers = (ViewHolderOthers) convertView.getTag();
				break;
			case 8:
			case 9:
			case 10:
				holderGroup = (ViewHolderGroup) convertView.getTag();
				break;
			case 13:
				holderAD = (ViewHolderAD) convertView.getTag();
				break;
			case 14:
				holderTj = (ViewHolderTj) convertView.getTag();
				break;
			case 15:
				holderTopic = (ViewHolderTopic) convertView.getTag();
				break;
			case 16:
				holderSubject = (ViewHolderSubject) convertView.getTag();
				break;
			default:
				break;
			}
		} else {

			// New rows are inflated with no parent. Each case looks up its child views once and
			// stores them in a holder set as the row's tag, so later binds skip findViewById.
			switch (flag) {
			case 0:
			case 11:
			case 12:
				holderZan = new ViewHolderZan();
				convertView = inflater
						.inflate(R.layout.item_topic_zan, null);

				holderZan.followBtn = (Button) convertView.findViewById(R.id.follow);
				holderZan.headImg = (ImageView) convertView.findViewById(R.id.head_img);
				holderZan.userInfo = convertView.findViewById(R.id.user_info);
				holderZan.nameText = (TextView) convertView.findViewById(R.id.name_text);
				holderZan.timeText = (TextView) convertView.findViewById(R.id.time_text);
                holderZan.timeText1 = (TextView) convertView.findViewById(R.id.time_text1);
				holderZan.title = (TextView) convertView.findViewById(R.id.title);
				holderZan.feelImage = (ImageView) convertView.findViewById(R.id.feel_image);
				holderZan.myImage = (ImageView) convertView.findViewById(R.id.my_image);

				convertView.setTag(holderZan);

				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				holderOthers = new ViewHolderOthers();
				convertView = inflater
						.inflate(R.layout.fragment_my_reply_item1, null);
				// mainView is the row frame whose background flag 1 and flag 7 set to different
				// line drawables.
				holderOthers.mainView = convertView.findViewById(R.id.main_view);
				holderOthers.followBtn = (Button) convertView
						.findViewById(R.id.follow);
				holderOthers.headImg = (ImageView) convertView
						.findViewById(R.id.head_img);
				holderOthers.nameText = (TextView) convertView
						.findViewById(R.id.name_text);
				holderOthers.timeText = (TextView) convertView
						.findViewById(R.id.time_text);
				holderOthers.title = (TextView) convertView
						.findViewById(R.id.title);
				holderOthers.myContentText = (TextView) convertView
						.findViewById(R.id.my_content);
				holderOthers.myImage = (ImageView) convertView
						.findViewById(R.id.my_image);
				holderOthers.replyBt = (TextView) convertView
						.findViewById(R.id.reply_bt);
				holderOthers.replyContentText = (TextView) convertView
						.findViewById(R.id.reply_content);
				holderOthers.replyImage = (ImageView) convertView
						.findViewById(R.id.reply_image);
                holderOthers.groupNmae = (TextView) convertView.findViewById(R.id.qun_name);

                // fromLayout and groupNmae are only filled in by flag 6, and only when the context
                // is a MyReplyActivity.
                holderOthers.fromLayout = (LinearLayout) convertView.findViewById(R.id.from_layout);

				convertView.setTag(holderOthers);
				break;
			case 8:
			case 9:
			case 10:

				// Flags 8 to 10 are summary rows that share one layout with an icon, a formatted
				// count line, a date and a padding view.
				holderGroup = new ViewHolderGroup();
				convertView = inflater.inflate(R.layout.item_group_info,
						null);
				holderGroup.titleImage = (ImageView) convertView.findViewById(R.id.title_image);
				holderGroup.title = (TextView) convertView.findViewById(R.id.title_text);
				holderGroup.date = (TextView) convertView.findViewById(R.id.date);
				holderGroup.groupView = convertView.findViewById(R.id.group_view);
				holderGroup.paddingView = convertView.findViewById(R.id.padding_view);
				convertView.setTag(holderGroup);
				break;
			case 13:
				holderAD = new ViewHolderAD();
				convertView = inflater.inflate(R.layout.item_ad,
						null);
				holderAD.adImage = (ImageView) convertView
						.findViewById(R.id.ad_img);
				convertView.setTag(holderAD);
				break;

			case 14:

				holderTj = new ViewHolderTj();
				convertView = inflater.inflate(R.layout.item_tj_user,
						null);
				// Grid of recommended users, filled by a UserAdapter while binding flag 14.
				holderTj.usersView = (NonScrollGridView) convertView.findViewById(R.id.users);
				holderTj.followView = (TextView) convertView.findViewById(R.id.follow);
				holderTj.seeMoreView = (TextView) convertView.findViewById(R.id.see_more);
				holderTj.tjView = convertView.findViewById(R.id.tj_view);
				convertView.setTag(holderTj);
				break;
			case 15:
				holderTopic = new ViewHolderTopic();
				// Flag 15 shows one large topic image with kl, pl, save and share buttons, which
				// binding wires to a single TopicClickListener.
				convertView = inflater.inflate(R.layout.item_topic, null);

				holderTopic.followBtn = (Button) convertView.findViewById(R.id.follow);

				holderTopic.tjTypeImg = (ImageView) convertView.findViewById(R.id.tuijian_type);
				holderTopic.tjText = (TextView) convertView.findViewById(R.id.tj_text);
				holderTopic.headImg = (ImageView) convertView.findViewById(R.id.head_img);
				holderTopic.nameText = (TextView) convertView.findViewById(R.id.name_text);
				holderTopic.timeText = (TextView) convertView.findViewById(R.id.time_text);

				holderTopic.mainImage = (ImageView) convertView.findViewById(R.id.main_image);
				holderTopic.commentText = (TextView) convertView.findViewById(R.id.comment_text);

				holderTopic.klBtn = (ImageView) convertView.findViewById(R.id.kl_btn);
				holderTopic.plBtn = (ImageView) convertView.findViewById(R.id.pl_btn);
				holderTopic.saveBtn = (ImageView) convertView.findViewById(R.id.image_save_view);
				holderTopic.shareMore = (ImageView) convertView.findViewById(R.id.share_more);
				holderTopic.shareQQ = (ImageView) convertView.findViewById(R.id.share_qq);
				holderTopic.sharePyq = (ImageView) convertView.findViewById(R.id.share_pyq);
				holderTopic.shareWeibo = (ImageView) convertView.findViewById(R.id.share_weibo);
				holderTopic.shareWeixin = (ImageView) convertView
						.findViewById(R.id.share_weixin);

				convertView.setTag(holderTopic);
				break;
			case 16:
				holderSubject = new ViewHolderSubject();
				// Flag 16 shows a subject with up to three thumbnails, each paired with a play
				// icon that is shown for gif images.
				convertView = inflater.inflate(R.layout.item_my_replay, null);
				holderSubject.followBtn = (Button) convertView.findViewById(R.id.follow);
				holderSubject.tjTypeImg = (ImageView) convertView.findViewById(R.id.tuijian_type);
				holderSubject.tjText = (TextView) convertView.findViewById(R.id.tj_text);
				holderSubject.headImg = (ImageView) convertView.findViewById(R.id.head_img);
				holderSubject.nameText = (TextView) convertView.findViewById(R.id.name_text);
				holderSubject.timeText = (TextView) convertView.findViewById(R.id.time_text);
				// 标题
				holderSubject.title = (TextView) convertView.findViewById(R.id.title);
				holderSubject.content = (TextView) convertView.findViewById(R.id.ctx);

				holderSubject.topicImg1 = (ImageView) convertView.findViewById(R.id.topic_img1);
				holderSubject.topicImg2 = (ImageView) convertView.findViewById(R.id.topic_img2);
				holderSubject.topicImg3 = (ImageView) convertView.findViewById(R.id.topic_img3);

				holderSubject.lastReply = (TextView) convertView.findViewById(R.id.last_user);
				holderSubject.hotCount = (TextView) convertView.findViewById(R.id.hot_count);
				holderSubject.playIcon1 = (ImageView) convertView.findViewById(R.id.play_icon1);
				holderSubject.playIcon2 = (ImageView) convertView.findViewById(R.id.play_icon2);
				holderSubject.playIcon3 = (ImageView) convertView.findViewById(R.id.play_icon3);

				convertView.setTag(holderSubject);
				break;
			default:
				break;
			}
		}

		// Binding runs on every call, for new and recycled rows alike, so each case has to reset
		// every view it can change; otherwise values from the previous item stay visible.
		switch (flag) {
		case 0:
		case 11:
		case 12: {
			// The user may be null here, which hides the header, but topicBean is used without a
			// check, so items with these flags must carry a topic.
			final UserBean user = item.getUser();
			final TopicBean topicBean = item.getTopic();
            // The height keeps the topic's aspect ratio on a 60dp base, and the integer math
            // happens after the cast: density 3, h 400 and w 300 give (int)(3*60)=180, then
            // 180*400/300=240 px. A zero or negative size leaves the previous height in place.
            if (topicBean.getH() > 0 && topicBean.getW() > 0) {
                ((LinearLayout.LayoutParams) holderZan.myImage
                        .getLayoutParams()).height = (int) (Util
                        .getDisplayMetrics().density * 60) * topicBean.getH()
                        / topicBean.getW();
            }
			// Requests the small variant by replacing "large" with "small" in the URL;
			// String.replace changes every occurrence, not only the first.
			imageLoader.displayImage(topicBean.getImg_url().replace("large", "small"),
					holderZan.myImage, mOptions);
            // Flag 0 shows feel_1_m, flag 11 feel_2_m, and the remaining flag that reaches this
            // case, 12, shows feel_3_m.
            if(flag == 0) {
                holderZan.feelImage.setImageResource(R.drawable.feel_1_m);
            } else if(flag == 11) {
                holderZan.feelImage.setImageResource(R.drawable.feel_2_m);
            } else {
                holderZan.feelImage.setImageResource(R.drawable.feel_3_m);
            }
            // With no user, the head image and the user info block are hidden and the time moves
            // to timeText1, the time field outside that block.
            if(user == null) {
                holderZan.headImg.setVisibility(View.GONE);
                holderZan.userInfo.setVisibility(View.GONE);
                holderZan.timeText1.setVisibility(View.VISIBLE);
                holderZan.timeText1.setText(RelativeDateFormat.format(item
                        .getInputtime()));
            } else {
                holderZan.headImg.setVisibility(View.VISIBLE);
                holderZan.userInfo.setVisibility(View.VISIBLE);
                // The user id is stored as each view's tag so the adapter's onClick can cast it
                // back to a String and open that user's home page.
                holderZan.headImg.setTag(user.getUser_id());
                holderZan.nameText.setTag(user.getUser_id());
                holderZan.headImg.setOnClickListener(this);
                holderZan.nameText.setOnClickListener(this);
                holderZan.timeText1.setVisibility(View.GONE);
                // The follow button is shown only when gzflag is 2; any other value hides it.
                if (user.getGzflag() == 2) {
                    holderZan.followBtn.setVisibility(View.VISIBLE);
                } else {
                    holderZan.followBtn.setVisibility(View.GONE);
                }
                // A new FollowClickListener is built on each bind, so a recycled button follows
                // the user of the row it now shows.
                holderZan.followBtn.setOnClickListener(new FollowClickListener(user.getUser_id()));
                imageLoader.displayImage(user.getUser_imgurl(),
                        holderZan.headImg,
                        GlobalApplication.getInstance().logoOptions);
                holderZan.nameText.setText(user.getUser_name());
                holderZan.timeText.setText(RelativeDateFormat
                        .format(item.getInputtime()));// 时间
            }


			break;
		}
			// Follow notice: only the header and a fixed title are shown, all content and reply
			// areas are hidden, and a blue-line background sets this type apart.
			case 1: {
				// 关注系列回复
				if (item.getUser().getGzflag() == 2) {
					holderOthers.followBtn.setVisibility(View.VISIBLE);
				} else {
					holderOthers.followBtn.setVisibility(View.GONE);
				}
				holderOthers.followBtn.setOnClickListener(new FollowClickListener(item.getUser().getUser_id()));
				holderOthers.mainView.setBackgroundResource(R.drawable.background_white_blue_line);
				imageLoader.displayImage(item.getUser().getUser_imgurl(),
						holderOthers.headImg, GlobalApplication.getInstance().logoOptions);
				holderOthers.nameText.setText(item.getUser().getUser_name());
				holderOthers.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holderOthers.title.setText(R.string.other_title_gz);

				holderOthers.myImage.setVisibility(View.GONE);
				holderOthers.myContentText.setVisibility(View.GONE);

				holderOthers.replyContentText.setVisibility(View.GONE);
				holderOthers.replyImage.setVisibility(View.GONE);
				holderOthers.replyBt.setVisibility(View.GONE);
				holderOthers.nameText.setTag(item.getUser().getUser_id());
				holderOthers.headImg.setTag(item.getUser().getUser_id());
				holderOthers.nameText.setOnClickListener(this);
				holderOthers.headImg.setOnClickListener(this);
				break;
			}
			// Comment on a topic: the topic image goes in myImage, with the reply text and an
			// optional reply image below it.
			case 2: {
				// 评论作品
				TopicBean topicBean = item.getTopic();
				// Everything in this case, including the follow button and the click tags, is
				// bound only when the item has a topic.
				if (topicBean != null) {
					if (item.getUser().getGzflag() == 2) {
						holderOthers.followBtn.setVisibility(View.VISIBLE);
					} else {
						holderOthers.followBtn.setVisibility(View.GONE);
					}
					holderOthers.followBtn.setOnClickListener(new FollowClickListener(item.getUser().getUser_id()));
					imageLoader.displayImage(item.getUser().getUser_imgurl(),
							holderOthers.headImg, GlobalApplication.getInstance().logoOptions);
					holderOthers.nameText.setText(item.getUser().getUser_name());
					holderOthers.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
					holderOthers.myContentText.setVisibility(View.VISIBLE);
					if (topicBean.getH() > 0 && topicBean.getW() > 0) {
						((LinearLayout.LayoutParams) holderOthers.myImage
								.getLayoutParams()).height = (int) (Util
								.getDisplayMetrics().density * 60) * topicBean.getH()
								/ topicBean.getW();
					}
					imageLoader.displayImage(topicBean.getImg_url().replace("large", "small"),
							holderOthers.myImage, mOptions);
					// The reply is dereferenced without a check, so an item of this type that has
					// a topic must also carry a reply.
					ReplyBean reply = item.getReply();
					if (StringUtils.isEmpty(reply.getContent())) {
						holderOthers.replyContentText.setVisibility(View.GONE);
					} else {
						holderOthers.replyContentText.setVisibility(View.VISIBLE);
						holderOthers.replyContentText.setText(EmojiConversionUtil
								.getInstace().getExpressionString(mContext,
										reply.getContent(), false));
					}
					holderOthers.title.setText("评论");
					// The content line is the topic author's name wrapped in braces around a fixed
					// suffix.
					holderOthers.myContentText.setText("{" + item.getTopic().getUser_name() + "的作品}");
					if (StringUtils.isEmpty(reply.getImgurl())) {
						holderOthers.replyImage.setVisibility(View.GONE);
					} else {
						holderOthers.replyImage.setVisibility(View.VISIBLE);
						// Same 60dp aspect-ratio sizing as the topic image, here taken from the
						// reply's own h and w.
						if (reply.getH() > 0 && reply.getW() > 0) {
							((LinearLayout.LayoutParams) holderOthers.replyImage
									.getLayoutParams()).height = (int) (Util
									.getDisplayMetrics().density * 60) * reply.getH()
									/ reply.getW();
						}
						imageLoader.displayImage(reply.getImgurl().replace("large", "small"),
								holderOthers.replyImage, mOptions);
					}
					holderOthers.nameText.setTag(item.getUser().getUser_id());
					holderOthers.headImg.setTag(item.getUser().getUser_id());
					holderOthers.nameText.setOnClickListener(this);
					holderOthers.headImg.setOnClickListener(this);
					holderOthers.replyBt.setVisibility(View.GONE);
				}
				break;
			}

			// Floor notice: myContentText shows the floor count and description, and the reply
			// area stays hidden.
			case 3: {
				FloorBean floorBean = item.getFloor();
				if (item.getUser().getGzflag() == 2) {
					holderOthers.followBtn.setVisibility(View.VISIBLE);
				} else {
					holderOthers.followBtn.setVisibility(View.GONE);
				}
				holderOthers.followBtn.setOnClickListener(new FollowClickListener(item.getUser().getUser_id()));
				imageLoader.displayImage(item.getUser().getUser_imgurl(),
						holderOthers.headImg, GlobalApplication.getInstance().logoOptions);
				holderOthers.nameText.setText(item.getUser().getUser_name());
				holderOthers.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holderOthers.title.setText(R.string.other_title_floor_zan);

				holderOthers.myImage.setVisibility(View.GONE);
				holderOthers.myContentText.setVisibility(View.VISIBLE);
				// The text is the floor count, "@[", a description and "]": count 5 with
				// description "nice" gives "5@[nice]". An empty description falls back to the
				// other_content_image_reply string.
				String floorText = "";
				if (StringUtils.isEmpty(floorBean.getFloor_desc())) {
					floorText = floorBean.getFloor_count()
							+ "@["
							+ mContext.getResources().getString(
									R.string.other_content_image_reply) + "]";
				} else {
					floorText = floorBean.getFloor_count() + "@["
							+ floorBean.getFloor_desc() + "]";
				}
				holderOthers.myContentText.setText(floorText);

				holderOthers.replyContentText.setVisibility(View.GONE);
				holderOthers.replyImage.setVisibility(View.GONE);
				holderOthers.replyBt.setVisibility(View.GONE);
				holderOthers.nameText.setTag(item.getUser().getUser_id());
				holderOthers.headImg.setTag(item.getUser().getUser_id());
				holderOthers.nameText.setOnClickListener(this);
				holderOthers.headImg.setOnClickListener(this);
				break;
			}
			// Reply inside a floor: the same floor line as flag 3, plus the floor's first reply
			// below it.
			case 4: {

				// 回复楼内的回复
				FloorBean floorBean = item.getFloor();
				if (item.getUser().getGzflag() == 2) {
					holderOthers.followBtn.setVisibility(View.VISIBLE);
				} else {
					holderOthers.followBtn.setVisibility(View.GONE);
				}
				holderOthers.followBtn.setOnClickListener(new FollowClickListener(item.getUser().getUser_id()));
				imageLoader.displayImage(item.getUser().getUser_imgurl(),
						holderOthers.headImg, GlobalApplication.getInstance().logoOptions);
				holderOthers.nameText.setText(item.getUser().getUser_name());
				holderOthers.timeText.setText(RelativeDateFormat
						.format(item.getInputtime()));
				holderOthers.title.setText(R.string.other_title_floor_pl);

				holderOthers.myImage.setVisibility(View.GONE);
				holderOthers.myContentText.setVisibility(View.VISIBLE);
				String floorText = "";
				if (StringUtils.isEmpty(floorBean.getFloor_desc())) {
					floorText = floorBean.getFloor_count()
							+ "@["
							+ mContext.getResources().getString(
									R.string.other_content_image_reply) + "]";
				} else {
					floorText = floorBean.getFloor_count() + "@["
							+ floorBean.getFloor_desc() + "]";
				}
				holderOthers.myContentText.setText(floorText);

				holderOthers.replyContentText.setVisibility(View.VISIBLE);
				// Only the first reply is shown, so getReplys must hold at least one entry; an
				// empty list throws IndexOutOfBoundsException.
				ReplyBean temp = floorBean.getReplys().get(0);
				SpannableString spannableString = new SpannableString(
						temp.getContent());
				holderOthers.replyContentText.setText(EmojiConversionUtil
						.getInstace().getExpressionString(mContext,
								spannableString));
				holderOthers.replyImage.setVisibility(View.GONE);
				holderOthers.replyBt.setVisibility(View.GONE);
				holderOthers.nameText.setTag(item.getUser().getUser_id());
				holderOthers.headImg.setTag(item.getUser().getUser_id());
				holderOthers.nameText.setOnClickListener(this);
				holderOthers.headImg.setOnClickListener(this);
				break;
			}

			// Subject notice: the content line shows the subject title in brackets, or the
			// other_image_subject string in brackets when the title is empty.
			case 5: {

				// 帖子绿灯
				if (item.getUser().getGzflag() == 2) {
					holderOthers.followBtn.setVisibility(View.VISIBLE);
				} else {
					holderOthers.followBtn.setVisibility(View.GONE);
				}
				holderOthers.followBtn.setOnClickListener(new FollowClickListener(item.getUser().getUser_id()));
				imageLoader.displayImage(item.getUser().getUser_imgurl(),
						holderOthers.headImg, GlobalApplication.getInstance().logoOptions);
				holderOthers.nameText.setText(item.getUser().getUser_name());
				holderOthers.timeText.setText(RelativeDateFormat
						.format(item.getInputtime()));
				holderOthers.title.setText(R.string.other_title_subject_zan);

				holderOthers.myImage.setVisibility(View.GONE);
				holderOthers.myContentText.setVisibility(View.VISIBLE);
				String subjectContent = "";
				if (StringUtils
						.isEmpty(item.getSubject().getSubject_title())) {
					subjectContent = "["
							+ mContext.getResources().getString(
									R.string.other_image_subject) + "]";
				} else {
					subjectContent = "[" + item.getSubject().getSubject_title()
							+ "]";
				}
				holderOthers.myContentText.setText(subjectContent);

				holderOthers.replyContentText.setVisibility(View.GONE);
				holderOthers.replyImage.setVisibility(View.GONE);
				holderOthers.replyBt.setVisibility(View.GONE);
				holderOthers.nameText.setTag(item.getUser().getUser_id());
				holderOthers.headImg.setTag(item.getUser().getUser_id());
				holderOthers.nameText.setOnClickListener(this);
				holderOthers.headImg.setOnClickListener(this);
				break;
			}

			// Reply floor within a subject: the content line names the subject, and the reply area
			// shows the floor's description and image.
			case 6: {
				// 帖子内的回复楼
				FloorBean floorBean = item.getFloor();
				if (item.getUser().getGzflag() == 2) {
					holderOthers.followBtn.setVisibility(View.VISIBLE);
				} else {
					holderOthers.followBtn.setVisibility(View.GONE);
				}
				holderOthers.followBtn.setOnClickListener(new FollowClickListener(item.getUser().getUser_id()));
				imageLoader.displayImage(item.getUser().getUser_imgurl(),
						holderOthers.headImg, GlobalApplication.getInstance().logoOptions);
				holderOthers.nameText.setText(item.getUser().getUser_name());
				holderOthers.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				// The floor-number title is shown only for group 1; other groups hide the title
				// entirely.
				if (item.getSubject().getGroup_id() == 1) {
					holderOthers.title.setVisibility(View.VISIBLE);
					holderOthers.title.setText(item.getFloor().getFloor_count() + "楼 @");
				} else {
					holderOthers.title.setVisibility(View.GONE);
				}
				// The from-group link appears only when the adapter was built with a
				// MyReplyActivity context; otherwise fromLayout keeps whatever visibility its
				// layout or an earlier bind gave it.
				if (mContext instanceof MyReplyActivity) {
					holderOthers.fromLayout.setVisibility(View.VISIBLE);
					holderOthers.groupNmae.setText(item.getSubject().getGroupname());
					// The listener captures the final item, so a later tap acts on this row's
					// subject. Group 1 opens HuaTieActivity and every other group opens
					// PinDaoActivity, both with the id under groupId.
					holderOthers.fromLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (item.getSubject().getGroup_id() == 1) {
								Intent intent = new Intent(mContext, HuaTieActivity.class);
								// Going through the string form turns the group id into a Long
								// extra, so 7 is sent as 7L.
								intent.putExtra("groupId", Long.valueOf("" + item.getSubject().getGroup_id()));
								mContext.startActivity(intent);
							} else {
								Intent intent = new Intent(mContext, PinDaoActivity.class);
								intent.putExtra("groupId", Long.valueOf("" + item.getSubject().getGroup_id()));
								mContext.startActivity(intent);
							}
						}
					});
				}

				holderOthers.myImage.setVisibility(View.GONE);
				holderOthers.myContentText.setVisibility(View.VISIBLE);
				String subjectContent = "";
				if (StringUtils.isEmpty(item.getSubject().getSubject_title())) {
					// When the subject has no title, the poster's name is compared with the
					// logged-in username, which is empty when nobody is logged in, so the viewer's
					// own subjects are named with a first-person word.
					String loginName = GlobalApplication.getLoginBean() == null ? ""
							: GlobalApplication.getLoginBean().getUsername();
					subjectContent = "["
							+ (item.getSubject().getUser_name().equals(loginName) ? "我"
									: item.getSubject().getUser_name())
							+ "发表的图片帖]";
				} else {
					subjectContent = "[" + item.getSubject().getSubject_title()
							+ "]";
				}
				holderOthers.myContentText.setText(subjectContent);
				// The reply text and the reply image each hide on their own when the floor has
				// none.
				if (StringUtils.isEmpty(floorBean.getFloor_desc())) {
					holderOthers.replyContentText.setVisibility(View.GONE);
				} else {
					holderOthers.replyContentText.setVisibility(View.VISIBLE);
					holderOthers.replyContentText.setText(EmojiConversionUtil
							.getInstace().getExpressionString(mContext,
									floorBean.getFloor_desc(), false));
				}
				if (StringUtils.isEmpty(floorBean.getImg_url())) {
					holderOthers.replyImage.setVisibility(View.GONE);
				} else {
					holderOthers.replyImage.setVisibility(View.VISIBLE);
					if (floorBean.getH() > 0 && floorBean.getW() > 0) {
						((LinearLayout.LayoutParams) holderOthers.replyImage
								.getLayoutParams()).height = (int) (Util
								.getDisplayMetrics().density * 60) * floorBean.getH()
								/ floorBean.getW();
					}
					imageLoader.displayImage(floorBean.getImg_url().replace("large", "small"),
							holderOthers.replyImage, mOptions);
				}
				holderOthers.nameText.setTag(item.getUser().getUser_id());
				holderOthers.headImg.setTag(item.getUser().getUser_id());
				holderOthers.nameText.setOnClickListener(this);
				holderOthers.headImg.setOnClickListener(this);
				holderOthers.replyBt.setVisibility(View.GONE);
				break;
			}

			// System message row: no follow button, a yellow-line background, orange name and
			// title colors, and a title taken from the message text. No click listeners are set on
			// the name or head image here.
			case 7: {
				holderOthers.followBtn.setVisibility(View.GONE);
				holderOthers.mainView.setBackgroundResource(R.drawable.background_white_yellow_line);
				// Uses the loader's default display options rather than logoOptions.
				imageLoader.displayImage(item.getUser().getUser_imgurl(),
						holderOthers.headImg);
				holderOthers.nameText.setText(item.getUser().getUser_name());
				holderOthers.nameText.setTextColor(mContext.getResources().getColor(R.color.color_ff9900));
				holderOthers.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holderOthers.title.setText(item.getMsg().getMsg_ctx());
				holderOthers.title.setTextColor(mContext.getResources().getColor(R.color.color_ff6600));

				holderOthers.myImage.setVisibility(View.GONE);
				holderOthers.myContentText.setVisibility(View.GONE);

				holderOthers.replyContentText.setVisibility(View.GONE);
				holderOthers.replyImage.setVisibility(View.GONE);
				holderOthers.replyBt.setVisibility(View.GONE);
				break;
			}

			// Follow-count summary: it is shown with its date only when gz_num is positive.
			case 8: {

				holderGroup.date.setVisibility(View.VISIBLE);


				holderGroup.date.setText(RelativeDateFormat.formatDate(item.getInputtime()));
				// When the count is zero the group view is hidden, but unlike flags 9 and 10 the
				// paddingView keeps its previous visibility.
				if (item.getGz_num() > 0) {
					holderGroup.groupView.setVisibility(View.VISIBLE);
					holderGroup.paddingView.setVisibility(View.VISIBLE);
					holderGroup.titleImage.setImageResource(R.drawable.news_icon_follow);
					// The count is formatted into the group_gz string and then found with indexOf,
					// so only the number gets count_text_style. In a text such as "12 new", count
					// 12 gives start 0 and a span from 0 to 2. indexOf takes the first occurrence,
					// so the same digits earlier in the text would get the style instead.
					String totalString = item.getGz_num() + "";
					String temp = String.format(
							mContext.getResources().getString(R.string.group_gz) , totalString);
					int start = temp.indexOf(totalString);
					mTextSpan = new SpannableString(temp);
					mTextSpan.setSpan(new TextAppearanceSpan(mContext,
							R.style.count_text_style), start, start
							+ totalString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holderGroup.title.setText(mTextSpan);
					// The tag 8 set next tells ItemClickListener which screen to open; the
					// listener reads it as an Integer, so both have to be set together.
					holderGroup.groupView.setOnClickListener(new ItemClickListener(position));
					holderGroup.groupView.setTag(8);
				} else {
					holderGroup.groupView.setVisibility(View.GONE);
				}
				break;
			}

			// Like summary: there is no date, and the row hides along with its padding when
			// good_num is zero.
			case 9: {
				holderGroup.date.setVisibility(View.GONE);
				if (item.getGood_num() > 0) {
					holderGroup.groupView.setVisibility(View.VISIBLE);
					holderGroup.paddingView.setVisibility(View.VISIBLE);
					holderGroup.titleImage.setImageResource(R.drawable.news_icon_like);
					String totalString = item.getGood_num() + "";
					// group_zan receives good_num and then reply_num twice; only the good_num
					// digits are styled.
					String temp = String.format(
							mContext.getResources().getString(R.string.group_zan), totalString,
							"" + item.getReply_num(), "" + item.getReply_num());
					int start = temp.indexOf(totalString);
					mTextSpan = new SpannableString(temp);
					mTextSpan.setSpan(new TextAppearanceSpan(mContext,
							R.style.count_text_style), start, start
							+ totalString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holderGroup.title.setText(mTextSpan);
					holderGroup.groupView.setOnClickListener(new ItemClickListener(position));
					holderGroup.groupView.setTag(9);
				} else {
					holderGroup.groupView.setVisibility(View.GONE);
					holderGroup.paddingView.setVisibility(View.GONE);
				}
				break;
			}

			// Reply summary: the same pattern, keyed on reply_num and using the group_reply
			// string.
			case 10: {
				holderGroup.date.setVisibility(View.GONE);
				if (item.getReply_num() > 0) {
					holderGroup.groupView.setVisibility(View.VISIBLE);
					holderGroup.paddingView.setVisibility(View.VISIBLE);
					holderGroup.titleImage.setImageResource(R.drawable.icon_news_comment);
					String totalString = item.getReply_num() + "";
					String temp = String.format(
							mContext.getResources().getString(R.string.group_reply), totalString);
					int start = temp.indexOf(totalString);
					mTextSpan = new SpannableString(temp);
					mTextSpan.setSpan(new TextAppearanceSpan(mContext,
							R.style.count_text_style), start, start
							+ totalString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holderGroup.title.setText(mTextSpan);
					holderGroup.groupView.setOnClickListener(new ItemClickListener(position));
					holderGroup.groupView.setTag(10);
				} else {
					holderGroup.groupView.setVisibility(View.GONE);
					holderGroup.paddingView.setVisibility(View.GONE);
				}
				break;
			}


			// Ad row: the image is sized to the screen width less 10dp, loaded and given a click
			// listener. Every bind also sends a request with acname yxs2_ad_click and type 1; a
			// tap sends type 2 from ADItemClickListener.
			case 13: {
				// The height keeps the ad's aspect ratio across the screen width minus 10dp: 1080
				// px at density 3 gives (int)(1080-30)=1050, and h 200 with w 700 then gives
				// 1050*200/700=300 px.
				if (item.getAd().getH() > 0 && item.getAd().getW() > 0) {
					((LinearLayout.LayoutParams) holderAD.adImage
							.getLayoutParams()).height = ((int) (Util
							.getDisplayMetrics().widthPixels - 10
							* Util.getDisplayMetrics().density))
							* item.getAd().getH() / item.getAd().getW();
				}
				imageLoader.displayImage(item.getAd().getPicurl(),
						holderAD.adImage, mOptions);
				convertView.setOnClickListener(new ADItemClickListener(item
						.getAd()));
				imageLoader.displayImage(item.getAd().getPicurl(),
						holderAD.adImage,
						GlobalApplication.getInstance().bannerRoundOptions);
				convertView.setOnClickListener(new ADItemClickListener(item
						.getAd()));
				// yxs2_ad_click
				ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
				nameValuePairs.add(new BasicNameValuePair("v1", ""
						+ item.getAd().getAdid()));
				nameValuePairs.add(new BasicNameValuePair("type", "1"));

				// Both callbacks are empty, so the outcome of this request does not change the
				// row.
				HttpSender sender = new HttpSender(HttpFactory.getInstance()
						.getHttpClient(), 0,
						nameValuePairs, null, false, true,
						new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String responseString,
									String... values) {

							}

							@Override
							public void onFail(String responseInfo,
									String... values) {

							}
						}, mContext, new String[] { "0" });
				sender.setShowException(false);
				HttpFactory.getInstance().execRequest(sender);

				break;
			}

			// Recommended users: with fewer than six users only the see-more view is shown; with
			// six or more, the grid and a follow-all button appear.
			case 14: {

				final VIPUserBean tjuser = item.getTjUser();

				// tjuser and its list are used without checks, so items of this type must carry
				// both.
				if (tjuser.getList().size() < 6) {
					holderTj.seeMoreView.setVisibility(View.VISIBLE);
					holderTj.followView.setVisibility(View.GONE);
					holderTj.usersView.setVisibility(View.GONE);
				} else {
					holderTj.seeMoreView.setVisibility(View.GONE);
					holderTj.followView.setVisibility(View.VISIBLE);
					holderTj.usersView.setVisibility(View.VISIBLE);
					// A new UserAdapter is set on each bind, so the grid reflects the list the
					// item holds now.
					UserAdapter userAdapter = new UserAdapter(tjuser.getList());
					holderTj.usersView.setAdapter(userAdapter);
					// Copied into a final local so the anonymous listener can capture it.
					final ViewHolderTj finalViewHolderTj = holderTj;
					holderTj.followView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is the value captured at bind time, and gzAll uses it to
							// find the item whose recommended users are followed.
							gzAll(position, finalViewHolderTj);
						}
					});
				}

				break;
			}

			// Subject row: the header data comes from the subject itself, while the follow
			// button's visibility still comes from the item's user.
			case 16: {
				// 显示关注和取消关注
				if (item.getUser().getGzflag() == 2) {
					holderSubject.followBtn.setVisibility(View.VISIBLE);
				} else {
					holderSubject.followBtn.setVisibility(View.GONE);
				}
				final SubjectBean subjectBean = item.getSubject();
				// 加关注
				holderSubject.followBtn.setOnClickListener(new FollowClickListener(subjectBean.getSubject_user_id()));
				imageLoader.displayImage(subjectBean.getUser_imgurl(),
						holderSubject.headImg,
						GlobalApplication.getInstance().logoOptions);
				holderSubject.nameText.setText(subjectBean.getUser_name());
				holderSubject.timeText.setText(RelativeDateFormat
						.format(subjectBean.getSubject_time()));
				holderSubject.nameText.setTag(subjectBean.getSubject_user_id());
				holderSubject.headImg.setTag(subjectBean.getSubject_user_id());
				holderSubject.nameText.setOnClickListener(this);
				holderSubject.headImg.setOnClickListener(this);
				holderSubject.tjTypeImg.setVisibility(View.GONE);
				// Badge handling: 0 and any unlisted value show the time. 1 also shows and loads
				// the badge image, then falls through into default, which hides tjText and shows
				// the time. 9 shows tjText in place of the time and hides the badge.
				switch (subjectBean.getSubject_is_tj()) {
					case 0:
						holderSubject.tjText.setVisibility(View.GONE);
						holderSubject.timeText.setVisibility(View.VISIBLE);
						break;
					case 1:
						holderSubject.tjTypeImg.setVisibility(View.VISIBLE);
						imageLoader.displayImage(subjectBean.getSubject_istj_url(),
								holderSubject.tjTypeImg, mOptions);
					default:
						holderSubject.tjText.setVisibility(View.GONE);
						holderSubject.timeText.setVisibility(View.VISIBLE);
						break;
					case 9:
						holderSubject.tjText.setVisibility(View.VISIBLE);
						holderSubject.timeText.setVisibility(View.GONE);
						holderSubject.tjTypeImg.setVisibility(View.GONE);
						break;
				}
				// Title and content each hide on their own when empty, so a subject with only
				// images shows neither.
				String title = subjectBean.getSubject_title();
				String content = subjectBean.getSubject_ctx();
				if (StringUtils.isEmpty(title)) {
					holderSubject.title.setVisibility(View.GONE);
				} else {
					holderSubject.title.setVisibility(View.VISIBLE);
					holderSubject.title.setText(title);
				}
				if (StringUtils.isEmpty(content)) {
					holderSubject.content.setVisibility(View.GONE);
				} else {
					holderSubject.content.setVisibility(View.VISIBLE);
					holderSubject.content.setText(content);
				}
				holderSubject.lastReply.setText(subjectBean
						.getSubject_last_user());
				holderSubject.hotCount.setText("热度："
						+ subjectBean.getSubject_hot_count());

				// getImg_urls must not return null; its size decides how many of the three
				// thumbnail slots show.
				List<ImgBean> imgs = subjectBean.getImg_urls();
				holderSubject.playIcon1.setVisibility(View.GONE);
				holderSubject.playIcon2.setVisibility(View.GONE);
				holderSubject.playIcon3.setVisibility(View.GONE);
				// The play icons are reset above, so only slots filled here can show one. More
				// than three images hides every thumbnail rather than showing the first three.
				switch (imgs.size()) {
				case 0:
					holderSubject.topicImg1.setVisibility(View.GONE);
					holderSubject.topicImg2.setVisibility(View.GONE);
					holderSubject.topicImg3.setVisibility(View.GONE);
					break;
				case 1:
					holderSubject.topicImg1.setVisibility(View.VISIBLE);
					holderSubject.topicImg2.setVisibility(View.GONE);
					holderSubject.topicImg3.setVisibility(View.GONE);
					imageLoader.displayImage(imgs.get(0).getSmall_img_url(),
							holderSubject.topicImg1, mOptions);
					// A play icon marks any small URL that contains "gif" anywhere, whether in the
					// file extension, the path or the query.
					if (imgs.get(0).getSmall_img_url().contains("gif")) {
						holderSubject.playIcon1.setVisibility(View.VISIBLE);
					} else {
						holderSubject.playIcon1.setVisibility(View.GONE);
					}
					break;
				case 2:
					holderSubject.topicImg1.setVisibility(View.VISIBLE);
					holderSubject.topicImg2.setVisibility(View.VISIBLE);
					holderSubject.topicImg3.setVisibility(View.GONE);
					imageLoader.displayImage(imgs.get(0).getSmall_img_url(),
							holderSubject.topicImg1, mOptions);
					imageLoader.displayImage(imgs.get(1).getSmall_img_url(),
							holderSubject.topicImg2, mOptions);
					if (imgs.get(0).getSmall_img_url().contains("gif")) {
						holderSubject.playIcon1.setVisibility(View.VISIBLE);
					} else {
						holderSubject.playIcon1.setVisibility(View.GONE);
					}
					if (imgs.get(1).getSmall_img_url().contains("gif")) {
						holderSubject.playIcon2.setVisibility(View.VISIBLE);
					} else {
						holderSubject.playIcon2.setVisibility(View.GONE);
					}
					break;
				case 3:
					holderSubject.topicImg1.setVisibility(View.VISIBLE);
					holderSubject.topicImg2.setVisibility(View.VISIBLE);
					holderSubject.topicImg3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imgs.get(0).getSmall_img_url(),
							holderSubject.topicImg1, mOptions);
					imageLoader.displayImage(imgs.get(1).getSmall_img_url(),
							holderSubject.topicImg2, mOptions);
					imageLoader.displayImage(imgs.get(2).getSmall_img_url(),
							holderSubject.topicImg3, mOptions);
					if (imgs.get(0).getSmall_img_url().contains("gif")) {
						holderSubject.playIcon1.setVisibility(View.VISIBLE);
					} else {
						holderSubject.playIcon1.setVisibility(View.GONE);
					}
					if (imgs.get(1).getSmall_img_url().contains("gif")) {
						holderSubject.playIcon2.setVisibility(View.VISIBLE);
					} else {
						holderSubject.playIcon2.setVisibility(View.GONE);
					}
					if (imgs.get(2).getSmall_img_url().contains("gif")) {
						holderSubject.playIcon3.setVisibility(View.VISIBLE);
					} else {
						holderSubject.playIcon3.setVisibility(View.GONE);
					}
					break;
				default:
					holderSubject.topicImg1.setVisibility(View.GONE);
					holderSubject.topicImg2.setVisibility(View.GONE);
					holderSubject.topicImg3.setVisibility(View.GONE);
					break;
				}
				break;
			}


			// Topic row: the follow visibility comes from the item's user, everything else from
			// its topic.
			case 15: {

				// 显示关注和取消关注
				if (item.getUser().getGzflag() == 2) {
					holderTopic.followBtn.setVisibility(View.VISIBLE);
				} else {
					holderTopic.followBtn.setVisibility(View.GONE);
				}

				TopicBean topicBean = item.getTopic();

				// One TopicClickListener built per bind serves all the action and share buttons,
				// so they all act on this row's topic.
				final TopicClickListener clickListener = new TopicClickListener(mContext,topicBean);
				// Only topic_is_tj 1 swaps the time for tjText; tjTypeImg is hidden in both
				// branches.
				switch (topicBean.getTopic_is_tj()) {
				case 1:
					holderTopic.tjText.setVisibility(View.VISIBLE);
					holderTopic.timeText.setVisibility(View.GONE);
					holderTopic.tjTypeImg.setVisibility(View.GONE);
					break;

				default:
					holderTopic.tjText.setVisibility(View.GONE);
					holderTopic.timeText.setVisibility(View.VISIBLE);
					holderTopic.tjTypeImg.setVisibility(View.GONE);
					break;
				}
				// 加关注
				holderTopic.followBtn.setOnClickListener(new FollowClickListener(topicBean.getTopic_user_id()));
				imageLoader.displayImage(topicBean.getUser_imgurl(), holderTopic.headImg,
						GlobalApplication.getInstance().logoOptions);
				holderTopic.nameText.setText(topicBean.getUser_name());
				holderTopic.timeText.setText(RelativeDateFormat
						.format(topicBean.getTopic_time()));


				// Same screen-width sizing as the ad row: 1080 px wide at density 3, with h 800
				// and w 600, gives 1050*800/600=1400 px.
				if (topicBean.getH() > 0 && topicBean.getW() > 0) {
					((LinearLayout.LayoutParams) holderTopic.mainImage
							.getLayoutParams()).height = ((int) (Util
							.getDisplayMetrics().widthPixels - 10
							* Util.getDisplayMetrics().density))
							* topicBean.getH() / topicBean.getW();

				}
				// The full image URL is used here, unlike the small variants loaded in the other
				// rows.
				imageLoader.displayImage(topicBean.getImg_url(),
						holderTopic.mainImage, mOptions);
				// 点击图片，进入帖子详情
				holderTopic.mainImage.setTag(15);
				// The tag 15 set above, together with this listener, makes a tap open
				// TopicDetailActivity with this row's topic.
				holderTopic.mainImage.setOnClickListener(new ItemClickListener(
						position));
				holderTopic.commentText.setText(topicBean.getTopic_title());

				holderTopic.nameText.setTag(topicBean.getTopic_user_id());
				holderTopic.headImg.setTag(topicBean.getTopic_user_id());
				holderTopic.nameText.setOnClickListener(this);
				holderTopic.headImg.setOnClickListener(this);

				holderTopic.klBtn.setOnClickListener(clickListener);
				holderTopic.plBtn.setOnClickListener(clickListener);
				holderTopic.saveBtn.setOnClickListener(clickListener);

				holderTopic.shareWeixin.setOnClickListener(clickListener);
				holderTopic.sharePyq.setOnClickListener(clickListener);
				holderTopic.shareWeibo.setOnClickListener(clickListener);
				holderTopic.shareQQ.setOnClickListener(clickListener);
				holderTopic.shareMore.setOnClickListener(clickListener);
			}
			break;

			default:
				break;
		}
		// For a new row this is the freshly inflated view with its holder tag; for a reused row it
		// is the recycled view.
		return convertView;
	}

	/**
	 * Binds the recommended-user grid inside flag 14 rows, reusing the outer inflater, loader and
	 * options.
	 */
	class UserAdapter extends BaseAdapter {

		/**
		 * The list is held as given; after a refresh replaces the item's tjUser, getView sets a
		 * new UserAdapter built on the new list.
		 */
		List<VIPUserBean.item> mUsers;

		public UserAdapter(List<VIPUserBean.item> users) {
			mUsers = users;
		}

		@Override
		public int getCount() {
			return mUsers.size();
		}

		@Override
		public VIPUserBean.item getItem(int position) {
			return mUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderUser holder = null;
			// Recycling here only checks for null, since this grid has a single view type.
			if (convertView == null) {
				holder = new ViewHolderUser();
				convertView = inflater.inflate(R.layout.item_tj_item,
						null);
				holder.headImage = (ImageView) convertView
						.findViewById(R.id.head_img);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.infoText = (TextView) convertView
						.findViewById(R.id.info_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderUser) convertView.getTag();
			}
			VIPUserBean.item item = getItem(position);
			imageLoader.displayImage(item.getUser_img(), holder.headImage, mOptions);
			holder.nameText.setText(item.getUser_name());
			// Flags 1 and 3 mark an already-followed user, shown with grey text and the
			// already_follow string; other flags show the user's image count in darker text.
			if(item.getFlag() == 1 || item.getFlag() == 3) {
				holder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_666666));
				holder.infoText.setText(R.string.already_follow);
			} else {
				holder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_333333));
				holder.infoText.setText(item.getNum() + "张图");
			}
			return convertView;
		}

		class ViewHolderUser {
			ImageView headImage;
			TextView nameText;
			TextView infoText;
		}
	}

	/**
	 * 关注分组
	 */
	private void gzAll(final int position, final ViewHolderTj holderTj) {
		// Follows all recommended users of the row at position in one request, then refreshes them
		// on success.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("acname", "fir_more_guanzhu"));
		// With no logged-in user the id "2" is sent, the same default the other requests in this
		// adapter use.
		nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication
				.getLoginBean() != null ? GlobalApplication.getLoginBean()
				.getUser_id() : "2"));
		// The recommended user ids come from the item's tjUser as a single string.
		nameValuePairs.add(new BasicNameValuePair("v1", getItem(position).getTjUser().getTjUserIdString()));
		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, nameValuePairs,
				null, false, true, new HttpCallback.HttpCallbackReturnString() {

			@Override
			public void onReceive(String responseString, String... values) {
				// Only success triggers the refresh; onFail is empty, so a failed request leaves
				// the row as it was.
				getTjUser(position, holderTj);
			}

			@Override
			public void onFail(String responseInfo, String... values) {

			}
		}, mContext, new String[] { "0" });
		HttpFactory.getInstance().execRequest(sender);
	}

	/**
	 * Fetches the recommended users again, parses the reply with Gson into a VIPUserBean, caches
	 * the raw JSON in AppPrefs and replaces the row's tjUser.
	 */
	private void getTjUser(final int position, final ViewHolderTj tjHolder) {
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("acname", "yxs6_vip_user"));
		nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication
				.getLoginBean() != null ? GlobalApplication.getLoginBean()
				.getUser_id() : "2"));
		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, nameValuePairs,
				null, false, true, new HttpCallback.HttpCallbackReturnString() {

			@Override
			public void onReceive(String responseString, String... values) {
				VIPUserBean data = new Gson().fromJson(responseString,new TypeToken<VIPUserBean>(){}.getType());
				AppPrefs.saveVipUser(responseString);
				// Writes into the item at the position captured at bind time; notifyDataSetChanged
				// then rebinds, and flag 14 builds a new UserAdapter from the new list.
				getItem(position).setTjUser(data);
				notifyDataSetChanged();
			}

			@Override
			public void onFail(String responseInfo, String... values) {

			}
		}, mContext, new String[] { "0" });
		HttpFactory.getInstance().execRequest(sender);
	}

	@Override
	public int getItemViewType(int position) {
		// A null list or a position past the end falls back to BaseAdapter's type; otherwise the
		// item's flag is the type.
		if (mItems == null || position >= mItems.size())
			return super.getItemViewType(position);
		return mItems.get(position).getFlag();
	}

	@Override
	public int getViewTypeCount() {
		// The list view keeps recycle pools for 99 types, so every flag returned must lie between
		// 0 and 98; the flags handled here run from 0 to 16.
		return 99;
	}

	@Override
	public void onClick(View v) {
		// Shared handler for head images and names across row types; the id check keeps any other
		// view passed here from having its tag read.
		switch (v.getId()) {
		case R.id.head_img:
		case R.id.name_text:
			// The tag must be the String user id set during binding; a tag of another type throws
			// ClassCastException.
			userInfo((String) v.getTag());
			break;

		default:
			break;
		}
	}

	/**
	 * 个人资料
	 */
	private void userInfo(String userId) {
		// Starts the home page only from an Activity context, and not when that context is already
		// a HomePageActivity, so tapping a user inside the home page does nothing.
		if (mContext instanceof Activity) {
			if (!((Activity) mContext instanceof HomePageActivity)) {
				Intent intent = new Intent(mContext, HomePageActivity.class);
				intent.putExtra("userId", userId);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Holder for flags 0, 11 and 12; userInfo is the block hidden when the item has no user, and
	 * timeText1 is the time shown in its place.
	 */
	class ViewHolderZan {
		TextView title;
		ImageView myImage;
		ImageView feelImage;

		Button followBtn;
		ImageView headImg;
		View userInfo;
		TextView nameText;
		TextView timeText;
		TextView timeText1;
	}

	/**
	 * Holder shared by flags 1 to 7; each case hides the parts it does not use.
	 */
	class ViewHolderOthers {
		View mainView;
		TextView title;
		ImageView myImage;

		TextView myContentText;
		TextView replyBt;
		TextView replyContentText;
		ImageView replyImage;

		Button followBtn;
		ImageView headImg;
		TextView nameText;
		TextView timeText;

        LinearLayout fromLayout;
        TextView groupNmae;
	}

	/**
	 * Holder for flag 14.
	 */
	class ViewHolderTj {
		NonScrollGridView usersView;
		TextView followView;
		TextView seeMoreView;
		View tjView;
	}

	/**
	 * Holder for flag 13.
	 */
	class ViewHolderAD {
		ImageView adImage;
		TextView adText;
	}

	/**
	 * Holder for flags 8 to 10; groupView is the summary block that is hidden when its count is
	 * zero.
	 */
	class ViewHolderGroup {
		ImageView titleImage;
		TextView title;
		TextView date;

		View groupView;
		View paddingView;
	}

	/**
	 * Holder for flag 16.
	 */
	class ViewHolderSubject {
		// 是否推荐
		ImageView tjTypeImg;
		// 被推荐
		TextView tjText;

		Button followBtn;
		// 头像
		ImageView headImg;
		// 姓名
		TextView nameText;
		// 发表时间
		TextView timeText;
		TextView title; // 标题
		TextView content; // 内容

		ImageView topicImg1;
		ImageView topicImg2;
		ImageView topicImg3;

		ImageView playIcon1;
		ImageView playIcon2;
		ImageView playIcon3;

		TextView hotCount;
		TextView lastReply;
	}

	/**
	 * Holder for flag 15.
	 */
	class ViewHolderTopic {
		// 是否推荐
		ImageView tjTypeImg;
		// 被推荐
		TextView tjText;

		Button followBtn;
		// 头像
		ImageView headImg;
		TextView nameText;
		TextView timeText;
		ImageView mainImage;
		TextView commentText;

		ImageView klBtn;
		ImageView plBtn;
		ImageView saveBtn;

		ImageView shareWeixin;
		ImageView sharePyq;
		ImageView shareWeibo;
		ImageView shareQQ;
		ImageView shareMore;
	}

	/**
	 * Span shared across binds; each summary case overwrites it before setting its title, so it
	 * holds the last span built.
	 */
	SpannableString mTextSpan;

	/**
	 * 关注的监听事件
	 *
	 */
	class FollowClickListener implements View.OnClickListener {

		/**
		 * Id of the user to follow, fixed when the listener is built during binding.
		 */
		String mFriendid = "";

		FollowClickListener(String friendId) {
			mFriendid = friendId;
		}

		@Override
		public void onClick(View v) {
			gz(v);
		}

		private void gz(final View v) {

			ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// Sends a follow request for mFriendid on behalf of the logged-in user, or as id "2"
			// when nobody is logged in.
			nameValuePairs.add(new BasicNameValuePair("acname", "zenmenia_guanzhu"));
			nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication
					.getLoginBean() != null ? GlobalApplication
					.getLoginBean().getUser_id() : "2"));
			nameValuePairs.add(new BasicNameValuePair("friendid", mFriendid));

			HttpSender sender = new HttpSender(HttpFactory.getInstance()
					.getHttpClient(), 0, nameValuePairs,
					null, false, true, new HttpCallback.HttpCallbackReturnString() {

						@Override
						public void onReceive(String responseString,
								String... values) {
							// On success the clicked button becomes selected, so any
							// selected-state styling applies; nothing changes on failure.
							v.setSelected(true);
						}

						@Override
						public void onFail(String responseInfo,
								String... values) {

						}
					}, mContext, new String[] { "0" });
			HttpFactory.getInstance().execRequest(sender);

		}
	}

	/**
	 * Opens a detail screen chosen by the Integer tag of the clicked view, for the item at the
	 * position bound into the listener.
	 */
	class ItemClickListener implements View.OnClickListener {

		private int mPosition;

		public ItemClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// The tag must be an Integer: getView sets 15 on the topic image and 8, 9 or 10 on the
			// group view.
			int flag = (Integer) v.getTag();
			Intent intent = null;
			Bundle bundle = null;
			switch (flag) {
			case 15: {
				intent = new Intent(mContext, TopicDetailActivity.class);
				bundle = new Bundle();
				// The topic travels as a Serializable extra under topic.
				bundle.putSerializable("topic", getItem(mPosition).getTopic());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				break;
			}

			case 8:
			case 9:
			case 10: {
				intent = new Intent(mContext,
						FocusGroupDetailActivity.class);
				// The whole item goes in as an extra under firtopic, read from the position
				// captured at bind time.
				intent.putExtra("firtopic", MyReplayAdapter.this.getItem(mPosition));
				mContext.startActivity(intent);
				break;
			}
			default:
				break;
			}
		}

	}

	/**
	 * Logs a topic click of the given type; items without a topic are skipped before any request
	 * is built.
	 */
	private void click(int position, int type) {
		if (getItem(position).getTopic() == null) {
			return;
		}
		String acname = "yxs2_topic_click";
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// For user id "2" the guest action name and the saved guest id are used; the chosen acname
		// is also passed as the request's value array.
		if ("2".equals(GlobalApplication.getLoginUserId())) {
			acname = "yxs2_topic_guestclick";
			nameValuePairs.add(new BasicNameValuePair("v1", AppPrefs.getGuestId()));
		}
		nameValuePairs.add(new BasicNameValuePair("acname", acname));

		nameValuePairs.add(new BasicNameValuePair("topicid", getItem(position)
				.getTopic().getTopic_id()));
		nameValuePairs.add(new BasicNameValuePair("type", "" + type));
		nameValuePairs
				.add(new BasicNameValuePair("userid", GlobalApplication
						.getLoginBean() != null ? GlobalApplication
						.getLoginBean().getUser_id() : "2"));
		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, nameValuePairs,
				null, false, true, new HttpCallback.HttpCallbackReturnString() {

					@Override
					public void onReceive(String responseString,
							String... values) {
					}

					@Override
					public void onFail(String responseInfo, String... values) {
						// On failure the topic's click of this type is reset to 0 and the list
						// rebinds so the row shows the reset.
						getItem(position).getTopic().setClick(type, 0);
						notifyDataSetChanged();
					}
				}, mContext, new String[] { acname });
		HttpFactory.getInstance().execRequest(sender);
	}

	/**
	 * Handles a tap on an ad row: it logs the click first, then navigates according to the ad's
	 * gototype.
	 */
	class ADItemClickListener implements View.OnClickListener {
		private ADBean.item AD;

		public ADItemClickListener(ADBean.item ad) {
			AD = ad;
		}

		@Override
		public void onClick(View v) {
			ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("acname", "yxs2_ad_click"));
			nameValuePairs.add(new BasicNameValuePair("v1", "" + AD.getAdid()));
			// Sends type 2 here, while binding the row sends type 1 for the same ad.
			nameValuePairs.add(new BasicNameValuePair("type", "2"));

			HttpSender sender = new HttpSender(HttpFactory.getInstance()
					.getHttpClient(), 0, nameValuePairs,
					null, false, true, new HttpCallback.HttpCallbackReturnString() {

						@Override
						public void onReceive(String responseString,
								String... values) {

						}

						@Override
						public void onFail(String responseInfo,
								String... values) {

						}
					}, mContext, new String[] { "0" });
			sender.setShowException(false);
			HttpFactory.getInstance().execRequest(sender);

			// gototype 0 hands gotourl to any app that handles ACTION_VIEW, 5 opens it in
			// WebViewActivity under the url key, and other values only log the click.
			switch (AD.getGototype()) {
			case 0:
				Intent intent1 = new Intent();
				intent1.setAction("android.intent.action.VIEW");
				// Uri.parse does not validate the URL; if no app can view it, startActivity throws
				// ActivityNotFoundException.
				Uri content_url = Uri.parse(AD.getGotourl());
				intent1.setData(content_url);
				mContext.startActivity(intent1);
				break;
			case 5:
				Intent intent2 = new Intent(mContext, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url",
						AD.getGotourl());
				intent2.putExtras(bundle);
				mContext.startActivity(intent2);
				break;
			default:
				break;
			}
		}
	}

}
