package cn.ixtatia.hx.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.PrefUtil;
import cn.ixtatia.hx.util.UserManager;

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

    @Test
    public void screensOpen() {
        Robolectric.buildActivity(AboutUi.class).setup();
        Robolectric.buildActivity(SubjectTypeUi.class).setup();
        Robolectric.buildActivity(MessageSwitchUi.class).setup();
        Robolectric.buildActivity(GuideUi.class).setup();
        Robolectric.buildActivity(LoginTypeUi.class).setup();
        Robolectric.buildActivity(UserDataUi.class).setup();
        Robolectric.buildActivity(MySubjectUi.class, new Intent().putExtra("subject_ui_type", 1)).setup();
        Robolectric.buildActivity(MyTopicUi.class, new Intent().putExtra("title", "我的作品")).setup();
        Robolectric.buildActivity(cn.ixtatia.hx.wxapi.MainGroupUi.class).setup();
    }

    @Test
    public void guestIsSentToLoginAndFeedbackNeedsText() {
        PlayTypeUi play = Robolectric.buildActivity(PlayTypeUi.class,
                new Intent().putExtra("play_type", "自由玩")).setup().get();
        ((TextView) play.findViewById(R.id.titleEdt)).setText("题目");
        play.findViewById(R.id.finishBtn).performClick();
        Intent next = shadowOf(play).getNextStartedActivity();
        assertEquals(LoginTypeUi.class.getName(), next.getComponent().getClassName());

        FeedBackUi feedback = Robolectric.buildActivity(FeedBackUi.class).setup().get();
        feedback.findViewById(R.id.nextBtn).performClick();
        assertEquals("请填写您的宝贵意见…", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchStateIsKept() {
        MessageSwitchUi ui = Robolectric.buildActivity(MessageSwitchUi.class).setup().get();
        new ZanSwitchListener(ui).onChanged(false);
        assertFalse(PrefUtil.getBoolean(ui, "zan_switch", true));
        RequestUser user = new RequestUser();
        user.setUserid(7);
        UserManager.saveUser(ui, user);
        assertEquals(7, UserManager.getUser(ui).getUserid());
    }
}
