/*
 * Holds the state of one floating view: the wrapped View, its FrameLayout params, visible and
 * touch-enabled flags (both true from construction), a click listener and an optional touch
 * listener. It does no layout or drawing itself.
 */
package k.g.a.floating;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class FloatingView {
  public boolean visible;
  public boolean touchEnabled;
  public View view;
  public FrameLayout.LayoutParams layoutParams;
  public FloatClickListener clickListener;
  public TouchListener touchListener;

  public FloatingView(View floatingView, FloatClickListener clickListener) {
    this.visible = true;
    this.touchEnabled = true;
    this.view = floatingView;
    this.clickListener = clickListener;
  }

  public FrameLayout.LayoutParams getLayoutParams() {
    return layoutParams;
  }

  public boolean isVisible() {
    return visible;
  }

  public TouchListener getTouchListener() {
    return touchListener;
  }

  public View getView() {
    return view;
  }

  public boolean isTouchEnabled() {
    return this.touchEnabled;
  }

  /**
   * Calls the listener without a null check, so the constructor must receive a non-null listener.
   */
  public void dispatchClick(View v) {
    clickListener.onClick(v);
  }

  public void setLayoutParams(FrameLayout.LayoutParams l) {
    this.layoutParams = l;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setTouchEnabled(boolean enabled) {
    this.touchEnabled = enabled;
  }

  public void setTouchListener(TouchListener touchListener) {
    this.touchListener = touchListener;
  }


  public interface FloatClickListener {
    void onClick(View v);
  }

  /**
   * Callbacks for press, release and close; getTouchListener returns null until setTouchListener
   * is called.
   */
  public interface TouchListener {
    void onTouchDown(MotionEvent event);
    void onTouchUp(MotionEvent event);
    void onClose();
  }
}
