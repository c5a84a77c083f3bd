/*
 * Shows a Drawable under a movable, resizable crop frame and cuts the framed area out as a Bitmap.
 * While needsLayout is true, onDraw runs layoutImage, which fits the image to the display width as
 * imageRect, copies it into drawableRect and builds cropRect from cropWidthDp by cropHeightDp in
 * pixels. With one finger, dragging a corner resizes cropRect and dragging its middle moves it;
 * two fingers pinch drawableRect around its centre. Every draw pushes drawableRect into the
 * Drawable and cropRect into the overlay, then dims everything outside the frame. getCropImage
 * redraws the image into a view-sized bitmap and cuts out cropRect, scaled back by the zoom
 * factor.
 */
package cn.ixtatia.hx.android.widget.cropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;

public class CropImageView3 extends View {
	protected Context context;
	/**
	 * Drag anchor, replaced on every MOVE, so corner and move steps are increments since the
	 * previous event.
	 */
	private float downX = 0;
	private float downY = 0;
	/**
	 * Finger positions from the previous pinch step; all four at zero means no baseline yet.
	 */
	private float pointer1X = 0;
	private float pointer1Y = 0;
	private float pointer2X = 0;
	private float pointer2Y = 0;
	/**
	 * Pinch state: two multi-pointer events move it from modeIdle through modeTwoPointer to
	 * modeScale, and any single-pointer event returns it to modeIdle.
	 */
	private final int modeIdle = 1;
	private final int modeTwoPointer = 2;
	private final int modeScale = 3;
	private int touchMode = 1;
	protected Drawable image;
	protected CropOverlay overlay;
	//初始化裁剪框的大小，单位dp
	private final int defaultWidthDp = 300;
	private final int defaultHeightDp = 300;
	/**
	 * Requested crop size in dp; layoutImage converts it with dpToPx and shrinks it to the view.
	 */
	private int cropWidthDp = defaultWidthDp;
	private int cropHeightDp = defaultHeightDp;
	/**
	 * Smallest width and height in pixels a corner drag may leave; a value of 0 or below, like the
	 * -1 start, turns that check off.
	 */
	private int minWidth = -1;
	private int minHeight = -1;

	/**
	 * Results of getEdgeAt: corners resize the frame, edgeInside moves it, and the rest do
	 * nothing.
	 */
	private final int edgeTopLeft = 1;
	private final int edgeTopRight = 2;
	private final int edgeBottomLeft = 3;
	private final int edgeBottomRight = 4;
	private final int edgeInside = 5;
	private final int edgeOutside = 6;
	private final int edgeNone = 7;

	public int currentEdge = edgeNone;

	/**
	 * Image width over height from the Drawable's intrinsic size, set in layoutImage; pinch steps
	 * divide a width by it to keep the proportions.
	 */
	protected float aspectRatio = 0.0f;
	/**
	 * Pinch limits on drawableRect width as a multiple of imageRect width.
	 */
	protected final float maxScale = (float) 5.0;
	protected final float minScale = 0.083333F;
	/**
	 * imageRect is the image fitted to the display width at layout time; drawableRect is where the
	 * image is drawn now; cropRect is the crop frame in view coordinates.
	 */
	protected Rect imageRect = new Rect();
	protected Rect drawableRect = new Rect();
	protected Rect cropRect = new Rect();
	protected boolean needsLayout = true;
	/**
	 * Whether the last press landed inside cropRect; dragging the middle moves the frame only when
	 * it did.
	 */
	private boolean touchInside = true;
	/**
	 * True from ACTION_DOWN until the first scale step or ACTION_UP; while true, a scale step
	 * keeps the current width.
	 */
	private boolean touchActive = true;

	public CropImageView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CropImageView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The check covers every release that has setLayerType; if the call throws, the trace is
	 * printed and the view still gets its overlay.
	 */
	private void init(Context context) {
		this.context = context;
		// Turn off hardware acceleration here, or in manifest
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		overlay = new CropOverlay(context);
	}

