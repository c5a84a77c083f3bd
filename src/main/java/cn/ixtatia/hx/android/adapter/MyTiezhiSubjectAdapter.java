/*
 * Shows a list of SubjectBean posts in two row layouts, picked per row by group id, and wires each
 * row's actions: opening the post, its group, its author's page or an image viewer, and liking,
 * sharing and deleting. Inside HuaTieActivity, users whose userRight is 1 or 2 also get a
 * management popup. getView inflates or reuses a row through ViewHolderSubject, then fills it from
 * the bean at that position. Its listeners either capture that bean or read the row position back
 * from a view tag when clicked. Server calls are HttpSender requests built from name-value pairs,
 * and their callbacks edit mSujects or a bean and then call notifyDataSetChanged so rows redraw.
 * initPop builds the single popup that all rows share, and a manage click must store its target in
 * mSubjectBean before showing it.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import cn.ixtatia.hx.android.activity.LookImgsActivity;
import cn.ixtatia.hx.android.activity.MyTieziActivity;
import cn.ixtatia.hx.android.activity.PinDaoActivity;
import cn.ixtatia.hx.android.activity.SharePaoPaoActivity;
import cn.ixtatia.hx.android.activity.SubjectDetailActivity;
import cn.ixtatia.hx.android.widget.dialog.CommentDialog4;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.likebutton.LikeButtonView;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.bean.ImgBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.emoji.EmojiUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is also its own OnClickListener, so one listener instance serves the avatar and name
 * views of every row. The clicked view's id picks the action and its tag gives the row position.
 */
