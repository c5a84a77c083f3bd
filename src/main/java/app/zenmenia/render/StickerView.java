/*
 * Shows one sticker on Android, either a bitmap image or text drawn into a bitmap, placed in its
 * parent by the center coordinates kept in an EleAttributeBean and shown scaled, rotated and
 * optionally mirrored. The constructors obtain the bitmap. The transform paths (applyTransform,
 * applyRotationScale, replaceBitmap) store the scaling and jd values in the attribute, call
 * computeCorners to get the rotated corners and bounding box, rebuild the drawing matrix, and then
 * call updateLayout to position the view. Text setters change the attribute, re-render through
 * renderText and swap the result in with replaceBitmap, which recycles the old bitmap.
 * computeCorners must have run before getCache or containsPoint give results.
 */
package app.zenmenia.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.font.FontData;
import app.util.ScreenUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;

import java.util.ArrayList;
import java.util.Arrays;

public class StickerView extends View {
    /**
     * Shared counter for view ids; assignId hands out 1000, 1001, and so on, one per constructed
     * view across all instances.
     */
    public static int nextId=1000;
    public static final float MAX_ZOOM = 10f;
    public static final float MIN_ZOOM = 0.01f;
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_SCALE = 2;
    public static final int MODE_ROTATE = 3;
    public static final int MODE_FLIP = 4;
    public static final int MODE_EDIT = 5;
    public static final int MODE_DELETE = 6;
    /**
     * Alternates on each copy() call so that successive copies are offset in opposite directions.
     */
    public static boolean flipToggle;
    public final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Bitmap bitmap;
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * Set by computeCorners to the width of the axis-aligned box around the scaled, rotated
     * bitmap, so it grows with rotation: a 200x100 box turned 90 degrees gives about 100 wide.
     */
    public int contentWidth; //内容区（加图片）
    public int contentHeight; //内容区（加图片）
    /**
     * Equals contentWidth plus paddingX on both sides; updateLayout uses it as the view's width.
     */
    public int layoutWidth; // 包括填充部分
    public int layoutHeight;
    public int layoutLeft;
    public int layoutTop;
    public Point frameTopLeft;
    public Point frameBottomRight;
    public Point frameTopRight;
    public Point cornerTopLeftMapped;
    public Point cornerTopRight;
    public Point cornerBottomRight;
    public Point cornerBottomLeft;
    public Point pivot = new Point();
    public boolean selected;
    public int paddingX = 0;
    public int paddingY = 0;
    public Matrix matrix = new Matrix();
    public Matrix tempMatrix = new Matrix();
    public PointF center = new PointF();
    public TextIconListener textIconListener;
    public PointF tempPoint1 = new PointF();
    public PointF tempPoint2 = new PointF();
    public PointF tempPoint3 = new PointF();
    public PointF tempPoint4 = new PointF();
    public boolean outStateOne = false;
    public boolean outStateTwo = false;
    public boolean outStateThree = false;
    public boolean outStateFour = false;
    public boolean tempFace = false;
    public ShowActionBarListener showActionBarListener;
    public Handler handler;
    public EleAttributeBean attribute;
    public boolean enabled = true;
    public long lastTime = 0;
    public boolean hiddenIco = false;
    public Point origin;
    public float diagonalLength = -1;
    public boolean dirty = false;
    public float lastRotation = -999;
    public boolean moved = false;
    public boolean locked = false;
    public TouchListener touchListener = null;
    /**
     * Stroke-style anti-aliased paint that onDraw passes to drawBitmap together with the matrix.
     */
    public final Paint paint;

    /**
     * Carries a bitmap, attribute, offset and type between views; getCache fills one from a live
     * view and the builder constructor reads the bitmap and attribute back out of it.
     */
    public static class StickerBuilder {
        public Bitmap bitmap;
        public PointF offset;
        public EleAttributeBean attribute;
        public int type;

        public StickerBuilder() {

        }

        public StickerBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public PointF getOffset() {
            return offset;
        }

        public StickerBuilder setOffset(float x, float y) {
            this.offset = new PointF(x, y);
            return this;
        }

        public StickerBuilder setAttribute(EleAttributeBean attribute) {
            this.attribute = attribute;
            return this;
        }

        public EleAttributeBean getAttribute() {
            return attribute;
        }

        public int getType() {
            return type;
        }

        public StickerBuilder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Hands this builder to the StickerView constructor, which takes the builder's bitmap and
         * attribute objects as they are, without copying them.
         */
        public StickerView build(Context context) {
            return new StickerView(context, this);
        }

        public boolean hasBitmap() {
            return bitmap != null && !bitmap.isRecycled();
        }

        public Bitmap getBitmap(){
            return bitmap;
        }

        public Bitmap getBitmap2() {
            return bitmap;
        }

        public static Bitmap bitmapOf(StickerBuilder builder) {
            return builder.bitmap;
        }

        public static EleAttributeBean attributeOf(StickerBuilder builder) {
            return builder.attribute;
        }
    }

    /**
     * Builds a view from a builder's bitmap and attribute; nothing is rendered, and matrix and
     * corners stay unset until a transform method runs.
     */
    public StickerView(Context context, StickerBuilder builder) {
        super(context);
        assignId();
        attribute = StickerBuilder.attributeOf(builder);
        bitmap = StickerBuilder.bitmapOf(builder);
        updateBitmapSize();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        initPadding();
        initHandler();
    }

