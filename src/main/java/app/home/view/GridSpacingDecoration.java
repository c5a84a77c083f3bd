/*
 * Adds pixel gaps around RecyclerView items. getItemOffsets reads the layout manager, the item's
 * adapter position and the adapter's item count, then fills outRect through the grid routine or
 * the linear routine. Both routines read the two pixel fields that the constructors set once:
 * spacing between items and edgeSpacing at the outer edges. The grid routine splits each gap
 * across the two neighbouring items, so left plus right (or top plus bottom) is the same for every
 * span.
 */
package app.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing = 0;
    public int edgeSpacing = 0;


    public GridSpacingDecoration(int spacing, Context context) {
        this(spacing, 0, context);
    }


    /**
     * Adding 0.5f before the int cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5
     * px and becomes 5.
     */
    public GridSpacingDecoration(int spacing, int edgeSpacing, Context context) {
        // 根据不同的手机屏幕分辨率计算像素值，计算出分隔线的像素值
        this.spacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing,
                context.getResources().getDisplayMetrics()) + 0.5f);
        this.edgeSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgeSpacing,
                context.getResources().getDisplayMetrics()) + 0.5f);

    }


    /**
     * 为GridLayoutManager 布局的recycler 设置分隔线的规则
     *
     * @param position     Adapter position of the item (from left to right, from top to bottom), starting at 0
     */
    private void setGridOffsets(int orientation, int spanCount, Rect outRect, int position, int childrenSize) {
        float left = 0f, bottom = 0f, top = 0f, right = 0f;//orientation 为1，纵向列表,为0横向列表，且为0
        // totalSpace is the gap one row must absorb, and itemWidth is each item's share of it, not
        // the item's size: spacing 10, edge 0 and 3 spans give 20 and 6.67.
        float totalSpace = spacing * (spanCount - 1) + edgeSpacing * 2;
        float itemWidth = totalSpace / spanCount;// 根据间隔宽度和总列数算出每个item的实际宽度
        //position % spanCount ,position / spanCount都是从0开始,即 第几个item-1
        int positionOfAllRowsRemoveRemainder = childrenSize / spanCount;//全部的item能整除完spanCount的那些行
        // positionOfAllRowsRemoveRemainder equals row only in a partial last row. With 7 items in
        // 3 spans it is 2, which matches item 6. With 6 items it is also 2, but no item is in row
        // 2, so the last full row keeps its spacing.
        int row = position / spanCount;//当前item所在的行
        if (orientation == GridLayoutManager.VERTICAL) {
            bottom = spacing;
            if (edgeSpacing == 0) {
                // Column c takes c/(spanCount-1) of itemWidth on the left and the rest on the
                // right. For 3 spans and 6.67 the lefts are 0, 3.33 and 6.67 and the rights are
                // 6.67, 3.33 and 0, so neighbours add up to 10.
                left = position % spanCount * itemWidth / (spanCount - 1);
                right = itemWidth - left;
                if (positionOfAllRowsRemoveRemainder == row) {
                    bottom = top = 0;
                }
            } else {
                if (position < spanCount) {// 第0行的item，其上边距为edgeSpacing
                    top = edgeSpacing;
                } else if (positionOfAllRowsRemoveRemainder == row) {//在最后一行的item，bottom间距为edgeSpacing，其余的spacing
                    bottom = edgeSpacing;
                }
                //当edgeSpacing 不为零： 第0列，左：edgeSpacing ，右：（列数-1）倍spacing- edgeSpacing / spanCount间隔的比列
                // item宽度 - 左边距 为 右边距
                left = position % spanCount * (itemWidth - edgeSpacing * 2) / (spanCount - 1) + edgeSpacing;
                // Example: spacing 10, edge 20 and 2 spans give itemWidth 25. The lefts are 20 and
                // 5 and the rights are 5 and 20, so the outer edges are 20 and the inner gap is
                // 5+5 = 10.
                right = itemWidth - left;
            }
        } else {
            // Horizontal grids mirror the vertical case: spans run top to bottom, and row is the
            // column index.
            right = spacing;
            if (edgeSpacing == 0) {
                top = position % spanCount * itemWidth / (spanCount - 1);
                bottom = itemWidth - top;
                if (positionOfAllRowsRemoveRemainder == row) {
                    right = 0;
                }
            } else {
                if (position < spanCount) {// 获取每个item实际的左右边距 （第0行，0列，和其余每一列（比如1、2、3列的第一个item），其左边距为edgeSpacing）
                    left = edgeSpacing;
                } else if (positionOfAllRowsRemoveRemainder == row) {
                    right = edgeSpacing;
                }
                //当edgeSpacing 不为零： 第0列，top：edgeSpacing ，bottom：（列数-1）倍spacing - edgeSpacing / spanCount间隔的比列
                // item宽度 - 顶边距 为 底边距
                top = position % spanCount * (itemWidth - edgeSpacing * 2) / (spanCount - 1) + edgeSpacing;
                bottom = itemWidth - top;
            }
        }
        // The int cast truncates, so shares like 6.67 become 6 and gaps may lose a pixel.
        outRect.set((int) left, (int) top, (int) right, (int) bottom);
    }


    /**
     * Position 0 is tested first, so in a one-item list that item ends with spacing, not
     * edgeSpacing.
     */
    private void setLinearOffsets(int orientation, Rect outRect, int position, int childrenSize) {
        if (orientation == GridLayoutManager.HORIZONTAL) {
            if (position == 0) {
                outRect.set(edgeSpacing, 0, spacing, 0);
            } else if (position == childrenSize - 1) {
                outRect.set(0, 0, edgeSpacing, 0);
            } else {
                outRect.set(0, 0, spacing, 0);
            }
        } else {
            if (position == 0) {
                outRect.set(0, edgeSpacing, 0, spacing);
            } else if (position == childrenSize - 1) {
                outRect.set(0, 0, 0, edgeSpacing);
            } else {
                outRect.set(0, 0, 0, spacing);
            }
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);//0，1，2，3，n
        int childrenSize = parent.getAdapter().getItemCount();
        if (layoutManager != null) {
            // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested first.
            // Any other layout manager leaves outRect unchanged.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                setGridOffsets(gridLayoutManager.getOrientation(), gridLayoutManager.getSpanCount(),
                        outRect, position, childrenSize);
            } else if (layoutManager instanceof LinearLayoutManager) {
                setLinearOffsets(((LinearLayoutManager) layoutManager).getOrientation(), outRect, position, childrenSize);
            }
        }

    }

}
