/*
 * Draws a square ring of coloured award cells around a central button over a background image, and
 * runs a lottery in which a highlight steps around the ring and stops on a random non-empty cell.
 * setAwardsList stretches the award list to fill a ring whose size is a multiple of four, pads it
 * with empty names and shuffles it. layoutCells turns the cell count and measured size into one
 * rectangle per cell, and onDraw pairs each rectangle with the award at the same index. A tap
 * released on the button, or a direct startSpin call, drives a ValueAnimator whose integer value
 * modulo the cell count becomes selectedIndex, playing a tick and notifying the listener on each
 * step. A spin that ends on an empty cell starts again at once; otherwise the result sound plays
 * and the listener gets the award.
 */
package com.dalvivo.draw.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;

import lottery.widget.core.R;
import lottery.widget.core.view.anim.BezierInterpolator;
import lottery.widget.core.view.base.BaseLotteryView;
import lottery.widget.core.view.device.SoundPlayer;

/**
 * 抽奖转盘 View
 */
public class LuckyPanelView extends BaseLotteryView {

	/**
	 * Artwork sizes in the artwork's own pixel units; layoutCells scales them by outerRadius /
	 * BASE_SIZE, so only their ratios matter.
	 */
	public static final float BASE_SIZE = 724; // 底图尺寸
	public static final float INNER_BASE_SIZE = 682; // 格子区域尺寸
	public static final float INNER_CELL_BASE = 160; // 中心按钮尺寸
	public static final int DEFAULT_CELL_COUNT = 8; // 默认格子数

	/**
	 * Cell i is filled with CELL_COLORS[i % 8], so the colours repeat every eight cells around the
	 * ring.
	 */
	public static final int[] CELL_COLORS = { 0xFF9372FF, 0xFFFF7474,
			0xFFFFB96E, 0xFFFFE576, 0xFFBDE15E, 0xFF62D952, 0xFF53E9EE,
			0xFF6BBBF2, }; // 颜色

	public ValueAnimator spinAnimator; // 动画

	public SoundPlayer effectPlayer; // 音效播放器

	public ArrayList<RectF> cellRects = new ArrayList<RectF>(); // 格子矩形
	public ArrayList<String> awardNames = new ArrayList<String>(); // 格子上的奖项
	/**
	 * Once setAwardsList has run, cellCount is a multiple of four and columnCount is cellCount / 4
	 * + 1, so the ring holds exactly 4 * (columnCount - 1) cells.
	 */
	public int cellCount = 0; // 格子数
	public int columnCount = 0; // 每边格子数
	/**
	 * -1 means no highlight; it is also the start value of the next spin's animator.
	 */
	public int selectedIndex = -1; // 选中的格子
	/**
	 * Milliseconds per full lap; a spin lasts roughly this times its number of laps.
	 */
	public int spinDuration = 800; // 转一圈时间
	public boolean spinning = false; // 是否在转

	public float outerRadius = 0; // 底图半径
	public float innerRadius = 0; // 格子区域半径
	public float cellSize = 0; // 格子尺寸
	public int cellGap = dpToPx(getContext(), 1); // 格子间距
	public int padding = dpToPx(getContext(), 6); // 内边距
	public RectF outerRect = new RectF(); // 外环矩形
	public RectF innerRect = new RectF(); // 按钮矩形

	public float textSize = dpToPx(getContext(), 16); // 文字尺寸
	public int textColor = 0xFFFFFFFF; // 文字颜色

	public Bitmap backgroundBitmap = null; // 背景图
	public Rect backgroundSrcRect = new Rect(); // 背景图
	public Bitmap buttonBitmap = null; // 按钮图
	public Rect buttonSrcRect = new Rect(); // 按钮图

	public Paint textPaint; // 文字画笔
	public Paint bitmapPaint; // 位图绘制画笔
	public Paint cellPaint; // 绘制格子画笔
	public Paint highlightPaint; // 高亮格子

	public int viewWidth; // View 宽
	public int viewHeight; // View 高

	public TextPaint ellipsizePaint; // 文字省略测量画笔

