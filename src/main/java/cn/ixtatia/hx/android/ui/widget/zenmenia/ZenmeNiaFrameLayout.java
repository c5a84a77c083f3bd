/*
 * Hosts StickerView and PreviewView children and lets the user select one sticker, then move it,
 * pinch it, or drag its handle to scale and rotate it. It also draws a frame and handles over the
 * selected sticker. During drawing, updateHandlePositions turns the sticker's attribute point and
 * corner points into layout coordinates in the corner fields and controlPoint. The next
 * ACTION_DOWN hit-tests against those stored points, so hit-testing depends on the last draw.
 * touchState is set on down or second-finger down, and it decides what ACTION_MOVE and ACTION_UP
 * do. Other methods reorder, add, recycle and export the children, adding a background entry when
 * backPhonePath is set.
 */
package cn.ixtatia.hx.android.ui.widget.zenmenia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.zenmenia.render.PreviewView;
import app.zenmenia.render.StickerView;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are public. Writing selectedView directly skips the setCurrent and listener calls
 * that setTouchView makes.
 */
public class ZenmeNiaFrameLayout extends FrameLayout {

    // -------------------------------------------------------------------------
    // Inner types & interfaces
    // -------------------------------------------------------------------------

    public interface ViewMarker {
    }

    /**
     * Called from setTouchView, and after an ACTION_UP that leaves touchState at STATE_IDLE, with
     * whether a sticker is now selected.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean hasSelection);
    }

    /**
     * Fired when the resize handle is pressed and released without the finger leaving the tapSlop
     * box.
     */
    public interface ControlClickListener {
        void onControlClicked(StickerView sticker);
    }

    /**
     * Receives the selected sticker's attribute after a gesture or a bounds clamp, but only when
     * that attribute reports isLinkage.
     */
    public interface LinkageListener {
        void onLinkageChanged(EleAttributeBean attr);
    }

    /**
     * onTextClicked fires on a second tap on the same selected text sticker within 800 ms; nothing
     * in this class calls onTextDismissed.
     */
    public interface TextListener {
        void onTextClicked();
        void onTextDismissed();
    }

    // -------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------

    public static final float SCALE_STEP_DEFAULT = 5.0f;
    public static final float MIN_SCALE_DELTA   = 0.01f;

    /** Snap angle thresholds (degrees) */
    public static float SNAP_ANGLE_STRICT = 3.0f;
    /**
     * These are non-final statics, so changing them affects every instance. Handle drags use the
     * strict value and pinches use the loose one; for example, 87.2 snaps to 90 only under strict
     * (3), while 87.6 snaps under both.
     */
    public static float SNAP_ANGLE_LOOSE  = 2.5f;

    // Touch state machine
    public static final int STATE_IDLE    = 0;
    public static final int STATE_MOVE    = 1;
    public static final int STATE_UNUSED_2 = 2;
    public static final int STATE_UNUSED_3 = 3;
    public static final int STATE_SCALE   = 4;
    /**
     * onTouchEvent assigns only IDLE, MOVE, SCALE, ROTATE, FLIP and AFTER_TAP; the other constants
     * are not assigned here.
     */
    public static final int STATE_ROTATE  = 6;
    /**
     * Set when a handle drag or non-tap gesture ends. Because it is not STATE_IDLE, the selection
     * listener is skipped for that release.
     */
    public static final int STATE_AFTER_TAP = 5;
    /**
     * Set when the top-left edit icon is pressed. The matching ACTION_UP only redraws and returns
     * to STATE_IDLE.
     */
    public static final int STATE_FLIP    = 7;
    public static final int STATE_DONE    = 5;

    // -------------------------------------------------------------------------
    // Drawing
    // -------------------------------------------------------------------------

    public final PaintFlagsDrawFilter drawFilter =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Stroke width 2. drawControls resets its colour on every call, and the same paint is passed
     * when drawing the handle bitmaps.
     */
    public Paint linePaint;
    /**
     * White, 9 dp text used only for the GIF frame counter.
     */
    public Paint textPaint;

    /** Minimum finger movement before a rotate gesture is applied. */
    public int tapSlop = 0;

    // -------------------------------------------------------------------------
    // Bitmaps (control handles)
    // -------------------------------------------------------------------------

    public Bitmap scaleControlBitmap;       // bottom-right scale handle
    public Bitmap rotateControlBitmap;      // bottom-right rotate handle
    public Bitmap editBitmap;               // text edit icon (top-left)
    public Bitmap editOkBitmap;             // text edit done icon
    /**
     * The linkage bitmaps are centred using the size of the non-linkage scale and rotate bitmaps,
     * so they line up only if the sizes match.
     */
    public Bitmap linkageScaleBitmap;       // linkage scale handle
    public Bitmap linkageRotateBitmap;      // linkage rotate handle
    /**
     * Drawn at the centre of linkage stickers when zenmeniaType is 2. Its size also offsets the
     * fallback control point when no corner is on screen.
     */
    public Bitmap gifIconBitmap;            // small GIF icon in center

    // -------------------------------------------------------------------------
    // Gesture tracking
    // -------------------------------------------------------------------------

    public boolean editTextEnabled = false;
    /**
     * Cleared at the start of a handle drag and set once the finger leaves the tapSlop box. On
     * release it chooses between the linkage callback and the control-click callback.
     */
    public boolean hasMoved = false;
    public boolean touchedFlag = false;

    /**
     * 0 means no base yet; the first scale MOVE stores distance divided by current scaling. For
     * example, fingers 300 px apart at scaling 1.5 give 200, and later fingers 400 px apart pass
     * scale 2.0 to scaleAndRotate.
     */
    public float pinchBaseDistance = 0f;
    /**
     * For handle drags, holds the finger's angle around the Cx/Cy point at the last accepted move.
     * For pinches, holds the initial finger-line angle minus the sticker's getJd value.
     */
    public float baseAngle = 0f;

