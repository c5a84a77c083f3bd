/*
 * Draws a compass: a still dial background, four direction labels and up to two pointers, each at
 * one of eight 45° positions, all laid out from design constants scaled to the view's smaller
 * side. onMeasure sizes the layout rectangles, onDraw decodes bitmaps when needed and paints,
 * setVal turns everything but the background, and setArrowIndexes picks the pointer positions. The
 * image at the tip of each pointer is counter-rotated so it stays upright on screen.
 */
package cn.ixtatia.hx.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.ixtatia.hx.R;

/**
 * 算命罗盘自定义控件
 */
public class CompassView extends View {

    /**
     * Design units: computeLayout multiplies each constant by outerRadius/DESIGN_SIZE, and also by
     * 2 for all but the inner radius, so in a 720 px square view most units become 2 px and the
     * inner radius 210 px.
     */
    public static final float DESIGN_SIZE = 360;
    public static final float DESIGN_INNER_RADIUS = 210;
    public static final float DESIGN_TEXT_OFFSET = 36.67f;
    public static final float DESIGN_OUTER_SIZE = 48.6f;
    public static final float DESIGN_ARROW_WIDTH = 20;
    public static final float DESIGN_ARROW_GAP = 11.33f;
    public static final float DESIGN_LINE_WIDTH = 4f;
    public static final float DESIGN_TOP_GAP = 11f;
    public static final String EAST_LABEL="东";
    public static final String SOUTH_LABEL="南";
    public static final String WEST_LABEL="西";
    public static final String NORTH_LABEL="北";

    public int viewWidth;
    public int viewHeight;
    public int centerX;
    public int centerY;

