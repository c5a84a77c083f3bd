package cn.ixtatia.hx.android.ui.subject;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.home.feed.HomeSubjectFragment;
import app.ui.dialog.ShareSimpleDialog;
import android.view.View;

import app.ui.dialog.WorkMoreDialog;
import app.util.LinkRouter;
import app.ui.works.WorkViewerFragment;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.post.PostDetailActivity;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.android.ui.zenmenia.ZenmeNiaActivity;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import cn.ixtatia.hx.GlobalApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class SubjectActivityTest {

    /**
     * Runs after every test, so a login made by one test does not carry into the next through the
     * shared PreferenceRepository instance.
     */
    @After
    public void signOut() {
        PreferenceRepository.INSTANCE.loginOut();
    }

    /**
     * Builds a bare host activity, routes the link from it and returns the intent routing started,
     * so each screen is built from exactly what LinkRouter produced; the result is null if the
     * link started nothing.
     */
    static Intent opened(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinkRouter.openUrl(host, url);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void subjectShowsDetailsSharesAndJoiningOpensTheEditor() {
        login("13800000002");
        SubjectActivity a = Robolectric.buildActivity(SubjectActivity.class, opened("view://painting_subject?id=50001")).setup().get();
        // Both conditions are checked, the loaded subject and the visible title, before the views
        // are inspected.
        waitFor(() -> a.subject != null && "画一只熊".contentEquals(a.titleView.getText()));
        androidx.recyclerview.widget.RecyclerView rows = a.findViewById(R.id.rvSubjectDetailList);
        // Without a measure and layout pass at 480x4000 the RecyclerView creates no view holders,
        // and findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        assertEquals("画画的阿狸", ((android.widget.TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvUserName)).getText().toString());
        // The more button must open a ShareSimpleDialog, found as the latest dialog Robolectric
        // recorded.
        a.findViewById(R.id.ivMore).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareSimpleDialog);
        // Joining must start ZenmeNiaActivity and also leave the subject id 50001 in
        // PreferenceRepository.
        a.findViewById(R.id.vZenmenia).performClick();
        assertEquals(ZenmeNiaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(50001L, PreferenceRepository.INSTANCE.getSubjectId());
    }

    @Test
    public void subjectListShowsTheSubjects() {
        server();
        SubjectListActivity a = Robolectric.buildActivity(SubjectListActivity.class, opened("view://painting_subject")).setup().get();
        // The list activity's first fragment is a HomeSubjectFragment; the test passes once its
        // adapter2 holds at least one item.
        HomeSubjectFragment f = (HomeSubjectFragment) a.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> f.adapter2.getItemCount() > 0);
    }

    @Test
    public void worksViewerSharesReportsAndSavesAWork() {
        login("13800000002"); // the work's author: the viewer's sheet still offers no delete
        cn.ixtatia.hx.data.source.remote.PostRemoteDataSource.INSTANCE.praise("works", 20007L).blockingFirst(); // liked works are recommended
        SubjectActivity a = Robolectric.buildActivity(SubjectActivity.class, opened("view://painting_subject?id=50001")).setup().get();
        // The recommend list must be filled before a row is clicked, since the viewer pages
        // through its works.
        waitFor(() -> a.adapter != null && a.adapter.recommendList.size() > 0);
        a.recyclerView.measure(0, 0);
        a.recyclerView.layout(0, 0, 480, 4000);
        // Position 1 is recommend index 0, because the row for index i sits at adapter position i
        // + 1.
        a.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> a.worksFragment != null && a.worksFragment.isResumed());
        WorkViewerFragment w = a.worksFragment;
        // Opening index 0 puts the counter at one over the total, for example 1/5 when five works
        // are recommended.
        assertEquals("1/" + a.adapter.getTotalRecommend(), w.pageCountView.getText().toString());
        w.rootView.findViewById(R.id.tvShare).performClick();
        WorkMoreDialog sheet = (WorkMoreDialog) ShadowDialog.getLatestDialog();
        // Checked on the first sheet, before any action is taken.
        assertEquals(View.GONE, sheet.findViewById(R.id.ivSaveDel).getVisibility());
        sheet.findViewById(R.id.ivShareWeChat).performClick();
        assertFalse("a share closes the sheet at once", sheet.isShowing());
        // The share closed the sheet, so each further action opens a new one and looks up the
        // latest dialog again.
        w.rootView.findViewById(R.id.tvShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivSaveReport).performClick();
        // The report answers with a toast; waiting on its text covers the request.
        waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Storage is marked mounted before createAppDirs runs, since saving the picture writes
        // into those folders.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        new app.util.StorageUtil().createAppDirs(a); // as the start (WelcomeActivity) does on a device with storage
        w.rootView.findViewById(R.id.tvShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivSaveLocal).performClick();
        // Success is compared with the app's own string resource, not with a literal.
        waitFor(() -> a.getString(R.string.image_save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void authorDeletesOwnWorkFromItsSheet() {
        login("13800000002");
        // A new work is joined to subject 50001 from a file path, so the test deletes a work it
        // made itself.
        HomeItemBean work = PostRepository.INSTANCE.joinSubject(50001, "seed/work1.png", "删掉的画", "").blockingFirst().getData();
        // The detail screen is opened directly with type works and the new id, not through a link.
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class,
                PostDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "works", work.getId())).setup().get();
        waitFor(() -> a.homeItem != null);
        a.findViewById(R.id.ivMore).performClick();
        WorkMoreDialog sheet = (WorkMoreDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ivSaveDel).performClick();
        // The toast is checked only after the sheet has closed.
        waitFor(() -> !sheet.isShowing());
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // None of the items on loadTopic(0, 1) may carry the deleted id; an empty page passes too.
        for (HomeItemBean i : PostRepository.INSTANCE.loadTopic(0, 1).blockingFirst().getData()) assertNotEquals(work.getId(), i.getId());
    }

    @Test
    public void savingAWorkThatHasNoPictureLeavesTheViewerOpen() {
        login("13800000002");
        // A work is sent with text only and no picture; its result data is a fastjson JSONObject
        // whose id is read as a long.
        Object sent = cn.ixtatia.hx.data.source.api.ApiFactory.INSTANCE.getElePackageService().sendWork("只有字的画", "", "", "", 0, 17).blockingFirst().getData();
        // This joinSubject overload adds an existing work by id instead of uploading a file.
        HomeItemBean bare = PostRepository.INSTANCE.joinSubject(50001, ((com.alibaba.fastjson.JSONObject) sent).getLongValue("id")).blockingFirst().getData();
        cn.ixtatia.hx.data.source.remote.PostRemoteDataSource.INSTANCE.praise("works", bare.getId()).blockingFirst(); // liked works are recommended
        SubjectActivity a = Robolectric.buildActivity(SubjectActivity.class, opened("view://painting_subject?id=50001")).setup().get();
        waitFor(() -> a.adapter != null && a.adapter.recommendList.size() > 0);
        // Finds the list index of the bare work; the loop has no bound, so if the work is absent
        // get throws IndexOutOfBoundsException and the test fails.
        int i = 0;
        while (!a.adapter.recommendList.get(i).getId().equals(bare.getId())) i++;
        a.recyclerView.measure(0, 0);
        a.recyclerView.layout(0, 0, 480, 4000);
        // The row sits one below its index: recommend index 2, for example, is clicked at adapter
        // position 3.
        a.recyclerView.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
        waitFor(() -> a.worksFragment != null && a.worksFragment.isResumed());
        WorkViewerFragment w = a.worksFragment;
        // The viewer must open on the clicked work, page i.
        assertEquals(i, w.viewPager.getCurrentItem());
        w.rootView.findViewById(R.id.tvSave).performClick();
        // Pressing save on a work with no picture must leave the viewer resumed.
        assertTrue(w.isResumed());
    }
}
