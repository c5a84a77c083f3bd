/*
 * Covers the search screen: an empty query is refused, and a search is saved to history and builds
 * a SearchFragment whose pages hold results. A history word still searches after recreation, and
 * startWithSearchType narrows the results to a single package page. Searches are fired with
 * onEditorAction(IME_ACTION_SEARCH) on the tvSearch field. The tests wait for the fragment and its
 * adapters before tapping result rows.
 */
package cn.ixtatia.hx.android.ui.search;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.source.StickerPkgDetailActivity;
import cn.ixtatia.hx.android.ui.user.UserDetailActivity;
import cn.ixtatia.hx.android.ui.widget.FlowLayout;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import app.search.PackageSearchFragment;
import app.search.SearchFragment;
import app.search.UserSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class SearchAllActivityTest {

    @Test
    public void emptyQueryRefusedSearchGoesToHistoryAndUsersPageOpensUser() {
        login("13800000031");
        // The account's nickname is set to 猫咪 so that the search for 猫 finds this user first.
        UserRepository.INSTANCE.updateUserInfo("猫咪", 1, "").blockingFirst();
        // History is cleared so the new word lands at index 0 and the history later shows exactly
        // one chip.
        PreferenceRepository.INSTANCE.cleanSearchWords();
        SearchAllActivity a = Robolectric.buildActivity(SearchAllActivity.class).setup().get();
        EditText input = a.findViewById(R.id.tvSearch);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("关键词不能为空！", ShadowToast.getTextOfLatestToast());
        // An empty query must not create a search fragment.
        assertNull(a.searchFragment);

        input.setText("猫");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("猫", PreferenceRepository.INSTANCE.getSearchWordsList().get(0).getSearchName());
        // A plain search builds three pages.
        waitFor(() -> a.searchFragment != null && a.searchFragment.fragments.size() == 3);
        a.searchFragment.viewPager.setCurrentItem(1);
        // Page 1 holds user results; it is selected first so its fragment loads.
        UserSearchFragment users = (UserSearchFragment) a.searchFragment.fragments.get(1);
        waitFor(() -> users.adapter != null && !users.adapter.items.isEmpty());
        assertEquals("猫咪", users.adapter.items.get(0).getNickname());
        users.recyclerView.measure(0, 0);
        // Measure and layout give the list a size so that row 0 has a bound view holder to click.
        users.recyclerView.layout(0, 0, 480, 800);
        users.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(UserDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Back from the results returns to the history view, which must show the one saved word;
        // ivDelHistory then empties both the view and the stored list.
        a.onBackPressed();
        FlowLayout history = a.findViewById(R.id.flSearchHistory);
        waitFor(() -> history.getChildCount() == 1);
        a.findViewById(R.id.ivDelHistory).performClick();
        assertEquals(0, history.getChildCount());
        assertTrue(PreferenceRepository.INSTANCE.getSearchWordsList().isEmpty());
    }

    @Test
    public void historyWordStillSearchesAfterRotation() {
        server();
        PreferenceRepository.INSTANCE.cleanSearchWords();
        PreferenceRepository.INSTANCE.setSearchWords("熊");
        // recreate() right after setup checks that the history chips still search on a rebuilt
        // activity.
        SearchAllActivity a = Robolectric.buildActivity(SearchAllActivity.class).setup().recreate().get();
        FlowLayout history = a.findViewById(R.id.flSearchHistory);
        waitFor(() -> history.getChildCount() == 1);
        history.getChildAt(0).performClick();
        // Clicking the chip must create the search fragment.
        assertNotNull(a.searchFragment);
    }

    @Test
    public void startWithSearchTypeOpensThePackagePage() {
        server();
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SearchAllActivity.startWithSearchType(host);
        // startWithSearchType starts from the host, so the intent is read from the host's shadow.
        Intent i = shadowOf(host).getNextStartedActivity();
        SearchAllActivity a = Robolectric.buildActivity(SearchAllActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.tvSearch)).setText("熊");
        ((EditText) a.findViewById(R.id.tvSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> a.searchFragment != null && !a.searchFragment.fragments.isEmpty());
        // With this search type only one page, the package page, is built.
        assertEquals(1, a.searchFragment.fragments.size());
        PackageSearchFragment pkgs = (PackageSearchFragment) a.searchFragment.fragments.get(0);
        waitFor(() -> pkgs.adapter != null && !pkgs.adapter.items.isEmpty());
        assertEquals("熊熊日常", pkgs.adapter.items.get(0).getPackageTitle());
        pkgs.recyclerView.measure(0, 0);
        pkgs.recyclerView.layout(0, 0, 480, 800);
        pkgs.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first package opens its detail screen.
        assertEquals(StickerPkgDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
