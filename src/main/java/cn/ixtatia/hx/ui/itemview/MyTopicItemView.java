/*
 * Shows one row of a two-column grid of topic thumbnails. The row comes as a map whose "item1" and
 * "item2" keys hold RequestTopic objects or null; bind loads each present topic's image as its
 * small variant and hides empty slots. onFinishInflate caches the views once, attaches the click
 * listener to both images and sizes each as a square taking about half the screen width, so bind
 * must come after inflation.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.util.AppInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class MyTopicItemView extends LinearLayout {
	public String TAG = MyTopicItemView.class.getSimpleName();

	Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private HashMap<String, Object> data;

	public MyTopicItemView(Context context) {
		super(context);
		init(context);
	}

	public MyTopicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		imageLoader = ApplicationContext.getInstance().getImageLoader();
		// Uses a placeholder while loading and for an empty URI, an error image on failure, memory
		// and disk caching, and RGB_565, which stores two bytes per pixel instead of the four of
		// ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_big)
				.showImageForEmptyUri(R.drawable.loading_big).showImageOnFail(R.drawable.loading_error).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(true).build();
	}

	static class ViewHolder {
		LinearLayout gvLayout;
		ImageView item1Img;
		ImageView item2Img;
	}

	ViewHolder holder;

	public final void bind(HashMap<String, Object> data) {
		this.data = data;
		if (this.data.get("item1") != null) {
			holder.item1Img.setVisibility(View.VISIBLE);
			// The topic object goes in the image's tag, so a click handler can reach the bound
			// item from the view alone.
			holder.item1Img.setTag(this.data.get("item1"));
			// String.replace swaps every "large" in the URL for "small", so ".../large/a.jpg"
			// loads ".../small/a.jpg"; a URL without "large" loads unchanged.
			imageLoader.displayImage(
					((RequestTopic) this.data.get("item1")).getImg_url()
							.replace("large", "small"), holder.item1Img, imageOptions);
		} else {
			// INVISIBLE rather than GONE keeps the empty slot's width, so a lone first item stays
			// in the left column.
			holder.item1Img.setVisibility(View.INVISIBLE);
		}

		if (this.data.get("item2") != null) {
			holder.item2Img.setVisibility(View.VISIBLE);
			holder.item2Img.setTag(this.data.get("item2"));
			imageLoader.displayImage(
					((RequestTopic) this.data.get("item2")).getImg_url()
							.replace("large", "small"), holder.item2Img, imageOptions);
		} else {
			holder.item2Img.setVisibility(View.INVISIBLE);
		}

	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};


	protected void onFinishInflate() {
		super.onFinishInflate();
		if (holder == null) {
			holder = new ViewHolder();

			holder.gvLayout = (LinearLayout) findViewById(R.id.gvLayout);
			holder.item1Img = (ImageView) findViewById(R.id.item1Img);
			holder.item2Img = (ImageView) findViewById(R.id.item2Img);

			holder.item1Img.setOnClickListener(clickListener);
			holder.item2Img.setOnClickListener(clickListener);

			ViewGroup.LayoutParams lp = holder.item1Img.getLayoutParams();
			// Each side is half of the screen width minus 6dp, less another 5dp: with a 1080px
			// screen and dipToPx giving 18 for 6dp and 15 for 5dp, width is (1080-18)/2-15 =
			// 531-15 = 516px, and the height copies it to make a square.
			lp.width = (ApplicationContext.getInstance().mScreenWidth - AppInfo.dipToPx(context, 6f)) / 2
					- AppInfo.dipToPx(context, 5.0f);
			lp.height = lp.width;
			holder.item1Img.setLayoutParams(lp);

			ViewGroup.LayoutParams lp2 = holder.item2Img.getLayoutParams();
			// The second image gets the same square size from the same formula, so both columns
			// match.
			lp2.width = (ApplicationContext.getInstance().mScreenWidth - AppInfo.dipToPx(context, 6f)) / 2
					- AppInfo.dipToPx(context, 5.0f);
			lp2.height = lp2.width;
			holder.item2Img.setLayoutParams(lp2);
		}
	}

}
