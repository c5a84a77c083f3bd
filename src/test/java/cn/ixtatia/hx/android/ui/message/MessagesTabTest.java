/*
 * Tests the messages tab: letters and notices brought in by polling must fill MessageFragment's
 * conversation list, and NoticeActivity must list a follow notice, including one stored without an
 * origin. The first test has a second user set a nickname, follow the first and write to them; the
 * second inserts a notice row straight into the local database. The session is cleared after each
 * test.
 */
package cn.ixtatia.hx.android.ui.message;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.data.bean.MessageItemBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import app.social.MessageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class MessagesTabTest {

    /**
     * Linear search of the adapter's current messages by display name.
     */
    private static boolean has(MessageFragment f, String name) {
        for (MessageItemBean i : f.adapter.messages) if (name.equals(i.getName())) return true;
        return false;
    }

    @After
    public void signOut() {
        PreferenceRepository.INSTANCE.loginOut();
    }

    @Test
    public void polledLettersAndNoticesFillTheConversationList() {
        // login returns the login answer; the first user's id is kept so the second user can
        // follow and write to them.
        Long me = login("13800000051").getUserinfo().getUserId();
        login("13800000052");
        UserRepository.INSTANCE.updateUserInfo("小白", 0, "").blockingFirst();
        UserRepository.INSTANCE.follow(me).blockingFirst();
        UserRepository.INSTANCE.sendMessage(me, "晚上好", "").blockingFirst();
        login("13800000051");
        PreferenceRepository.INSTANCE.setMessageTime(1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping btMessage opens the messages tab, the third entry of tabFragments.
        main.findViewById(R.id.btMessage).performClick();
        MessageFragment f = (MessageFragment) main.tabFragments.get(2);
        // The adapter can still be null when polling starts, so the wait checks it first; the
        // letter's conversation and the notice entry must both be present.
        waitFor(() -> f.adapter != null && has(f, "小白") && has(f, "通知"));
        MessageItemBean chat = null;
        for (MessageItemBean i : f.adapter.messages) if ("小白".equals(i.getName())) chat = i;
        assertEquals("晚上好", chat.getLastMessage());
        // The polled letter must count as unread.
        assertTrue(chat.getUnreadCount() > 0);

        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        waitFor(() -> notices.adapter.comments.size() == 1);
        // The follow produced exactly one notice, whose text contains the follow phrase.
        assertTrue(notices.adapter.comments.get(0).getSelfContent().contains("关注"));
    }

    @Test
    public void noticeWithoutOriginIsListedWithTheDefaultPhrase() {
        login("13800000053");
        cn.ixtatia.hx.data.bean.UserCommentBean notice = new cn.ixtatia.hx.data.bean.UserCommentBean();
        notice.setCreateTime(app.util.TimeUtils.currentDateTime());
        cn.ixtatia.hx.data.bean.MessageDbBean row = new cn.ixtatia.hx.data.bean.MessageDbBean();
        // The row uses INVALID_ID as typeId and holds a bean with only a creation time, so it has
        // no origin.
        row.setTypeId(cn.ixtatia.hx.Constants.INVALID_ID);
        row.setTime(notice.getCreateTime());
        row.setMessage(com.alibaba.fastjson.JSON.toJSONString(notice));
        app.database.SessionManager.getSession().getMessageDbBeanDao().insert(row);

        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        waitFor(() -> notices.adapter.comments.size() == 1);
        // Without an origin the notice is still listed, worded with the default phrase.
        assertTrue(notices.adapter.comments.get(0).getSelfContent().contains("关注"));
    }
}
