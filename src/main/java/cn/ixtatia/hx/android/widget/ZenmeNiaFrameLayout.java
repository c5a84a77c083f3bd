/*
 * Holds movable sticker and text items (HSuperImageView children), lets the user select one and
 * then drag, pinch-scale or two-finger rotate it, and writes every item out as XmlTextView or
 * XmlImageView records. Touches enter through dispatchTouchEvent, which in editMode 0 sends
 * gestures on the shown selection straight to onTouchEvent, whose touchMode state machine moves
 * the item and, on a short tap, calls clickAt to hit-test children from the top down. The
 * touchView field holds the selection and is kept in step with each child's hidden-icon and
 * current-selection flags by setTouchView, clickAt and changeLayer. Every transform is mirrored
 * onto the static ShadowHSuperImageView.shadowView when it tracks the same item, and listeners
 * hear about taps, lifts and selection changes.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import cn.ixtatia.hx.AppState;
import cn.ixtatia.hx.android.activity.ZenmeNiaGifUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaWenziUi;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.XmlImageView;
import cn.ixtatia.hx.util.http.fromHx.XmlTextView;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.image.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are expected to be HSuperImageView: addView and addViewAnimated cast every added child
 * to it.
 */
public class ZenmeNiaFrameLayout extends FrameLayout {
	// 拖动已启用
	public boolean dragEnabled = false; 
	public SelClickListener selClickListener;
	public OutInClickListener outInClickListener;
	OnWenziClickListener wenziClickListener;
	private Context context;	
	/**
	 * Current selection, or null when none; the transform code acts on it only while its icon is
	 * not hidden.
	 */
	private HSuperImageView touchView ;
	/**
	 * Where the last primary finger went down; used with downTime to decide whether an up is a
	 * tap.
	 */
	PointF downPoint = new PointF();
	/**
	 * Previous primary-finger position: the drag delta is measured from it, and in two-finger
	 * modes it is one end of the old finger axis.
	 */
	PointF lastPoint = new PointF();
	/**
	 * Other end of the old finger axis, the second finger's position at the last two-finger step.
	 */
	PointF secondPoint = new PointF();	
	long downTime = 0;	
	/**
	 * Scratch point reused for each drag step so that no PointF is allocated per move event.
	 */
	public PointF cachedPoint = new PointF();
	/**
	 * Center of the selection at ACTION_DOWN; a tap restores it so small jitter during a tap does
	 * not shift the item.
	 */
	public PointF viewOriginPoint = new PointF();
	// 0:无状态 1:当前触屏状态
	int touchMode = 0;
	/**
	 * Finger spacing at the last scale step; it is the divisor of the relative scale change and is
	 * replaced after each step.
	 */
	double startDistance = 0d;
	double rotateAngle = 0d;
	// 按下点在选中贴纸之外时的标志
	boolean multiTouch = false;
	
	// 当前点击的view ID
	public int clickViewId = -1;
	/**
	 * Time of the first tap on a text item; a second tap on the same item within 800 ms counts as
	 * a double tap.
	 */
	public long clickTime = 0;
	/**
	 * -999 means no accumulated rotation; otherwise it is the running angle kept while the item is
	 * snapped to a multiple of 90 degrees.
	 */
	float rotation = -999f;
	/**
	 * True between a down and an up; drag deltas are applied only while it is set.
	 */
	boolean pressed = false;
	//背景ID
	private int backGroundPkgId;
	//背景的路径
	private String backPhonePath;
	//背景的名称
	private String backGroundName;
	
	private int pendingIndex = 0;

	
	/**
	 * Called on each ACTION_DOWN while the hosting context is ZenmeNiaWenziUi, whatever the edit
	 * mode.
	 */
	public interface OnWenziClickListener
	{
		void onClick();
	}
	
	
	/**
	 * Told true by setTouchView when a view is selected, and after a tap with the result of
	 * hasCurrSelView.
	 */
	public interface SelClickListener {
		public void onSelChanged(boolean currSelViewExist);
	}

	public int getBackGroundPkgId() {
		return backGroundPkgId;
	}
	public void setBackGroundPkgId(int backGroundPkgId) {
		this.backGroundPkgId = backGroundPkgId;
	}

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
	
