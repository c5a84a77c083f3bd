/*
 * Supplies list rows for a list of MyScoreBean items, each row being either a plain image tile,
 * when the topic's click score is -1, whose tap opens the topic title as a URI, or a full card
 * with image, title, author, relative send time, total score, a rating bar and share buttons.
 * Rating changes go through setScore or cancleScore, which send an HTTP request and, on success,
 * adjust the item's total and own score and then refresh the list. mNowSetView carries the rating
 * bar being changed from the listener to the request callback. mMoreActionItem remembers the row
 * whose share_more button was tapped, so delPicSucc can later remove that row.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.RatingBarView;
import cn.ixtatia.hx.android.widget.waterfall.WaterfallItemSelectListener;
import cn.ixtatia.hx.bean.MyScoreListBean.MyScoreBean;
import cn.ixtatia.hx.bean.SeeBean;
import cn.ixtatia.hx.bean.SeeListBean.SeeItem;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的打分大图列表
 * 
 */
public class MyScoreBigPicAdapter extends BaseAdapter
{
	/**
	 * Registered listener receives the row position and topic id when a full card's touch area is
	 * tapped; while it is null, such taps do nothing.
	 */
	public void setWaterFallItemSelectListener(WaterfallItemSelectListener waterFallItemSelectListener)
	{
		mWaterFallItemSelectListener = waterFallItemSelectListener;
	}
	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Backing list for every index-based call; the first constructor and setData make the adapter
	 * hold the caller's list object itself.
	 */
	private List<MyScoreBean> mSeeItems;
	private ImageLoader mImageLoader;
	/**
	 * Row index used by delPicSucc, set only by the share_more click handler; it starts at 0, so
	 * delPicSucc removes the first row if no share_more tap has happened yet.
	 */
	private int mMoreActionItem = 0;
	private WaterfallItemSelectListener mWaterFallItemSelectListener;
	/**
	 * Stored by the constructors but not read by any method here.
	 */
	private boolean mFromSubject;
	
	public MyScoreBigPicAdapter(Activity c, List<MyScoreBean> items)
	{
		super();
		mContext = c;
		mLayoutInflater = LayoutInflater.from(c);
		mSeeItems = new ArrayList<MyScoreBean>();
		mImageLoader = new ImageLoader(c);
		mFromSubject = false;
		// Replaces the empty list made above, so later clear, addData and delPicSucc calls change
		// the list passed in.
		mSeeItems = items;
	}

	/**
	 * Starts with an empty list of its own; rows arrive later through addData or setData.
	 */
	public MyScoreBigPicAdapter(Activity c, boolean fromSubject)
	{
		super();
		mContext = c;
		mLayoutInflater = LayoutInflater.from(c);
		mSeeItems = new ArrayList<MyScoreBean>();
		mImageLoader = new ImageLoader(c);
		mFromSubject = fromSubject;
	}
	
	/**
	 * Empties the list without calling notifyDataSetChanged, so the list view shows the change
	 * only at the next notification, such as the one addData sends.
	 */
	public void clear()
	{
		mSeeItems.clear();
	}
	
