/*
 * Feeds every touch to a pinch detector and a gesture detector and keeps one Matrix that holds the
 * zoom and pan. While scale is 1 the picture stays FIT_CENTER. The first zoom above 1 switches to
 * MATRIX, seeding the matrix from the fitted image matrix so the picture does not jump.
 */
package cn.ixtatia.hx.android.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture the user can pinch to zoom (from its fitted size up to four times) and drag; a single
 * tap reaches the ClickListener.
 */
public class ScaleImageView extends ImageView {

	public interface ClickListener {
		void onClick();
	}

	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private ClickListener clickListener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ScaleImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Limits each step so scale stays between 1 and 4; at scale 3, a pinch factor of 2
				// is cut to 4/3.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), 4f / scale));
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (clickListener != null)
					clickListener.onClick();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Dragging pans only a zoomed picture; at scale 1, scroll gestures are ignored.
				if (scale > 1f) {
					matrix.postTranslate(-dx, -dy);
					applyMatrix();
				}
				return true;
			}
		});
	}

	public void setOnClickListener(ClickListener listener) {
		clickListener = listener;
	}

	private void applyMatrix() {
		// Zooming back to 1 or below drops all pan and zoom and returns to the fitted picture.
		if (scale <= 1f) {
			matrix.reset();
			scale = 1f;
			setScaleType(ScaleType.FIT_CENTER);
			return;
		}
		if (getScaleType() != ScaleType.MATRIX) {
			// start from the fitted picture
			Matrix fitted = new Matrix(getImageMatrix());
			fitted.postConcat(matrix);
			matrix.set(fitted);
			setScaleType(ScaleType.MATRIX);
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consumes every event so both detectors see whole gestures.
		return true;
	}
}
