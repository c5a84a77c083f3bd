/*
 * Opens DislikeDialog on a plain activity with a list of filter words and checks the list it
 * shows. Picking an item must close the dialog and pass that word to the listener. A null word
 * list must yield an empty list view.
 */
package cmgame.sdk.core;

import android.app.Activity;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DislikeDialogTest {

    /** The dialog lists the reasons; picking one closes it and hands that reason on. */
    @Test
    public void pickedWordClosesAndIsHandedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DislikeDialog dialog = new DislikeDialog(activity, Arrays.asList(new FilterWord("1", "Seen it"),
                new FilterWord("2", "Not for me"), new FilterWord("3", "Too loud")));
        List<FilterWord> picked = new ArrayList<>();
        // The listener collects each word handed to it so the test can check which one arrived.
        dialog.setListener(picked::add);
        dialog.show();

        ListView list = dialog.findViewById(R.id.cmgame_sdk_lv_dislike_custom);
        assertEquals(3, list.getAdapter().getCount());
        // Clicks position 1, the second word "Not for me"; the view argument is null because only
        // the position and id are passed on.
        list.performItemClick(null, 1, 1);

        assertFalse(dialog.isShowing());
        assertEquals("Not for me", picked.get(0).getName());
    }

    /** No word list at all gives an empty dialog, not a crash. */
    @Test
    public void nullWordsGiveEmptyList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing null rather than an empty list, the adapter must still report zero rows once
        // shown.
        DislikeDialog dialog = new DislikeDialog(activity, null);
        dialog.show();
        assertEquals(0, ((ListView) dialog.findViewById(R.id.cmgame_sdk_lv_dislike_custom)).getAdapter().getCount());
    }
}
