/*
 * Robolectric tests of signing in against the server from UserTestSupport, each starting signed
 * out through PreferenceRepository.loginOut. They cover the redirect from checkLogin, SMS sign-in
 * with an invalid mobile number, then a wrong code, then the right one, and the third-party
 * sign-in buttons. The code the server sent is read back through HxServer.smsCode, and requests
 * are awaited through the activity's requesting flag.
 */
package cn.ixtatia.hx.android.ui.login;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.user.UserSettingActivity;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class LoginActivityTest {

    @Test
    public void checkLoginSendsSignedOutUserToLogin() {
        server();
        PreferenceRepository.INSTANCE.loginOut();
        // A plain Activity hosts the call; the intent it would start is read from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(LoginActivity.checkLogin(host));
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsSignInRefusesWrongCodeThenMakesNewUser() {
        server();
        PreferenceRepository.INSTANCE.loginOut();
        org.robolectric.android.controller.ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = screen.get();
        EditText mobile = a.findViewById(R.id.etMobile), code = a.findViewById(R.id.etCode);
        mobile.setText("123");
        // Three digits is not a valid mobile number, so no countdown starts and the mobile_wrong
        // toast shows.
        assertFalse(a.canStartCountDown());
        assertEquals(a.getString(R.string.mobile_wrong), ShadowToast.getTextOfLatestToast());

        mobile.setText("13900000001");
        // The return value is not checked here; the end of the request is awaited through
        // requesting.
        a.canStartCountDown();
        waitFor(() -> !a.requesting);
        String sent = hxserver.HxServer.smsCode("13900000001");
        assertNotNull(sent);
        // The wrong code is picked to differ from the sent one: 111111 when the sent code is
        // 000000, otherwise 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.tvLogin).performClick();
        waitFor(() -> !a.requesting);
        // A wrong code leaves the user signed out and the screen open.
        assertFalse(PreferenceRepository.INSTANCE.isUserLogin());
        assertFalse(a.isFinishing());

        code.setText(sent);
        a.findViewById(R.id.tvLogin).performClick();
        waitFor(a::isFinishing);
        assertTrue(PreferenceRepository.INSTANCE.isUserLogin());
        Intent next = shadowOf(a).getNextStartedActivity();
        // The new user is sent on to UserSettingActivity.
        assertEquals(UserSettingActivity.class.getName(), next.getComponent().getClassName());
        screen.pause().stop().destroy(); // a finished screen goes, and its code countdown with it
    }

    @Test
    public void thirdPartySignInStandInsCancel() {
        server();
        PreferenceRepository.INSTANCE.loginOut();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.ivLoginByQQ).performClick();
        a.findViewById(R.id.ivLoginByWechat).performClick();
        a.findViewById(R.id.ivLoginByDouyin).performClick();
        // The condition is true at once, so this call does no more than waitFor does before its
        // first check.
        waitFor(() -> true);
        // None of the three buttons signs anyone in or closes the screen.
        assertFalse(PreferenceRepository.INSTANCE.isUserLogin());
        assertFalse(a.isFinishing());
    }
}
