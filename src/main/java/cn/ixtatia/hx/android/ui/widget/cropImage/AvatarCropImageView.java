/*
 * Lets the user crop an avatar by dragging, pinch-zooming and rotating a bitmap under a fixed mask
 * bitmap drawn in the centre of the view. Everything outside the mask is washed with a translucent
 * white overlay. setDrawable supplies the bitmap and marks the layout as stale, and the next
 * onDraw calls layoutImage, which scales the image to the screen width, places it vertically and
 * positions the title drawable. Touch handling edits imageMatrix, the one transform shared by
 * drawing and cropping. getCropImage renders the image through that matrix into a bitmap the size
 * of a chosen mask, then copies each mask pixel's alpha onto it.
 */
package cn.ixtatia.hx.android.ui.widget.cropImage;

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

import app.util.ScreenUtils;
import cn.ixtatia.hx.R;

/**
 * 图像裁剪
 */
public class AvatarCropImageView extends View {

    public static final int TOUCH_NONE = 0, TOUCH_DRAG = 1, TOUCH_ZOOM = 2;

    /**
     * sourceBitmap is the image being cropped. maskBitmap is the frame drawn centred over it, and
     * its size sets the clear window that the overlay leaves in onDraw.
     */
    public Bitmap sourceBitmap,maskBitmap;

    public Context context;
    public float touchDownX = 0, touchDownY = 0, offsetX = 0, offsetY = 0, scaleX = 0, scaleY = 0;
    public boolean touchMoved = true;
    /**
     * touchMode follows changes in pointer count. With two or more pointers it steps from idle to
     * pointer-down to zoom over successive events, and it falls back to idle as soon as one
     * pointer remains.
     */
    public final int touchModeIdle = 1, touchModePointerDown = 2, touchModeZoom = 3;
    public int touchMode = touchModeIdle;
    public Paint overlayPaint, bitmapPaint;

    public final int minCropSize = 5, maxCropSize = 6, cropPadding = 7;
    public int minZoom = 5;
    public float aspectRatio = 0;
    public final float maxZoom = 5,zoomStep = 0.083333f;

    /**
     * imageRect and lastImageRect record where layoutImage placed the scaled image. cropRect is
     * set to the full screen width and the screen height minus 108 dp.
     */
    public Rect imageRect = new Rect(), lastImageRect = new Rect();
    public Rect cropRect = new Rect();
    /**
     * setDrawable sets this flag and layoutImage clears it. As a result the fit-to-width layout
     * runs once per bitmap, and later draws keep the user's matrix.
     */
    public boolean needsLayout = true;
    public Matrix imageMatrix = new Matrix();
    public int selectedPosition = 0;
    // 获取屏幕大小
    public int screenWidth = 0 , screenHeight = 0;
    public float lastTouchX = 0,lastTouchY = 0;
    /**
     * pivot holds the two-finger midpoint taken when the second finger goes down. Scaling and
     * rotation both turn about this point for the whole pinch.
     */
    public PointF midPoint = new PointF(), pivot = new PointF();
    /**
     * Finger distance and angle at the start of a pinch. Each move compares the current values
     * against these.
     */
    public float initialSpread = 1, initialAngle = 0;
    /**
     * savedMatrix is imageMatrix at the start of the gesture. currentMatrix is rebuilt from it on
     * every move, so each change is measured from the gesture start rather than added up event by
     * event.
     */
    public Matrix savedMatrix = new Matrix(), currentMatrix = new Matrix();
    public boolean inBounds = false;
    public int touchStatus = 0; // 0:None, 1: Drag, 2: Zoom
    public Drawable titleDrawable;
    /**
     * Number of pixels layoutImage lifts the image above the vertical centre.
     */
    public int cropOffset = 0;

    public AvatarCropImageView(Context context) {
        super(context);
        initView(context);
    }

    public AvatarCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AvatarCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Asks for a software layer on API levels above Honeycomb. The screen size is read once here,
     * and the cast requires the context to be an Activity.
     */
    @SuppressLint("NewApi")
    private void initView(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        maskBitmap=BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_1);
        titleDrawable = context.getResources().getDrawable(R.drawable.crop_avatar_title);

