/*
 * Drives the subject feed of a group screen: it turns a list of SubjectBean rows into ListView
 * rows and wires every action a row offers. Each row is one of two view types. A header row shows
 * member, topic and follow counts, the group avatar and a follow button. A subject row shows the
 * author, text, a grid of up to nine images and the like, comment, share, delete and manage
 * controls. The code assumes the hosting Context is a PinDaoActivity, because it reads that
 * activity's groupId, groupInfo and userRight while binding. One PopupWindow, built once in
 * initPop, serves every row's manage icon. The icon's click copies that row's bean into
 * mSubjectBean, and the five popup entries read mSubjectBean when tapped. Network actions go
 * through HttpSender and HttpFactory. The local bean is changed and notifyDataSetChanged is called
 * only inside the reply callbacks, except for likes and follows, which update the screen first and
 * roll back in onFail.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.GroupActivity;
import cn.ixtatia.hx.android.activity.GroupInfoActivity;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.LookImgsActivity;
import cn.ixtatia.hx.android.activity.PinDaoActivity;
import cn.ixtatia.hx.android.activity.SharePaoPaoActivity;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.android.widget.dialog.CommentDialog3;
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
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.image.HxImageViewAware;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides adapting rows, the class acts as the shared click listener for each subject row's avatar
 * and name. Its onClick reads the row index from the clicked view's tag and opens that author's
 * home page.
 */
