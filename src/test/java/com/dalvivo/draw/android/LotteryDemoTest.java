/*
 * Robolectric tests for the lottery demo's four draw pages: wheel, panel, shake and choice. Each
 * page is opened with a num extra for how many labels to use, either through MainActivity's clicks
 * or from an Intent built directly. Animations run by advancing the main looper's clock, after
 * which the page's tvSelected text and the view's result state are compared. Where touches need
 * real geometry, views are measured and laid out by hand. The shake tests feed accelerometer
 * events through Robolectric's shadow sensor manager to the activity's shakeDetector.
 */
package com.dalvivo.draw.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvivo.draw.android.activity.LuckyChoiceActivity;
import com.dalvivo.draw.android.activity.LuckyPanelActivity;
import com.dalvivo.draw.android.activity.LuckyShakeActivity;
import com.dalvivo.draw.android.activity.LuckyWheelActivity;
import com.dalvivo.draw.android.view.LuckyChoiceView;
import com.dalvivo.draw.android.view.LuckyPanelView;
import com.dalvivo.draw.android.view.LuckyShakeView;
import com.dalvivo.draw.android.view.LuckyWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.concurrent.TimeUnit;

import lucky.draw.app.R;

@RunWith(RobolectricTestRunner.class)
public class LotteryDemoTest {

    /**
     * Uses the current uptime as the event time and leaves the down time at 0; the views under
     * test get only action and position from it.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** The activity's wheel, measured and laid out at 720 x 720. */
    private static LuckyWheelView laidOutWheel(LuckyWheelActivity act) {
        LuckyWheelView wheel = act.findViewById(R.id.lucky_wheel);
        // EXACTLY makes the wheel take 720 px whatever it asks for, so geometry such as buttonRect
        // is read after a known measure and layout.
        int exactly = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        wheel.measure(exactly, exactly);
        wheel.layout(0, 0, 720, 720);
        return wheel;
    }

