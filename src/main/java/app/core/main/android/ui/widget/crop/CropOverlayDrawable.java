/*
 * Draws the crop frame as a drawable: a thin white rectangle on the bounds and thicker white
 * L-shaped strokes at the four corners, with sizes given in dp and scaled by the screen density
 * read once in the constructor.
 */
package app.core.main.android.ui.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The crop frame drawn over the image: a white border around its bounds with a short handle at
 * each corner, which the crop view's touch handling hits.
 */
public class CropOverlayDrawable extends Drawable {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public CropOverlayDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStrokeWidth(1.5f * density);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setStrokeWidth(4f * density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        canvas.drawRect(r, linePaint);
        // Corner arms are 16dp but at most half the shorter side, so opposite arms cannot cross;
        // at density 2 on a 20×100 px frame, len = min(32, 10) = 10.
        float len = Math.min(16f * density, Math.min(r.width(), r.height()) / 2f);
        // Eight segments, two per corner, each running inward from the corner along one edge.
        float[] pts = {
                r.left, r.top, r.left + len, r.top, r.left, r.top, r.left, r.top + len,
                r.right, r.top, r.right - len, r.top, r.right, r.top, r.right, r.top + len,
                r.left, r.bottom, r.left + len, r.bottom, r.left, r.bottom, r.left, r.bottom - len,
                r.right, r.bottom, r.right - len, r.bottom, r.right, r.bottom, r.right, r.bottom - len};
        canvas.drawLines(pts, cornerPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Both paints take the alpha, so border and corners fade together.
        linePaint.setAlpha(alpha);
        cornerPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        linePaint.setColorFilter(colorFilter);
        cornerPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
