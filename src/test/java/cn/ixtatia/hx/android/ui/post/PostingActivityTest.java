package cn.ixtatia.hx.android.ui.post;

import static cn.ixtatia.hx.UserTestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.source.PostRepository;

import cn.ixtatia.hx.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class PostingActivityTest {

    @Test
    public void emptyPostIsRefusedAndATextPostReachesTheFeed() {
        login("13800000003");
        PostingActivity a = Robolectric.buildActivity(PostingActivity.class).setup().get();
        a.findViewById(R.id.vPosting).performClick();
        assertEquals("内容为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.etPostContent)).setText("熊熊今天也很开心");
        a.findViewById(R.id.vPosting).performClick();
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.post_send_success), ShadowToast.getTextOfLatestToast());
        boolean found = false;
        for (HomeItemBean item : PostRepository.INSTANCE.loadTopic(0, 1).blockingFirst().getData()) {
            found |= "熊熊今天也很开心".equals(item.getContent());
        }
        assertTrue(found);
    }
}
