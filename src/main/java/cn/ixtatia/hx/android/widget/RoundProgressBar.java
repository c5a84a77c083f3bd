/*
 * Draws a ring sized to the view: a full light-grey circle, then a blue arc that starts at the top
 * and sweeps clockwise in proportion to progress over max. setProgress clamps to max, schedules a
 * redraw, and fires the finish callback on every call whose clamped value reaches max.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按 progress / max 画出蓝色弧线，进度到达 max 时通知监听。
 */
public class RoundProgressBar extends View {
	public int max = 100;
	public float progress = 0;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public RectF oval = new RectF();
	public ProgressListener listener;

	public interface ProgressListener {
		void OnProgressFinish();
	}

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public float getProgress() {
		return progress;
	}

	//超出 max 时按 max 显示，到达 max 时回调完成
	public void setProgress(float progress) {
		this.progress = Math.min(progress, max);
		postInvalidate();
		if (this.progress >= max && listener != null) {
			listener.OnProgressFinish();
		}
	}

	public void setOnProgressListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the width but at least 4 px; e.g. a 120 px view gets a 10 px
		// ring.
		float stroke = Math.max(4, getWidth() / 12f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		// Insets the oval by half the stroke so the ring's outer edge stays inside the view.
		oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFF2196F3);
		// Starts at -90 degrees (twelve o'clock); progress 25 of max 100 sweeps 90 degrees. A max
		// of 0 or less draws no arc rather than dividing by it.
		canvas.drawArc(oval, -90, max > 0 ? 360 * progress / max : 0, false, paint);
	}
}
