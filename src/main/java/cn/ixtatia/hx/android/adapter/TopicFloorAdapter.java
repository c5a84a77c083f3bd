/*
 * Feeds a list view with the reply floors of one topic, held in a NoRepetitionList that addData,
 * setData and addToTop fill and that a successful delete request shrinks. getView binds each
 * floor's name, relative reply time, emoji-converted text (with an @-prefix when the floor replies
 * to another user) and an optional image sized to a fixed width, and the first row also carries
 * the comment count. Tapping a name opens that user's home page, and tapping the image opens it in
 * LookImgUi. The delete button appears when a user is logged in and canDel allows it, which also
 * depends on the topic author id passed to setTopicUserId. showDel asks for confirmation, then
 * delFloor sends the request and removes the floor once it succeeds.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.LookImgUi;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicFloorBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 话题楼层适配器
 * 
 */
public class TopicFloorAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	/**
	 * Floors in display order; each method that changes it calls notifyDataSetChanged so the list
	 * redraws.
	 */
	private NoRepetitionList<TopicFloorBean> mFloors;
	
	private TopicBean mTopicBean;
	
	/**
	 * Replaced by each showDel call, so it always refers to the most recent confirm dialog.
	 */
	private ConfirmDialog mDialogUtil;
	
	/**
	 * Author of the whole topic, checked by canDel so that this user may delete any floor; it
	 * stays empty until setTopicUserId sets it.
	 */
	private String mTpoicUserId = "";

	public TopicFloorAdapter(Context ctx)
	{
		mContext = ctx;
		inflater = LayoutInflater.from(ctx);
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		mFloors = new NoRepetitionList<TopicFloorBean>();
	}

	/**
	 * Appends a page of floors after the current ones and redraws, while setData below replaces
	 * them instead.
	 */
	public void addData(NoRepetitionList<TopicFloorBean> list)
	{
		mFloors.addAll(list);
		notifyDataSetChanged();
	}

	public void setData(NoRepetitionList<TopicFloorBean> list)
	{
		mFloors.clear();
		mFloors.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Inserts one floor at index 0, so it becomes the row that also shows the comment count.
	 */
	public void addToTop(TopicFloorBean bean)
	{
		mFloors.add(0, bean);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// The count is the number of floors.
		return mFloors.size();
	}

	/**
	 * Returns null instead of throwing for an out-of-range position; getView and isFloorUser both
	 * check for that null.
	 */
	@Override
	public TopicFloorBean getItem(int position)
	{
		TopicFloorBean item = null;
		try
		{
			item = mFloors.get(position);
		} catch (Exception e)
		{

		}
		return item;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		Holder h;
		// A recycled row keeps its Holder in the tag, so the findViewById lookups run only once
		// per inflated row.
		if (convertView == null)
		{
			h = new Holder();
			convertView = inflater.inflate(R.layout.item_topic_floor, null);
			h.name = (TextView) convertView.findViewById(R.id.name);
			h.time = (TextView) convertView.findViewById(R.id.time);
			h.content = (TextView) convertView.findViewById(R.id.content);
			h.image = (ImageView) convertView.findViewById(R.id.image);
			h.line = convertView.findViewById(R.id.line);
			h.del = (TextView) convertView.findViewById(R.id.del);
			h.imageView = convertView.findViewById(R.id.image_view);
			h.lodingView = (ImageView) convertView.findViewById(R.id.loding_view);
			h.PLLayout = (LinearLayout)convertView.findViewById(R.id.pl_layout);
			h.plCount = (TextView)convertView.findViewById(R.id.pl_count);
			convertView.setTag(h);
		} else
		{
			h = (Holder) convertView.getTag();
		}
		// The comment header appears only on the first row, showing the number of floors in
		// brackets, e.g. 12 floors gives "(12)". Rows are recycled, so the else branch must hide
		// it again.
		if(position == 0){//评论显示
			h.PLLayout.setVisibility(View.VISIBLE);
			h.plCount.setText("("+getCount()+")");
		}else{
			h.PLLayout.setVisibility(View.GONE);
		}
		final TopicFloorBean bean = getItem(position);
		if (bean != null)
		{
			h.name.setText(bean.getUsername());
			h.time.setText(RelativeDateFormat.format(bean.getReplytime()));
			Debug.Log("friendId:" + bean.getFriendid());
			// Hidden only when there is no text and the floor replies to nobody (friend id "0"). A
			// reply to someone with empty text still shows "@name：".
			if (TextUtils.isEmpty(bean.getContent()) && "0".equals(bean.getFriendid()))
			{
				h.content.setVisibility(View.GONE);
			} else
			{
				String content;
				if (!"0".equals(bean.getFriendid()))
				{
					// A reply to another user is prefixed with that user's name, e.g. "@name：hi".
					// A null content becomes an empty string after the prefix.
					content = "@" + bean.getFusername() + "：" + (bean.getContent() == null ? "" : bean.getContent());
				} else
				{
					content = bean.getContent();
				}
				SpannableString spannableString = EmojiConversionUtil.getInstace().getExpressionString(mContext, content, false);
				h.content.setVisibility(View.VISIBLE);
				if (GlobalApplication.getLoginBean() != null)
				{
					if(canDel(position)){
						h.content.setText(spannableString);
					}else{
						h.content.setText(spannableString);
					}
				} else
				{
					h.content.setText(spannableString);
				}
			}

			if (!TextUtils.isEmpty(bean.getImgurl()))
			{
				h.imageView.setVisibility(View.VISIBLE);
				h.lodingView.setVisibility(View.VISIBLE);
				// The spinner is captured in a final local so the listener can hide it once the
				// bitmap arrives; on failure or cancel it stays visible.
				final View loding = h.lodingView;
				// Width is fixed at 150 dp, and height keeps the aspect ratio from the bean's w
				// and h, e.g. a width of 300 px with w 600 and h 400 gives 300 / 600 × 400 = 200.
				ViewGroup.LayoutParams lp = h.image.getLayoutParams();
				lp.width = Util.dip2px(150);
				lp.height = (int) (((float) lp.width / (float) bean.getW()) * bean.getH());
				imageLoader.displayImage(bean.getImgurl(), h.image, GlobalApplication.getInstance().whiteOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1)
					{

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2)
					{
						
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2)
					{
						loding.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1)
					{

					}
				});
				// The url is read through getItem(position) at click time, so it reflects the list
				// as it is then.
				h.image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(mContext, LookImgUi.class);
						intent.putExtra("img_url", getItem(position).getImgurl());
						mContext.startActivity(intent);
					}
				});
			} else
			{
				h.imageView.setVisibility(View.GONE);
			}
			
			/**
			 * 只有管理员、话题作者或当前楼层用户才能删除楼层
			 */
			if (GlobalApplication.getLoginBean() != null)
			{
				// canDel is only reached after the login check above, because it dereferences the
				// login bean.
				if(canDel(position))
				{
					h.del.setVisibility(View.VISIBLE);
				}else
				{
					h.del.setVisibility(View.GONE);
				}
			} else
			{
				h.del.setVisibility(View.GONE);
			}
			// Opens HomePageActivity for the floor's user, passing the id under the key "userId".
			h.name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(mContext, HomePageActivity.class);
					i.putExtra("userId", getItem(position).getUserid());
					mContext.startActivity(i);
				}
			});
			h.del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					showDel(position);
				}
			});

		}
		return convertView;
	}
	
	/**
	 * True for a manager (UserIsMgr equal to 1), for the floor's own author, or for the topic
	 * author given by setTopicUserId. A logged-in user is required, which getView ensures before
	 * calling.
	 */
	public boolean canDel(int position){
		return GlobalApplication.getLoginBean().getUserIsMgr() == 1 || isFloorUser(position) || GlobalApplication.getLoginUserId().equals(mTpoicUserId);
	}
	
	/**
	 * False when the position holds no floor, so an out-of-range index never matches.
	 */
	public boolean isFloorUser(int position){
		return this.getItem(position) != null && GlobalApplication.getLoginUserId().equals(this.getItem(position).getUserid());
	}
	
	/**
	 * Keeps the bean rather than the position. On confirm it looks the bean up again with indexOf,
	 * so a list that changed while the dialog was open still deletes the right floor, and a floor
	 * that is already gone is skipped.
	 */
	public void showDel(final int position){	
		final TopicFloorBean floor = getItem(position);
		mDialogUtil = new ConfirmDialog(mContext, R.style.dialog, 1);
		mDialogUtil.show();
		// The exit listener is set on the ConfirmDialog class, not on the instance, so the latest
		// showDel call decides what confirming does.
		ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
			
			@Override
			public void onExit() {
				int index = mFloors.indexOf(floor);
				if (index >= 0) {
					delFloor(index);
				}
			}
		});
	}
	
	public void setTopicUserId(String userId){
		mTpoicUserId = userId;
	}

	/**
	 * Posts a delete for the floor's reply id together with the logged-in user id, under the
	 * action name zenmenia_deltopic_reply, and shows a progress dialog while the request runs.
	 */
	private void delFloor(final int position)
	{
		final TopicFloorBean floor = getItem(position);
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "zenmenia_deltopic_reply"));
		params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
		params.add(new BasicNameValuePair("replyid", floor.getReplyid()));
		
		HttpSender da = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallback.HttpCallbackReturnString() {

			@Override
			public void onReceive(String requestName, String... returnValue)
			{
				// Removes the floor the request was sent for, wherever it now is.
				mFloors.remove(floor);
				notifyDataSetChanged();
			}

			// On failure nothing happens, so the floor stays in the list.
			@Override
			public void onFail(String requestName, String... failValue)
			{
			}
		}, mContext, new String[] { "zenmenia_deltopic_reply" });

		HttpFactory.getDialogInstance(mContext).execRequestShowProgress(da);
	}

	/**
	 * Caches a row's views: image is the picture, imageView its container (hidden when a floor has
	 * no image), lodingView the spinner over it, and PLLayout with plCount the comment header.
	 */
	class Holder
	{
		TextView name;

		TextView time;

		TextView content;

		ImageView image;

		TextView del;

		View line;

		View imageView;

		ImageView lodingView;
		
		LinearLayout PLLayout;
		
		TextView plCount;
	}
}
