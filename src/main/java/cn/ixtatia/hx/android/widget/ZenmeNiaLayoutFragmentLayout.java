/*
 * Hosts the editable picture and text items of the canvas, keeps one of them as the current
 * selection, and turns finger gestures into moves, scales and rotations of that selection.
 * Selection goes through setTouchView or selectViewAt. Both hide the icons of the other items and
 * rebuild the static ShadowHSuperImageView.shadowView inside shadow_canvas from the chosen item's
 * bitmap. dispatchTouchEvent sends a gesture straight to onTouchEvent when the selected item shows
 * its icons and its hit test returns 0 on ACTION_DOWN; otherwise children get it. onTouchEvent
 * runs two switches over each event that share the mode field: the first handles taps, drag and
 * pinch, the second handles atan2-based rotation with angle snapping. getXmlViews turns the items
 * back into XmlTextView and XmlImageView records.
 */
package cn.ixtatia.hx.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.ixtatia.hx.AppState;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.ZenmeNiaDialogUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaGifUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaTempForUser;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaWenziUi;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.GIF.OnMcViewStateChangedListener;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.fromHx.XmlImageView;
import cn.ixtatia.hx.util.http.fromHx.XmlTextView;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.image.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing canvas. Child 0 must be a FrameLayout whose last ZenmeNiaFrameLayout child holds the
 * HSuperImageView items; index 0 is used when none is found. Touch routing depends on the static
 * layoutType of ZenmeNiaUi or ZenmeNiaGifUi and on which activity the context is.
 */
public class ZenmeNiaLayoutFragmentLayout extends RelativeLayout {

