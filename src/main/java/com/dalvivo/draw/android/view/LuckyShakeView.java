/*
 * Shows a phone image that rocks back and forth when the device is shaken, then reports a randomly
 * chosen award. While the window is visible, a ShakeDetector calls startShake, which runs an
 * ObjectAnimator on the "angle" property. setAngle stores each value and redraws, and onDraw
 * rotates the canvas by that angle around the image's bottom centre. When the animation ends
 * normally, the loop sound stops, the result sound plays and the listener receives one award
 * picked uniformly from the list. A shake is accepted only while shaking is false, and that flag
 * stays set after a result until reset clears it.
 */
package com.dalvivo.draw.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import lottery.widget.core.R;
import lottery.widget.core.view.base.BaseLotteryView;
import lottery.widget.core.view.device.ShakeDetector;
import lottery.widget.core.view.device.SoundPlayer;

/**
 * 摇一摇抽奖 View
 */
public class LuckyShakeView extends BaseLotteryView {

	public static final int SHAKE_ANGLE_LIMIT = 30; // 摇动幅度

	/**
	 * Image proportions in artwork units; layoutImage scales both by viewWidth / BASE_WIDTH.
	 */
	public static final float BASE_WIDTH = 355; // 底图尺寸
	public static final float BASE_IMAGE_WIDTH = 138; // 图宽度
	public static final float BASE_IMAGE_HEIGHT = 175; // 图高度

	public Paint paint; // 位图绘制画笔

	public ArrayList<String> awardNames = new ArrayList<String>(); // 奖项
	public boolean shaking = false; // 是否在摇动
	public ObjectAnimator shakeAnimator; // 动画

	public float angle = 0; // 手机倾角
	public boolean ready = true; // 是否准备好
	public RectF imageRect = new RectF(); // 图矩形
	public float imageWidth = 0; // 图宽度
	public float imageHeight = 0; // 图高度
	public Bitmap bitmap = null; // 图
	public Rect srcRect = new Rect(); // 图

	public SoundPlayer effectPlayer; // 音效播放器
	public ShakeDetector shakeSensor; // 传感器

	public int viewWidth; // View 宽
	public int viewHeight; // View 高

	public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.FILTER_BITMAP_FLAG);

	public boolean muted = false; // 是否静音
	public boolean pending = false; // 是否在进行

	public LuckyShakeView(Context context) {
		super(context);
		initPaint();
	}

	public LuckyShakeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public LuckyShakeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	/**
	 * 初始化画笔
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
	}

	/**
	 * 布置图片位置
	 */
	private void layoutImage() {
		// Both sizes scale by viewWidth, so the image keeps its aspect ratio, e.g. a 710 px wide
		// view gives 276 x 350, centred in the view.
		imageWidth = viewWidth / BASE_WIDTH * BASE_IMAGE_WIDTH;
		imageHeight = viewWidth / BASE_WIDTH * BASE_IMAGE_HEIGHT;
		imageRect.set(viewWidth / 2f - imageWidth / 2, viewHeight / 2f
				- imageHeight / 2, viewWidth / 2f + imageWidth / 2, viewHeight
				/ 2f + imageHeight / 2);
	}

	@Override
	public void loadResources() {
		// Decodes only when the bitmap is absent or recycled, so a call after releaseResources
		// reloads the image.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.lucky_shake_phone01);
			srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		if (effectPlayer == null) {
			effectPlayer = SoundPlayer.create();
			effectPlayer.loadLoopSound(getContext(), R.raw.wave);
			effectPlayer.loadResultSound(getContext(), R.raw.result);
		}
	}

	@Override
	public void releaseResources() {
		if (effectPlayer != null) {
			effectPlayer.release();
			effectPlayer = null;
		}
		if (shakeAnimator != null) {
			// Clearing shaking before the cancel makes the end callback skip the result, so
			// releasing never reports an award.
			shaking = false;
			shakeAnimator.cancel();
			shakeAnimator = null;
		}
		// The bitmap is recycled but the field is kept; loadResources sees it as recycled and
		// decodes it again.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	public void reset() {
		// Ignored while animating; otherwise it re-enables shaking, silences the sounds and
		// straightens the image.
		if (shakeAnimator != null && shakeAnimator.isRunning()) {
			return;
		}
		shaking = false;
		if (effectPlayer != null) {
			effectPlayer.stopLoop();
			effectPlayer.stopAll();
		}
		angle = 0;
		postInvalidate();
	}

	@Override
	public ArrayList<String> getAwardsList() {
		return awardNames;
	}

	public void startShake() {
		if (shaking)
			return;
		shaking = true;
		finished = false;
		// "angle" is driven through setAngle. Each 400 ms cycle swings linearly 0 → -30 → 0 → 30 →
		// 0 degrees, and 10 repeats make 11 cycles, 4.4 s in all.
		shakeAnimator = ObjectAnimator.ofFloat(this, "angle", 0, -30, 0, 30, 0);
		shakeAnimator.setInterpolator(new LinearInterpolator());
		shakeAnimator.setRepeatCount(10);
		shakeAnimator.setDuration(400);
		shakeAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				if (effectPlayer != null && !muted) {
					effectPlayer.playLoop();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// shaking is false here only when releaseResources cancelled the animation; a
				// normal end leaves it true, so further shakes are ignored until reset.
				if (shaking) {
					if (effectPlayer != null) {
						effectPlayer.stopLoop();
						if (!muted) {
							effectPlayer.playResult();
						}
					}
					if (awardListener != null && !awardNames.isEmpty()) {
						awardListener
								.onStopped(awardNames.get((int) (Math.random() * awardNames
										.size())));
					}
					finished = true;
				}
			}
		});
		shakeAnimator.start();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);
		// Rotating about the bottom centre makes the image pivot on its base; positive angles turn
		// it clockwise.
		canvas.rotate(angle, viewWidth / 2f, imageRect.bottom);
		canvas.drawBitmap(bitmap, srcRect, imageRect, paint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		layoutImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Setter used by the "angle" animator; invalidate redraws the view on each frame.
	 */
	public void setAngle(float angle) {
		this.angle = angle;
		invalidate();
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Each time the window becomes visible, a new detector is created and started; any other
		// visibility stops the current one.
		if (visibility == View.VISIBLE) {
			shakeSensor = new ShakeDetector(getContext());
			shakeSensor.start(new ShakeDetector.ShakeListener() {
				@Override
				public void onShake() {
					startShake();
				}
			});
		} else {
			if (shakeSensor != null) {
				shakeSensor.stop();
			}
		}
	}

	@Override
	public void setAwardsList(ArrayList<String> awards) {
		// Lists with fewer than two entries are ignored; others are copied as they are, without
		// padding or shuffling.
		if (awards.size() < 2) {
			return;
		}
		awardNames.clear();
		awardNames.addAll(awards);
	}

	@Override
	public void setMute(boolean mute) {
		this.muted = mute;
	}

}
