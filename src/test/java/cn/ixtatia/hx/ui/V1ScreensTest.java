/*
 * Robolectric tests that build V1 screens through setup with the extras each one reads, then check
 * a few of their rules. A stored user with a name sees the welcome-back text on the login choice
 * screen. A guest who finishes the play form is sent to the login choice screen, and feedback
 * refuses empty text. A switch change and a saved user are read back from preferences. Each test
 * builds its own activities, and only what was saved through UserManager or PrefUtil carries
 * between calls inside a test.
 */
package cn.ixtatia.hx.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.util.PrefUtil;
import cn.ixtatia.hx.util.UserManager;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The oldest version's screens open from their layouts and keep their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class V1ScreensTest {

    /**
     * This test passes when every listed activity gets through setup without throwing; apart from
     * PublishUi's field, nothing is asserted.
     */
    @Test
    public void screensOpen() {
        Robolectric.buildActivity(AboutUi.class).setup();
        Robolectric.buildActivity(SubjectTypeUi.class).setup();
        Robolectric.buildActivity(MessageSwitchUi.class).setup();
        Robolectric.buildActivity(GuideUi.class).setup();
        Robolectric.buildActivity(LoginTypeUi.class).setup();
        Robolectric.buildActivity(UserDataUi.class).setup();
        // Screens that read extras at creation are given them here: MySubjectUi a type, MyTopicUi
        // a title, and so on.
        Robolectric.buildActivity(MySubjectUi.class, new Intent().putExtra("subject_ui_type", 1)).setup();
        Robolectric.buildActivity(MyTopicUi.class, new Intent().putExtra("title", "我的作品")).setup();
        Robolectric.buildActivity(cn.ixtatia.hx.wxapi.MainGroupUi.class).setup();
        // One user, subject and topic serve as the extras of the detail screens below; only a few
        // of their fields are set and the rest keep their defaults.
        RequestUser user = new RequestUser();
        user.setUserid(9);
        user.setUsername("画友");
        RequestSubject subject = new RequestSubject();
        subject.setModel_id(2);
        RequestTopic topic = new RequestTopic();
        topic.setZanNum("赞");
        Robolectric.buildActivity(SubjectDetailsUi.class, new Intent().putExtra("subject_info", subject)).setup();
        // OpusDetailUi gets the topic twice: once alone and once inside a one-item ArrayList.
        Robolectric.buildActivity(cn.ixtatia.hx.wxapi.OpusDetailUi.class, new Intent().putExtra("request_topic", topic)
                .putExtra("request_topics", new ArrayList<>(Collections.singletonList(topic)))).setup();
        Robolectric.buildActivity(PersonalUi.class, new Intent().putExtra("request_user", user)).setup();
        Robolectric.buildActivity(PersonUi.class, new Intent().putExtra("page_type", 1).putExtra("request_user", user)).setup();
        Robolectric.buildActivity(CommentUi.class, new Intent().putExtra("subject_id", 1L)).setup();
        // NetPkgDetailUi gets an empty package with no fields set.
        Robolectric.buildActivity(NetPkgDetailUi.class, new Intent().putExtra("request_panda_package", new RequestPandaPackage())).setup();
        Robolectric.buildActivity(NewsUi.class).setup();
        Robolectric.buildActivity(SearchUsersUi.class).setup();
        Robolectric.buildActivity(SearchSubjectUi.class).setup();
        Robolectric.buildActivity(MatterGroupUi.class).setup();
        Robolectric.buildActivity(MatterDownUi.class).setup();
        Robolectric.buildActivity(LoginByPhoneUi.class).setup();
        Robolectric.buildActivity(ShareBindUi.class).setup();
        Robolectric.buildActivity(WelcomeUi.class).setup();
        Robolectric.buildActivity(ZenmeNiaUi.class).setup();
        // PublishUi is kept so that its text field can be checked as visible once it is set up.
        PublishUi publish = Robolectric.buildActivity(PublishUi.class).setup().get();
        assertEquals(View.VISIBLE, publish.findViewById(R.id.id_about_panda).getVisibility());
        Robolectric.buildActivity(StartUi.class).setup();
    }

    /** A stored user with a name skips the login choices and is welcomed back. */
    @Test
    public void storedUserIsWelcomedBack() {
        RequestUser user = new RequestUser();
        user.setUserid(9);
        user.setUsername("画友");
        // The user is saved before LoginTypeUi is built, so the screen already finds a stored user
        // with a name during its setup.
        UserManager.saveUser(org.robolectric.RuntimeEnvironment.getApplication(), user);
        LoginTypeUi ui = Robolectric.buildActivity(LoginTypeUi.class).setup().get();
        assertEquals("欢 迎 回 来", ((TextView) ui.findViewById(R.id.welcome)).getText().toString());
        // layout2 being GONE is what the test takes as the login choices being skipped.
        assertEquals(View.GONE, ui.findViewById(R.id.layout2).getVisibility());
    }

    @Test
    public void guestIsSentToLoginAndFeedbackNeedsText() {
        // No user is saved in this test, so finishing the play form with a title counts as a
        // guest's action.
        PlayTypeUi play = Robolectric.buildActivity(PlayTypeUi.class,
                new Intent().putExtra("play_type", "自由玩")).setup().get();
        ((TextView) play.findViewById(R.id.titleEdt)).setText("题目");
        play.findViewById(R.id.finishBtn).performClick();
        // getNextStartedActivity returns the intent that the click started; a guest is expected to
        // be sent to LoginTypeUi rather than to go on with the form.
        Intent next = shadowOf(play).getNextStartedActivity();
        assertEquals(LoginTypeUi.class.getName(), next.getComponent().getClassName());

        FeedBackUi feedback = Robolectric.buildActivity(FeedBackUi.class).setup().get();
        // nextBtn is clicked with the feedback text left empty, so the refusal toast is the latest
        // toast.
        feedback.findViewById(R.id.nextBtn).performClick();
        assertEquals("请填写您的宝贵意见…", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchStateIsKept() {
        MessageSwitchUi ui = Robolectric.buildActivity(MessageSwitchUi.class).setup().get();
        // The listener is driven directly, without touching the switch view. Reading zan_switch
        // with a default of true shows that a false was actually stored, not that the key is
        // missing.
        new ZanSwitchListener(ui).onChanged(false);
        assertFalse(PrefUtil.getBoolean(ui, "zan_switch", true));
        RequestUser user = new RequestUser();
        user.setUserid(7);
        // The user is saved and read back through the same UserManager, so only the id 7 survives
        // the round trip.
        UserManager.saveUser(ui, user);
        assertEquals(7, UserManager.getUser(ui).getUserid());
    }
}
