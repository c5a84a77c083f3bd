/*
 * Robolectric tests drive the older sticker screens against the test server, each with the same
 * signed-in user set up before it. Each test builds an activity, waits through
 * UserTestSupport.waitFor for its asynchronous load, and then checks adapter rows, toasts or the
 * next intent the page started. Started activities are not run by Robolectric, so a test that
 * follows a flow builds each next screen itself from the recorded intent. The package test goes
 * from detail page to editor to publish form, and then asks the server through V2CommunityTest.ask
 * whether the work was stored.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.bean.PasterShopBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The older sticker shop, a package's page and the sticker search against the older server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class V2StickerShopTest {

    /**
     * Runs before every test, so each one starts with mounted external storage and the same
     * signed-in account.
     */
    @Before
    public void signIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserTestSupport.loginOlder("13800000001");
    }

    /** The shop lists its sections from the store: the still packages, the animated ones, the newest stickers. */
    @Test
    public void shopListsTheStoresPackages() {
        PasterActivity page = Robolectric.buildActivity(PasterActivity.class).setup().get();
        // Lets work posted to the main looper run before the list is read.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        ListView list = page.findViewById(R.id.list);
        // Waits for more than three rows, so rows 1 to 3 exist; row 0 is not checked.
        UserTestSupport.waitFor(() -> list != null && list.getAdapter() != null && list.getAdapter().getCount() > 3);
        // The casts rely on rows 1, 2 and 3 being PasterShopBean sections, in the order still,
        // animated, newest.
        PasterShopBean packages = (PasterShopBean) list.getAdapter().getItem(1), moving = (PasterShopBean) list.getAdapter().getItem(2),
                stickers = (PasterShopBean) list.getAdapter().getItem(3);
        assertEquals("熊熊日常", packages.getPkglist().get(0).getPackageTitle());
        assertEquals("转圈圈", moving.getPkglist().get(0).getPackageTitle());
        assertEquals(4, stickers.getElelist().size());
    }

    /**
     * A package's page shows its title and its elements; a sticker tapped there opens the editor (ZenmeNiaUi) on that
     * package, whose tap puts the sticker on the canvas and whose 发布 hands the work on as the still work is handed on;
     * an id the store doesn't hold answers the server's refusal and shows nothing.
     */
    @Test
    public void packageDetailShowsItsElements() throws Exception {
        // The same intent is reused further down with other extras for the missing-package case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageDetailActivity.class)
                .putExtra("packageId", "40002").putExtra("isOnline", "2").putExtra("fromZenmenia", false);
        PackageDetailActivity page = Robolectric.buildActivity(PackageDetailActivity.class, intent).setup().get();
        // The title view may not exist until the package has loaded, so the test waits for it.
        UserTestSupport.waitFor(() -> page.findViewById(R.id.pkg_title) != null);
        assertEquals("转圈圈", ((TextView) page.findViewById(R.id.pkg_title)).getText().toString());
        GridView elements = page.findViewById(R.id.ele_grid);
        assertEquals(2, elements.getAdapter().getCount());

        // Taps the grid's second element; a null view is enough because only the position and id
        // are passed on.
        elements.performItemClick(null, 1, 1);
        // Robolectric only records the intent, so the editor is built from it by hand below.
        Intent opened = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ZenmeNiaUi.class.getName(), opened.getComponent().getClassName());
        ZenmeNiaUi editor = Robolectric.buildActivity(ZenmeNiaUi.class, opened).setup().get();
        UserTestSupport.waitFor(() -> "转圈圈".contentEquals(((TextView) editor.findViewById(R.id.zenmenia_package_title)).getText()));
        GridView picks = V2EditorTest.editorPage(editor);
        // Row 1 of the editor's picks is the second element, named 跳跳, which the tap below places.
        assertEquals("跳跳", ((cn.ixtatia.hx.bean.PackageInfoBean.elelist) picks.getAdapter().getItem(1)).getGifname());
        picks.performItemClick(null, 1, 1);
        android.view.ViewGroup canvas = editor.findViewById(R.id.zenmenia_canvas);
        // Exactly one sticker on the canvas shows that the single tap was taken once.
        UserTestSupport.waitFor(() -> V2EditorTest.stickers(canvas) == 1);
        editor.findViewById(R.id.zenmenia_publish).performClick();
        Intent publish = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        // The editor's state travels as a serializable extra, and its one view is the sticker just
        // placed.
        assertEquals(1, ((cn.ixtatia.hx.bean.ZenmeNiaParcelable) publish.getSerializableExtra("zenmenia-ui")).getViews().size());
        PublishActivity form = Robolectric.buildActivity(PublishActivity.class, publish).setup().get();
        ((EditText) form.findViewById(R.id.publish_title)).setText("跳跳熊");
        form.findViewById(R.id.publish_btn).performClick();
        // The form finishes only once the publish has been answered, so finishing marks the upload
        // as done.
        UserTestSupport.waitFor(form::isFinishing);
        String mine = V2CommunityTest.ask("acname", "my_topic2", "userid", "10001", "v1", "0", "type", "1");
        // A generated work's address holds v2/gen/; the title proves it is this test's work.
        assertTrue(mine, mine.contains("跳跳熊") && mine.contains("v2/gen/"));

        // Reuses the first intent with an id the server does not hold, so the refusal toast is the
        // only result.
        intent.putExtra("packageId", "49999").putExtra("isOnline", "1");
        PackageDetailActivity missing = Robolectric.buildActivity(PackageDetailActivity.class, intent).setup().get();
        UserTestSupport.waitFor(() -> "贴纸包不存在".equals(ShadowToast.getTextOfLatestToast()));
        // With no package, the title view is never added.
        assertNull(missing.findViewById(R.id.pkg_title));
    }

    /** A search finds the elements whose names or keywords hold the words; an empty search is refused before any request. */
    @Test
    public void searchFindsElements() {
        SearchElementUi page = Robolectric.buildActivity(SearchElementUi.class).setup().get();
        page.findViewById(R.id.sousuo).performClick();
        // The empty search is refused locally, so idling the looper is enough and no request is
        // waited on.
        ShadowLooper.idleMainLooper();
        assertEquals("输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.serachEdt)).setText("哭");
        page.findViewById(R.id.sousuo).performClick();
        ListView results = page.findViewById(R.id.list);
        // Header rows are subtracted, so the count above them means at least one result has
        // arrived.
        UserTestSupport.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > results.getHeaderViewsCount());
        assertEquals(1, results.getAdapter().getCount() - results.getHeaderViewsCount());
    }

    /** "My private stickers" lists the diy stickers the store holds for the user the screen is for, and none for another. */
    @Test
    public void privatePackageListsTheUsersOwnStickers() {
        MySiFangPackageActivity mine = Robolectric.buildActivity(MySiFangPackageActivity.class).setup().get();
        // Waits until the container holds its grid and that grid lists the signed-in user's single
        // sticker.
        UserTestSupport.waitFor(() -> mine.findViewById(R.id.container) != null && ((android.view.ViewGroup) mine.findViewById(R.id.container)).getChildCount() > 0
                && ((GridView) ((android.view.ViewGroup) mine.findViewById(R.id.container)).getChildAt(0)).getAdapter().getCount() == 1);

        // The extra key is spelled as the activity reads it.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), MySiFangPackageActivity.class).putExtra("usreId", "10002");
        MySiFangPackageActivity theirs = Robolectric.buildActivity(MySiFangPackageActivity.class, other).setup().get();
        // An empty answer changes nothing that could be waited on, so the test waits a fixed 1.5
        // seconds of wall time instead.
        long answered = System.currentTimeMillis() + 1500;
        UserTestSupport.waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(0, ((GridView) ((android.view.ViewGroup) theirs.findViewById(R.id.container)).getChildAt(0)).getAdapter().getCount());
    }

    /** The sticker picker of a user with full rights shows each page under its own title. */
    @Test
    public void stickerPickerPagesMatchTheirTitles() {
        // With userright 1 the pager has at least three pages; pagerAdapter is read directly.
        ZenmeNiaSelectTieZhiActivity picker = Robolectric.buildActivity(ZenmeNiaSelectTieZhiActivity.class,
                new Intent().putExtra("userright", 1)).setup().get();
        assertEquals("静图贴纸", picker.pagerAdapter.getPageTitle(0));
        assertTrue(picker.pagerAdapter.getItem(0) instanceof cn.ixtatia.hx.android.fragment.StaticStickerFragment);
        // Page 1 is not checked; page 2 must be the private stickers.
        assertEquals("私房贴纸", picker.pagerAdapter.getPageTitle(2));
        assertTrue(picker.pagerAdapter.getItem(2) instanceof cn.ixtatia.hx.android.fragment.PrivateStickerFragment);
    }
}
