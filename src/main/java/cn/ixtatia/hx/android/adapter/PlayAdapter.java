/*
 * Feeds a list widget with PlayListBean.Play rows, choosing one of three layouts per row from the
 * item's user id. Ordinary rows show a picture scaled by its stored height-to-width ratio, the
 * poster's name and a join count, with the picture loaded through ImageLoader. Tapping a picture
 * builds a SeeBean from the play at that position and hands it to the listener set by
 * setPlayItemSelectListener, if one is set.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.waterfall.DynamicHeightImageView;
import cn.ixtatia.hx.bean.PlayListBean;
import cn.ixtatia.hx.bean.SeeBean;
import cn.ixtatia.hx.util.image.ImageLoader;

import java.util.List;

public class PlayAdapter extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private PlayItemSelectListener mPlayItemSelectListener;
    private ImageLoader mImageLoader;
    /**
     * Held by reference, so the caller's list is what getCount and getItem read, and the positions
     * stored in click tags index into it.
     */
    private List<PlayListBean.Play> mPlayList;
    


    /**
     * Initialize the dataset of the Adapter
     */
    public PlayAdapter(Context ctx, List<PlayListBean.Play> playList) {
        mContext = ctx;
        mLayoutInflater = LayoutInflater.from(mContext);
        mImageLoader = new ImageLoader(mContext); // 初始化图片加载器
        mPlayList = playList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View root;
    	// A user id of "-9999" selects the row with the rotating play_loading image, and "-8888"
    	// selects fragment_play_other_item; neither of these rows binds any item data.
    	if(getItem(position).getUser_id().equals("-9999")) {
    		// Passing a throwaway LinearLayout as root without attaching it gives the row
    		// LinearLayout layout params built from its XML.
    		root = mLayoutInflater.inflate(R.layout.fragment_play_list_item_footer, new LinearLayout(mContext), false);
   	        ImageView play_loading = (ImageView) root.findViewById(R.id.play_loading);
   	        Animation animaRotate = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
   	        animaRotate.setInterpolator(new LinearInterpolator());
   	        play_loading.setAnimation(animaRotate);
    	} else if(getItem(position).getUser_id().equals("-8888")) {
    		root = mLayoutInflater.inflate(R.layout.fragment_play_other_item, new LinearLayout(mContext), false);
    	} else {
    		root = mLayoutInflater.inflate(R.layout.fragment_play_list_item, parent, false);
	        ViewHolder holder = new ViewHolder();
	        holder.mImage = (DynamicHeightImageView) root.findViewById(R.id.play_item_image);
	        holder.mText = (TextView) root.findViewById(R.id.play_item_text);
	        holder.mKnifeText = (TextView) root.findViewById(R.id.play_item_knife);
	        
	        
	        
	        // The ratio is image height over width, so a 600 by 400 image gives 1.5 and the view's
	        // height becomes one and a half times its width.
	        holder.mImage.setHeightRatio(
	        		Double.valueOf(getItem(position).getImg_height())/Double.valueOf(getItem(position).getImg_width())
	        );  
	        holder.mText.setText("投稿："+getItem(position).getUser_name());
	        holder.mKnifeText.setText( getItem(position).getSubject_join_count()+ "刀" );
	        mImageLoader.DisplayImage(getItem(position).getLarge_img_url(), holder.mImage);
	        // The position is stored on the view so the click code can look up the play for this
	        // row when it is tapped.
	        holder.mImage.setTag(position);
	        holder.mImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position =  ((Integer)v.getTag());
					// 传递参数  subject_id large_img_url
					SeeBean b = new SeeBean();
					b.setSubject_id(mPlayList.get(position).getSubject_id());
					b.setLarge_img_url(mPlayList.get(position).getLarge_img_url());
					// Without a listener, a tap builds the SeeBean and then does nothing with it.
					if(mPlayItemSelectListener != null) {
						mPlayItemSelectListener.onItemSelected(b, (Integer)v.getTag());
					}
				}
	        });
    	}

	    return root;
    }
  
    
    @Override 
    public int getCount() {
        return mPlayList.size();
    }



	@Override
	public PlayListBean.Play getItem(int position) {
		           
		return mPlayList.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
	static class ViewHolder {
        DynamicHeightImageView mImage;
        TextView			   mText;
        TextView			   mKnifeText;
    }
	
	public void setPlayItemSelectListener(PlayItemSelectListener l) {
		mPlayItemSelectListener = l;
	}
	
	public interface PlayItemSelectListener {
		public void onItemSelected(SeeBean b, int position);
	}
}
