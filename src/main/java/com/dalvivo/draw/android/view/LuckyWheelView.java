/*
 * Draws a spinning prize wheel with one coloured sector and one wrapped label per entry, plus a
 * background image and a centre button, and animates it to a chosen or random sector.
 * setAwardsList pads and shuffles the entries, sets the sector count and angle, then calls
 * computeLayout, which also runs from onMeasure and rebuilds the per-sector text layouts. onDraw
 * rotates the canvas by rotationAngle and draws sector by sector. A press released on the button
 * calls spin, whose ValueAnimator rewrites rotationAngle, plays ticks and reports each sector
 * change and the final sector to awardListener. loadResources must run before the first draw, and
 * releaseResources frees the bitmaps and sound.
 */
package com.dalvivo.draw.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Collections;

import cn.ixtatia.hx.R;
import lottery.widget.core.view.device.SoundPlayer;
import lucky.draw.app.widget.listener.AwardListener;
import lottery.widget.core.view.base.BaseLotteryView;

//顺时针转
public class LuckyWheelView extends BaseLotteryView {
    /**
     * Holds one entry per sector after setAwardsList has padded, capped and shuffled the caller's
     * list; onDraw, buildTextLayouts and getAwardAt all index it by sector.
     */
    public ArrayList<String> awardsList = new ArrayList<>();
    public SoundPlayer soundHelper;
    public RectF wheelRect = new RectF();
    public RectF backgroundRect = new RectF();
    public RectF buttonRect = new RectF();

    /**
     * While spinning, the update listener keeps this in [0, 360), so each new spin starts from a
     * normalized angle.
     */
    public float rotationAngle = 0;// 旋转角度
    /**
     * Sector index last seen under the pointer; -1 means none, which also turns off the dimming
     * mask in onDraw.
     */
    public int lastTag = -1;
    public int msPerTurn = 400;    // 旋转一圈的时间
    public boolean spinning = false;

    public int titleColor = Color.WHITE;         // 标题文字颜色
    public int lineColor = Color.WHITE;    // 分割图线条颜色
    public int lineWidth = dpToPx(getContext(), 1);        // 分割线宽度
    public int linePadding = dpToPx(getContext(), 6);      // 扇区半径的内缩量
    /**
     * Stays 0 until a list of two or more entries is set, and spin refuses to run at 0;
     * segmentAngle is 360 divided by the count.
     */
    public float segmentCount = 0;
    public float segmentAngle = 360;

    public float radius = 0;
    public float innerRadius = 0;
    public float maxTextSize = dpToPx(getContext(), 16);
    public float minTextSize = dpToPx(getContext(), 10);
    public float defaultTextSize = maxTextSize;
    public float textPadding = dpToPx(getContext(), 10);
    /**
     * Radial length of the label box, used as the width of every text layout.
     */
    public float innerMargin = dpToPx(getContext(), 100);
    /**
     * Height of the label box, sized to the sector's width at textRadius so labels stay inside
     * their sector.
     */
    public float chordHeight = 0;

    public Bitmap backgroundBitmap = null;
    public Rect backgroundSrcRect = new Rect();
    public Bitmap buttonBitmap = null;
    public Rect buttonSrcRect = new Rect();

    public TextPaint textPaint;
    public Paint linePaint;
    public Paint segmentPaint;
    public Paint maskPaint;
    public Paint bitmapPaint;

    public int viewWidth, viewHeight;
    public Rect textRect = new Rect();
    public ValueAnimator spinAnimator;
    /**
     * Adds bitmap filtering to every draw on the canvas it is set on, which smooths the scaled
     * background and button images.
     */
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    public float buttonSizePx;

    public boolean mute = false;
    public ArrayList<StaticLayout> textLayouts = new ArrayList<>();
    public boolean touchDown = false;

    /**
     * Sizes of the background artwork in its own units; computeLayout scales them by radius /
     * DESIGN_SIZE.
     */
    public static final float DESIGN_SIZE = 720;
    public static final float DESIGN_BG_SIZE = 672;
    public static final float DESIGN_INNER_RADIUS = 182;
    public static final float DESIGN_OUTER_RADIUS = 196;
    public static final float DESIGN_BUTTON_SIZE = 106;
    public static final float DESIGN_BUTTON_OFFSET = 90;
    /**
     * Canvas angles run clockwise from the positive x axis, so 270° is straight up, where the
     * pointer sits.
     */
    public static final float POINTER_ANGLE = 270f;
    /**
     * Sector i takes colour i % 8, so with more than eight sectors the colours repeat.
     */
    public static final int[] SEGMENT_COLORS = {
            0xFF9372FF,
            0xFFFF7474,
            0xFFFFB96E,
            0xFFFFE576,
            0xFFBDE15E,
            0xFF62D952,
            0xFF53E9EE,
            0xFF6BBBF2,
    };
    public static final int MAX_SEGMENT_COUNT = 8;
    public static final float TEXT_LINE_SPACING = 1.2f;

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public LuckyWheelView(Context context) {
        super(context);
        initPaints();
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initPaints();
    }

