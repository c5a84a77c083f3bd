/*
 * Drives the older sign-in screens against the local server that UserTestSupport starts. The older
 * LoginActivity hands on to the newer ui.login.LoginActivity, where an SMS code signs a user in.
 * The tests then check that GlobalApplication, AppPrefs, UserManager and PreferenceRepository
 * agree on that user, and that HomePageActivity, PersonalActivity and ShanPinActivity read it.
 * These stores outlive a single screen, so each test signs out first and signOut clears them again
 * afterwards.
 */
package cn.ixtatia.hx.android.activity;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.LoginBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.util.http.fromHx.Constant;
import cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class OlderSignInTest {

    @After
    public void signOut() {
        // Clears the shared login stores so that a user signed in here is not already signed in
        // when the next test starts.
        PreferenceRepository.INSTANCE.loginOut();
    }

    /** requireLogin's screen hands on to the current login; a wrong code is refused, the right one makes a new user the older screens' user, whose page then shows them. */
    @Test
    public void newUserSignsInAndSeesOwnPage() {
        server();
        // Signs out before calling requireLogin, so that it returns false and starts a login
        // screen.
        PreferenceRepository.INSTANCE.loginOut();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(GlobalApplication.requireLogin(host));
        // Built from the exact intent requireLogin started, so the older LoginActivity sees the
        // same extras.
        LoginActivity older = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertNull(older.findViewById(R.id.vCountDown));
        older.findViewById(R.id.tvLogin).performClick();
        Intent next = shadowOf(older).getNextStartedActivity();
        // Tapping tvLogin starts the next screen and finishes the older one; the captured intent
        // then builds the newer sign-in screen.
        assertTrue(older.isFinishing());

        org.robolectric.android.controller.ActivityController<cn.ixtatia.hx.android.ui.login.LoginActivity> signingIn =
                Robolectric.buildActivity(cn.ixtatia.hx.android.ui.login.LoginActivity.class, next).setup();
        cn.ixtatia.hx.android.ui.login.LoginActivity login = signingIn.get();
        ((EditText) login.findViewById(R.id.etMobile)).setText("13900000231");
        // tvCountDown asks the server for a code; requesting stays true until the answer arrives,
        // which is what waitFor polls.
        login.findViewById(R.id.tvCountDown).performClick();
        waitFor(() -> !login.requesting);
        String sent = hxserver.HxServer.smsCode("13900000231");
        EditText code = login.findViewById(R.id.etCode);
        // Picks a code that surely differs from the sent one: if "000000" was sent, "111111" is
        // typed, otherwise "000000".
        code.setText(sent.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tvLogin).performClick();
        waitFor(() -> !login.requesting);
        // A wrong code must leave the older screens without a user and the user id at "2".
        assertNull(GlobalApplication.getLoginBean());
        assertEquals("2", GlobalApplication.getLoginUserId());

        code.setText(sent);
        login.findViewById(R.id.tvLogin).performClick();
        // The sign-in screen finishes only once the right code has been accepted.
        waitFor(login::isFinishing);
        signingIn.pause().stop().destroy(); // a finished screen goes, and its code countdown with it
        LoginBean user = GlobalApplication.getLoginBean();
        // The id is read from PreferenceRepository; every older store is then checked against it.
        String id = String.valueOf(PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId());
        assertEquals(id, GlobalApplication.getLoginUserId());
        // The expected new-user name ends in the mobile's last four digits: 0231 for 13900000231.
        assertEquals("用户0231", user.getUsername());
        assertEquals(PreferenceRepository.INSTANCE.getUserToken(), AppPrefs.getKey());
        assertNotNull(user.getUserSecuritys());
        assertEquals(id, AppPrefs.loadLoginBean().getUser_id());
        assertEquals(id, String.valueOf(UserManager.getUser(login).getUserid())); // the oldest version's saved user too
        assertEquals(AppPrefs.getKey(), UserManager.getUser(login).getUserKey());

        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(host, HomePageActivity.class).putExtra("userId", id)).setup().get();
        // The userId extra is the signed-in user's own id, so the page must not treat it as
        // someone else's.
        assertFalse(page.isOtherUser);
        // The name is filled in only after an async load, hence the wait rather than an immediate
        // read.
        waitFor(() -> "用户0231".equals(((TextView) page.findViewById(R.id.name)).getText().toString()));
        PersonalActivity mine = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        waitFor(() -> "用户0231".equals(((TextView) mine.findViewById(R.id.name)).getText().toString()));
        assertEquals("粉丝 0", ((TextView) mine.findViewById(R.id.fans_count)).getText().toString());
    }

    /** Another user's page shows their counts from the store; signed in on the current version, the older 登录 takes that user without a new sign-in; signing out clears both older versions' users. */
    @Test
    public void otherUserPageAndCarriedOverSignIn() {
        server();
        PreferenceRepository.INSTANCE.loginOut();
        // Signs in on the current version only, so the older stores do not hold this user until
        // the older 登录 is tapped.
        login("13800000003");
        ShanPinActivity older = Robolectric.buildActivity(ShanPinActivity.class).setup().get();
        older.findViewById(R.id.tvLogin).performClick();
        // With a current sign-in, the tap starts no screen and adopts user 10003 directly.
        assertNull(shadowOf(older).getNextStartedActivity());
        assertEquals("10003", GlobalApplication.getLoginUserId());
        assertEquals(10003, UserManager.getUser(older).getUserid());

        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(older, HomePageActivity.class).putExtra("userId", "10001")).setup().get();
        assertTrue(page.isOtherUser);
        TextView fans = page.findViewById(R.id.fans_count);
        waitFor(() -> "熊小白".equals(((TextView) page.findViewById(R.id.name)).getText().toString()));
        // The fan count is compared with the server's own answer for 10001 instead of a fixed
        // number.
        assertEquals("粉丝 " + userInfo("10001").getUserFansNum(), fans.getText().toString());
        // Only the user's own record (CreateGroupActivity keeps it as the signed-in user) carries its key.
        assertEquals(AppPrefs.getKey(), userInfo("10003").getUserKey());
        assertEquals("YOUR_USER_KEY", userInfo("10001").getUserKey());
        PreferenceRepository.INSTANCE.loginOut();
        assertNull(GlobalApplication.getLoginBean());
        assertNull(AppPrefs.loadLoginBean());
        // After sign-out, UserManager still returns a user object, but its id is 0.
        assertEquals(0, UserManager.getUser(older).getUserid());
    }

    /**
     * Asks the server directly for a user's record (acname my_other_userinfo) through a blocking
     * GET, and parses the reply with Gson into the older LoginBean.
     */
    private static LoginBean userInfo(String id) {
        String answer = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", ""), "my_other_userinfo")
                .doGet(java.util.Collections.singletonMap("userid", id));
        return new com.google.gson.Gson().fromJson(answer, LoginBean.class);
    }

    /** The older set-name page refuses an empty name and renames the signed-in user on the server. */
    @Test
    public void setNameRefusesEmptyThenRenames() {
        server();
        // Signs in through loginOlder so the older stores hold the user; that user is then passed
        // in the "user" extra with loginSetName true.
        LoginBean me = loginOlder("13900000232");
        ShanPinActivity page = Robolectric.buildActivity(ShanPinActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShanPinActivity.class).putExtra("loginSetName", true).putExtra("user", me)).setup().get();
        EditText name = page.findViewById(R.id.etName);
        // A name made only of whitespace counts as empty: the page shows v2_name_empty and stays
        // open.
        name.setText(" ");
        page.findViewById(R.id.tvOk).performClick();
        // Runs the main looper so the toast is posted before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.v2_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        name.setText("新名字232");
        page.findViewById(R.id.tvOk).performClick();
        // The page finishes only after the rename succeeds; HomePageActivity then reads the new
        // name back from the server.
        waitFor(page::isFinishing);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(page, HomePageActivity.class).putExtra("userId", me.getUser_id())).setup().get();
        waitFor(() -> "新名字232".equals(((TextView) home.findViewById(R.id.name)).getText().toString()));
    }
}
