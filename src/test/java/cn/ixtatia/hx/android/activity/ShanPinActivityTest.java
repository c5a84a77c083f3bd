/*
 * Checks which fragment ShanPinActivity puts into R.id.container. Built with no extras, the
 * activity shows WelcomeFragment; built from an intent with phoneLogin set to true, it shows
 * PhoneLoginFragment instead.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.PhoneLoginFragment;
import cn.ixtatia.hx.android.fragment.WelcomeFragment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ShanPinActivityTest {

    /** The older sign-in page opens on its welcome page, or on the phone sign-in when asked for it. */
    @Test
    public void opensWelcomeOrPhoneSignIn() {
        ShanPinActivity page = Robolectric.buildActivity(ShanPinActivity.class).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WelcomeFragment);

        // Only the boolean extra phoneLogin=true differs from the first build, and it alone picks
        // the phone sign-in fragment.
        Intent phone = new Intent(RuntimeEnvironment.getApplication(), ShanPinActivity.class).putExtra("phoneLogin", true);
        page = Robolectric.buildActivity(ShanPinActivity.class, phone).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhoneLoginFragment);
    }
}