    public LuckyWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initPaints();
    }

    /**
     * Truncates toward zero, so 1 dp at a density of 1.5 gives 1 px rather than 2.
     */
    public static int dpToPx(Context context, int designSizeDp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                designSizeDp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Each StaticLayout gets its own paint because the layout draws with the paint it was built
     * with, while textPaint's size is changed again for every entry.
     */
    private TextPaint createTextPaint(float textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(titleColor);
        return textPaint;
    }

    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(defaultTextSize);
        textPaint.setColor(titleColor);

        segmentPaint = new Paint();
        segmentPaint.setAntiAlias(true);
        segmentPaint.setDither(true);
        segmentPaint.setColor(SEGMENT_COLORS[0]);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setColor(0xB2FFFFFF);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
    }

    /**
     * Only the two- and three-argument constructors read attributes; the one-argument constructor
     * keeps the field defaults.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LuckyWheelView);
        lineWidth = (int) a.getDimension(
                R.styleable.LuckyWheelView_interval_line_width,
                dpToPx(getContext(), 1)
        );
        titleColor = a.getColor(R.styleable.LuckyWheelView_item_title_color, Color.WHITE);
        lineColor = a.getColor(R.styleable.LuckyWheelView_line_color, Color.WHITE);

        a.recycle();
    }

    /**
     * For a 720 px square view radius is 360, the background spans the whole view, and the wheel
     * radius is 336 px minus linePadding.
     */
    private void computeLayout() {
        radius = (float) (Math.min(viewWidth / 2, viewHeight / 2));
        innerRadius = (radius / DESIGN_SIZE * DESIGN_BG_SIZE) - linePadding;
        float buttonHalfSize = radius / DESIGN_SIZE * DESIGN_INNER_RADIUS;
        buttonSizePx = radius * 2 / DESIGN_SIZE * DESIGN_BUTTON_SIZE;
        float buttonOffsetPx = radius * 2 / DESIGN_SIZE * DESIGN_BUTTON_OFFSET;

        // Distance from the centre to the inner edge of the label box; labels fill the band from
        // here out to textRadius + innerMargin.
        float textRadius = (innerRadius - innerMargin - textPadding);
        // With 45° sectors and a textRadius of 200 px this gives 2 × tan(22.5°) × 200 ≈ 166 px.
        // Before any list is set segmentAngle is 360 and tan(180°) is about 0, so the box is
        // almost flat until setAwardsList recomputes it.
        chordHeight = (float) (2 * (Math.tan(Math.toRadians(segmentAngle / 2)) * textRadius));

        // The box lies on the horizontal radius left of centre; onDraw rotates the canvas so that
        // radius runs along each sector's bisector.
        textRect.set(
                (int) Math.ceil(viewWidth / 2f - textRadius - innerMargin),
                (int) Math.ceil(viewHeight / 2f - chordHeight / 2),
                (int) Math.floor(viewWidth / 2f - textRadius),
                (int) Math.floor(viewHeight / 2f + chordHeight / 2)
        );

        wheelRect.set(
                viewWidth / 2f - innerRadius,
                viewHeight / 2f - innerRadius,
                viewWidth / 2f + innerRadius,
                viewHeight / 2f + innerRadius
        );

        backgroundRect.set(
                viewWidth / 2f - radius,
                viewHeight / 2f - radius,
                viewWidth / 2f + radius,
                viewHeight / 2f + radius
        );

        // With a radius of 360 this spans 91 px either side of centre horizontally, and from 106
        // px above to 90 px below it; the same rectangle is the touch target for starting a spin.
        buttonRect.set(
                viewWidth / 2f - buttonHalfSize,
                viewHeight / 2f - buttonSizePx,
                viewWidth / 2f + buttonHalfSize,
                viewHeight / 2f + buttonOffsetPx
        );

        // textLayouts must hold one entry per segment because onDraw indexes it by segment, and it
        // is rebuilt whenever the award list or its order changes.
        buildTextLayouts(awardsList);
    }

    /**
     * Picks a size and line count per entry so it fits the label box, then builds one layout per
     * entry in list order, matching the sector indices used by onDraw.
     */
    private void buildTextLayouts(ArrayList<String> items) {
        textLayouts.clear();
        float lineHeight = maxTextSize * TEXT_LINE_SPACING;
        float minTextSizeAdjusted = minTextSize * TEXT_LINE_SPACING;
        // If the box is shorter than one full-size line, the line height shrinks to the box
        // height, but never below minTextSize × 1.2.
        if (textRect.height() < lineHeight) {
            lineHeight = textRect.height() < minTextSizeAdjusted ?
                    minTextSizeAdjusted : textRect.height();
        }
        for (String item : items) {
            float textSize = (lineHeight / TEXT_LINE_SPACING);
            int lineNumber = 1;
            textPaint.setTextSize(textSize);
            // Each step tests whether the text, measured on one line, exceeds n box widths; if so
            // it moves to n + 1 lines, with the size set to a share of the box height and clamped
            // between minTextSize and maxTextSize. It stops at four lines.
            if (textPaint.measureText(item) > textRect.width()) {
                lineNumber = 2;
                textSize = (textRect.height() / 2f) / TEXT_LINE_SPACING;
                textSize = textSize > maxTextSize ? maxTextSize : textSize;
                textSize = textSize < minTextSize ? minTextSize : textSize;
                textPaint.setTextSize(textSize);
                if (textPaint.measureText(item) > textRect.width() * 2) {
                    lineNumber = 3;
                    textSize = (textRect.height() / 3f) / TEXT_LINE_SPACING;
                    textSize = textSize > maxTextSize ? maxTextSize : textSize;
                    textSize = textSize < minTextSize ? minTextSize : textSize;
                    textPaint.setTextSize(textSize);
                    if (textPaint.measureText(item) > textRect.width() * 3) {
                        lineNumber = 4;
                        textSize = (textRect.height() / 4f) / TEXT_LINE_SPACING;
                        textSize = textSize > maxTextSize ? maxTextSize : textSize;
                        textSize = textSize < minTextSize ? minTextSize : textSize;
                    }
                }
            }
            textPaint.setTextSize(textSize);
            // Drops characters from the end until the single-line width fits within lineNumber box
            // widths; an empty string measures 0, so the loop always ends.
            while (textPaint.measureText(item) > (textRect.width() * lineNumber)) {
                item = item.substring(0, item.length() - 1);
            }
            StaticLayout textLayout = new StaticLayout(
                    item,
                    createTextPaint(textSize),
                    textRect.width(),
                    Layout.Alignment.ALIGN_NORMAL,
                    TEXT_LINE_SPACING,
                    0,
                    false
            );
            textLayouts.add(textLayout);
        }
    }

    private void shuffleAwards() {
        Collections.shuffle(awardsList);
    }

    /**
     * Reverses indices 0–3 to 3–0, and maps higher indices to 9 − i, so 4 → 5 and 7 → 2.
     */
    private int toSlotIndex(int i) {
        if (i >= 0 && i <= 3) {
            return 3 - i;
        }
        return 3 + (6 - i);
    }

    /**
     * 加载背景、按钮图片和音效资源
     */
    @Override
    public void loadResources() {
        // Checks isRecycled as well as null because releaseResources recycles the bitmaps but
        // keeps the references, so a later call decodes them again.
        if(backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lucky_wheel_bg01);
            backgroundSrcRect.set(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        }

        if(buttonBitmap == null || buttonBitmap.isRecycled()) {
            buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lucky_wheel_button01);
            buttonSrcRect.set(0, 0, buttonBitmap.getWidth(), buttonBitmap.getHeight());
        }

        if(soundHelper == null) {
            soundHelper = SoundPlayer.create();
            soundHelper.loadResultSound(getContext(), R.raw.result);
            soundHelper.loadLoopSound(getContext(), R.raw.round);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Clears the sound and animator references so loadResources and spin recreate them; the
     * recycled bitmaps stay assigned until loadResources replaces them.
     */
    @Override
    public void releaseResources() {
        if(soundHelper != null) {
            soundHelper.release();
            soundHelper = null;
        }

        if(spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }

        if(backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }

        if(buttonBitmap != null && !buttonBitmap.isRecycled()) {
            buttonBitmap.recycle();
        }
    }

    @Override
    public void reset() {
        // Refuses while a spin is running, so sectors are not reshuffled under a moving wheel;
        // otherwise it reshuffles, rebuilds the labels, returns to angle 0 and clears the
        // highlight.
        if(spinning) return;

        if (spinAnimator != null && spinAnimator.isRunning()) return;

        shuffleAwards();
        buildTextLayouts(awardsList);
        spinning = false;
        rotationAngle = 0;
        lastTag = -1;
        postInvalidate();
    }

    @Override
    public ArrayList<String> getAwardsList() {
        return awardsList;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing the bitmaps needs loadResources to have decoded both images first.
        canvas.setDrawFilter(drawFilter);

        canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, backgroundRect, bitmapPaint);

        canvas.save();
        if (awardsList != null && awardsList.size() > 0) {
            textPaint.setTextSize(defaultTextSize);
            // The 180° turn makes sector 0 start at the left horizontal radius, and rotationAngle
            // then turns the whole wheel clockwise.
            canvas.rotate(180, viewWidth / 2f, viewHeight / 2f);
            canvas.rotate(rotationAngle, viewWidth / 2f, viewHeight / 2f);
            for (int i = 0; i < segmentCount; i++) {
                // The canvas turns half a sector before and half after each label, so every sector
                // begins a full segmentAngle after the previous one and each label lies on its
                // sector's bisector.
                if (i != 0) {
                    canvas.rotate(segmentAngle / 2, viewWidth / 2f, viewHeight / 2f);
                }
                segmentPaint.setColor(SEGMENT_COLORS[i % MAX_SEGMENT_COUNT]);
                canvas.drawArc(wheelRect, 180, segmentAngle, true, segmentPaint);
                // Once a spin has finished and a sector is recorded, every sector whose index
                // differs from lastTag gets a translucent white overlay.
                if (!spinning && lastTag >= 0 && i != lastTag) {
                    canvas.drawArc(wheelRect, 180, segmentAngle, true, maskPaint);
                }

                // Divider along the sector's starting edge, from the rim to the centre.
                canvas.drawLine(viewWidth / 2f - innerRadius, viewHeight / 2f, viewWidth / 2f, viewHeight / 2f, linePaint);
                canvas.rotate(segmentAngle / 2, viewWidth / 2f, viewHeight / 2f);

                canvas.save();
                // Centres the label vertically in the box, since a layout with fewer lines is
                // shorter than the box.
                canvas.translate(textRect.left, textRect.top + (textRect.height() / 2f - textLayouts.get(i).getHeight() / 2f));
                textLayouts.get(i).draw(canvas);
                canvas.restore();

            }
            canvas.restore();
        }

        canvas.drawBitmap(buttonBitmap, buttonSrcRect, buttonRect, bitmapPaint);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The layout depends on the measured size, so it is recomputed on every measure pass.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        computeLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                // Only a press inside the button rectangle arms the spin; the test uses strict
                // inequalities, so edge pixels do not count.
                if (x > buttonRect.left && x < buttonRect.right && y > buttonRect.top && y < buttonRect.bottom) {
                    touchDown = true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // ACTION_CANCEL is handled like ACTION_UP, so a cancelled press on the button
                // still starts a random spin.
                if (!spinning && touchDown) {
                    spin(-1);
                }
                touchDown = false;
                break;
        }
        // Returns true while a press on the button is armed, so the view keeps receiving that
        // gesture until it is released.
        if (touchDown) return true;
        return super.onTouchEvent(event);
    }

    public String getAwardAt(int slotIndex) {
        // Wraps indices at or above the sector count, so 10 with 8 sectors gives entry 2.
        if (slotIndex >= segmentCount) slotIndex = slotIndex % (int) segmentCount;
        return awardsList.get(slotIndex);
    }

    /**
     * 设置奖品列表
     * @param awardList
     */
    @Override
    public void setAwardsList(ArrayList<String> awardList) {
        // Lists of one or no entries are ignored, keeping the previous wheel. Shorter lists are
        // repeated to fill the wheel: two entries become 8 sectors, three become 9, four to seven
        // are doubled to 8–14, and eight or more are kept once.
        if(awardList.size() <= 1) return;

        awardsList.clear();
        if (awardList.size() >= MAX_SEGMENT_COUNT) {
            awardsList.addAll(awardList);
        } else {
            if (awardList.size() == 3) {
                awardsList.addAll(awardList);
            }
            if (awardList.size() == 2) {
                awardsList.addAll(awardList);
                awardsList.addAll(awardList);
            }
            awardsList.addAll(awardList);
            awardsList.addAll(awardList);
        }
        // At most 30 sectors are kept, from the start of the padded list.
        if (awardsList.size() > 30) {
            ArrayList<String> trimmed = new ArrayList<>(awardsList.subList(0, 30));
            awardsList.clear();
            awardsList.addAll(trimmed);
        }
        segmentCount = awardsList.size();
        if (segmentCount > 0) {
            // Five entries give 10 sectors of 36°, and three give 9 sectors of 40°.
            segmentAngle = 360 / segmentCount;
        }
        shuffleAwards();
        computeLayout();
        postInvalidate();
    }

    /**
     * 旋转一定的角度到指定位置
     *
     * @param position 如果小于0，则是随机位置
     */
    public void spin(int position) {
        if (spinning || segmentCount == 0) return;

        // A negative position picks a random sector; larger positions wrap by the sector count.
        if (position < 0) {
            position = (int) (Math.random() * segmentCount);
        } else if (position > segmentCount) {
            position = position % (int) segmentCount;
        }

        // Seeds the segment under the pointer at the current rotation, so the first update only
        // ticks once the wheel has moved into another segment. At rotation 0 with 8 segments of
        // 45°, 270 / 45 = 6.
        lastTag = (int) ((((POINTER_ANGLE - rotationAngle) % 360 + 360) % 360) / segmentAngle);
        spinning = true;
        finished = false;
        // Always adds 50 to 61 full turns on top of the landing offset.
        int turn = 50 + ((int) (Math.random() * 12));
        float to = position * segmentAngle + ((float) (Math.random() * segmentAngle));
        // A landing point within 0.5° past a sector's start edge is moved to the next whole degree
        // plus 0.5, keeping it off the divider. With 45° sectors and position 2, 90.2 becomes
        // 90.5.
        if (to % segmentAngle < .5f) {
            to = ((int) to) + 0.5f;
        }
        // Converts the landing point, measured from the pointer, into a turn from the current
        // rotation.
        to = ((POINTER_ANGLE - to - rotationAngle) % 360 + 360) % 360;
        // Continuing that example from rotation 0: (270 − 90.5) mod 360 = 179.5°, and 50 extra
        // turns give 18179.5°.
        to += (turn * 360);
        float time = to / 360f;
        // Each full turn takes msPerTurn, so 18179.5° at 400 ms per turn runs about 20.2 seconds.
        long duration = (long) (time * msPerTurn);
        spinAnimator = ValueAnimator.ofFloat(rotationAngle, rotationAngle + to);
        spinAnimator.setDuration(duration);
        // The wheel starts fast and slows smoothly toward the end.
        spinAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        spinAnimator.start();
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotationAngle = (float) animation.getAnimatedValue();
                rotationAngle = (rotationAngle % 360 + 360) % 360; // 归一化到 [0, 360)
                postInvalidate();

                // 根据指针所在的 270° 位置计算当前指向的扇区
                int current;
                // Both branches compute (270 − rotationAngle) mod 360 divided by the sector angle.
                // The example ends at 179.5°, giving (270 − 179.5) / 45 ≈ 2.01, which is sector 2,
                // the requested position.
                if (rotationAngle <= POINTER_ANGLE) {
                    current = (int) (Math.abs(POINTER_ANGLE - rotationAngle) % 360 / segmentAngle);
                } else {
                    current = (int) (Math.abs(360 - (rotationAngle - POINTER_ANGLE)) % 360 / segmentAngle);
                }

                // Fires once per sector change: a tick sound unless muted, then onSelected with
                // the new sector's entry.
                if (lastTag != current) {
                    Log.e("lastTag : ", lastTag + "");
                    lastTag = current;
                    if (soundHelper != null && !mute) soundHelper.playTick();
                    AwardListener listener = awardListener;
                    if (listener != null) {
                        listener.onSelected(getAwardAt(lastTag));
                    }
                }
            }
        });
        spinAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the animation ends, the result sound plays unless muted, spinning clears so
                // the highlight mask draws, and onStopped receives the entry for the final sector.
                if (soundHelper != null && !mute) soundHelper.playResult();
                spinning = false;
                postInvalidate();
                finished = true;

                AwardListener listener = awardListener;
                if (listener != null) {
                    listener.onStopped(getAwardAt(lastTag));
                }
            }
        });
    }
}
