package cn.ixtatia.hx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * This class represents custom Layout which can fire keyboard events 
 */
public class KeyboardLayout extends RelativeLayout {

	/**
	 * Logged on every show and hide event.
	 */
	private static final String TAG = KeyboardLayout.class.getSimpleName();
	
	/**
	 * Largest bottom edge seen so far. A smaller bottom on a later layout is read as the keyboard
	 * taking space.
	 */
	private int maxHeight;
	private boolean laidOut;
	private boolean keyboardVisible;

	// Custom listener to listen to this View
	private KeyboardListener listener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Set keyboard event listener
	 * 
	 * @param listener
	 */
	public final void setKeyboardListener(KeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int rr, int b) {
		super.onLayout(changed, l, t, rr, b);

		// handle visibility change
		if (!laidOut) {
			laidOut = true;
			// The first layout sets the baseline, so neither show nor hide can fire on this pass.
			maxHeight = b;
			if (listener != null) {
				// -1: first layout
				listener.onKeyboardStateChanged(-1);
			}
		} else {
			maxHeight = maxHeight < b ? b : maxHeight;
		}

		// handle show keyboard event
		if (laidOut && maxHeight > b) {
			keyboardVisible = true;
			if (listener != null) {
				// -3: keyboard shown
				listener.onKeyboardStateChanged(-3);
			}
			Log.w(TAG, "show keyboard.......");
		}

		// handle hide keyboard event
		if (laidOut && keyboardVisible && b == maxHeight) {
			keyboardVisible = false;
			if (listener != null) {
				// -2: keyboard hidden
				listener.onKeyboardStateChanged(-2);
			}
			Log.w(TAG, "hide keyboard.......");
		}
	}
}
