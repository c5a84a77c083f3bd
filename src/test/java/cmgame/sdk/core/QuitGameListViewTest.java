/*
 * Fills GameInfoStore with two games, then gives QuitGameListView a list of ids and checks the
 * horizontal list it builds. Known ids show their names and start their game when tapped. An id
 * not in the store gets a row with no click listener. An empty update leaves the old rows in
 * place.
 */
package cmgame.sdk.core;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.gamedata.bean.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.game.core.data.GameInfoStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuitGameListViewTest {

    /**
     * Builds a GameInfo with just an id and a name, the two fields the view shows and reports.
     */
    private static GameInfo game(String id, String name) {
        GameInfo g = new GameInfo();
        g.setGameId(id);
        g.setName(name);
        return g;
    }

    /** The quit list shows the known games by name; a tap starts that game; an unknown id binds nothing. */
    @Test
    public void showsGamesAndStartsTheTappedOne() {
        // The view looks ids up in this static store, so it is filled before setShowData is
        // called.
        GameInfoStore.setGameInfos(Arrays.asList(game("g1", "Tetris"), game("g2", "Snake")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuitGameListView view = new QuitGameListView(activity);
        List<String> started = new ArrayList<>();
        view.setGameStartListener(started::add);
        activity.setContentView(view);
        // Three ids, the last not in the store, give three rows.
        view.setShowData(Arrays.asList("g1", "g2", "missing"));
        // An exact measure and layout at 1080×400 make the RecyclerView create its child views, so
        // getChildCount and getChildAt can see them.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);

        RecyclerView list = view.findViewById(R.id.cmgame_sdk_rcv_quit_hor_list);
        assertEquals(3, list.getChildCount());
        assertEquals("Tetris", ((TextView) list.getChildAt(0).findViewById(R.id.cmgame_sdk_name_tv)).getText().toString());
        assertEquals("Snake", ((TextView) list.getChildAt(1).findViewById(R.id.cmgame_sdk_name_tv)).getText().toString());
        assertFalse(list.getChildAt(2).hasOnClickListeners());

        // Tapping the second row must report its id, g2, to the start listener and nothing else.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("g2"), started);

        // an empty list keeps the games shown before
        view.setShowData(new ArrayList<>());
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