	/**
	 * Always returns true so the rest of each gesture arrives here; the mode update runs first, so
	 * each MOVE is handled in the mode it has just set.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getPointerCount() > 1) {
			if (touchMode == modeIdle) {
				touchMode = modeTwoPointer;
			} else if (touchMode == modeTwoPointer) {
				touchMode = modeScale;
			}
		} else {
			// Leaving a pinch moves the drag anchor to the remaining finger, so the next drag step
			// does not jump by the distance between the fingers.
			if (touchMode == modeTwoPointer || touchMode == modeScale) {
				downX = event.getX();
				downY = event.getY();
			}
			touchMode = modeIdle;
		}

		int dx, dy;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();
			currentEdge = getEdgeAt((int) downX, (int) downY);
			touchInside = cropRect.contains((int) event.getX(),
					(int) event.getY());
			Debug.Log("ACTionDown");
			touchActive = true;

			break;
		}

		case MotionEvent.ACTION_UP: {
			// Lifting the last finger pushes cropRect back inside the view if a drag left it
			// overflowing.
			clampCropRect();
			touchActive = false;
			Debug.Log("ACTionUP");

			break;
		}

		case MotionEvent.ACTION_MOVE: {

			if (touchMode == modeScale) {

				float newPointer1X = event.getX(0);
				float newPointer1Y = event.getY(0);
				float newPointer2X = event.getX(1);
				float newPointer2Y = event.getY(1);
				// All four stored values at zero means no baseline since the last
				// ACTION_POINTER_UP, so this move only records positions.
				if (pointer1X == pointer1Y && pointer2X == pointer2Y
						&& pointer1X == 0 && pointer2X == 0) {
					pointer1X = newPointer1X;
					pointer1Y = newPointer1Y;
					pointer2X = newPointer2X;
					pointer2Y = newPointer2Y;
					break;
				}
				float oldWidth = Math.abs(pointer2X - pointer1X);
				float oldHeight = Math.abs(pointer2Y - pointer1Y);
				float newWidth = Math.abs(newPointer2X - newPointer1X);
				float newHeight = Math.abs(newPointer2Y - newPointer1Y);

				Debug.Log(newWidth + "newWidth" + newHeight);
				float ratio = 0;
				// The axis whose finger spread changed most decides: from 200 by 80 to 180 by 120
				// the height changed by 40 and the width by 20, so ratio is 120/80 = 1.5.
				ratio = Math.abs(newHeight - oldHeight) > Math.abs((newWidth - oldWidth)) ? (newHeight / oldHeight)
						: newWidth / oldWidth;
				// A zero old spread on the chosen axis gives NaN or infinity; ratio 1 leaves the
				// size unchanged.
				if (Float.isNaN(ratio) || Float.isInfinite(ratio))
					ratio = 1;
				int deltaX = drawableRect.centerX();
				int deltaY = drawableRect.centerY();
				int deltaW = touchActive ? drawableRect.width()
						: (int) (drawableRect.width() * ratio);
				int deltaH = (int) (deltaW / aspectRatio);
				float ratioTemp = (float) deltaW / imageRect.width();
				// The width is held between about one twelfth and five times imageRect width, and
				// the height is recomputed from aspectRatio so the proportions hold.
				if (ratioTemp >= maxScale) {
					deltaW = (int) (imageRect.width() * maxScale);
					deltaH = (int) (deltaW / aspectRatio);
				} else if (ratioTemp <= minScale) {
					deltaW = (int) (imageRect.width() * minScale);
					deltaH = (int) (deltaW / aspectRatio);
				}

				Log.e("set W AND H", deltaW + "+" + deltaH);
				drawableRect.set(deltaX - deltaW / 2, deltaY - deltaH / 2,
						deltaX + deltaW / 2, deltaY + deltaH / 2);
				invalidate();

				Log.e("width():" + imageRect.width() + "height():"
						+ imageRect.height(),
						"new width():" + drawableRect.width() + "new height():"
								+ drawableRect.height());
				Log.e("" + (float) imageRect.height() / imageRect.width(),
						"mDrawableDst:" + (float) drawableRect.height()
								/ drawableRect.width());
				pointer1X = newPointer1X;
				pointer1Y = newPointer1Y;
				pointer2X = newPointer2X;
				pointer2Y = newPointer2Y;
				touchActive = false;
				break;

			}
			if (touchMode == modeIdle) {
				dx = (int) (event.getX() - downX);
				dy = (int) (event.getY() - downY);
				downX = event.getX();
				downY = event.getY();
				if (dx == 0 && dy == 0)
					break;
				switch (currentEdge) {
				case edgeTopLeft:
					// A step is dropped per axis when the frame would end narrower or shorter than
					// the minimum: with minWidth 100, left 0 and right 150, dx 60 gives |0+60-150|
					// = 90, so dx becomes 0.
					dx = minWidth > 0
							&& Math.abs(cropRect.left + dx - cropRect.right) < minWidth ? 0
							: dx;
					dy = minHeight > 0
							&& Math.abs(cropRect.top + dy - cropRect.bottom) < minHeight ? 0
							: dy;
					cropRect.set(dx + cropRect.left, dy + cropRect.top,
							cropRect.right, cropRect.bottom);
					break;

				// Right corners move the right edge; |left - dx - right| equals the new width
				// right + dx - left.
				case edgeTopRight:
					dx = minWidth > 0
							&& Math.abs(cropRect.left - dx - cropRect.right) < minWidth ? 0
							: dx;
					dy = minHeight > 0
							&& Math.abs(cropRect.top + dy - cropRect.bottom) < minHeight ? 0
							: dy;

					cropRect.set(cropRect.left, dy + cropRect.top, dx
							+ cropRect.right, cropRect.bottom);
					break;
				// Bottom corners move the bottom edge; |top - dy - bottom| equals the new height
				// bottom + dy - top.
				case edgeBottomLeft:
					dx = minWidth > 0
							&& Math.abs(cropRect.left + dx - cropRect.right) < minWidth ? 0
							: dx;
					dy = minHeight > 0
							&& Math.abs(cropRect.top - dy - cropRect.bottom) < minHeight ? 0
							: dy;

					cropRect.set(cropRect.left + dx, cropRect.top, cropRect.right,
							dy + cropRect.bottom);
					break;
				case edgeBottomRight:
					dx = minWidth > 0
							&& Math.abs(cropRect.left - dx - cropRect.right) < minWidth ? 0
							: dx;
					dy = minHeight > 0
							&& Math.abs(cropRect.top - dy - cropRect.bottom) < minHeight ? 0
							: dy;
					cropRect.set(cropRect.left, cropRect.top, dx + cropRect.right,
							dy + cropRect.bottom);
					break;
				case edgeInside:// 移动裁剪框
					if (touchInside)
						cropRect.offset(dx, dy);
					break;
				case edgeOutside:// 无

					break;
				case edgeNone:// 无

					break;
				default:

					break;
				}
				// A corner dragged past the opposite edge leaves left above right or top above
				// bottom; sort swaps them so the rect stays valid, while currentEdge still names
				// the corner first pressed.
				cropRect.sort();
				invalidate();
			}

			break;

		}

		case MotionEvent.ACTION_POINTER_UP:

			// Lifting any pointer clears the corner hit and the pinch baseline, so the next pinch
			// starts by recording fresh positions.
			currentEdge = edgeNone;
			pointer1X = 0;
			pointer1Y = 0;
			pointer2X = 0;
			pointer2Y = 0;
			break;
		}

		return true;
	}

	/**
	 * Corner zones are squares of the overlay's corner width by corner height inside each corner
	 * of its bounds. Tests run top-left, top-right, bottom-left, bottom-right, so where zones
	 * overlap on a small frame the earlier corner wins; any other point in the bounds is
	 * edgeInside.
	 */
	public int getEdgeAt(int x, int y) {
		return overlay.getBounds().left <= x
				&& x < overlay.getBounds().left + overlay.getCornerWidth()
				&& overlay.getBounds().top <= y
				&& y < overlay.getBounds().top + overlay.getCornerHeight() ? edgeTopLeft
				: overlay.getBounds().right - overlay.getCornerWidth() <= x
						&& x < overlay.getBounds().right
						&& overlay.getBounds().top <= y
						&& y < overlay.getBounds().top + overlay.getCornerHeight() ? edgeTopRight
						: overlay.getBounds().left <= x
								&& x < overlay.getBounds().left + overlay.getCornerWidth()
								&& overlay.getBounds().bottom - overlay.getCornerHeight() <= y
								&& y < overlay.getBounds().bottom ? edgeBottomLeft
								: overlay.getBounds().right - overlay.getCornerWidth() <= x
										&& x < overlay.getBounds().right
										&& overlay.getBounds().bottom
												- overlay.getCornerHeight() <= y
										&& y < overlay.getBounds().bottom ? edgeBottomRight
										: overlay.getBounds().contains(x, y) ? edgeInside
												: edgeOutside;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until the Drawable has a non-zero intrinsic size, which also keeps
		// layoutImage from dividing by a zero height.
		if (image == null || image.getIntrinsicWidth() == 0
				|| image.getIntrinsicHeight() == 0)
			return;
		layoutImage();
		image.draw(canvas);

		canvas.save();
		// The DIFFERENCE clip limits the translucent black fill to the area outside cropRect;
		// restore lifts the clip before the overlay draws.
		canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
		canvas.drawColor(Color.parseColor("#a0000000"));
		canvas.restore();

		overlay.draw(canvas);

	}

