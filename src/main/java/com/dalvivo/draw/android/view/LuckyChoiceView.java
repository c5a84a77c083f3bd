/*
 * Shows each award as a closed tile in a scaled grid and opens the tile the user taps to reveal
 * its award text. setAwardsList sets the award count, column count and base tile size, then
 * shuffles the awards. onMeasure calls layoutCells, which scales the tiles to the measured width,
 * fills cellRects and sets the view height. A tap on a tile sets selectedIndex and starts an
 * animation of progress from 0 to 1; past halfway the result sound plays and the listener receives
 * the award. stop runs the animation back to 0 and reshuffles at the end, and onDraw draws
 * hintBitmap, which loadResources decodes.
 */
package com.dalvivo.draw.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Collections;

import cn.ixtatia.hx.R;
import lottery.widget.core.view.device.SoundPlayer;
import lucky.draw.app.widget.listener.AwardListener;
import lottery.widget.core.view.base.BaseLotteryView;

/**
 * Uses interactive and awardListener without declaring them, so both come from BaseLotteryView;
 * interactive is cleared while an animation runs and set again when it ends.
 */
public class LuckyChoiceView extends BaseLotteryView {

    // 基于一个参考宽度，实现又屏幕宽度的百分比适配器
    public static final float REFERENCE_WIDTH = 335;
    // 数字选中后的颜色
    public static final int SELECTED_COLOR = 0xFFF2F2F2;

    // 显示2个数字时，每个的大小；下同...
    public static final float TWO_ITEM_CELL_SIZE = 119;

    public static final float THREE_ITEM_CELL_SIZE = 100;

    public static final float MANY_ITEM_CELL_SIZE = 75;

    public static final float LARGE_ITEM_SIZE = 61;

    // 三个数字时色盘的选择，其它可以类推...
    public static final int[] PALETTE_TWO = new int[]{0xFFFFE576, 0xFFBDE15E}; // 两个数字
    public static final int[] PALETTE_THREE = new int[]{0xFFFF7474, 0xFFFFE576, 0xFF53E9EE};// 三个数字
    public static final int[] PALETTE_FOUR = new int[]{0xFFFF7474, 0xFFBDE15E, 0xFFFFE576, 0xFF53E9EE}; // 四个数字时五颜六色的颜色值
    public static final int[] PALETTE_FIVE = new int[]{0xFFFF7474, 0xFF62D952, 0xFFFFE576, 0xFF53E9EE, 0xFFBDE15E}; // 五个数字
    // 展开进度超过该值时显示文字
    public static final float REVEAL_THRESHOLD = 0.9f;

    // 五颜六色的颜色值
    public int[] palette = new int[]{
            0xFF9372FF, 0xFFFF7474, 0xFFFFB96E, 0xFFFFE576, 0xFFBDE15E, 0xFF62D952, 0xFF53E9EE, 0xFF6BBBF2
    };

    // 默认展示个数
    public int defaultCount = 2;

    /**
     * One rectangle per award; index i holds the tile for awardsList index i, and layoutCells
     * rebuilds the list on every measure pass.
     */
    public ArrayList<RectF> cellRects = new ArrayList<>();

    /**
     * Kept in shuffled order, so which award sits under a tile changes after each shuffle, not
     * just its position.
     */
    public ArrayList<String> awardsList = new ArrayList<>();

    // 奖品个数
    public int awardCount = 0;
    // 每行的列数，支持2个、3个、4个
    public int columns = 0;
    // 当前单元格的大小
    public float cellSize = 0;
    // 基准大小，会根据屏幕适配，结合参考的宽度（335dp）
    public float baseCellSize = 0;

    // 是否正在转动
    public boolean spinning = false;

    // 文字颜色
    public int textColor = Color.parseColor("#757575");
    // 单元格没展开的颜色
    public int fillColor = Color.WHITE;
    // 选中时单元格的边线
    public int strokeColor = Color.parseColor("#F8F8F8");

    // 文字大小，单位px
    public float textSize = dpToPx(getContext(), 16);
    // 文字和左边之间的留白
    public float textPadding = dpToPx(getContext(), 10);

    // 绘制单元格边框的画笔
    public Paint strokePaint;

