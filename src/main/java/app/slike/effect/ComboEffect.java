/*
 * Combo counter effect. Each start counts a tap: the count goes up if the previous tap came within
 * the duration and resets to one otherwise. It then lays out the count as digit bitmaps with a
 * level bitmap to their right, vertically centred 500 pixels above the tap. Because it is
 * persistent, the pool hands back the same active instance for later taps, which keeps the count
 * alive.
 */
package app.slike.effect;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 连击特效：显示连续次数
 *
 */

public class ComboEffect extends BaseEffect {
    public static final int TYPE = 2;
    public long lastTime;
    public int comboCount;

    public ComboEffect(long duration) {
        super(duration);
    }

    private void updateCombo() {
        long currentTime = System.currentTimeMillis();
        // lastTime starts at 0, so the first tap always falls into the reset branch and gets count
        // 1.
        if ((currentTime - lastTime) < duration) {
            ++comboCount;
        } else {
            comboCount = 1;
        }

        lastTime = System.currentTimeMillis();
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public void start(int x, int y, SlikeBitmaps.BitmapProvider bitmapProvider) {
        reset();
        setOrigin(x, y);

        updateCombo(); // start 当前表示收到一次赞
        particles = createParticles(x, y, bitmapProvider);
    }

    @Override
    public List<Particle> createParticles(int x, int y, SlikeBitmaps.BitmapProvider bitmapProvider) {
        List<Particle> particles = new ArrayList<>();
        int width = 0;

        // 数字
        for (int number = comboCount; number > 0; number /= 10) {
            Bitmap bm = bitmapProvider.getNumberBitmap(number % 10);
            width += bm.getWidth();
            particles.add(new ComboParticle(bm, x - width));
        }

        // 图片
        int pos = comboCount / 10;
        pos = pos > 2 ? 2 : pos;
        particles.add(new ComboParticle(bitmapProvider.getLevelBitmap(pos), x));

        return particles;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public static class ComboParticle implements Particle {
        public Bitmap bitmap;
        public int positionX;
        public int positionY;

        public ComboParticle(Bitmap bitmap, int x) {
            super();

            this.bitmap = bitmap;
            this.positionX = x;
        }

        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public void update(int originX, int originY, double elapsed) {
            this.positionY = originY - 500 - this.bitmap.getHeight() / 2;
        }

        @Override
        public int getX() {
            return positionX;
        }

        @Override
        public int getY() {
            return positionY;
        }

        @Override
        public Paint getPaint() {
            return null;
        }
    }
}
