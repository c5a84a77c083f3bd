/*
 * Rotates a view around the Y axis at a fixed pivot, moving from fromDegrees to toDegrees as the
 * animation runs. Once the angle passes ±90 degrees it calls the listener once and shifts the
 * angle half a turn, so the back half of the flip is not drawn mirrored. The Camera is created in
 * initialize, which the framework calls before applyTransformation. The notified flag is cleared
 * at exactly 0 degrees or through resetFlipState.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    public final float fromDegrees, toDegrees, centerX, centerY;
    public Camera camera;

    public boolean listenerNotified = false;
    public FlipListener listener;

    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation: from 0 to 180, an interpolatedTime of 0.5 gives 90.
        final float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();
        // save and restore bracket the rotation so camera rotations do not pile up from frame to
        // frame.
        camera.save();

        // The flag clears only at an exact 0, such as the first frame of a flip that starts at 0,
        // so the next pass over 90 notifies again.
        if (degrees == 0.0f) {
            listenerNotified = false;
        }
        float newDegrees = degrees;
        if (degrees > 90.0f || degrees < -90.0f) {
            // Every frame past 90 degrees reaches this point, so the flag limits onFlipped to one
            // call per crossing.
            if (!listenerNotified && listener != null) {
                listener.onFlipped();
            }

            listenerNotified = true;
            if (degrees > 0.0f) {
                // Adds 180. For example, 120 becomes 300, and a 300-degree turn looks the same as
                // -60, so the view appears turned 60 degrees the other way instead of showing its
                // reverse.
                newDegrees = degrees + 270.0f - 90.0f;
            }

            if (degrees < 0.0f) {
                // Subtracts 180. For example, -120 becomes -300, which looks the same as a
                // 60-degree turn.
                newDegrees = degrees + 90.0f - 270.0f;
            }
        }

        //使用Camera实现第一个矩阵
        camera.rotateY(newDegrees);
        // Copies the camera's 3D rotation into the transformation's matrix before the camera state
        // is restored.
        camera.getMatrix(matrix);
        camera.restore();

        /**
         * 翻转的时候，我们这个是中心点翻转，
         * 但是这种算法主要是以view的左上角为中心点翻转的
         * 这样就可以使默认的翻转比较好看
         */
        matrix.preTranslate(-centerX, -centerY);
        // Together with the pre-translate above, this moves the pivot to (centerX, centerY). The
        // center is shifted to the origin, rotated, then shifted back.
        matrix.postTranslate(centerX, centerY);
    }

    public void resetFlipState() {
        // Re-arms onFlipped for a following flip that never passes through exactly 0 degrees.
        listenerNotified = false;
    }

    public void setListener(FlipListener listener) {
        this.listener = listener;
    }

    public interface FlipListener {
        void onFlipped();
    }
}