	/**
	 * Set on the canvas in onDraw to add bitmap filtering to every paint, which smooths the scaled
	 * background and button images.
	 */
	public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.FILTER_BITMAP_FLAG);

	public boolean muted = false; // 是否静音
	public boolean cancelled = false; // 是否取消
	public boolean touchDown = false; // 是否按下

	public LuckyPanelView(Context context) {
		super(context);
		initPaints();
	}

	public LuckyPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public LuckyPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * Converts using the display density and truncates toward zero, e.g. 6 dp at density 2.75
	 * gives 16.5, returned as 16.
	 */
	public static int dpToPx(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				(float) dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * 初始化画笔
	 */
	private void initPaints() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);

		// Built from textPaint so that ellipsizing measures with the same text size as the
		// drawing.
		ellipsizePaint = new TextPaint(textPaint);

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);

		cellPaint = new Paint();
		cellPaint.setAntiAlias(true);
		cellPaint.setDither(true);
		cellPaint.setColor(CELL_COLORS[0]);

		highlightPaint = new Paint();
		highlightPaint.setAntiAlias(true);
		highlightPaint.setDither(true);
		highlightPaint.setColor(0xB2FFFFFF);
	}

	/**
	 * 布置格子位置
	 */
	private void layoutCells() {
		// Rebuilds cellRects from the measured size and columnCount; it runs on every measure and
		// whenever the award count changes. outerRadius takes integer halves, e.g. a 725 x 900
		// view gives 362.
		cellRects.clear();
		outerRadius = Math.min(viewWidth / 2, viewHeight / 2);
		// E.g. outerRadius 362 and padding 16 px give 362 / 724 * 682 - 16 = 325.
		innerRadius = outerRadius / BASE_SIZE * INNER_BASE_SIZE - padding;
		float innerCellRadius = outerRadius / BASE_SIZE * INNER_CELL_BASE;
		// One side's cells plus their gaps fill the inner square exactly, e.g. innerRadius 325, 3
		// columns and a 3 px gap give (650 - 6) / 3 ≈ 214.67 per cell.
		cellSize = (innerRadius * 2 - (columnCount - 1) * cellGap)
				/ columnCount;

		outerRect.set(viewWidth / 2f - outerRadius, viewHeight / 2f
				- outerRadius, viewWidth / 2f + outerRadius, viewHeight / 2f
				+ outerRadius);
		innerRect.set(viewWidth / 2f - innerCellRadius, viewHeight / 2f
				- innerCellRadius, viewWidth / 2f + innerCellRadius,
				viewHeight / 2f + innerCellRadius);

		// 上、右、下三边的结束序号，其余格子在左边
		int topEnd = columnCount;
		// The right column leaves out its two corners, which already belong to the top and bottom
		// rows. With 8 cells and 3 columns: 0-2 top, 3 right, 4-6 bottom, 7 left, so indices run
		// clockwise from the top-left corner.
		int rightEnd = topEnd + columnCount - 2;
		int bottomEnd = rightEnd + columnCount;

		for (int i = 0; i < cellCount; i++) {
			float left = 0, top = 0, right = 0, bottom = 0;

			if (i < topEnd) {
				top = viewHeight / 2f - innerRadius;
				bottom = top + cellSize;
				left = viewWidth / 2f - innerRadius + i * (cellGap + cellSize);
				right = left + cellSize;
			} else if (i < rightEnd) {
				right = viewWidth / 2f + innerRadius;
				left = right - cellSize;
				// The +1 skips the top-right corner, so index topEnd sits in the second row.
				top = viewHeight / 2f - innerRadius + (i - topEnd + 1)
						* (cellGap + cellSize);
				bottom = top + cellSize;
			} else if (i < bottomEnd) {
				bottom = viewHeight / 2f + innerRadius;
				top = bottom - cellSize;
				// The bottom row runs right to left, so index rightEnd is the bottom-right corner.
				right = viewWidth / 2f + innerRadius
						- (i - rightEnd) * (cellGap + cellSize);
				left = right - cellSize;
			} else {
				left = viewWidth / 2f - innerRadius;
				right = left + cellSize;
				// The left column runs upward, starting one row above the bottom-left corner.
				bottom = viewHeight / 2f + innerRadius
						- (i - bottomEnd + 1) * (cellGap + cellSize);
				top = bottom - cellSize;
			}
			cellRects.add(new RectF(left, top, right, bottom));
		}
	}

	/**
	 * 打乱排列顺序
	 */
	private void shuffleAwards() {
		// Called by both setAwardsList and reset, so the award in each cell changes between
		// rounds.
		Collections.shuffle(awardNames);
	}

	@Override
	public void loadResources() {
		// Each image is decoded only when it is absent or recycled, so a call after
		// releaseResources reloads it and repeated calls in between do nothing.
		if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
			backgroundBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.lucky_panel_bg01);
			backgroundSrcRect
					.set(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
		}
		if (buttonBitmap == null || buttonBitmap.isRecycled()) {
			buttonBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.lucky_panel_button01);
			buttonSrcRect
					.set(0, 0, buttonBitmap.getWidth(), buttonBitmap.getHeight());
		}

		if (effectPlayer == null) {
			effectPlayer = SoundPlayer.create();
			effectPlayer.loadResultSound(getContext(), R.raw.result);
			effectPlayer.loadLoopSound(getContext(), R.raw.round);
		}
	}

	@Override
	public void releaseResources() {
		// Cancelling the animator fires its cancel callback, so the end callback delivers no
		// result.
		if (effectPlayer != null) {
			effectPlayer.release();
			effectPlayer = null;
		}
		if (spinAnimator != null) {
			spinAnimator.cancel();
			spinAnimator = null;
		}
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (buttonBitmap != null && !buttonBitmap.isRecycled()) {
			buttonBitmap.recycle();
			buttonBitmap = null;
		}
	}

	@Override
	public void reset() {
		// Ignored while a spin is running; otherwise it reshuffles the cells and clears the
		// highlight, keeping cellCount and the layout.
		if (spinAnimator != null && spinAnimator.isRunning()) {
			return;
		}
		shuffleAwards();
		selectedIndex = -1;
		spinning = false;
		postInvalidate();
	}

	@Override
	public ArrayList<String> getAwardsList() {
		return awardNames;
	}

	public String getAwardAt(int index) {
		// Returns null for -1 and for any index past the list, which is the case before the first
		// spin.
		if (index < awardNames.size() && index >= 0)
			return awardNames.get(index);
		return null;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);

		// Both bitmaps are drawn unconditionally, so loadResources must have run first.
		canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, outerRect, bitmapPaint);
		canvas.drawBitmap(buttonBitmap, buttonSrcRect, innerRect, bitmapPaint);

		for (int i = 0; i < cellRects.size(); i++) {
			RectF rc = cellRects.get(i);
			cellPaint.setColor(CELL_COLORS[i % CELL_COLORS.length]);
			canvas.drawRect(rc, cellPaint);
			// Needs at least one name per rectangle, which setAwardsList ensures by padding to
			// cellCount; padding cells show only their colour.
			String text = awardNames.get(i);
			if (!TextUtils.isEmpty(text)) {
				// The text is cut with an ellipsis to the cell width minus padding on both sides,
				// centred horizontally, with its baseline half the text size below the cell
				// centre.
				float maxWidth = cellSize - padding * 2;
				text = TextUtils.ellipsize(text, ellipsizePaint, maxWidth,
						TextUtils.TruncateAt.END).toString();
				float textWidth = textPaint.measureText(text);
				canvas.drawText(text, rc.left + cellSize / 2 - textWidth / 2,
						rc.bottom - cellSize / 2 + textSize / 2, textPaint);
			}
		}

		if (selectedIndex >= 0) {
			canvas.drawRect(cellRects.get(selectedIndex), highlightPaint);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// Any size change recomputes every cell rectangle before the next draw.
		layoutCells();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			float x = event.getX();
			float y = event.getY();
			// Only a press inside the central button rectangle arms touchDown; presses elsewhere
			// fall through to the default handling.
			if (x > innerRect.left && x < innerRect.right && y > innerRect.top
					&& y < innerRect.bottom) {
				touchDown = true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture starts a spin just as a release does, provided the press began
			// on the button and no spin is running.
			if (!spinning && touchDown) {
				startSpin();
			}
			touchDown = false;
			break;
		}
		// Returning true while armed keeps the rest of the gesture coming to this view.
		if (touchDown) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	public void startSpin() {
		if (awardNames.size() == 0)
			return;
		if (spinning)
			return;
		spinning = true;
		cancelled = false;
		finished = false;

		// The spin runs from selectedIndex through quch full laps (10 to 21) plus offset cells, so
		// it stops on cell (selectedIndex + offset) mod cellCount. E.g. 8 cells, selectedIndex 2,
		// quch 10, offset 5: endIndex 87 stops on cell 7, and the duration is (10 + 2/8) * 800 =
		// 8200 ms.
		int offset = (int) (Math.random() * cellCount);
		int quch = 10 + (int) (Math.random() * 12);
		int endIndex = quch * cellCount + offset + selectedIndex;
		long duration = (long) ((quch + selectedIndex / (float) cellCount) * spinDuration);

		// The first spin starts from -1; in Java -1 % cellCount is -1, which equals selectedIndex,
		// so nothing is highlighted until the value reaches 0.
		spinAnimator = ValueAnimator.ofInt(selectedIndex, endIndex);
		spinAnimator.setDuration(duration);
		spinAnimator.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
		spinAnimator.start();
		spinAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(
							ValueAnimator whirlPlateAnimator) {
						// Maps the rising value back onto the ring; the work runs only when the
						// value enters a new cell, once per cell stepped.
						int index = (Integer) whirlPlateAnimator
								.getAnimatedValue() % cellCount;
						if (selectedIndex != index) {
							selectedIndex = index;
							postInvalidate();
							if (effectPlayer != null && !muted) {
								effectPlayer.playTick();
							}
							if (awardListener != null) {
								awardListener
										.onSelected(getAwardAt(selectedIndex));
							}
						}
					}
				});
		spinAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				// After a cancel the animator also calls onAnimationEnd; this flag makes that call
				// return without a result.
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (cancelled) {
					return;
				}
				postInvalidate();
				String result = getAwardAt(selectedIndex);
				// Landing on an empty padding cell clears spinning and spins again from there, so
				// onStopped only ever receives a non-empty award and finished is set only then.
				if (TextUtils.isEmpty(result)) {
					spinning = false;
					startSpin();
				} else {
					if (effectPlayer != null && !muted) {
						effectPlayer.playResult();
					}
					if (awardListener != null) {
						awardListener.onStopped(result);
					}
					finished = true;
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}
		});
	}

	@Override
	public void setAwardsList(ArrayList<String> awards) {
		// Lists with fewer than two entries are ignored, leaving the previous awards in place.
		if (awards.size() < 2) {
			return;
		}
		// Short lists are repeated to fill the ring: 2 awards become 8 names, 3 become 6 and 4
		// become 8; five or more are used once.
		int factor = 1;
		switch (awards.size()) {
		case 2:
			factor = 4;
			break;
		case 3:
		case 4:
			factor = 2;
			break;
		}
		awardNames.clear();
		selectedIndex = -1;
		for (int i = 0; i < factor; i++) {
			awardNames.addAll(awards);
		}
		// Only the first 20 names are kept.
		if (awardNames.size() > 20) {
			ArrayList<String> temp = new ArrayList<String>(
					awardNames.subList(0, 20));
			awardNames.clear();
			awardNames.addAll(temp);
		}
		// Eight or fewer names still get an 8-cell ring; larger counts round up to a multiple of
		// four, e.g. 10 names give 12 cells and columnCount 4.
		if (awardNames.size() <= DEFAULT_CELL_COUNT) {
			cellCount = DEFAULT_CELL_COUNT;
		} else {
			cellCount = awardNames.size() % 4 == 0 ? awardNames.size()
					: ((awardNames.size() / 4 + 1) * 4);
		}
		columnCount = cellCount / 4 + 1;
		layoutCells();
		// Pads with empty names up to cellCount, e.g. 3 awards doubled to 6 leave 2 empty cells,
		// which a spin never stops on.
		for (int i = 0; i < cellCount; i++) {
			if (i >= awardNames.size()) {
				awardNames.add("");
			}
		}
		// Shuffling after padding scatters the empty cells around the ring instead of grouping
		// them at the end.
		shuffleAwards();
	}

	@Override
	public void setMute(boolean mute) {
		this.muted = mute;
	}

}
