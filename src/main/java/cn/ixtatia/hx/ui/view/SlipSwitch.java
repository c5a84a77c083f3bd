/*
 * Draws a two-state switch from one background bitmap per state plus a thumb bitmap, and lets the
 * finger drag the thumb. loadBitmaps must run first, because onMeasure, onDraw and onTouch all
 * read the bitmaps it decodes. onTouch stores the finger position and the sliding flag, decides
 * the state on release and calls invalidate, and onDraw then repaints from those fields.
 */
package cn.ixtatia.hx.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.ixtatia.hx.R;

public class SlipSwitch extends View implements View.OnTouchListener {

	/**
	 * 记录用户是否在滑动的变量
	 */
	private boolean sliding = false;
	/**
	 * 记录用户是否开来开关
	 */
	private boolean isOpen = false;

	/**
	 * 记录用户是否监听滑动事件
	 */
	private boolean setOnTouch = false;
	/**
	 * 记录开关打开时的图片的象素的变量
	 */
	private Bitmap bg_on;
	/**
	 * 记录开关关闭时的图片的象素的变量
	 */
	private Bitmap bg_off;
	/**
	 * 记录按钮的图片的象素的变量
	 */
	private Bitmap slipp_button;
	/**
	 * 开关打开时滑块所在的区域
	 */
	private Rect Rect_off;
	/**
	 * 开关关闭时滑块所在的区域
	 */
	private Rect Rect_on;
	private float previousX;
	private float currentX;

	/**
	 * 定义一个滑动的监听器
	 */
	private OnSwitchChangeListener listener;

	/**
	 * 把监听器对象传递进来
	 */
	public final void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
		// Marks that a listener exists; onTouch checks this flag, not the listener field, before
		// calling onChanged.
		setOnTouch = true;
	}


	public SlipSwitch(Context context) {
		super(context);
		setOnTouchListener(this);// 添加事件
	}

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	/**
	 * 读取图片
	 */
	public final void loadBitmaps() {
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.bg_switch_on);
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.bg_switch_off);
		slipp_button = BitmapFactory.decodeResource(getResources(), R.drawable.switch_thumb);
		// Thumb rectangle flush with the background's right edge, whose left edge is the thumb
		// position while isOpen; a 100px background and a 40px thumb give 60 to 100.
		Rect_off = new Rect(bg_off.getWidth() - slipp_button.getWidth(), 0,
				bg_off.getWidth(),
				slipp_button.getHeight());
		Rect_on = new Rect(0, 0,
				slipp_button.getWidth(),
				slipp_button.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x = 0;
		if (currentX < (bg_on.getWidth() / 2)) {// 滑动到前半段与后半段的背景不同而已，所以这里要进行判断到底色
			canvas.drawBitmap(bg_off, matrix, paint);// 画出关闭时的背景
		} else {
			canvas.drawBitmap(bg_on, matrix, paint);// 画出打开时的背景
		}
		if (sliding) {
			// 正在滑动，滑块跟随手指
			if (currentX > bg_on.getWidth()) {
				x = bg_on.getWidth() - slipp_button.getWidth();
			} else {
				// Centers the thumb under the finger: with a 40px thumb, a finger at 30 puts the
				// thumb's left edge at 10.
				x = currentX - (slipp_button.getWidth() / 2);
			}
		} else {
			// When idle, the state's background is drawn over the one picked above, so the picture
			// follows isOpen rather than the last finger position.
			if (isOpen) {
				x = Rect_off.left;
				canvas.drawBitmap(bg_on, matrix, paint);
			} else {
				x = Rect_on.left;
				canvas.drawBitmap(bg_off, matrix, paint);
			}
		}

		if (x < 0) {
			x = 0;// 当前X小于0，即小于屏幕的左边沿，则让原点等于0
		} else if (x > bg_on.getWidth() - slipp_button.getWidth()) {
			x = bg_on.getWidth() - slipp_button.getWidth();// 当X的位置大于背景与滑块之差，则让原点等于前者
		}
		canvas.drawBitmap(slipp_button, x, 0, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,
							 int heightMeasureSpec) {
		setMeasuredDimension(bg_on.getWidth(), bg_on.getHeight());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			// 当触屏操作按下时触发事件
			case MotionEvent.ACTION_DOWN:
				if (event.getX() > bg_on.getWidth() || event.getY() > bg_on.getHeight()) {
					return false;// 当如果X或Y的坐标大于背景自身的宽或高，则不触发OnTouch事件
				}
				sliding = true;
				previousX = event.getX();
				currentX = previousX;// 获取初始x坐标
				break;
			// 当触屏拖动时触发事件
			case MotionEvent.ACTION_MOVE:
				currentX = event.getX();
				break;
			// 当触屏松开时触发事件
			case MotionEvent.ACTION_UP:
				sliding = false;
				boolean last = isOpen;
				// The state comes from where the finger is lifted, not from how far it moved: with
				// a 100px background, lifting at 50 or beyond turns the switch on.
				if (event.getX() >= (bg_on.getWidth() / 2)) {
					isOpen = true;
				} else {
					isOpen = false;
				}
				// The listener hears only real changes, so lifting on the same side as before
				// stays silent.
				if (setOnTouch && last != isOpen) {
					//调用滑动监听器里面的onChanged()方法
					listener.onChanged(isOpen);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				sliding = false;
				break;
			default:
				break;
		}
		// Every event that reaches here triggers a redraw, and returning true keeps the rest of
		// the gesture coming to this view.
		invalidate();
		return true;
	}

	/**
	 * Sets the state directly; the listener is not called.
	 */
	public final void setChecked(boolean isEnableNetPic) {
		this.isOpen = isEnableNetPic;
	}

}
