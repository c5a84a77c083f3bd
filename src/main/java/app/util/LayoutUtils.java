/*
 * Static view helpers: a test for whether a RecyclerView is scrolled to its top, an offscreen
 * render of a lottery share card into a Bitmap, and tweaks to the tab views held in a TabLayout's
 * first child. The three tab methods walk that child's children and set horizontal padding. Two of
 * them also reset minimum width and pass each tab's MarginLayoutParams to setTabMargins, with
 * offsets picked by the tab's position, before asking for a new layout. Nothing is kept between
 * calls; each method changes only the views passed to it.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.enums.LuckyType;

import com.google.android.material.tabs.TabLayout;
import com.dalvivo.draw.android.view.LuckyChoiceView;
import com.dalvivo.draw.android.view.LuckyPanelView;
import com.dalvivo.draw.android.view.LuckyShakeView;
import com.dalvivo.draw.android.view.LuckyWheelView;

import java.util.ArrayList;

import lottery.widget.core.view.base.BaseLotteryView;

public class LayoutUtils {


    /**
     * 判断recyclerView是否已经滚动到了最顶端
     */
    public static boolean isScrolledToTop(final RecyclerView recyclerView) {
        // With no attached children nothing is scrolled away, so an empty list counts as being at
        // the top.
        if (recyclerView.getChildCount() == 0) {
            return true;
        }

        /* first,check whether the first item overlap the recycle view top*/
        final View firstItemView = recyclerView.getChildAt(0);
        // Child 0 is the first attached view, not necessarily adapter position 0. A nonzero top
        // means it is shifted or partly scrolled off, so the list cannot be at the top whatever
        // the positions say.
        if (firstItemView.getTop() != 0) {
            return false;
        }

        /* second,check first visible itemPosition is 0 */
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grid lists also take this branch.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Position 0 fully visible means the start of the data is on screen.
            final int firstVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstVisiblePosition == 0) {
                return true;
            }

            //noinspection RedundantIfStatement
            if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                    return true;
                }
            }

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Passing null lets the manager allocate the array, with one entry per span.
            int[] firstVisibleItemPosition = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
            boolean allFirst = true;

            // Any span showing position 0 ends the check with true. allFirst stays true only while
            // every span reports NO_POSITION. For example, spans [0, 1] give true, and spans [3,
            // 4] clear allFirst and fall through to false.
            for (int i = 0; i < firstVisibleItemPosition.length; i++) {
                if (firstVisibleItemPosition[i] == 0) {
                    return true;
                }
                if (firstVisibleItemPosition[i] != RecyclerView.NO_POSITION) {
                    allFirst = false;
                }
            }
            // When every span reported NO_POSITION, the positions are queried again and checked
            // once more for 0.
            if (allFirst) {
                firstVisibleItemPosition = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                for (int i = 0; i < firstVisibleItemPosition.length; i++) {
                    if (firstVisibleItemPosition[i] == 0) {
                        return true;
                    }
                }
            }
        }
        // Reached for any other layout manager type, or when no check above found position 0 at
        // the top.
        return false;
    }





    /**
     * 生成抽奖分享图，失败返回null
     */
    public static Bitmap createShareBitmap(String type, String title, ArrayList<String> list, Context context) {
        // Inflated with a null parent, so the tree is never attached to a window; it gets its size
        // only from the manual measure and layout calls below.
        ViewGroup inflate = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_share_lucky, null);
        FrameLayout cl = (FrameLayout) inflate.findViewById(R.id.clShare);
        Bitmap bitmap = null;
        try {
            TextView tvTitle = (TextView) cl.findViewById(R.id.tvTitle);
            tvTitle.setText(title);
            FrameLayout flDraw = (FrameLayout) cl.findViewById(R.id.vLucky);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            BaseLotteryView view;
            // type is matched against LuckyType constant names. Any value that matches none of
            // round, line or chose, including null, falls through to the shake view.
            if (LuckyType.round.name().equals(type)) {
                view = new LuckyWheelView(context);

            } else if (LuckyType.line.name().equals(type)) {
                view = new LuckyPanelView(context);


            } else if (LuckyType.chose.name().equals(type)) {
                view = new LuckyChoiceView(context);

            } else {
                view = new LuckyShakeView(context);
            }
            view.setLayoutParams(layoutParams);
            // The awards are set before the card is measured, laid out and captured, so they
            // appear in the image.
            view.setAwardsList(list);
            flDraw.addView(view);
            // Fixed pixel size of the capture, independent of screen density: the card is forced
            // to exactly 1000 x 1779 px.
            int viewWidth = 1000;
            int viewHeight = 1779;
            cl.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));
            // Measure and layout together give the detached tree its size and child positions; the
            // drawing cache is built from that size.
            cl.layout(0, 0, viewWidth, viewHeight);
            cl.setDrawingCacheEnabled(true);
            cl.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // The bitmap is taken from the drawing cache before finally disables and destroys it.
            // Any exception, such as a missing view id or a null cache, is caught here and leaves
            // bitmap null.
            bitmap = Bitmap.createBitmap(cl.getDrawingCache());
        } catch (Exception e) {

        } finally {
            // Runs on success and on failure: it releases the cache and detaches every child of
            // the inflated root.
            cl.setDrawingCacheEnabled(false);
            cl.destroyDrawingCache();
            inflate.removeAllViews();
        }
        return bitmap;
    }

    /**
     * 给Tab的Item添加外边距,显示到适配布局中
     *
     * @param tabLayout
     * @param startOffset
     * @param endOffset
     */
    public static void applyTabMargins(TabLayout tabLayout, int startOffset, int endOffset) {
        // Expects the TabLayout to hold its tab views inside its first child. If that child is not
        // a ViewGroup, nothing is changed.
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = tabStripGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = tabStripGroup.getChildAt(i);
                // set minimum width to 0 for instead for small texts, indicator is not wrapped as expected
                tabView.setMinimumWidth(0);
                // set horizontal padding to 3dp
                tabView.setPadding(ScreenUtils.dpToPxApp(3), tabView.getPaddingTop(), ScreenUtils.dpToPxApp(3), tabView.getPaddingBottom());
                // setting custom margin between tabs
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    // Tabs whose params carry no margins keep the padding change but get no
                    // margins.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    // The first tab gets startOffset on its start side, the last tab gets it on
                    // its end side, and every other side gets endOffset. With three tabs, start=16
                    // and end=8: tab 0 gets (16,8), tab 1 (8,8) and tab 2 (8,16). A single tab
                    // matches only i == 0, so it gets (start, end).
                    if (i == 0) {
                        // left
                        setTabMargins(layoutParams, startOffset, endOffset);
                    } else if (i == childCount - 1) {
                        // right
                        setTabMargins(layoutParams, endOffset, startOffset);
                    } else {
                        // internal
                        setTabMargins(layoutParams, endOffset, endOffset);
                    }
                }
            }
            // Margins and padding written into the params take effect only on the next layout
            // pass.
            tabLayout.requestLayout();
        }

    }

    /**
     * Same walk and position-based margin rule as applyTabMargins, except that padding is given in
     * raw pixels rather than as a fixed 3 dp.
     */
    public static void applyTabPaddingAndMargins(TabLayout tabLayout, int startOffset, int endOffset, int padding) {
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = tabStripGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = tabStripGroup.getChildAt(i);
                // set minimum width to 0 for instead for small texts, indicator is not wrapped as expected
                tabView.setMinimumWidth(0);
                // set horizontal padding in px
                tabView.setPadding(padding, tabView.getPaddingTop(), padding, tabView.getPaddingBottom());
                // setting custom margin between tabs
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    if (i == 0) {
                        // left
                        setTabMargins(layoutParams, startOffset, endOffset);
                    } else if (i == childCount - 1) {
                        // right
                        setTabMargins(layoutParams, endOffset, startOffset);
                    } else {
                        // internal
                        setTabMargins(layoutParams, endOffset, endOffset);
                    }
                }
            }
            tabLayout.requestLayout();
        }

    }

    /**
     * 给Tab的Item添加左右padding
     *
     * @param tabLayout
     * @param padding   dp
     */
    public static void applyTabPadding(TabLayout tabLayout, int padding) {
        // Unlike the other two tab methods, this one leaves minimum width and margins untouched.
        // It converts padding from dp through ScreenUtils, applies it to both horizontal sides and
        // keeps the vertical padding.
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = tabStripGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {


                View tabView = tabStripGroup.getChildAt(i);
                // set horizontal padding in dp
                tabView.setPadding(ScreenUtils.dpToPxApp(padding), tabView.getPaddingTop(), ScreenUtils.dpToPxApp(padding), tabView.getPaddingBottom());

            }
            tabLayout.requestLayout();
        }
    }

    /**
     * Forces WRAP_CONTENT width so each tab sizes to its content plus padding. From API 17, start
     * and end margins are used, and they swap sides under right-to-left layout. Older releases
     * only offer left and right, so start maps to left.
     */
    public static void setTabMargins(ViewGroup.MarginLayoutParams layoutParams, int start, int end) {

        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(start);
            layoutParams.setMarginEnd(end);
        } else {
            layoutParams.leftMargin = start;
            layoutParams.rightMargin = end;
        }
    }
}
