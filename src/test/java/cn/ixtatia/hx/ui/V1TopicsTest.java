package cn.ixtatia.hx.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.helper.BackHandler;
import cn.ixtatia.hx.http.bean.db.RequestReply;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.ui.view.EmojiView;
import cn.ixtatia.hx.wxapi.MainGroupUi;
import cn.ixtatia.hx.wxapi.OpusDetailUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** V1's topic page: the topic from the home list, its replies, a like, a reply (nothing sent while empty), its picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class V1TopicsTest {

    static OpusDetailUi openFromHome(String title) {
        MainGroupUi home = Robolectric.buildActivity(MainGroupUi.class).setup().get();
        java.util.List<RequestTopic> topics = V1StartTest.homeTopics(home, title);
        for (RequestTopic t : topics) {
            if (title.equals(t.getTopic_title())) { // as a home row's tap (MainItemView) opens it
                BackHandler.init(home);
                BackHandler.openTopic(t, topics, topics.indexOf(t), 1, true);
            }
        }
        Intent open = shadowOf(home).getNextStartedActivity();
        OpusDetailUi ui = Robolectric.buildActivity(OpusDetailUi.class, open).setup().get();
        UserTestSupport.waitFor(() -> !replies(ui).isEmpty());
        return ui;
    }

    /** The replies the topic page lists. */
    static java.util.List<RequestReply> replies(OpusDetailUi ui) {
        ListView list = ((hb.pullrefsesh.view.PullToRefreshListView) ui.findViewById(R.id.zListView)).e();
        java.util.List<RequestReply> out = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof RequestReply) out.add((RequestReply) list.getAdapter().getItem(i));
        return out;
    }

    @Test
    public void topicPageListsRepliesAndTakesOne() {
        V1SubjectsTest.signIn(10003);
        OpusDetailUi ui = openFromHome("今天画了一只熊，大家看看");
        int n = replies(ui).size();
        assertEquals("好可爱", replies(ui).get(0).getContent());
        assertEquals(10001, replies(ui).get(0).getUserid());

        String zan = ((android.widget.TextView) ui.findViewById(R.id.zanNum)).getText().toString();
        int likes = "赞".equals(zan) ? 0 : Integer.parseInt(zan);
        ui.findViewById(R.id.zanBtn).performClick(); // the like goes out first (ActionApi zan)

        ViewGroup bar = EmojiView.instance;
        bar.getChildAt(1).performClick(); // nothing typed: nothing is sent
        ((EditText) bar.getChildAt(0)).setText("我也想画");
        bar.getChildAt(1).performClick();
        UserTestSupport.waitFor(() -> replies(ui).size() == n + 1);
        assertEquals("我也想画", replies(ui).get(n).getContent());
        assertEquals(0, replies(ui).get(n).getIs_topic_user());

        // the next visit shows the count and the reply
        OpusDetailUi again = openFromHome("今天画了一只熊，大家看看");
        assertEquals(n + 1, replies(again).size());
        assertEquals(String.valueOf(n + 1), ((android.widget.TextView) again.findViewById(R.id.plNum)).getText().toString());
        assertEquals(String.valueOf(likes + 1), ((android.widget.TextView) again.findViewById(R.id.zanNum)).getText().toString());

        // its picture opens in the viewer
        again.findViewById(R.id.opusImg).performClick();
        assertEquals(LookImgUi.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    static String ask(String name, String... kv) {
        java.util.Map<String, String> form = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        String answer = new cn.ixtatia.hx.util.http.fromHx.OpenPlatformProvider(cn.ixtatia.hx.util.http.fromHx.Constant.INSTANCE
                .getIpAddress(1, cn.ixtatia.hx.util.http.fromHx.Constant.getUrl(), "", name), name).doPost(form);
        return new com.google.gson.Gson().fromJson(answer, cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo.class).getCode();
    }

    /** What the screens check is refused by the server too; a reply is deleted by its writer only. */
    @Test
    public void serverRefusesEmptyTextsStrangersAndOthersReplies() {
        V1SubjectsTest.signIn(10001);
        assertEquals("100002", ask("addreply", "userid", "10001", "topicid", "20001", "content", "  "));
        assertEquals("100031", ask("addreply", "userid", "0", "topicid", "20001", "content", "好"));
        assertEquals("100002", ask("addsubject", "userid", "10001", "title", ""));
        assertEquals("100002", ask("updateuser", "userid", "10001", "username", ""));
        assertEquals("100002", ask("feedback", "userid", "10001", "content", ""));
        assertEquals("100002", ask("zansubject", "userid", "0", "subjectid", "50001"));
        assertEquals("100004", ask("topicdetail", "userid", "10001", "topicid", "1"));

        assertEquals("100000", ask("addreply", "userid", "10001", "topicid", "20002", "content", "删掉这条"));
        assertEquals("100000", ask("addreply", "userid", "10002", "topicid", "20002", "content", "留下这条"));
        OpusDetailUi ui = openFromHome("新做的表情，随便用");
        RequestReply first = null;
        for (RequestReply r : replies(ui)) if ("删掉这条".equals(r.getContent())) first = r; // 熊小白's, not 10002's
        assertEquals("100002", ask("delreply", "userid", "10002", "replyid", String.valueOf(first.getReplyid())));
        assertEquals("100000", ask("delreply", "userid", "10001", "replyid", String.valueOf(first.getReplyid())));
        OpusDetailUi again = openFromHome("新做的表情，随便用");
        for (RequestReply r : replies(again)) assertNotEquals("删掉这条", r.getContent());
    }
}
