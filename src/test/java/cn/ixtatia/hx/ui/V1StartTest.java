/*
 * Robolectric tests of the V1 start path against the test server started by
 * UserTestSupport.server(). StartUi sends a first start through GuideUi to the home topics and
 * later starts straight to MainGroupUi. Phone sign-in and password recovery are run through their
 * screens, and a saved user's key is reused when StartUi opens again. The helper next polls for
 * the intent an activity started, and homeTopics gathers the home list's rows page by page;
 * V1TopicsTest reuses both. Each test signs out afterwards through PreferenceRepository.
 */
package cn.ixtatia.hx.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.wxapi.MainGroupUi;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V1's start: StartUi, the guide, the home's topics; sign-in by phone and the auto sign-in of the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class V1StartTest {

    /**
     * JUnit runs this after every test, failed ones included.
     */
    @After
    public void signOut() {
        PreferenceRepository.INSTANCE.loginOut();
    }

    /** Waits until the activity starts another and returns that intent. */
    static Intent next(android.app.Activity from) {
        // A one-slot array lets the lambda store the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call to next yields the next started intent. Once an intent is taken, it is gone for
        // later checks.
        UserTestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The home tab's topics, page after page (as scrolling loads them), until one of that title is among them. */
    static java.util.List<RequestTopic> homeTopics(MainGroupUi home, String title) {
        java.util.List<RequestTopic> topics = new java.util.ArrayList<>();
        // At most ten pages are tried; if the title is still missing after the tenth, the method
        // throws the AssertionError below.
        for (int pages = 1; pages <= 10; pages++) {
            // had is the row count before this page. The wait ends only when the adapter holds
            // more rows than that, so the first pass waits for any rows and later passes wait for
            // the page that onLoadMore asked for.
            int had = topics.size();
            UserTestSupport.waitFor(() -> {
                // While the home fragment is still attaching, the list view may be missing, so a
                // missing view counts as no rows yet.
                ListView list = home.findViewById(R.id.v1List) == null ? null : ((hb.pullrefsesh.view.PullToRefreshListView) home.findViewById(R.id.v1List)).getRefreshableView();
                // The list is rebuilt from the adapter on every poll instead of being added to, so
                // rows seen on earlier polls are not counted twice.
                topics.clear();
                for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) topics.add((RequestTopic) list.getAdapter().getItem(i));
                return topics.size() > had;
            });
            // The whole list gathered so far is returned, not only the matching topic, so callers
            // can open the topic together with its neighbours.
            for (RequestTopic t : topics) if (title.equals(t.getTopic_title())) return topics;
            ((cn.ixtatia.hx.ui.fragment.HomeFragment) home.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.nav01Img)).onLoadMore();
        }
        throw new AssertionError(title + " not on home");
    }

    @Test
    public void firstStartGoesThroughTheGuideToTheTopics() {
        UserTestSupport.server();
        StartUi start = Robolectric.buildActivity(StartUi.class).setup().get();
        // Focus is given by hand after setup, and the started intent is checked only after it.
        start.onWindowFocusChanged(true);
        Intent guide = next(start);
        assertEquals(GuideUi.class.getName(), guide.getComponent().getClassName());
        GuideUi guideUi = Robolectric.buildActivity(GuideUi.class, guide).setup().get();
        // Clicking the guide page at index 3, the fourth one, is what leaves the guide for the
        // home screen.
        guideUi.guidePages.get(3).performClick();
        Intent main = next(guideUi);
        MainGroupUi home = Robolectric.buildActivity(MainGroupUi.class, main).setup().get();
        // This passes only if the seed topic shows up within the ten pages; homeTopics throws
        // otherwise.
        homeTopics(home, "今天画了一只熊，大家看看");
    }

    /** The start screen losing and regaining focus (a system dialog over it) before home opens opens home once. */
    @Test
    public void aStartThatRegainsFocusOpensHomeOnce() throws Exception {
        UserTestSupport.server();
        // Setting first_app to false marks the guide as seen, so the start is expected to go to
        // MainGroupUi instead of GuideUi.
        cn.ixtatia.hx.util.PrefUtil.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "first_app", false);
        StartUi start = Robolectric.buildActivity(StartUi.class).setup().get();
        start.onWindowFocusChanged(true);
        start.onWindowFocusChanged(false);
        // Focus is lost and then regained before any home screen opens, which is the case where a
        // second start could be queued.
        start.onWindowFocusChanged(true);
        assertEquals(MainGroupUi.class.getName(), next(start).getComponent().getClassName());
        // The half-second pause gives a second start time to be posted. Since next already removed
        // the first intent, a null here means only one start happened.
        Thread.sleep(500);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /**
     * Phone sign-in: 登录 with nothing typed and a code never sent are refused; 找回密码's form texts a code and signs
     * in with it (a wrong one refused), and the current version, MainGroupUi's 我的 tab, has that user too.
     */
    @Test
    public void phoneSignInRefusesAWrongCodeAndTheNextStartSignsInAgain() throws Exception {
        UserTestSupport.server();
        LoginByPhoneUi login = Robolectric.buildActivity(LoginByPhoneUi.class).setup().get();
        // Nothing is typed yet, so the click must be refused with 请输入手机号.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.phoneNum)).setText("13800000002");
        ((EditText) login.findViewById(R.id.passNum)).setText("000000x");
        // The number is valid but 000000x was never sent as a code, so the server answers 验证码错误
        // and the login screen must stay open.
        login.findViewById(R.id.loginBtn).performClick();
        UserTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        login.findViewById(R.id.findPassTxt).performClick();
        // 找回密码 carries the typed number over to RegisterUi, as the phoneNum check below confirms.
        Intent find = shadowOf(login).getNextStartedActivity();
        RegisterUi register = Robolectric.buildActivity(RegisterUi.class, find).setup().get();
        assertEquals("找回密码", ((android.widget.TextView) register.findViewById(R.id.title)).getText().toString());
        assertEquals("13800000002", ((EditText) register.findViewById(R.id.phoneNum)).getText().toString());
        register.findViewById(R.id.getCodeBtn).performClick();
        UserTestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code the server sent is read from the test server itself. The next line then enters
        // a code that surely differs from it: 111111 when the sent code is 000000, and 000000
        // otherwise.
        String sent = hxserver.HxServer.smsCode("13800000002");
        ((EditText) register.findViewById(R.id.codeNum)).setText(sent.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.nextBtn).performClick();
        UserTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        ((EditText) register.findViewById(R.id.codeNum)).setText(sent);
        register.findViewById(R.id.nextBtn).performClick();
        // The screen finishes only after the right code is accepted, so the wait fails if the
        // sign-in never completes.
        UserTestSupport.waitFor(register::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Robolectric does not hand results between activities, so the register screen's result is
        // passed to the login screen by hand, with the intent that started it.
        shadowOf(login).receiveResult(find, android.app.Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
        RequestUser user = (RequestUser) shadowOf(login).getResultIntent().getSerializableExtra("user_info");
        // The number 13800000002 is expected to belong to the server's user 10002, both in the
        // returned extra and in the stored user.
        assertEquals(10002, user.getUserid());
        assertEquals(10002, UserManager.getUser(login).getUserid());
        assertNotNull(user.getUsername());
        assertNotNull(user.getUserKey());

        // The stored token must equal the returned user's key.
        assertEquals(user.getUserKey(), PreferenceRepository.INSTANCE.getUserToken());
        MainGroupUi home = Robolectric.buildActivity(MainGroupUi.class).setup().get();
        // nav05Click switches to the 我的 tab, whose fragment is looked up by its tag below.
        home.findViewById(R.id.nav05Click).performClick();
        // The wait holds until that tab's view exists and its name field shows the signed-in
        // user's name.
        UserTestSupport.waitFor(() -> {
            androidx.fragment.app.Fragment mine = home.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.nav05Img);
            return mine != null && mine.getView() != null
                    && user.getUsername().equals(((android.widget.TextView) mine.getView().findViewById(R.id.tvUserName)).getText().toString());
        });

        // the next start: the saved user signs in again with the saved key, then home opens
        user.setUsername("old name");
        // The name is saved as old name, so a refreshed name after the start shows that StartUi
        // signed in again with the saved key.
        UserManager.saveUser(login, user);
        StartUi start = Robolectric.buildActivity(StartUi.class).setup().get();
        start.onWindowFocusChanged(true);
        assertEquals(MainGroupUi.class.getName(), next(start).getComponent().getClassName());
        assertEquals(user.getUserid(), UserManager.getUser(start).getUserid());
        assertNotEquals("old name", UserManager.getUser(start).getUsername());

        // a key the server no longer knows: the saved user stays, home opens all the same
        user.setUserKey("stale");
        // A key the server does not know is saved. The start must still open home, and the stored
        // user must keep that key.
        UserManager.saveUser(login, user);
        StartUi again = Robolectric.buildActivity(StartUi.class).setup().get();
        again.onWindowFocusChanged(true);
        assertEquals(MainGroupUi.class.getName(), next(again).getComponent().getClassName());
        assertEquals("stale", UserManager.getUser(again).getUserKey());
    }
}