    /**
     * Adds bitmap filtering to every draw on the canvas, smoothing scaled bitmaps.
     */
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);

    public float outerRadius=0f;
    public float dialRadius=0f;
    public float textOffset=0f;
    public float textSize=0f;
    public Rect textBounds=null;

    public float arrowSize=0f;

    public RectF outerRect=null;
    public RectF arrowDestRect = null;
    public RectF topDestRect=null;
    public Paint bitmapPaint;

    public Bitmap innerBgBitmap = null;
    public Rect innerBgSrcRect=null;
    public Bitmap arrow01Bitmap=null;
    public Bitmap arrow02Bitmap =null;
    public Bitmap top01Bitmap=null;
    public Bitmap top02Bitmap=null;
    public Rect arrow01SrcRect =null;
    public Rect arrow02SrcRect =null;
    public Rect top01SrcRect=null;
    public Rect top02SrcRect=null;
    public Paint textPaint;
    public Matrix arrow01Matrix=new Matrix();
    public Matrix arrow02Matrix=new Matrix();

    public int textColor=0xFF9472FF;

    public Paint strokePaint=null;

    /**
     * Pointer positions 0 to 7 go in 45° steps clockwise from north; a negative index hides that
     * pointer, as it does before setArrowIndexes is called.
     */
    public int arrow01Index=-1;
    public int arrow02Index=-1;
    /**
     * Degrees by which onDraw turns the dial content counterclockwise; set through setVal.
     */
    public float rotationValue=0;

    public CompassView(Context context) {
        this(context,null);
        initPaints();
    }

    public CompassView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        initPaints();
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Truncates toward zero; e.g. 13 dp at density 2.625 gives 34.125, returned as 34.
     */
    public static int dpToPx(Context context,int dp){
        return (int)TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        dp,
                        context.getResources().getDisplayMetrics());
    }

    private void drawArrow01(Canvas canvas){
        if(arrow01Index<0){
            return;
        }
        canvas.save();
        // Example: index 2 rotates the canvas 90°, so the pointer drawn above the top of the dial
        // lands on its east side.
        int angle=arrow01Index*45;
        canvas.rotate(angle,centerX,centerY);
        // arrowDestRect sits just outside the dial edge above the centre; the canvas rotation
        // carries it around the dial.
        canvas.drawBitmap(arrow01Bitmap,arrow01SrcRect,arrowDestRect,bitmapPaint);

        //箭头
        float scale=arrowSize/top01SrcRect.width();
        arrow01Matrix.setScale(scale,scale);
        arrow01Matrix.postTranslate(topDestRect.left,topDestRect.top);
        // Cancels both the dial rotation (-rotationValue from onDraw) and this pointer's angle
        // around the tip image's own centre, so its net rotation on screen is zero.
        arrow01Matrix.postRotate(rotationValue-angle,topDestRect.left+arrowSize/2,topDestRect.top+arrowSize/2);

        canvas.drawBitmap(top01Bitmap,arrow01Matrix,bitmapPaint);
        canvas.restore();
    }

    /**
     * Same steps as drawArrow01 for the second pointer, with its own bitmaps and matrix; save and
     * restore keep each pointer's rotation from reaching the next draw.
     */
    private void drawArrow02(Canvas canvas){
        if(arrow02Index<0){
            return;
        }
        canvas.save();
        int angle=arrow02Index*45;
        canvas.rotate(angle,centerX,centerY);
        canvas.drawBitmap(arrow02Bitmap,arrow02SrcRect,arrowDestRect,bitmapPaint);

        //箭头
        float scale=arrowSize/top02SrcRect.width();
        arrow02Matrix.setScale(scale,scale);
        arrow02Matrix.postTranslate(topDestRect.left,topDestRect.top);
        arrow02Matrix.postRotate(rotationValue-angle,topDestRect.left+arrowSize/2,topDestRect.top+arrowSize/2);

        canvas.drawBitmap(top02Bitmap,arrow02Matrix,bitmapPaint);
        canvas.restore();
    }

    private void drawDirectionLabels(Canvas canvas){

        //北部
        textPaint.getTextBounds(CompassView.NORTH_LABEL,0,1,textBounds);
        int width=textBounds.width();
        int height=textBounds.height();
        // drawText takes a baseline, so north adds textSize to keep the glyph below textOffset,
        // south uses the offset itself as the baseline, and east and west put the baseline
        // textSize/2 below centre to roughly centre them vertically.
        canvas.drawText(CompassView.NORTH_LABEL,centerX-width/2f,centerY-dialRadius+textOffset+textSize,textPaint);

        //东部
        textPaint.getTextBounds(CompassView.EAST_LABEL,0,1,textBounds);
        width=textBounds.width();
        height=textBounds.height();
        canvas.drawText(CompassView.EAST_LABEL,centerX+dialRadius-textOffset-width,centerY+textSize/2f,textPaint);

        //南部
        textPaint.getTextBounds(CompassView.SOUTH_LABEL,0,1,textBounds);
        width=textBounds.width();
        height=textBounds.height();
        canvas.drawText(CompassView.SOUTH_LABEL,centerX-width/2f,centerY+dialRadius-textOffset,textPaint);

        //西部
        textPaint.getTextBounds(CompassView.WEST_LABEL,0,1,textBounds);
        width=textBounds.width();
        height=textBounds.height();
        canvas.drawText(CompassView.WEST_LABEL,centerX-dialRadius+textOffset,centerY+textSize/2f,textPaint);

    }

    private void computeLayout(){
        // Radius of the largest circle fitting the view; the dial uses 210/360 of it.
        outerRadius=Math.min(viewWidth/2f,viewHeight/2f);
        dialRadius=outerRadius/DESIGN_SIZE*DESIGN_INNER_RADIUS;
        textOffset=outerRadius/DESIGN_SIZE*DESIGN_TEXT_OFFSET*2;
        // This local (height of the pointer body, from DESIGN_ARROW_GAP) shadows the field; the
        // field, set next, is the side of the square tip image.
        float arrowSize=outerRadius/DESIGN_SIZE*DESIGN_ARROW_GAP*2;
        this.arrowSize=outerRadius/DESIGN_SIZE*DESIGN_OUTER_SIZE*2;
        float lineSize=outerRadius/DESIGN_SIZE*DESIGN_LINE_WIDTH*2;
        float topHeight=outerRadius/DESIGN_SIZE*DESIGN_TOP_GAP*2;
        float arrowMargin=outerRadius/DESIGN_SIZE*DESIGN_ARROW_WIDTH*2;
        outerRect.set(centerX-dialRadius,centerY-dialRadius,centerX+dialRadius,centerY+dialRadius);
        arrowDestRect.set(centerX-arrowMargin/2f,centerY-dialRadius-arrowSize-lineSize,centerX+arrowMargin/2f,centerY-dialRadius-lineSize);
        // Stacks upward from the dial edge: line gap, pointer body, tip gap, then the tip image.
        // Worked for 720x720: outerRect spans 150..570, arrowDestRect x 340..380 y 119.34..142,
        // topDestRect x 311.4..408.6 y 0.14..97.34, so the tip nearly touches the top edge.
        topDestRect.set(centerX-this.arrowSize/2f,centerY-dialRadius-arrowSize-lineSize-this.arrowSize-topHeight,centerX+this.arrowSize/2f,centerY-dialRadius-arrowSize-lineSize-topHeight);
    }

    private void loadBitmaps(){
        // Decodes only when a bitmap is missing or recycled, so after the first draw the per-frame
        // call does no work; each source rect covers the whole bitmap.
        if(innerBgBitmap==null||innerBgBitmap.isRecycled()){
            innerBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.divine_compass_inner_bg);
            innerBgSrcRect.set(0,0,innerBgBitmap.getWidth(),innerBgBitmap.getHeight());
        }
        if(arrow01Bitmap==null||arrow01Bitmap.isRecycled()){
            arrow01Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.divine_compass_arrow01);
            arrow01SrcRect.set(0,0,arrow01Bitmap.getWidth(),arrow01Bitmap.getHeight());
        }
        if(arrow02Bitmap==null||arrow02Bitmap.isRecycled()){
            arrow02Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.divine_compass_arrow02);
            arrow02SrcRect.set(0,0,arrow02Bitmap.getWidth(),arrow02Bitmap.getHeight());
        }
        if(top01Bitmap==null||top01Bitmap.isRecycled()){
            top01Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.divine_compass_top01);
            top01SrcRect.set(0,0,top01Bitmap.getWidth(),top01Bitmap.getHeight());
        }
        if(top02Bitmap==null||top02Bitmap.isRecycled()){
            top02Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.divine_compass_top02);
            top02SrcRect.set(0,0,top02Bitmap.getWidth(),top02Bitmap.getHeight());
        }
    }

    private void initPaints(){
        bitmapPaint=new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        outerRect=new RectF();
        innerBgSrcRect =new Rect();
        arrowDestRect=new RectF();
        arrow01SrcRect =new Rect();
        arrow02SrcRect =new Rect();
        topDestRect=new RectF();
        top01SrcRect=new Rect();
        top02SrcRect=new Rect();
        // Text size is fixed at 13 dp in pixels; textBounds is reused for each label measurement.
        textSize=dpToPx(getContext(),13);
        textPaint=new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textBounds=new Rect();


        strokePaint=new Paint();
        strokePaint.setColor(0xFF000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);
    }

    public void setArrowIndexes(int arrow1Index,int arrow2Index){
        this.arrow01Index=arrow1Index;
        this.arrow02Index=arrow2Index;
        // postInvalidate can be called from a non-UI thread, unlike the invalidate in setVal.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        loadBitmaps();

        canvas.setDrawFilter(drawFilter);

        //外框(内容放在罗盘位置）
        canvas.drawBitmap(innerBgBitmap, innerBgSrcRect,outerRect,bitmapPaint);

        //中心字体方向
        canvas.rotate(-rotationValue,centerX, centerY);
        drawDirectionLabels(canvas);
        drawArrow01(canvas);
        drawArrow02(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps whatever size the parent measured; the centre and all layout rectangles are
        // recomputed on every measure pass.
        viewWidth= getMeasuredWidth();
        viewHeight= getMeasuredHeight();
        centerX=viewWidth/2;
        centerY=viewHeight/2;
        computeLayout();
        setMeasuredDimension(viewWidth,viewHeight);
    }

    public void setVal(float value){
        this.rotationValue=value;
        invalidate();
    }
}
