/*
 * Draws a copy of the current section's header row over the top of the list after the normal
 * children are drawn. dispatchDraw walks back from the first visible position to the nearest
 * pinned row, gets its view from the adapter, lays it out to the list's inner width and draws it
 * at the top padding. pinnedView and pinnedPosition cache that view between frames. Pinning
 * happens only with an adapter that implements PinnedSectionListAdapter; any other adapter is
 * drawn plainly.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section rows (the item view types the adapter marks as pinned) stay at the top
 * while the rows of their section scroll under them; the next section row pushes it away.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    /**
     * -1 means no section row has been fetched yet.
     */
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        if (adapter == null || getChildCount() == 0 || first >= adapter.getCount())
            return;
        int section = first;
        // Walks back to the section that owns the first visible row; rows before any pinned row
        // leave section at -1, and nothing is drawn.
        while (section >= 0 && !isPinned(adapter, section))
            section--;
        // The section row itself is at the very top: nothing to pin over it.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= 0))
            return;
        // The view is fetched only when the section changes or none is cached, so scrolling within
        // one section reuses the same view.
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(section, section == pinnedPosition ? pinnedView : null, this);
            pinnedPosition = section;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
        int offset = 0;
        // Looks for the next pinned row among the visible children. Once its top rises above the
        // pinned view's height, the pinned view is shifted up by the difference, e.g. a height of
        // 40 and a next header at top 25 give an offset of -15. Only the first following section
        // row is checked.
        for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
            if (isPinned(adapter, first + i)) {
                int top = getChildAt(i).getTop();
                if (top < pinnedView.getHeight())
                    offset = top - pinnedView.getHeight();
                break;
            }
        }
        canvas.save();
        // Draws inside the list's padding, moved up by offset while the next section pushes in.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
