/*
 * Drives the group screens under Robolectric against the test server that UserTestSupport.server()
 * starts before each test, and signs out after each test. Each test signs in as one user, acts,
 * then signs in as another user to check that the server kept the change. Shared static helpers
 * move the shadow clock and run the main looper in bounded steps (runUntil, settle, frames).
 * Others find visible views by exact text (withText, shows, row), or open a screen while a thread
 * keeps the clock moving (open). Screen helpers (search, createGroupPage, channelInfo, members)
 * build on these, and V2MessagesTest imports several of them.
 */
package cn.ixtatia.hx.android.activity;

import static cn.ixtatia.hx.android.activity.V2CommunityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.android.fragment.CreateGroupLimitFragment;
import cn.ixtatia.hx.android.fragment.CreateGroupMainFragment;
import cn.ixtatia.hx.bean.FirTopicBean;
import cn.ixtatia.hx.bean.GroupBean;

/** The older version's groups: make, find, join, manage; group notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class V2GroupsTest {

    @Before
    public void setUp() {
        // Starts the test server before every test; each test chooses its user afterwards with
        // signIn or a login helper.
        UserTestSupport.server();
    }

    @After
    public void signOut() {
        // Signs out after every test so the next test does not start as the previous test's user.
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.loginOut();
    }

    /**
     * Lets the clock run, a frame at a time, until done: the pull-to-refresh frames re-post themselves while the
     * clock stands still, so the main looper is run a bounded number of tasks a frame, never to idle.
     */
    static void runUntil(BooleanSupplier done) {
        // Uses a real-time deadline of 10 s, so a condition that is never met fails with "timed
        // out" instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Three simulated frames per turn, then a 20 ms real sleep that gives other threads
            // real time to post their results before the condition is checked again.
            frames(3);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Lets the clock run for a while of real time (for answers that should not come). */
    static void settle(long ms) {
        // Has no condition, so callers use it before asserting that something did not happen: the
        // wait covers the full time given.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            frames(3);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    static void frames(int n) {
        // Each frame moves the shadow clock 16 ms and then runs only the tasks that have come due
        // by the new uptime.
        ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        for (int f = 0; f < n; f++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // Runs at most 100 tasks per frame, so a task that keeps re-posting itself at the
            // current time cannot loop forever. For example, frames(3) moves the clock 48 ms and
            // runs at most 300 tasks.
            for (int i = 0; i < 100 && looper.getNextScheduledTaskTime().toMillis() <= android.os.SystemClock.uptimeMillis()
                    && !looper.isIdle(); i++) looper.runOneTask();
        }
    }

    /** The visible view showing the text (in a row not yet attached: the one not hidden). */
    static View withText(View v, String text) {
        // Skips a view that is GONE or INVISIBLE together with its whole subtree, so hidden
        // buttons and results are never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matches the full text exactly, not a substring. The search is depth-first, and the first
        // match in child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static boolean shows(Activity a, String text) {
        // Searches from the window's decor view, so dialogs or popups in other windows are not
        // covered.
        return withText(a.getWindow().getDecorView(), text) != null;
    }

    /** Starts the screen as its callers do, the clock running meanwhile (a pull-to-refresh started on opening settles). */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Overwrites any component on the intent, so callers can pass an empty intent or an intent
        // that another screen recorded as started.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        AtomicBoolean on = new AtomicBoolean(true);
        // Each turn calls SystemClock.sleep(16), which moves the simulated clock; the 2 ms real
        // sleep keeps the thread from spinning.
        Thread clock = new Thread(() -> {
            while (on.get()) {
                android.os.SystemClock.sleep(16);
                try { Thread.sleep(2); } catch (InterruptedException e) { return; }
            }
        });
        // Runs as a daemon so the thread cannot keep the JVM alive if a test ends abnormally.
        clock.setDaemon(true);
        clock.start();
        try {
            // setup() runs the activity from creation to visible. The finally block stops the
            // clock thread whether setup returns or throws.
            return Robolectric.buildActivity(type, intent).setup().get();
        } finally {
            // The thread sees the flag at its next turn and ends; nothing waits for it to stop.
            on.set(false);
        }
    }

    /** Searches the groups for a word through GroupSearchActivity and returns the screen once the list has come. */
    static GroupSearchActivity search(String word) {
        GroupSearchActivity page = open(GroupSearchActivity.class, new Intent());
        // serach_edt is the layout's id as written.
        EditText input = page.findViewById(R.id.serach_edt);
        input.setText(word);
        // Only the key-down event is dispatched; the screen starts its search on Enter.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView list = page.findViewById(R.id.list);
        // Waits until at least one result has come; an empty answer times out.
        runUntil(() -> list.getAdapter().getItemCount() > 0);
        // Measures and lays the list out at 1080x1920 so the RecyclerView binds its visible rows;
        // withText and shows can then reach the rows' texts.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return page;
    }

    /** CreateGroupActivity as 建群 opens it: my_other_userinfo tells whether the user may make groups. */
    static Fragment createGroupPage() {
        CreateGroupActivity page = open(CreateGroupActivity.class, new Intent());
        // The fragment is attached only once the server's answer about the user has come. Which
        // fragment is attached depends on that answer.
        runUntil(() -> page.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return page.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void createGroupThenEditIt() {
        // a user registered today is told what it takes
        UserTestSupport.loginOlder("13800000009");
        // A user registered today gets the limit fragment instead of the form.
        assertTrue(createGroupPage() instanceof CreateGroupLimitFragment);
        // back before the answer has come closes the page
        CreateGroupActivity waiting = Robolectric.buildActivity(CreateGroupActivity.class).create().get();
        waiting.onBackPressed();
        assertTrue(waiting.isFinishing());
        runUntil(() -> waiting.getSupportFragmentManager().findFragmentById(R.id.container) != null);   // its answer lands before the next sign-in
        // one registered long ago, with three works, following three, gets the form
        signIn("10004");
        Fragment main = createGroupPage();
        assertTrue(main instanceof CreateGroupMainFragment);
        CreateGroupActivity page = (CreateGroupActivity) main.getActivity();
        View form = main.getView();
        // The first click goes with an empty name. The screen answers with a toast and stays open,
        // which the next two lines check.
        withText(form, "创建").performClick();
        runUntil(() -> "请填写群名称".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        ((EditText) ((ViewGroup) form).getChildAt(0)).setText("周末画熊群");
        ((EditText) ((ViewGroup) form).getChildAt(1)).setText("周末一起画");
        // The form's name and description fields are taken by child positions 0 and 1 of its root;
        // reordering the layout would break those casts.
        withText(form, "创建").performClick();
        // A successful creation finishes the page.
        runUntil(page::isFinishing);

        GroupSearchActivity found = search("周末");
        RecyclerView list = found.findViewById(R.id.list);
        // Exactly one group matches the word, the group just made.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shows(found, "周末一起画"));

        // the owner edits it from its info page (GroupInfoActivity's 编辑 opens the form with the group)
        GroupBean group = ((cn.ixtatia.hx.android.adapter.GroupMoreAdapter) list.getAdapter()).getItem(0);
        // Passing the GroupBean from the search adapter as group_info opens the same activity with
        // the save button (保存) instead of the create button (创建).
        Intent edit = new Intent();
        edit.putExtra("group_info", group);
        CreateGroupActivity editor = open(CreateGroupActivity.class, edit);
        // There is no wait here because the group comes with the intent, so the fragment is
        // expected to be attached when open returns.
        View editForm = editor.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ((EditText) ((ViewGroup) editForm).getChildAt(0)).setText("周末画熊社");
        withText(editForm, "保存").performClick();
        runUntil(editor::isFinishing);
        // A fresh search shows the new name, which proves that the edit reached the server.
        assertTrue(shows(search("周末"), "周末画熊社"));
    }

    @Test
    public void findGroupAndAskToJoinThenOwnerAgrees() {
        signIn("10002");
        // 更多群组: the hot tab lists the groups, the one with most members first
        GroupMoreActivity more = open(GroupMoreActivity.class, new Intent());
        // The hot tab is taken as the manager's first fragment, and its root view is the
        // RecyclerView itself.
        RecyclerView hot = (RecyclerView) more.getSupportFragmentManager().getFragments().get(0).getView();
        runUntil(() -> hot.getAdapter().getItemCount() >= 3);
        cn.ixtatia.hx.android.adapter.GroupMoreAdapter groups = (cn.ixtatia.hx.android.adapter.GroupMoreAdapter) hot.getAdapter();
        // Each adjacent pair must be non-increasing in member count, so ties pass.
        for (int i = 1; i < groups.getItemCount(); i++)
            assertTrue(groups.getItem(i - 1).getGroup_usernum() >= groups.getItem(i).getGroup_usernum());

        GroupSearchActivity found = search("熊猫");
        assertTrue(shows(found, "熊猫聊天泡泡"));
        // Clicks the first visible join button (加入) in depth-first order, which is the one for the
        // panda group (熊猫) shown above.
        withText(found.getWindow().getDecorView(), "加入").performClick();
        // The button text turns to 已申请 once the server has taken the request.
        runUntil(() -> shows(found, "已申请"));

        // the owner finds the request among the group notifications and agrees
        signIn("10003");
        GroupMessagesActivity notes = open(GroupMessagesActivity.class, new Intent());
        ListView list = notes.findViewById(R.id.list);
        runUntil(() -> list.getAdapter().getCount() > 0);
        // getView with a null convertView inflates a detached row. Clicks on that row still reach
        // the adapter's handlers, and the test keeps watching this same row object.
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(withText(row, "拒绝"));
        withText(row, "同意").performClick();
        // The result view becomes visible once the server has answered the agreement.
        runUntil(() -> row.findViewById(R.id.result).getVisibility() == View.VISIBLE);
        // withText returns null here because the agree button (同意) is no longer visible in the
        // handled row.
        assertNull("the handled request offers no 同意 again", withText(row, "同意"));

        // the group's info now counts two members
        Intent info = new Intent();
        // Reuses the group bean from the search made before the owner signed in, item 0 of that
        // list.
        info.putExtra("group_info", ((cn.ixtatia.hx.android.adapter.GroupMoreAdapter)
                ((RecyclerView) found.findViewById(R.id.list)).getAdapter()).getItem(0));
        GroupInfoActivity page = open(GroupInfoActivity.class, info);
        // Waits until the info page's member count reads 2, after the join.
        runUntil(() -> shows(page, "2/500人"));
    }

    @Test
    public void refusedRequestDoesNotReadAsAgreedLater() {
        signIn("10002");
        GroupSearchActivity found = search("熊猫");
        withText(found.getWindow().getDecorView(), "加入").performClick();
        runUntil(() -> shows(found, "已申请"));
        // the owner refuses the request
        signIn("10003");
        GroupMessagesActivity notes = open(GroupMessagesActivity.class, new Intent());
        ListView list = notes.findViewById(R.id.list);
        runUntil(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        withText(row, "拒绝").performClick();
        runUntil(() -> row.findViewById(R.id.result).getVisibility() == View.VISIBLE);

        // the notifications opened again tell the request as handled, not as agreed
        GroupMessagesActivity again = open(GroupMessagesActivity.class, new Intent());
        ListView list2 = again.findViewById(R.id.list);
        runUntil(() -> list2.getAdapter().getCount() > 0);
        TextView result = list2.getAdapter().getView(0, null, list2).findViewById(R.id.result);
        // Only the 已处理 prefix is fixed. The assertion message is the full text, so a failure shows
        // what was read.
        assertTrue(result.getText().toString(), result.getText().toString().startsWith("已处理"));
    }

    /**
     * Builds a fixed group bean by hand; whoIsNotOwnerCannotEditTheGroup overrides its id and
     * name.
     */
    static GroupBean chatGroup() {
        GroupBean g = new GroupBean();
        g.setGroup_id(61002);
        g.setGroup_emid("g61002");
        g.setGroup_type(2);
        g.setGroup_ownerid(10001);
        g.setGzflag(1);
        g.setSys_or_user(1);
        return g;
    }

    /**
     * Inflates each row anew and returns the first one whose visible subtree holds the exact text,
     * or null. The rows are detached copies, not the list's own children.
     */
    static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (withText(row, name) != null) return row;
        }
        return null;
    }

    @Test
    public void ownerPinsMarksAndLocksASubject() {
        signIn("10002");
        PinDaoActivity page = open(PinDaoActivity.class, new Intent().putExtra("groupId", 61001L));
        // Waits for the subject fragment, its two subjects and the user's right of 2, the value
        // this owner gets.
        runUntil(() -> page.subjectFragment != null && page.subjectFragment.adapter.getCount() == 2 && page.userRight == 2);
        assertEquals("画熊频道", ((TextView) withText(page.getWindow().getDecorView(), "画熊频道")).getText().toString());
        ListView list = page.subjectFragment.getView().findViewById(R.id.list_view);
        // EXACTLY specs make the ListView create attached children, so getChildAt(0) is a real row
        // whose manage button opens a popup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertNotNull(withText(row, "求一只会跳舞的熊"));
        row.findViewById(R.id.manage).performClick();
        // Uses the latest popup window the application recorded. Its items zd, jj and sd are
        // clicked in turn on the same content, each waited for by its own toast before the next.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.zd).performClick();
        runUntil(() -> "该贴子已置顶".equals(ShadowToast.getTextOfLatestToast()));
        menu.findViewById(R.id.jj).performClick();
        runUntil(() -> "该贴子已加精".equals(ShadowToast.getTextOfLatestToast()));
        menu.findViewById(R.id.sd).performClick();
        runUntil(() -> "该贴子已锁定".equals(ShadowToast.getTextOfLatestToast()));

        // the pinned tab now lists it, marked elite and locked
        PinDaoActivity again = open(PinDaoActivity.class, new Intent().putExtra("groupId", 61001L));
        runUntil(() -> again.subjectFragment != null && again.subjectFragment.adapter.getCount() == 2);
        cn.ixtatia.hx.bean.SubjectBean first = again.subjectFragment.adapter.getItem(0);
        assertEquals("求一只会跳舞的熊", first.getSubject_title());
        // The top, tj and status values must read back as the three menu actions set them.
        assertEquals(1, first.getSubject_is_top());
        assertEquals(1, first.getSubject_is_tj());
        assertEquals(3, first.getSubject_status());
        // button2 switches to the pinned tab. frames(2) lets the fragment transaction run before
        // R.id.content is looked up.
        again.findViewById(R.id.button2).performClick();
        frames(2);
        ListView top = again.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.list_view);
        // Only the one pinned subject is listed.
        runUntil(() -> top.getAdapter().getCount() == 1);

        // a member gets no manage menu
        signIn("10001");
        PinDaoActivity member = open(PinDaoActivity.class, new Intent().putExtra("groupId", 61001L));
        runUntil(() -> member.subjectFragment != null && member.subjectFragment.adapter.getCount() == 2);
        // Waits a while after the list has come, so a late right answer would have arrived before
        // userRight is checked to be 0.
        settle(300);
        assertEquals(0, member.userRight);
        ListView memberList = member.subjectFragment.getView().findViewById(R.id.list_view);
        // The row is inflated fresh from the adapter, and its manage button is GONE for a member.
        assertEquals(View.GONE, memberList.getAdapter().getView(1, null, memberList).findViewById(R.id.manage).getVisibility());

        // a subject opens on its own page
        PinDaoSingleActivity single = open(PinDaoSingleActivity.class, new Intent().putExtra("subject", member.subjectFragment.adapter.getItem(1)));
        assertEquals("我的熊画好了", ((TextView) single.findViewById(R.id.base_container).findViewById(R.id.title)).getText().toString());
    }

    /** 画熊频道's info page as PinDao's info button opens it, once the user's right has come. */
    static GroupInfoActivity channelInfo(int right) {
        PinDaoActivity pindao = open(PinDaoActivity.class, new Intent().putExtra("groupId", 61001L));
        runUntil(() -> pindao.subjectFragment != null && pindao.subjectFragment.adapter.getCount() == 2);
        settle(300);
        // Checks the expected right before pressing the info button, so the caller gets the info
        // page as that role.
        assertEquals(right, pindao.userRight);
        pindao.findViewById(R.id.right_bt).performClick();
        // Opens the intent that the info button recorded as started.
        GroupInfoActivity info = open(GroupInfoActivity.class, shadowOf(pindao).getNextStartedActivity());
        // Waits until both 频道主 and the group id show, meaning the group's answer has been bound.
        runUntil(() -> shows(info, "频道主") && shows(info, "61001"));
        return info;
    }

    /** The member list its 群成员 opens, once the page's group answer (the members) has come. */
    static ListView members(GroupInfoActivity info) {
        // Clicks repeatedly until a start is recorded, because the tab does nothing before the
        // group answer has come. peek does not consume the intent, so getNextStartedActivity below
        // still gets it.
        runUntil(() -> {
            info.findViewById(R.id.tab_qcy).performClick();
            return shadowOf(info).peekNextStartedActivity() != null;
        });
        return open(GroupUserListActivity.class, shadowOf(info).getNextStartedActivity()).findViewById(R.id.list);
    }

    @Test
    public void ownerSeesMembersAndRemovesOne() {
        signIn("10001");
        // A member (right 0) does not see the owner layout.
        GroupInfoActivity seen = channelInfo(0);
        assertEquals(View.GONE, seen.findViewById(R.id.layout_qz).getVisibility());

        signIn("10002");
        GroupInfoActivity info = channelInfo(2);
        assertTrue(shows(info, "每天画一只熊"));
        assertTrue(shows(info, "贴纸栏目"));
        // The owner's page shows the group's texts but hides the leave layout.
        assertEquals("the owner gets no leave button", View.GONE, info.findViewById(R.id.layout_out).getVisibility());
        ListView list = members(info);
        runUntil(() -> row(list, "熊小白") != null);
        // One row's remove control is INVISIBLE, while another's is clicked next.
        assertEquals(View.INVISIBLE, row(list, "画画的阿狸").findViewById(R.id.remove).getVisibility());
        row(list, "熊小白").findViewById(R.id.remove).performClick();
        // The removal waits for the confirmation dialog's 移出 button.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "移出").performClick();
        runUntil(() -> row(list, "熊小白") == null);
        // neither a search nor clearing it lists the removed member again
        EditText search = list.getRootView().findViewById(R.id.search_view);
        search.setText("熊小白");
        // Settles before each check because these checks assert that something is absent, which a
        // condition wait cannot show.
        settle(300);
        assertNull(row(list, "熊小白"));
        search.setText("");
        settle(300);
        assertNotNull(row(list, "画画的阿狸"));
        assertNull(row(list, "熊小白"));

        // A fresh info page and member list read from the server show that the removal persisted.
        ListView after = members(channelInfo(2));
        runUntil(() -> row(after, "画画的阿狸") != null);
        assertNull(row(after, "熊小白"));
    }

    @Test
    public void whoIsNotOwnerCannotEditTheGroup() {
        signIn("10003");
        GroupBean group = chatGroup();
        group.setGroup_id(61001);
        group.setGroup_name("画熊频道");
        // A non-owner opens the edit form for the channel group.
        CreateGroupActivity editor = open(CreateGroupActivity.class, new Intent().putExtra("group_info", group));
        View form = editor.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ((EditText) ((ViewGroup) form).getChildAt(0)).setText("我的频道");
        withText(form, "保存").performClick();
        // The server refuses the edit with a toast, and the page stays open.
        runUntil(() -> "没有权限修改该群".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        // The group keeps its old name in search.
        assertTrue(shows(search("画熊"), "画熊频道"));
    }

    /**
     * 我的回复 holds the day's folded rows of what others did to the user: follows, likes, comments; the 回复 row opens
     * 折叠组详情, which lists the others' comments of that day on the user's topics; a row opens its topic.
     */
    @Test
    public void replyGroupListsTheDaysCommentsOnMyTopics() throws Exception {
        signIn("10003");
        // Seeds the server as other users through raw requests: two comments on topic 20006, a
        // like and a follow of 10003. Then 10003's reply page is opened.
        V2CommunityTest.ask("acname", "sep_topic_reply", "userid", "10001", "topicid", "20006", "v1", V2CommunityTest.b64("这只熊真胖"));
        V2CommunityTest.ask("acname", "sep_topic_reply", "userid", "10002", "topicid", "20006", "v1", V2CommunityTest.b64("胖得可爱"));
        V2CommunityTest.ask("acname", "yxs2_topic_click", "userid", "10001", "topicid", "20006", "type", "0");
        V2CommunityTest.ask("acname", "zenmenia_guanzhu", "userid", "10002", "friendid", "10003");
        Activity mine = open(cn.ixtatia.hx.android.fragment.MyReplyActivity.class, new Intent().putExtra("userId", "10003").putExtra("isFromOther", false));
        ListView replies = mine.findViewById(R.id.list_view);
        // Waits for the reply group row, then checks the two rows above it: the follow group two
        // rows up and the like group one row up.
        runUntil(() -> V2CommunityTest.position(replies, o -> ((FirTopicBean.item) o).getFlag() == FirTopicBean.REPLY_T) >= 0);
        int row = V2CommunityTest.position(replies, o -> ((FirTopicBean.item) o).getFlag() == FirTopicBean.REPLY_T);
        assertEquals(FirTopicBean.GZ_T, ((FirTopicBean.item) replies.getAdapter().getItem(row - 2)).getFlag());
        assertNotNull(withText(replies.getAdapter().getView(row - 2, null, replies), "有2人关注了你"));
        assertNotNull(withText(replies.getAdapter().getView(row - 1, null, replies), "收到1个赞，2条回复"));
        View group = replies.getAdapter().getView(row, null, replies);
        assertNotNull(withText(group, "收到2条回复"));
        group.findViewById(R.id.group_view).performClick();
        // The row click only records an intent, which is checked and then opened by hand.
        Intent day = shadowOf(mine).getNextStartedActivity();
        assertEquals(FocusGroupDetailActivity.class.getName(), day.getComponent().getClassName());

        FocusGroupDetailActivity page = open(FocusGroupDetailActivity.class, day);
        ListView list = page.findViewById(R.id.list);
        // Waits until both seeded comments are listed, whichever comes first.
        runUntil(() -> V2CommunityTest.position(list, o -> o != null && "胖得可爱".equals(((FirTopicBean.item) o).getReply().getContent())) >= 0
                && V2CommunityTest.position(list, o -> o != null && "这只熊真胖".equals(((FirTopicBean.item) o).getReply().getContent())) >= 0);
        // Row 0's topic belongs to the signed-in user.
        assertEquals("10003", ((FirTopicBean.item) list.getAdapter().getItem(0)).getTopic().getTopic_user_id());
        // Clicking row 0 records a start of TopicDetailActivity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        // the 关注 and 赞 groups: the store keeps no time for follows and likes, so every one shows (10003 follows 10001)
        String today = ((FirTopicBean.item) replies.getAdapter().getItem(row)).getInputtime().substring(0, 10);
        assertTrue(V2CommunityTest.ask("acname", "yxs2_group_info", "userid", "10001", "type", "1", "v1", "0", "v2", today).contains("\"center_id\":\"gz10003\""));
        assertTrue(V2CommunityTest.ask("acname", "yxs2_group_info", "userid", "10003", "type", "2", "v1", "0", "v2", today).contains("\"center_id\":\"zan20006>10001\""));
        // another day has none of the comments
        assertFalse(V2CommunityTest.ask("acname", "yxs2_group_info", "userid", "10003", "type", "3", "v1", "0", "v2", "2000-01-01").contains("胖"));
    }
}
