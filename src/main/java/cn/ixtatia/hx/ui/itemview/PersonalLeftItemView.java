/*
 * Shows two square topic thumbnails side by side, taken from a map under the keys "item1" and
 * "item2". init builds the image-loading options. onFinishInflate finds both images, gives them
 * one shared click listener and sizes them from the screen width. bind then loads each thumbnail
 * or hides its slot.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.http.bean.db.RequestTopic;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class PersonalLeftItemView extends LinearLayout {
	/**
	 * 上下文
	 */
	Context context;
	PersonalLeftViewHolder viewHolder;
	public String tag = "MyTopicItemView";
	private ImageLoader imageLoader;
	/**
	 * 数据
	 */
	private HashMap<String, Object> data;
	private DisplayImageOptions imageOptions;
	private View.OnClickListener clickListener = new PersonalClickListener(this);
	public PersonalLeftItemView(Context context) {
		super(context);
		init(context);
	}

	public PersonalLeftItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	/**
	 * Uses a placeholder while loading or for an empty URI and a separate image on failure, caches
	 * in memory and on disc, and decodes as RGB_565, which takes 2 bytes per pixel instead of 4.
	 */
	private void init(Context context) {
		this.context = context;
		imageLoader = ApplicationContext.getInstance().getImageLoader();
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_big) // 设置图片加载时的图片
				.showImageForEmptyUri(R.drawable.loading_big) // 设置图片采用URL地址在uri可能为空时被显示
				.showImageOnFail(R.drawable.loading_error) // 设置图片加载错误时的图片
				.cacheInMemory() // 设置添加下载后的Bitmap缓存
				.bitmapConfig(Config.RGB_565) // 设置图片显示格式
				.considerExifParams(true)
				.cacheOnDisc()
				.build();
	}

	/**
	 * 绑定图片
	 */
	public final void bind(HashMap<String, Object> data) {
		// Needs viewHolder from onFinishInflate, so this view must be inflated from a layout; each
		// non-null map value must be a RequestTopic.
		this.data=data;
		if(this.data.get("item1")!=null){
			viewHolder.item1Img.setVisibility(View.VISIBLE);
			// The shown RequestTopic is kept as the image's tag; both images share one click
			// listener.
			viewHolder.item1Img.setTag(this.data.get("item1"));
			// replace swaps every occurrence of "large" in the URL for "small", wherever it
			// appears.
			imageLoader.displayImage(((RequestTopic)this.data.get("item1")).getImg_url().replace("large", "small"), viewHolder.item1Img, imageOptions);
		}else{
			// INVISIBLE, unlike GONE, still takes its space, so a missing first item leaves item2
			// in its right-hand place.
			viewHolder.item1Img.setVisibility(View.INVISIBLE);
		}
		if(this.data.get("item2")!=null){
			viewHolder.item2Img.setVisibility(View.VISIBLE);
			viewHolder.item2Img.setTag(this.data.get("item2"));
			imageLoader.displayImage(((RequestTopic)this.data.get("item2")).getImg_url().replace("large", "small"), viewHolder.item2Img, imageOptions);
		}else{
			viewHolder.item2Img.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (viewHolder == null) {
			viewHolder = new PersonalLeftViewHolder();
			viewHolder.gvLayout = (LinearLayout) findViewById(R.id.gvLayout);
			viewHolder.item1Img = (ImageView) findViewById(R.id.item1Img);
			viewHolder.item2Img = (ImageView) findViewById(R.id.item2Img);
			viewHolder.item1Img.setOnClickListener(clickListener);
			viewHolder.item2Img.setOnClickListener(clickListener);
			
			ViewGroup.LayoutParams layoutParams=viewHolder.item1Img.getLayoutParams();
			// Each side is half the screen less 6 dp, minus a further 3 dp; with a 1080 px screen
			// and dip2px giving 18 and 9, that is 1062/2 - 9 = 522 px.
			layoutParams.width=(ApplicationContext.getInstance().mScreenWidth-AppInfo.dip2px(context, 6.0F))/2-AppInfo.dip2px(context, 3.0F);
			// Height equals width, so each thumbnail is square.
			layoutParams.height=layoutParams.width;
			viewHolder.item1Img.setLayoutParams(layoutParams);
			
			ViewGroup.LayoutParams layout=viewHolder.item2Img.getLayoutParams();
			layout.width=(ApplicationContext.getInstance().mScreenWidth-AppInfo.dip2px(context, 6.0F))/2-AppInfo.dip2px(context, 3.0F);
			layout.height=layout.width;
			viewHolder.item2Img.setLayoutParams(layout);
		}
	}
}
