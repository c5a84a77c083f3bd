/*
 * Tests the follow and fan lists, the black list, group chat and the group message poll under
 * Robolectric, reusing V2GroupsTest's helpers. The server is started per test as in V2GroupsTest.
 * Users switch through signIn, so a second user sees the first user's changes through the server.
 * Chat goes through the EMClient instance as the screens use it. The poll test starts
 * PollingService by hand from the intent that the home screen recorded, then moves the looper
 * clock to reach each poll.
 */
package cn.ixtatia.hx.android.activity;

import static cn.ixtatia.hx.android.activity.V2GroupsTest.open;
import static cn.ixtatia.hx.android.activity.V2GroupsTest.runUntil;
import static cn.ixtatia.hx.android.activity.V2GroupsTest.settle;
import static cn.ixtatia.hx.android.activity.V2GroupsTest.shows;
import static cn.ixtatia.hx.android.activity.V2CommunityTest.signIn;
import static cn.ixtatia.hx.android.activity.V2GroupsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.android.service.PollingService;
import cn.ixtatia.hx.android.widget.ChatMessageListNew;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.GroupMessage;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

/** The older version's follows and fans, black list, group chat and the group message poll. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class V2MessagesTest {

    @Before
    public void setUp() {
        // Starts the test server before every test.
        UserTestSupport.server();
    }

    @After
    public void signOut() {
        // Signs out after every test so the next test does not start as the previous test's user.
        PreferenceRepository.INSTANCE.loginOut();
    }

    @Test
    public void fansAndFollowLists() {
        signIn("10001");
        // type 0 asks for the user's fans and type 1 for those the user follows; userId goes as an
        // int here.
        Intent fans = new Intent().putExtra("type", 0).putExtra("userId", 10001);
        FensiActivity page = open(FensiActivity.class, fans);
        ListView list = page.findViewById(R.id.list_view);
        runUntil(() -> list.getAdapter().getCount() == 3); // 画画的阿狸, 表情包达人, 老画手
        // Runs the remaining due tasks so each row has bound its follow state before the buttons
        // are read.
        ShadowLooper.idleMainLooper();
        // each row's button tells the follow state: 10001 follows 10002 back, not 10003
        assertTrue(withText(V2GroupsTest.row(list, "画画的阿狸"), "互戳成功") != null);
        assertTrue(withText(V2GroupsTest.row(list, "表情包达人"), "戳TA") != null);
        // The signed-in user is not listed as one of its own fans.
        assertFalse(shows(page, "自己"));
        // 戳TA follows that fan, whose row then reads 戳过啦; a name opens that user's page
        withText(V2GroupsTest.row(list, "表情包达人"), "戳TA").performClick();
        runUntil(() -> withText(V2GroupsTest.row(list, "表情包达人"), "戳过啦") != null);
        // Clicking a name records a start of HomePageActivity with that user's id as a string
        // extra.
        V2GroupsTest.row(list, "老画手").findViewById(R.id.name).performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("10004", home.getStringExtra("userId"));

        FensiActivity follows = open(FensiActivity.class, new Intent().putExtra("type", 1).putExtra("userId", 10001));
        ListView list2 = follows.findViewById(R.id.list_view);
        runUntil(() -> list2.getAdapter().getCount() == 2);
        ShadowLooper.idleMainLooper();
        assertTrue(withText(V2GroupsTest.row(list2, "画画的阿狸"), "互戳成功") != null);
        assertTrue(withText(V2GroupsTest.row(list2, "表情包达人"), "互戳成功") != null);
        // signed out, 戳TA opens the sign-in and follows no one
        PreferenceRepository.INSTANCE.loginOut();
        withText(V2GroupsTest.row(list, "老画手"), "戳TA").performClick();
        // The button records a start of the sign-in screen instead of following.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Waits a while, then checks the button still reads 戳TA, so no follow reached the server.
        settle(500);
        assertTrue(withText(V2GroupsTest.row(list, "老画手"), "戳TA") != null);
    }

    @Test
    public void blackedUserListedThenTakenOff() {
        // Blocks until the black-list call's first result, so the server holds the entry before
        // the list is opened.
        UserTestSupport.login("13800000002");
        UserRepository.INSTANCE.black(10003L).blockingFirst();
        signIn("10002");
        BlackListActivity page = open(BlackListActivity.class, new Intent());
        ListView list = page.findViewById(R.id.list);
        runUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(withText(row, "表情包达人") != null);
        row.findViewById(R.id.remove).performClick();
        // The removal is confirmed by the toast that names the user.
        runUntil(() -> "表情包达人已被移出黑名单！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        BlackListActivity again = open(BlackListActivity.class, new Intent());
        // Waits a fixed 1.5 s because the check is for an empty list, which a condition wait
        // cannot tell from a slow answer.
        settle(1500);
        ListView list2 = again.findViewById(R.id.list);
        assertEquals(0, list2.getAdapter().getCount());
    }

    /**
     * Builds a fixed group bean for the chat tests, with no owner set.
     */
    static GroupBean chatGroup() {
        GroupBean g = new GroupBean();
        g.setGroup_id(61003);
        g.setGroup_emid("g61003");
        g.setGroup_type(2);
        g.setGzflag(1);
        return g;
    }

    @Test
    public void groupChatLetterShowsToTheOtherMember() {
        signIn("10003");
        Intent intent = new Intent();
        intent.putExtra("group_info", chatGroup());
        ChatActivity page = open(ChatActivity.class, intent);
        ViewGroup root = (ViewGroup) page.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ChatMessageListNew messages = (ChatMessageListNew) root.getChildAt(0);
        EditText input = (EditText) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        View send = withText(root, "发送");
        // Sends an empty input first. After a settle the list is still empty, so nothing was sent.
        send.performClick();
        settle(500);
        assertEquals(0, messages.adapter.getItemCount());
        input.setText("周末一起做表情");
        send.performClick();
        runUntil(() -> messages.adapter.getItemCount() == 1);
        // The sender sees the message as sent.
        assertEquals(EMMessage.Direct.SEND, messages.getItem(0).direct());

        signIn("10002");
        // The other member opens the same group and sees the message as received from 10003.
        ChatActivity other = open(ChatActivity.class, new Intent().putExtra("group_info", chatGroup()));
        ViewGroup root2 = (ViewGroup) other.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ChatMessageListNew messages2 = (ChatMessageListNew) root2.getChildAt(0);
        runUntil(() -> messages2.adapter.getItemCount() == 1);
        assertEquals(EMMessage.Direct.RECEIVE, messages2.getItem(0).direct());
        assertEquals("10003", messages2.getItem(0).getFrom());
    }

    @Test
    public void groupMessagePollTellsNewMessagesOnce() {
        Application app = RuntimeEnvironment.getApplication();
        signIn("10001");
        // Clears the static groups and stores two groups in the prefs, so the poll reports only
        // those that are the user's.
        GroupActivity.groups.clear();
        AppPrefs.setGroupsJson("[{\"group_id\":61001,\"sys_or_user\":1,\"group_type\":6},{\"group_id\":61003,\"sys_or_user\":1,\"group_type\":6}]");
        // the older home starts the poll and listens to it
        BottomNavigationMainActivity home = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup().get();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PollingService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(PollingService.class, start).create().startCommand(0, 1);
        // Moves the looper clock by 60 s so the service's scheduled poll comes due.
        ShadowLooper.idleMainLooper(60000, TimeUnit.MILLISECONDS);
        runUntil(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("cn.ixtatia.hx.android.service.groupMessage", sent.getAction());
        @SuppressWarnings("unchecked")
        List<GroupMessage> news = ((HttpResultListBean<GroupMessage>) sent.getSerializableExtra("service_group_message")).getList();
        // 61003 is not the user's: only 61001's two messages
        assertEquals(1, news.size());
        assertEquals(61001, news.get(0).getGroup_id());
        assertEquals(2, news.get(0).getMsgnum());
        assertEquals("我画的，跳舞那张", news.get(0).getMsg());
        // the home passes the news on to the open message screens
        runUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "single_chat_acitivty_new_msg".equals(i.getAction())));

        // told once: the next poll has nothing new, so nothing more is broadcast
        shadowOf(app).clearBroadcastIntents();
        ShadowLooper.idleMainLooper(PollingService.pollIntervalMs, TimeUnit.MILLISECONDS);
        settle(1500);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // The home screen stays open through both polls.
        assertFalse(home.isFinishing());
    }

    @Test
    public void singleChatAndGroupMessagePagesOpen() {
        signIn("10002");
        GroupBean g = chatGroup();
        SingleChatAndMessageActivity groups = open(SingleChatAndMessageActivity.class, new Intent().putExtra("group_info", g));
        // Without SINGLE_CHAT, the screen shows the group message fragment.
        assertTrue(groups.getSupportFragmentManager().findFragmentById(R.id.container) instanceof cn.ixtatia.hx.android.fragment.GroupMessageFragment);
        SingleChatAndMessageActivity single = open(SingleChatAndMessageActivity.class,
                new Intent().putExtra("group_info", g).putExtra("SINGLE_CHAT", true));
        // With SINGLE_CHAT true, the screen lists senders instead.
        ListView senders = single.findViewById(R.id.list_view);
        // a one-to-one letter to the user shows its sender on the single-chat page
        signIn("10003");
        // Sends as 10003 through EMClient, with the sender's name in the userName attribute.
        EMMessage letter = EMMessage.createTxtSendMessage("在吗", "10002");
        letter.setAttribute("userName", "表情包达人");
        com.hyphenate.chat.EMClient.getInstance().login("10003", "", null);
        com.hyphenate.chat.EMClient.getInstance().chatManager().sendMessage(letter);
        runUntil(() -> senders.getAdapter().getCount() == 1);
        // The list item is the sender name taken from that attribute.
        assertEquals("表情包达人", senders.getAdapter().getItem(0));
    }
}
