/*
 * Shows a compass whose reading follows the device's orientation sensor. onCreate sets up the
 * compass view and builds a listener that passes each reading to it. onResume registers that
 * listener at game rate, and onPause and onDestroy unregister it.
 */
package cn.ixtatia.hx.android.ui.divine;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.widget.CompassView;

public class DivineTestActivity extends BaseActivity{

    public static void start(Context context) {
        Intent intent = new Intent(context, DivineTestActivity.class);
        context.startActivity(intent);
    }

    public SensorManager sm;
    public SensorEventListener sensorListener;
    public CompassView compassView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setTransparentStatusBar();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divine_test);

        compassView = findViewById(R.id.vCompass);
        compassView.setArrowIndexes(3, 5);

        //创建SensorManager，并设置监听器
        sm = (SensorManager)getSystemService(SENSOR_SERVICE);
        sensorListener = new SensorEventListener(){

            @Override
            public void onSensorChanged(SensorEvent event) {
                // For TYPE_ORIENTATION, values[0] is the azimuth in degrees, from 0 up to 360,
                // where 0 is north.
                float direction = event.values[0];
               compassView.setVal(direction);
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // Registered in onResume and removed in onPause, so updates stop while the page is paused.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume.
        sm.unregisterListener(sensorListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops sensor callbacks while the page is not in the foreground. The
        // same listener is registered again in onResume.
        sm.unregisterListener(sensorListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // SENSOR_DELAY_GAME asks for frequent updates, so the compass view is refreshed often
        // while the page is visible.
        sm.registerListener(sensorListener, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

}
