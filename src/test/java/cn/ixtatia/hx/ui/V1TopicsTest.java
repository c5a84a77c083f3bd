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

/** V1's topic page: the topic from the home list, its replies, a reply (nothing sent while empty), its picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class V1TopicsTest {

    static OpusDetailUi openFromHome(String title) {
        MainGroupUi home = Robolectric.buildActivity(MainGroupUi.class).setup().get();
        ListView list = V1StartTest.homeTopics(home);
        java.util.List<RequestTopic> topics = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) topics.add((RequestTopic) list.getAdapter().getItem(i));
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

        // its picture opens in the viewer
        again.findViewById(R.id.opusImg).performClick();
        assertEquals(LookImgUi.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