	/**
	 * Appends in order and notifies once after the whole batch, so an empty batch still triggers a
	 * refresh.
	 */
	public void addData(List<MyScoreBean> items)
	{
		for (int i = 0; i < items.size(); i++)
		{
			mSeeItems.add(items.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Swaps the list reference rather than copying, so later changes the caller makes to
	 * renewItems also show up here.
	 */
	public void setData(List<MyScoreBean> renewItems)
	{
		mSeeItems = renewItems;
		notifyDataSetChanged();
	}
	
	public int getCount()
	{
		return mSeeItems.size();
	}

	public MyScoreBean getItem(int index)
	{
		return mSeeItems.get(index);
	}

	/**
	 * Uses the position itself as the id, so ids follow positions and shift when a row is removed.
	 */
	public long getItemId(int arg0)
	{
		return arg0;
	}
	
	/**
	 * Holds a row's looked-up child views; getView attaches it as the row's tag but reads it back
	 * nowhere.
	 */
	class Item
	{
		View mTouch;
		ImageView mImage;
		TextView mAuthorName;
		TextView mAttack;
		TextView mSendTime;
		RatingBarView mMyScore;
		TextView mTotalStar;
		ImageView mShareWX;
		ImageView mShareWXFriend;
		ImageView mSharedQQ;
		ImageView mSharedWeibo;
		
	}
	
	/**
	 * Rating bar touched most recently; each request method copies it into a local before sending,
	 * and both callbacks set it back to null.
	 */
	private RatingBarView mNowSetView;
	/**
	 * Removes the row recorded by the last share_more tap, but only if that index is still below
	 * the current count. After a removal, the rows after it move up one place.
	 */
	public void delPicSucc()
	{
		if (mMoreActionItem < getCount())
		{
			mSeeItems.remove(mMoreActionItem);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取在具体位置的条目
	 * @param position
	 * @return
	 */
	public MyScoreBean getSee(int position)
	{
		return mSeeItems.get(position);
	}
	
	/**
	 * Inflates a new row on every call and ignores the recycled view v, so no state carries over
	 * from an earlier row.
	 */
	public View getView(final int position, View v, ViewGroup arg2)
	{
		//加载布局
		v = mLayoutInflater.inflate(R.layout.item_see, arg2, false);
		Item item = new Item();
		
		item.mTouch = v.findViewById(R.id.touch_place);
		item.mImage = (ImageView) v.findViewById(R.id.everyday_attack_iv);
		item.mAttack = (TextView) v.findViewById(R.id.everyday_attack_et);
		item.mAuthorName = (TextView) v.findViewById(R.id.author_name);
		item.mSendTime = (TextView) v.findViewById(R.id.send_time);
		item.mMyScore = (RatingBarView) v.findViewById(R.id.star);
		item.mTotalStar = (TextView) v.findViewById(R.id.total_star);
		
		// The row's tag is the Item holder; the touch area, rating bar and share buttons get the
		// Integer position as their own tags further down.
		v.setTag(item);
		
		// A topic click score of -1 selects the plain tile: the action bar and title are hidden,
		// and only the large image is shown.
		if (getItem(position).getTopic().getClick_score() == -1)
		{
			//设置点击区域背景提供反馈
			item.mTouch.setBackgroundResource(R.drawable.background_white);
			//隐藏动作条
			v.findViewById(R.id.action_tab).setVisibility(View.GONE);
			//隐藏标题
			item.mAttack.setVisibility(View.GONE);
			mImageLoader.DisplayImage(getSee(position).getTopic().getLarge_img_url(),
					item.mImage);
			item.mTouch.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//点击广告跳出
					Debug.Log("广告位：" + position + getSee(position).getTopic().getTopic_title());
					// The topic title is parsed as a URI and handed to ACTION_VIEW, so opening the
					// link depends on the title holding a URI.
					Uri uri = Uri.parse(getSee(position).getTopic().getTopic_title()); 
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri)); 
				}
			});
		}
		else
		{
			//恢复点击区域的背景
			item.mTouch.setBackgroundResource(R.drawable.background_white1);
			//显示其他动作条
			v.findViewById(R.id.action_tab).setVisibility(View.VISIBLE);
			//显示标题
			item.mAttack.setVisibility(View.VISIBLE);
			
			//设置打分的tag标记
			item.mMyScore.setTag(position);
			//设置点击区域的tag标记
			item.mTouch.setTag(position);
			MyScoreBean see = getItem(position);
			
			// The user's own score for this row, shown on the rating bar below.
			int myScore = getItem(position).getClick_score();
			//设置点击区域的点击监听，进入主题页
			item.mTouch.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//如果有监听器，调用监听器
					if (mWaterFallItemSelectListener != null)
					{
						// Reads the position back from the tag set on the touch area, then passes
						// the topic id of that item to the listener.
						int mPosition = (Integer) v.getTag();
						mWaterFallItemSelectListener.onItemSelected(mPosition, getItem(mPosition).getTopic().getTopic_id());
					}
				}
			});
			
			//分享更多的监听
			v.findViewById(R.id.share_more).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Builds a SeeItem from the row's topic fields; the only effect outside this
					// handler is recording the position in mMoreActionItem for delPicSucc.
					SeeItem newsWallItem = new SeeItem(); //封装数据单元
					SeeBean newsWallItemBean = new SeeBean();
					
					newsWallItemBean.setSubject_id(getItem(position).getTopic().getSubject_id());
					newsWallItemBean.setUser_name(getItem(position).getTopic().getUser_name());
					newsWallItemBean.setUser_id(getItem(position).getTopic().getUser_id());
					newsWallItemBean.setTopic_title(getItem(position).getTopic().getTopic_title());
					newsWallItemBean.setTopic_id(getItem(position).getTopic().getTopic_id());
					newsWallItemBean.setTopic_is_tj(getItem(position).getTopic().getTopic_is_tj());
					newsWallItemBean.setLarge_img_url(getItem(position).getTopic().getLarge_img_url());
					newsWallItem.setClick_score(getItem(position).getClick_score());
					newsWallItem.setTopic(newsWallItemBean);
					mMoreActionItem = position;
				}
			});
			
			// A star value of 0 is ignored. Tapping the star count the user already gave withdraws
			// the score, and any other count sets a new one; e.g. with a saved score of 3, tapping
			// 3 cancels and tapping 5 sets 5.
			item.mMyScore.setOnRatingListener(new RatingBarView.OnRatingListener()
			{
				
				@Override
				public void onRating(final RatingBarView ratingBar, Object tag, final int star)
				{
					mNowSetView = ratingBar;
					if(star==0) return;
					if(getItem(position).getClick_score()==star)
					{
						cancleScore(position);
					}
					else
					{
						setScore(star,position);
					}
				}
			});
			// Shows a placeholder drawable first, so the image view is not empty while the loader
			// fetches the large image.
			item.mImage.setImageResource(R.drawable.example);
			mImageLoader.DisplayImage(see.getTopic().getLarge_img_url(),item.mImage);
			item.mAttack.setText(see.getTopic().getTopic_title());
			item.mAuthorName.setText(see.getTopic().getUser_name());
			item.mTotalStar.setText(see.getTopic().getTopic_score() + "");
			item.mSendTime.setText(RelativeDateFormat.format(see.getTopic().getTopic_time()));
			// Sets the rating bar from the saved click score on every bind, so after
			// notifyDataSetChanged it shows whatever the request callbacks stored.
			item.mMyScore.setStar(myScore);
			
			//微信分享按钮的标志
			item.mShareWX = (ImageView) v.findViewById(R.id.share_wx);
			// Each share button stores the position as its tag, and its handler reads it back to
			// choose the item.
			item.mShareWX.setTag(position);
			item.mShareWX.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int wxPosition = (Integer) v.getTag();
					SeeItem newsWallItem = new SeeItem();
					SeeBean newsWallItemBean = new SeeBean();
					
					newsWallItemBean.setSubject_id(getItem(wxPosition).getTopic().getSubject_id());
					newsWallItemBean.setUser_name(getItem(wxPosition).getTopic().getUser_name());
					newsWallItemBean.setUser_id(getItem(wxPosition).getTopic().getUser_id());
					newsWallItemBean.setTopic_title(getItem(wxPosition).getTopic().getTopic_title());
					newsWallItemBean.setTopic_id(getItem(wxPosition).getTopic().getTopic_id());
					newsWallItemBean.setTopic_is_tj(getItem(wxPosition).getTopic().getTopic_is_tj());
					newsWallItemBean.setLarge_img_url(getItem(wxPosition).getTopic().getLarge_img_url());
					// getLarge_img_url(false) supplies the image; the four share buttons differ
					// only in the numeric code passed second (1 for share_wx, 2 for
					// share_wx_friend, 4 for share_qq, 3 for share_weibo).
					ShareManager manager = new ShareManager(
							mContext, 
							1, 
							mSeeItems.get(wxPosition).getTopic().getLarge_img_url(false),
							mImageLoader, 0, 0, 0, 0);
					manager.share();
				}
			});
			item.mShareWXFriend = (ImageView) v.findViewById(R.id.share_wx_friend);
			item.mShareWXFriend.setTag(position);
			item.mShareWXFriend.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int wxPosition = (Integer) v.getTag();
					SeeItem newsWallItem = new SeeItem();
					SeeBean newsWallItemBean = new SeeBean();
					
					newsWallItemBean.setSubject_id(getItem(wxPosition).getTopic().getSubject_id());
					newsWallItemBean.setUser_name(getItem(wxPosition).getTopic().getUser_name());
					newsWallItemBean.setUser_id(getItem(wxPosition).getTopic().getUser_id());
					newsWallItemBean.setTopic_title(getItem(wxPosition).getTopic().getTopic_title());
					newsWallItemBean.setTopic_id(getItem(wxPosition).getTopic().getTopic_id());
					newsWallItemBean.setTopic_is_tj(getItem(wxPosition).getTopic().getTopic_is_tj());
					newsWallItemBean.setLarge_img_url(getItem(wxPosition).getTopic().getLarge_img_url());
					ShareManager manager = new ShareManager(
							mContext, 
							2, 
							mSeeItems.get(wxPosition).getTopic().getLarge_img_url(false),
							mImageLoader, 0, 0, 0, 0);
					manager.share();
				}
			});
			item.mSharedQQ = (ImageView) v.findViewById(R.id.share_qq);
			item.mSharedQQ.setTag(position);
			item.mSharedQQ.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int wxPosition = (Integer) v.getTag();
					SeeItem newsWallItem = new SeeItem();
					SeeBean newsWallItemBean = new SeeBean();
					
					newsWallItemBean.setSubject_id(getItem(wxPosition).getTopic().getSubject_id());
					newsWallItemBean.setUser_name(getItem(wxPosition).getTopic().getUser_name());
					newsWallItemBean.setUser_id(getItem(wxPosition).getTopic().getUser_id());
					newsWallItemBean.setTopic_title(getItem(wxPosition).getTopic().getTopic_title());
					newsWallItemBean.setTopic_id(getItem(wxPosition).getTopic().getTopic_id());
					newsWallItemBean.setTopic_is_tj(getItem(wxPosition).getTopic().getTopic_is_tj());
					newsWallItemBean.setLarge_img_url(getItem(wxPosition).getTopic().getLarge_img_url());
					ShareManager manager = new ShareManager(mContext, 4, mSeeItems.get(wxPosition).getTopic().getLarge_img_url(false),
							mImageLoader, 0, 0, 0, 0);
					manager.share();
				}
			});
			item.mSharedWeibo = (ImageView) v.findViewById(R.id.share_weibo);
			item.mSharedWeibo.setTag(position);
			item.mSharedWeibo.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int wxPosition = (Integer) v.getTag();
					SeeItem newsWallItem = new SeeItem();
					SeeBean newsWallItemBean = new SeeBean();
					
					newsWallItemBean.setSubject_id(getItem(wxPosition).getTopic().getSubject_id());
					newsWallItemBean.setUser_name(getItem(wxPosition).getTopic().getUser_name());
					newsWallItemBean.setUser_id(getItem(wxPosition).getTopic().getUser_id());
					newsWallItemBean.setTopic_title(getItem(wxPosition).getTopic().getTopic_title());
					newsWallItemBean.setTopic_id(getItem(wxPosition).getTopic().getTopic_id());
					newsWallItemBean.setTopic_is_tj(getItem(wxPosition).getTopic().getTopic_is_tj());
					newsWallItemBean.setLarge_img_url(getItem(wxPosition).getTopic().getLarge_img_url());
					ShareManager manager = new ShareManager(mContext, 3, mSeeItems.get(wxPosition).getTopic().getLarge_img_url(false),
							mImageLoader, 0, 0, 0, 0);
					manager.share();
				}
			});
		 }
		
		// Only the last row gets a 10dp bottom margin on its action bar. Every other row is set
		// back to 0 explicitly, so the margin is defined on each call.
		if (position == getCount() - 1)
		{
			((LinearLayout.LayoutParams) v
					.findViewById(R.id.action_tab).getLayoutParams()).bottomMargin = Util.dip2px(10.0F);
		}
		else
		{
			((LinearLayout.LayoutParams) v
					.findViewById(R.id.action_tab).getLayoutParams()).bottomMargin = Util.dip2px(0.0F);
		}
		return v;
	}

	
	/**
	 * Requests withdrawal of the user's score for the row. The old score and the rating bar are
	 * captured first, so the callbacks use those values even if mNowSetView changes before the
	 * reply arrives.
	 */
	public void cancleScore(final int position)
	{
		// Saved score to subtract from the total on success, and to put back on the bar on
		// failure.
		final int myScore = getItem(position).getClick_score();
		final MyScoreBean see = getItem(position);
		final RatingBarView bar = mNowSetView;
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("acname", "sep_topic_un_click"));
		pairs.add(new BasicNameValuePair("userid", AppPrefs.getUserId()));
		pairs.add(new BasicNameValuePair("subjectid", getSee(position).getTopic().getSubject_id()));
		pairs.add(new BasicNameValuePair("topicid", getSee(position).getTopic().getTopic_id()));
		
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
					0, 
					pairs,
					null,
					false, 
					true, 
					new HttpCallbackReturnString()
					{
						@Override
						public void onReceive(String flag, String... args)
						{
							//修改中央数据
							bar.setStar(0);
							// The total is reduced by the withdrawn score, e.g. a total of 12 with
							// a saved score of 4 becomes 8; the own score is then set to 0.
							see.getTopic().setTopic_score(
									Integer.valueOf(see.getTopic().getTopic_score())
										- myScore);
							see.setClick_score(0);
							//刷新数据	
							notifyDataSetChanged();
							//清空当前打分控件
							mNowSetView = null;
						}
						
						@Override
						public void onFail(String flag, String... args)
						{
							// On failure the bar goes back to the score it showed before the tap,
							// and the item data stay unchanged.
							bar.setStar(myScore);
							//清空当前打分控件
							mNowSetView = null;
						}
					}, 
					mContext, 
					new String[]
					{
						"0"
					});
		HttpFactory.getInstance().execRequest(sender);
	}
	
	/**
	 * Sends the chosen star count as v1; the item's total and own score change only after the
	 * server replies successfully.
	 */
	public void setScore(final int score,final int position)
	{
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("acname", "sep_topic_click"));
		pairs.add(new BasicNameValuePair("userid", AppPrefs.getUserId()));
		pairs.add(new BasicNameValuePair("subjectid", getSee(position).getTopic().getSubject_id()));
		pairs.add(new BasicNameValuePair("topicid",  getSee(position).getTopic().getTopic_id()));
		pairs.add(new BasicNameValuePair("v1", score + ""));
		// The bar is captured here, before sending, because both callbacks clear mNowSetView.
		final RatingBarView bar = mNowSetView;
		final MyScoreBean see = getItem(position);
		
		HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
					0, 
					pairs,
					null,
					false, 
					true, 
					new HttpCallbackReturnString()
					{
						// The total gains the difference between the new and old own score, e.g.
						// total 10 with old score 2 and new score 4 becomes 12. The difference is
						// computed before setClick_score overwrites the old score, so these two
						// steps must stay in this order.
						@Override
						public void onReceive(String flag, String... args)
						{
							//修改中央数据
							see.getTopic().setTopic_score(
									see.getTopic().getTopic_score() +
										score - see.getClick_score()
									);
							see.setClick_score(score);
							//刷新数据	
							notifyDataSetChanged();
							Util.showScoreHint(score);
							//清空当前打分控件
							mNowSetView = null;
						}
						
						@Override
						public void onFail(String flag, String... args)
						{
							// Restores the bar to the score still stored on the item, since the
							// failure path never changes it.
							bar.setStar(see.getClick_score());
							//清空当前打分控件
							mNowSetView = null;
						}
					}, 
					mContext, 
					new String[]
					{
						"0"
					});
		HttpFactory.getInstance().execRequest(sender);
	}
	
}
