/*
 * Shows a Drawable under a fixed crop frame, lets the user drag the image with one finger and
 * pinch it with two, then cuts the framed area out as a Bitmap. setImage or setImageSize marks the
 * layout stale, and the next onDraw runs layoutImage. That fits the image to the display width as
 * imageRect, copies it into drawableRect and sizes cropRect from the given pixel size.
 * onTouchEvent changes only drawableRect, which layoutImage pushes into the Drawable's bounds on
 * every draw while the overlay follows cropRect. getCropImage redraws the image at those bounds
 * into a view-sized bitmap and scales the framed part to 720 pixels wide.
 */
package cn.ixtatia.hx.android.widget.cropImage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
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

public class CropImageView extends View {
	
	
	protected Context context;

	/**
	 * Anchor of the single-finger drag; each MOVE replaces it, so drags apply the step since the
	 * last event rather than the total since the press.
	 */
	private float downX = 0;
	private float downY = 0;
	
	/**
	 * Finger positions from the previous pinch step; all four at zero means no baseline yet, and
	 * the next scale move only records one.
	 */
	private float pointer1X = 0;
	private float pointer1Y = 0;
	
	private float pointer2X = 0;
	private float pointer2Y = 0;
	
	/**
	 * True from ACTION_DOWN until the first scale step or ACTION_UP; while true a scale step keeps
	 * the current width instead of applying the ratio.
	 */
	private boolean touchActive = true;
	
	/**
	 * Pinch state for onTouchEvent; any single-pointer event drops straight back to modeIdle.
	 */
	private final int modeIdle = 1;
	private final int modeTwoPointer = 2;
	private final int modeScale = 3;
	
	private int touchMode = 1;
	
	protected Drawable image;
	protected CropOverlay overlay;
	/**
	 * Fallback crop size in pixels, used by layoutImage until setImage or setImageSize supplies
	 * one.
	 */
	private final int defaultWidth = 300;
	private final int defaultHeight = 300;
	
	private int imageWidth = defaultWidth;
	private int imageHeight = defaultHeight;
	
	
	
	
	/**
	 * Results of getEdgeAt; onTouchEvent only acts on edgeInside.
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
	 * divide a width by it to get the matching height.
	 */
	protected float aspectRatio = 0.0f;
	
	/**
	 * Pinch limits on drawableRect width as a multiple of imageRect width: five times up, about
	 * one twelfth down.
	 */
	protected final float maxScale = (float) 5.0;
	protected final float minScale = 0.083333F;
	
	protected final int percentBase = 100;
	
	/**
	 * imageRect is the image fitted to the display width at layout time and the base for the zoom
	 * limits; drawableRect is where the image is drawn now; cropRect is the crop frame in view
	 * coordinates.
	 */
	protected Rect imageRect = new Rect();
	
	protected Rect drawableRect = new Rect();
	
	protected Rect cropRect = new Rect();
	
	/**
	 * While true the next onDraw rebuilds all three rectangles, which drops any drag or pinch
	 * already applied to drawableRect.
	 */
	protected boolean needsLayout = true;
	/**
	 * Whether the last ACTION_DOWN landed inside cropRect; a drag moves the image only when it
	 * did.
	 */
	private boolean touchInside = true;
	
	public CropImageView(Context context) {
		super(context);
		init(context);
	}
	 
	/**
	 * 释放资源文件
	 */
	public void release(){
		// With image null, onDraw returns at once, so setImage must run again before the view
		// draws anything.
		this.overlay = null;
		this.image = null;
	}
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * setLayerType exists from HONEYCOMB on; this check is strictly greater, so HONEYCOMB itself
	 * keeps its default layer type.
	 */
	@SuppressLint("NewApi")
	private void init(Context context) {
		this.context = context;

		// Turn off hardware acceleration here, or in manifest
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// The overlay draws the crop frame; layoutImage sets its bounds to cropRect on every draw,
		// and getEdgeAt hit-tests against those bounds.
		overlay = new CropOverlay(context);
	}

