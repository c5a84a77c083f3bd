/*
 * Draws a row of page dots for the emoji pager, one ImageView per page, each centred in a square
 * RelativeLayout cell. createDots builds the row with the first dot selected; setVisibleDotCount
 * shows or hides dots and grows the row when asked for more. selectDot and switchDot move the
 * highlight. Two decoded bitmaps are shared by every dot; they are recycled on detach and decoded
 * again on the next attach.
 */
package cn.ixtatia.hx.android.widget.inputbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ixtatia.hx.R;

import com.hyphenate.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Indicator view under gridview
 *
 */
public class EmojiconIndicatorView extends LinearLayout{

    private Bitmap selectedDot;
    private Bitmap unselectedDot;
    /**
     * Set as 12 dp and turned into pixels in initView, e.g. about 24 px at density 2.0.
     */
    private int dotSize = 12;
    private Context context;
    /**
     * 存放所有的圆点
     */
    private List<ImageView> dots;

    public EmojiconIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiconIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        // This constructor drops attrs and defStyle and forwards null attributes.
        this(context, null);
    }

    public EmojiconIndicatorView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // Every constructor path reaches initView exactly once, so the dp value is converted only
        // once.
        dotSize = DensityUtil.dip2px(context, dotSize);
        selectedDot = BitmapFactory.decodeResource(context.getResources(), R.drawable.dot_emojicon_selected);
        unselectedDot = BitmapFactory.decodeResource(context.getResources(), R.drawable.dot_emojicon_unselected);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
    }
    
	public void createDots(int count) {
		dots = new ArrayList<ImageView>();
		for(int i = 0;i<count;i++){
		    RelativeLayout rl = new RelativeLayout(context);
		    // Each cell is dotSize square and centres its dot, which keeps the bitmap's own size.
		    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(dotSize, dotSize);
		    RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    param2.addRule(RelativeLayout.CENTER_IN_PARENT);
		    ImageView dot = new ImageView(context);
		    // Only dot 0 starts selected, matching the pager's first page.
		    if (i == 0) {
		        dot.setImageBitmap(selectedDot);
		        rl.addView(dot, param2);
            }else{
                dot.setImageBitmap(unselectedDot);
                rl.addView(dot, param2);
            }
		    this.addView(rl, param1);	    
		    // The list holds the ImageViews, not the cells; code that hides a cell reaches it
		    // through getParent.
		    dots.add(dot);
		}
	}

	public void setVisibleDotCount(int visibleDotCount) {
		// Before createDots runs, the list is null and this call does nothing.
		if (dots != null) {
			for (int i = 0; i < dots.size(); i++) {
				// Dots at index visibleDotCount and beyond go GONE along with their cells, so they
				// take no width; e.g. 5 dots and a count of 3 hide indices 3 and 4.
				if (i >= visibleDotCount) {
					dots.get(i).setVisibility(View.GONE);
					((View)dots.get(i).getParent()).setVisibility(View.GONE);
				} else {
					dots.get(i).setVisibility(View.VISIBLE);
					((View)dots.get(i).getParent()).setVisibility(View.VISIBLE);
				}
			}		
			// Missing dots are appended unselected, with dot and cell both GONE; a later call with
			// the same count shows them through the loop above.
			if (visibleDotCount > dots.size()) {
				int length = visibleDotCount - dots.size();
				for (int i = 0; i < length; i++) {
				    RelativeLayout rl = new RelativeLayout(context);
				    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(dotSize, dotSize);
				    RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				    param2.addRule(RelativeLayout.CENTER_IN_PARENT);
				    ImageView dot = new ImageView(context);
	                dot.setImageBitmap(unselectedDot);
	                rl.addView(dot, param2);
	                rl.setVisibility(View.GONE);
	                dot.setVisibility(View.GONE);
				    this.addView(rl, param1);	    
				    dots.add(dot);
				}
			}
		}
	}
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the shared bitmaps if they were freed on a previous detach.
        Bitmap oldSelected = selectedDot;
        Bitmap oldUnselected = unselectedDot;
        if (selectedDot != null && selectedDot.isRecycled())
            selectedDot = BitmapFactory.decodeResource(getResources(), R.drawable.dot_emojicon_selected);
        if (unselectedDot != null && unselectedDot.isRecycled())
            unselectedDot = BitmapFactory.decodeResource(getResources(), R.drawable.dot_emojicon_unselected);
        if (dots != null) {
            for (ImageView dot : dots) {
                Drawable d = dot.getDrawable();
                if (d instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable) d).getBitmap();
                    // A dot is updated only if it shows the old bitmap and a new one was decoded;
                    // when nothing was reloaded, old and current are the same object and the dot
                    // is left alone.
                    if (b == oldSelected && b != selectedDot)
                        dot.setImageBitmap(selectedDot);
                    else if (b == oldUnselected && b != unselectedDot)
                        dot.setImageBitmap(unselectedDot);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Because every dot shares these two bitmaps, recycling them here frees them for the whole
        // row; onAttachedToWindow decodes them again.
        if(selectedDot != null)
            selectedDot.recycle();
        if(unselectedDot != null)
            unselectedDot.recycle();
    }
    
	public void selectDot(int position) {
		// Requires createDots to have run and position to be below dots.size().
		for (ImageView view : dots) {
			view.setImageBitmap(unselectedDot);
		}
		dots.get(position).setImageBitmap(selectedDot);
	}

	public void switchDot(int a, int b) {
		// Only the two named dots change, so a must be the dot that is currently selected for a
		// single highlight to remain.
		final ImageView imageViewA = dots.get(a);
		final ImageView imageViewB = dots.get(b);
		
		imageViewA.setImageBitmap(unselectedDot);
		imageViewB.setImageBitmap(selectedDot);
	}

}
