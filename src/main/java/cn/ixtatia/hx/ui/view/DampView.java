/*
 * A ScrollView that stretches its content view taller when pulled down while the content sits at
 * the top, and springs it back when the finger lifts. Touch-down records the starting geometry and
 * creates a DampDamper. Each move turns the finger's vertical travel into a new content height.
 * Release starts a 500 ms Scroller run, and computeScroll applies it frame by frame to the
 * content's layout and height.
 */
package cn.ixtatia.hx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;

public class DampView extends ScrollView{
	
	/** 粘滞控制点 */
	DampDamper damper;

	/** 原始的触摸的起点 */
	float downX, downY;

	/** 触摸点的坐标 */
	float touchX, touchY;

	/** 原始的左边距 */
	int startLeft;

	/** 原始的下边距 */
	int startBottom;

	/** 原始的高度 */
	int startHeight;

	/** 该ScrollView的宽度 */
	int viewWidth;
	
	/** 该ScrollView的高度 */
	int viewHeight;

	/** 需要拉伸的子视图 */
	View contentView;

	/** 是否处于回弹动画中 */
	boolean pulling;

	/** scroller，用来实现归位的动画 */
	private Scroller scroller;

	public DampView(Context context) {
		super(context);
		scroller = new Scroller(context);
		return;
	}

	/**
	 * Every constructor creates the scroller, which computeScroll and dispatchTouchEvent
	 * dereference. setContentView must also be called before the first touch or scroll.
	 */
	public DampView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		return;
	}
	
	public DampView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		return;
	}
	
	/**
	 * This view is the one resized by pulls and laid out again by the return animation.
	 */
	public final void setContentView(View view){
		this.contentView = view;
	}

	@Override
	public void computeScroll(){
		// The scroller's x runs from the content's left edge back to 0, and its y from the content
		// bottom back to the height recorded at touch-down. y serves as the laid-out bottom and,
		// while pulling is set, also as the layout height.
		if (scroller.computeScrollOffset()){
			int newTop = scroller.getCurrX();
			int newBottom = scroller.getCurrY();
			contentView.layout(0, 0, newTop+contentView.getWidth(), newBottom);
			invalidate();
			
			if (pulling){
				ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
				layoutParams.height = newBottom;
				contentView.setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		boolean consume;

			// While the return animation runs, touches go straight to ScrollView and no pull state
			// changes.
			if (!scroller.isFinished()) {
				return super.dispatchTouchEvent(event);
			}

			int action = event.getAction();
			/** 记录点击的坐标 */
			touchX = event.getX();
			touchY = event.getY();

			int top = contentView.getTop();

			switch (action){
			case MotionEvent.ACTION_DOWN:
						startLeft = contentView.getLeft();
						startBottom = contentView.getBottom();
						viewWidth = getWidth();
						viewHeight = getHeight();
						startHeight = contentView.getHeight();
						downX = touchX;
						downY = touchY;
						int x = contentView.getLeft();
						int y = contentView.getBottom();
						int requestX = contentView.getLeft();
						int requestY = contentView.getBottom();
						damper = new DampDamper(this, x, y);
					break;

				/** 抬起手指之后，将view返回归位 */
			case MotionEvent.ACTION_UP:
				pulling = true;
				// Animates from the current left and bottom to left 0 and bottom startHeight. For
				// example, bottom 900 with startHeight 700 gives a dy of -200 over 500 ms. pulling
				// is set so that computeScroll also writes the height.
				scroller.startScroll(contentView.getLeft(), contentView.getBottom(), 0-contentView.getLeft(), startHeight-contentView.getBottom(), 500);
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				if(contentView.isShown() && contentView.getTop()>=0){//判断view是否可见以及是否已经滚动到顶部
					if (damper != null){
						// Damped heights below the bottom recorded at touch-down are ignored, so a
						// pull never makes the content shorter than it started.
						int newValue = damper.dampen(touchY-downY);
						if (newValue >= startBottom){
							// The height can grow by at most 200 px past the bottom at touch down.
							if (newValue <= startBottom+200){
								ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
								layoutParams.height = newValue;
								contentView.setLayoutParams(layoutParams);
							}
						}
					}
					// Clearing pulling on a move keeps computeScroll from writing the height until
					// the next release.
					pulling = false;
				}else{
					// This break only leaves the switch: pulling keeps its value and the event
					// still reaches ScrollView below.
					break;
				}
			}
			consume = super.dispatchTouchEvent(event);
		
		return consume;
	}
}
