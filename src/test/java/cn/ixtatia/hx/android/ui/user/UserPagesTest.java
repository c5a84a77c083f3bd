/*
 * Robolectric tests for the profile edit, user page follow, settings and feedback screens. Each
 * test signs in with its own account, drives a screen by clicks and waits for the asynchronous
 * result. It then reads state back through UserRepository or PreferenceRepository, so the server's
 * data is checked as well as the views. The follow test signs in two accounts in turn: the first
 * only supplies the user to follow, and the second stays signed in as the follower.
 */
package cn.ixtatia.hx.android.ui.user;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.FeedBackActivity;
import cn.ixtatia.hx.android.ui.SettingActivity;
import cn.ixtatia.hx.android.ui.widget.UserFollowLayout;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import app.ui.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class UserPagesTest {

    /**
     * Builds the small BaseUserInfo that UserDetailActivity takes as its extra, carrying only id
     * and nickname; the page then loads the full UserInfoBean itself.
     */
    private static BaseUserInfo user(UserInfoBean info) {
        BaseUserInfo u = new BaseUserInfo();
        u.setUserId(info.getUserId());
        u.setNickname(info.getNickname());
        return u;
    }

    @Test
    public void profileEditIsSavedToServer() {
        Long id = login("13800000011").getUserinfo().getUserId();
        UserSettingActivity a = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etUserName)).setText("小熊");
        // The nv view sets the sex, which reads back as 2 after saving.
        a.findViewById(R.id.nv).performClick();
        a.findViewById(R.id.tvSave).performClick();
        // Save finishes the activity, and the profile is read back only after that.
        waitFor(a::isFinishing);
        UserInfoBean saved = UserRepository.INSTANCE.userDetail(id).blockingFirst().getData();
        assertEquals("小熊", saved.getNickname());
        assertEquals(2, saved.getSex());
    }

    @Test
    public void followThenUnfollowFromUserPage() {
        UserInfoBean other = login("13800000012").getUserinfo();
        // The second login replaces the first, so the page of the first account is viewed by this
        // one.
        Long me = login("13800000013").getUserinfo().getUserId();
        UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent().putExtra(UserDetailActivity.EXTRA_INFO, user(other))).setup().get();
        UserFollowLayout follow = a.findViewById(R.id.uflFollow);
        // The layout's userInfo changes from the passed BaseUserInfo to a UserInfoBean once the
        // page's own load arrives; following waits for that.
        waitFor(() -> follow.userInfo instanceof UserInfoBean);
        follow.followText.performClick();
        // isFollow reads 1 while following and 0 after unfollowing.
        waitFor(() -> follow.userInfo.getIsFollow() == 1);
        List<BaseUserInfo> follows = UserRepository.INSTANCE.userFollowList(me, 1).blockingFirst().getData();
        assertEquals(other.getUserId(), follows.get(0).getUserId());
        a.findViewById(R.id.vFans).performClick();
        // The fans screen is built from the intent the click started and must list exactly one
        // fan, the signed-in user.
        UserListActivity fans = Robolectric.buildActivity(UserListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> fans.adapter.items.size() == 1);
        assertEquals(me, fans.adapter.items.get(0).getUserId());

        // Unfollowing asks first: a ConfirmDialog appears, and the change is made through its
        // confirm button.
        follow.followText.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        waitFor(() -> follow.userInfo.getIsFollow() == 0);
        assertTrue(UserRepository.INSTANCE.userFollowList(me, 1).blockingFirst().getData().isEmpty());
    }

    @Test
    public void settingRowsFollowSignInAndLogoutSignsOut() {
        login("13800000014");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Signed in, the settings list has 6 rows; after logout a newly built screen shows 4, so 2
        // rows depend on sign-in.
        assertEquals(6, a.adapter.getItemCount());
        a.findViewById(R.id.tvLoginOut).performClick();
        // Logout takes effect at once, with no wait.
        assertFalse(PreferenceRepository.INSTANCE.isUserLogin());
        assertEquals(4, Robolectric.buildActivity(SettingActivity.class).setup().get().adapter.getItemCount());
    }

    @Test
    public void feedbackNeedsEveryFieldThenIsSent() {
        login("13800000015");
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etFeedbackTitle)).setText("建议");
        // With only the title filled, save shows a toast and keeps the screen open.
        a.findViewById(R.id.tvSave).performClick();
        assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.etFeedbackContent)).setText("多些表情");
        ((EditText) a.findViewById(R.id.etContact)).setText("qq 123");
        a.findViewById(R.id.tvSave).performClick();
        // With title, content and contact all set, the feedback is sent, the screen finishes and a
        // thank-you toast follows.
        waitFor(a::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