	/**
	 * Builds one record per HSuperImageView child in child order; z is the child index plus one,
	 * so non-sticker children still take up z values. An empty list comes back when no such child
	 * exists.
	 */
	public List<XmlView> getXmlViews()
	{
		List<XmlView> xmlViews = new ArrayList<XmlView>();
		for(int i = 0;i<this.getChildCount();i++)
		{
			if(this.getChildAt(i) instanceof HSuperImageView)
			{
				HSuperImageView tempView = (HSuperImageView)this.getChildAt(i);
				//是不是竖着排版
				boolean isV = tempView.isVertical();
				//获得ID
				String id = tempView.getName();
				
				Debug.Log("name" + id);
				Debug.Log("okgid" + tempView.getPkgId());
				// A name with a slash is cut to the part after the last slash unless it contains
				// "diy": "pkg/12/a.png" becomes "a.png", while "diy/x/a.png" stays whole.
				int lastIndex = id.lastIndexOf("/");
				if(lastIndex != -1) 
					if(id.contains("diy") ==false)id = id.substring(lastIndex+1,id.length());
				int fontSize = tempView.textSize;
				String fontColor = tempView.mbColor;
				String fontBgColor = tempView.yyColor;
				//View宽
				int width = tempView.bitmapWidth;
				//View高
				int height = tempView.bitmapHeight;
				//图片旋转角度
				float rotation = tempView.rotation;
				//图片缩放比
				float sca = tempView.scaleRatio;
				
				Util.dip2px(48);
				Util.dip2px(32);
				if(ZenmeNiaUi.editMode == 2)
				{
					Util.dip2px(46);
					Util.dip2px(32);
				}
				else if(ZenmeNiaUi.editMode == 3)
				{
					Util.dip2px(46);
					Util.dip2px(32);
					sca = tempView.scaleRatio;
				}
				
				//图片左上角点X,图片实际位置就是layout_left + handlewidth
				int layout_left = tempView.layoutLeft + tempView.handleWidth;
				//图片左上角点Y,图片实际位置就是layout_top + handleheight
				int layout_top = tempView.layoutTop + tempView.handleHeight;
				//Z-index
				int tag = i + 1;
				//图片中心点X
				int point_x = (int)tempView.centerPoint.x;
				//图片中心点Y
				int point_y = (int)tempView.centerPoint.y;
				//图片中心点X，带小数点
				float c_x = tempView.centerPoint.x;
				//图片中心点Y，带小数点
				float c_y = tempView.centerPoint.y;
				//是否水平翻转
				boolean isFilp = tempView.isImgFlip;
				// Text items keep colours, size, content and orientation; when one has a bitmap
				// and is not online text, the bitmap is written to a new PNG in the cache
				// directory named from the current milliseconds and the child index, so two items
				// saved in the same millisecond get different files, and that path is stored.
				if(tempView.isTextView)
				{
					XmlTextView tempTextView = new XmlTextView();
					//PDA
					tempTextView.zenmenia = tempView.getZenmenia();
					//透明度
					tempTextView.setTransparent(tempView.transparent);
					//View的id
					tempTextView.setId(id);
					//View宽
					tempTextView.setWidth(width);
					//View高
					tempTextView.setHeight(height);
					//图片旋转角度
					tempTextView.setDegree(rotation);
					//图片缩放比
					tempTextView.setScale(sca);
					//图片中心点X
					tempTextView.setPoint_x(point_x);
					//图片中心点Y
					tempTextView.setPoint_y(point_y);
					//图片左上角点X,图片实际位置就是layout_left + handlewidth
					tempTextView.setX(layout_left);
					//图片左上角点Y,图片实际位置就是layout_top + handleheight
					tempTextView.setY(layout_top);
					//Z-index
					tempTextView.setZ(tag);
					//图片中心点X，带小数点
					tempTextView.setC_x(c_x);
					//图片中心点Y，带小数点
					tempTextView.setC_y(c_y);
					//文字颜色
					tempTextView.setT_color(tempView.textColor);
					//文字大小
					tempTextView.setT_size(tempView.textSize);
					//是否是竖着拍的
					tempTextView.setShup(isV);
					//毛笔字颜色
					tempTextView.setMbcolor(fontColor);
					//阴影颜色
					tempTextView.setYycolor(fontBgColor);
					//文字大小
					tempTextView.setFontsize(fontSize);
					//文字内容
					tempTextView.setT_content(tempView.realText);
					// Flip is stored as 1 or 0 rather than as a boolean.
					if(tempView.isImgFlip)
						tempTextView.setIsFlip(1);
					else
						tempTextView.setIsFlip(0);
					
					//有图片且不是在线文字时，把文字图片存成png并记录路径
					if(tempView.bitmap != null && tempView.isOnlineText == false)
					{
						//存放资源路径
						tempTextView.setPath(BitmapUtil.bmpToPngFile(tempView.bitmap,
								FileUtil.DEFAULT_DATA_CACHEPATH + "/" + System.currentTimeMillis() + "_" + i + ".png").getPath());
					}
					xmlViews.add(tempTextView);
				}
				else
				{
					// Image items keep the package id, the full unshortened name and the online
					// flag instead of text fields.
					XmlImageView tempImageView = new XmlImageView();
					//PDA
					tempImageView.zenmenia = tempView.getZenmenia();
					//贴纸包ID
					tempImageView.setPkgId(tempView.getPkgId());
					Debug.Log("img:" + tempView.getPkgId());
					//图片ID
					tempImageView.setId(id);
					//图片名称
					tempImageView.setName(tempView.getName());
					//是否是在线资源
					tempImageView.setIsonline(tempView.getIsonline());
					//图片宽
					tempImageView.setWidth(width);
					//图片高 
					tempImageView.setHeight(height);
					//图片旋转角度
					tempImageView.setDegree(rotation);
					//图片缩放比
					tempImageView.setScale(sca);
					//图片中心点X
					tempImageView.setPoint_x(point_x);
					//图片中心点Y
					tempImageView.setPoint_y(point_y);
					//图片左上角点X,图片实际位置就是layout_left + handlewidth
					tempImageView.setX(layout_left);
					//图片左上角点Y,图片实际位置就是layout_top + handleheight
					tempImageView.setY(layout_top);
					//Z-index
					tempImageView.setZ(tag);
					//图片中心点X，带小数点
					tempImageView.setC_x(c_x);
					//图片中心点Y，带小数点
					tempImageView.setC_y(c_y);
					if(tempView.isImgFlip)
						tempImageView.setIsFlip(1);
					else
						tempImageView.setIsFlip(0);
					xmlViews.add(tempImageView);
				}
			}
		}
		return xmlViews;
	}