	protected int heightPercent;
	/**
	 * Stores the Drawable with the crop size in pixels and marks the layout stale; the rectangles
	 * are rebuilt on the next onDraw, not here.
	 */
	public void setImage(Drawable drawable,int w,int h) {
		image = drawable;
		imageWidth = w;
		imageHeight = h;
		
		
		
		needsLayout = true;
		
		// Height as a percentage of width, in int arithmetic: 720 by 1280 gives 1280*100/720 =
		// 177; a w of 0 throws ArithmeticException.
		heightPercent = h*percentBase/w;
		
		invalidate();
	}
	/**
	 * Same as setImage without replacing the Drawable; postInvalidate lets it be called from a
	 * thread other than the UI thread.
	 */
	public void setImageSize(int w,int h){
		imageWidth = w;
		imageHeight = h;
		
		needsLayout = true;
		heightPercent = h*percentBase/w;
		postInvalidate();
	}

	/**
	 * Always returns true so the view keeps getting the rest of each gesture; the mode update runs
	 * before the action switch, so a MOVE is handled in the mode it has just set.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		//多点触摸
		if(event.getPointerCount()>1){			
			// The first multi-pointer event only arms the gesture (modeIdle to modeTwoPointer). Scaling
			// starts from the next one.
			if(touchMode==modeIdle){
				touchMode = modeTwoPointer;
			}else if(touchMode==modeTwoPointer){
				touchMode = modeScale;
			}
			
			
		}else{
			// Leaving a pinch moves the drag anchor to the remaining finger, so the next
			// single-finger MOVE does not jump by the distance between the fingers.
			if(touchMode==modeTwoPointer ||touchMode == modeScale){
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
			
			currentEdge = getEdgeAt((int) downX, (int)downY);
			
			touchInside = cropRect.contains((int)event.getX(),(int)event.getY());
			touchActive = true;
			Log.v("currentEdge："+currentEdge, "-------");

			break;
		}
		
			case MotionEvent.ACTION_UP: {
				// Lifting the last finger pushes cropRect back inside the view if it overflowed.
				clampCropRect();
				
				touchActive = false;
				break;
			}
			
		case MotionEvent.ACTION_MOVE: {
				
			if(touchMode==modeScale){

				float newPointer1X = event.getX(0);
				float newPointer1Y = event.getY(0);
				float newPointer2X = event.getX(1);
				float newPointer2Y = event.getY(1);
				// All four stored values at zero means no baseline since the last
				// ACTION_POINTER_UP, so this move only records the finger positions.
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
				
				// The axis whose finger spread changed most drives the ratio: from 100 by 40 to
				// 120 by 45 the width changed by 20 and the height by 5, so ratio is 120/100 =
				// 1.2.
				boolean scaleByHeight = Math.abs(newHeight - oldHeight) > Math.abs((newWidth - oldWidth));
				Debug.Log("newHeight:" + newHeight + "oldHeight:" + oldHeight);
				
				float ratio = 0;
				
				
				if(scaleByHeight){
					//按高度等比例
					ratio = newHeight / oldHeight;
				}else{
					//按宽度等比例
					ratio = newWidth/oldWidth;
				}
				// A zero old spread on the chosen axis gives NaN or infinity; ratio 1 leaves the
				// size unchanged.
				if (Float.isNaN(ratio) || Float.isInfinite(ratio))
					ratio = 1;
				
				
				
				// Scaling keeps drawableRect centred where it already is.
				int deltaX = drawableRect.centerX();
				int deltaY = drawableRect.centerY();
				Debug.Log("ration:" + ratio);

				// 绘制宽度不能超过imageRect的5倍
				int deltaW = touchActive?drawableRect.width():(int) (drawableRect.width() * ratio);
				int deltaH = (int) (deltaW / aspectRatio);
				float ratioTemp = (float) deltaW / imageRect.width();

				// With imageRect 1080 wide, the width is held between (int)(1080*0.083333) = 89
				// and 1080*5 = 5400 pixels, with the height recomputed from aspectRatio.
				if (ratioTemp >= maxScale) {
					deltaW = (int) (imageRect.width() * maxScale);
					deltaH = (int) (deltaW / aspectRatio);

				} else if (ratioTemp <= minScale) {

					deltaW = (int) (imageRect.width() * minScale);
					deltaH = (int) (deltaW / aspectRatio);
				}
				// 始终按比例绘制
				drawableRect.set(deltaX - deltaW / 2, deltaY - deltaH / 2,
						deltaX + deltaW / 2, deltaY + deltaH / 2);

				invalidate();

				pointer1X = newPointer1X;
				pointer1Y = newPointer1Y;
				pointer2X = newPointer2X;
				pointer2Y = newPointer2Y;
				// From here on, pinch steps apply the ratio instead of keeping the width.
				touchActive = false;
				break;

			}
			if(touchMode==modeIdle){
			// Casting truncates each step to whole pixels.
			dx = (int) (event.getX() - downX);
			dy = (int) (event.getY() - downY);
			downX = event.getX();
			downY = event.getY();
			if (dx == 0 && dy == 0)
				break;

			if (Math.abs(dx) >= Math.abs(dy)) {
			}

			// Only edgeInside moves anything: the image slides under the fixed frame, and only
			// when the press started inside cropRect.
			switch (currentEdge) {
			case edgeInside:// 移动图片
				if (touchInside)
					drawableRect.offset(dx, dy);
				break;
			case edgeOutside:// 无

				break;
			case edgeNone:// 无

				break;
			default:

				break;
			}

			cropRect.sort();

			invalidate();

			}

			break;

	}
	// The action is masked, so this matches whichever pointer lifts. Clearing the
	// pointers makes the next pinch take a fresh baseline.
	case MotionEvent.ACTION_POINTER_UP:
		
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
	 * Each corner range here starts and ends at the same bound, so the result is edgeInside when
	 * the overlay bounds contain the point and edgeOutside otherwise.
	 */
	public int getEdgeAt(int x, int y) {
		return overlay.getBounds().left <= x
				&& x < overlay.getBounds().left
				&& overlay.getBounds().top <= y
				&& y < overlay.getBounds().top ? edgeTopLeft
				: overlay.getBounds().right <= x
						&& x < overlay.getBounds().right
						&& overlay.getBounds().top <= y
						&& y < overlay.getBounds().top ? edgeTopRight
						: overlay.getBounds().left <= x
								&& x < overlay.getBounds().left
								&& overlay.getBounds().bottom <= y
								&& y < overlay.getBounds().bottom ? edgeBottomLeft
								: overlay.getBounds().right <= x
										&& x < overlay.getBounds().right
										&& overlay.getBounds().bottom <= y
										&& y < overlay.getBounds().bottom ? edgeBottomRight
										: overlay.getBounds().contains(x, y) ? edgeInside
												: edgeOutside;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a Drawable with a non-zero intrinsic size is set; this also keeps
		// layoutImage from dividing by a zero height.
		if (image == null || image.getIntrinsicWidth() == 0
				|| image.getIntrinsicHeight() == 0)
			return;

		// Layout runs here rather than in setImage because it needs getWidth and getHeight, which
		// are only set once the view has been measured.
		layoutImage();

		image.draw(canvas);
		
		 canvas.save();
		 canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
		 canvas.restore();
		
		overlay.draw(canvas);
		
		// Black at alpha 200 covers the display around the crop edges: full-width bands above and
		// below, and strips left and right between them. The edges come from the cached fields,
		// which only layoutImage sets.
		Paint p = new Paint();
		p.setARGB(200, 0, 0, 0);
		canvas.drawRect(0, 0, Util.getDisplayMetrics().widthPixels, cropTop, p);
		canvas.drawRect(0, cropTop, cropLeft, cropBottom, p);
		canvas.drawRect(cropRight, cropTop, Util.getDisplayMetrics().widthPixels, cropBottom, p);
		canvas.drawRect(0, cropBottom, Util.getDisplayMetrics().widthPixels, Util.getDisplayMetrics().heightPixels, p);
	}

