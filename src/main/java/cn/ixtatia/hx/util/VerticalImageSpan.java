/*
 * Draws an inline image whose line metrics are centred on the drawable's height. The drawing
 * itself is shifted 2dp up and left from the line top.
 */
package cn.ixtatia.hx.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {
	Context mContext;

	public VerticalImageSpan(Drawable d, Context context) {
		super(d);
		mContext = context;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;

			int top = drHeight / 2 - fontHeight / 2;
			int bottom = drHeight / 2 + fontHeight / 2;

			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		// The width is the bounds' right edge, so the drawable's bounds must be set, starting at
		// 0, before the span is measured.
		return rect.right;
	}
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		int transY=top-Util.dip2px(2);
		canvas.translate(x-Util.dip2px(2), transY);
		d.draw(canvas);
		canvas.restore();
	}
}
