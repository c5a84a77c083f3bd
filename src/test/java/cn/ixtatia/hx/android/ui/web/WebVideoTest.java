/*
 * Robolectric tests of LinkRouter's routing for web and video links. Each link is turned into the
 * intent routing starts, and the target screen is built from that intent. An http link loads in
 * AppWebActivity unchanged, while a path given to createIntent is joined to the server root that
 * server() returns.
 */
package cn.ixtatia.hx.android.ui.web;

import static cn.ixtatia.hx.UserTestSupport.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.util.LinkRouter;
import cn.ixtatia.hx.android.ui.video.VideoActivity;

import com.draralio.sdk.ui.littlevideo.LittleVideoFragment;

import cn.ixtatia.hx.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class WebVideoTest {

    /**
     * Routes the link from a bare host activity and returns the intent that was started, or null
     * if none was.
     */
    static Intent opened(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinkRouter.openUrl(host, url);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void webLinksLoadInAppWebAndServerPathsUseTheRootUrl() {
        String base = server();
        AppWebActivity web = Robolectric.buildActivity(AppWebActivity.class, opened("http://page.example/a")).setup().get();
        assertEquals("http://page.example/a", shadowOf(web.webView).getLastLoadedUrl());
        web = Robolectric.buildActivity(AppWebActivity.class, AppWebActivity.createIntent(web, "/h5/app/privacy")).setup().get();
        assertEquals(base + "h5/app/privacy", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void videoLinkShowsTheShortVideoList() {
        Intent i = opened("view://video");
        assertEquals(VideoActivity.class.getName(), i.getComponent().getClassName());
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, i).setup().get();
        // The video screen must hold a LittleVideoFragment under the tag LittleVideoFragment.
        assertTrue(v.getSupportFragmentManager().findFragmentByTag("LittleVideoFragment") instanceof LittleVideoFragment);
    }
}