	/**
	 * The stale branch runs once per setImage or setImageSize; every call then copies drawableRect
	 * into the Drawable and cropRect into the overlay, which is how drags and pinches reach the
	 * screen.
	 */
	protected void layoutImage() {
		if (needsLayout) {
			// Example: a 2000 by 1000 Drawable on a 1080-pixel-wide display gives aspectRatio 2.0
			// and an imageRect 1080 by 540.
			aspectRatio = (float)image.getIntrinsicWidth()
					/ image.getIntrinsicHeight();
			float scale = context.getResources().getDisplayMetrics().density;
			
			int deltaW = Util.getDisplayMetrics().widthPixels;
			int deltaH = (int) (deltaW / aspectRatio);
			int left = (getWidth() - deltaW) / 2;
			// Halving the view height less 60dp places the image 30dp above the view's centre.
			int top = (getHeight() - deltaH - Util.dip2px(60.0F) )/ 2 ;
			int right = left + deltaW;
			int bottom = top + deltaH;
			imageRect.set(0, top, deltaW, bottom);

			drawableRect.set(imageRect);

			// The crop size is shrunk to the view keeping its ratio: 1000 by 1500 in a 720 by 1000
			// view becomes 720 by 1080 on width, then 666 by 1000 on height.
			int deltaCropW = imageWidth;
			int deltaCropH = imageHeight;
			if (deltaCropW > getWidth()) {
				deltaCropW = getWidth();
				deltaCropH = imageHeight * deltaCropW / imageWidth;
			}
			if (deltaCropH > getHeight()) {
				deltaCropH = getHeight();
				deltaCropW = imageWidth * deltaCropH / imageHeight;

			}
			
			int leftCrop = (getWidth() - deltaCropW) / 2;
			// A crop whose height equals the display height is centred in the full view height;
			// any other uses the same 60dp allowance as imageRect.
			int topCrop = (getHeight() - (imageHeight ==Util.getDisplayMetrics().heightPixels ? 0 :  Util.dip2px(60.0F) ) - deltaCropH  ) / 2;
			cropRect.set(leftCrop, topCrop, leftCrop + deltaCropW, topCrop+ deltaCropH);
			
			needsLayout = false;
			
			// Cached for the dark bands drawn in onDraw.
			cropLeft = leftCrop;
			cropRight = leftCrop+deltaCropW;
			cropTop = topCrop;
			cropBottom = topCrop+deltaCropH;
			
			
		}

		image.setBounds(drawableRect);
		overlay.setBounds(cropRect);
	}
	private int cropLeft;
	private int cropRight;
	private int cropTop;
	private int cropBottom;

