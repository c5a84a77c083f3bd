/*
 * Checks that the agreement dialog, shown on a plain activity, cannot be cancelled. It also checks
 * that tapping its disagree view finishes the host without calling the agree listener.
 */
package app.lib.common.util.dialog;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixtatia.hx.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreeDialogTest {

    @Test
    public void refusingClosesTheScreenWithoutGoingOn() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the lambda record the callback, because a captured local must
        // be effectively final.
        boolean[] agreed = {false};
        AgreeDialog dialog = AgreeDialog.create();
        dialog.setOnAgreeListener(() -> agreed[0] = true);
        dialog.show(host.getSupportFragmentManager(), "agree");
        // Idling the main looper runs the pending show transaction, so the dialog's view exists
        // before findViewById.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(dialog.isCancelable());
        dialog.getView().findViewById(R.id.tvDisagree).performClick();
        assertFalse(agreed[0]);
        assertTrue(host.isFinishing());
    }
}
