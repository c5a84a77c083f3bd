/*
 * A GridLayoutManager that sizes its RecyclerView to the full content instead of scrolling.
 * onMeasure measures one item per position through measureChild, which always uses the view for
 * position 0. Along the scroll direction it adds one item size per group of spanCount items;
 * across it, it takes the first item's size times spanCount. An EXACTLY spec replaces either
 * result.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class NonScrollGridLayoutManager extends GridLayoutManager
{

	/**
	 * These record the last size that onMeasure computed; setMeasuredDimension is what sets the
	 * view's size.
	 */
	private int measuredWidth = 0;  
    private int measuredHeight = 0;  
    /**
     * Reused across calls as {width, height} including margins; it keeps its old values when
     * measureChild skips or fails.
     */
    private int[] childSize = new int[2];  
    
    
	public NonScrollGridLayoutManager(Context context, int spanCount)
	{
		super(context, spanCount);
	}

	public NonScrollGridLayoutManager(Context context, int spanCount,
			int orientation, boolean reverseLayout)
	{
		super(context, spanCount, orientation, reverseLayout);
	}

	/**
	 * Each index adds one item size whenever i is a multiple of columnCount. The other dimension
	 * is the size from index 0 times columnCount. For example, 7 items in 3 columns at 100px each (vertical) give a height
	 * of 300, from i = 0, 3 and 6.
	 */
	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
			int heightSpec)
	{
		 final int widthMode = View.MeasureSpec.getMode(widthSpec);  
	        final int heightMode = View.MeasureSpec.getMode(heightSpec);  
	        final int widthSize = View.MeasureSpec.getSize(widthSpec);  
	        final int heightSize = View.MeasureSpec.getSize(heightSpec);  
	        int width = 0;  
	        int height = 0;  
	        // With no items the loop is skipped, and the size is 0 unless a spec is EXACTLY.
	        int count = getItemCount();  
	        int columnCount = getSpanCount();   
	        for (int i = 0; i < count; i ++) {  
	        	
	            // The index i is passed as the spec size, with mode UNSPECIFIED.
	            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(i,View.MeasureSpec.UNSPECIFIED), childSize);
	            
	            // 横向滚动
	    		if (getOrientation() == HORIZONTAL) {
	    			// Index 0, spanCount, 2 * spanCount and so on each start a new column, adding
	    			// one item width.
	    			if (i % columnCount == 0)
	    			{
	    				width += childSize[0];
	    			}
	    			if (i == 0)
	    			{
	    				// The cross-axis size is the first item's height times the span count.
	    				height = childSize[1] * columnCount;
	    			}
	    		// 纵向滚动
	    		} else {

	    			if (i % columnCount == 0) {
	    				height += childSize[1];
	    			}
	    			if (i == 0) {
	    				width = childSize[0] * columnCount;
	    			}
	    		}
	        }  
	        // 设置容器大小  
	        switch (widthMode) {  
	            // With no break, EXACTLY falls into the empty cases. AT_MOST and UNSPECIFIED keep
	            // the content size, even above the AT_MOST limit.
	            case View.MeasureSpec.EXACTLY:  
	                width = widthSize;  
	            case View.MeasureSpec.AT_MOST:  
	            case View.MeasureSpec.UNSPECIFIED:  
	        }  
	  
	        switch (heightMode) {  
	            case View.MeasureSpec.EXACTLY:  
	                height = heightSize;  
	            case View.MeasureSpec.AT_MOST:  
	            case View.MeasureSpec.UNSPECIFIED:  
	        }  
	        
	        setMeasuredHeight(height);  
	        setMeasuredWidth(width);  

	        setMeasuredDimension(width, height);  
	}
	/** 
     * 测量item大小 
     */  
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,  
            int heightSpec, int[] measuredDimension) {  
      
        // Positions beyond the item count leave measuredDimension unchanged.
        if(position < getItemCount()) {
        	try{  
            //不支持多类型item,所以直接取第0个item
              
            View view = recycler.getViewForPosition(0);  
            if (view != null)  
            {  
                // The cast assumes the item view carries RecyclerView.LayoutParams.
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();  
      
                //测量itemView  
                view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(),  
                        p.width), ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(),  
                                p.height));  
      
                // Margins are included so that the summed sizes match the space items occupy.
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;  
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;  
      
                //将itemView回收  
                recycler.recycleView(view);  
            }  
        }catch (Exception e)
        {
        	// Any exception is printed and ignored, so the caller reuses the previous size.
        	e.printStackTrace();
        }
      }
    }  
  
    public void setMeasuredWidth(int width)  
    {  
        measuredWidth = width;  
    }  
      
    public void setMeasuredHeight(int height)  
    {  
        measuredHeight = height;  
    }  

}
