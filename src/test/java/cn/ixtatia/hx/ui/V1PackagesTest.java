/*
 * Walks the V1 package flow through its activities. From the home screen's packages tab it opens a
 * package's detail and downloads it. It then opens the editor with 拼搭, publishes a one-picture
 * work, and checks that the downloads page lists the package and shows its pictures. A second test
 * points HttpDownUtil at a local HttpServer whose responses carry no length, and checks its
 * listener hears exactly one failure. findList digs the ListView out of a fragment's view,
 * unwrapping the pull-to-refresh list.
 */
package cn.ixtatia.hx.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.common.Config;
import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;
import cn.ixtatia.hx.ui.fragment.PackageListFragment;
import cn.ixtatia.hx.wxapi.MainGroupUi;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** V1's 素材: the packages tab, a package's detail and its download, which the downloads page then lists and opens; its 拼搭 opens the editor, whose work is published. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = GlobalApplication.class)
public class V1PackagesTest {

    @Test
    public void aPackageFromTheTabDownloadsIntoMyDownloads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Config.DOWNLOAD_DIR).mkdirs(); // the folder StartUi's InitTask makes
        // Signs in user 10001 through V1SubjectsTest's helper.
        V1SubjectsTest.signIn(10001);
        cn.ixtatia.hx.ApplicationContext.getInstance().getActivityList().clear(); // a new start: no editor open (拼搭 would go back to it)
        MainGroupUi home = Robolectric.buildActivity(MainGroupUi.class).setup().get();
        home.findViewById(R.id.nav04Img).performClick();
        // A one-element array lets the lambda hand out the list it found.
        ListView[] list = new ListView[1];
        UserTestSupport.waitFor(() -> {
            // The tab fragment is tagged "fragment" plus the nav button's id, and the packages
            // fragment sits in its child manager under v1Container.
            Fragment tab = home.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.nav04Img);
            Fragment packages = tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.v1Container);
            list[0] = packages instanceof PackageListFragment && packages.getView() != null ? findList(packages.getView()) : null;
            // At least two rows must be loaded before the title search below.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() >= 2;
        });
        int row = -1;
        for (int i = 0; i < list[0].getAdapter().getCount(); i++)
            if ("熊熊日常".equals(((RequestPandaPackage) list[0].getAdapter().getItem(i)).getPackageTitle())) row = i;
        assertTrue(row >= 0);
        // An item click at that row, with id equal to the position, starts the detail screen whose
        // intent is read next.
        list[0].performItemClick(null, row, row);
        Intent open = shadowOf(home).getNextStartedActivity();

        NetPkgDetailUi detail = Robolectric.buildActivity(NetPkgDetailUi.class, open).setup().get();
        TextView scenes = detail.findViewById(R.id.cjTxt);
        // The scene count is filled in later, so waitFor polls it before the other labels are
        // read.
        UserTestSupport.waitFor(() -> "场景（1个）".equals(scenes.getText().toString()));
        assertEquals("熊熊日常", ((TextView) detail.findViewById(R.id.pkgTitle)).getText().toString());
        assertEquals("角色（1个）", ((TextView) detail.findViewById(R.id.jsTxt)).getText().toString());
        Button download = detail.findViewById(R.id.pkgBtn);
        assertEquals("下载", download.getText().toString());
        download.performClick();
        // The button's label turns from 下载 to 拼搭 once the download completes.
        UserTestSupport.waitFor(() -> "拼搭".equals(download.getText().toString()));
        try (ZipFile zip = new ZipFile(Config.DOWNLOAD_DIR + "熊熊日常.zip")) {
            // The downloaded zip holds two entries.
            assertEquals(2, zip.size());
        }

        // 拼搭: the editor shows the package's pictures first; one tapped onto the canvas is published at once
        download.performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // The editor is opened with is_check_pkg set.
        assertTrue(edit.getBooleanExtra("is_check_pkg", false));
        org.robolectric.android.controller.ActivityController<ZenmeNiaUi> editing = Robolectric.buildActivity(ZenmeNiaUi.class, edit).setup();
        ZenmeNiaUi editor = editing.get();
        editor.findViewById(R.id.finishBtn).performClick();
        // Finishing with an empty canvas only shows a toast and starts nothing.
        assertEquals("请先添加素材", ShadowToast.getTextOfLatestToast());
        android.view.ViewGroup strip = editor.findViewById(R.id.pictureStrip);
        // The first strip entry's tag is a path containing the package name.
        assertTrue(((String) strip.getChildAt(0).getTag()).contains("熊熊日常"));
        strip.getChildAt(0).performClick();
        assertEquals(1, editor.canvas.getChildCount());
        editor.findViewById(R.id.finishBtn).performClick();
        Intent publishing = shadowOf(editor).getNextStartedActivity();
        // The editor starts the publish screen with is_now_publish set.
        assertTrue(publishing.getBooleanExtra("is_now_publish", false));
        PublishUi publish = Robolectric.buildActivity(PublishUi.class, publishing).setup().get();
        ((TextView) publish.findViewById(R.id.id_about_panda)).setText("熊熊拼好了");
        publish.findViewById(R.id.nextBtn).performClick();
        UserTestSupport.waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Publishing also finishes the editor.
        assertTrue(editor.isFinishing());
        // The editor is torn down before a fresh home screen is built to look for the new topic.
        editing.pause().stop().destroy();
        V1StartTest.homeTopics(Robolectric.buildActivity(MainGroupUi.class).setup().get(), "熊熊拼好了");

        MatterGroupUi mine = Robolectric.buildActivity(MatterGroupUi.class).setup().get();
        ListView downloads = null, elements = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            // Each list is taken as the fragment's root view cast to ListView.
            if (f instanceof cn.ixtatia.hx.ui.b.MatterDownFragment) downloads = (ListView) f.getView();
            if (f instanceof cn.ixtatia.hx.ui.b.MatterFragment) elements = (ListView) f.getView();
        }
        assertNotNull(downloads);
        int listed = -1;
        // Download items are compared as strings with the package name.
        for (int i = 0; i < downloads.getCount(); i++) if ("熊熊日常".equals(downloads.getItemAtPosition(i))) listed = i;
        assertTrue(listed >= 0);
        // the second page: its way back, then the tapped package's pictures (once the pager has settled on it)
        assertEquals(1, elements.getCount());
        assertEquals("< 我的元素", String.valueOf(elements.getItemAtPosition(0)));
        downloads.performItemClick(null, listed, listed);
        // The pager is told it went idle, which moves it to page 1 and loads the tapped package
        // into the element list.
        mine.onPageScrollStateChanged(androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE);
        assertEquals(1, mine.viewPager.getCurrentItem());
        // Three rows: the back entry plus the package's two pictures.
        assertEquals(3, elements.getCount());
        assertTrue(String.valueOf(elements.getItemAtPosition(1)).endsWith("seed/ele1.png"));
    }

    /** A download answered without a length (empty, or chunked) fails once, with no success or second failure after it. */
    @Test
    public void aDownloadWithoutALengthFailsOnce() throws Exception {
        // The download folder must exist before any file is written.
        new File(cn.ixtatia.hx.util.FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD).mkdirs();
        // Port 0 lets the system pick a free port, read back for the URLs below.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // Length -1 sends no body and no Content-Length.
        server.createContext("/empty", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        // Length 0 makes the response chunked, so 3000 bytes arrive with no declared length.
        server.createContext("/chunked", ex -> { ex.sendResponseHeaders(200, 0); ex.getResponseBody().write(new byte[3000]); ex.close(); });
        server.start();
        try {
            for (String path : new String[]{"/empty", "/chunked"}) {
                java.util.List<String> heard = new java.util.ArrayList<>();
                // isStopDown is static, so it is reset before each run.
                cn.ixtatia.hx.util.HttpDownUtil.isStopDown = false;
                cn.ixtatia.hx.util.HttpDownUtil.setListener(new cn.ixtatia.hx.util.HttpDownUtil.DownStateListener() {
                    @Override public void onDownSuccess(String filePath) { heard.add("success"); }
                    @Override public void onDownFail() { heard.add("fail"); }
                    @Override public void onProgress(int progress) { heard.add("progress"); }
                });
                cn.ixtatia.hx.util.HttpDownUtil.downFile("http://127.0.0.1:" + server.getAddress().getPort() + path, "nolength.zip");
                // The path is the failure message, and the list must be a single fail with no
                // progress or success.
                assertEquals(path, java.util.Collections.singletonList("fail"), heard);
            }
        } finally {
            server.stop(0);
        }
    }

    /**
     * Returns the view itself if it is a ListView, the inner list of a PullToRefreshListView, or
     * else the first match found depth-first among a group's children; null if there is none.
     */
    static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof hb.pullrefsesh.view.PullToRefreshListView) return ((hb.pullrefsesh.view.PullToRefreshListView) v).getRefreshableView();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }
}
