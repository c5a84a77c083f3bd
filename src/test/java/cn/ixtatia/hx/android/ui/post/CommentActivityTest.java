/*
 * Drives the comment-reply screen under Robolectric. The first two tests sign in, start
 * CommentActivity through startById from a bare host Activity, and turn the intent left on the
 * host's shadow into the real screen. They then wait for the first page of replies before doing
 * anything. Replies are sent by calling the reply dialog's input-bar listener directly, and the
 * dialog is found through the fragment manager under the tag "comment". The third test needs no
 * sign-in and checks the button wiring of the other ChatInputBarLayout class on its own.
 */
package cn.ixtatia.hx.android.ui.post;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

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
        // Under Robolectric the launch from the host is only captured, so the next line builds
        // CommentActivity from that captured intent and the id 21001 reaches the screen as the app
        // passes it.
        CommentActivity.startById(host, 21001L);
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = a.findViewById(R.id.rvPostList);
        waitFor(() -> a.page > 1);   // the first page of replies has come
        // rows is the count before any reply is sent, so the later wait for rows + 1 shows that
        // the new reply was appended.
        int rows = list.getAdapter().getItemCount();
        // the comment replied to (text only) shows its author and its text, once its detail has come
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        // The author name is filled in after the row is bound, so the test waits for a non-empty
        // name before comparing it.
        waitFor(() -> ((TextView) top.findViewById(R.id.tvUserName)).length() > 0);
        assertEquals("熊小白", ((TextView) top.findViewById(R.id.tvUserName)).getText().toString());
        assertNotNull(top.findViewById(R.id.ivUserAvatar));
        assertEquals("好可爱", ((TextView) top.findViewById(R.id.tvContent)).getText().toString());
        // Walks from the content view up through each parent to the row root, because a hidden
        // ancestor would hide the text even when the text view itself is VISIBLE.
        for (View v = top.findViewById(R.id.tvContent); v != top; v = (View) v.getParent()) assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.clContainer).getVisibility());

        a.findViewById(R.id.tvInput).performClick();
        // Idling the main looper runs the pending fragment transaction, so the dialog is attached
        // before findFragmentByTag looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CommentInputDialog d = (CommentInputDialog) a.getSupportFragmentManager().findFragmentByTag("comment");
        ChatInputBarLayout bar = d.rootView.findViewById(R.id.vInput);
        // An empty string must not be sent, so the dialog stays added.
        bar.menuListener.onSendClick("");
        assertTrue(d.isAdded());
        bar.menuListener.onSendClick("同意");
        // A non-empty reply must show as exactly one more adapter row.
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);

        a.findViewById(R.id.ivMore).performClick();
        // After replying as this account, the more sheet must offer ivSaveDel.
        assertEquals("own comment can be deleted", View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ivSaveDel).getVisibility());
    }

    @Test
    public void replyDialogComesBackAfterRotationAndStillReplies() {
        login("13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentActivity.startById(host, 21001L);
        org.robolectric.android.controller.ActivityController<CommentActivity> c =
                Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitFor(() -> c.get().page > 1);
        c.get().findViewById(R.id.tvInput).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate() destroys and rebuilds the activity as a rotation would, so the dialog must
        // come back from saved fragment state under the same tag.
        c.recreate();
        CommentInputDialog d = (CommentInputDialog) c.get().getSupportFragmentManager().findFragmentByTag("comment");
        // 21001 is the id given to startById, so the restored dialog must still target that
        // comment.
        assertEquals(Long.valueOf(21001L), d.comment.getCommentId());
        ((ChatInputBarLayout) d.rootView.findViewById(R.id.vInput)).menuListener.onSendClick("转过来了");
        // Success shows as the dialog removing itself after the send.
        waitFor(() -> !d.isAdded());
    }

    /** The older version's input bar: its 相册 button reaches the album callback and its 作品 button the works callback. */
    @Test
    public void olderInputBarButtonsReachTheirOwnCallbacks() {
        org.robolectric.android.controller.ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        // The bar is built directly with the host as its context rather than inflated from a
        // layout.
        cn.ixtatia.hx.android.widget.inputbar.ChatInputBarLayout bar = new cn.ixtatia.hx.android.widget.inputbar.ChatInputBarLayout(host.get());
        bar.loadEmojiconGroups();
        // taps records callbacks in click order, so the final equality checks that each button
        // reached its own callback in turn.
        java.util.List<String> taps = new java.util.ArrayList<>();
        bar.setChatInputMenuListener(new cn.ixtatia.hx.android.widget.inputbar.ChatInputBarLayout.ChatInputMenuListener() {
            @Override public void onSendText(String text) { }
            @Override public void onXianceClicked() { taps.add("相册"); }
            @Override public void onZuopinClicked() { taps.add("作品"); }
            @Override public void onBiaoqingClicked() { }
            @Override public void onWenziClicked() { }
            @Override public void onEmojiconTextClicked() { }
            @Override public void onEmojiconSelected(cn.ixtatia.hx.data.bean.emoji.Emojicon emoji) { }
        });
        bar.findViewById(R.id.xiance).performClick();
        bar.findViewById(R.id.zuopin).performClick();
        assertEquals(java.util.Arrays.asList("相册", "作品"), taps);
        // The host is taken through pause, stop and destroy so it does not outlive the test.
        host.pause().stop().destroy();
    }
}
