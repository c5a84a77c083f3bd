package cn.ixtatia.hx.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.AttrStyleables;
import cn.ixtatia.hx.util.AppLogger;

/**
 * A sliding drawer built from two children, a handle and a content view, that slides the content
 * in or out along the side chosen by position (0 and 1 vertical, 2 and 3 horizontal).
 * prepareAnimation moves the panel from READY to ABOUT_TO_ANIMATE and makes hidden content
 * visible. prepareFling then sets the sign of velocity and acceleration. stepAnimation moves
 * offsetX or offsetY one frame at a time and reposts itself through animHandler until the offset
 * reaches 0 (open) or the full content size (closed, content GONE). dispatchDraw applies the
 * offsets by translating the canvas. The state, offsets, velocity and wasVisible fields carry data
 * between these steps, and the same touchListener is attached to both children.
 */
public class Panel extends LinearLayout {

	private Drawable handleBackground;
	private int duration;
	private boolean startOpen;
	PanelState state;
	final int maxAcceleration;
	final int maxVelocity;
	View handleView;
	View contentView;

	/**
	 * Held per Panel. prepareAnimation sets it to whether the content was
	 * visible. prepareFling flips it when a drag reverses direction.
	 */
	public boolean wasVisible;

	int orientation;
	int position;
	int contentWidth;
	int contentHeight;
	int handleSpace;
	int handleOffset;

	float touchStartX;
	float touchStartY;
	float touchDeltaX;
	float touchDeltaY;
	float offsetX;
	float offsetY;

	float velocity;
	float acceleration;
	float flingVelocityX;
	float flingVelocityY;

	long nextFrameTime;
	long lastFrameTime;

	private float weight;

	boolean attachedToFrame;
	boolean animating;

	GestureDetector gestureDetector;
	private PanelGestureListener gestureListener;
	public Context context;

