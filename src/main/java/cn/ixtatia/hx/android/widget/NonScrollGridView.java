/*
 * A GridView measured with a very large AT_MOST height, so it reports the height of all its rows
 * and can sit inside a scrolling parent without scrolling itself.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NonScrollGridView extends GridView {

    public NonScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollGridView(Context context) {
        super(context);
    }

    public NonScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    
        // measure with the largest possible height so every row is shown
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    
        // Integer.MAX_VALUE >> 2 still fits the 30-bit size field of a MeasureSpec; the width spec
        // is passed through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    
    }
}
