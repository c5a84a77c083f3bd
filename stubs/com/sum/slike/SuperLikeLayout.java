// Stand-in (small working replacement) for the SuperLike library's view (com.sum.slike.SuperLikeLayout), which
// no registry serves. It runs the library's effect code kept in the tree (app.slike.effect): launch(x, y) starts a
// burst (pictures fly out from that screen point, fall and fade) and a combo (likes close together count up above
// the point) from an EffectPool; onDraw advances the active effects and draws their particles until they finish.
package com.sum.slike;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import app.slike.effect.BurstEffect;
import app.slike.effect.ComboEffect;
import app.slike.effect.Effect;
import app.slike.effect.EffectListener;
import app.slike.effect.EffectPool;
import app.slike.effect.Particle;

public class SuperLikeLayout extends View implements EffectListener {
    private final EffectPool pool = new EffectPool(10, 12);
    private final int[] location = new int[2];
    private BitmapProvider.Provider provider;
    private long lastFrame;

    public SuperLikeLayout(Context context) {
        this(context, null);
    }

    public SuperLikeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperLikeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProvider(BitmapProvider.Provider provider) {
        this.provider = provider;
    }

    public BitmapProvider.Provider getProvider() {
        return provider;
    }

    /** Throws a burst from the screen point (x, y). */
    public void launch(int x, int y) {
        if (provider == null) {
            return;
        }
        getLocationOnScreen(location);
        if (!pool.hasActive()) {
            lastFrame = SystemClock.uptimeMillis();
        }
        for (int type : new int[]{BurstEffect.TYPE, ComboEffect.TYPE}) {
            Effect effect = pool.obtain(type);
            if (effect != null) {
                effect.setListener(this);
                effect.start(x - location[0], y - location[1], provider);
            }
        }
        invalidate();
    }

    public boolean hasEffect() {
        return pool.hasActive();
    }

    @Override
    public void onFinished(Effect effect) {
        pool.recycle(effect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        long delta = now - lastFrame;
        lastFrame = now;
        for (Effect effect : new ArrayList<>(pool.getActive())) {
            for (Particle p : effect.update(delta)) {
                if (p.getBitmap() != null) {
                    canvas.drawBitmap(p.getBitmap(), p.getX(), p.getY(), p.getPaint());
                }
            }
        }
        if (pool.hasActive()) {
            postInvalidateOnAnimation();
        }
    }
}
