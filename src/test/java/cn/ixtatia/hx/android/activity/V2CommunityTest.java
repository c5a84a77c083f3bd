package cn.ixtatia.hx.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.android.fragment.SquareFragment;
import cn.ixtatia.hx.bean.FirTopicBean;
import cn.ixtatia.hx.bean.TopicBean;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The older version's community: home tabs, topics, likes and follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class V2CommunityTest {

    @Before
    public void setUp() {
        UserTestSupport.server();
    }

    /** Signs out, and stops the pictures still loading, so none lands on this test's screens during the next one's start. */
    @After
    public void tearDown() {
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.loginOut();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().stop();
    }

    /** Signs a seed user (10001 ... 10003, mobiles 13800000001 ...) in as the older screens' user, as the app does. */
    static void signIn(String userId) {
        UserTestSupport.loginOlder("1380000000" + (Integer.parseInt(userId) - 10000));
    }

    /** Lets the clock run (pull-to-refresh screens never go idle) until done. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** A text field as the older screens send it. */
    static String b64(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** What the older server now answers for an acname (form fields in pairs). */
    static String ask(String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(UserTestSupport.server() + "yxs/cms/webinface!ringACT.action").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }


    /** The first view under root that matches. */
    static View find(View root, java.util.function.Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = find(((android.view.ViewGroup) root).getChildAt(i), match);
                if (v != null) return v;
            }
        return null;
    }

    static View withText(View root, String text) {
        return find(root, v -> v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString()));
    }

    static int position(ListView list, java.util.function.Predicate<Object> match) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (match.test(list.getAdapter().getItem(i))) return i;
        return -1;
    }

    static ListView list(androidx.fragment.app.Fragment f) {
        return (ListView) f.getView().findViewById(R.id.list_view);
    }

    /** A topic's page lists its comments; a tap on another user's one answers its writer, and the answer shows on top after "@name："; a blank one is refused;
     *  a work picked from 我的作品 in the reply bar goes as a reply's picture even with no words, shows on its row and in the server's answer, and the next reply has none. */
    @Test
    public void homeTabsListTopicsAndATopicOpensItsPage() throws Exception {
        signIn("10004");
        ShouYeActivity home = Robolectric.buildActivity(ShouYeActivity.class).setup().get();
        ListView focus = list(home.followFragment);
        waitFor(() -> position(focus, o -> "20001".equals(((TopicBean) o).getTopic_id())) >= 0);   // 10004 follows 10002, 20001's writer
        int row = position(focus, o -> "20001".equals(((TopicBean) o).getTopic_id()));
        focus.performItemClick(focus.getAdapter().getView(row, null, focus), row, row);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicDetailsActivity.class.getName(), page.getComponent().getClassName());
        TopicDetailsActivity topic = Robolectric.buildActivity(TopicDetailsActivity.class, page).setup().get();
        ListView comments = null;
        for (androidx.fragment.app.Fragment f : topic.getSupportFragmentManager().getFragments())
            if (f instanceof cn.ixtatia.hx.android.fragment.TopicFloorFragment
                    && "20001".equals(((TopicBean) f.getArguments().getSerializable("topic")).getTopic_id())) comments = (ListView) f.getView();
        ListView shown = comments;
        assertNotNull(withText(shown.getAdapter().getView(1, null, shown), "好可爱"));   // 熊小白's

        android.widget.EditText input = topic.findViewById(R.id.comment_et);
        input.setText("  ");
        topic.findViewById(R.id.btn).performClick();
        waitFor(() -> "不能输入空白内容".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        shown.performItemClick(shown.getAdapter().getView(1, null, shown), 1, 1);
        assertEquals("@熊小白：", input.getHint().toString());
        input.setText("画得真好");
        topic.findViewById(R.id.btn).performClick();
        waitFor(() -> shown.getAdapter().getCount() == 3);
        assertNotNull(withText(shown.getAdapter().getView(1, null, shown), "@熊小白：画得真好"));

        topic.findViewById(R.id.my_works_btn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(topic).getNextStartedActivityForResult();
        assertEquals(70, started.requestCode);
        MyWorksActicity picker = Robolectric.buildActivity(MyWorksActicity.class, started.intent).setup().get();
        android.widget.GridView grid = picker.findViewById(R.id.list);
        waitFor(() -> grid.getAdapter().getCount() > 1);   // after the "jia" cell, 10004's works
        assertEquals("10004", ((TopicBean) grid.getAdapter().getItem(1)).getTopic_user_id());
        grid.getAdapter().getView(1, null, grid).performClick();   // one may be picked: the tap confirms
        shadowOf(topic).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, topic.findViewById(R.id.reply_layout).getVisibility());
        topic.findViewById(R.id.btn).performClick();   // no words, the picture alone
        waitFor(() -> shown.getAdapter().getCount() == 4);
        String picture = ((cn.ixtatia.hx.bean.TopicFloorBean) shown.getAdapter().getItem(1)).getImgurl();
        assertFalse(android.text.TextUtils.isEmpty(picture));
        assertEquals(View.VISIBLE, shown.getAdapter().getView(1, null, shown).findViewById(R.id.image_view).getVisibility());
        TopicBean reopened = new com.google.gson.Gson().fromJson(ask("acname", "yxs4_topic_base", "topicid", "20001", "userid", "10004"),
                cn.ixtatia.hx.bean.TopicRequestBean.class).getTopic();
        assertEquals(picture, reopened.getReply_list().get(0).getImgurl());
        input.setText("再画一只");
        topic.findViewById(R.id.btn).performClick();
        waitFor(() -> shown.getAdapter().getCount() == 5);
        assertTrue(android.text.TextUtils.isEmpty(((cn.ixtatia.hx.bean.TopicFloorBean) shown.getAdapter().getItem(1)).getImgurl()));
    }

    /** 推荐 lists the server's topics; liking one and following its author from the row reach the store, and 关注 then lists that author's topics. */
    @Test
    public void likeAndFollowFromTheRecommendList() throws Exception {
        signIn("10002");   // follows 10001 only
        ShouYeActivity home = Robolectric.buildActivity(ShouYeActivity.class).setup().get();
        home.pager.setCurrentItem(1);
        SquareFragment square = null;
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof SquareFragment) square = (SquareFragment) f;
        View squareView = square.getView();
        waitFor(() -> ((ListView) squareView.findViewById(R.id.list_view)).getAdapter() != null
                && ((ListView) squareView.findViewById(R.id.list_view)).getAdapter().getCount() > 3);
        ListView recommend = (ListView) squareView.findViewById(R.id.list_view);
        int row = position(recommend, o -> o instanceof TopicBean && "10003".equals(((TopicBean) o).getTopic_user_id()));
        TopicBean topic = (TopicBean) recommend.getAdapter().getItem(row);
        int likes = topic.getTopic_click_count();
        View rowView = recommend.getAdapter().getView(row, null, recommend);
        rowView.findViewById(R.id.zan).performClick();
        rowView.findViewById(R.id.follow).performClick();
        waitFor(() -> {
            try {
                return ask("acname", "fir_gz_topic", "userid", "10002").contains("\"topic_id\":\"" + topic.getTopic_id() + "\"");
            } catch (Exception e) { throw new AssertionError(e); }
        });
        ShouYeActivity again = Robolectric.buildActivity(ShouYeActivity.class).setup().get();
        ListView focus = list(again.followFragment);
        waitFor(() -> position(focus, o -> topic.getTopic_id().equals(((TopicBean) o).getTopic_id())) >= 0);
        TopicBean liked = (TopicBean) focus.getAdapter().getItem(position(focus, o -> topic.getTopic_id().equals(((TopicBean) o).getTopic_id())));
        assertEquals(1, liked.getUser_is_click());
        assertEquals(likes + 1, liked.getTopic_click_count());
        // a second like of the same topic is refused
        assertTrue(ask("acname", "yxs2_topic_click", "userid", "10002", "topicid", topic.getTopic_id(), "type", "0").contains("\"code\":\"100002\""));
    }

    /** 往日推荐 rebuilt after the phone is turned still shows its list: the restored list finds its container again. */
    @Test
    public void pastRecommendationsStayShownAfterRecreation() {
        signIn("10002");
        SquareMoreActivity more = Robolectric.buildActivity(SquareMoreActivity.class).setup().recreate().get();
        androidx.fragment.app.Fragment recommend = more.getSupportFragmentManager().findFragmentById(R.id.content);
        assertNotNull(recommend.getView().findViewById(R.id.list_view));
    }

    /** A topic's comments: an empty one is refused, one written shows in the list, the writer deletes it; like and take back the like. */
    @Test
    public void commentsWriteDeleteAndLike() throws Exception {
        signIn("10003");
        EvaluateActivity page = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent().putExtra("topic_id", "20001").putExtra("from_subject", true)).setup().get();
        waitFor(() -> page.replyAdapter != null && page.replyAdapter.getCount() >= 1);
        int before = page.replyAdapter.getCount();
        page.findViewById(R.id.btn_send).performClick();
        waitFor(() -> page.getString(R.string.input_invalid).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        page.replyInput.setText("好看的熊");
        page.findViewById(R.id.btn_send).performClick();
        waitFor(() -> page.replyAdapter.getCount() == before + 1);
        assertEquals("好看的熊", page.replyAdapter.getItem(0).getContent());
        assertEquals("10003", page.replyAdapter.getItem(0).getUser_id());
        // someone else's comment can't be deleted
        String others = page.replyAdapter.getItem(before).getReply_id();
        assertTrue(ask("acname", "sep_del_reply", "userid", "10003", "replyid", others).contains("100002"));
        page.onDel(0, true, "10003");
        waitFor(() -> page.replyAdapter.getCount() == before);
        assertFalse(ask("acname", "fir_reply_list", "topicid", "20001", "v1", "0").contains("好看的熊"));

        page.findViewById(2131558550).performClick();   // one star: like
        waitFor(() -> page.seeItem.getClick_score() == 1);
        assertTrue(ask("acname", "yxs6_topic_zan_list", "topicid", "20001").contains("\"user_id\":\"10003\""));
        Object shown = page.replyAdapter.getItem(0);
        new EvaluateRatingListener(page).onRating(page.ratingBar, null, 1);   // the same star again: take it back
        waitFor(() -> {
            try {
                return !ask("acname", "yxs6_topic_zan_list", "topicid", "20001").contains("\"user_id\":\"10003\"");
            } catch (Exception e) { throw new AssertionError(e); }
        });
        // then the page reads the topic and its comments again
        waitFor(() -> page.seeItem.getClick_score() == 0 && page.replyAdapter.getCount() > 0 && page.replyAdapter.getItem(0) != shown);
    }

    /** 达人屋 lists the users; one opens its page, which lists that user's topics. */
    @Test
    public void userPageListsTheUsersTopics() throws Exception {
        DaRenWuActivity list = Robolectric.buildActivity(DaRenWuActivity.class).setup().get();
        ListView users = (ListView) list.findViewById(R.id.list_view);
        waitFor(() -> users.getAdapter().getCount() >= 3);
        int row = position(users, o -> "画画的阿狸".equals(o));
        users.performItemClick(users.getAdapter().getView(row, null, users), row, row);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AuthorDetailActivity.class.getName(), next.getComponent().getClassName());
        AuthorDetailActivity page = Robolectric.buildActivity(AuthorDetailActivity.class, next).setup().get();
        ListView topics = (ListView) page.findViewById(R.id.list_view);
        waitFor(() -> topics.getAdapter().getCount() >= 3);
        for (int i = 0; i < topics.getAdapter().getCount(); i++)
            assertEquals("10002", ((TopicBean) topics.getAdapter().getItem(i)).getTopic_user_id());
    }

    /** Search finds topics (a tapped one opens its page) and subjects by their text and users by nickname (a later search that finds no one shows none); an empty search is refused. */
    @Test
    public void searchTopicsSubjectsAndUsers() throws Exception {
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.serachEdt)).setText("熊");
        search.findViewById(R.id.sousuo).performClick();
        waitFor(() -> search.topics.size() >= 2);
        for (TopicBean t : search.topics) assertTrue(t.getTopic_title().contains("熊"));
        // the last row is the footer: all shown, so no "loading more"
        androidx.recyclerview.widget.RecyclerView grid = search.findViewById(R.id.list);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        View footer = grid.findViewHolderForAdapterPosition(search.topics.size()).itemView;
        assertEquals(View.GONE, footer.findViewById(R.id.cube_views_load_more_default_footer_text_view).getVisibility());
        // a topic tapped shows its dialog, whose 查看详情 opens the topic
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();
        search.dialogView.findViewById(R.id.title).performClick();
        assertEquals(TopicDetailsActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        SearchSubjectActivity subjects = Robolectric.buildActivity(SearchSubjectActivity.class,
                new Intent().putExtra("search_words", "画一只")).setup().get();
        ListView subjectList = (ListView) subjects.findViewById(R.id.list);
        waitFor(() -> position(subjectList, o -> o instanceof cn.ixtatia.hx.bean.SubjectBean
                && "画一只熊".equals(((cn.ixtatia.hx.bean.SubjectBean) o).getSubject_title())) >= 0);

        SearchUserActivity users = Robolectric.buildActivity(SearchUserActivity.class,
                new Intent().putExtra("search_words", "熊小")).setup().get();
        android.widget.TextView result = (android.widget.TextView) users.findViewById(R.id.result_txt);
        waitFor(() -> "1个搜索结果".equals(result.getText().toString()));
        // a second search that finds nobody leaves no row of the first
        in.srain.cube.views.ptr.PtrFrameLayout frame = users.findViewById(R.id.refresh_view);
        waitFor(() -> !frame.isRefreshing());
        android.widget.EditText words = (android.widget.EditText) users.findViewById(R.id.serach_edt);
        words.setText("没有这个人");
        users.onKey(words, android.view.KeyEvent.KEYCODE_ENTER, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        waitFor(() -> "查无此人".equals(result.getText().toString()));
        ListView userList = (ListView) users.findViewById(R.id.list);
        assertEquals(0, userList.getAdapter().getCount() - userList.getHeaderViewsCount() - userList.getFooterViewsCount());

        assertTrue(ask("acname", "yxs7_search", "v1", "", "type", "1").contains("100002"));
    }

    /** The check list shows topics; 推荐 puts one into the managed block, whose list shows it; it can be moved, taken out and the block published. */
    @Test
    public void recommendCheckListAndManagedBlock() throws Exception {
        signIn("10001");
        RecommendActivity check = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        waitFor(() -> check.topics.size() >= 1);
        String shown = check.topics.get(0).getTopic_id();
        check.findViewById(R.id.recommend).performClick();
        waitFor(() -> {
            try {
                return ask("acname", "yxs7_mainblocklist", "userid", "10001").contains("\"topic_id\":\"" + shown + "\"");
            } catch (Exception e) { throw new AssertionError(e); }
        });
        assertFalse(ask("acname", "yxs7_mainchecklist", "userid", "10001", "v1", "0").contains("\"topic_id\":\"" + shown + "\""));

        RecommendManagerActivity manager = Robolectric.buildActivity(RecommendManagerActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = (androidx.recyclerview.widget.RecyclerView) manager.findViewById(R.id.recycler_view_list);
        waitFor(() -> grid.getAdapter().getItemCount() >= 1);
        manager.findViewById(R.id.to_recommend).performClick();   // no title: nothing is sent
        ((android.widget.EditText) manager.findViewById(R.id.title_text)).setText("今日推荐");
        manager.findViewById(R.id.to_recommend).performClick();
        waitFor(() -> "发布成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(ask("acname", "yxs7_mainblocklist", "userid", "10001").contains("\"topics\":[]"));
        assertTrue(ask("acname", "yxs7_mainblockdel", "userid", "10001", "v1", shown).contains("100002"));
    }

    /** 我的回复 lists the user's comments, newest first, each with the topic it replies to; from another user's page, theirs. */
    @Test
    public void myRepliesListTheCommentsWithTheirTopics() throws Exception {
        signIn("10002");
        ask("acname", "sep_topic_reply", "userid", "10002", "topicid", "20002", "v1", b64("熊画得真好"));
        ask("acname", "sep_topic_reply", "userid", "10002", "topicid", "20005", "v1", b64("再画一只"));
        Activity mine = Robolectric.buildActivity(cn.ixtatia.hx.android.fragment.MyReplyActivity.class,
                new Intent().putExtra("userId", "10002").putExtra("isFromOther", false)).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.list_view);
        waitFor(() -> position(list, o -> ((FirTopicBean.item) o).getFlag() == FirTopicBean.TOPIC_REPLY) >= 0);
        int first = position(list, o -> ((FirTopicBean.item) o).getFlag() == FirTopicBean.TOPIC_REPLY);   // after the day's folded rows
        FirTopicBean.item newest = (FirTopicBean.item) list.getAdapter().getItem(first);
        assertEquals("再画一只", newest.getReply().getContent());
        assertEquals("20005", newest.getTopic().getTopic_id());
        assertNotNull(withText(list.getAdapter().getView(first + 1, null, list), "熊画得真好"));

        Activity others = Robolectric.buildActivity(cn.ixtatia.hx.android.fragment.MyReplyActivity.class,
                new Intent().putExtra("userId", "10001").putExtra("isFromOther", true)).setup().get();
        ListView theirs = (ListView) others.findViewById(R.id.list_view);
        waitFor(() -> theirs.getAdapter().getCount() >= 1);
        for (int i = 0; i < theirs.getAdapter().getCount(); i++)
            if (((FirTopicBean.item) theirs.getAdapter().getItem(i)).getFlag() == FirTopicBean.TOPIC_REPLY)
                assertEquals("10001", ((FirTopicBean.item) theirs.getAdapter().getItem(i)).getUser().getUser_id());
        assertTrue(position(theirs, o -> ((FirTopicBean.item) o).getReply() != null && "好可爱".equals(((FirTopicBean.item) o).getReply().getContent())) >= 0);
    }

    /** A topic posted eleven months ago shows as such, not as a year ago. */
    @Test
    public void aTopicElevenMonthsOldShowsElevenMonths() {
        java.util.Calendar posted = java.util.Calendar.getInstance();
        posted.add(java.util.Calendar.DAY_OF_MONTH, -340);
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd").format(posted.getTime()) + " 12:00:00";
        assertEquals("11月前", cn.ixtatia.hx.util.common.RelativeDateFormat.format(time));
    }
}
