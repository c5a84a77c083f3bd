package cn.ixtatia.hx.android.ui.subject;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.home.feed.HomeSubjectFragment;
import app.ui.dialog.ShareSimpleDialog;
import app.util.LinkRouter;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.zenmenia.ZenmeNiaActivity;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import cn.ixtatia.hx.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class SubjectActivityTest {

    static Intent opened(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinkRouter.openUrl(host, url);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void subjectShowsDetailsSharesAndJoiningOpensTheEditor() {
        login("13800000002");
        SubjectActivity a = Robolectric.buildActivity(SubjectActivity.class, opened("view://painting_subject?id=50001")).setup().get();
        waitFor(() -> a.subject != null && "画一只熊".contentEquals(a.titleView.getText()));
        a.findViewById(R.id.ivMore).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareSimpleDialog);
        a.findViewById(R.id.vZenmenia).performClick();
        assertEquals(ZenmeNiaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(50001L, PreferenceRepository.INSTANCE.getSubjectId());
    }

    @Test
    public void subjectListShowsTheSubjects() {
        server();
        SubjectListActivity a = Robolectric.buildActivity(SubjectListActivity.class, opened("view://painting_subject")).setup().get();
        HomeSubjectFragment f = (HomeSubjectFragment) a.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> f.adapter2.getItemCount() > 0);
    }
}
