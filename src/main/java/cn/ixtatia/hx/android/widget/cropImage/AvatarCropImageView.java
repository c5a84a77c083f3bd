/*
 * Shows a bitmap the user moves with one finger and scales and rotates with two, under a fixed
 * frame bitmap centered in the view, shades everything outside the frame and exports the framed
 * area through an alpha mask. setDrawable stores the bitmap and marks the layout stale, and the
 * next onDraw runs layoutImage once to fit the image to the screen width and place the title.
 * onTouchEvent rebuilds imageMatrix from a snapshot taken when fingers go down, and onDraw and
 * getCropImage both read that one matrix. getCropImage briefly shifts the matrix into mask
 * coordinates and shifts it back before returning.
 */
package cn.ixtatia.hx.android.widget.cropImage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.Util;

/**
 * 用于头像剪裁的控制类
 */
public class AvatarCropImageView extends View {
	
	protected Bitmap bitmap;
	protected Bitmap avatarFloatBitmap;
	protected Drawable titleDrawable;
    protected Context context;
    /**
     * Translucent white (alpha 204 of 255, about 80%) painted over the area outside the frame.
     */
    Paint shadePaint;
	private float lastX = 0;
	private float lastY = 0;
	private float offsetX = 0;
	private float offsetY = 0;
	
	private float startX = 0;
	private float startY = 0;
	private boolean touching = true;
	
	private final int modeDrag = 1;
	private final int modePinchStart = 2;
	private final int modePinchMove = 3;
	/**
	 * Tracks whether the gesture has one pointer or several; it is consulted only to reset lastX
	 * and lastY when a pinch drops back to one pointer.
	 */
	private int touchMode = modeDrag;
	
	/**
	 * This and the next constant equal MotionEvent.ACTION_POINTER_DOWN and ACTION_POINTER_UP, so
	 * they match the masked action in onTouchEvent.
	 */
	private final int actionPointerDown = 5;
	private final int actionPointerUp = 6;
	private final int actionPointerMove = 7;
        
        public int defaultMode = 5;
	
	protected float aspectRatio = 0;
	protected final float maxScale = 5.0f;
	protected final float scaleStep = 0.083333f;
	protected Rect imageBounds = new Rect();
	protected Rect lastImageBounds = new Rect();
	protected Rect clipRect = new Rect();
	/**
	 * Set by setDrawable and cleared by layoutImage, so the fit-to-width layout runs once per new
	 * bitmap rather than on every frame.
	 */
	boolean needsLayout = true;
	/**
	 * Maps bitmap pixels to view pixels; written by layoutImage and touch moves, read by onDraw,
	 * isWithinBounds and getCropImage.
	 */
	Matrix imageMatrix = new Matrix();   	
    Paint bitmapPaint;
    /**
     * Picks which of the five mask resources getCropImage applies, 0 through 4.
     */
    int selectedPosition = 0;
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public AvatarCropImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public AvatarCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AvatarCropImageView(Context context) {
		super(context);
		initView(context);
	}

    @SuppressLint("NewApi")
	private void initView(Context context) {
    	this.context = context;
    	// On API levels above 11 the view draws through a software layer instead of hardware
    	// acceleration.
    	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
    		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    	}
    	
		avatarFloatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_1);//剪裁框
		titleDrawable = context.getResources().getDrawable(R.drawable.crop_avatar_title);
		
		shadePaint = new Paint();
		shadePaint.setARGB(204, 255, 255, 255);
	}
	
	public void setAvatarFloatDrawable(Bitmap bitmap)
	{
		this.avatarFloatBitmap = bitmap;
	}
	
	public void setDrawable(Drawable d) {
        // The cast means only a BitmapDrawable is accepted; any other Drawable type throws
        // ClassCastException.
        bitmap = ((BitmapDrawable) d).getBitmap();
        needsLayout = true;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        invalidate();
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int pointCount = event.getPointerCount();
        // With two or more pointers, the first such event moves the mode to pinch start and later
        // ones to pinch move; back at one pointer, the last position is reset to the remaining
        // finger's coordinates.
        if(pointCount > 1){
            //多点触摸
    		touchMode = (touchMode == modeDrag) ? modePinchStart : modePinchMove;
		} else {
            //双点触摸后恢复到移动状态，重置坐标点
    		if (touchMode == modePinchStart || touchMode == modePinchMove) {
                lastX = event.getX();
                lastY = event.getY();
    		}
    		touchMode = modeDrag;
    	}
		
		// Masking strips the pointer index bits, so a later finger's down and up arrive as 5 and 6
		// whichever pointer it is.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchState = 1;
			lastX = event.getX();
			lastY = event.getY();
			touching = true;
			
			downX = event.getX();
			downY = event.getY();
			// The snapshot lets each move rebuild the matrix from the touch-down state plus the
			// total offset, instead of adding up per-event deltas.
			savedMatrix.set(imageMatrix);
			break;
		case actionPointerDown:
			touchState = 2;
			startSpacing = spacing(event);
			startRotation = getRotationDegrees(event);
			savedMatrix.set(imageMatrix);
			// Scaling and rotation in ACTION_MOVE both pivot on this midpoint, which stays fixed
			// for the whole pinch.
			computeMidPoint(midPoint, event);
			// A zero spacing would make the scale in ACTION_MOVE divide by zero. A zero spacing or
			// midpoint here turns gestures off until the next finger goes down.
			if(startSpacing == 0  || (midPoint.x == 0 && midPoint.y ==0)) {
				touchState = 0;
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			touchState = 0;
			break;
		case actionPointerUp:
			// After a second finger lifts, touchState stays 0, so the finger still down moves
			// nothing until all fingers lift and a new ACTION_DOWN arrives.
			touchState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if(touchState == 2) {
				tempMatrix.set(savedMatrix);
	            // 进行旋转
				float r = getRotationDegrees(event);
				// Rotation is the change in angle of the line between the two pointers since the
				// pinch began, e.g. 30° at start and 45° now turns the image 15° about the
				// midpoint.
				float rotation = r - startRotation;
				
				// 围绕两指中点缩放
				{
					float newDist = spacing(event);
					// Scale is relative to the starting spacing: fingers that began 200 px apart
					// and are now 300 px apart give 1.5, applied to the saved matrix rather than
					// compounded.
					float scale = newDist / startSpacing;
					tempMatrix.postScale(scale, scale, midPoint.x, midPoint.y);//围绕某点缩放
				}
				
				tempMatrix.postRotate(rotation, midPoint.x, midPoint.y);
				
				// inBounds keeps the latest isWithinBounds result; the new matrix is applied
				// either way.
				inBounds = isWithinBounds();
				imageMatrix.set(tempMatrix);
				invalidate();
			}
			 else if(touchState == 1) {
			 //平移
			 tempMatrix.set(savedMatrix);
			 
			 // The offset is the total movement since ACTION_DOWN, e.g. down at (100, 200) and now
			 // at (130, 180) shifts the saved matrix by (30, -20).
			 tempMatrix.postTranslate(event.getX() - downX,
			 event.getY() - downY);
			 
			 inBounds = isWithinBounds();
			 inBounds = isWithinBounds();
			 imageMatrix.set(tempMatrix);
			 
			 invalidate();
			 invalidate();
			 }
	         
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Distance between the first two pointers; if reading pointer 1 throws, both differences stay
	 * 0 and the result is 0, which the pointer-down branch treats as no gesture.
	 */
	private float spacing(MotionEvent event) {
		float x = 0;
		float y = 0;
		try{
	        x = event.getX(0) - event.getX(1);
	        y = event.getY(0) - event.getY(1);
		}catch(IllegalArgumentException ex){
			ex.printStackTrace();
		}
        return (float)Math.sqrt(x * x + y * y);
    }
	
	/**
	 * Angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0 via atan2; a
	 * failed pointer read gives 0.
	 */
	private float getRotationDegrees(MotionEvent event) {
		double delta_x = 0;
		double delta_y = 0;
		try{
	     delta_x = (event.getX(0) - event.getX(1));
	     delta_y = (event.getY(0) - event.getY(1));
		}catch(IllegalArgumentException ex){
			ex.printStackTrace();
		}
		double radians = Math.atan2(delta_y, delta_x);
		return (float)Math.toDegrees(radians);
	}
	
	/**
	 * counting midPoint for two fingers 
	 */
	private void computeMidPoint(PointF tempPoint, MotionEvent event) {
		// Average of the first two pointers' positions, written into tempPoint; a failed pointer
		// read yields (0, 0).
		float x = 0;
		float y = 0;
		try{
		 x = event.getX(0) + event.getX(1);
		 y = event.getY(0) + event.getY(1);
		}catch(IllegalArgumentException ex){
			ex.printStackTrace();
		}
		tempPoint.set(x / 2, y / 2);
	}
	
	float downX = 0;
	float downY = 0;
	
	PointF tempPoint = new PointF();
	PointF midPoint = new PointF();
	
	float startSpacing = 1f;
	float startRotation = 0f;

    Matrix savedMatrix = new Matrix();
	Matrix tempMatrix = new Matrix();
	
	boolean inBounds = false;
	// 0: 无触摸, 1: 单指, 2: 双指
	int touchState = 0;
	int topOffset = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a non-empty bitmap is set.
		if(bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return;
		}
		// init matrix
		
		layoutImage();

		if (bitmap != null) {
			// The image goes first so the frame, shade and title cover it; the frame is centered
			// and the four shade rectangles share its edges, e.g. a 1080 x 1920 view with a 600 x
			// 600 frame shades y 0–660 above and 1260–1920 below across the full width, and x
			// 0–240 and 840–1080 at the frame's height.
			canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
			
			canvas.save();
            canvas.clipRect(clipRect, Region.Op.DIFFERENCE);
            canvas.restore();
			
            // draw avatar
			canvas.drawBitmap(avatarFloatBitmap, (getWidth() - avatarFloatBitmap.getWidth()) / 2, (getHeight() - avatarFloatBitmap.getHeight()) / 2, new Paint());
		
			// draw shade
			// ABOVE
			canvas.drawRect(0, 0, getWidth(), (getHeight() - avatarFloatBitmap.getHeight()) / 2, shadePaint);
			// BELOW
			canvas.drawRect(0, (getHeight() + avatarFloatBitmap.getHeight()) / 2, getWidth(), getHeight(), shadePaint);
			// LEFT
			canvas.drawRect(0, (getHeight() - avatarFloatBitmap.getHeight()) / 2, (getWidth() - avatarFloatBitmap.getWidth()) / 2, (getHeight() + avatarFloatBitmap.getHeight()) / 2, shadePaint);
			// RIGHT
			canvas.drawRect((getWidth() + avatarFloatBitmap.getWidth()) / 2, (getHeight() - avatarFloatBitmap.getHeight()) / 2, getWidth(), (getHeight() + avatarFloatBitmap.getHeight()) / 2, shadePaint);

			// Title bounds come from layoutImage, which has already run by this point.
			titleDrawable.draw(canvas);
		}
	}
    
	/**
	 * Scales the bitmap uniformly so its width equals the screen width, then places it vertically;
	 * a 2000 x 1000 bitmap on a 1080 px wide screen gives aspectRatio 2, scale 0.54 and height
	 * 540.
	 */
	protected void layoutImage() {
		
		if (needsLayout) {
    		aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
    		
    		int width = Util.getDisplayMetrics().widthPixels;//公平起见，宽度大约等于屏幕宽度吧
    		int height = (int) ((float)width / aspectRatio);
			int left = (getWidth() - width)/2;
			// top centers the scaled image in the view, e.g. a 1920 px tall view gives (1920 -
			// 540) / 2 = 690.
			int top = (getHeight() - height)/2;
			int bottom = top + height;
			
			// Takes the remaining height H (screen height less 108 dp and 235 dp), halved minus
			// thirded with integer division, roughly a sixth of H; H = 1200 gives 600 - 400 = 200.
			topOffset = (Util.getScreentHeight((Activity)context) - Util.dip2px(108) - Util.dip2px(235) ) /2 - (Util.getScreentHeight((Activity)context) - Util.dip2px(108) - Util.dip2px(235)) /3;
			
			// The image moves up by topOffset only when top stays above zero afterwards.
			if(top > topOffset) {
				top -= topOffset;
			}
			
			imageBounds.set(0, top, width, bottom);
			lastImageBounds.set(imageBounds);
			//图片水平适屏
			imageMatrix.setScale((float)Util.getDisplayMetrics().widthPixels/bitmap.getWidth(),(float)Util.getDisplayMetrics().widthPixels/bitmap.getWidth());
			imageMatrix.postTranslate(0, top);
			clipRect.set(0, 0, Util.getDisplayMetrics().widthPixels, Util.getScreentHeight((Activity)context) - Util.dip2px(108));
			needsLayout = false;
			
			//计算title位置
			int avatar_title_left_position = (Util.getDisplayMetrics().widthPixels-Util.dip2px(210))/2 + (Util.dip2px(210) - titleDrawable.getIntrinsicWidth()) / 2;
			int avatar_title_top_position = ((Util.getScreentHeight((Activity)context) - Util.dip2px(108) - Util.dip2px(235) ) / 3) + Util.dip2px(235);
			titleDrawable.setBounds(avatar_title_left_position, avatar_title_top_position, avatar_title_left_position + titleDrawable.getIntrinsicWidth(), avatar_title_top_position + titleDrawable.getIntrinsicHeight());
		}
	}
	
	/**
	 * 取得剪切后的图像
	 */
	@TargetApi(12)
	public Bitmap getCropImage() {
		Bitmap output = null;
		
		// Before the view is laid out, a 100 x 100 RGB_565 placeholder is returned, and the same
		// placeholder comes back when memory runs out.
		if (clipRect.width() <= 0 || getWidth() <= 0) {
			return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
		}
		
		int width = 0, height = 0;
		boolean shifted = false;
		
		try{
		
		Bitmap mask = null;
		// The chosen mask's size sets the output size.
		switch(selectedPosition) {
		case 0:			
			mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_3);
			break;
		case 1:
			mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_32);
			break;
		case 2:
			mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_33);
			break;					
		case 3:
			mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_34);
			break;
		case 4:
			mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_35);
			break;
		}
		
		width = mask.getWidth();
		height = mask.getHeight();	
		
		Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		canvasBitmap.setHasAlpha(true);
		final Canvas canvas = new Canvas(canvasBitmap);
		
		// An opaque white fill makes transparent parts of the photo, and mask area the photo does
		// not cover, come out white.
		canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
		// 将matrix平移到剪裁区域的坐标
		imageMatrix.postTranslate(-(getWidth() - width)/2, -(getHeight() - height)/2);
		// Tells the out-of-memory handler whether the shift must be undone.
		shifted = true;
		canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
		
		int[] maskPixels = new int[width * height];  
		int[] cropPixels = new int[width * height];
		mask.getPixels(maskPixels, 0, width, 0,0, width, height);
		canvasBitmap.getPixels(cropPixels, 0, width, 0, 0, width, height);  
		// Where the mask is not fully transparent, each pixel keeps the rendered color with the
		// mask's alpha; elsewhere it becomes fully transparent. For example, mask alpha 128 over
		// white gives half-transparent white.
		for(int i = 0; i < height; i++) {
			for(int j = 0; j < width; j++) {
				int index = i * width + j;
				if(Color.alpha(maskPixels[index]) != 0) {
					cropPixels[index] = Color.argb(Color.alpha(maskPixels[index]), 
							Color.red(cropPixels[index]), Color.green(cropPixels[index]),Color.blue(cropPixels[index]));				
				} else {
					cropPixels[index] = 0;
				}
			}
		}  
		
		// ARGB_8888 keeps the mask's full 8-bit alpha, which the 4444 canvas bitmap would cut to 4
		// bits.
		output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		output.setHasAlpha(true);
        output.setPixels(cropPixels, 0, width, 0, 0, width, height);  
        
        mask.recycle();
        canvasBitmap.recycle();
        }catch(OutOfMemoryError oom){
        	// Undoes the shift so the on-screen image does not jump after a failed export.
        	if(shifted) {
        		imageMatrix.postTranslate((getWidth() - width)/2, (getHeight() - height)/2);
        	}
        	return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
        }
		//重置matrix位置
		imageMatrix.postTranslate((getWidth() - width)/2, (getHeight() - height)/2);
		return output;
	}
	
	/**
	 * Recycles the displayed bitmap and drops the frame; onDraw reads the frame without a null
	 * check, so a frame must be set through setAvatarFloatDrawable before the view draws a bitmap
	 * again.
	 */
	public void releaseBitmap(){
        if(null != bitmap){
           bitmap.recycle();
        }
        avatarFloatBitmap = null;
    }
	
	/**检查图片是否缩放过度，或四个角都移到了屏幕的同一侧*/
	private boolean isWithinBounds() {
		// Maps the four bitmap corners through the affine terms of imageMatrix and returns true
		// when the image is over- or under-scaled, or when all its corners sit in one outer third
		// of the screen.
		float[] mvalues = new float[9];
		float x0 = 0, y0 = 0;
		float x1 = 0, y1 = 0;
		float x2 = 0, y2 = 0;
		float x3 = 0, y3 = 0;
		
		double s = 0;
		
		 imageMatrix.getValues(mvalues);
		 
		 // 设定第一个点，原点，0,0
		 x0 = mvalues[0] * 0 + mvalues[1] * 0 + mvalues[2];

		 y0 = mvalues[3] * 0 + mvalues[4] * 0 + mvalues[5];
		 
		 // 设定第二个点，图片右上角，0,width
		 x1 = mvalues[0] * bitmap.getWidth() + mvalues[1] * 0 + mvalues[2];

		 y1 = mvalues[3] * bitmap.getWidth() + mvalues[4] * 0 + mvalues[5];
		
		 // 设定第三个点，图片左下角
		 x2 = mvalues[0] * 0 + mvalues[1] * bitmap.getHeight() + mvalues[2];

		 y2 = mvalues[3] * 0 + mvalues[4] * bitmap.getHeight() + mvalues[5];
		
		 // 设定第四个点，图片右下角
		 x3 = mvalues[0] * bitmap.getWidth() + mvalues[1]
		 * bitmap.getHeight() + mvalues[2];
		
		 y3 = mvalues[3] * bitmap.getWidth() + mvalues[4]
		 * bitmap.getHeight() + mvalues[5];
		 
		 boolean check_result_scale = false;
		 // s is the on-screen length of the bitmap's top edge; on a 1080 px wide screen, anything
		 // under 360 or over 3240 returns true at once.
		 s = Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
		 	if(s < Util.getDisplayMetrics().widthPixels / 3 || s > Util.getDisplayMetrics().widthPixels * 3) {
		 		return true;
		 	}
		 	
		 // Otherwise the result is true only if all four corners lie in the same outer band: the
		 // left or right third of the screen width, or the top or bottom third of the screen
		 // height.
		 check_result_scale = ((x0 < Util.getDisplayMetrics().widthPixels
				 / 3) && (x1 < Util.getDisplayMetrics().widthPixels / 3)
				 && (x2 < Util.getDisplayMetrics().widthPixels / 3) && (x3 < Util
				 .getDisplayMetrics().widthPixels / 3))
				 || ((x0 > Util.getDisplayMetrics().widthPixels * 2 / 3)
						 && (x1 > Util.getDisplayMetrics().widthPixels * 2 / 3)
						 && (x2 > Util.getDisplayMetrics().widthPixels * 2 / 3) && (x3 > Util
				 .getDisplayMetrics().widthPixels * 2 / 3))
				 || ((y0 < Util.getScreentHeight((Activity)context) / 3)
						 && (y1 < Util.getScreentHeight((Activity)context) / 3)
						 && (y2 < Util.getScreentHeight((Activity)context) / 3) && (y3 < Util
				 .getScreentHeight((Activity)context) / 3))
				 || ((y0 > Util.getScreentHeight((Activity)context) * 2 / 3)
						 && (y1 > Util.getScreentHeight((Activity)context) * 2 / 3)
						 && (y2 > Util.getScreentHeight((Activity)context) * 2 / 3) && (y3 > Util
				 .getScreentHeight((Activity)context) * 2 / 3));
		 
		 return check_result_scale;
	}
}
