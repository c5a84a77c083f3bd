/*
 * Checks that comments on the user's post, polled after MainActivity starts and stored as local
 * message rows, are shown by MessageCommentActivity newest first, twenty to a page. One user
 * posts; a second comments once, waits, then comments 21 more times, so 22 rows must be stored,
 * the list must show 20, and one load-more must bring it to 22 with the oldest comment last and no
 * more pages.
 */
package cn.ixtatia.hx.android.ui.message;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;

import app.database.SessionManager;
import cn.ixtatia.hx.Constants;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.data.greendao.MessageDbBeanDao;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.ixtatia.hx.GlobalApplication.class)
public class MessageCommentActivityTest {

    @Test
    public void polledCommentsAreListedNewestFirstTwentyAPage() throws Exception {
        login("13800000071");
        long post = PostRepository.INSTANCE.sendPost("我的帖子", "").blockingFirst().getData().getId();
        login("13800000072");
        PostRepository.INSTANCE.sendComment("post", "旧的", "", post).blockingFirst();
        // The pause of over a second gives the first comment an earlier time than the 21 that
        // follow, so newest-first order puts it last.
        Thread.sleep(1100);
        for (int i = 0; i < 21; i++) PostRepository.INSTANCE.sendComment("post", "新" + i, "", post).blockingFirst();
        login("13800000071");
        // The author logs back in with an early message time before MainActivity starts, so the
        // poll can pick up all the comments just sent.
        PreferenceRepository.INSTANCE.setMessageTime(1);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Comment rows are stored with typeId NO_VALUE_ID; a count of 22 means every comment
        // arrived.
        waitFor(() -> SessionManager.getSession().getMessageDbBeanDao().queryBuilder()
                .where(MessageDbBeanDao.Properties.typeId.eq(Constants.NO_VALUE_ID)).count() == 22);

        MessageCommentActivity a = Robolectric.buildActivity(MessageCommentActivity.class).setup().get();
        waitFor(() -> a.adapter.comments.size() == 20);
        assertTrue(a.hasMore);
        assertTrue(a.adapter.comments.get(0).getSelfContent().startsWith("新"));
        // Calls the list's load-more listener directly, as scrolling to the end would.
        a.commentList.loadMoreListener.onLoadMore();
        waitFor(() -> a.adapter.comments.size() == 22);
        assertEquals("旧的", a.adapter.comments.get(21).getSelfContent());
        assertFalse(a.hasMore);
    }
}
