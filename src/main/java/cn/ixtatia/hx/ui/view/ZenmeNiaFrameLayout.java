/*
 * Holds a stack of HSuperImageView children, keeps one of them selected, and lets the user drag,
 * pinch-scale and twist-rotate the selection, tap to pick another child, move it up or down the
 * stack, and export the stack as draft records. Selection lives in two places that the methods
 * keep in step: the selectedView field, and each child's frozen and can-delete flags, which
 * getSelectedView and hasSelection read. dispatchTouchEvent decides per gesture whether the
 * selected child gets the events itself or this layout's onTouchEvent treats them as a gesture on
 * the selection. Every child is cast to HSuperImageView, so any other view type here fails with a
 * ClassCastException.
 */
package cn.ixtatia.hx.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.ixtatia.hx.util.AppConfig;
import cn.ixtatia.hx.util.BitmapUtil;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.http.bean.DraftImage;
import cn.ixtatia.hx.http.bean.GifDraftImage;
import cn.ixtatia.hx.http.bean.PicDraftImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZenmeNiaFrameLayout extends FrameLayout {
	public OnSelectionListener listener;
	
	private String label;
	private String path;
	public boolean editable = false;

	/**
	 * Touch bookkeeping for onTouchEvent: where and when the gesture began, and the two finger
	 * anchors that the pinch and rotate steps measure against.
	 */
	PointF downPoint = new PointF();
	PointF lastPoint = new PointF();
	PointF prevPoint = new PointF();
	long downTime = 0l;

	/**
	 * position is scratch space for drag moves; originPosition is the selection's center at
	 * touch-down, put back when the gesture turns out to be a tap.
	 */
	public PointF position = new PointF();
	public PointF originPosition = new PointF();

	/**
	 * 0 is idle, 1 a one-finger drag, 4 two fingers down but undecided, 2 scale, 3 rotate;
	 * scaleDistance is the finger gap at the last scale step.
	 */
	int touchMode = 0;
	double scaleDistance = 0;
	double rotation = 0;

	/**
	 * Set while the selected child owns the current gesture, so the later events of that gesture
	 * keep going to the children until the finger lifts.
	 */
	boolean intercepted = false;
	private Context context;
	private HSuperImageView selectedView;

	public ZenmeNiaFrameLayout(Context context) {
		super(context);
		this.context = context;
	}

	public ZenmeNiaFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ZenmeNiaFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 根据两点的坐标，计算两点间的距离
	 */
	private static double distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Index in the child list, where a higher index is drawn on top; a view that is not a child
	 * yields 0.
	 */
	private int indexOfView(HSuperImageView view) {
		for (int i = 0; i < getChildCount(); i++) {
			if (view.equals(getChildAt(i)))
				return i;
		}
		return 0;
	}

	public final String getPath2() {
		return path;
	}

	public final void selectChildView(View childView) {
		if (childView == null) {
			selectView(null);
		} else {
			selectView((HSuperImageView) childView);
		}
	}

	/**
	 * Passing null freezes every child. Children are matched by reference, so only the selection
	 * is left unfrozen.
	 */
	public final void selectView(HSuperImageView selection) {
		selectedView = selection;

		if (selectedView != null) {
			selectedView.setFrozen(false);
			selectedView.setCanDelete(true);
		}

		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			HSuperImageView childAt = (HSuperImageView) getChildAt(i);

			if (selection == null) {
				if (!childAt.isFrozen()) {
					childAt.setFrozen(true);
					childAt.setCanDelete(false);
					childAt.invalidate();
				}
			}else if(childAt == selection){
				selectedView.invalidate();
			}else{
				if (!childAt.isFrozen()) {
					childAt.setFrozen(true);
					childAt.setCanDelete(false);
					childAt.invalidate();
				}
			}
		}
	}

	/**
	 * Moves only the can-delete mark, which getSelectedView and hasSelection read; the frozen
	 * flags and the selectedView field stay as they are.
	 */
	public final void updateSelection(HSuperImageView superImageView, boolean selectState) {
		if (getChildCount() > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				HSuperImageView view = (HSuperImageView) getChildAt(i);
				view.setCanDelete(false);
			}
			if (selectState) {
				superImageView.setCanDelete(true);
			}
		}
	}

	public final void setListener(OnSelectionListener lis) {
		listener = lis;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void moveSelected(boolean up) {
		HSuperImageView selected = getSelectedView();
		if (selected != null && !selected.isFrozen()) {
			int indexOfView = indexOfView(selected);
			// Raising moves the view one step toward the end of the child list, e.g. with three
			// children index 1 goes to 2. The two-argument addView is not the overridden one, so
			// the move leaves the selection alone.
			if (up) {
				if (indexOfView < getChildCount() - 1) {
					removeView(selected);
					addView(selected, ++indexOfView);
				} else {
					ToastUtil.init(context);
					ToastUtil.show("已在最顶层");
				}
			} else {
				if (indexOfView > 0) {
					removeView(selected);
					addView(selected, --indexOfView);
				} else {
					ToastUtil.init(context);
					ToastUtil.show("已在最底层");
				}
			}
			invalidate();
		}
	}

	@Override
	public void addView(View child) {
		HSuperImageView superImageView = (HSuperImageView) child;
		// Selecting before the child is attached means the loop in selectView freezes only the
		// existing children, while the new view is unfrozen directly and becomes the selection.
		selectView(superImageView);
		super.addView(child);
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final List<DraftImage> collectItems() {
		List<DraftImage> list = new ArrayList<DraftImage>();
		int length = getChildCount();
		for (int i = 0; i < length; i++) {
			HSuperImageView view = (HSuperImageView) getChildAt(i);
			boolean isPin = view.isPinned();
			String viewPath = view.getPath();
			// Keeps only the file name, e.g. a/b/c.png becomes c.png; a path without a slash is
			// kept whole.
			int pathIndex = viewPath.lastIndexOf("/");
			if (pathIndex != -1) {
				viewPath = viewPath.substring(pathIndex + 1, viewPath.length());
			} 
			int scalePicWidth = view.width;
			int scalePicHeight = view.height;
			float angle = view.angle;
			float scale = view.scale;
			// Stored size is the bitmap size plus the view's offsets; centerX/Y are the center
			// truncated to int, while the dynamic center keeps the float values.
			int width = view.bitmapWidth + view.offsetX;
			int height = view.bitmapHeight + view.offsetY;
			int center_x = (int)view.center.x;
			int center_y = (int)view.center.y;
			float dynamicCenter_x = view.center.x;
			float dynamicCenter_y = view.center.y;
			
			boolean rotate = view.flipped;
			
			if(view.isGif){
				GifDraftImage item=new GifDraftImage();
				item.setFileName(viewPath);
				item.setScalePicWidth(scalePicWidth);
				item.setScalePicHeight(scalePicHeight);
				item.setAngle(angle);
				item.setScale(scale);
				item.setCenterX(center_x);
				item.setCenterY(center_y);
				item.setWidth(width);
				item.setHeight(height);
				item.setLayer(i);
				item.setDynamicCenterX(dynamicCenter_x);
				item.setDynamicCenterY(dynamicCenter_y);
				
				item.setGifData(view.gifData);
				item.setGifId(view.gifId);
				item.setPinned(isPin);
				item.setGifParams(view.gifParams);
				
				if(view.flipped){
					item.setRotate(1);
				}else{
					item.setRotate(0);
				}
					
				// 把当前图片保存为png文件，记录其路径
				Bitmap bitmap=view.bitmap;
				// Each call writes a fresh PNG of the view's current bitmap under the cache path,
				// named with the current time and the layer index so that files from one call
				// don't collide.
				File gifpath=BitmapUtil.saveBitmap(bitmap, AppConfig.cachePath+"/"+System.currentTimeMillis()+"_"+i+".png");
				item.setImagePath(gifpath.getPath());
				
				list.add(item);
			}else{
				PicDraftImage item = new PicDraftImage();
				item.setFileName(viewPath);
				item.setScalePicWidth(scalePicWidth);
				item.setScalePicHeight(scalePicHeight);
				item.setAngle(angle);
				item.setScale(scale);
				item.setCenterX(center_x);
				item.setCenterY(center_y);
				item.setWidth(width);
				item.setHeight(height);
				item.setLayer(i);
				item.setDynamicCenterX(dynamicCenter_x);
				item.setDynamicCenterY(dynamicCenter_y);
				if(view.flipped){
					item.setRotate(1);
				}else{
					item.setRotate(0);
				}
				
				
				list.add(item);
			}
		}

		return list;
	}

	/**
	 * True as soon as any child has its can-delete mark set; false for an empty layout.
	 */
	public final boolean hasSelection() {
		if (getChildCount() > 0) {
			boolean canDelete = false;
			for (int i = 0; i < getChildCount(); i++) {
				HSuperImageView view = (HSuperImageView) getChildAt(i);
				canDelete = view.isCanDelete();
				if(canDelete){
					return canDelete;
				}
			}
			return canDelete;
		} else {
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (selectedView != null && !selectedView.isFrozen()) {
			boolean container = false;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) event.getX();
				int y = (int) event.getY();

				// 按在控制点上，或按在选中图片上且未被上层图片遮挡时，交给子View处理
				int whichHandle = selectedView.hitHandle(x - selectedView.getLeft(), y - selectedView.getTop());
				// A hit on a control handle gives the event to the child, whatever is drawn above
				// it.
				if (whichHandle != 0) {
					container = true;
				} else if (selectedView.textMode || selectedView.isGif) {
					container = selectedView.containsPoint(x - selectedView.getLeft(), y - selectedView.getTop());
					if (container) {
						int indexOfView = indexOfView(selectedView);
						for (int i = indexOfView + 1; i < getChildCount(); i++) {
							View childAt = getChildAt(i);
							HSuperImageView iv = (HSuperImageView) childAt;
							if (iv.containsPoint(x - childAt.getLeft(), y - childAt.getTop())) {
								container = false;
								break;
							}
						}
					}
				}
			}
			// container is only ever set on ACTION_DOWN, so later events of a gesture the child
			// took are routed by intercepted, which is cleared on ACTION_UP after that event has
			// still been passed down.
			if (container) {
				intercepted = true;
			} else if (intercepted) {
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					intercepted = false;
				}
			} else {
				// Any other gesture bypasses the children and runs as a move, scale or rotate of
				// the selection.
				return onTouchEvent(event);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * Finds the selection by the can-delete mark, the first in child order, not by the
	 * selectedView field.
	 */
	public final HSuperImageView getSelectedView() {
		for (int i = 0; i < getChildCount(); i++) {
			HSuperImageView childAt = (HSuperImageView) getChildAt(i);
			boolean isCanDelete = childAt.isCanDelete();
			if (isCanDelete) {
				return childAt;
			}
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int i;
		double distance;
		double clockwise;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			downTime = System.currentTimeMillis();
			downPoint.set(event.getX(), event.getY());
			if (selectedView != null && !selectedView.isFrozen()) {
				originPosition.set(selectedView.center.x, selectedView.center.y);
			}

			lastPoint.set(event.getX(), event.getY());
			touchMode = 1;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the first or second finger going down can start a two-finger gesture, and only
			// when the fingers are more than 10px apart, which also keeps later divisions by
			// scaleDistance away from zero.
			if (event.getActionIndex() <= 1) {
				scaleDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				if (scaleDistance > 10f) {
					lastPoint.set(event.getX(0), event.getY(0));
					prevPoint.set(event.getX(1), event.getY(1));
					touchMode = 4;
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			double cosA;
			// thisPoint is finger 1 shifted so that finger 0 stays at lastPoint, so only relative
			// motion counts. Once finger 1 has moved 10px, the angle at prevPoint (held in cosA)
			// picks the mode: lastPoint (0,0), prevPoint (100,0) and thisPoint (100,20) give 90
			// degrees and rotation, while thisPoint (120,0) gives 180 degrees and scaling.
			if (touchMode == 4) {
				// 探测是旋转还是缩放
				PointF thisPoint = new PointF(event.getX(1) - event.getX(0) + lastPoint.x,
						event.getY(1) - event.getY(0) + lastPoint.y);

				distance = distance(prevPoint.x, prevPoint.y, thisPoint.x, thisPoint.y);
				double distance2 = distance(lastPoint.x, lastPoint.y, thisPoint.x, thisPoint.y);
				double distance3 = distance(lastPoint.x, lastPoint.y, prevPoint.x, prevPoint.y);

				if (distance >= 10f) {
					cosA = Math.acos((distance * distance + distance3 * distance3 - distance2 * distance2)
							/ (2 * distance * distance3));

					if (cosA > Math.PI / 4 && cosA < 3 * Math.PI / 4) {
						touchMode = 3; // 旋转模式
						rotation = 0;
					} else {
						touchMode = 2; // 缩放模式
					}

				}
			}
			if (touchMode == 1) {
				// Adds the finger's step since the last event to the selection's center; lastPoint
				// advances even when nothing is selected.
				float deltaX = event.getX() - lastPoint.x;
				float deltaY = event.getY() - lastPoint.y;

				if (selectedView != null && !selectedView.isFrozen()) {
					position.set(selectedView.center);
					position.x += deltaX;
					position.y += deltaY;
					selectedView.setCenter(position);
				}
				lastPoint.x = event.getX();
				lastPoint.y = event.getY();

			} else if (touchMode == 2 || touchMode == 3) {
				distance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				if (distance > 10f) {
					// Scale grows by the relative change of the finger gap, capped at ±0.2 per
					// event: a gap going from 100 to 110 adds 0.1, while 100 to 150 adds only 0.2.
					double newscaleDistance = (distance - scaleDistance) / scaleDistance;
					newscaleDistance = Math.min(newscaleDistance, .2f);
					if (newscaleDistance < -.2f)
						newscaleDistance = -.2f;
					scaleDistance = distance;
					if (selectedView != null && !selectedView.isFrozen()) {
						selectedView.setScale((float) (newscaleDistance) + selectedView.scale);
					}
				}
				PointF thisPoint = new PointF(event.getX(1) - event.getX(0) + lastPoint.x,
						event.getY(1) - event.getY(0) + lastPoint.y);

				distance = distance(prevPoint.x, prevPoint.y, thisPoint.x, thisPoint.y);
				double distance2 = distance(lastPoint.x, lastPoint.y, thisPoint.x, thisPoint.y);
				double distance3 = distance(lastPoint.x, lastPoint.y, prevPoint.x, prevPoint.y);

				// The turn is the angle at lastPoint between the old and the new finger-1
				// position, by the law of cosines, with cos capped at 1 against rounding. The sign
				// test against the line through lastPoint and prevPoint makes it 2π minus that
				// angle on one side. Resetting both anchors makes each event add only its own
				// step, in degrees, to the view's angle.
				if (distance2 > 10.0f) {
					cosA = (distance2 * distance2 + distance3 * distance3 - distance * distance)
							/ (2 * distance2 * distance3);
					if (cosA > 1.0f) {
						System.out.println("cosA:" + cosA);
						cosA = 1.0;
					}
					clockwise = Math.acos(cosA);
					double d2 = prevPoint.y - lastPoint.y;
					double d1 = lastPoint.x - prevPoint.x;
					double d3 = prevPoint.x * lastPoint.y - lastPoint.x * prevPoint.y;
					if (thisPoint.y * d1 + d2 * thisPoint.x + d3 > 0) {
						clockwise = Math.PI * 2 - clockwise;
					}

					lastPoint.set(event.getX(0), event.getY(0));
					prevPoint.set(event.getX(1), event.getY(1));
					rotation = clockwise;

					if (selectedView != null && !selectedView.isFrozen()) {
						selectedView.setAngle((float) (180.0 * rotation / Math.PI) + selectedView.angle);
					}
				}
			}

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			distance = distance(event.getX(), event.getY(), downPoint.x, downPoint.y);
			// A tap is a one-finger touch shorter than 300ms that moved less than 20px; it undoes
			// any drift by restoring the center saved at touch-down.
			if (touchMode == 1 && System.currentTimeMillis() - downTime < 300 && distance < 20) {
				if (selectedView != null && !selectedView.isFrozen()) {
					selectedView.setCenter(originPosition);
					double xInView = event.getX();
					double yInView = event.getY();

					int count = getChildCount();
					HSuperImageView childAt;
					// Walks from the top of the stack down; only a frozen child under the tap
					// takes the selection, and unfrozen ones are passed over.
					for (i = count - 1; i >= 0; i--) {
						childAt = (HSuperImageView) getChildAt(i);
						if (childAt.containsPoint(xInView - childAt.getLeft(), yInView - childAt.getTop())) {
							if (childAt.isFrozen()) {
								childAt.setFrozen(false);
								childAt.setCanDelete(true);
								if (selectedView != null) {
									selectedView.setFrozen(true);
									selectedView.setCanDelete(false);
									selectedView = childAt;
								} else {
									childAt.setFrozen(true);
									childAt.setCanDelete(false);
									selectedView.setCanDelete(false);
									selectedView = null;
								}
								break;
							}

						}
					}
					// 没有点中其他图片时，取消所有选中
					if (i < 0) {
						for (i = 0; i < count; i++) {
							childAt = (HSuperImageView) getChildAt(i);
							childAt.setFrozen(true);
							childAt.setCanDelete(false);
						}
						selectedView = null;
					}
				}
				System.out.println("这是点击");
			}

			// Lifting any finger ends the gesture, and the listener hears the current selection
			// state after every lift.
			touchMode = 0;

			if (listener != null)
				listener.onSelectionChanged(hasSelection());
			break;
		}
		// Always true, so the layout keeps getting the rest of each gesture it starts.
		return true;
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
	}

}
