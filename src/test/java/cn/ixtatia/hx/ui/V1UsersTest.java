/*
 * Drives the app's user-facing pages under Robolectric. Each test signs in as a numbered user
 * through V1SubjectsTest.signIn and builds the activities with the extras they read. It then waits
 * on their asynchronous loads with UserTestSupport.waitFor before asserting. The helpers openUser,
 * fans, following and tab read a PersonalUi's counts, follow state and tab lists, so a test can
 * open the same user's page again and see the effect of a click. The tests rely on the data behind
 * users 10001, 10002 and 10003 and on the order of steps within each test, because a follow or a
 * profile edit shows on pages opened afterwards.
 */
package cn.ixtatia.hx.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestMessage;
import cn.ixtatia.hx.ui.fragment.PersonalListFragment;
import cn.ixtatia.hx.util.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** V1's user pages: a user's page with topics, subjects, fans and the follow button; news; search; my data; feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class V1UsersTest {

    /** A user's page as BackHandler.openUser opens it, once its counts are in. */
    static PersonalUi openUser(long id) {
        RequestUser user = new RequestUser();
        user.setUserid(id);
        PersonalUi ui = Robolectric.buildActivity(PersonalUi.class, new Intent().putExtra("request_user", user)).setup().get();
        // Waits until fansText is non-null, which is the sign used here that the counts have
        // arrived, because callers read the counts straight away.
        UserTestSupport.waitFor(() -> ui.fansText != null);
        return ui;
    }

    static int fans(PersonalUi ui) {
        // Throws NumberFormatException if the fans text is not a plain integer, and that fails the
        // test.
        return Integer.parseInt(ui.fansText.getText().toString());
    }

    static boolean following(PersonalUi ui) {
        String state = ((TextView) ui.findViewById(R.id.state)).getText().toString();
        // Either of these two state labels counts as following; any other text counts as not
        // following.
        return state.equals("正在关注") || state.equals("相互关注");
    }

    /** The titles a tab of the user's page lists (0 topics, 1 subjects), read from the page's own fragment (as it is after a recreation too). */
    static List<String> tab(PersonalUi ui, int position) {
        List<String> out = new ArrayList<>();
        UserTestSupport.waitFor(() -> {
            // The fragment is looked up by the tag FragmentPagerAdapter gives its pages,
            // android:switcher:<pager id>:<position>, so after a recreation the lookup finds the
            // restored fragment.
            PersonalListFragment page = (PersonalListFragment) ui.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
            ListView list = page == null ? null : (ListView) page.getView();
            // The list is rebuilt on every poll, so titles from an earlier, partly loaded poll
            // never pile up.
            out.clear();
            // Starts at 1, so the list's first row is not taken as a title; a null fragment or
            // view leaves out empty and the wait polls again.
            for (int i = 1; list != null && i < list.getCount(); i++) out.add(String.valueOf(list.getItemAtPosition(i)));
            // The wait ends once at least one title is there, so an empty tab keeps it polling.
            return !out.isEmpty();
        });
        return out;
    }

    @Test
    public void userPageShowsTopicsSubjectsAndFansAndFollows() {
        // User 10001 views user 10002's page; the tab checks rely on 10002's seeded topics and
        // subjects.
        V1SubjectsTest.signIn(10001);
        PersonalUi page = openUser(10002);
        assertTrue(tab(page, 0).contains("今天画了一只熊，大家看看"));
        assertTrue(tab(page, 0).contains("我的熊"));
        assertTrue(tab(page, 1).contains("画一只熊"));
        // The follow state is read first so the test works whether or not 10001 already follows
        // 10002, because the click toggles it: for example, not following with 5 fans becomes
        // following with 6.
        boolean was = following(page);
        int fans = fans(page);
        page.findViewById(R.id.state).performClick();
        PersonalUi again = openUser(10002); // its load follows the (un)follow
        assertEquals(!was, following(again));
        assertEquals(was ? fans - 1 : fans + 1, fans(again));
        // If the click unfollowed, this click follows again, so in both cases 10001 ends up
        // following and must appear in the fans list below.
        if (was) again.findViewById(R.id.state).performClick();

        PersonalUi last = openUser(10002);
        // The fans counter's click starts PersonUi, and the started intent must carry page_type 1.
        last.findViewById(R.id.fsClickListener).performClick();
        Intent fansPage = shadowOf(last).getNextStartedActivity();
        assertEquals(1, fansPage.getIntExtra("page_type", -1));
        PersonUi fansUi = Robolectric.buildActivity(PersonUi.class, fansPage).setup().get();
        UserTestSupport.waitFor(() -> !fansUi.persons.isEmpty());
        boolean listed = false;
        // listed is OR-ed over every person, so 10001 may stand anywhere in the list.
        for (RequestPerson p : fansUi.persons) listed |= p.getUser_id() == 10001;
        assertTrue(listed);
    }

    @Test
    public void myDataIsFoundBySearchAndMyFollowIsNewsToTheOther() {
        // User 10003's profile is edited first; the search and the news item further down look for
        // the nickname saved here.
        V1SubjectsTest.signIn(10003);
        UserDataUi data = Robolectric.buildActivity(UserDataUi.class).setup().get();
        ((EditText) data.findViewById(R.id.userName)).setText("");
        // With the nickname cleared, the save is refused with a toast.
        data.findViewById(R.id.nextBtn).performClick();
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) data.findViewById(R.id.userName)).setText("V1画友");
        ((EditText) data.findViewById(R.id.userQm)).setText("只画熊");
        data.findViewById(R.id.nextBtn).performClick();
        // The save answers asynchronously; the page finishing marks that it answered, and only
        // then are the toast and the stored user checked.
        UserTestSupport.waitFor(data::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("V1画友", UserManager.getUser(data).getUsername());

        // the search box of the fans / follows page opens the search
        PersonUi people = Robolectric.buildActivity(PersonUi.class, new Intent().putExtra("page_type", 2)
                .putExtra("request_user", UserManager.getUser(data))).setup().get();
        // page_type 2 opens 10003's follows page; pressing Enter in its search box starts an
        // activity, which is built below from the started intent.
        EditText box = people.findViewById(R.id.serachEdt);
        box.setText("V1画友");
        people.onKey(box, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        SearchUsersUi search = Robolectric.buildActivity(SearchUsersUi.class, shadowOf(people).getNextStartedActivity()).setup().get();
        // searchPending keeps the wait from accepting the list of an unfinished search; exactly
        // one match, 10003 itself, is expected for the new nickname.
        UserTestSupport.waitFor(() -> !search.searchPending && search.persons.size() == 1);
        assertEquals(10003, search.persons.get(0).getUser_id());
        search.searchEdit.setText("没有这个人");
        search.onKey(search.searchEdit, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A name nobody has must empty the list rather than leave the previous result in it.
        UserTestSupport.waitFor(() -> !search.searchPending && search.persons.isEmpty());

        PersonalUi page = openUser(10002);
        // Opening 10003's own page checks that the signature saved above is shown.
        assertEquals("只画熊", ((TextView) openUser(10003).findViewById(R.id.moodTxt)).getText().toString());
        // Unfollows first when needed, so the click below is a fresh follow, which is what gives
        // 10002 a news item.
        if (following(page)) {
            page.findViewById(R.id.state).performClick();
            page = openUser(10002);
        }
        page.findViewById(R.id.state).performClick();
        // The reopened page's load comes after the follow request, so the follow is in before the
        // test signs in as 10002.
        openUser(10002);

        V1SubjectsTest.signIn(10002);
        NewsUi news = Robolectric.buildActivity(NewsUi.class).setup().get();
        cn.ixtatia.hx.ui.listview.NewsListView list = news.findViewById(R.id.newsLv);
        // NewsListView fills its items asynchronously; the wait ends on the first non-empty list.
        UserTestSupport.waitFor(() -> list.getItems() != null && !list.getItems().isEmpty());
        RequestMessage follow = null;
        // If 10003 sent several messages, the last one in the list is the one checked.
        for (Object m : list.getItems()) if (((RequestMessage) m).getUser_id() == 10003) follow = (RequestMessage) m;
        assertNotNull(follow);
        assertEquals("V1画友", follow.getUsername());
        assertEquals("关注了你", follow.getContent());
        assertEquals(2, follow.getFlag());
    }

    @Test
    public void userPageListsTheSameUsersWorksAfterRecreation() {
        V1SubjectsTest.signIn(10001);
        RequestUser user = new RequestUser();
        user.setUserid(10002);
        // The controller is kept, unlike in openUser, because recreate needs it.
        ActivityController<PersonalUi> controller = Robolectric.buildActivity(PersonalUi.class, new Intent().putExtra("request_user", user)).setup();
        UserTestSupport.waitFor(() -> controller.get().fansText != null);
        // Both tabs are loaded before the recreation, so the fragments restored afterwards have
        // already held their lists.
        tab(controller.get(), 0);
        tab(controller.get(), 1);
        // recreate tears the activity down and builds a new one, which controller.get() then
        // returns, so the page must be fetched again.
        controller.recreate();
        PersonalUi ui = controller.get();
        assertTrue(tab(ui, 0).contains("今天画了一只熊，大家看看"));
        assertTrue(tab(ui, 1).contains("画一只熊"));
    }

    @Test
    public void feedbackIsSent() {
        V1SubjectsTest.signIn(10001);
        FeedBackUi feedback = Robolectric.buildActivity(FeedBackUi.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedBackEdt)).setText("希望能画动图");
        feedback.findViewById(R.id.nextBtn).performClick();
        // The feedback request answers asynchronously; the page finishing is the sign that it
        // answered.
        UserTestSupport.waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
    }
}
