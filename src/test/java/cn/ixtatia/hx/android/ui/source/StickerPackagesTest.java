/*
 * Tests the sticker package screens. A package detail collected while signed out is kept in a
 * local table, and one collected while signed in goes to the server favourite list. It also covers
 * a collection's package list, activities closing without an id, the my-stickers pages, and the
 * share sheet that reports a share and opens posting with the package attached. setUp builds the
 * preference helper and calls server() before each test. open() builds the detail for PKG and
 * waits until the detail has loaded and canToggle is set; the tests also wait on canToggle after
 * collect taps.
 */
package cn.ixtatia.hx.android.ui.source;

import static cn.ixtatia.hx.UserTestSupport.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.SessionManager;
import app.packages.MinePackageListFragment;
import app.packages.PackageListFragment;
import app.ui.dialog.PackageShareDialog;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.android.ui.post.PostingActivity;
import cn.ixtatia.hx.data.bean.PkgSimpleBean;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.ElePackageRepository;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import hxserver.HxServer;

/** Sticker packages: package detail (local and server favourites), a collection's packages, a bad id. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class StickerPackagesTest {
    /**
     * PKG is the package id and COLLECTION the collection id these tests expect to load.
     */
    static final long PKG = 40001, COLLECTION = 60001;

    @Before
    public void setUp() {
        // The preference helper is built on the application before the tests read or write
        // preferences.
        PreferenceRepository.INSTANCE.buildPreferenceHelper(RuntimeEnvironment.getApplication());
        UserTestSupport.server();
    }

    StickerPkgDetailActivity open() {
        StickerPkgDetailActivity a = Robolectric.buildActivity(StickerPkgDetailActivity.class,
                StickerPkgDetailActivity.createIntent(RuntimeEnvironment.getApplication(), PKG)).setup().get();
        // Returns only once the detail has loaded and canToggle is set, so a collect tap made
        // right after can act.
        waitFor(() -> a.getDetail() != null && a.canToggle);
        return a;
    }

    @Test
    public void collectLoggedOutKeepsPackageInLocalTable() {
        StickerPkgDetailActivity a = open();
        assertEquals(a.getDetail().getPkgtitle(), ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        // The detail's element pager must have two pages.
        assertEquals("2", String.valueOf(((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.vpEleList)).getAdapter().getCount()));
        // Signed out, the first vRight tap must select ivCollect and store PKG in the local
        // package table; the second tap must remove it again.
        a.findViewById(R.id.vRight).performClick();
        assertTrue(a.findViewById(R.id.ivCollect).isSelected());
        assertNotNull(SessionManager.getSession().getPackageBeanDao().load(PKG));
        a.findViewById(R.id.vRight).performClick();
        assertNull(SessionManager.getSession().getPackageBeanDao().load(PKG));
    }

    @Test
    public void collectLoggedInGoesToServer() {
        UserTestSupport.login("13800000011");
        StickerPkgDetailActivity a = open();
        a.findViewById(R.id.vRight).performClick();
        // Signed in, the toggle finishes later, so the test waits for canToggle and the selected
        // icon before checking the server list.
        waitFor(() -> a.canToggle && a.findViewById(R.id.ivCollect).isSelected());
        // The first normal entry of the server favourite list must then be PKG.
        assertEquals(PKG, (long) ElePackageRepository.INSTANCE.favoritePkgList().blockingFirst().getData().getNormal().get(0).getPackageId());
    }

    @Test
    public void collectionListsItsPackagesAndMissingIdCloses() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StickerSubjectActivity.class).putExtra("id", COLLECTION);
        StickerSubjectActivity a = Robolectric.buildActivity(StickerSubjectActivity.class, i).setup().get();
        RecyclerView list = a.findViewById(R.id.rvPkgList);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        assertTrue(Robolectric.buildActivity(StickerSubjectActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(StickerPkgDetailActivity.class).setup().get().isFinishing());
    }

    @Test
    public void signedInDetailShowsTheServerFavouriteAndRemovesIt() {
        UserTestSupport.login("13800000012");
        // The favourite is made on the server before opening, so the detail must load already
        // marked collected.
        ElePackageRepository.INSTANCE.favoritePkg(PKG).blockingFirst();
        StickerPkgDetailActivity a = open();
        assertTrue("the detail's pkgisfav marks it collected", a.findViewById(R.id.ivCollect).isSelected());
        a.findViewById(R.id.vRight).performClick();
        // After the tap the test waits for canToggle, then expects the icon deselected and the
        // server list empty.
        waitFor(() -> a.canToggle);
        assertFalse(a.findViewById(R.id.ivCollect).isSelected());
        assertTrue(ElePackageRepository.INSTANCE.favoritePkgList().blockingFirst().getData().getNormal().isEmpty());
    }

    @Test
    public void myStickersListCollectedAndSharedAndRemoveOne() {
        UserTestSupport.login("13800000001"); // author of 40002
        ElePackageRepository.INSTANCE.favoritePkg(PKG).blockingFirst();
        MineStickerActivity a = Robolectric.buildActivity(MineStickerActivity.class).setup().get();
        // Page 0 lists collected packages; here it holds the single package favourited above.
        PackageListFragment collected = (PackageListFragment) a.pageFragments.get(0);
        waitFor(() -> collected.adapter.getItemCount() == 1);
        collected.recyclerView.measure(0, 0);
        // Measure and layout give the list a size so that row 0 has a bound view holder.
        collected.recyclerView.layout(0, 0, 480, 2000);
        View icon = collected.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCollect);
        assertTrue(icon.isSelected());
        icon.performClick();
        // Unfavouriting keeps the row in the list and turns its isPkgIsfav off, while the server
        // list becomes empty.
        waitFor(() -> !collected.adapter.getItem(0).isPkgIsfav());
        assertTrue(ElePackageRepository.INSTANCE.favoritePkgList().blockingFirst().getData().getNormal().isEmpty());
        // Page 1 lists the account's own packages, which must include 40002.
        a.stickerPager.setCurrentItem(1);
        MinePackageListFragment shared = (MinePackageListFragment) a.pageFragments.get(1);
        waitFor(() -> shared.adapter.packages.stream().anyMatch(p -> p.getPkgid() == 40002));
    }

    @Test
    public void shareSheetSharesThePackageAndPostsIt() {
        UserTestSupport.login("13800000003");
        String[] udp = AppRepository.INSTANCE.appConfig().blockingFirst().getData().getSocket();
        // The app config's socket pair is read as address then port, and both are stored so share
        // reports are sent.
        PreferenceRepository.INSTANCE.setUdpAddress(udp[0]);
        PreferenceRepository.INSTANCE.setUdpPort(Integer.parseInt(udp[1]));
        StickerPkgDetailActivity a = open();
        a.findViewById(R.id.ivMore).performClick();
        PackageShareDialog sheet = (PackageShareDialog) ShadowDialog.getLatestDialog();
        // before counts the reports already present, so only those sent after the tap are
        // searched.
        int before = HxServer.reports().size();
        sheet.findViewById(R.id.ivShareQQ).performClick();
        assertFalse(sheet.isShowing());
        // The package share is matched by a report body containing both "action":201 and
        // "param":9.
        waitFor(() -> HxServer.reports().stream().skip(before).map(r -> String.valueOf(r.get("body")))
                .anyMatch(b -> b.contains("\"action\":201") && b.contains("\"param\":9")));
        // The share tap closed the sheet, so it is opened again to reach the entry whose text must
        // read 分享到社区.
        a.findViewById(R.id.ivMore).performClick();
        TextView toPost = ShadowDialog.getLatestDialog().findViewById(R.id.ivSaveReport);
        assertEquals("分享到社区", toPost.getText().toString());
        toPost.performClick();
        // The posting screen is started from the application, so its intent is read from the
        // application's shadow.
        Intent post = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PostingActivity.class.getName(), post.getComponent().getClassName());
        // EXTRA_PKG must carry a PkgSimpleBean whose id is PKG.
        assertEquals(PKG, ((PkgSimpleBean) post.getSerializableExtra(PostingActivity.EXTRA_PKG)).getId());
        PostingActivity p = Robolectric.buildActivity(PostingActivity.class, post).setup().get();
        ((TextView) p.findViewById(R.id.etPostContent)).setText("这个包好用");
        p.findViewById(R.id.vPosting).performClick();
        waitFor(p::isFinishing);
        // The post must reach the feed with exType "package" and an exDetail containing the id,
        // for example "id":40001 for PKG.
        assertTrue(PostRepository.INSTANCE.loadTopic(0, 1).blockingFirst().getData().stream().anyMatch(i ->
                "这个包好用".equals(i.getContent()) && "package".equals(i.getExType()) && i.getExDetail().contains("\"id\":" + PKG)));
    }
}
