/*
 * Loads the almanac from the test server into preferences, shows DivineAlmanacFragment and checks
 * three things: its clock text, that the summary opens with the first ganzhi entry, and the width
 * of the shichen cover. The expected cover fraction is recomputed here from the current time.
 */
package app.ui.divine.almanac;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class DivineAlmanacFragmentTest {

    @Test
    public void summaryAndShichenClockFollowTheAlmanacAndTheTime() {
        server();
        PreferenceRepository.INSTANCE.setAlmanacBean(PostRepository.INSTANCE.divineInfo().blockingFirst().getData());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DivineAlmanacFragment f = DivineAlmanacFragment.newInstance(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        f.loadAlmanac();
        // The clock text fills in asynchronously, so the test waits for any text before matching
        // the H:MM:SS pattern.
        waitFor(() -> f.timeText.getText().length() > 0);
        assertTrue(f.timeText.getText().toString().matches("\\d{1,2}:\\d\\d:\\d\\d"));
        assertTrue(f.contentText.getText().toString().startsWith(PreferenceRepository.INSTANCE.getAlmanacBean().getGanzhi().get(0)));
        // the cover shrinks over the two hours of a shichen: at most 0.8679 at its start
        Calendar c = Calendar.getInstance();
        // Seconds elapsed in the current two-hour shichen are the minutes and seconds of this
        // hour, plus 3600 when the hour is even; for example, 14:30:00 gives 1800 + 3600 = 5400.
        float passed = c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND) + (c.get(Calendar.HOUR_OF_DAY) % 2 == 0 ? 3600 : 0);
        float cover = ((ConstraintLayout.LayoutParams) f.timeCover.getLayoutParams()).matchConstraintPercentWidth;
        // The remaining fraction is scaled by dayArcScale; 5400 s elapsed leaves (7200 − 5400) /
        // 7200 = 0.25 of it. The 0.01 tolerance absorbs the seconds between layout and this
        // reading.
        assertEquals((7200 - passed) / 7200 * DivineAlmanacFragment.dayArcScale, cover, 0.01f);
    }
}
