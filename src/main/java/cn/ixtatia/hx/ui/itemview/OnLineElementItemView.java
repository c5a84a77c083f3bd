/*
 * Shows one row of a four-column grid of online elements, or a section label in place of the row.
 * The map's keys "item1" to "item4" hold RequestOnLineElement objects or null; an element id of -1
 * or -2 marks a label row, which hides the grid and shows one of two label drawables.
 * onFinishInflate caches the views, hooks every image to one click listener and sizes each as a
 * square about a quarter of the screen wide. A click on a real element opens an ElementDialog tied
 * to ElementPanel.current.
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
import cn.ixtatia.hx.dialog.ElementDialog;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.ui.panel.ElementPanel;
import cn.ixtatia.hx.util.AppInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class OnLineElementItemView extends LinearLayout {
	public String TAG = OnLineElementItemView.class.getSimpleName();

	Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private HashMap<String, Object> data;

	public OnLineElementItemView(Context context) {
		super(context);
		init(context);
	}

	public OnLineElementItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		imageLoader = ApplicationContext.getInstance().getImageLoader();
		// Every cell shares these settings: a loading placeholder also used for empty URIs, an
		// error image on failure, memory and disk caching, and RGB_565.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_big)
				.showImageForEmptyUri(R.drawable.loading_big).showImageOnFail(R.drawable.loading_error).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(true).build();
	}

	private void showElementDialog(RequestOnLineElement element) {
		// ElementPanel.current is read at click time, so the dialog gets whichever panel is
		// current at that moment.
		new ElementDialog(context, element, ElementPanel.current).show();
	}

	static class ViewHolder {
		LinearLayout gridView;

		ImageView labelIcon;
		ImageView item1Img;
		ImageView item2Img;
		ImageView item3Img;
		ImageView item4Img;
	}

	private ViewHolder holder;

	/**
	 * Slots are handled in order from item1 to item4. A label id in a slot returns at once,
	 * leaving later slots untouched and earlier slots already loaded under the now hidden grid.
	 * Example: item1 with id -2 shows the second label drawable and loads no images.
	 */
	public final void bind(HashMap<String, Object> data) {
		this.data = data;
		// Grid visible and label hidden is the default, restored on each bind because a recycled
		// row may last have been a label.
		holder.labelIcon.setVisibility(View.GONE);
		holder.gridView.setVisibility(View.VISIBLE);
		if (this.data.get("item1") != null) {
			// -1 selects the first label drawable and -2 the second, and both end the bind before
			// any image is tagged or loaded.
			if (((RequestOnLineElement) this.data.get("item1")).getElement_id() == -1) {
				holder.gridView.setVisibility(View.GONE);
				holder.labelIcon.setVisibility(View.VISIBLE);
				holder.labelIcon.setImageResource(R.drawable.tab_rmtj);
				return;
			}else if(((RequestOnLineElement) this.data.get("item1")).getElement_id() == -2){
				holder.gridView.setVisibility(View.GONE);
				holder.labelIcon.setVisibility(View.VISIBLE);
				holder.labelIcon.setImageResource(R.drawable.tab_zxys);
				return;
			}
			holder.item1Img.setVisibility(View.VISIBLE);
			// The element is stored in the tag so the click listener knows which one was tapped.
			holder.item1Img.setTag(this.data.get("item1"));
			imageLoader.displayImage(
					((RequestOnLineElement) this.data.get("item1"))
							.getUrl_150(), holder.item1Img, imageOptions);
		} else {
			// INVISIBLE keeps the empty cell's width, so the remaining cells stay in their
			// columns.
			holder.item1Img.setVisibility(View.INVISIBLE);
		}

		// The same label check, tagging and 150-size image load repeat for item2, item3 and item4.
		if (this.data.get("item2") != null) {
			if (((RequestOnLineElement) this.data.get("item2")).getElement_id() == -1) {
				holder.gridView.setVisibility(View.GONE);
				holder.labelIcon.setVisibility(View.VISIBLE);
				holder.labelIcon.setImageResource(R.drawable.tab_rmtj);
				return;
			}else if(((RequestOnLineElement) this.data.get("item2")).getElement_id() == -2){
				holder.gridView.setVisibility(View.GONE);
				holder.labelIcon.setVisibility(View.VISIBLE);
				holder.labelIcon.setImageResource(R.drawable.tab_zxys);
				return;
			}
			holder.item2Img.setVisibility(View.VISIBLE);
			holder.item2Img.setTag(this.data.get("item2"));
			imageLoader.displayImage(
					((RequestOnLineElement) this.data.get("item2"))
							.getUrl_150(), holder.item2Img, imageOptions);
		} else {
			holder.item2Img.setVisibility(View.INVISIBLE);
		}

		if (this.data.get("item3") != null) {
			if (((RequestOnLineElement) this.data.get("item3")).getElement_id() == -1) {
				holder.gridView.setVisibility(View.GONE);
				holder.labelIcon.setVisibility(View.VISIBLE);
				holder.labelIcon.setImageResource(R.drawable.tab_rmtj);
				return;
			}else if(((RequestOnLineElement) this.data.get("item3")).getElement_id() == -2){
				holder.gridView.setVisibility(View.GONE);
				holder.labelIcon.setVisibility(View.VISIBLE);
				holder.labelIcon.setImageResource(R.drawable.tab_zxys);
				return;
			}
			holder.item3Img.setVisibility(View.VISIBLE);
			holder.item3Img.setTag(this.data.get("item3"));
			imageLoader.displayImage(
					((RequestOnLineElement) this.data.get("item3"))
							.getUrl_150(), holder.item3Img, imageOptions);
		} else {
			holder.item3Img.setVisibility(View.INVISIBLE);
		}

		if (this.data.get("item4") != null) {
			if (((RequestOnLineElement) this.data.get("item4")).getElement_id() == -1) {
				holder.gridView.setVisibility(View.GONE);
				holder.labelIcon.setVisibility(View.VISIBLE);
				holder.labelIcon.setImageResource(R.drawable.tab_rmtj);
				return;
			}else if(((RequestOnLineElement) this.data.get("item4")).getElement_id() == -2){
				holder.gridView.setVisibility(View.GONE);
				holder.labelIcon.setVisibility(View.VISIBLE);
				holder.labelIcon.setImageResource(R.drawable.tab_zxys);
				return;
			}
			holder.item4Img.setVisibility(View.VISIBLE);
			holder.item4Img.setTag(this.data.get("item4"));
			imageLoader.displayImage(
					((RequestOnLineElement) this.data.get("item4"))
							.getUrl_150(), holder.item4Img, imageOptions);
		} else {
			holder.item4Img.setVisibility(View.INVISIBLE);
		}

	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Null tags and the label ids -1 and -2 open nothing; only a tagged real element shows
			// the dialog.
			RequestOnLineElement element = (RequestOnLineElement) v.getTag();
			if (element != null && element.getElement_id() != -1
					&& element.getElement_id() != -2) {
				showElementDialog(element);
			}
		}
	};

	protected void onFinishInflate() {
		super.onFinishInflate();
		if (holder == null) {
			holder = new ViewHolder();

			// These IDs must exist in the inflated layout, or the listener and size calls below
			// fail on a null view.
			holder.labelIcon = (ImageView) findViewById(R.id.labelIcon);

			holder.item1Img = (ImageView) findViewById(R.id.item1Img);
			holder.item2Img = (ImageView) findViewById(R.id.item2Img);
			holder.item3Img = (ImageView) findViewById(R.id.item3Img);
			holder.item4Img = (ImageView) findViewById(R.id.item4Img);

			holder.gridView = (LinearLayout) findViewById(R.id.gridView);

			holder.item1Img.setOnClickListener(clickListener);
			holder.item2Img.setOnClickListener(clickListener);
			holder.item3Img.setOnClickListener(clickListener);
			holder.item4Img.setOnClickListener(clickListener);

			ViewGroup.LayoutParams lp = holder.item1Img.getLayoutParams();
			// Each cell is (screen width - 6dp) / 4 - 3dp with integer division: for a 1080px
			// screen and dipToPx giving 18 for 6dp and 9 for 3dp, (1080-18)/4 = 265 (the .5 is
			// dropped) and 265-9 = 256px. The height copies the width, so cells are square.
			lp.width = (ApplicationContext.getInstance().mScreenWidth - AppInfo
					.dipToPx(context, 6f))
					/ 4
					- AppInfo.dipToPx(context, 3.0f);
			lp.height = lp.width;
			holder.item1Img.setLayoutParams(lp);

			// The other three cells get the same size from the same formula, so all four columns
			// match.
			ViewGroup.LayoutParams lp2 = holder.item2Img.getLayoutParams();
			lp2.width = (ApplicationContext.getInstance().mScreenWidth - AppInfo
					.dipToPx(context, 6f))
					/ 4
					- AppInfo.dipToPx(context, 3.0f);
			lp2.height = lp2.width;
			holder.item2Img.setLayoutParams(lp2);

			ViewGroup.LayoutParams lp3 = holder.item3Img.getLayoutParams();
			lp3.width = (ApplicationContext.getInstance().mScreenWidth - AppInfo
					.dipToPx(context, 6f))
					/ 4
					- AppInfo.dipToPx(context, 3.0f);
			lp3.height = lp3.width;
			holder.item3Img.setLayoutParams(lp3);

			ViewGroup.LayoutParams lp4 = holder.item4Img.getLayoutParams();
			lp4.width = (ApplicationContext.getInstance().mScreenWidth - AppInfo
					.dipToPx(context, 6f))
					/ 4
					- AppInfo.dipToPx(context, 3.0f);
			lp4.height = lp4.width;
			holder.item4Img.setLayoutParams(lp4);
		}
	}
}
