/*
 * Robolectric tests of MainActivity's bottom bar, its add dialog and the back key, run against the
 * local server that AppRunner starts before each test. setUp builds and sets up a fresh activity
 * with a null main_ad extra, and the tests read its fields mainPager and tabFragments directly.
 * After each click the next started activity is read from the shadow. AppRunner.idle and waitFor
 * let work on the main looper or other threads finish before anything is checked.
 */
package cn.ixtatia.hx.android.ui;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.ad.AdHelper;
import app.home.feed.HomeFragment;
import app.packages.StickerTypeFragment;
import app.social.MessageFragment;
import app.ui.dialog.MainAddDialog;
import app.ui.mine.MineFragment;
import cn.ixtatia.hx.AppRunner;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.web.AdWebActivity;
import cn.ixtatia.hx.android.ui.zenmenia.ZenmeNiaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // Started before the activity is built, since the add dialog's banner is requested at
        // start-up.
        AppRunner.startServer();
        // The main_ad key is present but maps to null; the cast to Serializable picks that
        // putExtra overload.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("main_ad", (java.io.Serializable) null)).setup().get();
    }

    @Test
    public void showsFourTabsWithHomeFirst() {
        // The adapter count and the order of tabFragments must agree: index 3 is the mine tab that
        // the next test switches to.
        assertEquals(4, main.mainPager.getAdapter().getCount());
        assertTrue(main.tabFragments.get(0) instanceof HomeFragment);
        assertTrue(main.tabFragments.get(1) instanceof StickerTypeFragment);
        assertTrue(main.tabFragments.get(2) instanceof MessageFragment);
        assertTrue(main.tabFragments.get(3) instanceof MineFragment);
        assertTrue(main.findViewById(R.id.btHome).isSelected());
    }

    @Test
    public void switchesTabsAndAsksForSignInBeforeMessages() {
        // Clicking the mine button moves the pager to index 3 and clears the home button's
        // selected state.
        main.findViewById(R.id.btMine).performClick();
        assertEquals(3, main.mainPager.getCurrentItem());
        assertFalse(main.findViewById(R.id.btHome).isSelected());

        main.findViewById(R.id.btMessage).performClick();
        // nobody is signed in: the login screen opens and the tab stays where it was
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, main.mainPager.getCurrentItem());
    }

    @Test
    public void plusOpensTheAddDialogWithItsEntries() {
        // waitFor blocks until AdHelper has a current ad, so the dialog opens with the ad already
        // known.
        AppRunner.waitFor(() -> AdHelper.getCurrentAd() != null);   // the sheet's banner, asked for at the start
        main.findViewById(R.id.btAdd).performClick();
        // Runs the pending fragment transaction so findFragmentByTag can see the dialog.
        AppRunner.idle();
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("add");
        assertTrue(dialog instanceof MainAddDialog);
        for (int id : new int[]{R.id.ivPosting, R.id.ivDrawPicture, R.id.ivMakeGifPro, R.id.ivMakeGifSimple})
            assertNotNull(dialog.getView().findViewById(id));
        // the banner opens its web page, which the replacement server serves
        dialog.getView().findViewById(R.id.ivAd).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), ad.getComponent().getClassName());
        // The web screen is built from the captured intent; the page it loads must be
        // h5/package/40001 on the server named by the hx.server system property.
        AdWebActivity web = Robolectric.buildActivity(AdWebActivity.class, ad).setup().get();
        assertEquals(System.getProperty("hx.server") + "h5/package/40001", shadowOf(web.webView).getLastLoadedUrl());

        dialog.getView().findViewById(R.id.ivDrawPicture).performClick();
        // Lets the dialog's removal and the activity start complete before either is checked.
        AppRunner.idle();
        assertEquals(ZenmeNiaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void backTwiceExits() {
        // The first back press only shows a toast and must not finish the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // the second press ends the process: keep System.exit from ending the test run
        SecurityManager previous = System.getSecurityManager();
        // Only checkExit throws; checkPermission allows everything, so other operations of the
        // test run are not blocked while this manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally, so later tests run without the blocking manager even if the
            // press threw something else.
            System.setSecurityManager(previous);
        }
        // A SecurityException from the exit stops the rest of onKeyDown, so passing here means
        // finish() was called before any exit.
        assertTrue(main.isFinishing());
    }
}