	protected void layoutImage() {
		// The stale branch rebuilds all three rectangles; after it, every call copies drawableRect
		// into the Drawable and cropRect into the overlay, which is how touch changes reach the
		// screen.
		if (needsLayout) {
			aspectRatio = (float) image.getIntrinsicWidth()
					/ image.getIntrinsicHeight();
			// Example: a 2000 by 1000 Drawable on a 1080-pixel-wide display gives aspectRatio 2.0
			// and an imageRect 1080 by 540.
			int deltaW = Util.getDisplayMetrics().widthPixels;
			int deltaH = (int) (deltaW / aspectRatio);
			int left = (getWidth() - deltaW) / 2;
			// Vertical centring uses the display height less 60dp, not the view height.
			int top = (Util.getDisplayMetrics().heightPixels - Util.dip2px(60.0F) - deltaH) / 2;
			int right = left + deltaW;
			int bottom = top + deltaH;
			imageRect.set(0, top, deltaW, bottom);
			drawableRect.set(imageRect);
			// At density 3 the 300dp default becomes 900 pixels; in a 720-wide view the width is
			// cut to 720, and the height follows the dp ratio, 300*720/300 = 720.
			int cropW = dpToPx(context, cropWidthDp);
			int cropH = dpToPx(context, cropHeightDp);

			if (cropW > getWidth()) {
				cropW = getWidth();
				cropH = cropHeightDp * cropW / cropWidthDp;
			}
			if (cropH > getHeight()) {
				cropH = getHeight();
				cropW = cropWidthDp * cropH / cropHeightDp;

			}

			int leftCrop = (getWidth() - cropW) / 2;
			// Adding 60dp before halving puts the frame 30dp below the view's centre.
			int topCrop = (getHeight() - cropH + Util.dip2px(60.0F)) / 2;
			cropRect.set(leftCrop, topCrop, leftCrop + cropW, topCrop + cropH);
			needsLayout = false;
		}
		image.setBounds(drawableRect);
		overlay.setBounds(cropRect);
	}

