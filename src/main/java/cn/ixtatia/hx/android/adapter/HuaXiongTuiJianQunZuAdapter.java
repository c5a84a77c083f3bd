/*
 * Shows a list of groups as rows with a logo, name, info text, a type icon and an optional action
 * button. setData replaces the rows and addData appends them. getView builds each row and decides
 * whether to show the button by checking the bean against the static GroupActivity.groups and
 * GroupActivity.oldGroups lists. The button's click sends a request through HttpSender and
 * HttpFactory; a successful follow adds the bean to GroupActivity.groups, so later binds hide the
 * button. Clicks on the name, info or logo open PinDaoActivity or HuaTieActivity by group type,
 * and the adapter's own onClick forwards clicks to an OnUserItemClick by view id.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.GroupActivity;
import cn.ixtatia.hx.android.activity.HuaTieActivity;
import cn.ixtatia.hx.android.activity.PinDaoActivity;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HuaXiongTuiJianQunZuAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The adapter owns this list. setData and addData copy elements into it, so the caller's list
	 * is never held.
	 */
	private List<GroupBean> mPkgBeans;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private Context mContext;
	private boolean hasBackground = true;

	class Holder {
		View headView;
		ImageView headImg, qunzuIcon;
		TextView name, count;
		View contentView;

	}

	/**
	 * The list starts empty, so getCount is 0 until setData or addData is called.
	 */
	public HuaXiongTuiJianQunZuAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		mImageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().logoOptions;
		mPkgBeans = new ArrayList<GroupBean>();
	}

	public HuaXiongTuiJianQunZuAdapter(Context c, boolean hasBackground) {
		this(c);
		this.hasBackground = hasBackground;
	}

	/**
	 * The list is cleared before addAll, so a null argument makes addAll throw after the old rows
	 * are already gone.
	 */
	public void setData(List<GroupBean> data) {
		mPkgBeans.clear();
		mPkgBeans.addAll(data);
		this.notifyDataSetChanged();
	}

	/**
	 * Appends without removing duplicates, so the same bean added twice shows as two rows.
	 */
	public void addData(List<GroupBean> data) {
		mPkgBeans.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPkgBeans.size();
	}

	@Override
	public GroupBean getItem(int position) {
		return mPkgBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so ids shift whenever setData replaces the list.
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {

		// A new row is inflated on every call and the recycled view is ignored, so each bind
		// builds fresh views and listeners. With a null parent, the row root's layout params are
		// not applied.
		contentView = LayoutInflater.from(mContext).inflate(R.layout.item_huaxiongtuijian_paopao, null);
		ImageView ivLogo = (ImageView) contentView.findViewById(R.id.logo);
		ImageView infoIco = (ImageView) contentView.findViewById(R.id.info_ico);
		TextView tvName = (TextView) contentView.findViewById(R.id.name);
		TextView tvInfo = (TextView) contentView.findViewById(R.id.info);
		final TextView tvAction = (TextView) contentView.findViewById(R.id.action);
		tvInfo.setText(mPkgBeans.get(position).getGroup_info());
		// Type 0 gets one icon and every other type gets the second icon.
		if (mPkgBeans.get(position).getGroup_type() == 0) {
			infoIco.setImageResource(R.drawable.mpicon_qz);
		} else {
			infoIco.setImageResource(R.drawable.mpicon_pd);
		}
		tvName.setText(mPkgBeans.get(position).getGroup_name());
		mImageLoader.displayImage(mPkgBeans.get(position).getLogo(), ivLogo, GlobalApplication.getInstance().logoOptions);
		// Checks group id 2, not type 2. For example, a type 0 group with id 2 shows no button,
		// while a type 2 group with id 5 can show the join button.
		if (mPkgBeans.get(position).getGroup_type() == 1 || mPkgBeans.get(position).getGroup_id() == 2) {
			tvAction.setVisibility(View.GONE);
		} else if (GroupActivity.groups.contains(mPkgBeans.get(position)) || GroupActivity.oldGroups.contains(mPkgBeans
				.get(position))) {
			tvAction.setVisibility(View.GONE);
		} else {
			// Types other than 0 and 2 get the green follow button, which first goes through
			// requireLogin. Types 0 and 2 get the blue join request, which also goes through
			// requireLogin.
			if (mPkgBeans.get(position).getGroup_type() != 0 && mPkgBeans.get(position).getGroup_type() != 2) {
				tvAction.setText("关注");
				tvAction.setBackgroundResource(R.drawable.background_group_join_green);
				tvAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The request is sent only when requireLogin returns true.
						if (GlobalApplication.requireLogin(mContext)) {
							// The bean is captured at click time so the success callback adds that
							// same bean to the shared list.
							final GroupBean group = getItem(position);
							ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
							pairs.add(new BasicNameValuePair("acname", "yxs6_gz_group"));
							// If there is no login bean, the string "2" is sent as the userid.
							pairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() == null ? 2 + ""
									: GlobalApplication.getLoginBean().getUser_id()));
							pairs.add(new BasicNameValuePair("groupid", getItem(position).getGroup_id() + ""));
							pairs.add(new BasicNameValuePair("v1", "1"));
							HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0,
									pairs, null, false, true, new HttpCallback.HttpCallbackReturnString() {

										@Override
										public void onReceive(String result, String... params) {
											Util.showTip("关注成功", false);
											// The contains check keeps the shared list free of
											// duplicates. Once the bean is added, the check in
											// getView hides the button on every later bind.
											if (!GroupActivity.groups.contains(group)) {
												GroupActivity.groups.add(group);
											}
											tvAction.setVisibility(View.GONE);
										}

										@Override
										public void onFail(String reason, String... params) {
										}
									}, mContext, "yxs6_wantadd_group");
							// onFail is empty, so a failed request leaves the button visible and
							// shows no tip.
							HttpFactory.getInstance().execRequest(sender);
						}
					}
				});
			} else {
				tvAction.setText("加入");
				tvAction.setBackgroundResource(R.drawable.background_group_join_blue);
				tvAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!GlobalApplication.requireLogin(mContext)) {
							return;
						}
						ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
						pairs.add(new BasicNameValuePair("acname", "yxs6_wantadd_group"));
						pairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() == null ? 2 + ""
								: GlobalApplication.getLoginBean().getUser_id()));
						pairs.add(new BasicNameValuePair("groupid", getItem(position).getGroup_id() + ""));
						HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0,
								pairs, null, false, true, new HttpCallback.HttpCallbackReturnString() {

									@Override
									public void onReceive(String result, String... params) {
										// A successful join only shows a tip. The button stays
										// visible and the bean is not added to
										// GroupActivity.groups.
										Util.showTip("申请成功", false);
									}

									@Override
									public void onFail(String reason, String... params) {
									}
								}, mContext, "yxs6_wantadd_group");
						HttpFactory.getInstance().execRequest(sender);
					}
				});
			}
			tvAction.setVisibility(View.VISIBLE);
		}
		// The position is stored in the tag, and the handler reads it back from the clicked view.
		// For example, a click on row 3 reads 3. A type 6 bean then opens PinDaoActivity with its
		// groupId and the bean, a type 1 bean opens HuaTieActivity with only its groupId, and any
		// other type opens nothing.
		tvName.setTag(position);
		tvName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is an autoboxed Integer set in getView, so this cast unboxes it.
				int groupPosition = (int) v.getTag();
				if (getItem(groupPosition).getGroup_type() == 6) {
					Intent cIntent = new Intent(mContext, PinDaoActivity.class);
					cIntent.putExtra("groupId", getItem(groupPosition).getGroup_id());
					cIntent.putExtra("group", getItem(groupPosition));
					mContext.startActivity(cIntent);
				} else if (getItem(groupPosition).getGroup_type() == 1) {
					Intent cIntent = new Intent(mContext, HuaTieActivity.class);
					cIntent.putExtra("groupId", getItem(groupPosition).getGroup_id());
					mContext.startActivity(cIntent);
				} else if (getItem(groupPosition).getGroup_type() == 0) {
					if (!GroupActivity.groups.contains(mPkgBeans.get(groupPosition)) && GroupActivity.oldGroups
							.contains(mPkgBeans.get(groupPosition))) {
					}
				}

			}
		});
		// The info text routes clicks by group type in the same way as the name.
		tvInfo.setTag(position);
		tvInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int groupPosition = (int) v.getTag();
				if (getItem(groupPosition).getGroup_type() == 6) {
					Intent cIntent = new Intent(mContext, PinDaoActivity.class);
					cIntent.putExtra("groupId", getItem(groupPosition).getGroup_id());
					cIntent.putExtra("group", getItem(groupPosition));
					mContext.startActivity(cIntent);
				} else if (getItem(groupPosition).getGroup_type() == 1) {
					Intent cIntent = new Intent(mContext, HuaTieActivity.class);
					cIntent.putExtra("groupId", getItem(groupPosition).getGroup_id());
					mContext.startActivity(cIntent);
				} else if (getItem(groupPosition).getGroup_type() == 0) {
					if (!GroupActivity.groups.contains(mPkgBeans.get(groupPosition)) && GroupActivity.oldGroups
							.contains(mPkgBeans.get(groupPosition))) {
					}
				}

			}
		});
		// The logo routes clicks by group type in the same way as the name.
		ivLogo.setTag(position);
		ivLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int groupPosition = (int) v.getTag();
				if (getItem(groupPosition).getGroup_type() == 6) {
					Intent cIntent = new Intent(mContext, PinDaoActivity.class);
					cIntent.putExtra("groupId", getItem(groupPosition).getGroup_id());
					cIntent.putExtra("group", getItem(groupPosition));
					mContext.startActivity(cIntent);
				} else if (getItem(groupPosition).getGroup_type() == 1) {
					Intent cIntent = new Intent(mContext, HuaTieActivity.class);
					cIntent.putExtra("groupId", getItem(groupPosition).getGroup_id());
					mContext.startActivity(cIntent);
				} else if (getItem(groupPosition).getGroup_type() == 0) {
					if (!GroupActivity.groups.contains(mPkgBeans.get(groupPosition)) && GroupActivity.oldGroups
							.contains(mPkgBeans.get(groupPosition))) {
					}
				}

			}
		});

		return contentView;
	}

	/**
	 * Any view sent here must carry an Integer position tag, otherwise unboxing a null tag throws.
	 * head_img, name and count call detail, gz calls follow, and other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		int position = (Integer) v.getTag();
		switch (id) {
		case R.id.head_img:
		case R.id.name:
		case R.id.count:
			// If no listener is set, these clicks do nothing.
			if (mOnUserItemClick != null) {
				mOnUserItemClick.detail(position);
			}
			break;
		case R.id.gz:
			if (mOnUserItemClick != null) {
				mOnUserItemClick.follow(position);
			}
			break;
		}
	}

	private OnUserItemClick mOnUserItemClick;

	public void setOnUserItemClick(OnUserItemClick listener) {
		this.mOnUserItemClick = listener;
	}

	/**
	 * Both callbacks receive the row position taken from the clicked view's tag.
	 */
	public static interface OnUserItemClick {
		public void follow(int position);

		public void detail(int position);
	}
}
