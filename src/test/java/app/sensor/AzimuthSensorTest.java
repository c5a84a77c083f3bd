/*
 * Feeds simulated accelerometer and magnetometer readings through Robolectric's sensor manager
 * shadow into AzimuthSensor. It checks that the azimuth it derives reaches a CompassView through
 * the listener. Both sensors are registered with the shadow before start so the sensor can find
 * them, and stop must unregister it again.
 */
package app.sensor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import cn.ixtatia.hx.android.ui.widget.CompassView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class AzimuthSensorTest {

    @Test
    public void compassFollowsTheAzimuthFromAccelerometerAndMagnetometer() {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowSensorManager ssm = shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE));
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        ssm.addSensor(acc);
        ssm.addSensor(mag);
        final CompassView compass = new CompassView(ctx);
        AzimuthSensor sensor = new AzimuthSensor(ctx);
        // The method reference passes each computed azimuth straight to CompassView.setVal, whose
        // rotationValue field the asserts read.
        sensor.setListener(compass::setVal);
        sensor.start();
        // lying flat, magnetic north along the device's y axis: azimuth 0
        ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0f, 0f, 9.8f}).build());
        // Gravity along +z means the device lies flat; the field's horizontal part lies along +y,
        // so the top of the device faces magnetic north.
        ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[]{0f, 30f, -40f}).build());
        assertEquals(0f, compass.rotationValue, 0.5f);
        // north along +x: the device's top points west, azimuth -90
        ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[]{30f, 0f, -40f}).build());
        assertEquals(-90f, compass.rotationValue, 0.5f);
        sensor.stop();
        // After stop, the shadow must hold no registration for this sensor object.
        assertFalse(ssm.hasListener(sensor));
    }
}