    @Test
    public void wheelStartedFromDemoLandsOnTheAwardUnderThePointer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.etNum)).setText("3");
        // The count typed into etNum must reach the wheel page as the num extra, which is checked
        // below.
        main.findViewById(R.id.ivLuckyWheel).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LuckyWheelActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("num", 0));

        LuckyWheelActivity act = Robolectric.buildActivity(LuckyWheelActivity.class, started).setup().get();
        LuckyWheelView wheel = laidOutWheel(act);
        assertEquals(9, wheel.getAwardsList().size()); // three labels repeated to fill the wheel
        // Down and up both at the button's centre make a tap on the start button.
        float cx = wheel.buttonRect.centerX(), cy = wheel.buttonRect.centerY();
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx, cy));
        assertTrue(wheel.spinning);
        // Forty seconds of looper time lets the whole spin run to its end.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertFalse(wheel.spinning);
        assertTrue(wheel.hasResult());
        String shown = ((TextView) act.findViewById(R.id.tvSelected)).getText().toString();
        // The shown label must be the award at lastTag, where the wheel stopped, and also one of
        // the page's tags.
        assertEquals(wheel.getAwardAt(wheel.lastTag), shown);
        assertTrue(act.tags.contains(shown));
        // while spinning again the wheel refuses a reset and a second spin
        wheel.spin(-1);
        wheel.reset();
        assertTrue(wheel.spinning);
    }

    @Test
    public void panelNeverStopsOnABlankPaddingCell() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyPanelActivity.class).putExtra("num", 3);
        LuckyPanelActivity act = Robolectric.buildActivity(LuckyPanelActivity.class, intent).setup().get();
        LuckyPanelView panel = act.findViewById(R.id.lucky_wheel);
        assertEquals(8, panel.getAwardsList().size()); // 3 labels twice, padded with 2 blanks
        assertEquals(2, java.util.Collections.frequency(panel.getAwardsList(), ""));
        // Several rounds are run because a single stop could miss a blank cell by chance; each
        // round must land on a label from tags.
        for (int round = 0; round < 3; round++) {
            panel.reset();
            panel.startSpin();
            // 120 seconds of looper time lets the panel's run finish.
            ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
            String shown = ((TextView) act.findViewById(R.id.tvSelected)).getText().toString();
            assertTrue(panel.hasResult());
            // The award at selectedIndex must be the shown text, so a stop on a blank would show
            // an empty string and fail the tags check.
            assertEquals(panel.getAwardAt(panel.selectedIndex), shown);
            assertTrue(act.tags.contains(shown));
        }
    }

    @Test
    public void shakeStartsOnAStrongAccelerationOnly() {
        // The accelerometer is added before the activity is built, so it is in place when the page
        // registers shakeDetector.
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager ssm = shadowOf(sm);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ssm.addSensor(acc);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyShakeActivity.class).putExtra("num", 4);
        LuckyShakeActivity act = Robolectric.buildActivity(LuckyShakeActivity.class, intent).setup().get();
        LuckyShakeView view = act.findViewById(R.id.lucky_wheel);
        assertTrue(ssm.hasListener(act.shakeDetector));

        // An x of 3 with gravity 9.8 on z is an ordinary reading and must not start a shake.
        ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{3f, 0f, 9.8f}).build());
        assertFalse(view.shaking);

        // An x of 25, well past gravity, must start the shake.
        ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{25f, 0f, 9.8f}).build());
        assertTrue(view.shaking);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(view.hasResult());
        // The first award in the view's list must come from the page's tags.
        assertTrue(act.tags.contains(view.getAwardsList().get(0)));
    }

    @Test
    public void aCountOfZeroOpensTheShakeAndWheelWithEightItems() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.etNum)).setText("0");
        // A count of 0 still gives eight tags on both pages rather than an empty list.
        main.findViewById(R.id.ivLuckyShake).performClick();
        LuckyShakeActivity shake = Robolectric.buildActivity(LuckyShakeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(8, shake.tags.size());
        // getNextStartedActivity takes the newest intent not yet taken; the shake's was taken
        // above, so this one is the wheel's.
        main.findViewById(R.id.ivLuckyWheel).performClick();
        LuckyWheelActivity wheel = Robolectric.buildActivity(LuckyWheelActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(8, wheel.tags.size());
    }

    @Test
    public void shakeIsHeardAgainAfterThePageWasPausedAndResumed() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager ssm = shadowOf(sm);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ssm.addSensor(acc);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyShakeActivity.class).putExtra("num", 4);
        ActivityController<LuckyShakeActivity> controller = Robolectric.buildActivity(LuckyShakeActivity.class, intent).setup();
        // After a pause and a resume, shakeDetector must be registered again, or hasListener
        // fails.
        controller.pause().resume();
        LuckyShakeActivity act = controller.get();
        assertTrue(ssm.hasListener(act.shakeDetector));
        ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{25f, 0f, 9.8f}).build());
        assertTrue(((LuckyShakeView) act.findViewById(R.id.lucky_wheel)).shaking);
        // The looper is run so the shake started by this test ends within it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    @Test
    public void panelTakesANewAwardListAfterItWasMeasured() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyPanelActivity.class).putExtra("num", 3);
        LuckyPanelActivity act = Robolectric.buildActivity(LuckyPanelActivity.class, intent).setup().get();
        LuckyPanelView panel = act.findViewById(R.id.lucky_wheel);
        assertTrue(panel.viewWidth > 0); // laid out by the page
        java.util.ArrayList<String> awards = new java.util.ArrayList<>();
        for (int i = 0; i < 10; i++) awards.add("奖" + i);
        panel.setAwardsList(awards);
        assertEquals(12, panel.getAwardsList().size()); // the ten awards padded with 2 blanks, none of the old ones
        // A bitmap of the panel's own size lets draw run on every step without a window.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(panel.viewWidth, panel.viewHeight, android.graphics.Bitmap.Config.ARGB_8888));
        panel.startSpin();
        // The loop stops after at most 10000 steps of 40 ms, so a panel that never finishes fails
        // instead of hanging; drawing after each step checks that the lit cell can be drawn with
        // the new 12-item list.
        for (int frame = 0; frame < 10000 && !panel.hasResult(); frame++) { // each frame draws the lit cell
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
            panel.draw(canvas);
        }
        // The result must be one of the new awards, not a blank or an old label.
        assertTrue(awards.contains(((TextView) act.findViewById(R.id.tvSelected)).getText().toString()));
    }

    @Test
    public void wheelLabelsFollowTheAwardsAfterAReset() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyWheelActivity.class).putExtra("num", 3);
        LuckyWheelActivity act = Robolectric.buildActivity(LuckyWheelActivity.class, intent).setup().get();
        LuckyWheelView wheel = laidOutWheel(act);
        // A spin is started directly and run out; then the reset click must leave textLayouts
        // matching the awards list index by index.
        wheel.spin(-1);
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        act.findViewById(R.id.tvReset).performClick();
        for (int i = 0; i < wheel.getAwardsList().size(); i++) {
            assertEquals(wheel.getAwardsList().get(i), wheel.textLayouts.get(i).getText().toString());
        }
    }

    @Test
    public void aPressOnTheWheelWhileItSpinsIsLetGo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyWheelActivity.class).putExtra("num", 3);
        LuckyWheelActivity act = Robolectric.buildActivity(LuckyWheelActivity.class, intent).setup().get();
        LuckyWheelView wheel = laidOutWheel(act);
        float cx = wheel.buttonRect.centerX(), cy = wheel.buttonRect.centerY();
        // The tap on the button comes while the wheel spins and is let go, so once the first spin
        // has run out the wheel is idle rather than spinning again.
        wheel.spin(-1);
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx, cy));
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertFalse(wheel.spinning);
        // a tap away from the button spins nothing
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertFalse(wheel.spinning);
    }

    /** Awards that come after the page was laid out (as when they are loaded) get their own cells, drawn and tapped. */
    @Test
    public void choiceTakesANewAwardListAfterItWasMeasured() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyChoiceActivity.class).putExtra("num", 3);
        ActivityController<LuckyChoiceActivity> controller = Robolectric.buildActivity(LuckyChoiceActivity.class, intent).setup();
        LuckyChoiceActivity act = controller.get();
        LuckyChoiceView choice = act.findViewById(R.id.lucky_wheel);
        assertTrue(choice.viewWidth > 0); // laid out by the page
        java.util.ArrayList<String> awards = new java.util.ArrayList<>();
        for (int i = 0; i < 10; i++) awards.add("奖" + i);
        choice.setAwardsList(awards);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the page's next frame
        // cellRects is read after the draw, when the ten new cells are in it.
        choice.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(choice.getWidth(), choice.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        float cx = choice.cellRects.get(9).centerX(), cy = choice.cellRects.get(9).centerY();
        choice.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        choice.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx, cy));
        // A tap at cell 9's centre selects index 9, the last of the new awards.
        assertEquals(9, choice.selectedIndex);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(awards.contains(((TextView) act.findViewById(R.id.tvSelected)).getText().toString()));
        // Pausing, stopping and destroying runs the page's teardown with a selection made.
        controller.pause().stop().destroy();
    }

    /** A cell press taken over by a scrolling parent (cancelled), then a tap outside the cells, opens nothing. */
    @Test
    public void aTapOutsideTheCellsAfterACancelledPressOpensNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyChoiceActivity.class).putExtra("num", 3);
        LuckyChoiceActivity act = Robolectric.buildActivity(LuckyChoiceActivity.class, intent).setup().get();
        LuckyChoiceView choice = act.findViewById(R.id.lucky_wheel);
        // Laid out at 720 x 720 so that cellRects has cells to press.
        int exactly = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        choice.measure(exactly, exactly);
        choice.layout(0, 0, 720, 720);
        float cx = choice.cellRects.get(0).centerX(), cy = choice.cellRects.get(0).centerY();
        choice.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        // ACTION_CANCEL is what a parent sends when it takes over the gesture; the press it
        // cancels must leave nothing behind.
        choice.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, cx, cy));
        // The point 5, 5 lies outside every cell, so this tap must neither spin nor select,
        // leaving selectedIndex at -1.
        choice.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        choice.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertFalse(choice.spinning);
        assertEquals(-1, choice.selectedIndex);
    }
}