	PanelListener panelListener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				AttrStyleables.PANEL);
		// Attribute slots by index: 0 duration (default 750), 1 position (default 1), 2 startOpen,
		// 3 weight, 5 handle background.
		duration = styledAttributes.getInteger(0, 750);
		position = styledAttributes.getInteger(1, 1);
		startOpen = styledAttributes.getBoolean(2, false);
		weight = styledAttributes.getFraction(3, 0, 1, 0.0f);
		// A weight outside 0..1 falls back to 0, which turns off the weight-based sizing in
		// onFinishInflate and onMeasure.
		if (weight < 0.0f || weight > 1.0f) {
			weight = 0.0f;
			Log.w("Panel", styledAttributes.getPositionDescription()
					+ ": weight must be > 0 and <= 1");
		}
		handleBackground = styledAttributes.getDrawable(5);
		styledAttributes.recycle();

		float f = getResources().getDisplayMetrics().density;
		// Scaled by screen density and rounded; at density 2 this gives 4000 px/s for velocity and
		// 40000 px/s² for acceleration.
		maxVelocity = (int) (2000f * f + 0.5f);
		maxAcceleration = (int) (20000f * f + 0.5f);

		orientation = (position == 1 || position == 0) ? VERTICAL : HORIZONTAL;
		setOrientation(orientation);
		state = PanelState.READY;

		gestureListener = new PanelGestureListener(this);
		gestureDetector = new GestureDetector(gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		setBaselineAligned(false);
	}

	/**
	 * Limits value to the range [min, max]; for example clamp(150, 0, 100) returns 100.
	 */
	static float clamp(float value, int min, int max) {
		return Math.min(Math.max(value, min), max);
	}

	static void startAnimating(Panel panel) {
		panel.animating = true;
	}

	// Advances the animation by one frame and schedules the next one while animating
	static void stepAnimation(Panel panel) {
		// Uses constant-acceleration motion: offset += v0·t + ½·a·t² and v = v0 + a·t, with t
		// taken from lastFrameTime. lastFrameTime must therefore hold the current uptime before
		// the first step. Example: v0 = 4000, a = 40000, t = 0.016 s moves the offset by 64 + 5.12
		// = 69.12 px, and the new velocity is 4640.
		if (panel.animating) {
			long now = SystemClock.uptimeMillis();
			float elapsed = (now - panel.lastFrameTime) / 1000.0f;
			float startVelocity = panel.velocity;
			float accel = panel.acceleration;
			panel.velocity = accel * elapsed + startVelocity;
			panel.lastFrameTime = now;
			switch (panel.position) {
			case 0:
				panel.offsetY = panel.offsetY + startVelocity * elapsed + 0.5f
						* accel * elapsed * elapsed;
				// For positions 0 and 2, offset 0 is fully open and a negative offset of the
				// content size is fully closed. Passing either end clamps the offset, stops the
				// animation and returns to READY. Reaching the closed end also hides the content.
				if (panel.offsetY > 0.0f) {
					panel.offsetY = 0.0f;
					panel.state = PanelState.READY;
					panel.animating = false;
					break;
				}
				if (panel.offsetY < -panel.contentHeight) {
					panel.offsetY = -panel.contentHeight;
					panel.contentView.setVisibility(View.GONE);
					panel.state = PanelState.READY;
					panel.animating = false;
				}
				break;
			case 1:
				panel.offsetY = panel.offsetY + startVelocity * elapsed + 0.5f
						* accel * elapsed * elapsed;
				// For positions 1 and 3 the directions are mirrored: a positive offset of the
				// content size is closed and 0 is open.
				if (panel.offsetY < 0.0f) {
					panel.offsetY = 0.0f;
					panel.state = PanelState.READY;
					panel.animating = false;
					break;
				}
				if (panel.offsetY > panel.contentHeight) {
					panel.offsetY = panel.contentHeight;
					panel.contentView.setVisibility(View.GONE);
					panel.state = PanelState.READY;
					panel.animating = false;
				}
				break;
			case 2:
				panel.offsetX = panel.offsetX + startVelocity * elapsed + 0.5f
						* accel * elapsed * elapsed;
				if (panel.offsetX > 0.0f) {
					panel.offsetX = 0.0f;
					panel.state = PanelState.READY;
					panel.animating = false;
					break;
				}
				if (panel.offsetX < -panel.contentWidth) {
					panel.offsetX = -panel.contentWidth;
					panel.contentView.setVisibility(View.GONE);
					panel.state = PanelState.READY;
					panel.animating = false;
				}
				break;
			case 3:
				panel.offsetX = panel.offsetX + startVelocity * elapsed + 0.5f
						* accel * elapsed * elapsed;
				if (panel.offsetX < 0.0f) {
					panel.offsetX = 0.0f;
					panel.state = PanelState.READY;
					panel.animating = false;
					break;
				}
				if (panel.offsetX > panel.contentWidth) {
					panel.offsetX = panel.contentWidth;
					panel.contentView.setVisibility(View.GONE);
					panel.state = PanelState.READY;
					panel.animating = false;
				}
				break;
			default:
				break;
			}
			// Redraws every frame so that dispatchDraw picks up the new offset.
			panel.invalidate();
			if (!panel.animating) {
				if (panel.panelListener != null) {
					// After the animation stops, GONE content means the panel ended closed.
					// Otherwise it ended open, and the handle gets 25 px of top padding.
					if (panel.contentView.getVisibility() == View.GONE) {
						if (panel.wasVisible) {
							PanelListener closedListener = panel.panelListener;
						}
					} else {
						Log.d("Panel", "onPanelOpened");
						panel.handleView.setPadding(0, 25, 0, 0);
						panel.invalidate();
						PanelListener openedListener = panel.panelListener;
						int openedPosition = panel.position;
					}
				}
			} else {
				// Frames are spaced 16 ms apart on the uptime clock that sendMessageAtTime uses.
				// Message 100 goes to the PanelHandler built with this panel.
				panel.nextFrameTime += 16L;
				panel.animHandler.sendMessageAtTime(
						panel.animHandler.obtainMessage(100),
						panel.nextFrameTime);
			}
		}
	}

	// Sets velocity and acceleration for the coming animation depending on position and current state
	static void prepareFling(Panel panel) {
		// If the content was visible, the motion points toward the closed end; otherwise it points
		// toward the open end. When the panel is in ABOUT_TO_ANIMATE and offsetX is still 0, the
		// offset is first put at the fully closed end so that opening starts from hidden.
		switch (panel.position) {
		case 0:
			if (panel.wasVisible) {
				panel.velocity = -panel.maxVelocity;
				panel.acceleration = -panel.maxAcceleration;
				break;
			}
			panel.velocity = panel.maxVelocity;
			panel.acceleration = panel.maxAcceleration;
			if (panel.offsetX == 0.0f
					&& panel.state == PanelState.ABOUT_TO_ANIMATE) {
				panel.offsetY = -panel.contentHeight;
			}
			break;
		case 1:
			if (panel.wasVisible) {
				panel.velocity = panel.maxVelocity;
				panel.acceleration = panel.maxAcceleration;
				break;
			}
			panel.velocity = -panel.maxVelocity;
			panel.acceleration = -panel.maxAcceleration;
			if (panel.offsetX == 0.0f
					&& panel.state == PanelState.ABOUT_TO_ANIMATE) {
				panel.offsetY = panel.contentHeight;
			}
			break;
		case 2:
			if (panel.wasVisible) {
				panel.velocity = -panel.maxVelocity;
				panel.acceleration = -panel.maxAcceleration;
				break;
			}
			panel.velocity = panel.maxVelocity;
			panel.acceleration = panel.maxAcceleration;
			if (panel.offsetX == 0.0f
					&& panel.state == PanelState.ABOUT_TO_ANIMATE) {
				panel.offsetX = -panel.contentWidth;
			}
			break;
		case 3:
			if (panel.wasVisible) {
				panel.velocity = panel.maxVelocity;
				panel.acceleration = panel.maxAcceleration;
				break;
			}
			panel.velocity = -panel.maxVelocity;
			panel.acceleration = -panel.maxAcceleration;
			if (panel.offsetX == 0.0f
					&& panel.state == PanelState.ABOUT_TO_ANIMATE) {
				panel.offsetX = panel.contentWidth;
			}
			break;
		default:
			break;
		}
		// After a drag, the half-way mark decides the outcome. Example: contentHeight 400, content
		// visible and offsetY 150: 150 < 200, so the direction flips and the panel springs back
		// open, and wasVisible is inverted to match the new target.
		if (panel.state == PanelState.TRACKING) {
			if (panel.wasVisible) {
				if (panel.orientation == VERTICAL
						&& Math.abs(panel.offsetY) < panel.contentHeight / 2
						|| panel.orientation == HORIZONTAL
						&& Math.abs(panel.offsetX) < panel.contentWidth / 2) {
					panel.velocity = -panel.velocity;
					panel.acceleration = -panel.acceleration;
					panel.wasVisible = !panel.wasVisible;
				}
			} else if (panel.orientation == VERTICAL
					&& Math.abs(panel.offsetY) > panel.contentHeight / 2
					|| panel.orientation == HORIZONTAL
					&& Math.abs(panel.offsetX) > panel.contentWidth / 2) {
				panel.velocity = -panel.velocity;
				panel.acceleration = -panel.acceleration;
				panel.wasVisible = !panel.wasVisible;
			}
		}
		// States other than FLYING and TRACKING become CLICK, so dispatchDraw applies the offsets
		// during the animation.
		if (panel.state != PanelState.FLYING
				&& panel.state != PanelState.TRACKING) {
			panel.state = PanelState.CLICK;
		}
	}

	/**
	 * Returns false unless the panel is READY, so a request made while a drag or animation is
	 * running is refused. Hidden content is made visible here so that it can be drawn as it slides
	 * in.
	 */
	public final boolean prepareAnimation() {
		if (state == PanelState.READY) {
			state = PanelState.ABOUT_TO_ANIMATE;
			wasVisible = contentView.getVisibility() == View.VISIBLE;
			if (!wasVisible)
				contentView.setVisibility(View.VISIBLE);
			return true;
		} else {
			return false;
		}
	}

	final Handler animHandler = new PanelHandler(this);

	View.OnTouchListener touchListener = new PanelTouchListener(this);

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// In ABOUT_TO_ANIMATE the content has just become visible but no offset is applied yet.
		// Shifting it by its full size draws it at the hidden end until the animation begins.
		if (state == PanelState.ABOUT_TO_ANIMATE && !wasVisible) {
			int contentSize = orientation == VERTICAL ? contentHeight : contentWidth;
			int hiddenOffset = (position == 2 || position == 0) ? -contentSize : contentSize;
			if (orientation == VERTICAL)
				canvas.translate(0.0f, hiddenOffset);
			else
				canvas.translate(hiddenOffset, 0.0f);
		}

		if (state == PanelState.TRACKING || state == PanelState.FLYING
				|| state == PanelState.CLICK) {
			canvas.translate(offsetX, offsetY);
		}

		super.dispatchDraw(canvas);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		ViewParent parent = getParent();
		// Records whether the direct parent is a FrameLayout.
		if (parent != null && parent instanceof FrameLayout) {
			attachedToFrame = true;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Needs at least two children: child 0 becomes the handle and child 1 the content, and
		// both get the shared touch listener. For positions 0 and 2 the content is re-added before
		// the handle, otherwise after it.
		handleView = getChildAt(0);

		if (handleView == null) {
			throw new RuntimeException(
					"Your Panel must have a child View as handle_view");
		}

		handleView.setClickable(true);
		handleView.setOnTouchListener(touchListener);
		contentView = getChildAt(1);

		if (contentView == null) {
			throw new RuntimeException(
					"Your Panel must have a child View as content_view");
		}
		contentView.setOnTouchListener(touchListener);

		removeView(handleView);
		removeView(contentView);

		if (position == 0 || position == 2) {
			addView(contentView);
			addView(handleView);
		} else {
			addView(handleView);
			addView(contentView);
		}
		if (handleBackground != null)
			handleView.setBackgroundDrawable(handleBackground);
		contentView.setClickable(true);
		android.widget.LinearLayout.LayoutParams layoutparams2 = (android.widget.LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		// The content is sized from the screen: full screen height, and a width equal to the
		// screen width minus the handle's measured width minus 4 px.
		layoutparams2.height = ApplicationContext.getInstance().mScreenHeight;
		// Measure specs of 0 are UNSPECIFIED, so the handle reports its preferred size, which the
		// content width calculation needs.
		handleView.measure(0, 0);// 这样才能得到正确的宽度
		AppLogger.init(getContext());
		AppLogger.log("Panel", "抽屉手把宽度：" + handleView.getMeasuredWidth());

		layoutparams2.width = ApplicationContext.getInstance().mScreenWidth
				- handleView.getMeasuredWidth() - 4;

		contentView.setLayoutParams(layoutparams2);
		// The content starts GONE, so the panel starts closed.
		contentView.setVisibility(View.GONE);
		if (weight > 0.0f) {
			android.view.ViewGroup.LayoutParams layoutParams = contentView
					.getLayoutParams();
			// -1 is MATCH_PARENT on the sliding axis. onMeasure then replaces it with an exact
			// share of the parent.
			if (orientation == VERTICAL)
				layoutParams.height = -1;
			else
				layoutParams.width = -1;
			contentView.setLayoutParams(layoutParams);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The content size is read again after every layout. stepAnimation, prepareFling and
		// dispatchDraw measure their offsets against these values.
		contentWidth = contentView.getWidth();
		contentHeight = contentView.getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// With weight set and the content visible, the sliding axis is forced to an exact size of
		// parent size × weight. For example, a parent height of 800 and a weight of 0.5 give
		// exactly 400.
		if (weight > 0.0f && contentView.getVisibility() == View.VISIBLE) {
			View view = (View) getParent();
			if (view != null)
				if (orientation == VERTICAL) {
					int height = (int) ((float) view.getHeight() * weight);
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
				} else {
					int width = (int) ((float) view.getWidth() * weight);
					widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
				}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
