/*
 * Lists authors from the list passed in, with one extra spacer row at the end, so getCount is the
 * list size plus one. Each author row shows the name, Weibo handle, a description cut to 40
 * characters, the avatar and up to three package icons sorted newest first. Both the open button
 * and the whole row start AuthorDetailActivity with that author.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.AuthorDetailActivity;
import cn.ixtatia.hx.bean.AuthorListBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TarentoContentAdapter extends BaseAdapter {
	/**
	 * Same list object the caller passed, not a copy; sorting in getView also reorders the package
	 * lists inside these beans.
	 */
	private List<AuthorListBean.AuthorBean> mTarentoList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private final LayoutInflater mLayoutInflater;
	private Context mContext;
	
	
	public TarentoContentAdapter(Context context, List<AuthorListBean.AuthorBean> beans) {
		this.mContext =  context;
		mLayoutInflater = LayoutInflater.from(context);
		mImageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
		mTarentoList = beans;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// the extra last row is a spacer
		if (position == mTarentoList.size()) {
			convertView = mLayoutInflater.inflate(R.layout.space_layout1, parent, false);
			return convertView;
		}
		
		if (convertView == null || convertView.getTag() == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.fragment_tarento_content_list_item, parent, false);
			holder = new ViewHolder();
			holder.mAvatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mAuthorDesc = (TextView) convertView
					.findViewById(R.id.author_desc);
			holder.mWeibo = (TextView) convertView.findViewById(R.id.weibo);
			holder.mOpen = (TextView) convertView.findViewById(R.id.open);
			holder.mPkgIconLayout = (LinearLayout) convertView
			.findViewById(R.id.pkg_icon_layout);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The row position is stored in the tag and read back in the click listener, so a recycled
		// view opens the author it currently shows.
		holder.mOpen.setTag(position);
		holder.mOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AuthorDetailActivity.class);
				intent.putExtra("author", mTarentoList.get((Integer) v.getTag()));
				mContext.startActivity(intent);
			}
		});
		
		holder.layout.setTag(position);
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AuthorDetailActivity.class);
				intent.putExtra("author", mTarentoList.get((Integer) v.getTag()));
				mContext.startActivity(intent);
			}
		});
		holder.mName.setText(mTarentoList.get(position).getAuthorname());
		// The Weibo line is cleared when the handle is null or empty, so a recycled row does not
		// keep the previous author's handle.
		if (mTarentoList.get(position).getSinaweibo() != null&&!"".equals(mTarentoList.get(position).getSinaweibo())) {
			holder.mWeibo.setText("微博: @" + mTarentoList.get(position).getSinaweibo());
		} else {
			holder.mWeibo.setText("");
		}
		String authordesc = mTarentoList.get(position).getAuthordesc();
		// Longer descriptions become the first 40 characters plus "...", e.g. 50 characters
		// display as 43.
		if(authordesc != null && authordesc.length()>40){
			authordesc = authordesc.substring(0, 40)+"...";
		}
		holder.mAuthorDesc.setText(authordesc);
		try {
			mImageLoader.displayImage(mTarentoList.get(position).getAuthorico(),
					holder.mAvatar, GlobalApplication.getInstance().coverAltOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sorts the author's package list in place on every bind, in descending order of
		// pkgpubtime.
		sortClass sc = new sortClass(); 
		Collections.sort(mTarentoList.get(position).getList(),sc);
		// Fills the first three children of the icon layout; with one package, children 1 and 2
		// are hidden.
		for (int i = 0; i < 3; i++) {
			if (i < mTarentoList.get(position).getList().size()) {
				mImageLoader.displayImage(mTarentoList.get(position).getList().get(i).getPackageImageUrl(),(ImageView) holder.mPkgIconLayout.getChildAt(i), mOptions);
				holder.mPkgIconLayout.getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				holder.mPkgIconLayout.getChildAt(i).setVisibility(View.GONE);
			}
		}
		
		
		if(position == getCount()-1){
			convertView.findViewById(R.id.space).setVisibility(View.VISIBLE);
		}else{
			convertView.findViewById(R.id.space).setVisibility(View.GONE);
		}
		

		return convertView;
	}

	/**
	 * Raw Comparator that casts both arguments to toolPkgBean, so the sorted list must hold only
	 * those; comparing p2 to p1 reverses pkgpubtime's natural order.
	 */
	public class sortClass implements Comparator{ 
		@Override 
		public int compare(Object object1, Object object2) {// 实现接口中的方法 
		ToolsPkgBean.toolPkgBean p1 = (ToolsPkgBean.toolPkgBean) object1; 
		ToolsPkgBean.toolPkgBean p2 = (ToolsPkgBean.toolPkgBean) object2; 
		//如果要按date升序则反之 
		return p2.getPkgpubtime().compareTo(p1.getPkgpubtime()); 
		} 
	}

	@Override
	public int getCount() {
		// The +1 is the trailing spacer row handled at the top of getView.
		return mTarentoList.size()+1;
	}

	@Override
	public AuthorListBean.AuthorBean getItem(int position) {
		// Meaningful only for author rows, that is positions below the list size.
		return mTarentoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
        ImageView mAvatar;
        TextView mName;
        TextView mAuthorDesc;
        TextView mWeibo;
        LinearLayout mPkgIconLayout;
        TextView mOpen;
        //RelativeLayout 这个是有个用户点击哪里都可以进详情
        RelativeLayout layout;
    }

}
