/*
 * Exercises EffectPool with its two effect types. A burst emits particles, finishes after enough
 * elapsed time and is recycled through its listener; a combo counts repeated starts. A capped pool
 * makes obtain return null once full. The bitmap provider built from the application supplies
 * every particle's image.
 */
package app.slike.effect;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The like burst: a burst flies out and finishes into the pool; quick likes count a combo; the pool's cap. */
@RunWith(RobolectricTestRunner.class)
public class EffectPoolTest {
    final SlikeBitmaps.BitmapProvider provider = new SlikeBitmaps.Builder(RuntimeEnvironment.getApplication()).build();

    @Test
    public void burstFliesOutThenIsRecycled() {
        // A cap of 2 effects; the second argument matches the 12 particles the burst yields below.
        final EffectPool pool = new EffectPool(2, 12);
        Effect burst = pool.obtain(BurstEffect.TYPE);
        burst.setListener(new EffectListener() {
            @Override
            public void onFinished(Effect effect) {
                pool.recycle(effect);
            }
        });
        burst.start(500, 800, provider);
        List<Particle> ps = burst.update(100);
        assertEquals(12, ps.size());
        assertNotNull(ps.get(0).getBitmap());
        // particle 3 goes straight up (90..100 degrees)
        assertTrue(ps.get(3).getY() < 800 - 100);
        // Another 250 ms carries the burst past its end, so onFinished recycles it; the next
        // obtain hands back the same instance and createdCount stays 1.
        burst.update(250);
        assertFalse(pool.hasActive());
        assertSame(burst, pool.obtain(BurstEffect.TYPE));
        assertEquals(1, pool.createdCount);
    }

    @Test
    public void quickLikesCountACombo() {
        EffectPool pool = new EffectPool(3, 4);
        Effect combo = pool.obtain(ComboEffect.TYPE);
        // While a combo is active, obtain for its type returns that same instance, and each of the
        // 12 starts adds one to comboCount.
        for (int i = 0; i < 12; i++) {
            assertSame(combo, pool.obtain(ComboEffect.TYPE));
            combo.start(300, 900, provider);
        }
        assertEquals(12, ((ComboEffect) combo).comboCount);
        // two digits and the level picture ("加油!!" for 10..19)
        assertEquals(3, ((ComboEffect) combo).particles.size());
        assertSame(provider.getLevelBitmap(1), ((ComboEffect) combo).particles.get(2).getBitmap());
    }

    @Test
    public void fullPoolGivesNothing() {
        // With a cap of 1 the single active burst fills the pool, so obtain returns null for
        // either type.
        EffectPool pool = new EffectPool(1, 4);
        assertNotNull(pool.obtain(BurstEffect.TYPE));
        assertNull(pool.obtain(BurstEffect.TYPE));
        assertNull(pool.obtain(ComboEffect.TYPE));
    }
}
