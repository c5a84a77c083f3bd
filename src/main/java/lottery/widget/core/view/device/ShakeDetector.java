/*
 * Listens to the accelerometer and turns each reading into total acceleration in units of g. When
 * that passes the threshold, it calls the listener, at most once per MIN_INTERVAL. start stores
 * the listener and registers for readings. stop unregisters and clears the listener, so each start
 * needs a matching stop.
 */
package lottery.widget.core.view.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇检测：加速度计读数超过阈值时通知监听者，两次之间至少相隔 MIN_INTERVAL 毫秒
 */
public class ShakeDetector implements SensorEventListener {
    // total acceleration (gravity included) that counts as a shake, in units of g
    public static final float SHAKE_THRESHOLD_G = 2.0f;
    /**
     * Milliseconds between two reported shakes, measured on the uptimeMillis clock.
     */
    public static final long MIN_INTERVAL = 1000;

    public interface ShakeListener {
        void onShake();
    }

    public SensorManager sensorManager;
    public ShakeListener listener;
    /**
     * The interval starts one MIN_INTERVAL in the past, so even the first shake right after boot
     * passes the time check.
     */
    public long lastShake = -MIN_INTERVAL;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Registers on the accelerometer and reports shakes to the listener until stop(). */
    public void start(ShakeListener listener) {
        this.listener = listener;
        // If there is no sensor service or no accelerometer, nothing is registered and the
        // listener is never called.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        // A device lying still reads about 1 g from gravity alone. For example, readings of (0,
        // 9.8, 19.6) m/s² give sqrt(0+1+4), about 2.24 g, which is above the threshold.
        double g = Math.sqrt(x * x + y * y + z * z);
        long now = SystemClock.uptimeMillis();
        // Example: a shake at 5000 ms sets lastShake. A shake at 5600 ms is then ignored, and one
        // at 6000 ms is reported.
        if (g > SHAKE_THRESHOLD_G && now - lastShake >= MIN_INTERVAL) {
            lastShake = now;
            if (listener != null) listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
