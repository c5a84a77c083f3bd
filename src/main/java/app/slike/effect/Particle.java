/*
 * One drawable point of an effect, moved each frame from the origin and elapsed time.
 */
package app.slike.effect;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * 粒子
 *
 */
public interface Particle {
    void update(int originX, int originY, double elapsed);
    Bitmap getBitmap();
    int getX();
    int getY();
    Paint getPaint();
}
