/*
 * Adds a pinned group title drawn over the pull-to-refresh list. onMeasure sizes the header view
 * alongside the list, onScroll sets its text from the first visible GroupItem and positions it,
 * and dispatchDraw paints it after the rows while headerVisible is set. When the next row is a
 * group title (type 1), the header is pushed up by as much as that row has entered it.
 */
package cn.ixtatia.hx.ui.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.ixtatia.hx.util.ListUtil;

import java.util.List;

public class BaseGroupListView extends BasicListView
{

    private TextView headerView;
    private int headerWidth2;
    /**
     * Header size from the last onMeasure; onScroll lays the header out with it.
     */
    private int headerHeight2;
    private boolean headerVisible = false;

    public BaseGroupListView(Context context)
    {
	super(context);
    }

    public BaseGroupListView(Context context, AttributeSet attrs)
    {
	super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
	super.dispatchDraw(canvas);
	if (headerView != null && headerVisible)
	{
	    // Drawn after super.dispatchDraw so the header sits above the rows.
	    drawChild(canvas, headerView, getDrawingTime());
	}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	if (headerView != null)
	{
	    measureChild(headerView, widthMeasureSpec,
		    heightMeasureSpec);
	    headerWidth2 = headerView.getMeasuredWidth();
	    headerHeight2 = headerView.getMeasuredHeight();
	}
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount)
    {
	List<?> items = getItems();
	if (headerView != null && !ListUtil.isEmpty(items))
	{
	    int nextPosition = firstVisibleItem + 1;
	    Object curItem = items.get(firstVisibleItem);
	    GroupItem currentItem = null;
	    // A first item that is not a GroupItem leaves the header text, position and visibility
	    // unchanged.
	    if (curItem instanceof GroupItem)
	    {
		currentItem = (GroupItem) curItem;
		GroupItem nextItem = null;
		if (nextPosition < totalItemCount)
		{
		    nextItem = (GroupItem) getItems().get(nextPosition);
		}
		headerView.setText(currentItem.title
			.toUpperCase());
		int x = 0;
		int y = 0;

		View view1 = getChildAt(0);
		View view2 = getChildAt(1);
		// With fewer than two child views there is no next row to measure against.
		if (view1 == null || view2 == null)
		{
		    return;
		}
		// The header shows only when a next item exists and the list is not resting exactly at its
		// top; otherwise it is hidden.
		if (nextItem != null
			&& (firstVisibleItem != 0 || view1
				.getTop() != 0))
		{
		    if (nextItem.type == 1)
		    {
			// 下一项是分组标题时把悬浮标题向上推
			if (view2.getTop() < headerHeight2)
			{
			    // For a 40-pixel header and a next title at top 25, y is -15, so the header slides
			    // up 15 pixels.
			    y = view2.getTop() - headerHeight2;
			}
			// Skips a relayout when the header already sits at y.
			if (headerView.getTop() == y)
			{
			    return;
			}
			headerVisible = true;
			headerView.layout(x, y, x + headerWidth2, y
				+ headerHeight2);
		    } else if (view1.getTop() != 0)
		    {
			headerVisible = true;
			headerView.layout(x, y, x + headerWidth2, y
				+ headerHeight2);
		    }
		} else
		{
		    headerVisible = false;
		}
	    }
	}
    }

}
