/*
 * Robolectric tests of two rows of SettingActivity, clearing the image cache and cancelling the
 * account, run against the server that UserTestSupport starts. Rows are clicked through clickRow.
 * Results that arrive from other threads are awaited with waitFor before the toast or the sign-in
 * state is checked.
 */
package cn.ixtatia.hx.android.ui;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;

import app.ui.dialog.ConfirmDialog;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class SettingActivityTest {

    /**
     * A RecyclerView has no view holders until it is measured and laid out, so the 480×1600 layout
     * comes first; without it findViewHolderForAdapterPosition returns null. The positions
     * clicked, 0 and 5, must fit within that height.
     */
    static void clickRow(SettingActivity a, int position) {
        a.recyclerView.measure(0, 0);
        a.recyclerView.layout(0, 0, 480, 1600);
        a.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(cn.ixtatia.hx.R.id.vItem).performClick();
    }

    @Test
    public void clearCacheShowsTheSizeThenClearsAndSaysSo() throws Exception {
        server();
        File dir = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        dir.mkdirs();
        // 4096 bytes, which the adapter shows as 4.00KB: 4096 / 1024 with two decimals.
        try (FileOutputStream o = new FileOutputStream(new File(dir, "x.0"))) { o.write(new byte[4096]); }
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // cacheSize stays empty until the size has been computed, so waiting for a non-empty
        // string keeps the check below from reading it too early.
        waitFor(() -> !a.adapter.cacheSize.isEmpty());
        assertEquals("4.00KB", a.adapter.cacheSize);
        clickRow(a, 0);
        // Glide's disk cache is emptied on the io thread; the toast follows on the main thread
        waitFor(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancellingTheAccountSignsOutAndTheNumberStartsAfresh() {
        // The user id from this login is kept to compare with the id after the number signs in
        // again.
        Long old = login("13800000062").getUserinfo().getUserId();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickRow(a, 5);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        waitFor(a::isFinishing);
        assertEquals("已成功注销账号！", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceRepository.INSTANCE.isUserLogin());
        // The same number signed in again after cancelling must get a different user id.
        assertNotEquals(old, login("13800000062").getUserinfo().getUserId());
    }
}
