/*
 * Shows a drawable behind a fixed crop frame, lets the user pan it with one finger and scale it
 * with two, and exports the framed area as a bitmap. setImage or setImageSize stores a target
 * frame size and flags a new layout. The next onDraw runs layoutCropRect, which fits the image to
 * the screen width (cropRect) and centers a frame of the target size (boundsRect), then draws the
 * image, the overlay and four dark bars around the frame. onTouchEvent moves or resizes cropRect,
 * so the image slides under a frame that stays still. getCropImage renders the image at view size
 * and cuts out boundsRect.
 */
package cn.ixtatia.hx.android.ui.widget.cropImage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.core.main.android.ui.widget.crop.CropOverlayDrawable;
import app.util.ScreenUtils;

public class CropImageView extends View {

	public Context context;
	public CropOverlayDrawable overlay;

	public Drawable image;
	public float lastX = 0;
	public float lastY = 0;

	public float pinchX1 = 0;
	public float pinchY1 = 0;
	public float pinchX2 = 0;
	public float pinchY2 = 0;

	/**
	 * While true, a pinch move keeps cropRect at scale 1. ACTION_DOWN sets it, and the first
	 * resizing pinch move or ACTION_UP clears it.
	 */
	public boolean ratioLocked = true;

	public final int EDGE_TOP_LEFT = 1;
	public final int EDGE_TOP_RIGHT = 2;
	public final int EDGE_BOTTOM_LEFT = 3;
	/**
	 * Gesture state kept by onTouchEvent. Each event with more than one pointer steps it from IDLE
	 * to ONE_FINGER to TWO_FINGER, and any single-pointer event returns it to IDLE, so scaling
	 * starts only from the second multi-pointer event.
	 */
	public int touchState = 1;
	/**
	 * Target height as an integer percent of target width; for example 300x400 gives 400*100/300 =
	 * 133.
	 */
	public int progressPercent;
	public final int defaultWidth = 300;
	public final int defaultHeight = 300;
	/**
	 * Target frame size in pixels, 300x300 until set. layoutCropRect shrinks it to fit the view
	 * while keeping its ratio.
	 */
	public int imageWidth = defaultWidth;
	public int imageHeight = defaultHeight;
	public final int STATE_IDLE = 1;
	public final int STATE_ONE_FINGER = 2;
	public final int STATE_TWO_FINGER = 3;
	public final int EDGE_BOTTOM_RIGHT = 4;
	public final int REGION_INSIDE = 5;
	public final int REGION_OUTSIDE = 6;
	public final int EDGE_NONE = 7;
	public int currentEdge = 7;
	/**
	 * Drawable's intrinsic width over height, set in layoutCropRect. Pinch scaling derives
	 * cropRect's height from it so the image keeps its proportions.
	 */
	public float aspectRatio = 0.0f;
	/**
	 * Limits on cropRect's width relative to imageRect's width during a pinch: at most five times,
	 * at least about one twelfth.
	 */
	public final float MAX_SCALE = 5F;
	public final float MIN_SCALE = 0.083333F;
	public final int MIN_SIZE = 100;

	/**
	 * Set by setImage and setImageSize, cleared by layoutCropRect, so the rects are recomputed
	 * only after the size changes.
	 */
	public boolean needsLayout = true;
	public boolean insideCrop = true;
	/**
	 * Edges of the undimmed hole that onDraw leaves between its dark bars; they copy boundsRect
	 * whenever layout or clamping moves the frame.
	 */
	public int imageBottom;
	public int imageRight;
	public int imageTop;
	public int imageLeft;
	/**
	 * imageRect is the image fitted at layout time, cropRect is the drawable's current bounds as
	 * moved by gestures, and boundsRect is the crop frame that also bounds the overlay.
	 */
	public Rect imageRect = new Rect();
	public Rect cropRect = new Rect();
	public Rect boundsRect = new Rect();

	public CropImageView( Context context , AttributeSet attrs , int defStyle )
	{
		super( context , attrs , defStyle );
		init(context);
	}

	public CropImageView( Context context , AttributeSet attrs )
	{
		super( context , attrs );
		init(context);
	}

	public CropImageView( Context context )
	{
		super( context );
		init(context);
	}

