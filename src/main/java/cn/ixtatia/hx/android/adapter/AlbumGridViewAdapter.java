/*
 * Backs a photo-picker grid whose first cell is always a placeholder item and whose remaining
 * cells show local image files. setData prepends the placeholder, and getView binds each cell
 * according to the owning PhotoSelectActivity's multiSelect flag. In single-select mode, a tap
 * reports the item id to an OnItemClickListener. In multi-select mode, a tap toggles the bean's
 * flag and adds or removes its path in the activity's selectedFiles, capped at maxCount, then
 * calls the activity's startTimer. Thumbnails are loaded through Universal Image Loader.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.PhotoSelectActivity;
import cn.ixtatia.hx.data.bean.PhotoBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.image.HxImageViewAware;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridViewAdapter extends BaseAdapter {

	private List<PhotoBean> dataList;
	private Context mContext;
	private float mHeight = 0;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private boolean loadImage = true;
	
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context) {
		mContext = context;
		dataList = new ArrayList<PhotoBean>();
		
		imageLoader = GlobalApplication.getInstance().getImageLoader();
		options = GlobalApplication.getInstance().exactlyOptions;
		// One third of the screen width in pixels, used as every cell's height; for example, a
		// width of 1080 gives 360.0, applied as 360.
		mHeight = Util.getDisplayMetrics().widthPixels / 3.0F;

	}
	
	/***
	 * 带参数的构造方法
	 * @param context
	 * @param imageLoader
	 * @param options
	 */
	public AlbumGridViewAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options) {
		mContext = context;
		dataList = new ArrayList<PhotoBean>();
		mHeight = Util.getDisplayMetrics().widthPixels / 3.0F;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	/**
	 * Rebuilds the list so that index 0 is always a bean whose id and path are both "default" and
	 * the given photos follow from index 1. A null list throws at addAll after the list has
	 * already been cleared.
	 */
	public void setData(List<PhotoBean> photoList) {
		dataList.clear();;
		
		PhotoBean b = new PhotoBean();
		b.setId("default");
		b.setPath("default");
		
		dataList.add(0,b);
		
		dataList.addAll(photoList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_photo_select_item, parent, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.image_view);
			holder.xuanze = (ImageView) convertView
					.findViewById(R.id.icon_image_used);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		
		// mContext must be a PhotoSelectActivity or the casts throw. At position 0 the
		// short-circuit skips the cast, so the placeholder never shows a selection box and only
		// ever reports the id "default".
		if(position == 0 || !((PhotoSelectActivity)mContext).multiSelect){ //默认项 不显示选框
			holder.xuanze.setVisibility(View.GONE);
			
			String photoPath = dataList.get(position).getPath();
			// Views are recycled, so the position is stored in the view's tag on every bind and
			// read back at click time, rather than trusting the position of the cell that first
			// created the listener.
			String[] tag = { "" + position, photoPath };
			
			holder.imageView.setTag(tag);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {
					Debug.Log("sssssssssssss");
					
					
					int index = Integer.valueOf(((String[])paramView.getTag())[0]);
					if(mOnItemClickListener != null){
						mOnItemClickListener.onItemClick(dataList.get(index).getId());
					}
				}
			});
			
			
		}else{
			holder.xuanze.setVisibility(View.VISIBLE);
			
			// Unselected cell: both listeners below re-check the flag on each click, so the cell
			// keeps toggling correctly after a change without a rebind.
			if (dataList.get(position).getFlag() == 0) {
				holder.xuanze.setImageResource(R.drawable.xuanze_0);
				holder.xuanze.setTag(Integer.valueOf(position));
				
				holder.xuanze.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						int position = ((Integer) paramView.getTag()).intValue();
						if (dataList.get(position).getFlag() == 0) {
							// Adds only while the activity's selected count is below its maxCount;
							// otherwise the flag stays 0 and a tip is shown.
							if (((PhotoSelectActivity) mContext).selectedFiles.size() < ((PhotoSelectActivity) mContext).maxCount) {
								((PhotoSelectActivity) mContext).selectedFiles.add(dataList.get(position).getPath());
								dataList.get(position).setFlag(1);
								holder.xuanze.setImageResource(R.drawable.xuanze_1);
								((PhotoSelectActivity)mContext).startTimer();
							} else {
								Util.showTip("一共只能发送9张图片", false);
							}
	
						} else {
							((PhotoSelectActivity) mContext).selectedFiles.remove(dataList.get(position).getPath());
							dataList.get(position).setFlag(0);
							holder.xuanze.setImageResource(R.drawable.xuanze_0);
							((PhotoSelectActivity)mContext).startTimer();
						}
					}
				});
				
				String photoPath = dataList.get(position).getPath();
				String[] tag = { "" + position, photoPath };
				
				holder.imageView.setTag(tag);
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						int index = Integer.valueOf(((String[])paramView.getTag())[0]);
						
						
						
						if (dataList.get(index).getFlag() == 0) {
							if (((PhotoSelectActivity) mContext).selectedFiles.size() < ((PhotoSelectActivity) mContext).maxCount) {
								((PhotoSelectActivity) mContext).selectedFiles.add(dataList.get(index).getPath());
								dataList.get(index).setFlag(1);
								holder.xuanze.setImageResource(R.drawable.xuanze_1);
								((PhotoSelectActivity)mContext).startTimer();
							} else {
								Util.showTip("一共只能发送9张图片", false);
							}
	
						} else {
							((PhotoSelectActivity) mContext).selectedFiles.remove(dataList.get(index).getPath());
							dataList.get(index).setFlag(0);
							holder.xuanze.setImageResource(R.drawable.xuanze_0);
							((PhotoSelectActivity)mContext).startTimer();
						}
						
					}
				});
	
			} else {
				holder.xuanze.setImageResource(R.drawable.xuanze_1);
				holder.xuanze.setTag(Integer.valueOf(position));
				
				holder.xuanze.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						int position = ((Integer) paramView.getTag()).intValue();
						((PhotoSelectActivity) mContext).selectedFiles.remove(dataList.get(position).getPath());
						dataList.get(position).setFlag(0);
						holder.xuanze.setImageResource(R.drawable.xuanze_0);
						AlbumGridViewAdapter.this.notifyDataSetChanged();
						((PhotoSelectActivity)mContext).startTimer();
					}
				});
	
	
				String photoPath = dataList.get(position).getPath();
				String[] tag = { "" + position, photoPath };
				
				holder.imageView.setTag(tag);
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						int index = Integer.valueOf(((String[])paramView.getTag())[0]);
						
						((PhotoSelectActivity) mContext).selectedFiles.remove(dataList.get(index).getPath());
						dataList.get(index).setFlag(0);
						holder.xuanze.setImageResource(R.drawable.xuanze_0);
						AlbumGridViewAdapter.this.notifyDataSetChanged();
						
						((PhotoSelectActivity)mContext).startTimer();
						
					}
				});
	
			}
			
		}
		
		

		// The row's layout params exist here because the row was inflated with the parent passed
		// in (attachToRoot false).
		convertView.getLayoutParams().height = (int) mHeight;

		String imgPath = dataList.get(position).getPath();

		ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
    		
	    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
	    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    	
		// A path equal to "default" is drawn as the placeholder, not loaded from a file.
		if(imgPath.equals("default")){
			try {
				// 默认项的图片
				imageLoader.displayImage("drawable://" + R.drawable.camera_default, holder.imageView, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				
				HxImageViewAware m = new HxImageViewAware(holder.imageView);
				// The target size is a fifth of the screen width on each side, for example 216 by
				// 216 at a width of 1080.
				m.setmHeight(Util.getDisplayMetrics().widthPixels / 5);
				m.setmWidth(Util.getDisplayMetrics().widthPixels / 5);
				
				imageLoader.displayImage("file://" + imgPath, m, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		return convertView;
	}
	
	public void setOnItemClickListener(OnItemClickListener o){
		mOnItemClickListener = o;
	}
	
	/** 监听接口 */
	public interface OnItemClickListener {
		public void onItemClick(String id);
	}

	/**
	 * Cached in the row's tag so that recycled rows skip findViewById; xuanze is the
	 * selection-mark icon.
	 */
	private class ViewHolder {
		public ImageView imageView;
		public ImageView xuanze;// 正选
	}
	
	public void setLoadImage(boolean isLoadImage){
		this.loadImage = isLoadImage;
	}

}
