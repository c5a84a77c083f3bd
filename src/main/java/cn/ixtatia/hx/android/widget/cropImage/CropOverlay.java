/*
 * Draws the crop frame as a Drawable, so whatever owns it positions the frame by calling setBounds
 * and redraws through the normal draw pass. The two paints are set up once in the constructor.
 * Alpha and colour filter changes go to both paints together, so the border and the corners always
 * fade or tint as one.
 */
package cn.ixtatia.hx.android.widget.cropImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cn.ixtatia.hx.util.Util;

/**
 * The crop frame drawn over the picture: a white border round its bounds and a thicker mark in
 * each corner, getCornerWidth() by getCornerHeight(), where the frame is grabbed to resize it.
 */
public class CropOverlay extends Drawable {

	/**
	 * Thin 1dp outline of the whole bounds; STROKE style draws the outline only, so the picture
	 * under the frame stays visible.
	 */
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Thicker 3dp stroke for the corner marks. Strokes are centred on the line, so half of this
	 * width falls outside the bounds.
	 */
	private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Length of each horizontal corner arm, 24dp turned into pixels once at construction.
	 */
	private final int cornerWidth;
	private final int cornerHeight;

	public CropOverlay(Context context) {
		cornerWidth = Util.dip2px(24);
		cornerHeight = Util.dip2px(24);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setStrokeWidth(Util.dip2px(1));
		cornerPaint.setStyle(Paint.Style.STROKE);
		cornerPaint.setColor(0xFFFFFFFF);
		cornerPaint.setStrokeWidth(Util.dip2px(3));
	}

	public int getCornerWidth() {
		return cornerWidth;
	}

	public int getCornerHeight() {
		return cornerHeight;
	}

	@Override
	public void draw(Canvas canvas) {
		// Each corner gets two arms that start at the corner point and run inward. For bounds
		// (100,100)-(400,300) with arms of 72px, the top-left arms end at (172,100) and (100,172).
		Rect r = getBounds();
		canvas.drawRect(r, borderPaint);
		// top left, top right, bottom left, bottom right
		canvas.drawLine(r.left, r.top, r.left + cornerWidth, r.top, cornerPaint);
		canvas.drawLine(r.left, r.top, r.left, r.top + cornerHeight, cornerPaint);
		canvas.drawLine(r.right, r.top, r.right - cornerWidth, r.top, cornerPaint);
		canvas.drawLine(r.right, r.top, r.right, r.top + cornerHeight, cornerPaint);
		canvas.drawLine(r.left, r.bottom, r.left + cornerWidth, r.bottom, cornerPaint);
		canvas.drawLine(r.left, r.bottom, r.left, r.bottom - cornerHeight, cornerPaint);
		canvas.drawLine(r.right, r.bottom, r.right - cornerWidth, r.bottom, cornerPaint);
		canvas.drawLine(r.right, r.bottom, r.right, r.bottom - cornerHeight, cornerPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		borderPaint.setAlpha(alpha);
		cornerPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		borderPaint.setColorFilter(colorFilter);
		cornerPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// TRANSLUCENT because only strokes are drawn and the rest of the bounds is left untouched.
		return PixelFormat.TRANSLUCENT;
	}
}