	/**
	 * Moves cropRect, without resizing it, against the view's own bounds 0/0/getWidth()/getHeight(). When
	 * both sides overflow, the right and bottom checks run last and win.
	 */
	protected void clampCropRect() {
		// Example: in a 720-wide view, a 600-wide frame at left 200 ends at 800, so newLeft
		// becomes 120.
		int newLeft = cropRect.left;
		int newTop = cropRect.top;
		boolean changed = false;

		if (cropRect.left < 0) {
			newLeft = 0;
			changed = true;
		}
		if (cropRect.top < 0) {
			newTop = 0;
			changed = true;
		}
		if (cropRect.right > getWidth()) {
			newLeft = getWidth() - cropRect.width();
			changed = true;
		}
		if (cropRect.bottom > getHeight()) {
			newTop = getHeight() - cropRect.height();
			changed = true;
		}
		cropRect.offsetTo(newLeft, newTop);
		if (changed)
			invalidate();
	}

	/**
	 * 
	 * @Description: 获得裁剪后的图片 @return Bitmap 返回类型
	 */
	public Bitmap getCropImage() {
		Bitmap b = null;
		// Needs a laid-out view, since createBitmap throws IllegalArgumentException for a zero
		// width or height.
		b = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		// The Drawable draws at the bounds set by layoutImage, matching its position on screen.
		image.draw(c);
		Matrix scaleMatrix = new Matrix();
		// Dividing by the drawn width undoes the pinch zoom: at 2x, 1080 over 2160 gives 0.5, so a
		// 600-pixel frame comes out 300 wide, the size of that area in the unzoomed fitted image.
		float ratio = (float) imageRect.width() / drawableRect.width();
		scaleMatrix.postScale(ratio, ratio);
		// Bitmap.createBitmap throws IllegalArgumentException when the region reaches outside the
		// view-sized bitmap, so the region is trimmed to the bitmap first.
		Rect region = new Rect(cropRect);
		region.intersect(0, 0, b.getWidth(), b.getHeight());
		Bitmap cropped = Bitmap.createBitmap(b, region.left, region.top,
				region.width(), region.height(), scaleMatrix, true);
		// Only the cut-out is returned; the view-sized bitmap is freed at once.
		b.recycle();
		return cropped;
	}
	 /** 
	    * 根据手机的分辨率  将dp转换成px px = dp * (dpi / 160) px 
	    * 
	    * @param context
	    * @param dpValue
	    * @return 
	    */
	   public  int  dpToPx(Context context, float dpValue) {  
	      final  float scale = context.getResources().getDisplayMetrics().density;  
	      // Adding 0.5 before truncating rounds to the nearest pixel: 11dp at density 1.5 is 16.5,
	      // plus 0.5 gives 17.
	      return (int) (dpValue * scale + 0.5f);  
	   } 

}
