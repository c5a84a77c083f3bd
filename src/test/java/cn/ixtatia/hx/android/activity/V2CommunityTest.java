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
import cn.ixtatia.hx.bean.LoginBean;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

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

    /** Signs the older version's user in as part 23's sign-in does. */
    static void signIn(String userId) {
        LoginBean bean = new LoginBean();
        bean.setUser_id(userId);
        bean.setUserSecuritys(new ArrayList<>());
        GlobalApplication.setLoginBean(bean);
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

    static ListView list(androidx.fragment.app.Fragment f) {
        return (ListView) f.getView().findViewById(R.id.list_view);
    }

    @Test
    public void homeTabsListTopicsAndATopicOpensItsPage() {
        signIn("10001");
        ShouYeActivity home = Robolectric.buildActivity(ShouYeActivity.class).setup().get();
        ListView focus = list(home.followFragment);
        waitFor(() -> focus.getAdapter().getCount() >= 3);   // 10001 follows 10002, who has three topics
        focus.performItemClick(focus.getChildAt(0), 0, 0);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicDetailsActivity.class.getName(), page.getComponent().getClassName());
        Activity topic = Robolectric.buildActivity(TopicDetailsActivity.class, page).setup().get();
        assertNotNull(topic.findViewById(R.id.comment_et));
    }
}