    /**
     * Kept from ACTION_DOWN so ACTION_UP can measure total travel for the tap test.
     */
    public PointF downPoint           = new PointF();
    /**
     * Holds the previous move point for drag deltas. During a handle drag it is not updated, so
     * the slop check always measures from the down point.
     */
    public PointF lastPoint           = new PointF();
    public PointF secondPointerPoint  = new PointF();
    /**
     * These corners and viewCenter are rewritten only by updateHandlePositions during drawing, and
     * hitTestHandle reads them. A hit therefore uses the handle positions from the last frame.
     */
    public PointF cornerTopLeft       = new PointF();
    public PointF cornerTopRight      = new PointF();
    public PointF cornerBottomRight   = new PointF();
    public PointF cornerBottomLeft    = new PointF();
    public PointF viewCenter          = new PointF();
    /**
     * Null until the first drawControls, which is why hitTestHandle checks for null. It usually
     * aliases one of the corner points or viewCenter and follows their later updates; in the
     * linkage fallback it is a new PointF.
     */
    public PointF controlPoint;       // resolved resize handle position

    /**
     * Used both for the 300 ms tap window and for resetting double-tap tracking.
     */
    public long lastDownTime = 0;
    /**
     * Scratch point reused on every move step to build the new Cx/Cy value passed to setCpoint.
     */
    public PointF tempCenter = new PointF();
    /**
     * Captures the selected sticker's Cx/Cy at each ACTION_DOWN while its icons are visible.
     */
    public PointF centerSnapshot = new PointF();

    public int touchState = STATE_IDLE;
    public boolean dirty = false;

    // Text offset for GIF icon
    public int textOffset = ScreenUtils.dpToPxApp(4f);

    /**
     * 11 dp. When a sticker leaves the view, clampSelectedToBounds puts it back with exactly this
     * many pixels still inside the edge.
     */
    public int handleOffset = 0;
    /**
     * Read once when the view is constructed. Value 2 selects the alternate bitmaps, the frame
     * counter and the relocating control handle; any other value keeps the handle fixed at
     * bottom-right.
     */
    public int zenmeniaType = PreferenceRepository.INSTANCE.getZenmeniaType();

    // -------------------------------------------------------------------------
    // Selected view
    // -------------------------------------------------------------------------

    public StickerView selectedView;
    public String backgroundName;
    public int backgroundPkgId;

    /**
     * -1 means no first tap is pending. Otherwise it holds the id of the text sticker that
     * received the first tap, paired with lastTapTime.
     */
    public int lastTappedId = -1;
    public long lastTapTime = 0;

    /**
     * Squared hit radius compared against squared distances, so no square root is needed. If
     * dpToPx returned 132, this would be 17424 / 10 = 1742, a radius of about 41.7 px.
     */
    public final int handleHitRadiusSq = (int) (Math.pow(ScreenUtils.dpToPx(getContext(), 44f), 2.0) / 10.0);

    public int pendingState = 0;
    public SelectionListener selectionListener;
    public ControlClickListener controlClickListener;
    public LinkageListener linkageListener;
    public TextListener textListener;
    /**
     * When non-empty, getEleDataList appends and getProductionList prepends a synthetic element
     * with id -2 carrying this path.
     */
    public String backPhonePath;

    // Touch listener attached to every child StickerView
    public StickerView.TouchListener touchListener = new StickerView.TouchListener() {
        @Override
        public void onTouch(StickerView stickerView) {
            // Clears the selected flag on every sibling sticker first, then routes through
            // setTouchView so setCurrent and the selection listener both run for the touched
            // sticker.
            updateChildSelection(stickerView, true);
            selectChildView(stickerView);
        }
    };

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    public ZenmeNiaFrameLayout(Context context) {
        // Field initialisers, including the zenmeniaType read from preferences, run after super
        // and before initResources. The bitmap set chosen there therefore follows that value.
        super(context);
        initResources();
    }

    public ZenmeNiaFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    public ZenmeNiaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    // -------------------------------------------------------------------------
    // Initialization
    // -------------------------------------------------------------------------

    private void initResources() {
        // The clamp margin and the drag slop both scale with density, so they keep the same
        // physical size across screens.
        handleOffset = ScreenUtils.dpToPx(getContext(), 11f);
        tapSlop = ScreenUtils.dpToPx(getContext(), 6f);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);

        textPaint = new Paint();
        textPaint.setTextSize(ScreenUtils.dpToPxApp(9f));
        textPaint.setColor(Color.WHITE);

