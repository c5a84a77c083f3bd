/*
 * A FrameLayout whose children are all cast to GifHSuperImageView lets the user pick one child,
 * drag it with one finger, and scale and rotate it with two, with rotation snapping to quarter
 * turns. dispatchTouchEvent decides whether a touch goes through normal child dispatch or only to
 * this layout's onTouchEvent. onTouchEvent runs a state machine in touchState: 0 idle, 1
 * one-finger drag, 4 two fingers down but gesture not yet classified, 2 and 3 both scale and
 * rotate, 5 two-finger gesture over. Selection is shared state between the touchView field and
 * each child's hidden-icon and current-selection flags, kept in step by setTouchView,
 * selectAtPoint and hasCurrSelView. getXmlViews turns the children, in child order, into
 * XmlImageView or XmlTextView records.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.widget.waterfall.GifHSuperImageView;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.XmlImageView;
import cn.ixtatia.hx.util.http.fromHx.XmlTextView;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.image.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class GifZenmeNiaFrameLayout extends FrameLayout {
	private int backGroundPkgId;// 电子模板Id

	public int getBackGroundPkgId() {
		return backGroundPkgId;
	}

	public void setBackGroundPkgId(int backGroundPkgId) {
		this.backGroundPkgId = backGroundPkgId;
	}
	private String backPhonePath;
	public String getBackPhonePath() {
		return backPhonePath;
	}

	public void setBackPhonePath(String backPhonePath) {
		this.backPhonePath = backPhonePath;
	}
	public String getBackGroundName() {
		return backGroundName;
	}

	public void setBackGroundName(String backGroundName) {
		this.backGroundName = backGroundName;
	}
	private String backGroundName;

	/**
	 * Builds one record per child in child order, so z runs from 1 for the first child upward. Any
	 * child that is not a GifHSuperImageView makes the cast throw ClassCastException.
	 */
	public List<XmlView> getXmlViews() {
		
		List<XmlView> xmlViews = new ArrayList<XmlView>();
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			GifHSuperImageView hSuperImageView = (GifHSuperImageView) getChildAt(i);
			boolean isShu = hSuperImageView.isVertical(); // 文字横竖屏 竖屏为true 横屏为false
			String id = hSuperImageView.getName();

			// A name holding a slash is cut down to the part after the last slash unless it
			// contains "diy". For example, "a/b/c.png" becomes "c.png", while "diy/x.png" is kept
			// whole.
			if(id.lastIndexOf("/") != -1 && !id.contains("diy")){
				id = id.substring(id.lastIndexOf("/")+1,id.length());
			}
			int fontsize = hSuperImageView.textSize; // 文字大小
			String mbcolor = hSuperImageView.mc;
			String yycolor = hSuperImageView.yc;

			int width = hSuperImageView.mBitmapWidth;
			int height = hSuperImageView.mBitmapHeight;
			float degree = hSuperImageView.rotation;
			float scale = hSuperImageView.scale;
			int h = Util.dip2px(48);
			int w = Util.dip2px(32);
			if (ZenmeNiaUi.zenmeNiaType == 2) {
				h = Util.dip2px(46);
				w = Util.dip2px(32);
			} else if (ZenmeNiaUi.zenmeNiaType == 3) {
				h = Util.dip2px(46);
				w = Util.dip2px(32);
				scale = hSuperImageView.scale;
			}
			// The stored x and y are the child's viewLeft and viewTop shifted by its icon width
			// and height.
			int x = hSuperImageView.viewLeft + hSuperImageView.iconWidth;
			int y = hSuperImageView.viewTop + hSuperImageView.iconHeight;
			int z = i + 1;
			// point_x and point_y truncate the center to whole pixels, while c_x and c_y keep the
			// fraction. A center x of 12.7 gives point_x 12 and c_x 12.7.
			int point_x = (int) hSuperImageView.centerPoint.x;
			int point_y = (int) hSuperImageView.centerPoint.y;
			float c_x = hSuperImageView.centerPoint.x;
			float c_y = hSuperImageView.centerPoint.y;
			boolean isFlip = hSuperImageView.flipped;// 记录翻转

			// Children without the textView flag become image records carrying the package id.
			// Text children become text records that also carry colours, size, orientation,
			// transparency and the real text.
			if (!hSuperImageView.textView) {
				
				XmlImageView xmlImageView = new XmlImageView();

				xmlImageView.zenmenia = hSuperImageView.getZenmenia();
				xmlImageView.setPkgId(hSuperImageView.getPkgId());
				xmlImageView.setId(id);
				xmlImageView.setWidth(width);
				xmlImageView.setHeight(height);
				xmlImageView.setDegree(degree);
				xmlImageView.setScale(scale);
				xmlImageView.setPoint_x(point_x);
				xmlImageView.setPoint_y(point_y);
				xmlImageView.setX(x);
				xmlImageView.setY(y);
				xmlImageView.setZ(z);
				xmlImageView.setC_x(c_x);
				xmlImageView.setC_y(c_y);

				// The flip state is stored as 1 for flipped and 0 otherwise.
				if (hSuperImageView.flipped) {
					xmlImageView.setIsFlip(1);
				} else {
					xmlImageView.setIsFlip(0);
				}
				xmlViews.add(xmlImageView);
			} else {

				XmlTextView xmlTextView = new XmlTextView();
				xmlTextView.zenmenia = hSuperImageView.getZenmenia();
				xmlTextView.setTransparent(hSuperImageView.transparent);
				xmlTextView.setId(id);

				xmlTextView.setWidth(width);
				xmlTextView.setHeight(height);
				xmlTextView.setDegree(degree);

				xmlTextView.setScale(scale);
				xmlTextView.setPoint_x(point_x);
				xmlTextView.setPoint_y(point_y);

				xmlTextView.setX(x);
				xmlTextView.setY(y);
				xmlTextView.setZ(z);

				xmlTextView.setC_x(c_x);
				xmlTextView.setC_y(c_y);

				xmlTextView.setT_color(hSuperImageView.textColor);
				xmlTextView.setT_size(hSuperImageView.textSize);

				xmlTextView.setShup(isShu);
				xmlTextView.setFontsize(fontsize);
				xmlTextView.setMbcolor(mbcolor);
				xmlTextView.setYycolor(yycolor);

				xmlTextView.setT_content(hSuperImageView.realText);
				if (hSuperImageView.flipped) {
					xmlTextView.setIsFlip(1);
				} else {
					xmlTextView.setIsFlip(0);
				}

				// Text views that are not online text views get their bitmap written to a cache
				// PNG named by the current time in milliseconds and the child index.
				if (hSuperImageView.mBitmap != null && (!hSuperImageView.onlineTextView)) {
					xmlTextView.setPath(BitmapUtil.bmpToPngFile(hSuperImageView.mBitmap,
							FileUtil.DEFAULT_DATA_CACHEPATH + "/"
									+ System.currentTimeMillis() + "_" + i + ".png")
							.getPath());
				}
				xmlViews.add(xmlTextView);

			}
		}

		return xmlViews;
	}

	private GifHSuperImageView touchView;

	public GifHSuperImageView getTouchView() {
		return touchView;
	}

	/**
	 * Marks the given child as selected by showing its icons, and tells selClickListener true. It
	 * then hides icons and clears the selection of every other child that still shows icons.
	 * Passing null deselects all children without notifying the listener. Children are matched by
	 * getId(), so children sharing an id are treated as the same view.
	 */
	public void setTouchView(GifHSuperImageView touchView) {
		this.touchView = touchView;
		if (touchView != null) {
			this.touchView.setHiddenIco(false);
			this.touchView.setCurrSelView(true);
			if (selClickListener != null) {
				selClickListener.onSelectChanged(true);
			}
		} 
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GifHSuperImageView hSuperImageView = (GifHSuperImageView) getChildAt(i);
			if (touchView == null) {
				if (hSuperImageView.getHiddenIco() == false) {
					hSuperImageView.setHiddenIco(true);
					hSuperImageView.setCurrSelView(false);
					hSuperImageView.invalidate();
				}
			} else {
				if (hSuperImageView.getId() == touchView.getId()) {
					this.touchView.invalidate();
					continue;
				}
				if (hSuperImageView.getHiddenIco() == false) {
					hSuperImageView.setHiddenIco(true);
					hSuperImageView.setCurrSelView(false);
					hSuperImageView.invalidate();
				}
			}
		}
	}
	
	/**
	 * Walks children from last to first, so the child drawn on top wins when several contain the
	 * point. The layout coordinates are made child-local by subtracting the child's left and top.
	 * editConfirmed is cleared only on the children visited before the hit.
	 */
	public void selectAtPoint(double x, double y) {
		int count = getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			GifHSuperImageView hSuperImageView = (GifHSuperImageView) getChildAt(i);
			hSuperImageView.editConfirmed = false;
			if (hSuperImageView.containsPoint(x - hSuperImageView.getLeft(), y - hSuperImageView.getTop())) {
				hSuperImageView.setHiddenIco(false);
				hSuperImageView.setCurrSelView(true);
				// If a different child was selected, its icons are hidden and touchView moves to
				// the hit child. Hitting the already selected child keeps it selected.
				if (touchView != null && touchView.getId() != hSuperImageView.getId()) {
					touchView.setHiddenIco(true);
					touchView.setCurrSelView(false);
					touchView = hSuperImageView;
				} else {
					if (touchView == null) {
						touchView = hSuperImageView;
					}
				}
				
				return;
			}
		} 
		
		// Runs before the clearing loop, so the listener receives the selection as it was before
		// the miss, which may be null.
		if (outInClickListener != null) {
			outInClickListener.onOutInSelect(getCurrSelView());
		}
		
		for (int i = 0; i < count; i++) {
			GifHSuperImageView hSuperImageView = (GifHSuperImageView) getChildAt(i);
			hSuperImageView.setHiddenIco(true);
			hSuperImageView.setCurrSelView(false);
			// The field is cleared inside the loop, so with zero children touchView keeps its
			// value.
			touchView = null;
		}
	}
	
	// the distance of two points
	private double distance(float x1, float y1, float x2, float y2) {
		// Plain Euclidean distance. For example, (0,0) to (3,4) gives 5.
		float dx = x1 - x2;
		float dy = y1 - y2;
		return Math.sqrt(dx * dx + dy * dy);
	}

	private Context context;

	public GifZenmeNiaFrameLayout(Context context) {
		super(context);
		this.context = context;
	}

	public GifZenmeNiaFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public GifZenmeNiaFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 如果当前子View存在，且有图标显示...
		if (touchView != null && !touchView.getHiddenIco()) {
			// 触摸在当前子view的控制图标上时交给子view处理，并在up时把consumed恢复为false
			if (isOutsideTouchView(ev)) {
				// Once a down lands on a handle, consumed stays true and events go through normal
				// child dispatch until the up at the branch below resets it.
				consumed = true;
			} else {
				// 没有构成消耗的时候，就只发送给这个父view
				if (!consumed) {
					return onTouchEvent(ev);
				} else if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					consumed = false;
				}
			}
		}
		// With no selected child showing icons, or while consumed, the event takes the standard
		// ViewGroup path: children first, then this layout's onTouchEvent if none consumes it.
		return super.dispatchTouchEvent(ev);
	}

	// true when a down event lands on a handle of the current view
	public boolean isOutsideTouchView(MotionEvent ev) {
		boolean outside = false;
		// Only ACTION_DOWN is examined and every other action returns false, so consumed can only
		// become true at the start of a gesture. hitHandle returning 0 means no handle was hit.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			int newX = (int) ev.getX();
			int newY = (int) ev.getY();
			if (touchView.hitHandle(newX - touchView.getLeft(), newY - touchView.getTop()) == 0
					&& touchView != null) {
				outside = false;
			} else {
				outside = true;
			}
			break;
		}
		}
		return outside;
	}

	// true when the touch hits the content of the current text view
	public boolean dispatchToTouchView(MotionEvent ev) {
		if (touchView != null && !touchView.getHiddenIco()) {
			int newX = (int) ev.getX();
			int newY = (int) ev.getY();
			// A touch on a handle returns false, as does a touch on a child that is neither
			// isTextPic nor textView. This result drives the double-tap edit detection in
			// onTouchEvent.
			if (touchView.hitHandle(newX - touchView.getLeft(), newY
					- touchView.getTop()) != 0) // 点在控制图标上
			{

			} else {
				if (touchView.isTextPic || touchView.textView) {
					return touchView.containsPoint(newX - touchView.getLeft(),
							newY - touchView.getTop());
				}
			}
		}
		return false;
	}

	/**
	 * Called with true from setTouchView, and after a tap on ACTION_UP with whether any child is
	 * still marked as the current selection.
	 */
	public interface SelClickListener {
		void onSelectChanged(boolean hasCurrSelView);
	}
	
	/**
	 * onOutInTouchEnd gets the press duration in milliseconds for long or moved touches.
	 * onEmptyTap fires on a quick tap while nothing is selected. onOutInSelect fires when
	 * selectAtPoint misses every child.
	 */
	public interface OutInClickListener {
		void onOutInTouchEnd(long duration);
		void onEmptyTap();
		void onOutInSelect(GifHSuperImageView gifHSuperImageView);
	}

	public SelClickListener selClickListener;
	
	public OutInClickListener outInClickListener;

	public void setSelClickListener(SelClickListener listener) {
		this.selClickListener = listener;
	}

	public void setOutInClickListener(OutInClickListener listener) {
		this.outInClickListener = listener;
	}

	public boolean enabled = false;

	/**
	 * downPoint is where the gesture began and is used only for tap detection. lastPoint and
	 * secondPoint hold the previous positions of the first and second pointers.
	 */
	PointF downPoint = new PointF();
	PointF lastPoint = new PointF();
	PointF secondPoint = new PointF();

	long downTime = 0;// 按下的时间

	/**
	 * Scratch point reused on every drag step to hold the child's new center.
	 */
	public PointF offset = new PointF();
	// 刚开始准备移动子view的时候的center点
	public PointF touchStartPoint = new PointF();

	// touch state
	int touchState = 0;
	/**
	 * Finger distance at the last applied scale step, used as the divisor for the relative scale
	 * change.
	 */
	double lastSpan = 0;
	double rotation = 0;

	// if consumed by touchView when touch down event occurred
	boolean consumed = false;
	// for doubleclick
	public int lastClickId = -1;
	/**
	 * Together with lastClickId, where -1 means no first tap is pending, this detects two downs on
	 * the same text child within 800 ms.
	 */
	public long lastClickTime = 0;
	// for quick accurate rotation
	float rotateStart = -999;
	/**
	 * rotateStart uses -999 to mean no accumulated rotation. pressed is true between down and up.
	 */
	boolean pressed = false;

	/**
	 * Always returns true, so this layout keeps receiving the rest of any gesture it is given.
	 * Each event requests a redraw.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		postInvalidate();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			pressed = true;
			downTime = System.currentTimeMillis();
			downPoint.set(event.getX(), event.getY());

			// Remembers the selected child's center at down, so that a tap can put the child back
			// there on up.
			if (touchView != null && !touchView.getHiddenIco()) {
				if (touchStartPoint != null && touchView.centerPoint != null)
					touchStartPoint.set(touchView.centerPoint.x,
							touchView.centerPoint.y);
			}

			lastPoint.set(event.getX(), event.getY());
			touchState = 1;
			// A first down on a text child records its id and the time. A second down on the same
			// child within 800 ms opens the edit dialog at the touch point plus the child's left
			// and top, then clears the pending tap. For example, downs at 1000 ms and 1500 ms on
			// child 7 give a 500 ms gap, which opens the dialog.
			if (dispatchToTouchView(event)) {
				if (lastClickId == -1) {
					lastClickId = touchView.getId();
					lastClickTime = System.currentTimeMillis();
				} else if (lastClickId == touchView.getId()
						&& (System.currentTimeMillis() - lastClickTime) < 800L) {
					touchView.showEditDialog(event.getX() + touchView.getLeft(), event.getY() + touchView.getTop());
					lastClickId = -1;
				} else {
					lastClickId = -1;
				}
			} else {
				lastClickId = -1;
			}

			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			// Only the second pointer is considered. A third finger is ignored, and fingers 10 px
			// or less apart leave the state unchanged.
			int pid = event.getActionIndex();
			if (pid > 1)
				break;
			lastSpan = distance(event.getX(0), event.getY(0), event.getX(1),
					event.getY(1));
			if (lastSpan > 10) {
				lastPoint.set(event.getX(0), event.getY(0));
				secondPoint.set(event.getX(1), event.getY(1));
				touchState = 4;
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
		// Lifting one of two fingers also lands here and moves a pinch to state 5. State 5 has no
		// move handling, so the remaining finger does not drag the child.
		case MotionEvent.ACTION_UP: {
			pressed = false;
			rotateStart = -999;
			// click or doubleclick
			double movement = distance(event.getX(), event.getY(), downPoint.x,
					downPoint.y);
			// A tap means state 1, under 300 ms and under 20 px of movement. Down at (100,100) and
			// up at (110,105) after 200 ms moves about 11.2 px, so it counts as a tap. For a
			// selected child the center is restored first, undoing any small drag.
			if (touchState == 1
					&& (System.currentTimeMillis() - downTime) < 300L && movement < 20) {
 				if (touchView != null && !touchView.getHiddenIco()) {
					touchView.setCPoint(touchStartPoint);
					selectAtPoint(event.getX(), event.getY());
				} else {
					if (outInClickListener != null) {
						outInClickListener.onEmptyTap();
					}
				}
				touchState = 0;
			} else if (touchState == 4 || touchState == 2 || touchState == 3) {
				touchState = 5;
			}
			// Long or moved touches cancel any pending double tap and report their duration.
			if (movement > 20 || (System.currentTimeMillis() - downTime) > 300L) {
				lastClickId = -1;
				if (outInClickListener != null) {
					outInClickListener.onOutInTouchEnd(System.currentTimeMillis() - downTime);
				}
			}
			// The listener is told only when the state went back to 0, which happens after a tap.
			if (selClickListener != null && touchState == 0) {
				boolean hasCurrSelView = hasCurrSelView();
				selClickListener.onSelectChanged(hasCurrSelView);
			}
			if (touchView != null ) {
				touchView.updateFontSize(true);
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Classifies a new two-finger gesture once the second finger has moved at least 10 px
			// relative to the first. The angle at the second finger's start between the first
			// finger and its new relative position decides the state: 45° to 135° gives rotate
			// (3), otherwise scale (2). Fingers at (0,0) and (100,0) with the second moving to
			// (100,50) give cos 0, which is 90°, so the state becomes rotate.
			if (touchState == 4) {
				PointF assist = new PointF(event.getX(1) - event.getX(0) + lastPoint.x, event.getY(1) - event.getY(0) + lastPoint.y);
				double downDist = distance(secondPoint.x, secondPoint.y, assist.x, assist.y);
				double curDist = distance(lastPoint.x, lastPoint.y, assist.x, assist.y);
				double inDist = distance(lastPoint.x, lastPoint.y, secondPoint.x, secondPoint.y);
				if (downDist >= 10) {
					double downAngle = Math.acos((downDist * downDist + inDist * inDist - curDist * curDist) / (downDist * 2.0 * inDist));
					// if the angle is between PI/4 and 3*PI/4, then rotate the object
					if (downAngle > Math.PI/4.0 && downAngle < 3*Math.PI/4.0) {
						touchState = 3;
						rotation = 0;
					} else
						touchState = 2;
				}
			}
			// 1 - move
			if (touchState == 1) {
				float dx = event.getX() - lastPoint.x;
				float dy = event.getY() - lastPoint.y;
				if (touchView != null && !touchView.getHiddenIco()) {
					offset.set(touchView.centerPoint);

					if (pressed) {
						offset.x += dx;
						offset.y += dy;
					}

					// 移动中心点
					touchView.setCPoint(offset);
				}
				lastPoint.x = event.getX();
				lastPoint.y = event.getY();
				break;
			}

			// 2, 3 - scale and rotate
			if (touchState != 2 && touchState != 3)
				break;

			// 当前两个点的距离
			double span = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			if (span > 10) {
				// span delta
				double delta = (span - lastSpan) / lastSpan;
				delta = Math.min(delta, 0.2f);
				if (delta < -0.2f) delta = -0.2f;
				lastSpan = span;

				if (touchView != null && !touchView.getHiddenIco()) {
					float newScale = (float) delta + touchView.scale;
					touchView.setSFXF(newScale);
				}
			}

			// assist is the second finger's new position moved so the first finger stays at
			// lastPoint. Angle A at lastPoint between the old finger line and assist comes from
			// the law of cosines.
			PointF assist = new PointF(event.getX(1) - event.getX(0) + lastPoint.x, event.getY(1) - event.getY(0) + lastPoint.y);
			double a = distance(secondPoint.x, secondPoint.y, assist.x, assist.y);
			double b = distance(lastPoint.x, lastPoint.y, assist.x, assist.y);
			double c = distance(lastPoint.x, lastPoint.y, secondPoint.x, secondPoint.y);
			
			if (b > 10) {
				double cosA = (b*b + c*c - a*a) / (2*b*c);
				// Rounding can push the cosine slightly above 1, and Math.acos would then return
				// NaN.
				if (cosA > 1) {
					System.out.println("cosA:" + cosA);
					cosA = 1;
				}
				double angleA = Math.acos(cosA);

				double ph = angleA;
				double dr = secondPoint.y - lastPoint.y;
				double ds = lastPoint.x - secondPoint.x;
				double dt = secondPoint.x * lastPoint.y - lastPoint.x * secondPoint.y;
				// The expression is zero on the line through lastPoint and secondPoint, and its
				// sign tells which side assist lies on. On the positive side the angle becomes 2π
				// minus it, so a small turn one way reads near 360°.
				if (dr * assist.x + ds * assist.y + dt > 0)
					ph = 2 * Math.PI - ph;
				//rotate the item
				lastPoint.set(event.getX(0), event.getY(0));
				secondPoint.set(event.getX(1), event.getY(1));

				// 当前的旋转角度rotation度
				rotation = ph; 
				float newRotation;
				newRotation = (float) (rotation * 180.0 / Math.PI);
				
				if (touchView != null && !touchView.getHiddenIco()) {
					// The first step starts from the child's current rotation, and later steps add
					// to the running total.
					if (rotateStart == -999) {
						rotateStart = touchView.rotation + newRotation;
					} else {
						rotateStart += newRotation;
					}
					// Java's % keeps the sign, so finalRotation lies strictly between -360 and
					// 360. Within scaleSnapTolerance of a multiple of 90 it snaps, with ±360
					// becoming 0.
					float finalRotation = rotateStart % 360;
					boolean mayChangeRotation = false;
					if (finalRotation < 0 + GifHSuperImageView.scaleSnapTolerance && finalRotation > 0 - GifHSuperImageView.scaleSnapTolerance) {
						finalRotation = 0;
						mayChangeRotation = true;
					}
					if (finalRotation < 90 + GifHSuperImageView.scaleSnapTolerance && finalRotation > 90 - GifHSuperImageView.scaleSnapTolerance) {
						finalRotation = 90;
						mayChangeRotation = true;
					}
					if (finalRotation < 180 + GifHSuperImageView.scaleSnapTolerance && finalRotation > 180 - GifHSuperImageView.scaleSnapTolerance) {
						finalRotation = 180;
						mayChangeRotation = true;
					}
					if (finalRotation < 270 + GifHSuperImageView.scaleSnapTolerance && finalRotation > 270 - GifHSuperImageView.scaleSnapTolerance) {
						finalRotation = 270;
						mayChangeRotation = true;
					}
					if (finalRotation < 360 + GifHSuperImageView.scaleSnapTolerance && finalRotation > 360 - GifHSuperImageView.scaleSnapTolerance) {
						finalRotation = 0;
						mayChangeRotation = true;
					}
					if (finalRotation < -90 + GifHSuperImageView.scaleSnapTolerance && finalRotation > -90 - GifHSuperImageView.scaleSnapTolerance) {
						finalRotation = -90;
						mayChangeRotation = true;
					}
					if (finalRotation < -180 + GifHSuperImageView.scaleSnapTolerance && finalRotation > -180 - GifHSuperImageView.scaleSnapTolerance) {
						finalRotation = -180;
						mayChangeRotation = true;
					}
					if (finalRotation < -270 + GifHSuperImageView.scaleSnapTolerance && finalRotation > -270 - GifHSuperImageView.scaleSnapTolerance) {
						finalRotation = -270;
						mayChangeRotation = true;
					}
					if (finalRotation < -360 + GifHSuperImageView.scaleSnapTolerance && finalRotation > -360 - GifHSuperImageView.scaleSnapTolerance) {
						finalRotation = 0;
						mayChangeRotation = true;
					}

					// While snapped, rotateStart keeps accumulating the raw total. Otherwise the
					// sentinel makes the next step start again from the child's applied rotation.
					if (mayChangeRotation) {
						touchView.setJD(finalRotation);
						rotateStart += newRotation;
					} else {
						rotateStart = -999;
						touchView.setJD(finalRotation);
					}
				}
			}
			break;
		}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	/**
	 * The new child becomes the selection before it is added, so the deselect loop in setTouchView
	 * only sees the existing children. Only this single-argument overload selects the child.
	 */
	@Override
	public void addView(View child) {
		setTouchView((GifHSuperImageView) child);
		super.addView(child);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * Besides answering, this clears the selected and current flags of each child with hidden
	 * icons, up to the first child still marked current. It returns true at that first child, and
	 * returns false when there are no children.
	 */
	public boolean hasCurrSelView() {
		int count = getChildCount();
		boolean isSelect = false;
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				if (((GifHSuperImageView) getChildAt(i)).getHiddenIco()) {
					((GifHSuperImageView) getChildAt(i)).setSelected(false);
					((GifHSuperImageView) getChildAt(i)).setCurrSelView(false);
				}
				isSelect = ((GifHSuperImageView) getChildAt(i)).isCurrSelView();
				if (isSelect)
					return isSelect;
			}
			
			return isSelect;
		}

		return false;
	}

	/**
	 * Returns the first child in child order that is marked current, or null.
	 */
	public GifHSuperImageView getCurrSelView() {
		GifHSuperImageView Curr = null;
		for (int i = 0; i < getChildCount(); i++) {
			Curr = ((GifHSuperImageView) getChildAt(i));
			if (Curr.isCurrSelView()) {
				return Curr;
			}
		}
		return null;
	}

	/**
	 * Each child's bitmap is recycled before the children are detached, so those bitmaps cannot be
	 * drawn afterwards. Other removal methods do not recycle them.
	 */
	@Override
	public void removeAllViews() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GifHSuperImageView hSuperImageView = (GifHSuperImageView) getChildAt(i);
			if (hSuperImageView.mBitmap != null) {
				hSuperImageView.mBitmap.recycle();
			}
		}
		super.removeAllViews();
	}
}
