/*
 * Checks that PageStayTimer sends one page_stay report per recorded start to the local HxServer,
 * with the game id and a duration at least as long as the page was open.
 */
package k.g.a.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import hxserver.HxServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageStayTimerTest {

    private static int stayReports() {
        int n = 0;
        for (Map<String, Object> r : HxServer.reports()) {
            if ("page_stay".equals(r.get("table"))) n++;
        }
        return n;
    }

    /** A page start is reported once, with how long it stayed open; a second report without a new start sends nothing. */
    @Test
    public void reportsStayOncePerStart() throws Exception {
        System.setProperty("hx.server", HxServer.start());
        // Taken as a baseline because the server's report list may already hold entries; the test
        // then expects exactly one more.
        int before = stayReports();
        PageStayTimer timer = new PageStayTimer();
        // Backdating the start by 3.5 s makes the reported duration reach 3500 ms without the test
        // sleeping.
        timer.setStartTimeMillis(System.currentTimeMillis() - 3500);
        timer.reportStayDuration("http://game.example/g1/index.html", "g1", "Tetris", false);
        timer.reportStayDuration("http://game.example/g1/index.html", "g1", "Tetris", false);
        // Polls up to 50 × 100 ms = 5 s for the report, then waits 300 ms more so that a second
        // report, if one were sent, would also be counted.
        for (int i = 0; i < 50 && stayReports() == before; i++) Thread.sleep(100);
        Thread.sleep(300);

        List<Map<String, Object>> reports = HxServer.reports();
        assertEquals(before + 1, stayReports());
        Map<String, Object> last = reports.get(reports.size() - 1);
        assertEquals("g1", last.get("game_id"));
        assertEquals(1.0, ((Number) last.get("x5")).doubleValue(), 0);
        assertEquals(true, ((Number) last.get("duration")).intValue() >= 3500);
    }
}