	@SuppressLint("NewApi")
	private void init( Context context )
	{
		this.context = context;
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB){
			setLayerType( View.LAYER_TYPE_SOFTWARE , null );
		}
		overlay = new CropOverlayDrawable(context);
	}

	/**
	 * Moves boundsRect back inside the view's own bounds without resizing it. The right and
	 * bottom checks run last, so they win when the frame is larger than the view. It invalidates
	 * only when something moved.
	 */
	public void clampCropRect()
	{
		int newLeft = boundsRect.left;
		int newTop = boundsRect.top;
		boolean modified = false;
		if( boundsRect.left < 0 ) {
			newLeft = 0;
			modified = true;
		}
		if( boundsRect.top < 0 ) {
			newTop = 0;
			modified = true;
		}
		// The right and bottom checks shift the frame back by its overflow; for example view width
		// 1080, left 900 and width 300 give right 1200, so newLeft becomes 780.
		if( boundsRect.right > getWidth() ) {
			newLeft = getWidth() - boundsRect.width();
			modified = true;
		}
		if( boundsRect.bottom > getHeight() ) {
			newTop = getHeight() - boundsRect.height();
			modified = true;
		}
		boundsRect.offsetTo( newLeft , newTop );

		if( modified ) {
			// Keep the dark bars aligned with the frame.
			this.imageLeft = boundsRect.left;
			this.imageRight = boundsRect.right;
			this.imageTop = boundsRect.top;
			this.imageBottom = boundsRect.bottom;
			invalidate();
		}
	}

	public void release()
	{
		this.overlay = null;
		this.image = null;
	}

	/**
	 * Needs a non-null image with non-zero intrinsic height, which onDraw checks first. The rects
	 * are recomputed only while needsLayout is set, but the bounds are reapplied on every call so
	 * gesture changes to cropRect show up on each draw.
	 */
	public void layoutCropRect()
	{
		if( needsLayout ) {
			aspectRatio = (float) image.getIntrinsicWidth() / (float) image.getIntrinsicHeight();
			float density = this.context.getResources().getDisplayMetrics().density;
			// The image spans the full screen width, with its height taken from the aspect ratio;
			// for example width 1080 and ratio 1.5 give 720. It is centered vertically in the view
			// height less 60dp.
			int imgWidth = ScreenUtils.getDisplayMetrics2(getContext()).widthPixels;
			int imgHeight = (int) (imgWidth / aspectRatio);
			int x = (getWidth() - imgWidth) / 2;
			int y = (getHeight() - imgHeight - ScreenUtils.dpToPxApp(60.0F)) / 2;
			imageRect.set( 0, y, imgWidth, y + imgHeight );
			cropRect.set( imageRect );
			int width = imageWidth;
			int height = imageHeight;
			// Shrinks the target frame to the view while keeping its ratio; for example 1200x900
			// in a view 1080 wide becomes 1080x810, and the height check then runs on that result.
			if(width>getWidth()){
				width = getWidth();
				height = height*width/imageWidth;
			}
			if(height>getHeight()){
				height = getHeight();
				width = imageWidth*height/imageHeight;
			}
			int left = (getWidth() - width)/2;
			// The 60dp strip is left out of the vertical centering only when the target height
			// equals the display height in pixels.
			int top = (getHeight()
					-(imageHeight == ScreenUtils.getDisplayMetrics2(getContext()).heightPixels ? 0 :  ScreenUtils.dpToPxApp(60.0F))
					- height)/2;
			boundsRect.set(left, top, left+width, top+height);
			needsLayout = false;

			this.imageLeft = left;
			this.imageRight = left+width;
			this.imageTop = top;
			this.imageBottom = top+height;
		}

		image.setBounds(cropRect);
		overlay.setBounds(boundsRect);
	}

	/**
	 * Classifies a touch point against the overlay's current bounds. onTouchEvent pans the image
	 * only when this yields REGION_INSIDE, meaning the bounds contain the point.
	 */
	public int getEdgeAt( int x , int y )
	{
		if( overlay.getBounds().left <= x && x < overlay.getBounds().left && overlay.getBounds().top <= y
				&& y < overlay.getBounds().top ) {
			return EDGE_TOP_LEFT;
		}
		else if( overlay.getBounds().right <= x && x < overlay.getBounds().right && overlay.getBounds().top <= y
				&& y < overlay.getBounds().top ) {
			return EDGE_TOP_RIGHT;
		}
		else if( overlay.getBounds().left <= x && x < overlay.getBounds().left && overlay.getBounds().bottom <= y
				&& y < overlay.getBounds().bottom ) {
			return EDGE_BOTTOM_LEFT;
		}
		else if( overlay.getBounds().right <= x && x < overlay.getBounds().right
				&& overlay.getBounds().bottom <= y && y < overlay.getBounds().bottom ) {
			return EDGE_BOTTOM_RIGHT;
		}
		else if( overlay.getBounds().contains( x , y ) ) {
			return REGION_INSIDE;
		}
		return REGION_OUTSIDE;

	}



	/**
	 * Changes only the target frame size and keeps the current drawable. postInvalidate lets the
	 * call come from a non-UI thread, and width must be non-zero because progressPercent divides
	 * by it.
	 */
	public void setImageSize(int width ,int height){
		this.imageWidth = width;
		this.imageHeight = height;
		needsLayout = true;
		progressPercent = height*100/width;

		this.postInvalidate();
	}

	/**
	 * Replaces the drawable and the target frame size and forces a new layout on the next draw.
	 * width must be non-zero for the same division.
	 */
	public void setImage( Drawable image , int width ,int height)
	{
		this.image = image;
		this.imageWidth = width;
		this.imageHeight = height;
		needsLayout = true;
		progressPercent = height*100/width;
		this.invalidate();
	}

	/**
	 * Draws the drawable at its current bounds onto a white RGB_565 bitmap the size of the view,
	 * then cuts out boundsRect clipped to that bitmap. It scales the cut so that a frame of full
	 * width comes out 720 pixels wide; for example a 360x480 frame gives scale 2 and a 720x960
	 * result. A new 100x100 bitmap is returned when the frame or the view has no width, or when
	 * memory runs out.
	 */
	public Bitmap getCropImage()
	{
		if(boundsRect.width() <= 0 || getWidth() <= 0){
			return Bitmap.createBitmap( 100 , 100 , Bitmap.Config.RGB_565);
		}


		try{
			Bitmap originalImage;
			originalImage = Bitmap.createBitmap( getWidth() , getHeight() , Bitmap.Config.RGB_565);
			Canvas temp = new Canvas( originalImage );
			temp.drawRGB( 0xFF , 0xFF , 0xFF );
			image.draw( temp );

			// Scale the cropped area to a width of 720 pixels
			Matrix matrix = new Matrix();
			float scale = 720F/boundsRect.width();
			matrix.postScale(scale , scale);
			int cropLeft = Math.max( boundsRect.left , 0 );
			int cropTop = Math.max( boundsRect.top , 0 );
			Bitmap output = Bitmap.createBitmap(
					originalImage ,
					cropLeft ,
					cropTop ,
					Math.min( boundsRect.right , originalImage.getWidth() ) - cropLeft ,
					Math.min( boundsRect.bottom , originalImage.getHeight() ) - cropTop ,
					matrix,
					true);
			originalImage.recycle();


			return output;
		}catch(OutOfMemoryError error){

			return Bitmap.createBitmap( 100 , 100 , Bitmap.Config.RGB_565);
		}
	}

	@Override
	public void onDraw( Canvas canvas )
	{
		// Draws the scaled background image
		if(image == null){
			return;
		}

		// A drawable with zero intrinsic width or height is never drawn, which also keeps
		// layoutCropRect from dividing by zero.
		if( image.getIntrinsicWidth() != 0 && image.getIntrinsicHeight() != 0 ) {

			layoutCropRect();
			image.draw( canvas );

			canvas.save();
			canvas.clipRect( boundsRect , Region.Op.DIFFERENCE );

			canvas.restore();

			overlay.draw( canvas );

			// The four bars span the screen width and run down to the display height. Only the
			// rectangle imageLeft..imageRight by imageTop..imageBottom stays undimmed, and alpha
			// 200 of 255 darkens the rest without hiding it.
			int width =  ScreenUtils.getDisplayMetrics2(getContext()).widthPixels;
			Paint paint = new Paint();
			paint.setARGB(200, 0, 0, 0);
			canvas.drawRect(0, 0, width, imageTop, paint);
			canvas.drawRect(0, imageTop, imageLeft, imageBottom, paint);
			canvas.drawRect(
					imageRight,
					imageTop,
					width,
					imageBottom,
					paint);
			canvas.drawRect(0, imageBottom, width, ScreenUtils.getDisplayMetrics2(getContext()).heightPixels, paint);

		}
	}

	/**
	 * Consumes every event. The pointer-count state is updated before the action switch, so the
	 * move handling below sees the state for the current event.
	 */
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		if( event.getPointerCount() > 1 ) {
			if( touchState == STATE_IDLE ) {
				touchState = STATE_ONE_FINGER;
			}
			else if( touchState == STATE_ONE_FINGER ) {
				touchState = STATE_TWO_FINGER;
			}
		}
		else {
			// On the way back to one pointer, lastX and lastY jump to that pointer, so the next
			// one-finger move does not lurch by the gap to where the other finger was last seen.
			if( touchState == STATE_ONE_FINGER || touchState == STATE_TWO_FINGER ) {
				lastX = event.getX();
				lastY = event.getY();
			}
			touchState = STATE_IDLE;
		}

		switch( event.getActionMasked() ){
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				// Panning needs both checks to pass: the overlay must classify the down point as
				// REGION_INSIDE, and boundsRect must contain it.
				currentEdge = getEdgeAt( (int) lastX , (int) lastY );
				insideCrop = boundsRect.contains( (int) event.getX() , (int) event.getY() );
				ratioLocked = true;
				Log.v( "currentEdge：" + currentEdge , "-------" );
				break;
			case MotionEvent.ACTION_MOVE: {
				if( touchState == STATE_IDLE ) {
					// Deltas are cut to whole pixels. Only cropRect moves, so the image slides
					// under the fixed frame.
					int x = (int) ( event.getX() - lastX );
					int y = (int) ( event.getY() - lastY );

					lastX = event.getX();
					lastY = event.getY();

					if( x != 0 || y != 0 ) {
						int dx = Math.abs( x );
						int dy = Math.abs( y );

						if(currentEdge == REGION_INSIDE&&insideCrop) {
							cropRect.offset( x , y );
						}
						boundsRect.sort();

						invalidate();
					}
				}
				else if( touchState == STATE_TWO_FINGER ) {

					float touchX1 = event.getX( 0 );
					float touchY1 = event.getY( 0 );
					float touchX2 = event.getX( 1 );
					float touchY2 = event.getY( 1 );

					// Runs unless all four saved coordinates are zero, which is the state
					// ACTION_POINTER_UP leaves behind; in that case the else branch only records
					// the positions.
					if(pinchX1 != pinchY1 || pinchX2 != pinchY2 || pinchX1 != 0 || pinchX2 != 0) {
						float deltaX = Math.abs( pinchX2 - pinchX1 );
						float deltaY = Math.abs( pinchY2 - pinchY1 );
						float touchDltX = Math.abs( touchX2 - touchX1 );
						float touchDltY = Math.abs( touchY2 - touchY1 );

						float scale;
						// Uses the axis whose finger spacing changed more; for example x spacing
						// 200 to 300 against y spacing 100 to 110 picks x, giving scale 1.5.
						boolean compX = Math.abs( touchDltY - deltaY ) > Math.abs( touchDltX - deltaX );
						if( compX ) {
							scale = touchDltY / deltaY;
						}
						else {
							scale = touchDltX / deltaX;
						}

						// Resizes about the current center, and the height always follows from
						// aspectRatio rather than from the gesture.
						int cwidth = cropRect.centerX();
						int cheight = cropRect.centerY();

						float s = ratioLocked?1:scale;
						int cropW = (int) (cropRect.width()*s);
						int cropH = (int) (cropW/aspectRatio);

						// For example an imageRect 1080 wide caps cropW at 5400 and floors it near
						// 89 pixels.
						float newScale = (cropW / (float)imageRect.width());
						if(newScale >= MAX_SCALE){
							cropW = (int) (imageRect.width()*MAX_SCALE);
							cropH = (int) (cropW /aspectRatio);
						}else if(newScale <= MIN_SCALE){
							cropW = (int) (imageRect.width()*MIN_SCALE);
							cropH = (int) (cropW /aspectRatio);
						}
						cropRect.set(cwidth - cropW / 2 , cheight - cropH / 2 , cwidth + cropW / 2 ,
								cheight + cropH / 2);
						invalidate();

						// Stores this finger pair so that the next move scales relative to it,
						// making each step incremental.
						pinchX1 = touchX1;
						pinchY1 = touchY1;
						pinchX2 = touchX2;
						pinchY2 = touchY2;
						ratioLocked = false;
					}
					else {
						// first move of a pinch: only remember the finger positions
						pinchX1 = touchX1;
						pinchY1 = touchY1;
						pinchX2 = touchX2;
						pinchY2 = touchY2;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				// Pulls the frame back inside the view when the last finger lifts.
				clampCropRect();
				ratioLocked = false;
				break;
			case MotionEvent.ACTION_POINTER_UP: // not primary finger
				// Zeroing the pair makes the next two-finger move only record positions instead of
				// comparing them with stale ones.
				pinchX1 = 0;
				pinchY1 = 0;
				pinchX2 = 0;
				pinchY2 = 0;
				break;
		}

		return true;
	}

}
