/*
 * Robolectric tests that drive the lucky-wheel screens through their views: creating, editing and
 * copying a wheel in AddLuckyActivity, spinning one in LuckDetailActivity, listing and deleting
 * one's own wheels in MineLuckyActivity, and copying a recommended wheel from its more menu. The
 * preference helper is built before each test and the session is cleared after it. Most tests log
 * in with their own phone number through the shared UserTestSupport helpers. Repository calls with
 * blockingFirst seed or read server state, and waitFor polls until asynchronous UI updates have
 * landed.
 */
package cn.ixtatia.hx.android.ui.lucky;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.MyLuckyBean;
import cn.ixtatia.hx.data.source.PostRepository;

import com.dalvivo.draw.android.view.LuckyWheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class LuckyTest {

    /**
     * Types text into the title field of the option row at index i in itemContainer; the row must
     * already exist, so callers add rows with vNewItem first.
     */
    private static void setItem(AddLuckyActivity a, int i, String text) {
        ((EditText) a.itemContainer.getChildAt(i).findViewById(R.id.tvItemTitle)).setText(text);
    }

    @Before
    public void prefs() {
        // Runs before every test so PreferenceRepository has its helper before any login or
        // activity in that test uses it.
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.buildPreferenceHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        // Clears the logged-in session after every test so the next one starts signed out.
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.loginOut();
    }

    @Test
    public void createRefusesAnEmptyOptionThenSendsAndEditsOwnWheel() {
        login("13800000101");
        AddLuckyActivity a = Robolectric.buildActivity(AddLuckyActivity.class).setup().get();
        // Opening the type picker adds a dialog fragment tagged type; idling the main looper lets
        // it show, so findFragmentByTag can reach its view on the next line.
        a.findViewById(R.id.vType).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("type")).getView().findViewById(R.id.vRound).performClick();
        a.titleEdit.setText("午饭吃什么");
        // Three rows are added but only two are filled, so the first confirm meets an empty
        // option.
        for (int i = 0; i < 3; i++) a.findViewById(R.id.vNewItem).performClick();
        setItem(a, 0, "面");
        setItem(a, 1, "饭");
        a.findViewById(R.id.tvConfirm).performClick();
        // An empty option must raise the lucky_empty_item toast and leave isSubmit false.
        assertEquals(a.getString(R.string.lucky_empty_item), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isSubmit);
        setItem(a, 2, "饺子");
        a.findViewById(R.id.tvConfirm).performClick();
        // With the third option filled the confirm goes through; the send dialog appears
        // asynchronously, so the test polls for its tag before tapping vNot, after which the
        // editor finishes.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("send") != null);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("send")).getView().findViewById(R.id.vNot).performClick();
        assertTrue(a.isFinishing());

        // The wheel just created is read back as the first item of page 1 of the user's own list,
        // with its title and type as entered.
        List<MyLuckyBean> mine = PostRepository.INSTANCE.mineLuckyList(1).blockingFirst().getData();
        assertEquals("午饭吃什么", mine.get(0).getTitle());
        assertEquals("round", mine.get(0).getType());
        // Passing the saved bean as the data extra opens the editor on that wheel, which rebuilds
        // one row per saved option, three here.
        AddLuckyActivity edit = Robolectric.buildActivity(AddLuckyActivity.class,
                new Intent().putExtra("data", mine.get(0))).setup().get();
        assertEquals(3, edit.itemContainer.getChildCount());
        edit.titleEdit.setText("晚饭吃什么");
        edit.findViewById(R.id.tvConfirm).performClick();
        // Confirming an edit finishes the screen without a send dialog, and the first wheel on
        // page 1 must then carry the new title.
        waitFor(edit::isFinishing);
        assertEquals("晚饭吃什么", PostRepository.INSTANCE.mineLuckyList(1).blockingFirst().getData().get(0).getTitle());
    }

    @Test
    public void copyOpensTheEditorFilledWithTheWheel() {
        // A two-option round wheel built locally only, never uploaded.
        cn.ixtatia.hx.data.bean.LuckyBean wheel = new cn.ixtatia.hx.data.bean.LuckyBean();
        wheel.setType(cn.ixtatia.hx.data.enums.LuckyType.getType("round"));
        wheel.setTitle("去哪玩");
        wheel.setLabels(new java.util.ArrayList<>(java.util.Arrays.asList("山", "海")));
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // startWithCopy only records an intent on the host, so the editor is built from the host's
        // next started intent.
        AddLuckyActivity.startWithCopy(host, wheel);
        AddLuckyActivity copy = Robolectric.buildActivity(AddLuckyActivity.class,
                org.robolectric.Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("去哪玩", copy.titleEdit.getText().toString());
        assertEquals(wheel.getType(), copy.lucky.getType());
        assertEquals(2, copy.itemContainer.getChildCount());
        // A copy fills the title, the type and one row per label but leaves myLucky null.
        assertNull(copy.myLucky);
    }

    @Test
    public void nextKeyOnTheLastOptionAddsOneAfterAnEarlierDelete() {
        AddLuckyActivity a = Robolectric.buildActivity(AddLuckyActivity.class).setup().get();
        for (int i = 0; i < 3; i++) a.findViewById(R.id.vNewItem).performClick();
        // Rows are counted after the clicks; deleting row 0 leaves rows - 1, so rows - 2 is then
        // the last row, e.g. with 3 rows, index 1 of the 2 left.
        int rows = a.itemContainer.getChildCount();
        a.itemContainer.getChildAt(0).findViewById(R.id.ivDel).performClick();
        ((EditText) a.itemContainer.getChildAt(rows - 2).findViewById(R.id.tvItemTitle))
                .onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_NEXT);
        // IME_ACTION_NEXT on the last option must add exactly one row, bringing the count back to
        // rows even though the positions shifted after the delete.
        assertEquals(rows, a.itemContainer.getChildCount());
    }

    @Test
    public void wheelPlaysToAResultAndBadLabelsCloseTheScreen() {
        MyLuckyBean bean = new MyLuckyBean();
        bean.setType("round");
        bean.setTitle("去哪玩");
        // Labels are stored as a JSON array string, which the detail screen parses into three
        // sectors.
        bean.setLabels("[\"山\",\"海\",\"城\"]");
        LuckDetailActivity a = Robolectric.buildActivity(LuckDetailActivity.class,
                new Intent().putExtra("lucky", bean)).setup().get();
        LuckyWheelView wheel = (LuckyWheelView) a.luckyView;
        // A down and an up at the centre of buttonRect make a tap on the wheel's start button.
        float x = wheel.buttonRect.centerX(), y = wheel.buttonRect.centerY();
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the main looper by 40 s lets the spin animation run to its end.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertTrue(wheel.hasResult());
        // The result text must equal the award at lastTag, the sector the wheel stopped on.
        assertEquals(wheel.getAwardAt(wheel.lastTag), a.resultView.getText().toString());

        // The same bean with labels that are not JSON must make the detail screen finish at once
        // and raise the lucky_labels_error toast.
        bean.setLabels("not json");
        LuckDetailActivity bad = Robolectric.buildActivity(LuckDetailActivity.class,
                new Intent().putExtra("lucky", bean)).setup().get();
        assertTrue(bad.isFinishing());
        assertEquals(bad.getString(R.string.lucky_labels_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Uploads one two-option line wheel per title, in the given order, for the logged-in user,
     * blocking on each so all exist before the caller opens a list.
     */
    static void uploadWheels(String... titles) {
        for (String t : titles) {
            cn.ixtatia.hx.data.bean.LuckyBean b = new cn.ixtatia.hx.data.bean.LuckyBean();
            b.setType(cn.ixtatia.hx.data.enums.LuckyType.line);
            b.setTitle(t);
            b.setLabels(new java.util.ArrayList<>(java.util.Arrays.asList("甲", "乙")));
            PostRepository.INSTANCE.uploadLucky(b).blockingFirst();
        }
    }

    @Test
    public void mineListsOwnWheelsNewestFirstAndDeletesOne() {
        login("13800000102");
        uploadWheels("周末去哪", "看什么电影");
        MineLuckyActivity a = Robolectric.buildActivity(MineLuckyActivity.class).setup().get();
        app.lucky.MyLuckyFragment mine = (app.lucky.MyLuckyFragment) a.fragments.get(0);
        waitFor(() -> mine.adapter.getItemCount() == 2);
        // The titles were uploaded in this order, so the later one must head the list.
        assertEquals("看什么电影", mine.adapter.getItem(0).getTitle());
        // The RecyclerView needs a measure and layout pass here before
        // findViewHolderForAdapterPosition returns a holder.
        mine.recyclerView.measure(0, 0);
        mine.recyclerView.layout(0, 0, 480, 800);
        mine.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btDel).performClick();
        waitFor(() -> mine.adapter.getItemCount() == 1);
        // The delete must also reach the server, leaving one wheel on page 1.
        assertEquals(1, PostRepository.INSTANCE.mineLuckyList(1).blockingFirst().getData().size());
    }

    @Test
    public void mineDeletesTheTappedRowAfterAnEarlierDelete() {
        login("13800000104");
        uploadWheels("早饭", "午饭", "晚饭");
        MineLuckyActivity a = Robolectric.buildActivity(MineLuckyActivity.class).setup().get();
        app.lucky.MyLuckyFragment mine = (app.lucky.MyLuckyFragment) a.fragments.get(0);
        waitFor(() -> mine.adapter.getItemCount() == 3);
        mine.recyclerView.measure(0, 0);
        mine.recyclerView.layout(0, 0, 480, 800);
        // Keeps the middle row's view; after row 0 is deleted, tapping the delete in this same
        // view must remove the wheel it shows, not the one at its old position.
        android.view.View lunch = mine.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("午饭", ((TextView) lunch.findViewById(R.id.tvLuckyTitle)).getText().toString());
        mine.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btDel).performClick();
        waitFor(() -> mine.adapter.getItemCount() == 2);
        lunch.findViewById(R.id.btDel).performClick();
        waitFor(() -> mine.adapter.getItemCount() == 1);
        // Listed newest first, deleting row 0 removes the last uploaded title and the kept view
        // removes the middle one, leaving the first uploaded title in the list and on the server.
        assertEquals("早饭", mine.adapter.getItem(0).getTitle());
        assertEquals("早饭", PostRepository.INSTANCE.mineLuckyList(1).blockingFirst().getData().get(0).getTitle());
    }

    @Test
    public void mineRefreshesTheShownListAfterRecreation() {
        login("13800000105");
        uploadWheels("早饭");
        org.robolectric.android.controller.ActivityController<MineLuckyActivity> c =
                Robolectric.buildActivity(MineLuckyActivity.class).setup();
        // recreate destroys and rebuilds the activity, so the page shown is looked up by the
        // android:switcher tag that FragmentPagerAdapter gives page 0.
        c.recreate();
        MineLuckyActivity a = c.get();
        app.lucky.MyLuckyFragment shown = (app.lucky.MyLuckyFragment)
                a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpMineLucky + ":0");
        // Waits until loading has cleared as well, so the change seen below comes from the event
        // and not from the first load.
        waitFor(() -> shown.adapter.getItemCount() == 1 && !shown.loading);
        uploadWheels("夜宵");
        // Publishing this RxMessages on RxBus must make the recreated page reload, after which the
        // new wheel heads the list.
        app.event.bus.RxBus.getInstance().publish(new cn.ixtatia.hx.data.bean.RxMessages(145));
        waitFor(() -> shown.adapter.getItemCount() == 2);
        assertEquals("夜宵", shown.adapter.getItem(0).getTitle());
    }

    @Test
    public void recommendedWheelIsCopiedFromItsMoreMenu() {
        login("13800000103");
        LuckRecommendListActivity list = Robolectric.buildActivity(LuckRecommendListActivity.class).setup().get();
        // Takes the first recommended wheel from the server; page 1 must hold at least one.
        cn.ixtatia.hx.data.bean.HomeItemBean item = PostRepository.INSTANCE.luckyRecommendList(1).blockingFirst().getData().get(0);
        app.ui.dialog.LuckyMoreDialog more = new app.ui.dialog.LuckyMoreDialog(list, item);
        more.show();
        assertEquals(android.view.View.GONE, more.findViewById(R.id.ivBottom3).getVisibility()); // not mine: no delete
        // ivBottom1 copies the wheel and starts a detail screen, which is built from the intent
        // the list recorded.
        more.findViewById(R.id.ivBottom1).performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity() != null);
        LuckDetailActivity copy = Robolectric.buildActivity(LuckDetailActivity.class,
                org.robolectric.Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        // The copy's title is the original's prefixed with [拷贝], and its share button is hidden.
        assertEquals("[拷贝]" + item.getExTitle(), copy.titleView.getText().toString());
        assertEquals(android.view.View.GONE, copy.findViewById(R.id.tvShare).getVisibility());
    }
}
