/*
 * Effect contract: start at a position with a bitmap source, update each frame, reset when
 * recycled.
 */
package app.slike.effect;

import java.util.List;

/**
 * 特效
 *
 */
public interface Effect {
    int getType();
    void start(int x, int y, SlikeBitmaps.BitmapProvider provider);
    List<Particle> update(long timeDelta);
    void reset();

    boolean isPersistent();
    void setListener(EffectListener listener);
    boolean isRunning();
}