	public HSuperImageView getTouchView() {
		return touchView;
	}
	/**
	 * Shows the icon on tview and flags it as current, notifies selClickListener with true, then
	 * hides the icon on every other sticker; passing null hides all of them and sends no
	 * notification.
	 */
	public void setTouchView(HSuperImageView tview) {
		touchView = tview;
		
		if (touchView != null) {
			touchView.setHiddenIco(false);
			touchView.setCurrSelView(true);
			if (selClickListener != null) {
				selClickListener.onSelChanged(true);
			}			
		}
		
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof HSuperImageView) {
				
				HSuperImageView view = (HSuperImageView) getChildAt(i);
				if (tview == null) {
					if(view.getHiddenIco() == false)
					{
						view.setHiddenIco(true);
						view.setCurrSelView(false);
						view.invalidate();
					}
				}
				else {
					// Children are matched by view id, not by reference.
					if (view.getId() == tview.getId()) {
						touchView.invalidate();
					}
					else {
						if(view.getHiddenIco() == false)
						{
							view.setHiddenIco(true);
							view.setCurrSelView(false);
							view.invalidate();
						}
					}
				}				
			}
		}
	}
	
	/**
	 * Coordinates are layout-relative and are converted to child-local ones by subtracting each
	 * child's left and top. Children are tested from last to first, so the topmost drawn item wins
	 * and the loop stops at the first hit.
	 */
	public void clickAt(double x, double y) {
		int count = getChildCount();
		
		Debug.Log("点击了2");
		for (int i = count-1; i >= 0; i--) {
			if (getChildAt(i) instanceof HSuperImageView) {
				HSuperImageView view = (HSuperImageView) getChildAt(i);

				view.isSelectable = false;
				
				if (view.isPointInside(x-view.getLeft(), y-view.getTop())) {
					view.setHiddenIco(false);
					view.setCurrSelView(true);
					
					// The old selection is deselected only when it is a different view; tapping
					// the current one keeps it as it is.
					if (touchView != null && touchView.getId() != view.getId()) {
						touchView.setHiddenIco(true);
						touchView.setCurrSelView(false);
						touchView = view;
					}
					else if (touchView == null) {
						touchView = view;
					}
					
					// 将命中的贴纸同步到阴影视图
					if(ShadowHSuperImageView.shadowView.superImage != touchView)
					{
						ShadowHSuperImageView.shadowView.setHSuperImageView(touchView);
						ShadowHSuperImageView.shadowView.postInvalidate();
					}
					else
					{
						ShadowHSuperImageView.shadowView.postInvalidate();
					}
					
					return;
				}
			}
		}


		// 表示点击的是空白区域
		if(outInClickListener != null) {
			// Called before the loop below clears the flags, so the listener receives the item
			// that was selected before the empty tap, or null.
			outInClickListener.onViewSelected(getCurrSelView());
		}
		
		// 未选中贴纸，隐藏之前选中贴纸控件
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof HSuperImageView) {
				HSuperImageView view = (HSuperImageView) getChildAt(i);
				view.setHiddenIco(true);
				view.setCurrSelView(false);
				// Every sticker loses its icon and flag, so after a miss nothing is selected.
				touchView = null;
			}
		}
	}
	
	/**
	 * Plain Euclidean distance, for example (3,4) to (0,0) gives 5.
	 */
	private double distance(float x1, float y1, float x2, float y2) {
		double dis = 0d;
		float x = x1-x2;
		float y = y1-y2;
		double d2 = x*x+y*y;
		try {
			dis = Math.sqrt(d2);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return dis;
	}

	/**
	 * The context is kept so onTouchEvent and changeLayer can check which activity hosts the
	 * layout.
	 */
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
	 * Outside editMode 0 events go to children as usual. In mode 0 with a shown selection, a down
	 * outside the item latches multiTouch and lets children receive the gesture; other gestures go
	 * directly to this layout's onTouchEvent and bypass the children.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ZenmeNiaUi.editMode != 0)
		{
			return super.dispatchTouchEvent(ev);
		}
		else
		{

			if (touchView != null && touchView.getHiddenIco() != true){
				// 点击区域在图片外部
				if (isTouchOutside(ev)) {
					multiTouch = true;
				} else if (!multiTouch) {
					return onTouchEvent(ev);
				} else if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					multiTouch = false;
				}
			}
			return super.dispatchTouchEvent(ev);
	
		}
	}

	/**
	 * Only ACTION_DOWN is examined; any hitTest result other than 0 counts as outside, and every
	 * other action returns false.
	 */
	public boolean isTouchOutside(MotionEvent ev) {
		boolean isOutside = false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			int downX = (int)ev.getX();
			int downY = (int)ev.getY();
			
			int hit = touchView.hitTest(downX - touchView.getLeft(), downY - touchView.getTop());
			if (hit != 0 || touchView == null) {
				isOutside = true;
			}
			else if (!touchView.isTextPic && touchView.isTextView){
				
			}
			break;
		}
		return isOutside;
	}
	
	/**
	 * True only when the shown selection is a text item or text picture, hitTest returns 0 and
	 * isPointInside confirms the point; onTouchEvent uses it to detect double taps.
	 */
	public boolean isTouchOnTouchView(MotionEvent ev) {
		if (touchView != null && touchView.getHiddenIco() != true){
			int downX = (int)ev.getX();
			int downY = (int)ev.getY();
			int hit = touchView.hitTest(downX - touchView.getLeft(), downY - touchView.getTop());
			if (hit == 0 && (touchView.isTextPic || touchView.isTextView)) {
				return touchView.isPointInside((double)(downX - touchView.getLeft()), (double)(downY - touchView.getTop()));
			}
		}
		return false;
	}


	public void setSelClickListener(SelClickListener listener) {
		this.selClickListener = listener;
	}

	public void setOutInClickListener(OutInClickListener l) {
		this.outInClickListener = l;
	}

	public OnWenziClickListener getOnClickWenzi()
	{
		return wenziClickListener;
	}




	public void setOnClickWenzi(OnWenziClickListener l)
	{
		this.wenziClickListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// These ZenmeNiaWenziUi callbacks run before the editMode check, so they fire in every edit
		// mode.
		if(context instanceof ZenmeNiaWenziUi)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				if(wenziClickListener != null)
					wenziClickListener.onClick();
			}

		}

		//设置文字触屏
        if(event.getAction() == MotionEvent.ACTION_UP){
            // Every ACTION_UP opens the text editor while the host is ZenmeNiaWenziUi, also before
            // the editMode check.
            if(context instanceof ZenmeNiaWenziUi) {
                ((ZenmeNiaWenziUi) context).showTextEditor();
            }
        }

		// In other edit modes the event is consumed without moving anything.
		if (ZenmeNiaUi.editMode != 0){
			return true;
		}
		Debug.Log("触屏1+" + ZenmeNiaUi.editMode);
		postInvalidate();

		
		// touchMode: 0 idle, 1 one-finger drag, 4 two fingers down but not yet classified, 2
		// scale, 3 rotate (2 and 3 share one branch), 5 after a two-finger lift, where moves do
		// nothing and no tap can fire.
		int actionPerformed = event.getAction() & MotionEvent.ACTION_MASK;
		switch (actionPerformed) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			downTime = System.currentTimeMillis();
			downPoint.set(event.getX(), event.getY());
			if (touchView != null && touchView.getHiddenIco() != true ){
				//viewOriginPoint为初始点
				if(viewOriginPoint != null && touchView.centerPoint != null)
					viewOriginPoint.set(touchView.centerPoint.x, touchView.centerPoint.y);
			}
			
			lastPoint.set(event.getX(), event.getY());
			touchMode = 1;
			
			// The first down on a selected text item stores its id and time. A second down on the
			// same item within 800 ms fires onPositionChanged and the shadow's onDoubleTap, then
			// resets. Taps at 0 and 500 ms fire; taps at 0 and 900 ms reset to -1, so the third
			// tap starts a new pair.
			if (isTouchOnTouchView(event)) {
				if (clickViewId == -1) {
					clickViewId = touchView.getId();
					clickTime = System.currentTimeMillis();
				}
				else if (clickViewId == touchView.getId() && System.currentTimeMillis() - clickTime < 800) {
					touchView.onPositionChanged(event.getX() + touchView.getLeft(), event.getY() + touchView.getTop());
					if (ShadowHSuperImageView.shadowView.superImage == touchView) {
						ShadowHSuperImageView.shadowView.onDoubleTap(event.getX() + touchView.getLeft(), event.getY() + touchView.getTop());
					}
					clickViewId = -1;
				}
				else {
					clickViewId = -1;
				}
			}
			else {
				clickViewId = -1;
			}
			break;		
		case MotionEvent.ACTION_MOVE:
			// thirdPoint is the old first finger plus the current finger vector, so
			// secondPoint-to-thirdPoint is how far the second finger moved relative to the first.
			// The law of cosines gives the angle at secondPoint between the old axis and that
			// movement. With fingers at (0,0) and (100,0) and a relative move to (100,-20), cosA
			// is 0, giving 90 degrees and rotate mode; a move to (120,0) gives 180 degrees and
			// scale mode. No decision is made until that movement reaches 10 px.
			if (touchMode == 4) {								
				PointF thirdPoint = new PointF(event.getX(1)-event.getX(0)+lastPoint.x, event.getY(1)-event.getY(0)+lastPoint.y);							
				double thirdSide = distance(secondPoint.x, secondPoint.y, thirdPoint.x, thirdPoint.y);
				double fourthSide = distance(lastPoint.x, lastPoint.y, thirdPoint.x, thirdPoint.y);						
				double recSide = distance(lastPoint.x, lastPoint.y, secondPoint.x, secondPoint.y);
				if (thirdSide >= 10) {
					double cosA = (thirdSide*thirdSide+recSide*recSide-fourthSide*fourthSide)/(2*thirdSide*recSide);
					double angle = Math.acos(cosA);
				
					if (angle > Math.PI/4 && angle<Math.PI*3/4) {
						touchMode = 3;
						rotateAngle = 0d;
					} 
					else {
						touchMode = 2;									
					}
				}	
			}
			
			// Moves the item center by the finger delta since the previous event and mirrors it
			// onto the shadow view when that view tracks the same item.
			if (touchMode == 1) {
				float moveX = event.getX()-lastPoint.x;
				float moveY = event.getY()-lastPoint.y;

				if (touchView != null && touchView.getHiddenIco() != true){
					cachedPoint.set(touchView.centerPoint);
					
					if(pressed) 
					{
						cachedPoint.x += moveX;
						cachedPoint.y += moveY;
					}
					touchView.setCPoint(cachedPoint);
					
					if (ShadowHSuperImageView.shadowView.superImage == touchView) {
						ShadowHSuperImageView.shadowView.setCPoint(cachedPoint);
					}
					
					
				}
								
				// Updated on every move, so each delta is incremental rather than measured from
				// the down point.
				lastPoint.x = event.getX();
				lastPoint.y = event.getY();
				break;					
			} 
			else if(touchMode == 2 || touchMode == 3){
				// 处理缩放
				
				double currDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				// The relative change in finger spacing is clamped to plus or minus 0.2 and added
				// to scaleRatio. From 100 to 150 px gives 0.5, clamped to 0.2, so a ratio of 1.0
				// becomes 1.2; the next step measures from 150. Spacing of 10 px or less is
				// ignored.
				if (currDistance > 10) {
					double s = (currDistance-startDistance) / startDistance;
					if (s > 0.2f) {
						s = 0.2f;
					}
					else if (s < -0.2f) {
						s = -0.2f;
					}
					startDistance = currDistance;
					
					if (touchView != null && touchView.getHiddenIco() != true){
						float scale = touchView.scaleRatio + (float)s;
						touchView.setSFXF(scale);
						if (ShadowHSuperImageView.shadowView.superImage == touchView) {
							ShadowHSuperImageView.shadowView.setSFXF(scale);
						}
					}
				}
				
				
				// 处理选转	        
		        PointF thirdPoint = new PointF(event.getX(1)-event.getX(0)+lastPoint.x, event.getY(1)-event.getY(0)+lastPoint.y);               
		        double thirdSide = distance(secondPoint.x, secondPoint.y, thirdPoint.x, thirdPoint.y);
		        double fourthSide = distance(lastPoint.x, lastPoint.y, thirdPoint.x, thirdPoint.y);               
		        double recSide = distance(lastPoint.x, lastPoint.y, secondPoint.x, secondPoint.y);
		        
		        
		        	        
		        if (fourthSide > 10) {
		            // Law of cosines at lastPoint, between the old axis and the current finger
		            // vector, so angle is the turn since the previous step.
		            double arcCosA = (fourthSide*fourthSide+recSide*recSide-thirdSide*thirdSide) / (2*fourthSide*recSide);
		            // Float rounding can push the cosine slightly above 1, where Math.acos returns
		            // NaN.
		            if(arcCosA>1){
		            	System.out.println("cosA:"+arcCosA);
		            	arcCosA=1;
		            }
		            double angle = Math.acos(arcCosA);

		            // 第三点位于两指连线的哪一侧决定旋转方向
		            double lineA = secondPoint.y - lastPoint.y;
		            // lineA, lineB and lineC describe the line through the old finger positions;
		            // the sign of the expression shows which side thirdPoint lies on, and on the
		            // positive side a 10 degree turn becomes 350 degrees.
		            double lineB = lastPoint.x - secondPoint.x;
		            double lineC = secondPoint.x * lastPoint.y - lastPoint.x * secondPoint.y;
		            if (thirdPoint.y * lineB + lineA * thirdPoint.x + lineC > 0) {
		            	angle = Math.PI * 2 - angle;
		            }
			        // Both reference points move to the current fingers, so the next angle is
			        // again measured per step.
			        lastPoint.set(event.getX(0), event.getY(0));
			        secondPoint.set(event.getX(1), event.getY(1));
			        rotateAngle = angle;
			        
			        float deg = (float)(rotateAngle * 180 / Math.PI);
			        
		        	boolean isRotate = false;
			        if (touchView != null && touchView.getHiddenIco() != true){
			        	// The running angle starts from the item's own rotation. With 85 degrees
			        	// and a step of 358, rotation is 443 and rota becomes 83, since a turn the
			        	// other way shows up as nearly 360 degrees.
			        	if (rotation == -999f) {
			        		rotation = touchView.rotation + deg;
			        	}
			        	else {
			        		rotation += deg;
			        	}
			        	
			        	// Java's remainder keeps the sign of the dividend, so negative running
			        	// angles need the negative snap windows below. Each window is defaultScale
			        	// wide on each side of a multiple of 90, and plus or minus 360 map to 0.
			        	float rota = rotation % 360f;
			        	// rota为0
			        	if (rota < 0f + HSuperImageView.defaultScale && rota > 0f - HSuperImageView.defaultScale){
			        		rota = 0f;
			        		isRotate = true;
			        	}
			        	// rota为90
			        	if (rota < 90f + HSuperImageView.defaultScale && rota > 90f - HSuperImageView.defaultScale){
			        		rota = 90f;
			        		isRotate = true;
			        	}
			        	// rota为180
			        	if (rota < 180f + HSuperImageView.defaultScale && rota > 180f - HSuperImageView.defaultScale){
			        		rota = 180f;
			        		isRotate = true;
			        	}
			        	// rota为270
			        	if (rota < 270f + HSuperImageView.defaultScale && rota > 270f - HSuperImageView.defaultScale){
			        		rota = 270f;
			        		isRotate = true;
			        	}
			        	// rota为360
			        	if (rota < 360f + HSuperImageView.defaultScale && rota > 360f - HSuperImageView.defaultScale){
			        		rota = 0f;
			        		isRotate = true;
			        	}
			        	// rota为-90
			        	if (rota < -90f + HSuperImageView.defaultScale && rota > -90f - HSuperImageView.defaultScale){
			        		rota = -90f;
			        		isRotate = true;
			        	}
			        	// rota为-180
			        	if (rota < -180f + HSuperImageView.defaultScale && rota > -180f - HSuperImageView.defaultScale){
			        		rota = -180f;
			        		isRotate = true;
			        	}
			        	// rota为-270
			        	if (rota < -270f + HSuperImageView.defaultScale && rota > -270f - HSuperImageView.defaultScale){
			        		rota = -270f;
			        		isRotate = true;
			        	}
			        	// rota为-360
			        	if (rota < -360f + HSuperImageView.defaultScale && rota > -360f - HSuperImageView.defaultScale){
			        		rota = 0f;
			        		isRotate = true;
			        	}
			        	
			        	// While snapped the running angle keeps accumulating, so the item holds
			        	// the snap angle until the total turn leaves the window; otherwise the
			        	// sentinel is restored and the next step starts again from the item's
			        	// rotation.
			        	if (isRotate){	                     
			        		touchView.setJD(rota);
			        	}
			        	else {
			        		rotation = -999f;						            		
			        		touchView.setJD(rota);	
			        	}				            
			        }	        		        	
		        }						
				
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the first two pointers count. The spacing must exceed 10 px because
			// startDistance later divides the scale change.
			if (event.getActionIndex() <= 1) {
				startDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				if (startDistance > 10) {
					lastPoint.set(event.getX(0), event.getY(0));
					secondPoint.set(event.getX(1), event.getY(1));
					touchMode = 4;
				}
			}
			break;
		// A second finger lifting is handled like the final up, so it also resets pressed and the
		// running rotation.
		case MotionEvent.ACTION_POINTER_UP:		
		case MotionEvent.ACTION_UP:
			pressed = false;

			rotation = -999f;

			Debug.Log("点击了xxx11");
			double distance = distance(event.getX(), event.getY(),downPoint.x, downPoint.y);

			// A tap needs drag mode, under 300 ms and under 20 px of travel; 150 ms with 5 px
			// qualifies, 400 ms does not. With a shown selection the center is restored before
			// clickAt, and with none onEmptyClick fires.
			if (touchMode == 1 && System.currentTimeMillis()- downTime < 300 && distance < 20) {
				Debug.Log("点击了xxxyyy");
				if (touchView != null && touchView.getHiddenIco() != true) 
				{
					touchView.setCPoint(viewOriginPoint);
					clickAt(event.getX(), event.getY());
				} else {
					// 如果未选中任何贴纸，则表示点击空白区域，回调onEmptyClick
					if (outInClickListener != null) {
						outInClickListener.onEmptyClick();
					}
				}
				touchMode = 0;
			}
			else if (touchMode == 4 || touchMode == 2 || touchMode == 3) {
				touchMode = 5;
			}
			
			// A long or far press ends any double-tap pairing and reports the press duration in
			// milliseconds.
			if (distance > 20 || System.currentTimeMillis()- downTime > 300) {		
				clickViewId = -1;
				
				if(outInClickListener != null) {
					outInClickListener.onTouchUp(System.currentTimeMillis()- downTime);
				}
			}
			
			// The selection state is reported only after a tap has reset touchMode to 0.
			if (selClickListener != null ) {
				if (touchMode == 0){
					selClickListener.onSelChanged(hasCurrSelView());
				}				
			}

			if(touchView != null) 
			{
				// The selection's text style is reapplied on each up, whatever the gesture.
				touchView.applyTextStyle(true);
			}

			// 同步刷新阴影视图
			if(ShadowHSuperImageView.shadowView != null && ShadowHSuperImageView.shadowView.superImage == touchView) 
			{
				ShadowHSuperImageView.shadowView.postInvalidate();
			}
			
			break;			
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
	 * The new child becomes the selection before it is attached, which hides the icons on the
	 * existing stickers.
	 */
	@Override
	public void addView(View child) {
		setTouchView((HSuperImageView) child);
		super.addView(child);		
	}
	
	/**
	 * Attaches without changing the selection or any sticker's flags.
	 */
	public void addViewWithoutAnim(View child, boolean hide) {
		super.addView(child);	
		
	}
	
	/**
	 * Selects and attaches the child, then grows it from 0.6 to full size over 150 ms around a
	 * pivot at 25 percent of its width and height; fill-after keeps the final scale.
	 */
	public void addViewAnimated(View child) {
		setTouchView((HSuperImageView) child);
		super.addView(child);
		
		ScaleAnimation scaleAnima = createScaleAnimation(true);
		scaleAnima.setAnimationListener(new ScaleAnimation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		child.setAnimation(scaleAnima);
	}
	
	/**
	 * isZoomOut true gives 0.6 to 1 with a 0.25 pivot; false gives 1.2 to 1 with a 0.44 pivot,
	 * which shrinks the view into place.
	 */
	private ScaleAnimation createScaleAnimation(boolean isZoomOut) {
		ScaleAnimation scaleAnima = null;
		if (!isZoomOut) {
			scaleAnima = new ScaleAnimation(1.2f, 1f, 1.2f, 1f,
					Animation.RELATIVE_TO_SELF, 0.44f, 
					Animation.RELATIVE_TO_SELF, 0.44f);
		}
		else {
			scaleAnima = new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
					Animation.RELATIVE_TO_SELF, 0.25f, 
					Animation.RELATIVE_TO_SELF, 0.25f);
		}
		
		scaleAnima.setDuration(150);
		scaleAnima.setFillEnabled(true);
		scaleAnima.setFillAfter(true);
		return scaleAnima;
	}
	
	/**
	 * Passing null clears the selection and hides every sticker's icon.
	 */
	public void selectView(View view) {
		if (view == null) {
			setTouchView(null);
		}
		else {
			setTouchView((HSuperImageView) view);
		}
	}
	
	

	/**
	 * onViewSelected fires from clickAt on a miss, onTouchUp after a long or far press with its
	 * duration in ms, and onEmptyClick after a tap with no selection.
	 */
	public interface OutInClickListener
	{
		public void onViewSelected(HSuperImageView view);
		public void onTouchUp(long split);
		public void onEmptyClick();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	
	/**
	 * Sets only the current-selection flags: every sticker is cleared and then tview is set as
	 * asked, while icons and touchView stay unchanged. With no children nothing happens.
	 */
	public void setViewSelected (HSuperImageView tview, boolean selected) {
		int count = getChildCount();
		if( count > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof HSuperImageView) {
					((HSuperImageView)getChildAt(i)).setCurrSelView(false);	
				}
			}
			if (selected) {
				tview.setCurrSelView(true);
			}
			else {
				tview.setCurrSelView(false);
			}
		}
	}
	
	/**
	 * Also normalizes state: a sticker whose icon is hidden loses its selected and current flags.
	 * Returns true at the first sticker still flagged current, so later children are not
	 * normalized.
	 */
	public boolean hasCurrSelView () {
		boolean hasCurr = false;
		if( getChildCount() > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof HSuperImageView) {
					boolean hiddenSel = ((HSuperImageView)getChildAt(i)).getHiddenIco();
					if(hiddenSel) {
						((HSuperImageView)getChildAt(i)).setSelected(false);
						((HSuperImageView)getChildAt(i)).setCurrSelView(false);
					}
					hasCurr = ((HSuperImageView)getChildAt(i)).isCurrSelView();
					if (hasCurr) return hasCurr;
				}
			}
		}
		return hasCurr;
	}
	
	/**
	 * Returns the lowest-index sticker flagged current, or null.
	 */
	public HSuperImageView getCurrSelView() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof HSuperImageView) {
				if (((HSuperImageView)getChildAt(i)).isCurrSelView()) {
					return ((HSuperImageView)getChildAt(i));
				}
			}
		}
		return null;
	}

	/**
	 * The index counts all children, not only stickers, and matches by equals.
	 */
	public int indexOfView(HSuperImageView view) {
		for (int i = 0; i < getChildCount(); i++) {
			if (view.equals(getChildAt(i))) {
				return i;
			}
		}
		return 0;
	}
	public void changeLayer(boolean raise) {
		// 改变层次
		HSuperImageView current = getCurrSelView();

		// Works only on a flagged selection whose icon is shown; otherwise nothing changes and no
		// redraw happens.
		if (current != null && current.getHiddenIco() != true) {
			int index = indexOfView(current);
			
			if (raise) {
				// 提升层次
				if (index < getChildCount()-1) {					
					// The sticker is replaced by a copy from the hosting activity, which must be
					// ZenmeNiaUi or ZenmeNiaGifUi. Raising A in [A,B,C] removes it, giving [B,C], then
					// inserts at 1, giving [B,A,C].
					removeView(current);					
					HSuperImageView view;
					if (context instanceof ZenmeNiaUi) {
						view = ((ZenmeNiaUi)context).copyView(current);
					}
					else {
						view = ((ZenmeNiaGifUi)context).copyView(current);
					}
					touchView = view;
					view.setCurrSelView(true);
					// addView(View,int) is the inherited FrameLayout overload, not the override
					// above, so touchView and the flag are set by hand first.
					addView(view, index+1);					
				}
				else {
					// The item is already the last child, which is drawn on top.
					Util.showTip("已在最顶层", false);
				}
			}
			else {
				// 降低层次
				if (index > 0) {
					
					// Lowering C in [A,B,C] removes it, giving [A,B], then inserts at 1, giving
					// [A,C,B]; the copy again replaces the original.
					removeView(current);					
					HSuperImageView view;
					if (context instanceof ZenmeNiaUi  ) {
						view = ((ZenmeNiaUi)context).copyView(current);
					}
					else {
						view = ((ZenmeNiaGifUi)context).copyView(current);
					}
					touchView = view;
					view.setCurrSelView(true);
					addView(view, index-1);					
				}
				else {
					Util.showTip("已在最底层", false);
				}
			}
			invalidate();
		}
	}
	

	/**
	 * Recycles each sticker's bitmap before detaching, so removed stickers cannot be drawn or
	 * reattached afterwards.
	 */
	@Override
	public void removeAllViews() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof HSuperImageView) {
				HSuperImageView view = (HSuperImageView) getChildAt(i);
				if (view.bitmap != null) view.bitmap.recycle();
			}
		}
		super.removeAllViews();
	}
}
