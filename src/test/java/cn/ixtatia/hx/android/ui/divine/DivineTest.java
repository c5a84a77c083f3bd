/*
 * Robolectric tests of the divination screens against the server from UserTestSupport: the day's
 * almanac and a drawn lot, coin tosses that answer a question, a coin dialog closed before its
 * reading arrives, and the twelve-page shichen pager. open() starts the server, builds
 * DivineActivity and waits until the almanac is stored in PreferenceRepository. ask() opens the
 * input dialog from the list's first row, types a question and confirms it. The database session
 * is shared by every test class, so @Before empties the table of local entries and each test
 * starts with no stored question.
 */
package cn.ixtatia.hx.android.ui.divine;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ui.dialog.DivineDialog;
import app.ui.dialog.DrawDialog;
import app.ui.divine.almanac.DivineAlmanacFragment;
import app.ui.divine.almanac.DivineListFragment;
import app.util.TimeUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.DrawBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class DivineTest {

    /**
     * Returns only once the almanac bean is stored, so later reads of its date, the draw and the
     * shichen pages find it.
     */
    private static DivineActivity open() {
        server();
        DivineActivity a = Robolectric.buildActivity(DivineActivity.class).setup().get();
        waitFor(() -> PreferenceRepository.INSTANCE.getAlmanacBean() != null);
        return a;
    }

    private static void ask(DivineListFragment list, String question) {
        // Row 0 is the one that opens the input dialog; callers wait until the adapter has items
        // before calling this.
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling the main looper commits the dialog's fragment transaction so findFragmentByTag
        // can see it.
        ShadowLooper.idleMainLooper();
        DialogFragment input = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("input");
        ((EditText) input.getView().findViewById(R.id.addTextEdt)).setText(question);
        input.getView().findViewById(R.id.tvDone).performClick();
        // Idled again so whatever the confirm posts, such as the coin dialog, is in place when the
        // caller looks for it.
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void prefs() {
        // Builds the preference helper for the test application before any test reads
        // PreferenceRepository.
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.buildPreferenceHelper(RuntimeEnvironment.getApplication());
        app.database.SessionManager.getSession().getDivineLocalBeanDao().deleteAll(); // the session outlives test classes (DaoTest leaves a row)
    }

    @Test
    public void almanacOfTodayThenDrawALot() {
        DivineActivity a = open();
        DivineAlmanacFragment almanac = (DivineAlmanacFragment) a.fragments.get(0);
        almanac.loadAlmanac(); // as the activity does on the server's answer, here once the page exists
        // The stored date string is parsed to milliseconds and formatted again, so the day shown
        // must follow the server's date, not the device clock.
        long day = TimeUtils.parseDateToMillis(PreferenceRepository.INSTANCE.getAlmanacBean().getDate());
        assertEquals(TimeUtils.formatDay(day), ((TextView) almanac.getView().findViewById(R.id.tvDay)).getText().toString());

        almanac.startDrawText.performClick();
        ShadowLooper.idleMainLooper();
        DrawDialog draw = (DrawDialog) almanac.getChildFragmentManager().findFragmentByTag("draw");
        waitFor(() -> draw.openPanel.getVisibility() == View.VISIBLE); // after the server's answer and the 3 s draw
        draw.openPanel.findViewById(R.id.ivOpen).performClick();
        // Read from preferences after the panel opens, so the title shown must equal the lot that
        // was stored.
        DrawBean drawn = PreferenceRepository.INSTANCE.getDraw();
        assertEquals(drawn.getName(), ((TextView) draw.resultPanel.findViewById(R.id.tvDrawTitle)).getText().toString());
        draw.resultPanel.findViewById(R.id.ivResult).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The detail screen is built from the intent that the result panel started, and must show
        // the lot's real content.
        DivineDrawActivity shown = Robolectric.buildActivity(DivineDrawActivity.class, next).setup().get();
        assertEquals(drawn.getRealContent(), ((TextView) shown.findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void emptyQuestionIsRefusedSixTossesGiveAResultListedNewestFirst() {
        DivineActivity a = open();
        // Page 1 is the question list.
        a.viewPager.setCurrentItem(1);
        DivineListFragment list = (DivineListFragment) a.fragments.get(1);
        waitFor(() -> list.adapter.getItemCount() > 0);
        ask(list, "");
        assertNotNull(list.getChildFragmentManager().findFragmentByTag("input")); // refused, still asking
        ((DialogFragment) list.getChildFragmentManager().findFragmentByTag("input")).dismiss();
        ask(list, "明天会下雨吗");
        DivineDialog coin = (DivineDialog) list.getChildFragmentManager().findFragmentByTag("divine");
        // Six tosses, each followed by five seconds of main-looper time so the toss can finish
        // before the next click.
        for (int i = 0; i < 6; i++) {
            coin.coinView.performClick();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
        View open = coin.getView().findViewById(R.id.ivOpen);
        waitFor(() -> open.getVisibility() == View.VISIBLE);
        open.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DivineDetailActivity.class.getName(), detail.getComponent().getClassName());
        // the reading fills the poem, the notes and all 18 sections (the hexagram's own, 解释 … 开业)
        DivineDetailActivity shown = Robolectric.buildActivity(DivineDetailActivity.class, detail).setup().get();
        assertFalse(((TextView) shown.findViewById(R.id.tvMid2)).getText().toString().isEmpty());
        assertFalse(((TextView) shown.findViewById(R.id.tvMid3)).getText().toString().isEmpty());
        android.widget.LinearLayout sections = shown.findViewById(R.id.llBottom);
        assertEquals(18, sections.getChildCount());
        for (int i = 0; i < 18; i++) assertFalse(((TextView) sections.getChildAt(i).findViewById(R.id.tvContent)).getText().toString().isEmpty());

        ask(list, "后天呢");
        // The newest question is at index 0, so the earlier one, whose result has six characters
        // from its six tosses, is at index 1.
        waitFor(() -> list.adapter.items.size() == 2 && "后天呢".equals(list.adapter.items.get(0).getContent()));
        assertEquals(6, list.adapter.items.get(1).getResult().length());
        // each row (the header and the entries) is as tall as its content, not the whole list
        int exactly = View.MeasureSpec.EXACTLY;
        // Exact 480×2000 specs give the list a fixed size, so a row under 1000, half that height,
        // cannot be stretched to the whole list.
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(2000, exactly));
        list.recyclerView.layout(0, 0, 480, 2000);
        // Rows 0 to 2 are the header and the two entries.
        for (int i = 0; i < 3; i++) assertTrue(list.recyclerView.findViewHolderForAdapterPosition(i).itemView.getHeight() < 1000);
    }

    @Test
    public void closingTheCoinDialogBeforeTheReadingComesLeavesTheQuestionOpen() {
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(crashes::add); // where a main-thread crash of a request's answer goes
        try {
            DivineActivity a = open();
            a.viewPager.setCurrentItem(1);
            DivineListFragment list = (DivineListFragment) a.fragments.get(1);
            waitFor(() -> list.adapter.getItemCount() > 0);
            ask(list, "会顺利吗");
            DivineDialog coin = (DivineDialog) list.getChildFragmentManager().findFragmentByTag("divine");
            // A TestScheduler queues work until triggerActions is called, which lets the test
            // close the dialog between the request and its answer.
            io.reactivex.schedulers.TestScheduler held = new io.reactivex.schedulers.TestScheduler();
            for (int i = 0; i < 6; i++) {
                if (i == 5) io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(io -> held); // the sixth toss's request waits
                coin.coinView.performClick();
                while (coin.results.size() <= i) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); // one frame at a time, up to the toss's end
            }
            coin.dismiss();   // closed while the reading is on its way
            held.triggerActions(); // then it is sent and answered
            // waitFor serves as a plain pause of 1.5 s, giving the held request's answer time to
            // reach the main thread.
            long until = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > until);
            for (Throwable crash : crashes) // the handler is process-wide: only the dialog's own answer counts here
                assertFalse(crash.toString(), java.util.Arrays.toString(crash.getStackTrace()).contains(DivineDialog.class.getName()));
            // Index 0 is the question asked here, since the table was emptied before the test; it
            // must still have no result.
            assertNull(app.database.SessionManager.getSession().getDivineLocalBeanDao().loadAll().get(0).getResult());
        } finally {
            // reset clears both the error handler and the io scheduler hook, so later tests get
            // the real schedulers back.
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }

    @Test
    public void twelveShichenOfTheDayArePaged() {
        // Called for what it sets up: the running server and the stored almanac.
        open();
        DivineShichenActivity s = Robolectric.buildActivity(DivineShichenActivity.class).setup().get();
        androidx.viewpager2.widget.ViewPager2 pager = s.findViewById(R.id.vpShichen);
        // 12 pages, one per shichen.
        assertEquals(12, pager.getAdapter().getItemCount());
    }
}
