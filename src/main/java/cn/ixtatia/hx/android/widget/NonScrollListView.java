/*
 * A ListView measured with a very large AT_MOST height, so it reports the height of every row
 * instead of scrolling on its own.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with the largest possible height so every row is shown
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift by 2 keeps the size inside a MeasureSpec's 30-bit size field, clear of the
        // mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
