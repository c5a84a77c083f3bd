/*
 * A TextView whose height can follow its width: setHeightRatio stores a ratio and asks for layout,
 * and onMeasure then sets the height to the spec width times that ratio, truncated. A ratio of 0,
 * the default, keeps normal TextView measuring.
 */
package cn.ixtatia.hx.android.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DynamicHeightTextView extends TextView {

    private double heightRatio;

    public DynamicHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightRatio(double ratio) {
        // An equal ratio skips requestLayout and the measure pass it would cause.
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0.0) {
            // set the text views size
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * heightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
