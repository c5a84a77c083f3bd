/*
 * Combines accelerometer and magnetometer readings into a compass heading and passes it, in
 * degrees, to an optional listener. start registers this object for both sensors at game rate.
 * Each reading replaces the stored copy for its own sensor and triggers a new heading, and stop
 * unregisters the object from every sensor.
 */
package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AzimuthSensor implements SensorEventListener {
    public SensorManager sensorManager;
    public Sensor accelerometerSensor;
    public Sensor magnetometerSensor;

    public float[] rotationMatrix = new float[9];
    public float[] orientation = new float[3];
    public float[] accelerometer = new float[3];
    public float[] geomagnetic = new float[3];



    public AzimuthListener listener;

    public AzimuthSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
    }

    public void setListener(AzimuthListener listener) {
        this.listener = listener;
    }

    public void start() {
        sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometerSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are cloned because the framework may reuse the event's array after this
            // callback returns.
            accelerometer = event.values.clone();
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }

        // Until both an accelerometer and a magnetometer reading have arrived, one array is still
        // all zeros, getRotationMatrix returns false and no heading is sent.
        if (SensorManager.getRotationMatrix(rotationMatrix, null, accelerometer, geomagnetic)) {
            SensorManager.getOrientation(rotationMatrix, orientation);
            // orientation[0] is in radians from -π to π, so the heading runs from -180 to 180
            // degrees; for example 1.5708 becomes about 90.
            float azimuth = (float) Math.toDegrees(orientation[0]);
            // Read into a local once so that a concurrent setListener(null) cannot clear it
            // between the null check and the call.
            AzimuthListener listener = this.listener;
            if (listener != null) {
                listener.onAzimuthChanged(azimuth);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 不需要处理
    }

    public interface AzimuthListener {
        void onAzimuthChanged(float azimuth);
    }
}