        // Only type 2 loads the alternate handle and GIF images; the two edit icons below are
        // shared by every type.
        if (zenmeniaType == 2) {
            scaleControlBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.tools2_control1);
            gifIconBitmap       = BitmapFactory.decodeResource(getResources(), R.drawable.mcbg_gif);
            linkageScaleBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.tools3_control1);
            rotateControlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tools2_control2);
            linkageRotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tools3_control2);
        } else {
            scaleControlBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.tools_control);
            gifIconBitmap       = BitmapFactory.decodeResource(getResources(), R.drawable.gif_icon_b);
            linkageScaleBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.tools_gifcontrol);
            rotateControlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tools_control2);
            linkageRotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tools_gifcontrol2);
        }
        editBitmap   = BitmapFactory.decodeResource(getResources(), R.drawable.tools_edit_two);
        editOkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tools_editok);
    }

    // -------------------------------------------------------------------------
    // Drawing
    // -------------------------------------------------------------------------

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        // From API 23 the handles are drawn in onDrawForeground; below that, dispatchDraw draws
        // them. The two version checks are complementary, so the handles are drawn once per frame,
        // after the children, and appear on top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawControls(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Draw the selection bounding box, resize/rotate handles, text overlay indicator,
     * and out-of-bounds status for the currently selected child.
     */
    private void drawControls(Canvas canvas) {
        // Nothing is drawn unless a sticker is selected, flags itself via isCurrSelected, and has
        // an attribute.
        if (selectedView == null || !selectedView.isCurrSelected()) return;
        if (selectedView.getEleAttribute() == null) return;

        // Adds anti-aliasing and bitmap filtering to the lines and handle bitmaps drawn after this
        // on the canvas.
        canvas.setDrawFilter(drawFilter);

        boolean isLinkage = selectedView.getEleAttribute().isLinkage();
        if (!isLinkage) {
            // The shade depends on whether the getJd value is a multiple of 90. For example, 45
            // gives the lighter orange and 180 gives the darker one; linkage stickers use the same
            // rule with two greens.
            if (selectedView.getEleAttribute().getJd() % 90f != 0f) {
                linePaint.setARGB(255, 0xFF, 0xCC, 0x33);
            } else {
                linePaint.setARGB(255, 0xFF, 0x99, 0x00);
            }
        } else {
            if (selectedView.getEleAttribute().getJd() % 90f != 0f) {
                linePaint.setARGB(255, 153, 204, 0);
            } else {
                linePaint.setARGB(255, 102, 153, 0);
            }
        }

        // Must run before the border is drawn because the four corners come from it. When the
        // sticker's icons are hidden it returns early and the previous corners remain.
        updateHandlePositions();

        // Border
        canvas.drawLine(cornerTopLeft.x, cornerTopLeft.y, cornerTopRight.x, cornerTopRight.y, linePaint);
        canvas.drawLine(cornerTopRight.x, cornerTopRight.y, cornerBottomRight.x, cornerBottomRight.y, linePaint);
        canvas.drawLine(cornerBottomRight.x, cornerBottomRight.y, cornerBottomLeft.x, cornerBottomLeft.y, linePaint);
        canvas.drawLine(cornerBottomLeft.x, cornerBottomLeft.y, cornerTopLeft.x, cornerTopLeft.y, linePaint);

        // GIF frame indicator (center of linkage view)
        if (zenmeniaType == 2 && isLinkage) {
            // Frame position is zero-based, so position 2 of 10 frames shows "3/10".
            String frameText = (selectedView.getEleAttribute().getFramePosition() + 1)
                    + "/" + selectedView.getEleAttribute().getFrameCount();
            // Width is estimated as text size times character count rather than measured. The x
            // offset then halves it again; for example, size 27 and "3/10" give 54, and the text
            // starts 27 px left of the centre.
            float textHalfWidth = (textPaint.getTextSize() * frameText.length()) / 2f;

            canvas.drawBitmap(gifIconBitmap,
                    viewCenter.x - gifIconBitmap.getWidth() / 2f,
                    viewCenter.y - gifIconBitmap.getHeight() / 2f, linePaint);

            canvas.drawText(frameText,
                    viewCenter.x - textHalfWidth / 2f,
                    viewCenter.y + textOffset, textPaint);

                }

        // Text edit icon (top-left)
        if (selectedView.isTextView()) {
            // The edit icon swaps to the done icon while editTextEnabled is true. Pressing the
            // icon toggles that flag in ACTION_DOWN.
            if (this.editTextEnabled) {
                canvas.drawBitmap(editOkBitmap,
                        cornerTopLeft.x - editOkBitmap.getWidth() / 2f,
                        cornerTopLeft.y - editOkBitmap.getHeight() / 2f, linePaint);
            } else {
                canvas.drawBitmap(editBitmap,
                        cornerTopLeft.x - editBitmap.getWidth() / 2f,
                        cornerTopLeft.y - editBitmap.getHeight() / 2f, linePaint);
            }
        }

        // Resize handle (bottom-right by default, repositioned when corners go off-screen)
        if (zenmeniaType == 2) {
            // Type 2 places the handle on the first corner inside the view, checked in the order
            // bottom-right, bottom-left, top-right, top-left. Text stickers use the centre instead
            // of top-left, because the edit icon sits there. If no corner is visible, linkage
            // stickers use a point one icon width left and one icon height below the centre, and
            // others use the centre.
            if (cornerBottomRight.x >= 0f && cornerBottomRight.x <= (float) getWidth()
                    && cornerBottomRight.y >= 0f && cornerBottomRight.y <= (float) getHeight()) {
                controlPoint = cornerBottomRight;
            } else if (cornerBottomLeft.x >= 0f && cornerBottomLeft.x <= (float) getWidth()
                    && cornerBottomLeft.y >= 0f && cornerBottomLeft.y <= (float) getHeight()) {
                controlPoint = cornerBottomLeft;
            } else if (cornerTopRight.x >= 0f && cornerTopRight.x <= (float) getWidth()
                    && cornerTopRight.y >= 0f && cornerTopRight.y <= (float) getHeight()) {
                controlPoint = cornerTopRight;
            } else if (cornerTopLeft.x >= 0f && cornerTopLeft.x <= (float) getWidth()
                    && cornerTopLeft.y >= 0f && cornerTopLeft.y <= (float) getHeight()) {
                controlPoint = selectedView.isTextView() ? viewCenter : cornerTopLeft;
            } else if (isLinkage) {
                float cx = viewCenter.x - gifIconBitmap.getWidth();
                float cy = viewCenter.y + gifIconBitmap.getHeight();
                System.out.println("x : " + handleHitRadiusSq);
                System.out.println("y : " + handleHitRadiusSq);
                controlPoint = new PointF(cx, cy);
            } else {
                controlPoint = viewCenter;
            }
        } else {
            // Other types always place the handle at bottom-right, even when that corner is off
            // screen.
            controlPoint = cornerBottomRight;
        }

        // The rotate image appears only while a handle drag is active. Both branches centre using
        // the non-linkage bitmap size.
        if (touchState == STATE_ROTATE) {
            canvas.drawBitmap(
                    isLinkage ? linkageRotateBitmap : rotateControlBitmap,
                    controlPoint.x - rotateControlBitmap.getWidth() / 2f,
                    controlPoint.y - rotateControlBitmap.getHeight() / 2f, linePaint);
        } else {
            canvas.drawBitmap(
                    isLinkage ? linkageScaleBitmap : scaleControlBitmap,
                    controlPoint.x - scaleControlBitmap.getWidth() / 2f,
                    controlPoint.y - scaleControlBitmap.getHeight() / 2f, linePaint);
        }

        // Out-of-bounds indicators
        int top = selectedView.getTop();
        int left = selectedView.getLeft();
        int bottom = selectedView.getBottom();
        int right = selectedView.getRight();
        // The out state is reset and recomputed on every draw, and a later check overrides an
        // earlier one. If both bottom <= 0 and right <= 0, the final value is 1; top >= height
        // wins over all others. The next ACTION_UP hands this state to clampSelectedToBounds.
        selectedView.setOut(-1);
        if (right <= 0) selectedView.setOut(2);
        if (left >= getWidth()) selectedView.setOut(3);
        if (bottom <= 0) selectedView.setOut(1);
        if (top >= getHeight()) selectedView.setOut(4);
    }

    /**
     * Recompute the center and the four corner positions of the selected view.
     */
    private void updateHandlePositions() {
        // Returning early for hidden icons leaves the corners from the last visible frame in
        // place. hitTestHandle also refuses hidden stickers, so those stale corners are not hit.
        if (selectedView == null || selectedView.getHiddenIco()) return;

        // The centre comes from the attribute's Cx/Cy rather than the view's layout bounds, so the
        // frame follows the attribute even before relayout.
        viewCenter.set(selectedView.getEleAttribute().getCx(), selectedView.getEleAttribute().getCy());
        float width = selectedView.getWidth();
        float height = selectedView.getHeight();
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;

        Point topLeft = selectedView.cornerTopLeftMapped;
        // Sticker points are local to its top-left. Subtracting from the half size gives an offset
        // from the center. For example, size 200x100 with center (500,400) and topLeft
        // (20,10) gives (500-80, 400-40) = (420, 360).
        cornerTopLeft.set(viewCenter.x - (halfWidth - topLeft.x), viewCenter.y - (halfHeight - topLeft.y));
        Point topRight = selectedView.cornerTopRight;
        cornerTopRight.set(viewCenter.x - (halfWidth - topRight.x), viewCenter.y - (halfHeight - topRight.y));
        Point bottomRight = selectedView.cornerBottomRight;
        cornerBottomRight.set(viewCenter.x - (halfWidth - bottomRight.x), viewCenter.y - (halfHeight - bottomRight.y));
        Point bottomLeft = selectedView.cornerBottomLeft;
        cornerBottomLeft.set(viewCenter.x - (halfWidth - bottomLeft.x), viewCenter.y - (halfHeight - bottomLeft.y));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            drawControls(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super.dispatchTouchEvent is never called, so children receive no touches through normal
        // dispatch. This layout consumes every gesture regardless of what onTouchEvent returns.
        onTouchEvent(ev);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    // -------------------------------------------------------------------------
    // Touch handling
    // -------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking removes the pointer-index bits, so second-finger down and up events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                lastDownTime = System.currentTimeMillis();
                downPoint.set(ev.getX(), ev.getY());

                if (selectedView != null && !selectedView.getHiddenIco() && centerSnapshot != null) {
                    centerSnapshot.set(
                            selectedView.getEleAttribute().getCx(),
                            selectedView.getEleAttribute().getCy());
                }
                lastPoint.set(ev.getX(), ev.getY());

                // Hit-tests against the handle positions computed during the last draw.
                int handle = hitTestHandle(ev.getX(), ev.getY());
                // selectedView is non-null whenever handle is 1, because hitTestHandle returns -1
                // without a selection. A top-left hit on a non-text sticker becomes an ordinary
                // move.
                if (handle == 1 && !selectedView.isTextView()) {
                    handle = 0;
                }
                // Only 1 and 3 have their own cases. 0, 2, 4 and -1 all fall to the move branch.
                switch (handle) {
                    case 1: // edit icon (top-left)
                        touchState = STATE_FLIP;
                        editTextEnabled = !editTextEnabled;
                        break;
                    case 3: // resize/rotate handle (bottom-right)
                        touchState = STATE_ROTATE;
                        hasMoved = false;
                        // The starting finger angle around the sticker's Cx/Cy; ACTION_MOVE
                        // measures rotation from here.
                        baseAngle = angleBetween(
                                selectedView.getEleAttribute().getCx(),
                                selectedView.getEleAttribute().getCy(),
                                ev.getX(), ev.getY());
                        postInvalidate();
                        return true;
                    default: {
                        // Entered even with no selection. In that case moves only update
                        // lastPoint, and a quick release can still select by tap.
                        touchState = STATE_MOVE;
                        // Track double-tap on text views
                        if (hitSelectedView(ev)) {
                            if (lastTappedId == -1) {
                                lastTappedId = selectedView.getId();
                                lastTapTime = System.currentTimeMillis();
                            } else if (lastTappedId == selectedView.getId()
                                    && System.currentTimeMillis() - lastTapTime < 800) {
                                // Double-tap on text view
                                if (textListener != null) {
                                    textListener.onTextClicked();
                                }
                                lastTappedId = -1;
                            } else {
                                // A tap on a different sticker, or one that is too late, clears
                                // tracking without starting a new sequence. The next tap becomes
                                // the new first tap.
                                lastTappedId = -1;
                            }
                        } else {
                            lastTappedId = -1;
                        }
                        return false;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // Reacts only when the new pointer has index 0 or 1, and only if the fingers are
                // more than 10 px apart.
                if (ev.getActionIndex() <= 1 && selectedView != null) {
                    float dist = distance(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
                    if (dist > 10f) {
                        lastPoint.set(ev.getX(0), ev.getY(0));
                        secondPointerPoint.set(ev.getX(1), ev.getY(1));
                        touchState = STATE_SCALE;
                        pinchBaseDistance = 0f;
                        // Subtracting getJd makes later pinchAngle minus baseAngle equal getJd
                        // plus the rotation since the start. For example, a line at 30 with getJd
                        // 10 gives base 20; a line at 50 then passes 30.
                        baseAngle = pinchAngle(ev);
                        baseAngle -= selectedView.getJd();
                        // An exact zero base angle cancels the pinch by falling back to
                        // STATE_IDLE.
                        if (baseAngle == 0f) touchState = STATE_IDLE;
                    }
                    return false;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (touchState == STATE_MOVE) {
                    // Applies only the delta since the previous move to the attribute's Cx/Cy via
                    // setCpoint. lastPoint is updated even without a selection, so deltas never
                    // accumulate.
                    float dx = ev.getX() - lastPoint.x;
                    float dy = ev.getY() - lastPoint.y;
                    if (selectedView != null && !selectedView.getHiddenIco()) {
                        tempCenter.set(
                                selectedView.getEleAttribute().getCx(),
                                selectedView.getEleAttribute().getCy());
                        tempCenter.x += dx;
                        tempCenter.y += dy;
                        selectedView.setCpoint(tempCenter);
                    }
                    lastPoint.x = ev.getX();
                    lastPoint.y = ev.getY();
                } else if (touchState == STATE_SCALE) {
                    float newDist = distance(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
                    // The first scale move only records the base. Afterwards the base is
                    // recomputed from the new scaling after each step, so the next ratio is
                    // relative to the scaling that was just applied.
                    if (pinchBaseDistance > 0f) {
                        double scale = newDist / pinchBaseDistance;
                        if (selectedView != null && !selectedView.getHiddenIco()) {
                            float newAngle = pinchAngle(ev) - baseAngle;
                            // Pinch rotation uses the looser snap threshold.
                            selectedView.scaleAndRotate(snapAngle(newAngle, false), (float) scale);
                            pinchBaseDistance = newDist / selectedView.getEleAttribute().getScaling();
                        }
                    } else {
                        pinchBaseDistance = newDist / selectedView.getEleAttribute().getScaling();
                    }
                } else if (touchState == STATE_ROTATE) {
                    if (selectedView != null && !selectedView.getHiddenIco()) {
                        // Movement under tapSlop on both axes from the down point is ignored. The
                        // break leaves hasMoved false, so such a release counts as a control
                        // click.
                        int distX = (int) Math.abs(lastPoint.x - ev.getX());
                        int distY = (int) Math.abs(lastPoint.y - ev.getY());
                        if (distX < tapSlop && distY < tapSlop) break;
                        hasMoved = true;
                        // Scale is the finger's distance from the Cx/Cy point divided by
                        // getDiagonalLength. For example, 150 px with a length of 100 gives 1.5.
                        float scaleFactor = distance(
                                selectedView.getEleAttribute().getCx(),
                                selectedView.getEleAttribute().getCy(),
                                ev.getX(), ev.getY()) / selectedView.getDiagonalLength();
                        float newAngle = angleBetween(
                                selectedView.getEleAttribute().getCx(),
                                selectedView.getEleAttribute().getCy(),
                                ev.getX(), ev.getY());
                        // While the snap changes the value, baseAngle stays put, so the raw delta
                        // keeps growing until the finger pulls out of the snap band. With getJd 0
                        // and base 10, a finger at 12 snaps to 0 and keeps base 10; at 14, 4 is
                        // applied and base becomes 14.
                        float rawDelta = newAngle - baseAngle;
                        float snapped = snapAngle(rawDelta + selectedView.getEleAttribute().getJd(), true);
                        if (snapped == rawDelta + selectedView.getEleAttribute().getJd()) {
                            baseAngle = newAngle;
                        }
                        selectedView.scaleAndRotate(snapped, scaleFactor);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                // getX and getY read pointer 0, so a second-finger release is measured with the
                // first finger's position.
                double travelDist = distance(ev.getX(), ev.getY(), downPoint.x, downPoint.y);
                // A tap means: still in move state, under 300 ms, and under 20 px of travel.
                boolean isTap = (touchState == STATE_MOVE
                        && System.currentTimeMillis() - lastDownTime < 300
                        && travelDist < 20.0);

                if (isTap) {
                    // Selects the topmost sticker under the finger, or clears the selection if
                    // none is hit.
                    selectViewAt(ev.getX(), ev.getY());
                    postInvalidate();
                    touchState = STATE_IDLE;
                } else if (touchState == STATE_FLIP) {
                    postInvalidate();
                    touchState = STATE_IDLE;
                } else if (touchState == STATE_ROTATE) {
                    if (hasMoved) {
                        notifyLinkageChanged();
                    } else {
                        notifyControlClick();
                    }
                    postInvalidate();
                    touchState = STATE_AFTER_TAP;
                } else {
                    notifyLinkageChanged();
                    touchState = STATE_AFTER_TAP;
                }

                // Reset double-tap tracking if finger moved too far or was held too long
                if (travelDist > 20.0 || System.currentTimeMillis() - lastDownTime > 300) {
                    lastTappedId = -1;
                }

                // Post-action state
                if (selectionListener != null && touchState == STATE_IDLE) {
                    selectionListener.onSelectionChanged(hasSelectedView());
                }
                // Runs after every release and uses the out state written by the last draw.
                clampSelectedToBounds();
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // Hit-testing
    // -------------------------------------------------------------------------

    /**
     * Hit-test which handle the point falls on.
     *
     * @return 0 = center (no control), 1 = top-left icon, 2 = top-right area,
     *         3 = bottom-right resize handle, 4 = bottom-left, -1 = no hit
     */
    private int hitTestHandle(float x, float y) {
        // Returns -1 when nothing is selected or the selected sticker's icons are hidden.
        if (selectedView == null || selectedView.getHiddenIco()) return -1;

        float dTopLeft     = (x - cornerTopLeft.x) * (x - cornerTopLeft.x)
                + (y - cornerTopLeft.y) * (y - cornerTopLeft.y);
        float dTopRight    = (x - cornerTopRight.x) * (x - cornerTopRight.x)
                + (y - cornerTopRight.y) * (y - cornerTopRight.y);
        float dBottomRight = (x - cornerBottomRight.x) * (x - cornerBottomRight.x)
                + (y - cornerBottomRight.y) * (y - cornerBottomRight.y);
        float dBottomLeft  = (x - cornerBottomLeft.x) * (x - cornerBottomLeft.x)
                + (y - cornerBottomLeft.y) * (y - cornerBottomLeft.y);
        float dCenter      = (x - viewCenter.x) * (x - viewCenter.x)
                + (y - viewCenter.y) * (y - viewCenter.y);

        // In type 2 the control point is checked first and reports 3. It wins even when it
        // coincides with the top-left corner or the centre.
        if (zenmeniaType == 2 && controlPoint != null) {
            float dControl = (x - controlPoint.x) * (x - controlPoint.x)
                    + (y - controlPoint.y) * (y - controlPoint.y);
            if (dControl < handleHitRadiusSq) return 3;
        }

        // Checks run in the order top-left, top-right, bottom-right, bottom-left, centre, and the
        // first match wins. This matters when a small sticker's regions overlap.
        if (dTopLeft < handleHitRadiusSq) return 1;
        if (dTopRight < handleHitRadiusSq) return 2;
        if (dBottomRight < handleHitRadiusSq) return 3;
        if (dBottomLeft < handleHitRadiusSq) return 4;
        if (dCenter < handleHitRadiusSq) return 0;
        return -1;
    }

    private boolean hitSelectedView(MotionEvent ev) {
        // Only the selected text sticker counts; coordinates are converted to the sticker's local
        // space before containsPoint.
        if (selectedView == null || !selectedView.isTextView()) return false;
        int localX = (int) ev.getX() - selectedView.getLeft();
        int localY = (int) ev.getY() - selectedView.getTop();
        return selectedView.containsPoint(localX, localY);
    }

    // -------------------------------------------------------------------------
    // Selection management
    // -------------------------------------------------------------------------

    /**
     * Walk children in reverse (topmost first) and select the one that
     * contains the given screen coordinates.
     */
    public void selectViewAt(double x, double y) {
        // Walks from the last child down, so the sticker drawn on top wins an overlapping tap.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof StickerView) {
                StickerView sticker = (StickerView) child;
                double localX = x - sticker.getLeft();
                double localY = y - sticker.getTop();
                if (sticker.containsPoint(localX, localY)) {
                    // Shows the hit sticker and deselects the previous one only if its id differs.
                    // setTouchView is not called here, so setCurrent is not changed.
                    sticker.setHiddenIco(false);
                    sticker.setCurrSelView(true);
                    if (selectedView != null && selectedView.getId() != sticker.getId()) {
                        selectedView.setHiddenIco(true);
                        selectedView.setCurrSelView(false);
                    }
                    selectedView = sticker;
                    return;
                }
            } else if (child instanceof PreviewView) {
                PreviewView preview = (PreviewView) child;
                double localX = x - child.getLeft();
                double localY = y - child.getTop();
                if (preview.handleTouch(localX, localY)) return;
            }
        }
        // No sticker hit — clear selection
        if (selectedView != null) {
            selectedView.setHiddenIco(true);
            selectedView.setCurrSelView(false);
            selectedView = null;
        }
    }

    public StickerView getTouchView() {
        return selectedView;
    }

    public StickerView getCurrSelView() {
        return selectedView;
    }

    public boolean hasSelectedView() {
        return selectedView != null;
    }

    /**
     * Every sticker child is deselected first. With clicked false, all stay deselected; nothing
     * happens when there are no children.
     */
    public void updateChildSelection(StickerView stickerView, boolean clicked) {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof StickerView) {
                    ((StickerView) getChildAt(i)).setCurrSelView(false);
                }
            }
            if (clicked) {
                stickerView.setCurrSelView(true);
            } else {
                stickerView.setCurrSelView(false);
            }
        }
    }

    /**
     * A non-null argument must be a StickerView; any other view fails the cast.
     */
    public void selectChildView(View childView) {
        if (childView == null) {
            setTouchView(null);
        } else {
            setTouchView((StickerView) childView);
        }
    }

    /**
     * Clearing calls setCurrent(false) and reports false. Choosing another id swaps the current
     * flags. Reselecting the same id changes no flags but still reports true.
     */
    public void setTouchView(StickerView stickerView) {
        if (stickerView == null) {
            if (selectedView != null) {
                selectedView.setCurrent(false);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(false);
            }
            selectedView = null;
        } else if (selectedView != null) {
            if (stickerView.getId() != selectedView.getId()) {
                selectedView.setCurrent(false);
                stickerView.setCurrent(true);
                selectedView = stickerView;
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(true);
            }
        } else {
            stickerView.setCurrent(true);
            selectedView = stickerView;
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(true);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Z-order manipulation
    // -------------------------------------------------------------------------

    public List<XmlView> getXmlViews() {
        ArrayList<XmlView> list = new ArrayList<>();
        getChildCount();
        return list;
    }

    public void stepSelectedZOrder(boolean bringForward) {
        if (selectedView == null || selectedView.getHiddenIco()) return;

        // findChildIndex is called before removal. Because removal shifts later children down,
        // inserting at index + 1 moves the sticker exactly one step; for example, with 3 children,
        // the one at 0 ends up at 1.
        int index = findChildIndex(selectedView);
        if (bringForward) {
            if (index < getChildCount() - 1) {
                // The old instance is replaced by a new sticker built from its cache, with the
                // getJd value and scaling reapplied. The replacement is selected through
                // addViewAtIndex.
                StickerView clone = selectedView.getCache().build(getContext());
                clone.applyRotationScale(clone.getEleAttribute().getJd(), clone.getEleAttribute().getScaling());
                removeView(selectedView);
                addViewAtIndex(clone, index + 1, true);
            } else {
                // The toast fires only when the sticker is already at the top edge, and the order
                // stays unchanged.
                ToastUtils.showToast("\u5df2\u5728\u6700\u9876\u5c42", false);
            }
        } else {
            if (index > 0) {
                StickerView clone = selectedView.getCache().build(getContext());
                clone.applyRotationScale(clone.getEleAttribute().getJd(), clone.getEleAttribute().getScaling());
                removeView(selectedView);
                addViewAtIndex(clone, index - 1, true);
            } else {
                ToastUtils.showToast("\u5df2\u5728\u6700\u5e95\u5c42", false);
            }
        }
        invalidate();
    }

    public void jumpSelectedZOrder(boolean bringToFront) {
        StickerView selected = getCurrSelView();
        if (selected == null || selected.getHiddenIco()) return;

        // Unlike the one-step move, this reinserts the same instance, so its listener and state
        // carry over. After removal, getChildCount is the top position.
        int index = findChildIndex(selected);
        if (bringToFront) {
            if (index < getChildCount() - 1) {
                removeView(selected);
                addView(selected, getChildCount());
            } else {
                ToastUtils.showToast("\u5df2\u5728\u6700\u9876\u5c42", false);
            }
        } else {
            if (index > 0) {
                removeView(selected);
                addView(selected, 0);
            } else {
                ToastUtils.showToast("\u5df2\u5728\u6700\u5e95\u5c42", false);
            }
        }
        invalidate();
    }

    /**
     * Returns 0 when the sticker is not a child.
     */
    private int findChildIndex(StickerView sticker) {
        for (int i = 0; i < getChildCount(); i++) {
            if (sticker.equals(getChildAt(i))) return i;
        }
        return 0;
    }

    // -------------------------------------------------------------------------
    // View insertion
    // -------------------------------------------------------------------------

    public void addViewAndSelect(StickerView stickerView) {
        addViewMaybeSelect(stickerView, true);
    }

    @Override
    public void addView(View child) {
        // Unlike the other add methods, this neither attaches touchListener nor selects the child.
        super.addView(child);
    }

    public void addViewMaybeSelect(StickerView stickerView, boolean select) {
        // Selection runs before the sticker is attached, so selection listeners fire while it is
        // not yet a child.
        if (select) {
            setTouchView(stickerView);
        }
        stickerView.setTouchListener(touchListener);
        super.addView(stickerView);
    }

    public void addViewAtIndex(StickerView stickerView, int index, boolean select) {
        if (select) {
            setTouchView(stickerView);
        }
        stickerView.setTouchListener(touchListener);
        // An index past the end appends instead of inserting.
        if (index > getChildCount()) {
            super.addView(stickerView);
        } else {
            super.addView(stickerView, index);
        }
    }

    /**
     * The sticker is selected, given touchListener and added, then plays a 150 ms scale-up from
     * 0.6 to 1.0 about its 25% point, holding the end state.
     */
    public void addViewWithAnimation(StickerView stickerView) {
        setTouchView(stickerView);
        stickerView.setTouchListener(touchListener);
        super.addView(stickerView);
        ScaleAnimation anim = createScaleAnimation(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        stickerView.setAnimation(anim);
    }

    // -------------------------------------------------------------------------
    // View removal
    // -------------------------------------------------------------------------

    public void deleteSelectedView() {
        if (selectedView == null) return;
        // The sticker is recycled before removal. selectedView is nulled first, so
        // setTouchView(null) only reports an empty selection to the listener.
        selectedView.recycleAndClear();
        removeView(selectedView);
        selectedView = null;
        setTouchView(null);
    }

    public void recycleSelectedView() {
        if (selectedView == null) return;
        // Delegates to the selected sticker's flip method; does nothing without a selection.
        selectedView.flip();
    }

    public void removeNonLinkageViews() {
        int count = getChildCount();
        // The selection is cleared first so the listener hears false. Views are collected before
        // removal, because removing during the index loop would shift indices.
        setTouchView(null);
        List<StickerView> toRemove = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof StickerView) {
                StickerView child = (StickerView) getChildAt(i);
                if (!child.getEleAttribute().isLinkage()) {
                    toRemove.add(child);
                }
            }
        }
        for (StickerView view : toRemove) {
            view.recycle();
            removeView(view);
        }
        postInvalidate();
    }

    @Override
    public void removeAllViews() {
        // Recycles each sticker before super removes it. selectedView is cleared without notifying
        // the selection listener.
        selectedView = null;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            if (getChildAt(i) instanceof StickerView) {
                ((StickerView) getChildAt(i)).recycle();
            } else if (getChildAt(i) instanceof PreviewView) {
            }
        }
        super.removeAllViews();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // -------------------------------------------------------------------------
    // Background management
    // -------------------------------------------------------------------------

    public void setBackGroundName(String name) {
        this.backgroundName = name;
    }

    public String getBackGroundName() {
        return backgroundName;
    }

    public void setBackGroundPkgId(int pkgId) {
        this.backgroundPkgId = pkgId;
    }

    public int getBackGroundPkgId() {
        return backgroundPkgId;
    }

    public String getBackPhonePath() {
        return backPhonePath;
    }

    public void setBackPhonePath(String path) {
        backPhonePath = path;
    }

    // -------------------------------------------------------------------------
    // Data queries
    // -------------------------------------------------------------------------

    public List<EleAttributeBean> getEleDataList() {
        // Returns attributes in child order, bottom to top, with the background element appended
        // last. getProductionList puts its background entry first instead.
        List<EleAttributeBean> dataList = new ArrayList<>();
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child instanceof StickerView) {
                dataList.add(((StickerView) child).getEleAttribute());
            }
        }
        if (!TextUtils.isEmpty(backPhonePath)) {
            EleAttributeBean bg = new EleAttributeBean();
            bg.setEleId(-2L);
            bg.setImgPath(backPhonePath);
            dataList.add(bg);
        }
        return dataList;
    }

    private void notifyControlClick() {
        if (selectedView != null && controlClickListener != null) {
            controlClickListener.onControlClicked(selectedView);
        }
    }

    /**
     * Fires the linkage change callback if the selected view is a linkage element.
     */
    private void notifyLinkageChanged() {
        // Fires only for linkage stickers and only when a listener is set.
        if (selectedView != null && selectedView.getEleAttribute().isLinkage() && linkageListener != null) {
            linkageListener.onLinkageChanged(selectedView.getEleAttribute());
        }
    }

    /**
     * Pull the selected view's position back within the visible bounds,
     * then notify the linkage listener.
     */
    private void clampSelectedToBounds() {
        // Moves the sticker back so handleOffset px stay visible. For the branch that sets Cy,
        // height 100 and offset 33 give Cy -17, putting the bottom edge at 33. For the branch
        // adding the view width, width 200, offset 33 and view 1080 give Cx 1147, putting the left
        // edge at 1047.
        if (selectedView != null && selectedView.hasOutState()) {
            if (selectedView.isOutStateOne()) {
                selectedView.getEleAttribute().setCy(handleOffset - selectedView.getHeight() / 2f);
            }
            if (selectedView.isOutStateTwo()) {
                selectedView.getEleAttribute().setCx(handleOffset - selectedView.getWidth() / 2f);
            }
            if (selectedView.isOutStateThree()) {
                selectedView.getEleAttribute().setCx(selectedView.getWidth() / 2f - handleOffset + getWidth());
            }
            if (selectedView.isOutStateFour()) {
                selectedView.getEleAttribute().setCy(selectedView.getHeight() / 2f - handleOffset + getHeight());
            }
            // The out state is reset so the same excursion is not clamped twice. Then linkage is
            // notified and the sticker redrawn.
            selectedView.setOut(-1);
            notifyLinkageChanged();
            selectedView.postInvalidate();
        }
    }

    // -------------------------------------------------------------------------
    // Geometry helpers
    // -------------------------------------------------------------------------

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        double sq = dx * dx + dy * dy;
        try {
            return (float) Math.sqrt(sq);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 0f;
        }
    }

    /**
     * Distance between pointers 0 and 1. If reading either pointer throws
     * IllegalArgumentException, the distance falls back to 0.
     */
    private float pinchDistance(MotionEvent ev) {
        double dx = 0.0;
        double dy = 0.0;
        try {
            dx = ev.getX(0) - ev.getX(1);
            dy = ev.getY(0) - ev.getY(1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Writes the midpoint of pointers 0 and 1 into out. Sums not yet read when a pointer lookup
     * throws stay 0.
     */
    private void computeMidpoint(PointF out, MotionEvent ev) {
        float sumX = 0f;
        float sumY = 0f;
        try {
            sumX = ev.getX(0) + ev.getX(1);
            sumY = ev.getY(0) + ev.getY(1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        out.set(sumX / 2f, sumY / 2f);
    }

    private float angleBetween(float cx, float cy, float x, float y) {
        // Angle in degrees, from -180 to 180, of the vector from the finger to (cx, cy). A finger
        // 100 px to the right of the centre gives atan2(0, -100) = 180.
        return (float) Math.toDegrees(Math.atan2(cy - y, cx - x));
    }

    private float pinchAngle(MotionEvent ev) {
        double dy = 0.0;
        double dx = 0.0;
        try {
            dx = ev.getX(0) - ev.getX(1);
            dy = ev.getY(0) - ev.getY(1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Angle in degrees of the vector from pointer 1 to pointer 0. Both differences stay 0 on a
        // pointer error, giving 0.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Snap the given angle to the nearest axis-aligned angle (0, 90, 180, 270,
     * ±360) if within a threshold. When strict is true uses SNAP_ANGLE_STRICT (3 deg)
     * otherwise SNAP_ANGLE_LOOSE.
     */
    private float snapAngle(float angle, boolean strict) {
        float threshold = strict ? SNAP_ANGLE_STRICT : SNAP_ANGLE_LOOSE;

        // The bands cannot overlap while the threshold is below 45, so at most one check changes
        // the angle. Bounds are exclusive: with strict, 92.9 becomes 90 but 93 stays. Values near
        // ±360 become 0, while others keep their sign; -357.5 becomes 0.
        if (angle < threshold && angle > -threshold) angle = 0f;
        if (angle < 90f + threshold && angle > 90f - threshold) angle = 90f;
        if (angle < 180f + threshold && angle > 180f - threshold) angle = 180f;
        if (angle < 270f + threshold && angle > 270f - threshold) angle = 270f;
        if (angle < 360f + threshold && angle > 360f - threshold) angle = 0f;
        if (angle < -90f + threshold && angle > -90f - threshold) angle = -90f;
        if (angle < -180f + threshold && angle > -180f - threshold) angle = -180f;
        if (angle < -270f + threshold && angle > -270f - threshold) angle = -270f;
        if (angle < -360f + threshold && angle > -360f - threshold) angle = 0f;
        return angle;
    }

    // -------------------------------------------------------------------------
    // Produce / XML
    // -------------------------------------------------------------------------

    public List<StickerView.StickerBuilder> getProductionList() {
        // Builders are listed in child order, and stickers without a cache are skipped. The
        // background builder, with type -1 and id -2, is inserted at index 0.
        List<StickerView.StickerBuilder> list = new ArrayList<>();
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child instanceof StickerView) {
                StickerView.StickerBuilder builder = ((StickerView) child).getCache();
                if (builder != null) list.add(builder);
            }
        }
        if (!TextUtils.isEmpty(backPhonePath)) {
            EleAttributeBean bg = new EleAttributeBean();
            bg.setEleId(-2L);
            bg.setImgPath(backPhonePath);
            list.add(0, new StickerView.StickerBuilder().setAttribute(bg).setType(-1));
        }
        return list;
    }

    public List<XmlView> queryXmlViews(long id) {
        return new ArrayList<>();
    }

    public boolean isCanvasEmpty() {
        // Empty only with no children of any kind and no background path.
        return getChildCount() == 0 && TextUtils.isEmpty(backPhonePath);
    }

    public void setSelClickListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setOnControlClickListener(ControlClickListener controlClickListener) {
        this.controlClickListener = controlClickListener;
    }

    public void setOnMcViewStateChangedListener(LinkageListener linkageListener) {
        this.linkageListener = linkageListener;
    }

    public void setOnClickWenzi(TextListener textListener) {
        this.textListener = textListener;
    }

    public void duplicateSelected() {
        if (selectedView == null) return;
        // The copy gets its getJd and getSfxs values reapplied, then is added above everything,
        // selected, and animated.
        StickerView copy = selectedView.copy();
        copy.applyRotationScale(copy.getJd(), copy.getSfxs());
        addViewWithAnimation(copy);
    }

    /**
     * true gives the 0.6-to-1.0 enter scale about the 25% point; false gives 1.2 to 1.0 about the
     * 44% point. Both last 150 ms and keep the final state.
     */
    private ScaleAnimation createScaleAnimation(boolean enter) {
        ScaleAnimation anim;
        if (!enter) {
            anim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.44f, ScaleAnimation.RELATIVE_TO_SELF, 0.44f);
        } else {
            anim = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.25f, ScaleAnimation.RELATIVE_TO_SELF, 0.25f);
        }
        anim.setDuration(150L);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        return anim;
    }

    public boolean isEditTextEnabled() {
        return editTextEnabled;
    }

    /**
     * Only changes the flag. The edit icon reflects it on the next redraw.
     */
    public void setEditText(boolean enabled) {
        editTextEnabled = enabled;
    }

    /**
     * Null until the selection has been drawn once; afterwards it may be a shared reference to a
     * corner point or viewCenter.
     */
    public PointF getControlPoint() {
        return controlPoint;
    }
}
