/*
 * Tests the version check reached through ShouYeActivity, against the local server.
 * GuideViewActivity's three pages lead to ShouYe. An install forced to an older versionCode is
 * then offered the server's version in an AlertDialog, and its positive button starts
 * UpdateApkService with the download URL. An install at the server's version gets no dialog.
 * installedVersion must be set before the check runs, since the check reads the app's own package
 * info.
 */
package cn.ixtatia.hx.android.activity;

import static cn.ixtatia.hx.UserTestSupport.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.service.UpdateApkService;
import cn.ixtatia.hx.manager.UpdateChecker;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaVersionBean;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ShouYeUpdateTest {

    /**
     * Rewrites versionCode in Robolectric's package info for the app's own package, so the app
     * sees this number as its installed version.
     */
    private static void installedVersion(int code) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = code;
    }

    /** The guide's three pages lead to ShouYe; an older install is offered the server's version there, and 更新 starts its download. */
    @Test
    public void guideLeadsToShouYeWhoseUpdateCheckStartsTheDownload() {
        String base = server();
        GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guidePages);
        // Before each click the pager must be on that page (0, 1, then 2); clicking a page's first
        // child moves it on, and the third click ends the guide.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            ((ViewGroup) pager.getChildAt(page)).getChildAt(0).performClick();
        }
        assertTrue(guide.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShouYeActivity.class.getName(), next.getComponent().getClassName());

        installedVersion(0);
        // Only create() is run; waiting for the check's dialog does not need the later lifecycle
        // steps.
        ShouYeActivity shouYe = Robolectric.buildActivity(ShouYeActivity.class, next).create().get();
        // Polls up to 200 rounds, each advancing the main looper's clock 100 ms and sleeping 20 ms
        // so the background request can answer. That allows about 20 s of looper time before the
        // dialog is read.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title carries the server's version name, which is expected to be "1.0".
        assertEquals("1.0", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateApkService.class.getName(), download.getComponent().getClassName());
        // The download URL is the server base plus "update/hx.apk", so the download stays on the
        // local server.
        assertEquals(base + "update/hx.apk", download.getStringExtra("UPDATE_URL"));
    }

    /** The server answers its current version; an install of that version (or newer) is offered nothing. */
    @Test
    public void currentVersionIsNotOffered() {
        server();
        RequestPandaVersionBean answer = HttpServer.getVersion();
        // A successful answer has code "100000", and the server's versioncode is "1".
        assertEquals("100000", answer.getCode());
        assertEquals("1", answer.getVersion().getVersioncode());
        // Clears any dialog recorded earlier, so the null check below sees only what this check
        // shows.
        ShadowAlertDialog.reset();
        installedVersion(1);
        ShouYeActivity shouYe = Robolectric.buildActivity(ShouYeActivity.class).create().get();
        // Feeds the server's answer straight into handleVersion instead of waiting on ShouYe's own
        // request: installed 1 against server 1 must offer nothing.
        UpdateChecker.getInstance(shouYe).handleVersion(answer.getVersion());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
