/*
 * Binds a list of notification records to list rows, choosing one of five row layouts from each
 * record's integer flag and filling it from the record's user, topic, floor, subject, reply and
 * group data. getView either inflates a layout and caches its child views in a holder stored as
 * the row tag, or reuses the holder of a recycled row, then runs a per-flag branch that sets
 * texts, images, visibility and click listeners. Two id lists kept by the adapter, followed users
 * and joined or followed groups, override the server flags so a row keeps showing an action as
 * done after it succeeds. Clicks open profile, topic or channel screens, or send follow, join and
 * join-approval requests through the app's HTTP sender.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.GroupActivity;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.HuaTieActivity;
import cn.ixtatia.hx.android.activity.PinDaoActivity;
import cn.ixtatia.hx.android.activity.TopicDetailsActivity;
import cn.ixtatia.hx.bean.FloorBean;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.MessagesBean;
import cn.ixtatia.hx.bean.ReplyBean;
import cn.ixtatia.hx.bean.RequestEssenceBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.UserBean;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.emoji.EmojiUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is its own click listener, so one instance serves the head image, name and reply
 * button of every row; onClick tells them apart by view id and reads the row data from the view
 * tag set in getView.
 */
public class MessageAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Only the caller's list reference is stored, so changes the caller makes to that list reach
	 * the screen after notifyDataSetChanged; getCount and getItem read it directly and treat null
	 * as an empty list.
	 */
	private NoRepetitionList<MessagesBean.item> mMessages;
	private LayoutInflater inflater;
	/**
	 * Shared loader from the application object; every avatar, topic image and reply image in the
	 * rows goes through it with one of the application's display option sets.
	 */
	private ImageLoader imageLoader;
	private Context mContext;

	/**
	 * Ids of users followed while this adapter lives, added by addFollowId and by
	 * FollowClickListener.gz and removed when a follow request fails. getView checks this list
	 * before the record's own gzflag, so a row for a user followed in this session is drawn as
	 * followed even if the record's flag still says otherwise; the same list also decides rows for
	 * other records of the same user.
	 */
	private List<String> mFollowId;

	//加群
	private List<String> mGroupJoined;

	/**
	 * Row titles picked by fixed index in getView: 0 for flag 50, 1 for 51, 2 for 52, 3 for 55, 4
	 * for 54, 5 or 6 for 53 depending on group type, 7 for 23, 8 for 36, 9 for 37, 10 for 30, 11
	 * for 31 and 12 for 32. Inserting or reordering entries shifts the titles of all later flags.
	 */
	private String[] groupMessageTitle={"申请加入群聊泡泡","将你设置为管理员","取消了你的管理员身份","退出了你的群聊泡泡","关注了你的兴趣泡泡","你的群聊泡泡已被删除","你的兴趣泡泡已被删除","我发了个贴子","我创建了一个聊天泡泡，快来加入！","我创建了一个兴趣泡泡，快来加入！","恭喜！你的话题投稿通过审核！","恭喜！你的作品被熊花花推荐围观啦！","改了你的图"};

	/**
	 * The context must be an Activity, because the reply button handler casts it to start a screen
	 * for a result. Both id lists start empty, so follow and join state comes only from the
	 * records until the user acts or addFollowId is called; the joined-groups list is filled only
	 * by the join and group-follow callbacks below.
	 */
	public MessageAdapter(Context context,NoRepetitionList<MessagesBean.item> messages){

		this.mMessages = messages;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		mFollowId = new ArrayList<String>();
		mGroupJoined = new ArrayList<String>();

	}
	
	/**
	 * Records a user as followed without duplicates and redraws the list, so every visible row of
	 * that user whose follow button is showing switches to the followed look on the next bind. A
	 * null list is never the case after construction, so the guard only protects against later
	 * reassignment.
	 */
	public void addFollowId(String friendId){
		if(mFollowId != null && !mFollowId.contains(friendId)){
			mFollowId.add(friendId);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getFlag();
	}
	
	@Override
	public int getViewTypeCount() {
		// Must stay above the largest flag in use; flags go up to 55 here, so any new flag of 99
		// or more needs this number raised or ListView will reject the type.
		return 99;
	}
	
	@Override
	public int getCount() {
		// Zero when no list was given, which keeps ListView from calling getView at all.
		return mMessages!=null?mMessages.size():0;
	}

	@Override
	public MessagesBean.item getItem(int position) {
		// Returns null for a null or empty list and for a position at or past the end, instead of
		// throwing. getView and the listeners dereference the result without a check, so they rely
		// on ListView only asking for positions below getCount.
		return mMessages!=null&&getCount()>0&&position<getCount()?mMessages.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; nothing here depends on item ids.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// At most one of these five holders is non-null after the first switch, the one matching
		// the flag's layout; the third switch only touches that holder for that flag.
		ViewHolderZan holder1 = null;//点赞
		ViewHolderOthers holder2 = null;
		ViewHolderGroupMessage holder3 = null;//加群的各种
		ViewHolderGroupNewMessage holder4 = null;//加群的各种
		ViewHolderCheckMessage holder5 = null;
		// getItem can return null only for an out-of-range position, so this row is expected to
		// exist; its flag decides layout and branch.
		final MessagesBean.item item = getItem(position);
		int viewType = getItemViewType(position);
		// A recycled view with no tag is the bare View made by the default branch for an unknown
		// flag, so it goes through creation again instead of being cast to a holder.
		if(convertView == null || convertView.getTag() == null){

			switch (viewType) {
				// Flag 1 gets its own layout with like count and liker names. Inflating with a
				// null parent means the layout's root parameters from XML are not applied; the row
				// takes the list's default sizing.
				case 1:
					holder1 = new ViewHolderZan();
					convertView = inflater.inflate(R.layout.item_topic_zan, null);
					holder1.date = (TextView) convertView.findViewById(R.id.date);
					holder1.dateView = convertView.findViewById(R.id.date_view);
					holder1.followBtn = (Button) convertView.findViewById(R.id.follow);
					holder1.headImg = (ImageView) convertView.findViewById(R.id.head_img);
					holder1.userInfo = convertView.findViewById(R.id.user_info);
					holder1.nameText = (TextView) convertView.findViewById(R.id.name_text);
					holder1.timeText = (TextView) convertView.findViewById(R.id.time_text);
					holder1.timeText1 = (TextView) convertView.findViewById(R.id.time_text1);
					holder1.title = (TextView) convertView.findViewById(R.id.title);
					holder1.feelImage = (ImageView) convertView.findViewById(R.id.feel_image);
					holder1.myImage = (ImageView) convertView.findViewById(R.id.my_image);
					holder1.lodingImage = (ImageView) convertView.findViewById(R.id.loding_view);
					holder1.imageView = convertView.findViewById(R.id.image_view);

					holder1.zanCount = (TextView) convertView.findViewById(R.id.zan_count);
					holder1.names = (TextView) convertView.findViewById(R.id.names);


					// The holder is stored on the row so the next bind of a recycled view skips
					// all findViewById lookups.
					convertView.setTag(holder1);
					break;
				case 2://关注
				case 3://用户跟贴回复
				case 4://用户楼层赞
				case 5://用户楼层回复
				case 6://专辑赞
				case 7://专辑回复
				case 8:
				case 32://改图通知
				case 33://回复中@你
				case 34://楼层中@你
				case 35://楼层中@你
					// Eleven flags share this general layout; the branches below differ only in
					// which of its parts they show and what text they put there.
					holder2 = new ViewHolderOthers();
					convertView = inflater.inflate(R.layout.item_others, null);
					holder2.date = (TextView) convertView.findViewById(R.id.date);
					holder2.dateView = convertView.findViewById(R.id.date_view);
					holder2.mainView = convertView.findViewById(R.id.main_view);
					holder2.followBtn = (Button) convertView.findViewById(R.id.follow);
					holder2.headImg = (ImageView) convertView.findViewById(R.id.head_img);
					holder2.nameText = (TextView) convertView.findViewById(R.id.name_text);
					holder2.timeText = (TextView) convertView.findViewById(R.id.time_text);
					holder2.title = (TextView) convertView.findViewById(R.id.title);
					holder2.myContentText = (TextView) convertView.findViewById(R.id.my_content);
					holder2.myImage = (ImageView) convertView.findViewById(R.id.my_image);
					holder2.replyBt = (TextView) convertView.findViewById(R.id.reply_bt);
					holder2.replyContentText = (TextView) convertView.findViewById(R.id.reply_content);
					holder2.replyImage = (ImageView) convertView.findViewById(R.id.reply_image);
					holder2.lodingImage = (ImageView) convertView.findViewById(R.id.loding_view);
					holder2.replyImageLoding = (ImageView) convertView.findViewById(R.id.reply_loding_view);
					holder2.myImageView = convertView.findViewById(R.id.my_image_view);
					holder2.replyView = convertView.findViewById(R.id.reply_image_view);
					holder2.groupInfo = convertView.findViewById(R.id.group_info_layout);
					holder2.groupIcon = (ImageView) convertView.findViewById(R.id.group_icon);
					holder2.groupName = (TextView) convertView.findViewById(R.id.group_name);
					convertView.setTag(holder2);
					break;
				case 23://群内发帖
				case 36://新建群聊泡泡
				case 37://新建兴趣泡泡
					// Flags 23, 36 and 37 share the layout with join and follow action views held
					// in jr and gz.
					holder4 = new ViewHolderGroupNewMessage();
					convertView = inflater.inflate(R.layout.item_new_message, null);
					holder4.date = (TextView) convertView.findViewById(R.id.date);
					holder4.dateView = convertView.findViewById(R.id.date_view);
					holder4.mainView = convertView.findViewById(R.id.main_view);
					holder4.followBtn = (Button) convertView.findViewById(R.id.follow);
					holder4.headImg = (ImageView) convertView.findViewById(R.id.head_img);
					holder4.nameText = (TextView) convertView.findViewById(R.id.name_text);
					holder4.timeText = (TextView) convertView.findViewById(R.id.time_text);
					holder4.title = (TextView) convertView.findViewById(R.id.title);
					holder4.groupName = (TextView) convertView.findViewById(R.id.group_name);
					holder4.content = (TextView) convertView.findViewById(R.id.content);
					holder4.handleView = convertView.findViewById(R.id.handle_bt_layout);
					holder4.jr = (TextView) convertView.findViewById(R.id.jr);
					holder4.gz = (TextView) convertView.findViewById(R.id.gz);
					holder4.groupIcon = (ImageView) convertView.findViewById(R.id.group_icon);
					convertView.setTag(holder4);
					break;
				case 30://投稿通过审核
				case 31://作品被推荐
					// Flags 30 and 31 share the layout for review and recommendation notices,
					// which shows one topic image and an optional title.
					holder5 = new ViewHolderCheckMessage();
					convertView = inflater.inflate(R.layout.item_check_message, null);
					holder5.date = (TextView) convertView.findViewById(R.id.date);
					holder5.dateView = convertView.findViewById(R.id.date_view);
					holder5.mainView = convertView.findViewById(R.id.main_view);
					holder5.followBtn = (Button) convertView.findViewById(R.id.follow);
					holder5.headImg = (ImageView) convertView.findViewById(R.id.head_img);
					holder5.nameText = (TextView) convertView.findViewById(R.id.name_text);
					holder5.timeText = (TextView) convertView.findViewById(R.id.time_text);
					holder5.title = (TextView) convertView.findViewById(R.id.title);
					holder5.name = (TextView) convertView.findViewById(R.id.name);
					holder5.replyView = convertView.findViewById(R.id.image_view);
					holder5.replyImage = (ImageView) convertView.findViewById(R.id.image);
					holder5.replyImageLoding = (ImageView) convertView.findViewById(R.id.loding_view);
					convertView.setTag(holder5);
					break;
				case 50://申请加群
				case 51://设置管理员
				case 52://取消管理员
				case 53://圈子被删除，兴趣泡泡被删除
				case 54://关注了兴趣泡泡
				case 55://退出群聊
					// Flags 50 to 55 share the group notice layout with agree and disagree views
					// and a result line for handled requests.
					holder3 = new ViewHolderGroupMessage();
					convertView = inflater.inflate(R.layout.item_group_message, null);
					holder3.date = (TextView) convertView.findViewById(R.id.date);
					holder3.dateView = convertView.findViewById(R.id.date_view);
					holder3.mainView = convertView.findViewById(R.id.main_view);
					holder3.followBtn = (Button) convertView.findViewById(R.id.follow);
					holder3.headImg = (ImageView) convertView.findViewById(R.id.head_img);
					holder3.nameText = (TextView) convertView.findViewById(R.id.name_text);
					holder3.timeText = (TextView) convertView.findViewById(R.id.time_text);
					holder3.title = (TextView) convertView.findViewById(R.id.title);
					holder3.groupName = (TextView) convertView.findViewById(R.id.group_name);
					holder3.result = (TextView) convertView.findViewById(R.id.result);
					holder3.handleView = convertView.findViewById(R.id.handle_bt_layout);
					holder3.tyBt = (TextView) convertView.findViewById(R.id.agree);
					holder3.BtyBt = (TextView) convertView.findViewById(R.id.disagree);
					holder3.groupIcon = (ImageView) convertView.findViewById(R.id.group_icon);
					convertView.setTag(holder3);
					break;
				default:
					// Unknown flags get an empty untagged view; the holders stay null and the
					// third switch falls to its empty default, so nothing is drawn and no holder
					// is touched.
					convertView = new View(mContext);
					break;
			}
		}else{
			// ListView passes back only views created for the same view type, so the tag of a
			// recycled view holds the holder class that this flag inflated. Unknown flags match no
			// case here and keep all holders null.
			switch (viewType) {
				case 1:
					holder1 = (ViewHolderZan) convertView.getTag();
					break;
				case 2://关注
				case 3://用户跟贴回复
				case 4://用户楼层赞
				case 5://用户楼层回复
				case 6://专辑赞
				case 7://专辑回复
				case 8:
				case 32://改图通知
				case 33://回复中@你
				case 34://楼层中@你
				case 35://楼层中@你
					holder2 = (ViewHolderOthers) convertView.getTag();
					break;
				case 23://群内发帖
				case 36://新建群聊泡泡
				case 37://新建兴趣泡泡
					holder4 = (ViewHolderGroupNewMessage) convertView.getTag();
					break;
				case 30://投稿通过审核
				case 31://作品被推荐
					holder5 = (ViewHolderCheckMessage) convertView.getTag();
					break;
				case 50://申请加群
				case 51://设置管理员
				case 52://取消管理员

				case 53://圈子被删除，兴趣泡泡被删除
				case 54://关注了兴趣泡泡
				case 55://退出群聊
					holder3 = (ViewHolderGroupMessage) convertView.getTag();
					break;
			}
		}
		// A record without a group gets an empty GroupBean, so group branches read its default
		// name, type and id instead of failing on null.
		GroupBean groupBean = item.getGroup();
		if(groupBean==null){
			groupBean = new GroupBean();
		}
		// Unlike the group, the user is not replaced when null; only flags 1 and 32 check it
		// before use.
		UserBean userBean = item.getUser();

		switch (viewType) {
			case 1:
				// The date header inside the recycled row is always hidden and its touch listener
				// cleared, for flag 1 and the general-layout flags alike.
				holder1.dateView.setVisibility(View.GONE);
				holder1.dateView.setOnTouchListener(null);
				UserBean user = item.getUser();
				TopicBean topic = item.getTopic();
				// Scales the image box to the topic's aspect ratio with a base width of 60 dp. The
				// dp value is truncated before the integer math: at density 1.5 the base is 90 px,
				// and h=300, w=400 gives 90*300/400 = 67 px. Zero or negative sizes leave the
				// recycled height unchanged.
				if(topic.getH()>0&&topic.getW()>0){
					holder1.imageView.getLayoutParams().height = (int)(Util.getDisplayMetrics().density*60)*topic.getH()/topic.getW();
				}

				// The loading overlay is shown before every load and hidden only by
				// onLoadingComplete, so on a failed or cancelled load it stays visible.
				holder1.lodingImage.setVisibility(View.VISIBLE);
				final View loadingView = holder1.lodingImage;
				// Every occurrence of "large" in the URL becomes "small", so a URL such as
				// .../large/a.jpg loads .../small/a.jpg; a URL without that word is loaded
				// unchanged.
				imageLoader.displayImage(topic.getImg_url().replace("large", "small"), holder1.myImage, GlobalApplication.getInstance().whiteNoRoundOptions,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								loadingView.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
				holder1.feelImage.setVisibility(View.GONE);
				// The click count and the user info string are inserted as given into fixed
				// wrapper text; no number formatting is applied.
				holder1.zanCount.setText("还有"+topic.getTopic_click_count()+"人赞过>");
				holder1.names.setText("有"+topic.getUser_click_info()+"等");
				// The content view is tagged 0 here, while general-layout rows tag their main view
				// 2 or 3.
				convertView.findViewById(R.id.content_view).setTag(0);
				holder1.headImg.setVisibility(View.VISIBLE);
				holder1.userInfo.setVisibility(View.VISIBLE);
				holder1.title.setText("怒赞了你的图");
				// User id "2" is drawn as a guest: fixed guest avatar and name, no follow button,
				// and no click listeners on head or name. userInfo also refuses that id, so the
				// guest can never open a profile.
				if(user!=null){
					if("2".equals(user.getUser_id())){
						holder1.headImg.setTag(user.getUser_id());
						holder1.nameText.setTag(user.getUser_id());
						holder1.headImg.setOnClickListener(null);
						holder1.nameText.setOnClickListener(null);
						holder1.followBtn.setVisibility(View.GONE);
						imageLoader.displayImage("drawable://" + R.drawable.guest_head, holder1.headImg, GlobalApplication.getInstance().logoOptions);
						holder1.nameText.setText("游客");
					}else{
						holder1.headImg.setTag(user.getUser_id());
						holder1.nameText.setTag(user.getUser_id());
						holder1.nameText.setText(user.getUser_name());
						holder1.headImg.setOnClickListener(this);
						holder1.nameText.setOnClickListener(this);
						// The followed look is applied only while the button is currently visible,
						// which on a recycled row is the visibility left by the previous bind;
						// when the id is known but the button is hidden, the else branch runs and
						// decides visibility from gzflag.
						if(mFollowId.contains(user.getUser_id())&&holder1.followBtn.getVisibility()==View.VISIBLE){
							setFollowed(holder1.followBtn);
							user.setGzflag(1);
						}else{
							// A gzflag of 2 is the only value that shows the follow button; the
							// listener is attached either way and captures this row's position and
							// user id.
							if(user.getGzflag()==2){
								holder1.followBtn.setVisibility(View.VISIBLE);
							}else{
								holder1.followBtn.setVisibility(View.GONE);
							}
							holder1.followBtn.setOnClickListener(new FollowClickListener(position));
						}
						imageLoader.displayImage(user.getUser_imgurl(), holder1.headImg, GlobalApplication.getInstance().logoOptions);
					}
					holder1.timeText1.setVisibility(View.GONE);
					// The time line is relative text built from the record's input time; flag 1
					// hides the second time line.
					holder1.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				}
				break;
			case 2://关注
				holder2.groupInfo.setVisibility(View.GONE);
				holder2.dateView.setVisibility(View.GONE);
				holder2.dateView.setOnTouchListener(null);
				// A locally followed user overrides the record's flag with 1 before the switch, so
				// the switch draws the followed state for that row and later binds.
				if(mFollowId.contains(item.getUser().getUser_id())){
					item.getUser().setGzflag(1);
				}
				// Values 0, 1 and 3 draw a grey, non-clickable button with different labels; only
				// 2 draws the blue button with a follow listener. Any other value leaves the
				// label, colours and listener from the recycled row.
				switch (item.getUser().getGzflag()) {
					case 0://自己
						holder2.followBtn.setText("自己");
						holder2.followBtn.setTextColor(mContext.getResources().getColor(R.color.color_eee5d6));
						holder2.followBtn.setBackgroundResource(R.drawable.background_white_grey_line);
						holder2.followBtn.setOnClickListener(null);
						break;
					case 1://戳过啦
						holder2.followBtn.setText("戳过啦");
						holder2.followBtn.setTextColor(mContext.getResources().getColor(R.color.color_eee5d6));
						holder2.followBtn.setBackgroundResource(R.drawable.background_white_grey_line);
						holder2.followBtn.setOnClickListener(null);
						break;
					case 2://戳TA
						holder2.followBtn.setText("戳TA");
						holder2.followBtn.setTextColor(mContext.getResources().getColor(R.color.color_33aaff));
						holder2.followBtn.setBackgroundResource(R.drawable.background_white_blue_line);
						holder2.followBtn.setOnClickListener(new FollowClickListener(position));
						break;
					case 3://互戳成功
						holder2.followBtn.setText("互戳成功");
						holder2.followBtn.setTextColor(mContext.getResources().getColor(R.color.color_eee5d6));
						holder2.followBtn.setBackgroundResource(R.drawable.background_white_grey_line);
						holder2.followBtn.setOnClickListener(null);
						break;
					default:
						break;
				}
				// Flag 2 is the only general-layout branch that sets a blue outline background on
				// the main view.
				holder2.mainView.setBackgroundResource(R.drawable.background_white_blue_line);
				imageLoader.displayImage(item.getUser().getUser_imgurl(), holder2.headImg, GlobalApplication.getInstance().logoOptions);
				holder2.replyView.setVisibility(View.GONE);
				holder2.myImageView.setVisibility(View.GONE);
				holder2.nameText.setText(item.getUser().getUser_name());
				holder2.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder2.title.setText(R.string.other_title_gz);
				holder2.myImage.setVisibility(View.GONE);
				holder2.myContentText.setVisibility(View.GONE);
				holder2.replyContentText.setVisibility(View.GONE);
				holder2.replyImage.setVisibility(View.GONE);

				holder2.replyBt.setVisibility(View.GONE);
				// Head image and name carry the user id as their tag, which onClick passes to
				// userInfo to open that user's home page.
				holder2.nameText.setTag(item.getUser().getUser_id());
				holder2.headImg.setTag(item.getUser().getUser_id());
				holder2.nameText.setOnClickListener(this);
				holder2.headImg.setOnClickListener(this);

				break;
			case 3://用户跟贴回复
				holder2.groupInfo.setVisibility(View.GONE);
				holder2.dateView.setVisibility(View.GONE);
				holder2.dateView.setOnTouchListener(null);
				TopicBean topic3 = item.getTopic();
				// Same follow-button rule as flag 1: locally followed and visible gives the
				// followed look and sets gzflag to 1; otherwise gzflag 2 decides visibility and a
				// fresh listener is attached.
				if(mFollowId.contains(item.getUser().getUser_id())&&holder2.followBtn.getVisibility()==View.VISIBLE){
					setFollowed(holder2.followBtn);
					item.getUser().setGzflag(1);
				}else{
					if(item.getUser().getGzflag()==2){
						holder2.followBtn.setVisibility(View.VISIBLE);
					}else{
						holder2.followBtn.setVisibility(View.GONE);
					}
					holder2.followBtn.setOnClickListener(new FollowClickListener(position));
				}
				imageLoader.displayImage(item.getUser().getUser_imgurl(), holder2.headImg, GlobalApplication.getInstance().logoOptions);
				holder2.nameText.setText(item.getUser().getUser_name());
				holder2.myImageView.setVisibility(View.VISIBLE);
				holder2.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder2.myContentText.setVisibility(View.GONE);
				// Main view tagged 2 for topic-image rows (flags 3, 32, 33), 3 for floor and
				// subject rows.
				holder2.mainView.setTag(2);

				if(topic3.getH()>0&&topic3.getW()>0){
					holder2.myImageView.getLayoutParams().height = (int)(Util.getDisplayMetrics().density*60)*topic3.getH()/topic3.getW();
				}
				holder2.replyImage.setVisibility(View.VISIBLE);

				final View loadingView3 = holder2.lodingImage;
				imageLoader.displayImage(topic3.getImg_url().replace("large", "small"), holder2.myImage, GlobalApplication.getInstance().whiteNoRoundOptions,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								loadingView3.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
				ReplyBean replyBean = item.getReply();
				// Reply text goes through EmojiUtils and is wrapped in quotes; an empty reply
				// hides the line. A null reply bean is not handled here.
				if(StringUtils.isEmpty(replyBean.getContent())){
					holder2.replyContentText.setVisibility(View.GONE);
				}else{
					holder2.replyContentText.setVisibility(View.VISIBLE);
					holder2.replyContentText.setText("“"+EmojiUtils.getEmojiText(mContext,replyBean.getContent())+"”");
				}

				// Friend id "0" marks a reply to the topic itself: the title then depends on
				// whether the logged-in user owns the topic. Any other friend id is a reply to a
				// person, shown as "you" when it is the logged-in user and by the friend's user
				// name otherwise.
				if("0".equals(replyBean.getFriendid())){
					if(topic3.getTopic_user_id().equals(GlobalApplication.getLoginUserId())){
						holder2.title.setText(R.string.other_title_pl);
					}else{
						holder2.title.setText("回复说");
					}
				}else{

					if(replyBean.getFriendid().equals(GlobalApplication.getLoginUserId())){
						holder2.title.setText("回复：你");
					}else{
						holder2.title.setText("回复："+replyBean.getFusername());
					}
				}

				// The reply image box appears only when the reply has an image URL; its height
				// follows the reply's own width and height with the same 60 dp rule as the topic
				// image.
				if(StringUtils.isEmpty(replyBean.getImgurl())){
					holder2.replyView.setVisibility(View.GONE);
					holder2.replyImage.setVisibility(View.GONE);
				}else{
					holder2.replyView.setVisibility(View.VISIBLE);
					holder2.replyImage.setVisibility(View.VISIBLE);

					if(replyBean.getH()>0&&replyBean.getW()>0){
						holder2.replyView.getLayoutParams().height = (int)(Util.getDisplayMetrics().density*60)*replyBean.getH()/replyBean.getW();
					}
					holder2.replyImageLoding.setVisibility(View.VISIBLE);

					final View replyImageLoding = holder2.replyImageLoding;
					imageLoader.displayImage(replyBean.getImgurl().replace("large", "small"), holder2.replyImage, GlobalApplication.getInstance().whiteNoRoundOptions,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									replyImageLoding.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});
				}

				holder2.nameText.setTag(item.getUser().getUser_id());
				holder2.headImg.setTag(item.getUser().getUser_id());
				holder2.nameText.setOnClickListener(this);
				holder2.headImg.setOnClickListener(this);
				// The reply button carries the row position, which onClick uses to open the topic
				// details screen jumping to the reply box.
				holder2.replyBt.setVisibility(View.VISIBLE);
				holder2.replyBt.setOnClickListener(this);
				holder2.replyBt.setTag(position);
				break;
			case 4://用户楼层赞
				holder2.dateView.setVisibility(View.GONE);
				holder2.dateView.setOnTouchListener(null);
				// Floor likes show the floor's count and text but no topic image; both image boxes
				// are hidden.
				FloorBean floorBean = item.getFloor();
				if(mFollowId.contains(item.getUser().getUser_id())&&holder2.followBtn.getVisibility()==View.VISIBLE){
					setFollowed(holder2.followBtn);
					item.getUser().setGzflag(1);
				}else{
					if(item.getUser().getGzflag()==2){
						holder2.followBtn.setVisibility(View.VISIBLE);
					}else{
						holder2.followBtn.setVisibility(View.GONE);
					}
					holder2.followBtn.setOnClickListener(new FollowClickListener(position));
				}
				imageLoader.displayImage(item.getUser().getUser_imgurl(), holder2.headImg, GlobalApplication.getInstance().logoOptions);
				holder2.nameText.setText(item.getUser().getUser_name());
				holder2.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder2.replyView.setVisibility(View.GONE);
				holder2.myImageView.setVisibility(View.GONE);
				holder2.title.setText(R.string.other_title_floor_zan);
				holder2.myImage.setVisibility(View.GONE);
				holder2.myContentText.setVisibility(View.VISIBLE);
				holder2.mainView.setTag(3);
				// Builds "count@[text]"; a floor with empty text uses a string resource instead.
				// For example count 5 and text "nice" gives "5@[nice]".
				String  floor_desc = "";
				if(StringUtils.isEmpty(floorBean.getFloor_desc())){
					floor_desc = floorBean.getFloor_count()+"@["+mContext.getResources().getString(R.string.other_content_image_reply)+"]";
				}else{
					floor_desc = floorBean.getFloor_count()+"@["+floorBean.getFloor_desc()+"]";
				}
				holder2.myContentText.setText(floor_desc);
				holder2.replyContentText.setVisibility(View.GONE);
				holder2.replyImage.setVisibility(View.GONE);
				holder2.replyBt.setVisibility(View.GONE);
				holder2.nameText.setTag(item.getUser().getUser_id());
				holder2.headImg.setTag(item.getUser().getUser_id());
				holder2.nameText.setOnClickListener(this);
				holder2.headImg.setOnClickListener(this);
				SubjectBean subject = item.getSubject();
				//处理频道影藏
				if(subject == null || StringUtils.isEmpty(subject.getGroupname())){
					holder2.groupInfo.setVisibility(View.GONE);
				}else{
					holder2.groupInfo.setVisibility(View.VISIBLE);
					holder2.groupIcon.setImageResource(R.drawable.mpicon_pd);
					holder2.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
					holder2.groupName.setText(subject.getGroupname());
					holder2.groupInfo.setTag(position);
					holder2.groupInfo.setOnClickListener(new PindaoListener());
				}
				break;
			case 5://用户楼层回复
				FloorBean floorBean1 = item.getFloor();
				SubjectBean subject1 = item.getSubject();

				if(mFollowId.contains(item.getUser().getUser_id())&&holder2.followBtn.getVisibility()==View.VISIBLE){
					setFollowed(holder2.followBtn);
					item.getUser().setGzflag(1);
				}else{
					if(item.getUser().getGzflag()==2){
						holder2.followBtn.setVisibility(View.VISIBLE);
					}else{
						holder2.followBtn.setVisibility(View.GONE);
					}
					holder2.followBtn.setOnClickListener(new FollowClickListener(position));
				}
				imageLoader.displayImage(item.getUser().getUser_imgurl(), holder2.headImg, GlobalApplication.getInstance().logoOptions);
				holder2.nameText.setText(item.getUser().getUser_name());
				holder2.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder2.replyView.setVisibility(View.GONE);
				holder2.myImageView.setVisibility(View.GONE);
				holder2.title.setText(R.string.other_title_floor_pl);
				holder2.myImage.setVisibility(View.GONE);
				holder2.myContentText.setVisibility(View.VISIBLE);
				holder2.mainView.setTag(3);
				String  desc = "";
				// Three cases: empty title and empty body give "count@[<author> + fixed suffix]";
				// a title wins over the body; otherwise the body is used. With count 2, empty
				// title and body "hi" the text is "2@[hi]". Unlike the channel check below, this
				// reads the subject without a null check.
				if(StringUtils.isEmpty(item.getSubject().getSubject_title())
						&&StringUtils.isEmpty(item.getSubject().getSubject_ctx())){
					desc = floorBean1.getFloor_count()+"@["+item.getSubject().getUser_name()+"发表的图片贴]";
				}else if(!StringUtils.isEmpty(item.getSubject().getSubject_title())){
					desc = floorBean1.getFloor_count()+"@["+item.getSubject().getSubject_title()+"]";
				}else{
					desc = floorBean1.getFloor_count()+"@["+item.getSubject().getSubject_ctx()+"]";
				}
				holder2.myContentText.setText(desc);
				holder2.replyContentText.setVisibility(View.VISIBLE);
				// Takes the first reply of the floor, so the floor must hold at least one reply
				// for this flag.
				ReplyBean reply5 = floorBean1.getReplys().get(0);
				holder2.replyContentText.setText("“"+EmojiUtils.getEmojiText(mContext,reply5.getContent())+"”");
				holder2.replyImage.setVisibility(View.GONE);
				holder2.replyBt.setVisibility(View.GONE);
				holder2.nameText.setTag(item.getUser().getUser_id());
				holder2.headImg.setTag(item.getUser().getUser_id());
				holder2.nameText.setOnClickListener(this);
				holder2.headImg.setOnClickListener(this);
				//处理频道影藏
				if(subject1 == null || StringUtils.isEmpty(subject1.getGroupname())){
					holder2.groupInfo.setVisibility(View.GONE);
				}else{
					holder2.groupInfo.setVisibility(View.VISIBLE);
					holder2.groupIcon.setImageResource(R.drawable.mpicon_pd);
					holder2.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
					holder2.groupName.setText(subject1.getGroupname());
					holder2.groupInfo.setTag(position);
					holder2.groupInfo.setOnClickListener(new PindaoListener());
				}
				break;
			case 6://专辑赞
				holder2.dateView.setVisibility(View.GONE);
				holder2.dateView.setOnTouchListener(null);
				if(mFollowId.contains(item.getUser().getUser_id())&&holder2.followBtn.getVisibility()==View.VISIBLE){
					setFollowed(holder2.followBtn);
					item.getUser().setGzflag(1);
				}else{
					if(item.getUser().getGzflag()==2){
						holder2.followBtn.setVisibility(View.VISIBLE);
					}else{
						holder2.followBtn.setVisibility(View.GONE);
					}
					holder2.followBtn.setOnClickListener(new FollowClickListener(position));
				}
				imageLoader.displayImage(item.getUser().getUser_imgurl(), holder2.headImg, GlobalApplication.getInstance().logoOptions);
				holder2.nameText.setText(item.getUser().getUser_name());
				holder2.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder2.title.setText(R.string.other_title_subject_zan);
				holder2.replyView.setVisibility(View.GONE);
				holder2.myImageView.setVisibility(View.GONE);
				holder2.myImage.setVisibility(View.GONE);
				holder2.myContentText.setVisibility(View.VISIBLE);
				holder2.mainView.setTag(3);
				String  myText = "";
				// Subject text is the title, else the body, wrapped in brackets; when both are
				// empty a string resource is shown in brackets instead. Flags 7 and 34 build their
				// text the same way.
				if(StringUtils.isEmpty(item.getSubject().getSubject_title())
						&&StringUtils.isEmpty(item.getSubject().getSubject_ctx())){
					myText = "["+mContext.getResources().getString(R.string.other_image_subject)+"]";
				}else{
					String subject_title = item.getSubject().getSubject_title();
					if(StringUtils.isEmpty(subject_title)){
						subject_title = item.getSubject().getSubject_ctx();
					}
					myText = "["+subject_title+"]";
				}

				holder2.myContentText.setText(myText);
				holder2.replyContentText.setVisibility(View.GONE);
				holder2.replyImage.setVisibility(View.GONE);
				holder2.replyBt.setVisibility(View.GONE);
				holder2.nameText.setTag(item.getUser().getUser_id());
				holder2.headImg.setTag(item.getUser().getUser_id());
				holder2.nameText.setOnClickListener(this);
				holder2.headImg.setOnClickListener(this);
				SubjectBean subject2 = item.getSubject();
				//处理频道影藏
				if(subject2 == null || StringUtils.isEmpty(subject2.getGroupname())){
					holder2.groupInfo.setVisibility(View.GONE);
				}else{
					holder2.groupInfo.setVisibility(View.VISIBLE);
					holder2.groupIcon.setImageResource(R.drawable.mpicon_pd);
					holder2.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
					holder2.groupName.setText(subject2.getGroupname());
					holder2.groupInfo.setTag(position);
					holder2.groupInfo.setOnClickListener(new PindaoListener());
				}
				break;
			case 7://专辑回复
				holder2.dateView.setVisibility(View.GONE);
				holder2.dateView.setOnTouchListener(null);
				FloorBean floorBean3 = item.getFloor();
				if(mFollowId.contains(item.getUser().getUser_id())&&holder2.followBtn.getVisibility()==View.VISIBLE){
					setFollowed(holder2.followBtn);
					item.getUser().setGzflag(1);
				}else{
					if(item.getUser().getGzflag()==2){
						holder2.followBtn.setVisibility(View.VISIBLE);
					}else{
						holder2.followBtn.setVisibility(View.GONE);
					}
					holder2.followBtn.setOnClickListener(new FollowClickListener(position));
				}
				imageLoader.displayImage(item.getUser().getUser_imgurl(), holder2.headImg, GlobalApplication.getInstance().logoOptions);
				holder2.nameText.setText(item.getUser().getUser_name());
				holder2.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder2.title.setText(R.string.other_title_subject_pl);
				holder2.myImage.setVisibility(View.GONE);
				holder2.myImageView.setVisibility(View.GONE);
				holder2.myContentText.setVisibility(View.VISIBLE);
				holder2.mainView.setTag(3);
				String  myText3 = "";
				if(StringUtils.isEmpty(item.getSubject().getSubject_title())
						&&StringUtils.isEmpty(item.getSubject().getSubject_ctx())){
					myText3 = "["+mContext.getResources().getString(R.string.other_image_subject)+"]";
				}else{
					String subject_title = item.getSubject().getSubject_title();
					if(StringUtils.isEmpty(subject_title)){
						subject_title = item.getSubject().getSubject_ctx();
					}
					myText3 = "["+subject_title+"]";
				}
				holder2.myContentText.setText(myText3);
				// The floor's own text is shown in quotes as the reply line, without emoji
				// conversion in this branch.
				if(StringUtils.isEmpty(floorBean3.getFloor_desc())){
					holder2.replyContentText.setVisibility(View.GONE);
				}else{
					holder2.replyContentText.setVisibility(View.VISIBLE);
					holder2.replyContentText.setText("“"+floorBean3.getFloor_desc()+"”");
				}

				if(StringUtils.isEmpty(floorBean3.getImg_url())){
					holder2.replyView.setVisibility(View.GONE);
					holder2.replyImage.setVisibility(View.GONE);
				}else{
					holder2.replyView.setVisibility(View.VISIBLE);
					holder2.replyImage.setVisibility(View.VISIBLE);

					// Here the height is set on the image itself rather than on its box, unlike
					// flags 3 and 33.
					if(floorBean3.getH()>0&&floorBean3.getW()>0){
						holder2.replyImage.getLayoutParams().height = (int)(Util.getDisplayMetrics().density*60)*floorBean3.getH()/floorBean3.getW();
					}

					holder2.replyImageLoding.setVisibility(View.VISIBLE);
					final View replyImageLoding = holder2.replyImageLoding;
					imageLoader.displayImage(floorBean3.getImg_url().replace("large", "small"), holder2.replyImage, GlobalApplication.getInstance().whiteNoRoundOptions,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									replyImageLoding.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});
				}
				holder2.nameText.setTag(item.getUser().getUser_id());
				holder2.headImg.setTag(item.getUser().getUser_id());
				holder2.nameText.setOnClickListener(this);
				holder2.headImg.setOnClickListener(this);

				holder2.replyBt.setVisibility(View.GONE);
				SubjectBean subject3 = item.getSubject();
				//处理频道影藏
				if(subject3 == null || StringUtils.isEmpty(subject3.getGroupname())){
					holder2.groupInfo.setVisibility(View.GONE);
				}else{
					holder2.groupInfo.setVisibility(View.VISIBLE);
					holder2.groupIcon.setImageResource(R.drawable.mpicon_pd);
					holder2.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
					holder2.groupName.setText(subject3.getGroupname());
					holder2.groupInfo.setTag(position);
					holder2.groupInfo.setOnClickListener(new PindaoListener());
				}
				break;
			// System message row: follow button hidden, yellow outline and orange name and title
			// colours, with the title text taken from the record's message content. These colours
			// stay set on the recycled views.
			case 8:
				holder2.groupInfo.setVisibility(View.GONE);
				holder2.dateView.setVisibility(View.GONE);
				holder2.dateView.setOnTouchListener(null);
				holder2.followBtn.setVisibility(View.GONE);
				holder2.mainView.setBackgroundResource(R.drawable.background_white_yellow_line);
				imageLoader.displayImage(item.getUser().getUser_imgurl(), holder2.headImg, GlobalApplication.getInstance().logoOptions);
				holder2.nameText.setText(item.getUser().getUser_name());
				holder2.nameText.setTextColor(mContext.getResources().getColor(R.color.color_ff9900));
				holder2.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder2.title.setText(item.getMsg().getMsg_ctx());
				holder2.title.setTextColor(mContext.getResources().getColor(R.color.color_ff6600));
				holder2.replyView.setVisibility(View.GONE);
				holder2.myImageView.setVisibility(View.GONE);
				holder2.myImage.setVisibility(View.GONE);
				holder2.myContentText.setVisibility(View.GONE);
				holder2.replyContentText.setVisibility(View.GONE);
				holder2.replyImage.setVisibility(View.GONE);

				holder2.replyBt.setVisibility(View.GONE);
				holder2.nameText.setTag(item.getUser().getUser_id());
				holder2.headImg.setTag(item.getUser().getUser_id());
				holder2.nameText.setOnClickListener(this);
				holder2.headImg.setOnClickListener(this);
				break;
			case 23://群内发帖

				SubjectBean subjectBean3 = item.getSubject();
				// Group post rows use the record's user directly; a null user is not handled for
				// flags 23, 30 to 31, 36, 37 and 50 to 55.
				imageLoader.displayImage(userBean.getUser_imgurl(), holder4.headImg, GlobalApplication.getInstance().logoOptions);
				holder4.nameText.setText(userBean.getUser_name());
				holder4.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder4.title.setText(groupMessageTitle[7]);
				holder4.groupName.setText(groupBean.getGroup_name());
				// Group types 0 and 2 are drawn in blue with one icon, 1 and 6 in green with
				// another; other types keep the recycled colour and icon.
				switch (groupBean.getGroup_type()) {
					case 0:
					case 2:
						holder4.groupName.setTextColor(mContext.getResources().getColor(R.color.color_66ccff));
						holder4.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_qz));
						if(groupBean.getGzflag()==0){
							holder4.handleView.setVisibility(View.VISIBLE);
							holder4.gz.setVisibility(View.GONE);
							holder4.jr.setVisibility(View.VISIBLE);
						}else{
							holder4.handleView.setVisibility(View.GONE);
						}
						break;
					case 1:
					case 6:
						holder4.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
						holder4.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_pd));
						holder4.groupName.setTag(position);
						holder4.groupIcon.setTag(position);
						holder4.groupName.setOnClickListener(new PindaoListener());
						holder4.groupIcon.setOnClickListener(new PindaoListener());
						// For green groups the follow action shows only when the record says not
						// followed and the group id is not 1; blue groups show the join action
						// when not followed.
						if(groupBean.getGzflag()==0&&groupBean.getGroup_id()!=1){
							holder4.handleView.setVisibility(View.VISIBLE);
							holder4.gz.setVisibility(View.VISIBLE);
							holder4.jr.setVisibility(View.GONE);
						}else{
							holder4.handleView.setVisibility(View.GONE);
						}
						break;
					default:
						break;
				}
				// Counts the subject's image URLs, treating a null list as zero. With three URLs
				// the line reads "[3张图点击查看]"; with none it is hidden.
				int imageCount = subjectBean3.getImg_urls() == null ? 0:subjectBean3.getImg_urls().size();
				if(imageCount==0){
					holder4.content.setVisibility(View.GONE);
				}else{
					holder4.content.setVisibility(View.VISIBLE);
					holder4.content.setText("["+imageCount+"张图点击查看]");
				}
				holder4.headImg.setTag(userBean.getUser_id());
				holder4.nameText.setTag(userBean.getUser_id());
				holder4.headImg.setOnClickListener(this);
				holder4.nameText.setOnClickListener(this);
				// Group ids are compared as decimal strings, the same form the join and follow
				// callbacks store, so a group followed in this session shows as followed with no
				// listener.
				if(mGroupJoined.contains(""+groupBean.getGroup_id())){
					holder4.gz.setText("已关注");
					holder4.gz.setBackgroundResource(R.drawable.background_group_joined);
					holder4.gz.setOnClickListener(null);
				}else{
					holder4.gz.setText("关注");
					holder4.gz.setBackgroundResource(R.drawable.background_group_join_green);
					holder4.gz.setOnClickListener(new JoinClickListener(position));
				}
				break;
			case 30://投稿通过审核
			case 31://作品被推荐
				// Review and recommendation rows both need a topic with an image URL; flag 30 also
				// needs the record's essence data for the activity title.
				TopicBean topicHt = item.getTopic();
				RequestEssenceBean.Essence essence = item.getHt();
				imageLoader.displayImage(userBean.getUser_imgurl(), holder5.headImg, GlobalApplication.getInstance().logoOptions);
				holder5.nameText.setText(userBean.getUser_name());
				holder5.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				if(viewType ==30){
					holder5.title.setText(groupMessageTitle[10]);
				}else{
					holder5.title.setText(groupMessageTitle[11]);
				}
				holder5.replyView.setVisibility(View.VISIBLE);
				if(topicHt.getH()>0&&topicHt.getW()>0){
					holder5.replyImage.getLayoutParams().height = (int)(Util.getDisplayMetrics().density*60)*topicHt.getH()/topicHt.getW();
				}
				holder5.replyImageLoding.setVisibility(View.VISIBLE);
				final View checkImageLoding = holder5.replyImageLoding;
				imageLoader.displayImage(topicHt.getImg_url().replace("large", "small"), holder5.replyImage, GlobalApplication.getInstance().whiteNoRoundOptions,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								checkImageLoding.setVisibility(View.GONE);
							}
						});
				// Only flag 30 shows the activity title, wrapped in book-title brackets; flag 31
				// hides that line.
				if(viewType ==30){
					holder5.name.setVisibility(View.VISIBLE);
					holder5.name.setText("《"+essence.getActtitle()+"》");
				}else{
					holder5.name.setVisibility(View.GONE);
				}
				holder5.nameText.setTag(item.getUser().getUser_id());
				holder5.headImg.setTag(item.getUser().getUser_id());
				holder5.nameText.setOnClickListener(this);
				holder5.headImg.setOnClickListener(this);
				break;
			case 32://改图通知
				holder2.groupInfo.setVisibility(View.GONE);
				holder2.dateView.setVisibility(View.GONE);
				holder2.dateView.setOnTouchListener(null);

				TopicBean topic_at = item.getTopic();
				// Guest id "2" hides follow and shows the guest avatar and name; a null user skips
				// the whole block and leaves the recycled avatar, name and button.
				if(userBean != null){
					if("2".equals(userBean.getUser_id())){
						holder2.followBtn.setVisibility(View.GONE);
						imageLoader.displayImage("drawable://" + R.drawable.guest_head, holder2.headImg, GlobalApplication.getInstance().logoOptions);
						holder2.nameText.setText("游客");
					}else{
						if(mFollowId.contains(item.getUser().getUser_id())&&holder2.followBtn.getVisibility()==View.VISIBLE){
							setFollowed(holder2.followBtn);
							item.getUser().setGzflag(1);
						}else{
							if(item.getUser().getGzflag()==2){
								holder2.followBtn.setVisibility(View.VISIBLE);
							}else{
								holder2.followBtn.setVisibility(View.GONE);
							}
							holder2.followBtn.setOnClickListener(new FollowClickListener(position));
						}
						imageLoader.displayImage(item.getUser().getUser_imgurl(), holder2.headImg, GlobalApplication.getInstance().logoOptions);
						holder2.nameText.setText(item.getUser().getUser_name());
					}
				}
				holder2.myImageView.setVisibility(View.VISIBLE);
				holder2.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder2.myContentText.setVisibility(View.GONE);
				holder2.mainView.setTag(2);
				if(topic_at.getH()>0&&topic_at.getW()>0){
					holder2.myImageView.getLayoutParams().height = (int)(Util.getDisplayMetrics().density*60)*topic_at.getH()/topic_at.getW();
				}
				// Title comes from index 12 of the title table; the reply line and reply image box
				// are hidden for this flag.
				holder2.title.setText(groupMessageTitle[12]);
				holder2.replyImage.setVisibility(View.VISIBLE);
				final View loadingView2 = holder2.lodingImage;
				imageLoader.displayImage(topic_at.getImg_url().replace("large", "small"), holder2.myImage, GlobalApplication.getInstance().whiteNoRoundOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								loadingView2.setVisibility(View.GONE);
							}
						});
				holder2.replyContentText.setVisibility(View.GONE);
				holder2.title.setVisibility(View.VISIBLE);
				holder2.replyView.setVisibility(View.GONE);
				holder2.replyImage.setVisibility(View.GONE);
				holder2.nameText.setTag(item.getUser().getUser_id());
				holder2.headImg.setTag(item.getUser().getUser_id());
				holder2.nameText.setOnClickListener(this);
				holder2.headImg.setOnClickListener(this);
				holder2.replyBt.setVisibility(View.GONE);
				break;
			case 33://回复中@你
				holder2.groupInfo.setVisibility(View.GONE);
				holder2.dateView.setVisibility(View.GONE);
				holder2.dateView.setOnTouchListener(null);
				TopicBean topic4 = item.getTopic();
				if(mFollowId.contains(item.getUser().getUser_id())&&holder2.followBtn.getVisibility()==View.VISIBLE){
					setFollowed(holder2.followBtn);
					item.getUser().setGzflag(1);
				}else{
					if(item.getUser().getGzflag()==2){
						holder2.followBtn.setVisibility(View.VISIBLE);
					}else{
						holder2.followBtn.setVisibility(View.GONE);
					}
					holder2.followBtn.setOnClickListener(new FollowClickListener(position));
				}
				imageLoader.displayImage(item.getUser().getUser_imgurl(), holder2.headImg, GlobalApplication.getInstance().logoOptions);
				holder2.nameText.setText(item.getUser().getUser_name());
				holder2.myImageView.setVisibility(View.VISIBLE);
				holder2.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder2.myContentText.setVisibility(View.GONE);
				holder2.mainView.setTag(2);
				if(topic4.getH()>0&&topic4.getW()>0){
					holder2.myImageView.getLayoutParams().height = (int)(Util.getDisplayMetrics().density*60)*topic4.getH()/topic4.getW();
				}
				holder2.replyImage.setVisibility(View.VISIBLE);
				final View loadingView4 = holder2.lodingImage;
				imageLoader.displayImage(topic4.getImg_url().replace("large", "small"), holder2.myImage, GlobalApplication.getInstance().whiteNoRoundOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								loadingView4.setVisibility(View.GONE);
							}
						});
				// Same body as flag 3, except the title is always the mention text and no
				// friend-id check is made.
				ReplyBean replyBean4 = item.getReply();
				if(StringUtils.isEmpty(replyBean4.getContent())){
					holder2.replyContentText.setVisibility(View.GONE);
				}else{
					holder2.replyContentText.setVisibility(View.VISIBLE);
					holder2.replyContentText.setText("“"+EmojiUtils.getEmojiText(mContext,replyBean4.getContent())+"”");
				}

				// The title is set after the reply text, but both are independent; order here does
				// not matter.
				holder2.title.setText("@了你");
				if(StringUtils.isEmpty(replyBean4.getImgurl())){
					holder2.replyView.setVisibility(View.GONE);
					holder2.replyImage.setVisibility(View.GONE);
				}else{
					holder2.replyView.setVisibility(View.VISIBLE);
					holder2.replyImage.setVisibility(View.VISIBLE);

					if(replyBean4.getH()>0&&replyBean4.getW()>0){
						holder2.replyView.getLayoutParams().height = (int)(Util.getDisplayMetrics().density*60)*replyBean4.getH()/replyBean4.getW();
					}
					holder2.replyImageLoding.setVisibility(View.VISIBLE);

					final View replyImageLoding = holder2.replyImageLoding;
					imageLoader.displayImage(replyBean4.getImgurl().replace("large", "small"), holder2.replyImage, GlobalApplication.getInstance().whiteNoRoundOptions,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									replyImageLoding.setVisibility(View.GONE);
								}
							});
				}

				holder2.nameText.setTag(item.getUser().getUser_id());
				holder2.headImg.setTag(item.getUser().getUser_id());
				holder2.nameText.setOnClickListener(this);
				holder2.headImg.setOnClickListener(this);
				holder2.replyBt.setVisibility(View.VISIBLE);
				holder2.replyBt.setOnClickListener(this);
				holder2.replyBt.setTag(position);
				break;
			case 34://楼层中@你
				holder2.dateView.setVisibility(View.GONE);
				holder2.dateView.setOnTouchListener(null);
				FloorBean floorBean4 = item.getFloor();
				if(mFollowId.contains(item.getUser().getUser_id())&&holder2.followBtn.getVisibility()==View.VISIBLE){
					setFollowed(holder2.followBtn);
					item.getUser().setGzflag(1);
				}else{
					if(item.getUser().getGzflag()==2){
						holder2.followBtn.setVisibility(View.VISIBLE);
					}else{
						holder2.followBtn.setVisibility(View.GONE);
					}
					holder2.followBtn.setOnClickListener(new FollowClickListener(position));
				}
				imageLoader.displayImage(item.getUser().getUser_imgurl(), holder2.headImg, GlobalApplication.getInstance().logoOptions);
				holder2.nameText.setText(item.getUser().getUser_name());
				holder2.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder2.title.setText("@了你");
				holder2.myImage.setVisibility(View.GONE);
				holder2.myImageView.setVisibility(View.GONE);
				holder2.myContentText.setVisibility(View.VISIBLE);
				holder2.mainView.setTag(3);
				// Same subject text rule as flags 6 and 7, and floor text is shown with emoji
				// conversion, unlike flag 7.
				String  myText4 = "";
				if(StringUtils.isEmpty(item.getSubject().getSubject_title())
						&&StringUtils.isEmpty(item.getSubject().getSubject_ctx())){
					myText4 = "["+mContext.getResources().getString(R.string.other_image_subject)+"]";
				}else{
					String subject_title = item.getSubject().getSubject_title();
					if(StringUtils.isEmpty(subject_title)){
						subject_title = item.getSubject().getSubject_ctx();
					}
					myText4 = "["+subject_title+"]";
				}
				holder2.myContentText.setText(myText4);
				if(StringUtils.isEmpty(floorBean4.getFloor_desc())){
					holder2.replyContentText.setVisibility(View.GONE);
				}else{
					holder2.replyContentText.setVisibility(View.VISIBLE);
					holder2.replyContentText.setText("“"+EmojiUtils.getEmojiText(mContext,floorBean4.getFloor_desc())+"”");
				}

				if(StringUtils.isEmpty(floorBean4.getImg_url())){
					holder2.replyView.setVisibility(View.GONE);
					holder2.replyImage.setVisibility(View.GONE);
				}else{
					holder2.replyView.setVisibility(View.VISIBLE);
					holder2.replyImage.setVisibility(View.VISIBLE);

					if(floorBean4.getH()>0&&floorBean4.getW()>0){
						holder2.replyImage.getLayoutParams().height = (int)(Util.getDisplayMetrics().density*60)*floorBean4.getH()/floorBean4.getW();
					}

					holder2.replyImageLoding.setVisibility(View.VISIBLE);
					final View replyImageLoding = holder2.replyImageLoding;
					imageLoader.displayImage(floorBean4.getImg_url().replace("large", "small"), holder2.replyImage, GlobalApplication.getInstance().whiteNoRoundOptions,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									replyImageLoding.setVisibility(View.GONE);
								}
							});
				}
				holder2.nameText.setTag(item.getUser().getUser_id());
				holder2.headImg.setTag(item.getUser().getUser_id());
				holder2.nameText.setOnClickListener(this);
				holder2.headImg.setOnClickListener(this);

				holder2.replyBt.setVisibility(View.GONE);
				SubjectBean subject4 = item.getSubject();
				//处理频道影藏
				if(subject4 == null || StringUtils.isEmpty(subject4.getGroupname())){
					holder2.groupInfo.setVisibility(View.GONE);
				}else{
					holder2.groupInfo.setVisibility(View.VISIBLE);
					holder2.groupIcon.setImageResource(R.drawable.mpicon_pd);
					holder2.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
					holder2.groupName.setText(subject4.getGroupname());
					holder2.groupInfo.setTag(position);
					holder2.groupInfo.setOnClickListener(new PindaoListener());
				}
				break;
			case 35://楼层中@你
				FloorBean floorBean5 = item.getFloor();

				if(mFollowId.contains(item.getUser().getUser_id())&&holder2.followBtn.getVisibility()==View.VISIBLE){
					setFollowed(holder2.followBtn);
					item.getUser().setGzflag(1);
				}else{
					if(item.getUser().getGzflag()==2){
						holder2.followBtn.setVisibility(View.VISIBLE);
					}else{
						holder2.followBtn.setVisibility(View.GONE);
					}
					holder2.followBtn.setOnClickListener(new FollowClickListener(position));
				}
				imageLoader.displayImage(item.getUser().getUser_imgurl(), holder2.headImg, GlobalApplication.getInstance().logoOptions);
				holder2.nameText.setText(item.getUser().getUser_name());
				holder2.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder2.replyView.setVisibility(View.GONE);
				holder2.myImageView.setVisibility(View.GONE);
				holder2.title.setText("@了你");
				holder2.myImage.setVisibility(View.GONE);
				holder2.myContentText.setVisibility(View.VISIBLE);
				holder2.mainView.setTag(3);
				String  desc5 = "";
				if(StringUtils.isEmpty(item.getSubject().getSubject_title())
						&&StringUtils.isEmpty(item.getSubject().getSubject_ctx())){
					desc5 = floorBean5.getFloor_count()+"@["+item.getSubject().getUser_name()+"发表的图片贴]";
				}else if(!StringUtils.isEmpty(item.getSubject().getSubject_title())){
					desc5 = floorBean5.getFloor_count()+"@["+item.getSubject().getSubject_title()+"]";
				}else{
					desc5 = floorBean5.getFloor_count()+"@["+item.getSubject().getSubject_ctx()+"]";
				}
				holder2.myContentText.setText(desc5);
				holder2.replyContentText.setVisibility(View.VISIBLE);

				// get(0) still needs a non-empty reply list; the null check only covers a null
				// first element, in which case the previous row's reply text stays visible.
				ReplyBean reply5_5 = floorBean5.getReplys().get(0);
				if(reply5_5!=null){
					holder2.replyContentText.setText("“"+ EmojiUtils.getEmojiText(mContext,reply5_5.getContent())+"”");
				}

				holder2.replyImage.setVisibility(View.GONE);
				holder2.replyBt.setVisibility(View.GONE);
				holder2.nameText.setTag(item.getUser().getUser_id());
				holder2.headImg.setTag(item.getUser().getUser_id());
				holder2.nameText.setOnClickListener(this);
				holder2.headImg.setOnClickListener(this);
				SubjectBean  subject5_5= item.getSubject();
				//处理频道影藏
				if(subject5_5 == null || StringUtils.isEmpty(subject5_5.getGroupname())){
					holder2.groupInfo.setVisibility(View.GONE);
				}else{
					holder2.groupInfo.setVisibility(View.VISIBLE);
					holder2.groupIcon.setImageResource(R.drawable.mpicon_pd);
					holder2.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
					holder2.groupName.setText(subject5_5.getGroupname());
					holder2.groupInfo.setTag(position);
					holder2.groupInfo.setOnClickListener(new PindaoListener());
				}
				break;
			case 36://新建群聊泡泡
				imageLoader.displayImage(userBean.getUser_imgurl(), holder4.headImg, GlobalApplication.getInstance().logoOptions);
				holder4.nameText.setText(userBean.getUser_name());
				holder4.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				// New chat group rows: the title is set inside the type switch, from index 8 for
				// blue groups.
				holder4.groupName.setText(groupBean.getGroup_name());
				switch (groupBean.getGroup_type()) {
					case 0:
					case 2:
						holder4.groupName.setTextColor(mContext.getResources().getColor(R.color.color_66ccff));
						holder4.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_qz));
						holder4.title.setText(groupMessageTitle[8]);
						if(groupBean.getGzflag()==0){
							holder4.handleView.setVisibility(View.VISIBLE);
							holder4.gz.setVisibility(View.GONE);
							holder4.jr.setVisibility(View.VISIBLE);
						}else{
							holder4.handleView.setVisibility(View.GONE);
						}
						break;
					case 1:
					case 6:
						holder4.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
						holder4.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_pd));
						if(groupBean.getGzflag()==0&&groupBean.getGroup_id()!=1){
							holder4.handleView.setVisibility(View.VISIBLE);
							holder4.gz.setVisibility(View.VISIBLE);
							holder4.jr.setVisibility(View.GONE);
						}else{
							holder4.handleView.setVisibility(View.GONE);
						}
						break;
					default:
						break;
				}
				holder4.content.setVisibility(View.GONE);
				holder4.headImg.setTag(userBean.getUser_id());
				holder4.nameText.setTag(userBean.getUser_id());
				holder4.headImg.setOnClickListener(this);
				holder4.nameText.setOnClickListener(this);
				// The join view reads "applied" with no listener once this group's id is in the
				// joined list; otherwise it gets a join listener that decides on click whether to
				// join or follow.
				if(mGroupJoined.contains(""+groupBean.getGroup_id())){
					holder4.jr.setText("已申请");
					holder4.jr.setBackgroundResource(R.drawable.background_group_joined);
					holder4.jr.setOnClickListener(null);
				}else{
					holder4.jr.setText("加入");
					holder4.jr.setBackgroundResource(R.drawable.background_group_join_blue);
					holder4.jr.setOnClickListener(new JoinClickListener(position));
				}
				break;
			case 37://新建兴趣泡泡
				imageLoader.displayImage(userBean.getUser_imgurl(), holder4.headImg, GlobalApplication.getInstance().logoOptions);
				holder4.nameText.setText(userBean.getUser_name());
				holder4.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder4.groupName.setText(groupBean.getGroup_name());
				switch (groupBean.getGroup_type()) {
					case 0:
					case 2:
						holder4.groupName.setTextColor(mContext.getResources().getColor(R.color.color_66ccff));
						holder4.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_qz));
						// Both group colours use title index 9 here.
						holder4.title.setText(groupMessageTitle[9]);
						if(groupBean.getGzflag()==0){
							holder4.handleView.setVisibility(View.VISIBLE);
							holder4.gz.setVisibility(View.GONE);
							holder4.jr.setVisibility(View.VISIBLE);
						}else{
							holder4.handleView.setVisibility(View.GONE);
						}
						break;
					case 1:
					case 6:
						holder4.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
						holder4.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_pd));
						holder4.title.setText(groupMessageTitle[9]);
						if(groupBean.getGzflag()==0&&groupBean.getGroup_id()!=1){
							holder4.handleView.setVisibility(View.VISIBLE);
							holder4.gz.setVisibility(View.VISIBLE);
							holder4.jr.setVisibility(View.GONE);
						}else{
							holder4.handleView.setVisibility(View.GONE);
						}
						break;
					default:
						break;
				}
				holder4.content.setVisibility(View.GONE);
				holder4.headImg.setTag(userBean.getUser_id());
				holder4.nameText.setTag(userBean.getUser_id());
				holder4.headImg.setOnClickListener(this);
				holder4.nameText.setOnClickListener(this);
				// For interest groups the gz view shows followed with no listener once the id is
				// in the joined list, else a follow label and a JoinClickListener.
				if(mGroupJoined.contains(""+groupBean.getGroup_id())){
					holder4.gz.setText("已关注");
					holder4.gz.setBackgroundResource(R.drawable.background_group_joined);
					holder4.gz.setOnClickListener(null);
				}else{
					holder4.gz.setText("关注");
					holder4.gz.setBackgroundResource(R.drawable.background_group_join_green);
					holder4.gz.setOnClickListener(new JoinClickListener(position));
				}
				break;
			case 50://申请加群
				imageLoader.displayImage(userBean.getUser_imgurl(), holder3.headImg, GlobalApplication.getInstance().logoOptions);
				holder3.nameText.setText(userBean.getUser_name());
				holder3.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder3.title.setText(groupMessageTitle[0]);
				holder3.groupName.setText(groupBean.getGroup_name());
				switch (groupBean.getGroup_type()) {
					case 0:
					case 2:
						holder3.groupName.setTextColor(mContext.getResources().getColor(R.color.color_66ccff));
						holder3.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_qz));
						break;
					case 1:
					case 6:
						holder3.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
						holder3.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_pd));
						break;
					default:
						break;
				}
				// Done 0 means the join request is still open: the agree and disagree views are
				// shown and bound to this holder. Any other value shows the handler's name
				// instead.
				if(item.getDone()==0){//未处理
					holder3.handleView.setVisibility(View.VISIBLE);
					holder3.result.setVisibility(View.GONE);
					// Both listeners capture this row's position and holder, so a successful reply
					// updates these exact views directly.
					holder3.tyBt.setOnClickListener(new JiaQunChuLiListener(position,holder3));
					holder3.BtyBt.setOnClickListener(new JiaQunChuLiListener(position,holder3));
				}else{//处理了
					holder3.handleView.setVisibility(View.GONE);
					holder3.result.setVisibility(View.VISIBLE);
					// For example a handler name of "Amy" shows "已处理(处理人：Amy)"; a null name
					// appears as the text null.
					holder3.result.setText("已处理(处理人："+item.getDoneusername()+")");
				}
				holder3.headImg.setTag(userBean.getUser_id());
				holder3.nameText.setTag(userBean.getUser_id());
				holder3.headImg.setOnClickListener(this);
				holder3.nameText.setOnClickListener(this);
				break;
			case 51://设置管理员
				imageLoader.displayImage(userBean.getUser_imgurl(), holder3.headImg, GlobalApplication.getInstance().logoOptions);
				holder3.nameText.setText(userBean.getUser_name());
				holder3.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder3.title.setText(groupMessageTitle[1]);
				holder3.groupName.setText(groupBean.getGroup_name());
				switch (groupBean.getGroup_type()) {
					case 0:
					case 2:
						holder3.groupName.setTextColor(mContext.getResources().getColor(R.color.color_66ccff));
						holder3.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_qz));
						break;
					case 1:
					case 6:
						holder3.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
						holder3.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_pd));
						break;
					default:
						break;
				}
				// Admin change, deletion, follow and leave notices hide both the action views and
				// the result line.
				holder3.handleView.setVisibility(View.GONE);
				holder3.result.setVisibility(View.GONE);
				holder3.headImg.setTag(userBean.getUser_id());
				holder3.nameText.setTag(userBean.getUser_id());
				holder3.headImg.setOnClickListener(this);
				holder3.nameText.setOnClickListener(this);
				break;
			case 52://取消管理员
				imageLoader.displayImage(userBean.getUser_imgurl(), holder3.headImg, GlobalApplication.getInstance().logoOptions);
				holder3.nameText.setText(userBean.getUser_name());
				holder3.timeText.setText(RelativeDateFormat.format(item.getInputtime()));
				holder3.title.setText(groupMessageTitle[2]);
				holder3.groupName.setText(groupBean.getGroup_name());
				switch (groupBean.getGroup_type()) {
					case 0:
					case 2:
						holder3.groupName.setTextColor(mContext.getResources().getColor(R.color.color_66ccff));
						holder3.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_qz));
						break;
					case 1:
					case 6:
						holder3.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
						holder3.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_pd));
						break;
					default:
						break;
				}
				holder3.handleView.setVisibility(View.GONE);
				holder3.result.setVisibility(View.GONE);
				holder3.headImg.setTag(userBean.getUser_id());
				holder3.nameText.setTag(userBean.getUser_id());
				holder3.headImg.setOnClickListener(this);
				holder3.nameText.setOnClickListener(this);
				break;
			case 53://你的群泡泡被删除
				imageLoader.displayImage(userBean.getUser_imgurl(), holder3.headImg, GlobalApplication.getInstance().logoOptions);
				holder3.nameText.setText(userBean.getUser_name());
				holder3.timeText.setText(RelativeDateFormat.format(item.getInputtime()));

				holder3.groupName.setText(groupBean.getGroup_name());
				switch (groupBean.getGroup_type()) {
					case 0:
					case 2:
						// The deletion title depends on group type: index 5 for blue groups, 6 for
						// green ones; other types keep the recycled title.
						holder3.title.setText(groupMessageTitle[5]);
						holder3.groupName.setTextColor(mContext.getResources().getColor(R.color.color_66ccff));
						holder3.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_qz));
						break;
					case 1:
					case 6:
						holder3.title.setText(groupMessageTitle[6]);
						holder3.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
						holder3.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_pd));
						break;
					default:
						break;
				}
				holder3.handleView.setVisibility(View.GONE);
				holder3.result.setVisibility(View.GONE);
				holder3.headImg.setTag(userBean.getUser_id());
				holder3.nameText.setTag(userBean.getUser_id());
				holder3.headImg.setOnClickListener(this);
				holder3.nameText.setOnClickListener(this);
				break;
			case 54://关注了兴趣泡泡
				imageLoader.displayImage(userBean.getUser_imgurl(), holder3.headImg, GlobalApplication.getInstance().logoOptions);
				holder3.nameText.setText(userBean.getUser_name());
				holder3.timeText.setText(RelativeDateFormat.format(item.getInputtime()));

				holder3.groupName.setText(groupBean.getGroup_name());
				holder3.title.setText(groupMessageTitle[4]);
				switch (groupBean.getGroup_type()) {
					case 0:
					case 2:
						holder3.groupName.setTextColor(mContext.getResources().getColor(R.color.color_66ccff));
						holder3.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_qz));
						break;
					case 1:
					case 6:
						holder3.groupName.setTextColor(mContext.getResources().getColor(R.color.color_99cc66));
						holder3.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_pd));
						break;
					default:
						break;
				}
				holder3.handleView.setVisibility(View.GONE);
				holder3.result.setVisibility(View.GONE);
				holder3.headImg.setTag(userBean.getUser_id());
				holder3.nameText.setTag(userBean.getUser_id());
				holder3.headImg.setOnClickListener(this);
				holder3.nameText.setOnClickListener(this);
				break;
			case 55:
				//退出群
				imageLoader.displayImage(userBean.getUser_imgurl(), holder3.headImg, GlobalApplication.getInstance().logoOptions);
				holder3.nameText.setText(userBean.getUser_name());
				holder3.timeText.setText(RelativeDateFormat.format(item.getInputtime()));

				holder3.groupName.setText(groupBean.getGroup_name());
				holder3.title.setText(groupMessageTitle[3]);
				// Leave notices always use the blue colour and icon, whatever the group type.
				holder3.groupName.setTextColor(mContext.getResources().getColor(R.color.color_66ccff));
				holder3.groupIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_qz));
				holder3.handleView.setVisibility(View.GONE);
				holder3.result.setVisibility(View.GONE);
				holder3.headImg.setTag(userBean.getUser_id());
				holder3.nameText.setTag(userBean.getUser_id());
				holder3.headImg.setOnClickListener(this);
				holder3.nameText.setOnClickListener(this);
				break;
			default:
				break;
		}
		
		return convertView;
	}
	
	/**
	 * Holder for flag 1 rows, filled once per inflated view and stored as its tag.
	 */
	class ViewHolderZan{
		View dateView;
		TextView date;
		Button followBtn;
		ImageView headImg;
		View userInfo;
		TextView nameText;
		TextView timeText;
		TextView title;
		ImageView feelImage;
		ImageView myImage;
		ImageView lodingImage;
		TextView timeText1;
		View imageView;
		TextView zanCount;
		TextView names;
	}
	
	/**
	 * Holder for the general layout used by flags 2 to 8 and 32 to 35; its gz field is never
	 * filled by getView.
	 */
	class ViewHolderOthers{
		View dateView;
		TextView date;
		View mainView;
		Button followBtn;
		ImageView headImg;
		TextView nameText;
		TextView timeText;
		TextView title;
		TextView myContentText;
		ImageView myImage;
		TextView replyBt;
		TextView replyContentText;
		ImageView replyImage;
		ImageView lodingImage;
		ImageView replyImageLoding;
		View myImageView;
		View replyView;
		View groupInfo;
		ImageView groupIcon;
		TextView groupName;
		TextView gz;
	}
	/**
	 * Holder for flags 50 to 55; JiaQunChuLiListener keeps a reference to update it after a join
	 * request is handled.
	 */
	class ViewHolderGroupMessage{
		View dateView;
		TextView date;
		View mainView;
		Button followBtn;
		ImageView headImg;
		TextView nameText;
		TextView timeText;
		TextView title;
		TextView groupName;
		TextView result;
		View handleView;
		TextView tyBt;
		TextView BtyBt;
		ImageView groupIcon;
	}
	/**
	 * Holder for flags 23, 36 and 37, with the action strip and its jr and gz views.
	 */
	class ViewHolderGroupNewMessage{
		View dateView;
		TextView date;
		View mainView;
		Button followBtn;
		ImageView headImg;
		TextView nameText;
		TextView timeText;
		TextView title;
		TextView groupName;
		ImageView groupIcon;
		TextView content;

		View handleView;
		//加入按钮、关注按钮
		TextView jr,gz;
	}
	/**
	 * Holder for flags 30 and 31; groupIcon is never filled by getView.
	 */
	class ViewHolderCheckMessage{
		View dateView;
		TextView date;
		View mainView;
		Button followBtn;
		ImageView headImg;
		TextView nameText;
		TextView timeText;
		TextView title;
		TextView name;
		View replyView;
		ImageView replyImage;
		ImageView groupIcon;
		ImageView replyImageLoding;
	}
	/**
	 * Opens the group screen for a row's subject. Subject group id 1 opens HuaTieActivity and any
	 * other id PinDaoActivity, both with the id as a long extra "groupId". Rows without a subject
	 * do nothing.
	 */
	class PindaoListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The clicked view must carry the row position as an Integer tag, which getView sets
			// on the channel strip and on the group name and icon.
			int position = (Integer)v.getTag();
			if(getItem(position)!=null&&getItem(position).getSubject()!=null){
				Intent itent;
				if(getItem(position).getSubject().getGroup_id() == 1){
					itent= new Intent(mContext, HuaTieActivity.class);
				}else{
					itent= new Intent(mContext, PinDaoActivity.class);
				}
				itent.putExtra("groupId", (long)getItem(position).getSubject().getGroup_id());
				mContext.startActivity(itent);
			}
		}
	}
	/**
	 * Follow button handler for one row. It reads the user id when constructed, so the id stays
	 * tied to the record bound at that moment even after the row is reused.
	 */
	class FollowClickListener implements View.OnClickListener{
		String mFriendid = "";
		int mPosition = 0;
		FollowClickListener(int position){
			mFriendid = getItem(position).getUser().getUser_id();
			mPosition = position;
		}
		@Override
		public void onClick(final View v) {
			// requireLogin decides whether the follow goes ahead; when it returns false nothing
			// changes.
			if(GlobalApplication.requireLogin(mContext)){
				gz((Button) v);
			}
		}

		/**关注*/
		private void gz(final Button button){
				// Optimistic follow: the record, button and local followed list change before the
				// request is sent, and the failure callback undoes them.
				getItem(mPosition).getUser().setGzflag(1);
				button.setText("戳过啦");
				button.setTextColor(mContext.getResources().getColor(R.color.color_eee5d6));
				button.setBackgroundResource(R.drawable.background_white_grey_line);
				button.setOnClickListener(null);
				if(mFollowId != null && !mFollowId.contains(mFriendid)){
					mFollowId.add(mFriendid);
				}
				// The redraw lets other visible rows of the same user switch to the followed look
				// right away.
				notifyDataSetChanged();
				
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("acname", "zenmenia_guanzhu"));//接口参数的name
				// Without a login bean the request sends "2", the id this adapter draws as a
				// guest.
				params.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));	
				params.add(new BasicNameValuePair("friendid",mFriendid));
				
				// Success needs no work because the screen already shows the follow; only a
				// failure changes state.
				HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false,true,new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result,final String... params) {
					}
					@Override
					public void onFail(String fail,final String... params) {
						// On failure this button is restored and gets a new listener for the same
						// position, the record's flag goes back to 2 and the id leaves the
						// followed list; the list itself is not redrawn here.
						button.setText("戳TA");
						button.setTextColor(mContext.getResources().getColor(R.color.color_33aaff));
						button.setBackgroundResource(R.drawable.background_white_blue_line);
						button.setOnClickListener(new FollowClickListener(mPosition));
						getItem(mPosition).getUser().setGzflag(2);
						if(mFollowId != null && mFollowId.contains(mFriendid)){
							mFollowId.remove(mFriendid);
						}
					}
				},mContext, new String[]{"0"});
			// Sent through the dialog-backed client so a progress indicator is shown while the
			// request runs.
			HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
		}
	}
	
	/**
	 * Join or follow handler for a group row. It captures the record's group when constructed and
	 * picks the action from its type on click.
	 */
	class JoinClickListener implements View.OnClickListener{
		GroupBean groupBean = null;
		int mPosition = 0;
		JoinClickListener(int position){
			mPosition = position;
			groupBean = getItem(position).getGroup();
		}

		@Override
		public void onClick(View v) {
			// The guest id gets no action and no message.
			if("2".equals(GlobalApplication.getLoginUserId())){
				return;
			}
			// Types 0 and 2 send a join request; every other type, including 1 and 6, sends a
			// follow request.
			if(groupBean.getGroup_type()==2||groupBean.getGroup_type()==0){//圈子，加入
				join((TextView)v);
			}else{//兴趣泡泡，关注
				gz((TextView)v);
			}
		}
		/**加入*/
		private void join(final TextView tv){
			// Asks to join the group as the logged-in user, or as "2" without a login bean.
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("acname", "yxs6_wantadd_group"));//接口参数的name
			params.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));	
			params.add(new BasicNameValuePair("groupid",groupBean.getGroup_id()+""));
			
			HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false,true,new HttpCallback.HttpCallbackReturnString() {
				@Override
				public void onReceive(String result,final String... params) {
					// On success a tip is shown and the group id is stored as a string once; the
					// redraw then shows the applied state on every row of that group.
					Util.showTip("申请成功",false);
					if(!mGroupJoined.contains(""+groupBean.getGroup_id())){
						mGroupJoined.add(""+groupBean.getGroup_id());
						notifyDataSetChanged();
					}
				}
				@Override
				public void onFail(String fail,final String... params) {
					Util.showTip("申请失败请重试！",false);
				}
			},mContext, new String[]{"yxs6_wantadd_group"});
			HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
		}
		
		/**关注*/
		private void gz(final TextView tv){
			// Follows the group; v1 is sent as "1".
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("acname", "yxs6_gz_group"));
			params.add(new BasicNameValuePair("userid",GlobalApplication.getLoginBean()!=null?GlobalApplication.getLoginBean().getUser_id():"2"));
			params.add(new BasicNameValuePair("groupid",groupBean.getGroup_id()+""));
			params.add(new BasicNameValuePair("v1","1"));
			
			HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false,true,new HttpCallback.HttpCallbackReturnString() {
				@Override
				public void onReceive(String result,final String... params) {
					// Success stores the id like a join, so rows of this group show the followed
					// state after the redraw.
					if(!mGroupJoined.contains(""+groupBean.getGroup_id())){
						mGroupJoined.add(""+groupBean.getGroup_id());
						notifyDataSetChanged();
					}
					// The group is inserted into the shared group list on a background thread,
					// holding that list's lock so other users of GroupActivity.groups do not see
					// it mid-change.
					new Thread(new Runnable() {
						@Override
						public void run() {
							synchronized (GroupActivity.groups) {
								GroupActivity.insertGroup(groupBean);
							}
						}
					}).start();

				}
				@Override
				public void onFail(String fail,final String... params) {
					// Failure only shows a tip; the joined list and the row are left as they were.
					Util.showTip("关注失败请重试！",false);
				}
			},mContext, new String[]{"yxs6_gz_group"});
			HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
		}
	}
	
	/**
	 * Agree and disagree handler for a join request row; both views of a row share the same
	 * position and holder.
	 */
	class JiaQunChuLiListener implements View.OnClickListener{
		private ViewHolderGroupMessage mViewHolderGroupMessage;
		private int mPosition = 0;
		JiaQunChuLiListener(int position,ViewHolderGroupMessage viewHolder){
			mViewHolderGroupMessage = viewHolder;
			mPosition = position;
		}

		/*是否同意加入：1同意，0拒绝*/
		@Override
		public void onClick(View v) {

			// Only the agree view counts as consent; a click from any other view id is sent as a
			// refusal.
			if(v.getId()==R.id.agree){
				deal(true);
			}else{
				deal(false);
			}
		}
		
		private void deal(boolean result){
			// A record without a group sends nothing.
			GroupBean group = getItem(mPosition).getGroup();
			if(group==null){
				return;
			}
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("acname", "yxs6_adduser_group"));//接口参数的name
			// userid is the applicant from the row, not the logged-in user, and v1 carries 1 for
			// agree and 0 for refuse.
			params.add(new BasicNameValuePair("userid",getItem(mPosition).getUser().getUser_id()));	
			params.add(new BasicNameValuePair("groupid",group.getGroup_id()+""));
			params.add(new BasicNameValuePair("v1",result?"1":"0"));

			
			HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false,true,new HttpCallback.HttpCallbackReturnString() {
				@Override
				public void onReceive(String result,final String... params) {
					// On success the record is marked done and, when logged in, stamped with the
					// login user name, so a later bind draws the handled state.
					getItem(mPosition).setDone(1);
					if(GlobalApplication.getLoginBean()!=null){
						getItem(mPosition).setDoneusername(GlobalApplication.getLoginBean().getUsername());
					}
					// The captured holder is updated directly instead of redrawing the list; a
					// failure leaves the buttons in place with no message.
					mViewHolderGroupMessage.handleView.setVisibility(View.GONE);
					mViewHolderGroupMessage.result.setVisibility(View.VISIBLE);
					mViewHolderGroupMessage.result.setText("已处理(处理人："+getItem(mPosition).getDoneusername()+")");
				}
				@Override
				public void onFail(String fail,final String... params) {
					
				}
			},mContext, new String[]{"0"});
			HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
		}
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id; any other id that reaches this handler is ignored.
		switch (v.getId()) {
		case R.id.reply_bt:
			// The reply button tag is the row position set in getView for flags 3 and 33.
			int position = (Integer)v.getTag();
			Intent intent = new Intent(mContext,TopicDetailsActivity.class);
			Bundle bun = new Bundle();
			bun.putBoolean("jump_to_reply", true);
			bun.putString("user_name",getItem(position).getUser().getUser_name());
			bun.putString("user_id", getItem(position).getUser().getUser_id());
			// TopicDetailsActivity receives a list holding just this row's topic, along with the
			// replying user's name and id and a flag to jump to the reply box.
			List<TopicBean> topics = new ArrayList<TopicBean>();
			TopicBean ppp = getItem(position).getTopic();

			topics.add(ppp);
			bun.putSerializable("topic", (Serializable) topics);
			// The topic is the only element, so its index is 0; the load-more page is also 0.
			bun.putInt("topic_position", topics.indexOf(ppp));
			bun.putInt("topics_load_more_page",0);
			// Started for a result with request code 73, which needs the adapter's context to be
			// an Activity.
			intent.putExtras(bun);
			((Activity)mContext).startActivityForResult(intent, 73);
			break;
		case R.id.head_img:
		case R.id.name_text:
			// Head image and name carry the user id as a String tag for every flag that attaches
			// this listener.
			userInfo((String)v.getTag());
			break;
		}
	}
	
	/**
	 * Opens the home page of the given user id, except for "2", which is drawn as a guest and has
	 * no page.
	 */
	private void userInfo(String tag){
		if(!"2".equals(tag)){
			Intent intent = new Intent(mContext, HomePageActivity.class);
			intent.putExtra("userId", tag);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Draws the followed state: grey label, grey outline and no listener, matching what
	 * FollowClickListener.gz shows after a click and what flag 2 draws for gzflag 1.
	 */
	private void setFollowed(Button followBtn){
		followBtn.setText("戳过啦");
		followBtn.setTextColor(mContext.getResources().getColor(R.color.color_eee5d6));
		followBtn.setBackgroundResource(R.drawable.background_white_grey_line);
		followBtn.setOnClickListener(null);
	}
}
