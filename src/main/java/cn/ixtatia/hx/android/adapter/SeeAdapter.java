/*
 * Binds a deduplicating list of topic items to the item_see row layout and handles the actions on
 * each row. Rows whose click score is -1 show only the large image, and a tap opens the topic
 * title as a URL in WebViewActivity. Other rows show the title, author, relative time, total score
 * and the user's own star rating, plus share buttons and a tap handler reported to
 * SeeItemClickListener. Rating changes go through setScore or cancleScore, which post a request
 * and, on success, adjust the item's totals and redraw the list. The mNowSetView field carries the
 * touched rating bar from the rating callback into cancleScore's response.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.WebViewActivity;
import cn.ixtatia.hx.android.widget.RatingBarView;
import cn.ixtatia.hx.bean.SeeBean;
import cn.ixtatia.hx.bean.SeeListBean;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.NoRepeatArrayList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SeeAdapter extends BaseAdapter {
	/**
	 * Backing rows, replaced wholesale by setData or merged into by addData, so getCount and
	 * getItem read whichever list was set last.
	 */
	private NoRepeatArrayList<SeeListBean.SeeItem> mSeeItems;
	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	private ImageLoader mImageLoader;

	/**
	 * Rating bar the user touched most recently; set in the rating callback before setScore or
	 * cancleScore runs, and reset to null by both callbacks of either request.
	 */
	private RatingBarView mNowSetView;

	/**
	 * Starts at 0 and is the value delPicSucc hands to delSucc.
	 */
	private int mMoreActionItem = 0;

	/**
	 * Passed through to itemSelect so the listener can tell how this adapter was built; false with
	 * the one-argument constructor.
	 */
	private boolean mFromSubject;

	public SeeAdapter(Activity context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mSeeItems = new NoRepeatArrayList<SeeListBean.SeeItem>();
		mImageLoader = new ImageLoader(this.mContext);
		mFromSubject = false;
	}

	public SeeAdapter(Activity context, boolean fromSub) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mSeeItems = new NoRepeatArrayList<SeeListBean.SeeItem>();
		mImageLoader = new ImageLoader(this.mContext);
		mFromSubject = fromSub;
	}

	/**
	 * Empties the list without notifyDataSetChanged, so the view refreshes only on the next add or
	 * set.
	 */
	public void clear() {
		mSeeItems.clear();
	}

	public void addData(List<SeeListBean.SeeItem> seeItemList) {
		mSeeItems.addAllRemoveRepeat(seeItemList);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list object itself rather than copying it, so later changes the caller
	 * makes to it show up here after the next redraw.
	 */
	public void setData(NoRepeatArrayList<SeeListBean.SeeItem> seeItemList) {
		this.mSeeItems = seeItemList;
		notifyDataSetChanged();
	}

	public NoRepeatArrayList<SeeListBean.SeeItem> getData() {
		return mSeeItems;
	}

	@Override
	public int getCount() {
		return mSeeItems.size();
	}

	@Override
	public SeeListBean.SeeItem getItem(int position) {
		return mSeeItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Callbacks to the hosting screen: itemSelect fires when a normal row is tapped, with its
	 * position, topic id and mFromSubject; delSucc and delFail receive mMoreActionItem.
	 */
	public interface SeeItemClickListener {
		void itemSelect(int position, String subID, boolean fromSub);

		void delSucc(int mMoreActionItem);

		void delFail(int mMoreActionItem);
	}

	private SeeItemClickListener mSeeItemClickListener;

	public void setSeeItemClickListener(SeeItemClickListener listener) {
		mSeeItemClickListener = listener;
	}

	/**
	 * Forwards a successful delete to the listener with mMoreActionItem; does nothing when no
	 * listener is set.
	 */
	public void delPicSucc() {
		if (mSeeItemClickListener != null) {
			mSeeItemClickListener.delSucc(mMoreActionItem);
		}
	}

	/**
	 * View holder stored as the row's tag so recycled rows skip the lookups for the fields filled
	 * at inflate time; the four share views are looked up again on every bind of a normal row.
	 */
	class Item {

		RatingBarView mMyScore;
		TextView mSendTime;
		TextView mAuthorName;
		TextView mAttack;
		ImageView mImage;
		TextView mTotalStar;
		View mMoreBt;
		View mActionTab;
		View mTouch;
		ImageView mShareWX;
		ImageView mShareWXFriend;
		ImageView mSharedWeibo;
		ImageView mSharedQQ;
	}

	/**
	 * Shortcut to an item's topic bean; an out-of-range position throws just as the list get does.
	 */
	public SeeBean getSee(int position) {
		return mSeeItems.get(position).getTopic();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item = null;
		// Inflate only when there is no recycled row; otherwise reuse the holder saved in the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_see, parent,
					false);
			item = new Item();
			item.mTouch = convertView.findViewById(R.id.touch_place);
			item.mImage = (ImageView) convertView
					.findViewById(R.id.everyday_attack_iv);
			item.mAttack = (TextView) convertView
					.findViewById(R.id.everyday_attack_et);
			item.mAuthorName = (TextView) convertView
					.findViewById(R.id.author_name);
			item.mSendTime = (TextView) convertView.findViewById(R.id.send_time);
			item.mMyScore = (RatingBarView) convertView.findViewById(R.id.star);
			item.mTotalStar = (TextView) convertView
					.findViewById(R.id.total_star);
			item.mMoreBt = convertView.findViewById(R.id.share_more);
			item.mActionTab = convertView.findViewById(R.id.action_tab);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// A click score of -1 marks an image-only row: the action tab and title are hidden, and a
		// tap opens the topic title as the url extra of WebViewActivity.
		if (getItem(position).getClick_score() == -1) {
			item.mTouch.setBackgroundResource(R.drawable.background_white);
			item.mActionTab.setVisibility(View.GONE);
			item.mAttack.setVisibility(View.GONE);
			mImageLoader.DisplayImage(getSee(position).getLarge_img_url(),
					item.mImage);
			item.mTouch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Debug.Log("广告位：" + position
							+ getSee(position).getTopic_title());
					Intent intent = new Intent(mContext, WebViewActivity.class);
					Bundle me = new Bundle();
					me.putString("url", getSee(position).getTopic_title());
					intent.putExtras(me);
					mContext.startActivity(intent);

				}
			});
		} else {
			// Normal rows set background and visibility back explicitly because a recycled view
			// may come from an image-only row.
			item.mTouch.setBackgroundResource(R.drawable.background_white1);
			item.mActionTab.setVisibility(View.VISIBLE);
			item.mAttack.setVisibility(View.VISIBLE);
			// Position tags let the click handlers read the row's current position from the view,
			// since a recycled view is rebound to other positions.
			item.mMyScore.setTag(position);
			item.mTouch.setTag(position);

			final SeeBean see = getItem(position).getTopic();
			final int myScore = getItem(position).getClick_score();
			item.mTouch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSeeItemClickListener != null) {
						int position = (Integer) v.getTag();
						mSeeItemClickListener
								.itemSelect(position,
										getItem(position).getTopic()
												.getTopic_id(), mFromSubject);
					}
				}
			});
			item.mMoreBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			// A star of 0 is ignored. Tapping the star count already stored cancels the rating and
			// any other count sets it, e.g. with 3 stored, a tap on 3 calls cancleScore and a tap
			// on 4 calls setScore(4, position).
			item.mMyScore.setOnRatingListener(new RatingBarView.OnRatingListener() {
				@Override
				public void onRating(RatingBarView view, Object data, int star) {
					mNowSetView = view;
					if (star != 0) {
						if (getItem(position).getClick_score() == star) {
							cancleScore(position);
						} else {
							setScore(star, position);
						}
					}
				}
			});
			// The placeholder image is set before the loader is asked for the large image, so a
			// recycled row does not keep showing the previous row's picture at first.
			item.mImage.setImageResource(R.drawable.example);
			mImageLoader.DisplayImage(see.getLarge_img_url(), item.mImage);
			item.mAttack.setText(see.getTopic_title());
			item.mAuthorName.setText(see.getUser_name());
			item.mTotalStar.setText("" + see.getTopic_score());
			item.mSendTime.setText(RelativeDateFormat.format(see.getTopic_time()));
			// The star bar shows this user's own rating, while total_star shows the topic's summed
			// score.
			item.mMyScore.setStar(myScore);

            //分享到微信好友
            item.mShareWX = (ImageView) convertView.findViewById(R.id.share_wx);
            item.mShareWX.setTag(position);
            item.mShareWX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Each share button builds a ShareManager with the topic's large image URL,
                    // read from mSeeItems at click time through the view's position tag; only the
                    // numeric type argument differs between the four buttons.
                    ShareManager shareManager = new ShareManager(mContext, 1, mSeeItems.get(position).getTopic().getLarge_img_url(), mImageLoader, 0, 0, 0, 0);
                    shareManager.share();
                }
            });

            //分享到朋友圈
            item.mShareWXFriend = (ImageView) convertView.findViewById(R.id.share_wx_friend);
            item.mShareWXFriend.setTag(position);
            item.mShareWXFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    ShareManager shareManager = new ShareManager(mContext, 2, mSeeItems.get(position).getTopic().getLarge_img_url(), mImageLoader, 0, 0, 0, 0);
                    shareManager.share();
                }
            });

            //分享到qq
            item.mSharedQQ = (ImageView) convertView.findViewById(R.id.share_qq);
            item.mSharedQQ.setTag(position);
            item.mSharedQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    ShareManager shareManager = new ShareManager(mContext, 4, mSeeItems.get(position).getTopic().getLarge_img_url(), mImageLoader, 0, 0, 0, 0);
                    shareManager.share();
                }
            });

            //分享到微博
            item.mSharedWeibo = (ImageView) convertView.findViewById(R.id.share_weibo);
            item.mSharedWeibo.setTag(position);
            item.mSharedWeibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    ShareManager shareManager = new ShareManager(mContext, 3, mSeeItems.get(position).getTopic().getLarge_img_url(), mImageLoader, 0, 0, 0, 0);
                    shareManager.share();
                }
            });
		}
		// Author name and send time open the author's home page for both kinds of row.
		String UserID = mSeeItems.get(position).getTopic().getUser_id();
		item.mAuthorName.setOnClickListener(new UserDetailListener(UserID));
		item.mSendTime.setOnClickListener(new UserDetailListener(UserID));
		// The last row gets a 10dp bottom margin on the action tab and every other row resets it
		// to 0, because the layout params object stays with a recycled view.
		if (position == this.getCount() - 1) {
			// 最后一项
			((LinearLayout.LayoutParams) convertView.findViewById(
					R.id.action_tab).getLayoutParams()).bottomMargin = Util
					.dip2px(10);
		} else {
			((LinearLayout.LayoutParams) convertView.findViewById(
					R.id.action_tab).getLayoutParams()).bottomMargin = Util
					.dip2px(0);
		}
		return convertView;
	}

	/*************** 下面为各种请求 *********************/
	public void cancleScore(final int position) {
		// Score, item and rating view are captured before the request so the callbacks work on
		// this row even though mNowSetView may be cleared or replaced meanwhile.
		final int myScore = getItem(position).getClick_score();
		final SeeListBean.SeeItem seeItem = getItem(position);
		final RatingBarView ratingView = mNowSetView;
		List<BasicNameValuePair> parametersBody = new ArrayList<BasicNameValuePair>();
		parametersBody.add(new BasicNameValuePair("acname", "sep_topic_un_click"));
		parametersBody.add(new BasicNameValuePair("userid", GlobalApplication
				.getLoginBean().getUser_id()));
		parametersBody.add(new BasicNameValuePair("subjectid", getSee(position)
				.getSubject_id()));
		parametersBody.add(new BasicNameValuePair("topicid", getSee(position)
				.getTopic_id()));
		HttpSender request = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0,
				parametersBody,
				null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... info) {
						// Success clears the bar and removes this user's stars from the total,
						// e.g. a total of 17 with an own score of 3 becomes 14, and the own score
						// becomes 0.
						ratingView.setStar(0);
						seeItem.getTopic().setTopic_score(
								seeItem.getTopic().getTopic_score() - myScore);
						seeItem.setClick_score(0);
						notifyDataSetChanged();
						mNowSetView = null;
					}

					@Override
					public void onFail(String result, String... info) {
						// Failure only redraws, so the bar goes back to the stored score.
						notifyDataSetChanged();
						mNowSetView = null;
					}
				}, mContext, new String[]{"0"});

		HttpFactory.getInstance().execRequest(request);
	}

	public void setScore(final int score, final int position) {
		final SeeListBean.SeeItem seeItem = getItem(position);
		List<BasicNameValuePair> parametersBody = new ArrayList<BasicNameValuePair>();
		// Same request shape as cancleScore, but with the click action name, the user id from
		// AppPrefs and the chosen score as v1.
		parametersBody.add(new BasicNameValuePair("acname", "sep_topic_click"));
		parametersBody.add(new BasicNameValuePair("userid", AppPrefs.getUserId()));
		parametersBody.add(new BasicNameValuePair("subjectid", getSee(position)
				.getSubject_id()));
		parametersBody.add(new BasicNameValuePair("topicid", getSee(position)
				.getTopic_id()));
		parametersBody.add(new BasicNameValuePair("v1", score + ""));
		HttpSender request = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, parametersBody, null, false,
				true, new HttpCallback.HttpCallbackReturnString() {

					@Override
					public void onReceive(String result, String... info) {
						// The total changes by the difference from the previous own score, e.g. a
						// total of 20 with old score 3 and new score 5 gives 22; a first rating,
						// with old score 0, just adds the score.
						seeItem.getTopic().setTopic_score(
								seeItem.getTopic().getTopic_score()
										- seeItem.getClick_score()
										+ score);
						seeItem.setClick_score(score);
						notifyDataSetChanged();
						Util.showScoreHint(score);
						mNowSetView = null;
					}

					@Override
					public void onFail(String result, String... info) {
						// On failure the list is redrawn so the bar shows the stored score again;
						// the item data stays as it was.
						notifyDataSetChanged();
						mNowSetView = null;
					}
				}, mContext, new String[]{"0"});

		HttpFactory.getInstance().execRequest(request);
	}

	/**
	 * 点击用户名或发送时间跳转到该用户的homepage界面
	 */
	class UserDetailListener implements View.OnClickListener {
		String UserID;

		UserDetailListener(String userId) {
			UserID = userId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, HomePageActivity.class);
			intent.putExtra("userId", UserID);
			mContext.startActivity(intent);
		}
	}
}