        overlayPaint = new Paint();
        // Alpha 204 of 255 gives 80 % opaque white, which washes out everything outside the mask.
        overlayPaint.setARGB(204, 255, 255, 255);
        screenWidth = ScreenUtils.getDisplayMetrics2(getContext()).widthPixels;
        screenHeight = ScreenUtils.getRealScreenHeight((Activity)getContext());
    }

    /**
     * Maps the four bitmap corners through imageMatrix and returns true when the image is out of
     * range. That happens when the transformed top edge is shorter than a third, or longer than
     * three times, the screen width. It also happens when all four corners lie in the outer third
     * on one side of the screen. Example: on a 1080 px screen a top edge of 300 px is below 360
     * and returns true.
     */
    private boolean checkBounds() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // Each corner is the matrix times (x, y, 1): a is (0,0), b is (width,0), c is (0,height)
        // and d is (width,height). The perspective row is not used.
        float ax = values[0] * 0 + values[1] * 0 + values[2];
        float ay = values[3] * 0 + values[4] * 0 + values[5];
        float bx = values[0] * sourceBitmap.getWidth() + values[1] * 0 + values[2];
        float by = values[3] * sourceBitmap.getWidth() + values[4] * 0 + values[5];
        float cx = values[0] * 0 + values[1] * sourceBitmap.getHeight() + values[2];
        float cy = values[3] * 0 + values[4] * sourceBitmap.getHeight() + values[5];
        float dx = values[0] * sourceBitmap.getWidth() + values[1] * sourceBitmap.getHeight() + values[2];
        float dy = values[3] * sourceBitmap.getWidth() + values[4] * sourceBitmap.getHeight() + values[5];
        double widthAB = Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
        if (widthAB < screenWidth / 3 || widthAB > screenWidth * 3) {
            return true;
        }

        if ((ax < screenWidth / 3 && bx < screenWidth / 3 && cx < screenWidth / 3 && dx < screenWidth / 3) ||
                (ax > screenWidth * 2 / 3 && bx > screenWidth * 2 / 3 && cx > screenWidth * 2 / 3 && dx > screenWidth * 2 / 3) ||
                (ay < screenHeight / 3 && by < screenHeight / 3 && cy < screenHeight / 3 && dy < screenHeight / 3) ||
                (ay > screenHeight * 2 / 3 && by > screenHeight * 2 / 3 && cy > screenHeight * 2 / 3 && dy > screenHeight * 2 / 3)) {
            return true;
        }
        return false;
    }

    /**
     * Averages the positions of the first two pointers. If the second pointer is missing, the
     * exception is logged and the sums stay zero. This gives a (0,0) midpoint, which
     * ACTION_POINTER_DOWN rejects.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = 0, y = 0;
        try {
            x = event.getX(0) + event.getX(1);
            y = event.getY(0) + event.getY(1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        point.set(x / 2, y / 2);
    }

    /**
     * Returns the angle, in degrees, of the line from the second pointer to the first, using
     * atan2, so the result lies between -180 and 180. It is zero when a pointer is missing.
     */
    private float getTouchAngle(MotionEvent event) {
        double delta_x = 0, delta_y = 0;
        try {
            delta_x = (event.getX(0) - event.getX(1));
            delta_y = (event.getY(0) - event.getY(1));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private double pointDistance(float x1, float y1, float x2, float y2) {
        float dx = 0;
        float dy = 0;
        dx=x1 - x2;
        dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns the straight-line distance between the first two pointers, or zero when either
     * pointer cannot be read.
     */
    private float getTouchSpread(MotionEvent event) {
        float x = 0, y = 0;
        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (float) Math.sqrt((double) (x * x + y * y));
    }

    /**
     * Moves cropRect, without resizing it, back inside this view's left, top, right and bottom as
     * seen in the parent's coordinates. It redraws only if the rect moved. The right and bottom
     * checks run last, so a rect wider or taller than the view ends up aligned to the right or
     * bottom edge.
     */
    public void adjustCropRect() {
        boolean invalidate = false;
        int left = cropRect.left;
        int top = cropRect.top;
        if (cropRect.left < getLeft()) {
            left = getLeft();
            invalidate = true;
        }
        if (cropRect.top < getTop()) {
            top = getTop();
            invalidate = true;
        }
        if (cropRect.right > getRight()) {
            left = getRight() - cropRect.width();
            invalidate = true;
        }

        if (cropRect.bottom > getBottom()) {
            top = getBottom() - cropRect.height();
            invalidate = true;
        }

        cropRect.offsetTo(left, top);
        if (invalidate)
            invalidate();
    }

    /**
     * Recycles the source bitmap, which is the same bitmap held by the drawable passed to
     * setDrawable, and drops the reference to the mask.
     */
    public void recycleSource() {
        if (sourceBitmap != null)
            sourceBitmap.recycle();
        maskBitmap= null;
    }

    /**
     * Fits the image to the screen width, keeping its aspect ratio, centres it vertically in the
     * view, then lifts it by cropOffset. Example: a 2000×1000 bitmap on a 1080 px wide screen
     * gives aspectRatio 2 and a 1080×540 image. In a 1920 px tall view, normY starts at (1920 −
     * 540) / 2 = 690.
     */
    public void layoutImage() {
        if (needsLayout) {
            aspectRatio = sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();

            int resizeWidth = screenWidth, resizeHeight = (int) (screenWidth / aspectRatio);

            int diffWidth = (getWidth() - resizeWidth), diffHeight = (getHeight() - resizeHeight);
            int normX = diffWidth / 2, normY = diffHeight / 2;
            int imageBottom = resizeHeight + normY;
            // shift the image up so it sits centred in the visible crop area
            cropOffset = (screenHeight - ScreenUtils.dpToPx(getContext(), 108) - ScreenUtils.dpToPx(getContext(), 235)) / 2
                    - (screenHeight - ScreenUtils.dpToPx(getContext(), 108) - ScreenUtils.dpToPx(getContext(), 235)) / 3;
            // cropOffset is half minus a third of the space left after the 108 dp and 235 dp
            // bands, roughly a sixth of it; for 1200 px of space that is 600 − 400 = 200 px. The
            // image is lifted only when the gap above it is larger than this offset.
            if (normY > cropOffset)
                normY -= cropOffset;
            imageRect.set(0, normY, resizeWidth, imageBottom);
            lastImageRect.set(imageRect);

            // Applies a uniform scale from the bitmap to the screen width, then the same vertical
            // offset as imageRect, so the drawn image lines up with that rect.
            imageMatrix.setScale(screenWidth / (float) sourceBitmap.getWidth(), screenWidth / (float) sourceBitmap.getWidth());
            imageMatrix.postTranslate(0,normY);
            cropRect.set(0, 0, screenWidth,screenHeight-ScreenUtils.dpToPx(getContext(),108));
            needsLayout = false;

            // Centres the title within a 210 dp band that is itself centred in the image width, so
            // it ends up roughly centred in resizeWidth. Vertically it sits 235 dp below one third
            // of the free space.
            int x = (resizeWidth - ScreenUtils.dpToPx(getContext(), 210)) / 2+(ScreenUtils.dpToPx(getContext(), 210)-titleDrawable.getIntrinsicWidth())/2;
            int y = (screenHeight-ScreenUtils.dpToPx(getContext(),108)-ScreenUtils.dpToPx(getContext(),235)) / 3+ScreenUtils.dpToPx(getContext(),235);

            titleDrawable.setBounds(x,y,x+ titleDrawable.getIntrinsicWidth(),y+ titleDrawable.getIntrinsicHeight());


        }
    }

    /**
     * Returns a new 100×100 RGB_565 bitmap when the view or cropRect has no width yet, or when
     * memory runs out during rendering.
     */
    @TargetApi(12)
    public Bitmap getCropImage() {
        if (cropRect.width() <= 0 || getWidth() <= 0)
            return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);

        // A copy of the on-screen matrix, used to restore imageMatrix if rendering fails part way
        // through.
        Matrix onScreenMatrix = new Matrix(imageMatrix);
        try {
            Bitmap mask;
            // selectedPosition values 1 to 4 pick the matching mask resource, and any other value
            // uses the default mask. The mask's pixel size becomes the output size.
            switch (selectedPosition){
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
                default:
                    mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_3);
                    break;
            }

            int w = mask.getWidth();
            int h = mask.getHeight();

            Bitmap drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            drawn.setHasAlpha(true);
            Canvas canvas =new Canvas(drawn);
            // Fills with white, so wherever the mask is opaque but the image does not reach, the
            // result is white.
            canvas.drawARGB(255,255,255,255);
            // Shifts imageMatrix for a moment so the centred mask window maps to the new bitmap's
            // origin, matching where onDraw draws the mask. Example: a 1080 px wide view and a 600
            // px mask shift the image by −240 px.
            imageMatrix.postTranslate(-(getWidth()-w)/2,-(getHeight()-h)/2);
            canvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint);
            int[] allpixels=new int[w* h];
            int[] allpixels2=new int[w* h];

            mask.getPixels(allpixels, 0, w, 0, 0, w, h);
            drawn.getPixels(allpixels2, 0, w, 0, 0, w, h);

            // keep the drawn colours but take the alpha from the mask
            for (int j1 = 0; j1 < h; j1++)
                for (int i1 = 0; i1 < w; i1++) {
                    // Where the mask has any alpha, the drawn colour is kept with the mask's
                    // alpha. Fully transparent mask pixels become 0, which is transparent black.
                    if (Color.alpha(allpixels[i1 +j1*w])!=0) {
                        allpixels2[i1 +j1* w]=Color.argb(Color.alpha(allpixels[i1 + j1 * w]),Color.red(allpixels2[i1 + j1 * w]),Color.green(allpixels2[i1 + j1 * w]),Color.blue(allpixels2[i1 + j1 * w]));
                    }else{
                        allpixels2[i1 +j1* w]=0;
                    }
                }

              // The output uses ARGB_8888, while the working bitmap holds only 4 bits per channel.
              Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
              result.setHasAlpha(true);
              result.setPixels(allpixels2, 0, w, 0, 0, w, h);
              mask.recycle();
              drawn.recycle();
            // Undoes the earlier shift, so the image stays where it was on screen after cropping.
            imageMatrix.postTranslate((getWidth()-w)/2,(getHeight()-h)/2);
            return result;
        } catch (OutOfMemoryError e) {
            // Restores the matrix from the copy, because the shift may already have been applied
            // when memory ran out.
            imageMatrix.set(onScreenMatrix);
        }
        return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
    }

    /**
     * Draws nothing until a bitmap with non-zero size is set. After that it lays out the image
     * once if needed, draws it, centres the mask over it and covers the four bands around the mask
     * with the overlay paint. The mask area itself stays clear.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (sourceBitmap == null)
            return;
        if (sourceBitmap.getWidth() == 0 || sourceBitmap.getHeight() == 0) {
            return;
        }
        layoutImage();

        canvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint);

        canvas.save();
        canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
        canvas.restore();
        // The mask is centred in the view, and the overlay rectangles below use the same centred
        // bounds so they meet its edges exactly.
        canvas.drawBitmap(maskBitmap,(getWidth() - maskBitmap.getWidth()) / 2,(getHeight() - maskBitmap.getHeight()) / 2,new Paint());

        //上
        canvas.drawRect(0,0,getWidth(),(getHeight()-maskBitmap.getHeight())/2,overlayPaint);
        //下
        canvas.drawRect(0,(getHeight()+maskBitmap.getHeight())/2,getWidth(),getHeight(),overlayPaint);
        //左
        canvas.drawRect(0,(getHeight()-maskBitmap.getHeight())/2,(getWidth() - maskBitmap.getWidth()) / 2,(getHeight()+maskBitmap.getHeight())/2,overlayPaint);
        //右
        canvas.drawRect((getWidth()+maskBitmap.getWidth())/2,(getHeight()-maskBitmap.getHeight())/2,getWidth(),(getHeight()+maskBitmap.getHeight())/2,overlayPaint);



        // Drawn last so it sits on top of the overlay. Its bounds are set in layoutImage.
        titleDrawable.draw(canvas);
    }

    /**
     * Two state variables work side by side. touchMode follows pointer counts and resets
     * touchDownX and touchDownY when a gesture drops back to one finger. touchStatus decides what
     * ACTION_MOVE does. The method returns true, so the view receives every event of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchCount = event.getPointerCount();
        if (touchCount > 1) {
            if (touchMode == touchModeIdle) {
                touchMode = touchModePointerDown;
            } else if (touchMode == touchModePointerDown) {
                touchMode = touchModeZoom;
            }
        } else {
            if (touchMode == touchModePointerDown || touchMode == touchModeZoom) {
                touchDownX = event.getX();
                touchDownY = event.getY();
            }
            touchMode = touchModeIdle;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchStatus = 1;
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchMoved = true;
                lastTouchX = event.getX();
                lastTouchY = event.getY();

                savedMatrix.set(imageMatrix);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchStatus = 2;
                // A pinch is rejected (status 0) when the spread is zero, the angle is exactly
                // zero or the midpoint is (0,0). The helpers return these values when the second
                // pointer cannot be read. An angle of zero also occurs for two fingers at exactly
                // the same height.
                initialSpread = getTouchSpread(event);
                initialAngle = getTouchAngle(event);
                savedMatrix.set(imageMatrix);
                computeMidPoint(pivot, event);
                if (initialSpread == 0 || initialAngle == 0 || (pivot.x == 0 && pivot.y == 0)) {
                    touchStatus = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (touchStatus == 2) {
                    // Rebuilt from the gesture-start matrix on each move. The scale is the current
                    // spread divided by the initial spread, and the rotation is the change in
                    // angle, both about the starting midpoint. Example: fingers moving from 200 px
                    // apart to 300 px apart give a scale of 1.5.
                    currentMatrix.set(savedMatrix);
                    float degrees = getTouchAngle(event) - initialAngle;
                    float newSpread = getTouchSpread(event);
                    float scale = newSpread / initialSpread;
                    currentMatrix.postScale(scale, scale, pivot.x, pivot.y);
                    currentMatrix.postRotate(degrees, pivot.x,pivot.y);

                    inBounds = checkBounds();
                    imageMatrix.set(currentMatrix);
                    invalidate();
                }else if (touchStatus==1) {
                    // Moves the saved start matrix by the total distance from where the first
                    // finger went down, so small per-event errors do not add up.
                    currentMatrix.set(savedMatrix);
                    float dx = event.getX() - lastTouchX;
                    float dy = event.getY() - lastTouchY;
                    currentMatrix.postTranslate(dx, dy);
                    inBounds = checkBounds();
                    inBounds = checkBounds();
                    imageMatrix.set(currentMatrix);
                    invalidate();
                    invalidate();


                }

                break;
            case MotionEvent.ACTION_UP:

                touchMoved = false;
                touchStatus=0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the pinch. The remaining finger does not start a drag,
                // because touchStatus stays 0 until the next ACTION_DOWN.
                touchStatus = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Replaces the on-screen mask. onDraw sizes the clear window and the overlay bands from this
     * bitmap.
     */
    public void setAvatarFloatDrawable(Bitmap bitmap) {
        maskBitmap=bitmap;
    }

    /**
     * Expects a BitmapDrawable, because of the cast. It marks the layout as stale so the next draw
     * refits the new bitmap, and it creates the anti-aliased paint used by both onDraw and
     * getCropImage.
     */
    public void setDrawable(Drawable drawable) {
        sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
        needsLayout = true;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        invalidate();
    }

    /**
     * Only getCropImage reads this value, to choose the mask. It does not change the mask shown on
     * screen.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition=selectedPosition;
    }
}
