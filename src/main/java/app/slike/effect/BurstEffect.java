/*
 * A burst of count particles thrown out from one point. Start rebuilds the particle list around
 * the tap position. Each update from the base class then moves each particle along a gravity-bent
 * path and fades it near the end.
 */
package app.slike.effect;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速暴发的特效
 *
 */
public class BurstEffect extends BaseEffect {

    public static final int TYPE = 1;
    public int count;
    public BurstEffect(int count, long duration) {
        super(duration);
        this.count = count;
    }

    @Override
    public void start(int x, int y, SlikeBitmaps.BitmapProvider bitmapProvider) {
        reset();
        setOrigin(x, y);
        this.particles = createParticles(x, y, bitmapProvider);
    }

    @Override
    public List<Particle> createParticles(int x, int y, SlikeBitmaps.BitmapProvider bitmapProvider) {
        List<Particle> particles = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            // Particle i aims at 30·i degrees plus up to 10 degrees of jitter, so twelve particles
            // cover a full circle.
            double angle = Math.random() * 10;
            angle += 30 * i;
            double velocity = 1000 + Math.random() * 200;
            particles.add(new BurstParticle(angle, velocity, bitmapProvider.getRandomBitmap()));
        }

        return particles;
    }


    @Override
    public int getType() {
        return TYPE;
    }

    public static class BurstParticle implements Particle {
        public static final float GRAVITY = 800; // g
        public double angle; // 抛射角度
        public double speed; // 运动速度
        public Bitmap bitmap;
        public int positionX; // 当前位置
        public int positionY;
        public Paint paint;
        public int alpha;

        public BurstParticle(double angleStart, double speed, Bitmap bitmap) {
            this.angle = angleStart;
            this.speed = speed;
            this.bitmap = bitmap;
            paint = new Paint();
        }

        @Override
        public Bitmap getBitmap() {
            return this.bitmap;
        }

        @Override
        public void update(int originX, int originY, double elapsed) {
            // Time is scaled so that 400 elapsed units give t = 1. Alpha stays full until t = 0.65
            // and then falls; for example, elapsed 280 gives t = 0.7 and alpha (0.3 × 255) = 76.
            double t = (elapsed / 400d);
            alpha = t < 0.65 ? 255 : (int) ((1 - t) * 255);
            paint.setAlpha(alpha);
            double dx = speed * Math.cos(angle * Math.PI/180);
            // Y is negated because screen y grows downward, so angles between 0 and 180 move the
            // particle upward.
            double dy = -speed * Math.sin(angle * Math.PI/180);
            this.positionX = (int) (originX + dx * t - bitmap.getWidth()/2);
            // Gravity adds g·t²/2 downward, and half the bitmap size is subtracted so the bitmap
            // centres on the point. For example, at 90 degrees with speed 1000 and t = 0.5, the
            // vertical offset is −500 + 100 = −400.
            this.positionY = (int) (originY + dy * t + GRAVITY * t * t/2 - bitmap.getHeight()/2);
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
            return paint;
        }
    }
}
