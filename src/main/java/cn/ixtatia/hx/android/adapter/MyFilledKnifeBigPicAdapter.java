/*
 * Feeds a list view with large-picture topic rows, each showing an image, title, author, relative
 * post time, total score, the user's own star rating and share buttons. Rows whose own score is -1
 * are drawn as bare image rows that open the title as a URI in a viewer activity. A rating gesture
 * stores its bar in mNowSetView and then calls setScore or cancleScore, which send an HTTP request
 * and, on reply, update the item and redraw or restore the bar. The more button records the row
 * position that delPicSucc later removes.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.RatingBarView;
import cn.ixtatia.hx.android.widget.waterfall.WaterfallItemSelectListener;
import cn.ixtatia.hx.bean.MyFilledKnifeListBean.MyFilledKnifeBean;
import cn.ixtatia.hx.bean.SeeBean;
import cn.ixtatia.hx.bean.SeeListBean.SeeItem;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyFilledKnifeBigPicAdapter extends BaseAdapter{
	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	private List<MyFilledKnifeBean> mSeeItems;
	private ImageLoader mImageLoader;
	private boolean mFromSubject;
	private WaterfallItemSelectListener mWaterFallItemSelectListener;
	
	/**
	 * Rating bar of the latest rating gesture; setScore and cancleScore copy it before sending,
	 * and both callbacks set it back to null.
	 */
	private RatingBarView mNowSetView;
	/**
	 * Position saved by the share_more click, read by delPicSucc; it stays 0 until a row's more
	 * button is pressed.
	 */
	private int mMoreActionItem = 0;
	
	public MyFilledKnifeBigPicAdapter(Activity context, List<MyFilledKnifeBean> seeItems){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mSeeItems = new ArrayList<MyFilledKnifeBean>();
		mImageLoader = new ImageLoader(mContext);
		mFromSubject = false;
		
		// The caller's list becomes the backing list itself, so clear, addData and delPicSucc
		// change that same list.
		mSeeItems = seeItems;
	}
	
	public MyFilledKnifeBigPicAdapter(Activity context, boolean isFromSubject){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		// Starts empty; rows come from addData or setData.
		mSeeItems = new ArrayList<MyFilledKnifeBean>();
		mImageLoader = new ImageLoader(mContext);
		mFromSubject = isFromSubject;
	}
	
	public void setWaterFallItemSelectListener(WaterfallItemSelectListener listener){
		mWaterFallItemSelectListener = listener;
	}
	
	public void clear(){
		// Does not call notifyDataSetChanged, so the list view keeps showing old rows until
		// addData or setData redraws it.
		mSeeItems.clear();
	}
	
	public void addData(List<MyFilledKnifeBean> seeItems){
		mSeeItems.addAll(seeItems);
		notifyDataSetChanged();
	}
	
	public void setData(List<MyFilledKnifeBean> seeItems){
		// Replaces the backing list with the caller's list rather than copying into the current
		// one.
		mSeeItems = seeItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mSeeItems.size();
	}

	@Override
	public MyFilledKnifeBean getItem(int position) {
		return mSeeItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when rows are removed.
		return position;
	}
	 
	public void delPicSucc(){
		// Guards against a stale saved position, e.g. the list shrank to 2 rows after position 4
		// was saved, so remove cannot go out of range.
		if(mMoreActionItem < getCount()){
			mSeeItems.remove(mMoreActionItem);
			notifyDataSetChanged();
		}
	}
	
	public MyFilledKnifeBean getSee(int position){
		return mSeeItems.get(position);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on each call instead of reusing convertView, so every listener,
		// tag and visibility below is set again from scratch.
		convertView = mLayoutInflater.inflate(R.layout.item_see, parent, false);
		Item item = new Item();
		item.mTouch = convertView.findViewById(R.id.touch_place);
		item.mImage = (ImageView) convertView.findViewById(R.id.everyday_attack_iv);
		item.mAttack = (TextView) convertView.findViewById(R.id.everyday_attack_et);
		item.mAuthorName = (TextView) convertView.findViewById(R.id.author_name);
		item.mSendTime = (TextView) convertView.findViewById(R.id.send_time);
		item.mMyScore = (RatingBarView) convertView.findViewById(R.id.star);
		item.mTotalStar = (TextView) convertView.findViewById(R.id.total_star);
		convertView.setTag(item);
		
		// An own score of -1 selects the image-only row: the action bar and title are hidden and
		// only the large image is loaded.
		if(getItem(position).getClick_score() == -1){
			item.mTouch.setBackgroundResource(R.drawable.background_white);
			convertView.findViewById(R.id.action_tab).setVisibility(View.GONE);
			item.mAttack.setVisibility(View.GONE);
			mImageLoader.DisplayImage(getSee(position).getLarge_img_url(), item.mImage);
			item.mTouch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Debug.Log("广告位：" + position + getSee(position).getTopic_title());
					// In this row kind the topic title holds the link; Uri.parse plus ACTION_VIEW
					// lets the system choose the activity that opens it.
					Uri uri = Uri.parse(getSee(position).getTopic_title()); 
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri)); 
				}
			});
		}else{
			item.mTouch.setBackgroundResource(R.drawable.background_white1);
			convertView.findViewById(R.id.action_tab).setVisibility(View.VISIBLE);
			item.mAttack.setVisibility(View.VISIBLE);
			// Positions are stored as view tags so the click handlers read the row index back from
			// the clicked view.
			item.mMyScore.setTag(position);
			item.mTouch.setTag(position);
			final MyFilledKnifeBean see = getItem(position);
			// Own score read now and drawn on the bar at the end of this branch.
			final int mTempScore = getItem(position).getClick_score();
			
			item.mTouch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is optional; when set it gets the row position and that row's
					// topic id.
					if(mWaterFallItemSelectListener != null)
						mWaterFallItemSelectListener.onItemSelected((Integer)v.getTag(), getItem((Integer)v.getTag()).getTopic_id());
				}
			});
			
			convertView.findViewById(R.id.share_more).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SeeItem seeItem = new SeeItem();
					SeeBean see = new SeeBean();
					see.setSubject_id(getItem(position).getSubject_id());
					see.setUser_name(getItem(position).getUser_name());
					see.setUser_id(getItem(position).getUser_id());
					see.setTopic_title(getItem(position).getTopic_title());
					see.setTopic_id(getItem(position).getTopic_id());
					see.setTopic_is_tj(Integer.valueOf(getItem(position).getTopic_is_tj()));
					see.setLarge_img_url(getItem(position).getLarge_img_url());
					seeItem.setClick_score(getItem(position).getClick_score());
					seeItem.setTopic(see);
					// Stores this row for a later delPicSucc call; the beans built above go no
					// further.
					mMoreActionItem = position;
				}
			});
			
			item.mMyScore.setOnRatingListener(new RatingBarView.OnRatingListener() {
				
				@Override
				public void onRating(RatingBarView ratingBar, Object data, int score) {
					// The bar is recorded before the zero check, so even an ignored gesture
					// replaces mNowSetView.
					mNowSetView = ratingBar;
					// A score of 0 does nothing; choosing the score already held (e.g. 4 when own
					// score is 4) withdraws it, any other value is sent as the new score.
					if(score == 0) return ;
					if(getItem(position).getClick_score() == score)
						//取消打分
						cancleScore(position);
					else
						//设置分数
						setScore(score, position);
				}
			});
			
			// Placeholder shown until the image loader fills in the picture.
			item.mImage.setImageResource(R.drawable.example);
			mImageLoader.DisplayImage(see.getLarge_img_url(), item.mImage);
			item.mAttack.setText(see.getTopic_title());
			item.mAuthorName.setText(see.getUser_name());
			item.mTotalStar.setText(see.getTopic_score() + "");
			item.mSendTime.setText(RelativeDateFormat.format(see.getTopic_time()));
			// Shows the own score read when the row was built, not the total, which goes into
			// mTotalStar.
			item.mMyScore.setStar(mTempScore);
			
			// Each of the four share buttons reads its position from its tag and passes its own
			// fixed channel code, the image URL from getLarge_img_url(false) and the shared loader
			// to ShareManager.
			item.mShareWX = (ImageView) convertView.findViewById(R.id.share_wx);
			item.mShareWX.setTag(position);
			item.mShareWX.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This local position comes from the tag set just above, so it equals the
					// position captured by getView.
					int position = (Integer) v.getTag();
					SeeItem item = new SeeItem();
					SeeBean see = new SeeBean();
					see.setSubject_id(getItem(position).getSubject_id());
					see.setUser_name(getItem(position).getUser_name());
					see.setUser_id(getItem(position).getUser_id());
					see.setTopic_title(getItem(position).getTopic_title());
					see.setTopic_id(getItem(position).getTopic_id());
					see.setTopic_is_tj(Integer.valueOf(getItem(position).getTopic_is_tj()));
					see.setLarge_img_url(getItem(position).getLarge_img_url());
					new ShareManager(mContext, 
							1, 
							mSeeItems.get(position).getLarge_img_url(false), 
								mImageLoader, 0, 0, 0, 0).share();
				}
			});
			
			item.mShareWXFriend = (ImageView) convertView.findViewById(R.id.share_wx_friend);
			item.mShareWXFriend.setTag(position);
			item.mShareWXFriend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					SeeItem item = new SeeItem();
					SeeBean see = new SeeBean();
					see.setSubject_id(getItem(position).getSubject_id());
					see.setUser_name(getItem(position).getUser_name());
					see.setUser_id(getItem(position).getUser_id());
					see.setTopic_title(getItem(position).getTopic_title());
					see.setTopic_id(getItem(position).getTopic_id());
					see.setTopic_is_tj(Integer.valueOf(getItem(position).getTopic_is_tj()));
					see.setLarge_img_url(getItem(position).getLarge_img_url());
					new ShareManager(mContext, 
							2, 
							mSeeItems.get(position).getLarge_img_url(false), 
								mImageLoader, 0, 0, 0, 0).share();
				}
			});
			
			item.mSharedQQ = (ImageView) convertView.findViewById(R.id.share_qq);
			item.mSharedQQ.setTag(position);
			item.mSharedQQ.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					SeeItem item = new SeeItem();
					SeeBean see = new SeeBean();
					see.setSubject_id(getItem(position).getSubject_id());
					see.setUser_name(getItem(position).getUser_name());
					see.setUser_id(getItem(position).getUser_id());
					see.setTopic_title(getItem(position).getTopic_title());
					see.setTopic_id(getItem(position).getTopic_id());
					see.setTopic_is_tj(Integer.valueOf(getItem(position).getTopic_is_tj()));
					see.setLarge_img_url(getItem(position).getLarge_img_url());
					new ShareManager(mContext, 
							4, 
							mSeeItems.get(position).getLarge_img_url(false), 
								mImageLoader, 0, 0, 0, 0).share();
				}
			});
			
			item.mSharedWeibo = (ImageView) convertView.findViewById(R.id.share_weibo);
			item.mSharedWeibo.setTag(position);
			item.mSharedWeibo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					SeeItem item = new SeeItem();
					SeeBean see = new SeeBean();
					see.setSubject_id(getItem(position).getSubject_id());
					see.setUser_name(getItem(position).getUser_name());
					see.setUser_id(getItem(position).getUser_id());
					see.setTopic_title(getItem(position).getTopic_title());
					see.setTopic_id(getItem(position).getTopic_id());
					see.setTopic_is_tj(Integer.valueOf(getItem(position).getTopic_is_tj()));
					see.setLarge_img_url(getItem(position).getLarge_img_url());
					new ShareManager(mContext, 
							3, 
							mSeeItems.get(position).getLarge_img_url(false), 
								mImageLoader, 0, 0, 0, 0).share();
				}
			});
			
		}
		
		// Only the last row gets a 10dp bottom margin under its action bar; the cast assumes
		// action_tab sits in a LinearLayout.
		if(position == getCount() - 1){
			((LinearLayout.LayoutParams) convertView.findViewById(R.id.action_tab).getLayoutParams()).bottomMargin = Util.dip2px(10.0F);
		}else{
			((LinearLayout.LayoutParams) convertView.findViewById(R.id.action_tab).getLayoutParams()).bottomMargin = Util.dip2px(0.0F);
		}
		
		return convertView;
	}
	
	/**
	 * Withdraws the user's score for the item at position. The old score is read before the
	 * request. On success it is subtracted from the topic total (total 12, own score 3 → 9). On
	 * failure the bar is redrawn with the old score. The callbacks update the item captured here,
	 * not the one at position when the reply comes.
	 */
	public void cancleScore(final int position){
		final int score = getItem(position).getClick_score();
		final MyFilledKnifeBean see = getItem(position);
		// The bar is copied because the mNowSetView field can be replaced by another gesture
		// before the reply arrives.
		final RatingBarView ratingView = mNowSetView;
		ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		// acname names the server action; the same user, subject and topic ids are sent as in
		// setScore, with no score value.
		param.add(new BasicNameValuePair("acname", "sep_topic_un_click"));
		param.add(new BasicNameValuePair("userid",  AppPrefs.getUserId()));
		param.add(new BasicNameValuePair("subjectid",  getSee(position).getSubject_id()));
		param.add(new BasicNameValuePair("topicid",  getSee(position).getTopic_id()));
		
		HttpSender httpSender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, param, null, false, true, new HttpCallback.HttpCallbackReturnString() {

			@Override
			public void onReceive(String result, String... parms) {
				// The bar is emptied at once; notifyDataSetChanged then rebuilds the row with own
				// score 0.
				ratingView.setStar(0);
				see.setTopic_score(Integer.valueOf(see.getTopic_score()) - score);
				see.setClick_score(0);
				notifyDataSetChanged();
				mNowSetView = null;
			}

			@Override
			public void onFail(String result, String... parms) {
				// Failure restores the score read before the request, so the bar matches the
				// unchanged item.
				ratingView.setStar(score);
				mNowSetView = null;
			}
		}, mContext, new String[]{"0"});
		HttpFactory.getInstance().execRequest(httpSender);
	}
	
	/**
	 * Sends the user's score for the item at position. On success the topic total and the item's
	 * own score are updated and the list is redrawn. On failure the bar is redrawn with the
	 * item's recorded own score.
	 */
	public void setScore(final int score, final int position){
		// Copied for the same reason as in cancleScore: the field may change before the reply.
		final RatingBarView ratingView = mNowSetView;
		final MyFilledKnifeBean see = getItem(position);
		ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("acname", "sep_topic_click"));
		param.add(new BasicNameValuePair("userid",  AppPrefs.getUserId()));
		param.add(new BasicNameValuePair("subjectid",  getSee(position).getSubject_id()));
		param.add(new BasicNameValuePair("topicid",  getSee(position).getTopic_id()));
		// v1 carries the chosen star count as text.
		param.add(new BasicNameValuePair("v1",  score + ""));
		
		HttpSender httpSender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, param, null, false, true, new HttpCallback.HttpCallbackReturnString() {

			@Override
			public void onReceive(String result, String... parms) {
				// Swaps the old own score for the new one in the total, e.g. total 12, old own 3,
				// new 5 gives 14; it must run before setClick_score, which overwrites the old
				// value it reads.
				see.setTopic_score(see.getTopic_score() + score - see.getClick_score());
				see.setClick_score(score);
				notifyDataSetChanged();
				// A score hint for the new value is shown after the list has been redrawn.
				Util.showScoreHint(score);
				mNowSetView = null;
			}

			@Override
			public void onFail(String result, String... parms) {
				// The item is untouched on failure, so its own score is still the value from
				// before the request.
				ratingView.setStar(see.getClick_score());
				mNowSetView = null;
			}
		}, mContext, new String[]{"0"});
		HttpFactory.getInstance().execRequest(httpSender);
	}
	
	/**
	 * Holds the views of one row; getView stores it as the row tag, though each call builds a new
	 * one.
	 */
	class Item{
		View mTouch;
		ImageView mImage;
		TextView mAttack;
		ImageView mShareWX;
		ImageView mShareWXFriend;
		ImageView mSharedQQ;
		ImageView mSharedWeibo;
		RatingBarView mMyScore;
		TextView mAuthorName;
		TextView mTotalStar;
		TextView mSendTime;
	}

}
