/*
 * Hands out effects by type and takes them back. Obtain prefers a persistent active effect, then a
 * recycled one of that type. Only then does it build a new one, while fewer than maxCount have
 * ever been made. Recycle moves an effect from the active list to the recycled list, and
 * recycleAll does that with a reset for each.
 */
package app.slike.effect;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效对象管理。可创建、回收对象。
 *
 */

public class EffectPool {
    public static final int DURATION = 300; // ms
    public int maxCount;
    public int createdCount;
    public int particleCount;

    public List<Effect> recycled;
    public List<Effect> active;

    public EffectPool(int maxCount, int particleCount) {
        this.maxCount = maxCount;
        this.particleCount = particleCount;

        active = new ArrayList<>(maxCount);
        recycled = new ArrayList<>(maxCount);
    }

    private Effect findActive(int type) {
        for (int i = active.size() - 1; i >= 0; --i) {
            Effect effect = active.get(i);
            if (type == effect.getType() && effect.isPersistent()) {
                return effect;
            }
        }

        return null;
    }

    private Effect takeRecycled(int type) {
        for (int i = recycled.size() - 1; i >= 0; --i) {
            if (type == recycled.get(i).getType()) {
                return recycled.remove(i);
            }
        }

        return null;
    }

    public List<Effect> getActive() {
        return active;
    }

    public boolean hasActive() {
        return active.size() > 0;
    }

    public Effect obtain(int type) {
        Effect effect = findActive(type);
        // A persistent effect found here is already in the active list, so it is returned without
        // being added again.
        if (effect != null ) {
            return effect;
        }

        effect = takeRecycled(type);
        // createdCount never goes down, so with maxCount 3 a fourth obtain returns null until an
        // effect is recycled. Any type other than the burst type builds a combo effect.
        if (effect == null && createdCount < maxCount) {
            switch (type) {
                case BurstEffect.TYPE :
                    effect = new BurstEffect(particleCount, DURATION);
                    break;
                default :
                    effect = new ComboEffect(DURATION);
                    break;
            }

            ++createdCount;
        }

        if (effect != null) {
            active.add(effect);
        }

        return effect;
    }

    public void recycle(Effect effect) {
        active.remove(effect);
        recycled.add(effect);
    }

    public void recycleAll() {
        for (int i = active.size() - 1; i >= 0; --i) {
            Effect effect = active.get(i);
            recycle(effect);
            effect.reset();
        }
    }
}
