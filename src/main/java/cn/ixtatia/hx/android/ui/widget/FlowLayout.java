/*
 * Arranges child views in rows, starting a new row when the next child no longer fits the content
 * width. onMeasure measures each child, packs the children into Line objects in the shared lines
 * list, and sizes the container to full width and the summed row height. onLayout then walks that
 * same list, so it depends on a measure pass having filled it. Each Line tracks its used width and
 * its tallest child, and places its own views left to right, top-aligned at the row's top.
 */
package cn.ixtatia.hx.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtatia.hx.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Rebuilt on every onMeasure and read by onLayout; holds the rows in child order.
     */
    public List<Line> lines = new ArrayList<>();
    public float horizontalSpacing;
    public float verticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        horizontalSpacing = a.getDimension(3, 0); //第一个参数为attrs.xml中设置的属性下标，第二个参数为如果没有设置的默认值
        verticalSpacing = a.getDimension(0, 0);
        a.recycle();
    }

    public class Line {
        public List<View> views = new ArrayList<>();
        public int usedWidth;
        public float spacing;
        public int lineHeight;
        public int maxWidth;

        public Line(int maxWidth, float spacing) {
            // maxWidth starts at 0, so this leaves it equal to the passed width.
            this.maxWidth += maxWidth;
            this.spacing = spacing;
        }

        /**
         * Callers check canAddView before adding to a non-empty row; onMeasure adds the first view
         * of each row without that check.
         */
        public void addView(View view) {
            int measuredWidth = view.getMeasuredWidth();  //吧Child算好的宽高都拿回来
            int measuredHeight = view.getMeasuredHeight();   //吧Child算好的宽高都拿回来
            if (views.isEmpty()) {
                // A first view wider than the row is still accepted but counted as exactly
                // maxWidth, so the following view, if it has any positive width, starts a new row.
                if (measuredWidth > maxWidth) {
                    usedWidth = maxWidth; //view的宽度超过最大宽度，最大宽度直接设置进去
                    lineHeight = measuredHeight;
                } else {
                    usedWidth = measuredWidth;
                    lineHeight = measuredHeight;
                }
            } else {
                // The float spacing is added and the sum truncated back to int: usedWidth 120 plus
                // a 50-wide view with spacing 8.5 gives 178.
                usedWidth += (measuredWidth + spacing);
                lineHeight = measuredHeight <= lineHeight ? lineHeight : measuredHeight;
            }
            views.add(view);
        }

        public boolean canAddView(View view) {
            // Because an empty row accepts any view, every row holds at least one view.
            if (views.isEmpty()) {
                return true;
            }
            // The view must fit in what is left after one more spacing: maxWidth 300, usedWidth
            // 120 and spacing 10 admit widths up to 170.
            if (view.getMeasuredWidth() <= maxWidth - usedWidth - spacing) {
                return true;
            } else {
                return false;
            }
        }

        public void layoutViews(int lineTop, int lineLeft) {
            int left = lineLeft;
            for (View view : views) {
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeight = view.getMeasuredHeight();
                // Re-measures each child with EXACTLY specs at its current measured size, so its
                // size is fixed before layout.
                view.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                int right = left + view.getMeasuredWidth();
                // Every view is placed at the row top; shorter views are not centred within
                // lineHeight.
                int bottom = lineTop + measuredHeight;
                view.layout(left, lineTop, right, bottom);
                // Moves past the view and one spacing, truncated to int.
                left += (view.getMeasuredWidth() + spacing);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Starts inside the padding and ignores the l, t, r, b bounds; verticalSpacing is added
        // only between rows, not after the last.
        int top = getPaddingTop();
        int left = getPaddingLeft();
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            line.layoutViews(top, left);// 设置此行里面的子view的位置
            top += line.lineHeight; //获取这行的高
            if (i != lines.size() - 1) {
                top += verticalSpacing;   //加上此行的高后加上当前父容器的竖直margin
            }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cleared first so repeated measure passes do not append duplicate rows.
        lines.clear();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);  //测量的宽度
        // Content width, used as the maxWidth of every Line.
        int width = widthSize - getPaddingLeft() - getPaddingRight(); //父布局留出来的内边距通通减掉
        int count = getChildCount();
        Line line =null; // 用行表示此时还没有子View
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i); // 循环所有的子View
            // measureChild applies this layout's padding to the parent specs.
            measureChild(view, widthMeasureSpec, heightMeasureSpec);  //把child自己的高和宽都算出来
            if (line == null) {  //第一次会创建一整个集合和把这个添加到集合中
               // 每一行单独管理自己的测量
                line = new Line(width, horizontalSpacing);
                line.addView(view);
                lines.add(line);
            } else {
                if (line.canAddView(view)) {
                    line.addView(view); // 这视图往这一行添加
                } else {
                    line = new Line(width, horizontalSpacing); // new 一行，然后测量的不够了就new新的对象
                    line.addView(view);
                    lines.add(line);
                }
            }
        }
        //获取各行的和
        int height = getPaddingTop() + getPaddingBottom();  //先加上上下内边距，然后加上各行的行高和行间距
        for (int i = 0; i < lines.size(); i++) {
            Line line1 = lines.get(i);
            height += line1.lineHeight;
        }
        // Spacing is counted once per gap, and max(0, ...) keeps an empty layout at just its
        // padding. For example, rows 40 and 30 high with padding 10 and 10 and verticalSpacing 8
        // give 20 + 70 + 8 = 98.
        float mheight = height + Math.max(0, lines.size() - 1) * verticalSpacing;
        // The width is the spec's size in every mode, and heightMeasureSpec is not consulted.
        setMeasuredDimension(widthSize, (int) mheight);   //宽度占满，高度为各行高度与行间距之和

    }


}
