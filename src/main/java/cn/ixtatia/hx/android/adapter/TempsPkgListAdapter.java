/*
 * Lists template packages, where entries whose packageId is "used" or "all" render as separator
 * rows and every other entry as an icon with a title. getItemViewType maps the id to type 0, 1 or
 * 2, and onCreateViewHolder chooses the layout from that type. onBindViewHolder fills only type 2
 * rows and passes image taps to the listener registered with setOnItemClickListener.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.util.Util;

import java.util.List;

public class TempsPkgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<ToolsPkgBean.toolPkgBean> tempPkgsList;
	private Context mContext;
	private float maggin = 0;
	private float height = 0;
	private float width = 0;
	public TempsPkgListAdapter(List<ToolsPkgBean.toolPkgBean> pkgList,Context context) {
		tempPkgsList = pkgList;
		mContext = context;
		// Uses a 10 dp margin, and the cell is a third of the screen width minus two margins, with
		// height three quarters of the width; e.g. 1080 px with a 30 px margin gives 300 by 225.
		maggin = (float)Util.dip2px(10);
		width = Util.getDisplayMetrics().widthPixels / 3.0f - maggin * 2;
		height = (width / 4.0f) * 3.0f;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 2 is the default for any other id, including null, since the constant-first equals
		// tolerates null; "used" gives 0 and "all" gives 1.
		int type = 2;
		String packageId = getItem(position).getPackageId();
		if ("used".equals(packageId)) {
			type = 0;
		}else if ("all".equals(packageId)) {
			type = 1;
		}
		return type;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		RecyclerView.ViewHolder holder = null;
		// Types 0 and 1 share the line layout, and all other types get the icon layout with
		// TempHolder.
		switch (viewType) {
		case 0:
		case 1:
			view = LayoutInflater.from(mContext).inflate(R.layout.item_temp_line,null);
			holder = new TempLineHolder(view);
			break;

		default:
			view = LayoutInflater.from(mContext).inflate(R.layout.item_temp,null);
			holder = new TempHolder(view);
			break;
		}
		return holder;
	}
	
	private OnItemClickListener mOnItemClickListener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		int type = getItemViewType(position);
		ToolsPkgBean.toolPkgBean bean = getItem(position);
		switch (type) {
		// Separator rows keep their inflated content; nothing is bound to them here.
		case 0:
			case 1:
				break;
		default:
			// This cast holds because onCreateViewHolder builds a TempHolder for every type other
			// than 0 and 1.
			TempHolder tempHolder = (TempHolder) holder;
			GlobalApplication.getInstance().getImageLoader().displayImage(bean.getPackageImageUrl(), tempHolder.image, GlobalApplication.getInstance().cover1Options);
			tempHolder.image.bringToFront();
			tempHolder.name.setText(bean.getPackageTitle());
			tempHolder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.itemClick(position);
					}

				}
			});
			break;
		}
		
	}

	@Override
	public int getItemCount() {
		return tempPkgsList.size();
	}
	
	
	public ToolsPkgBean.toolPkgBean getItem(int position) {
		// Returns null for any position outside 0 to count minus 1.
		if (position >= 0 && position < getItemCount() && getItemCount() > 0) {
			return tempPkgsList.get(position);
		}
		return null;
	}



	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public interface OnItemClickListener {
		void itemClick(int position);
	}
	
	
	public class TempHolder extends RecyclerView.ViewHolder {
	ImageView image;
	TextView name;
	public TempHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.title);
			image = (ImageView) itemView.findViewById(R.id.icon);
			// Forces the icon to the width and height computed in the constructor.
			image.setLayoutParams(new FrameLayout.LayoutParams((int)(width) ,(int)(height)));
		}
		
	}
	
	
	public class TempLineHolder extends RecyclerView.ViewHolder {
		TextView title;
		View back;
		public TempLineHolder(View itemView) {
				super(itemView);
				title = (TextView) itemView.findViewById(R.id.title);
			}
			
		}
}
