/*
 * Shows MineFragment in a plain activity, once signed in and once signed out, and checks the
 * header and where taps lead. Signed in, the nickname set on the server shows and the last of six
 * rows opens settings. Signed out, the header shows the sign-in text and tapping the fans view
 * opens login.
 */
package app.ui.mine;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.SettingActivity;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class MineFragmentTest {

    /**
     * Adds the fragment to the activity's content view and commits at once, so its views exist
     * when this returns.
     */
    private MineFragment show(FragmentActivity host) {
        MineFragment f = MineFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @Test
    public void headerShowsSignedInUserAndRowsOpenTheirScreens() {
        Long id = login("13800000041").getUserinfo().getUserId();
        // The nickname is changed on the server before the fragment exists, so the header text is
        // awaited rather than read at once.
        UserRepository.INSTANCE.updateUserInfo("阿狸", 2, "").blockingFirst();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment f = show(host);
        TextView name = f.rootView.findViewById(R.id.tvUserName);
        waitFor(() -> "阿狸".contentEquals(name.getText()));
        assertEquals(id, PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId());
        assertEquals(6, f.mAdapter.getItemCount());
        // Measures and lays out the list in a fixed 480×1600 box so
        // findViewHolderForAdapterPosition can find the holder at position 5.
        f.recyclerView.measure(0, 0);
        f.recyclerView.layout(0, 0, 480, 1600);
        ((MineFragment.MoreViewHolder) f.recyclerView.findViewHolderForAdapterPosition(5)).itemView.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutHeaderAsksForSignIn() {
        server();
        // Signs out so the header falls back to the login_in string and the fans view leads to
        // login.
        PreferenceRepository.INSTANCE.loginOut();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment f = show(host);
        assertEquals(host.getString(R.string.login_in), ((TextView) f.rootView.findViewById(R.id.tvUserName)).getText().toString());
        f.rootView.findViewById(R.id.vFans).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