	/**
	 * Moves cropRect, without resizing it, against the view's own bounds (0, 0, getWidth(), getHeight()). When
	 * both sides overflow, the right and bottom checks run last and win.
	 */
	protected void clampCropRect() {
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

		// Example: in a 720-wide view, a 600-wide frame at left 200 ends at 800, so newLeft
		// becomes 120.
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
	* @Description: 获得裁剪后的图片
	* @return Bitmap    返回类型
	 */
	public Bitmap getCropImage(){
		// When the frame or the view has no width, or memory runs out, a new 100 by 100 bitmap
		// comes back instead of a crop.
		Bitmap b =null;
		
		if(cropRect.width()>0 && getWidth()>0){
			try {
				Bitmap full_size_candidate = Bitmap.createBitmap(getWidth(),  getHeight(),
						Bitmap.Config.RGB_565);
				Canvas c = new Canvas(full_size_candidate);		
				// White first, so any area the image does not cover comes out white.
				c.drawRGB(255, 255, 255);
				// The Drawable draws at the bounds last set by layoutImage, so the bitmap matches
				// the image as it sits on screen.
				image.draw(c);	
				
				
				

				Matrix scaleMatrix = new Matrix();
				// Output is scaled to 720 pixels across the frame width: a 600-pixel-wide frame
				// gives ratio 1.2.
				float ratio = 720f/cropRect.width();
				scaleMatrix.postScale(ratio, ratio);
				
				
				// The region is trimmed to the bitmap so createBitmap stays within its source; a
				// trimmed region comes out narrower than 720.
				int cutLeft = Math.max(cropRect.left, 0);
				int cutTop = Math.max(cropRect.top, 0);
				b = Bitmap.createBitmap(full_size_candidate, cutLeft,
						cutTop, 
						Math.min(cropRect.right, full_size_candidate.getWidth()) - cutLeft,
						Math.min(cropRect.bottom, full_size_candidate.getHeight()) - cutTop, 
						scaleMatrix,true);
				// Only the cut-out is kept; the view-sized bitmap is freed straight away.
				full_size_candidate.recycle();
				
			} catch (OutOfMemoryError er) {
				
				b =  Bitmap.createBitmap(100, 100,Bitmap.Config.RGB_565);
			}
		}else{
			b =  Bitmap.createBitmap(100, 100,Bitmap.Config.RGB_565);
		}
		
		

		return b;
	}
}
