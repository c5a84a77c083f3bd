/*
 * Checks GlobalApplication.requireLogin with nobody signed in. It must return false, start
 * LoginActivity from the given activity with login_page_state 1, and leave getLoginUserId at "2".
 */
package cn.ixtatia.hx;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import androidx.appcompat.app.AppCompatActivity;

import cn.ixtatia.hx.android.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class GlobalApplicationTest {

    @Test
    public void requireLoginOpensTheLoginPageWhenNobodyIsSignedIn() {
        assertNotNull(GlobalApplication.getInstance());
        AppPrefs.clearLoginState();   // whoever an earlier test signed in
        AppCompatActivity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // A false result means no one is signed in, and the call has already started the login
        // page from the given activity.
        assertFalse(GlobalApplication.requireLogin(from));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("login_page_state", 0));
        // Signed out, the current user id reads as "2", not null or empty.
        assertEquals("2", GlobalApplication.getLoginUserId());
    }
}