    // 默认文本的画笔
    public Paint textPaint;
    // 用于计算省略文字的画笔
    public TextPaint ellipsisTextPaint;
    // 填充单元格的画笔
    public Paint fillPaint;

    // 图标对应的画笔
    public Paint bitmapPaint;

    // 滤镜
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    // 转场动画的进度...
    public float progress = 0;
    // 问号图标
    public Bitmap hintBitmap = null;

    // 提示图标（问号）的可绘制边界
    public Rect bitmapBounds = new Rect();
    // 是否静音
    public boolean muted = false;
    // 是否在等待展示结果
    public boolean resultPending = false;
    // 音效的播放器
    public SoundPlayer player;

    // 点击标识
    public boolean pressed = false;
    // 点击的索引
    public int pressedIndex = -1;
    /**
     * Taken from the width measured by the superclass; every size in layoutCells scales from it.
     */
    public int viewWidth;
    /**
     * Set by layoutCells rather than by the measure spec, then passed to setMeasuredDimension.
     */
    public int viewHeight;

    // 动画方向，0为展开，-1为闭合
    public int mode = 0;
    // 选中的单元格索引
    public int selectedIndex = -1;
    /**
     * Replaced on each startSpin; releaseResources cancels it and sets it to null.
     */
    public ValueAnimator animator;

    public LuckyChoiceView(Context context) {
        super(context);
        // Field initialisers such as textSize, textPadding and the colours have already run here,
        // so initPaints picks up their values.
        initPaints();
    }

    public LuckyChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public LuckyChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Truncates toward zero, so 16 dp at a density of 2.75 gives 44 px, not 44.0.
     */
    public static int dpToPx(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Edges count as inside, and the first tile containing the point wins; only the first
     * awardCount rectangles are checked, and -1 means the point hit no tile.
     */
    private int indexAt(float x, float y) {
        for (int i = 0; i < awardCount; i++) {
            RectF rectF = cellRects.get(i);
            if (x >= rectF.left && x <= rectF.right
                    && y >= rectF.top && y <= rectF.bottom) {
                return i;
            }
        }
        return -1;
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(fillColor);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(getContext(), 1));
        strokePaint.setColor(strokeColor);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        // Copied after the text size is set, so ellipsize measures with the same size that
        // drawText uses; later alpha changes on textPaint do not reach the copy.
        ellipsisTextPaint = new TextPaint(textPaint);
    }

