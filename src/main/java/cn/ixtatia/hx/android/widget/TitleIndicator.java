/*
 * A LinearLayout that shows a title above a row of small bars, one bar per tab title. It finds its
 * title TextView and indicator row in onFinishInflate, so it must be inflated from a layout
 * holding R.id.title and R.id.indicator. setTabItemTitles rebuilds the bars, and setSelection dims
 * every bar, brings the chosen one to full opacity and shows that title, which needs titles to
 * have been set first.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Util;

import java.util.List;

/**
 * 指示器+标题
 */
public class TitleIndicator extends LinearLayout {

    private Context           context;
    private TextView          titleView;
    private LinearLayout      indicatorLayout;
    /**
     * Used in dp as each bar's height and as the gap before each bar after the first.
     */
    private final int         indicatorGap = 2;                              // 指示器的间隔
    private final int         indicatorWidth = 6;                              // 指示器的宽度
    private List<String>      titles;

    public TitleIndicator(Context context) {
        this(context, null);
        this.context = context;
    }

    public TitleIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * 初始化视图组件
     */
    private void initViews() {
        titleView = (TextView) this.findViewById(R.id.title);
        indicatorLayout = (LinearLayout) this.findViewById(R.id.indicator);
    }

    public void setTabItemTitles(List<String> titles) {
        // A null or empty list is ignored, leaving the previous bars and titles in place.
        if (titles != null && titles.size() > 0) {
            indicatorLayout.removeAllViews();
            this.titles = titles;
            addIndicatorViews();
        }
    }

    /**
     * 添加indicator视图
     */
    private void addIndicatorViews() {
        int size = titles.size();
        int indicatorH = Util.dip2px(indicatorGap);
        int indicatorW = Util.dip2px(indicatorWidth);
        for (int i = 0; i < size; i++) {
            View indicatorView = new View(context);
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(indicatorW, indicatorH);
            // Only bars after the first get a left margin, so n bars have n-1 gaps.
            if (i != 0) {
                indicatorParams.setMargins(indicatorH, 0, 0, 0);
            }
            indicatorView.setLayoutParams(indicatorParams);
            indicatorView.setBackgroundColor(getResources().getColor(R.color.blackBgColor));
            // Alpha is set through nineoldandroids ViewHelper; 0.10 is the dimmed look that
            // setSelection restores before highlighting.
            com.nineoldandroids.view.ViewHelper.setAlpha(indicatorView, 0.10f);
            indicatorLayout.addView(indicatorView, i);
        }
    }
    
    private void resetIndicatorAlpha() {
        int size = indicatorLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            com.nineoldandroids.view.ViewHelper.setAlpha(indicatorLayout.getChildAt(i), 0.10f);
        } 
    }
    
    /**
     * 设置选中的条目
     * 
     * @param selectIndex
     */
    public void setSelection(int selectIndex) {
        resetIndicatorAlpha();
        // An index at or past the bar count leaves every bar dimmed.
        if (selectIndex < indicatorLayout.getChildCount()) {
            com.nineoldandroids.view.ViewHelper.setAlpha(indicatorLayout.getChildAt(selectIndex), 1f);
        }
        titleView.setText(titles.get(selectIndex));
    }

}