public class PinDaoAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Must be a PinDaoActivity in practice. getView and the popup handlers cast it
	 * unconditionally, so any other Context throws ClassCastException on the first subject or
	 * header row.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Backing list of all rows, header rows included. With the three-argument constructor this is
	 * the caller's own list object, so clean and setData also empty and refill the caller's list.
	 */
	public List<SubjectBean> mSujects;
	private ShareManager sharedManager;
	/**
	 * 是否来自我发布的话题
	 */
	private boolean mFromMySubject = false;
	/**
	 * A single popup shared by all rows. Which subject it acts on depends only on mSubjectBean at
	 * the moment an entry is tapped.
	 */
	PopupWindow mPopupWindow;
	/**
	 * Root of the popup layout. Its own click listener closes the popup, and the mute entry's
	 * divider inside it is shown or hidden per row.
	 */
	RelativeLayout mTypeLayout;
	/**
	 * The five popup entries: lock, mute author, delete, essence toggle and pin toggle. Their
	 * labels are rewritten each time the popup opens, so they match the row being managed.
	 */
	TextView mSd, mJy, mSc, mJj, mZd;
	/**
	 * Row the manage popup was last opened for. It is null until the first manage click, and every
	 * popup handler dereferences it.
	 */
	private SubjectBean mSubjectBean;

	/**
	 * Returns whatever setListView stored, or null if it was never called. Nothing in this class
	 * reads the field itself.
	 */
	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	private ListView listView;
	private ShareDialog mDialog;

	/**
	 * Starts with an empty private list, so rows arrive only through setData or addData. The popup
	 * is built here so it exists before any manage icon can be tapped.
	 */
	public PinDaoAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		options = GlobalApplication.getInstance().whiteNoRoundOptions;
		mSujects = new ArrayList<SubjectBean>();
		initPop();
	}

	/**
	 * Adopts the caller's list by reference rather than copying it, so the adapter and the caller
	 * see the same rows. mFromMySubject only decides whether the image container is tagged with
	 * its position.
	 */
	public PinDaoAdapter(Context context, List<SubjectBean> mSujects, boolean mFromMySubject) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		options = GlobalApplication.getInstance().whiteNoRoundOptions;
		this.mSujects = new ArrayList<SubjectBean>();
		// This assignment replaces the list created on the line above. A null argument would later
		// make getCount throw NullPointerException.
		this.mSujects = mSujects;
		this.mFromMySubject = mFromMySubject;
		initPop();
	}

	/**
	 * 初始化弹出
	 */
	private void initPop() {
		// The Handler is bound to the looper of the thread running the constructor, so the delayed
		// reset of show posted on dismissal runs on that thread.
		mHandler = new Handler();
		// Inflated once with no parent. The listeners set below do not capture any row; each reads
		// mSubjectBean when tapped, so they always act on the most recently managed row.
		mTypeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.pindao_manager_pop, null);
		mSd = (TextView) mTypeLayout.findViewById(R.id.sd);
		// Lock toggle. When subject_status is 3 the request sends v1 "0", otherwise it sends "1".
		// For example, status 3 sends "0" and the reply sets the status to 0, while status 5 sends
		// "1" and the reply sets it to 3.
		mSd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("acname", "yxs6_setlock_subject"));
				// When no login bean exists, the literal "2" is sent as the user id. The same
				// fallback appears in every request this class builds.
				list.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean()
						.getUser_id() : "2"));
				// Appending "" turns the subject id into a string whatever type the getter
				// returns.
				list.add(new BasicNameValuePair("subject_id", mSubjectBean.getSubject_id() + ""));
				list.add(new BasicNameValuePair("v1", mSubjectBean.getSubject_status() == 3 ? 0 + "" : 1 + ""));
				HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, list, null, false, true,
						new HttpCallbackReturnString() {

							@Override
							public void onReceive(String result, String... args) {
								// The local state flips only after a successful reply, and the
								// flip repeats the same test as the request. If the request fails,
								// the bean is left unchanged and the popup just closes.
								mSubjectBean.setSubject_status(mSubjectBean.getSubject_status() == 3 ? 0 : 3);
								Util.showTip("该贴子已" + (mSubjectBean.getSubject_status() == 3 ? "锁定" : "取消锁定"), false);
								// The refresh redraws the row from the changed bean. The popup
								// labels are not updated here; they are set again the next time
								// the popup opens.
								notifyDataSetChanged();
								mPopupWindow.dismiss();
							}

							@Override
							public void onFail(String error, String... args) {
								mPopupWindow.dismiss();
							}
						}, mContext, new String[] { "yxs6_lockuser_group", });
				HttpFactory.getInstance().execRequest(sender);
			}
		});
		mJy = (TextView) mTypeLayout.findViewById(R.id.jy);
		// Mutes the subject's author inside this group. The author id is sent as v2, the group id
		// is taken from the hosting PinDaoActivity, and v1 is the fixed value 99. No local state
		// changes, and this entry is hidden when the author is the logged-in user.
		mJy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("acname", "yxs6_lockuser_group"));
				list.add(new BasicNameValuePair("v2", mSubjectBean.getSubject_user_id() + ""));
				// This cast is another point that requires the Context to be a PinDaoActivity.
				list.add(new BasicNameValuePair("groupid", ((PinDaoActivity) mContext).groupId + ""));
				list.add(new BasicNameValuePair("v1", 99 + ""));
				HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, list, null, false, true,
						new HttpCallbackReturnString() {

							@Override
							public void onReceive(String result, String... args) {
								Util.showTip("该用户已禁言", false);
								mPopupWindow.dismiss();
							}

							@Override
							public void onFail(String error, String... args) {
								mPopupWindow.dismiss();
							}
						}, mContext, new String[] { "yxs6_lockuser_group", });
				HttpFactory.getInstance().execRequest(sender);
			}
		});
		mSc = (TextView) mTypeLayout.findViewById(R.id.sc);
		// Delete by a manager. Nothing is sent until the user confirms in a ConfirmDialog. The
		// confirm callback is registered through a static setter on ConfirmDialog after show() has
		// been called.
		mSc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfirmDialog d = new ConfirmDialog(mContext, R.style.dialog, 0x14);
				d.show();
				ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

					@Override
					public void onExit() {
						ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
						// Uses the same acname as the author's own delete button in getView, so
						// managers and authors share one server action.
						list.add(new BasicNameValuePair("acname", "zenmenia_del_subject"));
						list.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean()
								.getUser_id() : "2"));
						list.add(new BasicNameValuePair("subject_id", mSubjectBean.getSubject_id() + ""));
						HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, list, null, false, true,
								new HttpCallbackReturnString() {

									@Override
									public void onReceive(String result, String... args) {
										// Removes whichever bean mSubjectBean holds when the reply
										// arrives. List.remove(Object) matches by equals and
										// removes only the first match.
										mSujects.remove(mSubjectBean);
										notifyDataSetChanged();
										mPopupWindow.dismiss();
									}

									@Override
									public void onFail(String error, String... args) {
										mPopupWindow.dismiss();
									}
								}, mContext, new String[] { "yxs6_lockuser_group", });
						// Unlike the other popup actions, this request goes through the
						// dialog-backed HttpFactory instance with a progress display.
						HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
					}
				});
			}
		});
		mJj = (TextView) mTypeLayout.findViewById(R.id.jj);
		// Essence toggle. It sends v1 "1" only when subject_is_tj is 0, and "0" for any other
		// value.
		mJj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("acname", "yxs6_setjx_subject"));
				list.add(new BasicNameValuePair("subject_id", mSubjectBean.getSubject_id() + ""));
				list.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean()
						.getUser_id() : "2"));
				// For example, is_tj 0 sends "1" and is_tj 1 sends "0".
				list.add(new BasicNameValuePair("v1", mSubjectBean.getSubject_is_tj() == 0 ? 1 + "" : 0 + ""));
				HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, list, null, false, true,
						new HttpCallbackReturnString() {

							@Override
							public void onReceive(String result, String... args) {
								// The reply repeats that test on the local bean. Is_tj 0 becomes 1
								// and any nonzero value becomes 0, so a row with is_tj 9 ends up 0
								// after a successful call.
								mSubjectBean.setSubject_is_tj(mSubjectBean.getSubject_is_tj() == 0 ? 1 : 0);
								Util.showTip("该贴子已" + (mSubjectBean.getSubject_is_tj() == 1 ? "加精" : "取消加精"), false);
								notifyDataSetChanged();
								mPopupWindow.dismiss();
							}

							@Override
							public void onFail(String error, String... args) {
								mPopupWindow.dismiss();
							}
						}, mContext, new String[] { "yxs6_settop_subject", });
				HttpFactory.getInstance().execRequest(sender);
			}
		});
		mZd = (TextView) mTypeLayout.findViewById(R.id.zd);
		// Pin toggle. It sends v1 "1" when subject_is_top is 0 and "0" otherwise. The success path
		// also moves the row within the list.
		mZd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("acname", "yxs6_settop_subject"));
				list.add(new BasicNameValuePair("subject_id", mSubjectBean.getSubject_id() + ""));
				list.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean()
						.getUser_id() : "2"));
				list.add(new BasicNameValuePair("v1", mSubjectBean.getSubject_is_top() == 0 ? 1 + "" : 0 + ""));
				HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, list, null, false, true,
						new HttpCallbackReturnString() {

							@Override
							public void onReceive(String result, String... args) {
								// Flips is_top locally with the same test used for the request.
								mSubjectBean.setSubject_is_top(mSubjectBean.getSubject_is_top() == 0 ? 1 : 0);
								Util.showTip("该贴子已" + (mSubjectBean.getSubject_is_top() == 1 ? "置顶" : "取消置顶"), false);
								// Moves the bean to index 1, just after the first row, whether it
								// was being pinned or unpinned. For example, [header, a, b, c]
								// becomes [header, c, a, b] when c is toggled.
								mSujects.remove(mSubjectBean);
								mSujects.add(1, mSubjectBean);
								notifyDataSetChanged();
								mPopupWindow.dismiss();
							}

							@Override
							public void onFail(String error, String... args) {
								mPopupWindow.dismiss();
							}
						}, mContext, new String[] { "yxs6_lockuser_group", });
				HttpFactory.getInstance().execRequest(sender);
			}
		});
		// The popup is as wide as the screen and as tall as its content, and touching outside it
		// dismisses it.
		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setContentView(mTypeLayout);
		mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.popupWindowAnimation);
		// show stays true for 100 ms after any dismissal. A tap outside that closes the popup and
		// also lands on a manage icon therefore finds show still true and does not reopen the
		// popup at once.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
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
		// A tap anywhere on the popup root outside the five entries closes the popup without doing
		// anything.
		mTypeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// A background drawable is set because PopupWindow relies on one for outside touches to
		// dismiss it on older platform versions.
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.TRANSPARENT));
	}

	/**
	 * Empties the backing list in place. With the three-argument constructor this also empties the
	 * caller's list.
	 */
	public void clean() {
		mSujects.clear();
		notifyDataSetChanged();
	}

	/**
	 * Replaces the contents without replacing the list object, so a list shared through the
	 * constructor stays shared. A null argument throws from addAll after the list has already been
	 * cleared.
	 */
	public void setData(List<SubjectBean> sujects) {
		mSujects.clear();
		mSujects.addAll(sujects);
		if (!mSujects.isEmpty()) {
			// Logs the first row's is_top value only when there is at least one row, so get(0)
			// cannot fail on an empty list.
			Debug.Log("type::::" + mSujects.get(0).getSubject_is_top());
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends rows after the existing ones, for example the next page, and then redraws.
	 */
	public void addData(List<SubjectBean> sujects) {
		mSujects.addAll(sujects);
		notifyDataSetChanged();
	}

	/**
	 * Removes by index. Indexes at or past the end are ignored, and no lower bound is checked.
	 */
	public void removeData(int positon) {
		if (positon < getCount()) {
			mSujects.remove(positon);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mSujects.size();
	}

	/**
	 * Delegates to List.get, so a position outside 0..getCount()-1 throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public SubjectBean getItem(int position) {
		return mSujects.get(position);
	}

	/**
	 * The id is just the position, so a row's id changes whenever rows before it are added or
	 * removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or recycles a row and then binds it. The view type picks the holder. For subject rows
	 * the method then sets up delete, like, comment, share, the image grid and the manager popup.
	 * For header rows it sets counts, the avatar and the follow button. Listeners are set again on
	 * every bind, so a recycled view never keeps another row's listener.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderSubject vh = null;
		TopHolder topHolder = null;
		// getViewTypeCount returns 2, so ListView only hands back a convertView that was built for
		// the same type. That is why the tag casts in the else branch match the holder class.
		int viewType = getItemViewType(position);
		if (convertView == null) {
			switch (viewType) {
			case 0:
				vh = new ViewHolderSubject();
				// Inflated with a null parent, so the row's root layout parameters from the XML
				// are not applied by the inflater.
				convertView = inflater.inflate(R.layout.item_pindao, null);
				vh.followBtn = (Button) convertView.findViewById(R.id.follow);
				vh.tjTypeImg = (ImageView) convertView.findViewById(R.id.tuijian_type);
				vh.tjText = (TextView) convertView.findViewById(R.id.tj_text);
				vh.headImg = (ImageView) convertView.findViewById(R.id.head_img);
				vh.nameText = (TextView) convertView.findViewById(R.id.name_text);
				vh.timeText = (TextView) convertView.findViewById(R.id.time_text);
				vh.title = (TextView) convertView.findViewById(R.id.title);
				vh.content = (TextView) convertView.findViewById(R.id.ctx);
				vh.shenfen = (TextView) convertView.findViewById(R.id.shenfen);
				vh.lastReply = (TextView) convertView.findViewById(R.id.last_user);
				vh.hotCount = (TextView) convertView.findViewById(R.id.hot_count);
				vh.status = (ImageView) convertView.findViewById(R.id.subject_status);
				vh.jing = (ImageView) convertView.findViewById(R.id.jing);
				vh.lastUserText = (TextView) convertView.findViewById(R.id.last_user_text);
				vh.zanText = (TextView) convertView.findViewById(R.id.zan_text);
				vh.plText = (TextView) convertView.findViewById(R.id.pl_text);
				vh.zanIcon = (LikeButtonView) convertView.findViewById(R.id.zan_icon);
				vh.moreIcon = (ImageView) convertView.findViewById(R.id.more);
				vh.manageIcon = (ImageView) convertView.findViewById(R.id.manage);
				vh.zanLayout = (RelativeLayout) convertView.findViewById(R.id.zan_layout);
				vh.plLayout = (LinearLayout) convertView.findViewById(R.id.pl_layout);
				vh.imagesLayout = (LinearLayout) convertView.findViewById(R.id.image_ll);
				vh.zanpllayout = (LinearLayout) convertView.findViewById(R.id.zan_pl_layout);
				vh.playIcon1 = (ImageView) convertView.findViewById(R.id.play_icon1);
				vh.playIcon2 = (ImageView) convertView.findViewById(R.id.play_icon2);
				vh.playIcon3 = (ImageView) convertView.findViewById(R.id.play_icon3);
				vh.mManageLayout = (RelativeLayout) convertView.findViewById(R.id.manage_layout);
				vh.del = (ImageView) convertView.findViewById(R.id.del);
				// The holder rides on the view's tag so recycled rows skip all findViewById calls.
				convertView.setTag(vh);
				break;
			case 1:
				topHolder = new TopHolder();
				// Header rows use a different layout and a smaller holder. Only the views bound in
				// the case 1 branch further down are looked up.
				convertView = inflater.inflate(R.layout.item_top_pindao, null);
				topHolder.people = (TextView) convertView.findViewById(R.id.people_text);
				topHolder.pic = (TextView) convertView.findViewById(R.id.pic_text);
				topHolder.floow = (TextView) convertView.findViewById(R.id.floow_text);
				topHolder.guanzhu = (Button) convertView.findViewById(R.id.gz);
				topHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				topHolder.line = convertView.findViewById(R.id.stick_line);
				convertView.setTag(topHolder);
				break;
			default:
				break;
			}
		} else {
			switch (viewType) {
			case 0:
				vh = (ViewHolderSubject) convertView.getTag();
				break;
			case 1:
				topHolder = (TopHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		// Final so the listeners below capture the bean bound now. The like and more listeners, by
		// contrast, read the position from a view tag at click time.
		final SubjectBean subjectBean = getItem(position);
		// A final copy of the holder for use inside the anonymous listeners. It is null for header
		// rows, which never use it.
		final ViewHolderSubject finalViewHolderSubject = vh;
		switch (viewType) {
		case 0:
			// The delete icon appears only on the logged-in user's own subjects, and only when
			// userRight is neither 1 nor 2. Users with those rights get the manage popup instead.
			// For example, an author with userRight 0 sees delete, while an author with userRight
			// 2 does not.
			if (GlobalApplication.getLoginUserId().equals(subjectBean.getSubject_user_id())
					&& (((PinDaoActivity) mContext).userRight != 2 && ((PinDaoActivity) mContext).userRight != 1)) {
				vh.del.setVisibility(View.VISIBLE);
				vh.del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same confirm-then-delete flow as the popup's delete entry, but it acts
						// on the bean captured for this row, not on mSubjectBean.
						ConfirmDialog d = new ConfirmDialog(mContext, R.style.dialog, 0x14);
						d.show();
						ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

							@Override
							public void onExit() {
								ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
								list.add(new BasicNameValuePair("acname", "zenmenia_del_subject"));
								list.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication
										.getLoginBean().getUser_id() : "2"));
								// Here the subject id is passed straight from the getter, without
								// appending "".
								list.add(new BasicNameValuePair("subject_id", subjectBean.getSubject_id()));
								HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, list, null, false,
										true, new HttpCallbackReturnString() {
											@Override
											public void onReceive(String result, String... args) {
												// The subject captured when this row was bound is
												// removed by identity, so a list that shifted
												// before the server reply still loses the right row.
												mSujects.remove(subjectBean);
												notifyDataSetChanged();
											}

											// Failure leaves the row in place and shows nothing
											// from this callback.
											@Override
											public void onFail(String error, String... args) {

											}
										}, mContext, new String[] { "zenmenia_del_subject", });
								// Sent through the dialog-backed instance, so a progress display
								// accompanies the request.
								HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
							}
						});
					}
				});

			} else {
				vh.del.setVisibility(View.GONE);
			}
			// A row the user has already liked gets the filled icon and its count. Both listeners
			// are cleared so a recycled view cannot send a second like.
			if (subjectBean.getSubject_is_zan() == 1) {
				vh.zanIcon.iconView.setImageResource(R.drawable.ty_zan2_1);
				vh.zanText.setText("" + subjectBean.getSubject_zan_count());
				vh.zanIcon.setOnLikeButtonClick(null);
				vh.zanLayout.setOnClickListener(null);
			} else {
				Debug.Log(vh.zanIcon);
				vh.zanIcon.iconView.setImageResource(R.drawable.ty_zan2_0);
				if (subjectBean.getSubject_zan_count() == 0) {
					vh.zanText.setText("");
				} else {
					vh.zanText.setText("" + subjectBean.getSubject_zan_count());
				}
				// The position goes on the tag so the listener, which is set on every bind, looks
				// up the row it was bound to.
				vh.zanIcon.setTag(position);
				vh.zanIcon.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {

					@Override
					public void onClick(View v) {
						// Optimistic like: the count is raised and the flag set before the server
						// answers. For example, 4 becomes 5 at once; if the request fails, click's
						// onFail lowers it back to 4 and refreshes.
						int pos = (Integer) v.getTag();
						getItem(pos).setSubject_zan_count(getItem(pos).getSubject_zan_count() + 1);
						getItem(pos).setSubject_is_zan(1);
						// Sends the request for this row. click() rolls the change back itself on
						// failure.
						click(pos);
						// The views are updated directly instead of through notifyDataSetChanged,
						// so the list is not rebound for a single tap.
						finalViewHolderSubject.zanIcon.iconView.setImageResource(R.drawable.ty_zan2_1);
						finalViewHolderSubject.zanText.setText("" + getItem(pos).getSubject_zan_count());
						// Removing the listener makes further taps on this row's button do nothing
						// until the row is bound again.
						finalViewHolderSubject.zanIcon.setOnLikeButtonClick(null);
					}
				});
				vh.zanLayout.setTag(position);
				// Taps on the wider like area are forwarded to the like button's own onClick, so
				// the whole area behaves like the button.
				vh.zanLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finalViewHolderSubject.zanIcon.onClick(finalViewHolderSubject.zanIcon);
					}
				});
			}
			// The comment count follows the same rule as likes: blank at zero, otherwise the
			// number.
			if (subjectBean.getSubject_join_count() == 0) {
				vh.plText.setText("");
			} else {
				vh.plText.setText("" + subjectBean.getSubject_join_count());
			}
			vh.plLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog gets this adapter and the row position. Refreshing on dismiss
					// makes any change it made to the row show up.
					CommentDialog3 dialog = new CommentDialog3(mContext, PinDaoAdapter.this, position);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							notifyDataSetChanged();
						}
					});
					dialog.show();
				}
			});
			vh.moreIcon.setTag(position);
			// Opens the share dialog for the row whose position is on the tag.
			vh.moreIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					// This local shadows the field of the same name, so sharing never changes
					// which row the manage popup acts on.
					final SubjectBean mSubjectBean = getItem(pos);
					// Integer.valueOf throws NumberFormatException if the subject id is not a
					// plain integer string.
					final ShareManager sharedManager = new ShareManager((Activity) mContext, 1,
							Integer.valueOf(mSubjectBean.getSubject_id()), 0, 0, 0);
					sharedManager.setText(mSubjectBean.getSubject_title());
					sharedManager.setTitle(mSubjectBean.getSubject_title());
					// Only the first image's small URL is shared, and only when the subject has at
					// least one image.
					if (mSubjectBean.getImg_urls().size() > 0) {
						sharedManager.setImageUrl(mSubjectBean.getImg_urls().get(0).getSmall_img_url());
					}
					// The share dialog hides its extra items. The listener is attached after
					// show(), and handlers left empty make their items do nothing.
					ShareDialog d = new ShareDialog(mContext, R.style.dialog);
					d.setShowExtraItems(false);
					d.show();
					d.setShareListener(new ShareListener() {

						@Override
						public void sharePp() {
							// Posting to the in-app feed starts SharePaoPaoActivity with the whole
							// bean as the serializable extra "data", instead of going through
							// ShareManager.
							Intent it = new Intent(mContext, SharePaoPaoActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("data", mSubjectBean);
							it.putExtras(b);
							mContext.startActivity(it);
						}

						@Override
						public void shareZhaWechat() {
						}

						@Override
						public void shareZhaQQ() {
						}

						@Override
						public void shareWechat() {
							// Each platform handler sets its platform number on the shared
							// ShareManager before calling share(), so the numbers decide where the
							// content goes.
							sharedManager.setPlatform(1);
							sharedManager.share();
						}

						@Override
						public void shareBQWechat() {
						}

						@Override
						public void sharePyq() {
							sharedManager.setPlatform(2);
							sharedManager.share();

						}

						@Override
						public void shareSina() {
							sharedManager.setPlatform(3);
							sharedManager.share();
						}

						@Override
						public void shareQQWeiBo() {
							// This handler alone replaces the share text with the subject body.
							// The other platforms keep the title set when the manager was created.
							sharedManager.setPlatform(5);
							sharedManager.setText(mSubjectBean.getSubject_ctx());
							sharedManager.share();
						}

						@Override
						public void shareQq() {
							sharedManager.setPlatform(4);
							sharedManager.share();

						}

						@Override
						public void shareBQQq() {
						}

						@Override
						public void shareQzone() {
							sharedManager.setPlatform(6);
							sharedManager.share();
						}

						@Override
						public void savePic(String picpath) {
						}

						@Override
						public void delTopic(TopicBean data) {
						}

						@Override
						public void show(TopicBean data) {
						}

						@Override
						public void closeme() {
						}
					});
				}
			});
			// The follow button inside subject rows is always hidden.
			vh.followBtn.setVisibility(View.GONE);
			// The author avatar uses the logo display options, not the options used for grid
			// images.
			imageLoader.displayImage(subjectBean.getUser_imgurl(), vh.headImg, GlobalApplication.getInstance().logoOptions);
			vh.nameText.setText(subjectBean.getUser_name());

			// mFromMySubject only affects this tag. No other subject-row binding depends on it.
			if (!mFromMySubject) {
				vh.imagesLayout.setTag(position);
			}

			// The status icon is visible only for model_id 6 and hidden for every other model.
			switch (subjectBean.getModel_id()) {
			case 6:
				vh.status.setVisibility(View.VISIBLE);
				break;
			default:
				vh.status.setVisibility(View.GONE);
				break;
			}
			vh.lastReply.setText(subjectBean.getSubject_last_user());
			vh.timeText.setText(RelativeDateFormat.format(subjectBean.getSubject_time()));
			// Is_tj 1 shows the essence badge next to the time. Is_tj 9 swaps the time for tjText
			// and hides both badges. Any other value shows only the time.
			switch (subjectBean.getSubject_is_tj()) {
			case 1:
				vh.tjText.setVisibility(View.GONE);
				vh.timeText.setVisibility(View.VISIBLE);
				vh.jing.setVisibility(View.VISIBLE);
				break;
			case 9:
				vh.tjText.setVisibility(View.VISIBLE);
				vh.timeText.setVisibility(View.GONE);
				vh.tjTypeImg.setVisibility(View.GONE);
				vh.jing.setVisibility(View.GONE);
				break;
			default:
				vh.tjText.setVisibility(View.GONE);
				vh.timeText.setVisibility(View.VISIBLE);
				vh.jing.setVisibility(View.GONE);
				break;
			}
			String title = subjectBean.getSubject_title(), content = subjectBean.getSubject_ctx();
			// An empty title or body hides its view, so rows without text take no space for it.
			if (StringUtils.isEmpty(title)) {
				vh.title.setVisibility(View.GONE);
			} else {
				vh.title.setVisibility(View.VISIBLE);
				vh.title.setText(title);
			}
			if (StringUtils.isEmpty(content)) {
				vh.content.setVisibility(View.GONE);
			} else {
				vh.content.setVisibility(View.VISIBLE);
				// The body is passed through EmojiUtils before display. The title is set as plain
				// text.
				vh.content.setText(EmojiUtils.getEmojiText(mContext, content));
			}
			// Shows the hot count after a fixed label.
			vh.hotCount.setText("热度：" + subjectBean.getSubject_hot_count());
			final List<ImgBean> imgs = subjectBean.getImg_urls();
			int imgCount = imgs.size();
			// Clears any grid a recycled row still holds before a new one is added.
			vh.imagesLayout.removeAllViews();
			ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9;
			ImageView loading1, loading2, loading3, loading4, loading5, loading6, loading7, loading8, loading9;
			ImageView playIcon1, playIcon2, playIcon3, playIcon4, playIcon5, playIcon6, playIcon7, playIcon8, playIcon9;
			final View imageLayout;
			// The grid layout is chosen by image count, from item_pindao_image1 to
			// item_pindao_image9. A count of 0 or more than 9 adds no grid. Each image opens
			// LookImgsActivity with the full list and its own index. It shows a play icon when its
			// middle URL contains "gif". It hides its loading view only when loading completes, so
			// after a failure the loading view stays.
			switch (imgCount) {
			case 1:
				// Single image: the only case that loads the middle URL for non-gif images. The
				// other cases load the small URL.
				imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image1, null);

				img1 = (ImageView) imageLayout.findViewById(R.id.topic_img1);
				img1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				loading1 = (ImageView) imageLayout.findViewById(R.id.loding_view1);
				playIcon1 = (ImageView) imageLayout.findViewById(R.id.play_icon1);
				// The image row container is stretched to the screen width minus Util.dip2px(20).
				imageLayout.findViewById(R.id.Layout1).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				// Debug log of the URL decision. It does not affect what is loaded.
				Debug.Log("cccccccccccccc" + imgs.get(0).getMiddle_img_url());
				Debug.Log("ooo" + (imgs.get(0).getMiddle_img_url().contains("gif") ? imgs.get(0).getMiddle_img_url().replace("gif", "jpg") : imgs.get(0).getLarge_img_url()));
				// A "gif" substring anywhere in the middle URL counts, not just the extension.
				if (imgs.get(0).getMiddle_img_url().contains("gif")) {
					playIcon1.setVisibility(View.VISIBLE);
				} else {
					playIcon1.setVisibility(View.GONE);
				}
				// For one to three images the ImageView is wrapped in HxImageViewAware with an
				// explicit target size. For a 1080 px wide screen this case uses 1080*8/10 = 864
				// px for both sides; the multiplication happens first, so 1081 gives 8648/10 =
				// 864.
				HxImageViewAware hivm1 = new HxImageViewAware(img1);
				hivm1.setmWidth(Util.getDisplayMetrics().widthPixels*8/10);
				hivm1.setmHeight(Util.getDisplayMetrics().widthPixels*8/10);
				// For gif images, String.replace swaps every "gif" in the middle URL for "jpg", so
				// a still frame is loaded instead of the animation. For example, ".../gif/a.gif"
				// becomes ".../jpg/a.jpg".
				imageLoader.displayImage(imgs.get(0).getMiddle_img_url().contains("gif") ? imgs.get(0).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(0).getMiddle_img_url(), hivm1, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The loading view is captured by the listener, so it disappears when the
						// image finishes even if the user has scrolled.
						loading1.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				// Added only after all images are set up, so the row's image container holds
				// exactly one grid.
				vh.imagesLayout.addView(imageLayout);
				break;
			// Two images side by side, each requested at half the screen width. For example, a
			// 1080 px screen gives 540 px squares.
			case 2:
				imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image2, null);
				imageLayout.findViewById(R.id.Layout1).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				img1 = (ImageView) imageLayout.findViewById(R.id.topic_img1);
				img1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				loading1 = (ImageView) imageLayout.findViewById(R.id.loding_view1);
				playIcon1 = (ImageView) imageLayout.findViewById(R.id.play_icon1);
				if (imgs.get(0).getMiddle_img_url().contains("gif")) {
					playIcon1.setVisibility(View.VISIBLE);
				} else {
					playIcon1.setVisibility(View.GONE);
				}
				HxImageViewAware hivm = new HxImageViewAware(img1);
				hivm.setmWidth(Util.getDisplayMetrics().widthPixels / 2);
				hivm.setmHeight(Util.getDisplayMetrics().widthPixels / 2);
				imageLoader.displayImage(imgs.get(0).getMiddle_img_url().contains("gif") ? imgs.get(0).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(0).getSmall_img_url(), hivm, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading1.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img2 = (ImageView) imageLayout.findViewById(R.id.topic_img2);
				img2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				loading2 = (ImageView) imageLayout.findViewById(R.id.loding_view2);
				playIcon2 = (ImageView) imageLayout.findViewById(R.id.play_icon2);
				if (imgs.get(1).getMiddle_img_url().contains("gif")) {
					playIcon2.setVisibility(View.VISIBLE);
				} else {
					playIcon2.setVisibility(View.GONE);
				}
				HxImageViewAware hivm2 = new HxImageViewAware(img2);
				hivm2.setmWidth(Util.getDisplayMetrics().widthPixels / 2);
				hivm2.setmHeight(Util.getDisplayMetrics().widthPixels / 2);
				imageLoader.displayImage(imgs.get(1).getMiddle_img_url().contains("gif") ? imgs.get(1).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(1).getSmall_img_url(), hivm2, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading2.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				vh.imagesLayout.addView(imageLayout);
				break;
			// Three images in one row, each requested at a third of the screen width; on a 1080 px
			// screen that is 360 px. Only Layout2's width is set in this layout.
			case 3:
				imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image3, null);

				imageLayout.findViewById(R.id.Layout2).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				img1 = (ImageView) imageLayout.findViewById(R.id.topic_img1);
				img1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				loading1 = (ImageView) imageLayout.findViewById(R.id.loding_view1);
				playIcon1 = (ImageView) imageLayout.findViewById(R.id.play_icon1);
				if (imgs.get(0).getMiddle_img_url().contains("gif")) {
					playIcon1.setVisibility(View.VISIBLE);
				} else {
					playIcon1.setVisibility(View.GONE);
				}
				HxImageViewAware hivm31 = new HxImageViewAware(img1);
				hivm31.setmWidth(Util.getDisplayMetrics().widthPixels / 3);
				hivm31.setmHeight(Util.getDisplayMetrics().widthPixels / 3);
				imageLoader.displayImage(imgs.get(0).getMiddle_img_url().contains("gif") ? imgs.get(0).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(0).getSmall_img_url(), hivm31, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading1.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img2 = (ImageView) imageLayout.findViewById(R.id.topic_img2);
				img2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				loading2 = (ImageView) imageLayout.findViewById(R.id.loding_view2);
				playIcon2 = (ImageView) imageLayout.findViewById(R.id.play_icon2);
				if (imgs.get(1).getMiddle_img_url().contains("gif")) {
					playIcon2.setVisibility(View.VISIBLE);
				} else {
					playIcon2.setVisibility(View.GONE);
				}
				HxImageViewAware hivm32 = new HxImageViewAware(img2);
				hivm32.setmWidth(Util.getDisplayMetrics().widthPixels / 3);
				hivm32.setmHeight(Util.getDisplayMetrics().widthPixels / 3);
				imageLoader.displayImage(imgs.get(1).getMiddle_img_url().contains("gif") ? imgs.get(1).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(1).getSmall_img_url(), hivm32, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading2.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img3 = (ImageView) imageLayout.findViewById(R.id.topic_img3);
				loading3 = (ImageView) imageLayout.findViewById(R.id.loding_view3);
				playIcon3 = (ImageView) imageLayout.findViewById(R.id.play_icon3);
				// The click listener is set after the loading and play views are looked up. The
				// order does not matter, because only clicks use it.
				img3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(2).getMiddle_img_url().contains("gif")) {
					playIcon3.setVisibility(View.VISIBLE);
				} else {
					playIcon3.setVisibility(View.GONE);
				}
				HxImageViewAware hivm33 = new HxImageViewAware(img3);
				hivm33.setmWidth(Util.getDisplayMetrics().widthPixels / 3);
				hivm33.setmHeight(Util.getDisplayMetrics().widthPixels / 3);
				imageLoader.displayImage(imgs.get(2).getMiddle_img_url().contains("gif") ? imgs.get(2).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(2).getSmall_img_url(), hivm33, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading3.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				vh.imagesLayout.addView(imageLayout);
				break;
			// From four images on, the ImageView is passed to the loader directly, with no target
			// size. Two row containers, Layout1 and Layout2, are both stretched to the screen
			// width minus Util.dip2px(20).
			case 4:
				imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image4, null);
				imageLayout.findViewById(R.id.Layout1).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				imageLayout.findViewById(R.id.Layout2).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				img1 = (ImageView) imageLayout.findViewById(R.id.topic_img1);
				img1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				loading1 = (ImageView) imageLayout.findViewById(R.id.loding_view1);
				playIcon1 = (ImageView) imageLayout.findViewById(R.id.play_icon1);
				if (imgs.get(0).getMiddle_img_url().contains("gif")) {
					playIcon1.setVisibility(View.VISIBLE);
				} else {
					playIcon1.setVisibility(View.GONE);
				}
				// Same URL rule as the smaller grids: the middle URL with every "gif" turned into
				// "jpg" for gifs, otherwise the small URL.
				imageLoader.displayImage(imgs.get(0).getMiddle_img_url().contains("gif") ? imgs.get(0).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(0).getSmall_img_url(), img1, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading1.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img2 = (ImageView) imageLayout.findViewById(R.id.topic_img2);
				loading2 = (ImageView) imageLayout.findViewById(R.id.loding_view2);
				playIcon2 = (ImageView) imageLayout.findViewById(R.id.play_icon2);
				img2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(1).getMiddle_img_url().contains("gif")) {
					playIcon2.setVisibility(View.VISIBLE);
				} else {
					playIcon2.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(1).getMiddle_img_url().contains("gif") ? imgs.get(1).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(1).getSmall_img_url(), img2, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading2.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img3 = (ImageView) imageLayout.findViewById(R.id.topic_img3);
				loading3 = (ImageView) imageLayout.findViewById(R.id.loding_view3);
				playIcon3 = (ImageView) imageLayout.findViewById(R.id.play_icon3);
				img3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(2).getMiddle_img_url().contains("gif")) {
					playIcon3.setVisibility(View.VISIBLE);
				} else {
					playIcon3.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(2).getMiddle_img_url().contains("gif") ? imgs.get(2).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(2).getSmall_img_url(), img3, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading3.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				// The fourth image looks up its play icon after its click listener. The play-icon
				// check still runs before the image is requested.
				img4 = (ImageView) imageLayout.findViewById(R.id.topic_img4);
				loading4 = (ImageView) imageLayout.findViewById(R.id.loding_view4);
				img4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 3);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				playIcon4 = (ImageView) imageLayout.findViewById(R.id.play_icon4);
				if (imgs.get(3).getMiddle_img_url().contains("gif")) {
					playIcon4.setVisibility(View.VISIBLE);
				} else {
					playIcon4.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(3).getMiddle_img_url().contains("gif") ? imgs.get(3).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(3).getSmall_img_url(), img4, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading4.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				vh.imagesLayout.addView(imageLayout);
				break;
			// Five images, again over two stretched containers. Each image follows the same three
			// steps: play icon, viewer click at its own index, image load.
			case 5:
				imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image5, null);
				imageLayout.findViewById(R.id.Layout1).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				imageLayout.findViewById(R.id.Layout2).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				img1 = (ImageView) imageLayout.findViewById(R.id.topic_img1);

				loading1 = (ImageView) imageLayout.findViewById(R.id.loding_view1);

				playIcon1 = (ImageView) imageLayout.findViewById(R.id.play_icon1);
				if (imgs.get(0).getMiddle_img_url().contains("gif")) {
					playIcon1.setVisibility(View.VISIBLE);
				} else {
					playIcon1.setVisibility(View.GONE);
				}
				img1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(imgs.get(0).getMiddle_img_url().contains("gif") ? imgs.get(0).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(0).getSmall_img_url(), img1, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading1.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img2 = (ImageView) imageLayout.findViewById(R.id.topic_img2);

				loading2 = (ImageView) imageLayout.findViewById(R.id.loding_view2);
				img2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				playIcon2 = (ImageView) imageLayout.findViewById(R.id.play_icon2);
				if (imgs.get(1).getMiddle_img_url().contains("gif")) {
					playIcon2.setVisibility(View.VISIBLE);
				} else {
					playIcon2.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(1).getMiddle_img_url().contains("gif") ? imgs.get(1).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(1).getSmall_img_url(), img2, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading2.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img3 = (ImageView) imageLayout.findViewById(R.id.topic_img3);

				loading3 = (ImageView) imageLayout.findViewById(R.id.loding_view3);
				playIcon3 = (ImageView) imageLayout.findViewById(R.id.play_icon3);
				img3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(2).getMiddle_img_url().contains("gif")) {
					playIcon3.setVisibility(View.VISIBLE);
				} else {
					playIcon3.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(2).getMiddle_img_url().contains("gif") ? imgs.get(2).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(2).getSmall_img_url(), img3, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading3.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img4 = (ImageView) imageLayout.findViewById(R.id.topic_img4);

				loading4 = (ImageView) imageLayout.findViewById(R.id.loding_view4);
				playIcon4 = (ImageView) imageLayout.findViewById(R.id.play_icon4);
				img4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 3);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(3).getMiddle_img_url().contains("gif")) {
					playIcon4.setVisibility(View.VISIBLE);
				} else {
					playIcon4.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(3).getMiddle_img_url().contains("gif") ? imgs.get(3).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(3).getSmall_img_url(), img4, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading4.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				// The fifth image opens the viewer at index 4. These fixed indexes only line up
				// because this case runs only when imgs.size() is exactly 5.
				img5 = (ImageView) imageLayout.findViewById(R.id.topic_img5);

				loading5 = (ImageView) imageLayout.findViewById(R.id.loding_view5);
				playIcon5 = (ImageView) imageLayout.findViewById(R.id.play_icon5);
				img5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 4);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(4).getMiddle_img_url().contains("gif")) {
					playIcon5.setVisibility(View.VISIBLE);
				} else {
					playIcon5.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(4).getMiddle_img_url().contains("gif") ? imgs.get(4).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(4).getSmall_img_url(), img5, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading5.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				vh.imagesLayout.addView(imageLayout);
				break;
			// Six images over two stretched containers, set up in the same way as five.
			case 6:
				imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image6, null);
				imageLayout.findViewById(R.id.Layout1).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				imageLayout.findViewById(R.id.Layout2).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				img1 = (ImageView) imageLayout.findViewById(R.id.topic_img1);

				loading1 = (ImageView) imageLayout.findViewById(R.id.loding_view1);
				img1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				playIcon1 = (ImageView) imageLayout.findViewById(R.id.play_icon1);
				if (imgs.get(0).getMiddle_img_url().contains("gif")) {
					playIcon1.setVisibility(View.VISIBLE);
				} else {
					playIcon1.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(0).getMiddle_img_url().contains("gif") ? imgs.get(0).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(0).getSmall_img_url(), img1, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading1.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img2 = (ImageView) imageLayout.findViewById(R.id.topic_img2);
				loading2 = (ImageView) imageLayout.findViewById(R.id.loding_view2);
				img2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				playIcon2 = (ImageView) imageLayout.findViewById(R.id.play_icon2);
				if (imgs.get(1).getMiddle_img_url().contains("gif")) {
					playIcon2.setVisibility(View.VISIBLE);
				} else {
					playIcon2.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(1).getMiddle_img_url().contains("gif") ? imgs.get(1).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(1).getSmall_img_url(), img2, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading2.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img3 = (ImageView) imageLayout.findViewById(R.id.topic_img3);

				loading3 = (ImageView) imageLayout.findViewById(R.id.loding_view3);
				playIcon3 = (ImageView) imageLayout.findViewById(R.id.play_icon3);
				if (imgs.get(2).getMiddle_img_url().contains("gif")) {
					playIcon3.setVisibility(View.VISIBLE);
				} else {
					playIcon3.setVisibility(View.GONE);
				}

				img3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(imgs.get(2).getMiddle_img_url().contains("gif") ? imgs.get(2).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(2).getSmall_img_url(), img3, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading3.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img4 = (ImageView) imageLayout.findViewById(R.id.topic_img4);
				loading4 = (ImageView) imageLayout.findViewById(R.id.loding_view4);
				playIcon4 = (ImageView) imageLayout.findViewById(R.id.play_icon4);
				if (imgs.get(3).getMiddle_img_url().contains("gif")) {
					playIcon4.setVisibility(View.VISIBLE);
				} else {
					playIcon4.setVisibility(View.GONE);
				}

				img4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 3);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(imgs.get(3).getMiddle_img_url().contains("gif") ? imgs.get(3).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(3).getSmall_img_url(), img4, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading4.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img5 = (ImageView) imageLayout.findViewById(R.id.topic_img5);

				loading5 = (ImageView) imageLayout.findViewById(R.id.loding_view5);
				playIcon5 = (ImageView) imageLayout.findViewById(R.id.play_icon5);
				if (imgs.get(4).getMiddle_img_url().contains("gif")) {
					playIcon5.setVisibility(View.VISIBLE);
				} else {
					playIcon5.setVisibility(View.GONE);
				}

				img5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 4);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(imgs.get(4).getMiddle_img_url().contains("gif") ? imgs.get(4).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(4).getSmall_img_url(), img5, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading5.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				// The sixth image reads imgs.get(5), which exists because the switch value is the
				// list size.
				img6 = (ImageView) imageLayout.findViewById(R.id.topic_img6);

				loading6 = (ImageView) imageLayout.findViewById(R.id.loding_view6);
				playIcon6 = (ImageView) imageLayout.findViewById(R.id.play_icon6);
				if (imgs.get(5).getMiddle_img_url().contains("gif")) {
					playIcon6.setVisibility(View.VISIBLE);
				} else {
					playIcon6.setVisibility(View.GONE);
				}

				img6.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 5);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(imgs.get(5).getMiddle_img_url().contains("gif") ? imgs.get(5).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(5).getSmall_img_url(), img6, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading6.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				vh.imagesLayout.addView(imageLayout);
				break;
			// From seven images on, three row containers, Layout1 to Layout3, are stretched to the
			// screen width minus Util.dip2px(20).
			case 7:
				imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image7, null);
				imageLayout.findViewById(R.id.Layout1).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				imageLayout.findViewById(R.id.Layout2).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				imageLayout.findViewById(R.id.Layout3).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				img1 = (ImageView) imageLayout.findViewById(R.id.topic_img1);

				loading1 = (ImageView) imageLayout.findViewById(R.id.loding_view1);
				playIcon1 = (ImageView) imageLayout.findViewById(R.id.play_icon1);

				img1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(0).getMiddle_img_url().contains("gif")) {
					playIcon1.setVisibility(View.VISIBLE);
				} else {
					playIcon1.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(0).getMiddle_img_url().contains("gif") ? imgs.get(0).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(0).getSmall_img_url(), img1, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading1.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img2 = (ImageView) imageLayout.findViewById(R.id.topic_img2);
				img2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				loading2 = (ImageView) imageLayout.findViewById(R.id.loding_view2);
				playIcon2 = (ImageView) imageLayout.findViewById(R.id.play_icon2);
				if (imgs.get(1).getMiddle_img_url().contains("gif")) {
					playIcon2.setVisibility(View.VISIBLE);
				} else {
					playIcon2.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(1).getMiddle_img_url().contains("gif") ? imgs.get(1).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(1).getSmall_img_url(), img2, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading2.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img3 = (ImageView) imageLayout.findViewById(R.id.topic_img3);

				loading3 = (ImageView) imageLayout.findViewById(R.id.loding_view3);
				playIcon3 = (ImageView) imageLayout.findViewById(R.id.play_icon3);
				img3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(2).getMiddle_img_url().contains("gif")) {
					playIcon3.setVisibility(View.VISIBLE);
				} else {
					playIcon3.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(2).getMiddle_img_url().contains("gif") ? imgs.get(2).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(2).getSmall_img_url(), img3, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading3.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img4 = (ImageView) imageLayout.findViewById(R.id.topic_img4);
				loading4 = (ImageView) imageLayout.findViewById(R.id.loding_view4);
				playIcon4 = (ImageView) imageLayout.findViewById(R.id.play_icon4);

				img4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 3);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(3).getMiddle_img_url().contains("gif")) {
					playIcon4.setVisibility(View.VISIBLE);
				} else {
					playIcon4.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(3).getMiddle_img_url().contains("gif") ? imgs.get(3).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(3).getSmall_img_url(), img4, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading4.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img5 = (ImageView) imageLayout.findViewById(R.id.topic_img5);

				loading5 = (ImageView) imageLayout.findViewById(R.id.loding_view5);
				playIcon5 = (ImageView) imageLayout.findViewById(R.id.play_icon5);
				if (imgs.get(4).getMiddle_img_url().contains("gif")) {
					playIcon5.setVisibility(View.VISIBLE);
				} else {
					playIcon5.setVisibility(View.GONE);
				}

				img5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 4);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(imgs.get(4).getMiddle_img_url().contains("gif") ? imgs.get(4).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(4).getSmall_img_url(), img5, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading5.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img6 = (ImageView) imageLayout.findViewById(R.id.topic_img6);

				loading6 = (ImageView) imageLayout.findViewById(R.id.loding_view6);
				playIcon6 = (ImageView) imageLayout.findViewById(R.id.play_icon6);
				if (imgs.get(5).getMiddle_img_url().contains("gif")) {
					playIcon6.setVisibility(View.VISIBLE);
				} else {
					playIcon6.setVisibility(View.GONE);
				}

				img6.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 5);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(imgs.get(5).getMiddle_img_url().contains("gif") ? imgs.get(5).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(5).getSmall_img_url(), img6, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading6.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				// The seventh image opens the viewer at index 6.
				img7 = (ImageView) imageLayout.findViewById(R.id.topic_img7);

				loading7 = (ImageView) imageLayout.findViewById(R.id.loding_view7);
				playIcon7 = (ImageView) imageLayout.findViewById(R.id.play_icon7);
				if (imgs.get(6).getMiddle_img_url().contains("gif")) {
					playIcon7.setVisibility(View.VISIBLE);
				} else {
					playIcon7.setVisibility(View.GONE);
				}

				img7.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 6);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(imgs.get(6).getMiddle_img_url().contains("gif") ? imgs.get(6).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(6).getSmall_img_url(), img7, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading7.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				vh.imagesLayout.addView(imageLayout);
				break;
			// Eight images over three stretched containers, with the same per-image steps.
			case 8:
				imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image8, null);
				imageLayout.findViewById(R.id.Layout1).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				imageLayout.findViewById(R.id.Layout2).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				imageLayout.findViewById(R.id.Layout3).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				img1 = (ImageView) imageLayout.findViewById(R.id.topic_img1);

				loading1 = (ImageView) imageLayout.findViewById(R.id.loding_view1);
				playIcon1 = (ImageView) imageLayout.findViewById(R.id.play_icon1);

				img1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(0).getMiddle_img_url().contains("gif")) {
					playIcon1.setVisibility(View.VISIBLE);
				} else {
					playIcon1.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(0).getMiddle_img_url().contains("gif") ? imgs.get(0).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(0).getSmall_img_url(), img1, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading1.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img2 = (ImageView) imageLayout.findViewById(R.id.topic_img2);
				loading2 = (ImageView) imageLayout.findViewById(R.id.loding_view2);
				playIcon2 = (ImageView) imageLayout.findViewById(R.id.play_icon2);

				img2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(1).getMiddle_img_url().contains("gif")) {
					playIcon2.setVisibility(View.VISIBLE);
				} else {
					playIcon2.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(1).getMiddle_img_url().contains("gif") ? imgs.get(1).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(1).getSmall_img_url(), img2, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading2.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img3 = (ImageView) imageLayout.findViewById(R.id.topic_img3);

				loading3 = (ImageView) imageLayout.findViewById(R.id.loding_view3);
				playIcon3 = (ImageView) imageLayout.findViewById(R.id.play_icon3);
				img3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(2).getMiddle_img_url().contains("gif")) {
					playIcon3.setVisibility(View.VISIBLE);
				} else {
					playIcon3.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(2).getMiddle_img_url().contains("gif") ? imgs.get(2).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(2).getSmall_img_url(), img3, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading3.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img4 = (ImageView) imageLayout.findViewById(R.id.topic_img4);
				loading4 = (ImageView) imageLayout.findViewById(R.id.loding_view4);
				playIcon4 = (ImageView) imageLayout.findViewById(R.id.play_icon4);

				img4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 3);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(3).getMiddle_img_url().contains("gif")) {
					playIcon4.setVisibility(View.VISIBLE);
				} else {
					playIcon4.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(3).getMiddle_img_url().contains("gif") ? imgs.get(3).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(3).getSmall_img_url(), img4, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading4.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img5 = (ImageView) imageLayout.findViewById(R.id.topic_img5);

				loading5 = (ImageView) imageLayout.findViewById(R.id.loding_view5);
				playIcon5 = (ImageView) imageLayout.findViewById(R.id.play_icon5);

				img5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 4);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(4).getMiddle_img_url().contains("gif")) {
					playIcon5.setVisibility(View.VISIBLE);
				} else {
					playIcon5.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(4).getMiddle_img_url().contains("gif") ? imgs.get(4).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(4).getSmall_img_url(), img5, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading5.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img6 = (ImageView) imageLayout.findViewById(R.id.topic_img6);

				loading6 = (ImageView) imageLayout.findViewById(R.id.loding_view6);
				playIcon6 = (ImageView) imageLayout.findViewById(R.id.play_icon6);

				img6.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 5);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(5).getMiddle_img_url().contains("gif")) {
					playIcon6.setVisibility(View.VISIBLE);
				} else {
					playIcon6.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(5).getMiddle_img_url().contains("gif") ? imgs.get(5).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(5).getSmall_img_url(), img6, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading6.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img7 = (ImageView) imageLayout.findViewById(R.id.topic_img7);

				loading7 = (ImageView) imageLayout.findViewById(R.id.loding_view7);
				playIcon7 = (ImageView) imageLayout.findViewById(R.id.play_icon7);

				img7.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 6);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(6).getMiddle_img_url().contains("gif")) {
					playIcon7.setVisibility(View.VISIBLE);
				} else {
					playIcon7.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(6).getMiddle_img_url().contains("gif") ? imgs.get(6).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(6).getSmall_img_url(), img7, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading7.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				// The eighth image is handled like the others: play icon for gif URLs, viewer at
				// index 7, small or converted URL.
				img8 = (ImageView) imageLayout.findViewById(R.id.topic_img8);

				loading8 = (ImageView) imageLayout.findViewById(R.id.loding_view8);
				playIcon8 = (ImageView) imageLayout.findViewById(R.id.play_icon8);

				img8.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 7);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(7).getMiddle_img_url().contains("gif")) {
					playIcon8.setVisibility(View.VISIBLE);
				} else {
					playIcon8.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(7).getMiddle_img_url().contains("gif") ? imgs.get(7).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(7).getSmall_img_url(), img8, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading8.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				vh.imagesLayout.addView(imageLayout);
				break;
			// Nine images, the largest grid. Any count above nine falls to the default case and
			// shows no images.
			case 9:
				imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_pindao_image9, null);
				imageLayout.findViewById(R.id.Layout1).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				imageLayout.findViewById(R.id.Layout2).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				imageLayout.findViewById(R.id.Layout3).getLayoutParams().width = Util.getDisplayMetrics().widthPixels
						- Util.dip2px(20);
				img1 = (ImageView) imageLayout.findViewById(R.id.topic_img1);

				loading1 = (ImageView) imageLayout.findViewById(R.id.loding_view1);
				playIcon1 = (ImageView) imageLayout.findViewById(R.id.play_icon1);
				if (imgs.get(0).getMiddle_img_url().contains("gif")) {
					playIcon1.setVisibility(View.VISIBLE);
				} else {
					playIcon1.setVisibility(View.GONE);
				}

				img1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 0);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(imgs.get(0).getMiddle_img_url().contains("gif") ? imgs.get(0).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(0).getSmall_img_url(), img1, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading1.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img2 = (ImageView) imageLayout.findViewById(R.id.topic_img2);
				loading2 = (ImageView) imageLayout.findViewById(R.id.loding_view2);
				playIcon2 = (ImageView) imageLayout.findViewById(R.id.play_icon2);
				if (imgs.get(1).getMiddle_img_url().contains("gif")) {
					playIcon2.setVisibility(View.VISIBLE);
				} else {
					playIcon2.setVisibility(View.GONE);
				}

				img2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 1);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(imgs.get(1).getMiddle_img_url().contains("gif") ? imgs.get(1).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(1).getSmall_img_url(), img2, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading2.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img3 = (ImageView) imageLayout.findViewById(R.id.topic_img3);

				loading3 = (ImageView) imageLayout.findViewById(R.id.loding_view3);
				playIcon3 = (ImageView) imageLayout.findViewById(R.id.play_icon3);

				if (imgs.get(2).getMiddle_img_url().contains("gif")) {
					playIcon3.setVisibility(View.VISIBLE);
				} else {
					playIcon3.setVisibility(View.GONE);
				}

				img3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 2);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(imgs.get(2).getMiddle_img_url().contains("gif") ? imgs.get(2).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(2).getSmall_img_url(), img3, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading3.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img4 = (ImageView) imageLayout.findViewById(R.id.topic_img4);
				loading4 = (ImageView) imageLayout.findViewById(R.id.loding_view4);
				playIcon4 = (ImageView) imageLayout.findViewById(R.id.play_icon4);

				img4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 3);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(3).getMiddle_img_url().contains("gif")) {
					playIcon4.setVisibility(View.VISIBLE);
				} else {
					playIcon4.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(3).getMiddle_img_url().contains("gif") ? imgs.get(3).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(3).getSmall_img_url(), img4, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading4.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img5 = (ImageView) imageLayout.findViewById(R.id.topic_img5);

				loading5 = (ImageView) imageLayout.findViewById(R.id.loding_view5);
				playIcon5 = (ImageView) imageLayout.findViewById(R.id.play_icon5);
				if (imgs.get(4).getMiddle_img_url().contains("gif")) {
					playIcon5.setVisibility(View.VISIBLE);
				} else {
					playIcon5.setVisibility(View.GONE);
				}

				img5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 4);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				imageLoader.displayImage(imgs.get(4).getMiddle_img_url().contains("gif") ? imgs.get(4).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(4).getSmall_img_url(), img5, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading5.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img6 = (ImageView) imageLayout.findViewById(R.id.topic_img6);

				loading6 = (ImageView) imageLayout.findViewById(R.id.loding_view6);
				playIcon6 = (ImageView) imageLayout.findViewById(R.id.play_icon6);

				img6.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 5);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(5).getMiddle_img_url().contains("gif")) {
					playIcon6.setVisibility(View.VISIBLE);
				} else {
					playIcon6.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(5).getMiddle_img_url().contains("gif") ? imgs.get(5).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(5).getSmall_img_url(), img6, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading6.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				img7 = (ImageView) imageLayout.findViewById(R.id.topic_img7);

				loading7 = (ImageView) imageLayout.findViewById(R.id.loding_view7);
				playIcon7 = (ImageView) imageLayout.findViewById(R.id.play_icon7);

				img7.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 6);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(6).getMiddle_img_url().contains("gif")) {
					playIcon7.setVisibility(View.VISIBLE);
				} else {
					playIcon7.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(6).getMiddle_img_url().contains("gif") ? imgs.get(6).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(6).getSmall_img_url(), img7, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading7.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				img8 = (ImageView) imageLayout.findViewById(R.id.topic_img8);

				loading8 = (ImageView) imageLayout.findViewById(R.id.loding_view8);
				playIcon8 = (ImageView) imageLayout.findViewById(R.id.play_icon8);

				img8.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 7);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(7).getMiddle_img_url().contains("gif")) {
					playIcon8.setVisibility(View.VISIBLE);
				} else {
					playIcon8.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(7).getMiddle_img_url().contains("gif") ? imgs.get(7).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(7).getSmall_img_url(), img8, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading8.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				// The last cell opens the viewer at index 8, the end of a nine-image list.
				img9 = (ImageView) imageLayout.findViewById(R.id.topic_img9);

				loading9 = (ImageView) imageLayout.findViewById(R.id.loding_view9);
				playIcon9 = (ImageView) imageLayout.findViewById(R.id.play_icon9);

				img9.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, LookImgsActivity.class);
						it.putExtra("imgs", (Serializable) subjectBean.getImg_urls());
						it.putExtra("position", 8);
						mContext.startActivity(it);
						((Activity) mContext).overridePendingTransition(R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
					}
				});

				if (imgs.get(8).getMiddle_img_url().contains("gif")) {
					playIcon9.setVisibility(View.VISIBLE);
				} else {
					playIcon9.setVisibility(View.GONE);
				}

				imageLoader.displayImage(imgs.get(8).getMiddle_img_url().contains("gif") ? imgs.get(8).getMiddle_img_url()
						.replace("gif", "jpg") : imgs.get(8).getSmall_img_url(), img9, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading9.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				vh.imagesLayout.addView(imageLayout);
				break;
			// Zero images, or more than nine, leave the image container empty after
			// removeAllViews.
			default:
				break;
			}
			// The owner badge shows when the author id equals the group owner id. Prefixing ""
			// makes the owner id a string so equals compares text. For example, owner 15 and
			// author "15" match.
			if (("" + ((PinDaoActivity) mContext).groupInfo.getGroup_ownerid()).equals(subjectBean.getSubject_user_id())) {
				vh.shenfen.setVisibility(View.VISIBLE);
			} else {
				vh.shenfen.setVisibility(View.GONE);
			}
			// Tags let the shared onClick find the row, because the same listener instance serves
			// every row's avatar and name.
			vh.headImg.setTag(position);
			vh.nameText.setTag(position);
			vh.headImg.setOnClickListener(this);
			vh.nameText.setOnClickListener(this);
			// The recycled row view is kept as the popup anchor, so the popup opens relative to
			// the row that was tapped.
			View finalConvertView = convertView;
			// The inline manage layout is always hidden. Management goes through the popup.
			vh.mManageLayout.setVisibility(View.GONE);
			Debug.Log("userrighjt" + ((PinDaoActivity) mContext).userRight);
			// Only users with userRight 1 or 2 get the manage icon. Everyone else sees it hidden,
			// and a recycled row with the icon shown is reset here.
			if (((PinDaoActivity) mContext).userRight == 2 || ((PinDaoActivity) mContext).userRight == 1) {
				vh.manageIcon.setVisibility(View.VISIBLE);
				vh.manageIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ignores taps while the popup is open or within 100 ms of its dismissal,
						// so one tap cannot reopen the popup it just closed.
						if (!show) {
							// The negative y offset lifts the popup from the row's bottom edge.
							// The lift is 35 dp smaller when the mute entry and its divider are
							// hidden, which is the case on the user's own subjects.
							int offsetX = -Util.dip2px(253);
							// Set before the popup shows, so every entry acts on this row until
							// another manage icon is tapped.
							mSubjectBean = subjectBean;
							if (mSubjectBean.getSubject_user_id().equals(GlobalApplication.getLoginUserId())) {
								mTypeLayout.findViewById(R.id.jy_divider).setVisibility(View.GONE);
								mJy.setVisibility(View.GONE);
								offsetX = -Util.dip2px(218);
							} else {
								mTypeLayout.findViewById(R.id.jy_divider).setVisibility(View.VISIBLE);
								mJy.setVisibility(View.VISIBLE);
							}
							// Shown first and labelled afterwards. The labels are set in the same
							// tap, so the user sees them already updated.
							mPopupWindow.showAsDropDown(finalConvertView, 0, offsetX);
							// Labels follow the row's current state. For example, is_tj 1 shows
							// "取消加精" and anything else shows "加精". The same pattern applies to pin
							// (is_top 1) and lock (status 3).
							mJj.setText(mSubjectBean.getSubject_is_tj() == 1 ? "取消加精" : "加精");
							mZd.setText(mSubjectBean.getSubject_is_top() == 1 ? "取消置顶" : "置顶");
							mSd.setText(mSubjectBean.getSubject_status() == 3 ? "取消锁定" : "锁定");
							// Marks the popup open. The dismiss listener clears this flag after a
							// short delay.
							show = true;
						}
					}
				});
			} else {
				vh.manageIcon.setVisibility(View.GONE);
			}

			break;
		case 1:
			// Header rows reuse SubjectBean fields for group member count, topic count and follow
			// count, appending "" so the int values become text.
			topHolder.people.setText(subjectBean.getGroup_usernum() + "");
			topHolder.pic.setText(subjectBean.getTopicnum() + "");
			topHolder.floow.setText(subjectBean.getGzflag() + "");
			imageLoader.displayImage(subjectBean.getUser_imgurl(), topHolder.avatar, GlobalApplication.getInstance().logoOptions);
			
			// The divider under the header shows unless the header is the last row.
			if (position < getCount() - 1) {
				topHolder.line.setVisibility(View.VISIBLE);
			} else {
				topHolder.line.setVisibility(View.GONE);
			}
			
			topHolder.avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens group info only inside PinDaoActivity, passing that activity's
					// groupInfo.
					if (mContext instanceof Activity && !(mContext instanceof HomePageActivity) && mContext instanceof PinDaoActivity) {
						Intent intent = new Intent(mContext, GroupInfoActivity.class);
						intent.putExtra("group_info", ((PinDaoActivity) mContext).groupInfo);
						mContext.startActivity(intent);
					}
				}
			});
			Debug.Log(subjectBean.getGzflag() + "++++" + ((PinDaoActivity) mContext).userRight);
			// The follow button shows only when userRight is -1. After a successful follow,
			// userRight stays 0, so later binds hide the button.
			if (((PinDaoActivity) mContext).userRight == -1) {
				topHolder.guanzhu.setVisibility(View.VISIBLE);
				topHolder.guanzhu.setText("关注");
				topHolder.guanzhu.setTextColor(mContext.getResources().getColor(R.color.white));
				topHolder.guanzhu.setBackgroundResource(R.drawable.background_group_join_green);
				final TopHolder finalTopHolder = topHolder;
				topHolder.guanzhu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button is hidden and userRight is set to 0 before the request is
						// sent. A failed request restores userRight and refreshes to show it again.
						if (GlobalApplication.requireLogin(mContext)) {
							finalTopHolder.guanzhu.setText("已关注");
							finalTopHolder.guanzhu.setVisibility(View.GONE);
							finalTopHolder.guanzhu.setTextColor(mContext.getResources().getColor(R.color.white));
							finalTopHolder.guanzhu.setBackgroundResource(R.drawable.background_white_grey_line);
							finalTopHolder.guanzhu.setOnClickListener(null);
							((PinDaoActivity) mContext).userRight = 0;
							// Sends the follow request with v1 "1" for the activity's groupId.
							ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
							list.add(new BasicNameValuePair("acname", "yxs6_gz_group"));
							list.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication
									.getLoginBean().getUser_id() : "2"));
							list.add(new BasicNameValuePair("groupid", ((PinDaoActivity) mContext).groupId + ""));
							list.add(new BasicNameValuePair("v1", "1"));
							HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, list, null, false, true,
									new HttpCallbackReturnString() {

										@Override
										public void onReceive(String result, String... args) {

											// Success shows a tip and adds the group to
											// GroupActivity.groups on a background thread. The
											// work is synchronized on that list so it does not
											// overlap other code locking the same list.
											Util.showTip("关注成功", false);
											new Thread(new Runnable() {
												@Override
												public void run() {
													synchronized (GroupActivity.groups) {
														GroupActivity.insertGroup(((PinDaoActivity) mContext).groupInfo);
													}
												}
											}).start();
										}

										@Override
										public void onFail(String error, String... args) {

											((PinDaoActivity) mContext).userRight = -1;
											// The refresh rebinds the header with userRight back
											// at -1, which shows the follow button again.
											notifyDataSetChanged();
										}
									}, mContext, new String[] { "yxs6_gz_group" });
							HttpFactory.getInstance().execRequest(sender);
						}
					}
				});
			} else {
				topHolder.guanzhu.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Rows whose getTopUser() is 1 use the header type 1, and every other value maps to type 0. A
	 * position outside the list falls back to BaseAdapter's result.
	 */
	@Override
	public int getItemViewType(int position) {
		if (mSujects != null && position < mSujects.size()) {
			int type = mSujects.get(position).getTopUser();
			return type != 1 ? 0 : 1;
		}
		return super.getItemViewType(position);
	}

	/**
	 * Two types, matching the only values getItemViewType returns here, so ListView keeps a
	 * separate recycle pool for each.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Holder for subject rows, filled once when the row is inflated and read back from the view
	 * tag on reuse.
	 */
	class ViewHolderSubject {
		Button followBtn;
		ImageView tjTypeImg;
		TextView tjText;
		ImageView headImg;
		TextView nameText;
		TextView timeText;
		TextView title;
		TextView content;
		TextView shenfen;
		TextView lastReply;
		ImageView status;
		TextView hotCount;
		ImageView jing;
		TextView lastUserText;
		TextView zanText;
		TextView plText;
		LikeButtonView zanIcon;
		ImageView moreIcon;
		ImageView manageIcon;
		RelativeLayout zanLayout;
		LinearLayout plLayout;
		LinearLayout imagesLayout;
		LinearLayout zanpllayout;
		ImageView playIcon1, playIcon2, playIcon3;
		RelativeLayout mManageLayout;
		TextView mSc, mJy, mSd, mJj, mZd;
		ImageView del;
	}

	/**
	 * Holder for header rows, covering the counts, follow button, avatar and bottom divider.
	 */
	class TopHolder {
		TextView people;
		TextView pic;
		TextView floow;
		Button guanzhu;
		ImageView avatar;
		View line;
	}

	/**
	 * Shared handler for the views that received this adapter as listener. It opens the author's
	 * home page with the row's user id unless the Context is already a HomePageActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img:
		case R.id.name_text:
		case R.id.tj_text:
			if (mContext instanceof Activity && !(mContext instanceof HomePageActivity)) {
				// The tag holds the position stored during getView, so the user id comes from the
				// row the view was last bound to.
				int position = (Integer) v.getTag();
				Intent intent = new Intent(mContext, HomePageActivity.class);
				intent.putExtra("userId", getItem(position).getSubject_user_id());
				mContext.startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Sends the like for one row. The caller has already raised the local count, so this method
	 * only has to undo that change on failure. The method returns quietly for a null item, while
	 * an index past the end throws from getItem.
	 */
	private void click(final int position) {
		if (getItem(position) == null) {
			return;
		}
		ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		// An extra v1 parameter holding the app channel is added only when the login user id is
		// the string "2".
		if ("2".equals(GlobalApplication.getLoginUserId())) {
			list.add(new BasicNameValuePair("v1", AppPrefs.getChannel()));
		}
		list.add(new BasicNameValuePair("acname", "zenmenia_subject_click"));

		list.add(new BasicNameValuePair("subject_id", getItem(position).getSubject_id()));
		// The request always sends type "0".
		list.add(new BasicNameValuePair("type", "" + 0));
		list.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean()
				.getUser_id() : "2"));

		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, list, null, false, true, new HttpCallbackReturnString() {

			@Override
			public void onReceive(String result, String... args) {

			}

			@Override
			public void onFail(String error, String... args) {
				// 请求失败时撤回本地已加的赞
				getItem(position).setSubject_zan_count(getItem(position).getSubject_zan_count() - 1);
				getItem(position).setSubject_is_zan(0);
				// Rebinding from the restored bean redraws the outline icon and the lowered count.
				// For example, 5 goes back to 4.
				notifyDataSetChanged();
			}
		}, mContext, new String[] { "zenmenia_subject_click", });
		HttpFactory.getInstance().execRequest(sender);
	}

	/**
	 * True from the moment the popup opens until 100 ms after it is dismissed. The manage icon's
	 * click checks it.
	 */
	boolean show;
	/**
	 * Created in initPop and used only to delay resetting show after the popup closes.
	 */
	private Handler mHandler;
}
