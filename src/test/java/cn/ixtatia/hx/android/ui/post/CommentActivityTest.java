package cn.ixtatia.hx.android.ui.post;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.CommentInputDialog;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.widget.input.ChatInputBarLayout;

import cn.ixtatia.hx.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class CommentActivityTest {

    @Test
    public void repliesAreListedAndAReplyIsAddedButNotAnEmptyOne() {
        login("13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentActivity.startById(host, 21001L);
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = a.findViewById(R.id.rvPostList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int rows = list.getAdapter().getItemCount();

        a.findViewById(R.id.tvInput).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CommentInputDialog d = (CommentInputDialog) a.getSupportFragmentManager().findFragmentByTag("comment");
        ChatInputBarLayout bar = d.rootView.findViewById(R.id.vInput);
        bar.menuListener.onSendClick("");
        assertTrue(d.isAdded());
        bar.menuListener.onSendClick("同意");
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);

        a.findViewById(R.id.ivMore).performClick();
        assertEquals("own comment can be deleted", View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ivSaveDel).getVisibility());
    }
}
