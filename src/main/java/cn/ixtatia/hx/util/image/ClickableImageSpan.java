/*
 * An abstract image span that leaves click handling to subclasses through onClick. draw paints the
 * span's drawable at the text position x, pushed down from the line top by 5dp when lzflag is set
 * and by 2dp otherwise. It saves and restores the canvas so that the shift does not affect later
 * drawing.
 */
package cn.ixtatia.hx.util.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.VerticalImageSpan;

public abstract class ClickableImageSpan extends VerticalImageSpan {
	Context mContext;
	boolean lzflag = false;

	public ClickableImageSpan(Drawable img, Context context) {
		super(img, context);
		this.mContext = context;
	}

	public ClickableImageSpan(Drawable img, Context context, boolean isLZ) {
		super(img, context);
		this.mContext = context;
		lzflag = isLZ;
	}

	public abstract void onClick(View view);

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		// With top = 10 and lzflag false, the drawable is drawn at 10 plus 2dp converted to
		// pixels.
		int transY = lzflag ? Util.dip2px(5) : Util.dip2px(2);
		transY += top;
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