	/**
	 * The hosting activity, whose concrete type picks the hit-test offsets and whether the shadow
	 * view is kept. It is cast to Activity for the screen height whenever ZenmeNiaUi.layoutType is
	 * 0, so it must then be an Activity.
	 */
	private Context context;
	/**
	 * Background name, phone path and package id are only stored and returned by the accessors
	 * below; no other code in this class reads them.
	 */
	private String backGroundName;
	private String backPhonePath;
	private int backGroundPkgId;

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
	 * Builds one XmlView per HSuperImageView in the inner container, in child order. Other
	 * children are skipped.
	 */
	public List<XmlView> getXmlViews() {
		List<XmlView> xmlviews = new ArrayList<XmlView>();
		// The last ZenmeNiaFrameLayout wins, because the scan overwrites frameIndex on each match.
		// The same lookup is repeated in setTouchView, selectViewAt, markSelection, isAnySelected,
		// getCurrSelView and removeAllViews, so any change to the view tree has to suit all of
		// them.
		FrameLayout frame = (FrameLayout) this.getChildAt(0);
		int frameIndex = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof ZenmeNiaFrameLayout) {
				frameIndex = i;
			}
		}
		ViewGroup viewGroup = (ViewGroup) frame.getChildAt(frameIndex);
		int childViewNums = viewGroup.getChildCount();
		for (int i = 0; i < childViewNums; i++) {
			if (!(viewGroup.getChildAt(i) instanceof HSuperImageView)) {
				continue;
			}
			HSuperImageView hv = (HSuperImageView) viewGroup.getChildAt(i);
			boolean is_shu = hv.isVertical();
			String id = hv.getName();
			// For image items, a name containing "/" is cut to its last segment, e.g. "a/b/c.png"
			// becomes "c.png". A name containing "diy" keeps its full form, and text items always
			// keep the name untouched.
			if (!hv.isTextView) {
				int index = id.lastIndexOf("/");
				if (index != -1 & !id.contains("diy")) {
					id = id.substring(index + 1, id.length());
				}
			}
			int t_size = hv.textSize;
			String mbcolor = hv.mbColor;
			String yycolor = hv.yyColor;
			int width = hv.bitmapWidth;
			int height = hv.bitmapHeight;
			float degree = hv.rotation;
			float scale = hv.scale;
			int dialog_width = Util.dip2px(48);
			int dialog_height = Util.dip2px(32);
			if (ZenmeNiaUi.layoutType == 2) {
				dialog_width = Util.dip2px(46);
				dialog_height = Util.dip2px(32);
			} else if (ZenmeNiaUi.layoutType == 3) {
				dialog_width = Util.dip2px(46);
				dialog_height = Util.dip2px(32);
				scale = hv.scale;
			}
			// Position is the layout origin plus the drag offset, e.g. layoutLeft 100 and offsetX
			// -20 give x 80. z is the 1-based child index, so non-item children still count: an
			// item at index 3 gets z 4 even when index 0 holds a different view.
			int x = hv.layoutLeft + hv.offsetX;
			int y = hv.layoutTop + hv.offsetY;
			int z = i + 1;
			// point_x and point_y truncate the centre to int while c_x and c_y keep the float,
			// e.g. a centre x of 120.7 gives point_x 120 and c_x 120.7.
			int point_x = (int) hv.centerPoint.x;
			int point_y = (int) hv.centerPoint.y;
			float c_x = hv.centerPoint.x;
			float c_y = hv.centerPoint.y;
			boolean isFlip = hv.isImgFlip;
			if (hv.isTextView) {
				// Text records carry transparency, colours, vertical orientation and content on
				// top of the geometry shared with image records. Both setT_size and setFontsize
				// receive hv.textSize.
				XmlTextView xmlview = new XmlTextView();
				xmlview.zenmenia = hv.getZenmenia();
				xmlview.setTransparent(hv.transparent);
				xmlview.setId(id);
				xmlview.setWidth(width);
				xmlview.setHeight(height);
				xmlview.setDegree(degree);
				xmlview.setScale(scale);
				xmlview.setPoint_x(point_x);
				xmlview.setPoint_y(point_y);
				xmlview.setX(x);
				xmlview.setY(y);
				xmlview.setZ(z);
				xmlview.setC_x(c_x);
				xmlview.setC_y(c_y);
				xmlview.setT_color(hv.textColor);
				xmlview.setT_size(hv.textSize);
				xmlview.setShup(is_shu);
				xmlview.setFontsize(t_size);
				xmlview.setMbcolor(mbcolor);
				xmlview.setYycolor(yycolor);
				xmlview.setT_content(hv.textContent);
				
				// Flip is stored as the integer 1 or 0, not as a boolean.
				if (hv.isImgFlip) {
					xmlview.setIsFlip(1);
				} else {
					xmlview.setIsFlip(0);
				}
				// A PNG is written under the cache path, named by the current millisecond and the
				// child index, only when the bitmap exists and is not cached. Otherwise no path is set on the text
				// entry.
				if (hv.bitmap != null && !hv.isOnlineText) {
					// Appending the index i keeps the names distinct when several items are
					// written within the same millisecond. The path stored is the one from the
					// File that bmpToPngFile returns.
					xmlview.setPath(BitmapUtil.bmpToPngFile(hv.bitmap,
							FileUtil.DEFAULT_DATA_CACHEPATH + "/"
									+ System.currentTimeMillis() + "_" + i + ".png").getPath());
				}
				xmlviews.add(xmlview);
				
			} else {
				// Image records get the package id, the full unstripped name and the online flag
				// next to the shortened id. The text-only fields stay unset.
				XmlImageView xmlview = new XmlImageView();
				xmlview.zenmenia = hv.getZenmenia();
				xmlview.setPkgId(hv.getPkgId());
				xmlview.setId(id);
				xmlview.setName(hv.getName());
				xmlview.setIsonline(hv.getIsonline());
				xmlview.setWidth(width);
				xmlview.setHeight(height);
				xmlview.setDegree(degree);
				xmlview.setScale(scale);
				xmlview.setPoint_x(point_x);
				xmlview.setPoint_y(point_y);
				xmlview.setX(x);
				xmlview.setY(y);
				xmlview.setZ(z);
				xmlview.setC_x(c_x);
				xmlview.setC_y(c_y);
				if (hv.isImgFlip) {
					xmlview.setIsFlip(1);
				} else {
					xmlview.setIsFlip(0);
				}
				xmlviews.add(xmlview);
			}
		}
		return xmlviews;
	}
	public boolean multiTouch = false;
	/**
	 * Set by dispatchTouchEvent when ACTION_DOWN lands on a non-zero hitTest zone of the selected
	 * item. While it is true, later events skip onTouchEvent and go to children. It is cleared
	 * only on ACTION_UP.
	 */
	boolean moved = false;
	
	/**
	 * Each constructor stores the context, which the touch code later tests and casts against the
	 * hosting activity types.
	 */
	public ZenmeNiaLayoutFragmentLayout(Context context) {
		super(context);
		this.context = context;
	}

	public ZenmeNiaLayoutFragmentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ZenmeNiaLayoutFragmentLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Current selection, with null meaning nothing is selected. setTouchView and selectViewAt keep
	 * it in step with each item's setHiddenIco and setCurrSelView flags.
	 */
	private HSuperImageView touchView;

	public HSuperImageView getTouchView() {
		return touchView;
	}

	/**
	 * Selects a view, or clears the selection when given null. Every other HSuperImageView in the
	 * inner container gets its icons hidden and is deselected; views are matched by getId(). The
	 * shadow view is then rebuilt from the new selection, except under ZenmeNiaWenziUi.
	 */
	public void setTouchView(HSuperImageView touchView) {
		Debug.Log("touchView" + touchView);
		this.touchView = touchView;
		// selClickListener hears only about a new non-null selection here; clearing with null
		// fires no callback.
		if (null != touchView) {
			this.touchView.setHiddenIco(false);
			this.touchView.setCurrSelView(true);
			if (selClickListener != null) {
				selClickListener.onSelChanged(true);
			}
		}

		FrameLayout frame = (FrameLayout) this.getChildAt(0);

		int index = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof ZenmeNiaFrameLayout) {
				index = i;
			}
		}
		ViewGroup viewGroup = (ViewGroup) frame.getChildAt(index);

		int size = viewGroup.getChildCount();

		for (int i = 0; i < size; i++) {
			if (viewGroup.getChildAt(i) instanceof HSuperImageView) {
				HSuperImageView tag_view = (HSuperImageView) viewGroup
						.getChildAt(i);
				if (touchView == null) {
					// Only items that still show their icons are reset and redrawn, so items that
					// are already hidden are not invalidated again.
					if (!tag_view.getHiddenIco()) {
						tag_view.setHiddenIco(true);
						tag_view.setCurrSelView(false);
						tag_view.invalidate();
					}
				} else {
					// Matching is by getId(), so any item whose id equals the selection's is left
					// unchanged, e.g. two items that both keep View.NO_ID both keep their icons.
					if (tag_view.getId() == touchView.getId()) {
						this.touchView.invalidate();

					} else {
						if (!tag_view.getHiddenIco()) {
							tag_view.setHiddenIco(true);
							tag_view.setCurrSelView(false);
							tag_view.invalidate();
						}
					}
				}
			}
		}

		// The shadow is maintained only when the context is not ZenmeNiaWenziUi; in that activity
		// this method never creates or removes a shadow.
		if (!(context instanceof ZenmeNiaWenziUi)) {
			boolean isHasShadow = false;
			// findViewById and getChildCount are evaluated again on each pass, so the bound
			// reflects the removal and addition done inside the body.
			for (int i = 0; i < ((FrameLayout) findViewById(R.id.shadow_canvas))
					.getChildCount(); i++) {
				if (((FrameLayout) findViewById(R.id.shadow_canvas))
						.getChildAt(i) instanceof ShadowHSuperImageView) {
					if (touchView != null) {
						if (!(context instanceof ZenmeNiaWenziUi)) {

							((FrameLayout) findViewById(R.id.shadow_canvas))
									.removeView(ShadowHSuperImageView.shadowView);
							// Order matters: the old shadow leaves shadow_canvas before
							// ShadowHSuperImageView.shadowView is replaced by one built from the selected
							// bitmap. The new shadow is then added, centred on the view and
							// raised.
							ShadowHSuperImageView.shadowView.setHSuperImageView(touchView);
							ShadowHSuperImageView.shadowView = new ShadowHSuperImageView(context,
									touchView.bitmap);
							((FrameLayout) findViewById(R.id.shadow_canvas))
									.addView(ShadowHSuperImageView.shadowView);
							ShadowHSuperImageView.shadowView.setCPoint(touchView.centerPoint);
							ShadowHSuperImageView.shadowView.bringToFront();
						}
					}
					// Records that shadow_canvas already held a shadow; when it held none, the
					// block below builds the first one for a non-null selection.
					isHasShadow = true;
				}
			}
			// This path also calls setHSuperImageView on the existing static shadowView before
			// replacing it, so that field must already hold an instance before the first
			// selection.
			if (!isHasShadow) {
				if (touchView != null) {
					for (int i = 0; i < ((FrameLayout) findViewById(R.id.shadow_canvas))
							.getChildCount(); i++) {
						if (((FrameLayout) findViewById(R.id.shadow_canvas))
								.getChildAt(i) instanceof ShadowHSuperImageView) {
							((FrameLayout) findViewById(R.id.shadow_canvas))
									.removeView(getChildAt(i));
						}
					}
					if (!(context instanceof ZenmeNiaWenziUi)) {
						ShadowHSuperImageView.shadowView.setHSuperImageView(touchView);
						ShadowHSuperImageView.shadowView = new ShadowHSuperImageView(context,
								touchView.bitmap);
						((FrameLayout) findViewById(R.id.shadow_canvas))
								.addView(ShadowHSuperImageView.shadowView);
						ShadowHSuperImageView.shadowView.setCPoint(touchView.centerPoint);
						ShadowHSuperImageView.shadowView.bringToFront();
					}
				}
			}
			// Clearing the selection empties all of shadow_canvas, but only if a static shadow
			// instance exists; the static field keeps referring to its old object.
			if (touchView == null) {
				if (ShadowHSuperImageView.shadowView != null) {
					((FrameLayout) findViewById(R.id.shadow_canvas))
							.removeAllViews();
				}
			}
		}

	}

	/**
	 * Double-tap state. clickedId holds the id of the first tapped view and clickTime its time,
	 * and -1 means no first tap is pending. A second tap on the same id within 800 ms triggers
	 * handleDoubleTap, and anything else resets clickedId to -1.
	 */
	public int clickedId = -1;
	public long clickTime = 0L;

	/**
	 * Selects the topmost item that accepts the point, after shifting the point by an offset
	 * chosen from the context type. If no item accepts it, outInClickListener is told and every
	 * item is deselected. The shadow is rebuilt on a hit the same way as in setTouchView.
	 */
	public void selectViewAt(double x, double y) {
		FrameLayout frame = (FrameLayout) this.getChildAt(0);

		int index = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof ZenmeNiaFrameLayout) {
				index = i;
			}
		}
		ViewGroup viewGroup = (ViewGroup) frame.getChildAt(index);
		int size = viewGroup.getChildCount();

		// Walking from the last child down tests the visually topmost item first, because later
		// children are drawn over earlier ones.
		for (int i = size - 1; i >= 0; i--) {
			if (!(viewGroup.getChildAt(i) instanceof HSuperImageView)) {
				continue;
			}

			HSuperImageView hv = (HSuperImageView) viewGroup.getChildAt(i);
			// isSelectable is cleared on each item visited, up to and including the one that is
			// hit; items below a hit are not visited.
			hv.isSelectable = false;
			double distanceX = x - hv.getLeft();
			double distanceY = y - hv.getTop();

			if (context instanceof ZenmeNiaUi) {
				int topSize = 0;
				int bottomSize = 0;
				// Only one axis is shifted: layoutType 2 moves x and layoutType 3 moves y. On a
				// 1080-pixel-wide screen, 1080 / 4 = 270 and the integer half is 135, so the point
				// moves 135 pixels before the test.
				if (ZenmeNiaUi.layoutType == 2) {
					topSize = Util.getDisplayMetrics().widthPixels / 4;
				}
				if (ZenmeNiaUi.layoutType == 3) {
					bottomSize = Util.getDisplayMetrics().widthPixels / 4;
				}
				if (hv.isPointInside(distanceX - topSize / 2, distanceY - bottomSize / 2)) {
					hv.setHiddenIco(false);
					hv.setCurrSelView(true);
					// A different previous selection loses its icons and selection. Hitting the
					// same view again leaves touchView unchanged but still rebuilds its shadow.
					if (touchView != null && touchView.getId() != hv.getId()) {
						touchView.setHiddenIco(true);
						touchView.setCurrSelView(false);
						touchView = hv;
					} else {
						if (touchView == null) {
							touchView = hv;
						}
					}
					if (!(context instanceof ZenmeNiaWenziUi)) {
						boolean ishas = false;
						for (int j = 0; j < ((FrameLayout) findViewById(R.id.shadow_canvas))
								.getChildCount(); j++) {
							if (((FrameLayout) findViewById(R.id.shadow_canvas))
									.getChildAt(j) instanceof ShadowHSuperImageView) {
								ishas = true;
								if (touchView != null) {
									
									((FrameLayout) findViewById(R.id.shadow_canvas))
											.removeView(ShadowHSuperImageView.shadowView);
									ShadowHSuperImageView.shadowView.setHSuperImageView(touchView);
									ShadowHSuperImageView.shadowView = new ShadowHSuperImageView(
											context, touchView.bitmap);
									((FrameLayout) findViewById(R.id.shadow_canvas))
											.addView(ShadowHSuperImageView.shadowView);
									ShadowHSuperImageView.shadowView.setCPoint(touchView.centerPoint);
									ShadowHSuperImageView.shadowView.bringToFront();
								}
							}
						}
						if (touchView == null) {
							if (ishas) {
								if (ShadowHSuperImageView.shadowView != null) {
									((FrameLayout) findViewById(R.id.shadow_canvas))
											.removeAllViews();
								}
							}
						}
					}
					return;
				}
			} else if (context instanceof ZenmeNiaDialogUi) {
				// Both offsets subtract from the screen width, e.g. a width of 1080 with a canvas
				// of 900 × 600 gives offsetX 90 and offsetY 240.
				int offsetX = (Util.getDisplayMetrics().widthPixels - ((ZenmeNiaDialogUi)context).getCanvasView()
						.getLayoutParams().width) / 2;
				int offsetY = (Util.getDisplayMetrics().widthPixels - ((ZenmeNiaDialogUi)context).getCanvasView()
						.getLayoutParams().height) / 2;
				if (hv.isPointInside(distanceX - offsetX, distanceY - offsetY)) {
					hv.setHiddenIco(false);
					hv.setCurrSelView(true);
					if (touchView != null && touchView.getId() != hv.getId()) {
						touchView.setHiddenIco(true);
						touchView.setCurrSelView(false);
						touchView = hv;
					} else {
						if (touchView == null) {
							touchView = hv;
						}
					}
					boolean ishas = false;
					for (int j = 0; j < ((FrameLayout) findViewById(R.id.shadow_canvas))
							.getChildCount(); j++) {
						if (((FrameLayout) findViewById(R.id.shadow_canvas))
								.getChildAt(j) instanceof ShadowHSuperImageView) {
							ishas = true;
							if (touchView != null) {

								((FrameLayout) findViewById(R.id.shadow_canvas))
										.removeView(ShadowHSuperImageView.shadowView);
								ShadowHSuperImageView.shadowView.setHSuperImageView(touchView);
								ShadowHSuperImageView.shadowView = new ShadowHSuperImageView(context,
										touchView.bitmap);
								((FrameLayout) findViewById(R.id.shadow_canvas))
										.addView(ShadowHSuperImageView.shadowView);
								ShadowHSuperImageView.shadowView.setCPoint(touchView.centerPoint);
								ShadowHSuperImageView.shadowView.bringToFront();
							}
						}
					}
					if (touchView == null) {
						if (ishas) {
							if (ShadowHSuperImageView.shadowView != null) {
								((FrameLayout) findViewById(R.id.shadow_canvas))
										.removeAllViews();
							}
						}
					}
					return;
				}
			} else if (context instanceof ZenmeNiaTempForUser) {
				// In this activity only items reporting isTempFace are candidates. Other items are
				// skipped even when they lie on top, and no offset is applied.
				if (!hv.isTempFace()) {
					continue;
				}
				if (hv.isPointInside(distanceX, distanceY)) {
					hv.setHiddenIco(false);
					hv.setCurrSelView(true);
					if (touchView != null && touchView.getId() != hv.getId()) {
						touchView.setHiddenIco(true);
						touchView.setCurrSelView(false);
						touchView = hv;
					} else {
						if (touchView == null) {
							touchView = hv;
						}
					}
					boolean ishas = false;
					for (int j = 0; j < ((FrameLayout) findViewById(R.id.shadow_canvas))
							.getChildCount(); j++) {
						if (((FrameLayout) findViewById(R.id.shadow_canvas))
								.getChildAt(j) instanceof ShadowHSuperImageView) {
							ishas = true;
							if (touchView != null) {
								((FrameLayout) findViewById(R.id.shadow_canvas))
										.removeView(ShadowHSuperImageView.shadowView);
								ShadowHSuperImageView.shadowView.setHSuperImageView(touchView);
								ShadowHSuperImageView.shadowView = new ShadowHSuperImageView(context,
										touchView.bitmap);
								((FrameLayout) findViewById(R.id.shadow_canvas))
										.addView(ShadowHSuperImageView.shadowView);
								ShadowHSuperImageView.shadowView.setCPoint(touchView.centerPoint);
								ShadowHSuperImageView.shadowView.bringToFront();
							}
						}
					}
					if (touchView == null) {
						if (ishas) {
							if (ShadowHSuperImageView.shadowView != null) {
								((FrameLayout) findViewById(R.id.shadow_canvas))
										.removeAllViews();
							}
						}
					}
					return;
				}
			}else{

				// This branch covers any context that is none of the three above and reads
				// ZenmeNiaGifUi.layoutType instead of ZenmeNiaUi's, with the same quarter-width
				// rule.
				int top = 0;
				int bottom = 0;
				if (ZenmeNiaGifUi.layoutType == 2) {
					top = Util.getDisplayMetrics().widthPixels/4;
				}
				if (ZenmeNiaGifUi.layoutType == 3) {
					bottom = Util.getDisplayMetrics().widthPixels/4;
				}
			
				if (hv.isPointInside(distanceX - top/2, distanceY - bottom/2)) {
					hv.setHiddenIco(false);
					hv.setCurrSelView(true);
					if (touchView != null && touchView.getId() != hv.getId()) {
						touchView.setHiddenIco(true);
						touchView.setCurrSelView(false);
						touchView = hv;
					} else {
						if (touchView == null) {
							touchView = hv;
						}
					}					
					boolean ishas = false;
					for (int j = 0; j < ((FrameLayout) findViewById(R.id.shadow_canvas))
							.getChildCount(); j++) {
						if (((FrameLayout) findViewById(R.id.shadow_canvas))
								.getChildAt(j) instanceof ShadowHSuperImageView) {
							ishas = true;
							if (touchView != null ){
								if(!(context instanceof ZenmeNiaWenziUi)){

								((FrameLayout) findViewById(R.id.shadow_canvas))
										.removeView(ShadowHSuperImageView.shadowView);
								ShadowHSuperImageView.shadowView.setHSuperImageView(touchView);
								ShadowHSuperImageView.shadowView = new ShadowHSuperImageView(context,
										touchView.bitmap);
								((FrameLayout) findViewById(R.id.shadow_canvas))
										.addView(ShadowHSuperImageView.shadowView);
								ShadowHSuperImageView.shadowView.setCPoint(touchView.centerPoint);
								ShadowHSuperImageView.shadowView.bringToFront();
								}
							}
						}
					}
					if (touchView == null) {
						if (ishas) {
							if (ShadowHSuperImageView.shadowView != null) {
								((FrameLayout) findViewById(R.id.shadow_canvas))
										.removeAllViews();
							}
						}
					}
					return;
				}
			
			}
		}
		
		// Reached only when no item accepted the point. The listener gets getCurrSelView() before
		// the loop below clears the flags, so it receives the selection about to be dropped, or
		// null.
		if (outInClickListener != null) {
			outInClickListener.onViewSelected(getCurrSelView());
		}

		// touchView is nulled only inside the loop when an HSuperImageView is met, and
		// shadow_canvas is emptied from that pass on. A container with no items leaves touchView
		// as it was.
		for (int i = 0; i < size; i++) {
			if (viewGroup.getChildAt(i) instanceof HSuperImageView) {
				HSuperImageView tag_view = (HSuperImageView) viewGroup
						.getChildAt(i);
				tag_view.setHiddenIco(true);
				tag_view.setCurrSelView(false);
				touchView = null;
			}

			if (touchView == null) {
				((FrameLayout) findViewById(R.id.shadow_canvas))
						.removeAllViews();
			}
		}

	}

	/**
	 * savedPoint keeps the selected item's centre at ACTION_DOWN so a short tap can put it back.
	 * currPoint is the scratch point for the moved centre during a drag.
	 */
	public PointF currPoint = new PointF();
	public PointF savedPoint = new PointF();

	/**
	 * Gesture mode: 0 idle, 1 drag, 2 zoom, 3 rotate, 4 two fingers not yet classified, 5 after a
	 * two-finger lift. The second switch in onTouchEvent assigns it again for the same event, so
	 * the next event sees the value that switch leaves.
	 */
	int mode = 0;
	/**
	 * Finger spacing at the previous zoom step. Each zoom move compares the new spacing with it
	 * and then replaces it.
	 */
	double lastDist = 0;
	double lastAngle = 0;
	PointF lastPoint = new PointF();
	PointF secondPoint = new PointF();
	PointF downPoint = new PointF();
	long downTime = 0;

	/**
	 * -999 means no rotation has been accumulated in this gesture; the first rotate step seeds it
	 * from the item's own rotation. It is reset on each finger lift.
	 */
	float rotation = -999;
	/**
	 * pressing lets drag deltas apply between DOWN and a lift. dragged records that a move
	 * happened, so the item is marked changed when the fingers lift.
	 */
	boolean pressing = false;
	boolean dragged = false;

	/**
	 * Euclidean distance between two points, e.g. (0, 0) and (3, 4) give 5.
	 */
	private double distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * True only when the selected view shows its icons, hitTest returns 0, the point is inside the
	 * view, and the view is double-clickable or a text view.
	 */
	public boolean isClickOnView(MotionEvent ev) {
		if (null != touchView) {
			if (!touchView.getHiddenIco()) {
				int touchX = (int) ev.getX();
				int touchY = (int) ev.getY();
				int topSize = 0;
				int bottomSize = 0;
				// Offsets come from ZenmeNiaUi.layoutType whatever the activity, unlike
				// selectViewAt, which chooses by context type.
				if (ZenmeNiaUi.layoutType == 2) {
					topSize = Util.getDisplayMetrics().widthPixels / 4;
				}
				if (ZenmeNiaUi.layoutType == 3) {
					bottomSize = Util.getDisplayMetrics().widthPixels / 4;
				}
				if (touchView.hitTest(touchX - touchView.getLeft() - topSize / 2,
						touchY - touchView.getTop() - bottomSize / 2) == 0) {
					if (touchView.isTextPic || touchView.isTextView) {
						double distanceX = touchX - touchView.getLeft() - topSize / 2;
						return touchView.isPointInside(distanceX,
								touchY - touchView.getTop() - bottomSize / 2);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only ACTION_DOWN is examined and any other action returns false. dispatchTouchEvent calls
	 * this only when touchView is non-null and showing icons; the offsets match those of
	 * selectViewAt for each context type.
	 */
	public boolean hitTouchView(MotionEvent ev) {
		boolean res = false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			
			int touchX = (int) ev.getX();
			int touchY = (int) ev.getY();
			int ht = 0;
			if (context instanceof ZenmeNiaUi) {
				int topSize = 0;
				int bottomSize = 0;
				if (ZenmeNiaUi.layoutType == 2) {
					topSize = Util.getDisplayMetrics().widthPixels / 4;
				}
				if (ZenmeNiaUi.layoutType == 3) {
					bottomSize = Util.getDisplayMetrics().widthPixels / 4;
				}
				ht = touchView.hitTest(
						touchX - touchView.getLeft() - topSize / 2,
						touchY - touchView.getTop() - bottomSize / 2);
			} else if (context instanceof ZenmeNiaDialogUi) {
				int offsetX = (Util.getDisplayMetrics().widthPixels - ((ZenmeNiaDialogUi)context).getCanvasView()
						.getLayoutParams().width) / 2;
				int offsetY = (Util.getDisplayMetrics().widthPixels - ((ZenmeNiaDialogUi)context).getCanvasView()
						.getLayoutParams().height) / 2;				
				ht = touchView.hitTest(
						touchX - touchView.getLeft() - offsetX,
						touchY - touchView.getTop() - offsetY);
			}else{
				int top = 0;
				int bottom = 0;
				if (ZenmeNiaGifUi.layoutType== 2) {
					top = Util.getDisplayMetrics().widthPixels / 4;
				}
				if (ZenmeNiaGifUi.layoutType== 3) {
					bottom = Util.getDisplayMetrics().widthPixels / 4;
				}
				
				ht = touchView.hitTest(
						touchX - touchView.getLeft() - top/2,
						touchY - touchView.getTop() - bottom/2);
			}Debug.Log("dddddd"+ht);
			// A non-zero hitTest result lets children handle the gesture, while 0 keeps res false
			// so dispatchTouchEvent routes the gesture to onTouchEvent.
			if (ht != 0 || touchView == null) {
				res = true;
			}else{
				if(!touchView.isTextPic&&touchView.isTextView){
					res = false;
				}
			}
			break;
		}
		return res;
	}

	/**
	 * Receives changeFinish when a lift ends on a selected item whose getMcorele() is 0 and whose
	 * isMcOpen() is false.
	 */
	private OnMcViewStateChangedListener stateListener;

	public void setSelClickListener(ZenmeNiaFrameLayout.SelClickListener selClickListener) {
		this.selClickListener = selClickListener;
	}

	public void setOutInClickListener(ZenmeNiaFrameLayout.OutInClickListener outInClickListener) {
		this.outInClickListener = outInClickListener;
	}

	/**
	 * selClickListener hears selection changes through onSelChanged. outInClickListener hears taps
	 * on a hidden selection, press durations on lift, and the selection dropped when selectViewAt
	 * misses.
	 */
	public ZenmeNiaFrameLayout.SelClickListener selClickListener;
	public ZenmeNiaFrameLayout.OutInClickListener outInClickListener;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The GIF activity is notified of every event before any routing decision.
		if (context instanceof ZenmeNiaGifUi) {
			((ZenmeNiaGifUi) context).onCanvasTouch();
		}
		// With layoutType 0, touches below the visible menu bar in ZenmeNiaUi go to normal
		// dispatch and skip the selection routing. The next test compares raw Y against the screen
		// height minus 44 dp.
		if (ZenmeNiaUi.layoutType == 0) {
			if (context instanceof ZenmeNiaUi) {
				View menu_button_bar = ((ZenmeNiaUi) context).menuButtonBar;
				if (menu_button_bar.getVisibility() == View.VISIBLE) {
					if (ev.getY() > Util.getScreentHeight((Activity) context)
							- menu_button_bar.getHeight()) {
						return super.dispatchTouchEvent(ev);
					}
				}
			}
	
			int height = Util.dip2px(44);
			int bottom = Util.getScreentHeight((Activity) context) - Util.dip2px(44);
	
			if (ev.getRawY() > bottom) {
				// top is half the slack between one fifth of the screen width and a 44 dp slot,
				// e.g. a width of 1080 with 44 dp at 132 px gives (216 - 132) / 2 = 42. The five
				// tests use the bounds top * (2k + 1) + height * k and top * (2k + 1) + height *
				// (k + 1) for k from 0 to 4.
				int top = (Util.getDisplayMetrics().widthPixels / 5 - height) / 2;
				int x = (int) ev.getRawX();
	
				if (x > top || x < top + height) {
					return super.dispatchTouchEvent(ev);
				}
				if (x > top * 3 + height * 1 || x < top * 3 + height * 2) {
					return super.dispatchTouchEvent(ev);
				}
				if (x > top * 5 + height * 2 || x < top * 5 + height * 3) {
					return super.dispatchTouchEvent(ev);
				}
				if (x > top * 7 + height * 3 || x < top * 7 + height * 4) {
					return super.dispatchTouchEvent(ev);
				}
				if (x > top * 9 + height * 4 || x < top * 9 + height * 5) {
					return super.dispatchTouchEvent(ev);
				}
			}
		}

		// 1.如果是选中的焦点的VIEW，那么直接进行触摸判断
		if (touchView != null) {
			if (!touchView.getHiddenIco()) {
				Debug.Log("dddd:"+hitTouchView(ev));
				// A handle hit sets moved, so the rest of the gesture falls through to
				// super.dispatchTouchEvent. A body hit with moved false goes straight to
				// onTouchEvent, and children do not see it.
				if (hitTouchView(ev)) {
					moved = true;
				} else {
					if (!moved) {
						return onTouchEvent(ev);
					} else {
						// moved is reset only by ACTION_UP, so a gesture ending in ACTION_CANCEL
						// leaves it set for the next gesture.
						if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
							moved = false;
						}
					}
				}
			}
		}
		// 如果是在所有的VIEW分发一下
		// 是否在其他的view上
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Never intercepts, so events that reach super.dispatchTouchEvent keep going to children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		return false;
	}

	/**
	 * Runs two passes over each event. The first switch handles taps, double taps, drag, pinch
	 * scale and two-finger rotation steps using mode. The second counts pointers, sets mode, scale
	 * and baseRotation again, and on a two-finger move applies an absolute angle through setJD. It
	 * returns true except for some bottom-bar touches when layoutType is 0.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (context instanceof ZenmeNiaWenziUi) {
				((ZenmeNiaWenziUi) context).onCanvasTouch();
			}
		}

		if (ZenmeNiaUi.layoutType == 0) {
			int height = Util.dip2px(44);
			int bottom = Util.getScreentHeight((Activity) context) - Util.dip2px(44);

			if (event.getRawY() > bottom) {
				int p = (Util.getDisplayMetrics().widthPixels / 5 - height) / 2;
				int x = (int) event.getRawX();

				if (x > p || x < p + height) {
					return false;
				}
				if (x > p * 3 + height * 1 || x < p * 3 + height * 2) {
					return super.dispatchTouchEvent(event);
				}
				if (x > p * 5 + height * 2 || x < p * 5 + height * 3) {
					return false;
				}
				if (x > p * 7 + height * 3 || x < p * 7 + height * 4) {
					return false;
				}
				if (x > p * 9 + height * 4 || x < p * 9 + height * 5) {
					return false;
				}
			}
		}

		// A redraw is requested for every event, and dragging is cleared before the switch, so it
		// stays true only during the move that sets it.
		this.postInvalidate();
		if (null != touchView) {
			touchView.dragging = false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			dragged = false;
			pressing = true;
			// Time and position are kept for the tap test on lift, which needs under 300 ms and
			// under 20 px. The centre of a visible selection is saved so that a tap can restore
			// it.
			downTime = System.currentTimeMillis();
			downPoint.set(event.getX(), event.getY());
			if (null == touchView)
				;
			else {
				if (!touchView.getHiddenIco() && null != savedPoint
						&& null != touchView.centerPoint)
					savedPoint.set(touchView.centerPoint.x, touchView.centerPoint.y);
			}
			lastPoint.set(event.getX(), event.getY());
			mode = MODE_DRAG;
			// E.g. a first tap at t = 0 stores the id. A second tap on the same view at t = 500
			// double-taps and resets. A second tap at t = 900 only resets to -1, so a third tap
			// starts afresh.
			if (isClickOnView(event)) {
				if (clickedId == -1) {
					clickedId = touchView.getId();
					clickTime = System.currentTimeMillis();
				} else if (clickedId == touchView.getId()
						&& System.currentTimeMillis() - clickTime < 800) {
					// 双击
					touchView.handleDoubleTap(event.getX() + touchView.getLeft(),
							event.getY() + touchView.getTop());
					if (!(context instanceof ZenmeNiaWenziUi)) {
						// 设置阴影也类似旋转
						ShadowHSuperImageView.shadowView.onDoubleTap(event.getX() + touchView.getLeft(),
								event.getY() + touchView.getTop());
					}
					clickedId = -1;
				} else {
					clickedId = -1;
				}
			} else {
				clickedId = -1;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Pointer indexes above 1 are ignored. Two fingers closer than 10 px leave the mode as
			// it was.
			if (event.getActionIndex() > 1)
				break;
			lastDist = distance(event.getX(0), event.getY(0), event.getX(1),
					event.getY(1));
			if (lastDist > 10) {
				lastPoint.set(event.getX(0), event.getY(0));
				secondPoint.set(event.getX(1), event.getY(1));
				mode = 4;
			}
			break;

		// A finger lift is handled the same way as ACTION_UP: it ends the gesture on the
		// selection, runs the tap test and notifies the listeners.
		case MotionEvent.ACTION_POINTER_UP:
			if (context instanceof ZenmeNiaWenziUi) {
				((ZenmeNiaWenziUi) context).onCanvasTouch();
			}

			if (null == touchView)
				break;
			if (null != touchView) {
				touchView.dragging = false;
			}
			touchView.postInvalidate();
			if (null != ShadowHSuperImageView.shadowView)
				ShadowHSuperImageView.shadowView.postInvalidate();
			pressing = false;
			rotation = -999;
			double dists = distance(event.getX(), event.getY(), downPoint.x,
					downPoint.y);
			Debug.Log("点击了xxx" + event.getX() + "+" + event.getY());
			Debug.Log("点击了xxx" + downPoint.x + "+" + downPoint.y);
			Debug.Log("点击了xxxmode:" + mode + "+time:"
					+ (System.currentTimeMillis() - downTime) + "+dists:"
					+ dists);
			if (mode == MODE_DRAG
					&& (System.currentTimeMillis() - downTime < 300)
					&& dists < 20) {
				Debug.Log("点击了xxyyx");
				if (null != touchView && !touchView.getHiddenIco()) {
					touchView.setCPoint(savedPoint);
					selectViewAt(event.getX(), event.getY());
					if (!(context instanceof ZenmeNiaWenziUi)) {
						ShadowHSuperImageView.shadowView.postInvalidate();
					}
				} else {
					if (outInClickListener != null) {
						outInClickListener.onEmptyClick();
					}
				}
				mode = 0;
			} else if (mode == 4 || mode == MODE_ZOOM
					|| mode == MODE_ROTATE) {
				mode = 5;
			}
			if (dists > 20 || (System.currentTimeMillis() - downTime > 300)) {
				clickedId = -1;
				if (outInClickListener != null) {
					outInClickListener.onTouchUp(System.currentTimeMillis() - downTime);
				}
			}

			if (selClickListener != null) {
				if (mode == 0) {
					selClickListener.onSelChanged(isAnySelected());
				}
			}
			Debug.Log("touchview" + touchView + ":" + dragged);
			if (touchView != null && dragged) {
				touchView.setChanged(true);
				if (ShadowHSuperImageView.shadowView != null) {
					ShadowHSuperImageView.shadowView.resetCPoint();
				}
			}

			if (null != touchView && touchView.getMcorele() == 0) {
				if (!touchView.isMcOpen()) {
					if (null != stateListener) {
						stateListener.changeFinish(touchView);
					}
				}
			}

			if (null != ShadowHSuperImageView.shadowView) {
				ShadowHSuperImageView.shadowView.postInvalidate();
			}
			break;
		case MotionEvent.ACTION_UP: {
			if (context instanceof ZenmeNiaWenziUi) {
				((ZenmeNiaWenziUi) context).onCanvasTouch();
			}

			// With no selection a lift stops here, so onEmptyClick fires only when a selection
			// exists but has its icons hidden.
			if (null == touchView)
				break;
			if (null != touchView) {
				touchView.dragging = false;
			}
			touchView.postInvalidate();
			if (null != ShadowHSuperImageView.shadowView)
				ShadowHSuperImageView.shadowView.postInvalidate();
			pressing = false;
			rotation = -999;
			double dist = distance(event.getX(), event.getY(), downPoint.x,
					downPoint.y);
			Debug.Log("点击了xxx" + event.getX() + "+" + event.getY());
			Debug.Log("点击了xxx" + downPoint.x + "+" + downPoint.y);
			Debug.Log("点击了xxxmode:" + mode + "+time:"
					+ (System.currentTimeMillis() - downTime) + "+dists:" + dist);
			// A tap needs MODE_DRAG, under 300 ms and under 20 px, e.g. a lift 150 ms later at 12
			// px qualifies. The tap puts savedPoint back, undoing small drift, and then selects
			// again at the lift point. Two-finger modes become 5 instead.
			if (mode == MODE_DRAG
					&& (System.currentTimeMillis() - downTime < 300)
					&& dist < 20) {
				Debug.Log("点击了xxyyx");
				if (null != touchView && !touchView.getHiddenIco()) {
					touchView.setCPoint(savedPoint);
					selectViewAt(event.getX(), event.getY());
					if (!(context instanceof ZenmeNiaWenziUi)) {
						ShadowHSuperImageView.shadowView.postInvalidate();
					}
				} else {
					if (outInClickListener != null) {
						outInClickListener.onEmptyClick();
					}
				}
				mode = 0;
			} else if (mode == 4 || mode == MODE_ZOOM
					|| mode == MODE_ROTATE) {
				mode = 5;
			}
			// A lift beyond 20 px or after 300 ms counts as a press: it cancels a pending double
			// tap and reports the press duration. A lift at exactly 20 px within 300 ms passes
			// neither this test nor the tap test.
			if (dist > 20 || (System.currentTimeMillis() - downTime > 300)) {
				clickedId = -1;
				if (outInClickListener != null) {
					outInClickListener.onTouchUp(System.currentTimeMillis() - downTime);
				}
			}

			// onSelChanged fires only when the tap path has just set mode to 0.
			if (selClickListener != null) {
				if (mode == 0) {
					selClickListener.onSelChanged(isAnySelected());
				}
			}
			Debug.Log("touchview" + touchView + ":" + dragged);
			// dragged comes from the move handling, and it marks the item changed and resets the
			// shadow centre.
			if (touchView != null && dragged) {
				touchView.setChanged(true);
				if (ShadowHSuperImageView.shadowView != null) {
					ShadowHSuperImageView.shadowView.resetCPoint();
				}
			}

			// The state listener fires on each lift that meets these conditions, whether or not
			// anything was moved.
			if (null != touchView && touchView.getMcorele() == 0) {
				if (!touchView.isMcOpen()) {
					if (null != stateListener) {
						stateListener.changeFinish(touchView);
					}
				}
			}

			if (null != ShadowHSuperImageView.shadowView) {
				ShadowHSuperImageView.shadowView.postInvalidate();
			}
		}
			break;
		case MotionEvent.ACTION_MOVE:
			// ZenmeNiaWenziUi gets no drag, zoom or rotation from this switch, and a selection
			// with hidden icons also blocks them.
			if (context instanceof ZenmeNiaWenziUi) {
				break;
			}
			Debug.Log("moveeeeeeeeeee" + mode);
			if (null != touchView && touchView.getHiddenIco())
				break;
			// r is the second finger's offset from the first, placed at lastPoint. The law of
			// cosines gives the angle at the old second-finger position between r and lastPoint.
			// Between 45° and 135° means the second finger swept across the finger line, which is
			// read as rotation; any other angle is read as zoom. The test waits until r is at
			// least 10 px from the old second finger.
			if (mode == 4) {// 双指判断旋转还是缩放
				dragged = true;
				PointF r = new PointF(event.getX(1) - event.getX(0)
						+ lastPoint.x, event.getY(1) - event.getY(0)
						+ lastPoint.y);
				double deltaA = distance(secondPoint.x, secondPoint.y, r.x,
						r.y);
				double deltaB = distance(lastPoint.x, lastPoint.y, r.x, r.y);
				double deltaC = distance(lastPoint.x, lastPoint.y,
						secondPoint.x, secondPoint.y);
				if (deltaA >= 10) {
					double cosA = (deltaA * deltaA + deltaC * deltaC - deltaB
							* deltaB)
							/ (deltaA * 2 * deltaC);
					double angleA = Math.acos(cosA);
					if (angleA > Math.PI / 4 && angleA < Math.PI / 4 * 3) {// rotation
						mode = MODE_ROTATE;
						lastAngle = 0;
					} else {// zoom
						mode = MODE_ZOOM;
					}
				}
			}
			// The centre moves by the finger delta since the previous move, and the shadow
			// follows, e.g. a centre at (200, 300) with a delta of (5, -3) becomes (205, 297).
			// lastPoint is updated even with no selection, so the deltas stay incremental.
			if (mode == MODE_DRAG) {
				float dx = event.getX() - lastPoint.x;
				float dy = event.getY() - lastPoint.y;
				dragged = true;

				if (null != touchView && !touchView.getHiddenIco()) {
					currPoint.set(touchView.centerPoint);
					if (pressing)
						currPoint.offset(dx, dy);
					touchView.dragging = true;
					touchView.setCPoint(currPoint);
					if (!(context instanceof ZenmeNiaWenziUi)) {
						ShadowHSuperImageView.shadowView.dragHandled = true;
						ShadowHSuperImageView.shadowView.setCPoint(currPoint);
					}
				}

				lastPoint.x = event.getX();
				lastPoint.y = event.getY();

			} else if (mode == MODE_ZOOM || mode == MODE_ROTATE) {
				dragged = true;
				double newDist = distance(event.getX(0), event.getY(0),
						event.getX(1), event.getY(1));
				Debug.Log("newDist:" + newDist);
				// The change per move is the relative spacing change clamped to ±0.2, e.g. spacing
				// going from 100 to 150 gives 0.5, clamped to 0.2, and going from 100 to 90 gives
				// -0.1. In this block the new scale goes to the shadow through setSFXF.
				if (newDist > 10) {
					double tScale = Math.min(
							(newDist - lastDist) / lastDist,
							0.2f);
					if (tScale < -0.2f)
						tScale = -0.2f;
					Debug.Log("newDist:tScale" + tScale);
					lastDist = newDist;
					if (null != touchView && !touchView.getHiddenIco()) {
						float sf = touchView.scale + (float) tScale;
						Debug.Log("newDist:sfsf" + sf);
						if (!(context instanceof ZenmeNiaWenziUi)) {
							ShadowHSuperImageView.shadowView.setSFXF(sf);
						}
					}
				}

				PointF r = new PointF(event.getX(1) - event.getX(0)
						+ lastPoint.x, event.getY(1) - event.getY(0)
						+ lastPoint.y);
				double deltaA = distance(secondPoint.x, secondPoint.y, r.x,
						r.y);
				double deltaB = distance(lastPoint.x, lastPoint.y, r.x, r.y);
				double deltaC = distance(lastPoint.x, lastPoint.y,
						secondPoint.x, secondPoint.y);

				// Angle at the first finger between the old second finger and r. A cosine above 1
				// from rounding is clamped, so acos stays defined.
				if (deltaB > 10) {
					double cosA = (deltaB * deltaB + deltaC * deltaC - deltaA
							* deltaA)
							/ (deltaB * 2 * deltaC);
					if (cosA > 1) {
						System.out.println("cosA:" + cosA);
						cosA = 1;
					}
					double angleA = Math.acos(cosA);

					// 根据移动点在两指连线的哪一侧决定旋转方向
					double ds = secondPoint.y - lastPoint.y;
					double de = lastPoint.x - secondPoint.x;
					double da = secondPoint.x * lastPoint.y - lastPoint.x
							* secondPoint.y;
					// rs is the line through lastPoint and secondPoint evaluated at r. A positive
					// value turns the angle into 2π minus itself, e.g. 0.3 rad becomes about 5.98
					// rad.
					double rs = ds * r.x + de * r.y + da;
					if (rs > 0) {
						angleA = Math.PI * 2 - angleA;
					}

					// Both finger positions and lastAngle advance on each step, so arc is the
					// increment since the previous move in degrees, e.g. 0.1 rad gives about
					// 5.73°.
					lastPoint.set(event.getX(0), event.getY(0));
					secondPoint.set(event.getX(1), event.getY(1));
					lastAngle = angleA;

					float arc = (float) ((lastAngle * 180) / Math.PI);
					if (null != touchView && !touchView.getHiddenIco()) {
						if (rotation == -999) {
							rotation = arc + touchView.rotation;
						} else {
							rotation += arc;
						}
						// jan is the accumulated rotation modulo 320, moved onto a multiple of 90
						// when within snapAngle of it, e.g. a rotation of 410 gives jan 90.
						float jan = rotation % 320;
						if (jan < 0 + HSuperImageView.snapAngle
								&& jan > 0 - HSuperImageView.snapAngle) {
							jan = 0;
						}

						if (jan < 90 + HSuperImageView.snapAngle
								&& jan > 90 - HSuperImageView.snapAngle) {
							jan = 90;
						}
						if (jan < 180 + HSuperImageView.snapAngle
								&& jan > 180 - HSuperImageView.snapAngle) {
							jan = 180;
						}
						if (jan < 270 + HSuperImageView.snapAngle
								&& jan > 270 - HSuperImageView.snapAngle) {
							jan = 270;
						}
						if (jan < 360 + HSuperImageView.snapAngle
								&& jan > 360 - HSuperImageView.snapAngle) {
							jan = 0;
						}
						if (jan < -90 + HSuperImageView.snapAngle
								&& jan > -90 - HSuperImageView.snapAngle) {
							jan = -90;
						}
						if (jan < -180 + HSuperImageView.snapAngle
								&& jan > -180 - HSuperImageView.snapAngle) {
							jan = -180;
						}
						if (jan < -270 + HSuperImageView.snapAngle
								&& jan > -270 - HSuperImageView.snapAngle) {
							jan = -270;
						}
						if (jan < -360 + HSuperImageView.snapAngle
								&& jan > -360 - HSuperImageView.snapAngle) {
						}
					}
				}

			}

			break;
		}

		// pointerCount rises to 2 and then 3 while several pointers are down and returns to 1 on a
		// single-pointer event. Going back from two or more pointers to one moves downX and downY
		// to the remaining finger.
		if (event.getPointerCount() > 1) {
			if (pointerCount == 1) {
				pointerCount = 2;
			} else if (pointerCount == 2) {
				pointerCount = 3;
			}
		} else {
			if (pointerCount == 2 || pointerCount == 3) {
				downX = event.getX();
				downY = event.getY();
			}
			pointerCount = 1;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The second pass sets MODE_DRAG again on DOWN, records the start position and copies
			// matrix into savedMatrix.
			mode = MODE_DRAG;
			downX = event.getX();
			downY = event.getY();
			startTouchX = event.getX();
			startTouchY = event.getY();
			savedMatrix.set(matrix);
			break;
		case MotionEvent.ACTION_UP:// 当屏幕上可能只有一个点被放开，而另一个点仍处于触摸状态时，它就不会被触发。
			mode = 0;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = 0;
			break;
		// A second finger sets MODE_ZOOM, keeps the spacing in scale, and stores the finger angle
		// minus the item's current rotation in baseRotation, so later moves yield an absolute
		// angle. The mode drops to 0 when the spacing or baseRotation is exactly 0 or the midpoint
		// is at the origin.
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = MODE_ZOOM;
			scale = spacing(event);
			baseRotation = rotationDegrees(event);
			Debug.Log("oldRotation" + baseRotation);
			if (touchView != null) {
				baseRotation -= touchView.rotation;
			}
			Debug.Log("oldRotation" + baseRotation);
			midPoint(tempPoint, event);
			if (scale != 0f && baseRotation != 0f
					&& (tempPoint.x != 0 || tempPoint.y != 0)) {
				break;
			}
			mode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_ZOOM) {
				// E.g. a finger angle of 10 at the second touch on an item at 70 gives a
				// baseRotation of -60. When the fingers later read 30, d = 90, so the item turns
				// by the same 20° the fingers did.
				float d = rotationDegrees(event) - baseRotation;

				Debug.Log(rotationDegrees(event) + "Rotation" + d);
				float jd = 0;
				boolean b = false;
				// Angles within snapAngle of a multiple of 90° in [-360, 360] snap to it, and ±360
				// snaps to 0. touchView is read here before its null test.
				if (d < 0 + HSuperImageView.snapAngle
						&& d > 0 - HSuperImageView.snapAngle) {
					b = true;
					jd = 0;
				}

				if (d < 90 + HSuperImageView.snapAngle
						&& d > 90 - HSuperImageView.snapAngle) {
					b = true;
					jd = 90;
				}
				if (d < 180 + HSuperImageView.snapAngle
						&& d > 180 - HSuperImageView.snapAngle) {
					b = true;
					jd = 180;
				}
				if (d < 270 + HSuperImageView.snapAngle
						&& d > 270 - HSuperImageView.snapAngle) {
					b = true;
					jd = 270;
				}
				if (d < 360 + HSuperImageView.snapAngle
						&& d > 360 - HSuperImageView.snapAngle) {
					b = true;
					jd = 0;
				}
				if (d < -90 + HSuperImageView.snapAngle
						&& d > -90 - HSuperImageView.snapAngle) {
					b = true;
					jd = -90;
				}
				if (d < -180 + HSuperImageView.snapAngle
						&& d > -180 - HSuperImageView.snapAngle) {
					b = true;
					jd = -180;
				}
				if (d < -270 + HSuperImageView.snapAngle
						&& d > -270 - HSuperImageView.snapAngle) {
					b = true;
					jd = -270;
				}
				if (d < -360 + HSuperImageView.snapAngle
						&& d > -360 - HSuperImageView.snapAngle) {
					b = true;
					jd = 0;
				}

				// setJD receives the snapped angle when any band matched and the raw d otherwise.
				if (touchView != null) {
					if (b) {
						touchView.setJD(jd);
					} else {
						touchView.setJD(d);
					}
				}
			} else if (mode == MODE_DRAG) {
			}
			break;
		}
		return true;
	}

	/**
	 * Number of pointers seen on recent events, capped at 3 and read only to decide when to move
	 * downX and downY.
	 */
	private int pointerCount = 1;
	private final int MODE_DRAG = 1;
	private final int MODE_ZOOM = 2;
	private final int MODE_ROTATE = 3;
	private final int pointerLimit = 5;
	Matrix matrix = new Matrix();
	float startTouchX = 0f;
	float startTouchY = 0;
	PointF midPoint = new PointF();
	PointF tempPoint = new PointF();
	float scale = 1f;
	float baseRotation = 0f;
	Matrix savedMatrix = new Matrix();
	Matrix tempMatrix = new Matrix();
	boolean transformed = false;
	private int touchState = 0;

	/**
	 * With a single pointer, getX(1) throws IllegalArgumentException before x or y is assigned.
	 * The trace is printed and 0 is returned, which makes the POINTER_DOWN check set mode 0.
	 */
	private float spacing(MotionEvent event) {
		double x = 0;
		double y = 0;
		try {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Average of the first two pointers, e.g. (100, 200) and (300, 400) give (200, 300). On
	 * failure (0, 0) is stored.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = 0;
		float y = 0;
		try {
			x = event.getX(0) + event.getX(1);
			y = event.getY(0) + event.getY(1);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		point.set(x / 2, y / 2);
	}

	/**
	 * atan2 of the vector from pointer 1 to pointer 0, in degrees from -180 to 180, e.g. a delta
	 * of (0, 10) gives 90. With one pointer both deltas stay 0 and atan2(0, 0) gives 0.
	 */
	private float rotationDegrees(MotionEvent event) {
		double deltaX = 0;
		double deltaY = 0;
		try {
			deltaX = event.getX(0) - event.getX(1);
			deltaY = event.getY(0) - event.getY(1);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		double radians = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * downX and downY hold the first finger's position at DOWN or after a return to a single
	 * pointer.
	 */
	private float downX = 0;
	private float downY = 0;
	private float pivotX = 0;
	private float pivotY = 0;
	private float startX = 0;
	private float startY = 0;
	private boolean interceptable = true;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * The child is selected before super.addView attaches it. setTouchView therefore scans the
	 * inner container without it and builds the shadow from its bitmap.
	 */
	@Override
	public void addView(View child) {
		if (child instanceof HSuperImageView) {
			setTouchView((HSuperImageView) child);
		}
		super.addView(child);

	}

	/**
	 * Any non-null view is cast to HSuperImageView, so other view types throw ClassCastException.
	 */
	public void selectView(View view) {
		if (null == view) {
			setTouchView(null);
		} else {
			setTouchView((HSuperImageView) view);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * Clears the selected flag on every item and then sets it on view alone; icons and touchView
	 * are left untouched. With an empty container nothing happens, and view need not belong to it.
	 */
	public void markSelection(HSuperImageView view, boolean selected) {
		FrameLayout frame = (FrameLayout) this.getChildAt(0);
		int index = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof ZenmeNiaFrameLayout) {
				index = i;
			}
		}
		ViewGroup viewGroup = (ViewGroup) frame.getChildAt(index);

		if (viewGroup.getChildCount() > 0) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				if (viewGroup.getChildAt(i) instanceof HSuperImageView) {
					HSuperImageView hv = (HSuperImageView) viewGroup
							.getChildAt(i);
					hv.setCurrSelView(false);
				}
			}
			if (selected) {
				view.setCurrSelView(true);
			} else {
				view.setCurrSelView(false);
			}
		}

	}

	// 是否选择了任何VIEW
	public boolean isAnySelected() {
		FrameLayout frame = (FrameLayout) this.getChildAt(0);
		int index = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof ZenmeNiaFrameLayout) {
				index = i;
			}
		}
		ViewGroup viewGroup = (ViewGroup) frame.getChildAt(index);
		boolean b = false;
		if (viewGroup.getChildCount() > 0) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				if (viewGroup.getChildAt(i) instanceof HSuperImageView) {
					HSuperImageView hv = (HSuperImageView) viewGroup
							.getChildAt(i);
					// Items with hidden icons are first forced to unselected, so a stale flag on a
					// hidden item never counts. The scan stops at the first selected item.
					if (hv.getHiddenIco()) {
						hv.setSelected(false);
						hv.setCurrSelView(false);
					}
					b = hv.isCurrSelView();
					if (b) {
						break;
					}
				}
			}
		}
		return b;
	}

	// 返回当前选中的VIEW
	public HSuperImageView getCurrSelView() {
		HSuperImageView v = null;
		FrameLayout frame = (FrameLayout) this.getChildAt(0);
		int index = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof ZenmeNiaFrameLayout) {
				index = i;
			}
		}
		ViewGroup viewGroup = (ViewGroup) frame.getChildAt(index);
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (viewGroup.getChildAt(i) instanceof HSuperImageView) {
				HSuperImageView hv = (HSuperImageView) viewGroup.getChildAt(i);
				if (hv.isCurrSelView()) {
					return hv;
				}
			}
		}
		return v;
	}

	/**
	 * Recycles the bitmap of each inner item before removing this layout's children. Recycled
	 * bitmaps cannot be drawn afterwards, so those items must not be shown again.
	 */
	@Override
	public void removeAllViews() {
		FrameLayout frame = (FrameLayout) this.getChildAt(0);
		int index = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof ZenmeNiaFrameLayout) {
				index = i;
			}
		}
		ViewGroup viewGroup = (ViewGroup) frame.getChildAt(index);
		for (int i = 0, s = viewGroup.getChildCount(); i < s; i++) {
			if (viewGroup.getChildAt(i) instanceof HSuperImageView) {
				HSuperImageView hv = (HSuperImageView) viewGroup.getChildAt(i);
				if (null != hv.bitmap) {
					hv.bitmap.recycle();
				}
			}
		}
		super.removeAllViews();
	}

	public void setOnMcViewStateChangedListener(
			OnMcViewStateChangedListener l) {
		this.stateListener = l;
	}

}