    /**
     * Reads awardCount, columns and baseCellSize, so setAwardsList must have run for any tiles to
     * appear; before that the count is 0 and no tile is added.
     */
    private void layoutCells() {
        cellRects.clear();
        // 宽度是全屏的，各种padding、间隔等适配，都使用相对于参考宽度的百分比计算
        // 2个默认的样式是左右拉开
        cellSize = ((float) viewWidth / REFERENCE_WIDTH) * baseCellSize;
        // 逐个进行布局
        if (awardCount == 2) {
            // 左右两边，间隔按参考宽度49计算，居中显示
            float margin = ((float) viewWidth / REFERENCE_WIDTH) * 49;
            // 一行2个
            viewHeight = viewWidth;
            // 基准点
            float baseX = (viewWidth - ((cellSize * columns) + margin)) / 2;
            // With viewWidth 670, cellSize is 2 × 119 = 238, margin is 98 and baseX is (670 − 574)
            // / 2 = 48, so the tiles span x 48–286 and 384–622 and both have top 216.
            RectF base = new RectF();
            RectF other = new RectF();
            base.set(baseX, viewHeight / 2f - cellSize / 2, baseX + cellSize, viewHeight / 2f + cellSize / 2);
            other.set(baseX + cellSize + margin, viewHeight / 2f - cellSize / 2, baseX + cellSize + margin + cellSize, viewHeight / 2f + cellSize / 2);
            cellRects.add(base);
            cellRects.add(other);
            // 调整色盘
            palette = PALETTE_TWO;
        } else if (awardCount == 3) {
            // 一行三个，垂直居中
            float margin = (viewWidth - (cellSize * columns)) / (columns - 1);
            viewHeight = viewWidth;
            for (int i = 0; i < awardCount; i++) {
                RectF rectF = new RectF();
                // With three tiles in three columns, col equals i, so the tiles sit in one row
                // centred vertically; at width 670, cellSize 200 gives a gap of 35 and lefts of 0,
                // 235 and 470.
                int col = i % columns;
                float top = (viewHeight / 2f) - (cellSize / 2);
                float left = col * (cellSize + margin);
                rectF.set(left, top, left + cellSize, top + cellSize);
                cellRects.add(rectF);
            }
            palette = PALETTE_THREE;
        } else if (awardCount == 4) {
            // 田字型展示
            float margin = ((float) viewWidth / REFERENCE_WIDTH) * 30;
            // The same offset is used for top and left, which centres the 2×2 grid in the square
            // view; at width 670, cellSize 238 and gap 60 give an offset of 67, so the rows start
            // at 67 and 365.
            float base = (viewWidth - ((cellSize * columns) + margin)) / 2;
            viewHeight = viewWidth;
            for (int i = 0; i < awardCount; i++) {
                RectF rectF = new RectF();
                int row = i / columns;
                int col = i % columns;
                float top = row * (cellSize + margin) + base;
                float left = col * (cellSize + margin) + base;
                rectF.set(left, top, left + cellSize, top + cellSize);
                cellRects.add(rectF);
            }
            palette = PALETTE_FOUR;
        } else if (awardCount == 5) {
            // 为了对称，这里平铺布局
            float margin = (viewWidth - (cellSize * columns)) / (columns - 1);
            viewHeight = viewWidth;
            // The middle row is built first because the extra top and bottom tiles are positioned
            // from its centre tile at index 1.
            for (int i = 0; i < 3; i++) {
                RectF rectF = new RectF();
                int col = i % columns;
                float top = (viewHeight / 2f) - (cellSize / 2);
                float left = col * (cellSize + margin);
                rectF.set(left, top, left + cellSize, top + cellSize);
                cellRects.add(rectF);
            }
            // 上边拿中间单元格的位置加一个
            RectF top = new RectF();
            // At width 670 the middle row has top 235 and a gap of 35, so this tile spans y 0–200
            // and the bottom one spans 470–670, which mirrors the layout about the centre.
            top.set(cellRects.get(1).left, 0, cellRects.get(1).right, cellSize);
            // 下面同理取中间的单元格
            RectF bottom = new RectF();
            bottom.set(cellRects.get(1).left, cellRects.get(1).bottom + margin, cellRects.get(1).right, cellRects.get(1).bottom + margin + cellSize);
            // 注意，这里因为需要往上偏移，所以下标往前排了
            cellRects.add(0, top);
            // After inserting at index 0, the order is top, left, centre, right, bottom, and
            // awardsList index i maps to that order.
            cellRects.add(bottom);
            palette = PALETTE_FIVE;
        } else {
            // Covers three columns for 6 to 9 awards and four columns above 9; at width 670 with
            // 10 awards, cellSize 150 gives a gap of 23.33, 3 rows and a height of ceil(173.33 × 3
            // − 23.33) = 497.
            float margin = (viewWidth - (cellSize * columns)) / (columns - 1);
            // 这里需要计算行数
            int rows = (int) Math.ceil(awardCount / (float) columns);
            // 高度为每行单元格加间隔，再减去最后一个间隔
            viewHeight = (int) Math.ceil((double) (cellSize + margin) * rows - margin);
            for (int i = 0; i < awardCount; i++) {
                RectF rectF = new RectF();
                int row = i / columns;
                int col = i % columns;
                // Rows start at y 0 with no centring, because viewHeight here is sized to fit the
                // rows exactly.
                float top = row * (cellSize + margin);
                float left = col * (cellSize + margin);
                rectF.set(left, top, left + cellSize, top + cellSize);
                cellRects.add(rectF);
            }
        }
    }

    /**
     * 打乱数字
     */
    private void shuffleAwards() {
        // Shuffles the list in place, so anything holding the list returned by getAwardsList sees
        // the new order.
        Collections.shuffle(awardsList);
    }

