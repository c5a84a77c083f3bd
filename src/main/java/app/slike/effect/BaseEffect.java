/*
 * Base timing for an effect. Each update adds the frame delta to the elapsed time. While time
 * remains, it moves every particle relative to the shared origin. Once the duration is reached, it
 * marks the effect stopped and notifies the listener. Subclasses build the particle list in start
 * before update is called.
 */
package app.slike.effect;

import java.util.List;

/**
 * 特效
 *
 */
public abstract class BaseEffect implements Effect {
    public long duration;
    public double elapsed;
    public int originX;
    public int originY;
    public List<Particle> particles;
    public boolean running; // 是否正在运行中
    public EffectListener listener;

    public BaseEffect(long duration) {
        this.duration = duration;
    }

    @Override
    public List<Particle> update(long timeDelta) {
        // Elapsed counts up in the same unit as duration. For example, with duration 300 and 16
        // per frame, the 19th call reaches 304 and crosses the limit; from then on particles are
        // no longer moved.
        if ((elapsed += timeDelta) >= duration) {
            running = false;
            if (listener != null) {
                listener.onFinished(this);
            }
        } else {
            running = true;
            for (Particle particle : particles) {
                particle.update(originX, originY, elapsed);
            }
        }

        return particles;
    }

    /**
     * 初始化特效对象，创建粒子数组
     *
     * @param x x 初始位置
     * @param y y 初始位置
     * @param bitmapProvider bitmap 提供者
     */
    public abstract List<Particle> createParticles(int x, int y, SlikeBitmaps.BitmapProvider bitmapProvider);

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void setListener(EffectListener listener) {
        this.listener = listener;
    }

    public void setOrigin(int x, int y) {
        this.originX = x;
        this.originY = y;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void reset() {
        this.elapsed = 0;
        if (particles != null) {
            particles.clear();
        }
    }
}
