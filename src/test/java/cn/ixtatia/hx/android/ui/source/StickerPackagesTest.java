package cn.ixtatia.hx.android.ui.source;

import static cn.ixtatia.hx.UserTestSupport.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.SessionManager;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.UserTestSupport;
import cn.ixtatia.hx.data.source.ElePackageRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** P06: package detail (local and server favourites), a collection's packages, a bad id. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class StickerPackagesTest {
    static final long PKG = 40001, COLLECTION = 60001;

    @Before
    public void setUp() {
        PreferenceRepository.INSTANCE.buildPreferenceHelper(RuntimeEnvironment.getApplication());
        UserTestSupport.server();
    }

    StickerPkgDetailActivity open() {
        StickerPkgDetailActivity a = Robolectric.buildActivity(StickerPkgDetailActivity.class,
                StickerPkgDetailActivity.createIntent(RuntimeEnvironment.getApplication(), PKG)).setup().get();
        waitFor(() -> a.getDetail() != null && a.canToggle);
        return a;
    }

    @Test
    public void collectLoggedOutKeepsPackageInLocalTable() {
        StickerPkgDetailActivity a = open();
        assertEquals(a.getDetail().getPkgtitle(), ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("2", String.valueOf(((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.vpEleList)).getAdapter().getCount()));
        a.findViewById(R.id.vRight).performClick();
        assertTrue(a.findViewById(R.id.ivCollect).isSelected());
        assertNotNull(SessionManager.getSession().getPackageBeanDao().load(PKG));
        a.findViewById(R.id.vRight).performClick();
        assertNull(SessionManager.getSession().getPackageBeanDao().load(PKG));
    }

    @Test
    public void collectLoggedInGoesToServer() {
        UserTestSupport.login("13800000011");
        StickerPkgDetailActivity a = open();
        a.findViewById(R.id.vRight).performClick();
        waitFor(() -> a.canToggle && a.findViewById(R.id.ivCollect).isSelected());
        assertEquals(PKG, (long) ElePackageRepository.INSTANCE.favoritePkgList().blockingFirst().getData().getNormal().get(0).getPackageId());
    }

    @Test
    public void collectionListsItsPackagesAndMissingIdCloses() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StickerSubjectActivity.class).putExtra("id", COLLECTION);
        StickerSubjectActivity a = Robolectric.buildActivity(StickerSubjectActivity.class, i).setup().get();
        RecyclerView list = a.findViewById(R.id.rvPkgList);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        assertTrue(Robolectric.buildActivity(StickerSubjectActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(StickerPkgDetailActivity.class).setup().get().isFinishing());
    }
}