    /**
     * Builds a text sticker at text size 30 and scaling 1.0 and renders the lines into the bitmap
     * at once. With several lines, textInitStr is extended with each line plus "\r\n" appended to
     * whatever value the new bean already holds.
     */
    public StickerView(Context context, ArrayList<String> textList, String realText) {
        super(context);
        assignId();
        attribute = new EleAttributeBean();
        attribute.setTextList(textList);
        attribute.setRealText(realText);
        if (attribute.getTextList().size() == 1) {
            attribute.setTextInitStr(attribute.getTextList().get(0));
        } else {
            for (int i = 0; i < attribute.getTextList().size(); i++) {
                String line = attribute.getTextList().get(i);
                // toggleVertical later splits textInitStr on this same "\r\n" to get the original
                // lines back, so the separator must stay the same.
                attribute.setTextInitStr(attribute.getTextInitStr() + line + "\r\n");  //加入分隔符
            }
        }
        attribute.setTextView(true);
        attribute.setScaling(1.0f);
        attribute.setTextSize(30);
        bitmap = renderText(attribute.getTextSize());
        updateBitmapSize();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        initPadding();
        initHandler();
    }

    public StickerView(Context context, Bitmap bitmap) {
        super(context);
        assignId();
        attribute = new EleAttributeBean();
        this.bitmap = bitmap;
        //没有图片时使用默认图片
        if (bitmap == null) {
            // Copied as mutable ARGB_8888, so later recycle() calls act on this copy and not on
            // the drawable's own bitmap.
            this.bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.yaoxs)).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        }
        updateBitmapSize();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        initPadding();
        initHandler();
    }

    /**
     * Refreshes cached size fields from the current bitmap; it does nothing when the bitmap is
     * null, which leaves the earlier values in place.
     */
    public void updateBitmapSize() {

        if (bitmap == null) {
            return;
        }

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();


        // Half the bitmap diagonal: a 300x400 bitmap gives sqrt(90000+160000)/2 = 250.
        diagonalLength = (float) (Math.sqrt(Math.pow(bitmapWidth, 2) + Math.pow(bitmapHeight, 2)) / 2);

    }

    /**
     * @param sfs         针对text：一定要根据缩放比适当的修改字体像素
     */
    public void applyTransform(PointF anchorPoint, float jd, float sfs) {
        // The shorter screen side in pixels, used as the unit for every size limit below; on a
        // 1080x2340 screen it is 1080.
        int minAreaLength = Math.min(ScreenUtils.getDisplayMetrics2(getContext()).widthPixels, ScreenUtils.getDisplayMetrics2(getContext()).heightPixels);
        if (bitmap != null && !bitmap.isRecycled()) {
            // A NaN angle would make the matrix and corners NaN, so the call is dropped without
            // changing anything.
            if (Float.isNaN(jd)) {
                return;
            }
            // Only values beyond plus or minus 360 are reduced: 400 becomes 40 and -370 becomes
            // -10, while 360 itself is kept.
            if (jd > 360 || jd < -360) {
                jd %= 360;
            }
            float newSfba = 0;
            float newSffa = 0;
            if (attribute.isTextView()) {
                newSfba = (sfs * bitmap.getWidth());  //新的宽度
                newSffa = (sfs * bitmap.getHeight());//新的高度，

                //当字体超过一定面积，不再变换
                if (newSfba > 2 * minAreaLength || newSffa > 2 * minAreaLength) {
                    return;
                }

            } else {
                newSfba = (sfs * bitmap.getWidth());
                newSffa = (sfs * bitmap.getHeight());
            }


            attribute.setJd(jd);
            //卡住最小的下限
            if (newSfba < minAreaLength * 0.05 && newSffa < minAreaLength * 0.05) {
                if (sfs < attribute.getScaling()) {
                    sfs = attribute.getScaling();  //不让缩小
                }
            }
            //卡住最大的上限
            if (newSfba > (3d / 2) * minAreaLength && newSffa > (3d / 2) * minAreaLength) {
                if (sfs > attribute.getScaling()) {
                    sfs = attribute.getScaling();  //不让超过界限
                }
            }


            attribute.setScaling(sfs); //接受新的缩放


            if (attribute.isTextView()) {
                //文字缩小变大
                if (attribute.getScaling() >= 1.20) {
                    int newTextSize = (int) (attribute.getTextSize() * 1.2);

                    Bitmap newBitmap = renderText(newTextSize);

                    // The old bitmap width must be read before the old bitmap is recycled below,
                    // so this line has to stay ahead of the swap.
                    attribute.setScaling(attribute.getScaling() * bitmap.getWidth() / newBitmap.getWidth());

                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();  //清楚原来的文字图片
                        bitmap = null;
                        bitmap = newBitmap;   //大的新的文字图片
                    }
                } else if (attribute.getScaling() <= 0.8 && attribute.getTextSize() >= 20) {

                    int newTextSize = (int) (attribute.getTextSize() * 0.8);

                    Bitmap newBitmap = renderText(newTextSize);

                    attribute.setScaling(attribute.getScaling() * bitmap.getWidth() / newBitmap.getWidth());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                        bitmap = newBitmap;
                    }

                }

                // Text re-rendering can change the bitmap size, so the cached width, height and
                // diagonalLength are refreshed before the corners are computed.
                updateBitmapSize();
            }
            // Corners come from the scaled bitmap rectangle turned by the stored jd; this also
            // sets center and contentWidth/contentHeight, which the matrix and updateLayout use
            // next.
            computeCorners(0, 0, (int) (bitmap.getWidth() * attribute.getScaling()), (int) (bitmap.getHeight() * attribute.getScaling()), attribute.getJd());


            matrix = new Matrix();
            if (attribute.isImgFlip()) {
                // A negative x scale mirrors the image into negative x; the translate by the
                // scaled width moves it back to 0..width before rotation.
                matrix.setScale(-attribute.getScaling(), attribute.getScaling());
                matrix.postTranslate(bitmap.getWidth() * attribute.getScaling(), 0);
            } else {
                matrix.setScale(attribute.getScaling(), attribute.getScaling());
            }
            // The rotation pivot is the middle of the scaled bitmap. The translate that follows by
            // center from computeCorners (plus padding) shifts the rotated image into the view's
            // bounding box.
            matrix.postRotate(attribute.getJd() % 360, (bitmap.getWidth() * attribute.getScaling()) / 2, (bitmap.getHeight() * attribute.getScaling()) / 2);
            matrix.postTranslate(center.x + paddingX, center.y + paddingY);
            //修改布局位置

            updateLayout();
        }
    }

    /**
     * 转化prams到矩阵中，
     */
    public void applyRotationScale(float jda, float sfa) {

        if (bitmap == null) {
            return;
        }
        attribute.setJd(jda);//旋转加rotate
        attribute.setScaling(sfa); //比例加mScale

        computeCorners(0, 0, (int) (bitmap.getWidth() * attribute.getScaling()), (int) (bitmap.getHeight() * attribute.getScaling()), jda);

        matrix = new Matrix();
        if (attribute.isImgFlip()) {
            matrix.setScale(-sfa, sfa);
            matrix.postTranslate(bitmap.getWidth() * sfa, 0);
        } else {
            matrix.setScale(sfa, sfa);
        }
        matrix.postRotate(jda % 360, (bitmap.getWidth() * sfa) / 2, (bitmap.getHeight() * sfa) / 2);
        matrix.postTranslate(center.x + paddingX, center.y + paddingY);
        //修改布局位置

        updateLayout();
        postInvalidate();
    }

    /**
     * @param jdg 旋转角度
     * @param sfg 缩放倍率
     */
    public void scaleAndRotate(float jdg, float sfg) {
        // Same as applyTransform with the current center; applyTransform does not read the anchor
        // argument.
        applyTransform(center, jdg, sfg);
    }

    /**
     * Swaps in a new bitmap and rebuilds the transform. With adjustScaling, scaling is multiplied
     * by oldWidth/newWidth so the visible width stays the same: 1.0 with 200 old and 400 new
     * becomes 0.5.
     */
    public void replaceBitmap(Bitmap newbitmap, boolean adjustScaling) {

        // When the current bitmap is null or already recycled, nothing happens and newbitmap is
        // not installed.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }


        if (adjustScaling) {
            attribute.setScaling(attribute.getScaling() * bitmap.getWidth() / newbitmap.getWidth());
        }


        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            bitmap = newbitmap;
        }

        // Only the width and height fields are refreshed here; diagonalLength keeps its old value.
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        computeCorners(0, 0, (int) (bitmap.getWidth() * attribute.getScaling()), (int) (bitmap.getHeight() * attribute.getScaling()), attribute.getJd());

        matrix = new Matrix();
        if (attribute.isImgFlip()) {
            matrix.setScale(-attribute.getScaling(), attribute.getScaling());
            matrix.postTranslate(bitmap.getWidth() * attribute.getScaling(), 0);
        } else {
            matrix.setScale(attribute.getScaling(), attribute.getScaling());
        }
        matrix.postRotate(attribute.getJd() % 360, (bitmap.getWidth() * attribute.getScaling()) / 2, (bitmap.getHeight() * attribute.getScaling()) / 2);
        matrix.postTranslate(center.x + paddingX, center.y + paddingY);
        //修改布局位置

        updateLayout();
        postInvalidate();
    }

    public void assignId() {
        setId(nextId);
        nextId++;
    }

    /**
     * 修改布局位置（相对父控件）
     */

    public void updateLayout() {

        int width = contentWidth;
        int height = contentHeight;


        float conterX = attribute.getCx();
        float conterY = attribute.getCy();


        float left = conterX - (contentWidth / 2f);
        float top = conterY - (contentHeight / 2f);


        int boxLeft = ((int) left - paddingX);
        int boxTop = ((int) top - paddingY);


        this.layoutWidth = width + (2 * paddingX);
        this.layoutHeight = height + (2 * paddingY);

        this.layoutLeft = boxLeft;
        this.layoutTop = boxTop;

        try {
            // setLeft/setTop exist only after API 10; any exception from them is ignored, because
            // layout below sets the same bounds.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                setLeft(layoutLeft);
                setTop(layoutTop);
            }
        }catch (Exception e){}

        layout(layoutLeft, layoutTop, layoutLeft + layoutWidth, layoutTop + layoutHeight);

    }

    /**
     * 获取两点之间的距离
     */
    public double distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * change  txt to pic
     */
    public void setTextLines(@NonNull ArrayList<String> textList, @NonNull String realText) {
        if (!isTextView()) {
            return;
        }
        attribute.setRealText(realText);   //原始文字流
        //纵向
        ArrayList<String> newTextList = null;
        if (attribute.isVertical()) {
            newTextList = ZenmeniaRenderUtils.zipColumns(textList);
        } else {
            // A shallow clone, so later changes to the caller's list do not change the attribute's
            // display list.
            newTextList = (ArrayList<String>) textList.clone();
        }
        attribute.setTextList(newTextList); //显示的文字流

        // textInitStr is cleared first so the loop below does not append to the old text.
        attribute.setTextInitStr("");  //原始的文字行

        if (textList.size() == 1) {
            attribute.setTextInitStr(textList.get(0));   //变换为原始的文字流
        } else {
            for (int i = 0; i < textList.size(); i++) {
                String fromTxt = textList.get(i);
                attribute.setTextInitStr(attribute.getTextInitStr() + fromTxt + "\r\n");  //加入分隔符
            }
        }
        //替换原来的文字图片
        Bitmap bg = renderText(attribute.getTextSize());
        // adjustScaling is false, so the scaling factor is kept and the sticker's size on screen
        // follows the new bitmap size.
        replaceBitmap(bg, false);
    }


    public void setColor(String keyCode) {
        if (!isTextView()) {
            return;
        }
        attribute.setColorV(keyCode);
        Bitmap newBitmap = renderText(attribute.getTextSize());
        replaceBitmap(newBitmap, false);

    }


    /**
     * Switches between horizontal and vertical text. Going back to horizontal rebuilds the lines
     * by splitting textInitStr on "\r\n" instead of undoing zipColumns, so textInitStr must be
     * current.
     */
    public void toggleVertical() {
        if (attribute.isVertical()) {
            String[] split = attribute.getTextInitStr().split("\r\n");  //纵向时按分隔符拆回原始行
            ArrayList<String> arrayList = new ArrayList(Arrays.asList(split));
            attribute.setTextList(arrayList);  // 把原始横着的文字流  反映到显示列表
        } else {
            attribute.setTextList(ZenmeniaRenderUtils.zipColumns(attribute.getTextList()));  //横向的文字流转为纵向
        }
        // The flag is flipped only after the list is rebuilt, because the branch above depends on
        // the old orientation.
        attribute.setVertical(!attribute.isVertical()); //toggle 方向
        //替换原来的文字图片
        Bitmap newBitmap = renderText(attribute.getTextSize());

        replaceBitmap(newBitmap, false);

        postInvalidate();

    }


    /**
     * Maps the color string to strokeIndex: an empty string or one shorter than 7 characters gives
     * -1 (renderText then draws no stroke), "#000000" in any case gives 1, and any other value
     * gives 2, which renderText draws in white.
     */
    public void setStrokeColor(String strokeHexColor)  //设置 带描边色
    {
        if (!isTextView()) {
            return;
        }
        if (strokeHexColor.equals("") || strokeHexColor.length() < 7) {
            attribute.setStrokeIndex(-1);
        } else if (strokeHexColor.equalsIgnoreCase("#000000")) //黑色描边
        {
            attribute.setStrokeIndex(1);
        } else  //白色描边
        {
            attribute.setStrokeIndex(2);
        }

        Bitmap newBitmap = renderText(attribute.getTextSize());
        replaceBitmap(newBitmap, false);
    }

    public void setTypefaceName(String typefaceName) {
        if (!isTextView()) {
            return;
        }
        attribute.setTypeface(typefaceName);
        Bitmap newBitmap = renderText(attribute.getTextSize());
        replaceBitmap(newBitmap, false);
    }

    /**
     * Recycles the bitmap but keeps the reference, so onDraw's isRecycled check skips drawing. The
     * attribute is cleared, so methods that read it must not be called afterwards.
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        attribute = null;
    }

    /**
     * Like recycle, but it also drops the bitmap reference.
     */
    public void recycleAndClear() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        attribute = null;
    }

    /**
     * Writes the current position and image size into the attribute and returns a builder holding
     * this view's bitmap and attribute objects. It returns null when computeCorners has never run.
     */
    public StickerBuilder getCache() {
        if (bitmap != null) {
            attribute.setX(layoutLeft + paddingX);
            attribute.setY(layoutTop + paddingY);
            attribute.setImageWidth(bitmap.getWidth());
            attribute.setImageHeight(bitmap.getHeight());
        }
        if(cornerTopLeftMapped == null){
            return null;
        }

        // Offset is cx minus the distance from the box middle to the rotated top-left corner: cx
        // 500, contentWidth 200 and corner x 30 give 500-(100-30) = 430.
        float offsetX = attribute.getCx() - (((contentWidth / 2f) - (float) cornerTopLeftMapped.x));
        float offsetY = attribute.getCy() - (((contentHeight / 2f) - (float) cornerTopLeftMapped.y));

        return new StickerBuilder().setBitmap(bitmap).setAttribute(attribute).setOffset(offsetX, offsetY);
    }


    public PointF getCpoint() {
        return center;
    }


    public float getDiagonalLength() {
        return diagonalLength;
    }


    public EleAttributeBean getEleAttribute() {
        return attribute;
    }


    public boolean getHiddenIco() {
        return hiddenIco;
    }

    public float getJd() {
        return attribute.getJd();
    }

    public float getSfxs() {
        return attribute.getScaling();
    }


    /**
     * Makes a new sticker from a bitmap copy and a cloned attribute. The new view's matrix and
     * corners are not computed here, so a transform call is needed before it draws in place.
     */
    public StickerView copy() {

        Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        StickerView copiedView = new StickerView(getContext(), copyBitmap);
        copiedView.attribute = (EleAttributeBean) attribute.clone();

        // The x offset is rounded to 10..80 and the y offset to 10..100; flipToggle makes every
        // other copy negate both.
        int xInt = (int) Math.round((Math.random() * 70) + 10);
        int yInt = (int) Math.round((Math.random() * 90) + 10);

        if (flipToggle) {
            xInt = 0 - xInt;
            yInt = 0 - yInt;
        }
        flipToggle = !flipToggle;

        copiedView.getEleAttribute().setCx(copiedView.getEleAttribute().getCx() + xInt);
        copiedView.getEleAttribute().setCy(copiedView.getEleAttribute().getCy() + yInt);

        // The tag joins the element id and the current time in milliseconds, so repeated copies of
        // one element get different tags.
        copiedView.getEleAttribute().setMcTag(copiedView.getEleAttribute().getEleId() + "_" + System.currentTimeMillis());
        return copiedView;
    }

    /**
     * Draws the attribute's text lines into a new transparent bitmap at textSize, and stores
     * textSize in the attribute first. At most 15 lines of up to 30 characters each are drawn. Any
     * exception is printed and rbitmap is returned as it stands, null if the failure came before
     * the bitmap was created.
     */
    public Bitmap renderText(int textSize) {
        Bitmap rbitmap = null;
        //更新文字大小
        attribute.setTextSize(textSize);

        //创建返回的bitmap

        try {
            Typeface typeface = FontData.load(getContext(), attribute.getTypeface());

            Paint fillPaint = new Paint();

            Rect bounds = new Rect();

            fillPaint.setColor(ZenmeniaRenderUtils.parseColor(attribute.getColorV()));
            fillPaint.setTypeface(typeface);
            fillPaint.setTextSize(ScreenUtils.dpToPx(getContext(), attribute.getTextSize()));
            // Measures the first 10 characters of the sample and divides by 10 to get a
            // per-character width, used below to add width for leading and trailing whitespace
            // that the text bounds omit.
            fillPaint.getTextBounds("hhhhhhhhhhh", 0, 10, bounds);  //特殊字号控制

            int systemRone = bounds.width() / 10;  //延续头部字号字宽

            fillPaint.getTextBounds("中国豆", 0, 3, bounds);

            fillPaint.setAntiAlias(true);

            // Line height is the height of the three-glyph sample plus 5 dp, or plus 3 dp for
            // vertical text, and each line's baseline is drawn at (i+1) times this.
            int lineHeight = bounds.height() + ScreenUtils.dpToPx(getContext(), 5);
            // Per-character step used in vertical mode: a third of the sample width plus 20 dp
            // scaled by textSize/50, so 20 dp at size 50.
            int ys = bounds.width() / 3 + ((ScreenUtils.dpToPx(getContext(), 20) * attribute.getTextSize()) / 50);  //纵向排列时单字的步进宽度

            if (attribute.isVertical()) {
                lineHeight = bounds.height() + ScreenUtils.dpToPx(getContext(), 3);
            }

            //只取15行
            int rowSize = 0;
            int rWidth = 0; //控件宽度
            for (int i = 0; i < attribute.getTextList().size() && i < 15; i++) //最多15行
            {

                rowSize = rowSize + 1;
                String subWidth = attribute.getTextList().get(i);

                int from = 0;
                int to = 30;

                // The measuring loop and the drawing loop both cut lines to 30 characters, so the
                // measured width matches what is drawn.
                if (subWidth.length() > 30) {
                    subWidth = subWidth.substring(from, to);
                }


                if (attribute.isVertical()) {
                    if (subWidth.length() * ys > rWidth) {
                        rWidth = subWidth.length() * ys;
                    }
                } else
                {
                    //获得 文字宽度
                    fillPaint.getTextBounds(subWidth, 0, subWidth.length(), bounds);
                    // trim() removes whitespace at both ends, so a line with two trailing spaces
                    // gets 2 * systemRone extra width.
                    int spaceWidth = (subWidth.length() - subWidth.trim().length()) * (systemRone);   //空格补长
                    int subWidth2 = bounds.width() + spaceWidth;

                    if (subWidth2 > rWidth) {
                        rWidth = bounds.width() + spaceWidth;
                    }
                }


            }

            // A single one-character text gets wider side padding (15*size/30 dp) than other text
            // (6*size/30 dp): at size 30 that is 15 dp against 6 dp.
            if (attribute.getTextList().size() == 1 && attribute.getTextList().get(0).length() == 1)
            {
                rWidth = rWidth + ScreenUtils.dpToPx(getContext(), ((15f * attribute.getTextSize()) / 30f));
            } else {
                rWidth = rWidth + ScreenUtils.dpToPx(getContext(), (6f * attribute.getTextSize()) / 30f);
            }


            // xtimes grows the fixed margins for small fonts: size 20 gives 1.5 and size 30 or
            // more gives 1. The width adds 12*xtimes dp, and the height adds 6*size/30 dp plus 10
            // dp below the lines.
            float xtimes = Math.max(1, 30f / attribute.getTextSize());
            rbitmap = Bitmap.createBitmap(rWidth + ScreenUtils.dpToPx(getContext(), 12 * xtimes), ((rowSize * lineHeight) + ScreenUtils.dpToPx(getContext(), (6f * attribute.getTextSize()) / 30f) + ScreenUtils.dpToPx(getContext(), 10)), Bitmap.Config.ARGB_8888);

            Canvas rcinC = new Canvas(rbitmap);

            rcinC.drawColor(Color.TRANSPARENT);


            //只展示15行
            for (int i = 0; i < attribute.getTextList().size() && i < 15; i++) {

                String use = attribute.getTextList().get(i);
                int from = 0;
                int to = 30;

                if (use.length() > 30) {
                    use = use.substring(from, to);
                }

                // With a stroke, each line is drawn twice: first with a FILL_AND_STROKE paint in
                // the stroke color, then with a plain fill paint on top, so only the outline of
                // the first pass shows.
                if (attribute.getStrokeIndex() > 0) {
                    int w = attribute.getStrokeWidth();
                    // Stroke width grows with font size, w*size/25: w 2 at size 30 gives 2.4. It
                    // is raised to at least 1, but w 0 forces 0.
                    float strokeWidth = (float) w * attribute.getTextSize() / 25.0f;
                    strokeWidth = strokeWidth < 1 ? 1 : strokeWidth;
                    strokeWidth = w == 0 ? 0 : strokeWidth;

                    Paint newpaint = new Paint();
                    newpaint.setTypeface(typeface);
                    newpaint.setAntiAlias(true);       //抗锯齿
                    newpaint.setTextSize(ScreenUtils.dpToPx(getContext(), attribute.getTextSize()));
                    newpaint.setStyle(Paint.Style.FILL_AND_STROKE);

                    if (attribute.getStrokeIndex() == 1) {
                        newpaint.setColor(0x08000000);  //黑色
                    } else {
                        newpaint.setColor(Color.WHITE);
                    }
                    newpaint.setStrokeWidth(strokeWidth);
                    if (attribute.getShadowFlag() == 1) {

                        int w2 = attribute.getShadowWidth();
                        // The shadow offset uses w2*size/15 as a float here, while the path
                        // without stroke below uses integer division.
                        float shadowWidth = (float) w2 * attribute.getTextSize() / 15.0f;
                        shadowWidth = shadowWidth < 1 ? 1 : shadowWidth;
                        shadowWidth = w2 == 0 ? 0 : shadowWidth;
                        newpaint.setShadowLayer((float) 1, shadowWidth, shadowWidth, 0x21000000);
                    }
                    // Any transparency value other than 0 gives alpha 77 out of 255.
                    newpaint.setAlpha(attribute.getTransparent() == 0 ? 255 : 77);

                    if (attribute.isVertical()) {
                        for (int move = 0; move < use.length(); move++) {
                            String tmp = use.substring(move, move + 1);
                            // Vertical text is drawn one character at a time, each moved right by
                            // ys from the 7*xtimes dp start, all on the line's baseline.
                            rcinC.drawText(tmp, ScreenUtils.dpToPx(getContext(), xtimes * 7) + move * ys, (i + 1) * lineHeight, newpaint);  //起始高
                        }
                    } else {
                        rcinC.drawText(use, ScreenUtils.dpToPx(getContext(), xtimes * 7), (i + 1) * lineHeight, newpaint);  //起始高
                    }

                    // A fresh paint is made because the stroke pass used newpaint; it also leaves
                    // out the shadow, so only the outline pass casts one.
                    fillPaint = new Paint();
                    fillPaint.setTypeface(typeface);
                    fillPaint.setColor(ZenmeniaRenderUtils.parseColor(attribute.getColorV()));
                    fillPaint.setAntiAlias(true);
                    fillPaint.setTextSize(ScreenUtils.dpToPx(getContext(), attribute.getTextSize()));
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setAlpha(attribute.getTransparent() == 0 ? 255 : 77);

                    if (attribute.isVertical()) {
                        for (int move = 0; move < use.length(); move++) {
                            String tmp = use.substring(move, move + 1);
                            rcinC.drawText(tmp, ScreenUtils.dpToPx(getContext(), xtimes * 7) + move * ys, (i + 1) * lineHeight, fillPaint);  //起始高
                        }
                    } else {
                        rcinC.drawText(use, ScreenUtils.dpToPx(getContext(), xtimes * 7), (i + 1) * lineHeight, fillPaint);  //起始高
                    }
                } else {
                    if (attribute.getShadowFlag() == 1) {
                        int w = attribute.getShadowWidth();
                        // Integer math: w 2 at size 30 gives 4, while w 1 at size 10 gives 0,
                        // which is raised to 1 unless w is 0.
                        int shadowWidth = w * attribute.getTextSize() / 15;
                        shadowWidth = shadowWidth < 1 ? 1 : shadowWidth;
                        shadowWidth = w == 0 ? 0 : shadowWidth;
                        fillPaint.setShadowLayer((float) 1, (float) shadowWidth, (float) shadowWidth, 0x21000000);
                    }
                    fillPaint.setAlpha(attribute.getTransparent() == 0 ? 255 : 77);
                    if (attribute.isVertical()) {
                        for (int move = 0; move < use.length(); move++) {
                            String tmp = use.substring(move, move + 1);
                            rcinC.drawText(tmp, ScreenUtils.dpToPx(getContext(), xtimes * 7) + move * ys, (i + 1) * lineHeight, fillPaint);  //起始高
                        }
                    } else {
                        rcinC.drawText(use, ScreenUtils.dpToPx(getContext(), xtimes * 7), (i + 1) * lineHeight, fillPaint);  //起始高
                    }
                }
            }// for  15行


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rbitmap;
    }

    /**
     * Rotates the four corners of the given rectangle about its middle through
     * ZenmeniaRenderUtils.rotatePoint, takes the min/max to size the bounding box, and then moves
     * the corners into view coordinates. The result is stored in the corner fields, center,
     * contentWidth and contentHeight.
     */
    public void computeCorners(int left, int top, int right, int bottom, float degrees) {

        // get the corners of the box and rotate them
        Point corner1 = new Point(left, top);
        Point corner2 = new Point(right, top);
        Point corner3 = new Point(right, bottom);
        Point corner4 = new Point(left, bottom);
        Point mCenter = new Point((left + right) / 2, (top + bottom) / 2);
        cornerTopLeftMapped = ZenmeniaRenderUtils.rotatePoint(mCenter, corner1, degrees);
        cornerTopRight = ZenmeniaRenderUtils.rotatePoint(mCenter, corner2, degrees);
        cornerBottomRight = ZenmeniaRenderUtils.rotatePoint(mCenter, corner3, degrees);
        cornerBottomLeft = ZenmeniaRenderUtils.rotatePoint(mCenter, corner4, degrees);

        // find the maximum and minimum x and y values
        int maxX = cornerTopLeftMapped.x;
        if (cornerTopRight.x > maxX) {
            maxX = cornerTopRight.x;
        }
        if (cornerBottomRight.x > maxX) {
            maxX = cornerBottomRight.x;
        }
        if (cornerBottomLeft.x > maxX) {
            maxX = cornerBottomLeft.x;
        }
        int minX = cornerTopLeftMapped.x;
        if (cornerTopRight.x < minX) {
            minX = cornerTopRight.x;
        }
        if (cornerBottomRight.x < minX) {
            minX = cornerBottomRight.x;
        }
        if (cornerBottomLeft.x < minX) {
            minX = cornerBottomLeft.x;
        }
        int xDif = maxX - minX;
        int maxY = cornerTopLeftMapped.y;
        if (cornerTopRight.y > maxY) {
            maxY = cornerTopRight.y;
        }
        if (cornerBottomRight.y > maxY) {
            maxY = cornerBottomRight.y;
        }
        if (cornerBottomLeft.y > maxY) {
            maxY = cornerBottomLeft.y;
        }
        int minY = cornerTopLeftMapped.y;
        if (cornerTopRight.y < minY) {
            minY = cornerTopRight.y;
        }
        if (cornerBottomRight.y < minY) {
            minY = cornerBottomRight.y;
        }
        if (cornerBottomLeft.y < minY) {
            minY = cornerBottomLeft.y;
        }
        int yDif = maxY - minY;

        // find the intersection of the diagonals to find the new center
        Point iCenter = ZenmeniaRenderUtils.lineIntersection(cornerBottomLeft, cornerTopRight, cornerTopLeftMapped, cornerBottomRight);
        center.x = (int) ((((float) xDif) / 2f) - ((float) iCenter.x));
        center.y = (int) ((((float) yDif) / 2f) - ((float) iCenter.y));

        // correct the corners based on the center point
        cornerTopLeftMapped.x += center.x + paddingX;
        cornerTopRight.x += center.x + paddingX;
        cornerBottomRight.x += center.x + paddingX;
        cornerBottomLeft.x += center.x + paddingX;

        cornerTopLeftMapped.y += center.y + paddingY;
        cornerTopRight.y += center.y + paddingY;
        cornerBottomRight.y += center.y + paddingY;
        cornerBottomLeft.y += center.y + paddingY;

        // update the view size
        contentWidth = xDif;
        contentHeight = yDif;

        // These point to the same Point objects as the corner fields, so a later change to either
        // is seen through both.
        frameTopLeft = cornerTopLeftMapped;
        frameBottomRight = cornerBottomRight;
        frameTopRight = cornerTopRight;
    }


    /**
     * For text, flipping changes vertical/horizontal layout; for images, it toggles mirroring and
     * rebuilds the matrix with the current jd and scaling.
     */
    public void flip() {
        if (attribute.isTextView()) {
            toggleVertical();
        } else {
            attribute.setImgFlip(!attribute.isImgFlip());
            applyRotationScale(attribute.getJd(), attribute.getScaling());
        }
    }

    public void initHandler() {
        // The no-argument Handler binds to the Looper of the constructing thread. Message 1 passes
        // msg.obj, which must be a String, to setLoading, and message 2 passes an empty string;
        // setLoading only schedules a redraw.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        String path = (String) msg.obj;
                        setLoading(path);
                        break;
                    case 2:
                        setLoading("");
                        break;
                }
            }
        };
    }

    public void initPadding() {
        // Both paddings are converted from 0 dp; every corner, matrix and layout calculation adds
        // them.
        paddingX = ScreenUtils.dpToPx(getContext(), 0);
        paddingY = ScreenUtils.dpToPx(getContext(), 0);

    }

    public boolean isOutStateFour() {
        return outStateFour;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // Recycled bitmaps are skipped because drawing one throws. updateLayout runs on each draw
        // so the view bounds follow the attribute's cx/cy.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
            updateLayout();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void onScaleChanged(float mScaleX, float mScaleY) {

    }

    public void onSelectionChanged(boolean isChosen) {


    }

    public boolean isCurrSelected() {
        return selected;
    }

    /**
     * Tests the point against the four mapped corners in order using pointInPolygon, where -1
     * means outside. The corners must have been computed first, or this throws on a null corner.
     */
    public boolean containsPoint(double x, double y) {

        double[] left = new double[]{x, y};
        double[] right = new double[]{cornerTopLeftMapped.x, cornerTopLeftMapped.y, cornerTopRight.x, cornerTopRight.y, cornerBottomRight.x, cornerBottomRight.y, cornerBottomLeft.x, cornerBottomLeft.y};

        int ret = ZenmeniaRenderUtils.pointInPolygon(left, right);

        return (-1 != ret);
    }

    public boolean isOutStateTwo() {
        return outStateTwo;
    }

    public boolean hasOutState() {
        return outStateOne || outStateTwo || outStateThree || outStateFour;
    }

    public void setChangeTxtIconListener(TextIconListener textIconListener) {
        this.textIconListener = textIconListener;
    }

    /**
     * Only cx/cy and the view bounds change; the matrix is kept because it draws relative to the
     * view's own origin.
     */
    public void setCpoint(PointF cpoint) {
        this.attribute.setCx(cpoint.x);
        this.attribute.setCy(cpoint.y);
        updateLayout();
    }

    public void setCurrSelView(boolean va) {
        selected = va;
    }

    /**
     * Selecting a view shows its icons, and deselecting hides them.
     */
    public void setCurrent(boolean va) {
        setCurrSelView(va);
        setHiddenIco(!va);
    }

    public void setHiddenIco(boolean hiddenIco) {
        this.hiddenIco = hiddenIco;
        postInvalidate();
    }

    /**
     * Changes the angle through applyTransform with the current scaling, so the text and size
     * limits apply.
     */
    public void setJD(float jd) {
        applyTransform(center, jd, attribute.getScaling());
    }

    public void setLoading(String url) {

        postInvalidate();

    }

    /**
     * Flags 1 to 4 each set one flag without clearing the others; any other value clears all four.
     */
    public void setOut(int flag) {
        switch (flag) {
            case 1:
                outStateOne = true;
                break;
            case 2:
                outStateTwo = true;
                break;
            case 3:
                outStateThree = true;
                break;
            case 4:
                outStateFour = true;
                break;
            default:
                outStateOne = false;
                outStateTwo = false;
                outStateThree = false;
                outStateFour = false;
                break;
        }
    }


    /**
     * Changes the scaling through applyTransform with the current jd, so the same limits and text
     * re-rendering apply.
     */
    public void setSFXF(float sfxf) {
        applyTransform(center, attribute.getJd(), sfxf);
    }

    public void setShowActionBarListener(ShowActionBarListener showActionBarListener) {
        this.showActionBarListener = showActionBarListener;
    }

    public void setTempFace(boolean tempFace) {
        this.tempFace = tempFace;
    }


    /**
     * change text shadow
     */
    public void setTextShadow(boolean shadow) {
        // Unlike the other text setters, this and setTextTransparent call renderText without
        // checking isTextView.
        attribute.setShadowFlag(shadow ? 1 : 0);

        Bitmap newBitmap = renderText(attribute.getTextSize());
        replaceBitmap(newBitmap, false);
    }

    /* * change text
     */
    public void setTextTransparent(boolean transparent) {
        // renderText maps any value other than 0 to alpha 77 for both fill and stroke.
        attribute.setTransparent(transparent ? 1 : 0);  //调透明

        Bitmap newBitmap = renderText(attribute.getTextSize());
        replaceBitmap(newBitmap, false);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public boolean isOutStateThree() {
        return outStateThree;
    }

    public boolean isTempFace() {
        return tempFace;
    }

    public boolean isTextPic() {
        return attribute.isTextPic();
    }

    public boolean isVertical() {
        return attribute.isVertical();
    }

    public boolean isTextView() {
        return attribute.isTextView();
    }

    public boolean isText() {
        return isTextView();
    }

    public boolean isOutStateOne() {
        return outStateOne;
    }

    public static interface ShowActionBarListener {
        public void onShowActionBar(Point origin, boolean isFouce);
    }

    public static interface TextIconListener {
        public void onTextIconChanged(boolean isIcon);
    }

    public static interface TouchListener {
        public void onTouch(StickerView stickerView);
    }
}
