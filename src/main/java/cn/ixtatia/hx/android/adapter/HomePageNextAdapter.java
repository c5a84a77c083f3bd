/*
 * Adapts a list of HomePageNextBean rows into the list on a profile home page. Each row's type (0
 * to 6) picks its icon, title, count text, the divider views shown around it, and the screen its
 * click opens. getView reuses cached views through ViewHolder, except at position 0, which is
 * always inflated fresh. Click handlers read userId and isOtherUser from the hosting
 * HomePageActivity when clicked, so the adapter's Context must be that activity. When the login
 * user id is "2" and the page is not another user's, clicks on rows 0 to 5 open LoginActivity
 * instead of the target screen.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.LoginActivity;
import cn.ixtatia.hx.android.activity.MyAllPaoPaoActivity;
import cn.ixtatia.hx.android.activity.MyAllWorksActivity;
import cn.ixtatia.hx.android.activity.MyPackageActivity;
import cn.ixtatia.hx.android.activity.MySiFangPackageActivity;
import cn.ixtatia.hx.android.activity.MyTieziActivity;
import cn.ixtatia.hx.android.fragment.MyReplyActivity;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.waterfall.WaterfallItemSelectListener;
import cn.ixtatia.hx.bean.HomePageNextBean;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomePageNextAdapter extends BaseAdapter{

	/**
	 * Rows to display, read through getCount and getItem. The field holds the caller's list
	 * itself, so changes made through getPlayList or by the caller show after
	 * notifyDataSetChanged.
	 */
	private List<HomePageNextBean> mPlayList;
	private Context mContext;
	private final LayoutInflater mLayoutInflater;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private ShareDialog mDialog;
	private ShareManager sharedManager;

	/**
	 * Takes the shared ImageLoader and display options from GlobalApplication, so every row loads
	 * images the same way. playList must not be null, because its size is read for the log line at
	 * once.
	 */
	public HomePageNextAdapter(Context context, List<HomePageNextBean> playList) {
		mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mImageLoader = GlobalApplication.getInstance().getImageLoader();
		this.mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
		this.mPlayList = playList;
		Debug.Log("AA" + playList.size());
	}
	
	/**
	 * Binds one row: it gets or creates a ViewHolder, resets the views that differ between types,
	 * then lets the row type set visibility, text and the click target.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row 0 never reuses convertView; it is inflated again on every call, and only other
		// positions take the holder from the recycled view's tag.
		if (convertView == null || position == 0) {
			convertView = mLayoutInflater.inflate(
					R.layout.fragment_homepagenext_item, parent, false);
			holder = new ViewHolder();
			holder.mTopic2 = (ImageView) convertView.findViewById(R.id.topic2);
			holder.mTopic1 = (ImageView) convertView.findViewById(R.id.topic1);
			holder.mTopic2Play = (ImageView) convertView.findViewById(R.id.play_icon2);
			holder.mTopic1Play = (ImageView) convertView.findViewById(R.id.play_icon1);
			holder.mMyWorks = (TextView) convertView.findViewById(R.id.my_works);
			holder.mMyWorksCount = (TextView) convertView.findViewById(R.id.my_works_count);
			holder.mTopicLayout = (LinearLayout) convertView.findViewById(R.id.topic_layout);
			holder.mLinearlayout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
			holder.mTop1 = convertView.findViewById(R.id.top1);
			holder.mTop2 = convertView.findViewById(R.id.top2);
			holder.mBottom1 = convertView.findViewById(R.id.bottom1);
			holder.mBottom2 = convertView.findViewById(R.id.bottom2);
			holder.mBottom3 = convertView.findViewById(R.id.bottom3);
			holder.mLock1 = (ImageView) convertView.findViewById(R.id.lock1);
			holder.mLock2 = (ImageView) convertView.findViewById(R.id.lock2);
			holder.mCircle = (ImageView) convertView.findViewById(R.id.circle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These resets come first because a recycled view may still show another type's state. For
		// example, a type 6 row hides mLinearlayout, and a type 0 row may show mTop2.
		holder.mTop2.setVisibility(View.GONE);
		holder.mLinearlayout.setVisibility(View.VISIBLE);
		holder.mMyWorksCount.setText("");
		Debug.Log("AAAA" + getItem(position).getType());
		// A type outside 0 to 6 matches no case, so only the resets above apply, and a recycled
		// view keeps its earlier icon, title and click listener.
		switch (getItem(position).getType()) {
		case 0:
			holder.mCircle.setImageResource(R.drawable.icon_1zp);
			Debug.Log("getItem(position).getTopicBeanList().size()" + getItem(position).getTopicBeanList().size());
			if (getItem(position).getTopicBeanList().size() > 0) {
				holder.mTopicLayout.setVisibility(View.VISIBLE);
				// Both thumbnails are square-ish halves of the screen width after 35dp is taken
				// off. For example, with a width of 1080 px and dip2px(35) returning 105, each
				// height is (1080 - 105) / 2 = 487 by integer division.
				holder.mTopic1.getLayoutParams().height = (Util.getDisplayMetrics().widthPixels - Util.dip2px(35.0F))
						/ 2;
				holder.mTopic2.getLayoutParams().height = (Util.getDisplayMetrics().widthPixels - Util.dip2px(35.0F))
						/ 2;
				// Index 0 fills the first thumbnail. Every later index fills the second, so with
				// three topics the third overwrites the second. With one topic, mTopic2 and its
				// play and lock icons are not touched here.
				for (int i = 0; i < getItem(position).getTopicBeanList().size(); i++) {
					if (i == 0) {
						if (getItem(position).getTopicBeanList().get(i).isGif()) {// 是不是gif
							holder.mTopic1Play.setVisibility(View.VISIBLE);
						} else {
							holder.mTopic1Play.setVisibility(View.GONE);
						}
						mImageLoader.displayImage(getItem(position).getTopicBeanList().get(i).getImg_url(), holder.mTopic1,
								mOptions);
						if ("1".equals(getItem(position).getTopicBeanList().get(i).getTopic_is_show())) {// 私房照标记
							holder.mLock1.setVisibility(View.VISIBLE);
						} else {
							holder.mLock1.setVisibility(View.GONE);
						}
						holder.mTopic1.setVisibility(View.VISIBLE);
					} else {
						if (getItem(position).getTopicBeanList().get(i).isGif()) {// 是不是gif
							holder.mTopic2Play.setVisibility(View.VISIBLE);
						} else {
							holder.mTopic2Play.setVisibility(View.GONE);
						}
						holder.mTopic2.setVisibility(View.VISIBLE);
						mImageLoader.displayImage(getItem(position).getTopicBeanList().get(i).getImg_url(), holder.mTopic2,
								mOptions);
						if ("1".equals(getItem(position).getTopicBeanList().get(i).getTopic_is_show())) {// 私房照标记
							holder.mLock2.setVisibility(View.VISIBLE);
						} else {
							holder.mLock2.setVisibility(View.GONE);
						}
					}
				}
				holder.mTopicLayout.setVisibility(View.VISIBLE);
			} else {
				holder.mTopicLayout.setVisibility(View.GONE);
			}
			holder.mMyWorks.setText("我的作品");
			// The count is written only when it is neither "" nor "0". Otherwise mMyWorksCount
			// stays empty.
			if (!"".equals(getItem(position).getCount()) && !"0".equals(getItem(position).getCount())){
				holder.mMyWorksCount.setText("(" + getItem(position).getCount() + ")");
			}
			// The listener is set again on every bind, so a recycled row never keeps the target of
			// the type it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The host activity is read when the row is clicked, not when it is bound, so
					// the current userId and isOtherUser are passed to the next screen.
					if ("2".equals(GlobalApplication.getLoginUserId()) && !((HomePageActivity)mContext).isOtherUser) {
						Intent intent = new Intent(((HomePageActivity) mContext), LoginActivity.class);
						intent.putExtra("login_page_state", 1);
						mContext.startActivity(intent);
						((HomePageActivity) mContext).overridePendingTransition(0, 0);
					} else {
						Intent i = new Intent(mContext, MyAllWorksActivity.class);
						i.putExtra("userId", ((HomePageActivity)mContext).userId);
						i.putExtra("isFromOther", ((HomePageActivity)mContext).isOtherUser);
						mContext.startActivity(i);
					}
				}
			});
			holder.mTop1.setVisibility(View.VISIBLE);
			holder.mBottom1.setVisibility(View.VISIBLE);
			holder.mBottom2.setVisibility(View.GONE);
			holder.mBottom3.setVisibility(View.GONE);
			// mTop2 shows only on the user's own page when the login id is "2", which is the same
			// condition that sends clicks to LoginActivity.
			if (!((HomePageActivity)mContext).isOtherUser && "2".equals(GlobalApplication.getLoginUserId())) {
				holder.mTop2.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			holder.mCircle.setImageResource(R.drawable.icon_2pp);
			holder.mMyWorks.setText("我的泡泡");
			if (!"".equals(getItem(position).getCount()) && !"0".equals(getItem(position).getCount())){
				// The shown number is one more than the stored count: "5" is shown as "(6)".
				// Integer.valueOf throws NumberFormatException for a count that is not a decimal
				// integer.
				int count = Integer.valueOf(getItem(position).getCount()) + 1;
					holder.mMyWorksCount.setText("(" + count + ")");
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("2".equals(GlobalApplication.getLoginUserId()) && !((HomePageActivity)mContext).isOtherUser) {
						Intent intent = new Intent(((HomePageActivity) mContext), LoginActivity.class);
						intent.putExtra("login_page_state", 1);
						mContext.startActivity(intent);
						((HomePageActivity) mContext).overridePendingTransition(0, 0);
					} else {
						Intent i = new Intent(mContext, MyAllPaoPaoActivity.class);
						i.putExtra("userId", ((HomePageActivity)mContext).userId);
						Debug.Log("aaaaaaaaaaaaaaaaaaaaaawwwwwwwwwwwwwwwwwwwwww" + ((HomePageActivity)mContext).userId);
						i.putExtra("isFromOther", ((HomePageActivity)mContext).isOtherUser);
						mContext.startActivity(i);
					}
				}
			});
			// Types 1 to 3 share this layout, with no thumbnails, no top divider and only mBottom3
			// visible.
			holder.mTopicLayout.setVisibility(View.GONE);
			holder.mTop1.setVisibility(View.GONE);
			holder.mBottom1.setVisibility(View.GONE);
			holder.mBottom2.setVisibility(View.GONE);
			holder.mBottom3.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.mCircle.setImageResource(R.drawable.icon_3tz);
			holder.mMyWorks.setText("我的贴子");
			if (!"".equals(getItem(position).getCount()) && !"0".equals(getItem(position).getCount())){
				holder.mMyWorksCount.setText("(" + getItem(position).getCount() + ")");
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ("2".equals(GlobalApplication.getLoginUserId()) && !((HomePageActivity)mContext).isOtherUser) {
						Intent intent = new Intent(((HomePageActivity) mContext), LoginActivity.class);
						intent.putExtra("login_page_state", 1);
						mContext.startActivity(intent);
						((HomePageActivity) mContext).overridePendingTransition(0, 0);
					} else {
						Intent i = new Intent(mContext, MyTieziActivity.class);
						i.putExtra("userId", ((HomePageActivity)mContext).userId);
						i.putExtra("isFromOther", ((HomePageActivity)mContext).isOtherUser);
						mContext.startActivity(i);
					}
				}
			});
			holder.mTopicLayout.setVisibility(View.GONE);
			holder.mTop1.setVisibility(View.GONE);
			holder.mBottom1.setVisibility(View.GONE);
			holder.mBottom2.setVisibility(View.GONE);
			holder.mBottom3.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.mCircle.setImageResource(R.drawable.icon_4hf);
			holder.mMyWorks.setText("我的回复");
			if (!"".equals(getItem(position).getCount()) && !"0".equals(getItem(position).getCount())){
				holder.mMyWorksCount.setText("(" + getItem(position).getCount() + ")");
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ("2".equals(GlobalApplication.getLoginUserId()) && !((HomePageActivity)mContext).isOtherUser) {
						Intent intent = new Intent(((HomePageActivity) mContext), LoginActivity.class);
						intent.putExtra("login_page_state", 1);
						mContext.startActivity(intent);
						((HomePageActivity) mContext).overridePendingTransition(0, 0);
					} else {
						Intent i = new Intent(mContext, MyReplyActivity.class);
						i.putExtra("userId", ((HomePageActivity)mContext).userId);
						i.putExtra("isFromOther", ((HomePageActivity)mContext).isOtherUser);
						mContext.startActivity(i);
					}
				}
			});
			holder.mTopicLayout.setVisibility(View.GONE);
			holder.mTop1.setVisibility(View.GONE);
			holder.mBottom1.setVisibility(View.GONE);
			holder.mBottom2.setVisibility(View.GONE);
			holder.mBottom3.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.mCircle.setImageResource(R.drawable.icon_5tz);
			holder.mMyWorks.setText("我的贴纸");
			if (!"".equals(getItem(position).getCount()) && !"0".equals(getItem(position).getCount())){
				holder.mMyWorksCount.setText("(" + getItem(position).getCount() + ")");
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ("2".equals(GlobalApplication.getLoginUserId()) && !((HomePageActivity)mContext).isOtherUser) {
						Intent intent = new Intent(((HomePageActivity) mContext), LoginActivity.class);
						intent.putExtra("login_page_state", 1);
						mContext.startActivity(intent);
						((HomePageActivity) mContext).overridePendingTransition(0, 0);
					} else if(((HomePageActivity)mContext).isOtherUser){
						Intent i = new Intent(mContext, MySiFangPackageActivity.class);
						i.putExtra("usreId", ((HomePageActivity)mContext).userId);
						mContext.startActivity(i);
					}else {
						Intent i = new Intent(mContext, MyPackageActivity.class);
						mContext.startActivity(i);
					}
				}
			});
			holder.mTopicLayout.setVisibility(View.GONE);
			holder.mTop1.setVisibility(View.GONE);
			holder.mBottom1.setVisibility(View.VISIBLE);
			holder.mBottom2.setVisibility(View.GONE);
			holder.mBottom3.setVisibility(View.VISIBLE);
			break;
		case 5:
			holder.mCircle.setImageResource(R.drawable.icon_5tz);
			holder.mMyWorks.setText("我的收藏");
			if (!"".equals(getItem(position).getCount()) && !"0".equals(getItem(position).getCount())){
				holder.mMyWorksCount.setText("(" + getItem(position).getCount() + ")");
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ("2".equals(GlobalApplication.getLoginUserId()) && !((HomePageActivity)mContext).isOtherUser) {
						Intent intent = new Intent(((HomePageActivity) mContext), LoginActivity.class);
						intent.putExtra("login_page_state", 1);
						mContext.startActivity(intent);
						((HomePageActivity) mContext).overridePendingTransition(0, 0);
					} else {
						// Type 5 opens MyPackageActivity with no user id, whether or not the page
						// belongs to another user.
						Intent i = new Intent(mContext, MyPackageActivity.class);
						mContext.startActivity(i);
					}
				}
			});
			holder.mTopicLayout.setVisibility(View.GONE);
			holder.mTop1.setVisibility(View.GONE);
			holder.mBottom1.setVisibility(View.GONE);
			holder.mBottom2.setVisibility(View.VISIBLE);
			holder.mBottom3.setVisibility(View.GONE);
			break;
		case 6:
			// Type 6 hides the text block and sets no click listener, so tapping this row does
			// nothing; all three bottom views are shown.
			holder.mLinearlayout.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
			holder.mCircle.setVisibility(View.VISIBLE);
			holder.mTopicLayout.setVisibility(View.GONE);
			holder.mTop1.setVisibility(View.GONE);
			holder.mBottom1.setVisibility(View.VISIBLE);
			holder.mBottom2.setVisibility(View.VISIBLE);
			holder.mBottom3.setVisibility(View.VISIBLE);
			break;
		}
		return convertView;
	}

	/**
	 * The row count is the current list size, so the list must not be null whenever the ListView
	 * asks for it.
	 */
	@Override
	public int getCount() {
		return mPlayList.size();
	}

	/**
	 * Returns the bean at that index; List.get throws IndexOutOfBoundsException outside 0 to size
	 * - 1. getView calls this many times per bind.
	 */
	@Override
	public HomePageNextBean getItem(int position) {
		return mPlayList.get(position);

	}

	/**
	 * The id is just the position, so ids move when rows are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views and is stored with setTag, so a reused row skips findViewById.
	 * The fields are package-private and are read directly by getView.
	 */
	static class ViewHolder {
		 ImageView mTopic2;
		 ImageView mTopic1;
		 ImageView mTopic2Play;
		 ImageView mTopic1Play;
		 TextView mMyWorks;
		 TextView mMyWorksCount;
		 LinearLayout mTopicLayout;
		LinearLayout mLinearlayout;
		 View mTop1;
		 View mTop2;
		 View mBottom1;
		 View mBottom2;
		 View mBottom3;
		 ImageView mLock1;
		 ImageView mLock2;
		 ImageView mCircle;
		
	}

	/**
	 * Returns the same list the adapter draws from, not a copy.
	 */
	public List<HomePageNextBean> getPlayList() {
		return mPlayList;
	}

	/**
	 * Only swaps the reference. Call notifyDataSetChanged afterwards so the list asks again for
	 * getCount and getView.
	 */
	public void setPlayList(List<HomePageNextBean> topicList) {
		this.mPlayList = topicList;
	}

	
	/**
	 * Calls super first so the attached views are told to refresh, then logs the size and each row
	 * type.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		Debug.Log("typessss" + mPlayList.size());
		for (HomePageNextBean bean : mPlayList) {
			Debug.Log("typessssssss" + bean.getType());
		}
	}
	public void setWaterFallItemSelectListener(
			WaterfallItemSelectListener waterFallItemSelectListener) {

	}
}