public class MyTiezhiSubjectAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Backing list read by getCount, getItem and getItemViewType. With the three-argument
	 * constructor it is the caller's own list object, not a copy. Changes made here (clean,
	 * setData, the delete callbacks, the move in the mZd handler) therefore show in the caller's
	 * list, and changes the caller makes need a notifyDataSetChanged call to reach the rows.
	 */
	public List<SubjectBean> mSujects;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Display options for post images. Avatars load with the application's logoOptions instead.
	 */
	private DisplayImageOptions options;
	/**
	 * Set only by the three-argument constructor. getView reads it in one place: whether a channel
	 * row's images container gets the position as its tag.
	 */
	private boolean mFromMySubject=false;
	private Context mContext;
	/**
	 * Created in initPop and used only to delay resetting show after the popup closes.
	 */
	private Handler mHandler;
	/**
	 * True while the management popup is open. The manage click opens the popup only when this is
	 * false, and the dismiss listener clears it 100 ms after the popup closes, so one tap cannot
	 * both close and reopen it.
	 */
	boolean show;
	/**
	 * Action labels inside the management popup, found and wired in initPop. Each manage click
	 * sets their texts to match the target bean's current state. mZd and its divider are hidden
	 * when the popup is built.
	 */
	TextView mSd, mJy, mSc, mJj, mZd;
	/**
	 * Root view of the popup content. A click on it outside the labels closes the popup, and the
	 * manage click looks up the jy_divider through it.
	 */
	RelativeLayout mTypeLayout;
	/**
	 * One popup shared by all rows. It exists only after initPop has run, and only the
	 * one-argument constructor calls initPop.
	 */
	PopupWindow mPopupWindow;
	/**
	 * Target of the management popup. The manage click stores the row's bean here before showing
	 * the popup. Each popup action reads it when clicked and again inside its response callback,
	 * so those callbacks act on whatever bean the field holds when the response arrives.
	 */
	private SubjectBean mSubjectBean;
	private ShareDialog mDialog;
	private ShareManager sharedManager;

	/**
	 * Keeps the given list itself as the backing list and records fromMySubject. It does not build
	 * the management popup, so mPopupWindow and the label fields stay null for an adapter made
	 * this way.
	 */
	public MyTiezhiSubjectAdapter(Context c, List<SubjectBean> subs, boolean fromMySubject) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		options = GlobalApplication.getInstance().whiteNoRoundOptions;
		mSujects = new ArrayList<SubjectBean>();
		mSujects = subs;
		mFromMySubject = fromMySubject;
	}

	/**
	 * Starts with a new empty list of its own and builds the management popup through initPop.
	 * Rows shown by this adapter inside HuaTieActivity can therefore open the popup.
	 */
	public MyTiezhiSubjectAdapter(Context c) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		options = GlobalApplication.getInstance().whiteNoRoundOptions;
		mSujects = new ArrayList<SubjectBean>();
		initPop();
	}
	 /**
	  * Empties the backing list and redraws. If the list came from the caller, the caller's list
	  * is emptied too.
	  */
	 public void clean()
	 {
		mSujects.clear();
		notifyDataSetChanged();
	 }

	/**
	 * Replaces all rows with the entries of subs in their order and redraws once.
	 */
	public void setData(List<SubjectBean> subs) {
		mSujects.clear();
		mSujects.addAll(subs);
		notifyDataSetChanged();
	}

	/**
	 * Appends subs after the existing rows and redraws once for the whole batch.
	 */
	public void addData(List<SubjectBean> subs) {
		mSujects.addAll(subs);
		notifyDataSetChanged();
	}

	/**
	 * An index at or past the end is ignored. A negative index reaches remove, which throws for
	 * it, so callers must pass a value of zero or more.
	 */
	public void removeData(int pos) {
		if (pos < getCount()) {
			mSujects.remove(pos);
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
	 * The id is the position itself, so ids are not stable across inserts or removals.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or reuses the row for position in three steps: pick the view type, inflate and index
	 * the views on first use or read the cached holder, then rebind the views from the bean. Rows
	 * are recycled, so any visibility or listener that differs between beans must be set on every
	 * path of its condition. Otherwise a reused row keeps the state of the bean it showed before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderSubject holder = null;
		// Computed before inflating because ListView hands back as convertView only a view that
		// was built for the same type. This is what lets the holder cast below match the layout.
		int type = getItemViewType(position);
		// First use of this row view: inflate the layout for the type, cache each child lookup in
		// a holder, and store the holder as the view's tag.
		if (convertView == null) {
			switch (type) {
			case 0:
				holder = new ViewHolderSubject();
				// Subject layout. It has a fixed strip of three image slots (img1 to img3) rather
				// than a container filled at bind time.
				convertView = inflater.inflate(R.layout.item_subject_adapter, null);
				holder.followBtn = (Button) convertView.findViewById(R.id.follow);
				holder.tjTypeImg = (ImageView) convertView.findViewById(R.id.tuijian_type);
				holder.tjText = (TextView) convertView.findViewById(R.id.tj_text);
				holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
				holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
				holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.ctx);
				// img1 to img3 are the slot containers, topicImg1 to 3 the pictures, lodingImage1
				// to 3 the views that stay visible until their picture finishes loading, and
				// playIcon1 to 3 the marks shown over gif items.
				holder.img1 = convertView.findViewById(R.id.img1);
				holder.img2 = convertView.findViewById(R.id.img2);
				holder.img3 = convertView.findViewById(R.id.img3);
				holder.topicImg1 = (ImageView) convertView.findViewById(R.id.topic_img1);
				holder.topicImg2 = (ImageView) convertView.findViewById(R.id.topic_img2);
				holder.topicImg3 = (ImageView) convertView.findViewById(R.id.topic_img3);
				holder.lodingImage1 = (ImageView) convertView.findViewById(R.id.loding_view1);
				holder.lodingImage2 = (ImageView) convertView.findViewById(R.id.loding_view2);
				holder.lodingImage3 = (ImageView) convertView.findViewById(R.id.loding_view3);
				holder.lastReply = (TextView) convertView.findViewById(R.id.last_user);
				holder.hotCount = (TextView) convertView.findViewById(R.id.hot_count);
				holder.status = (ImageView) convertView.findViewById(R.id.subject_status);
				holder.jing = (ImageView) convertView.findViewById(R.id.jing);
				holder.lastUserText = (TextView) convertView.findViewById(R.id.last_user_text);
				holder.zanText = (TextView) convertView.findViewById(R.id.zan_text);
				holder.plText = (TextView) convertView.findViewById(R.id.pl_text);
				holder.zanIcon = (LikeButtonView) convertView.findViewById(R.id.zan_icon);
				holder.moreIcon = (ImageView) convertView.findViewById(R.id.more);
				holder.zanLayout = (RelativeLayout) convertView.findViewById(R.id.zan_layout);
				holder.plLayout = (LinearLayout) convertView.findViewById(R.id.pl_layout);
				holder.playIcon1 = (ImageView) convertView.findViewById(R.id.play_icon1);
				holder.playIcon2 = (ImageView) convertView.findViewById(R.id.play_icon2);
				holder.playIcon3 = (ImageView) convertView.findViewById(R.id.play_icon3);
				holder.groupNmae = (TextView) convertView.findViewById(R.id.qun_name);
				holder.fromLayout=(LinearLayout) convertView.findViewById(R.id.from_layout);
				holder.del = (ImageView) convertView.findViewById(R.id.del);
				holder.mManageLayout = (RelativeLayout) convertView.findViewById(R.id.manage_layout);
				 holder.manageIcon  = (ImageView) convertView.findViewById(R.id.manage); 
				convertView.setTag(holder);
				break;
			case 1:
				holder = new ViewHolderSubject();
				// Channel layout. Its pictures go into imagesLayout, which is refilled on every
				// bind, so this holder leaves the img, topicImg and lodingImage fields null.
				convertView = inflater.inflate(R.layout.item_pindao, null);
				holder.followBtn = (Button) convertView.findViewById(R.id.follow);
				holder.tjTypeImg = (ImageView) convertView.findViewById(R.id.tuijian_type);
				holder.tjText = (TextView) convertView.findViewById(R.id.tj_text);
				holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
				holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
				holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.ctx);
				holder.lastReply = (TextView) convertView.findViewById(R.id.last_user);
				holder.hotCount = (TextView) convertView.findViewById(R.id.hot_count);
				holder.status = (ImageView) convertView.findViewById(R.id.subject_status);
				holder.jing = (ImageView) convertView.findViewById(R.id.jing);
				holder.lastUserText = (TextView) convertView.findViewById(R.id.last_user_text);
				holder.zanText = (TextView) convertView.findViewById(R.id.zan_text);
				holder.plText = (TextView) convertView.findViewById(R.id.pl_text);
				holder.zanIcon = (LikeButtonView) convertView.findViewById(R.id.zan_icon);
				holder.moreIcon = (ImageView) convertView.findViewById(R.id.more);
				holder.manageIcon = (ImageView) convertView.findViewById(R.id.manage);
				holder.zanLayout = (RelativeLayout) convertView.findViewById(R.id.zan_layout);
				holder.plLayout = (LinearLayout) convertView.findViewById(R.id.pl_layout);
				// The only holder field that this layout fills and the subject layout does not.
				holder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.image_ll);
				holder.playIcon1 = (ImageView) convertView.findViewById(R.id.play_icon1);
				holder.playIcon2 = (ImageView) convertView.findViewById(R.id.play_icon2);
				holder.playIcon3 = (ImageView) convertView.findViewById(R.id.play_icon3);
				holder.mManageLayout = (RelativeLayout) convertView.findViewById(R.id.manage_layout);
				holder.del = (ImageView) convertView.findViewById(R.id.del);
				holder.groupNmae = (TextView) convertView.findViewById(R.id.qun_name);
				holder.fromLayout=(LinearLayout) convertView.findViewById(R.id.from_layout);
				convertView.setTag(holder);
				break;
			}

		} else {
			// Reused view. Both types keep their holder in the tag, so both cases read it the same
			// way.
			switch (type) {
			case 0:
				holder = (ViewHolderSubject) convertView.getTag();
				break;
			case 1:
				holder = (ViewHolderSubject) convertView.getTag();
				break;
			}
		}

		// Bean for this bind. Listeners created below that capture b act on this exact bean even
		// if rows shift before the click. Listeners that read a view tag instead look the bean up
		// again by position at click time.
		final SubjectBean b = getItem(position);
		switch (type) {
		case 0: {
	
			// Only inside MyTieziActivity does the row show the post's group, with a click that
			// opens that group.
			if(mContext instanceof	MyTieziActivity){
				holder.fromLayout.setVisibility(View.VISIBLE);
				holder.groupNmae.setText(b.getGroupname());
				holder.fromLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Group 1 opens HuaTieActivity and every other group opens PinDaoActivity,
						// the same split that getItemViewType uses. The id is turned into text and
						// parsed back with Long.valueOf, so the groupId extra is always a long.
						if(b.getGroup_id()==1){
							Intent it = new Intent(mContext, HuaTieActivity.class);
							it.putExtra("groupId", Long.valueOf(b.getGroup_id()+""));
							mContext.startActivity(it);
						}else{
							Intent it = new Intent(mContext, PinDaoActivity.class);
							it.putExtra("groupId", Long.valueOf(b.getGroup_id()+""));
							mContext.startActivity(it);
						}
					}
				});
			}
			// Inside HuaTieActivity the row's controls depend on the activity's userRight. With
			// right 1 or 2 the manage icon is shown; with any other right, the author of the post
			// gets the trash icon.
			if (mContext instanceof HuaTieActivity) {
				// equals is called on the bean's author id, so that id must not be null in this
				// branch. The right checks read the activity's field on every bind, so a changed
				// right takes effect on the next redraw.
				if (b.getSubject_user_id().equals(GlobalApplication.getLoginUserId())&&((HuaTieActivity) mContext).userRight!=2&&((HuaTieActivity) mContext).userRight!=1) {
					holder.del.setVisibility(View.VISIBLE);
					holder.del.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// The confirm dialog is shown first, and its exit listener is then
							// registered through ConfirmDialog's static setter. The delete request
							// is built and sent only inside onExit.
							new ConfirmDialog(mContext, R.style.dialog, 20).show();
							ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

								@Override
								public void onExit() {

									final ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
									// Delete request: acname names the server action, userid is
									// the logged-in user's id or "2" when there is no login bean,
									// and subject_id comes from the captured bean b.
									nvps.add(new BasicNameValuePair("acname", "zenmenia_del_subject"));
									nvps.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
									nvps.add(new BasicNameValuePair("subject_id", b.getSubject_id()));
									HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nvps, null, false, true, new HttpCallback.HttpCallbackReturnString() {

										@Override
										public void onReceive(String content, String... tag) {
											// This removes the bean this row was bound to, so it
											// does not depend on the list keeping its positions
											// until the server replies.
											mSujects.remove(b);
											notifyDataSetChanged();
										}

										// A failed delete does nothing here, so the row stays in
										// the list.
										@Override
										public void onFail(String fail, String... tag) {
										}
									}, mContext, "zenmenia_del_subject");
									// Sent with execRequestShowProgress on the dialog instance for
									// this context, unlike the like request and the popup toggles,
									// which use execRequest on getInstance().
									HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
								}
							});
						}
					});
				} else {
					// Hidden explicitly so that a recycled view which last showed an author's post
					// does not keep a trash icon wired to that other bean.
					holder.del.setVisibility(View.GONE);
				}
				// Rights 1 and 2 get the manage icon on every post, their own included. For their
				// own posts the trash icon is hidden, because the condition above excludes these
				// rights.
				if(((HuaTieActivity) mContext).userRight==2||((HuaTieActivity) mContext).userRight==1){
					holder.manageIcon.setVisibility(View.VISIBLE);
					// Final copy so the anonymous listener can anchor the popup to this row view.
					final View finalConvertView = convertView;
					holder.manageIcon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Ignores the click while the popup is open, and for 100 ms after it
							// closes, because show is cleared by a delayed post.
							if (!show) {
								// The popup hangs from the row's bottom edge, so a negative y
								// lifts it over the row. If dip2px(218) returned 654, y would be
								// -654. For the author's own post the offset shrinks by 40 dp to
								// -dip2px(178), since one action and its divider are hidden.
								int y = -Util.dip2px(218);
								mSubjectBean = b;
								// the author of the post cannot be muted, so the popup is shorter
								if (mSubjectBean.getSubject_user_id().equals(GlobalApplication.getLoginUserId())) {
									mTypeLayout.findViewById(R.id.jy_divider).setVisibility(View.GONE);
									mJy.setVisibility(View.GONE);
									y = -Util.dip2px(178);
								} else {
									mTypeLayout.findViewById(R.id.jy_divider).setVisibility(View.VISIBLE);
									mJy.setVisibility(View.VISIBLE);
								}
								mPopupWindow.showAsDropDown(finalConvertView, 0, y);
								// Each label shows the undo form when the target already has that
								// state (is_tj 1, is_top 1, status 3) and the set form for any
								// other value. This matches the v1 values the popup handlers send.
								mJj.setText(mSubjectBean.getSubject_is_tj() == 1 ? "取消加精" : "加精");
								mZd.setText(mSubjectBean.getSubject_is_top() == 1 ? "取消置顶" : "置顶");
								mSd.setText(mSubjectBean.getSubject_status() == 3 ? "取消锁定" : "锁定");
								show = true;
							}
						}
					});

				}else{
					// Rights other than 1 and 2 get no manage icon. Hiding it here keeps a
					// recycled view from showing an icon that was wired to another bean.
					holder.manageIcon.setVisibility(View.GONE);
				}
			} else {
				// Outside HuaTieActivity no row of this type shows the manage icon.
				holder.manageIcon.setVisibility(View.GONE);
				// Outside HuaTieActivity only the author of the post gets the trash icon. It uses
				// the same confirm-then-delete flow as above.
				if (b.getSubject_user_id().equals(GlobalApplication.getLoginUserId())) {
					holder.del.setVisibility(View.VISIBLE);
					holder.del.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							new ConfirmDialog(mContext, R.style.dialog, 20).show();
							ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

								@Override
								public void onExit() {

									final ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
									nvps.add(new BasicNameValuePair("acname", "zenmenia_del_subject"));
									nvps.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
									nvps.add(new BasicNameValuePair("subject_id", b.getSubject_id()));
									HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nvps, null, false, true, new HttpCallback.HttpCallbackReturnString() {

										@Override
										public void onReceive(String content, String... tag) {
											mSujects.remove(b);
											notifyDataSetChanged();
										}

										@Override
										public void onFail(String fail, String... tag) {
										}
									}, mContext, "zenmenia_del_subject");
									HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
								}
							});
						}
					});
				} else {
					holder.del.setVisibility(View.GONE);
				}
			}
			// Already liked: show the filled icon and the count, and clear the zanLayout click.
			// The like listener below is not replaced in this branch, but its is_zan check makes
			// any listener left on a recycled icon do nothing for this row.
			if (b.getSubject_is_zan() == 1) {
				holder.zanIcon.iconView.setImageResource(R.drawable.ty_zan2_1);
				holder.zanText.setText(b.getSubject_zan_count() + "");
				holder.zanLayout.setOnClickListener(null);
				// The tag is refreshed on every bind, so a handler that reads it gets the row's
				// current position rather than the position the view had when the listener was
				// made.
				holder.zanIcon.setTag(position);
			} else {
				Debug.Log(holder.zanIcon);
				holder.zanIcon.iconView.setImageResource(R.drawable.ty_zan2_0);
				// A count of zero shows empty text rather than 0.
				if (b.getSubject_zan_count() == 0) {
					holder.zanText.setText("");
				} else {
					holder.zanText.setText(b.getSubject_zan_count() + "");
				}
				holder.zanIcon.setTag(position);
				// Final copy of this bind's holder for the listener. The holder belongs to the
				// view, so a click updates whatever that view shows at click time.
				final ViewHolderSubject finalViewHolderSubject = holder;
				holder.zanIcon.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {
					@Override
					public void onClick(View icon) {
						// Goes ahead only if the item at the tagged position is not yet liked and
						// GlobalApplication.requireLogin returns true for this context. The
						// position comes from the tag at click time, not from this bind.
						if (getItem((Integer) icon.getTag()).getSubject_is_zan() != 1 && GlobalApplication.requireLogin(mContext)) {
							int pos = (Integer) icon.getTag();
							// This is an optimistic update. The count and flag change before the
							// server answers, and click() rolls them back if the request fails.
							getItem(pos).setSubject_zan_count(getItem(pos).getSubject_zan_count() + 1);
							getItem(pos).setSubject_is_zan(1);
							// click sends the request for the same position. The lines after it
							// update only this row's views and do not redraw the list, which
							// happens only if click rolls the like back.
							click(pos);
							finalViewHolderSubject.zanIcon.iconView.setImageResource(R.drawable.ty_zan2_1);
							finalViewHolderSubject.zanText.setText(getItem(pos).getSubject_zan_count() + "");
							finalViewHolderSubject.zanLayout.setOnClickListener(null);
						}
					}
				});
			}
			// Reply count: zero shows as empty text and any other value as the number.
			if (b.getSubject_join_count() != 0) {
				holder.plText.setText(b.getSubject_join_count() + "");
			} else {
				holder.plText.setText("");
			}
			// Share reads its bean through this tag at click time rather than using b.
			holder.moreIcon.setTag(position);
			holder.moreIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int pos = (Integer) arg0.getTag();
					final SubjectBean mSubjectBean = getItem(pos);
					// The subject id must parse as an int, or Integer.valueOf throws
					// NumberFormatException, and the context must be an Activity for the cast.
					// Title and content are both taken from the subject title.
					final ShareManager sharedManager = new ShareManager((Activity) mContext, 1, Integer.valueOf(mSubjectBean.getSubject_id()), 0, 0, 0);
					sharedManager.setTitle(mSubjectBean.getSubject_title());
					sharedManager.setContent(mSubjectBean.getSubject_title());
					if(mSubjectBean.getImg_urls().size()>0){
						// If the first image's middle url contains .gif, the shared image is that
						// url with .gif replaced by .jpg, so x.gif becomes x.jpg. Any other first
						// image shares its small url. A post without images shares no image.
						sharedManager.setImageUrl(mSubjectBean.getImg_urls().get(0).middle_img_url.contains(".gif")?mSubjectBean.getImg_urls().get(0).middle_img_url.replace(".gif", ".jpg"):mSubjectBean.getImg_urls().get(0).getSmall_img_url());	
					}
					final ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog);
					// Not cancelable, so the back key and outside touches do not close the dialog.
					shareDialog.setCancelable(false);
					shareDialog.show();
					// Each platform handler sets its own platform code on the ShareManager built
					// for this click and then calls share. Handlers with empty bodies do nothing
					// for this row.
					shareDialog.setShareListener(new ShareListener() {
						
						@Override
						public void shareZhaQQ() {
						
						}
						
						@Override
						public void shareWechat() {
							sharedManager.setPlatform(1);
							sharedManager.share();
							
						}
						
						@Override
						public void shareSina() {
							sharedManager.setPlatform(3);
							sharedManager.share();
							
						}
						
						@Override
						public void shareQzone() {
							sharedManager.setPlatform(6);
							sharedManager.share();
							
						}
						
						@Override
						public void sharePyq() {
							sharedManager.setPlatform(2);
							sharedManager.share();
							
						}
						
						@Override
						public void shareQq() {
							sharedManager.setPlatform(4);
							sharedManager.share();
							
						}
						
						@Override
						public void shareQQWeiBo() {
							sharedManager.setPlatform(5);
							// For this platform the title is replaced by the post content before
							// sharing. The ShareManager is the same object for the whole dialog,
							// so a later share from this dialog also keeps the replaced title.
							sharedManager.setTitle(mSubjectBean.getSubject_ctx());
							sharedManager.share();
							
						}
						
						@Override
						public void sharePp() {
							// The whole bean goes into the bundle as a Serializable extra named
							// data. The cast throws ClassCastException if SubjectBean does not
							// implement Serializable.
							Intent it = new Intent(mContext, SharePaoPaoActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("data", (Serializable)mSubjectBean);
							it.putExtras(bundle);
							
							mContext.startActivity(it);
							
						}
						
						@Override
						public void shareZhaWechat() {
						
						}
						
						@Override
						public void closeme() {
						}

						@Override
						public void delTopic(TopicBean arg0) {
										
						}

						@Override
						public void show(TopicBean arg0) {
			
						}

						@Override
						public void savePic(String url) {
				
							
						}

						@Override
						public void shareBQQq() {
						
							
						}

						@Override
						public void shareBQWechat() {
							
							
						}


					});
				
				}
			});
			// The follow button is never shown in this adapter, whatever a recycled view showed
			// before.
			holder.followBtn.setVisibility(View.GONE);
			// The avatar uses the application's logoOptions, not the post-image options.
			imageLoader.displayImage(b.getUser_imgurl(), holder.headImg, GlobalApplication.getInstance().logoOptions);
			holder.nameText.setText(b.getUser_name());
			if (!mFromMySubject) {
			}
			// Only model id 6 shows the status icon. Every other value hides it, so recycled rows
			// reset.
			switch (b.getModel_id()) {
			case 6:
				holder.status.setVisibility(View.VISIBLE);
				break;
			default:
				holder.status.setVisibility(View.GONE);
				break;
			}
			holder.lastReply.setText(b.getSubject_last_user());
			// Post time is formatted by RelativeDateFormat. It is visible in every case of the
			// switch below except is_tj 9.
			holder.timeText.setText(RelativeDateFormat.format(b.getSubject_time()));
			// is_tj 1 shows the jing mark next to the time. 9 hides the time and jing, shows
			// tjText and hides tjTypeImg. Any other value shows only the time.
			switch (b.getSubject_is_tj()) {
			case 1:
				holder.tjText.setVisibility(View.GONE);
				holder.timeText.setVisibility(View.VISIBLE);
				holder.jing.setVisibility(View.VISIBLE);
				break;
			case 9:
				holder.tjText.setVisibility(View.VISIBLE);
				holder.timeText.setVisibility(View.GONE);
				holder.tjTypeImg.setVisibility(View.GONE);
				holder.jing.setVisibility(View.GONE);
				break;
			default:
				holder.tjText.setVisibility(View.GONE);
				holder.timeText.setVisibility(View.VISIBLE);
				holder.jing.setVisibility(View.GONE);
				break;
			}
			// Title and content are each hidden when StringUtils.isEmpty reports them empty, so a
			// post with only a title leaves no blank content line.
			String title = b.getSubject_title();
			String ctx = b.getSubject_ctx();
			if (StringUtils.isEmpty(title)) {
				holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(title);
			}
			if (StringUtils.isEmpty(ctx)) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				// Only the content goes through EmojiUtils.getEmojiText before display; the title
				// is set as plain text.
				holder.content.setText(EmojiUtils.getEmojiText(mContext, ctx));
			}
			// The heat count is shown after a fixed text label, even when it is zero.
			holder.hotCount.setText("热度：" + b.getSubject_hot_count());
			// The strip has three slots. With zero, one or two images the unused slots are set
			// INVISIBLE, which keeps their space. Three or more images fill all three slots, and
			// only the first three are shown.
			final List<ImgBean> img_urls = b.getImg_urls();
			switch (img_urls.size()) {
			case 0:
				holder.img1.setVisibility(View.INVISIBLE);
				holder.img2.setVisibility(View.INVISIBLE);
				holder.img3.setVisibility(View.INVISIBLE);
				break;
			case 1:
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.INVISIBLE);
				holder.img3.setVisibility(View.INVISIBLE);
				// The loading view is shown before the load. The listener hides it only on
				// completion, so after a failed or cancelled load it stays visible.
				holder.lodingImage1.setVisibility(View.VISIBLE);
				Debug.Log("dfasdfas"+img_urls.get(0).middle_img_url);
				// The play mark checks for gif anywhere in the middle url, without the dot, while
				// the picture source below checks for .gif.
				if(img_urls.get(0).middle_img_url.contains("gif")){
					holder.playIcon1.setVisibility(View.VISIBLE);
				}else{
					holder.playIcon1.setVisibility(View.GONE);
				}
				// Final copy so the anonymous listener hides the loading view of this row's
				// holder.
				final View imageLoding=holder.lodingImage1;
				// Picture source: the middle url with .gif swapped for .jpg when it contains .gif,
				// else the small url. So a middle url of a.gif loads a.jpg, and an item whose
				// middle url has no gif loads its small url.
				imageLoader.displayImage(img_urls.get(0).middle_img_url.contains(".gif")?img_urls.get(0).middle_img_url.replace(".gif", ".jpg"):img_urls.get(0).getSmall_img_url(), holder.topicImg1, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageLoding.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			
				break;
			// Two images: the same load and mark for each of the first two slots, with the third
			// slot invisible. playIcon3 keeps whatever an earlier bind set, but its slot is
			// hidden.
			case 2:
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.INVISIBLE);
				holder.lodingImage1.setVisibility(View.VISIBLE);
				holder.lodingImage2.setVisibility(View.VISIBLE);
				final View imageLoding1=holder.lodingImage1;
				final View imageLoding2=holder.lodingImage2;
				if(img_urls.get(0).middle_img_url.contains("gif")){
					holder.playIcon1.setVisibility(View.VISIBLE);
				}else{
					holder.playIcon1.setVisibility(View.GONE);
				}
				 if(img_urls.get(1).middle_img_url.contains("gif")){
					 holder.playIcon2.setVisibility(View.VISIBLE);
					}else{
						holder.playIcon2.setVisibility(View.GONE);
					}
				imageLoader.displayImage(img_urls.get(0).middle_img_url.contains(".gif")?img_urls.get(0).middle_img_url.replace(".gif", ".jpg"):img_urls.get(0).getSmall_img_url(), holder.topicImg1, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageLoding1.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				imageLoader.displayImage(img_urls.get(1).middle_img_url.contains(".gif")?img_urls.get(1).middle_img_url.replace(".gif", ".jpg"):img_urls.get(1).getSmall_img_url(), holder.topicImg2, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageLoding2.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				break;
			// Three or more images: slots 1 to 3 take images 0 to 2, and any later images are not
			// shown in this layout.
			default:
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				holder.lodingImage1.setVisibility(View.VISIBLE);
				holder.lodingImage2.setVisibility(View.VISIBLE);
				holder.lodingImage3.setVisibility(View.VISIBLE);
				final View imageLoding11=holder.lodingImage1;
				final View imageLoding12=holder.lodingImage2;
				final View imageLoding13=holder.lodingImage3;
			   if(img_urls.get(0).middle_img_url.contains("gif")){
				   holder.playIcon1.setVisibility(View.VISIBLE);
			   }else{
				   holder.playIcon1.setVisibility(View.GONE);
			   }
				 if(img_urls.get(1).middle_img_url.contains("gif")){
					 holder.playIcon2.setVisibility(View.VISIBLE);
					}else{
						holder.playIcon2.setVisibility(View.GONE);
					}
				 if(img_urls.get(2).middle_img_url.contains("gif")){
					 holder.playIcon3.setVisibility(View.VISIBLE);
					}else{
						holder.playIcon3.setVisibility(View.GONE);
					}

				imageLoader.displayImage(img_urls.get(0).middle_img_url.contains(".gif")?img_urls.get(0).middle_img_url.replace(".gif", ".jpg"):img_urls.get(0).getSmall_img_url(), holder.topicImg1, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
				
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageLoding11.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				imageLoader.displayImage(img_urls.get(1).middle_img_url.contains(".gif")?img_urls.get(1).middle_img_url.replace(".gif", ".jpg"):img_urls.get(1).getSmall_img_url(), holder.topicImg2, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
				
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageLoding12.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				imageLoader.displayImage(img_urls.get(2).middle_img_url.contains(".gif")?img_urls.get(2).middle_img_url.replace(".gif", ".jpg"):img_urls.get(2).getSmall_img_url(), holder.topicImg3, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageLoding13.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				
				break;
			}
			// The avatar and name views carry the position and share the adapter's own onClick,
			// which opens the author's home page.
			holder.headImg.setTag(position);
			holder.nameText.setTag(position);
			holder.headImg.setOnClickListener(this);
			holder.nameText.setOnClickListener(this);
	
			
			// A click anywhere else on the row opens the detail page. getItem(position) runs at
			// click time with the position of this bind, and its bean is passed as the subject
			// extra.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, SubjectDetailActivity.class);
					i.putExtra("subject", getItem(position));
					mContext.startActivity(i);
				}
			});
			break;
		}
		case 1: {
			// Same group link as in the subject layout, and again only inside MyTieziActivity.
			if(mContext instanceof	MyTieziActivity){
				holder.fromLayout.setVisibility(View.VISIBLE);
				holder.groupNmae.setText(b.getGroupname());
				holder.fromLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(b.getGroup_id()==1){
							Intent it = new Intent(mContext, HuaTieActivity.class);
							it.putExtra("groupId", Long.valueOf(b.getGroup_id()+""));
							mContext.startActivity(it);
						}else{
							Intent it = new Intent(mContext, PinDaoActivity.class);
							it.putExtra("groupId", Long.valueOf(b.getGroup_id()+""));
							mContext.startActivity(it);
						}
					}
				});
				
			}
			// Channel rows ignore userRight: the author gets the trash icon, and the manage
			// controls are hidden further down. Here equals is called on the login id rather than
			// on the bean's author id.
			if (GlobalApplication.getLoginUserId().equals(b.getSubject_user_id())) {
				holder.del.setVisibility(View.VISIBLE);
				holder.del.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new ConfirmDialog(mContext, R.style.dialog, 20).show();
						ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

							@Override
							public void onExit() {
								// Same delete request as the subject rows. On success the captured
								// bean is removed through List.remove(Object) and the list
								// redraws.
								ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
								nvps.add(new BasicNameValuePair("acname", "zenmenia_del_subject"));
								nvps.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
								nvps.add(new BasicNameValuePair("subject_id", b.getSubject_id()));
								HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nvps, null, false, true, new HttpCallback.HttpCallbackReturnString() {

									@Override
									public void onReceive(String content, String... tag) {
										mSujects.remove(b);
										notifyDataSetChanged();
									}

									@Override
									public void onFail(String fail, String... tag) {
									}
								}, mContext, "zenmenia_del_subject");
								// Sent through the dialog instance with a progress display, like
								// the other row deletes.
								HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
							}
						});
					}
				});
			} else {
				holder.del.setVisibility(View.GONE);
			}
			// Like state is bound the same way as in the subject layout, with the same optimistic
			// update and rollback through click.
			if (b.getSubject_is_zan() == 1) {
				holder.zanIcon.iconView.setImageResource(R.drawable.ty_zan2_1);
				holder.zanText.setText(b.getSubject_zan_count() + "");
				holder.zanLayout.setOnClickListener(null);
				holder.zanIcon.setTag(position);
			} else {
				Debug.Log(holder.zanIcon);
				holder.zanIcon.iconView.setImageResource(R.drawable.ty_zan2_0);
				if (b.getSubject_zan_count() == 0) {
					holder.zanText.setText("");
				} else {
					holder.zanText.setText(b.getSubject_zan_count() + "");
				}
				holder.zanIcon.setTag(position);
				final ViewHolderSubject finalViewHolderSubject = holder;
				holder.zanIcon.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {
					@Override
					public void onClick(View icon) {
						if (getItem((Integer) icon.getTag()).getSubject_is_zan() != 1 && GlobalApplication.requireLogin(mContext)) {
							int pos = (Integer) icon.getTag();
							getItem(pos).setSubject_zan_count(getItem(pos).getSubject_zan_count() + 1);
							getItem(pos).setSubject_is_zan(1);
							click(pos);
							finalViewHolderSubject.zanIcon.iconView.setImageResource(R.drawable.ty_zan2_1);
							finalViewHolderSubject.zanText.setText(getItem(pos).getSubject_zan_count() + "");
							finalViewHolderSubject.zanLayout.setOnClickListener(null);
						}
					}
				});
			}
			if (b.getSubject_join_count() != 0) {
				holder.plText.setText(b.getSubject_join_count() + "");
			} else {
				holder.plText.setText("");
			}
			// Only channel rows open the reply dialog. CommentDialog4 gets this adapter and the
			// bind's position.
			holder.plLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentDialog4 dialog = new CommentDialog4(mContext, MyTiezhiSubjectAdapter.this, position);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							// The whole list is redrawn when the dialog closes, so any change made
							// to the beans meanwhile shows up.
							notifyDataSetChanged();
						}
					});

					dialog.show();
				}
			});
			// Share reads its bean through this tag at click time, as in the subject layout.
			holder.moreIcon.setTag(position);
			holder.moreIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int pos = (Integer) arg0.getTag();
					final SubjectBean mSubjectBean = getItem(pos);
					// Same share setup as the subject rows, except that the image is always the
					// first image's small url, with no gif swap.
					final ShareManager sharedManager = new ShareManager((Activity) mContext, 1, Integer.valueOf(mSubjectBean.getSubject_id()), 0, 0, 0);
					sharedManager.setTitle(mSubjectBean.getSubject_title());
					sharedManager.setContent(mSubjectBean.getSubject_title());
					if(mSubjectBean.getImg_urls().size()>0){
						sharedManager.setImageUrl(mSubjectBean.getImg_urls().get(0).getSmall_img_url());	
					}
					final ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog);
					shareDialog.setCancelable(false);
					shareDialog.show();
					shareDialog.setShareListener(new ShareListener() {
						
						@Override
						public void shareZhaQQ() {
						
						}
						
						@Override
						public void shareWechat() {
							sharedManager.setPlatform(1);
							sharedManager.share();
							
						}
						
						@Override
						public void shareSina() {
							sharedManager.setPlatform(3);
							sharedManager.share();
							
						}
						
						@Override
						public void shareQzone() {
							sharedManager.setPlatform(6);
							sharedManager.share();
							
						}
						
						@Override
						public void sharePyq() {
							sharedManager.setPlatform(2);
							sharedManager.share();
							
						}
						
						@Override
						public void shareQq() {
							sharedManager.setPlatform(4);
							sharedManager.share();
							
						}
						
						@Override
						public void shareQQWeiBo() {
							sharedManager.setPlatform(5);
							sharedManager.setTitle(mSubjectBean.getSubject_ctx());
							sharedManager.share();
							
						}
						
						@Override
						public void sharePp() {
							Intent it = new Intent(mContext, SharePaoPaoActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("data", (Serializable)mSubjectBean);
							it.putExtras(bundle);
							
							mContext.startActivity(it);
							
						}
						
						@Override
						public void shareZhaWechat() {
						
						}
						
						@Override
						public void closeme() {
						}

						@Override
						public void delTopic(TopicBean arg0) {
										
						}

						@Override
						public void show(TopicBean arg0) {
			
						}

						@Override
						public void savePic(String url) {
				
							
						}

						@Override
						public void shareBQQq() {
						
							
						}

						@Override
						public void shareBQWechat() {
							
							
						}


					});
				
				}
			});
			holder.followBtn.setVisibility(View.GONE);
			imageLoader.displayImage(b.getUser_imgurl(), holder.headImg, GlobalApplication.getInstance().logoOptions);
			holder.nameText.setText(b.getUser_name());
			// The images container gets the position as its tag only when mFromMySubject is false.
			// No code in this class reads that tag.
			if (!mFromMySubject) {
				holder.imagesLayout.setTag(position);
			}
			switch (b.getModel_id()) {
			case 6:
				holder.status.setVisibility(View.VISIBLE);
				break;
			default:
				holder.status.setVisibility(View.GONE);
				break;
			}
			holder.lastReply.setText(b.getSubject_last_user());
			holder.timeText.setText(RelativeDateFormat.format(b.getSubject_time()));
			switch (b.getSubject_is_tj()) {
			case 1:
				holder.tjText.setVisibility(View.GONE);
				holder.timeText.setVisibility(View.VISIBLE);
				holder.jing.setVisibility(View.VISIBLE);
				break;
			case 9:
				holder.tjText.setVisibility(View.VISIBLE);
				holder.timeText.setVisibility(View.GONE);
				holder.tjTypeImg.setVisibility(View.GONE);
				holder.jing.setVisibility(View.GONE);
				break;
			default:
				holder.tjText.setVisibility(View.GONE);
				holder.timeText.setVisibility(View.VISIBLE);
				holder.jing.setVisibility(View.GONE);
				break;
			}
			String title = b.getSubject_title();
			String ctx = b.getSubject_ctx();
			if (StringUtils.isEmpty(title)) {
				holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(title);
			}
			if (StringUtils.isEmpty(ctx)) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(EmojiUtils.getEmojiText(mContext, ctx));
			}

			holder.hotCount.setText("热度：" + b.getSubject_hot_count());
			// Channel rows rebuild their picture grid on every bind, picking a layout by the
			// number of images.
			final List<ImgBean> img_urls1 = b.getImg_urls();
			int count = img_urls1.size();
			// Clears the grid an earlier bind added to this recycled view. Without it, grids from
			// several beans would pile up in one row.
			holder.imagesLayout.removeAllViews();
			// one grid layout per image count, up to nine images
			switch (count) {
			// No images: the container stays empty.
			case 0:

				break;
			case 1:
				// One image: a single-picture layout. Its Layout1 is sized to the screen width
				// less 20 dp.
				View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image1, null);
				ImageView topicImg1 = (ImageView) view1.findViewById(R.id.topic_img1);
				topicImg1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						// Each tap opens LookImgsActivity with the post's whole image list and the
						// tapped index as position, then sets the fade transition. In every grid,
						// tile n passes index n-1.
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				final ImageView lodingView1 = (ImageView) view1.findViewById(R.id.loding_view1);
				final ImageView playView1 = (ImageView) view1.findViewById(R.id.play_icon1);
				View layout1 = view1.findViewById(R.id.Layout1);
				// Width in pixels is the screen width minus dip2px(20). On a 1080-pixel-wide
				// screen where dip2px(20) returns 60, the width is 1020. The layout params are
				// changed in place before the view is attached.
				layout1.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				Debug.Log("cccccccccccccc"+img_urls1.get(0).getMiddle_img_url());
				if(img_urls1.get(0).middle_img_url.contains("gif")){
					playView1.setVisibility(View.VISIBLE);
				}else{
					playView1.setVisibility(View.GONE);
				}
				// The single image loads its large url, unless its middle url contains gif; then
				// it loads the middle url with gif replaced by jpg. Every multi-image grid below
				// loads small urls instead of large ones.
				imageLoader.displayImage(img_urls1.get(0).middle_img_url.contains("gif")?img_urls1.get(0).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(0).getLarge_img_url(), topicImg1, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						lodingView1.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				// The grid is added to the container cleared above, so it is the row's only grid.
				holder.imagesLayout.addView(view1);

				break;
			case 2:
				// Two images: same pattern per tile, with tiles 1 and 2 mapped to images 0 and 1.
				View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image2, null);
				View layout2 = view2.findViewById(R.id.Layout1);
				layout2.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				ImageView topicImg11 = (ImageView) view2.findViewById(R.id.topic_img1);
				topicImg11.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				final ImageView lodingView11 = (ImageView) view2.findViewById(R.id.loding_view1);
				final ImageView playView11 = (ImageView) view2.findViewById(R.id.play_icon1);
				if(img_urls1.get(0).middle_img_url.contains("gif")){
					playView11.setVisibility(View.VISIBLE);
				}else{
					playView11.setVisibility(View.GONE);
				}
				// Same source rule as every grid tile: the middle url with gif replaced by jpg for
				// gif items, else the small url.
				imageLoader.displayImage(img_urls1.get(0).middle_img_url.contains("gif")?img_urls1.get(0).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(0).getSmall_img_url(), topicImg11, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					
						lodingView11.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg12 = (ImageView) view2.findViewById(R.id.topic_img2);
				topicImg12.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				final ImageView lodingView12 = (ImageView) view2.findViewById(R.id.loding_view2);
				final ImageView playView12 = (ImageView) view2.findViewById(R.id.play_icon2);
				if(img_urls1.get(1).middle_img_url.contains("gif")){
					playView12.setVisibility(View.VISIBLE);
				}else{
					playView12.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(1).middle_img_url.contains("gif")?img_urls1.get(1).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(1).getSmall_img_url(), topicImg12, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
			
						lodingView12.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});

				// Each grid's view is added only after all of its loads have started. Each load
				// listener holds its own loading view, so the order in which loads finish does not
				// matter.
				holder.imagesLayout.addView(view2);
				break;
			case 3:
				// Three images: Layout2 is the sized container in this layout, not Layout1.
				View view3 = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image3, null);
				View layout3 = view3.findViewById(R.id.Layout2);
				layout3.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				ImageView topicImg21 = (ImageView) view3.findViewById(R.id.topic_img1);
				topicImg21.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				final ImageView lodingView21 = (ImageView) view3.findViewById(R.id.loding_view1);
				final ImageView playView21 = (ImageView) view3.findViewById(R.id.play_icon1);
				if(img_urls1.get(0).middle_img_url.contains("gif")){
					playView21.setVisibility(View.VISIBLE);
				}else{
					playView21.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(0).middle_img_url.contains("gif")?img_urls1.get(0).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(0).getSmall_img_url(), topicImg21, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						lodingView21.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
				
					}
				});
				ImageView topicImg22 = (ImageView) view3.findViewById(R.id.topic_img2);
				topicImg22.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				final ImageView lodingView22 = (ImageView) view3.findViewById(R.id.loding_view2);
				final ImageView playView22 = (ImageView) view3.findViewById(R.id.play_icon2);
				if(img_urls1.get(1).middle_img_url.contains("gif")){
					playView22.setVisibility(View.VISIBLE);
				}else{
					playView22.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(1).middle_img_url.contains("gif")?img_urls1.get(1).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(1).getSmall_img_url(), topicImg22, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
			
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					
						lodingView22.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
			
					}
				});
				ImageView topicImg23 = (ImageView) view3.findViewById(R.id.topic_img3);
				final ImageView lodingView23 = (ImageView) view3.findViewById(R.id.loding_view3);
				final ImageView playView23 = (ImageView) view3.findViewById(R.id.play_icon3);
				topicImg23.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(2).middle_img_url.contains("gif")){
					playView23.setVisibility(View.VISIBLE);
				}else{
					playView23.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(2).middle_img_url.contains("gif")?img_urls1.get(2).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(2).getSmall_img_url(), topicImg23, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
				
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
	
						lodingView23.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
				
					}
				});
				holder.imagesLayout.addView(view3);
				break;
			case 4:
				// From four images on, each row of the grid (Layout1 and Layout2, plus Layout3
				// from seven images on) gets the same width of screen width less 20 dp.
				View view4 = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image4, null);
				View layout41 = view4.findViewById(R.id.Layout1);
				layout41.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout42 = view4.findViewById(R.id.Layout2);
				layout42.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				ImageView topicImg22_ = (ImageView) view4.findViewById(R.id.topic_img1);
				topicImg22_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				final ImageView lodingView22_ = (ImageView) view4.findViewById(R.id.loding_view1);
				final ImageView playView22_ = (ImageView) view4.findViewById(R.id.play_icon1);
				if(img_urls1.get(0).middle_img_url.contains("gif")){
					playView22_.setVisibility(View.VISIBLE);
				}else{
					playView22_.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(0).middle_img_url.contains("gif")?img_urls1.get(0).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(0).getSmall_img_url(), topicImg22_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
				
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
				
						lodingView22_.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg23_ = (ImageView) view4.findViewById(R.id.topic_img2);
				final ImageView lodingView23_ = (ImageView) view4.findViewById(R.id.loding_view2);
				final ImageView playView23_ = (ImageView) view4.findViewById(R.id.play_icon2);
				topicImg23_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(1).middle_img_url.contains("gif")){
					playView23_.setVisibility(View.VISIBLE);
				}else{
					playView23_.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(1).middle_img_url.contains("gif")?img_urls1.get(1).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(1).getSmall_img_url(), topicImg23_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
				
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
				
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						lodingView23_.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg24_ = (ImageView) view4.findViewById(R.id.topic_img3);
				final ImageView lodingView24_ = (ImageView) view4.findViewById(R.id.loding_view3);
				final ImageView playView24_ = (ImageView) view4.findViewById(R.id.play_icon3);
				topicImg24_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(2).middle_img_url.contains("gif")){
					playView24_.setVisibility(View.VISIBLE);
				}else{
					playView24_.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(2).middle_img_url.contains("gif")?img_urls1.get(2).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(2).getSmall_img_url(), topicImg24_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
				
						lodingView24_.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				// Fourth tile: index 3 for both the load and the viewer.
				ImageView topicImg25_ = (ImageView) view4.findViewById(R.id.topic_img4);
				final ImageView lodingView25_ = (ImageView) view4.findViewById(R.id.loding_view4);
				topicImg25_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 3);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				final ImageView playView25_ = (ImageView) view4.findViewById(R.id.play_icon4);
				if(img_urls1.get(3).middle_img_url.contains("gif")){
					playView25_.setVisibility(View.VISIBLE);
				}else{
					playView25_.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(3).middle_img_url.contains("gif")?img_urls1.get(3).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(3).getSmall_img_url(), topicImg25_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
			
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
			
						lodingView25_.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				holder.imagesLayout.addView(view4);
				break;
			case 5:
				// Five images: tiles 1 to 5 map to images 0 to 4. Here the loading views are held
				// in locals named topicImg3_1 to topicImg3_5 and are hidden on completion like the
				// others.
				View view5 = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image5, null);
				View layout51 = view5.findViewById(R.id.Layout1);
				layout51.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout52 = view5.findViewById(R.id.Layout2);
				layout52.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				ImageView topicImg31_ = (ImageView) view5.findViewById(R.id.topic_img1);
				ImageView topicImg3_1 = (ImageView) view5.findViewById(R.id.loding_view1);
				final ImageView playView3_1 = (ImageView) view5.findViewById(R.id.play_icon1);
				if(img_urls1.get(0).middle_img_url.contains("gif")){
					playView3_1.setVisibility(View.VISIBLE);
				}else{
					playView3_1.setVisibility(View.GONE);
				}
				topicImg31_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(img_urls1.get(0).middle_img_url.contains("gif")?img_urls1.get(0).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(0).getSmall_img_url(), topicImg31_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						topicImg3_1.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
				
					}
				});
				ImageView topicImg32_ = (ImageView) view5.findViewById(R.id.topic_img2);
				ImageView topicImg3_2 = (ImageView) view5.findViewById(R.id.loding_view2);
				topicImg32_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				final ImageView playView3_2 = (ImageView) view5.findViewById(R.id.play_icon2);
				if(img_urls1.get(1).middle_img_url.contains("gif")){
					playView3_2.setVisibility(View.VISIBLE);
				}else{
					playView3_2.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(1).middle_img_url.contains("gif")?img_urls1.get(1).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(1).getSmall_img_url(), topicImg32_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
				
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
				
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					
						topicImg3_2.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg33_ = (ImageView) view5.findViewById(R.id.topic_img3);
				ImageView topicImg3_3 = (ImageView) view5.findViewById(R.id.loding_view3);
				final ImageView playView3_3 = (ImageView) view5.findViewById(R.id.play_icon3);
				topicImg33_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(2).middle_img_url.contains("gif")){
					playView3_3.setVisibility(View.VISIBLE);
				}else{
					playView3_3.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(2).middle_img_url.contains("gif")?img_urls1.get(2).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(2).getSmall_img_url(), topicImg33_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
				
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					
						topicImg3_3.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg34_ = (ImageView) view5.findViewById(R.id.topic_img4);
				ImageView topicImg3_4 = (ImageView) view5.findViewById(R.id.loding_view4);
				final ImageView playView3_4 = (ImageView) view5.findViewById(R.id.play_icon4);
				topicImg34_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 3);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(3).middle_img_url.contains("gif")){
					playView3_4.setVisibility(View.VISIBLE);
				}else{
					playView3_4.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(3).middle_img_url.contains("gif")?img_urls1.get(3).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(3).getSmall_img_url(), topicImg34_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
							
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						topicImg3_4.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				ImageView topicImg35_ = (ImageView) view5.findViewById(R.id.topic_img5);
				ImageView topicImg3_5 = (ImageView) view5.findViewById(R.id.loding_view5);
				final ImageView playView3_5 = (ImageView) view5.findViewById(R.id.play_icon5);
				topicImg35_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 4);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(4).middle_img_url.contains("gif")){
					playView3_5.setVisibility(View.VISIBLE);
				}else{
					playView3_5.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(4).middle_img_url.contains("gif")?img_urls1.get(4).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(4).getSmall_img_url(), topicImg35_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
				
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						topicImg3_5.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
			
				holder.imagesLayout.addView(view5);
				break;
			case 6:
				// Six images: same per-tile pattern for indexes 0 to 5, with two sized rows.
				View view6 = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image6, null);
				View layout61 = view6.findViewById(R.id.Layout1);
				layout61.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout62 = view6.findViewById(R.id.Layout2);
				layout62.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				ImageView topicImg41_ = (ImageView) view6.findViewById(R.id.topic_img1);
				ImageView topicImg4_1 = (ImageView) view6.findViewById(R.id.loding_view1);
				topicImg41_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				final ImageView playView4_1 = (ImageView) view6.findViewById(R.id.play_icon1);
				if(img_urls1.get(0).middle_img_url.contains("gif")){
					playView4_1.setVisibility(View.VISIBLE);
				}else{
					playView4_1.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(0).middle_img_url.contains("gif")?img_urls1.get(0).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(0).getSmall_img_url(), topicImg41_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						topicImg4_1.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				ImageView topicImg42_ = (ImageView) view6.findViewById(R.id.topic_img2);
				ImageView topicImg4_2 = (ImageView) view6.findViewById(R.id.loding_view2);
				final ImageView playView4_2 = (ImageView) view6.findViewById(R.id.play_icon2);
				topicImg42_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(1).middle_img_url.contains("gif")){
					playView4_2.setVisibility(View.VISIBLE);
				}else{
					playView4_2.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(1).middle_img_url.contains("gif")?img_urls1.get(1).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(1).getSmall_img_url(), topicImg42_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						

						topicImg4_2.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg43_ = (ImageView) view6.findViewById(R.id.topic_img3);
				ImageView topicImg4_3 = (ImageView) view6.findViewById(R.id.loding_view3);
				final ImageView playView4_3 = (ImageView) view6.findViewById(R.id.play_icon3);
				if(img_urls1.get(2).middle_img_url.contains("gif")){
					playView4_3.setVisibility(View.VISIBLE);
				}else{
					playView4_3.setVisibility(View.GONE);
				}
				topicImg43_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(img_urls1.get(2).middle_img_url.contains("gif")?img_urls1.get(2).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(2).getSmall_img_url(), topicImg43_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						topicImg4_3.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				ImageView topicImg44_ = (ImageView) view6.findViewById(R.id.topic_img4);
				ImageView topicImg4_4 = (ImageView) view6.findViewById(R.id.loding_view4);
				final ImageView playView4_4 = (ImageView) view6.findViewById(R.id.play_icon4);
				if(img_urls1.get(3).middle_img_url.contains("gif")){
					playView4_4.setVisibility(View.VISIBLE);
				}else{
					playView4_4.setVisibility(View.GONE);
				}
				topicImg44_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 3);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				imageLoader.displayImage(img_urls1.get(3).middle_img_url.contains("gif")?img_urls1.get(3).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(3).getSmall_img_url(), topicImg44_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					
						topicImg4_4.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg45_ = (ImageView) view6.findViewById(R.id.topic_img5);
				ImageView topicImg4_5 = (ImageView) view6.findViewById(R.id.loding_view5);
				final ImageView playView4_5 = (ImageView) view6.findViewById(R.id.play_icon5);
				if(img_urls1.get(4).middle_img_url.contains("gif")){
					playView4_5.setVisibility(View.VISIBLE);
				}else{
					playView4_5.setVisibility(View.GONE);
				}
				topicImg45_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 4);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				imageLoader.displayImage(img_urls1.get(4).middle_img_url.contains("gif")?img_urls1.get(4).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(4).getSmall_img_url(), topicImg45_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
				
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					
						topicImg4_5.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg46_ = (ImageView) view6.findViewById(R.id.topic_img6);
				ImageView topicImg4_6 = (ImageView) view6.findViewById(R.id.loding_view6);
				final ImageView playView4_6 = (ImageView) view6.findViewById(R.id.play_icon6);
				if(img_urls1.get(5).middle_img_url.contains("gif")){
					playView4_6.setVisibility(View.VISIBLE);
				}else{
					playView4_6.setVisibility(View.GONE);
				}
				topicImg46_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 5);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				imageLoader.displayImage(img_urls1.get(5).middle_img_url.contains("gif")?img_urls1.get(5).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(5).getSmall_img_url(), topicImg46_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
			
						topicImg4_6.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				holder.imagesLayout.addView(view6);
				break;
			case 7:
				// Seven images: three sized rows and tiles for indexes 0 to 6.
				View view7 = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image7, null);
				View layout71 = view7.findViewById(R.id.Layout1);
				layout71.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout72 = view7.findViewById(R.id.Layout2);
				layout72.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout73 = view7.findViewById(R.id.Layout3);
				layout73.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				ImageView topicImg51_ = (ImageView) view7.findViewById(R.id.topic_img1);
				ImageView topicImg5_1 = (ImageView) view7.findViewById(R.id.loding_view1);
				final ImageView playView5_1 = (ImageView) view7.findViewById(R.id.play_icon1);
				topicImg51_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(0).middle_img_url.contains("gif")){
					playView5_1.setVisibility(View.VISIBLE);
				}else{
					playView5_1.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(0).middle_img_url.contains("gif")?img_urls1.get(0).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(0).getSmall_img_url(), topicImg51_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
				
						topicImg5_1.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg52_ = (ImageView) view7.findViewById(R.id.topic_img2);
				topicImg52_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				ImageView topicImg5_2 = (ImageView) view7.findViewById(R.id.loding_view2);
				final ImageView playView5_2 = (ImageView) view7.findViewById(R.id.play_icon2);
				if(img_urls1.get(1).middle_img_url.contains("gif")){
					playView5_2.setVisibility(View.VISIBLE);
				}else{
					playView5_2.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(1).middle_img_url.contains("gif")?img_urls1.get(1).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(1).getSmall_img_url(), topicImg52_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
				
						topicImg5_2.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg53_ = (ImageView) view7.findViewById(R.id.topic_img3);
				ImageView topicImg5_3 = (ImageView) view7.findViewById(R.id.loding_view3);
				final ImageView playView5_3 = (ImageView) view7.findViewById(R.id.play_icon3);
				topicImg53_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(2).middle_img_url.contains("gif")){
					playView5_3.setVisibility(View.VISIBLE);
				}else{
					playView5_3.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(2).middle_img_url.contains("gif")?img_urls1.get(2).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(2).getSmall_img_url(), topicImg53_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
				
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						topicImg5_3.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				ImageView topicImg54_ = (ImageView) view7.findViewById(R.id.topic_img4);
				ImageView topicImg5_4 = (ImageView) view7.findViewById(R.id.loding_view4);
				final ImageView playView5_4 = (ImageView) view7.findViewById(R.id.play_icon4);
				topicImg54_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 3);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(3).middle_img_url.contains("gif")){
					playView5_4.setVisibility(View.VISIBLE);
				}else{
					playView5_4.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(3).middle_img_url.contains("gif")?img_urls1.get(3).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(3).getSmall_img_url(), topicImg54_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
				
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						topicImg5_4.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg55_ = (ImageView) view7.findViewById(R.id.topic_img5);
				ImageView topicImg5_5 = (ImageView) view7.findViewById(R.id.loding_view5);
				final ImageView playView5_5 = (ImageView) view7.findViewById(R.id.play_icon5);
				topicImg55_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 4);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(4).middle_img_url.contains("gif")){
					playView5_5.setVisibility(View.VISIBLE);
				}else{
					playView5_5.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(4).middle_img_url.contains("gif")?img_urls1.get(4).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(4).getSmall_img_url(), topicImg55_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
	
						topicImg5_5.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg56_ = (ImageView) view7.findViewById(R.id.topic_img6);
				ImageView topicImg5_6 = (ImageView) view7.findViewById(R.id.loding_view6);
				final ImageView playView5_6 = (ImageView) view7.findViewById(R.id.play_icon6);
				if(img_urls1.get(5).middle_img_url.contains("gif")){
					playView5_6.setVisibility(View.VISIBLE);
				}else{
					playView5_6.setVisibility(View.GONE);
				}
				topicImg56_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 5);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				imageLoader.displayImage(img_urls1.get(5).middle_img_url.contains("gif")?img_urls1.get(5).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(5).getSmall_img_url(), topicImg56_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					
						topicImg5_6.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				ImageView topicImg57_ = (ImageView) view7.findViewById(R.id.topic_img7);
				ImageView topicImg5_7 = (ImageView) view7.findViewById(R.id.loding_view7);
				final ImageView playView5_7 = (ImageView) view7.findViewById(R.id.play_icon7);
				if(img_urls1.get(6).middle_img_url.contains("gif")){
					playView5_7.setVisibility(View.VISIBLE);
				}else{
					playView5_7.setVisibility(View.GONE);
				}
				topicImg57_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 6);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				imageLoader.displayImage(img_urls1.get(6).middle_img_url.contains("gif")?img_urls1.get(6).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(6).getSmall_img_url(), topicImg57_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						topicImg5_7.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
	
				holder.imagesLayout.addView(view7);
				break;
			case 8:
				// Eight images: three sized rows and tiles for indexes 0 to 7.
				View view8 = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image8, null);
				View layout81 = view8.findViewById(R.id.Layout1);
				layout81.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout82 = view8.findViewById(R.id.Layout2);
				layout82.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout83 = view8.findViewById(R.id.Layout3);
				layout83.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				ImageView topicImg61_ = (ImageView) view8.findViewById(R.id.topic_img1);
				ImageView topicImg6_1 = (ImageView) view8.findViewById(R.id.loding_view1);
				final ImageView playView6_1 = (ImageView) view8.findViewById(R.id.play_icon1);
				topicImg61_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(0).middle_img_url.contains("gif")){
					playView6_1.setVisibility(View.VISIBLE);
				}else{
					playView6_1.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(0).middle_img_url.contains("gif")?img_urls1.get(0).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(0).getSmall_img_url(), topicImg61_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					
						topicImg6_1.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				ImageView topicImg62_ = (ImageView) view8.findViewById(R.id.topic_img2);
				ImageView topicImg6_2 = (ImageView) view8.findViewById(R.id.loding_view2);
				final ImageView playView6_2 = (ImageView) view8.findViewById(R.id.play_icon2);
				topicImg62_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(1).middle_img_url.contains("gif")){
					playView6_2.setVisibility(View.VISIBLE);
				}else{
					playView6_2.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(1).middle_img_url.contains("gif")?img_urls1.get(1).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(1).getSmall_img_url(), topicImg62_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
				
						topicImg6_2.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg63_ = (ImageView) view8.findViewById(R.id.topic_img3);
				ImageView topicImg6_3 = (ImageView) view8.findViewById(R.id.loding_view3);
				final ImageView playView6_3 = (ImageView) view8.findViewById(R.id.play_icon3);
				topicImg63_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(2).middle_img_url.contains("gif")){
					playView6_3.setVisibility(View.VISIBLE);
				}else{
					playView6_3.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(2).middle_img_url.contains("gif")?img_urls1.get(2).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(2).getSmall_img_url(), topicImg63_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
				
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						topicImg6_3.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg64_ = (ImageView) view8.findViewById(R.id.topic_img4);
				ImageView topicImg6_4 = (ImageView) view8.findViewById(R.id.loding_view4);
				final ImageView playView6_4 = (ImageView) view8.findViewById(R.id.play_icon4);
				topicImg64_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 3);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(3).middle_img_url.contains("gif")){
					playView6_4.setVisibility(View.VISIBLE);
				}else{
					playView6_4.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(3).middle_img_url.contains("gif")?img_urls1.get(3).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(3).getSmall_img_url(), topicImg64_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
				
						topicImg6_4.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg65_ = (ImageView) view8.findViewById(R.id.topic_img5);
				ImageView topicImg6_5 = (ImageView) view8.findViewById(R.id.loding_view5);
				final ImageView playView6_5 = (ImageView) view8.findViewById(R.id.play_icon5);
				topicImg65_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 4);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(4).middle_img_url.contains("gif")){
					playView6_5.setVisibility(View.VISIBLE);
				}else{
					playView6_5.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(4).middle_img_url.contains("gif")?img_urls1.get(4).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(4).getSmall_img_url(), topicImg65_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
							
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
				
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
		
						topicImg6_5.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg66_ = (ImageView) view8.findViewById(R.id.topic_img6);
				ImageView topicImg6_6 = (ImageView) view8.findViewById(R.id.loding_view6);
				final ImageView playView6_6 = (ImageView) view8.findViewById(R.id.play_icon6);
				topicImg66_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 5);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(5).middle_img_url.contains("gif")){
					playView6_6.setVisibility(View.VISIBLE);
				}else{
					playView6_6.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(5).middle_img_url.contains("gif")?img_urls1.get(5).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(5).getSmall_img_url(), topicImg66_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
			
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
				
						topicImg6_6.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg67_ = (ImageView) view8.findViewById(R.id.topic_img7);
				ImageView topicImg6_7 = (ImageView) view8.findViewById(R.id.loding_view7);
				final ImageView playView6_7 = (ImageView) view8.findViewById(R.id.play_icon7);
				topicImg67_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 6);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(6).middle_img_url.contains("gif")){
					playView6_7.setVisibility(View.VISIBLE);
				}else{
					playView6_7.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(6).middle_img_url.contains("gif")?img_urls1.get(6).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(6).getSmall_img_url(), topicImg67_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
				
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
		
						topicImg6_7.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
			
					}
				});
				ImageView topicImg68_ = (ImageView) view8.findViewById(R.id.topic_img8);
				ImageView topicImg6_8 = (ImageView) view8.findViewById(R.id.loding_view8);
				final ImageView playView6_8 = (ImageView) view8.findViewById(R.id.play_icon8);
				topicImg68_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 7);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(7).middle_img_url.contains("gif")){
					playView6_8.setVisibility(View.VISIBLE);
				}else{
					playView6_8.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(7).middle_img_url.contains("gif")?img_urls1.get(7).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(7).getSmall_img_url(), topicImg68_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
			
						topicImg6_8.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});

				holder.imagesLayout.addView(view8);
				break;
			case 9:
				// Nine images: three sized rows and tiles for indexes 0 to 8. This is the largest
				// count with a layout in this switch.
				View view9 = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image9, null);
				View layout91 = view9.findViewById(R.id.Layout1);
				layout91.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout92 = view9.findViewById(R.id.Layout2);
				layout92.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				View layout93 = view9.findViewById(R.id.Layout3);
				layout93.getLayoutParams().width = Util.getDisplayMetrics().widthPixels - Util.dip2px(20);
				ImageView topicImg71_ = (ImageView) view9.findViewById(R.id.topic_img1);
				ImageView topicImg7_1 = (ImageView) view9.findViewById(R.id.loding_view1);
				final ImageView playView7_1 = (ImageView) view9.findViewById(R.id.play_icon1);
				if(img_urls1.get(0).middle_img_url.contains("gif")){
					playView7_1.setVisibility(View.VISIBLE);
				}else{
					playView7_1.setVisibility(View.GONE);
				}
				topicImg71_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
	
				imageLoader.displayImage(img_urls1.get(0).middle_img_url.contains("gif")?img_urls1.get(0).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(0).getSmall_img_url(), topicImg71_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					
						topicImg7_1.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				ImageView topicImg72_ = (ImageView) view9.findViewById(R.id.topic_img2);
				ImageView topicImg7_2 = (ImageView) view9.findViewById(R.id.loding_view2);
				final ImageView playView7_2 = (ImageView) view9.findViewById(R.id.play_icon2);
				if(img_urls1.get(1).middle_img_url.contains("gif")){
					playView7_2.setVisibility(View.VISIBLE);
				}else{
					playView7_2.setVisibility(View.GONE);
				}
				topicImg72_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				
				imageLoader.displayImage(img_urls1.get(1).middle_img_url.contains("gif")?img_urls1.get(1).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(1).getSmall_img_url(), topicImg72_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
			
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						topicImg7_2.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg73_ = (ImageView) view9.findViewById(R.id.topic_img3);
				ImageView topicImg7_3 = (ImageView) view9.findViewById(R.id.loding_view3);
				final ImageView playView7_3 = (ImageView) view9.findViewById(R.id.play_icon3);
				if(img_urls1.get(2).middle_img_url.contains("gif")){
					playView7_3.setVisibility(View.VISIBLE);
				}else{
					playView7_3.setVisibility(View.GONE);
				}
				topicImg73_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(img_urls1.get(2).middle_img_url.contains("gif")?img_urls1.get(2).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(2).getSmall_img_url(), topicImg73_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
		
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
				
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
			
						topicImg7_3.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				ImageView topicImg74_ = (ImageView) view9.findViewById(R.id.topic_img4);
				ImageView topicImg7_4 = (ImageView) view9.findViewById(R.id.loding_view4);
				final ImageView playView7_4 = (ImageView) view9.findViewById(R.id.play_icon4);
				topicImg74_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 3);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(3).middle_img_url.contains("gif")){
					playView7_4.setVisibility(View.VISIBLE);
				}else{
					playView7_4.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(3).middle_img_url.contains("gif")?img_urls1.get(3).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(3).getSmall_img_url(), topicImg74_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
		
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
		
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						topicImg7_4.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
			
					}
				});
				ImageView topicImg75_ = (ImageView) view9.findViewById(R.id.topic_img5);
				ImageView topicImg7_5 = (ImageView) view9.findViewById(R.id.loding_view5);
				final ImageView playView7_5 = (ImageView) view9.findViewById(R.id.play_icon5);
				topicImg75_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 4);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(4).middle_img_url.contains("gif")){
					playView7_5.setVisibility(View.VISIBLE);
				}else{
					playView7_5.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(4).middle_img_url.contains("gif")?img_urls1.get(4).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(4).getSmall_img_url(), topicImg75_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					
						topicImg7_5.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				ImageView topicImg76_ = (ImageView) view9.findViewById(R.id.topic_img6);
				ImageView topicImg7_6 = (ImageView) view9.findViewById(R.id.loding_view6);
				final ImageView playView7_6 = (ImageView) view9.findViewById(R.id.play_icon6);
				topicImg76_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 5);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(5).middle_img_url.contains("gif")){
					playView7_6.setVisibility(View.VISIBLE);
				}else{
					playView7_6.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(5).middle_img_url.contains("gif")?img_urls1.get(5).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(5).getSmall_img_url(), topicImg76_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
			
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
		
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						topicImg7_6.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg77_ = (ImageView) view9.findViewById(R.id.topic_img7);
				ImageView topicImg7_7 = (ImageView) view9.findViewById(R.id.loding_view7);
				final ImageView playView7_7 = (ImageView) view9.findViewById(R.id.play_icon7);
				topicImg77_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 6);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(6).middle_img_url.contains("gif")){
					playView7_7.setVisibility(View.VISIBLE);
				}else{
					playView7_7.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(6).middle_img_url.contains("gif")?img_urls1.get(6).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(6).getSmall_img_url(), topicImg77_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
		
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
				
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
			
						topicImg7_7.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg78_ = (ImageView) view9.findViewById(R.id.topic_img8);
				ImageView topicImg7_8 = (ImageView) view9.findViewById(R.id.loding_view8);
				final ImageView playView7_8 = (ImageView) view9.findViewById(R.id.play_icon8);
				topicImg78_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 7);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(7).middle_img_url.contains("gif")){
					playView7_8.setVisibility(View.VISIBLE);
				}else{
					playView7_8.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(7).middle_img_url.contains("gif")?img_urls1.get(7).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(7).getSmall_img_url(), topicImg78_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
				
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
				
						topicImg7_8.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
				});
				ImageView topicImg79_ = (ImageView) view9.findViewById(R.id.topic_img9);
				ImageView topicImg7_9 = (ImageView) view9.findViewById(R.id.loding_view9);
				final ImageView playView7_9 = (ImageView) view9.findViewById(R.id.play_icon9);
				topicImg79_.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) b.getImg_urls());
						it.putExtra("position", 8);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});
				if(img_urls1.get(8).middle_img_url.contains("gif")){
					playView7_9.setVisibility(View.VISIBLE);
				}else{
					playView7_9.setVisibility(View.GONE);
				}
				imageLoader.displayImage(img_urls1.get(8).middle_img_url.contains("gif")?img_urls1.get(8).getMiddle_img_url().replace("gif", "jpg"):img_urls1.get(8).getSmall_img_url(), topicImg79_, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
			
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						topicImg7_9.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
		
					}
				});
			
				holder.imagesLayout.addView(view9);
				break;
			}
			// The avatar and name carry the position for the shared onClick, as in the subject
			// layout.
			holder.headImg.setTag(position);
			holder.nameText.setTag(position);
			holder.headImg.setOnClickListener(this);
			holder.nameText.setOnClickListener(this);
			// Channel rows never show the manage area or icon, whatever a recycled view showed
			// before.
			holder.mManageLayout.setVisibility(View.GONE);
			 holder.manageIcon.setVisibility(View.GONE); 
			break;
		}
		}
		return convertView;
	}

	/**
	 * The value returned here has to stay below getViewTypeCount, because ListView uses it to
	 * index its recycled views.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		// group 1 uses the subject layout, every other group the channel layout
		if (mSujects != null && position < mSujects.size()) {
			// A bean with group id 1 returns 0 and uses the subject layout. A bean with any other
			// group id, such as 7, returns 1 and uses the channel layout.
			type = mSujects.get(position).getGroup_id() == 1 ? 0 : 1;
		} else {
			// A position outside the list falls back to the base adapter's type.
			return super.getItemViewType(position);
		}
		return type;
	}

	/**
	 * Two layouts; this count must match the set of values getItemViewType returns.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Shared handler for the avatar and name views. It reads the row position from the view's tag,
	 * set on every bind, and opens HomePageActivity with the author's id as userId.
	 */
	@Override
	public void onClick(View view) {
		int pos = -1;
		Intent it;
		switch (view.getId()) {
		case R.id.head_img:
		case R.id.name_text:
		case R.id.tj_text:
			// Does nothing when the context is not an Activity, or when it is already
			// HomePageActivity.
			if (mContext instanceof Activity) {
				if (!(((Activity) mContext) instanceof HomePageActivity)) {
					pos = (Integer) view.getTag();
					it = new Intent(mContext, HomePageActivity.class);
					it.putExtra("userId", getItem(pos).getSubject_user_id());
					mContext.startActivity(it);
				}
			}
			break;
		}
	}

	/**
	 * Builds the single management popup and wires its actions. Every action reads mSubjectBean,
	 * and only the manage click opens the popup, after setting that field. A successful toggle
	 * changes the bean, shows a tip, redraws and closes the popup; a failure only closes it.
	 */
	private void initPop() {

		// The handler is made here, so only adapters that ran initPop can clear show after a
		// dismiss.
		mHandler = new Handler();
		// Inflated once with no parent. The same view tree stays the popup's content for the
		// adapter's whole life.
		mTypeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.pindao_manager_pop, null);
		mSd = (TextView) mTypeLayout.findViewById(R.id.sd);
		mSd.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
				nvps.add(new BasicNameValuePair("acname", "yxs6_setlock_subject"));
				nvps.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
				nvps.add(new BasicNameValuePair("subject_id", mSubjectBean.getSubject_id() + ""));
				// v1 asks for the opposite state: 0 when status is 3, otherwise 1. With status 3
				// the request carries 0 and on success the status becomes 0. With status 0 or any
				// other value it carries 1 and the status becomes 3.
				nvps.add(new BasicNameValuePair("v1", mSubjectBean.getSubject_status() == 3 ? 0 + "" : 1 + ""));
				HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nvps, null, false, true, new HttpCallback.HttpCallbackReturnString() {

					@Override
					public void onReceive(String content, String... tag) {

						// The local flip happens only after the server replies, unlike the
						// optimistic like.
						mSubjectBean.setSubject_status(mSubjectBean.getSubject_status() == 3 ? 0 : 3);
						// The tip text is built from the status after the flip, so it reports the
						// new state.
						Util.showTip("该贴子已" + (mSubjectBean.getSubject_status() == 3 ? "锁定" : "取消锁定"), false);
						notifyDataSetChanged();
						mPopupWindow.dismiss();
					}

					@Override
					public void onFail(String fail, String... tag) {
						// A failure leaves the bean unchanged and only closes the popup.
						mPopupWindow.dismiss();
					}
				}, mContext, "yxs6_lockuser_group");
				// Sent through the shared factory with execRequest, without the progress display
				// that deletes use.
				HttpFactory.getInstance().execRequest(sender);

			}
		});
		mJy = (TextView) mTypeLayout.findViewById(R.id.jy);
		mJy.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
				nvps.add(new BasicNameValuePair("acname", "yxs6_lockuser_group"));
				// v2 carries the post author's id, and v1 is the fixed value 99.
				nvps.add(new BasicNameValuePair("v2", mSubjectBean.getSubject_user_id() + ""));
				// Casts the context to HuaTieActivity to read groupId, so this action needs the
				// adapter to live in HuaTieActivity. That is the only context where the manage
				// icon appears.
				nvps.add(new BasicNameValuePair("groupid", ((HuaTieActivity) mContext).groupId + ""));
				nvps.add(new BasicNameValuePair("v1", 99 + ""));
				HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nvps, null, false, true, new HttpCallback.HttpCallbackReturnString() {

					@Override
					public void onReceive(String content, String... tag) {

						// Nothing in the list changes on success; the tip is shown and the popup
						// closed.
						Util.showTip("该用户已禁言", false);
						mPopupWindow.dismiss();
					}

					@Override
					public void onFail(String fail, String... tag) {
						mPopupWindow.dismiss();
					}
				}, mContext, "yxs6_lockuser_group");
				HttpFactory.getInstance().execRequest(sender);
			}
		});
		mSc = (TextView) mTypeLayout.findViewById(R.id.sc);
		mSc.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Delete from the popup asks for confirmation first, like the trash icon does.
				new ConfirmDialog(mContext, R.style.dialog, 20).show();
				ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

					@Override
					public void onExit() {
						final ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
						nvps.add(new BasicNameValuePair("acname", "zenmenia_del_subject"));
						nvps.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
						nvps.add(new BasicNameValuePair("subject_id", mSubjectBean.getSubject_id() + ""));
						HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nvps, null, false, true, new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String content, String... tag) {

								// This removes by object through List.remove(Object), not by
								// position. So the entry is found even if rows shifted between
								// opening the popup and the response. Deleting by the row's trash
								// icon removes its bound bean the same way.
								mSujects.remove(mSubjectBean);
								notifyDataSetChanged();
								mPopupWindow.dismiss();
							}

							@Override
							public void onFail(String fail, String... tag) {
								mPopupWindow.dismiss();
							}
						}, mContext, "yxs6_lockuser_group");
						HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
					}
				});
			}
		});
		mJj = (TextView) mTypeLayout.findViewById(R.id.jj);
		mJj.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
				nvps.add(new BasicNameValuePair("acname", "yxs6_setjx_subject"));
				nvps.add(new BasicNameValuePair("subject_id", mSubjectBean.getSubject_id() + ""));
				nvps.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
				// v1 is 1 when is_tj is 0 and 0 for any other value. So a bean with is_tj 9 sends
				// 0 and ends at 0 on success, while one with 0 sends 1 and ends at 1.
				nvps.add(new BasicNameValuePair("v1", mSubjectBean.getSubject_is_tj() == 0 ? 1 + "" : 0 + ""));
				HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nvps, null, false, true, new HttpCallback.HttpCallbackReturnString() {

					@Override
					public void onReceive(String content, String... tag) {

						// The flag flips only on success. The redraw then makes getView show or
						// hide the jing mark to match.
						mSubjectBean.setSubject_is_tj(mSubjectBean.getSubject_is_tj() == 0 ? 1 : 0);
						Util.showTip("该贴子已" + (mSubjectBean.getSubject_is_tj() == 1 ? "加精" : "取消加精"), false);
						notifyDataSetChanged();
						mPopupWindow.dismiss();
					}

					@Override
					public void onFail(String fail, String... tag) {
						mPopupWindow.dismiss();
					}
				}, mContext, "yxs6_settop_subject");
				HttpFactory.getInstance().execRequest(sender);

			}
		});
		mZd = (TextView) mTypeLayout.findViewById(R.id.zd);
		// This action's label and divider are hidden when the popup is built, although the manage
		// click still updates its text.
		mTypeLayout.findViewById(R.id.zd_divier).setVisibility(View.GONE);
		mZd.setVisibility(View.GONE);
		mZd.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
				nvps.add(new BasicNameValuePair("acname", "yxs6_settop_subject"));
				nvps.add(new BasicNameValuePair("subject_id", mSubjectBean.getSubject_id() + ""));
				nvps.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
				// v1 requests 1 when is_top is 0 and 0 for any other value, with the same flip on
				// success.
				nvps.add(new BasicNameValuePair("v1", mSubjectBean.getSubject_is_top() == 0 ? 1 + "" : 0 + ""));
				HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nvps, null, false, true, new HttpCallback.HttpCallbackReturnString() {

					@Override
					public void onReceive(String content, String... tag) {

						mSubjectBean.setSubject_is_top(mSubjectBean.getSubject_is_top() == 0 ? 1 : 0);
						Util.showTip("该贴子已" + (mSubjectBean.getSubject_is_top() == 1 ? "置顶" : "取消置顶"), false);
						// After a successful toggle the bean moves to index 1. For rows A, B, C
						// with C as the target, remove leaves A, B and add(1, C) gives A, C, B.
						mSujects.remove(mSubjectBean);
						mSujects.add(1, mSubjectBean);
						notifyDataSetChanged();
						mPopupWindow.dismiss();
					}

					@Override
					public void onFail(String fail, String... tag) {
						mPopupWindow.dismiss();
					}
				}, mContext, "yxs6_lockuser_group");
				HttpFactory.getInstance().execRequest(sender);
			}
		});
		// The popup spans the full width and wraps its content's height.
		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setContentView(mTypeLayout);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Touches outside the popup close it, and that runs the dismiss listener below.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.popupWindowAnimation);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// reset with a delay so the click that dismissed the popup does not reopen it
				mHandler.postDelayed(new Runnable() {
					public void run() {
						show = false;
					}
				}, 100);
			}
		});
		// A tap on the content area outside the action labels closes the popup; the labels handle
		// their own clicks.
		mTypeLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.TRANSPARENT));
	}

	/**
	 * Sends the like for the item at pos. The caller has already raised the count and set
	 * subject_is_zan to 1 on the bean and on the row's views. A failed request undoes the change
	 * on the bean and redraws the list. pos must be within the list: getItem throws
	 * for an index out of range before the null check can run.
	 */
	private void click(final int pos) {
		// This check guards only a null entry in the list; an index out of range has already
		// thrown in getItem.
		if (getItem(pos) != null) {
			final ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			// When the logged-in id equals "2", the app version from AppPrefs is sent as v1 ahead
			// of the other fields.
			if ("2".equals(GlobalApplication.getLoginUserId())) {
				nvps.add(new BasicNameValuePair("v1", AppPrefs.getAppVersion()));
			}
			nvps.add(new BasicNameValuePair("acname", "zenmenia_subject_click"));
			nvps.add(new BasicNameValuePair("subject_id", getItem(pos).getSubject_id()));
			// type is always sent as 0 by this method.
			nvps.add(new BasicNameValuePair("type", "0"));
			nvps.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
			HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nvps, null, false, true, new HttpCallback.HttpCallbackReturnString() {

				// Nothing more to do on success, since the bean and the row already show the like.
				@Override
				public void onReceive(String content, String... tag) {
				}

				@Override
				public void onFail(String fail, String... tag) {
					// roll back the optimistic like
					getItem(pos).setSubject_zan_count(getItem(pos).getSubject_zan_count() - 1);
					getItem(pos).setSubject_is_zan(0);
					notifyDataSetChanged();
				}
			}, mContext, "zenmenia_subject_click");
			HttpFactory.getInstance().execRequest(sender);
		}
	}

	class TopHolder {
		TextView title;
		View line;
	}

	/**
	 * Holds one row's child views so rebinding skips findViewById. Both layouts share this class,
	 * and each fills only the fields its layout has. This works because ListView reuses a view
	 * only for a row of the same type.
	 */
	class ViewHolderSubject {
		Button followBtn;
		ImageView tjTypeImg;
		TextView tjText;
		ImageView headImg;
		TextView nameText;
		TextView timeText, title, content;
		View img1, img2, img3;
		ImageView topicImg1, topicImg2, topicImg3;
		ImageView lodingImage1, lodingImage2, lodingImage3;
		TextView lastReply, hotCount;
		ImageView status;
		ImageView jing;
		TextView lastUserText, zanText, plText;
		LikeButtonView zanIcon;
		ImageView moreIcon;
		ImageView manageIcon;
		RelativeLayout zanLayout, mManageLayout;
		LinearLayout plLayout;
		LinearLayout imagesLayout;
		ImageView playIcon1, playIcon2, playIcon3;
		TextView groupNmae;
		LinearLayout fromLayout;
		ImageView del;
	}
}
