/*
 * Exercises the post detail screen: loading a post and its comments, liking, and commenting
 * through the comment dialog. It also covers retrying a refused send, the dialog surviving
 * recreation, attaching a picked work, lucky-result text, the more sheet's delete and share
 * actions, voting, and a missing id. Most tests open the screen through open() and wait for
 * homeItem to load before touching views. Comments are sent by calling the dialog's input-bar
 * listener, and success is read from homeItem's comment count or from the dialog closing.
 */
package cn.ixtatia.hx.android.ui.post;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.PostCommentDialog;
import app.ui.dialog.PostMoreDialog;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.source.UserRepository;
import cn.ixtatia.hx.android.ui.widget.input.ChatInputBarLayout;

import cn.ixtatia.hx.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class PostDetailActivityTest {

    /**
     * Builds the intent with createIntent, type "post" and the given id, and runs setup so create,
     * start and resume have all happened before the caller waits for data.
     */
    static PostDetailActivity open(long id) {
        Intent i = PostDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "post", id);
        return Robolectric.buildActivity(PostDetailActivity.class, i).setup().get();
    }

    @Test
    public void detailLikesCommentsAndRefusesAnEmptyComment() {
        login("13800000001");
        PostDetailActivity a = open(20001);
        // Waits for the post and for more than one adapter row; row 0 is the post header and later
        // rows are comments, as the row checks below show.
        waitFor(() -> a.homeItem != null && a.commentAdapter.getItemCount() > 1);
        // Baselines are taken before acting, so one like must give likes + 1 and one comment
        // comments + 1.
        int likes = a.homeItem.getPraiseCount(), comments = a.homeItem.getCommentCount();
        // the author shows in the top bar and on the post, the commenter on the first comment
        String author = a.homeItem.getUser().getNickname();
        assertEquals(author, ((TextView) a.findViewById(R.id.tvUserNameTop)).getText().toString());
        waitFor(() -> !a.commentAdapter.comments.isEmpty());
        RecyclerView rows = a.findViewById(R.id.rvPostList);
        rows.measure(0, 0);
        // Measure and layout give the list a size so that rows 0 and 1 have bound view holders.
        rows.layout(0, 0, 480, 4000);
        assertEquals(author, ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvUserName)).getText().toString());
        // The first comment, index 0 in comments, sits at adapter position 1 because the post
        // takes position 0.
        assertEquals(a.commentAdapter.comments.get(0).getUser().getNickname(),
                ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvUserName)).getText().toString());
        a.likeIcon.performClick();
        // There is no wait here, so the click must update the count text at once; for example, 5
        // likes must read "6".
        assertEquals(String.valueOf(likes + 1), a.likeCountView.getText().toString());

        a.findViewById(R.id.tvInput).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PostCommentDialog d = (PostCommentDialog) a.getSupportFragmentManager().findFragmentByTag("comment");
        ChatInputBarLayout bar = d.rootView.findViewById(R.id.vInput);
        bar.menuListener.onSendClick("");
        assertTrue("an empty comment is not sent", d.isAdded());
        bar.menuListener.onSendClick("画得真好");
        waitFor(() -> a.homeItem.getCommentCount() == comments + 1);
        // After a successful send the dialog has removed itself.
        assertFalse(d.isAdded());
    }

    @Test
    public void aCommentThatFailedCanBeSentAgain() {
        String token = login("13800000001").getToken();
        PostDetailActivity a = open(20001);
        waitFor(() -> a.homeItem != null);
        int comments = a.homeItem.getCommentCount();
        a.findViewById(R.id.tvInput).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PostCommentDialog d = (PostCommentDialog) a.getSupportFragmentManager().findFragmentByTag("comment");
        ChatInputBarLayout bar = d.rootView.findViewById(R.id.vInput);
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.setUserToken("");   // signed out meanwhile: refused
        bar.menuListener.onSendClick("画得真好");
        // loadingDialog returning to null marks the refused send as finished; only then is the
        // token restored, so the next send is a real retry of the same text.
        waitFor(() -> d.loadingDialog == null);
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.setUserToken(token);
        bar.menuListener.onSendClick("画得真好");
        waitFor(() -> a.homeItem.getCommentCount() == comments + 1);
        // After the retry succeeds, no loading dialog is left behind.
        assertNull(d.loadingDialog);
    }

    @Test
    public void commentDialogComesBackAfterRotationAndStillComments() {
        login("13800000001");
        Intent i = PostDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "post", 20001);
        org.robolectric.android.controller.ActivityController<PostDetailActivity> c = Robolectric.buildActivity(PostDetailActivity.class, i).setup();
        waitFor(() -> c.get().homeItem != null);
        c.get().findViewById(R.id.tvInput).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate() rebuilds the activity as a rotation would; the dialog must come back under
        // the tag "comment".
        c.recreate();
        PostCommentDialog d = (PostCommentDialog) c.get().getSupportFragmentManager().findFragmentByTag("comment");
        // The restored dialog still holds the post with id 20001, the one the intent opened.
        assertEquals(Long.valueOf(20001L), d.homeItem.getId());
        ((ChatInputBarLayout) d.rootView.findViewById(R.id.vInput)).menuListener.onSendClick("转过来了");
        waitFor(() -> !d.isAdded());
    }

    @Test
    public void aPickedWorkWithoutPictureShowsInTheCommentDialogAndIsSent() {
        Long me = login("13800000001").getUserinfo().getUserId();
        cn.ixtatia.hx.data.source.api.ApiFactory.INSTANCE.getElePackageService().sendWork("只有字的画", "", "", "", 0, 17).blockingFirst();
        // The first work on page 1 is taken as the text-only work just created, which the content
        // check below confirms.
        PostDetailBean bare = UserRepository.INSTANCE.userWorkList(me, 1).blockingFirst().getData().get(0);
        assertEquals("只有字的画", bare.getContent());
        org.robolectric.android.controller.ActivityController<PostDetailActivity> c = Robolectric.buildActivity(PostDetailActivity.class,
                PostDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "post", 20001)).setup();
        PostDetailActivity a = c.get();
        waitFor(() -> a.homeItem != null);
        int comments = a.homeItem.getCommentCount();
        a.findViewById(R.id.tvInput).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PostCommentDialog d = (PostCommentDialog) a.getSupportFragmentManager().findFragmentByTag("comment");
        // Request code 25 with a work_list of one work delivers the picker's result straight to
        // the dialog.
        d.onActivityResult(25, Activity.RESULT_OK, new Intent().putExtra("work_list", new ArrayList<>(Collections.singletonList(bare))));   // UserWorkActivity's answer
        d.imageList.measure(0, 0);
        d.imageList.layout(0, 0, 480, 200);
        // One child in the dialog's image list means the work without a picture still gets a row.
        assertEquals(1, d.imageList.getChildCount());
        ((ChatInputBarLayout) d.rootView.findViewById(R.id.vInput)).menuListener.onSendClick("看我的画");
        waitFor(() -> a.homeItem.getCommentCount() == comments + 1);
        // The controller is torn down so the activity does not outlive the test.
        c.pause().stop().destroy();
    }

    @Test
    public void luckyCommentKeepsTextOfItsResultThatRepeatsTheComment() {
        login("13800000002");
        // Another account comments before the screen opens. The comment sent as 好<lucky>好运<lucky>
        // must be found with content 好, and its lucky result must equal 抓到"好运".
        cn.ixtatia.hx.data.source.PostRepository.INSTANCE.sendComment("post", "好<lucky>好运<lucky>", "", 20001L).blockingFirst();
        PostDetailActivity a = open(20001);
        waitFor(() -> a.homeItem != null && a.commentAdapter.comments.stream().anyMatch(c -> "好".equals(c.getContent())));
        assertEquals("抓到\"好运\"", a.commentAdapter.comments.stream().filter(c -> "好".equals(c.getContent())).findFirst().get().getLuckyResult());
    }

    @Test
    public void moreSheetOffersDeleteOnlyToTheAuthor() {
        login("13800000002");
        PostDetailActivity other = open(20002);
        waitFor(() -> other.homeItem != null);
        other.findViewById(R.id.ivMore).performClick();
        PostMoreDialog sheet = (PostMoreDialog) ShadowDialog.getLatestDialog();
        // assertNotEquals accepts either GONE or INVISIBLE for the delete entry on a post by
        // someone else.
        assertNotEquals(android.view.View.VISIBLE, sheet.findViewById(R.id.ivSaveDel).getVisibility());
        // On 20001 the same account must see delete, so the sheet's choice depends on the post and
        // not on the account alone.
        PostDetailActivity own = open(20001);
        waitFor(() -> own.homeItem != null);
        own.findViewById(R.id.ivMore).performClick();
        assertEquals(android.view.View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ivSaveDel).getVisibility());
    }

    @Test
    public void missingIdClosesTheScreen() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class);
        // Only create() is run: an intent with no id must make the activity finish already during
        // creation.
        assertTrue(Robolectric.buildActivity(PostDetailActivity.class, i).create().get().isFinishing());
    }

    @Test
    public void sharingAPostClosesTheSheetAndReportsTheShare() {
        login("13800000002");
        String[] udp = cn.ixtatia.hx.data.source.AppRepository.INSTANCE.appConfig().blockingFirst().getData().getSocket();
        // The app config's socket pair is read as address then port, and both are stored so share
        // reports are sent.
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.setUdpAddress(udp[0]);
        cn.ixtatia.hx.data.source.PreferenceRepository.INSTANCE.setUdpPort(Integer.parseInt(udp[1]));
        PostDetailActivity a = open(20001);
        waitFor(() -> a.homeItem != null);
        a.findViewById(R.id.ivMore).performClick();
        PostMoreDialog sheet = (PostMoreDialog) ShadowDialog.getLatestDialog();
        // before counts the reports already present, so only those sent after the tap are
        // searched.
        int before = hxserver.HxServer.reports().size();
        sheet.findViewById(R.id.ivShareQQ).performClick();
        // Tapping a share target closes the sheet straight away.
        assertFalse(sheet.isShowing());
        // A share report is matched by its JSON body containing both "action":201 and "param":1.
        waitFor(() -> hxserver.HxServer.reports().stream().skip(before)
                .map(r -> String.valueOf(r.get("body"))).anyMatch(b -> b.contains("\"action\":201") && b.contains("\"param\":1")));
    }

    @Test
    public void voteIsCountedOnceAndShowsTheResult() {
        login("13800000003");
        PostDetailActivity a = open(20004);
        // The vote view is ready once it holds two option children.
        waitFor(() -> a.homeItem != null && a.headerHolder.voteView.getChildCount() == 2);
        int joined = a.homeItem.getJoinNum();
        // Votes for the second option.
        a.headerHolder.voteView.getChildAt(1).performClick();
        waitFor(() -> a.homeItem.getIsJoin() == 1);
        assertEquals(joined + 1, a.homeItem.getJoinNum());
        android.view.View dog = a.headerHolder.voteView.getChildAt(1);
        assertEquals(android.view.View.VISIBLE, dog.findViewById(R.id.ivSelected).getVisibility());
        // After the vote, the chosen option must read 100% and show its selected mark.
        assertEquals("100%", ((android.widget.TextView) dog.findViewById(R.id.tvItemCount)).getText().toString());
        assertFalse("a cast vote can't be cast again", dog.hasOnClickListeners());
    }

    @Test
    public void signedOutVoteAsksToSignInAndSendsNothing() {
        server();
        // No login is done here, so tapping an option must start LoginActivity instead of voting,
        // and isJoin stays 0.
        PostDetailActivity a = open(20004);
        waitFor(() -> a.homeItem != null && a.headerHolder.voteView.getChildCount() == 2);
        a.headerHolder.voteView.getChildAt(0).performClick();
        assertEquals(cn.ixtatia.hx.android.ui.login.LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, a.homeItem.getIsJoin());
    }
}
