// Stand-in (small working replacement) for the SuperLike library's view (com.sum.slike.SuperLikeLayout), which
// no registry serves: launch(x, y) throws a burst of the provider's pictures from that screen point, which fly
// out, fall and fade; launches close together count up a combo shown above the point.
package com.sum.slike;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SuperLikeLayout extends View {
    private static final long DURATION = 600L;
    private static final long COMBO_WINDOW = 800L;
    private static final int PARTICLES = 8;
    private static final float GRAVITY = 800f;

    private final List<Particle> particles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint comboPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final int[] location = new int[2];
    private BitmapProvider.Provider provider;
    private long lastLaunch;
    private int combo;
    private int comboX;
    private int comboY;

    public SuperLikeLayout(Context context) {
        this(context, null);
    }

    public SuperLikeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperLikeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        comboPaint.setColor(Color.rgb(0xFF, 0x55, 0x55));
        comboPaint.setTextAlign(Paint.Align.CENTER);
        comboPaint.setFakeBoldText(true);
        comboPaint.setTextSize(24f * getResources().getDisplayMetrics().density);
    }

    public void setProvider(BitmapProvider.Provider provider) {
        this.provider = provider;
    }

    /** Throws a burst from the screen point (x, y). */
    public void launch(int x, int y) {
        getLocationOnScreen(location);
        int localX = x - location[0];
        int localY = y - location[1];
        long now = SystemClock.uptimeMillis();
        combo = now - lastLaunch <= COMBO_WINDOW ? combo + 1 : 1;
        lastLaunch = now;
        comboX = localX;
        comboY = localY;
        if (provider != null) {
            for (int i = 0; i < PARTICLES; i++) {
                Bitmap bitmap = provider.getRandomBitmap();
                if (bitmap != null) {
                    double angle = Math.PI + Math.PI * random.nextDouble();
                    double speed = 400 + 400 * random.nextDouble();
                    particles.add(new Particle(bitmap, localX, localY, angle, speed, now));
                }
            }
        }
        invalidate();
    }

    public boolean hasEffect() {
        return !particles.isEmpty() || SystemClock.uptimeMillis() - lastLaunch <= COMBO_WINDOW;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle p = it.next();
            float t = (now - p.start) / 1000f;
            if (now - p.start >= DURATION) {
                it.remove();
                continue;
            }
            float px = (float) (p.x + p.speed * Math.cos(p.angle) * t) - p.bitmap.getWidth() / 2f;
            float py = (float) (p.y + p.speed * Math.sin(p.angle) * t + GRAVITY * t * t / 2) - p.bitmap.getHeight() / 2f;
            paint.setAlpha((int) (255 * (1f - (now - p.start) / (float) DURATION)));
            canvas.drawBitmap(p.bitmap, px, py, paint);
        }
        if (combo > 1 && now - lastLaunch <= COMBO_WINDOW) {
            canvas.drawText("x" + combo, comboX, comboY - comboPaint.getTextSize() * 2, comboPaint);
        }
        if (hasEffect()) {
            postInvalidateOnAnimation();
        }
    }

    private static final class Particle {
        final Bitmap bitmap;
        final int x;
        final int y;
        final double angle;
        final double speed;
        final long start;

        Particle(Bitmap bitmap, int x, int y, double angle, double speed, long start) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
            this.angle = angle;
            this.speed = speed;
            this.start = start;
        }
    }
}
