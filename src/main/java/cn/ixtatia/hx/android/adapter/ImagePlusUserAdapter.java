/*
 * Binds a list of UserBean rows to a list view, each with an avatar, a name, an optional count
 * line and a four-state button driven by the bean's flag. Callers fill it through setData or
 * addData, which copy into the adapter's own list and refresh. getView recycles rows through
 * Holder and tags each clickable view with its row position. The adapter is its own click listener
 * and turns those taps into detail or follow calls on the registered OnUserItemClick.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.UserBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePlusUserAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private List<UserBean> mUsers;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private Context mContext;
	/**
	 * True shows the count line and hides the head view and divider; false hides the count, paints
	 * rows white and draws dividers between rows.
	 */
	private boolean hasBackground = true;
	/**
	 * Changes only how flags 1 and 2 look; setLogin does not refresh, so a new value shows when
	 * rows are next bound.
	 */
	boolean login;

	public ImagePlusUserAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		mImageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().logoOptions;
		mUsers = new ArrayList<UserBean>();
	}

	public ImagePlusUserAdapter(Context context, boolean hasBackground) {
		this(context);
		this.hasBackground = hasBackground;
	}

	/**
	 * Replaces the contents rather than the list reference, so later edits to the caller's list do
	 * not reach the adapter.
	 */
	public void setData(List<UserBean> data) {
		mUsers.clear();
		mUsers.addAll(data);
		notifyDataSetChanged();
	}

	public List<UserBean> getData() {
		return mUsers;
	}

	public void addData(List<UserBean> data) {
		mUsers.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Writes the new flag into the bean at that position and redraws, so the button switches to
	 * the matching state.
	 */
	public void setFollow(int position, int follow) {
		getItem(position).setFlag(follow);
		notifyDataSetChanged();
	}

	public void clean() {
		mUsers.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public UserBean getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder = null;
		// A new row is inflated and its children looked up once; a recycled row reuses the Holder
		// kept in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.item_image_plus_user, null);
			holder.contentView = convertView.findViewById(R.id.content_view);
			holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.follow = (Button) convertView.findViewById(R.id.gz);
			holder.headView = convertView.findViewById(R.id.head);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		UserBean bean = getItem(position);
		if (hasBackground) {
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(String.format(
					mContext.getResources().getString(R.string.production_count),
					bean.getNum()));
			holder.headView.setVisibility(View.GONE);
			convertView.findViewById(R.id.line).setVisibility(View.GONE);
		} else {
			holder.count.setVisibility(View.GONE);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			// Dividers sit only between rows: with 3 rows, positions 0 and 1 show the line and
			// position 2 hides it.
			if (position == getCount() - 1) {
				convertView.findViewById(R.id.line).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
			}
		}
		// Flags 0, 1 and 3 get grey styling and a cleared click listener, so taps on them do
		// nothing; only flag 2 gets blue styling and keeps this adapter as listener. With login
		// set, flags 1 and 2 show just their image background and empty text.
		switch (bean.getFlag()) {
		case 0:// 自己
			holder.follow.setText("自己");
			holder.follow.setTextColor(mContext.getResources().getColor(R.color.color_eee5d6));
			holder.follow.setBackgroundResource(R.drawable.background_white_grey_line);
			holder.follow.setOnClickListener(null);
			break;
		case 1:
			if (login) {
				holder.follow.setBackgroundResource(R.drawable.xuanze_1);
				holder.follow.setText("");
			} else {
				holder.follow.setText("戳过啦");
				holder.follow.setTextColor(mContext.getResources().getColor(R.color.color_eee5d6));
				holder.follow.setBackgroundResource(R.drawable.background_white_grey_line);
			}
			holder.follow.setOnClickListener(null);
			break;
		case 2:
			if (login) {
				holder.follow.setBackgroundResource(R.drawable.xuanze_0);
				holder.follow.setText("");
			} else {
				holder.follow.setText("戳TA");
				holder.follow.setTextColor(mContext.getResources().getColor(R.color.color_33aaff));
				holder.follow.setBackgroundResource(R.drawable.background_white_blue_line);
			}
			holder.follow.setOnClickListener(this);
			break;
		case 3:
			holder.follow.setText("互戳成功");
			holder.follow.setTextColor(mContext.getResources().getColor(R.color.color_eee5d6));
			holder.follow.setBackgroundResource(R.drawable.background_white_grey_line);
			holder.follow.setOnClickListener(null);
			break;
		}
		holder.name.setText(bean.getUser_name());
		mImageLoader.displayImage(bean.getUser_img(), holder.headImg, mOptions);
		holder.name.setOnClickListener(this);
		holder.count.setOnClickListener(this);
		holder.headImg.setOnClickListener(this);
		// Positions are written on every bind because a recycled view may now stand for a
		// different row; onClick reads them back.
		holder.name.setTag(position);
		holder.count.setTag(position);
		holder.headImg.setTag(position);
		holder.follow.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int position = (Integer) v.getTag();
		// Avatar, name and count all open the detail; the gz button triggers follow. With no
		// listener registered the tap is dropped.
		switch (id) {
		case R.id.head_img:
		case R.id.name:
		case R.id.count:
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

	class Holder {
		View contentView;
		ImageView headImg;
		TextView name;
		TextView count;
		Button follow;
		View headView;
	}

	public void setLogin(boolean isLogin) {
		this.login = isLogin;
	}

	public interface OnUserItemClick {

		public void detail(int position);

		public void follow(int position);
	}

	private OnUserItemClick mOnUserItemClick;

	public void setOnUserItemClick(OnUserItemClick l) {
		this.mOnUserItemClick = l;
	}
}