    /**
     * 加载问号图标和音效
     */
    @Override
    public void loadResources() {
        // releaseResources recycles the bitmap, so it is decoded again on reattach. bitmapBounds keeps its
        // size for centring the icon.
        if (hintBitmap == null || hintBitmap.isRecycled()) {
            hintBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lucky_choice_wenhao01);
            // Only the right and bottom of these bounds are used, as the icon's width and height
            // when centring it in a tile.
            bitmapBounds.set(0, 0, hintBitmap.getWidth(), hintBitmap.getHeight());
        }
        // releaseResources releases and clears the player, so attaching again loads the sound anew.
        if (player == null) {
            player = SoundPlayer.create();
            // Loaded once per player instance; playResult in the update listener plays it.
            player.loadResultSound(getContext(), R.raw.result);
        }
    }

    /**
     * 释放各种资源
     */
    @Override
    public void releaseResources() {
        // Setting player to null lets loadResources create a new one, and the update listener
        // skips the sound while it is null.
        if (player != null) {
            player.release();
            player = null;
        }
        // Cancelling a started ValueAnimator also calls onAnimationEnd, so spinning and
        // interactive are reset, and a closing run still clears selectedIndex and reshuffles.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // The reference is kept after recycling so that loadResources can check isRecycled.
        if (hintBitmap != null && !hintBitmap.isRecycled()) {
            hintBitmap.recycle();
        }
    }

    @Override
    public void stop() {
        // Closes the open tile by running the animation in reverse; with no tile selected there is
        // nothing to close.
        if (selectedIndex >= 0) {
            startSpin(-1);
        }
    }

    @Override
    public ArrayList<String> getAwardsList() {
        // Returns the live list that this view shuffles, not a copy.
        return awardsList;
    }

    /**
     * 获取指定位置的奖品
     *
     * @param position 当前索引
     * @return 对应位置的奖品，越界时为null
     */
    public String getAward(int position) {
        // The bounds check makes a selectedIndex of -1 return null rather than throw.
        if (position < awardsList.size() && position >= 0) {
            return awardsList.get(position);
        }
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        // Adds nothing to the superclass behaviour; resources are freed through releaseResources.
        super.onDetachedFromWindow();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The filter adds bitmap filtering to every paint used in this pass, including the icon's.
        canvas.setDrawFilter(drawFilter);
        // 内嵌展示的颜色边界
        float margin = cellSize * (1 - REVEAL_THRESHOLD) / 2;
        // 逐个绘制单元格
        for (int i = 0; i < awardCount; i++) {
            // The 5% inset of the coloured inner square comes from REVEAL_THRESHOLD: at cellSize
            // 200 the inset is 200 × 0.1 / 2 = 10.
            RectF rectF = cellRects.get(i);
            // Only the selected tile uses progress; every other tile is drawn in the closed state.
            if (i == selectedIndex) {
                // 剩余动画
                // 首先设置画笔的填充色
                fillPaint.setColor(fillColor);
                // 绘制向两边打开的矩形
                canvas.drawRect(
                        rectF.left + cellSize * progress, rectF.top,
                        rectF.right -cellSize * progress, rectF.bottom,
                        fillPaint
                );
                // The white face and its outline close toward the centre as progress rises, and
                // their edges meet at progress 0.5; after that they pass each other and the gap
                // between them grows again.
                canvas.drawRect(
                        rectF.left + cellSize * progress, rectF.top,
                        rectF.right - cellSize * progress, rectF.bottom,
                        strokePaint
                );
                // At cellSize 200, margin 10 and progress 0.25, the coloured square spans left +
                // 55 to right − 55, and it shrinks to zero width at 0.5.
                if (progress <= 0.5) {
                    // 使用色盘中的颜色
                    fillPaint.setColor(palette[i % palette.length]);
                    // 内嵌的彩色部分随进度向中间收起
                    canvas.drawRect(
                            rectF.left + margin * (1 - 2 * progress) + cellSize * progress, rectF.top + margin,
                            rectF.right - margin * (1 - 2 * progress) - cellSize * progress, rectF.bottom - margin,
                            fillPaint
                    );
                    // 问号隐藏加显示的过程
                    if (progress <= 0.1) {
                        // When opening, the icon is hidden at once; when closing, it fades in over
                        // the last tenth, reaching alpha 255 when progress is 0.
                        if (mode == 0) {
                            // 如果是正向的，那么一瞬间内隐藏问号
                            bitmapPaint.setAlpha(0);
                        } else {
                            // At progress 0.05 this gives 255 × 0.05 × 10 ≈ 127.
                            bitmapPaint.setAlpha((int)  (255 * (0.1f - progress) * 10));
                        }

                        // The icon is drawn only while progress is at most 0.1, so it is absent
                        // for the rest of the animation.
                        canvas.drawBitmap(hintBitmap,
                                rectF.left + (cellSize - bitmapBounds.right) / 2,
                                rectF.top + (cellSize - bitmapBounds.bottom) / 2,
                                bitmapPaint
                        );
                    }
                } else if (progress > 0.5) {
                    // 展示数字底色，就是那个选中后放大的底色
                    fillPaint.setColor(SELECTED_COLOR);
                    // 绘制展开后的矩形
                    canvas.drawRect(
                            rectF.left + cellSize * progress - margin * (progress * 2 - 1),
                            rectF.top + margin,
                            rectF.right - cellSize * progress + margin * (progress * 2 - 1),
                            rectF.bottom - margin,
                            fillPaint);
                    // 绘制线条
                    canvas.drawRect(
                            rectF.left + cellSize * progress - margin * (progress * 2 - 1),
                            rectF.top + margin,
                            rectF.right - cellSize * progress + margin * (progress * 2 - 1),
                            rectF.bottom - margin,
                            strokePaint);
                    // 展示数字
                    if (progress > REVEAL_THRESHOLD) {
                        // The text and the opened rectangle appear only in the second half; at
                        // progress 1 with cellSize 200 and margin 10, the rectangle edges sit at
                        // left + 10 and left + 190, the same inset as the closed coloured square.
                        String text = awardsList.get(i);
                        if (mode == 0) {
                            // 正向展开时文字逐渐显示
                            textPaint.setAlpha((int) (255 * (progress - REVEAL_THRESHOLD) * 10));
                        } else {
                            // When closing, the text is fully transparent, so only the rectangle
                            // is seen folding back.
                            textPaint.setAlpha(0);
                        }

                        // 当前可用宽度，左右两个文本的间距
                        float width = cellSize - textPadding * 2;

                        // 文字过长时末尾省略
                        String ellipsizedStr = TextUtils.ellipsize(
                                text,
                                ellipsisTextPaint,
                                width,
                                TextUtils.TruncateAt.END
                        ).toString();
                        // 测量文本
                        float textWidth = textPaint.measureText(ellipsizedStr);
                        // The text is centred horizontally by its measured width after
                        // ellipsizing, which keeps it within cellSize minus 10 dp of padding on
                        // each side.
                        float x = rectF.left + cellSize / 2 - textWidth / 2;
                        // Puts the baseline half the text size below the tile centre, which
                        // roughly centres the glyphs vertically.
                        float y = rectF.bottom - cellSize / 2 + textSize / 2;
                        canvas.drawText(ellipsizedStr, x, y, textPaint);
                    }
                }
            } else {
                // 未选中的单元格
                fillPaint.setColor(fillColor);
                // Draws the white face and then the outline, so the outline stays visible on top
                // of the face.
                canvas.drawRect(rectF, fillPaint);
                canvas.drawRect(rectF, strokePaint);

                // Colours repeat by index modulo palette length, so with the 8-colour palette and
                // 10 tiles, tile 8 uses the first colour.
                fillPaint.setColor(palette[i % palette.length]);
                // 内嵌彩色部分
                canvas.drawRect(rectF.left + margin, rectF.top + margin, rectF.right - margin, rectF.bottom - margin, fillPaint);
                // 隐藏的图标
                bitmapPaint.setAlpha(255);
                // Restores full alpha because the selected tile may have set a lower alpha on the
                // shared bitmapPaint earlier in this pass.
                canvas.drawBitmap(
                        hintBitmap,
                        rectF.left + (cellSize - bitmapBounds.right) / 2,
                        rectF.top + (cellSize - bitmapBounds.bottom) / 2,
                        bitmapPaint
                );
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The superclass measure runs first so that getMeasuredWidth is valid before the layout is
        // built from it.
        viewWidth = getMeasuredWidth();
        // Rebuilding on every measure pass keeps cellRects in step with width changes and with a
        // new award count.
        layoutCells();
        // The height from the measure spec is overridden: it is square for 2 to 5 awards and
        // fitted to the rows for more.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are ignored while a tile is open, so a second tile cannot be picked until stop
        // closes the first.
        if (selectedIndex == -1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down event only records which tile was hit; nothing starts until the
                    // finger lifts.
                    pressedIndex = indexAt(event.getX(), event.getY());
                    // Returning true while pressed claims the gesture, so the up event is
                    // delivered here.
                    pressed = pressedIndex != -1;
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap that lands during an animation is not acted on, because startSpin
                    // would refuse it anyway.
                    if (!spinning && pressed) {
                        selectedIndex = pressedIndex;
                        pressedIndex = -1;
                        pressed = false;
                        // Mode 0 opens the tile; the award reaches the listener from the update
                        // callback, not from here.
                        startSpin(0);
                    }
                    break;
                default:
                    break;
            }
        }
        // After a completed tap pressed is false again, so the up event falls through to the
        // superclass.
        if (pressed) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 进行盛开动画
     */
    public void startSpin(final int targetMode) {
        // A second call during an animation is dropped, so stop has no effect while a tile is
        // still opening.
        if (spinning) {
            return;
        }
        // 转动中
        spinning = true;
        // Cleared here and set again in onAnimationEnd, for the whole 600 ms run.
        interactive = false;
        mode = targetMode;
        // 转动动画
        if(mode == 0) {
            // Only opening sets resultPending, so closing never plays the sound or calls the
            // listener.
            animator = ValueAnimator.ofFloat(0, 1);
            // 等待显示结果
            resultPending = true;
        } else {
            // Closing runs from 1 back to 0, which replays the drawing stages in reverse.
            animator = ValueAnimator.ofFloat(1, 0);
        }

        // With linear timing, halfway is at 300 ms and the text starts to show after 540 ms.
        animator.setDuration(600L);
        animator.setInterpolator(new LinearInterpolator());

        animator.start();
        // The first update past 0.5 clears resultPending, so the sound and the listener call
        // happen once per opening.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 当前方格偏移进度
                progress = (float) animation.getAnimatedValue();
                // 刷新
                postInvalidate();
                // 展开过半时播放音效并回调结果
                if (resultPending && progress > 0.5f) {
                    resultPending = false;
                    if (player != null && !muted) {
                        player.playResult();
                    }
                    // The award is looked up by selectedIndex in the current shuffled order, so it
                    // matches the text drawn in the tile.
                    AwardListener listener = awardListener;
                    if (listener != null) {
                        listener.onStopped(
                                getAward(selectedIndex)
                        );
                    }
                }
            }
        });
        // targetMode is captured by this listener, so it still checks the mode of its own run even
        // if mode changes later.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 合并结束，数字回归
                if (targetMode == -1) {
                    // The awards are reshuffled only after a tile closes, so the next pick may
                    // hide a different award under each tile.
                    selectedIndex = -1;
                    // 闭合后打乱奖品顺序
                    shuffleAwards();
                }
                // Cleared last, after the reshuffle, so a new tap can only start once the list is
                // in its new order.
                spinning = false;
                interactive = true;
            }
        });
    }

    @Override
    public void setAwardsList(ArrayList<String> awardsList) {
        // Lists with fewer than two entries are ignored. Otherwise the entries replace any already
        // held, and awardCount counts them.
        if (awardsList.size() < 2) {
            return;
        }
        this.awardsList.clear();
        this.awardsList.addAll(awardsList);
        awardCount = this.awardsList.size();
        // Two or four awards use two columns of 119-unit tiles, more than nine use four columns of
        // 75, and three or five to nine use three columns of 100.
        if (awardCount == 2 || awardCount == 4) {
            columns = 2;
            baseCellSize = TWO_ITEM_CELL_SIZE;
        } else if (awardCount > 9) {
            columns = 4;
            baseCellSize = MANY_ITEM_CELL_SIZE;

        } else {
            columns = 3;
            baseCellSize = THREE_ITEM_CELL_SIZE;
        }
        // Shuffled on every new list, so the first pick already has a random award under each
        // tile.
        shuffleAwards();
        // A view measured before the awards came lays its cells out again from the new count.
        requestLayout();
        invalidate();
    }

    @Override
    public void setMute(boolean mute) {
        // Read only when the result sound is about to play, so muting mid-animation still takes
        // effect.
        this.muted = mute;
    }
}
