/*
 * Backs a list of reply floors kept in an in-memory list; addData, setData and addToTop change
 * that list and then call notifyDataSetChanged so the list redraws. getView binds each row through
 * a recycled Holder, shows the count header only on row 0, and shows a delete button when canDel
 * allows it for the logged-in user. Pressing delete runs showDel, which opens a confirmation
 * dialog. On confirm, delFloor posts the delete request, and on success it removes the floor and
 * lowers the join count of the mFocusAdapter row at mPosition. canDel reads the id passed to
 * setTopicUserId, and the count update is skipped while no PinDaoAdapter has been set.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.content.Intent;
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
import cn.ixtatia.hx.android.activity.PinDaoActivity;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.bean.FloorBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.EmojiConversionUtil;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SujectFloorAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<FloorBean> mFloors;
	private TopicBean mTopicBean;
	/**
	 * Id of the topic poster, set through setTopicUserId; canDel lets that user delete any floor.
	 */
	private String mTpoicUserId = "";
	private ConfirmDialog mDialogUtil;
	/**
	 * Row of mFocusAdapter whose join count is lowered after a successful delete; set through
	 * setPosition.
	 */
	int mPosition;
	PinDaoAdapter mFocusAdapter;


	public SujectFloorAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);

		imageLoader = GlobalApplication.getInstance().getImageLoader();
		
		mFloors = new ArrayList<FloorBean>();

	}

	/**
	 * Appends a further page after the floors already shown.
	 */
	public void addData(List<FloorBean> items) {
		mFloors.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Clears first so that a refresh replaces the rows instead of duplicating them.
	 */
	public void setData(List<FloorBean> items) {
		mFloors.clear();
		mFloors.addAll(items);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Index 0 puts the new floor first, so it also becomes the row that carries the count header.
	 */
	public void addToTop(FloorBean item) {
		mFloors.add(0, item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFloors.size();
	}

	@Override
	public FloorBean getItem(int arg0) {
		return mFloors.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids shift when addToTop or a delete moves rows.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		// Inflates and looks up children only for a new row; a recycled row reuses the Holder
		// stored in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_topic_floor, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.line = convertView.findViewById(R.id.line);
			holder.del = (TextView) convertView.findViewById(R.id.del);
			holder.imageView = convertView.findViewById(R.id.image_view);
			holder.lodingView = (ImageView) convertView.findViewById(R.id.loding_view);
			
			holder.PLLayout = (LinearLayout) convertView.findViewById(R.id.pl_layout);
			holder.plCount = (TextView) convertView.findViewById(R.id.pl_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		FloorBean b = getItem(position);
		holder.name.setText(b.getUser_name());
		holder.time.setText(RelativeDateFormat.format(b.getFloor_time()));

		// Content is hidden only when the text is empty and the floor id is "0"; a floor with any
		// other id still shows its line.
		if (TextUtils.isEmpty(b.getFloor_desc()) && "0".equals(b.getFloor_id())) {
			holder.content.setVisibility(View.GONE);
		} else {
			String strContent = "";
			// A nonzero at-user id prefixes the name, e.g. at-user "A" and text "hi" give "@A：hi",
			// before emoji codes are turned into spans.
			if (b.getAtuser_id() != 0) {
				strContent = "@" + b.getAtuser_name() + "："
						+ b.getFloor_desc();
			} else {
				strContent = b.getFloor_desc();
			}
			SpannableString spann = EmojiConversionUtil.getInstace()
					.getExpressionString(mContext, strContent, false);
			holder.content.setVisibility(View.VISIBLE);
			if(GlobalApplication.getLoginBean() != null ){
				if (canDel(position)) {
					holder.content.setText(spann);
				} else {
					holder.content.setText(spann);
				}
			}else{
				holder.content.setText(spann);
			}
		}
		
		holder.imageView.setVisibility(View.GONE);

		// canDel dereferences the login bean, so it is only called when a user is logged in; each
		// branch sets visibility so a recycled row never keeps the previous row's state.
		if(GlobalApplication.getLoginBean() != null ){
			if (canDel(position)) {
				holder.del.setVisibility(View.VISIBLE);
			} else {
				holder.del.setVisibility(View.GONE);
			}
		}else{
			holder.del.setVisibility(View.GONE);
		}
		
		// Only row 0 shows the header with the total, e.g. 12 floors show "(12)".
		if(position == 0){
			holder.PLLayout.setVisibility(View.VISIBLE);
			holder.plCount.setText("("+getCount()+")");
		}else{
			holder.PLLayout.setVisibility(View.GONE);
		}
		
		// Listeners are set again on every bind and capture this position, so they act on the
		// floor now shown in the row.
		holder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent i = new Intent(mContext, HomePageActivity.class);
				i.putExtra("userId", getItem(position).getFloor_user_id());
				mContext.startActivity(i);
			}
		});
		holder.del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDel(position);
				
			}
		});

		return convertView;
	}

	/**
	 * True when the login user is a manager (getUserIsMgr() == 1), wrote this floor, posted the
	 * topic, or, inside PinDaoActivity, has userRight 1 or 2; requires a non-null login bean.
	 */
	public boolean canDel(int position) {
		boolean isPinDaoUser = false;
		if (mContext instanceof PinDaoActivity) {
			if(((PinDaoActivity)mContext).userRight == 2 || ((PinDaoActivity)mContext).userRight == 1){
				isPinDaoUser = true;
			}
			
		}
		return GlobalApplication.getLoginBean().getUserIsMgr() == 1
				|| isFloorUser(position) || GlobalApplication.getLoginUserId().equals(mTpoicUserId) || isPinDaoUser;
	}

	public boolean isFloorUser(int position) {
		return GlobalApplication.getLoginUserId().equals(
				getItem(position).getFloor_user_id());
	}

	

	class Holder {
		TextView name, time, content,del,plCount;
		ImageView image,lodingView;
		View imageView, line;
		LinearLayout PLLayout;
	}

	/**
	 * The floor object is captured, and on confirm its index is looked up again with indexOf, so a
	 * list that changed while the dialog was open still maps to the right row and a floor no
	 * longer present (-1) sends nothing.
	 */
	public void showDel(final int position) {// 删除话题dialog
		final FloorBean floor = getItem(position);
		mDialogUtil = new ConfirmDialog(mContext, R.style.dialog, 1);
		mDialogUtil.show();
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

	public void setTopicUserId(String id) {
		this.mTpoicUserId = id;
	}

	/**
	 * Sends acname "zenmenia_del_floor" with the login user id and the floor id, showing a
	 * progress dialog while the request runs.
	 */
	private void delFloor(final int position) {
		final FloorBean floor = getItem(position);
		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("acname", "zenmenia_del_floor"));
		mParams.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
		mParams.add(new BasicNameValuePair("floorid", floor.getFloor_id()));

		HttpSender mHttpSender = new HttpSender(
				HttpFactory.getInstance().getHttpClient(),
				0,
				mParams,
				null,
				false,
				true,
				new HttpCallback.HttpCallbackReturnString() {

					@Override
					public void onReceive(String json, String... restrs) {
						// Removes by object rather than index, then lowers the linked join count
						// by one; an exception there is caught, so the removal still stands.
						mFloors.remove(floor);
						notifyDataSetChanged();
						try {
							if(mFocusAdapter != null){
								mFocusAdapter.getItem(mPosition).setSubject_join_count(
										mFocusAdapter.getItem(mPosition).getSubject_join_count() - 1);
							}								
						} catch (Exception e) {
						}

					}

					// On failure nothing changes and the floor stays in the list.
					@Override
					public void onFail(String json, String... restrs) {

					}
				}, mContext,
				new String[] { "zenmenia_deltopic_reply" });

		HttpFactory.getDialogInstance(mContext).execRequestShowProgress(
				mHttpSender);

	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	public PinDaoAdapter getmFocusAdapter() {
		return mFocusAdapter;
	}

	public void setmFocusAdapter(PinDaoAdapter mFocusAdapter) {
		this.mFocusAdapter = mFocusAdapter;
	}
	

}
